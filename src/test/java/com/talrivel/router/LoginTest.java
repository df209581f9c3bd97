package com.talrivel.router;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import com.talrivel.router.view.user.LoginActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class LoginTest {

    @Before
    public void hosts() throws Exception {
        Hosts.start();
    }

    @Test
    public void loginWithoutRouterOpensBindScreen() throws Exception {
        Hosts.signUp("13800000001", "secret1");
        LoginActivity activity = Robolectric.setupActivity(LoginActivity.class);
        ((TextView) activity.findViewById(R.id.tv_userName)).setText("13800000001");
        ((TextView) activity.findViewById(R.id.tv_userNo)).setText("secret1");
        activity.findViewById(R.id.btn_user_login).performClick();
        assertTrue(Hosts.until(() -> shadowOf(activity).peekNextStartedActivity() != null));
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals("com.talrivel.router.view.user.BindRouterActivity", next.getComponent().getClassName());
    }

    @Test
    public void wrongPasswordShowsServerMessage() throws Exception {
        Hosts.signUp("13800000002", "secret1");
        LoginActivity activity = Robolectric.setupActivity(LoginActivity.class);
        ((TextView) activity.findViewById(R.id.tv_userName)).setText("13800000002");
        ((TextView) activity.findViewById(R.id.tv_userNo)).setText("wrong12");
        activity.findViewById(R.id.btn_user_login).performClick();
        assertTrue(Hosts.until(() -> ShadowAlertDialog.getLatestAlertDialog() != null));
        assertEquals("密码错误", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
    }
}
