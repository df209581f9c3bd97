/*
 * Covers the router settings screens: device list, router status, Wi-Fi, WAN, LAN, admin password,
 * reboot, factory reset and unbinding. Each test logs in through Hosts and drives a screen. It
 * then reads the router's own state with router(), which calls a luci2.basic method on
 * Hosts.router directly instead of going through the app. Tests named for the relay pass false to
 * Hosts.loggedIn and those named direct pass true. Tests that check an input is refused before any
 * request replace the relay with spyRelay, a loopback socket that must receive no connection
 * within a second. pick chooses from the popup list a screen shows, and confirmRow confirms a
 * dialog-guarded menu row.
 */
package com.talrivel.router;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.widget.SwipeRefreshLayout;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.view.View;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.talrivel.router.entity.ResultEntity;
import com.talrivel.router.utils.Content;
import com.talrivel.router.utils.SharedPreferencesUtils;
import com.talrivel.router.view.home.DeviceManagerActivity;
import com.talrivel.router.view.routersetting.*;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.SocketTimeoutException;
import java.time.Duration;

import stubs.RouterStandIn;

@RunWith(RobolectricTestRunner.class)
public class RouterScreensTest {

    @Before
    public void hosts() throws Exception {
        Hosts.start();
    }

    @Test
    public void deviceManagerShowsDevicesAndPollsEverySecond() throws Exception {
        Hosts.loggedIn("13900030001", true);
        DeviceManagerActivity a = Robolectric.setupActivity(DeviceManagerActivity.class);
        for (int poll = 0; poll < 2; poll++) {
            // Clearing the down-speed text before each one-second step makes every pass prove that
            // a new poll arrived, rather than that the old text stayed.
            Hosts.type(a, R.id.tv_net_down, "");
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            assertTrue(Hosts.until(() -> "40.0KB/s".equals(Hosts.text(a, R.id.tv_net_down))));
        }
        assertEquals("1.5KB/s", Hosts.text(a, R.id.tv_net_up));
        assertTrue(Hosts.text(a, R.id.tv_device_num).endsWith("2"));
        ListView list = a.findViewById(R.id.lv_show_device);
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("小米手机", Hosts.text(row, R.id.tv_device_name));
        assertEquals("35.8KB/s", Hosts.text(row, R.id.tv_device_conn_sp));
        int time = router("get_device_info").getJSONArray("info").getJSONObject(0).getIntValue("time");
        // The router reports connection time in seconds and the row shows whole minutes with a
        // suffix; the delta of 1 covers time passing between the two reads. For example, 125
        // seconds should show 2.
        assertEquals(time / 60, Integer.parseInt(Hosts.text(row, R.id.tv_device_conntime).replace("分钟前", "")), 1);
        assertEquals("未知设备", Hosts.text(list.getAdapter().getView(1, null, list), R.id.tv_device_name));
    }

