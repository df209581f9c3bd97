/*
 * Polls the router every second for its connected devices and shows their count, the summed
 * download and upload rates, and a per-device list. A self-reposting Runnable picks a route on
 * each tick. When readIsBindFirst is true it sends the JSON-RPC command through SocketController
 * and the reply comes back as message 1000. Otherwise it wraps the command in a GiveServiceEntity
 * and sends it through SocketUtils on a new thread, and the reply comes back as message 1. Both
 * replies go to the same handler, which calls initUi when the router reports error code 0. initUi
 * refills the list the adapter shares.
 */
package com.talrivel.router.view.home;

import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.talrivel.router.R;
import com.talrivel.router.adapter.DeviceManagerAdapter;
import com.talrivel.router.app.BaseActivity;
import com.talrivel.router.entity.CommandEntity;
import com.talrivel.router.entity.DeviceInfoListEntity;
import com.talrivel.router.entity.GivePramsEntity;
import com.talrivel.router.entity.GiveServiceEntity;
import com.talrivel.router.entity.ReouterInfoBean;
import com.talrivel.router.entity.ResultEntity;
import com.talrivel.router.entity.SocketResultEntity;
import com.talrivel.router.http.SocketController;
import com.talrivel.router.utils.AlertDialog;
import com.talrivel.router.utils.ErrorDialog;
import com.talrivel.router.utils.PrgDialog;
import com.talrivel.router.utils.SharedPreferencesUtils;
import com.talrivel.router.utils.SocketRegisterAgain;
import com.talrivel.router.utils.SocketUtils;

import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_device_manager)
public class DeviceManagerActivity extends BaseActivity {

    private Runnable deviceInfo;
    private CommandEntity commandEntity;
    private PrgDialog prgDialog;
    private int errorCode;
    @ViewInject(R.id.tv_device_num)
    private TextView tvDeviceNum;
    @ViewInject(R.id.tv_net_down)
    private TextView tvNetDown;
    @ViewInject(R.id.tv_net_up)
    private TextView tvNetUp;
    @ViewInject(R.id.lv_show_device)
    private ListView lvShowDevice;
    private DeviceManagerAdapter deviceManagerAdapter;
    private List<DeviceInfoListEntity> deviceInfoListEntityList = new ArrayList<>();
    private ReouterInfoBean reouterInfoBean;
    private List<Object> reouterInfoBeanResult;

