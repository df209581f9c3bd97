/*
 * Drives the account screens under Robolectric against the local test servers that Hosts starts
 * before each test. It covers the splash countdown and guide, SMS registration, login with and
 * without a bound router, password reset, the user agreement text and the screens' input checks.
 * Each test fills fields with Hosts.type, clicks, and waits with Hosts.until or Hosts.started for
 * the asynchronous result. It then checks the next activity, the alert message, or the API's own
 * answer through loginAtApi.
 */
package com.talrivel.router;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.bigkoo.convenientbanner.ConvenientBanner;
import com.talrivel.router.utils.PrefUtils;
import com.talrivel.router.utils.StringUtil;
import com.talrivel.router.view.user.BindRouterActivity;
import com.talrivel.router.view.user.ForgetPasswordActivity;
import com.talrivel.router.view.user.LoginActivity;
import com.talrivel.router.view.user.RegisterActivity;
import com.talrivel.router.view.user.SplishActivity;
import com.talrivel.router.view.user.UserAgreementActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.lang.reflect.Field;
import java.time.Duration;

/** Jobs 1–5 (start, register, log in, forgotten password, user agreement) and the input checks of those screens. */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {

    @Before
    public void hosts() throws Exception {
        // Runs before every test: it starts the servers once, and resets the router, the PrefUtils
        // singleton and the xUtils click timer so tests don't see each other's state.
        Hosts.start();
    }

    @Test
    public void firstStartShowsGuideThenLogin() throws Exception {
        // setup drives the activity through create, start and resume, so the countdown is already
        // posted.
        ActivityController<SplishActivity> screen = Robolectric.buildActivity(SplishActivity.class).setup();
        SplishActivity a = screen.get();
        ViewPager pager = ((ConvenientBanner<?>) a.findViewById(R.id.office_banner)).getViewPager();
        TextView time = a.findViewById(R.id.time);
        assertEquals(3, pager.getAdapter().getCount());
        assertEquals("3秒", time.getText().toString());
        // Idling the paused main looper for 1000ms advances the countdown one step, from 3 to 2.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        assertEquals("2秒", time.getText().toString());
        // Skipping jumps to the last of the three guide pages and sets the countdown to 0.
        a.findViewById(R.id.jump_tv).performClick();
        assertEquals(2, pager.getCurrentItem());
        assertEquals("0秒", time.getText().toString());
        assertEquals(View.GONE, a.findViewById(R.id.jump_tv).getVisibility());
        assertEquals(View.VISIBLE, a.findViewById(R.id.open_tv).getVisibility());
        // open_tv is an xUtils @Event view, so tap waits past the 300 ms click guard before
        // clicking.
        Hosts.tap(a.findViewById(R.id.open_tv));
        assertEquals(LoginActivity.class.getName(), Hosts.started(a).getComponent().getClassName());
        // Leaving the guide must clear the first-install flag so the guide isn't shown on the next
        // start.
        assertFalse(PrefUtils.getInstance().getFirstIns());
        screen.destroy();
        // After destroy the handler must hold no pending message with what 1, so the countdown
        // doesn't outlive the activity.
        Field countdown = SplishActivity.class.getDeclaredField("handler");
        countdown.setAccessible(true);
        assertFalse(((Handler) countdown.get(a)).hasMessages(1));
    }

    @Test
    public void laterStartGoesToLoginOrMain() {
        // The assertions pin which screen the splash opens for each stored flag value once the
        // guide has been seen.
        PrefUtils.getInstance().setFirstIns(false);
        assertEquals(LoginActivity.class.getName(),
                Hosts.started(Robolectric.setupActivity(SplishActivity.class)).getComponent().getClassName());
        PrefUtils.getInstance().setLoggin(false);
        assertEquals(MainActivity.class.getName(),
                Hosts.started(Robolectric.setupActivity(SplishActivity.class)).getComponent().getClassName());
    }

    @Test
    public void registerWithSmsCodeOpensBindScreen() throws Exception {
        String m = "13900000101";
        RegisterActivity a = Robolectric.setupActivity(RegisterActivity.class);
        Hosts.type(a, R.id.tv_userName, m);
        TextView get = a.findViewById(R.id.btn_getConfityCode);
        assertTrue(get.isClickable());
        get.performClick();
        // The countdown text shows that the request went out; until pumps the looper while the
        // server answers.
        assertTrue(Hosts.until(() -> "59s 重新获取".equals(get.getText().toString())));
        get.performClick(); // within the 60 s nothing is sent again
        // pb staying hidden is how the test sees that the second click started no request.
        assertNotEquals(View.VISIBLE, a.findViewById(R.id.pb).getVisibility());
        // The code is read from the API server's record of sent codes, as a user would read it
        // from the SMS.
        Hosts.type(a, R.id.tv_identifying_code, Hosts.api.smsCode(m));
        Hosts.type(a, R.id.tv_user_pwd, "secret1");
        assertTrue(a.findViewById(R.id.btn_user_register).isClickable());
        a.findViewById(R.id.btn_user_register).performClick();
        assertEquals(BindRouterActivity.class.getName(), Hosts.started(a).getComponent().getClassName());
        // The API's own login answer confirms the account: ResultType 1 here, while a refused
        // login gives 0 elsewhere in this class.
        assertEquals(1, loginAtApi(m, "secret1"));
    }

    @Test
    public void loginWithBoundRouterOpensMainScreen() throws Exception {
        String m = "13900000201";
        Hosts.signUp(m, "secret1");
        // Binding through the API before login makes the login answer carry this router, whose
        // uuid the app then stores.
        Hosts.post("BindRouter2", "AppKey", Hosts.appKey(m), "Mobile", m, "Router", Hosts.router.uuid());
        LoginActivity a = login(m, "secret1");
        assertEquals(MainActivity.class.getName(), Hosts.started(a).getComponent().getClassName());
        assertEquals(Hosts.router.uuid(), PrefUtils.getInstance().getUUID());
    }

    @Test
    public void loginWithoutRouterOpensBindScreen() throws Exception {
        Hosts.signUp("13900000202", "secret1");
        assertEquals(BindRouterActivity.class.getName(),
                Hosts.started(login("13900000202", "secret1")).getComponent().getClassName());
    }

    @Test
    public void wrongPasswordShowsServerMessage() throws Exception {
        Hosts.signUp("13900000203", "secret1");
        LoginActivity a = Robolectric.setupActivity(LoginActivity.class);
        Hosts.type(a, R.id.tv_userName, "13900000203");
        Hosts.type(a, R.id.tv_userNo, "wrong12");
        // The alert carries the server's message text for the refused login.
        assertEquals("密码错误", alert(a.findViewById(R.id.btn_user_login)));
    }

    @Test
    public void forgottenPasswordResetsAndOpensMainScreen() throws Exception {
        String m = "13900000301";
        Hosts.signUp(m, "secret1");
        ForgetPasswordActivity a = Robolectric.setupActivity(ForgetPasswordActivity.class);
        Hosts.type(a, R.id.tv_userName, m);
        a.findViewById(R.id.btn_getConfityCode).performClick();
        // Here the test waits until the code exists, because this screen's button text isn't
        // checked.
        assertTrue(Hosts.until(() -> Hosts.api.smsCode(m) != null));
        Hosts.type(a, R.id.tv_identifying_code, Hosts.api.smsCode(m));
        Hosts.type(a, R.id.tv_user_pwd, "newpass2");
        a.findViewById(R.id.btn_user_register).performClick();
        assertEquals(MainActivity.class.getName(), Hosts.started(a).getComponent().getClassName());
        assertEquals(1, loginAtApi(m, "newpass2"));
        // The old password must now be refused (0) while the new one logs in (1).
        assertEquals(0, loginAtApi(m, "secret1"));
    }

    @Test
    public void userAgreementShownInFull() throws Exception {
        // The expected text is fetched from the API directly, so the screen must show the whole
        // content, not a cut one.
        String full = JSON.parseObject(Hosts.post("GetUserAgreement", "Mobile", "10086", "AppKey", Hosts.appKey("10086")))
                .getJSONObject("Body").getJSONArray("Data").getJSONObject(0).getString("TUA_Content");
        UserAgreementActivity a = Robolectric.setupActivity(UserAgreementActivity.class);
        TextView content = a.findViewById(R.id.tv_content);
        assertTrue(Hosts.until(() -> full.equals(content.getText().toString())));
    }

    @Test
    public void loginNeedsValidPhoneAndSixCharPassword() {
        LoginActivity a = Robolectric.setupActivity(LoginActivity.class);
        View pwd = a.findViewById(R.id.tv_userNo), button = a.findViewById(R.id.btn_user_login);
        // A number starting with 12 keeps the password field disabled; 13 with eleven digits
        // enables it.
        Hosts.type(a, R.id.tv_userName, "12900000401");
        assertFalse(pwd.isEnabled());
        Hosts.type(a, R.id.tv_userName, "13900000401");
        assertTrue(pwd.isEnabled());
        // Five password characters leave login unclickable and six make it clickable; dropping the
        // number to ten digits turns it off again.
        Hosts.type(a, R.id.tv_userNo, "12345");
        assertFalse(button.isClickable());
        Hosts.type(a, R.id.tv_userNo, "123456");
        assertTrue(button.isClickable());
        Hosts.type(a, R.id.tv_userName, "1390000040");
        assertFalse(button.isClickable());
    }

    @Test
    public void registerChecksInputAndServerRefusesWrongCode() throws Exception {
        String m = "13900000501";
        RegisterActivity a = Robolectric.setupActivity(RegisterActivity.class);
        View get = a.findViewById(R.id.btn_getConfityCode), register = a.findViewById(R.id.btn_user_register);
        CheckBox agree = a.findViewById(R.id.rb_useragree);
        // The agreement box starts checked, so at first only the other inputs block registration.
        assertTrue(agree.isChecked());
        // Clicking register reports the first failed check in a fixed order: phone, code,
        // password, then agreement.
        assertEquals("手机号输入有误！", alert(register));
        Hosts.type(a, R.id.tv_userName, "1390000050");
        assertFalse(get.isClickable());
        assertFalse(a.findViewById(R.id.tv_user_pwd).isEnabled());
        assertEquals("手机号输入有误！", alert(get));
        Hosts.type(a, R.id.tv_userName, m);
        assertEquals("请输入验证码！", alert(register));
        Hosts.type(a, R.id.tv_identifying_code, "1234");
        Hosts.type(a, R.id.tv_user_pwd, "12345");
        assertFalse(register.isClickable());
        assertEquals("请正确设置密码！", alert(register));
        Hosts.type(a, R.id.tv_user_pwd, "123456");
        assertTrue(register.isClickable());
        agree.setChecked(false);
        assertFalse(register.isClickable());
        assertEquals("请阅读并同意《用户服务协议》", alert(register));
        agree.setChecked(true);
        // Requesting a code directly makes one exist for the number, so 1234 is refused by the
        // server as a wrong code; loginAtApi 0 then shows no account was made.
        Hosts.post("GetSmsVerCode", "AppKey", Hosts.appKey(m), "Mobile", m, "Action", "UserRegister");
        assertEquals("验证码错误", alert(register));
        assertEquals(0, loginAtApi(m, "123456"));
        // A number already registered is refused when a code is asked for.
        Hosts.signUp("13900000502", "123456");
        Hosts.type(a, R.id.tv_userName, "13900000502");
        assertEquals("该手机号已注册", alert(get));
        assertEquals("该手机号已注册", alert(get)); // a refused request leaves the button usable
    }

    @Test
    public void resetChecksInputAndUnknownNumber() {
        ForgetPasswordActivity a = Robolectric.setupActivity(ForgetPasswordActivity.class);
        View get = a.findViewById(R.id.btn_getConfityCode), reset = a.findViewById(R.id.btn_user_register);
        assertEquals("手机号输入有误！", alert(reset));
        Hosts.type(a, R.id.tv_userName, "12900000601");
        assertFalse(get.isClickable());
        Hosts.type(a, R.id.tv_userName, "13900000601");
        assertTrue(get.isClickable());
        assertEquals("请输入验证码！", alert(reset));
        Hosts.type(a, R.id.tv_identifying_code, "1234");
        Hosts.type(a, R.id.tv_user_pwd, "12345");
        assertFalse(reset.isClickable());
        assertEquals("请正确设置密码！", alert(reset));
        // The reset screen's code request is refused by the server for a number that isn't
        // registered.
        assertEquals("该手机号未注册", alert(get));
        assertEquals("该手机号未注册", alert(get)); // a refused request leaves the button usable
    }

    /** Clicks and answers the message of the next alert shown (not the wait box). */
    private static String alert(View button) {
        // Remembering the last dialog before the click lets the wait tell a new alert from one
        // shown earlier in the test.
        AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
        button.performClick();
        assertTrue(Hosts.until(() -> {
            AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
            // The ProgressDialog shown during a request is also an AlertDialog, so it is skipped
            // until the answer's alert replaces it.
            return d != before && !(d instanceof ProgressDialog);
        }));
        return Hosts.alertMessage();
    }

    private static LoginActivity login(String m, String pwd) {
        LoginActivity a = Robolectric.setupActivity(LoginActivity.class);
        Hosts.type(a, R.id.tv_userName, m);
        Hosts.type(a, R.id.tv_userNo, pwd);
        // Only clicks; callers wait for the outcome, for example with Hosts.started.
        a.findViewById(R.id.btn_user_login).performClick();
        return a;
    }

    private static int loginAtApi(String m, String pwd) throws Exception {
        // The password is sent as its MD5, as the app sends it, and the ResultType from the
        // reply's Header is returned.
        return JSON.parseObject(Hosts.post("UserLogin", "AppKey", Hosts.appKey(m), "Mobile", m, "Password", StringUtil.md5(pwd)))
                .getJSONObject("Header").getIntValue("ResultType");
    }
}
