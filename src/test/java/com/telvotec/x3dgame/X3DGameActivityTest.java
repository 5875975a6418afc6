/*
 * Tests the device, file, media, location, notification, dialog and restart jobs that scripts call
 * on MainActivity. up() builds a fresh activity before every test. Helpers set Robolectric shadows
 * of system services, run the call, then idle the main looper so posted work and broadcasts land
 * before the result is read back. Recorder, player and preferences live in static fields of helper
 * classes, which get() reads or nulls by reflection. Script messages are captured with
 * TestSupport.scripts and process exits with TestSupport.exitStatus.
 */
package com.telvotec.x3dgame;

import static android.Manifest.permission.*;
import static android.provider.Settings.System.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.*;
import android.content.*;
import android.graphics.*;
import android.location.*;
import android.media.*;
import android.net.*;
import android.os.*;
import android.provider.*;
import android.view.*;
import android.webkit.*;
import android.widget.*;

import com.galvafen.sdk.GalvaFenSplashActivity;
import com.obsalio.x3dgame.galvafen.*;
import com.galvafen.server.OrderServer;
import com.telvotec.x3dgame.lib.*;

import java.io.*;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.*;
import org.robolectric.shadows.util.DataSource;

/** Jobs the scripts call on the game activity. */
@RunWith(RobolectricTestRunner.class)
public class X3DGameActivityTest {
    /**
     * Kept so tests can drive pause, resume, window focus and new intents on the same activity.
     */
    private ActivityController<MainActivity> c;
    private MainActivity a;

