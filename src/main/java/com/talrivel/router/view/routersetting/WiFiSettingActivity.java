/*
 * Reads a router's Wi-Fi settings, shows them in a form, and sends the edited settings back as a
 * JSON-RPC command. initDate builds a read command with initCommand and sends it either straight
 * to the router or through the server socket. The handler parses the reply into data and calls
 * initUi, which fills the controls. The pickers and switches then change only the controls. The
 * save click checks the password, has initCommand rebuild commandEntity from the controls, wraps
 * it and sends it through the server. commandEntity and data are shared state: each is replaced by
 * the latest command or reply and read right after.
 */
package com.talrivel.router.view.routersetting;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.talrivel.router.R;
import com.talrivel.router.app.BaseActivity;
import com.talrivel.router.entity.CommandEntity;
import com.talrivel.router.entity.GiveServiceEntity;
import com.talrivel.router.entity.ReouterInfoBean;
import com.talrivel.router.entity.ResultEntity;
import com.talrivel.router.entity.SocketResultEntity;
import com.talrivel.router.entity.TypeGivePramEntity;
import com.talrivel.router.entity.WiFiInfoListEntity;
import com.talrivel.router.entity.WifiInfoEntity;
import com.talrivel.router.http.SocketController;
import com.talrivel.router.utils.AlertDialog;
import com.talrivel.router.utils.ErrorDialog;
import com.talrivel.router.utils.MyPopWin;
import com.talrivel.router.utils.PrgDialog;
import com.talrivel.router.utils.SharedPreferencesUtils;
import com.talrivel.router.utils.SocketRegisterAgain;
import com.talrivel.router.utils.SocketUtils;
import com.talrivel.router.view.switchbutton.SwitchButton;

import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * 无线设置
 */
@ContentView(R.layout.activity_wi_fi_setting)
public class WiFiSettingActivity extends BaseActivity {

    /**
     * Rebuilt by every initCommand call and read right after it, so it always holds the latest
     * read or save command.
     */
    private CommandEntity commandEntity;
    @ViewInject(R.id.sb_wifi_off_on)
    SwitchButton sbWiFiOffOn;
    @ViewInject(R.id.tv_pw_style)
    TextView tvPwStyle;
    @ViewInject(R.id.rl_wifi_pwd)
    RelativeLayout rlWifiPwd;
    @ViewInject(R.id.et_wifi_pwd)
    EditText etWiFiPwd;
    @ViewInject(R.id.lv_icon_14)
    ImageView ivIconHidePwd;
    /**
     * Tracks whether the password field shows plain text; only the eye icon click in onclick flips
     * it.
     */
    private boolean isSee = false;//是否显示密码
    @ViewInject(R.id.sb_ishide_net)
    SwitchButton sbIsHideNet;
    @ViewInject(R.id.tv_signal_strong)
    TextView tvSignalStrong;
    @ViewInject(R.id.tv_wifi_ssid)
    EditText tvWifiName;

    /**
     * Copies of the values from the last read; initUi fills them from the first entry of data.
     */
    private String enable;
    private String encryption;
    private String key;
    private String channel;
    private String hidessid;
    private String htmode;
    private String txpower;
    private String ssid;
    /**
     * Replaced by each successful read reply (1002 or 2000); initUi reads only its first entry.
     */
    private List<WifiInfoEntity> data = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void findViews() {
        // The generic title-bar text view is relabelled as the save button; its click is handled
        // by the tv_more case in onclick.
        initTitle("WiFi设置");
        TextView tvMore = (TextView) findViewById(R.id.tv_more);
        tvMore.setText("保存");
    }

    @Override
    protected void setEvent() {

    }

