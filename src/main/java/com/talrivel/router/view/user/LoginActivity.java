/*
 * Handles phone-number login: watchers unlock the password field once the user name is a valid
 * 11-digit phone and unlock the login button once the password has at least 6 characters. A login
 * tap sends the name with a time-based MD5 signature and the MD5 of the password; the reply
 * arrives at the handler as message 2000. On success the name is saved and the bound router list
 * is requested through the same handler. Depending on whether that list holds any routers, the
 * user goes to the main screen with the first router selected or to the router binding screen.
 */
package com.talrivel.router.view.user;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.Html;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.talrivel.router.MainActivity;
import com.talrivel.router.R;
import com.talrivel.router.app.BaseActivity;
import com.talrivel.router.app.Constans;
import com.talrivel.router.entity.RequestReturnDataEntity;
import com.talrivel.router.entity.UserBindRouterEntity;
import com.talrivel.router.http.UserController;
import com.talrivel.router.utils.AlertDialog;
import com.talrivel.router.utils.PrefUtils;
import com.talrivel.router.utils.PrgDialog;
import com.talrivel.router.utils.SharedPreferencesUtils;
import com.talrivel.router.utils.StringUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 校验用户登录
 */
public class LoginActivity extends BaseActivity {
    private LinearLayout ivBtnFinish;
    private EditText etUserName;
    private EditText etUserPwd;
    private Button btnUserLogin;
    private TextView tvNoNum;
    private TextView rightTv;
    private TextView tvForgetPwd;
    /**
     * Routers bound to the account, refilled from each router-list reply; only the first entry is
     * used, to pick the current router.
     */
    private ArrayList<UserBindRouterEntity> userBindRouterEntities = new ArrayList<>();
    /**
     * Created on a login tap; closeDialog is called on the login reply and again on the
     * router-list reply.
     */
    private PrgDialog prgDialog;
    private RequestReturnDataEntity requestReturnDataEntity;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }


    @Override
    protected void findViews() {
        setContentView(R.layout.activity_login);
        //标题栏
        TextView titleName = (TextView) findViewById(R.id.et_column_name);
        tvForgetPwd = (TextView) findViewById(R.id.tv_more);
        ivBtnFinish = (LinearLayout) findViewById(R.id.iv_btn_finish);
        etUserName = (EditText) findViewById(R.id.tv_userName);
        etUserPwd = (EditText) findViewById(R.id.tv_userNo);
        btnUserLogin = (Button) findViewById(R.id.btn_user_login);
        // Password entry and the login button stay locked until the watchers below see valid
        // input.
        etUserPwd.setEnabled(false);
        btnUserLogin.setClickable(false);
        btnUserLogin.setBackgroundResource(R.drawable.shape_btn_login_normal);
        titleName.setText("登录");
        tvForgetPwd.setText("忘记密码");
        tvNoNum = (TextView) findViewById(R.id.tv_no_num);
        tvNoNum.setText(Html.fromHtml("<font color='#969696'>没有账号？</font><font color='#00aaff'>立即注册</font>"));
    }


    @Override
    protected void setEvent() {
        tvForgetPwd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(context, ForgetPasswordActivity.class));
            }
        });
        ivBtnFinish.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        btnUserLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A tap with an empty name or password is ignored without any message.
                if (!TextUtils.isEmpty(etUserName.getText().toString()) && !TextUtils.isEmpty(etUserPwd.getText().toString())) {
                    String dateKey = StringUtil.DateFormatKey(System.currentTimeMillis());
                    String sign = StringUtil.md5(etUserName.getText().toString() + dateKey);
                    prgDialog = new PrgDialog(context);
                    UserController.getInstance().userLogin(context, handler, sign, etUserName.getText().toString(), StringUtil.md5(etUserPwd.getText().toString()));
                }
            }
        });

        tvNoNum.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(LoginActivity.this, RegisterActivity.class);
                startActivity(intent);
                // Login is finished when moving to registration, so Back from there does not
                // return here.
                finish();
            }
        });
        etUserName.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Invalid phone text locks the password field and login button; valid phone text
                // enables the password field and, if the password already has 6 or more
                // characters, the login button too.
                int length = ("" + s).trim().length();
                if (length == 11 && StringUtil.checkPhone(("" + s).trim())) {
                    etUserPwd.setEnabled(true);
                } else {
                    etUserPwd.setEnabled(false);
                    btnUserLogin.setClickable(false);
                    btnUserLogin.setBackgroundResource(R.drawable.shape_btn_login_normal);
                }
                if (length == 11 && StringUtil.checkPhone(("" + s).trim()) && etUserPwd.getText().length() >= 6) {
                    btnUserLogin.setClickable(true);
                    btnUserLogin.setBackgroundResource(R.drawable.shape_btn_login);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        etUserPwd.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Only the password length is checked here; the phone rule relies on the password
                // field staying disabled until the name is valid.
                int length = ("" + s).trim().length();
                if (length >= 6) {
                    btnUserLogin.setClickable(true);
                    btnUserLogin.setBackgroundResource(R.drawable.shape_btn_login);
                } else {
                    btnUserLogin.setClickable(false);
                    btnUserLogin.setBackgroundResource(R.drawable.shape_btn_login_normal);
                }

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });


    }

    @Override
    protected void initDate() {
        // A stored name of exactly 11 characters is filled in so a returning user only has to type
        // the password.
        String userName = SharedPreferencesUtils.readUserName(context);
        if (userName.length() == 11) {
            etUserName.setText(userName);
            etUserPwd.setClickable(true);
        }
    }

    /**
     * 处理用户登录操作返回后的状态
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 2000: {
                    prgDialog.closeDialog();
                    //登录返回
                    requestReturnDataEntity = (RequestReturnDataEntity) msg.obj;
                    RequestReturnDataEntity.HeaderBean header = requestReturnDataEntity.getHeader();
                    String resultMsg = header.getMsg();
                    int resultType = header.getResultType();
                    // On success the name is stored both in shared preferences and in the
                    // PrefUtils singleton before the routers are requested.
                    if (resultType == 1) {
                        SharedPreferencesUtils.saveUserName(context, etUserName.getText().toString());
                        PrefUtils.getInstance().setUserName(etUserName.getText().toString());
                        // The router-list request reuses this handler, so its reply comes back as
                        // Constans.GetRouterList_CODE below.
                        UserController.getInstance().getRouterList(context, handler);

                    } else {
                        new AlertDialog(context, "提示", resultMsg, new AlertDialog.OnDialogButtonClickListener() {
                            @Override
                            public void onDialogButtonClick(int requestCode, boolean isPositive) {
                            }
                        }).show();
                    }
                }
                break;

                case Constans.GetRouterList_CODE: {
                    prgDialog.closeDialog();
                    // The body is a JSON array string parsed into router entities; clearing first
                    // keeps entries from an earlier reply from piling up.
                    String body = (String) msg.obj;
                    userBindRouterEntities.clear();
                    List<UserBindRouterEntity> routerList = JSON.parseArray(body, UserBindRouterEntity.class);  //string转对象
                    userBindRouterEntities.addAll(routerList);
                    // With at least one router, the first one's UUID becomes the current router in
                    // preferences and PrefUtils, the flags mark binding as done, and the main
                    // screen opens on a cleared task; with none, the binding screen opens on top
                    // of login.
                    if (userBindRouterEntities.size() > 0) {
                        SharedPreferencesUtils.saveRouterUuid(context, userBindRouterEntities.get(0).getUR_RouterUUID());
                        PrefUtils.getInstance().setUUID(userBindRouterEntities.get(0).getUR_RouterUUID());
                        SharedPreferencesUtils.isBindFirst(context, false);
                        SharedPreferencesUtils.isShow(context, true);
                        PrefUtils.getInstance().setLoggin(false);
                        Intent intent = new Intent();
                        intent.setClass(context, MainActivity.class);
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(intent);
                    } else {
                        SharedPreferencesUtils.isShow(context, false);
                        Intent intent = new Intent();
                        intent.setClass(context, BindRouterActivity.class);
                        startActivity(intent);
                    }

                }
                break;
            }

        }
    };

}