    Handler handler = new Handler() {
        private SocketResultEntity socketResultEntity;
        private SocketResultEntity.StatusBean status;
        int resultCode;
        // Stays true while an alert is open, so repeated failing replies during polling open at
        // most one dialog.
        private boolean isShowMsg = false;

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                // The relay-server reply wraps the router result in a status. A resultCode of 0
                // only means the relay worked, and the router's own error code is checked next.
                case 1:
                    prgDialog.closeDialog();
                    String replyJson = (String) msg.obj;
                    socketResultEntity = JSON.parseObject(replyJson, SocketResultEntity.class);
                    status = socketResultEntity.getStatus();
                    resultCode = status.getResultCode();
                    if (resultCode == 0) {
                        reouterInfoBean = socketResultEntity.getResponse();
                        reouterInfoBeanResult = reouterInfoBean.getResult();
                        // The result list carries the Integer error code at index 0 and, on
                        // success, the device data at index 1, which initUi reads.
                        errorCode = (Integer) reouterInfoBeanResult.get(0);
                        if (errorCode == 0) {
                            initUi();
                        } else {
                            ErrorDialog errorDialog = new ErrorDialog(context, errorCode);
                            errorDialog.errorDialog();
                        }
                    } else {
                        String socketMsg = status.getMessage();
                        // This one server message starts a new registration that reports to the
                        // same handler. Any other message shows an alert, and closing it finishes
                        // the activity.
                        if ("尚未通过注册和AppKey验证".equals(socketMsg)) {
                            SocketRegisterAgain socketRegisterAgain = new SocketRegisterAgain(context, handler);
                            socketRegisterAgain.startRegister();
                        } else {
                            if (!isShowMsg) {
                                isShowMsg = true;
                                new AlertDialog(context, "提示", "" + socketMsg, new AlertDialog.OnDialogButtonClickListener() {
                                    @Override
                                    public void onDialogButtonClick(int requestCode, boolean isPositive) {
                                        isShowMsg = false;
                                        finish();
                                    }
                                }).show();
                            }
                        }
                    }
                    break;
                // The SocketController reply is the router result itself, with no status wrapper,
                // so it goes straight to the error-code check.
                case 1000:
                    prgDialog.closeDialog();
                    String routerJson = (String) msg.obj;
                    reouterInfoBean = JSON.parseObject(routerJson, ReouterInfoBean.class);
                    reouterInfoBeanResult = reouterInfoBean.getResult();
                    errorCode = (Integer) reouterInfoBeanResult.get(0);
                    if (errorCode == 0) {
                        initUi();
                    } else {
                        ErrorDialog errorDialog = new ErrorDialog(context, errorCode);
                        errorDialog.errorDialog();
                    }
                    break;
            }
        }
    };

    /**
     * Clears and refills the same list instance the adapter was built with, so
     * notifyDataSetChanged alone is enough to redraw the rows on every poll.
     */
    private void initUi() {
        deviceInfoListEntityList.clear();
        // The device data is parsed as part of the reply, so it is turned back into JSON text and
        // parsed again as a ResultEntity.
        String deviceInfoJson = reouterInfoBeanResult.get(1).toString();
        ResultEntity resultEntity = JSON.parseObject(deviceInfoJson, ResultEntity.class);
        deviceInfoListEntityList.addAll(resultEntity.getInfo());
        tvDeviceNum.setText(Html.fromHtml("<font color='#969696'>接入设备 </font><font color='#00aaff'>" + deviceInfoListEntityList.size() + "</font>"));
        // Both rates are summed over every device and divided by 1000. For example, downstream
        // values of 1500 and 500 give 2000 / 1000, shown as "2.0KB/s".
        double downstream = 0;
        double upstream = 0;
        for (DeviceInfoListEntity device : deviceInfoListEntityList) {
            downstream += device.getDownstream();
        }
        tvNetDown.setText(downstream / 1000 + "KB/s");
        for (DeviceInfoListEntity device : deviceInfoListEntityList) {
            upstream += device.getUpstream();
        }
        tvNetUp.setText(upstream / 1000 + "KB/s");
        deviceManagerAdapter.notifyDataSetChanged();
    }

    @Override
    protected void findViews() {
        initTitle("设备管理");
    }

    @Override
    protected void setEvent() {

    }

    @Override
    protected void initDate() {
        // The adapter holds deviceInfoListEntityList itself, which is why initUi changes that list
        // in place instead of replacing it.
        deviceManagerAdapter = new DeviceManagerAdapter(context, deviceInfoListEntityList);
        lvShowDevice.setAdapter(deviceManagerAdapter);
        // Must run before the first tick, because both send paths serialize commandEntity.
        initCommand();
        prgDialog = new PrgDialog(context);
        // Reposts itself after each send, whatever the reply, so requests go out about once a
        // second even when earlier replies are still pending. The bind flag is read again on every
        // tick.
        deviceInfo = new Runnable() {
            @Override
            public void run() {
                boolean isBind = SharedPreferencesUtils.readIsBindFirst(context);
                if (isBind){
                    String commStr = JSON.toJSONString(commandEntity);
                    SocketController.getInstance().LoginRouter(context, handler, commStr, 1000);
                    handler.postDelayed(deviceInfo, 1000);
                } else {
                    socketConn();
                    handler.postDelayed(deviceInfo, 1000);
                }
            }
        };
        // The first request goes out one second after setup, not immediately.
        handler.postDelayed(deviceInfo, 1000);
    }

    /**
     * Wraps the router command in an envelope with the command type, router UUID and account. The
     * blocking connect runs on a new thread for each poll, and its reply is delivered to the
     * handler as message 1.
     */
    private void socketConn() {
        GiveServiceEntity giveServiceEntity = new GiveServiceEntity();
        giveServiceEntity.setCommand(commandEntity);
        giveServiceEntity.setCommandType("deviceinfo");
        giveServiceEntity.setRouterUUID(SharedPreferencesUtils.readRouterUuid(context));
        giveServiceEntity.setSourceType("App");
        giveServiceEntity.setAPPAccount(SharedPreferencesUtils.readUserName(context));
        final String giveServiceStr = JSON.toJSONString(giveServiceEntity);
        new Thread(new Runnable() {
            @Override
            public void run() {
                SocketUtils.connect(giveServiceStr, handler, 1);
            }
        }).start();
    }

    /**
     * Builds a JSON-RPC 2.0 "call" whose params are, in order, the session id, the object name,
     * the method name and an empty params object. The session id is read only once here, so later
     * polls keep sending that value.
     */
    private void initCommand() {
        commandEntity = new CommandEntity();
        List<Object> params = new ArrayList<Object>();
        GivePramsEntity givePramsEntity = new GivePramsEntity();
        commandEntity.setJsonrpc("2.0");
        commandEntity.setId(1);
        commandEntity.setMethod("call");
        params.add(0, SharedPreferencesUtils.readSessionID(context));
        params.add(1, "luci2.basic");
        params.add(2, "get_device_info");
        params.add(3, givePramsEntity);
        commandEntity.setParams(params);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removing the pending tick stops the polling loop once the activity is destroyed.
        handler.removeCallbacks(deviceInfo);
    }
}