    @Override
    protected void initDate() {
        // Only the read branch of initCommand runs here, and it ignores the three empty arguments.
        initCommand("查看", "", "", "");
        // When the bind-first flag is set, the read goes straight to the router and the reply comes
        // back as 1002. Otherwise it goes through the server socket and comes back as 2000. Only one
        // path runs.
        boolean isBind = SharedPreferencesUtils.readIsBindFirst(context);
        if (isBind) {
            String commStr = JSON.toJSONString(commandEntity);
            SocketController.getInstance().LoginRouter(context, handler, commStr, 1002);
            return;
        }
        //拼装提交命令数据
        GiveServiceEntity giveServiceEntity = new GiveServiceEntity();
        giveServiceEntity.setCommand(commandEntity);
        giveServiceEntity.setCommandType("wifi");
        giveServiceEntity.setRouterUUID(SharedPreferencesUtils.readRouterUuid(context));
        giveServiceEntity.setSourceType("App");
        giveServiceEntity.setAPPAccount(SharedPreferencesUtils.readUserName(context));
        final String giveServerStr = JSON.toJSONString(giveServiceEntity);
        // The socket call runs off the main thread. The reply comes back through handler, which
        // was created on the main thread, so handleMessage can touch views.
        new Thread(new Runnable() {
            @Override
            public void run() {
                SocketUtils.connect(giveServerStr, handler, 2000);
            }
        }).start();
    }

    /**
     * 初始化提交命令
     *
     * @param inStyle      查看、修改标识
     * @param pwStyle      加密方式
     * @param signalStrong 信号强度
     * @param wifiPwd      更新密码内容
     */
    private void initCommand(String inStyle, String pwStyle, String signalStrong,String wifiPwd) {
        // A fresh entity on every call means params from an earlier read never carry over into a
        // save.
        commandEntity = new CommandEntity();
        List<Object> params = new ArrayList<>();
        WifiInfoEntity wifiInfoEntity = new WifiInfoEntity();
        commandEntity
                .setJsonrpc("2.0");
        commandEntity.setId(1);
        commandEntity.setMethod("call");
        // The params list is positional: 0 is the session ID, 1 the object name, 2 the method name
        // and 3 the argument object.
        params.add(0,
                SharedPreferencesUtils
                        .readSessionID(context));
        if ("查看".equals(inStyle)) {
            TypeGivePramEntity typeGivePramEntity = new TypeGivePramEntity();
            typeGivePramEntity.setType(3);
            params.add(1, "luci2.basic");
            params.add(2, "get_wifi_info");
            params.add(3, typeGivePramEntity);
            commandEntity.setParams(params);
        } else if ("修改".equals(inStyle)) {
            params.add(1, "luci2.basic");
            params.add(2, "set_wifi");
            wifiInfoEntity.setType(0);
            // The switch states go out as the strings "1" and "0", the same encoding initUi reads
            // back for enable.
            if (sbWiFiOffOn.isChecked()) {
                wifiInfoEntity.setEnable("1");
            } else {
                wifiInfoEntity.setEnable("0");
            }
            // Spaces are stripped only for the emptiness check; the SSID itself is sent as typed.
            // So "   " triggers the alert, while " home " is sent with its spaces.
            String ssidNoSpaces=tvWifiName.getText().toString().replace(" ","");
            if (TextUtils.isEmpty(ssidNoSpaces)){
                new AlertDialog(context,"提示","请输入正确Wifi名称").show();
            }else{
                wifiInfoEntity.setSsid(tvWifiName.getText().toString());
                // The label text is matched exactly. If it matches none of the three, for example
                // when initUi met an encryption value it does not map and left the label
                // unchanged, no encryption is set on the entity.
                if ("无加密（允许所与人链接）".equals(pwStyle)) {
                    wifiInfoEntity.setEncryption("none");
                } else if ("强加密(WPA2)".equals(pwStyle)) {
                    wifiInfoEntity.setEncryption("psk2");
                } else if ("混合加密(WPA/WPA2)".equals(pwStyle)) {
                    wifiInfoEntity.setEncryption("psk+psk2");
                }
                // The key is sent even when the open-network label is chosen; the save click lets
                // any password length through in that case.
                wifiInfoEntity.setKey(wifiPwd);
                // Channel and htmode always go out as "0"; the channel and htmode fields read by
                // initUi are not used here.
                wifiInfoEntity.setChannel("0");
                wifiInfoEntity.setHtmode("0");
                if (sbIsHideNet.isChecked()) {
                    wifiInfoEntity.setHidessid("1");
                } else {
                    wifiInfoEntity.setHidessid("0");
                }
                // Each signal label maps to a fixed txpower of 100, 65 or 35. These are the band
                // edges that initUi uses to pick the label back.
                if ("穿墙模式".equals(signalStrong)) {
                    wifiInfoEntity.setTxpower("100");
                } else if ("普通模式".equals(signalStrong)) {
                    wifiInfoEntity.setTxpower("65");
                } else if ("孕妇模式".equals(signalStrong)) {
                    wifiInfoEntity.setTxpower("35");
                }
                params.add(3, wifiInfoEntity);
                commandEntity.setParams(params);
            }
        }
    }

