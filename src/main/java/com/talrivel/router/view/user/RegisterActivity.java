/*
 * Runs phone-number registration: enter a phone, request an SMS code, enter the code and a
 * password, then submit. Text watchers copy each input into phoneNum, code and password and toggle
 * the buttons' clickability and background. Both requests go through UserController with the
 * shared handler, which treats message 1000 as the code reply and 3000 as the registration reply.
 * timerChecked gates code requests: it is cleared on send and restored on failure or when the
 * 60-second countdown ends. A successful registration saves the user name and opens
 * BindRouterActivity.
 */
package com.talrivel.router.view.user;

import android.annotation.SuppressLint;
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
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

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

public class RegisterActivity extends BaseActivity {
    private final static String TAG = "RegisterActivity";
    private LinearLayout ivBtnFinish;
    private EditText tvUserName;
    private TextView tvUserPwd;
    private TextView tvHaveNum;
    private TextView tvUseragree;
    private EditText tvYanCode;
    private Button btnGetConfityCode, btnUserRegister;
    private CheckBox rbUserAgree;
    /**
     * phoneNum, code and password hold the latest raw text of their inputs. They start as empty
     * strings so the length checks work before anything is typed.
     */
    private String phoneNum = "";
    private String code = "";
    private String password = "";
    private PrgDialog prgDialog;
    /**
     * Holds the most recent reply, overwritten by each handled message.
     */
    private RequestReturnDataEntity requestReturnDataEntity;
    /**
     * length and pwdLength are trimmed lengths of the phone and password text, so surrounding
     * spaces do not count.
     */
    private int length;
    private int pwdLength;
    private ProgressBar pb;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void findViews() {
        // The layout is set here, before any findViewById call, because this class has no
        // ContentView annotation.
        setContentView(R.layout.activity_register);
        TextView titleName = (TextView) findViewById(R.id.et_column_name);
        TextView view = (TextView) findViewById(R.id.tv_more);
        ivBtnFinish = (LinearLayout) findViewById(R.id.iv_btn_finish);
        tvHaveNum = (TextView) findViewById(R.id.tv_have_num);
        tvUserName = (EditText) findViewById(R.id.tv_userName);
        tvYanCode = (EditText) findViewById(R.id.tv_identifying_code);
        btnGetConfityCode = (Button) findViewById(R.id.btn_getConfityCode);
        tvUserPwd = (TextView) findViewById(R.id.tv_user_pwd);
        btnUserRegister = (Button) findViewById(R.id.btn_user_register);
        tvUseragree = (TextView) findViewById(R.id.tv_useragree);
        pb = (ProgressBar) findViewById(R.id.pb);
        // Until a valid phone is entered, the password field is disabled, the code button is not
        // clickable, and the register button shows its inactive background.
        tvUserPwd.setEnabled(false);
        btnGetConfityCode.setClickable(false);
        btnUserRegister.setBackgroundResource(R.drawable.shape_btn_login_normal);
        titleName.setText("注册");
        rbUserAgree = (CheckBox) findViewById(R.id.rb_useragree);
        tvUseragree.setText(Html.fromHtml("<font color='#969696'>\t我已阅读并同意</font>"
                + "<font color='#00aaff'>《用户服务协议》</font>"));
        tvHaveNum.setText(Html.fromHtml("<font color='#969696'>已有账号？</font>"
                + "<font color='#00aaff'>立即登陆</font>"));
    }

