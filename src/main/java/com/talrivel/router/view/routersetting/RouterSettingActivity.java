/*
 * Shows the router settings menu and turns four of its rows (WAN, LAN, reboot, factory reset) into
 * JSON-RPC commands sent to the router, while the Wi-Fi, admin password, router info and unbind
 * rows just open their own screens. A command row first calls initCommandEntity to build the
 * shared commandEntity field, then checks the stored bind flag. If the flag is set, the command
 * goes through SocketController.LoginRouter; otherwise socketConnRouter wraps it with the router
 * UUID and account and sends it on a background thread. Either way the reply comes back to the
 * handler as a Message whose what code (1000–1005 or 2000–2003) picks how it is parsed and which
 * screen or dialog follows.
 */
package com.talrivel.router.view.routersetting;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;

import com.alibaba.fastjson.JSON;
import com.talrivel.router.R;
import com.talrivel.router.app.BaseActivity;
import com.talrivel.router.entity.CommandEntity;
import com.talrivel.router.entity.EmptyEntity;
import com.talrivel.router.entity.GiveServiceEntity;
import com.talrivel.router.entity.ReouterInfoBean;
import com.talrivel.router.entity.ResultEntity;
import com.talrivel.router.entity.SocketResultEntity;
import com.talrivel.router.http.SocketController;
import com.talrivel.router.utils.AlertDialog;
import com.talrivel.router.utils.ErrorDialog;
import com.talrivel.router.utils.SharedPreferencesUtils;
import com.talrivel.router.utils.SocketRegisterAgain;
import com.talrivel.router.utils.SocketUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Menu screen whose command rows share one commandEntity and one handler, so each send must be
 * preceded by initCommandEntity in the same click.
 */
public class RouterSettingActivity extends BaseActivity {
    //上网设置
    private LinearLayout llConnectNetSetting;
    //wifi设置
    private LinearLayout llWiFiSetting;
    //lan设置
    private LinearLayout llLanSetting;
    //修改管理员密码
    private LinearLayout llManagerPwd;
    //查看路由器信息
    private LinearLayout llRouterInfo;
    //重启路由器
    private LinearLayout llResetRouter;
    //恢复出厂设置
    private LinearLayout llGoBackRouter;
    //解绑用户名

    private LinearLayout llUnbindUserName;


    /**
     * Rebuilt by initCommandEntity on every command click and read right after by both send paths;
     * it holds only the most recent command.
     */
    private CommandEntity commandEntity;
    /**
     * Written by the handler with the parsed reply (or, for the 2000-series cases, the nested
     * response) of the most recent command.
     */
    private ReouterInfoBean reouterInfoBean;
    /**
     * First element of the last reply's result list; 0 means the router accepted the call, and any
     * other value is passed to ErrorDialog.
     */
    private int errorCode;

    /**
     * Adds nothing to the base class; the views and listeners are set up in findViews and
     * setEvent.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

    }

    @Override
    protected void findViews() {
        // The layout must contain all eight row ids below, or the matching findViewById returns
        // null and setEvent fails when it attaches a listener.
        setContentView(R.layout.activity_connect_net_work);

        initTitle("路由器设置");

        llConnectNetSetting = (LinearLayout) findViewById(R.id.ll_connect_net_setting);
        llWiFiSetting = (LinearLayout) findViewById(R.id.ll_wifi_setting);
        llLanSetting = (LinearLayout) findViewById(R.id.ll_lan_setting);
        llManagerPwd = (LinearLayout) findViewById(R.id.ll_manager_pwd);
        llRouterInfo = (LinearLayout) findViewById(R.id.ll_router_info);
        llResetRouter = (LinearLayout) findViewById(R.id.ll_reset_router);
        llGoBackRouter = (LinearLayout) findViewById(R.id.ll_goback_router);
        llUnbindUserName = (LinearLayout) findViewById(R.id.ll_unbind_username);
    }

    /**
     * Nothing is loaded up front; router data is fetched only when a command row is clicked.
     */
    @Override
    protected void initDate() {

    }

