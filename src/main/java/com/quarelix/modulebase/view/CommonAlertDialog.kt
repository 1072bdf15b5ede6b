/*
 * Builds an alert dialog with a title, content text, a confirm button and a cancel icon from one
 * inflated layout. The Builder inflates the layout and fills its texts in init. Later setters
 * adjust that view, and create wraps it in a new dialog, sizes the window, and wires both buttons
 * to dismiss before calling the stored listeners.
 */
package com.quarelix.modulebase.view

import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.quarelix.modulebase.R

/**
 * The constructor is private, so instances come only from Builder.create.
 */
class CommonAlertDialog private constructor(context: Context) : Dialog(context) {

    class Builder(val context: Context) {

        private val widthScale = 0.8f
        /**
         * Only init assigns this, so calling setConfirmBackground, setCancelVisibility or create
         * before init throws UninitializedPropertyAccessException.
         */
        private lateinit var mContentView: View
        /**
         * This is read only when init inflates, so a replacement layout must be set before init.
         * That layout needs views with the ids tvTitle, tvContent, tvConfirm and ivCancel.
         */
        private var mLayoutId = R.layout.base_dialog_common_alert
        private var mTitle = ""
        private var mContent = ""
        private var mConfirm = ""
        private var mCancelable = false
        private var mOnCancelListener: DialogInterface.OnCancelListener? = null
        private var mConfirmClickListener: View.OnClickListener? = null

        fun init(title: String, content: String, confirm: String = "确定"): Builder {
            mTitle = title
            mContent = content
            mConfirm = confirm
            mContentView = LayoutInflater.from(context).inflate(mLayoutId, null)
            mContentView.findViewById<TextView>(R.id.tvTitle).text = mTitle
            mContentView.findViewById<TextView>(R.id.tvContent).text = mContent
            mContentView.findViewById<TextView>(R.id.tvConfirm).text = mConfirm
            return this
        }

        fun setTitle(title: String): Builder {
            mTitle = title
            return this
        }

        fun setContent(content: String): Builder {
            mContent = content
            return this
        }

        fun setConfirm(confirm: String = "确定"): Builder {
            mConfirm = confirm
            return this
        }

        fun setLayoutId(layoutId: Int): Builder {
            mLayoutId = layoutId
            return this
        }

        fun setOnCancelListener(listener: DialogInterface.OnCancelListener): Builder {
            mOnCancelListener = listener
            return this
        }

        fun setConfirmBackground(resId: Int): Builder {
            mContentView.findViewById<TextView>(R.id.tvConfirm).background = context.getDrawable(resId)
            return this
        }

        fun setCancelVisibility(visibility: Boolean): Builder {
            mContentView.findViewById<ImageView>(R.id.ivCancel).visibility = if (visibility) View.VISIBLE else View.GONE
            return this
        }

        fun setCancelVisibility(visibility: Int): Builder {
            mContentView.findViewById<ImageView>(R.id.ivCancel).visibility = visibility
            return this
        }

        fun setOnConfirmClickListener(listener: View.OnClickListener): Builder {
            mConfirmClickListener = listener
            return this
        }

        fun create(): CommonAlertDialog {
            val dialog = CommonAlertDialog(context)
            dialog.setContentView(mContentView)
            dialog.setCancelable(mCancelable)
            dialog.setCanceledOnTouchOutside(mCancelable)
            // With widthScale 0.8 on a 1080-pixel-wide screen the width becomes 864 pixels. The
            // edited attributes are assigned back afterwards so the window applies them.
            dialog.window?.also {
                val attributes = it.attributes
                attributes.apply {
                    //设置dialog的宽度为屏幕宽度的widthScale倍
                    width = (it.context.resources.displayMetrics.widthPixels * widthScale).toInt()
                }
                // A transparent window background lets the layout's own background show.
                it.setBackgroundDrawableResource(R.color.transparent)
                it.attributes = attributes
            }
            mContentView.findViewById<ImageView>(R.id.ivCancel).setOnClickListener {
                dialog.dismiss()
                // Dialog.dismiss does not fire an OnCancelListener, so the stored listener is
                // called directly after dismissing.
                mOnCancelListener?.onCancel(dialog)
            }
            mContentView.findViewById<TextView>(R.id.tvConfirm).setOnClickListener {
                dialog.dismiss()
                // The listener gets the clicked confirm TextView and runs after the dialog is
                // dismissed.
                mConfirmClickListener?.onClick(it)
            }
            return dialog
        }

    }

}
