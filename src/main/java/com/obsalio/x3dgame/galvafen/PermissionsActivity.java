/*
 * Shows a landscape, full-screen permission screen that requests the runtime permissions in
 * permissionCheckList and registers a smaller set as necessary. It opens MainActivity when
 * PermissionHelper runs its completion callback. Permission and activity results are handed back
 * to PermissionHelper, which drives the request flow.
 */
package com.obsalio.x3dgame.galvafen;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;

import com.telvotec.x3dgame.lib.PermissionHelper;

public class PermissionsActivity extends Activity {
    private static String TAG = PermissionsActivity.class.getSimpleName();
    /**
     * Every permission requested at start; the necessary list below is a subset registered
     * separately.
     */
    private String[] permissionCheckList = new String[] {
            Manifest.permission.READ_PHONE_STATE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_SMS,
            Manifest.permission.RECEIVE_SMS,
            Manifest.permission.SEND_SMS,
            Manifest.permission.GET_ACCOUNTS,
            Manifest.permission.READ_CONTACTS,
            Manifest.permission.CALL_PHONE,
            Manifest.permission.WRITE_CALENDAR,
            Manifest.permission.READ_CALENDAR,
    };

    /**
     * Registered with PermissionHelper before the request, so the helper knows which requested
     * permissions the flow treats as required.
     */
    private String[] permissionNecessaryList = new String[] {
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_PHONE_STATE
    };

    /**
     * Finishes after starting MainActivity, so Back does not return to this screen.
     */
    public void closePermissionsActivity() {
        final Intent intent = new Intent(this, MainActivity.class);
        startActivity(intent);
        finish();
    }


    @Override
    public void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        PermissionHelper.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 设置横屏,游戏一般都是横屏（全屏）
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        // 全屏处理
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        // Content is set only after requestWindowFeature, because Android requires window features
        // to be requested before setContentView.
        setContentView(PermissionHelper.createPermissionLayout(this));
        PermissionHelper.addPermissionNecessaryList(permissionNecessaryList);
        // The lambda runs when PermissionHelper finishes the request flow and hands off to
        // MainActivity.
        PermissionHelper.requestPermissions(this, permissionCheckList, () -> {
            closePermissionsActivity();
        });
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, final String[] permissions, final int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Results must be forwarded here, because PermissionHelper cannot call its completion
        // callback without them.
        PermissionHelper.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }
}
