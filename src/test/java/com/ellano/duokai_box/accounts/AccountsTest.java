/*
 * Exercises the account screens end to end under Robolectric against the shared test backend. Each
 * test opens screens from the home drawer by clicking, fills in fields and clicks again. It then
 * waits for a toast, a finishing activity or stored user data. The User singleton is wiped by
 * reflection before every test and between logins. Helpers at the end register and log in directly
 * through NetHelper and open child screens from the intents they start. They also hand each
 * child's result back to its parent by hand, because Robolectric does not launch started
 * activities or deliver their results itself.
 */
package com.ellano.duokai_box.accounts;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.ellano.duokai_box.MyApplication;
import com.ellano.duokai_box.R;
import com.ellano.duokai_box.TestBackend;
import com.ellano.duokai_box.activity.ChangeNickNameActivity;
import com.ellano.duokai_box.activity.ChangePasswordActivity;
import com.ellano.duokai_box.activity.ChangePhoneActivity;
import com.ellano.duokai_box.activity.ForgetActivity;
import com.ellano.duokai_box.activity.LoginActivity;
import com.ellano.duokai_box.activity.MainActivity;
import com.ellano.duokai_box.activity.MyIdentityActivity;
import com.ellano.duokai_box.activity.RegisterActivity;
import com.ellano.duokai_box.beans.LoginInfo;
import com.ellano.duokai_box.beans.RegisterInfo;
import com.ellano.duokai_box.beans.StatusInfo;
import com.ellano.duokai_box.beans.database.User;
import com.ellano.duokai_box.beans.database.UserDao;
import com.ellano.duokai_box.network.IResponse;
import com.ellano.duokai_box.network.NetHelper;
import com.ellano.duokai_box.utils.Configure;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.concurrent.Callable;

import backend.BackendServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Login, third-party login, register, reset, identity and profile edits, device login. */
@RunWith(RobolectricTestRunner.class)
public class AccountsTest {
    /**
     * Shared by all tests and read to get the SMS code the backend issued for a phone.
     */
    private static BackendServer server;
    /**
     * Added to the clock in newPhone, so two numbers made within the same microsecond still
     * differ.
     */
    private static int nextPhone = 0;
    /**
     * A fresh home screen for each test. The login and identity screens open from its drawer, and
     * its drawer name is checked after login and logout.
     */
    private MainActivity home;

    @BeforeClass
    public static void startBackend() {
        server = TestBackend.server();
    }

