/*
 * Wraps the app's account, router-binding and help-content web API calls behind one lazily created
 * shared instance. Each public method builds an xUtils RequestParams from Constans.BASEURL plus an
 * /api/AppWebApi path, fills it with form fields or a JSON body, and hands it to XPostHandler from
 * BaseController together with a listener. The listener parses the response string into
 * RequestReturnDataEntity with fastjson and reports to the caller's Handler through sendMsg. Calls
 * that report with the fixed codes 1000 to 5000 forward the whole parsed entity whatever its
 * result, while calls that report with Constans codes post only when the header's ResultType is 1.
 * From bindRouter2 on, each call signs itself with an MD5 of a user name plus a key built from the
 * current time.
 */
package com.talrivel.router.http;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.talrivel.router.app.BaseController;
import com.talrivel.router.app.Constans;
import com.talrivel.router.entity.BindEntity;
import com.talrivel.router.entity.RequestReturnDataEntity;
import com.talrivel.router.entity.ResultEntity;
import com.talrivel.router.utils.PrefUtils;
import com.talrivel.router.utils.SharedPreferencesUtils;
import com.talrivel.router.utils.StringUtil;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.http.RequestParams;

public class UserController extends BaseController {
    private UserController() {
    }

    /**
     * Holds the single shared controller; it stays null until the first getInstance call creates
     * it.
     */
    private static UserController instance;

    /**
     * Creates the controller on first use and returns that same object on every later call, so all
     * callers share one instance.
     */
    public static UserController getInstance() {
        if (instance == null) {
            instance = new UserController();
        }
        return instance;
    }

    /**
     * Requests an SMS verification code for the given mobile and action, with the AppKey supplied
     * by the caller. The parsed entity is posted with what=1000 whatever ResultType the server
     * returns, so the handler must check the header itself.
     */
    public synchronized void GetSmsCode(Context context, final Handler handler, String AppKey, String Mobile, String Action) {
        RequestParams params = new RequestParams(Constans.BASEURL + "/api/AppWebApi/GetSmsVerCode");
        params.addBodyParameter("AppKey", AppKey);
        params.addBodyParameter("Mobile", Mobile);
        params.addBodyParameter("Action", Action);
        XPostHandler(params, context, handler, new OnFetchDataListener() {
            @Override
            public void onSuccess(String result) {
                // The whole response is mapped onto RequestReturnDataEntity so the handler gets
                // the header and the body together, not a string.
                RequestReturnDataEntity requestReturnDataEntity = JSON.parseObject(result, RequestReturnDataEntity.class);
                sendMsg(handler, 1000, requestReturnDataEntity);
            }
        });

    }

    /**
     * Logs in with the mobile and password sent as form fields; the parsed entity is posted with
     * what=2000 for every response, success or not.
     */
    public void userLogin(Context context, final Handler handler, String AppKey, String mobile, String Password) {
        RequestParams params = new RequestParams(Constans.BASEURL + "/api/AppWebApi/UserLogin");
        params.addBodyParameter("AppKey", AppKey);
        params.addBodyParameter("Mobile", mobile);
        params.addBodyParameter("Password", Password);
        XPostHandler(params, context, handler, new OnFetchDataListener() {
            @Override
            public void onSuccess(String result) {
                RequestReturnDataEntity requestReturnDataEntity = JSON.parseObject(result, RequestReturnDataEntity.class);
                sendMsg(handler, 2000, requestReturnDataEntity);
            }
        });
    }

    /**
     * Registers a user from the mobile, password and SMS code. The key field is sent as "Appkey",
     * not "AppKey" as in the login and SMS calls, so the server sees exactly that field name.
     */
    public void userRegister(Context context, final Handler handler, String Appkey, String Mobile, String Password, String
            VerificationCode) {
        RequestParams params = new RequestParams(Constans.BASEURL + "/api/AppWebApi/UserRegister");

        params.addBodyParameter("Appkey", Appkey);
        params.addBodyParameter("Mobile", Mobile);
        params.addBodyParameter("Password", Password);
        params.addBodyParameter("VerificationCode", VerificationCode);
        XPostHandler(params, context, handler, new OnFetchDataListener() {
            @Override
            public void onSuccess(String result) {
                RequestReturnDataEntity requestReturnDataEntity = JSON.parseObject(result, RequestReturnDataEntity.class);
                // Posts with what=3000 and the full entity; the handler decides success from the
                // entity's header.
                sendMsg(handler, 3000, requestReturnDataEntity);
            }
        });
    }

