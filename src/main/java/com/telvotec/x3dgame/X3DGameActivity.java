/*
 * Hosts the Unity player and acts as the bridge between the game scripts and Android, with most
 * public methods forwarding to static helper classes or the platform SDK wrapper. onCreate
 * initialises those helpers and makes a UnityPlayer the content view. It also registers named
 * handlers that CallPlatformFunc later reaches by name through PlatformInterfaceManager. Lifecycle
 * and input callbacks are passed to the UnityPlayer, announced to the "GameMain" object and passed
 * on to PlatformHelper. Screen brightness is shared state across SetLight, SetDefaultLigt and
 * ResetLight. Quitting is a round trip: the exit dialog calls quitGame, which relaunches this
 * activity with a "quitGame" extra, and onNewIntent or onCreate then kills the process.
 */
package com.telvotec.x3dgame;

import android.Manifest;
import android.app.Activity;
import android.app.AlarmManager;
import android.app.Dialog;
import android.app.PendingIntent;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.PixelFormat;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.provider.Settings;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Toast;

import com.unity3d.player.UnityPlayer;
import com.galvafen.sdk.GalvaFenSplashActivity;
import com.galvafen.sdk.common.utils.GalvaFenResourceUtils;
import com.telvotec.x3dgame.lib.BatteryReceiver;
import com.telvotec.x3dgame.lib.CommonDialog;
import com.telvotec.x3dgame.lib.DoNetRequest;
import com.telvotec.x3dgame.lib.ImagePickerHelper;
import com.telvotec.x3dgame.lib.LocationHelper;
import com.telvotec.x3dgame.lib.LogHelper;
import com.telvotec.x3dgame.lib.NotchScreenAdjustHelper;
import com.telvotec.x3dgame.lib.NotificationUtil;
import com.telvotec.x3dgame.lib.PlatformHelper;
import com.telvotec.x3dgame.lib.PlatformInterface;
import com.telvotec.x3dgame.lib.PlatformInterfaceManager;
import com.telvotec.x3dgame.lib.SoundRecorderHelper;
import com.telvotec.x3dgame.lib.Unity3DHelper;
import com.telvotec.x3dgame.lib.UnitySplashSDK;
import com.telvotec.x3dgame.lib.WebViewHelper;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;

public class X3DGameActivity extends Activity {
    /**
     * Uses the runtime class name, so a subclass logs under its own name rather than this one.
     */
    private String TAG = getClass().getName();
    /**
     * Static, so it is shared by every instance in the process. onCreate registers it for battery
     * broadcasts, and onDestroy unregisters it and sets it back to null.
     */
    protected static BatteryReceiver batteryReceiver;

    /**
     * The two permission codes below are the ones onRequestPermissionsResult branches on; each
     * request asks for a single permission.
     */
    public static final int REQUEST_STORAGE = 101;
    protected static final int REQUEST_RECORD_AUDIO = 102;
    /**
     * Serves two roles: it is the startActivityForResult code in startAppSettings and also a case
     * in onRequestPermissionsResult.
     */
    protected static final int REQUEST_CODE_WRITE_SETTINGS = 103;

    protected static final int REQUEST_CODE_SETTINGS = 104;

    /**
     * Assigned to this in onCreate; dialogs, clipboard access and package lookups go through it,
     * so calling them before onCreate finds null.
     */
    protected Context mContext = null;

    /**
     * Threshold below which ResetLight replaces sysLight with defaultLight; the brightness values
     * in this group are on the 0-255 scale that setBrightnesss takes.
     */
    protected int lowlight = 0;
    /**
     * Last system brightness read, refreshed in onCreate and in each SetLight call.
     */
    protected int sysLight = 0;
    protected int defaultLight = 0;

    /**
     * Derives the applied level from the current system brightness, not from the argument, which
     * is only logged. Example: system brightness 180 gives 180 * 0.2 = 36, which is applied to the
     * window and written back to the system setting.
     */
    public void SetLight(int settingLight) {

        // The WRITE_SETTINGS check runs only when both the device and the app's target SDK are 6.0
        // or later. sdkVersion is 0 until onCreate stores the target SDK, so an earlier call skips
        // the check.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {// 6.0才用动态权限
            if (sdkVersion >= Build.VERSION_CODES.M) {
                if (!Settings.System.canWrite(this)) {
                    return;
                }
            }
        }

        setScrennManualMode();

        this.sysLight = getSystemBrightness();
        // getSystemBrightness also returns 0 when the setting cannot be read, so both cases fall
        // back to 200, which then yields 40.
        if (this.sysLight == 0)
            this.sysLight = 200;

        LogHelper.i("SetLight:defaultLigt", sysLight + "");

        // The cast truncates, so 199 * 0.2 = 39.8 becomes 39.
        int brightness = (int) (this.sysLight * 0.2);

        LogHelper.i("SetLight:settingLight", settingLight + "");