    @Before
    public void up() {
        a = (c = Robolectric.buildActivity(MainActivity.class).setup()).get();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private Intent next() {
        return shadowOf(a).getNextStartedActivity();
    }

    /**
     * Reads a static field, first setting it to null when reset is true, so state kept by an
     * earlier dialog or recorder does not carry over.
     */
    private static Object get(Class<?> k, String name, boolean reset) throws Exception {
        var f = k.getDeclaredField(name);
        f.setAccessible(true);
        if (reset) {
            f.set(null, null);
        }
        return f.get(null);
    }

    private static MediaRecorder rec() throws Exception {
        return (MediaRecorder) get(SoundRecorderHelper.class, "recorder", false);
    }

    private static String cls(Intent i) {
        return i.getComponent().getClassName();
    }

    private static Dialog dialog() {
        return ShadowDialog.getLatestDialog();
    }

    /**
     * A negative type means no active network. The answer joins the network type string with the
     * internet, wifi, 3G and 4G flags, e.g. "WIFItruetruefalsefalse".
     */
    private String net(int type, int sub) {
        shadowOf(a.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(
                type < 0 ? null : ShadowNetworkInfo.newInstance(null, type, sub, true, NetworkInfo.State.CONNECTED));
        return a.CallPlatformFunc("GetNetWorkType", "", "") + a.isInternetConnected() + a.isWifiConnected()
                + a.is3GConnected() + a.is4GConnected();
    }

    @Test
    public void deviceInfo() {
        // Values of the default Robolectric device: 355 is the screen size in inches times 100,
        // rounded, and "0false" is the notch size followed by IsNotchScreen.
        assertEquals("robolectric robolectric 35 15 320.0x470.0 320.0x470.0 160 355 0false", a.getDeviceModel() + " "
                + a.getSdkVersion() + " " + a.getAndroidVersion() + " " + a.getScreenWidth() + "x" + a.getScreenHeight()
                + " " + a.getScreenMetricsWidth() + "x" + a.getScreenMetricsHeight() + " " + a.getDPI() + " "
                + Math.round(a.getScreenInches() * 100) + " " + a.CallPlatformFunc("GetNotchSize", "", "")
                + a.CallPlatformFunc("IsNotchScreen", "", ""));
        assertTrue(a.getNumberOfCPUCores() > 0 && a.getNativeHeapAllocateSize() > 0);
        var mi = new ActivityManager.MemoryInfo();
        mi.availMem = 5000;
        shadowOf(a.getSystemService(ActivityManager.class)).setMemoryInfo(mi);
        // getVailMemory reports availMem from the ActivityManager's memory info.
        assertEquals(5000, a.getVailMemory());
        assertEquals("WIFItruetruefalsefalse", net(ConnectivityManager.TYPE_WIFI, 0));
        // Type 0 is a mobile network; with an LTE subtype it reports 4G, and only the internet and
        // 4G flags are true.
        assertEquals("4Gtruefalsefalsetrue", net(0, android.telephony.TelephonyManager.NETWORK_TYPE_LTE));
        assertEquals("NONEfalsefalsefalsefalse", net(-1, 0));
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // registerStats gives 100 total, 20 free and 10 available blocks; the expected size uses
        // the 10 available blocks, not the free ones.
        ShadowStatFs.registerStats(a.getSdcardRootPath(), 100, 20, 10);
        assertEquals(10L * ShadowStatFs.BLOCK_SIZE, a.getSDCardAvailaleSize());
        assertEquals("galvafen", a.getMetaData("app_channel"));
        // A missing asset gives null rather than an exception.
        assertTrue(new String(a.readBytesFromAssets("galvafen.properties")).contains("APP_ID=100001"));
        assertNull(a.readBytesFromAssets("none"));
        // Level 30 of scale 50 is reported as 60 percent once the broadcast has been delivered.
        a.sendBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra("level", 30).putExtra("scale", 50));
        idle();
        assertEquals(60, a.GetBatteryLevel());
    }

    /**
     * Mode 0 allows WRITE_SETTINGS and MODE_ERRORED refuses it. The result is the window
     * brightness times 255, then the system brightness and mode settings; 9 appears only when no
     * mode was stored.
     */
    private String light(boolean canWrite, Runnable call) {
        shadowOf(a.getSystemService(AppOpsManager.class)).setMode(AppOpsManager.OPSTR_WRITE_SETTINGS,
                android.os.Process.myUid(), a.getPackageName(), canWrite ? 0 : AppOpsManager.MODE_ERRORED);
        call.run();
        idle();
        var r = a.getContentResolver();
        return a.getWindow().getAttributes().screenBrightness * 255 + " " + getInt(r, SCREEN_BRIGHTNESS, 0) + " "
                + getInt(r, SCREEN_BRIGHTNESS_MODE, 9);
    }

    @Test
    public void lightNeedsWritePermission() {
        putInt(a.getContentResolver(), SCREEN_BRIGHTNESS, 150);
        putInt(a.getContentResolver(), SCREEN_BRIGHTNESS_MODE, SCREEN_BRIGHTNESS_MODE_AUTOMATIC);
        // Without write permission, the window stays at -1 (follow the system) and the settings
        // keep 150 and automatic mode. With it, SetLight(9) sets 30 in both window and settings
        // and switches to manual mode, and ResetLight goes to 200.
        assertEquals("-255.0 150 1", light(false, () -> a.SetLight(9)));
        assertEquals("30.0 30 0", light(true, () -> a.SetLight(9)));
        assertEquals("200.0 200 0", light(true, a::ResetLight));
    }

    @Test
    public void filesAndClipboard() throws Exception {
        File root = new File(a.getCacheDir(), "c"), f = new File(root, "d/f");
        f.getParentFile().mkdirs();
        f.createNewFile();
        assertTrue(a.IsFileExist(f.getPath()));
        // clearCache returns 0 after deleting the directory with its contents and the directory
        // itself, and 1 when the path no longer exists.
        assertEquals(0, a.clearCache(root.getPath()));
        assertFalse(a.IsFileExist(root.getPath()));
        assertEquals(1, a.clearCache(root.getPath()));
        // Null before anything has been copied; the copy is read back only after idling.
        assertNull(a.getTextFormClipBoard());
        a.copyToClipBoard("abc");
        idle();
        assertEquals("abc", a.getTextFormClipBoard());
    }

    @Test
    public void browserAndLink() {
        a.OpenBowser("http://x/y");
        var h = Robolectric.buildActivity(WebViewHelper.class, next()).setup().get();
        var v = (WebView) ((ViewGroup) h.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals("http://x/y", shadowOf(v).getLastLoadedUrl());
        a.openLink("http://z/");
        Intent l = next();
        assertEquals(Intent.ACTION_VIEW + " http://z/", l.getAction() + " " + l.getDataString());
    }

    /**
     * Starts the camera or album request for tag and checks its request code and action. It then
     * feeds the result back: no data means result code 0 (canceled), otherwise -1 (OK). It returns
     * the script message minus its first 21 characters and the closing ")\n", or null when nothing
     * was sent.
     */
    private String pick(String tag, int code, String action, Intent data) {
        a.takePhoto(tag);
        var r = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(code + action, r.requestCode + r.intent.getAction());
        String s = TestSupport.scripts(() -> shadowOf(a).receiveResult(r.intent, data == null ? 0 : -1, data));
        return s.isEmpty() ? null : s.substring(21, s.length() - 2);
    }

    @Test
    public void photos() throws Exception {
        // A canceled capture sends nothing to the scripts.
        assertNull(pick("takePhoto", 1001, MediaStore.ACTION_IMAGE_CAPTURE, null));
        String p = pick("takePhoto", 1001, MediaStore.ACTION_IMAGE_CAPTURE,
                new Intent().putExtra("data", Bitmap.createBitmap(8, 6, Bitmap.Config.ARGB_8888)));
        // The 8x6 bitmap from the camera's "data" extra is saved at the returned path at its own
        // size.
        assertEquals(6, BitmapFactory.decodeFile(p).getHeight());
        File src = new File(a.getCacheDir(), "s.jpg");
        try (OutputStream o = new FileOutputStream(src)) {
            Bitmap.createBitmap(400, 200, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, o);
        }
        p = pick("openPhotoAlbum", 1002, Intent.ACTION_PICK, new Intent().setData(Uri.fromFile(src)));
        // An album pick copies the chosen file as is, so its byte length is unchanged.
        assertEquals(src.length(), new File(p).length());
        for (int max : new int[] { 100, 1000 }) {
            // Shrinking keeps the aspect ratio and never enlarges: a 400x200 image becomes 100x50
            // with limit 100 and stays 400x200 with limit 1000.
            assertTrue(a.resizeJpegImage(src.getPath(), p, max, max, 80));
            var b = BitmapFactory.decodeFile(p);
            assertEquals(Math.min(max, 400) + "x" + Math.min(max, 400) / 2, b.getWidth() + "x" + b.getHeight());
        }
        a.updatePhoto(p);
        idle();
        // Saving to the gallery shows the tips_photo toast, removes the source file and broadcasts
        // a media scan.
        assertEquals(a.getString(R.string.tips_photo) + false, ShadowToast.getTextOfLatestToast() + new File(p).exists());
        assertEquals(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, shadowOf(a.getApplication()).getBroadcastIntents().get(0).getAction());
        // The gallery's second insert fails to write.
        shadowOf(a.getContentResolver()).registerOutputStreamSupplier(Uri.parse("content://media/external/images/media/2"), () -> {
            throw new IllegalStateException();
        });
        a.updatePhoto(src.getPath());
        idle();
        // With the second gallery write failing, no scan broadcast is added, so the count stays at
        // 1.
        assertEquals(1, shadowOf(a.getApplication()).getBroadcastIntents().size());
    }

    @Test
    public void voice() throws Exception {
        var app = shadowOf(a.getApplication());
        app.grantPermissions(RECORD_AUDIO);
        File f = new File(a.getFilesDir(), "v/a.amr"), b = new File(f.getParent(), "b.amr");
        // The name is relative to the files directory and gets the .amr suffix.
        a.startRecord("v/a");
        var r = rec();
        assertEquals(ShadowMediaRecorder.STATE_RECORDING + f.getPath(), shadowOf(r).getState() + shadowOf(r).getOutputPath());
        // The files are created by hand because the shadow recorder writes none; stopRecord keeps
        // a, while endRecord deletes the current recording b.
        f.createNewFile();
        a.stopRecord();
        assertEquals(ShadowMediaRecorder.STATE_RELEASED, shadowOf(r).getState());
        a.startRecord("v/b");
        b.createNewFile();
        a.endRecord();
        assertTrue(f.exists() && !b.exists());
        // Registering media info for a.amr lets the shadow player prepare it, so playRecord can
        // reach STARTED.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(f.getPath()), new ShadowMediaPlayer.MediaInfo(9, 0));
        a.playRecord("v/a", "amr");
        var m = (MediaPlayer) get(SoundRecorderHelper.class, "player", false);
        assertEquals(ShadowMediaPlayer.State.STARTED, shadowOf(m).getState());
        app.denyPermissions(RECORD_AUDIO);
        a.startRecord("v/c");
        // Without RECORD_AUDIO, startRecord asks for it with request code 102 and creates no
        // recorder.
        assertEquals(102, shadowOf(a).getLastRequestedPermission().requestCode);
        assertNull(rec());
        // An empty result is ignored; a granted result for code 102 starts the pending recording
        // to v/c.amr.
        a.onRequestPermissionsResult(102, new String[0], new int[0]);
        a.onRequestPermissionsResult(102, new String[] { RECORD_AUDIO }, new int[] { 0 });
        assertTrue(shadowOf(rec()).getOutputPath().endsWith("v/c.amr"));
    }

    @Test
    public void location() {
        var lm = shadowOf(a.getSystemService(LocationManager.class));
        // The pending flag is set once the first fix arrives, and latitude and longitude then hold
        // that fix.
        a.setPendingUpdate(false);
        a.startUpdatingLocation();
        var l = new Location("gps");
        l.setLatitude(31.2);
        l.setLongitude(121.5);
        lm.simulateLocation(l);
        idle();
        assertEquals("true31.2121.5", a.isPendingUpdate() + "" + a.getLatitude() + a.getLongitude());
        // After stopUpdatingLocation a later fix is not taken, so the latitude stays 31.2.
        a.stopUpdatingLocation();
        l.setElapsedRealtimeNanos(5_000_000_000L);
        l.setLatitude(10);
        lm.simulateLocation(l);
        idle();
        assertEquals(31.2, a.getLatitude(), 0);
        // At latitude 60 one degree of longitude is about 55.6 km, so the expected 55,800 m within
        // 300 m fits two points at latitude 60 one degree of longitude apart.
        assertEquals(55_800, a.calcGPSDistance(0, 60, 1, 60), 300);
    }

    @Test
    public void notifications() {
        var am = shadowOf(a.getSystemService(AlarmManager.class));
        var nm = shadowOf(a.getSystemService(NotificationManager.class));
        a.scheduleNotification(7, 60, "T", "C", 0);
        var al = am.peekNextScheduledAlarm();
        // The alarm is set 60 seconds ahead, checked within 2 seconds, and no notification appears
        // until it fires.
        assertEquals(System.currentTimeMillis() + 60_000, al.getTriggerAtMs(), 2000);
        assertEquals(0, nm.size());
        am.fireAlarm(al);
        idle();
        assertEquals("T", nm.getNotification(7).extras.getString(Notification.EXTRA_TITLE));
        a.scheduleNotification(8, 60, "T", "C", 0);
        a.scheduleNotification(9, 60, "T", "C", 0);
        a.unscheduleNotification(8);
        // After unscheduling 8, the shown notification 7 and the alarm for 9 remain;
        // unscheduleAllNotifications clears both the pending alarm and the shown notification.
        assertEquals("1 1", nm.size() + " " + am.getScheduledAlarms().size());
        a.unscheduleAllNotifications();
        assertEquals("0 0", nm.size() + " " + am.getScheduledAlarms().size());
    }

    @Test
    public void updateAlertProgressAndSplash() {
        // hideSplash removes the splash view from the UnityPlayer once the posted work runs.
        a.hideSplash();
        idle();
        assertNull(a.getUnityPlayer().findViewById(R.id.splash_image));
        // The update alert's positive button starts an intent whose data is the download URL.
        a.popUpdateAlertView("t", "m", "ok", "no", "http://u/a.apk");
        ((AlertDialog) dialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals("http://u/a.apk", next().getDataString());
        a.showProgress("w");
        idle();
        var p = dialog();
        assertTrue(p.isShowing());
        // The progress dialog hides while the activity is paused and shows again only after resume
        // plus window focus.
        c.pause();
        assertFalse(p.isShowing());
        c.resume().windowFocusChanged(true);
        assertTrue(p.isShowing());
        a.closeProgress();
        idle();
        assertFalse(p.isShowing());
        // DialogView is driven through pause, cancel and resume with nothing asserted, so the test
        // only needs these calls not to throw.
        var v = new DialogView(a);
        v.showWaitingDialog();
        v.onPause();
        v.cancelDialog();
        v.onResume();
    }

    @Test
    public void permissionAndExitDialogs() throws Exception {
        get(CommonDialog.class, "sharedPreferences", true);
        // With CommonDialog's static preferences nulled just above, the permission dialog shows
        // the RECORD_AUDIO reason text, and its submit button opens this app's settings page.
        a.showNeedPermissionDialog(RECORD_AUDIO);
        Dialog d = dialog();
        assertEquals(a.getString(R.string.reason_android_permission_RECORD_AUDIO),
                "" + ((TextView) d.findViewById(R.id.cd_content)).getText());
        d.findViewById(R.id.cd_submit).performClick();
        var s = next();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS + " package:" + a.getPackageName(),
                s.getAction() + " " + s.getDataString());
        a.showNeedPermissionDialog(RECORD_AUDIO);
        d = dialog();
        ((CheckBox) d.findViewById(R.id.cb_nver_remind)).setChecked(true);
        // Cancelling with "never remind" checked starts nothing, and the next request shows no new
        // dialog.
        d.findViewById(R.id.cd_cancel).performClick();
        assertNull(next());
        a.showNeedPermissionDialog(RECORD_AUDIO);
        assertSame(d, dialog());
        get(CommonDialog.class, "sharedPreferences", true);
        // Cancel on the exit dialog closes it and starts nothing. Submit restarts MainActivity
        // with quitGame true, and delivering that intent finishes the activity.
        a.exitCommonDialog();
        d = dialog();
        d.findViewById(R.id.cd_cancel).performClick();
        assertFalse(d.isShowing());
        assertNull(next());
        a.exitCommonDialog();
        dialog().findViewById(R.id.cd_submit).performClick();
        var q = next();
        assertEquals(MainActivity.class.getName() + true, cls(q) + q.getBooleanExtra("quitGame", false));
        c.newIntent(q);
        assertTrue(a.isFinishing());
    }

    @Test
    public void restartAndGetRequest() throws Exception {
        // Both restarts exit with status 0. RebootApplication starts PermissionsActivity directly,
        // while restartApp schedules an alarm whose saved intent opens GalvaFenSplashActivity.
        assertEquals(0, (int) TestSupport.exitStatus(a::RebootApplication));
        assertEquals(PermissionsActivity.class.getName(), cls(next()));
        assertEquals(0, (int) TestSupport.exitStatus(a::restartApp));
        var i = shadowOf(shadowOf(a.getSystemService(AlarmManager.class)).getNextScheduledAlarm().operation).getSavedIntent();
        assertEquals(GalvaFenSplashActivity.class.getName(), cls(i));
        var sp = Robolectric.buildActivity(GalvaFenSplashActivity.class, i).setup().get();
        assertNotNull(sp.findViewById(R.id.splash_image));
        // At first the splash starts nothing. Once SystemClock.sleep advances the test clock by a
        // second and the looper idles, it opens PermissionsActivity and finishes.
        assertNull(shadowOf(sp).getNextStartedActivity());
        SystemClock.sleep(1000);
        idle();
        assertEquals(PermissionsActivity.class.getName(), cls(shadowOf(sp).getNextStartedActivity()));
        assertTrue(sp.isFinishing());
        OrderServer.start();
        // lastParams is cleared so the poll below waits for this request's own parameters.
        OrderServer.lastParams = null;
        a.DoGetRequest("http://g/pay/getOrderID?sign=s&productID=p7");
        // The request completes off the test thread, so this polls up to 100 times, 100 ms apart
        // (about 10 seconds), for the server to record it.
        for (int n = 0; OrderServer.lastParams == null && n < 100; n++) {
            Thread.sleep(100);
        }
        assertEquals("p7", OrderServer.lastParams.get("productID"));
    }
}