    @Override
    protected void setEvent() {
        // The box is checked before its listener is attached below, so this initial state does not
        // run that listener.
        rbUserAgree.setChecked(true);
        ivBtnFinish.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        tvHaveNum.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(RegisterActivity.this,LoginActivity.class);
                startActivity(intent);
                finish();
            }
        });
        rbUserAgree.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {

                // Unchecking always disables registration. Checking enables it again only when
                // pwdLength is at least 6.
                if (!b) {
                    btnUserRegister.setClickable(false);
                    btnUserRegister.setBackgroundResource(R.drawable.shape_btn_login_normal);
                } else if (b && pwdLength >= 6) {
                    btnUserRegister.setClickable(true);
                    btnUserRegister.setBackgroundResource(R.drawable.shape_btn_login);
                }
            }
        });
        tvUserName.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                phoneNum = "" + charSequence;
                length = phoneNum.trim().length();
                // Both the trimmed length of exactly 11 and StringUtil.checkPhone must pass. For
                // example, ten digits keep the code button inactive, and an eleventh digit
                // activates it only if checkPhone accepts the number.
                if (length == 11 && StringUtil.checkPhone((charSequence + "").trim())) {
                    tvUserPwd.setEnabled(true);
                    btnGetConfityCode.setClickable(true);
                    btnGetConfityCode.setBackgroundResource(R.color.colorblue);
                } else {
                    tvUserPwd.setEnabled(false);
                    btnGetConfityCode.setClickable(false);
                    btnGetConfityCode.setBackgroundResource(R.color.catofflinecolor);
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
        tvUserPwd.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                password = charSequence.toString();
                pwdLength = (charSequence+"").trim().length();
                // Registration is enabled only with a trimmed password of at least 6, phoneNum
                // longer than 10 characters and a code of at least 4. For example, "abc12" keeps
                // it off, while "abc123" turns it on once the phone has 11 characters and the code
                // is "1234".
                if (pwdLength>=6&&phoneNum.length()>10&&code.length()>=4){
                    btnUserRegister.setClickable(true);
                    btnUserRegister.setBackgroundResource(R.drawable.shape_btn_login);
                }else {
                    btnUserRegister.setClickable(false);
                    btnUserRegister.setBackgroundResource(R.drawable.shape_btn_login_normal);
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

        tvYanCode.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence s, int i, int i1, int i2) {
                code = s.toString();
                // Unlike the password watcher, this one checks the raw password length and does
                // not look at the phone.
                if (code.length()>=4&&password.length()>=6){
                    btnUserRegister.setClickable(true);
                    btnUserRegister.setBackgroundResource(R.drawable.shape_btn_login);
                }else {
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
                // timerChecked blocks a second request while one is pending or the countdown is
                // running. It is cleared before the call and restored only by a failed reply or by
                // the countdown reaching zero.
                if (StringUtil.isPhone(phoneNum)) {
                    if (timerChecked) {
                        timerChecked = false;
                        // The sign is the MD5 of the phone text followed by a key derived from the
                        // current time; registration builds its sign the same way.
                        String dateKey = StringUtil.DateFormatKey(System.currentTimeMillis());
                        String sign = StringUtil.md5(tvUserName.getText().toString() + dateKey);
                        UserController.getInstance().GetSmsCode(context, handler, sign,
                                tvUserName.getText().toString(), "UserRegister");
                        // The progress bar stays visible until handler case 1000 hides it.
                        pb.setVisibility(View.VISIBLE);
                    }
                } else {
                    new AlertDialog(context, "提示",
                            "手机号输入有误！").show();
                }

            }
        });
        btnUserRegister.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Checks run in order: empty phone, empty code, password missing or shorter than
                // 6, agreement unchecked. The first failure shows its dialog, and only when all
                // pass is the request sent.
                if (TextUtils.isEmpty(phoneNum)) {
                    new AlertDialog(context, "提示",
                            "手机号输入有误！").show();
                } else if (TextUtils.isEmpty(code)) {
                    new AlertDialog(context, "提示",
                            "请输入验证码！").show();
                } else if (TextUtils.isEmpty(password) || password.length() < 6) {
                    new AlertDialog(context, "提示",
                            "请正确设置密码！").show();
                } else if (!rbUserAgree.isChecked()) {
                    new AlertDialog(context, "提示",
                            "请阅读并同意《用户服务协议》").show();
                } else {
                    // Handler case 3000 closes this dialog, so that case depends on this branch
                    // having created it.
                    prgDialog = new PrgDialog(context);
                    String dateKey = StringUtil.DateFormatKey(System.currentTimeMillis());
                    String sign = StringUtil.md5(tvUserName.getText().toString() + dateKey);
                    // The password is sent as the MD5 of the field text, while the code is sent as
                    // typed.
                    UserController.getInstance().userRegister(context, handler, sign,
                            tvUserName.getText().toString(), StringUtil.md5(tvUserPwd.getText().toString()), code);
                }
            }
        });
        tvUseragree.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(context,UserAgreementActivity.class));
            }
        });
        // View.setOnClickListener makes a view clickable, so this resets the register button to
        // disabled until the watchers enable it.
        btnUserRegister.setClickable(false);
    }

    @Override
    protected void initDate() {

    }

    /**
     * Receives the UserController replies on the thread that created it. For both handled codes,
     * msg.obj is cast to RequestReturnDataEntity.
     */
    @SuppressLint("HandlerLeak")
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 3000:
                    prgDialog.closeDialog();
                    requestReturnDataEntity = (RequestReturnDataEntity) msg.obj;
                    RequestReturnDataEntity.HeaderBean header = requestReturnDataEntity.getHeader();
                    String resultMsg = header.getMsg();
                    int resultType = header.getResultType();
                    // resultType 1 takes the success path. Any other value shows the header
                    // message in a dialog and stays on this screen.
                    if (resultType == 1) {
                        String userName = tvUserName.getText().toString();
                        // The name is stored both through SharedPreferencesUtils and in PrefUtils.
                        SharedPreferencesUtils.saveUserName(context,userName);
                        PrefUtils.getInstance().setUserName(userName);
                        Intent intent = new Intent();
                        intent.setClass(context,BindRouterActivity.class);
                        startActivity(intent);
                        finish();
                    } else {
                        new AlertDialog(context, "提示",
                                resultMsg, new AlertDialog.OnDialogButtonClickListener() {
                            @Override
                            public void onDialogButtonClick(int requestCode, boolean isPositive) {

                            }
                        }).show();
                    }
                    break;
                case 1000:
                    // Hides the bar shown when the code was requested, whatever the outcome.
                    pb.setVisibility(View.INVISIBLE);
                    requestReturnDataEntity = (RequestReturnDataEntity) msg.obj;
                    RequestReturnDataEntity.HeaderBean header1 = requestReturnDataEntity.getHeader();
                    int resultType1 = header1.getResultType();
                    String resultMsg1 = header1.getMsg();
                    if (resultType1 == 1) {
                        // On success, timerChecked stays false and the countdown keeps further
                        // requests blocked.
                        startTimer();
                    } else {
                        // On failure, the gate is reopened at once so the user can request another
                        // code.
                        timerChecked = true;
                        new AlertDialog(context, "提示",
                                resultMsg1, new AlertDialog.OnDialogButtonClickListener() {
                            @Override
                            public void onDialogButtonClick(int requestCode, boolean isPositive) {

                            }
                        }).show();
                    }
                    break;
                default:
                    break;
            }
        }
    };
    //时间
    int time = 60;
    /**
     * timer and task drive the one-second countdown held in time. stopTimer sets both to null so
     * startTimer builds fresh ones.
     */
    Timer timer;
    TimerTask task;
    /**
     * True when a new code request is allowed.
     */
    boolean timerChecked = true;

    private void startTimer() {
        // Resets to 60 on each start, so a new countdown always runs its full length.
        time = 60;
        if (timer == null) {
            timer = new Timer();
        }
        if (task == null) {
            task = new TimerTask() {
                @Override
                public void run() {
                    // TimerTask runs on the Timer's own thread, so the tick is posted to the UI
                    // thread, where the button and the shared fields are touched.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            time -= 1;
                            // Starting from 60, the first tick, after 1 s, shows "59s 重新获取". The
                            // 60th tick reaches 0, stops the timer, restores 60 and reopens
                            // requests.
                            if (time == 0) {
                                // A cancelled Timer cannot schedule again, so stopTimer also drops
                                // both references and the next startTimer creates new ones.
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
            // The task first runs after 1000 ms and then repeats every 1000 ms.
            timer.schedule(task, 1000, 1000);
        }
    }

    @Override
    protected void onDestroy() {
        // Stops the countdown so no tick updates the button after the activity is destroyed.
        stopTimer();
        super.onDestroy();
    }

    /**
     * Cancels both objects and nulls them. It can run more than once because each step is guarded
     * by a null check.
     */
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