        // Window attributes must be changed on the UI thread, and this method can be called from
        // another thread. brightness is effectively final, so the anonymous class can capture it.
        runOnUiThread(new Runnable() {

            @Override
            public void run() {
                setBrightnesss(brightness);
            }
        });

    }

    /**
     * Only stores the two levels; nothing on screen changes until ResetLight runs.
     */
    public void SetDefaultLigt(int lowl, int defaultl) {
        this.lowlight = lowl;
        this.defaultLight = defaultl;
    }

    /**
     * sysLight is replaced by defaultLight when it falls below lowlight. The screen itself is set
     * to defaultLight, which is 200 unless SetDefaultLigt changed it; onCreate sets lowlight 30
     * and defaultLight 200.
     */
    public void ResetLight() {
        if (this.sysLight < this.lowlight)
            this.sysLight = this.defaultLight;

        LogHelper.e("ResetLight", this.sysLight + "");

        // setBrightnesss ignores values of 1 or less, so a defaultLight of 0 or 1 leaves the
        // screen untouched.
        runOnUiThread(new Runnable() {

            @Override
            public void run() {
                setBrightnesss(defaultLight);
            }
        });

    }

    public void SendStatistic(int type, String statisticText) {
        PlatformHelper.sendSDKStatistic(type, statisticText);
    }

    public void OpenUserPanel() {
        PlatformHelper.openUserPanel();
    }

    public void OpenLogin() {
        PlatformHelper.openLogin();
    }

    // =========================================================
    // Microphone
    // =========================================================
    public void VoiceSetPath(String path) {

    }

    public void VoiceCancel() {

    }

    public void VoiceStart() {

    }

    public void VoiceStop() {

    }

    public void MiPush_Init() {

    }

    public void MiPush_Pause() {

    }

    public void MiPush_Resume() {

    }

    public void MiPush_SetAlias(String alias) {

    }

    public void MiPush_UnSetAlias(String alias) {

    }

    public void MiPush_SetUserAccount(String time) {

    }

    public void MiPush_UnSetUserAccount(String time) {

    }

    public void MiPush_Close() {
    }

    public void CreateJPushLocalNotification(long builderId, String content, String extraJson, long delayTime,
            long intervalTime) {

    }

    public void ClearLocalNotification() {
    }

    public void RemoveLocalNotificationById(long notificationId) {
    }

    public void Jpush_Init() {

    }

    public void Jpush_SetAlias(String alias) {

    }

    public void Jpush_SetTag(String tags) {

    }

    public void Jpush_SetPushTime(String weekdays, String start_time, String end_time) {

    }

    public void Jpush_Stop() {

    }

    public void Jpush_Resume() {

    }

    public String Jpush_GetRegistationID() {
        return "";
    }

    // MiSDK接口
    // 获取RegID
    public String MiPush_GetRegID() {
        return "";
    }

    public void setWXKey(String appid) {
    }

    public void openCrashReport() {
    }

    /**
     * The channel id is passed to the platform SDK unchanged.
     */
    public void Logout(String channelId) {
        PlatformHelper.logout(channelId);
    }

    /**
     * When the platform SDK supplies its own exit flow, it is used, and the game is told to quit
     * only through the callback. Otherwise the local confirmation dialog is shown, which on
     * confirm goes through quitGame.
     */
    public void exitDialog() {
        LogHelper.d("Jave diaoyong", "exitdialog");
        if (PlatformHelper.isSdkExit()) {
            Runnable callbackFunc = new Runnable() {
                @Override
                public void run() {
                    // Arguments are target GameObject name, method name and a string parameter;
                    // the game side receives "quit".
                    UnityPlayer.UnitySendMessage("GameMain", "QuitGame", "quit");
                }
            };
            PlatformHelper.doSdkQuit(callbackFunc);
        } else {
            // Runs at once when already on the UI thread and posts otherwise, since the dialog
            // must be built on the UI thread. isInUIThread depends on m_uiThread having been
            // captured in onCreate.
            if (this.isInUIThread()) {
                exitDialogHandler.run();
            } else {
                runOnUiThread(exitDialogHandler);
            }
        }

    }

    // 读取系统当前亮度
    public int getSystemBrightness() {
        int systemBrightness = 0;

        try {
            systemBrightness = Settings.System.getInt(getContentResolver(), Settings.System.SCREEN_BRIGHTNESS);
        } catch (Settings.SettingNotFoundException e) {
            e.printStackTrace();
        }
        LogHelper.e("getSystemBrightness", "" + systemBrightness);
        return systemBrightness;
    }

    /**
     * Switches automatic brightness to manual so that the SCREEN_BRIGHTNESS value written by
     * setBrightnesss is the one in use. It uses the same permission gate as SetLight and returns
     * silently without the permission.
     */
    public void setScrennManualMode() {

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {// 6.0才用动态权限
            if (sdkVersion >= Build.VERSION_CODES.M) {
                if (!Settings.System.canWrite(this)) {
                    return;
                }
            }
        }

        ContentResolver contentResolver = getContentResolver();// 获取内容解析者
        try {
            int mode = Settings.System.getInt(contentResolver, Settings.System.SCREEN_BRIGHTNESS_MODE);// 获取亮度模式
            // Only the automatic mode is changed; any other mode is left as it is.
            if (mode == Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC) {// 如果是自动模式
                // 将亮度模式改为手动
                Settings.System.putInt(contentResolver, Settings.System.SCREEN_BRIGHTNESS_MODE,
                        Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL);
            }
        } catch (Settings.SettingNotFoundException e) {
            e.printStackTrace();
        }
    }

    // 设置窗口亮度并写入系统亮度，取值 0-255
    public void setBrightnesss(int brightness) {
        Window window = getWindow();
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        // Values of 1 or less return before anything is changed, so neither the window nor the
        // system setting is touched.
        if (brightness <= 1) {
            return;
        }
        float bright = brightness / 255.0F;
        layoutParams.screenBrightness = bright;
        getWindow().setAttributes(layoutParams);
        Settings.System.putInt(getContentResolver(), Settings.System.SCREEN_BRIGHTNESS,
                brightness);

    }

    /**
     * Only logs and hands the URL to DoNetRequest; nothing is returned to the caller here.
     */
    public void DoGetRequest(String url) {
        LogHelper.e("x3dgame", "DoGetRequest url = " + url);
        DoNetRequest.DoGetRequest(url);
    }
    
    public void OpenYYBLogin(int iType) {
        PlatformHelper.openYYBLogin(iType);
    }

    /**
     * Held in a field so exitDialog and exitCommonDialog show the same dialog. The style and the
     * four strings are resolved by name at run time, and confirming calls quitGame while
     * cancelling only dismisses.
     */
    private Runnable exitDialogHandler = new Runnable() {
        @Override
        public void run() {
            new CommonDialog(mContext, GalvaFenResourceUtils.getStyle(mContext, "dialog"),
                    new CommonDialog.OnCloseListener() {
                        @Override
                        public void onClick(Dialog dialog, boolean confirm) {
                            dialog.dismiss();
                            if (confirm) {
                                dialog.dismiss();
                                LogHelper.e("x3dgame", "GameMain -- > QuitGame");
                                quitGame();
                            } else {
                                dialog.dismiss();
                            }
                        }
                    }).setMessage(getString(GalvaFenResourceUtils.getString(mContext, "title_exit")))
                            .setTitle(getString(GalvaFenResourceUtils.getString(mContext, "tips")))
                            .setPositiveButton(getString(GalvaFenResourceUtils.getString(mContext, "ok")))
                            .setNegativeButton(getString(GalvaFenResourceUtils.getString(mContext, "cancel"))).show();
        }
    };

    /**
     * Unlike exitDialog, this never defers to the platform SDK's exit flow and always shows the
     * local dialog.
     */
    public void exitCommonDialog() {
        LogHelper.d("Jave diaoyong", "exitCommonDialog");
        if (this.isInUIThread()) {
            exitDialogHandler.run();
        } else {
            runOnUiThread(exitDialogHandler);
        }

    }

    /**
     * Removes files depth first, so a directory's contents are deleted before the directory
     * itself. The result reflects only whether an exception was thrown, not the boolean that each
     * File.delete returns.
     */
    private boolean delete(File file) {
        try {
            if (file.exists())// 判断文件是否存在
            {
                if (file.isFile()) // 判断是否是文件
                {
                    file.delete();// 删除文件
                } else if (file.isDirectory()) // 否则如果它是一个目录
                {
                    // listFiles can return null, for example on an I/O error. The loop then
                    // throws, and the catch turns that into false.
                    File[] files = file.listFiles();// 声明目录下所有的文件
                    for (int i = 0; i < files.length; i++) // 遍历目录下所有的文件
                    {
                        this.delete(files[i]); // 把每个文件用这个方法进行迭代
                    }
                    file.delete(); // 删除文件夹
                }
            } else {
                LogHelper.i(TAG, "所删除的文件不存在！" + "\n");
                // A path that does not exist counts as success.
                return true;
            }
            return true;
        } catch (Exception e) {
            LogHelper.i(TAG, "unable to delete the folder!");
            return false;
        }
    }

    /**
     * Return codes: 1 when the path does not exist, 0 when delete returned true, 2 when delete
     * caught an exception.
     */
    public int clearCache(String cachePath) {
        LogHelper.i(TAG, "clearCache----cachePath = " + cachePath);
        File file = new File(cachePath);
        if (!file.exists()) {
            LogHelper.i(TAG, "clearCache----cachePath not exist");
            return 1;
        } else {
            if (delete(file)) {
                return 0;
            } else {
                LogHelper.i(TAG, "clearCache----delete failed");
                return 2;
            }
        }
    }

    /**
     * Returns true only when the path exists. Any exception, such as the NullPointerException from
     * new File(null), yields false.
     */
    public boolean IsFileExist(String url) {
        boolean fileExist = false;
        try {
            File f = new File(url);
            fileExist = f.exists();
            if (!fileExist) {
                return false;
            } else {
                fileExist = true;
            }
        } catch (Exception e) {
            fileExist = false;
        }
        return fileExist;
    }

    /**
     * Returns null and shows a toast when the clipboard has no primary clip. Otherwise it
     * concatenates every item coerced to text, so items "ab" and "cd" give "abcd".
     */
    public String getTextFormClipBoard() {
        LogHelper.d("x3dgame", "getTextFormClipBoard");
        ClipboardManager clipboard = (ClipboardManager) mContext.getSystemService(Context.CLIPBOARD_SERVICE);
        if (!clipboard.hasPrimaryClip()) {
            // 如果剪贴板为空，提示
            Toast.makeText(mContext, "剪贴板为空", Toast.LENGTH_SHORT).show();
            return null;
        }
        ClipData clip = clipboard.getPrimaryClip();
        String pasteStr = "";
        for (int i = 0; i < clip.getItemCount(); i++) {
            pasteStr += clip.getItemAt(i).coerceToText(mContext);
        }
        return pasteStr;
    }

    /**
     * Captured in onCreate. isInUIThread compares against it by identity, so before onCreate it is
     * null and the check is false.
     */
    protected Thread m_uiThread;
    /**
     * Created in onCreate; the lifecycle, key, touch and focus callbacks all dereference it.
     */
    protected UnityPlayer mUnityPlayer;

    /**
     * Asks the system to start the launcher activity and then ends the process with System.exit.
     * The start request has already been handed to the system by then, so the app comes back in a
     * new process.
     */
    public void RebootApplication() {
        Intent i = getBaseContext().getPackageManager()
                .getLaunchIntentForPackage(getBaseContext().getPackageName());
        i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(i);
        System.exit(0);
    }

    public int GetBatteryLevel() {
        return Unity3DHelper.getLevel();
    }

    /**
     * The text is written on the UI thread; the parameter is final so the Runnable can capture it.
     */
    public void copyToClipBoard(final String text) {
        LogHelper.d("x3dgame", "copyToClipBoard text = " + text);
        runOnUiThread(new Runnable() {
            public void run() {

                ClipboardManager clipboard = (ClipboardManager) mContext.getSystemService(Context.CLIPBOARD_SERVICE);

                clipboard.setText(text);
            }
        });

    }

    /**
     * Opens WebViewHelper with the address under the "url" extra, rather than sending it to an
     * external browser.
     */
    public void OpenBowser(String url) {
        LogHelper.e("openBrowser", "url = " + url);
        Intent intent = new Intent(this, WebViewHelper.class);
        Bundle data = new Bundle();
        data.putString("url", url);
        intent.putExtras(data);
        startActivity(intent);

    }

    public void openLink(String url) {
        Unity3DHelper.openLink(url);
    }

    /**
     * 把图片保存到系统相册文件夹里，并通知系统刷新相册
     */
    public void updatePhoto(final String path) {
        LogHelper.e("x3dgame", "updatephoto : " + path);
        runOnUiThread(new Runnable() {
            public void run() {
                // getDiskBitmap deletes the source file, so after this call only the gallery copy
                // remains.
                Bitmap bitmap = getDiskBitmap(path);
                if (bitmap == null)
                    return;
                // 括号里分别是 （保存的 ContentResolver ，新保存进系统相册的图片文件名字，保存的图片描述）
                String url = MediaStore.Images.Media.insertImage(mContext.getContentResolver(), bitmap, "myPhoto", "");
                LogHelper.e("x3dgame", "save to library url : " + url);
                if (url == null)
                    return;
                Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE); // 在低版本中广播
                // 通知系统媒体更新的广播
                intent.setData(Uri.parse(url));
                mContext.sendBroadcast(intent);
                Toast.makeText(mContext, getString(R.string.tips_photo), Toast.LENGTH_SHORT).show();

            }
        });
    }

    /**
     * Returns null when the file is missing or cannot be decoded. The file is deleted after a
     * decode attempt whether or not decoding succeeded, so the same path cannot be read twice.
     */
    private Bitmap getDiskBitmap(String pathString) {
        Bitmap bitmap = null;
        try {
            File file = new File(pathString);
            if (file.exists()) {
                bitmap = BitmapFactory.decodeFile(pathString);
                file.delete();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return bitmap;
    }

    /**
     * onActivityResult routes these two request codes to ImagePickerHelper.onPickFinish.
     */
    public static final int INTENT_TAKE_PICTURE = 1001;
    public static final int INTENT_GET_PHOTO = 1002;

    /**
     * Only the exact tags "takePhoto" and "openPhotoAlbum" do anything; any other tag, including
     * null, is ignored.
     */
    public void takePhoto(String tag) {

        LogHelper.e("x3dgame", "takePhoto begin and " + "type = " + tag);
        if ("takePhoto".equals(tag)) {
            openCamera();
        } else if ("openPhotoAlbum".equals(tag)) {
            openPhotoLibrary();
        }

    }

    public void openCamera() {

        LogHelper.d("x3dgame", "openCamera begin ");
        ImagePickerHelper.openCamera();
    }

    public void openPhotoLibrary() {
        LogHelper.d("x3dgame", "openPhotoAlbum begin");
        ImagePickerHelper.openPhotoLibrary();
    }

    private String getFilePathByContentResolver(Context context, Uri uri) {
        if (null == uri) {
            return null;
        }
        Cursor c = context.getContentResolver().query(uri, null, null, null, null);
        String filePath = null;
        if (null == c) {
            throw new IllegalArgumentException("Query on " + uri + " returns null result.");
        }
        try {
            if ((c.getCount() != 1) || !c.moveToFirst()) {
            } else {
                filePath = c.getString(c.getColumnIndexOrThrow(MediaStore.Images.Media.DATA));
            }
        } finally {
            c.close();
        }
        return filePath;
    }

    public boolean resizeJpegImage(String srcPath, String destPath, int maxSizeX, int maxSizeY, int quality) {

        LogHelper.d("_________", "HELLO -> resizeJpegImage");
        LogHelper.d("____", "HELLO ->" + srcPath + "   " + destPath);

        return ImagePickerHelper.resizeJpegImage(srcPath, destPath, maxSizeX, maxSizeY, quality);
    }

    /**
     * Uses the same thread test as exitDialog, so the alert is shown on the UI thread whoever
     * calls it. The parameters are final so the posted Runnable can capture them.
     */
    public void popUpdateAlertView(final String title, final String message, final String okString,
            final String cancelString, final String url) {
        if (this.isInUIThread()) {
            Unity3DHelper.popUpdateAlertView(title, message, okString, cancelString, url);
        } else {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Unity3DHelper.popUpdateAlertView(title, message, okString, cancelString, url);
                }
            });
        }
    }

    /**
     * Reference comparison is enough because a thread object stays the same for its whole life.
     */
    public boolean isInUIThread() {
        return m_uiThread == Thread.currentThread();
    }

    public UnityPlayer getUnityPlayer() {
        return this.mUnityPlayer;
    }

    /**
     * ACTION_MULTIPLE events, which can carry repeated keys or a character string, go straight to
     * Unity. All other key events take the normal path, which ends in onKeyDown or onKeyUp.
     */
    public boolean dispatchKeyEvent(KeyEvent event) {

        if (event.getAction() == KeyEvent.ACTION_MULTIPLE) {
            return this.mUnityPlayer.injectEvent(event);
        }
        return super.dispatchKeyEvent(event);
    }

    /**
     * Dispatches by name to the handlers that onCreate registered. What comes back is whatever the
     * matching handler returns.
     */
    public String CallPlatformFunc(String name, String param, String extra) {
        return PlatformInterfaceManager.Instance().CallPlatformFunc(name, param, extra);
    }

    /**
     * The order matters here. requestWindowFeature must come before any content view is set,
     * mUnityPlayer must exist before the splash SDK is created, and m_uiThread is captured here
     * for every later isInUIThread check.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);

        mContext = this;

        // This splash layout is shown only briefly, because the UnityPlayer replaces it as the
        // content view a few steps later.
        setContentView(GalvaFenResourceUtils.getLayout(this, "layout_splash"));
        
        Unity3DHelper.init(this);
        LogHelper.init();
        // Runs after the helpers and logging are initialised and before the UnityPlayer is
        // created.
        preload();

        NotificationUtil.cancelAllNotifications(this);

        // Sets the window pixel format before the Unity view is attached.
        getWindow().setFormat(PixelFormat.RGBX_8888);
        setContentView(mUnityPlayer = new UnityPlayer(this));
        mUnityPlayer.requestFocus();

        // The target SDK, not the device's version, is what the brightness permission gate
        // compares against.
        sdkVersion = getApplicationInfo().targetSdkVersion;
        m_uiThread = Thread.currentThread();
        ImagePickerHelper.init(this);
        SoundRecorderHelper.init(this);
        LocationHelper.init(this);
        DoNetRequest.init(this);

        UnitySplashSDK.getInstance().create(this, mUnityPlayer);

        // A launch that already carries the quit flag ends the process before anything else is set
        // up.
        if (getIntent().getBooleanExtra("quitGame", false)) {
            killGame();
        }

        String notchSizeInfo = "" + NotchScreenAdjustHelper.getNotchSize((Activity) mContext);
        LogHelper.i(TAG, "NotchSizeInfo:" + notchSizeInfo + ";");
        LogHelper.i(TAG, "targetSdkVersion: " + sdkVersion);
        // Records the starting brightness and sets the ResetLight levels to 30 and 200 before
        // switching to manual mode.
        this.sysLight = getSystemBrightness();
        SetDefaultLigt(30, 200);
        this.setScrennManualMode();

        // 注册广播接收者
        // 创建意图过滤条件
        IntentFilter filter = new IntentFilter(Intent.ACTION_BATTERY_CHANGED);
        // 创建广播接收者对象
        batteryReceiver = new BatteryReceiver();
        // 注册接收者
        registerReceiver(batteryReceiver, filter);

        // ******************************************************************************************************
        PlatformInterfaceManager.Instance().RegistPlatformFunc("GetNetWorkType", new PlatformInterface() {
            @Override
            public String PlatformFunc(String dataStrIn, String dataStrOut) {
                return Unity3DHelper.GetNetWorkType();
            }
        });

        // 返回应用的 versionName
        PlatformInterfaceManager.Instance().RegistPlatformFunc("getPackageName", new PlatformInterface() {
            @Override
            public String PlatformFunc(String dataStrIn, String dataStrOut) {
                PackageManager packageManager = mContext.getPackageManager();
                try {
                    String versionName = packageManager.getPackageInfo(mContext.getPackageName(), 0).versionName;
                    if (versionName != null) {
                        return versionName;
                    }
                } catch (PackageManager.NameNotFoundException e) {
                    e.printStackTrace();
                }
                return null;
            }
        });

        PlatformInterfaceManager.Instance().RegistPlatformFunc("getChannelId", new PlatformInterface() {
            @Override
            public String PlatformFunc(String dataStrIn, String dataStrOut) {
                return getChannelId();
            }
        });

        PlatformInterfaceManager.Instance().RegistPlatformFunc("DoResUpdate", new PlatformInterface() {
            @Override
            public String PlatformFunc(String dataStrIn, String dataStrOut) {
                PlatformHelper.DoResUpdate(dataStrIn);
                return null;
            }
        });

        PlatformInterfaceManager.Instance().RegistPlatformFunc("SetLuaCallback", new PlatformInterface() {
            @Override
            public String PlatformFunc(String dataStrIn, String dataStrOut) {
                PlatformHelper.SetLuaCallback(dataStrIn, dataStrOut);
                return null;
            }
        });

        // Only parses and logs the four fields. A missing or non-integer field raises
        // JSONException, which is caught, and null is returned either way.
        PlatformInterfaceManager.Instance().RegistPlatformFunc("MipushSetTime", new PlatformInterface() {
            @Override
            public String PlatformFunc(String dataStrIn, String dataStrOut) {
                try {
                    JSONObject jobj = new JSONObject(dataStrIn);
                    LogHelper.e("Mipush SetTime", "startHour: " + jobj.getInt("startHour") + "startMin: " + jobj.getInt("startMin") + "endHour: " + jobj.getInt("endHour") + "endMin: " + jobj.getInt("endMin"));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                return null;
            }
        });

        PlatformInterfaceManager.Instance().RegistPlatformFunc("SetLight", new PlatformInterface() {
            @Override
            public String PlatformFunc(String dataStrIn, String dataStrOut) {
                // A non-numeric input makes Integer.parseInt throw NumberFormatException, and
                // nothing here catches it.
                SetLight(Integer.parseInt(dataStrIn));
                return null;
            }
        });

        PlatformInterfaceManager.Instance().RegistPlatformFunc("ResetLight", new PlatformInterface() {
            @Override
            public String PlatformFunc(String dataStrIn, String dataStrOut) {
                ResetLight();
                return null;
            }
        });

        PlatformInterfaceManager.Instance().RegistPlatformFunc("SetDefaultLigt", new PlatformInterface() {
            @Override
            public String PlatformFunc(String dataStrIn, String dataStrOut) {
                // Expects JSON such as {"lowl":30,"defaultl":200} and returns "yes", or "false" on
                // a JSON error. If "lowl" parses but "defaultl" is missing, lowlight keeps the new
                // value while defaultLight is unchanged.
                try {
                    JSONObject jobj = new JSONObject(dataStrIn);
                    lowlight = jobj.getInt("lowl");
                    defaultLight = jobj.getInt("defaultl");
                    SetDefaultLigt(lowlight, defaultLight);
                    return "yes";
                } catch (JSONException e) {
                    return "false";
                }
            }
        });

        PlatformInterfaceManager.Instance().RegistPlatformFunc("IsNotchScreen", new PlatformInterface() {
            @Override
            public String PlatformFunc(String dataStrIn, String dataStrOut) {
                // Returns the strings "yes" or "false" rather than a boolean.
                boolean result = NotchScreenAdjustHelper.hasNotchScreen((Activity) mContext);
                if (result) {
                    return "yes";
                } else {
                    return "false";
                }
            }
        });

        PlatformInterfaceManager.Instance().RegistPlatformFunc("GetNotchSize", new PlatformInterface() {
            @Override
            public String PlatformFunc(String dataStrIn, String dataStrOut) {
                // Returns the string form of whatever getNotchSize gives back, with nothing added.
                String notchSizeInfo = "" + NotchScreenAdjustHelper.getNotchSize((Activity) mContext);
                LogHelper.i(TAG, "notch_size = " + notchSizeInfo + ";");
                return notchSizeInfo;
            }
        });

        PlatformInterfaceManager.Instance().RegistPlatformFunc("OpenExitDialog", new PlatformInterface() {
            @Override
            public String PlatformFunc(String dataStrIn, String dataStrOut) {
                exitDialog();
                return null;
            }
        });

        PlatformInterfaceManager.Instance().RegistPlatformFunc("LuaInitDone", new PlatformInterface() {
            @Override
            public String PlatformFunc(String dataStrIn, String dataStrOut) {
                // Once set, the back key goes to the script's DoBackPress instead of the exit
                // dialog. The flag is static, so it lasts as long as the process, even if the
                // activity is recreated.
                lua_init_done = true;
                return null;
            }
        });

        // ******************************************************************************************************

    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if (intent.getBooleanExtra("quitGame", false)) {
            killGame();
        }

        LogHelper.d("ActivityState", "onNewIntent");

        PlatformHelper.onNewIntent(intent);
    }

    /**
     * Prefix for the package URI that startAppSettings sends to the settings screens.
     */
    private static final String PACKAGE_URL_SCHEME = "package:"; 
    private static boolean lua_init_done;
    private boolean m_hasFocus = false;

    /**
     * Resumes Unity and simulates regaining focus, so Unity's focus state and the helper's
     * progress resume without waiting for a real focus event.
     */
    protected void onStart() {
        LogHelper.d("ActivityState", "onStart");
        super.onStart();
        UnityPlayer.UnitySendMessage("GameMain", "onStart", "");
        mUnityPlayer.resume();
        this.onWindowFocusChanged(true);

        PlatformHelper.onStart();
    }

    /**
     * Unity is resumed before super.onResume; GameMain is then told "OnResume".
     */
    protected void onResume() {
        LogHelper.d("ActivityState", "onResume");
        mUnityPlayer.resume();
        super.onResume();
        UnityPlayer.UnitySendMessage("GameMain", "OnResume", "");

        PlatformHelper.onResume();
    }

    /**
     * The helper's progress is paused first and Unity only after super.onPause; GameMain hears
     * "onPause" last.
     */
    protected void onPause() {
        LogHelper.d("ActivityState", "onPause");
        Unity3DHelper.pauseProgress();
        super.onPause();
        mUnityPlayer.pause();
        UnityPlayer.UnitySendMessage("GameMain", "onPause", "");
        PlatformHelper.onPause();
    }

    protected void onStop() {
        LogHelper.d("ActivityState", "onStop");
        super.onStop();
        UnityPlayer.UnitySendMessage("GameMain", "onStop", "");

        PlatformHelper.onStop();
    }

    protected void onRestart() {
        LogHelper.d("ActivityState", "onRestart");
        super.onRestart();
        UnityPlayer.UnitySendMessage("GameMain", "OnRestart", "");

        PlatformHelper.onRestart();
    }

    /**
     * Unity is shut down before the activity is torn down. The receiver is nulled after
     * unregistering so that a second onDestroy does not unregister it again.
     */
    protected void onDestroy() {
        mUnityPlayer.quit();
        super.onDestroy();
        LogHelper.d("ActivityState", "onDestroy");

        if (batteryReceiver != null) {
            unregisterReceiver(batteryReceiver);
            batteryReceiver = null;
        }

        PlatformHelper.onDestory();
    }

    // Pass any events not handled by (unfocused) views straight to UnityPlayer
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (KeyEvent.KEYCODE_BACK == keyCode) {
            LogHelper.d(TAG, "KeyEvent.KEYCODE_BACK");

            if(!lua_init_done){
                this.exitDialog();
                return true;
            }else{
                PlatformInterfaceManager.Instance().CallScriptFunc("DoBackPress", "");
                return true;
            }
        }

        return mUnityPlayer.injectEvent(event);
    }

    public boolean onKeyUp(int keyCode, KeyEvent event) {
        return mUnityPlayer.injectEvent(event);
    }

    public boolean onTouchEvent(MotionEvent event) {
        return mUnityPlayer.injectEvent(event);
    }

    /* API12 */
    public boolean onGenericMotionEvent(MotionEvent event) {
        return mUnityPlayer.injectEvent(event);
    }

    /**
     * Records the focus state and passes it to Unity. Progress resumes only on gaining focus;
     * losing focus pauses nothing here.
     */
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        mUnityPlayer.windowFocusChanged(hasFocus);
        this.m_hasFocus = hasFocus;
        if (hasFocus) {
            Unity3DHelper.resumeProgress();
        }
    }

    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        mUnityPlayer.configurationChanged(newConfig);
    }

    /**
     * PlatformHelper sees every result first. The two picker codes are then handed to
     * ImagePickerHelper, and all other codes stop after PlatformHelper.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        PlatformHelper.onActivityResult(requestCode, resultCode, data);

        switch (requestCode) {
        case INTENT_TAKE_PICTURE:
        case INTENT_GET_PHOTO:
            ImagePickerHelper.onPickFinish(requestCode, resultCode, data);
            return;
        default:
            break;
        }

    }

    public void preload() {
    }

    /**
     * Target SDK of the app, stored by onCreate; it stays 0 until then.
     */
    public static int sdkVersion;

    /**
     * 退出游戏
     */
    public void quitGame() {
        LogHelper.d(TAG, "quitGame");

        Intent intent = new Intent(mContext, mContext.getClass());
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        intent.putExtra("quitGame", true);
        mContext.startActivity(intent);
    }

    /**
     * killProcess ends the process, so finish after it may never take effect.
     */
    private void killGame() {
        LogHelper.d("X3DGameActivity", "killGame");
        android.os.Process.killProcess(android.os.Process.myPid());
        finish();
    }

    /**
     * An AlarmManager alarm opens the splash activity 100 ms after now, then System.exit ends this
     * process, so the app starts fresh. FLAG_CANCEL_CURRENT replaces any earlier pending intent
     * with the same request id.
     */
    public void restartApp() {
        LogHelper.i(TAG, "restartApp");
        // Restart
        Intent mStartActivity = new Intent(this, GalvaFenSplashActivity.class);

        int mPendingIntentId = 123456;
        PendingIntent mPendingIntent = PendingIntent.getActivity(this, mPendingIntentId, mStartActivity,
                PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        AlarmManager mgr = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
        mgr.set(AlarmManager.RTC, System.currentTimeMillis() + 100, mPendingIntent);
        System.exit(0);
    }

    public void readyForNotificationService() {
    }

    public void scheduleNotification(int id, int delayTime, String titleText, String contentText, int soundId) {
        NotificationUtil.scheduleNotification(this, id, delayTime, titleText, contentText);
    }

    public void unscheduleNotification(int id) {
        NotificationUtil.cancelNotificationById(this, id);
    }

    public void unscheduleAllNotifications() {
        NotificationUtil.cancelAllNotifications(this);
    }

    public void OpenPay(String orderId, final int price, final int count, int productType, int productId,
            final int zoneId, final String serverName, String goodsId, final String goodsName, String roleId,
            final float priceInYuan, final String nameToArea, String extraDataJsonStr,
            String gameType, String glottery, String glottery_type) {
        PlatformHelper.openPay(orderId, price, count, productType, productId, zoneId, serverName, goodsId, goodsName,
                roleId, priceInYuan, nameToArea, extraDataJsonStr, gameType, glottery, glottery_type);
    }

    public void setUserInfo(int ServerId, int Level, int RoleId, String RoleName, String extraJson, String ServerName,
            String zoneid, int iYueChangeTag, String remainMoney) {
        PlatformHelper.setUserInfo(ServerId, Level, RoleId, RoleName, extraJson, ServerName, zoneid, iYueChangeTag, remainMoney);
    }

    public String getPkgName() {
        try {
            return mContext.getPackageManager().getPackageInfo(mContext.getPackageName(), 0).packageName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return null;
        }
    }

    // 录音
    public void startRecord(String fileNameWithoutType) {
        // 如果没有录音权限，则请求录音权限
        if (checkSelfPermission(Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED) {
            SoundRecorderHelper.setPath(fileNameWithoutType);
            requestPermissions(new String[] { Manifest.permission.RECORD_AUDIO }, REQUEST_RECORD_AUDIO);
        } else {
            SoundRecorderHelper.startRecord(fileNameWithoutType);
        }
    }

    public void stopRecord() {
        SoundRecorderHelper.stopRecord();
    }

    public void endRecord() {
        SoundRecorderHelper.endRecord();
    }

    public void playRecord(String fileNameWithoutType, String type) {
        SoundRecorderHelper.playRecord(fileNameWithoutType, type);
    }

    // 获取设备型号
    public String getDeviceModel() {
        return Unity3DHelper.getDeviceModelWithManu();
    }

    public String getSdkVersion() {
        return Unity3DHelper.getSdkVersion();
    }

    public String getSdcardRootPath() {
        return Unity3DHelper.getSdcardRootPath();
    }

    public boolean checkSDCardUsable() {
        return Unity3DHelper.checkSDCardUsable();
    }

    public boolean isInternetConnected() {
        return Unity3DHelper.isInternetConnected();
    }

    public boolean isWifiConnected() {
        return Unity3DHelper.isWifiConnected();
    }

    public boolean is2GConnected() {
        return Unity3DHelper.is2GConnected();
    }

    public boolean is3GConnected() {
        return Unity3DHelper.is3GConnected();
    }

    public boolean is4GConnected() {
        return Unity3DHelper.is4GConnected();
    }

    public boolean is5GConnected() {
        return Unity3DHelper.is5GConnected();
    }

    public long getSDCardAvailaleSize() {
        return Unity3DHelper.getSDCardAvailaleSize();
    }

    public long getVailMemory() {
        return Unity3DHelper.getVailMemory();
    }

    public float getScreenWidth() {
        return Unity3DHelper.getScreenWidth();
    }

    public float getScreenHeight() {
        return Unity3DHelper.getScreenHeight();
    }

    public float getScreenMetricsWidth() {
        return Unity3DHelper.getScreenMetricsWidth();
    }

    public float getScreenMetricsHeight() {
        return Unity3DHelper.getScreenMetricsHeight();
    }

    public int getDPI() {
        return Unity3DHelper.getDPI();
    }

    public float getScreenInches() {
        return Unity3DHelper.getScreenInches();
    }

    public String getMacAddress() {
        return Unity3DHelper.getMacAddress();
    }

    public String getLocalIpAddress() {
        return Unity3DHelper.getLocalIpAddress();
    }

    public byte[] readBytesFromAssets(String fileName) {
        return Unity3DHelper.readBytesFromAssets(fileName);
    }

    public void showProgress(String msg) {
        Unity3DHelper.showProgress(msg);
    }

    public void closeProgress() {
        Unity3DHelper.closeProgress();
    }

    public void hideSplash() {
        UnitySplashSDK.getInstance().onHideSplash();
    }

    // 定位
    public void startUpdatingLocation() {
        LocationHelper.startUpdatingLocation();
    }

    public void stopUpdatingLocation() {
        LocationHelper.stopUpdatingLocation();
    }

    public double getLongitude() {
        return LocationHelper.getLongitude();
    }

    public double getLatitude() {
        return LocationHelper.getLatitude();
    }

    /**
     * Longitude comes before latitude for each point, the reverse of the usual lat/lon order.
     */
    public double calcGPSDistance(float lon1, float lat1, float lon2, float lat2) {
        return LocationHelper.calcGPSDistance(lon1, lat1, lon2, lat2);
    }

    public boolean isPendingUpdate() {
        return LocationHelper.isPendingUpdate();
    }

    public void setPendingUpdate(boolean pendingUpdate) {
        LocationHelper.setPendingUpdate(pendingUpdate);
    }

    //取sdk安卓版本
    public String getAndroidVersion() {
        return Unity3DHelper.getAndroidVersion();
    }

    //取sdk现在通道号
    public String getChannelId() {
        return PlatformHelper.getChannelId();
    }

    /**
     * Only the first result is checked, because each request here asks for a single permission. An
     * interrupted request delivers an empty array and returns early.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        LogHelper.d(TAG, "onRequestPermissionsResult:" + requestCode);
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // An interrupted request delivers empty results and counts as cancelled.
        if (grantResults.length == 0) {
            return;
        }

        switch (requestCode) {
        case REQUEST_STORAGE:
            if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                // 用户同意存储权限
            } else if (grantResults[0] == PackageManager.PERMISSION_DENIED) {
                // A denial with no rationale to show means "don't ask again" was chosen, so the
                // user is sent to settings through the dialog instead.
                if (!shouldShowRequestPermissionRationale("android.permission.READ_EXTERNAL_STORAGE")) {
                    // 勾选不再提示
                    showNeedPermissionDialog("android.permission.READ_EXTERNAL_STORAGE");
                }
            }
            break;

        case REQUEST_RECORD_AUDIO:
            if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                SoundRecorderHelper.startRecord(null);
            } else {
                // If a rationale is still allowed, only a toast is shown; otherwise the settings
                // dialog is shown.
                if (shouldShowRequestPermissionRationale("android.permission.RECORD_AUDIO")) {
                    Toast.makeText(this, getString(R.string.tips_permission_record), Toast.LENGTH_LONG).show();
                } else {
                    showNeedPermissionDialog("android.permission.RECORD_AUDIO");
                }
            }
            break;
        case REQUEST_CODE_WRITE_SETTINGS:
            if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                // 已经拥有该权限
            } else if (!Settings.System.canWrite(this)) {
                if (!shouldShowRequestPermissionRationale("android.permission.WRITE_SETTINGS")) {
                    // 如果权限请求原因的对话框没有返回(勾选不再提示/为认为禁止),则引导用户去设置页面开启权限
                    showNeedPermissionDialog("android.permission.WRITE_SETTINGS");
                }
            }
            break;
        default:
            break;
        }
    }

    /**
     * The message resource is looked up as "reason." plus the full permission name. Confirming
     * opens the matching settings screen, and cancelling only closes the dialog.
     */
    public void showNeedPermissionDialog(final String permissionName) {
        new CommonDialog(mContext, R.style.dialog, new CommonDialog.OnCloseListener() {

            @Override
            public void onClick(Dialog dialog, boolean confirm) {
                dialog.dismiss();
                if (confirm) {
                    startAppSettings(permissionName);
                }

            }
        }).setMessage(getString(GalvaFenResourceUtils.getString(mContext, "reason." + permissionName)))
                .setTitle(getString(GalvaFenResourceUtils.getString(mContext, "app_name")))
                .setPositiveButton(getString(GalvaFenResourceUtils.getString(mContext, "go")))
                .setNegativeButton(getString(GalvaFenResourceUtils.getString(mContext, "skip")))
                .showNeverRemind("showNeedPermissionDialog").show();
    }

    /**
     * The == test holds for the string literal passed from onRequestPermissionsResult, because
     * compile-time constant strings are interned. A name built at run time would fall through to
     * the app details screen.
     */
    private void startAppSettings(String permissionName) {
        if (Manifest.permission.WRITE_SETTINGS == permissionName) {
            Intent intent = new Intent(Settings.ACTION_MANAGE_WRITE_SETTINGS);
            intent.setData(Uri.parse(PACKAGE_URL_SCHEME + getPackageName()));
            // Started for a result with REQUEST_CODE_WRITE_SETTINGS, so the return from the
            // settings screen reaches onActivityResult with that code.
            startActivityForResult(intent, REQUEST_CODE_WRITE_SETTINGS);
        } else {
            Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
            intent.setData(Uri.parse(PACKAGE_URL_SCHEME + getPackageName()));
            startActivity(intent);
        }
    }

    public String getAaid() {
        return "";
    }

    public String getVaid() {
        return "";
    }

    public String getOaid() {
        return "";
    }

    /**
     * 获取设备ID（IMEI）
     */
    public String getOsType() {
        String deviceId = Unity3DHelper.getDeviceId(this);
        LogHelper.i(TAG, "Device IMEI = " + deviceId);
        return deviceId;
    }

    public int getCPUMaxFreqKHz() {
        return Unity3DHelper.getCPUMaxFreqKHz();
    }

    public int getNumberOfCPUCores() {
        return Unity3DHelper.getNumberOfCPUCores();
    }

    // 获取设备厂商
    public String getManufacturer() {
        return Build.MANUFACTURER;
    }

    // 获取操作系统版本号
    public int getOsVersion() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            return Build.VERSION.SDK_INT;
        } else {
            return Build.VERSION.SDK_INT;
        }
    }

    /**
     * A string value is returned as is. Any other non-boolean is read with getInt, so 5 gives "5"
     * and a missing key gives "0". A boolean falls through to getBoolean and gives "true" or
     * "false". A failed package lookup returns "".
     */
    public String getMetaData(String key) {
        ApplicationInfo appInfo = null;
        try {
            appInfo = mContext.getPackageManager().getApplicationInfo(mContext.getPackageName(),
                    PackageManager.GET_META_DATA);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return "";
        }
        String msg = appInfo.metaData.getString(key);

        // A boolean is not an int, so it skips getInt and reaches the getBoolean branch below.
        if (msg == null && !(appInfo.metaData.get(key) instanceof Boolean)) {
            msg = String.valueOf(appInfo.metaData.getInt(key));
        }

        if (msg == null) {
            msg = String.valueOf(appInfo.metaData.getBoolean(key));
        }

        return msg;
    }

    // 获取当前应用已分配内存 单位bytes 返回long
    public long getNativeHeapAllocateSize() {
        return Unity3DHelper.getNativeHeapAllocateSize();
    }

    // 获取当前应用剩余内存 单位bytes 返回long
    public long getNativeHeapFreeSize() {
        return Unity3DHelper.getNativeHeapFreeSize();
    }

    // 获取当前应用总内存 单位bytes 返回long
    public long getNativeHeapSize() {
        return Unity3DHelper.getNativeHeapSize();
    }

}
