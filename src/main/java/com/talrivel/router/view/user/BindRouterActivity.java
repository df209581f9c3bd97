/*
 * Binds the account to the router on the current Wi-Fi through a chain of replies in one Handler.
 * Pressing bind sends a JSON-RPC "login" call with user root and the typed password through
 * SocketController, answered as code 1000. Success there saves the password and session id, then
 * sends "get_board_info" with that session, answered as 1001. Success there stores the board info
 * and uuid and asks UserController to bind, answered as 4000. Success there opens MainActivity in
 * a fresh task. commandEntity is shared state rebuilt by initCommandEntity before each socket
 * call, and a "net_change" receiver keeps the shown network name current.
 */
package com.talrivel.router.view.user;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.talrivel.router.MainActivity;
import com.talrivel.router.R;
import com.talrivel.router.app.BaseActivity;
import com.talrivel.router.entity.CommandEntity;
import com.talrivel.router.entity.GivePramsEntity;
import com.talrivel.router.entity.LoginSocketTimeOutEntity;
import com.talrivel.router.entity.ReouterInfoBean;
import com.talrivel.router.entity.RequestReturnDataEntity;
import com.talrivel.router.entity.ResultEntity;
import com.talrivel.router.http.SocketController;
import com.talrivel.router.http.UserController;
import com.talrivel.router.utils.AlertDialog;
import com.talrivel.router.utils.PrefUtils;
import com.talrivel.router.utils.SharedPreferencesUtils;

import java.util.ArrayList;
import java.util.List;

public class BindRouterActivity extends BaseActivity {

    private TextView tiaoguo;
    private BroadcastReceiver netReceiver;

    private TextView spRouterName;
    private Button btnBindRouter;
    /**
     * The password typed here goes into the login call and is saved only after that login
     * succeeds.
     */
    private EditText tvRouterPwd; //本地的路由器的密码

    private ReouterInfoBean reouterInfoBeanInfo;
    private ProgressDialog pd;
    private CommandEntity commandEntity;
    /**
     * Result list of the last login reply: index 0 is read as a numeric status and index 1 as the
     * payload.
     */
    private List<Object> reouterInfoBeanResult;
    private RequestReturnDataEntity requestReturnDataEntity;

    //路由器的list
    private ArrayList<String> spRouterList = new ArrayList<String>();