    /**
     * The what codes are 1000 and 1002 for direct replies to a save and a read, and 2000 and 2001
     * for replies through the server to a read and a save. This screen sends its saves through the
     * server only, so 1000 does not come. The fields below are shared between cases and are
     * overwritten by each message.
     */
    Handler handler = new Handler() {
        private List<Object> reouterInfoBeanResult;
        private int errorCode;
        private ReouterInfoBean reouterInfoBean;
        private SocketResultEntity.StatusBean status;
        int resultCode;
        private SocketResultEntity socketResultEntity;

        @Override
        public void handleMessage(Message msg) {
            // Every reply payload is a JSON string in msg.obj. The router's result list holds an
            // Integer error code at index 0 and, when that code is 0, a JSON payload at index 1.
            super.handleMessage(msg);
            switch (msg.what) {
                // 直连修改结果
                case 1000:
                    String result = (String) msg.obj;
                    reouterInfoBean = JSON.parseObject(result, ReouterInfoBean.class);
                    reouterInfoBeanResult = reouterInfoBean.getResult();
                    // The cast needs an Integer at index 0; any other type would throw
                    // ClassCastException.
                    errorCode = (int) reouterInfoBeanResult.get(0);
                    if (errorCode == 0) {
                        String reouterInfoStr = reouterInfoBeanResult.get(1)
                                .toString();
                        ResultEntity resultEntity = JSON.parseObject(
                                reouterInfoStr, ResultEntity.class);
                        // Only status 0 gives feedback: a toast, then the screen closes. Any other
                        // status leaves the screen open with no message.
                        int status = resultEntity.getStatus();
                        if (status == 0) {
                            Toast.makeText(context, "success", Toast.LENGTH_SHORT)
                                    .show();
                            finish();
                        }
                    } else {
                        ErrorDialog errorDialog = new ErrorDialog(context,
                                errorCode);
                        errorDialog.errorDialog();
                    }
                    break;
                // 直连获取无线信息
                case 1002:
                    String wifiInfoJson = (String) msg.obj;
                    reouterInfoBean = JSON.parseObject(wifiInfoJson, ReouterInfoBean.class);
                    reouterInfoBeanResult = reouterInfoBean.getResult();
                    errorCode = (int) reouterInfoBeanResult.get(0);
                    if (errorCode == 0) {
                        String reouterInfoStr = reouterInfoBeanResult.get(1)
                                .toString();
                        WiFiInfoListEntity resultEntity = JSON.parseObject(
                                reouterInfoStr, WiFiInfoListEntity.class);
                        // The parsed list replaces data before initUi reads it, so initUi always
                        // shows the reply just received.
                        data = resultEntity.getData();
                        initUi();
                    } else {
                        ErrorDialog errorDialog = new ErrorDialog(context,
                                errorCode);
                        errorDialog.errorDialog();
                    }
                    break;
                // 经服务器获取无线信息
                case 2000:
                    String wifiInfoReply = (String) msg.obj;
                    // 解析数据
                    socketResultEntity = JSON.parseObject(wifiInfoReply, SocketResultEntity.class);
                    // 获取服务器请求status状态码
                    status = socketResultEntity
                            .getStatus();
                    resultCode = status.getResultCode();
                    if (resultCode == 0) {
                        // 设置返回信息获取
                        reouterInfoBean = socketResultEntity.getResponse();
                        reouterInfoBeanResult = reouterInfoBean.getResult();
                        errorCode = (int) reouterInfoBeanResult.get(0);
                        if (errorCode == 0) {
                            String reouterInfoStr = reouterInfoBeanResult.get(1)
                                    .toString();
                            WiFiInfoListEntity resultEntity = JSON.parseObject(
                                    reouterInfoStr, WiFiInfoListEntity.class);
                            data = resultEntity.getData();
                            initUi();
                        } else {
                            ErrorDialog errorDialog = new ErrorDialog(context,
                                    errorCode);
                            errorDialog.errorDialog();
                        }
                    } else {
                        // 报错信息提供
                        String socketMsg = status.getMessage();
                        // When the server rejects the app for failing registration and key checks,
                        // the screen stays open and SocketRegisterAgain is started with this same
                        // handler.
                        if ("尚未通过注册和AppKey验证".equals(socketMsg)) {
                            SocketRegisterAgain socketRegisterAgain = new SocketRegisterAgain(context, handler);
                            socketRegisterAgain.startRegister();
                        } else {
                            // Any other server message is shown as is, and any button closes the
                            // screen, because there are no settings to show.
                            new AlertDialog(context, "提示", "" + socketMsg, new AlertDialog.OnDialogButtonClickListener() {
                                @Override
                                public void onDialogButtonClick(int requestCode, boolean isPositive) {
                                    finish();
                                }
                            }).show();
                        }
                    }
                    break;
                // what code 1 is accepted and ignored.
                case 1:
                    break;
                // 经服务器修改结果
                case 2001:
                    String saveReply = (String) msg.obj;
                    socketResultEntity = JSON.parseObject(saveReply, SocketResultEntity.class);
                    status = socketResultEntity
                            .getStatus();
                    resultCode = status.getResultCode();
                    // The save click creates prgDialog before it sends the request that replies as
                    // 2001, so the dialog exists here. It is closed before any branch, so it never
                    // stays up after a reply.
                    prgDialog.closeDialog();
                    if (resultCode == 0) {
                        // 设置返回信息获取
                        reouterInfoBean = socketResultEntity.getResponse();
                        reouterInfoBeanResult = reouterInfoBean.getResult();
                        errorCode = (int) reouterInfoBeanResult.get(0);
                        if (errorCode == 0) {
                            String reouterInfoStr = reouterInfoBeanResult.get(1)
                                    .toString();
                            ResultEntity resultEntity = JSON.parseObject(
                                    reouterInfoStr, ResultEntity.class);
                            int status = resultEntity.getStatus();
                            if (status == 0) {
                                Toast.makeText(context, "success", Toast.LENGTH_SHORT)
                                        .show();
                                finish();
                            } else if (status == 20) {
                                new AlertDialog(context, "提示", "WIFI名字过长，请重新设置").show();
                            }

                        } else {
                            ErrorDialog errorDialog = new ErrorDialog(context,
                                    errorCode);
                            errorDialog.errorDialog();
                        }
                    }else{
                        // 报错信息提供
                        String socketMsg = status.getMessage();
                        // On a save, the registration failure first shows a timeout alert. Its
                        // button then starts re-registration and closes the screen, so the user
                        // has to reopen it and save again.
                        if ("尚未通过注册和AppKey验证".equals(socketMsg)) {
                            new AlertDialog(context, "提示",
                                    "服务器连接超时，请重试", new AlertDialog.OnDialogButtonClickListener() {
                                @Override
                                public void onDialogButtonClick(int requestCode, boolean isPositive) {
                                    SocketRegisterAgain socketRegisterAgain=new SocketRegisterAgain(context,handler);
                                    socketRegisterAgain.startRegister();
                                    finish();
                                }
                            }).show();
                        }else {
                            new AlertDialog(context, "提示", "" + socketMsg, new AlertDialog.OnDialogButtonClickListener() {
                                @Override
                                public void onDialogButtonClick(int requestCode, boolean isPositive) {
                                    finish();
                                }
                            }).show();

                        }

                    }

                    break;
            }
        }
    };
    /**
     * Created on each save click; only the save path and the 2001 reply close it.
     */
    private PrgDialog prgDialog;

