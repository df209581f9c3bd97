/*
 * Robolectric tests for the user tab and the screens it opens: profile, profile editing with a
 * picture upload, feedback, FAQ groups, about, and the update check. Each test drives the UI with
 * Hosts helpers and then checks the outcome by calling the API directly through data(). user()
 * signs up a fresh mobile number and logs it in first, and meTab() hosts the fragment in a bare
 * FragmentActivity. pick() answers the photo picker with generated PNG files. faq() opens the FAQ
 * screen and leaves its shadow in the static questions field, which a test reads only after
 * calling faq().
 */
package com.talrivel.router;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.talrivel.router.app.Constans;
import com.talrivel.router.entity.VersionEntity;
import com.talrivel.router.utils.UpdateManager;
import com.talrivel.router.view.routersetting.RouterSettingActivity;
import com.talrivel.router.view.user.AboutUsActivity;
import com.talrivel.router.view.user.AdviceActivity;
import com.talrivel.router.view.user.ChangeUserInfoActivity;
import com.talrivel.router.view.user.LoginActivity;
import com.talrivel.router.view.user.QAActivity;
import com.talrivel.router.view.user.UserFragment;
import com.talrivel.router.view.user.UsuallyQuestionActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import me.iwf.photopicker.PhotoPickerActivity;

@RunWith(RobolectricTestRunner.class)
public class UserTabTest {
    /**
     * Both tests that open the photo picker grant this permission on the shadow application before
     * the picker is used.
     */
    private static final String WRITE = Manifest.permission.WRITE_EXTERNAL_STORAGE;
    /**
     * Set by faq() and read afterwards to get the intents that the FAQ screen starts; a test must
     * call faq() first, or it reads the screen left by an earlier test.
     */
    private static ShadowActivity questions;

    @Before
    public void hosts() throws Exception {
        Hosts.start();
    }

    @Test
    public void meTabShowsProfileAndOpensItsScreens() throws Exception {
        // The profile is read straight from the API, so the expected nickname and picture address
        // do not depend on what the tab shows.
        JSONObject profile = data("GetUserInfo", user("13900040001"));
        UserFragment tab = meTab();
        TextView name = tab.getView().findViewById(R.id.tv_userName);
        ImageView icon = tab.getView().findViewById(R.id.user_icon);
        // The icon check uses startsWith, so any load address that begins with UI_Picture passes.
        assertTrue(Hosts.until(() -> name.getText().toString().equals(profile.getString("UI_NickName"))
                && picture(icon).startsWith(profile.getString("UI_Picture"))));
        // entries and screens are parallel arrays: tapping entries[i] must start screens[i]. For
        // example, index 5 taps R.id.exit and expects LoginActivity.
        int[] entries = {R.id.layout_router_setting, R.id.layout_usually_issue, R.id.layout_feedback,
                R.id.layout_about_me, R.id.user_icon, R.id.exit};
        Class<?>[] screens = {RouterSettingActivity.class, UsuallyQuestionActivity.class, AdviceActivity.class,
                AboutUsActivity.class, ChangeUserInfoActivity.class, LoginActivity.class};
        // Declared outside the loop so that, after it, next holds the intent from the last tap,
        // the exit entry.
        Intent next = null;
        for (int i = 0; i < entries.length; i++) {
            Hosts.tap(tab.getView().findViewById(entries[i]));
            next = shadowOf(tab.getActivity()).getNextStartedActivity();
            assertEquals(screens[i].getName(), next.getComponent().getClassName());
        }
        // Masking keeps only the two flags that are checked, so other flags on the intent do not
        // matter. With fresh = 0x10008000, an intent with only NEW_TASK gives 0x10000000 and
        // fails.
        int fresh = Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK;
        assertEquals(fresh, next.getFlags() & fresh);
    }