    /**
     * Resets the password with the mobile, new password and SMS code, using the same "Appkey"
     * field spelling as userRegister.
     */
    public void forgetPassword(Context context, final Handler handler, String Appkey, String Mobile, String Password, String VerificationCode) {
        RequestParams params = new RequestParams(Constans.BASEURL + "/api/AppWebApi/ResetUserPassword");

        params.addBodyParameter("Appkey", Appkey);
        params.addBodyParameter("Mobile", Mobile);
        params.addBodyParameter("Password", Password);
        params.addBodyParameter("VerificationCode", VerificationCode);
        XPostHandler(params, context, handler, new OnFetchDataListener() {
            @Override
            public void onSuccess(String result) {
                RequestReturnDataEntity requestReturnDataEntity = JSON.parseObject(result, RequestReturnDataEntity.class);
                // Reports with what=3000, the same code userRegister uses, so a handler serving
                // both cannot tell the two replies apart by the code alone.
                sendMsg(handler, 3000, requestReturnDataEntity);
            }
        });
    }

    /**
     * Binds the router identified by Router to the mobile account, with a caller-supplied AppKey,
     * and posts the entity with what=4000.
     */
    public void bindRouter(Context context, final Handler handler, String AppKey, String mobile, String Router) {
        RequestParams params = new RequestParams(Constans.BASEURL + "/api/AppWebApi/BindRouter");
        params.addBodyParameter("AppKey", AppKey);
        params.addBodyParameter("Mobile", mobile);
        params.addBodyParameter("Router", Router);
        XPostHandler(params, context, handler, new OnFetchDataListener() {
            @Override
            public void onSuccess(String result) {
                RequestReturnDataEntity requestReturnDataEntity = JSON.parseObject(result, RequestReturnDataEntity.class);
                sendMsg(handler, 4000, requestReturnDataEntity);
            }
        });
    }

    /**
     * 绑定路由器2(绑定信息连同路由器的上网类型和公网地址一起以JSON提交)
     */
    public void bindRouter2(Context context, final Handler handler, ResultEntity resultEntity) {
        // The signature is derived from the moment of the call: the date key comes from the
        // current time and is appended to the stored user name before hashing, so it is recomputed
        // on each request.
        String dateKey = StringUtil.DateFormatKey(System.currentTimeMillis());
        // Unlike the later methods, which read the user name from PrefUtils, this one reads it,
        // and the router UUID, from SharedPreferencesUtils, so those values must be stored there
        // before the call.
        String sign = StringUtil.md5(SharedPreferencesUtils.readUserName(context) + dateKey);
        RequestParams params = new RequestParams(Constans.BASEURL + "/api/AppWebApi/BindRouter2");
        // The bind data goes as one JSON body built from BindEntity, not as form fields; IP,
        // platform, WAN DNS and MAC come from the ResultEntity passed in.
        BindEntity bindEntity = new BindEntity();
        bindEntity.setAppKey(sign);
        bindEntity.setIPAddr(resultEntity.getIpaddr());
        bindEntity.setMobile(SharedPreferencesUtils.readUserName(context));
        bindEntity.setRouter(SharedPreferencesUtils.readRouterUuid(context));
        bindEntity.setPlatform(resultEntity.getPlatform());
        bindEntity.setWanDns(resultEntity.getWanDns());
        bindEntity.setMACAddr(resultEntity.getMacaddr());
        // fastjson serialises the entity with its own field naming, and that JSON string replaces
        // any form body on the request.
        String bodyJson = JSON.toJSONString(bindEntity);
        params.setBodyContent(bodyJson);

        XPostHandler(params, context, handler, new OnFetchDataListener() {
            @Override
            public void onSuccess(String result) {
                RequestReturnDataEntity requestReturnDataEntity = JSON.parseObject(result, RequestReturnDataEntity.class);
                // Reuses what=4000 from bindRouter, so one handler case can process the replies of
                // both bind calls.
                sendMsg(handler, 4000, requestReturnDataEntity);
            }
        });
    }

