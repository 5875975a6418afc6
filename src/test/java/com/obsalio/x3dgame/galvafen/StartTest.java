/*
 * Drives the app from its launcher entry. launch() grants the chosen permissions, builds
 * PermissionsActivity from the package's launch intent and answers its permission request with
 * denials, so only pre-granted permissions count. With storage and phone-state both granted, the
 * launcher moves on to MainActivity, whose content is a UnityPlayer showing the splash. With
 * phone-state missing, it stays and points the user to the app settings.
 */
package com.obsalio.x3dgame.galvafen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.galvafen.server.OrderServer;
import com.telvotec.x3dgame.R;
import com.unity3d.player.UnityPlayer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/**
 * The start: the launcher asks for its permissions, then opens the game. Run alone, it prints what
 * reached the screen and the scripts (README).
 */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    /**
     * grantPermissions marks these as already held before the activity checks them.
     */
    private PermissionsActivity launch(String... granted) {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(granted);
        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        assertEquals(PermissionsActivity.class.getName(), launcher.getComponent().getClassName());
        PermissionsActivity activity = Robolectric.buildActivity(PermissionsActivity.class, launcher).setup().get();
        // Every permission in the last request is answered as denied, so the outcome depends only
        // on what was granted up front.
        String[] asked = shadowOf(activity).getLastRequestedPermission().requestedPermissions;
        int[] results = new int[asked.length];
        java.util.Arrays.fill(results, PackageManager.PERMISSION_DENIED);
        activity.onRequestPermissionsResult(shadowOf(activity).getLastRequestedPermission().requestCode, asked, results);
        return activity;
    }

    @Test
    public void launcherOpensTheGameWithTheUnityViewAndSplash() {
        OrderServer.start();
        PermissionsActivity launcher = launch(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE);
        Intent next = shadowOf(launcher).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        // Moving on also finishes the launcher, so it is not left under the game.
        assertTrue(launcher.isFinishing());

        MainActivity game = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        ViewGroup content = game.findViewById(android.R.id.content);
        // The first child of the content view is expected to be the UnityPlayer, with splash_image
        // inside it and visible right after setup.
        UnityPlayer unity = (UnityPlayer) content.getChildAt(0);
        View splash = unity.findViewById(R.id.splash_image);
        assertEquals(View.VISIBLE, splash.getVisibility());
        // Printed so that a lone run shows what reached the screen.
        System.out.println("screen: " + content.getChildAt(0).getClass().getSimpleName() + " > "
                + splash.getClass().getSimpleName() + " splash_image");
    }

    @Test
    public void refusedNecessaryPermissionKeepsThePermissionScreenAndOffersSettings() {
        PermissionsActivity launcher = launch(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Without READ_PHONE_STATE the launcher stays, and its dialog shows that permission's
        // reason string.
        assertFalse(launcher.isFinishing());
        android.app.Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals(launcher.getString(R.string.reason_android_permission_READ_PHONE_STATE),
                ((TextView) dialog.findViewById(R.id.cd_content)).getText().toString());
        // The submit button opens this app's details page in system settings.
        dialog.findViewById(R.id.cd_submit).performClick();
        Intent settings = shadowOf(launcher).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
    }
}
