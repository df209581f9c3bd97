/*
 * Drives a password-reset screen: the user enters an 11-digit phone number, requests an SMS code,
 * then types the code and a new password and submits. Text watchers keep the latest phone, code
 * and password in fields and switch the send and submit buttons between active and greyed states.
 * Click handlers send signed requests through UserController, whose replies come back to the
 * shared handler as message 1000 for the SMS request and 3000 for the reset. A successful SMS
 * request starts a 60-second countdown that blocks resending through the timerChecked flag, and a
 * successful reset stores the user name and opens the main screen on a fresh task.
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
import android.widget.ProgressBar;
import android.widget.TextView;

import com.talrivel.router.MainActivity;
import com.talrivel.router.R;
import com.talrivel.router.app.BaseActivity;
import com.talrivel.router.entity.RequestReturnDataEntity;
import com.talrivel.router.http.UserController;
import com.talrivel.router.utils.AlertDialog;
import com.talrivel.router.utils.PrefUtils;
import com.talrivel.router.utils.PrgDialog;
import com.talrivel.router.utils.SharedPreferencesUtils;
import com.talrivel.router.utils.StringUtil;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 忘记密码
 */
public class ForgetPasswordActivity extends BaseActivity {
    private static final String TAG = "ForgetPasswordActivity";
    private LinearLayout ivBtnFinish;
    private TextView tvHaveNum;
    private EditText tvUserName;
    private EditText tvYanCode;
    private TextView tvUserPwd;
    private TextView tvUseragree;
    private Button btnUserRegister;
    /**
     * Latest text of the phone, code and password inputs, kept current by the watchers and read by
     * the other watchers and the submit click; they start empty so length checks work before any
     * typing.
     */
    private String phoneNum = "";
    private String code = "";
    private String password = "";
    /**
     * Trimmed length of the phone input; the send button unlocks only when it is exactly 11 and
     * the phone check passes.
     */
    private int length;
    private RequestReturnDataEntity requestReturnDataEntity;
    private PrgDialog prgDialog;
    private int pwdLength;
    private ProgressBar pb;
    private Button btnGetConfityCode;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }


    @Override
    protected void findViews() {
        setContentView(R.layout.activity_forget_password);
        //标题栏
        TextView titleName = (TextView) findViewById(R.id.et_column_name);
        TextView tvMore = (TextView) findViewById(R.id.tv_more);
        ivBtnFinish = (LinearLayout) findViewById(R.id.iv_btn_finish);
        tvHaveNum = (TextView) findViewById(R.id.tv_have_num);
        tvUserName = (EditText) findViewById(R.id.tv_userName);
        tvYanCode = (EditText) findViewById(R.id.tv_identifying_code);
        btnGetConfityCode = (Button) findViewById(R.id.btn_getConfityCode);
        tvUserPwd = (TextView) findViewById(R.id.tv_user_pwd);
        btnUserRegister = (Button) findViewById(R.id.btn_user_register);
        tvUseragree = (TextView) findViewById(R.id.tv_useragree);
        pb = (ProgressBar) findViewById(R.id.pb);
        // The password field and both buttons start locked; the phone watcher unlocks the password
        // field and send button, and the password and code watchers unlock submit.
        tvUserPwd.setEnabled(false);
        btnGetConfityCode.setClickable(false);//发送验证码
        btnUserRegister.setClickable(false);
        btnUserRegister.setBackgroundResource(R.drawable.shape_btn_login_normal);
        titleName.setText("忘记密码");
        tvUseragree.setText(Html.fromHtml("<font color='#969696'>\t我已阅读并同意</font><font color='#00aaff'>《用户服务协议》</font>"));
        tvHaveNum.setText(Html.fromHtml("<font color='#969696'>已有账号？</font><font color='#00aaff'>立即登陆</font>"));
    }

    @Override
    protected void setEvent() {
        //标题栏
        ivBtnFinish.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        tvHaveNum.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ForgetPasswordActivity.this, LoginActivity.class);
                startActivity(intent);
                finish();
            }
        });
        tvUserName.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // An input of 11 trimmed characters that passes checkPhone turns the send button
                // blue and clickable; any other input locks it again along with the password
                // field.
                phoneNum = "" + s;
                length = phoneNum.trim().length();
                if (length == 11 && StringUtil.checkPhone(("" + s).trim())) {
                    tvUserPwd.setEnabled(true);//设置输入密码可编辑
                    btnGetConfityCode.setClickable(true);
                    btnGetConfityCode.setBackgroundResource(R.color.colorblue);
                } else {
                    tvUserPwd.setEnabled(false);
                    btnGetConfityCode.setClickable(false);
                    btnGetConfityCode.setBackgroundResource(R.color.catofflinecolor);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        tvUserPwd.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                password = s.toString();
                pwdLength = ("" + s).trim().length();
                // Submit unlocks when the password has at least 6 trimmed characters, the phone
                // more than 10 characters and the code at least 4; for example code "1234",
                // password "abc123" and an 11-digit phone enable it.
                if (pwdLength >= 6 && phoneNum.length() > 10 && code.length() >= 4) {
                    btnUserRegister.setClickable(true);
                    btnUserRegister.setBackgroundResource(R.drawable.shape_btn_login);
                } else {
                    btnUserRegister.setClickable(false);
                    btnUserRegister.setBackgroundResource(R.drawable.shape_btn_login_normal);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        tvYanCode.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                code = s.toString();
                // Same rule as the password watcher but without the phone length check, so which
                // rule applies depends on whichever of the two fields was edited last.
                if (code.length() >= 4 && password.length() >= 6) {
                    btnUserRegister.setClickable(true);
                    btnUserRegister.setBackgroundResource(R.drawable.shape_btn_login);
                } else {
                    btnUserRegister.setClickable(false);
                    btnUserRegister.setBackgroundResource(R.drawable.shape_btn_login_normal);
                }

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        btnGetConfityCode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // timerChecked is true only when no request is pending and no countdown runs;
                // clearing it here stops repeated taps from sending a second request before reply
                // 1000 arrives.
                if (StringUtil.isPhone(phoneNum)) {
                    if (timerChecked) {
                        timerChecked = false;
                        // The request is signed with the MD5 of the phone number concatenated with
                        // a key derived from the current time; the last argument names the purpose
                        // of the SMS code.
                        String dateKey = StringUtil.DateFormatKey(System.currentTimeMillis());
                        String sign = StringUtil.md5(tvUserName.getText().toString() + dateKey);
                        UserController.getInstance().GetSmsCode(context, handler, sign, tvUserName.getText().toString(), "UserPasswordReset");
                        pb.setVisibility(View.VISIBLE);
                    }
                } else {
                    new AlertDialog(context, "提示", "手机号输入有误！").show();
                }
            }
        });
        btnUserRegister.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Checks run in the order phone, code, password, so only the first problem is
                // reported; the password must have at least 6 characters.
                if (TextUtils.isEmpty(phoneNum)) {
                    new AlertDialog(context, "提示", "手机号输入有误！").show();
                } else if (TextUtils.isEmpty(code)) {
                    new AlertDialog(context, "提示", "请输入验证码！").show();
                } else if (TextUtils.isEmpty(password) || password.length() < 6) {
                    new AlertDialog(context, "提示", "请正确设置密码！").show();
                } else {
                    // The progress dialog created here is closed by the handler when reply 3000
                    // arrives.
                    prgDialog = new PrgDialog(context);
                    String dateKey = StringUtil.DateFormatKey(System.currentTimeMillis());
                    String sign = StringUtil.md5(tvUserName.getText().toString() + dateKey);
                    // The new password is sent only as its MD5 hash, together with the signature,
                    // the phone number and the typed code.
                    UserController.getInstance().forgetPassword(context, handler, sign, tvUserName.getText().toString(), StringUtil.md5(tvUserPwd.getText().toString()), code);
                }
            }
        });
        tvUseragree.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(context, UserAgreementActivity.class));
            }
        });
    }

    @Override
    protected void initDate() {

    }

    /**
     * 处理各种操作返回后的状态
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // msg.obj carries the parsed response; its header gives resultType, where 1 means
            // success, and a message that is shown on failure.
            switch (msg.what) {
                case 1000: {
                    pb.setVisibility(View.INVISIBLE);
                    requestReturnDataEntity = (RequestReturnDataEntity) msg.obj;
                    RequestReturnDataEntity.HeaderBean header = requestReturnDataEntity.getHeader();
                    int resultType = header.getResultType();
                    String resultMsg = header.getMsg();
                    if (resultType == 1) {
                        startTimer();
                    } else {
                        // On failure the send button becomes usable again at once instead of
                        // waiting for a countdown.
                        timerChecked = true;
                        new AlertDialog(context, "提示", resultMsg, new AlertDialog.OnDialogButtonClickListener() {
                            @Override
                            public void onDialogButtonClick(int requestCode, boolean isPositive) {
                            }
                        }).show();
                    }
                }
                break;
                case 3000: {
                    prgDialog.closeDialog();
                    //重置密码返回
                    requestReturnDataEntity = (RequestReturnDataEntity) msg.obj;
                    RequestReturnDataEntity.HeaderBean header = requestReturnDataEntity.getHeader();
                    String resultMsg = header.getMsg();
                    int resultType = header.getResultType();
                    if (resultType == 1) {
                        String username = tvUserName.getText().toString();
                        SharedPreferencesUtils.saveUserName(context, username);
                        PrefUtils.getInstance().setUserName(username);
                        Intent intent = new Intent(context, MainActivity.class);
                        // CLEAR_TASK together with NEW_TASK empties the back stack, so Back from
                        // the main screen does not return to this screen.
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(intent);
                        finish();
                    } else {
                        new AlertDialog(context, "提示", resultMsg, new AlertDialog.OnDialogButtonClickListener() {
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
    /**
     * Seconds left in the resend countdown, plus the timer objects that drive it; timer and task
     * are null whenever no countdown is running.
     */
    int time = 60;
    TimerTask task;
    Timer timer;
    /**
     * True when the send button may issue a new SMS request; cleared on send and during the
     * countdown, set again on failure or when the countdown ends.
     */
    boolean timerChecked = true;

    private void startTimer() {
        // Starting at 60 with the first tick after one second and one tick per second, the label
        // shows "59s" on the first tick and the countdown ends on the 60th tick, about a minute
        // later.
        time = 60;
        if (timer == null) {
            timer = new Timer();
        }
        if (task == null) {
            task = new TimerTask() {
                @Override
                public void run() {
                    // Timer ticks arrive on a background thread, so the counter and view updates
                    // are moved onto the UI thread.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            time--;
                            if (time == 0) {
                                // The timer and task are cancelled and set to null because a
                                // cancelled Timer cannot be scheduled again and a TimerTask can be
                                // scheduled only once; the next startTimer builds fresh ones.
                                stopTimer();
                                time = 60;
                                timerChecked = true;
                                btnGetConfityCode.setText("重新获取");
                                btnGetConfityCode.setBackgroundResource(R.color.colorblue);
                            } else {
                                timerChecked = false;
                                btnGetConfityCode.setText(time + "s 重新获取");
                                btnGetConfityCode.setBackgroundResource(R.color.catofflinecolor);
                            }
                        }
                    });

                }
            };
        }
        if (timer != null && task != null) {
            timer.schedule(task, 1000, 1000);
        }

    }

    @Override
    protected void onDestroy() {
        // Cancelling here stops pending ticks from updating the views of a destroyed activity.
        stopTimer();
        super.onDestroy();
    }

    private void stopTimer() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        if (task != null) {
            task.cancel();
            task = null;
        }
    }

}
