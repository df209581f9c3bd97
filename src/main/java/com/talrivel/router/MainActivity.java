/*
 * Drives the main screen of a router companion app: it builds three bottom tabs and, for a user
 * who has logged in before, runs a chain of router logins and socket requests. Results come back
 * as Messages to one main-thread Handler, keyed by msg.what, and each case starts the next step:
 * login (1000, 1001), socket address lookup, registration (1), and board-info query (2000). Every
 * step reads or writes the shared commandEntity field and values stored in SharedPreferencesUtils,
 * so initCommandEntity must run before any send. saveRouterInfo stores the router details and its
 * UUID, and isRouterRegister keeps registration to one run.
 */
package com.talrivel.router;

import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentTabHost;
import android.util.Log;
import android.view.View;
import android.widget.TabHost;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.talrivel.router.app.BaseActivity;
import com.talrivel.router.app.Constans;
import com.talrivel.router.entity.CommandEntity;
import com.talrivel.router.entity.GivePramsEntity;
import com.talrivel.router.entity.GiveServiceEntity;
import com.talrivel.router.entity.LoginSocketTimeOutEntity;
import com.talrivel.router.entity.ReouterInfoBean;
import com.talrivel.router.entity.ResultEntity;
import com.talrivel.router.entity.SocketResultEntity;
import com.talrivel.router.http.HomeController;
import com.talrivel.router.http.SocketController;
import com.talrivel.router.utils.AlertDialog;
import com.talrivel.router.utils.Content;
import com.talrivel.router.utils.ErrorDialog;
import com.talrivel.router.utils.PrefUtils;
import com.talrivel.router.utils.SharedPreferencesUtils;
import com.talrivel.router.utils.SocketUtils;
import com.talrivel.router.utils.StringUtil;
import com.talrivel.router.view.file.FileFragment;
import com.talrivel.router.view.home.HomeFragment;
import com.talrivel.router.view.user.UserFragment;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

/**
 * 功能描述：
 * 主页面,进入的时候判断用户是否已经登陆过，如果登陆了就获取路由器信息请求当前socket,未登陆不进行socket连接
 */