    /**
     * Socket and HTTP replies both arrive here; msg.obj is a JSON string for 1000 and 1001 but an
     * already-built RequestReturnDataEntity for 4000.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1000://登录路由器，获取 session id

                    String info = (String) msg.obj;
                    reouterInfoBeanInfo = JSON.parseObject(info, ReouterInfoBean.class);
                    reouterInfoBeanResult = reouterInfoBeanInfo.getResult();
                    // Only status 0 continues the chain; any other value cancels the progress
                    // dialog and shows an input-error alert.
                    int errorCodes = (int) reouterInfoBeanResult.get(0);
                    if (errorCodes == 0) {
                        // Saved only on this success path, so a password that failed login is not
                        // stored.
                        String pwd = tvRouterPwd.getText().toString();
                        //保存这个路由器的密码
                        SharedPreferencesUtils.saveRouterPwd(context, pwd);

                        String reouterInfoStr = reouterInfoBeanResult.get(1).toString();

                        ResultEntity resultEntity = JSON.parseObject(reouterInfoStr, ResultEntity.class);

                        String ubus_rpc_session = resultEntity.getUbus_rpc_session();
                        //保存这个id
                        SharedPreferencesUtils.saveSessionID(context, ubus_rpc_session);

                        //获取 路由器的uuid
                        initCommandEntity("boardinfo");
                        String commandStrs = JSON.toJSONString(commandEntity);
                        // Reusing this handler with code 1001 makes the reply land in the next
                        // case below.
                        SocketController.getInstance().LoginRouter(context, handler, commandStrs, 1001);
                    } else {
                        if (pd.isShowing()) {
                            pd.cancel();
                        }
                        new AlertDialog(context, "提示", "获取信息出错，请检查输入!").show();
                    }
                    break;
                case 1001://获取路由器的 uuid  并绑定用户
                    String info2 = (String) msg.obj;
                    ReouterInfoBean boardInfoBean = JSON.parseObject(info2, ReouterInfoBean.class);
                    List<Object> reouterInfoBeanResultInfo = boardInfoBean.getResult();
                    int errorCodes2 = (int) reouterInfoBeanResultInfo.get(0);
                    if (errorCodes2 == 0) {
                        String reouterInfoStr2 = reouterInfoBeanResultInfo.get(1).toString();
                        //返回的一堆json数据放在了 resultEntity
                        ResultEntity resultEntity = JSON.parseObject(reouterInfoStr2, ResultEntity.class);
                        //用户的路由器信息基本数据
                        SharedPreferencesUtils mSharedPreference = new SharedPreferencesUtils(context, "routerBaseInfo");
                        // The whole board-info payload is stored as one object under the
                        // "routerBaseInfo" key.
                        mSharedPreference.setObject("routerBaseInfo", resultEntity);

                        String uuid = resultEntity.getUuid();
                        //把一个全局变量保存 uuid
                        PrefUtils.getInstance().setUUID(uuid);
                        SharedPreferencesUtils.saveRouterUuid(context, uuid);

                        // Reads back the uuid just saved; an empty value stops the bind with a
                        // connect-to-Wi-Fi alert instead of calling the server.
                        if (!"".equals(SharedPreferencesUtils.readRouterUuid(context))) {
                            //第一步绑定网关
                            UserController.getInstance().bindRouter2(context, handler, resultEntity);
                        } else {
                            if (pd.isShowing()) {
                                pd.cancel();
                            }
                            new AlertDialog(context, "提示", "请连接星河路由器Wifi!").show();
                        }
                    } else {
                        if (pd.isShowing()) {
                            pd.cancel();
                        }
                        new AlertDialog(context, "提示", "获取信息出错，请检查输入!").show();
                    }

                    break;
                case 5000:
                    if (pd.isShowing()) {
                        pd.cancel();
                    }
                    new AlertDialog(context, "提示", "绑定路由器时，请连接星河路由器Wifi!").show();
                    break;
                case 4000://第一步绑定网关
                    if (pd.isShowing()) {
                        pd.cancel();
                    }

                    // Unlike the socket replies, this object is cast directly instead of being
                    // parsed from a string.
                    requestReturnDataEntity = (RequestReturnDataEntity) msg.obj;
                    RequestReturnDataEntity.HeaderBean header = requestReturnDataEntity.getHeader();
                    String headerMsg = header.getMsg();
                    int resultType = header.getResultType();
                    // Only resultType 1 completes the bind; any other value shows the server's
                    // header message and leaves the user here to retry.
                    if (resultType == 1) {
                        SharedPreferencesUtils.isBindFirst(context, true);
                        SharedPreferencesUtils.isShow(context, true);
                        Intent intent = new Intent(context, MainActivity.class);
                        // CLEAR_TASK combined with NEW_TASK starts MainActivity as the root of a
                        // new task, removing this screen and everything beneath it.
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(intent);
                        finish();
                    } else {
                        new AlertDialog(context, "提示", headerMsg).show();
                    }
                    break;

            }
        }
    };

    /**
     * 保存路由的 uuid
     *
     */
    private void saveRouterInfo() {
        // Repeats the 1001 success steps, but takes its payload from reouterInfoBeanResult, the
        // last login reply. It then requests board info again with code 1001.
        String reouterInfoStr2 = reouterInfoBeanResult.get(1).toString();
        //返回的一堆json数据放在了 resultEntity
        ResultEntity resultEntity = JSON.parseObject(reouterInfoStr2, ResultEntity.class);
        //用户的路由器信息基本数据
        SharedPreferencesUtils mSharedPreference = new SharedPreferencesUtils(context, "routerBaseInfo");
        mSharedPreference.setObject("routerBaseInfo", resultEntity);

        String uuid = resultEntity.getUuid();
        //把一个全局变量保存 uuid
        PrefUtils.getInstance().setUUID(uuid);
        SharedPreferencesUtils.saveRouterUuid(context, uuid);

        initCommandEntity("boardinfo");
        String commandStrs = JSON.toJSONString(commandEntity);
        SocketController.getInstance().LoginRouter(context, handler, commandStrs, 1001);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }


    @Override
    protected void findViews() {
        // The layout is set here rather than by annotation, so it must come before the
        // findViewById calls below.
        setContentView(R.layout.activity_bind_router);
        initTitle("绑定路由器");
        // One progress dialog serves the whole bind; the handler cancels it on the failure paths
        // and at the start of the 4000 case.
        pd = new ProgressDialog(context);
        tiaoguo = (TextView) findViewById(R.id.tv_more);
        spRouterName = (TextView) findViewById(R.id.sp_routername);   //当前wifi名称
        btnBindRouter = (Button) findViewById(R.id.btn_bind_router);// 绑定 按钮
        tvRouterPwd = (EditText) findViewById(R.id.tv_user_pwd);  //这个路由器的密码
        tiaoguo.setText("跳过");

    }

    @Override
    protected void setEvent() {
        //绑定
        btnBindRouter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                pd.setMessage("请稍候...");
                pd.show();

                // Rebuilds commandEntity for the login step before it is serialised and sent.
                initCommandEntity("login");

                String commandStrs = JSON.toJSONString(commandEntity);
                SocketController.getInstance().LoginRouter(context, handler, commandStrs, 1000);

            }
        });
        // Skips binding: opens MainActivity in a cleared new task and sets the show flag to false,
        // instead of the true set after a successful bind.
        tiaoguo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, MainActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
                SharedPreferencesUtils.isShow(context, false);
            }
        });
    }

    @Override
    protected void initDate() {
        initReceiver();

        WifiManager wifiMgr = (WifiManager) context.getSystemService(WIFI_SERVICE);
        wifiMgr.getWifiState();
        WifiInfo wifiInfo = wifiMgr.getConnectionInfo();
        String name = null;
        if (wifiInfo != null) {
            name = wifiInfo.getSSID();
        }

        // An empty SSID and WifiManager.UNKNOWN_SSID both show the not-connected text. Any other
        // value is shown as returned, which may include surrounding quotes.
        if (TextUtils.isEmpty(name) || WifiManager.UNKNOWN_SSID.equals(name)) {
            spRouterName.setText("未链接到wifi");
        } else {
            spRouterName.setText("" + name);
        }
    }

    /**
     * Builds a JSON-RPC 2.0 "call" with id 1 whose params are [session, object, method,
     * arguments]. A type other than "login" or "boardinfo" leaves params unset.
     */
    private void initCommandEntity(String type) {

        commandEntity = new CommandEntity();
        List<Object> params = new ArrayList<Object>();
        commandEntity.setJsonrpc("2.0");
        commandEntity.setId(1);
        commandEntity.setMethod("call");

        GivePramsEntity givePramsEntity = new GivePramsEntity();

        if ("login".equals(type)) {

            LoginSocketTimeOutEntity loginSocketTimeOutEntity = new LoginSocketTimeOutEntity();
            loginSocketTimeOutEntity.setUsername("root");
            loginSocketTimeOutEntity.setPassword(tvRouterPwd.getText().toString());
            loginSocketTimeOutEntity.setTimeout(10000);
            // The loop prepends "0" 32 times, so the first login parameter is a 32-character
            // string of zeros.
            String nullSessionId = "";
            for (int i = 0; i < 32; i++) {
                nullSessionId = "0" + nullSessionId;

            }
            params.add(0, nullSessionId);
            params.add(1, "session");
            params.add(2, "login");
            params.add(3, loginSocketTimeOutEntity);
            commandEntity.setParams(params);
        } else if ("boardinfo".equals(type)) {
            // Uses the session id saved after a successful 1000 reply, so this branch only yields
            // a usable call after login.
            params.add(0, SharedPreferencesUtils.readSessionID(context));
            params.add(1, "luci2.basic");
            params.add(2, "get_board_info");
            params.add(3, givePramsEntity);
            commandEntity.setParams(params);
        }
    }

    /**
     * Pairs with the registration in initReceiver so the receiver does not outlive the activity.
     */
    @Override
    protected void onDestroy() {
        unregisterReceiver(netReceiver);
        super.onDestroy();
    }

    /**
     * Listens for the app-level "net_change" broadcast. A net_type of 1 shows net_name; any other
     * value, including a missing extra read as 0, shows the not-connected text.
     */
    private void initReceiver() {
        netReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                int netType = intent.getIntExtra("net_type", 0);
                if (netType == 1) {
                    String netName = intent.getStringExtra("net_name");
                    spRouterName.setText("" + netName);
                } else {
                    spRouterName.setText("未链接到wifi");
                }
            }
        };
        IntentFilter filter = new IntentFilter("net_change");
        context.registerReceiver(netReceiver, filter);
    }
}
