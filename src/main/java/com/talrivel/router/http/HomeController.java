/*
 * Builds POST requests to the backend and hands the replies to an Android Handler. Each request
 * first makes an AppKey by hashing a mobile value plus a date key taken from the current time. It
 * then adds user and router identifiers from PrefUtils and passes the params to BaseController's
 * XPostHandler with an OnFetchDataListener. Each listener parses the reply into
 * RequestReturnDataEntity with fastjson and calls sendMsg. Three of the four methods forward the
 * body data string only when the header ResultType is 1, while accelerateApp forwards the whole
 * entity.
 */
package com.talrivel.router.http;

import android.content.Context;
import android.os.Handler;

import com.alibaba.fastjson.JSON;
import com.talrivel.router.app.BaseController;
import com.talrivel.router.app.Constans;
import com.talrivel.router.entity.RequestReturnDataEntity;
import com.talrivel.router.utils.PrefUtils;
import com.talrivel.router.utils.StringUtil;

import org.xutils.http.RequestParams;

public class HomeController extends BaseController {

    /**
     * The one shared instance, created by getInstance; the private constructor stops other code
     * from making more.
     */
    private static HomeController instance;

    private HomeController() {
    }

    public static HomeController getInstance() {
        // The first call creates the instance and every later call returns that same object;
        // nothing locks around the null check.
        if (instance == null) {
            instance = new HomeController();
        }
        return instance;
    }

    //获取加速应用列表
    public void getRouterAccelerateList(final Context context, final Handler handler, String TypeAlias, final int what) {
        RequestParams params = new RequestParams(Constans.BASEURL + "/api/AppWebApi/GetRouterAccelerateList");
        // The key depends on the current time as formatted by DateFormatKey, so it changes
        // whenever that formatted value changes.
        String nowDate = StringUtil.DateFormatKey(System.currentTimeMillis());
        String AppKey = StringUtil.md5(PrefUtils.getInstance().getUserName() + nowDate);
        params.addBodyParameter("AppKey", AppKey);
        params.addBodyParameter("ClientType", "APP");
        params.addBodyParameter("Mobile", PrefUtils.getInstance().getUserName());
        params.addBodyParameter("Router", PrefUtils.getInstance().getUUID());
        params.addBodyParameter("TypeAlias", TypeAlias);
        XPostHandler(params, context, handler, new OnFetchDataListener() {
            @Override
            public void onSuccess(String result) {
                RequestReturnDataEntity requestReturnDataEntity = JSON.parseObject(result, RequestReturnDataEntity.class);
                // Only ResultType 1 produces a message; any other value sends nothing, so the
                // handler gets no callback for that request.
                if (requestReturnDataEntity.getHeader().getResultType() == 1) {
                    // The caller supplies the what code, so different screens can tell the replies
                    // apart; the data object is sent as its toString text.
                    sendMsg(handler, what, requestReturnDataEntity.getBody().getData().toString());
                }
            }
        });
    }

    //加速应用
    public void accelerateApp(final Context context, final Handler handler, String Action, String AppID, final int position) {
        // Unlike the other three requests, this one adds no ClientType parameter.
        RequestParams params = new RequestParams(Constans.BASEURL + "/api/AppWebApi/AccelerateApp");
        String nowDate = StringUtil.DateFormatKey(System.currentTimeMillis());
        String AppKey = StringUtil.md5(PrefUtils.getInstance().getUserName() + nowDate);
        params.addBodyParameter("AppKey", AppKey);
        params.addBodyParameter("Mobile", PrefUtils.getInstance().getUserName());
        params.addBodyParameter("Router", PrefUtils.getInstance().getUUID());
        params.addBodyParameter("AppID", AppID);
        params.addBodyParameter("Action", Action);
        XPostHandler(params, context, handler, new OnFetchDataListener() {
            @Override
            public void onSuccess(String result) {
                RequestReturnDataEntity requestReturnDataEntity = JSON.parseObject(result, RequestReturnDataEntity.class);
                // The message uses what 1 with position as its argument and carries the full
                // parsed entity whatever its ResultType, so the receiver must check the header
                // itself and use position to find the row.
                sendMsg(handler, 1, position, requestReturnDataEntity);
            }
        });
    }

    //获取视频列表
    public void getVideoList(final Context context, final Handler handler, String pageIndex, String pageSize) {
        RequestParams params = new RequestParams(Constans.BASEURL + "/api/AppWebApi/GetVideo");
        String nowDate = StringUtil.DateFormatKey(System.currentTimeMillis());
        String AppKey = StringUtil.md5(PrefUtils.getInstance().getUserName() + nowDate);
        params.addBodyParameter("AppKey", AppKey);
        params.addBodyParameter("ClientType", "APP");
        params.addBodyParameter("Mobile", PrefUtils.getInstance().getUserName());
        params.addBodyParameter("pageIndex", pageIndex);
        params.addBodyParameter("pageSize", pageSize);

        XPostHandler(params, context, handler, new OnFetchDataListener() {
            @Override
            public void onSuccess(String result) {
                RequestReturnDataEntity requestReturnDataEntity = JSON.parseObject(result, RequestReturnDataEntity.class);
                if (requestReturnDataEntity.getHeader().getResultType() == 1) {
                    sendMsg(handler, Constans.GetVideo_CODE, requestReturnDataEntity.getBody().getData().toString());
                }
            }
        });
    }

    //获取socket地址与端口
    public void getSocketUrlAndPort(final Context context, final Handler handler) {
        RequestParams params = new RequestParams(Constans.BASEURL + "/api/AppWebApi/GetSocketServerInfo");
        String nowDate = StringUtil.DateFormatKey(System.currentTimeMillis());
        // Uses a fixed Mobile value for both the key and the Mobile parameter, instead of the
        // stored user name.
        String AppKey = StringUtil.md5("10086" + nowDate);
        params.addBodyParameter("AppKey", AppKey);
        params.addBodyParameter("Mobile", "10086");
        XPostHandler(params, context, handler, new OnFetchDataListener() {
            @Override
            public void onSuccess(String result) {
                RequestReturnDataEntity requestReturnDataEntity = JSON.parseObject(result, RequestReturnDataEntity.class);
                if (requestReturnDataEntity.getHeader().getResultType() == 1) {
                    // The reply goes to the fixed code GetSocketUrlAndPort_CODE, not to a code the
                    // caller chooses.
                    sendMsg(handler, Constans.GetSocketUrlAndPort_CODE, requestReturnDataEntity.getBody().getData().toString());
                }
            }
        });
    }
}
