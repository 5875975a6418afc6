/*
 * Drives startup permissions: it asks only for those not yet granted. Both the system's answer and
 * a return from the settings screen lead to checkNecessary. Only permissions added through
 * addPermissionNecessaryList block the start action; others may be refused. State is static, so
 * one request flow is tracked at a time, and necessary permissions accumulate across calls.
 */
package com.telvotec.x3dgame.lib;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.View;

import com.galvafen.sdk.common.utils.GalvaFenResourceUtils;
import com.telvotec.x3dgame.R;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Asks for the permissions that are not granted yet. The game starts once every necessary one is
 * granted; a refused necessary permission is explained, with the way to the app's settings.
 */
public class PermissionHelper {
    private static final int REQUEST_PERMISSIONS = 201;
    private static final int REQUEST_SETTINGS = 202;

    private static final Set<String> necessaryPermissions = new HashSet<>();
    private static Activity mActivity;
    private static Runnable mThen;

    public static View createPermissionLayout(Activity activity) {
        // Inflating with a null root drops the layout parameters of the layout's root element.
        return LayoutInflater.from(activity).inflate(GalvaFenResourceUtils.getLayout(activity, "layout_splash"), null);
    }

    public static void addPermissionNecessaryList(String[] permissions) {
        for (String permission : permissions) {
            necessaryPermissions.add(permission);
        }
    }

    public static void requestPermissions(Activity activity, String[] permissions, Runnable then) {
        mActivity = activity;
        mThen = then;
        List<String> missing = new ArrayList<>();
        for (String permission : permissions) {
            if (activity.checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                missing.add(permission);
            }
        }
        if (missing.isEmpty()) {
            checkNecessary();
        } else {
            // The answer only comes back to this class through onRequestPermissionsResult.
            activity.requestPermissions(missing.toArray(new String[0]), REQUEST_PERMISSIONS);
        }
    }

    public static void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode == REQUEST_PERMISSIONS) {
            // The grant arrays are ignored and the real state is rechecked, so any way of granting
            // counts.
            checkNecessary();
        }
    }

    public static void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == REQUEST_SETTINGS) {
            // On return from the settings screen the check runs again. The explanation keeps
            // reappearing until each necessary permission is granted or the user skips.
            checkNecessary();
        }
    }

    /**
     * Runs the start action when every necessary permission is granted; otherwise shows why the
     * first refused one is needed. Confirming opens the app's settings, skipping closes the app.
     */
    private static void checkNecessary() {
        // HashSet order decides which refused permission is explained first.
        for (String permission : necessaryPermissions) {
            if (mActivity.checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                // The explanation is the string resource named "reason." plus the full permission
                // name. The return right after means only one dialog is shown per check.
                new CommonDialog(mActivity, R.style.dialog, new CommonDialog.OnCloseListener() {
                    @Override
                    public void onClick(Dialog dialog, boolean confirm) {
                        dialog.dismiss();
                        if (confirm) {
                            Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                                    Uri.parse("package:" + mActivity.getPackageName()));
                            mActivity.startActivityForResult(intent, REQUEST_SETTINGS);
                        } else {
                            mActivity.finish();
                        }
                    }
                }).setMessage(mActivity.getString(GalvaFenResourceUtils.getString(mActivity, "reason." + permission)))
                        .setTitle(mActivity.getString(R.string.app_name))
                        .setPositiveButton(mActivity.getString(R.string.go))
                        .setNegativeButton(mActivity.getString(R.string.skip)).show();
                return;
            }
        }
        // Reached only when nothing necessary is refused; an empty set therefore starts at once.
        mThen.run();
    }
}