    @Test
    public void routerInfoShowsStatusAndRefreshes() throws Exception {
        Hosts.loggedIn("13900030002", false);
        // Moving the router's private boot time 30 days back makes the uptime 30 × 24 = 720 hours,
        // which the runtime text must show as 720:00:ss after a second.
        Field boot = RouterStandIn.class.getDeclaredField("bootMillis");
        boot.setAccessible(true);
        boot.set(Hosts.router, System.currentTimeMillis() - Duration.ofDays(30).toMillis()); // up for 30 days
        // As MainActivity stores the router's board info.
        new SharedPreferencesUtils(RuntimeEnvironment.getApplication(), "routerBaseInfo").setObject("routerBaseInfo",
                JSON.parseObject(router("get_board_info").toJSONString(), ResultEntity.class));
        // Built through a controller so the screen can be destroyed later.
        ActivityController<RouterInfoActivity> screen = Robolectric.buildActivity(RouterInfoActivity.class).setup();
        RouterInfoActivity a = screen.get();
        // The status call is asynchronous; the CPU text serves as the sign that the fields are
        // filled.
        assertTrue(Hosts.until(() -> "12%".equals(Hosts.text(a, R.id.tv_cpu))));
        assertEquals("已连接", Hosts.text(a, R.id.tv_status));
        assertEquals("192.168.8.1", Hosts.text(a, R.id.tv_ip));
        assertEquals("00:0c:43:76:2a:3f", Hosts.text(a, R.id.tv_mac));
        assertEquals("53%", Hosts.text(a, R.id.tv_ram));
        assertEquals(53, ((ProgressBar) a.findViewById(R.id.pb_go_ram)).getProgress());
        assertEquals("MT7628AN V1.0.3", Hosts.text(a, R.id.tv_hversion) + " " + Hosts.text(a, R.id.tv_sversion));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(Hosts.text(a, R.id.tv_runtime).matches("720:00:\\d\\d"));
        // Clearing the CPU text and then calling the private mListener directly shows that the
        // refresh listener reloads the status; reflection is used because SwipeRefreshLayout has
        // no public getter for it.
        Hosts.type(a, R.id.tv_cpu, "");
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(a.findViewById(R.id.swipe_layout))).onRefresh();
        assertTrue(Hosts.until(() -> "12%".equals(Hosts.text(a, R.id.tv_cpu))));
        // After destroy the runtime clock must stop: two more seconds of looper time leave its
        // text unchanged.
        screen.destroy();
        String shown = Hosts.text(a, R.id.tv_runtime);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(shown, Hosts.text(a, R.id.tv_runtime));
    }

    @Test
    public void wifiSettingsReadAndSaveThroughRelay() throws Exception {
        WiFiSettingActivity a = wifiScreen("13900030003");
        assertEquals("12345678", Hosts.text(a, R.id.et_wifi_pwd));
        assertEquals("强加密(WPA2)", Hosts.text(a, R.id.tv_pw_style));
        assertEquals("穿墙模式", Hosts.text(a, R.id.tv_signal_strong));
        Hosts.type(a, R.id.tv_wifi_ssid, "Home 5");
        Hosts.type(a, R.id.et_wifi_pwd, "newpass99");
        ((CompoundButton) a.findViewById(R.id.sb_ishide_net)).setChecked(true);
        // Entry 2 of the signal popup; together with the name, key and hidden switch, it must
        // reach the router as the values checked below.
        Hosts.tap(a.findViewById(R.id.tv_signal_strong));
        pick(2);
        Hosts.tap(a.findViewById(R.id.tv_more));
        // Saving finishes the screen once the router replies, and the toast carries the reply
        // text.
        assertTrue(Hosts.until(a::isFinishing));
        assertEquals("success", ShadowToast.getTextOfLatestToast());
        JSONObject wifi = router("get_wifi_info").getJSONArray("data").getJSONObject(0);
        assertEquals("Home 5 newpass99 1 35", wifi.getString("ssid") + " " + wifi.getString("key") + " "
                + wifi.getString("hidessid") + " " + wifi.getString("txpower"));
        // an open network, as the router reports it: no key
        Field state = RouterStandIn.class.getDeclaredField("wifi");
        // The router's private wifi state is edited directly so that a fresh screen reads an open
        // network; it must show the no-encryption label and an empty password field.
        state.setAccessible(true);
        ((JSONObject) state.get(Hosts.router)).fluentPut("encryption", "none").remove("key");
        WiFiSettingActivity open = Robolectric.setupActivity(WiFiSettingActivity.class);
        assertTrue(Hosts.until(() -> "无加密（允许所与人链接）".equals(Hosts.text(open, R.id.tv_pw_style))));
        assertEquals("", Hosts.text(open, R.id.et_wifi_pwd));
    }

    @Test
    public void settingsMenuOpensScreensAndWanSavesDirect() throws Exception {
        Hosts.loggedIn("13900030004", true);
        RouterSettingActivity a = Robolectric.setupActivity(RouterSettingActivity.class);
        // Rows and screens pair up by index, and each tap must start the matching activity.
        int[] rows = {R.id.ll_wifi_setting, R.id.ll_manager_pwd, R.id.ll_router_info, R.id.ll_unbind_username};
        Class<?>[] screens = {WiFiSettingActivity.class, ManagerPwdActivity.class, RouterInfoActivity.class,
                UnBindUserNmaeActivity.class};
        for (int i = 0; i < rows.length; i++) {
            a.findViewById(rows[i]).performClick();
            assertEquals(screens[i].getName(), Hosts.started(a).getComponent().getClassName());
        }
        a.findViewById(R.id.ll_connect_net_setting).performClick();
        // The WAN screen is built from the menu's intent and, with the router on DHCP, shows the
        // DHCP label.
        NetPlayActivity wan = Robolectric.buildActivity(NetPlayActivity.class, Hosts.started(a)).setup().get();
        assertEquals("DHCP自动获取IP地址", Hosts.text(wan, R.id.tv_net_setting));
        wan.findViewById(R.id.rl_net_play).performClick();
        // Entry 1 switches to PPPoE dial-up, and its name and password fields are then filled.
        pick(1);
        Hosts.type(wan, R.id.tv_static_pppoename, "dialer");
        Hosts.type(wan, R.id.tv_static_pppoepwd, "secret");
        wan.findViewById(R.id.tv_more).performClick();
        assertTrue(Hosts.until(wan::isFinishing));
        assertEquals("pppoe", router("get_wan_connection_status").getString("wan_proto"));
        // A second WAN screen gets wanproto pppoe directly. Entry 2 chooses static addressing, and
        // the saved DNS then appears in the router's board info as wanDns.
        NetPlayActivity wan2 = Robolectric.buildActivity(NetPlayActivity.class,
                new Intent().putExtra("wanproto", "pppoe")).setup().get();
        assertEquals("宽带拨号上网", Hosts.text(wan2, R.id.tv_net_setting));
        wan2.findViewById(R.id.rl_net_play).performClick();
        pick(2);
        Hosts.type(wan2, R.id.tv_static_ip, "198.51.100.7");
        Hosts.type(wan2, R.id.tv_static_mask, "255.255.255.0");
        Hosts.type(wan2, R.id.tv_static_gateway, "198.51.100.1");
        Hosts.type(wan2, R.id.tv_static_dns, "198.51.100.53");
        wan2.findViewById(R.id.tv_more).performClick();
        assertTrue(Hosts.until(wan2::isFinishing));
        assertEquals("static", router("get_wan_connection_status").getString("wan_proto"));
        assertEquals("198.51.100.53", router("get_board_info").getString("wanDns"));
    }

    @Test
    public void lanSettingReadsAndSavesThroughRelay() throws Exception {
        Hosts.loggedIn("13900030005", false);
        RouterSettingActivity menu = Robolectric.setupActivity(RouterSettingActivity.class);
        menu.findViewById(R.id.ll_lan_setting).performClick();
        LanSettingActivity a = Robolectric.buildActivity(LanSettingActivity.class, Hosts.started(menu)).setup().get();
        // The address field's hint shows the current LAN address.
        assertEquals("192.168.8.1", ((TextView) a.findViewById(R.id.tv_user_pwd)).getHint().toString());
        Hosts.type(a, R.id.tv_user_pwd, "192.168.20.1");
        a.findViewById(R.id.tv_more).performClick();
        assertTrue(Hosts.until(a::isFinishing));
        // The new address is saved, and the netmask stays 255.255.255.0.
        assertEquals("192.168.20.1/255.255.255.0", router("get_lan_ip").getString("ipaddr") + "/"
                + router("get_lan_ip").getString("netmask"));
    }

    @Test
    public void adminPasswordChangesOnlyWithTheRightOldOne() throws Exception {
        Hosts.loggedIn("13900030006", true);
        // With a wrong old password, the screen is still open after a second of waiting and the
        // router keeps its admin password.
        ManagerPwdActivity wrong = passwords("wrong1", "abcd", "abcd");
        Hosts.tap(wrong.findViewById(R.id.tv_more));
        long end = System.currentTimeMillis() + 1000;
        Hosts.until(() -> System.currentTimeMillis() > end);
        assertFalse(wrong.isFinishing());
        assertEquals("admin", Hosts.router.adminPassword());
        ManagerPwdActivity a = passwords("admin", "newadmin", "newadmin");
        TextView old = a.findViewById(R.id.tv_old_pwd);
        // Each tap on the hint button toggles the old-password field between the visible and
        // hidden password input types.
        Hosts.tap(a.findViewById(R.id.btn_hint_oldpwd));
        assertEquals(0x91, old.getInputType()); // visible password
        Hosts.tap(a.findViewById(R.id.btn_hint_oldpwd));
        assertEquals(0x81, old.getInputType()); // password
        Hosts.tap(a.findViewById(R.id.tv_more));
        assertTrue(Hosts.until(a::isFinishing));
        assertEquals("newadmin", Hosts.router.adminPassword());
    }

    @Test
    public void rebootAfterConfirmingThroughRelay() throws Exception {
        Hosts.loggedIn("13900030007", false);
        // Waits until the router has been up for at least 2 seconds, so that a reboot, which
        // restarts the count, gives a smaller value.
        assertTrue(Hosts.until(() -> router("get_system_info").getIntValue("uptime") >= 2));
        int before = router("get_system_info").getIntValue("uptime");
        confirmRow(R.id.ll_reset_router);
        assertTrue(router("get_system_info").getIntValue("uptime") < before);
    }

    @Test
    public void factoryResetAfterConfirmingDirect() throws Exception {
        Hosts.loggedIn("13900030008", true);
        // The SSID is changed at the router first, so the reset has something to undo and must
        // bring back the default name.
        Hosts.router.callAsRouter(Hosts.ubus("luci2.basic", "set_wifi", "{\"ssid\":\"Changed\"}"));
        confirmRow(R.id.ll_goback_router);
        assertEquals("Talrivel-2A3F", router("get_wifi_info").getJSONArray("data").getJSONObject(0).getString("ssid"));
    }

    @Test
    public void unbindRemovesTheBindingAtTheApi() throws Exception {
        String mobile = "13900030009";
        Hosts.signUp(mobile, "secret1");
        // The binding is made at the API before the screen opens, so unbinding has one to remove.
        Hosts.post("BindRouter", "AppKey", Hosts.appKey(mobile), "Mobile", mobile, "Router", Hosts.router.uuid());
        Hosts.loggedIn(mobile, false);
        UnBindUserNmaeActivity a = Robolectric.setupActivity(UnBindUserNmaeActivity.class);
        assertEquals(mobile, Hosts.text(a, R.id.tv_userName));
        a.findViewById(R.id.tv_more).performClick();
        // Unbinding returns to MainActivity with a success toast and removes the binding at the
        // API.
        assertEquals(MainActivity.class.getName(), Hosts.started(a).getComponent().getClassName());
        assertEquals("解绑成功", ShadowToast.getTextOfLatestToast());
        assertFalse(Hosts.api.isBound(mobile, Hosts.router.uuid()));
    }

    @Test
    public void wifiRefusesShortPasswordAndBlankName() throws Exception {
        WiFiSettingActivity a = wifiScreen("13900030010");
        // The spy takes the relay's port. Each input here is refused before sending, so accept
        // must time out after its one-second limit.
        try (ServerSocket relay = spyRelay()) {
            // Seven characters, one short of the eight-character minimum.
            Hosts.type(a, R.id.et_wifi_pwd, "1234567");
            Hosts.tap(a.findViewById(R.id.tv_more));
            assertEquals("WIFI密码最少8位", Hosts.alertMessage());
            Hosts.type(a, R.id.et_wifi_pwd, "12345678");
            // A name made only of spaces counts as blank.
            Hosts.type(a, R.id.tv_wifi_ssid, "  ");
            Hosts.tap(a.findViewById(R.id.tv_more));
            assertEquals("请输入正确Wifi名称", Hosts.alertMessage());
            assertThrows(SocketTimeoutException.class, relay::accept);
        }
    }

    @Test
    public void lanRefusesNonLanAddress() throws Exception {
        Hosts.loggedIn("13900030011", false);
        LanSettingActivity a = Robolectric.buildActivity(LanSettingActivity.class,
                new Intent().putExtra("ipaddr", "192.168.8.1")).setup().get();
        try (ServerSocket relay = spyRelay()) {
            // Not a LAN address, so the screen must refuse it before sending anything.
            Hosts.type(a, R.id.tv_user_pwd, "8.8.8.8");
            a.findViewById(R.id.tv_more).performClick();
            assertEquals("请输入正确Lan地址", Hosts.alertMessage());
            assertThrows(SocketTimeoutException.class, relay::accept);
        }
    }

    @Test
    public void adminPasswordRefusesMismatchAndShort() throws Exception {
        Hosts.loggedIn("13900030012", false);
        try (ServerSocket relay = spyRelay()) {
            // Two refused pairs: mismatched new and confirm values, and matching values of only
            // three characters; both give the same message.
            for (String[] p : new String[][]{{"abcd1", "abcd2"}, {"abc", "abc"}}) {
                Hosts.tap(passwords("admin", p[0], p[1]).findViewById(R.id.tv_more));
                assertEquals("密码不一致或长度不够", Hosts.alertMessage());
            }
            assertThrows(SocketTimeoutException.class, relay::accept);
        }
    }

    /**
     * Calls a luci2.basic method with empty parameters as the router itself and returns element 1
     * of result, the data that follows the status code in element 0.
     */
    private static JSONObject router(String method) {
        return JSON.parseObject(Hosts.router.callAsRouter(Hosts.ubus("luci2.basic", method, "{}")))
                .getJSONArray("result").getJSONObject(1);
    }

    private static WiFiSettingActivity wifiScreen(String mobile) throws Exception {
        Hosts.loggedIn(mobile, false);
        WiFiSettingActivity a = Robolectric.setupActivity(WiFiSettingActivity.class);
        // Waits for the router's SSID to load, so callers start from a filled form.
        assertTrue(Hosts.until(() -> "Talrivel-2A3F".equals(Hosts.text(a, R.id.tv_wifi_ssid))));
        return a;
    }

    private static ManagerPwdActivity passwords(String old, String news, String confirm) {
        ManagerPwdActivity a = Robolectric.setupActivity(ManagerPwdActivity.class);
        Hosts.type(a, R.id.tv_old_pwd, old);
        Hosts.type(a, R.id.tv_new_pwd, news);
        Hosts.type(a, R.id.tv_ok_pwd, confirm);
        return a;
    }

    /** Picks an entry of the MyPopWin list now showing. */
    private static void pick(int position) {
        // Finds the list in the latest PopupWindow the application shadow recorded;
        // performItemClick with a null view passes the index as both position and id.
        ListView list = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.pop_list);
        list.performItemClick(null, position, position);
    }

    private static void confirmRow(int row) {
        // Opens a fresh settings menu, taps the row and confirms the dialog, then waits for the
        // success dialog text.
        Robolectric.setupActivity(RouterSettingActivity.class).findViewById(row).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertTrue(Hosts.until(() -> "成功".equals(Hosts.alertMessage())));
    }

    /** Takes the relay's place: a command sent to it is accepted within the second. */
    private static ServerSocket spyRelay() throws Exception {
        // Port 0 lets the system choose a free loopback port, with a backlog of 5. The 1000 ms
        // timeout makes accept throw SocketTimeoutException when nothing connects.
        ServerSocket spy = new ServerSocket(0, 5, InetAddress.getLoopbackAddress());
        spy.setSoTimeout(1000);
        // Content.SocketServerPort is static, so from this point the screens send relay commands
        // to the spy.
        Content.SocketServerPort = spy.getLocalPort();
        return spy;
    }
}
