/*
 * Exercises MainActivity's script-facing entry points under Robolectric. What the scripts received
 * is read through TestSupport.scripts, which keeps the "UnitySendMessage" lines printed during an
 * action. What the channel got is read from GPApiFactory's recorded player infos and login state.
 * game() builds a fresh activity and logs out before any new login, so each game starts from the
 * same state. Static fields such as the GuoPanSDK instance, isInit and lua_init_done are swapped
 * by reflection to reach paths a normal run would not take.
 */
package com.obsalio.x3dgame.galvafen;

import static org.junit.Assert.*;

import android.app.Dialog;
import android.content.Intent;
import android.view.KeyEvent;
import android.widget.TextView;

import com.flamingo.sdk.access.GPApiFactory;
import com.flamingo.sdk.access.GPSDKPlayerInfo;
import com.flamingo.sdk.access.IGPApi;
import com.galvafen.sdk.ActivityCallbackAdapter;
import com.galvafen.sdk.CoreInnerSDK;
import com.galvafen.sdk.model.PayParams;
import com.galvafen.sdk.p.GuoPanSDK;
import com.galvafen.server.OrderServer;
import com.telvotec.x3dgame.R;
import com.telvotec.x3dgame.TestSupport;
import com.telvotec.x3dgame.X3DGameActivity;
import com.telvotec.x3dgame.lib.CommonDialog;
import com.telvotec.x3dgame.lib.PlatformHelper;

import java.lang.reflect.Field;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.util.Map;
import java.util.TreeMap;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

/** The script-facing bridge: account, pay, role info, exit, platform functions and lifecycle. */
@RunWith(RobolectricTestRunner.class)
public class PlatformBridgeTest {

    /**
     * The channel API whose login uid and token the script payloads are compared against.
     */
    private final IGPApi gp = GPApiFactory.getGPApi();
    private MainActivity a;

    /** A fresh game whose scripts take loginResult and relogin, logged out or in. */
    private void game(boolean login) {
        // SetLuaCallback binds a callback key to a script method name, which is why later messages
        // arrive as GameMain.OnLogin and GameMain.OnRelogin; Logout clears any login left from a
        // previous game before the optional fresh login.
        a = Robolectric.buildActivity(MainActivity.class).setup().get();
        a.CallPlatformFunc("SetLuaCallback", "loginResult", "OnLogin");
        a.CallPlatformFunc("SetLuaCallback", "relogin", "OnRelogin");
        a.Logout("");
        if (login) a.OpenLogin();
    }

    /**
     * Writes a declared field even if it is private; pass null as o for a static field.
     */
    private static void set(Class<?> c, Object o, String name, Object v) throws Exception {
        Field f = c.getDeclaredField(name);
        f.setAccessible(true);
        f.set(o, v);
    }

    private void role(int level, String extra) {
        // The uploads show these values as player id 7, nickname "Hero", server id 3 and server
        // name "S3"; level varies per call, and extra is passed through as given.
        a.setUserInfo(3, level, 7, "Hero", extra, "S3", "z", 0, "0");
    }

    private void pay() {
        // An order for product 11 costing 600 with extension "ext2", as the signed parameters at
        // the order server show.
        a.OpenPay("cp1", 600, 60, 0, 11, 3, "S3", "g11", "Gems", "7", 6f, "", "ext2", "", "", "");
    }

    private String call(String name, String in) {
        return a.CallPlatformFunc(name, in, "");
    }

    @Test
    public void loginAfterInitAndLogoutReachTheScripts() throws Exception {
        game(false);
        // After init, OpenLogin sends GameMain.OnLogin with a JSON payload; substring(17, length -
        // 2) cuts the 17-character "GameMain.OnLogin(" prefix and the closing ")\n".
        String s = TestSupport.scripts(a::OpenLogin);
        assertTrue(s, s.startsWith("GameMain.OnLogin(") && s.endsWith(")\n"));
        JSONObject j = new JSONObject(s.substring(17, s.length() - 2));
        // pid is the channel id "88", the same value getChannelId answers, and clientInfo must
        // itself parse as JSON.
        assertEquals("88", j.getString("pid"));
        assertEquals(gp.getLoginUin(), j.getString("uid"));
        assertEquals(gp.getLoginToken(), j.getString("token"));
        new JSONObject(j.getString("clientInfo"));

        // Logout sends OnRelogin with no argument and clears the channel login.
        assertEquals("GameMain.OnRelogin()\n", TestSupport.scripts(() -> a.Logout("")));
        assertFalse(gp.isLogin());

        // PlatformHelper keeps the platform SDK in a static field; forcing its isInit to 0 makes a
        // later OpenLogin send nothing and leave the user logged out.
        Field sdk = PlatformHelper.class.getDeclaredField("sdk");
        sdk.setAccessible(true);
        set(GamePlatformSdk.class, sdk.get(null), "isInit", 0);
        assertEquals("", TestSupport.scripts(a::OpenLogin));
        assertFalse(gp.isLogin());
    }