    /**
     * 页面所有控件赋值
     */
    private void initUi() {
        // Only the first entry is shown. An empty list makes get(0) throw
        // IndexOutOfBoundsException.
        WifiInfoEntity wifiInfoEntity = data.get(0);
        ssid = wifiInfoEntity.getSsid();
        // The SSID just read is also stored in preferences as the router name.
        SharedPreferencesUtils.saveRouterName(context,ssid);
        enable = wifiInfoEntity.getEnable();
        encryption = wifiInfoEntity.getEncryption();
        key = wifiInfoEntity.getKey();
        channel = wifiInfoEntity.getChannel();
        hidessid = wifiInfoEntity.getHidessid();
        htmode = wifiInfoEntity.getHtmode();
        txpower = wifiInfoEntity.getTxpower();
        // Any power at or above 100 is clamped to "100", so 120 becomes 100 and lands in the
        // strongest band. A non-numeric txpower makes parseInt throw NumberFormatException.
        if (Integer.parseInt(txpower)>=100){
            txpower="100";
        }

        tvWifiName.setText(ssid);
        if ("1".equals(enable)) {
            sbWiFiOffOn.setChecked(true);
        } else if ("0".equals(enable)) {
            sbWiFiOffOn.setChecked(false);
        }

        // Both "psk" and "psk2" show the strong label, and saving with that label sends "psk2". So
        // a router on "psk" is switched to "psk2" by a save.
        if ("none".equals(encryption)) {
            tvPwStyle.setText("无加密（允许所与人链接）");
        } else if ("psk2".equals(encryption) || "psk".equals(encryption)) {
            tvPwStyle.setText("强加密(WPA2)");
        } else if ("psk+psk2".equals(encryption)) {
            tvPwStyle.setText("混合加密(WPA/WPA2)");
        }

        etWiFiPwd.setText(key);
        // The cursor is placed after the last character of the key; an open network may carry no key.
        etWiFiPwd.setSelection(etWiFiPwd.getText().length());
        // The input type is reset to hidden on every fill; isSee is not changed here.
        etWiFiPwd.setInputType(InputType.TYPE_CLASS_TEXT
                | InputType.TYPE_TEXT_VARIATION_PASSWORD);

        // Values other than "1" and "0" leave the switch in its previous state; the same holds for
        // enable above.
        if ("1".equals(hidessid)) {
            sbIsHideNet.setChecked(true);
        } else if ("0".equals(hidessid)) {
            sbIsHideNet.setChecked(false);
        }

        // Bands for the signal label: 0 to 35 is the lowest mode, 36 to 65 the middle one, 66 and
        // up the strongest, so a router value of 50 shows the middle mode. These bounds match the
        // 35, 65 and 100 that initCommand sends back, so a saved value maps to the same label when
        // the page is reloaded.
        if (Integer.parseInt(txpower) <= 35) {
            tvSignalStrong.setText("孕妇模式");
        } else if (Integer.parseInt(txpower) > 35 && Integer.parseInt(txpower) <= 65) {
            tvSignalStrong.setText("普通模式");
        } else if (Integer.parseInt(txpower) > 65) {
            tvSignalStrong.setText("穿墙模式");
        }
    }