    /**
     * Unbinds the router from the account with a caller-supplied AppKey; the entity is posted with
     * what=5000 whatever the result.
     */
    public void unBindRouter(Context context, final Handler handler, String AppKey, String mobile, String Router) {
        RequestParams params = new RequestParams(Constans.BASEURL + "/api/AppWebApi/UnBindRouter");
        params.addBodyParameter("AppKey", AppKey);
        params.addBodyParameter("Mobile", mobile);
        params.addBodyParameter("Router", Router);
        XPostHandler(params, context, handler, new OnFetchDataListener() {
            @Override
            public void onSuccess(String result) {
                RequestReturnDataEntity requestReturnDataEntity = JSON.parseObject(result, RequestReturnDataEntity.class);
                sendMsg(handler, 5000, requestReturnDataEntity);
            }
        });
    }

    /**
     * 关于我们
     */
    public void getAboutUs_CODE(Context context, final Handler handler) {
        // Fetches the about-us content. The AppKey is the MD5 of the PrefUtils user name followed
        // by the time-based date key, and the same user name is sent as Mobile.
        RequestParams params = new RequestParams(Constans.BASEURL + "/api/AppWebApi/GetAboutUs");
        String dateKey = StringUtil.DateFormatKey(System.currentTimeMillis());
        String sign = StringUtil.md5(PrefUtils.getInstance().getUserName() + dateKey);
        params.addBodyParameter("AppKey", sign);
        params.addBodyParameter("Mobile", PrefUtils.getInstance().getUserName());
        XPostHandler(params, context, handler, new OnFetchDataListener() {
            @Override
            public void onSuccess(String result) {
                RequestReturnDataEntity requestReturnDataEntity = JSON.parseObject(result, RequestReturnDataEntity.class);
                // Only a ResultType of 1 produces a message; any other result type sends nothing
                // from here, so the handler gets no callback for it.
                if (requestReturnDataEntity.getHeader().getResultType() == 1) {
                    // The body data is turned into a string with toString, so the handler receives
                    // text and not a parsed object.
                    sendMsg(handler, Constans.GetAboutUs_CODE, requestReturnDataEntity.getBody().getData().toString());
                }

            }
        });
    }

    /**
     * 提供建议或意见
     */
    public void insertSuggestion(Context context, final Handler handler, String content) {
        // Submits feedback text along with the signed AppKey and the stored user name as Mobile.
        RequestParams params = new RequestParams(Constans.BASEURL + "/api/AppWebApi/InsertSuggestion");
        String dateKey = StringUtil.DateFormatKey(System.currentTimeMillis());
        String sign = StringUtil.md5(PrefUtils.getInstance().getUserName() + dateKey);
        params.addBodyParameter("AppKey", sign);
        params.addBodyParameter("Content", content);
        params.addBodyParameter("Mobile", PrefUtils.getInstance().getUserName());
        XPostHandler(params, context, handler, new OnFetchDataListener() {
            @Override
            public void onSuccess(String result) {
                RequestReturnDataEntity requestReturnDataEntity = JSON.parseObject(result, RequestReturnDataEntity.class);
                if (requestReturnDataEntity.getHeader().getResultType() == 1) {
                    // On success only the code is posted, with no payload, because the server's
                    // data is not needed for this reply.
                    sendMsg(handler, Constans.InsertSuggestion_CODE);
                }

            }
        });
    }

    /**
     * 用户基本资料
     */
    public void getUserInfo(Context context, final Handler handler) {
        // Loads the signed-in user's profile with the same AppKey and Mobile signing as
        // getAboutUs_CODE.
        RequestParams params = new RequestParams(Constans.BASEURL + "/api/AppWebApi/GetUserInfo");
        String dateKey = StringUtil.DateFormatKey(System.currentTimeMillis());
        String sign = StringUtil.md5(PrefUtils.getInstance().getUserName() + dateKey);
        params.addBodyParameter("AppKey", sign);
        params.addBodyParameter("Mobile", PrefUtils.getInstance().getUserName());
        XPostHandler(params, context, handler, new OnFetchDataListener() {

            @Override
            public void onSuccess(String result) {
                RequestReturnDataEntity requestReturnDataEntity = JSON.parseObject(result, RequestReturnDataEntity.class);
                if (requestReturnDataEntity.getHeader().getResultType() == 1) {
                    // The profile data reaches the handler as a string under GetUserInfo_CODE, for
                    // the receiver to parse.
                    sendMsg(handler, Constans.GetUserInfo_CODE, requestReturnDataEntity.getBody().getData().toString());
                }

            }
        });
    }