@ContentView(R.layout.activity_main)
public class MainActivity extends BaseActivity implements TabHost.OnTabChangeListener {
    @ViewInject(R.id.main_tabhost)//fragmentTab视图
    FragmentTabHost fragmentTabHost;
    private boolean isShow;
    private View indicator;//底部导航图标
    private List<Object> reouterInfoBeanResult;
    private ReouterInfoBean reouterInfoBeanInfo;
    private CommandEntity commandEntity;
    /**
     * The fields reouterInfoBeanResult and commandEntity are rewritten at each step of the chain.
     * The next step reads whatever they hold at that moment.
     */
    private int logincode = 0;
    /**
     * This Handler is created while the activity is built, so it is bound to the main thread's
     * looper. The worker threads started below post their replies here, and that is why dialogs
     * can be shown from these cases. The three fields below are reused by every case.
     */
    Handler handler = new Handler() {
        private SocketResultEntity.StatusBean status;
        private SocketResultEntity socketResultEntity;
        int resultCode;

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                // This is the reply to socketRegister. On success it builds a readRouterInfo
                // command and asks for board info, which returns as case 2000. On failure it shows
                // the server's status message.
                case 1:
                    String result = (String) msg.obj;
                    socketResultEntity = JSON.parseObject(result, SocketResultEntity.class);
                    status = socketResultEntity.getStatus();
                    resultCode = status.getResultCode();
                    if (resultCode == 0) {
                        initCommandEntity("readRouterInfo");
                        socketGetInfo();
                    } else {
                        String message = status.getMessage();
                        new AlertDialog(context, "提示", message + "").show();
                    }
                    Log.i("info", "==>" + result);
                    break;
                // This is the reply to getSocketUrlAndPort. It sets the global socket host and
                // port, then registers the stored router UUID. Only JSONException is caught here,
                // so a port that is not a decimal integer will throw out of handleMessage.
                case Constans.GetSocketUrlAndPort_CODE:
                    String data = (String) msg.obj;
                    try {
                        JSONObject jsonObject = new JSONObject(data);
                        String socketServerIP = jsonObject.optString("SocketServerIP");
                        String socketServerPort = jsonObject.optString("SocketServerPort");
                        Content.SocketServerAdd = socketServerIP;
                        Content.SocketServerPort = Integer.parseInt(socketServerPort);
                        String routerUuid = SharedPreferencesUtils.readRouterUuid(context);
                        socketRegister(routerUuid);
                        // Setting the flag here stops saveRouterInfo from registering a second
                        // time when the board info arrives later.
                        isRouterRegister = true;
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;
                // This is the reply to the first router login from loginRouter. Element 0 of the
                // result list must be an Integer error code, and element 1 holds the payload.
                case 1000:
                    String dataStr = (String) msg.obj;
                    ReouterInfoBean reouterInfoBean = JSON.parseObject(dataStr, ReouterInfoBean.class);
                    reouterInfoBeanResult = reouterInfoBean.getResult();
                    final int errorCode = (int) reouterInfoBeanResult.get(0);
                    if (errorCode == 0) {//登陆成功获取到路由器信息
                        final String reouterInfoStr = reouterInfoBeanResult.get(1).toString();
                        ResultEntity resultEntity = JSON.parseObject(reouterInfoStr, ResultEntity.class);
                        String ubus_rpc_session = resultEntity.getUbus_rpc_session();
                        // The session ID must be saved before initCommandEntity("readRouterInfo")
                        // runs, because that command reads the session ID back from preferences as
                        // its first parameter.
                        SharedPreferencesUtils.saveSessionID(context, ubus_rpc_session);
                        initCommandEntity("readRouterInfo");
                        boolean isBind = SharedPreferencesUtils.readIsBindFirst(context);
                        // When the router is bound, the board-info command goes through
                        // SocketController and its reply comes back as 1001. Otherwise it goes
                        // through the socket server, which needs a stored router UUID.
                        if (isBind) {//已经绑定
                            String commandStrs = JSON.toJSONString(commandEntity);
                            SocketController.getInstance().LoginRouter(context, handler, commandStrs, 1001);
                        } else {
                            String routerUuid = SharedPreferencesUtils.readRouterUuid(context);
                            if ("".equals(routerUuid)) {
                                new AlertDialog(context, "提示", "请连接星桥Wifi").show();
                            } else {
                                socketGetInfo();
                            }
                        }
                    }
                    break;
                // This is the reply to the board-info request through SocketController. A zero
                // error code stores the router info, and any other code goes to ErrorDialog.
                case 1001:
                    String response = (String) msg.obj;
                    reouterInfoBeanInfo = JSON.parseObject(response, ReouterInfoBean.class);
                    reouterInfoBeanResult = reouterInfoBeanInfo.getResult();
                    final int errorCodes = (int) reouterInfoBeanResult.get(0);
                    if (errorCodes == 0) {//登陆成功获取到路由器信息
                        saveRouterInfo();
                    } else {
                        ErrorDialog errorDialog = new ErrorDialog(context, errorCodes);
                        errorDialog.errorDialog();
                    }
                    break;
                // This is the reply to socketGetInfo. The router's own result list is nested in
                // the response part of the socket envelope. A non-zero socket resultCode is
                // silently ignored here.
                case 2000:
                    String resultRouterInfo = (String) msg.obj;
                    socketResultEntity = JSON.parseObject(resultRouterInfo, SocketResultEntity.class);
                    status = socketResultEntity.getStatus();
                    resultCode = status.getResultCode();
                    if (resultCode == 0) {
                        ReouterInfoBean reouterInfoBeanS = socketResultEntity.getResponse();
                        reouterInfoBeanResult = reouterInfoBeanS.getResult();
                        final int errorCode1 = (int) reouterInfoBeanResult.get(0);
                        if (errorCode1 == 0) {//登陆成功获取到路由器信息
                            saveRouterInfo();
                        } else {
                            ErrorDialog errorDialog = new ErrorDialog(context, errorCode1);
                            errorDialog.errorDialog();
                        }
                    }
                    break;
            }
        }
    };
    /**
     * This is true once a Register request has been sent for this activity instance.
     */
    private boolean isRouterRegister = false;

    /**
     * Wraps the current commandEntity in a "boardinfo" envelope for the stored router UUID and
     * sends it on a worker thread, with the reply coming back as 2000. Callers must first build
     * commandEntity with initCommandEntity("readRouterInfo"). An empty UUID shows an alert
     * instead.
     */
    private void socketGetInfo() {
        String routerUuid = SharedPreferencesUtils.readRouterUuid(context);
        if (!"".equals(routerUuid)) {
            final GiveServiceEntity giveServiceEntity = new GiveServiceEntity();
            giveServiceEntity.setCommand(commandEntity);
            giveServiceEntity.setCommandType("boardinfo");
            giveServiceEntity.setRouterUUID(routerUuid);
            giveServiceEntity.setSourceType("App");
            giveServiceEntity.setAPPAccount(SharedPreferencesUtils.readUserName(context));
            final String giveServiceStr = JSON.toJSONString(giveServiceEntity);
            new Thread(new Runnable() {
                @Override
                public void run() {
                    SocketUtils.connect(giveServiceStr, handler, 2000);
                }
            }).start();
        } else {
            new AlertDialog(context, "提示", "未获取到路由器信息，将无法设置路由器").show();
        }
    }

    /**
     * Reads the payload at element 1 of reouterInfoBeanResult, so callers must first check that
     * element 0 is zero. It stores the whole ResultEntity under "routerBaseInfo" and saves the
     * UUID in both PrefUtils and SharedPreferencesUtils. It registers the UUID only if no
     * registration has been sent yet.
     */
    private void saveRouterInfo() {
        final String reouterInfoStr = reouterInfoBeanResult.get(1).toString();
        ResultEntity resultEntity = JSON.parseObject(reouterInfoStr, ResultEntity.class);
        SharedPreferencesUtils spu = new SharedPreferencesUtils(context, "routerBaseInfo");
        spu.setObject("routerBaseInfo", resultEntity);
        String uuid = resultEntity.getUuid();//路由器唯一识别码
        PrefUtils.getInstance().setUUID(uuid);//保存UUID
        SharedPreferencesUtils.saveRouterUuid(context, uuid);
        if (!isRouterRegister) {
            socketRegister(uuid);
            isRouterRegister = true;
        }
    }

    @Override
    protected void findViews() {
        // setup must come before addTab, and the fragment container id is where each tab's
        // fragment is placed.
        fragmentTabHost.setup(this, getSupportFragmentManager(), R.id.main_realtabcontent);
        fragmentTabHost.getTabWidget().setDividerDrawable(null);
        fragmentTabHost.getTabWidget().setMinimumHeight(getResources().getDimensionPixelOffset(R.dimen.tab_higt));
        // 首页
        indicator = getIndicatorView("首页", getResources().getDrawable(R.drawable.home_selctor), 1);
        fragmentTabHost.addTab(fragmentTabHost.newTabSpec("home").setIndicator(indicator), HomeFragment.class,
                null);
        // 资源
        indicator = getIndicatorView("资源", getResources().getDrawable(R.drawable.file_selctor), 2);
        fragmentTabHost.addTab(fragmentTabHost.newTabSpec("live").setIndicator(indicator), FileFragment.class,
                null);
        // 我的
        indicator = getIndicatorView("我的", getResources().getDrawable(R.drawable.user_selctor), 3);
        fragmentTabHost.addTab(fragmentTabHost.newTabSpec("service").setIndicator(indicator), UserFragment.class,
                null);
        // Passes the "live" tag, the resources tab, to the host's own tab-change handling once at
        // start-up.
        fragmentTabHost.setOnTabChangedListener(this);
        fragmentTabHost.onTabChanged("live");
    }

    private View getIndicatorView(String name, Drawable drawable, int num) {
        // setCompoundDrawables draws the image with its existing bounds, so the bounds are first
        // set to the minimum size. Without this the icon would have zero size.
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        View v = getLayoutInflater().inflate(R.layout.main_tab, null);
        TextView tv = (TextView) v.findViewById(R.id.tab_text);
        tv.setCompoundDrawables(null, drawable, null, null);
        tv.setText(name);
        return v;
    }


    @Override
    protected void setEvent() {

    }

    @Override
    protected void initDate() {
        isShow = SharedPreferencesUtils.readIsShow(context);
        if (isShow) {//用户登陆过
            boolean isbind = SharedPreferencesUtils.readIsBindFirst(context);
            // The login command is built even when the router is not bound, so commandEntity
            // always holds a command after this branch.
            initCommandEntity("login");
            if (isbind) {//判断是否绑定
                loginRouter();
            }
            String routerUuid = SharedPreferencesUtils.readRouterUuid(context);
            if (!"".equals(routerUuid)) {
                HomeController.getInstance().getSocketUrlAndPort(context, handler);
            }
        }
    }

    /**
     * Sends a Register request for the given UUID on a worker thread, with the reply coming back
     * as 1. The app key is the md5 of the user name joined to a key formatted from the current
     * time.
     */
    private void socketRegister(String uuid) {
        String userName = SharedPreferencesUtils.readUserName(context);
        GiveServiceEntity giveServiceEntity = new GiveServiceEntity();
        // This local variable shadows the field, so registering leaves the shared commandEntity
        // unchanged.
        CommandEntity commandEntity = new CommandEntity();
        String dateKey = StringUtil.DateFormatKey(System.currentTimeMillis());
        String appKey = StringUtil.md5(userName + dateKey);
        commandEntity.setAppKey(appKey);
        giveServiceEntity.setCommand(commandEntity);
        giveServiceEntity.setAPPAccount(userName);
        giveServiceEntity.setCommandType("Register");
        giveServiceEntity.setRouterUUID(uuid);
        giveServiceEntity.setSourceType("App");
        final String giveServiceStr = JSON.toJSONString(giveServiceEntity);
        new Thread(new Runnable() {
            @Override
            public void run() {
                SocketUtils.connect(giveServiceStr, handler, 1);
            }
        }).start();
    }

    /**
     * Replaces the commandEntity field with a JSON-RPC 2.0 "call" envelope. Its params are
     * [session, object, method, arguments]. A code other than "login" or "readRouterInfo" leaves
     * params unset.
     */
    private void initCommandEntity(String code) {
        commandEntity = new CommandEntity();
        LoginSocketTimeOutEntity loginSocketTimeOutEntity = new LoginSocketTimeOutEntity();
        List<Object> params = new ArrayList<>();
        commandEntity.setJsonrpc("2.0");
        commandEntity.setId(1);
        commandEntity.setMethod("call");
        if ("login".equals(code)) {
            String pwd = SharedPreferencesUtils.readRouterPwd(context);
            // An empty stored router password is replaced with a fixed default before the login is
            // sent.
            if ("".equals(pwd)) {
                pwd = "admin";
            }
            loginSocketTimeOutEntity.setUsername("root");
            loginSocketTimeOutEntity.setPassword(pwd);
            loginSocketTimeOutEntity.setTimeout(10000);
            String nullSessionId = "";
            // Prepends "0" 32 times to build the session argument for the login call.
            for (int i = 0; i < 32; i++) {
                nullSessionId = "0" + nullSessionId;
            }
            params.add(0, nullSessionId);
            params.add(1, "session");
            params.add(2, "login");
            params.add(3, loginSocketTimeOutEntity);
            commandEntity.setParams(params);
        } else if ("readRouterInfo".equals(code)) {
            GivePramsEntity givePramsEntity = new GivePramsEntity();
            params.add(0, SharedPreferencesUtils.readSessionID(context));
            params.add(1, "luci2.basic");
            params.add(2, "get_board_info");
            params.add(3, givePramsEntity);
            commandEntity.setParams(params);
        }
    }

    /**
     * Sends whatever commandEntity holds at that moment, so initCommandEntity("login") must run
     * first. The reply comes back as 1000.
     */
    private void loginRouter() {
        String commandStrs = JSON.toJSONString(commandEntity);
        SocketController.getInstance().LoginRouter(context, handler, commandStrs, 1000);
    }

    @Override
    public void onTabChanged(String tabId) {
        System.out.println(tabId);
    }

}
