/*
 * Lets the user pick how the router reaches the internet: DHCP, PPPoE dial-up with a user name and
 * password, or static IP with address, mask, gateway and DNS. The choice shown in tvNetSetting
 * decides which input rows are visible. On save, the same label selects which luci2.basic method
 * initCommand builds. The request then takes one of two paths. If the bind-first flag is set, it
 * goes directly through SocketController under the what-code 1001. Otherwise it is wrapped as a
 * "Surf" command and sent by SocketUtils on a worker thread under the what-code 1. One handler
 * reads both replies and closes the screen when the router reports status 0.
 */
package com.talrivel.router.view.routersetting;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.talrivel.router.R;
import com.talrivel.router.app.BaseActivity;
import com.talrivel.router.entity.CommandEntity;
import com.talrivel.router.entity.GivePramsEntity;
import com.talrivel.router.entity.GiveServiceEntity;
import com.talrivel.router.entity.ReouterInfoBean;
import com.talrivel.router.entity.ResultEntity;
import com.talrivel.router.entity.SocketResultEntity;
import com.talrivel.router.http.SocketController;
import com.talrivel.router.utils.AlertDialog;
import com.talrivel.router.utils.ErrorDialog;
import com.talrivel.router.utils.MyPopWin;
import com.talrivel.router.utils.SharedPreferencesUtils;
import com.talrivel.router.utils.SocketUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 上网设置
 */

public class NetPlayActivity extends BaseActivity {

    /**
     * Row containers shown or hidden as a group by showOrHideRl and showOrHidePPpoe; the EditTexts
     * inside them supply the request fields.
     */
    private RelativeLayout rlNetPlay;
    private RelativeLayout rlNetIp;
    private RelativeLayout rlNetMask;
    private RelativeLayout rlNetGateWay;
    private RelativeLayout rlNetDns;

    private RelativeLayout rlNetPppoeName;
    private RelativeLayout rlNetPppoePwd;

    /**
     * Holds the current connection-type label. Its exact text is both the popup's current choice
     * and the switch key used on save, so the strings must stay identical in all three places.
     */
    private TextView tvNetSetting;
    private TextView tvMore;
    private EditText tvStaticIp;
    private EditText tvStaticMask;
    private EditText tvStaticGateWay;
    private EditText tvStaticDns;
    private EditText tvPppoeName;
    private EditText tvPppoePwd;
    private CommandEntity commandEntity;
    private ReouterInfoBean reouterInfoBean;
    private List<Object> reouterInfoBeanResult;
    private int errorCode;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void findViews() {
        // The layout is set here rather than in onCreate, so every findViewById below depends on
        // this line running first.
        setContentView(R.layout.activity_net_play);
        initTitle("上网设置");
        tvMore = (TextView) findViewById(R.id.tv_more);
        tvMore.setText("保存");

        tvNetSetting = (TextView) findViewById(R.id.tv_net_setting);

        rlNetPlay = (RelativeLayout) findViewById(R.id.rl_net_play);

        //静态IP
        rlNetIp = (RelativeLayout) findViewById(R.id.rl_net_ip);
        rlNetMask = (RelativeLayout) findViewById(R.id.rl_net_mask);
        rlNetGateWay = (RelativeLayout) findViewById(R.id.rl_net_gateway);
        rlNetDns = (RelativeLayout) findViewById(R.id.rl_net_dns);
        tvStaticIp = (EditText) findViewById(R.id.tv_static_ip);
        tvStaticMask = (EditText) findViewById(R.id.tv_static_mask);
        tvStaticGateWay = (EditText) findViewById(R.id.tv_static_gateway);
        tvStaticDns = (EditText) findViewById(R.id.tv_static_dns);

        //宽带拨号
        rlNetPppoeName = (RelativeLayout) findViewById(R.id.rl_net_ppppename);
        rlNetPppoePwd = (RelativeLayout) findViewById(R.id.rl_net_pppoePwd);
        tvPppoeName = (EditText) findViewById(R.id.tv_static_pppoename);
        tvPppoePwd = (EditText) findViewById(R.id.tv_static_pppoepwd);


    }

