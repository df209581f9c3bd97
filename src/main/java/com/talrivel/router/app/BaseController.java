/*
 * Wraps xUtils HTTP calls behind a lazily created shared instance. Each request method sets a JSON
 * Content-Type header on the given params, fires an asynchronous GET or POST, and logs errors. The
 * two POST handler variants also log the body and hand it unparsed to the listener, and
 * XPostHandlerNet additionally posts a message to the handler on error. The sendMsg overloads wrap
 * Handler messaging, and JsonUtil flattens a string map into a JSON string.
 */
package com.talrivel.router.app;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.talrivel.router.utils.Logger;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.ex.HttpException;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * 基础Controller封装
 */

public class BaseController {
    public final String LOGHTTPTAG = "Controller";
    private static BaseController instance;

    /**
     * Created on the first call and returned on every later call; the implicit public constructor
     * still lets other instances be made with new.
     */
    public static BaseController getInstance() {
        if (instance == null) {
            instance = new BaseController();
        }
        return instance;
    }

    /**
     * Describe:post请求
     *
     * @param params
     * @param context
     * @param listener
     */
    public void XPost(RequestParams params, final Context context, final OnFetchDataListener listener) {
        // Captured on the calling thread before the asynchronous post starts, because the
        // callbacks run later with a different stack; the frame at index 2 supplies the method
        // name printed with the result.
        final String callerMethod = Thread.currentThread().getStackTrace()[2].getMethodName();
        // The header is set on the caller's params object itself, so reusing that object carries
        // the header along.
        params.setHeader("Content-Type", "application/json");
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                // The result is only logged; this method does not call the listener.
                Logger.i(LOGHTTPTAG, callerMethod + "返回的结果" + result);

            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                Logger.i(LOGHTTPTAG, "错误异常" + ex.toString());

            }

            @Override
            public void onCancelled(CancelledException cex) {

            }

            @Override
            public void onFinished() {

            }
        });
    }

    /**
     * Like XPostHandler, but a failed request also posts a message with what 5000 to the handler,
     * carrying no arg or object.
     */
    public void XPostHandlerNet(RequestParams params, final Context context, final Handler handler, final OnFetchDataListener listener) {
        final String callerMethod = Thread.currentThread().getStackTrace()[2].getMethodName();
        params.setHeader("Content-Type", "application/json");
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                Logger.i(LOGHTTPTAG, callerMethod + "返回的结果" + result);
                // The listener must be non-null; it receives the raw response string, unparsed.
                listener.onSuccess(result);

            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                Logger.i(LOGHTTPTAG, "错误异常" + ex.toString());
                sendMsg(handler,5000);

            }

            @Override
            public void onCancelled(CancelledException cex) {
                // Cancellation is only logged; neither the listener nor the handler hears of it.
                Logger.i(LOGHTTPTAG, "错误异常" + cex.toString());
            }

            @Override
            public void onFinished() {

            }
        });

    }

    /**
     * Delivers success to the listener; errors and cancellation are only logged, with no message
     * sent to the handler.
     */
    public void XPostHandler(RequestParams params, final Context context, final Handler handler, final OnFetchDataListener listener) {
        final String callerMethod = Thread.currentThread().getStackTrace()[2].getMethodName();
        params.setHeader("Content-Type", "application/json");
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                Logger.i(LOGHTTPTAG, callerMethod + "返回的结果" + result);
                listener.onSuccess(result);

            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                Logger.i(LOGHTTPTAG, "错误异常" + ex.toString());
            }

            @Override
            public void onCancelled(CancelledException cex) {
                Logger.i(LOGHTTPTAG, "错误异常" + cex.toString());
            }

            @Override
            public void onFinished() {

            }
        });
    }

    /**
     * Describe:GET请求
     *
     * @param params
     * @param context
     * @param listener
     */
    public void XGet(RequestParams params, final Context context, final OnFetchDataListener listener) {
        final String callerMethod = Thread.currentThread().getStackTrace()[2].getMethodName();
        params.setHeader("Content-Type", "application/json");
        // Only an error is logged; a successful body is neither logged nor passed to the listener.
        x.http().get(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {


            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                Logger.i(LOGHTTPTAG, "错误异常" + ex.toString());

            }

            @Override
            public void onCancelled(CancelledException cex) {

            }

            @Override
            public void onFinished() {

            }
        });
    }

    /**
     * Describe:GET 回复
     *
     * @param params
     * @param context
     * @param handler
     * @param listener
     */
    public void XGetHander(RequestParams params, final Context context, final Handler handler, final OnFetchDataListener listener) {
        final String callerMethod = Thread.currentThread().getStackTrace()[2].getMethodName();
        params.setHeader("Content-Type", "application/json");
        // Logs the body on success and the error on failure; neither the handler nor the listener
        // is invoked.
        x.http().get(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                Logger.i(LOGHTTPTAG, callerMethod + "返回的结果" + result);

            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                Logger.i(LOGHTTPTAG, "错误异常" + ex.toString());

            }

            @Override
            public void onCancelled(CancelledException cex) {

            }

            @Override
            public void onFinished() {

            }
        });
    }

    /**
     * Any message with the same what still waiting in the queue is removed first, so only the
     * newest message of that what stays queued.
     */
    protected void sendMsg(Handler handler, int what, int arg1, Object content) {
        if (handler != null) {
            if (handler.hasMessages(what)) {
                handler.removeMessages(what);
            }
            Message msg = new Message();
            msg.what = what;
            msg.arg1 = arg1;
            msg.obj = content;
            handler.sendMessage(msg);
        }
    }

    protected void sendMsg(Handler handler, int what, Object content) {
        if (handler != null) {
            if (handler.hasMessages(what)) {
                handler.removeMessages(what);
            }
            Message msg = new Message();
            msg.what = what;
            msg.obj = content;
            handler.sendMessage(msg);
        }
    }

    /**
     * Unlike the two overloads above, the hasMessages check here removes nothing, so earlier
     * messages with the same what stay queued.
     */
    protected void sendMsg(Handler handler, int what, int arg1) {
        if (handler != null) {
            handler.hasMessages(what);
            Message msg = new Message();
            msg.what = what;
            msg.arg1 = arg1;
            handler.sendMessage(msg);
        }
    }

    /**
     * Same as the three-argument form without arg1; pending messages are left in place, as with
     * the overload above.
     */
    protected void sendMsg(Handler handler, int what) {
        if (handler != null) {
            handler.hasMessages(what);
            Message msg = new Message();
            msg.what = what;
            handler.sendMessage(msg);
        }
    }

    /**
     * Only an HttpException is inspected, and its server response body is logged; other throwable
     * types produce nothing.
     */
    protected void doError(Handler handler, Throwable ex, int flag) {

        if (ex instanceof HttpException) { // 网络错误
            HttpException httpEx = (HttpException) ex;
            int responseCode = httpEx.getCode();
            String responseMsg = httpEx.getMessage();
            String errorResult = httpEx.getResult();
            Logger.i("ERROR", "异常=" + errorResult);
        }

    }

    /**
     * Receives the raw response string from the two POST handler variants.
     */
    public interface OnFetchDataListener {
        void onSuccess(String result);
    }

    /**
     * Each map entry becomes a string property, e.g. a map of phone to 123 yields {"phone":"123"};
     * an entry whose put fails is printed and skipped, and the rest are still written.
     */
    public static String JsonUtil(Map<String, String> stringMap) {
        JSONObject jsonObject = new JSONObject();
        for (String key : stringMap.keySet()) {
            try {
                jsonObject.put(key, stringMap.get(key));

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return jsonObject.toString();
    }
}