    @Before
    public void setUp() throws Exception {
        // Clears the User singleton the same way resetUser does, so a login from an earlier test
        // cannot leak into this one.
        Field instance = User.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        home = Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    @Test
    public void phoneLoginStoresUserAndShowsItInTheDrawer() throws Exception {
        // A fresh number avoids clashing with accounts that other tests registered on the same
        // backend.
        String phone = newPhone();
        registerOnServer(phone, "secret1");
        loginThroughScreens(phone, "secret1");

        assertEquals(User.Type.mobile.ordinal(), User.getInstance().getType());
        assertEquals(phone, UserDao.getInstance().queryRecentUser().getMobile());
        // The drawer name updates asynchronously, so the test waits until it matches the nickname
        // of the logged-in user.
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return text(home, R.id.left_name).equals(User.getInstance().getNickname());
            }
        });
        // A new login screen fills in the last phone number but leaves the password empty.
        LoginActivity again = Robolectric.buildActivity(LoginActivity.class).setup().get();
        assertEquals(phone, text(again, R.id.phone));
        assertEquals("", text(again, R.id.password));

        // After the in-memory user is dropped, loadRecentUser must rebuild it from the stored
        // recent user.
        resetUser();
        assertTrue(MyApplication.loadRecentUser());
        assertEquals(phone, User.getInstance().getMobile());
    }

    @Test
    public void loginChecksFieldsBeforeSendingAndShowsServersRefusal() throws Exception {
        LoginActivity login = open(home, R.id.left_user_llyt, LoginActivity.class);
        // The checks run in this order: empty phone, empty password, then phone format. Each one
        // refuses with its own toast.
        click(login, R.id.ac_login_login);
        assertEquals("手机号码不能为空", ShadowToast.getTextOfLatestToast());
        type(login, R.id.phone, "12345");
        click(login, R.id.ac_login_login);
        assertEquals("密码不能为空", ShadowToast.getTextOfLatestToast());
        type(login, R.id.password, "secret1");
        click(login, R.id.ac_login_login);
        assertEquals("手机号码无效，请重新输入", ShadowToast.getTextOfLatestToast());
        // Sleeping and then idling shows that no later toast replaces the format error, so no
        // server reply followed it.
        Thread.sleep(300);
        idle();
        assertEquals("手机号码无效，请重新输入", ShadowToast.getTextOfLatestToast());

        String phone = newPhone();
        registerOnServer(phone, "secret1");
        type(login, R.id.phone, phone);
        type(login, R.id.password, "wrong1");
        click(login, R.id.ac_login_login);
        // A wrong password comes back from the server as a toast, the screen stays open and nobody
        // is logged in.
        waitForToast("密码错误");
        assertFalse(login.isFinishing());
        assertFalse(User.getInstance().isLogin());
    }

    @Test
    public void qqWeChatAndSinaLoginStoreAUserOfThatType() throws Exception {
        // The two arrays pair by index, so buttons[i] must log in as types[i].
        int[] buttons = {R.id.ac_login_qq, R.id.ac_login_wx, R.id.ac_login_sina};
        User.Type[] types = {User.Type.qq, User.Type.weixin, User.Type.sina};
        for (int i = 0; i < buttons.length; i++) {
            // Each round starts logged out, so the type checks read the user that this round
            // created.
            resetUser();
            final LoginActivity login = open(home, R.id.left_user_llyt, LoginActivity.class);
            click(login, buttons[i]);
            // A third-party login finishes the login screen asynchronously, not during the click.
            waitFor(new Callable<Boolean>() {
                public Boolean call() {
                    return login.isFinishing();
                }
            });
            assertTrue(User.getInstance().isLogin());
            assertEquals(types[i].ordinal(), User.getInstance().getType());
            // The stored recent user must carry the same type as the in-memory user.
            assertEquals(types[i].ordinal(), UserDao.getInstance().queryRecentUser().getType());
        }
    }

    @Test
    public void registerWithSmsCodeReturnsToLoginWithThePhone() throws Exception {
        LoginActivity login = open(home, R.id.left_user_llyt, LoginActivity.class);
        RegisterActivity register = open(login, R.id.ac_login_register, RegisterActivity.class);
        final String phone = newPhone();
        type(register, R.id.phone, phone);
        // The captcha button turns into a countdown right after the click, starting at 59 seconds.
        click(register, R.id.getcaptcha);
        assertEquals("已发送(59s)", text(register, R.id.getcaptcha));
        // The code is sent asynchronously, and the backend records the last code per phone.
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return server.lastCaptcha(phone) != null;
            }
        });
        // Advancing the looper clock by 60 seconds runs the countdown out, and the button shows
        // its retry label again.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
        assertEquals("重新获取", text(register, R.id.getcaptcha));

        type(register, R.id.password, "secret1");
        // Types the exact code the backend issued, so the registration is accepted.
        type(register, R.id.captcha, server.lastCaptcha(phone));
        click(register, R.id.ac_register_register);
        waitForFinish(register);
        assertEquals("注册成功，请登录", ShadowToast.getTextOfLatestToast());
        // Passes the register screen's result to the login screen, which then fills in the new
        // phone.
        returnResult(login, register);
        assertEquals(phone, text(login, R.id.phone));
    }

    @Test
    public void forgotPasswordResetsAndLoginFillsThePhone() throws Exception {
        // Registered first, because a reset is only accepted for a known phone.
        final String phone = newPhone();
        registerOnServer(phone, "secret1");
        LoginActivity login = open(home, R.id.left_user_llyt, LoginActivity.class);
        ForgetActivity forget = open(login, R.id.ac_login_forget, ForgetActivity.class);
        type(forget, R.id.phone, phone);
        click(forget, R.id.getcaptcha);
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return server.lastCaptcha(phone) != null;
            }
        });
        type(forget, R.id.password, "newpass1");
        type(forget, R.id.captcha, server.lastCaptcha(phone));
        // The reset uses the issued code, after which the screen finishes and its toast asks for a
        // new login.
        click(forget, R.id.ac_forget_modify);
        waitForFinish(forget);
        assertEquals("密码重置成功，请重新登录", ShadowToast.getTextOfLatestToast());
        returnResult(login, forget);
        assertEquals(phone, text(login, R.id.phone));

        // Logging in with the new password proves that the reset reached the server.
        type(login, R.id.password, "newpass1");
        click(login, R.id.ac_login_login);
        waitForFinish(login);
        assertTrue(User.getInstance().isLogin());
    }

    @Test
    public void captchaAndFormChecksAndRefusedRequests() throws Exception {
        String registered = newPhone();
        registerOnServer(registered, "secret1");
        LoginActivity login = open(home, R.id.left_user_llyt, LoginActivity.class);
        RegisterActivity register = open(login, R.id.ac_login_register, RegisterActivity.class);
        // With an empty phone field, the captcha request is refused locally with the
        // invalid-number toast.
        click(register, R.id.getcaptcha);
        assertEquals("手机号码无效，请重新输入", ShadowToast.getTextOfLatestToast());
        // Register checks its fields in order (empty phone, phone format, password, captcha) and
        // stops at the first failure.
        click(register, R.id.ac_register_register);
        assertEquals("手机号不能为空", ShadowToast.getTextOfLatestToast());
        type(register, R.id.phone, "2345");
        click(register, R.id.ac_register_register);
        assertEquals("手机号码无效，请重新输入", ShadowToast.getTextOfLatestToast());
        type(register, R.id.phone, registered);
        click(register, R.id.ac_register_register);
        assertEquals("密码不能为空", ShadowToast.getTextOfLatestToast());
        type(register, R.id.password, "secret1");
        click(register, R.id.ac_register_register);
        assertEquals("验证码不能为空", ShadowToast.getTextOfLatestToast());
        // a refused request frees the captcha button
        click(register, R.id.getcaptcha);
        // One second of looper time is enough here, far short of the 60-second countdown.
        waitForToast("该手机号已注册");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals("重新获取", text(register, R.id.getcaptcha));
        // The phone is already taken, so any code is refused, and the server's message follows the
        // failure prefix in the toast.
        type(register, R.id.captcha, "000000");
        click(register, R.id.ac_register_register);
        waitForToast("注册失败：该手机号已注册");

        ForgetActivity forget = open(login, R.id.ac_login_forget, ForgetActivity.class);
        // The reset form checks the phone before anything else.
        click(forget, R.id.ac_forget_modify);
        assertEquals("手机号不能为空", ShadowToast.getTextOfLatestToast());
        type(forget, R.id.phone, newPhone());
        // A new number is unknown to the server, so sending a code fails and the button becomes
        // free again.
        click(forget, R.id.getcaptcha);
        waitForToast("发送失败：该手机号未注册");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals("重新获取", text(forget, R.id.getcaptcha));
        type(forget, R.id.phone, registered);
        type(forget, R.id.password, "newpass1");
        // A code the backend did not issue is refused for a registered phone, and the reset screen
        // stays open.
        type(forget, R.id.captcha, "000000");
        click(forget, R.id.ac_forget_modify);
        waitForToast("验证码错误");
        assertFalse(forget.isFinishing());
    }

    @Test
    public void identityShowsUserAndEditsAvatarNicknamePasswordThenLogsOut() throws Exception {
        final String phone = newPhone();
        registerOnServer(phone, "secret1");
        loginThroughScreens(phone, "secret1");
        MyIdentityActivity identity = open(home, R.id.left_user_llyt, MyIdentityActivity.class);
        // A phone user's identity screen shows the phone and nickname, locks the phone row, and
        // offers both password change and logout.
        assertEquals(phone, text(identity, R.id.myidentity_phone));
        assertEquals(User.getInstance().getNickname(), text(identity, R.id.myidentity_nickname));
        assertFalse(identity.findViewById(R.id.layout_phone).isEnabled());
        assertEquals(View.VISIBLE, identity.findViewById(R.id.layout_modify).getVisibility());
        assertEquals(View.VISIBLE, identity.findViewById(R.id.myidentity_logout).getVisibility());

        // avatar: camera shot or gallery pick, then crop, then upload
        click(identity, R.id.layout_header);
        // The camera choice must pass a content URI as its output, not a file URI.
        ShadowDialog.getLatestDialog().findViewById(R.id.header_camera).performClick();
        Intent shot = shadowOf(identity).getNextStartedActivity();
        assertEquals("content", ((Uri) shot.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getScheme());
        // Once the camera returns, the crop starts on the avatar file at Configure.avatarPath.
        shadowOf(identity).receiveResult(shot, Activity.RESULT_OK, null);
        assertEquals(Uri.fromFile(new File(Configure.avatarPath)), shadowOf(identity).getNextStartedActivity().getData());
        click(identity, R.id.layout_header);
        ShadowDialog.getLatestDialog().findViewById(R.id.header_gallery).performClick();
        Intent pick = shadowOf(identity).getNextStartedActivity();
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        // A gallery pick returns a content URI, which leads to the crop action as well.
        shadowOf(identity).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/1")));
        Intent crop = shadowOf(identity).getNextStartedActivity();
        assertEquals("com.android.camera.action.CROP", crop.getAction());
        Bitmap photo = Bitmap.createBitmap(72, 72, Bitmap.Config.ARGB_8888);
        // a crop without a picture changes nothing; an avatar file that cannot be written fails the upload
        shadowOf(identity).receiveResult(crop, Activity.RESULT_OK, new Intent().putExtra("x", 1));
        // The real path is saved and restored afterwards, so the later upload and later tests use
        // the normal avatar file.
        String avatarPath = Configure.avatarPath;
        // Points the avatar into a directory that was never created.
        Configure.avatarPath = new File(avatarPath + ".missing", "avatar.png").getPath();
        shadowOf(identity).receiveResult(crop, Activity.RESULT_OK, new Intent().putExtra("data", photo));
        waitForToast("头像上传失败");
        Configure.avatarPath = avatarPath;
        // With the path restored, the same crop result uploads, and the new icon URL must also be
        // stored for the recent user.
        shadowOf(identity).receiveResult(crop, Activity.RESULT_OK, new Intent().putExtra("data", photo));
        waitForToast("头像上传成功");
        assertEquals(User.getInstance().getIconUrl(), UserDao.getInstance().queryRecentUser().getIconUrl());

        // The new nickname appears on the identity screen only after the result is handed back,
        // and it is also saved to the stored user.
        ChangeNickNameActivity nick = open(identity, R.id.layout_nickname, ChangeNickNameActivity.class);
        type(nick, R.id.edit_nickname, "小明");
        click(nick, R.id.btn_ok);
        waitForFinish(nick);
        returnResult(identity, nick);
        assertEquals("小明", text(identity, R.id.myidentity_nickname));
        assertEquals("小明", UserDao.getInstance().queryRecentUser().getNickname());

        // The two new passwords are compared locally first, and a mismatch gives a toast at once.
        ChangePasswordActivity password = open(identity, R.id.layout_modify, ChangePasswordActivity.class);
        type(password, R.id.edit_oldpw, "secret1");
        type(password, R.id.edit_newpw, "newpass1");
        type(password, R.id.edit_newpw2, "newpass2");
        click(password, R.id.btn_ok);
        assertEquals("两次密码不一致", ShadowToast.getTextOfLatestToast());
        type(password, R.id.edit_newpw2, "newpass1");
        click(password, R.id.btn_ok);
        waitForFinish(password);
        assertEquals("修改成功", ShadowToast.getTextOfLatestToast());
        // A direct login with the new password returns 200, so the change reached the server.
        assertEquals(200, serverLogin(phone, "newpass1"));

        // Logout finishes the screen during the click and clears both the user and the stored
        // recent user. The drawer then goes back to its login prompt.
        click(identity, R.id.myidentity_logout);
        assertTrue(identity.isFinishing());
        assertFalse(User.getInstance().isLogin());
        assertNull(UserDao.getInstance().queryRecentUser());
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return text(home, R.id.left_name).equals("点击登陆");
            }
        });
    }

    @Test
    public void thirdPartyUserHasNoPasswordRowAndChangesPhone() throws Exception {
        // A QQ login gives a user without a phone, whose identity screen enables the phone row and
        // hides password change.
        LoginActivity login = open(home, R.id.left_user_llyt, LoginActivity.class);
        click(login, R.id.ac_login_qq);
        waitForFinish(login);
        MyIdentityActivity identity = open(home, R.id.left_user_llyt, MyIdentityActivity.class);
        assertTrue(identity.findViewById(R.id.layout_phone).isEnabled());
        assertEquals(View.GONE, identity.findViewById(R.id.layout_modify).getVisibility());

        String taken = newPhone();
        registerOnServer(taken, "secret1");
        // Binding a phone that is already registered is refused and leaves the user's mobile
        // unset.
        ChangePhoneActivity change = open(identity, R.id.layout_phone, ChangePhoneActivity.class);
        type(change, R.id.edit_phone, taken);
        click(change, R.id.btn_ok);
        waitForToast("该手机号已被绑定");
        assertNull(User.getInstance().getMobile());
        String phone = newPhone();
        type(change, R.id.edit_phone, phone);
        click(change, R.id.btn_ok);
        waitForFinish(change);
        // After the result comes back, the bound phone is shown and also stored.
        returnResult(identity, change);
        assertEquals(phone, text(identity, R.id.myidentity_phone));
        assertEquals(phone, UserDao.getInstance().queryRecentUser().getMobile());
    }

    @Test
    public void profileEditsShowTheServersRefusal() throws Exception {
        String phone = newPhone();
        registerOnServer(phone, "secret1");
        loginThroughScreens(phone, "secret1");
        MyIdentityActivity identity = open(home, R.id.left_user_llyt, MyIdentityActivity.class);

        ChangeNickNameActivity nick = open(identity, R.id.layout_nickname, ChangeNickNameActivity.class);
        // Seventeen characters, one more than sixteen, so the edit is refused and the screen stays
        // open.
        type(nick, R.id.edit_nickname, "一二三四五六七八九十一二三四五六七");
        click(nick, R.id.btn_ok);
        waitForToast("昵称应为1到16个字");
        assertFalse(nick.isFinishing());

        ChangePasswordActivity password = open(identity, R.id.layout_modify, ChangePasswordActivity.class);
        // A wrong old password is refused after the request, and the screen stays open.
        type(password, R.id.edit_oldpw, "wrong1");
        type(password, R.id.edit_newpw, "newpass1");
        type(password, R.id.edit_newpw2, "newpass1");
        click(password, R.id.btn_ok);
        waitForToast("原密码错误");
        assertFalse(password.isFinishing());
    }

    @Test
    public void deviceLoginAtStartOnlyWhenEnabled() throws Exception {
        // Without the flag, waiting a moment shows that no device login happened at start.
        Thread.sleep(300);
        idle();
        assertFalse(User.getInstance().isLogin());

        Context app = RuntimeEnvironment.getApplication();
        // commit writes synchronously, so the flag is in place before onCreate runs again.
        app.getSharedPreferences("configure", Context.MODE_PRIVATE).edit()
                .putBoolean("device_login_enabled", true).commit();
        // Runs the application's start logic again, this time with the flag set, and it now logs
        // in by device.
        MyApplication.getInstance().onCreate();
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return User.getInstance().isLogin();
            }
        });
        assertEquals(User.Type.device.ordinal(), UserDao.getInstance().queryRecentUser().getType());
        MyIdentityActivity identity = Robolectric.buildActivity(MyIdentityActivity.class).setup().get();
        // A device user gets no logout button.
        assertEquals(View.GONE, identity.findViewById(R.id.myidentity_logout).getVisibility());
    }

    // --- helpers ---

    private static String newPhone() {
        // Builds 139 plus eight digits from the microsecond clock and the counter, kept below
        // 100000000. For example, a sum of 123456789 gives 13923456789.
        return String.format("139%08d", (System.nanoTime() / 1000 + nextPhone++) % 100000000);
    }

    private static void resetUser() throws Exception {
        // Sets the private static instance field to null, so getInstance no longer returns the
        // earlier user.
        Field instance = User.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
    }

    /**
     * Logs in through the real screens from the home drawer and waits until the login screen
     * closes.
     */
    private void loginThroughScreens(String phone, String password) {
        LoginActivity login = open(home, R.id.left_user_llyt, LoginActivity.class);
        type(login, R.id.phone, phone);
        type(login, R.id.password, password);
        click(login, R.id.ac_login_login);
        waitForFinish(login);
        assertTrue(User.getInstance().isLogin());
    }

    private void registerOnServer(final String phone, final String password) {
        // A one-element array lets the callbacks set a result that the waiting loop can read,
        // where 0 means no answer yet.
        final int[] ret = {0};
        // Requests a code, then registers from inside its callback with the code the backend
        // recorded for the phone.
        NetHelper.requestVerifyCode(1, phone, new IResponse<StatusInfo>() {
            public void onData(StatusInfo data) {
                NetHelper.register(phone, password, server.lastCaptcha(phone), new IResponse<RegisterInfo>() {
                    public void onData(RegisterInfo data) {
                        ret[0] = data.getRet();
                    }
                });
            }
        });
        // Only a ret of 200 ends the wait. Any other answer keeps waiting until the ten-second
        // limit fails the test.
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return ret[0] == 200;
            }
        });
    }

    /**
     * Returns the server's ret on success or the error code on failure, so callers can assert 200.
     */
    private int serverLogin(String phone, String password) {
        final int[] ret = {0};
        NetHelper.login(phone, password, new IResponse<LoginInfo>() {
            public void onData(LoginInfo data) {
                ret[0] = data.getRet();
            }

            public void onError(int code, String msg) {
                ret[0] = code;
            }
        });
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return ret[0] != 0;
            }
        });
        return ret[0];
    }

    /** Clicks the view that opens the next screen and starts that screen as the app would. */
    private <T extends Activity> T open(Activity from, int viewId, Class<T> screen) {
        click(from, viewId);
        Intent intent = shadowOf(from).getNextStartedActivity();
        // Fails if the click started nothing or started a different screen.
        assertNotNull(intent);
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    private static void returnResult(Activity parent, Activity child) {
        // Delivers the child's result code and data to the parent's onActivityResult, keyed by the
        // child's own intent.
        shadowOf(parent).receiveResult(child.getIntent(), shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
    }

    private static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        // Idling after each click runs the work it posted, so toasts and started intents are
        // visible at once.
        idle();
    }

    /**
     * Sets the text directly without sending key events.
     */
    private static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * Runs only tasks already due on the main looper and does not advance its clock, unlike
     * TestBackend.waitFor.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void waitFor(Callable<Boolean> cond) {
        TestBackend.waitFor(cond);
    }

    /**
     * Waits up to ten seconds for the activity to call finish.
     */
    private static void waitForFinish(final Activity activity) {
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return activity.isFinishing();
            }
        });
    }

    /**
     * Compares with the latest toast only, so an earlier match followed by another toast does not
     * count.
     */
    private static void waitForToast(final String text) {
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return text.equals(ShadowToast.getTextOfLatestToast());
            }
        });
    }
}
