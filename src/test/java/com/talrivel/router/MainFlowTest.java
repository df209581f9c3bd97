/*
 * Drives the app's main screens under Robolectric against the API, relay and router that Hosts
 * provides, and checks both what each screen shows and what the servers recorded. Each test first
 * runs Hosts.start(). It then sets the logged-in account, the Wi-Fi SSID or the stored session,
 * builds an activity, and waits for background replies. The waiting uses Hosts.until, or poll,
 * which also advances the main looper so the screens' one-second timers fire. Static state links
 * the steps: the values written by SharedPreferencesUtils and Content.SocketServerPort decide
 * which account, router and relay port the screens use.
 */
package com.talrivel.router;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v7.widget.RecyclerView;
import android.widget.AdapterView;
import android.widget.TabWidget;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.talrivel.router.entity.ResultEntity;
import com.talrivel.router.http.SocketController;
import com.talrivel.router.utils.Content;
import com.talrivel.router.utils.SharedPreferencesUtils;
import com.talrivel.router.utils.SocketUtils;
import com.talrivel.router.view.file.GameAccelActivity;
import com.talrivel.router.view.home.DeviceManagerActivity;
import com.talrivel.router.view.user.BindRouterActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowWifiInfo;

import java.time.Duration;
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
public class MainFlowTest {
    /**
     * Application context used for SharedPreferences and system services; Robolectric creates a
     * new application for each test.
     */
    private final Context app = RuntimeEnvironment.getApplication();

    /**
     * Runs before every test so Hosts is ready before any activity starts sending requests.
     */
    @Before
    public void hosts() throws Exception {
        Hosts.start();
    }

