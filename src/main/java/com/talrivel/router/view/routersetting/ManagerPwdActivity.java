/*
 * Lets the user change the router's admin password from three masked fields, each with its own
 * show/hide toggle. Pressing save checks the new and confirm fields, builds a JSON-RPC 2.0 "call"
 * to luci2.basic set_login_passwd, and sends it one of two ways. If the bind-first flag is set, it
 * goes straight through SocketController under the what-code 1000. Otherwise it is wrapped in a
 * GiveServiceEntity and sent by SocketUtils on a worker thread under the what-code 1. Both replies
 * land in the shared handler, which closes the screen on success or shows an error dialog.
 */
package com.talrivel.router.view.routersetting;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.InputType;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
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
import com.talrivel.router.utils.SharedPreferencesUtils;
import com.talrivel.router.utils.SocketUtils;

import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_manager_pwd)
public class ManagerPwdActivity extends BaseActivity {


    @ViewInject(R.id.tv_old_pwd)
    EditText etOldPwd;
    @ViewInject(R.id.tv_new_pwd)
    EditText etNewPwd;
    @ViewInject(R.id.tv_ok_pwd)
    EditText etOkPwd;

    @ViewInject(R.id.btn_hint_oldpwd)
    ImageView ivhintOldPwd;
    @ViewInject(R.id.btn_hint_newpwd)
    ImageView ivhintNewPwd;
    @ViewInject(R.id.btn_hint_okpwd)
    ImageView ivhintOkPwd;