    @Test
    public void openPaySignsTheOrderAndPaysTheOrderTheServerAnswered() throws Exception {
        OrderServer.start();
        game(true);
        role(1, "1700000000_0_0");
        PayParams[] got = new PayParams[1];
        // Kept so the finally block can restore the singleton; the replacement records the
        // PayParams the channel receives and still runs the real pay.
        GuoPanSDK real = GuoPanSDK.getInstance();
        set(GuoPanSDK.class, null, "guoPanSDK", new GuoPanSDK() {
            @Override
            public void pay(PayParams p) {
                got[0] = p;
                super.pay(p);
            }
        });
        try {
            ShadowLog.clear();
            pay();
            // A TreeMap sorts the keys, so the signed text is key=value pairs in ascending key
            // order, joined by "&", with app_secret appended. For example, {money=600, pid=88}
            // with secret S gives "money=600&pid=88S". sign is taken out before hashing, and
            // clientInfo must be present but is left out of the text.
            Map<String, String> p = new TreeMap<>(OrderServer.lastParams);
            String sign = p.remove("sign");
            assertNotNull(p.remove("clientInfo"));
            StringBuilder text = new StringBuilder();
            p.forEach((k, v) -> text.append(text.length() == 0 ? "" : "&").append(k).append('=').append(v));
            text.append(a.getString(R.string.app_secret));
            byte[] md5 = MessageDigest.getInstance("MD5").digest(text.toString().getBytes("UTF-8"));
            // %032x over a positive BigInteger keeps leading zeros, giving the 32 lowercase hex
            // digits the sign must equal.
            assertEquals(String.format("%032x", new BigInteger(1, md5)), sign);
            assertEquals(gp.getLoginUin() + " Hero 11 600 88 ext2",
                    String.join(" ", p.get("uid"), p.get("roleName"), p.get("productID"), p.get("money"),
                            p.get("pid"), p.get("extension")));
            // The order id and extension handed to the channel come from the data object of the
            // server's answer, not from the values that were sent.
            JSONObject d = new JSONObject(OrderServer.lastAnswer).getJSONObject("data");
            assertEquals(d.getString("orderNo"), got[0].getOrderID());
            assertEquals(d.getString("extension"), got[0].getExtension());
            // Under the test runtime, the channel pay ends in a failure result, which the bridge
            // logs under its class name.
            assertTrue(ShadowLog.getLogsForTag(GamePlatformSdk.class.getName()).stream()
                    .anyMatch(l -> l.msg.startsWith("onPayResult: 支付失败")));

            // The order server can't be reached: the channel still gets the order, with no order id.
            got[0] = null;
            System.setProperty("http.proxyPort", "1");
            pay();
            assertEquals("", got[0].getOrderID());
        } finally {
            set(GuoPanSDK.class, null, "guoPanSDK", real);
            OrderServer.stop();
        }
    }

    @Test
    public void roleInfoIsSubmittedAsCreateEnterThenLevelUp() {
        game(true);
        // Clears uploads from the logins in game() so only this test's role submissions are
        // counted.
        GPApiFactory.uploadedPlayerInfos.clear();
        role(1, "1700000000_0_0");
        role(2, "1700000000_1700000100_50");
        role(2, "0_0");
        role(3, "1700000000_1700000100");
        a.Logout("");
        a.OpenLogin();
        role(5, "1700000000_1700000100_50");
        StringBuilder types = new StringBuilder();
        for (GPSDKPlayerInfo i : GPApiFactory.uploadedPlayerInfos) types.append(i.mType).append(' ');
        // Uploads are expected in call order as types 102, 100, 101, 101, then 100 after logging
        // out and in again; the first carries the ids, names and level of the first call.
        assertEquals("102 100 101 101 100 ", types.toString());
        GPSDKPlayerInfo i = GPApiFactory.uploadedPlayerInfos.get(0);
        assertEquals("7 Hero 3 S3 1", String.join(" ", i.mPlayerId, i.mPlayerNickName, i.mServerId,
                i.mServerName, i.mGameLevel));
    }

