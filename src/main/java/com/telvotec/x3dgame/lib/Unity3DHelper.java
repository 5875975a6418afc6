/*
 * Static helpers the scripts call for device facts, network type, screen size, CPU and memory
 * figures and asset bytes, and for opening links and dialogs. Most methods read through the
 * Activity stored by init, so init must run before them. The network checks share activeNetwork,
 * which yields only a connected network, and mobileGeneration, which maps its subtype to a
 * generation that the is*GConnected methods and GetNetWorkType compare. The waiting dialog is
 * created lazily on the UI thread by showProgress and dropped by closeProgress; pause and resume
 * reach it only while it exists.
 */
package com.telvotec.x3dgame.lib;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Debug;
import android.os.Environment;
import android.os.StatFs;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;

import com.galvafen.sdk.common.utils.DeviceUtils;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;

/**
 * Device queries for the scripts, the update alert and the waiting dialog (DialogView).
 */
public class Unity3DHelper {
    private static final String TAG = "Unity3DHelper";
    private static Activity mActivity;
    private static DialogView mDialogView;

    public static void init(Activity activity) {
        mActivity = activity;
    }

    public static String getDeviceModelWithManu() {
        return Build.MANUFACTURER + " " + Build.MODEL;
    }

    public static String getSdkVersion() {
        return String.valueOf(Build.VERSION.SDK_INT);
    }

    public static String getAndroidVersion() {
        return Build.VERSION.RELEASE;
    }

    public static boolean checkSDCardUsable() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    /** The external storage root, "" when it is not mounted. */
    public static String getSdcardRootPath() {
        return checkSDCardUsable() ? Environment.getExternalStorageDirectory().getAbsolutePath() : "";
    }

    /** Available bytes on the external storage, 0 when it is not mounted. */
    public static long getSDCardAvailaleSize() {
        // getSdcardRootPath is only reached when storage is mounted, so StatFs never gets the
        // empty path.
        return checkSDCardUsable() ? new StatFs(getSdcardRootPath()).getAvailableBytes() : 0;
    }

    /** Available system memory in bytes. */
    public static long getVailMemory() {
        ActivityManager am = (ActivityManager) mActivity.getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();
        am.getMemoryInfo(mi);
        return mi.availMem;
    }

    private static NetworkInfo activeNetwork() {
        ConnectivityManager cm = (ConnectivityManager) mActivity.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing service and a network that exists but is not connected both count as no
        // network.
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        return info != null && info.isConnected() ? info : null;
    }

    /** The generation (2..5) of the connected mobile network, 0 for none or unknown. */
    private static int mobileGeneration() {
        NetworkInfo info = activeNetwork();
        if (info == null || info.getType() != ConnectivityManager.TYPE_MOBILE) {
            return 0;
        }
        // Subtype constants map to generations. For example, NETWORK_TYPE_LTE gives 4 and HSPA
        // gives 3, and any unlisted subtype falls through to 0.
        switch (info.getSubtype()) {
        case TelephonyManager.NETWORK_TYPE_GPRS:
        case TelephonyManager.NETWORK_TYPE_EDGE:
        case TelephonyManager.NETWORK_TYPE_CDMA:
        case TelephonyManager.NETWORK_TYPE_1xRTT:
        case TelephonyManager.NETWORK_TYPE_IDEN:
        case TelephonyManager.NETWORK_TYPE_GSM:
            return 2;
        case TelephonyManager.NETWORK_TYPE_UMTS:
        case TelephonyManager.NETWORK_TYPE_EVDO_0:
        case TelephonyManager.NETWORK_TYPE_EVDO_A:
        case TelephonyManager.NETWORK_TYPE_EVDO_B:
        case TelephonyManager.NETWORK_TYPE_HSDPA:
        case TelephonyManager.NETWORK_TYPE_HSUPA:
        case TelephonyManager.NETWORK_TYPE_HSPA:
        case TelephonyManager.NETWORK_TYPE_HSPAP:
        case TelephonyManager.NETWORK_TYPE_EHRPD:
        case TelephonyManager.NETWORK_TYPE_TD_SCDMA:
            return 3;
        case TelephonyManager.NETWORK_TYPE_LTE:
        case TelephonyManager.NETWORK_TYPE_IWLAN:
            return 4;
        case TelephonyManager.NETWORK_TYPE_NR:
            return 5;
        default:
            return 0;
        }
    }

    public static boolean isInternetConnected() {
        return activeNetwork() != null;
    }

    public static boolean isWifiConnected() {
        NetworkInfo info = activeNetwork();
        return info != null && info.getType() == ConnectivityManager.TYPE_WIFI;
    }

    public static boolean is2GConnected() {
        return mobileGeneration() == 2;
    }

    public static boolean is3GConnected() {
        return mobileGeneration() == 3;
    }

    public static boolean is4GConnected() {
        return mobileGeneration() == 4;
    }

    public static boolean is5GConnected() {
        return mobileGeneration() == 5;
    }

    /** "NONE", "WIFI", "2G", "3G", "4G", "5G", or "MOBILE" for another connected network. */
    public static String GetNetWorkType() {
        if (!isInternetConnected()) {
            return "NONE";
        }
        if (isWifiConnected()) {
            return "WIFI";
        }
        // Wi-Fi is checked first. A connected network that is neither Wi-Fi nor a listed mobile
        // subtype, such as Ethernet, gives 0 and so "MOBILE"; LTE gives "4G".
        int g = mobileGeneration();
        return g == 0 ? "MOBILE" : g + "G";
    }

    private static DisplayMetrics realMetrics() {
        DisplayMetrics dm = new DisplayMetrics();
        // getRealMetrics counts the whole display including system bars, unlike the resource
        // metrics used by getScreenMetricsWidth.
        mActivity.getWindowManager().getDefaultDisplay().getRealMetrics(dm);
        return dm;
    }