    /**
     * The account is registered at the API but only its user name is saved locally. A wrong admin
     * password must raise the error dialog without binding, and only the router's real admin
     * password leads on to MainActivity and a binding at the API.
     */
    @Test
    public void bindRouterSkipWrongPasswordThenBinds() throws Exception {
        Hosts.signUp("13900010001", "secret1");
        SharedPreferencesUtils.saveUserName(app, "13900010001");
        wifi("Talrivel-2A3F");
        BindRouterActivity activity = Robolectric.setupActivity(BindRouterActivity.class);
        // The SSID field is prefilled from the current Wi-Fi connection and shown in double
        // quotes.
        assertEquals("\"Talrivel-2A3F\"", Hosts.text(activity, R.id.sp_routername));
        // Skipping goes straight to MainActivity and leaves readIsShow false.
        activity.findViewById(R.id.tv_more).performClick();
        assertEquals(MainActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertFalse(SharedPreferencesUtils.readIsShow(app));

        Hosts.type(activity, R.id.tv_user_pwd, "wrong");
        activity.findViewById(R.id.btn_bind_router).performClick();
        // The failure arrives asynchronously, so the dialog text is polled until it matches.
        assertTrue(Hosts.until(() -> "获取信息出错，请检查输入!".equals(Hosts.alertMessage())));

        Hosts.type(activity, R.id.tv_user_pwd, Hosts.router.adminPassword());
        activity.findViewById(R.id.btn_bind_router).performClick();
        assertEquals(MainActivity.class.getName(), Hosts.started(activity).getComponent().getClassName());
        // Checks the server side too: the API must now hold the binding of this account to the
        // router's UUID.
        assertTrue(Hosts.api.isBound("13900010001", Hosts.router.uuid()));
    }

    @Test
    public void mainScreenRegistersWithRelayAndReadsBoardInfo() throws Exception {
        Hosts.loggedIn("13900010002", false);
        // The relay forgets the account, so the screen has to register again before any board info
        // can arrive through it.
        Hosts.relay.forget("13900010002");
        Content.SocketServerPort = 1; // only the API's GetSocketServerInfo reply leads to the relay
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        TabWidget tabs = activity.findViewById(android.R.id.tabs);
        // All three tab buttons must be built, which relies on the PhoneTabHost shadow letting the
        // real TabHost code run.
        assertEquals(3, tabs.getTabCount());
        String[] labels = {"首页", "资源", "我的"};
        for (int i = 0; i < 3; i++) {
            assertEquals(labels[i], Hosts.text(tabs.getChildTabViewAt(i), R.id.tab_text));
        }
        SharedPreferencesUtils info = new SharedPreferencesUtils(app, "routerBaseInfo");
        // MainActivity stores the board info it reads as a ResultEntity under routerBaseInfo; the
        // test waits for it to appear, then checks that it came from this router.
        assertTrue(Hosts.until(() -> info.getObject("routerBaseInfo", ResultEntity.class) != null));
        ResultEntity board = info.getObject("routerBaseInfo", ResultEntity.class);
        assertEquals(Hosts.router.uuid(), board.getUuid());
        assertEquals("MT7628AN", board.getPlatform());
    }

    @Test
    public void boundOnLanWithoutStoredRouterRegistersWithRelayOnce() throws Exception {
        Hosts.loggedIn("13900010009", true);
        // With no stored router UUID, the screen has to find the router itself and store its UUID.
        SharedPreferencesUtils.saveRouterUuid(app, "");
        // Counted before the screen starts, so only this screen's registrations are measured.
        int before = Hosts.relay.registrations();
        Robolectric.setupActivity(MainActivity.class);
        assertTrue(Hosts.until(() -> Hosts.router.uuid().equals(SharedPreferencesUtils.readRouterUuid(app))));
        // Waits another 1.5 seconds of wall time so that a second registration would have time to
        // arrive; the result of until is ignored because the condition only measures time.
        long end = System.currentTimeMillis() + 1500;
        Hosts.until(() -> System.currentTimeMillis() > end);
        // Exactly one more registration; a count of before + 2 would mean the screen registered
        // twice.
        assertEquals(before + 1, Hosts.relay.registrations());
    }

    @Test
    public void homeTabShowsWifiCatalogueAndOpensTile() throws Exception {
        Hosts.loggedIn("13900010003", false);
        wifi("Home-AP");
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        RecyclerView games = activity.findViewById(R.id.list_game_accel);
        RecyclerView videos = activity.findViewById(R.id.list_video_accel);
        AdapterView<?> grid = activity.findViewById(R.id.gridview_video_remand);
        // The home tab loads three lists in the background, and all must be filled before their
        // rows are checked.
        assertTrue(Hosts.until(() -> games.getChildCount() > 0 && videos.getAdapter().getItemCount() > 0
                && grid.getAdapter().getCount() > 0));
        assertEquals("\"Home-AP\"", Hosts.text(activity, R.id.wifi_name));
        // Each catalogue holds three entries, and tapping the first game tile opens
        // GameAccelActivity.
        assertEquals(3, games.getAdapter().getItemCount());
        assertEquals("峡谷对决", Hosts.text(games.getChildAt(0), R.id.item_game_title));
        assertEquals(3, videos.getAdapter().getItemCount());
        games.getChildAt(0).performClick();
        assertEquals(GameAccelActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void unboundTileOffersBindingFirst() {
        // No login is set up, so the device-management tile must first ask whether to bind.
        // Confirming opens BindRouterActivity once the looper has run the button's posted work.
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        activity.findViewById(R.id.layout_device_management).performClick();
        android.app.AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("未绑定路由器是否绑定？", Hosts.alertMessage());
        dialog.getButton(android.app.AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(BindRouterActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void connectivityChangeUpdatesWifiNames() {
        // Both screens listen for connectivity changes at the same time, so one broadcast must
        // update each of them.
        ActivityController<BindRouterActivity> bindScreen = Robolectric.buildActivity(BindRouterActivity.class).setup();
        ActivityController<MainActivity> mainScreen = Robolectric.buildActivity(MainActivity.class).setup();
        BindRouterActivity bind = bindScreen.get();
        MainActivity main = mainScreen.get();
        shadowOf(Looper.getMainLooper()).idle();
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Makes the Wi-Fi network look connected before the broadcast is sent.
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        wifi("Cafe-5G");
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("\"Cafe-5G\"", Hosts.text(bind, R.id.sp_routername));
        assertEquals("\"Cafe-5G\"", Hosts.text(main, R.id.wifi_name));
        // a phone without a mobile radio
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, null);
        // With no mobile NetworkInfo, the receiver must still read and show the new Wi-Fi name.
        wifi("Library");
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("\"Library\"", Hosts.text(main, R.id.wifi_name));
        bindScreen.destroy();
        mainScreen.destroy();
        // Destroying both screens must unregister their receivers: none may be left for the
        // net_change action.
        assertTrue(shadowOf((android.app.Application) app).getReceiversForIntent(new Intent("net_change")).isEmpty());
    }

    @Test
    public void relayAsksToRegisterAgainThenDevicesShow() throws Exception {
        Hosts.loggedIn("13900010004", false);
        Hosts.relay.forget("13900010004");
        DeviceManagerActivity activity = Robolectric.setupActivity(DeviceManagerActivity.class);
        // Uses poll rather than Hosts.until because the device list is reloaded by a one-second
        // timer. The count ends in 2 once the relay has made the app register again and the
        // devices arrive.
        assertTrue(poll(() -> Hosts.text(activity, R.id.tv_device_num).endsWith(" 2")));
        // A boardinfo envelope for this account is now answered by the relay with ResultCode 0,
        // which shows the new registration took hold.
        assertTrue(Hosts.relay(envelope("13900010004", "{}")).contains("\"ResultCode\":0"));
    }

    @Test
    public void directAndRelayPathsGiveTheRoutersAnswer() throws Exception {
        Hosts.loggedIn("13900010005", true);
        // An empty session makes the screen log in to the router and store a fresh session ID,
        // which the command below needs.
        SharedPreferencesUtils.saveSessionID(app, "");
        Robolectric.setupActivity(MainActivity.class); // opens a router session and registers with the relay
        assertTrue(Hosts.until(() -> !SharedPreferencesUtils.readSessionID(app).isEmpty()));
        // A ubus call to luci2.basic get_board_info under the stored session, sent unchanged on
        // both paths.
        String command = "{\"jsonrpc\":\"2.0\",\"id\":1,\"method\":\"call\",\"params\":[\""
                + SharedPreferencesUtils.readSessionID(app) + "\",\"luci2.basic\",\"get_board_info\",{}]}";
        String[] answers = new String[2];
        // Each reply is stored in answers at the index given by msg.what: 0 for the direct call, 1
        // for the relay.
        Handler handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                answers[msg.what] = (String) msg.obj;
            }
        };
        SocketController.getInstance().LoginRouter(app, handler, command, 0);
        assertTrue(Hosts.until(() -> answers[0] != null));
        // The relay may not know the account yet, so the envelope is resent each round until a
        // reply with ResultCode 0 arrives.
        assertTrue(poll(() -> {
            SocketUtils.connect(envelope("13900010005", command), handler, 1);
            return answers[1] != null && answers[1].contains("\"ResultCode\":0");
        }));
        // The direct reply's result holds status 0 and then the board info; the relay wraps the
        // same array under Response, so the two must be equal.
        JSONArray direct = JSON.parseObject(answers[0]).getJSONArray("result");
        assertEquals(0, direct.getIntValue(0));
        assertEquals(Hosts.router.uuid(), direct.getJSONObject(1).getString("uuid"));
        assertEquals(direct, JSON.parseObject(answers[1]).getJSONObject("Response").getJSONArray("result"));
    }

    @Test
    public void routerErrorCodeReachesErrorDialog() throws Exception {
        Hosts.loggedIn("13900010006", true);
        SharedPreferencesUtils.saveSessionID(app, "0123456789abcdef0123456789abcdef"); // unknown to the router
        Robolectric.setupActivity(DeviceManagerActivity.class);
        // The router rejects the session, and its error code must reach the screen as this dialog
        // text; poll keeps the screen's timers running in the meantime.
        assertTrue(poll(() -> "权限不足，请求被拒绝".equals(Hosts.alertMessage())));
    }

    /**
     * Gives the shadow WifiManager a connection with this SSID; the screens show it in double
     * quotes, as the assertions expect.
     */
    private void wifi(String ssid) {
        WifiInfo info = ShadowWifiInfo.newInstance();
        shadowOf(info).setSSID(ssid);
        shadowOf((WifiManager) app.getSystemService(Context.WIFI_SERVICE)).setConnectionInfo(info);
    }

    /**
     * Builds a relay boardinfo envelope for this account and the router's UUID. The command is
     * embedded as raw JSON rather than as a quoted string, so it must itself be a JSON object;
     * envelope(account, "{}") ends in "\"Command\":{}}".
     */
    private static String envelope(String account, String command) {
        return "{\"CommandType\":\"boardinfo\",\"APPAccount\":\"" + account + "\",\"RouterUUID\":\"" + Hosts.router.uuid()
                + "\",\"SourceType\":\"App\",\"Command\":" + command + "}";
    }

    /** Like Hosts.until, but lets the screen's one-second timers run. */
    private static boolean poll(BooleanSupplier condition) throws InterruptedException {
        // At most 200 rounds: up to 50 seconds of looper time and about 10 seconds of real sleep,
        // plus the time the checks take.
        for (int i = 0; i < 200; i++) {
            // Advancing the main looper by 250 ms fires the timers and posted replies due in that
            // span before the condition is checked.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250));
            if (condition.getAsBoolean()) {
                return true;
            }
            // Real sleep gives the background network threads time to answer.
            Thread.sleep(50);
        }
        return false;
    }
}
