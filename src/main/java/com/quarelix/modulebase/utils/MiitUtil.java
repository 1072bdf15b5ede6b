/*
 * Looks up a device identifier and reports it through a callback supplied by the caller. On API
 * level 28 and up, or when the caller asks for it, it starts the identifier SDK and waits for
 * OnSupport to read the OAID. Otherwise it reads the IMEI from TelephonyManager and reports it at
 * once. The pending callback lives in one field and is cleared after it is used, so each request
 * reports at most once.
 */
package com.quarelix.modulebase.utils;

import android.content.Context;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.bun.miitmdid.core.MdidSdkHelper;
import com.bun.miitmdid.interfaces.IIdentifierListener;
import com.bun.miitmdid.interfaces.IdSupplier;
import com.socks.library.KLog;

public class MiitUtil implements IIdentifierListener {
    /**
     * Holds the callback of the current request. If getDeviceIds is called again before a report,
     * this callback is replaced and the first caller never hears back.
     */
    private AppIdsUpdater _listener;

    public interface AppIdsUpdater {
        void OnIdsAvailed(boolean flag, String str);
    }

    public void getDeviceIds(Context cxt, AppIdsUpdater callback) {
        getDeviceIds(cxt, false, callback);
    }

    public void getDeviceIds(Context context, boolean useOaid, AppIdsUpdater callback) {
        _listener = callback;
        KLog.d("", "android: " + Build.VERSION.SDK_INT);

        // For example, on API 26 with useOaid false the IMEI branch runs, while on API 28 the SDK
        // branch runs whatever the flag is.
        if (useOaid || Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            int ret = 0;
            // If init throws, the caller hears at once that there is no id.
            try {
                ret = initSdk(context.getApplicationContext());
            }
            catch (Exception e) { OnSupport(false, null); }
            KLog.d("", "responseCode: " + ret + ", " + Thread.currentThread().getName());
            // SDK init failure codes: report no id right away
            switch (ret) {
                case 1008611:
                case 1008612:
                case 1008613:
                case 1008615:
                    // This null check keeps the callback from firing twice if OnSupport has
                    // already reported, either through the catch above or from inside initSdk.
                    if (_listener != null) {
                        _listener.OnIdsAvailed(false, null);
                        _listener = null;
                        KLog.d("", "get oaid error: " + ret);
                    }
                    break;
                default:
                    break;
            }
        }
        else {
            String imei = null;
            try {
                TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
                if (tm != null) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        imei = tm.getImei();
                    } else {
                        imei = tm.getDeviceId();
                    }
                }
                KLog.d("", "imei: " + imei);
            }
            catch (Exception e) { }

            // A failed lookup leaves imei null, which TextUtils.isEmpty turns into a false flag.
            if (_listener != null) {
                _listener.OnIdsAvailed(!TextUtils.isEmpty(imei), imei);
                _listener = null;
            }
        }
    }


    private int initSdk(Context context) {
        // Passing this registers the object, so the SDK delivers its result through OnSupport.
        return MdidSdkHelper.InitSdk(context, false, this);
    }

    /**
     * Reports false with a null id when the supplier is null or the OAID is empty. The isSupported
     * argument is never checked.
     */
    @Override
    public void OnSupport(boolean isSupported, IdSupplier supplier) {
        String oaid = null;
        if (supplier != null) {
            oaid = supplier.getOAID();
            KLog.d("", "oaid: " + oaid);
        }
        if (_listener != null) {
            _listener.OnIdsAvailed(!TextUtils.isEmpty(oaid), oaid);
            _listener = null;
        }
    }
}