    /** Physical display width in pixels. */
    public static float getScreenWidth() {
        return realMetrics().widthPixels;
    }

    public static float getScreenHeight() {
        return realMetrics().heightPixels;
    }

    /** Width in pixels of the app's display metrics (without system bars). */
    public static float getScreenMetricsWidth() {
        return mActivity.getResources().getDisplayMetrics().widthPixels;
    }

    public static float getScreenMetricsHeight() {
        return mActivity.getResources().getDisplayMetrics().heightPixels;
    }

    public static int getDPI() {
        return mActivity.getResources().getDisplayMetrics().densityDpi;
    }

    public static float getScreenInches() {
        DisplayMetrics dm = realMetrics();
        // Each side in inches is its pixels over that axis's dpi, and the result is the diagonal.
        // For example, 1080/400 = 2.7 and 2400/400 = 6 give about 6.58.
        return (float) Math.hypot(dm.widthPixels / dm.xdpi, dm.heightPixels / dm.ydpi);
    }

    public static String getMacAddress() {
        return DeviceUtils.getLocalMac(mActivity);
    }

    public static String getLocalIpAddress() {
        return DeviceUtils.getLocalIpAddress();
    }

    /** The asset's bytes, null when it cannot be read. */
    public static byte[] readBytesFromAssets(String fileName) {
        try (InputStream in = mActivity.getAssets().open(fileName)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[8192];
            // read returns -1 at the end of the stream, which ends the loop; the 8 KB buffer is
            // copied out one chunk at a time.
            for (int n; (n = in.read(buf)) > 0;) {
                out.write(buf, 0, n);
            }
            return out.toByteArray();
        } catch (IOException e) {
            LogHelper.e(TAG, "readBytesFromAssets " + fileName + ": " + e);
            return null;
        }
    }

    public static void openLink(String url) {
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            // NEW_TASK lets the viewer start as its own task. A URL that no installed app handles
            // throws, and the error is only logged.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            mActivity.startActivity(intent);
        } catch (Exception e) {
            LogHelper.e(TAG, "openLink " + url + ": " + e);
        }
    }

    /** Must run on the UI thread. OK opens the url, cancel dismisses. */
    public static void popUpdateAlertView(String title, String message, String okString, String cancelString,
            final String url) {
        // Not cancelable, so the back key and outside taps do not close it; only the two buttons
        // do.
        new AlertDialog.Builder(mActivity).setTitle(title).setMessage(message).setCancelable(false)
                .setPositiveButton(okString, (dialog, which) -> openLink(url))
                .setNegativeButton(cancelString, (dialog, which) -> dialog.dismiss()).show();
    }

    /** Shows the waiting dialog; the message is not displayed by DialogView. */
    public static void showProgress(String msg) {
        LogHelper.d(TAG, "showProgress " + msg);
        // Posted to the UI thread so the scripts can call it from any thread; a second call reuses
        // the same DialogView.
        mActivity.runOnUiThread(() -> {
            if (mDialogView == null) {
                mDialogView = new DialogView(mActivity);
            }
            mDialogView.showWaitingDialog();
        });
    }

    public static void closeProgress() {
        mActivity.runOnUiThread(() -> {
            if (mDialogView != null) {
                mDialogView.cancelDialog();
                // Clearing the field makes the next showProgress build a fresh DialogView.
                mDialogView = null;
            }
        });
    }

    public static void pauseProgress() {
        // Runs on the caller's thread, unlike show and close, and does nothing when no dialog
        // exists.
        if (mDialogView != null) {
            mDialogView.onPause();
        }
    }

    public static void resumeProgress() {
        if (mDialogView != null) {
            mDialogView.onResume();
        }
    }

    /** Battery percent from BatteryReceiver, -1 before the first broadcast. */
    public static int getLevel() {
        return BatteryReceiver.level;
    }

    public static String getDeviceId(Context context) {
        return DeviceUtils.getAndroidID(context);
    }

    /** The highest cpuinfo_max_freq over all cores in kHz, -1 when none is readable. */
    public static int getCPUMaxFreqKHz() {
        int max = -1;
        // Each core's file is read on its own, and getNumberOfCPUCores is evaluated again on each
        // pass. For example, values 1800000 and 2400000 give 2400000.
        for (int i = 0; i < getNumberOfCPUCores(); i++) {
            File f = new File("/sys/devices/system/cpu/cpu" + i + "/cpufreq/cpuinfo_max_freq");
            try (BufferedReader r = new BufferedReader(new FileReader(f))) {
                // A missing file, an empty file (readLine gives null) or a non-number throws and
                // is caught, so -1 means no core was readable.
                max = Math.max(max, Integer.parseInt(r.readLine().trim()));
            } catch (Exception e) {
                // this core has no readable frequency
            }
        }
        return max;
    }

    public static int getNumberOfCPUCores() {
        // The pattern keeps cpu0, cpu1 and so on and skips entries such as cpufreq; an unreadable
        // or empty directory falls back to availableProcessors.
        File[] cpus = new File("/sys/devices/system/cpu/").listFiles((dir, name) -> name.matches("cpu\\d+"));
        return cpus == null || cpus.length == 0 ? Runtime.getRuntime().availableProcessors() : cpus.length;
    }

    public static long getNativeHeapAllocateSize() {
        return Debug.getNativeHeapAllocatedSize();
    }

    public static long getNativeHeapFreeSize() {
        return Debug.getNativeHeapFreeSize();
    }

    public static long getNativeHeapSize() {
        return Debug.getNativeHeapSize();
    }
}
