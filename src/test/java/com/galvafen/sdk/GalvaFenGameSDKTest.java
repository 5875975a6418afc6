/*
 * Robolectric tests that start the game activity and init the GalvaFen SDK with a proxy callback
 * that records each call. They then drive login, logout, pay, role data, exit and lifecycle calls,
 * checking what reaches the GPApi channel and which callbacks come back. Private fields of
 * GuoPanSDK and of the api are reached by reflection, either to reset the init flag or to fire
 * channel events directly. The last test checks DeviceParams values, the OAID cache in shared
 * preferences, background readings and error-message lookups.
 */
package com.galvafen.sdk;

import static com.galvafen.gamedata.utils.DeviceParams.*;
import static org.junit.Assert.*;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;

import com.flamingo.sdk.access.GPApiFactory;
import com.flamingo.sdk.access.GPSDKPlayerInfo;
import com.flamingo.sdk.access.GPUserResult;
import com.flamingo.sdk.access.IGPApi;
import com.flamingo.sdk.access.IGPSDKInnerEventObserver;
import com.flamingo.sdk.access.IGPUserObsv;
import com.galvafen.gamedata.utils.DeviceParams;
import com.galvafen.gamedata.utils.ErrorMessages;
import com.galvafen.sdk.common.GalvaFenGameConfig;
import com.galvafen.sdk.common.bean.UserExtraData;
import com.galvafen.sdk.model.PayParams;
import com.galvafen.sdk.p.GuoPanSDK;
import com.obsalio.x3dgame.galvafen.MainActivity;
import com.telvotec.x3dgame.R;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

/** The SDK facade → CoreInnerSDK → GuoPan plugin → channel stand-in, and the device data. */
@RunWith(RobolectricTestRunner.class)
public class GalvaFenGameSDKTest {

    /**
     * Each callback is recorded as its method name plus its first argument; for example,
     * onInitResult with 1 becomes "onInitResult1".
     */
    private final List<String> got = new ArrayList<>();
    /**
     * Arguments of the most recent callback, read by assertLoggedIn.
     */
    private Object[] last;
    private MainActivity act;
    private final IGPApi api = GPApiFactory.getGPApi();

    /** A live game activity, the channel logged out, and the SDK inited with a recording callback. */
    private GalvaFenGameSDK init(int target) {
        act = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Changed on the live activity before init so the SDK sees the given target; the first
        // test runs init with both 34 and 21.
        act.getApplicationInfo().targetSdkVersion = target;
        // Logged out first so login state from an earlier test does not carry over.
        api.logout();
        got.clear();
        GalvaFenGameConfig config = new GalvaFenGameConfig();
        config.setAppId(act.getString(R.string.app_id));
        GalvaFenGameSDK.getInstance().init(act, config, proxy(IGalvaFenSDKCallBack.class, (p, m, a) -> {
            got.add(m.getName() + a[0]);
            last = a;
            return null;
        }));
        return GalvaFenGameSDK.getInstance();
    }

