/*
 * Sends a POST to the router address and passes the raw reply text to a Handler under the caller's
 * what code, without parsing it; getInstance returns one shared instance.
 */
package com.talrivel.router.http;

import android.content.Context;
import android.os.Handler;
import android.util.Log;

import com.talrivel.router.app.BaseController;
import com.talrivel.router.utils.Content;

import org.xutils.http.RequestParams;

public class SocketController extends BaseController {

    private static SocketController instance;

    private SocketController() {

    }

    public static SocketController getInstance() {
        if (instance == null) {
            instance = new SocketController();
        }
        return instance;
    }

    //登录
    public void LoginRouter(final Context context, final Handler handler, String body, final int what) {
        // The body string is appended to Content.RouterIp to form the URL and is also added as a
        // body parameter with an empty name, so it is sent in both places.
        RequestParams params = new RequestParams(Content.RouterIp + body);
        params.addBodyParameter("", body);
        Log.i("infos","==request=>" + params);
        XPostHandlerNet(params, context, handler, new OnFetchDataListener() {
            @Override
            public void onSuccess(String result) {
                // The reply is forwarded unparsed; this class calls XPostHandlerNet rather than
                // XPostHandler.
                sendMsg(handler, what, result);
            }
        });
    }
}
