/*
 * Lets the user enter a new LAN address for the router and sends it as a JSON-RPC call built from
 * the stored session id, the typed address and the netmask passed in by the launching intent. On
 * save, the request goes either straight to the router through SocketController, answering with
 * message code 1000, or, wrapped with router UUID and account, to the server through SocketUtils
 * on a background thread, answering with code 2000. The shared handler closes the progress dialog,
 * finishes the screen when the router reports status 0, and shows a dialog for a non-zero error or
 * result code.
 */
package com.talrivel.router.view.routersetting;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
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
import com.talrivel.router.utils.PrgDialog;
import com.talrivel.router.utils.SharedPreferencesUtils;
import com.talrivel.router.utils.SocketUtils;
import com.talrivel.router.utils.StringUtil;

import java.util.ArrayList;
import java.util.List;

public class LanSettingActivity extends BaseActivity {


    private TextView tvMore;
    private TextView tvUserLan;
    private PrgDialog prgDialog;
    private CommandEntity commandEntity;
    private String ipaddr;
    private String netmask;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void findViews() {
        setContentView(R.layout.activity_lan_setting);
        initTitle("LAN设置");

        tvMore = (TextView) findViewById(R.id.tv_more);
        tvMore.setText("保存");
        // Holds the address the user types; initDate puts the current address in only as the hint,
        // so an untouched field reads as empty and saving sends nothing.
        tvUserLan = (TextView) findViewById(R.id.tv_user_pwd);
    }

    @Override
    protected void setEvent() {
        tvMore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                prgDialog = new PrgDialog(context);
                // An empty or non-LAN address builds no command, and nothing is sent.
                commandEntity = null;
                // initCommandEntity assigns commandEntity only for a valid address, so clearing it
                // first keeps a command from an earlier click from being sent again.
                initCommandEntity();
                if (commandEntity == null) { prgDialog.closeDialog(); return; }
                // When readIsBindFirst is true the request goes to the router over
                // SocketController with reply code 1000; otherwise it is wrapped for the server
                // and sent with reply code 2000.
                boolean isBind = SharedPreferencesUtils.readIsBindFirst(context);
                if (isBind) {
                    String commStr = JSON.toJSONString(commandEntity);
                    SocketController.getInstance().LoginRouter(context, handler, commStr, 1000);

                } else {
                    GiveServiceEntity giveServiceEntity = new GiveServiceEntity();
                    giveServiceEntity.setCommand(commandEntity);
                    giveServiceEntity.setCommandType("lan");
                    giveServiceEntity.setRouterUUID(SharedPreferencesUtils.readRouterUuid(context));
                    giveServiceEntity.setSourceType("App");
                    giveServiceEntity.setAPPAccount(SharedPreferencesUtils.readUserName(context));
                    final String giveServerStr = JSON.toJSONString(giveServiceEntity);
                    //给服务器发数据
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            // The connect call runs on its own thread, and its reply reaches the
                            // activity through handler.
                            SocketUtils.connect(giveServerStr, handler, 2000);
                        }
                    }).start();
                }
            }
        });
    }

    private void initCommandEntity() {
        // This overwrites the address taken from the intent, so after a failed check ipaddr holds
        // the rejected text.
        ipaddr = tvUserLan.getText().toString();
        if(!TextUtils.isEmpty(ipaddr)){
            if(!StringUtil.isLanIp(ipaddr)){
                new AlertDialog(context,"提示", "请输入正确Lan地址").show();
            }else {
                commandEntity = new CommandEntity();
                // The params list is filled by index, so its order is fixed: session id, object
                // name, method name, then the argument object with address and netmask.
                List<Object> params = new ArrayList<>();
                GivePramsEntity givePramsEntity = new GivePramsEntity();
                commandEntity.setJsonrpc("2.0");
                commandEntity.setId(1);
                commandEntity.setMethod("call");
                params.add(0, SharedPreferencesUtils.readSessionID(context));
                params.add(1, "luci2.basic");
                params.add(2, "set_lan_ip");
                givePramsEntity.setIpaddr(ipaddr);
                // netmask is the value from the launching intent and is sent unchanged; if the
                // intent had none it is null.
                givePramsEntity.setNetmask(netmask);
                params.add(3, givePramsEntity);
                commandEntity.setParams(params);
            }
        }
    }

    @Override
    protected void initDate() {
        // tvUserLan is assigned in findViews, so that must have run before this.
        ipaddr = getIntent().getStringExtra("ipaddr");
        netmask = getIntent().getStringExtra("netmask");
        tvUserLan.setHint(ipaddr);
    }

    /**
     * Created with the activity on the main thread, so messages posted from the socket thread are
     * handled there, where the dialog and finish calls run.
     */
    Handler handler = new Handler(){

        private SocketResultEntity.StatusBean status;
        int resultCode;
        private SocketResultEntity socketResultEntity;
        private List<Object> reouterInfoBeanResult;

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            switch (msg.what) {
                case 2000:
                    prgDialog.closeDialog();
                    String replyJson = (String)msg.obj;
                    socketResultEntity = JSON.parseObject(replyJson, SocketResultEntity.class);
                    status = socketResultEntity.getStatus();
                    resultCode = status.getResultCode();

                    // The server reply wraps the router's answer: a non-zero resultCode shows the
                    // server's message, while 0 leads to the router's result list, whose first
                    // item is an error code and second a JSON payload.
                    if(resultCode==0){
                        ReouterInfoBean reouterInfoBean = socketResultEntity.getResponse();

                        reouterInfoBeanResult = reouterInfoBean.getResult();
                        int errCode = (int) reouterInfoBeanResult.get(0);
                        if (errCode == 0) {
                            String reouterInfoStr = reouterInfoBeanResult.get(1).toString();
                            ResultEntity resultEntity = JSON.parseObject(reouterInfoStr, ResultEntity.class);
                            int status = resultEntity.getStatus();
                            // Only status 0 closes the screen; any other status leaves it open
                            // with no message.
                            if(status == 0){
                                finish();
                            }
                        } else {
                            ErrorDialog errorDialog = new ErrorDialog(context,errCode);
                            errorDialog.errorDialog();
                        }
                    }else {
                        new AlertDialog(context,"提示", ""+status.getMessage()).show();

                    }
                    break;

                case 1000:
                    prgDialog.closeDialog();
                     replyJson = (String)msg.obj;

                    // A direct reply from the router is the result list itself with no status
                    // wrapper, read the same way as the server path's inner answer.
                    ReouterInfoBean reouterInfoBean = JSON.parseObject(replyJson, ReouterInfoBean.class);
                    reouterInfoBeanResult = reouterInfoBean.getResult();
                    int errCode = (int) reouterInfoBeanResult.get(0);
                    if (errCode == 0) {
                        String reouterInfoStr = reouterInfoBeanResult.get(1).toString();
                        ResultEntity resultEntity = JSON.parseObject(reouterInfoStr, ResultEntity.class);
                        int status = resultEntity.getStatus();
                        if(status == 0){
                            finish();
                        }
                    } else {
                        ErrorDialog errorDialog = new ErrorDialog(context,errCode);
                        errorDialog.errorDialog();
                    }
                    break;
            }
        }

    };
}