    /**
     * 用户绑定的路由器信息列表
     */
    public void getRouterList(Context context, final Handler handler) {
        // Lists the routers bound to the stored user; the data is posted as a string only when
        // ResultType is 1.
        RequestParams params = new RequestParams(Constans.BASEURL + "/api/AppWebApi/GetRouterList");
        String dateKey = StringUtil.DateFormatKey(System.currentTimeMillis());
        String sign = StringUtil.md5(PrefUtils.getInstance().getUserName() + dateKey);
        params.addBodyParameter("AppKey", sign);
        params.addBodyParameter("Mobile", PrefUtils.getInstance().getUserName());

        XPostHandler(params, context, handler, new OnFetchDataListener() {

            @Override
            public void onSuccess(String result) {
                RequestReturnDataEntity requestReturnDataEntity = JSON.parseObject(result, RequestReturnDataEntity.class);
                if (requestReturnDataEntity.getHeader().getResultType() == 1) {
                    sendMsg(handler, Constans.GetRouterList_CODE, requestReturnDataEntity.getBody().getData().toString());
                }

            }
        });
    }

    /**
     * 上传图片
     */
    public void loadImage(Context context, final Handler handler, JSONArray array) {
        // Uploads a list of images. The JSONArray is sent as-is under ImageList inside a JSON
        // body, not as form fields.
        RequestParams params = new RequestParams(Constans.BASEURL + "/api/AppWebApi/UploadImage");
        String dateKey = StringUtil.DateFormatKey(System.currentTimeMillis());
        String sign = StringUtil.md5(PrefUtils.getInstance().getUserName() + dateKey);
        JSONObject jsonObject = new JSONObject();
        // A JSONException is only printed. The body is then still sent, with whichever keys were
        // put before the failure.
        try {
            jsonObject.put("AppKey", sign);
            jsonObject.put("ImageList", array);
            jsonObject.put("Mobile", PrefUtils.getInstance().getUserName());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        params.setBodyContent(jsonObject.toString());
        XPostHandler(params, context, handler, new OnFetchDataListener() {

            @Override
            public void onSuccess(String result) {
                RequestReturnDataEntity requestReturnDataEntity = JSON.parseObject(result, RequestReturnDataEntity.class);
                if (requestReturnDataEntity.getHeader().getResultType() == 1) {
                    // Reports the server's data, as a string, under UploadImage_CODE.
                    sendMsg(handler, Constans.UploadImage_CODE, requestReturnDataEntity.getBody().getData().toString());
                }

            }
        });
    }

    /**
     * 常见问题
     */
    public void getFQA(Context context, Handler handler, String pageIndex, String pageSize, String FAQType_Sequence) {
        // Fetches FAQ entries one page at a time. pageIndex, pageSize and FAQType_Sequence are
        // passed through as strings with no checks.
        RequestParams params = new RequestParams(Constans.BASEURL + "/api/AppWebApi/GetFAQ");
        String dateKey = StringUtil.DateFormatKey(System.currentTimeMillis());
        String sign = StringUtil.md5(PrefUtils.getInstance().getUserName() + dateKey);
        params.addBodyParameter("AppKey", sign);
        params.addBodyParameter("Mobile", PrefUtils.getInstance().getUserName());
        params.addBodyParameter("pageIndex", pageIndex);
        params.addBodyParameter("pageSize", pageSize);
        params.addBodyParameter("FAQType_Sequence", FAQType_Sequence);
        XPostHandler(params, context, handler, new OnFetchDataListener() {

            @Override
            public void onSuccess(String result) {
                RequestReturnDataEntity requestReturnDataEntity = JSON.parseObject(result, RequestReturnDataEntity.class);
                if (requestReturnDataEntity.getHeader().getResultType() == 1) {
                    // The page of FAQ data reaches the handler as a string only on ResultType 1.
                    sendMsg(handler, Constans.GetFAQ_CODE, requestReturnDataEntity.getBody().getData().toString());
                }

            }
        });
    }

    /**
     * 获取APP版本信息
     */
    public void getVersion(Context context, Handler handler) {
        // Asks for app version information. DeviceType is fixed to "ANDROID" so the reply concerns
        // this platform.
        RequestParams params = new RequestParams(Constans.BASEURL + "/api/AppWebApi/GetVersion");
        String dateKey = StringUtil.DateFormatKey(System.currentTimeMillis());
        String sign = StringUtil.md5(PrefUtils.getInstance().getUserName() + dateKey);
        params.addBodyParameter("AppKey", sign);
        params.addBodyParameter("DeviceType", "ANDROID");
        params.addBodyParameter("Mobile", PrefUtils.getInstance().getUserName());
        XPostHandler(params, context, handler, new OnFetchDataListener() {

            @Override
            public void onSuccess(String result) {
                RequestReturnDataEntity requestReturnDataEntity = JSON.parseObject(result, RequestReturnDataEntity.class);
                if (requestReturnDataEntity.getHeader().getResultType() == 1) {
                    sendMsg(handler, Constans.GetVersion_CODE, requestReturnDataEntity.getBody().getData().toString());
                }

            }
        });

    }

    /**
     * Edits the profile. NickName is always sent, and Picture is added only when pic is neither
     * null nor empty, so the stored picture is not changed by a nickname-only edit.
     */
    public void ChangeUserInfo(Context context, Handler handler, String nickName, String pic) {
        RequestParams params = new RequestParams(Constans.BASEURL + "/api/AppWebApi/EditUserInfo");
        String dateKey = StringUtil.DateFormatKey(System.currentTimeMillis());
        String sign = StringUtil.md5(PrefUtils.getInstance().getUserName() + dateKey);
        params.addBodyParameter("AppKey", sign);
        // TextUtils.isEmpty treats null and "" alike, so both lead to a request without a Picture
        // field.
        if (TextUtils.isEmpty(pic)) {
            params.addBodyParameter("NickName", nickName);
        } else {
            params.addBodyParameter("Picture", pic);
            params.addBodyParameter("NickName", nickName);
        }
        params.addBodyParameter("Mobile", PrefUtils.getInstance().getUserName());

        XPostHandler(params, context, handler, new OnFetchDataListener() {

            @Override
            public void onSuccess(String result) {
                RequestReturnDataEntity requestReturnDataEntity = JSON.parseObject(result, RequestReturnDataEntity.class);
                if (requestReturnDataEntity.getHeader().getResultType() == 1) {
                    // Unlike the other signed calls, this one reports the header's message text
                    // instead of the body data.
                    sendMsg(handler, Constans.ChangeInfo_CODE, requestReturnDataEntity.getHeader().getMsg());
                }

            }
        });
    }

    /**
     * 用户协议
     */
    public void getUserAgreement(Context context, Handler handler) {
        // Fetches the user agreement. The Mobile field and the signing input use the fixed value
        // "10086" instead of the stored user name, so this request does not read any saved login.
        RequestParams params = new RequestParams(Constans.BASEURL + "/api/AppWebApi/GetUserAgreement");
        params.addBodyParameter("ClientType", "APP");
        params.addBodyParameter("Mobile", "10086");
        String dateKey = StringUtil.DateFormatKey(System.currentTimeMillis());
        // The signature is built the same way as in the other calls, MD5 of a mobile value plus
        // the date key, with the fixed value taking the user name's place.
        String sign = StringUtil.md5("10086" + dateKey);
        params.addBodyParameter("AppKey", sign);
        XPostHandler(params, context, handler, new OnFetchDataListener() {

            @Override
            public void onSuccess(String result) {
                RequestReturnDataEntity requestReturnDataEntity = JSON.parseObject(result, RequestReturnDataEntity.class);
                if (requestReturnDataEntity.getHeader().getResultType() == 1) {

                    // Posts the agreement text under GetUserAgreement_CODE, and only when
                    // ResultType is 1.
                    sendMsg(handler, Constans.GetUserAgreement_CODE, requestReturnDataEntity.getBody().getData().toString());
                }

            }
        });
    }

}