    @Test
    public void editProfileUploadsPictureAndSavesNickname() throws Exception {
        String mobile = user("13900040002");
        JSONObject before = data("GetUserInfo", mobile);
        String nick = before.getString("UI_NickName");
        UserFragment tab = meTab();
        TextView name = tab.getView().findViewById(R.id.tv_userName);
        assertTrue(Hosts.until(() -> name.getText().toString().equals(nick)));
        Hosts.tap(tab.getView().findViewById(R.id.user_icon));
        Intent edit = shadowOf(tab.getActivity()).getNextStartedActivity();
        // The intent that the tab started is passed on, so the editor gets whatever extras the tab
        // put in it.
        ChangeUserInfoActivity activity = Robolectric.buildActivity(ChangeUserInfoActivity.class, edit).setup().get();
        activity.findViewById(R.id.rl_update_img).performClick();
        confirm(); // the app asks before requesting the permission
        assertEquals(321, shadowOf(activity).getLastRequestedPermission().requestCode);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(WRITE);
        // Robolectric does not call onRequestPermissionsResult by itself. The test grants the
        // permission and then invokes the callback with the same 321 checked above, so the
        // activity goes on to open the picker.
        activity.onRequestPermissionsResult(321, new String[]{WRITE}, new int[]{PackageManager.PERMISSION_GRANTED});
        // One picture for the head image; the returned list is the activity's own, so it grows
        // when the upload's reply comes in.
        List<?> uploaded = pick(activity, 1, "head");
        Hosts.type(activity, R.id.et_user_nickName, "早昵称0002");
        activity.findViewById(R.id.tv_more).performClick(); // saved before the upload answers
        assertTrue(Hosts.until(() -> "您已经成功修改信息！".equals(Hosts.alertMessage())));
        // The first save must store the new nickname but keep the old UI_Picture, because the
        // upload had not answered yet.
        JSONObject early = data("GetUserInfo", mobile);
        assertEquals("早昵称0002", early.getString("UI_NickName"));
        assertEquals(before.getString("UI_Picture"), early.getString("UI_Picture"));
        assertTrue(Hosts.until(() -> uploaded.size() == 1));
        // Kept so the wait below can tell when a second dialog, the one from the second save, has
        // replaced this one.
        Object first = ShadowAlertDialog.getLatestAlertDialog();
        Hosts.type(activity, R.id.et_user_nickName, "新昵称0002");
        activity.findViewById(R.id.tv_more).performClick();
        assertTrue(Hosts.until(() -> ShadowAlertDialog.getLatestAlertDialog() != first));
        confirm();
        JSONObject saved = data("GetUserInfo", mobile);
        assertEquals("新昵称0002", saved.getString("UI_NickName"));
        // After the second save the stored picture points under BASEURL/uploads/, so the finished
        // upload reached the profile.
        assertTrue(saved.getString("UI_Picture").startsWith(Constans.BASEURL + "/uploads/"));
        // receiveResult delivers the editor's result code to the tab. The name is asserted without
        // waiting, so the tab must set it while handling the result; the picture may load later,
        // hence the wait.
        shadowOf(tab.getActivity()).receiveResult(edit, shadowOf(activity).getResultCode(), null);
        assertEquals("新昵称0002", name.getText().toString());
        ImageView icon = tab.getView().findViewById(R.id.user_icon);
        assertTrue(Hosts.until(() -> picture(icon).startsWith(saved.getString("UI_Picture"))));
    }

    @Test
    public void feedbackSendsTextWithTwoPicturesAndRefusesEmptyText() throws Exception {
        user("13900040003");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(WRITE);
        AdviceActivity activity = Robolectric.setupActivity(AdviceActivity.class);
        // Committing with no text must show the empty-input alert before anything else is done.
        Hosts.tap(activity.findViewById(R.id.btn_commit));
        assertEquals("输入不可为空!", Hosts.alertMessage());
        ((ViewGroup) activity.findViewById(R.id.ll_show)).getChildAt(0).performClick();
        // Two pictures, both expected back in the activity's list before the text is committed.
        List<?> uploaded = pick(activity, 2, "advice");
        assertTrue(Hosts.until(() -> uploaded.size() == 2));
        Hosts.type(activity, R.id.et_myAdvice, "信号很好0003");
        Hosts.tap(activity.findViewById(R.id.btn_commit));
        assertTrue(Hosts.until(() -> "您已经成功提交意见！".equals(Hosts.alertMessage())));
        String sent = Hosts.api.lastSuggestion();
        assertTrue(sent, sent.startsWith("信号很好0003"));
        // The limit -1 keeps trailing empty strings, so the count of pieces minus one equals the
        // number of addresses even when one ends the text. For example, "aXbX" split on X gives
        // ["a","b",""], so 3 - 1 = 2, while the default limit would drop the last piece and give
        // 1.
        assertEquals(2, sent.split(Constans.BASEURL + "/uploads/", -1).length - 1);
    }