    @SuppressWarnings("unchecked")
    private static <T> T proxy(Class<T> type, InvocationHandler h) {
        return (T) Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[] {type}, h);
    }

    private static Field field(Class<?> type, String name) throws Exception {
        Field f = type.getDeclaredField(name);
        f.setAccessible(true);
        return f;
    }

    private void assertLoggedIn() {
        // A successful login is code 1, with the channel's uin and token at argument positions 2
        // and 3.
        assertEquals(List.of(1, api.getLoginUin(), api.getLoginToken()), List.of(last[0], last[2], last[3]));
    }

    @Test
    public void initReachesTheChannelOnBothPathsAndAnEmptyKeyIsAConfigError() throws Exception {
        init(34);
        assertEquals(List.of("onInitResult1"), got);
        GalvaFenGameSDK sdk = init(21);
        assertEquals(List.of("onInitResult1"), got);
        // A second init still leaves a single activity listener, not one per init.
        assertEquals(1, CoreInnerSDK.getInstance().getListeners().size());

        // The private init flag is reset by reflection so initSDK runs again, this time with an
        // empty APP_KEY.
        field(GuoPanSDK.class, "mIsInitSuc").set(GuoPanSDK.getInstance(), false);
        GuoPanSDK.getInstance().initSDK(new GalvaFenSDKParams(act) {
            @Override
            public String getString(String key) {
                return "APP_KEY".equals(key) ? "" : super.getString(key);
            }
        });
        // Login after that failed init adds onInitResult0 and leaves the channel logged out.
        sdk.login();
        assertEquals(List.of("onInitResult1", "onInitResult0"), got);
        assertFalse(api.isLogin());
    }

    @Test
    public void loginAndSwitchGiveTheChannelsUinAndTokenAndAFailedLoginItsCode() throws Exception {
        GalvaFenGameSDK sdk = init(34);
        sdk.login();
        assertLoggedIn();
        String uin = api.getLoginUin();
        // switchLogin must give a new uin and report it as another successful login.
        CoreInnerSDK.getInstance().getUserPlugin().switchLogin();
        assertNotEquals(uin, api.getLoginUin());
        assertLoggedIn();
        GPUserResult failed = new GPUserResult();
        // A channel result with error code 1, fed straight to the private observer, comes back as
        // onLoginResult0.
        failed.mErrCode = 1;
        ((IGPUserObsv) field(GuoPanSDK.class, "mGpuserObsv").get(GuoPanSDK.getInstance())).onFinish(failed);
        assertEquals(List.of("onInitResult1", "onLoginResult1", "onLoginResult1", "onLoginResult0"), got);
    }

    @Test
    public void logoutAndTheChannelsLogoutOrSwitchEventGiveLogout() throws Exception {
        GalvaFenGameSDK sdk = init(34);
        sdk.login();
        sdk.logout();
        assertFalse(api.isLogin());
        // The channel's inner observer is taken by reflection to fire its logout and
        // switch-account events; each one gives onLogoutResult1, the same as an explicit logout.
        IGPSDKInnerEventObserver events = (IGPSDKInnerEventObserver) field(api.getClass(), "innerEventObserver").get(api);
        events.onSdkLogout();
        events.onSdkSwitchAccount();
        assertEquals(List.of("onInitResult1", "onLoginResult1", "onLogoutResult1", "onLogoutResult1", "onLogoutResult1"), got);
    }

    @Test
    public void payReachesTheChannelInYuanOnlyWhenLoggedInAndMapsItsResults() {
        GalvaFenGameSDK sdk = init(34);
        PayParams pay = new PayParams();
        pay.setPrice(600);
        pay.setOrderID("o1");
        // Cleared so that a null after the first pay shows a logged-out pay never reaches the
        // channel.
        GPApiFactory.lastPayment = null;
        sdk.pay(pay);
        assertNull(GPApiFactory.lastPayment);
        sdk.login();
        got.clear();
        sdk.pay(pay);
        // The price of 600 reaches the channel as 6 in mItemPrice, while mItemOrigPrice keeps 600
        // and the order id becomes the serial number.
        assertEquals(6f, GPApiFactory.lastPayment.mItemPrice, 0);
        assertEquals(600f, GPApiFactory.lastPayment.mItemOrigPrice, 0);
        assertEquals("o1", GPApiFactory.lastPayment.mSerialNumber);
        // Codes 0, 6 and 7 are each set before one more pay. The expected list holds one entry per
        // pay after the clear, each being onPayResult followed by the code the SDK reported.
        for (int code : new int[] {0, 6, 7}) {
            GPApiFactory.setNextPayResult(code);
            sdk.pay(pay);
        }
        assertEquals(List.of("onPayResult1000010", "onPayResult100009", "onPayResult1000011", "onPayResult100009"), got);
    }

    @Test
    public void roleDataTypesOneToFourUploadAsTheChannelsTypesAndOthersNothing() {
        GalvaFenGameSDK sdk = init(34);
        GPApiFactory.uploadedPlayerInfos.clear();
        UserExtraData data = new UserExtraData();
        data.setRoleID("r9");
        // Types 0 to 5 are submitted, but only 1 to 4 upload, in order, as 100, 102, 101 and 103,
        // so types 2 and 3 map out of numeric order.
        for (int type = 0; type <= 5; type++) {
            data.setDataType(type);
            sdk.submitExtraData(data);
        }
        List<Integer> types = new ArrayList<>();
        for (GPSDKPlayerInfo info : GPApiFactory.uploadedPlayerInfos) {
            types.add(info.mType);
        }
        assertEquals(List.of(100, 102, 101, 103), types);
        assertEquals("r9", GPApiFactory.uploadedPlayerInfos.get(0).mPlayerId);
    }

    private static void click(int button) {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        dialog.getButton(button).performClick();
        // Idling the main looper lets the queued dismiss run before the dialog is checked again.
        ShadowLooper.idleMainLooper();
        assertFalse(dialog.isShowing());
    }

    @Test
    public void exitGoesThroughTheChannelWhenLoggedInElseThroughTheConfirmDialog() {
        GalvaFenGameSDK sdk = init(34);
        sdk.login();
        // While logged in, exit goes to the channel and reports onExitResult1.
        sdk.exit();
        assertEquals(List.of("onInitResult1", "onLoginResult1", "onExitResult1"), got);
        api.logout();
        got.clear();
        sdk.exit();
        // While logged out, exit shows a confirm dialog: the negative button reports nothing, and
        // the positive one reports onExitResult1.
        click(AlertDialog.BUTTON_NEGATIVE);
        assertEquals(List.of(), got);
        sdk.exit();
        click(AlertDialog.BUTTON_POSITIVE);
        assertEquals(List.of("onExitResult1"), got);
    }

    @Test
    public void lifecycleCallsReachTheChannelsAndEveryRegisteredListener() {
        GalvaFenGameSDK sdk = init(34);
        List<IActivityCallback> listeners = CoreInnerSDK.getInstance().getListeners();
        assertEquals(1, listeners.size());
        // The one listener added by init is a class nested in GuoPanSDK.
        assertEquals(GuoPanSDK.class, listeners.get(0).getClass().getEnclosingClass());
        List<String> calls = new ArrayList<>();
        // A recording listener added next must get every lifecycle call, in the order the calls
        // are made.
        CoreInnerSDK.getInstance().addListener(IActivityCallback.class, proxy(IActivityCallback.class, (p, m, a) -> {
            calls.add(m.getName());
            return null;
        }));
        sdk.onStart();
        sdk.onRestart();
        sdk.onResume();
        sdk.onPause();
        sdk.onStop();
        sdk.onNewIntent(new Intent());
        sdk.onActivityResult(1, 2, null);
        sdk.onDestroy();
        assertEquals(List.of("onStart", "onRestart", "onResume", "onPause", "onStop", "onNewIntent",
                "onActivityResult", "onDestroy"), calls);
    }

    @Test
    public void deviceParamsComeFromTheAssetConfigAndDeviceAndTheCollectorsReadingsJoinThem() throws Exception {
        GalvaFenGameSDK sdk = init(34);
        DeviceParams params = DeviceParams.getInstance();
        assertSame(params, DeviceParams.getInstance());
        assertEquals("1001", params.getString(KEY_AID, null));
        assertEquals(88, params.getInt(KEY_CHANNEL_ID, 0));
        assertEquals(4001L, params.getLong(KEY_PACKAGE_ID, 0));
        assertEquals(7, params.getInt(KEY_MN, 7));
        assertEquals("d", params.getString("none", "d"));
        assertEquals(act.getPackageName(), params.getString(KEY_PACKAGE_NAME, null));
        // getCurrFlag gives the channel id 88 as a string.
        assertEquals("88", sdk.getCurrFlag());

        SharedPreferences prefs = act.getSharedPreferences("galvafen_sdk", 0);
        // The OAID cache is the "toutiao:id:oaid" entry in the galvafen_sdk preferences; removing
        // it and then writing it flips hasOaidCache.
        prefs.edit().remove("toutiao:id:oaid").commit();
        assertFalse(params.hasOaidCache());
        prefs.edit().putString("toutiao:id:oaid", "oa1").commit();
        assertTrue(params.hasOaidCache());

        List<String> readings = List.of(KEY_IPA_ADDRESS, KEY_TIME_OFFSET, KEY_BOOT_TIME);
        // The three readings are removed and then polled for up to 50 × 100 ms, about 5 s, until a
        // background collector puts them back.
        readings.forEach(params::remove);
        for (int i = 0; i < 50 && !params.keySet().containsAll(readings); i++) {
            Thread.sleep(100);
        }
        // getClientInfo must carry the cached OAID, the asset AID and the refilled readings.
        JSONObject json = new JSONObject(sdk.getClientInfo());
        assertEquals("oa1", json.getString(KEY_OAID));
        assertEquals("1001", json.getString(KEY_AID));
        for (String key : readings) {
            assertTrue(key, json.has(key));
        }
        // ErrorMessages maps numeric codes such as 1000 and 5000 to their text.
        assertEquals("应用激活", ErrorMessages.getMessage(1000));
        assertEquals("Comment is NULL", ErrorMessages.getMessage(5000));
    }
}
