/*
 * Handles phone-and-password login and third-party login. onCreate binds the views, refills the
 * phone and password fields from the activity's own preferences, and sets up UMLoginHelper with a
 * loading dialog and this activity as its listener. A phone login goes through attemptLogin, which
 * validates input, and then login, which calls NetHelper.login and on success stores the user and
 * saves the phone number. Third-party buttons hand off to the helper, whose outcome arrives in
 * onLoginSuccess, onLoginError or onLoginCancel. Both success paths end in finishLogin, which
 * broadcasts the login action and closes the screen.
 */
package com.ellano.duokai_box.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.ellano.duokai_box.BaseActivity;
import com.ellano.duokai_box.Const;
import com.ellano.duokai_box.R;
import com.ellano.duokai_box.beans.LoginInfo;
import com.ellano.duokai_box.beans.database.User;
import com.ellano.duokai_box.beans.database.UserDao;
import com.ellano.duokai_box.customview.ConditionalButton;
import com.ellano.duokai_box.dialog.DialogHelper;
import com.ellano.duokai_box.network.IResponse;
import com.ellano.duokai_box.network.NetHelper;
import com.ellano.duokai_box.utils.AppUtil;
import com.ellano.duokai_box.utils.ToastUtil;

import login.UMLoginHelper;
import login.UMLoginInfo;

public class LoginActivity extends BaseActivity implements UMLoginHelper.OnLoginUIListener {

    @Bind(R.id.phone)
    EditText phoneEdit;
    @Bind(R.id.password)
    EditText passwordEdit;
    @Bind(R.id.eye)
    ImageView eyeIcon;
    @Bind(R.id.ac_login_login)
    Button loginButton;
    @Bind(R.id.ac_login_register)
    TextView registerText;
    @Bind(R.id.ac_login_forget)
    TextView forgetText;
    @Bind(R.id.ac_login_qq)
    LinearLayout qqLayout;
    @Bind(R.id.ac_login_sina)
    LinearLayout sinaLayout;
    @Bind(R.id.ac_login_wx)
    LinearLayout wxLayout;

    private UMLoginHelper loginHelper;

    /**
     * The result comes back to the caller's onActivityResult with request code 1. The context must
     * be an Activity because of the cast.
     */
    public static void start(Context context, String port) {
        Intent intent = new Intent(context, LoginActivity.class);
        intent.putExtra("port", port);
        ((Activity) context).startActivityForResult(intent, 1);
    }

    @OnClick({R.id.ac_login_login, R.id.ac_login_register, R.id.ac_login_forget, R.id.ac_login_qq, R.id.ac_login_wx,
            R.id.ac_login_sina, R.id.eye})
    @Override
    public void onClick(View v) {
        // Register and forget open their own screens, whose results return through
        // onActivityResult. The three social buttons start the helper's login, and its outcome
        // arrives later through the OnLoginUIListener callbacks.
        switch (v.getId()) {
            case R.id.ac_login_login: {
                attemptLogin();
            }
            break;

            case R.id.ac_login_register:

                RegisterActivity.start(this);
                break;

            case R.id.ac_login_forget:

                ForgetActivity.start(this);
                break;

            case R.id.ac_login_qq:
                //打开qq第三方登陆
                loginHelper.login(SHARE_MEDIA.QQ);
                break;

            case R.id.ac_login_wx: {
                // 打开微信的第三方登陆
                loginHelper.login(SHARE_MEDIA.WEIXIN);
            }
            break;
            case R.id.ac_login_sina:
                //打开新浪第三方登陆
                loginHelper.login(SHARE_MEDIA.SINA);
                break;
            case R.id.eye:
                togglePasswordVisible();
                break;
        }
    }

