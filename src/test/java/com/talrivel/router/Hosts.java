package com.talrivel.router;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.talrivel.router.app.Constans;
import com.talrivel.router.utils.Content;

import java.util.function.BooleanSupplier;

import stubs.ApiStandIn;
import stubs.RelayStandIn;
import stubs.RouterStandIn;

/** Starts the stand-ins of stubs/ on 127.0.0.1 once and points the app at them; waits on the main looper. */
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
        Content.SocketAServerPort = relay.port();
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
}
