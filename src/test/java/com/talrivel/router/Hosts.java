package com.talrivel.router;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.talrivel.router.app.Constans;
import com.talrivel.router.utils.Content;
import com.talrivel.router.utils.PrefUtils;
import com.talrivel.router.utils.SharedPreferencesUtils;
import com.talrivel.router.utils.StringUtil;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.Socket;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

import java.util.function.BooleanSupplier;

import stubs.ApiStandIn;
import stubs.RelayStandIn;
import stubs.RouterStandIn;

/**
 * Starts the stand-ins of stubs/ on 127.0.0.1 once and points the app at them; waits on the main looper; and the
 * view, dialog and click helpers the tests share.
 */
public final class Hosts {
    public static RouterStandIn router;
    public static RelayStandIn relay;
    public static ApiStandIn api;

    private Hosts() {
    }

    public static synchronized void start() throws Exception {
        if (router == null) {
            router = new RouterStandIn();
            router.start();
            relay = new RelayStandIn(router);
            relay.start();
            api = new ApiStandIn("127.0.0.1", relay.port());
            api.start();
        }
        Constans.BASEURL = "http://127.0.0.1:" + api.port();
        Content.RouterIp = "http://127.0.0.1:" + router.port() + "/ubus/";
        Content.SocketServerAdd = "127.0.0.1";
        Content.SocketServerPort = relay.port();
        // Each test meets the router with its factory settings.
        router.callAsRouter(ubus("luci2.basic", "reset_start", "{}"));
        // PrefUtils keeps the first application's preferences in a static: each test gets its own.
        Field instance = PrefUtils.class.getDeclaredField("mPrefUtils");
        instance.setAccessible(true);
        instance.set(null, null);
        // xUtils drops an @Event click within 300 ms of the last one, remembered across tests.
        Field lastClick = Class.forName("org.xutils.view.EventListenerManager$DynamicHandler").getDeclaredField("lastClickTime");
        lastClick.setAccessible(true);
        lastClick.set(null, 0L);
    }

    /** Posts a form to the API stand-in as the app does; answers the reply. */
    public static String post(String action, String... pairs) throws Exception {
        StringBuilder body = new StringBuilder();
        for (int i = 0; i < pairs.length; i += 2) {
            body.append(i == 0 ? "" : "&").append(pairs[i]).append('=').append(URLEncoder.encode(pairs[i + 1], "UTF-8"));
        }
        HttpURLConnection c = (HttpURLConnection) new URL(Constans.BASEURL + "/api/AppWebApi/" + action).openConnection();
        c.setDoOutput(true);
        try (OutputStream out = c.getOutputStream()) {
            out.write(body.toString().getBytes(StandardCharsets.UTF_8));
        }
        try (InputStream in = c.getInputStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    public static String appKey(String mobile) {
        return StringUtil.md5(mobile + StringUtil.DateFormatKey(System.currentTimeMillis()));
    }

    /** A user registered at the API stand-in with this password. */
    public static void signUp(String mobile, String password) throws Exception {
        post("GetSmsVerCode", "AppKey", appKey(mobile), "Mobile", mobile, "Action", "UserRegister");
        post("UserRegister", "Appkey", appKey(mobile), "Mobile", mobile, "Password", StringUtil.md5(password),
                "VerificationCode", api.smsCode(mobile));
    }

    /**
     * The phone as after a login of this user with the stand-in router bound: directly (bound on the
     * router's LAN) or through the relay, with which the account is then registered.
     */
    public static void loggedIn(String mobile, boolean direct) throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        SharedPreferencesUtils.saveUserName(context, mobile);
        PrefUtils.getInstance().setUserName(mobile);
        SharedPreferencesUtils.saveRouterUuid(context, router.uuid());
        PrefUtils.getInstance().setUUID(router.uuid());
        SharedPreferencesUtils.isShow(context, true);
        SharedPreferencesUtils.isBindFirst(context, direct);
        PrefUtils.getInstance().setFirstIns(false);
        if (direct) {
            HttpURLConnection c = (HttpURLConnection) new URL(Content.RouterIp).openConnection();
            c.setDoOutput(true);
            try (OutputStream out = c.getOutputStream()) {
                out.write(ubus("session", "login", "{\"username\":\"root\",\"password\":\"admin\",\"timeout\":10000}")
                        .getBytes(StandardCharsets.UTF_8));
            }
            try (InputStream in = c.getInputStream()) {
                String answer = new String(in.readAllBytes(), StandardCharsets.UTF_8);
                SharedPreferencesUtils.saveSessionID(context,
                        JSON.parseObject(answer).getJSONArray("result").getJSONObject(1).getString("ubus_rpc_session"));
            }
        } else {
            relay("{\"CommandType\":\"Register\",\"APPAccount\":\"" + mobile + "\",\"RouterUUID\":\""
                    + router.uuid() + "\",\"SourceType\":\"App\",\"Command\":{\"AppKey\":\"" + appKey(mobile) + "\"}}");
        }
    }

    /** A ubus call with the empty session, as the app builds it. */
    public static String ubus(String object, String method, String args) {
        return "{\"jsonrpc\":\"2.0\",\"id\":1,\"method\":\"call\",\"params\":[\"00000000000000000000000000000000\",\""
                + object + "\",\"" + method + "\"," + args + "]}";
    }

    /** One command to the relay stand-in; answers its reply. */
    public static String relay(String json) throws Exception {
        try (Socket socket = new Socket("127.0.0.1", relay.port())) {
            socket.getOutputStream().write((json + "\n").getBytes(StandardCharsets.UTF_8));
            socket.getOutputStream().flush();
            return new String(socket.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    /** Runs the main looper until the condition holds; false after ten seconds. */
    public static boolean until(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return true;
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                return false;
            }
        }
        return false;
    }

    /** The text of the TextView with this id in the activity. */
    public static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** The text of the TextView with this id in the view (a list row, say). */
    public static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    /** Sets the text of the TextView with this id in the activity. */
    public static void type(Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }

    /** The message of the latest AlertDialog shown ("null" if it has none); null if none was shown. */
    public static String alertMessage() {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        return dialog == null ? null : String.valueOf(shadowOf(dialog).getMessage());
    }

    /** Clicks an xUtils @Event view: xUtils drops a click within 300 ms (real time) of the last, in any test. */
    public static void tap(View view) throws InterruptedException {
        Thread.sleep(310);
        view.performClick();
    }

    /** Waits (as until does) for the activity to start another; answers that intent. */
    public static Intent started(Activity activity) {
        assertTrue(until(() -> shadowOf(activity).peekNextStartedActivity() != null));
        return shadowOf(activity).getNextStartedActivity();
    }
}