    private ConditionalButton conditionalButton;
    private Dialog dialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ac_login);
        ButterKnife.bind(this);
        // These preferences belong only to this activity and use the same keys that login writes
        // after a phone login. login removes the password key there, so usually only the phone
        // number comes back.
        SharedPreferences preferences = getPreferences(Context.MODE_PRIVATE);
        phoneEdit.setText(preferences.getString("mobilephone", ""));
        passwordEdit.setText(preferences.getString("password", ""));

        // The button is given both fields, and the link is cleared again in onDestroy.
        conditionalButton = new ConditionalButton(loginButton);
        conditionalButton.addEditText(phoneEdit);
        conditionalButton.addEditText(passwordEdit);

        loginHelper = new UMLoginHelper(this);
        loginHelper.setDialog(DialogHelper.createLoadingDialog(this, "登录中,请稍候~"));
        loginHelper.setLoginUIListener(this);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        outState.putString("mobilephone", phoneEdit.getText().toString());
        outState.putString("password", passwordEdit.getText().toString());
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        // Only non-empty saved values overwrite the fields, so values set in onCreate stay when
        // nothing was saved.
        if (savedInstanceState != null) {
            String mobile = savedInstanceState.getString("mobilephone");
            if (!TextUtils.isEmpty(mobile)) {
                phoneEdit.setText("" + mobile);
            }

            String password = savedInstanceState.getString("password");
            if (!TextUtils.isEmpty(password)) {
                passwordEdit.setText("" + password);
            }
        }
        super.onRestoreInstanceState(savedInstanceState);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Dismissing on every resume closes a loading dialog that was left open while another
        // screen was in front.
        if (loginHelper != null) {
            loginHelper.dismissDialog();
        }
    }

    @Override
    protected void onDestroy() {
        // clearEditTexts runs before super.onDestroy while the views are still bound, and unbind
        // runs last.
        conditionalButton.clearEditTexts();
        super.onDestroy();
        ButterKnife.unbind(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // The helper sees every result first. Then register and forget results with RESULT_OK fill
        // the phone field from the User singleton.
        loginHelper.onActivityResult(requestCode, resultCode, data);

        if (requestCode == RegisterActivity.REQUEST_CODE_REGISTER || requestCode == ForgetActivity.REQUEST_CODE) {
            if (resultCode == RESULT_OK) {
                phoneEdit.setText(User.getInstance().getMobile());
            }
        }
    }

    @Override
    public void onLoginSuccess(UMLoginInfo loginInfo) {
        // Sends the third-party login info to the server through NetHelper.oauthLogin. Any data
        // response, even null, ends in finishLogin, and no error handler is overridden here.
        NetHelper.oauthLogin(this, loginInfo, new IResponse<LoginInfo>() {
            @Override
            public void onData(LoginInfo o) {
                onLoginInfo(o);
            }

            public void onLoginInfo(LoginInfo loginInfo) {
                finishLogin();
            }
        });
    }

    @Override
    public void onLoginError() {
        showToast("登录失败，请检测网络或重试");
    }

    @Override
    public void onLoginCancel() {
        showToast("登录取消");
    }

    private void finishLogin() {
        // Calls NetHelper.reportDeviceInfo, hides the keyboard and broadcasts LOGIN_CODE_ACTION so
        // listeners learn of the login, then closes the screen.
        NetHelper.reportDeviceInfo();
        AppUtil.hideSoftInput(this);
        Intent intent = new Intent();
        intent.setAction(Const.BroadCaseConst.LOGIN_CODE_ACTION);
        sendBroadcast(intent);
        this.finish();
    }

    private void togglePasswordVisible() {
        // toggle it
        boolean isEyeOpened = eyeIcon.isSelected();
        if (!isEyeOpened) {
            // to visible
            passwordEdit.setInputType(InputType.TYPE_CLASS_TEXT);
        } else {
            // to hidden
            passwordEdit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        }
        // Puts the cursor after the last character once the input type has changed.
        eyeIcon.setSelected(!isEyeOpened);
        // cursor set end
        passwordEdit.setSelection(passwordEdit.getText().length());
    }

    private void attemptLogin() {
        // Store values at the time of the login attempt.
        String phone = phoneEdit.getText().toString();
        String password = passwordEdit.getText().toString();

        // Checks run in order and stop at the first failure, so only one toast appears: empty
        // phone, then empty password, then a number rejected by AppUtil.isMobileNumber.
        boolean cancel = false;
        // Check if the user entered a valid phone .
        if (TextUtils.isEmpty(phone)) {
            cancel = true;
            ToastUtil.showToast(this, "手机号码不能为空");
        } else if (TextUtils.isEmpty(password)) {
            ToastUtil.showToast(this, "密码不能为空");
            cancel = true;
        } else {
            //验证手机
            if (!AppUtil.isMobileNumber(phone)) {
                ToastUtil.showToast(this, "手机号码无效，请重新输入");
                cancel = true;
            }
        }

        if (!cancel) {
            login(phone, password);
        }
    }

    private void login(String mobile, final String pwd) {
        NetHelper.login(mobile, pwd, new IResponse<LoginInfo>() {
            @Override
            public void onData(LoginInfo o) {
                onLoginInfo(o);
            }

            public void onLoginInfo(LoginInfo loginInfo) {
                // A response without data counts as a server error, not a login.
                if (loginInfo != null && loginInfo.getData() != null) {
                    // The user record is filled and saved through UserDao before finishLogin, so
                    // the stored login exists when the broadcast goes out.
                    User.getInstance().setType(User.Type.mobile.ordinal());
                    User.getInstance().setLoginInfo(loginInfo.getData());
                    User.getInstance().setLogintime("" + System.currentTimeMillis());
                    UserDao.getInstance().createOrUpdateUser(User.getInstance());
                    finishLogin();
                    // Only the phone number is kept for next time. The password key is removed, so
                    // onCreate will refill just the phone field. finish() only schedules the
                    // close, so this write still runs.
                    SharedPreferences.Editor edit = LoginActivity.this.getPreferences(Context.MODE_PRIVATE).edit();
                    if (phoneEdit != null) {
                        edit.putString("mobilephone", phoneEdit.getText().toString());
                    }
                    if (passwordEdit != null) {
                        edit.remove("password");
                    }
                    edit.commit();
                } else {
                    ToastUtil.showToast(LoginActivity.this, "服务器数据出错，登录失败");
                }
            }

            @Override
            public void onError(int code, String errorMsg) {
                if (!TextUtils.isEmpty(errorMsg)) {
                    // Shows the text after the last full-width colon, so "Error：bad password"
                    // shows "bad password". A message without that colon is shown whole, and an
                    // empty message shows nothing.
                    String[] split = TextUtils.split(errorMsg, "：");
                    ToastUtil.showToast(LoginActivity.this, split[split.length - 1]);
                }
            }
        });
    }
}