    @Override
    protected void setEvent() {
        // Relies on findViews having run first, since the listeners attach to views found there.
        rlNetPlay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showPopWindows();

            }
        });

        tvMore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Maps the label back to a connection type. For example, "宽带拨号上网" builds a PPPOE
                // request from the two PPPoE fields.
                String connTypeLabel = tvNetSetting.getText().toString();
                switch (connTypeLabel) {
                    case "静态IP":
                        initCommand("STATIC");
                        break;
                    case "宽带拨号上网":
                        initCommand("PPPOE");
                        break;
                    case "DHCP自动获取IP地址":
                        initCommand("DHCP");
                        break;

                    case "自动检测":
                        commandEntity.setContent("AUTO");
                        break;
                }
                // Same two send paths as the admin-password screen. The direct reply is tagged
                // 1001, and the relayed reply is tagged 1.
                boolean isBind = SharedPreferencesUtils.readIsBindFirst(context);
                if (isBind) {
                    String commStr = JSON.toJSONString(commandEntity);
                    SocketController.getInstance().LoginRouter(context, handler, commStr, 1001);
                } else {
                    //走socket流程
                    GiveServiceEntity giveServiceEntity = new GiveServiceEntity();
                    //参数实体转换
                    giveServiceEntity.setCommand(commandEntity);
                    giveServiceEntity.setCommandType("Surf");
                    giveServiceEntity.setRouterUUID(SharedPreferencesUtils.readRouterUuid(context));
                    giveServiceEntity.setSourceType("App");
                    giveServiceEntity.setAPPAccount(SharedPreferencesUtils.readUserName(context));

                    final String giveServerStr = JSON.toJSONString(giveServiceEntity);
                    // The relay call runs off the main thread; its result returns through handler
                    // on the UI thread.
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            SocketUtils.connect(giveServerStr, handler, 1);
                        }
                    }).start();
                }

            }
        });
    }

    /**
     * Builds a fresh JSON-RPC 2.0 "call" with positional params: session id, "luci2.basic", a
     * method chosen by connType, then a GivePramsEntity. For DHCP that entity carries no fields.
     */
    private void initCommand(String connType) {

        commandEntity = new CommandEntity();
        List<Object> params = new ArrayList<>();
        GivePramsEntity givePramsEntity = new GivePramsEntity();

        commandEntity.setJsonrpc("2.0");
        commandEntity.setId(1);
        commandEntity.setMethod("call");

        params.add(0, SharedPreferencesUtils.readSessionID(context));
        params.add(1, "luci2.basic");

        // Only DHCP, PPPOE and STATIC add the method and entity. Any other value leaves params
        // holding just the session id and object name.
        if ("DHCP".equals(connType)) {
            params.add(2, "set_wan_dhcp");
            params.add(3, givePramsEntity);

        } else if ("PPPOE".equals(connType)) {
            params.add(2, "set_wan_pppoe");
            givePramsEntity.setUsername(tvPppoeName.getText().toString());
            givePramsEntity.setPassword(tvPppoePwd.getText().toString());
            params.add(3, givePramsEntity);


        } else if ("STATIC".equals(connType)) {
            params.add(2, "set_wan_static");
            givePramsEntity.setIpaddr(tvStaticIp.getText().toString());
            givePramsEntity.setNetmask(tvStaticMask.getText().toString());
            givePramsEntity.setGateway(tvStaticGateWay.getText().toString());
            // dns1 and dns2 are both filled from the single DNS field.
            givePramsEntity.setDns1(tvStaticDns.getText().toString());
            givePramsEntity.setDns2(tvStaticDns.getText().toString());

            params.add(3, givePramsEntity);
        }
        commandEntity.setParams(params);

    }

    /**
     * Main-thread handler for both reply paths. It writes the activity's reouterInfoBean and
     * errorCode but keeps its own reouterInfoBeanResult list.
     */
    Handler handler = new Handler() {
        private List<Object> reouterInfoBeanResult;
        int resultCode;
        private SocketResultEntity.StatusBean status;
        private SocketResultEntity socketResultEntity;

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            switch (msg.what) {
                case 1:
                    String replyJson = (String) msg.obj;

                    socketResultEntity = JSON.parseObject(replyJson, SocketResultEntity.class);
                    status = socketResultEntity.getStatus();
                    resultCode = status.getResultCode();
                    // A relay status other than 0 shows the relay's message. A router error code
                    // other than 0 goes to ErrorDialog. A ResultEntity status other than 0 shows
                    // that number in an alert.
                    if (resultCode == 0) {
                        reouterInfoBean = socketResultEntity.getResponse();
                        reouterInfoBeanResult = reouterInfoBean.getResult();
                        errorCode = (int) reouterInfoBeanResult.get(0);
                        if (errorCode == 0) {

                            String reouterInfoStr = reouterInfoBeanResult.get(1).toString();
                            ResultEntity resultEntity = JSON.parseObject(reouterInfoStr, ResultEntity.class);
                            int status = resultEntity.getStatus();
                            if (status == 0) {
                                finish();
                            }else{
                                new AlertDialog(context, "提示", "==status=>" + status).show();
                            }
                        } else {

                            ErrorDialog errorDialog = new ErrorDialog(context, errorCode);
                            errorDialog.errorDialog();
                        }
                    } else {
                        new AlertDialog(context, "提示", "" + status.getMessage()).show();
                    }
                    break;
                // Direct reply: the JSON-RPC body is parsed as-is. Here a non-zero ResultEntity
                // status leaves the screen open without a message.
                case 1001:
                    replyJson = (String) msg.obj;
                    reouterInfoBean = JSON.parseObject(replyJson, ReouterInfoBean.class);
                    reouterInfoBeanResult = reouterInfoBean.getResult();
                    errorCode = (int) reouterInfoBeanResult.get(0);
                    if (errorCode == 0) {

                        String reouterInfoStr = reouterInfoBeanResult.get(1).toString();
                        ResultEntity resultEntity = JSON.parseObject(reouterInfoStr, ResultEntity.class);
                        int status = resultEntity.getStatus();
                        if (status == 0) {
                            finish();

                        }


                    } else {
                        ErrorDialog errorDialog = new ErrorDialog(context, errorCode);
                        errorDialog.errorDialog();
                    }
                    break;
            }
        }
    };


    /**
     * Takes a View visibility constant such as View.VISIBLE or View.GONE and applies it to all
     * four static-IP rows at once.
     */
    private void showOrHideRl(int visibility) {
        rlNetIp.setVisibility(visibility);
        rlNetMask.setVisibility(visibility);
        rlNetDns.setVisibility(visibility);
        rlNetGateWay.setVisibility(visibility);
    }

    private void showOrHidePPpoe(int visibility) {
        rlNetPppoeName.setVisibility(visibility);
        rlNetPppoePwd.setVisibility(visibility);
    }

    /**
     * Popup positions follow the array order: 0 is DHCP, 1 is PPPoE and 2 is static. Picking
     * position 1 shows the PPPoE rows and hides the static rows. Picking position 0 hides both
     * groups.
     */
    private void showPopWindows() {
        MyPopWin.mypopupwindow(this, "上网设置", tvNetSetting.getText().toString(), new String[]
                {"DHCP自动获取IP地址", "宽带拨号上网", "静态IP"}, new MyPopWin.ItemLister() {
            @Override
            public void OnItemLister(int position, String name) {
                tvNetSetting.setText(name);

                if (position == 2) {
                    showOrHideRl(View.VISIBLE);
                } else {
                    showOrHideRl(View.GONE);
                }

                if (position == 1) {
                    showOrHidePPpoe(View.VISIBLE);
                } else {
                    showOrHidePPpoe(View.GONE);
                }
            }
        });

    }

    @Override
    protected void initDate() {

        // Maps the current protocol passed in the intent ("pppoe", "dhcp" or "static") to its
        // label. Any other or missing value leaves the label unchanged. Row visibility is not
        // changed here.
        String wanproto = getIntent().getStringExtra("wanproto");
        if ("pppoe".equals(wanproto)) {

            tvNetSetting.setText("宽带拨号上网");
        } else if ("dhcp".equals(wanproto)) {
            tvNetSetting.setText("DHCP自动获取IP地址");


        } else if ("static".equals(wanproto)) {
            tvNetSetting.setText("静态IP");

        }
    }


}
