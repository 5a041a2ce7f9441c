/*
 * Robolectric tests that drive the account screens end to end against the test backend:
 * registration, login, password reset, logout, feedback and image upload. Each helper builds an
 * activity, types into its EditTexts and clicks, then idles the main looper until the click's
 * toast appears; the toast text and the saved preferences are what get asserted. fresh() supplies
 * new phone numbers, so registrations collide neither with the demo account nor with each other.
 * Verification codes, users and feedback are read straight from the backend's state instead of
 * through any screen.
 */
package com.elnolor.jianzhi;

import static com.elnolor.jianzhi.TestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import backend.Backend;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.elnolor.jianzhi.activity.*;
import com.elnolor.jianzhi.core.common.Urls;
import com.teldavia.http.HttpRequest;
import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Arrays;
import java.util.Map;
import java.util.Random;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class AccountTest {
    /**
     * Preference keys a complete saved profile must contain; assertProfile requires every one of
     * them after login or registration, while extra keys do not fail it.
     */
    private static final String[] KEYS = ("uid access_token indexname realname teleno today_pass headimgurl money points dengji"
            + " xinyong chengxindu bankcheck idcheck banknumber idverifystatus im_token").split(" ");
    /**
     * Counter behind fresh(), seeded from System.nanoTime so numbers differ between runs; it only
     * increases within a run.
     */
    private static long seq = System.nanoTime() % 90000000L;

    /**
     * Builds "158" followed by 10000000 + (seq mod 90000000) and advances seq; for example seq 5
     * gives 15810000005. Successive calls in one run give different numbers.
     */
    private static String fresh() { return "158" + (10000000 + seq++ % 90000000L); }

    private static String toast() { return ShadowToast.getTextOfLatestToast(); }

    private static void type(Activity a, int id, String s) { ((EditText) a.findViewById(id)).setText(s); }

    /** Clicks the view and returns the next toast's text, idling until it shows. */
    private static String click(Activity a, int id) {
        // The count is taken before the click, so the wait below ends only on a toast shown after
        // this click and never on one left over from an earlier step.
        int n = ShadowToast.shownToastCount();
        a.findViewById(id).performClick();
        idleUntil(() -> ShadowToast.shownToastCount() > n);
        return toast();
    }

    /** A new LoginActivity, logged out, with the phone and password typed in. */
    private static LoginActivity loginForm(String phone, String password) {
        backend();
        logout();
        LoginActivity a = Robolectric.buildActivity(LoginActivity.class).setup().get();
        type(a, R.id.LoginUi_username, phone);
        type(a, R.id.LoginUi_password, password);
        return a;
    }

    private static void assertProfile(String phone) {
        // Checks that the preferences hold every profile key, that teleno is the phone used, and
        // that the stored uid matches the backend's record for that phone, which ties the saved
        // profile to the right account.
        assertTrue(prefs().getAll().keySet().containsAll(Arrays.asList(KEYS)));
        assertEquals(phone, prefs().getString("teleno", ""));
        assertEquals(Backend.user(phone).getString("uid"), prefs().getString("uid", ""));
    }

    /** Registers phone through LoginActivity's link to RegisterActivity, checking the code button's countdown. */
    private static RegisterActivity register(String phone, String password) {
        LoginActivity l = loginForm("", "");
        l.findViewById(R.id.LoginUi_reg_btn).performClick();
        RegisterActivity r = next(l, RegisterActivity.class);
        Button code = r.findViewById(R.id.LoginUi_code_btn);
        type(r, R.id.LoginUi_username, phone);
        code.performClick();
        // The button is disabled once the code request is under way; waiting for that keeps the
        // countdown assertions in step with the real start of the count.
        idleUntil(() -> !code.isEnabled());
        assertEquals("60秒后可重新发送", code.getText().toString());
        // One simulated second later the label has dropped by one, so the countdown ticks once a
        // second on the main looper.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals("59秒后可重新发送", code.getText().toString());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(62)); // the looper clock drifts a little per tick
        // Sixty-two idled seconds outlast the 60-second countdown, after which the label changes
        // back and the button is enabled again for a second request.
        assertEquals("重新获取", code.getText().toString());
        assertTrue(code.isEnabled());
        // The backend records the last code it issued for each phone, so the test types exactly
        // the code the server will check.
        type(r, R.id.LoginUi_code, Backend.lastCode(phone));
        type(r, R.id.LoginUi_password, password);
        // click() returns the toast of this submit, which must be the registration success text
        // before assertProfile looks at the preferences.
        assertEquals("恭喜您，注册成功", click(r, R.id.RegUi_dosubmit));
        return r;
    }

    @Test
    public void registerStoresProfileAndOpensMain() {
        String phone = fresh();
        RegisterActivity r = register(phone, "reg123");
        assertProfile(phone);
        // A successful registration starts MainActivity directly; the next intent started from r
        // must name it.
        assertEquals(MainActivity.class.getName(), shadowOf(r).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void loginStoresProfileAndClosesWrongPasswordStoresNothing() {
        LoginActivity a = loginForm(DEMO_PHONE, "wrong1");
        // A wrong password toasts an error, saves nothing to the preferences and leaves the login
        // screen open; only after that does a fresh form try the right password.
        assertEquals("密码错误", click(a, R.id.LoginUi_dosubmit));
        assertTrue(prefs().getAll().isEmpty());
        assertFalse(a.isFinishing());
        LoginActivity b = loginForm(DEMO_PHONE, DEMO_PASSWORD);
        assertEquals("恭喜您，登录成功", click(b, R.id.LoginUi_dosubmit));
        // A successful login finishes LoginActivity and stores the full profile of the demo
        // account.
        assertTrue(b.isFinishing());
        assertProfile(DEMO_PHONE);
    }

    @Test
    public void resetPasswordThenOnlyTheNewOneLogsIn() {
        String phone = fresh();
        register(phone, "old111");
        LoginActivity l = loginForm("", "");
        l.findViewById(R.id.LoginUI_forget_password_bg).performClick();
        FindPasswoidActivity f = next(l, FindPasswoidActivity.class);
        type(f, R.id.ui_findPassword_username, phone);
        // The code request on the reset screen answers with a toast, so click() can wait for it
        // before the code is read from the backend.
        assertEquals("短信发送成功", click(f, R.id.LoginUi_code_btn));
        type(f, R.id.ui_findPassword_code, Backend.lastCode(phone));
        type(f, R.id.ui_findPassword_password, "new222");
        assertEquals("密码修改成功，请用新密码登录", click(f, R.id.ui_findPassword_dosubmit));
        // A successful reset closes the reset screen.
        assertTrue(f.isFinishing());
        // Two fresh forms show that the old password is refused and the new one accepted, so the
        // reset replaced the stored password.
        assertEquals("密码错误", click(loginForm(phone, "old111"), R.id.LoginUi_dosubmit));
        assertEquals("恭喜您，登录成功", click(loginForm(phone, "new222"), R.id.LoginUi_dosubmit));
        assertProfile(phone);
    }

    @Test
    public void logoutFromMoreClearsLoginAndMeTabShowsLoggedOut() {
        loginDemo();
        ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity m = c.get();
        // Layout 04 of the bottom bar opens the personal tab; idling lets the fragment fill in its
        // views before the name field is read.
        m.findViewById(R.id.mainUI_bottomLayout_layout04).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        TextView name = m.findViewById(R.id.frag_person_username);
        // While logged in, the tab shows the indexname preference; the "?" default makes a missing
        // key fail visibly instead of matching an empty label.
        assertEquals(prefs().getString("indexname", "?"), name.getText().toString());
        m.findViewById(R.id.frag_person_moreLayout).performClick();
        PersonMoreActivity p = next(m, PersonMoreActivity.class);
        p.findViewById(R.id.frag_person_logout).performClick();
        // Logout first asks for confirmation in a dialog; only its positive button clears the
        // preferences, dismisses the dialog and finishes PersonMoreActivity.
        Dialog d = ShadowDialog.getLatestDialog();
        assertEquals("确认退出吗?", ((TextView) d.findViewById(R.id.dialog_message)).getText().toString());
        d.findViewById(R.id.dialog_positive).performClick();
        assertFalse(d.isShowing());
        assertTrue(p.isFinishing());
        assertTrue(prefs().getAll().isEmpty());
        // Pausing and resuming MainActivity makes the tab read the now empty preferences again and
        // show its logged-out text.
        c.pause().resume();
        assertEquals("未登录", name.getText().toString());
    }

    @Test
    public void feedbackReachesBackendAndAboutOpensAndCloses() {
        loginDemo();
        PersonMoreActivity p = Robolectric.buildActivity(PersonMoreActivity.class).setup().get();
        p.findViewById(R.id.frag_person_feedback).performClick();
        PersonFeedbackActivity f = next(p, PersonFeedbackActivity.class);
        // fresh() makes the feedback text unique, so the later contains() check finds this
        // submission and not one from an earlier run.
        String text = "希望增加周末兼职 " + fresh();
        type(f, R.id.feedbackText, text);
        assertEquals("意见反馈提交成功", click(f, R.id.FeedbackUi_dosubmit));
        assertTrue(f.isFinishing());
        assertTrue(Backend.feedbacks().contains(text));
        p.findViewById(R.id.frag_person_about).performClick();
        PersonAboutActivity about = next(p, PersonAboutActivity.class);
        // The back image finishes the about screen.
        about.findViewById(R.id.PersonUI_back_image).performClick();
        assertTrue(about.isFinishing());
    }

    @Test
    public void uploadSendsImagesPartAndTheSameBytesComeBack() throws Exception {
        loginDemo();
        // Random seeded with 7 yields the same 4096 bytes on every run, so a mismatch points at
        // the upload path and not at the data.
        byte[] bytes = new byte[4096];
        new Random(7).nextBytes(bytes);
        File file = File.createTempFile("upload", ".png");
        file.deleteOnExit();
        Files.write(file.toPath(), bytes);
        // Posts straight through HttpRequest with the saved uid and access_token and without any
        // screen, so only the file upload and the backend's storage are under test.
        String answer = new HttpRequest(RuntimeEnvironment.getApplication()).post(Urls.PicUploadUrl,
                Map.of("uid", prefs().getString("uid", ""), "access_token", prefs().getString("access_token", "")), file);
        JSONObject o = JSON.parseObject(answer);
        assertEquals("Success", o.getString("flag"));
        // The answer's data.url serves the stored file; reading it back must give identical bytes,
        // so nothing was altered on the way.
        try (InputStream in = new URL(o.getJSONObject("data").getString("url")).openStream()) {
            assertArrayEquals(bytes, in.readAllBytes());
        }
    }

    @Test
    public void formsCheckEmptyFieldsWrongCodeAndRegisteredPhone() throws Exception {
        // The baseline lets the end check that exactly ten toasts appeared: two from the login
        // form, four from registration and four from the reset screen, with none from a server
        // answer.
        int shown = ShadowToast.shownToastCount();
        LoginActivity l = loginForm("", "x");
        l.findViewById(R.id.LoginUi_dosubmit).performClick();
        assertEquals("用户名不能为空", toast());
        type(l, R.id.LoginUi_username, DEMO_PHONE);
        type(l, R.id.LoginUi_password, "");
        l.findViewById(R.id.LoginUi_dosubmit).performClick();
        assertEquals("登录密码不能为空", toast());

        String phone = fresh();
        RegisterActivity r = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        // Row i types a phone and a code, then clicks the code button for row 0 and submit for the
        // rest, expecting the row's third entry as the toast. Rows 0 and 1 check the empty phone
        // through both buttons. The password is never typed, so the last row reaches the
        // empty-password check.
        String[][] reg = { { "", "", "手机号不能为空" }, { "", "", "手机号不能为空" }, { phone, "", "验证码不能为空" }, { phone, "123456", "登录密码不能为空" } };
        for (int i = 0; i < reg.length; i++) {
            type(r, R.id.LoginUi_username, reg[i][0]);
            type(r, R.id.LoginUi_code, reg[i][1]);
            r.findViewById(i == 0 ? R.id.LoginUi_code_btn : R.id.RegUi_dosubmit).performClick();
            assertEquals(reg[i][2], toast());
        }
        FindPasswoidActivity f = Robolectric.buildActivity(FindPasswoidActivity.class).setup().get();
        // The same four steps on the reset screen, whose validation messages differ.
        String[][] find = { { "", "", "请输入手机号!" }, { "", "", "请输入手机号!" }, { phone, "", "请输入验证码!" }, { phone, "123456", "请输入密码!" } };
        for (int i = 0; i < find.length; i++) {
            type(f, R.id.ui_findPassword_username, find[i][0]);
            type(f, R.id.ui_findPassword_code, find[i][1]);
            f.findViewById(i == 0 ? R.id.LoginUi_code_btn : R.id.ui_findPassword_dosubmit).performClick();
            assertEquals(find[i][2], toast());
        }
        Thread.sleep(300); // an answer to a request would land as one more toast
        shadowOf(Looper.getMainLooper()).idle();
        // Ten toasts, no saved login, no code issued for phone and no started activity together
        // show that every check stopped before any request went out.
        assertEquals(shown + 10, ShadowToast.shownToastCount());
        assertTrue(prefs().getAll().isEmpty());
        assertNull(Backend.lastCode(phone));
        assertNull(shadowOf(r).getNextStartedActivity());

        type(r, R.id.LoginUi_username, phone);
        r.findViewById(R.id.LoginUi_code_btn).performClick();
        // Waits both for the issued code and for the disabled button, so the countdown has started
        // before the code field is typed.
        idleUntil(() -> Backend.lastCode(phone) != null && !r.findViewById(R.id.LoginUi_code_btn).isEnabled());
        // Types the real code plus one, kept to six digits, so it is always wrong; for example
        // 999999 becomes 000000.
        type(r, R.id.LoginUi_code, String.format("%06d", (Integer.parseInt(Backend.lastCode(phone)) + 1) % 1000000));
        type(r, R.id.LoginUi_password, "abc123");
        assertEquals("验证码错误", click(r, R.id.RegUi_dosubmit));
        // A wrong code creates no user in the backend.
        assertNull(Backend.user(phone));

        RegisterActivity r2 = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        type(r2, R.id.LoginUi_username, DEMO_PHONE);
        // An already registered phone is refused at the code request, and the button stays enabled
        // because no countdown started.
        assertEquals("该手机号已注册", click(r2, R.id.LoginUi_code_btn));
        assertTrue(r2.findViewById(R.id.LoginUi_code_btn).isEnabled());
        type(r2, R.id.LoginUi_code, "123456");
        type(r2, R.id.LoginUi_password, "abc123");
        // Submitting with any code for that phone is refused with the same message, and nothing is
        // stored or started.
        assertEquals("该手机号已注册", click(r2, R.id.RegUi_dosubmit));
        assertTrue(prefs().getAll().isEmpty());
        assertNull(shadowOf(r2).getNextStartedActivity());
    }
}