    /**
     * One visibility flag per field: true means the text is shown in clear, false means it is
     * masked. Each flag starts false to match the masked input type set in findViews.
     */
    private boolean isSeeOld = false;
    private boolean isSeeNew = false;
    private boolean isSeeOk = false;
    /**
     * Built by initCommand on each save and then serialised by ipConn or socketConn, so it must be
     * built before either send path runs.
     */
    private CommandEntity commandEntity;
    private ReouterInfoBean reouterInfoBean;
    private List<Object> reouterInfoBeanResult;
    private TextView tvMore;
    /**
     * Written by the handler from the first element of the router's result list; zero means the
     * call succeeded.
     */
    private int errorCode;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void findViews() {
        initTitle("管理员密码设置");
        tvMore = (TextView) findViewById(R.id.tv_more);
        tvMore.setText("保存");

        // All three fields start masked, matching the false visibility flags and the hide icon.
        etOldPwd.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        etNewPwd.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        etOkPwd.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);

    }

    @Override
    protected void setEvent() {

    }

    @Override
    protected void initDate() {

    }


    /**
     * Handles the three eye buttons and the save button in the title bar. Each eye button flips
     * its own flag, swaps the icon, and switches the field between password and visible-password
     * input types.
     */
    @Event({R.id.btn_hint_oldpwd, R.id.btn_hint_newpwd, R.id.btn_hint_okpwd, R.id.tv_more})
    private void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_hint_oldpwd:
                // Taken before the input type changes and restored afterwards, so the caret stays
                // at the end of the text after toggling.
                int cursorPosition = etOldPwd.length();
                if (isSeeOld == true) {
                    isSeeOld = false;
                    ivhintOldPwd.setImageDrawable(getResources().getDrawable(R.mipmap.icon_13));
                    etOldPwd.setInputType(InputType.TYPE_CLASS_TEXT |
                            InputType.TYPE_TEXT_VARIATION_PASSWORD);
                    etOldPwd.setSelection(cursorPosition);
                } else {
                    isSeeOld = true;
                    ivhintOldPwd.setImageDrawable(getResources().getDrawable(R.mipmap.icon_12));
                    etOldPwd.setInputType(InputType.TYPE_CLASS_TEXT |
                            InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                    etOldPwd.setSelection(cursorPosition);
                }

                break;

            case R.id.btn_hint_newpwd:
                int cursorPositionNew = etNewPwd.length();
                if (isSeeNew == true) {
                    isSeeNew = false;
                    ivhintNewPwd.setImageDrawable(getResources().getDrawable(R.mipmap.icon_13));
                    etNewPwd.setInputType(InputType.TYPE_CLASS_TEXT |
                            InputType.TYPE_TEXT_VARIATION_PASSWORD);
                    etNewPwd.setSelection(cursorPositionNew);
                } else {
                    isSeeNew = true;
                    ivhintNewPwd.setImageDrawable(getResources().getDrawable(R.mipmap.icon_12));
                    etNewPwd.setInputType(InputType.TYPE_CLASS_TEXT |
                            InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                    etNewPwd.setSelection(cursorPositionNew);
                }

                break;

            case R.id.btn_hint_okpwd:
                int cursorPositionOk = etOkPwd.length();
                if (isSeeOk == true) {
                    isSeeOk = false;
                    ivhintOkPwd.setImageDrawable(getResources().getDrawable(R.mipmap.icon_13));
                    etOkPwd.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                    etOkPwd.setTransformationMethod(
                            PasswordTransformationMethod.getInstance());
                    etOkPwd.setSelection(cursorPositionOk);
                } else {
                    isSeeOk = true;
                    ivhintOkPwd.setImageDrawable(getResources().getDrawable(R.mipmap.icon_12));
                    etOkPwd.setInputType(InputType.TYPE_CLASS_TEXT |
                            InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                    etOkPwd.setSelection(cursorPositionOk);
                }
                break;
            case R.id.tv_more:
                String oldPwd = etOldPwd.getText().toString();
                String newPwd = etNewPwd.getText().toString();
                String okPwd = etOkPwd.getText().toString();

                // The new and confirm fields must match and be at least 4 characters. For example,
                // "abc"/"abc" is rejected and "abcd"/"abcd" is sent. The old password is not
                // checked here; the router judges it.
                if (newPwd.equals(okPwd)&&newPwd.length()>=4) {
                    initCommand(oldPwd, newPwd);
                    ipConn();

                } else {
                    new AlertDialog(context, "提示", "密码不一致或长度不够").show();
                }


                break;
        }
    }

    /**
     * Builds the request held in commandEntity. Params are positional: session id, object
     * "luci2.basic", method "set_login_passwd", then an object carrying old, news and confirm.
     */
    private void initCommand(String oldPwd, String newPwd) {

        commandEntity = new CommandEntity();
        List<Object> params = new ArrayList<>();
        GivePramsEntity givePramsEntity = new GivePramsEntity();

        commandEntity.setJsonrpc("2.0");
        commandEntity.setId(1);
        commandEntity.setMethod("call");

        // The session id is read from shared preferences at save time, so a session saved earlier
        // is reused.
        params.add(0, SharedPreferencesUtils.readSessionID(context));
        params.add(1, "luci2.basic");
        params.add(2, "set_login_passwd");
        givePramsEntity.setOld(oldPwd);
        givePramsEntity
                .setNews(newPwd);
        // Confirm is filled from newPwd; onClick has already checked that it equals the confirm
        // field.
        givePramsEntity.setConfirm(newPwd);

        params.add(3, givePramsEntity);
        commandEntity.setParams(params);

    }

    /**
     * Chooses the send path from the bind-first flag. The direct path sends only the bare command
     * JSON, and its reply comes back with what-code 1000.
     */
    private void ipConn() {

        boolean isBind = SharedPreferencesUtils.readIsBindFirst(context);
        if (isBind) {
            String commStr = JSON.toJSONString(commandEntity);
            SocketController.getInstance().LoginRouter(context, handler, commStr, 1000);
        } else {
            //走socket流程
            socketConn();

        }

    }

    /**
     * Wraps the command with the command type "AdminPwd", the router UUID, source "App" and the
     * stored account name. The wrapper is then sent as JSON, and its reply comes back with
     * what-code 1.
     */
    private void socketConn() {
        GiveServiceEntity giveServiceEntity = new GiveServiceEntity();
        //参数实体转换
        giveServiceEntity.setCommand(commandEntity);
        giveServiceEntity.setCommandType("AdminPwd");
        giveServiceEntity.setRouterUUID(SharedPreferencesUtils.readRouterUuid(context));
        giveServiceEntity.setSourceType("App");
        giveServiceEntity.setAPPAccount(SharedPreferencesUtils.readUserName(context));

        final String giveServiceStr = JSON.toJSONString(giveServiceEntity);
        // The socket call runs on a new thread so network I/O stays off the main thread; the
        // result is delivered back through handler.
        new Thread(new Runnable() {

            @Override
            public void run() {
                SocketUtils.connect(giveServiceStr, handler, 1);

            }
        }).start();
    }

    /**
     * Created on the main thread, so replies posted from the worker thread are handled on the UI
     * thread, where finish and the dialogs can run.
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
                // Relayed reply: the outer status must have resultCode 0 before its response is
                // read as a ReouterInfoBean. A non-zero code shows the status message instead.
                case 1:
                    String result = (String) msg.obj;

                    socketResultEntity = JSON.parseObject(result, SocketResultEntity.class);
                    status = socketResultEntity.getStatus();
                    resultCode = status.getResultCode();
                    if (resultCode == 0) {
                        reouterInfoBean= socketResultEntity.getResponse();
                        reouterInfoBeanResult = reouterInfoBean.getResult();
                        // The result list's first element is the error code and must be an Integer
                        // for this cast to work. The second element, on success, is text that
                        // parses to a ResultEntity.
                        errorCode = (int) reouterInfoBeanResult.get(0);
                        if (errorCode == 0) {

                            String reouterInfoStr = reouterInfoBeanResult.get(1).toString();
                            ResultEntity resultEntity = JSON.parseObject(reouterInfoStr, ResultEntity.class);
                            int status = resultEntity.getStatus();
                            // Only a ResultEntity status of 0 closes the screen; any other status
                            // leaves it open with no message.
                            if (status == 0) {
                                finish();

                            }
                        } else {
                            ErrorDialog errorDialog = new ErrorDialog(context, errorCode);
                            errorDialog.errorDialog();
                        }
                    } else {
                        new AlertDialog(context, "提示", "" + status.getMessage()).show();
                    }
                    break;

                // Direct reply: the string is the JSON-RPC body itself, so it is parsed straight
                // to a ReouterInfoBean and checked the same way as the relayed case.
                case 1000:
                    result = (String) msg.obj;
                    reouterInfoBean = JSON.parseObject(result, ReouterInfoBean.class);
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

            }
        }
    };


}