    @Override
    protected void setEvent() {

        // WAN row: reads the WAN connection status and, on success, opens NetPlayActivity with the
        // reported wan_proto.
        llConnectNetSetting.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This label must match a branch in initCommandEntity exactly, or the command is
                // left with no params.
                initCommandEntity("上网设置");
                // A true flag sends the command through LoginRouter with a 1000-series reply code;
                // false routes it through socketConnRouter, whose replies use 2000-series codes.
                final boolean isBind = SharedPreferencesUtils.readIsBindFirst(context);
                if (isBind) {

                    String commStr = JSON.toJSONString(commandEntity);
                    // 1001 is the what code the handler's WAN case expects; it must stay paired
                    // with the "上网设置" command.
                    SocketController.getInstance().LoginRouter(context, handler, commStr, 1001);

                } else {
                    // socketConnRouter reads the commandEntity field, so initCommandEntity must
                    // run first.
                    socketConnRouter("Surf");
                }
            }
        });

        // Wi-Fi settings need no prior query, so the row opens its screen directly.
        llWiFiSetting.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, WiFiSettingActivity.class);
                startActivity(intent);
            }
        });
        llLanSetting.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // This label must match the "lan设置" branch in initCommandEntity exactly.
                initCommandEntity("lan设置");
                final boolean isBind = SharedPreferencesUtils.readIsBindFirst(context);
                if (isBind) {

                    String commStr = JSON.toJSONString(commandEntity);
                    // 1000 selects the handler case that reads ipaddr and netmask for the LAN
                    // screen.
                    SocketController.getInstance().LoginRouter(context, handler, commStr, 1000);

                } else {
                    socketConnRouter("Lan");
                }
            }
        });
        llManagerPwd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, ManagerPwdActivity.class);
                startActivity(intent);
            }
        });
        llRouterInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, RouterInfoActivity.class);
                startActivity(intent);
            }
        });

        // Reboot is guarded by a confirmation dialog because the router's wireless network
        // restarts and the phone loses this connection.
        llResetRouter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new AlertDialog(context, "重启路由器", "无线网络将重启，并导致设备暂时失去此连接，是否继续？", new AlertDialog.OnDialogButtonClickListener() {
                    @Override
                    public void onDialogButtonClick(int requestCode, boolean isPositive) {
                        // Only the positive button sends the command; a negative answer leaves
                        // commandEntity unchanged.
                        if (isPositive) {
                            initCommandEntity("重启路由器");
                            final boolean isBind = SharedPreferencesUtils.readIsBindFirst(context);
                            if (isBind) {

                                String commStr = JSON.toJSONString(commandEntity);
                                // 1004 selects the handler case that shows a plain success dialog
                                // when errorCode is 0.
                                SocketController.getInstance().LoginRouter(context, handler, commStr, 1004);

                            } else {
                                socketConnRouter("Reset");
                            }
                        }
                    }
                }).show();
            }
        });


        llGoBackRouter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Factory reset is likewise confirmed first; the dialog says the process takes
                // about a minute.
                new AlertDialog(context, "恢复出厂设置", "恢复所有设置到出厂前，过程约一分钟，是否继续？", new AlertDialog.OnDialogButtonClickListener() {
                    @Override
                    public void onDialogButtonClick(int requestCode, boolean isPositive) {
                        if (isPositive) {
                            initCommandEntity("出厂设置");
                            final boolean isBind = SharedPreferencesUtils.readIsBindFirst(context);
                            if (isBind) {

                                String commStr = JSON.toJSONString(commandEntity);
                                // 1005 selects the handler case that also checks the status field
                                // of the result before reporting success.
                                SocketController.getInstance().LoginRouter(context, handler, commStr, 1005);

                            } else {
                                // The lowercase "resetstart" must match the branch in
                                // socketConnRouter exactly; any unmatched type sends nothing.
                                socketConnRouter("resetstart");
                            }
                        }
                    }
                }).show();
            }
        });

        // Unbinding is handled entirely by its own screen, with no command sent from here.
        llUnbindUserName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, UnBindUserNmaeActivity.class);
                startActivity(intent);

            }
        });

    }

    /**
     * 远程调用
     */
    private void socketConnRouter(String commandType) {
        // Wraps the current commandEntity in a GiveServiceEntity with the router UUID, account and
        // command type, then sends it on a new thread with a what code chosen by type: Lan→2000,
        // Surf→2001, Reset→2002, resetstart→2003.
        GiveServiceEntity giveServiceEntity = new GiveServiceEntity();
        giveServiceEntity.setCommand(commandEntity);
        giveServiceEntity.setCommandType(commandType);
        giveServiceEntity.setRouterUUID(SharedPreferencesUtils.readRouterUuid(context));
        // Fixed marker for the sender side; the router and the other fields come from stored
        // preferences.
        giveServiceEntity.setSourceType("App");
        giveServiceEntity.setAPPAccount(SharedPreferencesUtils.readUserName(context));

        // Serialized here on the calling thread, so a later click that rebuilds commandEntity
        // cannot change what this thread sends.
        final String giveServerStr = JSON.toJSONString(giveServiceEntity);
        // Each branch differs only in its what code; the reply's parsing in the handler depends on
        // that code, not on commandType.
        if ("Lan".equals(commandType)) {

            // The send runs off the main thread; the reply reaches the UI only through the
            // handler.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    SocketUtils.connect(giveServerStr, handler, 2000);
                }
            }).start();
        } else if ("Surf".equals(commandType)) {

            new Thread(new Runnable() {
                @Override
                public void run() {
                    SocketUtils.connect(giveServerStr, handler, 2001);
                }
            }).start();
        } else if ("Reset".equals(commandType)) {

            new Thread(new Runnable() {
                @Override
                public void run() {
                    SocketUtils.connect(giveServerStr, handler, 2002);
                }
            }).start();
        } else if ("resetstart".equals(commandType)) {

            new Thread(new Runnable() {
                @Override
                public void run() {
                    SocketUtils.connect(giveServerStr, handler, 2003);
                }
            }).start();
        }

    }

    /**
     * Builds a JSON-RPC 2.0 "call" whose params are [sessionId, object, method, argument]; for
     * example "lan设置" gives [sessionId, "luci2.basic", "get_lan_ip", EmptyEntity].
     */
    private void initCommandEntity(String menuLabel) {
        // A fresh instance each time, so params from an earlier command never leak into this one.
        commandEntity = new CommandEntity();

        // The indices 0–3 are added in order, so each add(index, …) here acts like an append.
        List<Object> params = new ArrayList<Object>();

        // Serves as the argument object in slot 3; none of these four calls passes arguments.
        EmptyEntity emptyEntity = new EmptyEntity();
        commandEntity.setJsonrpc("2.0");
        commandEntity.setId(1);
        commandEntity.setMethod("call");
        String sessionId = SharedPreferencesUtils.readSessionID(context);
        // The stored session id always goes first, before the branch picks the object and method.
        params.add(0, sessionId);

        // WAN status query; its reply is expected to carry wan_proto.
        if ("上网设置".equals(menuLabel)) {
            params.add(1, "luci2.basic");
            params.add(2, "get_wan_connection_status");
            params.add(3, emptyEntity);
            commandEntity.setParams(params);
        } else if ("lan设置".equals(menuLabel)) {
            params.add(1, "luci2.basic");
            params.add(2, "get_lan_ip");
            params.add(3, emptyEntity);
            commandEntity.setParams(params);
        } else if ("重启路由器".equals(menuLabel)) {
            params.add(1, "luci2.system");
            params.add(2, "reboot");
            params.add(3, emptyEntity);
            commandEntity.setParams(params);
        } else if ("出厂设置".equals(menuLabel)) {
            params.add(1, "luci2.basic");
            params.add(2, "reset_start");
            params.add(3, emptyEntity);
            commandEntity.setParams(params);
        }
    }


    /**
     * Created during activity construction, so it is bound to the main thread's looper and its
     * cases can show dialogs and start activities even for replies posted from socketConnRouter's
     * threads.
     */
    Handler handler = new Handler() {
        // Shared scratch fields for the cases below; each message overwrites them, so none keeps a
        // value across replies.
        int resultCode;
        private String replyJson;
        private List<Object> reouterInfoBeanResult;
        private SocketResultEntity socketResultEntity;
        private SocketResultEntity.StatusBean status;

        public void handleMessage(Message msg) {

            // Built before the switch; only the cases that start an activity give it a target
            // class.
            Intent intent = new Intent();
            super.handleMessage(msg);
            switch (msg.what) {
                // Case 1 forwards the raw reply string unparsed to RouterInfoActivity.
                case 1:
                    String result = (String) msg.obj;
                    intent.setClass(context, RouterInfoActivity.class);
                    intent.putExtra("result", result);
                    startActivity(intent);
                    break;
                // Case 2 only logs the reply; this is the path used for a registration reply, with
                // no UI change.
                case 2:
                    String registerReply = (String) msg.obj;
                    Log.i("info", "==>" + registerReply);

                    break;
                // LAN reply from the LoginRouter path. Example: result [0, {ipaddr, netmask}]
                // gives errorCode 0 and opens LanSettingActivity with both values; result [3]
                // shows ErrorDialog for code 3.
                case 1000:
                    replyJson = (String) msg.obj;
                    reouterInfoBean = JSON.parseObject(replyJson, ReouterInfoBean.class);
                    reouterInfoBeanResult = reouterInfoBean.getResult();
                    // The cast assumes the first result element decodes as an Integer.
                    errorCode = (Integer) reouterInfoBeanResult.get(0);
                    if (errorCode == 0) {
                        // The second element, decoded as a generic object, is turned back into
                        // JSON text so it can be parsed again as a ResultEntity.
                        String reouterInfoStr = reouterInfoBeanResult.get(1).toString();
                        ResultEntity resultEntity = JSON.parseObject(reouterInfoStr, ResultEntity.class);
                        String ipaddr = resultEntity.getIpaddr();
                        String netmask = resultEntity.getNetmask();

                        intent.setClass(context, LanSettingActivity.class);
                        intent.putExtra("ipaddr", ipaddr);
                        intent.putExtra("netmask", netmask);
                        startActivity(intent);
                    } else {

                        ErrorDialog errorDialog = new ErrorDialog(context, errorCode);
                        errorDialog.errorDialog();
                    }
                    break;
                // WAN reply from the LoginRouter path: same result layout as 1000, but only
                // wan_proto is read and NetPlayActivity is opened.
                case 1001:

                    replyJson = (String) msg.obj;
                    reouterInfoBean = JSON.parseObject(replyJson, ReouterInfoBean.class);
                    reouterInfoBeanResult = reouterInfoBean.getResult();
                    errorCode = (Integer) reouterInfoBeanResult.get(0);
                    if (errorCode == 0) {
                        String reouterInfoStr = reouterInfoBeanResult.get(1).toString();
                        ResultEntity resultEntity = JSON.parseObject(reouterInfoStr, ResultEntity.class);
                        String wanproto = resultEntity.getWan_proto();

                        intent.setClass(context, NetPlayActivity.class);
                        intent.putExtra("wanproto", wanproto);
                        startActivity(intent);
                    } else {

                        ErrorDialog errorDialog = new ErrorDialog(context, errorCode);
                        errorDialog.errorDialog();
                    }
                    break;
                // Reboot reply from the LoginRouter path; only errorCode is checked, and the
                // second result element is not read.
                case 1004:

                    replyJson = (String) msg.obj;
                    reouterInfoBean = JSON.parseObject(replyJson, ReouterInfoBean.class);
                    reouterInfoBeanResult = reouterInfoBean.getResult();
                    errorCode = (Integer) reouterInfoBeanResult.get(0);
                    if (errorCode == 0) {
                        new AlertDialog(context, "提示", "成功").show();

                    } else {

                        ErrorDialog errorDialog = new ErrorDialog(context, errorCode);
                        errorDialog.errorDialog();
                    }
                    break;
                // Factory reset reply from the LoginRouter path: success requires errorCode 0 and
                // a status of 0 inside the result.
                case 1005:

                    replyJson = (String) msg.obj;
                    reouterInfoBean = JSON.parseObject(replyJson, ReouterInfoBean.class);
                    reouterInfoBeanResult = reouterInfoBean.getResult();
                    errorCode = (Integer) reouterInfoBeanResult.get(0);
                    if (errorCode == 0) {
                        String reouterInfoStr = reouterInfoBeanResult.get(1).toString();
                        ResultEntity resultEntity = JSON.parseObject(reouterInfoStr, ResultEntity.class);
                        // With errorCode 0 but a nonzero status, neither the success dialog nor
                        // ErrorDialog is shown.
                        int status = resultEntity.getStatus();
                        if (status == 0) {
                            new AlertDialog(context, "提示", "成功").show();
                        }

                    } else {

                        ErrorDialog errorDialog = new ErrorDialog(context, errorCode);
                        errorDialog.errorDialog();
                    }
                    break;
                // LAN reply from socketConnRouter. There are two layers: status.resultCode for the
                // relay and then errorCode inside the wrapped router response, and both must be 0
                // to reach LanSettingActivity.
                case 2000:

                    replyJson = (String) msg.obj;
                    socketResultEntity = JSON.parseObject(replyJson, SocketResultEntity.class);
                    status = socketResultEntity.getStatus();
                    // A nonzero resultCode means the relay itself did not deliver the command, so
                    // the router response is not read at all.
                    resultCode = status.getResultCode();
                    if (resultCode == 0) {

                        // The router's own reply sits nested under response and has the same
                        // result layout as the 1000-series cases.
                        reouterInfoBean = socketResultEntity.getResponse();

                        reouterInfoBeanResult = reouterInfoBean.getResult();
                        errorCode = (Integer) reouterInfoBeanResult.get(0);
                        if (errorCode == 0) {
                            String reouterInfoStr = reouterInfoBeanResult.get(1).toString();
                            ResultEntity resultEntity = JSON.parseObject(reouterInfoStr, ResultEntity.class);
                            String ipaddr = resultEntity.getIpaddr();
                            String netmask = resultEntity.getNetmask();

                            intent.setClass(context, LanSettingActivity.class);
                            intent.putExtra("ipaddr", ipaddr);
                            intent.putExtra("netmask", netmask);
                            startActivity(intent);
                        } else {

                            ErrorDialog errorDialog = new ErrorDialog(context, errorCode);
                            errorDialog.errorDialog();
                        }
                    } else {
                        // The relay's message text decides which dialog is shown.
                        String socketMsg = status.getMessage();
                        // Exact match on the relay's not-registered message; this case is shown to
                        // the user as a timeout and offers re-registration.
                        if ("尚未通过注册和AppKey验证".equals(socketMsg)) {
                            new AlertDialog(context, "提示", "服务器连接超时，请重试", new AlertDialog.OnDialogButtonClickListener() {
                                @Override
                                public void onDialogButtonClick(int requestCode, boolean isPositive) {
                                    // Any button on the dialog starts re-registration with this
                                    // same handler, so its replies come back through this switch.
                                    // The command is not resent; the user must click the row
                                    // again.
                                    SocketRegisterAgain socketRegisterAgain = new SocketRegisterAgain(context, handler);
                                    socketRegisterAgain.startRegister();
                                }
                            }).show();
                        } else {
                            // Any other relay failure shows the relay's message as-is; the empty
                            // string prefix keeps a null message from failing here.
                            new AlertDialog(context, "提示", "" + socketMsg, new AlertDialog.OnDialogButtonClickListener() {
                                @Override
                                public void onDialogButtonClick(int requestCode, boolean isPositive) {

                                }
                            }).show();
                        }
                    }
                    // Logged whichever branch ran, including relay failures.
                    Log.i("info", "==>" + replyJson);
                    break;
                // WAN reply from socketConnRouter: relay check as in 2000, then the wan_proto
                // handling of case 1001.
                case 2001:

                    replyJson = (String) msg.obj;
                    socketResultEntity = JSON.parseObject(replyJson, SocketResultEntity.class);
                    status = socketResultEntity.getStatus();
                    resultCode = status.getResultCode();
                    if (resultCode == 0) {

                        reouterInfoBean = socketResultEntity.getResponse();

                        reouterInfoBeanResult = reouterInfoBean.getResult();
                        errorCode = (Integer) reouterInfoBeanResult.get(0);
                        if (errorCode == 0) {
                            String reouterInfoStr = reouterInfoBeanResult.get(1).toString();
                            ResultEntity resultEntity = JSON.parseObject(reouterInfoStr, ResultEntity.class);
                            String wanproto = resultEntity.getWan_proto();

                            intent.setClass(context, NetPlayActivity.class);
                            intent.putExtra("wanproto", wanproto);
                            startActivity(intent);
                        } else {

                            ErrorDialog errorDialog = new ErrorDialog(context, errorCode);
                            errorDialog.errorDialog();
                        }
                    } else {
                        String socketMsg = status.getMessage();
                        if ("尚未通过注册和AppKey验证".equals(socketMsg)) {
                            new AlertDialog(context, "提示", "服务器连接超时，请重试", new AlertDialog.OnDialogButtonClickListener() {
                                @Override
                                public void onDialogButtonClick(int requestCode, boolean isPositive) {

                                    SocketRegisterAgain socketRegisterAgain = new SocketRegisterAgain(context, handler);
                                    socketRegisterAgain.startRegister();

                                }
                            }).show();
                        } else {
                            new AlertDialog(context, "提示", "" + socketMsg, new AlertDialog.OnDialogButtonClickListener() {
                                @Override
                                public void onDialogButtonClick(int requestCode, boolean isPositive) {

                                }
                            }).show();
                        }

                    }
                    Log.i("info", "==>" + replyJson);
                    break;
                // Reboot reply from socketConnRouter: relay check, then success on errorCode 0
                // alone, as in case 1004.
                case 2002:

                    replyJson = (String) msg.obj;
                    socketResultEntity = JSON.parseObject(replyJson, SocketResultEntity.class);
                    status = socketResultEntity.getStatus();
                    resultCode = status.getResultCode();
                    if (resultCode == 0) {

                        reouterInfoBean = socketResultEntity.getResponse();

                        reouterInfoBeanResult = reouterInfoBean.getResult();
                        errorCode = (Integer) reouterInfoBeanResult.get(0);
                        if (errorCode == 0) {
                            new AlertDialog(context, "提示", "成功").show();
                        } else {

                            ErrorDialog errorDialog = new ErrorDialog(context, errorCode);
                            errorDialog.errorDialog();
                        }
                    } else {
                        String socketMsg = status.getMessage();

                        if ("尚未通过注册和AppKey验证".equals(socketMsg)) {

                            new AlertDialog(context, "提示", "服务器连接超时，请重试", new AlertDialog.OnDialogButtonClickListener() {
                                @Override
                                public void onDialogButtonClick(int requestCode, boolean isPositive) {

                                    SocketRegisterAgain socketRegisterAgain = new SocketRegisterAgain(context, handler);
                                    socketRegisterAgain.startRegister();

                                }
                            }).show();
                        } else {
                            new AlertDialog(context, "提示", "" + socketMsg, new AlertDialog.OnDialogButtonClickListener() {
                                @Override
                                public void onDialogButtonClick(int requestCode, boolean isPositive) {

                                }
                            }).show();
                        }



                    }
                    break;
                // Factory reset reply from socketConnRouter; unlike case 1005, it reports success
                // on errorCode 0 without reading a status from the result.
                case 2003:

                    replyJson = (String) msg.obj;
                    socketResultEntity = JSON.parseObject(replyJson, SocketResultEntity.class);
                    status = socketResultEntity.getStatus();
                    resultCode = status.getResultCode();
                    if (resultCode == 0) {

                        reouterInfoBean = socketResultEntity.getResponse();

                        reouterInfoBeanResult = reouterInfoBean.getResult();
                        errorCode = (Integer) reouterInfoBeanResult.get(0);
                        // The second result element is not parsed on this path.
                        if (errorCode == 0) {
                            new AlertDialog(context, "提示", "成功").show();
                        } else {

                            ErrorDialog errorDialog = new ErrorDialog(context, errorCode);
                            errorDialog.errorDialog();
                        }
                    } else {
                        String socketMsg = status.getMessage();

                        if ("尚未通过注册和AppKey验证".equals(socketMsg)) {

                            new AlertDialog(context, "提示", "服务器连接超时，请重试", new AlertDialog.OnDialogButtonClickListener() {
                                @Override
                                public void onDialogButtonClick(int requestCode, boolean isPositive) {

                                    SocketRegisterAgain socketRegisterAgain = new SocketRegisterAgain(context, handler);
                                    socketRegisterAgain.startRegister();

                                }
                            }).show();
                        } else {
                            new AlertDialog(context, "提示", "" + socketMsg, new AlertDialog.OnDialogButtonClickListener() {
                                @Override
                                public void onDialogButtonClick(int requestCode, boolean isPositive) {

                                }
                            }).show();
                        }



                    }
                    break;
            }
        }
    };
}