    @Test
    public void faqGroupOpensItsQuestionsAndAnswers() throws Exception {
        ListView list = faq("13900040004");
        assertEquals(Arrays.asList("注册", "绑定路由器", "加速"), rows(list));
        // Position 1 is the second group, "绑定路由器", which the QA screen's title must then show.
        list.performItemClick(null, 1, 1);
        QAActivity qa = Robolectric.buildActivity(QAActivity.class, questions.getNextStartedActivity())
                .setup().get();
        assertEquals("绑定路由器", Hosts.text(qa, R.id.et_column_name));
        ListView answers = qa.findViewById(R.id.listview);
        assertEquals(2, answers.getAdapter().getCount());
        // Row 1 is the second of the two answers in that group.
        View row = answers.getAdapter().getView(1, null, answers);
        assertEquals("如何解除绑定？", Hosts.text(row, R.id.q));
        assertEquals("在“路由设置”中选择解除绑定。", Hosts.text(row, R.id.a));
    }

    @Test
    public void aboutUsShowsTextAndOffersNewerVersionDownload() throws Exception {
        String mobile = user("13900040006");
        JSONObject about = data("GetAboutUs", mobile);
        JSONObject version = data("GetVersion", mobile);
        AboutUsActivity activity = Robolectric.setupActivity(AboutUsActivity.class);
        TextView content = activity.findViewById(R.id.tv_content);
        assertTrue(Hosts.until(() -> about.getString("SA_Content").equals(content.getText().toString())));
        // Waiting for any alert at all; the next line checks that it is the update offer naming
        // version 1.0.2.
        assertTrue(Hosts.until(() -> Hosts.alertMessage() != null));
        assertTrue(Hosts.alertMessage(), Hosts.alertMessage().contains("1.0.2"));
        confirm();
        // Confirming the offer must start an ACTION_VIEW intent on the server's SV_URL.
        Intent download = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, download.getAction());
        assertEquals(version.getString("SV_URL"), download.getDataString());
    }

    @Test
    public void updateOfferedOnlyForNumericallyNewerVersion() {
        Activity activity = Robolectric.setupActivity(Activity.class);
        // The first two cases show that an equal or older server version offers nothing.
        assertFalse(offers(activity, "1.0.0", "1.0.0"));
        assertFalse(offers(activity, "1.0.0", "0.9.9"));
        // Parts are compared as numbers: 10 > 9, so 1.0.10 is newer, although the string "1.0.10"
        // sorts before "1.0.9".
        assertTrue(offers(activity, "1.0.9", "1.0.10"));
        assertFalse(offers(activity, "1.0.10", "1.0.9"));
        // The minor part decides before the revision: 2 > 1, so 1.1.9 is older despite 9 > 0.
        assertFalse(offers(activity, "1.2.0", "1.1.9"));
    }

    @Test
    public void faqGroupsByTypeInFirstSeenOrder() throws Exception {
        ListView list = faq("13900040005");
        ((Handler) field(list.getContext(), "handler")).obtainMessage(10008, "[{TypeName:'甲',Title:'①'},{TypeName:'乙',Title:'②'},"
                + "{TypeName:'甲',Title:'③'},{TypeName:'丙',Title:'④'},{TypeName:'乙',Title:'⑤'}]").sendToTarget();
        // Idling the main looper delivers the message just sent to the activity's handler field.
        shadowOf(Looper.getMainLooper()).idle();
        int n = list.getAdapter().getCount();
        // Only the last three rows are checked, so the three groups already loaded by faq() may
        // still come first.
        assertEquals(Arrays.asList("甲", "乙", "丙"), rows(list).subList(n - 3, n));
        String[] groups = {"①③", "②⑤", "④"}; // the titles of each group's entries, as the group's screen gets them
        for (int i = 0; i < 3; i++) {
            list.performItemClick(null, n - 3 + i, 0);
            // replaceAll keeps only the characters ① to ⑤, so the rest of the extra's text does
            // not matter. The 甲 group must give "①③", in the order its entries were first seen.
            assertEquals(groups[i], questions.getNextStartedActivity().getStringExtra("result").replaceAll("[^①-⑤]", ""));
        }
    }

    private static String user(String mobile) throws Exception {
        // Every user gets the same password; the mobile number is returned so it can be used
        // inline.
        Hosts.signUp(mobile, "secret1");
        Hosts.loggedIn(mobile, true);
        return mobile;
    }

    /** Body.Data of the API's reply to this user's call. */
    private static JSONObject data(String action, String mobile) throws Exception {
        // The AppKey comes from Hosts for this mobile number, so the call acts as the logged-in
        // user.
        return JSON.parseObject(Hosts.post(action, "AppKey", Hosts.appKey(mobile), "Mobile", mobile, "DeviceType", "ANDROID"))
                .getJSONObject("Body").getJSONObject("Data");
    }

    /** The FAQ screen's group list once GetFAQ's three groups are in. */
    private static ListView faq(String mobile) throws Exception {
        user(mobile);
        ListView list = Robolectric.setupActivity(UsuallyQuestionActivity.class).findViewById(R.id.listview);
        // The list's context is the FAQ activity, whose shadow records the activities that the
        // list's clicks start.
        questions = shadowOf((Activity) list.getContext());
        // Returns only after all three groups from the API are in the adapter.
        assertTrue(Hosts.until(() -> list.getAdapter().getCount() == 3));
        return list;
    }

    private static UserFragment meTab() {
        FragmentActivity host = Robolectric.setupActivity(FragmentActivity.class);
        UserFragment tab = new UserFragment();
        // commitNow runs the transaction at once, so the fragment's view exists when the method
        // returns.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, tab).commitNow();
        return tab;
    }

    /** The address the view's picture was loaded from (xUtils keys its drawable by it); "" if none. */
    private static String picture(ImageView view) {
        try {
            // getMethod finds only public methods, and a drawable without getMemCacheKey gives
            // NoSuchMethodException, so the method returns "".
            Method key = view.getDrawable().getClass().getMethod("getMemCacheKey");
            key.setAccessible(true);
            return String.valueOf(key.invoke(view.getDrawable()));
        } catch (ReflectiveOperationException e) {
            return "";
        }
    }

    /** Answers the open photo picker with this many new pictures; the list their upload's reply fills. */
    private static List<?> pick(Activity activity, int count, String name) throws Exception {
        Intent picker = shadowOf(activity).getNextStartedActivity();
        assertEquals(PhotoPickerActivity.class.getName(), picker.getComponent().getClassName());
        // The picker must have been opened with its max count equal to the number of pictures
        // asked for.
        assertEquals(count, picker.getIntExtra(PhotoPickerActivity.EXTRA_MAX_COUNT, 0));
        // Real 8x8 blue PNG files are written, so the app gets paths to files that exist and can
        // be read and uploaded; mkdirs creates the folder if it is missing.
        File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        dir.mkdirs();
        ArrayList<String> paths = new ArrayList<>();
        for (int i = 0; i < count; i++) {
            File file = new File(dir, name + i + ".png");
            Bitmap bitmap = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
            bitmap.eraseColor(Color.BLUE);
            try (FileOutputStream out = new FileOutputStream(file)) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            paths.add(file.getPath());
        }
        shadowOf(activity).receiveResult(picker, Activity.RESULT_OK, new Intent().putStringArrayListExtra("SELECTED_PHOTOS", paths));
        // This is the activity's own private list, not a copy, so later size checks see entries
        // added when the upload answers.
        return (List<?>) field(activity, "loadEntityArrayList");
    }

    private static boolean offers(Activity activity, String local, String server) {
        // Sets the installed versionName in Robolectric's package info, which is where the app
        // reads the local version.
        shadowOf(activity.getPackageManager()).getInternalMutablePackageInfo(activity.getPackageName()).versionName = local;
        // The server version must have three dot-separated parts, or v[2] throws
        // ArrayIndexOutOfBoundsException.
        String[] v = server.split("\\.");
        Object before = ShadowAlertDialog.getLatestAlertDialog();
        // Only the constructor runs, so the offer is decided and shown there; the method returns
        // true if a new dialog appeared since before.
        new UpdateManager(activity, JSON.parseObject("{\"SV_Major\":\"" + v[0] + "\",\"SV_Minor\":\"" + v[1]
                + "\",\"SV_Revision\":\"" + v[2] + "\",\"SV_URL\":\"http://127.0.0.1/a.apk\"}", VersionEntity.class));
        return ShadowAlertDialog.getLatestAlertDialog() != before;
    }

    private static List<String> rows(ListView list) {
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // Each row's view is cast to TextView, so a row layout with anything else as its root
            // throws ClassCastException.
            rows.add(((TextView) list.getAdapter().getView(i, null, list)).getText().toString());
        }
        return rows;
    }

    private static void confirm() {
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling runs the work that the button's click posted to the main looper before the test
        // goes on.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static Object field(Object owner, String name) throws Exception {
        // getDeclaredField looks only at the object's own class, not its superclasses, so the
        // field must be declared there.
        Field f = owner.getClass().getDeclaredField(name);
        f.setAccessible(true);
        return f.get(owner);
    }
}
