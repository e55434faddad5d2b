/*
 * Lets a user reset a forgotten password using a phone number, a new password and an SMS code. The
 * three bound clickable views all route into onClick, which dispatches to sending the code,
 * toggling password visibility or submitting the form. Sending the code starts a 60-second
 * countdown on the main-thread Handler that blocks repeat requests. A failed request shortens the
 * countdown so the button frees up on the next tick. A successful reset stores the phone number on
 * the User singleton and closes the screen.
 */
package com.ellano.duokai_box.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.ellano.duokai_box.BaseActivity;
import com.ellano.duokai_box.R;
import com.ellano.duokai_box.beans.StatusInfo;
import com.ellano.duokai_box.beans.database.User;
import com.ellano.duokai_box.customview.ConditionalButton;
import com.ellano.duokai_box.network.IResponse;
import com.ellano.duokai_box.network.NetHelper;
import com.ellano.duokai_box.utils.AppUtil;
import com.ellano.duokai_box.utils.ToastUtil;

public class ForgetActivity extends BaseActivity {

    @Bind(R.id.phone)
    EditText phoneEdit;
    @Bind(R.id.password)
    EditText passwordEdit;
    @Bind(R.id.eye)
    ImageView eyeView;
    @Bind(R.id.captcha)
    EditText captchaEdit;
    @Bind(R.id.getcaptcha)
    TextView captchaButton;
    @Bind(R.id.ac_forget_modify)
    Button modifyButton;

    /**
     * Ties the modify button to the three inputs. It is built after bind, since modifyButton is
     * null until then.
     */
    private ConditionalButton conditionalButton;

    private Handler handler = new Handler();
    private Runnable countdownRunnable;
    /**
     * isCounting guards sendCaptcha against a second request while countdown, the seconds left, is
     * above zero.
     */
    private boolean isCounting = false;
    private int countdown = COUNTDOWN_SECONDS;

    public final static int REQUEST_CODE = 456;

    private final static int COUNTDOWN_SECONDS = 60;

    /**
     * Casts context to Activity, so callers must be Activities. The result comes back under
     * REQUEST_CODE 456.
     */
    public static void start(Context context) {
        Intent intent = new Intent(context, ForgetActivity.class);
        ((Activity) context).startActivityForResult(intent, ForgetActivity.REQUEST_CODE);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ac_forget);
        ButterKnife.bind(this);
        conditionalButton = new ConditionalButton(modifyButton);
        conditionalButton.addEditText(phoneEdit);
        conditionalButton.addEditText(passwordEdit);
        conditionalButton.addEditText(captchaEdit);
    }

    @Override
    @OnClick({R.id.ac_forget_modify, R.id.getcaptcha, R.id.eye})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ac_forget_modify:
                submitForm();
                break;

            case R.id.getcaptcha:
                sendCaptcha();
                break;

            case R.id.eye:
                togglePasswordVisible();
                break;
        }
    }

    /**
     * 切换密码明文/密文显示
     */
    private void togglePasswordVisible(){
        // The eye's selected state is the only record of visibility: selected means plain text.
        // The cursor is then moved to the end so it sits after the last character.
        boolean isChecked = !eyeView.isSelected();
        if (isChecked) {
            passwordEdit.setInputType(InputType.TYPE_CLASS_TEXT);
        } else {
            passwordEdit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);

        }
        eyeView.setSelected(isChecked);
        passwordEdit.setSelection(passwordEdit.getText().length());
    }

    private void sendCaptcha() {
        if (isCounting) {
            // 正在倒计时
            return;
        }
        final String phone = phoneEdit.getText().toString();
        boolean valid = AppUtil.isMobileNumber(phone);

        if (!valid) {
            ToastUtil.showToast(this, "手机号码无效，请重新输入");
            return;
        }

        // isCounting is set before the request goes out, so a tap during the call is ignored.
        // countdown is reset to 60 before the runnable first runs.
        isCounting = true;
        captchaButton.setSelected(true);
        captchaButton.setText(countdown + "s");
        countdown = COUNTDOWN_SECONDS;
        requestCaptcha(phone);
        // The runnable runs at once and then every 1000 ms. The first run turns 60 into 59 and
        // shows the sent text with 59s. When countdown reaches 0, it clears isCounting and stops
        // reposting.
        handler.post(countdownRunnable=new Runnable() {
            @Override
            public void run() {
                --countdown;
                if (countdown <= 0) {
                    isCounting = false;
                    captchaButton.setSelected(false);
                    captchaButton.setText("重新获取");
                    return;
                }
                // 显示倒计时
                captchaButton.setText("已发送(" + countdown + "s)");
                handler.postDelayed(countdownRunnable, 1000);
            }
        });
    }

    @Override
    protected void onDestroy() {
        handler.removeCallbacks(countdownRunnable);
        super.onDestroy();
    }

    private void submitForm() {
        final String phone = phoneEdit.getText().toString();
        final String password = passwordEdit.getText().toString();
        final String captcha = captchaEdit.getText().toString();
        boolean valid = true;

        // Checks run in order and stop at the first problem, so only one toast is shown; e.g. an
        // empty phone hides any password error.
        if (TextUtils.isEmpty(phone)) {
            ToastUtil.showToast(this, "手机号不能为空");
            valid = false;
        } else if (!AppUtil.isMobileNumber(phone)) {
            ToastUtil.showToast(this, "手机号码无效，请重新输入");
            valid = false;
        } else if (TextUtils.isEmpty(password)) {
            ToastUtil.showToast(this, "密码不能为空");
            valid = false;
        } else if (TextUtils.isEmpty(captcha)) {
            ToastUtil.showToast(this, "验证码不能为空");
            valid = false;
        }

        if (!valid) {
            return;
        }

        resetPassword(phone, password, captcha);
    }

    private void requestCaptcha(String phone) {
        NetHelper.requestVerifyCode(2, phone, new IResponse<StatusInfo>() {
            @Override
            public void onData(StatusInfo data) {
                handleStatus(data);
            }

            private void handleStatus(StatusInfo data) {

            }

            @Override
            public void onError(int code, String message) {
                // Setting countdown to 1 makes the next tick decrement it to 0, which ends the
                // countdown within a second so the user can retry.
                countdown = 1;
                super.onError(code, message);
            }
        });
    }

    private void resetPassword(final String phone, String password, String code) {
        NetHelper.forgotPassword(phone, password, code, new IResponse<StatusInfo>() {
            @Override
            public void onData(StatusInfo data) {
                handleStatus(data);
            }

            private void handleStatus(StatusInfo data) {
                // On success the phone is saved on the User singleton before
                // AppUtil.onPasswordReset runs. The server's message is then toasted and the
                // screen closes.
                User.getInstance().setMobile(phone);
                AppUtil.onPasswordReset(ForgetActivity.this);
                ToastUtil.showToast(getApplicationContext(), data.getMsg());
                finish();
            }

            @Override
            public void onError(int code, String message) {
                // Only the text after the last full-width colon is shown, e.g. "code：text" gives
                // "text". A message without that colon is shown whole.
                String[] details = TextUtils.split(message, "：");
                ToastUtil.showToast(ForgetActivity.this, details[details.length - 1]);
            }
        });
    }
}
