/*
 * Downloads an APK for a YNet.Task on a background thread, saves it to external storage, reports
 * percentage progress through the callback and launches the system installer when the download
 * succeeds. The callback gets 0 at start, then percentages while bytes arrive, and -1 on failure
 * or on an update without a value. doInBackground keeps the task and byte counters in fields so
 * that onPostExecute can attach the file to the task and log the totals.
 */
package com.quarelix.moduleyyt

import android.Manifest
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.AsyncTask
import android.os.Build
import android.os.Environment

import androidx.core.app.ActivityCompat
import androidx.core.content.FileProvider

import com.socks.library.KLog

import java.io.BufferedInputStream
import java.io.File
import java.io.FileOutputStream
import java.io.InputStream
import java.net.HttpURLConnection
import java.net.URL

/**
 * AsyncTask runs onPreExecute, onProgressUpdate and onPostExecute on the main thread, so callback
 * is invoked there.
 */
open class DownloadApp(
    val context: Context,
    val callback: (Int) -> Unit
) : AsyncTask<YNet.Task, Int, File?>() {

    /**
     * Set in doInBackground and read in onPostExecute only when a file came back.
     */
    private lateinit var mTask: YNet.Task
    /**
     * Taken from contentLength, which is -1 when the server sends no length; progress is then
     * never published.
     */
    private var fileLength = 0
    private var downloadSize = 0

    override fun onPreExecute() {
        super.onPreExecute()
        KLog.d("", "")

        callback(0)
    }

    override fun doInBackground(vararg params: YNet.Task): File? {
        if (params.isEmpty()) return null

        mTask = params[0]

        var output: FileOutputStream? = null
        var input: BufferedInputStream? = null
        var inputStream: InputStream? = null
        var file: File? = null
        try {
            // Returning null here makes onPostExecute report -1.
            if (Environment.getExternalStorageState() != Environment.MEDIA_MOUNTED) return null

            val conn = URL(mTask.download_link).openConnection() as HttpURLConnection
            conn.connectTimeout = 9000

            fileLength = conn.contentLength
            inputStream = conn.inputStream

            val permission =
                ActivityCompat.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE)
            // Without write permission the app-specific external directory is used instead of the
            // shared storage root.
            val path = if (permission == PackageManager.PERMISSION_DENIED) {
                context.getExternalFilesDir(null)?.absolutePath
            } else {
                Environment.getExternalStorageDirectory().path
            }.toString()

            // Fixed name, so each download overwrites the previous APK at that path.
            file = File(path, "yyt.apk")
            KLog.d("", "${params.toList()}, ${Build.VERSION.SDK_INT}, $path, $file")
            output = FileOutputStream(file)
            input = BufferedInputStream(inputStream)
            val data = ByteArray(1024)
            downloadSize = 0
            var count: Int
            while (input.read(data).also { count = it } != -1) {
                output.write(data, 0, count)
                downloadSize += count

                // Example: 512 of 2048 bytes gives 0.25 * 100 = 25.
                val progress = ((downloadSize.toFloat() / fileLength) * 100).toInt()

                // Publishes only for a known positive length that has not been exceeded, which
                // keeps values within 0 to 100.
                if (fileLength > 0 && fileLength >= downloadSize) {
                    publishProgress(progress)
                }
            }
        } catch (e: Exception) {
            KLog.d("", e.toString())
            // Any failure, including one partway through, yields null so the installer is never
            // started.
            file = null
        } finally {
            // One try covers all three closes, so an exception from an earlier close skips the
            // later ones.
            try {
                output?.close()
                input?.close()
                inputStream?.close()
            } catch (e: Exception) {
                e.printStackTrace()
                KLog.d("", e.toString())
            }
        }
        return file
    }

    override fun onProgressUpdate(vararg values: Int?) {
        super.onProgressUpdate(*values)

        // Uses only the first value; an empty or null value turns into callback(-1).
        values.takeIf { it.isNotEmpty() }?.get(0)?.let {
            if (it == 1 || it == 100) {
                KLog.d("", values.toList().toString())
            }

            callback(it)
        } ?: callback(-1)
    }

    override fun onPostExecute(file: File?) {
        super.onPostExecute(file)
        KLog.d("", "$file, $fileLength, $downloadSize, ${fileLength == downloadSize}")
        if (file != null) {
            // The file is stored on the task before the installer is launched.
            mTask.mFile = file
            installApk(context, file)
        } else {
            callback(-1)
        }
    }

    companion object {
        fun installApk(context: Context, file: File) {
            val intent = Intent()
            intent.action = Intent.ACTION_VIEW

            val uri: Uri
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) { //版本在7.0以上是不能直接通过uri访问的
                // From Android N a raw file URI cannot be handed to another app, so a FileProvider
                // content URI is built and read access is granted.
                intent.flags = Intent.FLAG_GRANT_READ_URI_PERMISSION
                uri = FileProvider.getUriForFile(context, "${context.packageName}.yyt.fileprovider", file)
                // 参数一：上下文, 参数二：Provider主机地址 和配置文件中保持一致，参数三：共享的文件
            } else {
                // Older versions pass the raw file URI and start the installer in a new task.
                intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                uri = Uri.fromFile(file)
            }

            KLog.i("", uri.toString())

            //设置intent的相关参数
            intent.setDataAndType(uri, "application/vnd.android.package-archive") //安卓安装程序
            context.startActivity(intent)
        }
    }
}