    /**
     * xUtils binds this one method to all four views' clicks; the view id picks the branch.
     */
    @Event({R.id.rl_pwd_style, R.id.tv_signal_strong, R.id.lv_icon_14, R.id.tv_more})
    private void onclick(View view) {
        switch (view.getId()) {
            case R.id.rl_pwd_style:
                // The current label is passed in with the three choices. Picking the open-network
                // label hides the password row, and any other choice shows it again.
                MyPopWin.mypopupwindow(this, "加密方式", tvPwStyle.getText().toString(), new String[]{"无加密（允许所与人链接）", "强加密(WPA2)", "混合加密(WPA/WPA2)"}, new MyPopWin.ItemLister() {
                    @Override
                    public void OnItemLister(int position, String s) {
                        tvPwStyle.setText(s);
                        if (s.equals("无加密（允许所与人链接）")) {
                            rlWifiPwd.setVisibility(View.GONE);
                        } else {
                            rlWifiPwd.setVisibility(View.VISIBLE);
                        }

                    }
                });
                break;
            case R.id.tv_signal_strong:
                // Only the label changes here; the save click reads it and initCommand turns it
                // into a txpower value.
                MyPopWin.mypopupwindow(this, "信号强度", tvSignalStrong.getText().toString(), new String[]{"穿墙模式", "普通模式", "孕妇模式"}, new MyPopWin.ItemLister() {
                    @Override
                    public void OnItemLister(int position, String s) {
                        tvSignalStrong.setText(s);
                    }
                });
                break;
            case R.id.lv_icon_14:
                if (isSee) {
                    ivIconHidePwd.setImageDrawable(getResources().getDrawable(R.mipmap.icon_13));
                    isSee = false;
                    // Switching back to a hidden password uses the same input type that initUi
                    // sets.
                    etWiFiPwd.setInputType(InputType.TYPE_CLASS_TEXT
                            | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                } else {
                    ivIconHidePwd.setImageDrawable(getResources().getDrawable(R.mipmap.icon_12));
                    isSee = true;
                    etWiFiPwd.setInputType(InputType.TYPE_CLASS_TEXT
                            | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                    // After the input type changes to visible, the cursor is moved back to the end
                    // of the text and the field is focused, so typing goes on after the last
                    // character.
                    etWiFiPwd.setSelection(etWiFiPwd.getText().length());
                    etWiFiPwd.setFocusable(true);
                    etWiFiPwd.setFocusableInTouchMode(true);
                    etWiFiPwd.requestFocus();
                }
                break;
            case R.id.tv_more:
                prgDialog=new PrgDialog(context);
                String pwStyle = tvPwStyle.getText().toString();
                String signalStrong = tvSignalStrong.getText().toString();
                String wifiPwd = etWiFiPwd.getText().toString();
                // A password must be at least 8 characters unless the open-network label is
                // chosen. A 7-character password with WPA2 shows the alert and sends nothing,
                // while an open network passes with an empty field.
                if (!"无加密（允许所与人链接）".equals(pwStyle) && wifiPwd.length() < 8) {
                    new AlertDialog(context, "提示", "WIFI密码最少8位").show();
                    prgDialog.closeDialog();
                } else {
                    // A blank SSID leaves commandEntity without params: the alert is shown and nothing is sent.
                    initCommand("修改", pwStyle, signalStrong, wifiPwd);
                    if (commandEntity.getParams() == null) { prgDialog.closeDialog(); break; }
                    //拼装提交命令数据
                    GiveServiceEntity giveServiceEntity = new GiveServiceEntity();
                    giveServiceEntity.setCommand(commandEntity);
                    giveServiceEntity.setCommandType("wifi");
                    giveServiceEntity.setRouterUUID(SharedPreferencesUtils.readRouterUuid(context));
                    giveServiceEntity.setSourceType("App");
                    giveServiceEntity.setAPPAccount(SharedPreferencesUtils.readUserName(context));
                    final String giveServerStr = JSON.toJSONString(giveServiceEntity);
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            // The save goes through the server socket even when the bind-first
                            // flag is set, and its reply arrives as 2001.
                            SocketUtils.connect(giveServerStr, handler, 2001);
                        }
                    }).start();
                }
                break;
        }
    }
}