    @Test
    public void exitRunsTheChannelExitAndBackKeyGoesToScriptsAfterLuaInitDone() throws Exception {
        set(X3DGameActivity.class, null, "lua_init_done", false);
        // lua_init_done is static on X3DGameActivity, so it is forced false before the first game
        // and again after the LuaInitDone call, keeping its value out of later games and tests.
        game(true);
        GPApiFactory.uploadedPlayerInfos.clear();
        // OpenExitDialog first uploads a type-103 player info, then finishes the activity and
        // exits with status 0, which TestSupport.exitStatus catches instead of ending the JVM.
        assertEquals(Integer.valueOf(0), TestSupport.exitStatus(() -> call("OpenExitDialog", "")));
        assertTrue(a.isFinishing());
        assertEquals(103, GPApiFactory.uploadedPlayerInfos.get(0).mType);

        game(true);
        Runnable back = () -> a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        // Before LuaInitDone the back key exits with status 0; afterwards it is handed to the
        // scripts as DoBackPress.
        assertEquals(Integer.valueOf(0), TestSupport.exitStatus(back));
        game(true);
        call("LuaInitDone", "");
        assertEquals("GameMain.DoBackPress()\n", TestSupport.scripts(back));
        set(X3DGameActivity.class, null, "lua_init_done", false);

        // Unlike OpenExitDialog, this only shows a CommonDialog whose content text is the
        // title_exit string.
        a.exitCommonDialog();
        Dialog d = ShadowDialog.getLatestDialog();
        assertTrue(d instanceof CommonDialog && d.isShowing());
        assertEquals(a.getString(R.string.title_exit), ((TextView) d.findViewById(R.id.cd_content)).getText().toString());
    }

    @Test
    public void platformFunctionsAnswerTheScripts() {
        game(false);
        // Expected answers under the test runtime; functions that return nothing, and unknown
        // names, answer null.
        assertEquals("88", call("getChannelId", ""));
        assertEquals("1.0", call("getPackageName", ""));
        assertEquals("2G", call("GetNetWorkType", ""));
        assertNull(call("DoResUpdate", "v2"));
        assertNull(call("MipushSetTime", "{\"startHour\":1,\"startMin\":2,\"endHour\":3,\"endMin\":4}"));
        assertNull(call("MipushSetTime", "bad"));
        // SetLight with "100" gives a window brightness of 40/255. SetDefaultLigt answers "yes"
        // with both lowl and defaultl, but "false" with lowl alone. ResetLight then restores the
        // default of 150 that was stored.
        call("SetLight", "100");
        assertEquals(40 / 255f, a.getWindow().getAttributes().screenBrightness, 1e-6);
        assertEquals("yes", call("SetDefaultLigt", "{\"lowl\":10,\"defaultl\":150}"));
        assertEquals("false", call("SetDefaultLigt", "{\"lowl\":20}"));
        call("ResetLight", "");
        assertEquals(150 / 255f, a.getWindow().getAttributes().screenBrightness, 1e-6);
        assertEquals("false", call("IsNotchScreen", ""));
        assertEquals("0", call("GetNotchSize", ""));
        assertNull(call("NoSuchFunc", ""));
    }

    @Test
    public void lifecycleReachesUnityAndTheSdk() {
        // Only create() runs before the capture starts, so creation produces neither script
        // messages nor listener calls.
        ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class).create();
        StringBuilder sdk = new StringBuilder();
        // Registers with the SDK core a listener whose callbacks each append their name, so the
        // order of calls can be checked.
        CoreInnerSDK.getInstance().addListener(null, new ActivityCallbackAdapter() {
            public void onStart() { sdk.append("start "); }
            public void onRestart() { sdk.append("restart "); }
            public void onResume() { sdk.append("resume "); }
            public void onPause() { sdk.append("pause "); }
            public void onStop() { sdk.append("stop "); }
            public void onDestroy() { sdk.append("destroy "); }
            public void onNewIntent(Intent i) { sdk.append("intent "); }
        });
        String s = TestSupport.scripts(() -> c.start().resume().pause().stop().restart().newIntent(new Intent()).destroy());
        // The scripts receive start, resume, pause, stop and restart, with restart followed by
        // start again, but nothing for the new intent or destroy. The SDK listener gets every
        // step, including those two.
        assertEquals("GameMain.onStart()\nGameMain.OnResume()\nGameMain.onPause()\nGameMain.onStop()\n"
                + "GameMain.OnRestart()\nGameMain.onStart()\n", s);
        assertEquals("start resume pause stop restart start intent destroy ", sdk.toString());
    }
}
