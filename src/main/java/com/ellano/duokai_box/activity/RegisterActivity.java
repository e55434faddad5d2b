/*
 * Registration screen where the user enters a phone number, password and verification code,
 * requests a code with a 60-second resend countdown, and submits to the server. The eye, get-code
 * and register views all arrive at onClick, which dispatches by view id. ConditionalButton is
 * given the register button and the three inputs in onCreate and cleared in onDestroy. A
 * successful registration stores the returned mobile and user id on the User singleton, sets
 * RESULT_OK and finishes, so a caller that used start() sees the result under
 * REQUEST_CODE_REGISTER.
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
import com.ellano.duokai_box.beans.RegisterInfo;
import com.ellano.duokai_box.beans.StatusInfo;
import com.ellano.duokai_box.beans.database.User;
import com.ellano.duokai_box.customview.ConditionalButton;
import com.ellano.duokai_box.network.IResponse;
import com.ellano.duokai_box.network.NetHelper;
import com.ellano.duokai_box.utils.AppUtil;
import com.ellano.duokai_box.utils.ToastUtil;

public class RegisterActivity extends BaseActivity
{
    /**
     * The caller's onActivityResult gets RESULT_OK under this code only after the server accepts
     * the registration.
     */
    public static final int REQUEST_CODE_REGISTER = 123;
    private static final int COUNTDOWN_SECONDS = 60;

    @Bind(R.id.phone)
    EditText phoneEditText;
    @Bind(R.id.password)
    EditText pwdEditText;
    @Bind(R.id.eye)
    ImageView eyeImageView;
    @Bind(R.id.captcha)
    EditText captchaEditText;
    @Bind(R.id.getcaptcha)
    TextView getCaptchaTextView;
    @Bind(R.id.ac_register_register)
    Button registerButton;

    private ConditionalButton conditionalButton;

    /**
     * Created with the activity on the main thread, so the countdown runnable runs there and may
     * touch views.
     */
    private Handler handler = new Handler();
    /**
     * True while the countdown runs; requestCaptcha ignores taps until the last tick clears it.
     */
    private boolean countingDown = false;
    private Runnable countdownRunnable;
    /**
     * Seconds left in the countdown. Each tick decrements it before showing it, and onError sets
     * it to 1 so the next tick ends the countdown.
     */
    private int countdownRemaining = COUNTDOWN_SECONDS;

    /**
     * The context must be an Activity because it is cast to start this screen for a result; any
     * other Context throws ClassCastException.
     */
    public static void start(Context context)
    {
        Intent intent = new Intent(context, RegisterActivity.class);
        ((Activity) context).startActivityForResult(intent, REQUEST_CODE_REGISTER);
    }

    @OnClick({R.id.ac_register_register, R.id.getcaptcha, R.id.eye})
    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
            case R.id.eye:
                //点击小眼睛
                togglePasswordVisibility();
                break;
            case R.id.getcaptcha:
                //获取验证码
                requestCaptcha();
                break;
            case R.id.ac_register_register:
                //注册
                submitRegister();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ac_register);
        ButterKnife.bind(this);

        conditionalButton = new ConditionalButton(registerButton);
        conditionalButton.addEditText(phoneEditText);
        conditionalButton.addEditText(pwdEditText);
        conditionalButton.addEditText(captchaEditText);
    }

    @Override
    protected void onDestroy()
    {
        // Order matters: the pending tick is removed before unbinding, because the runnable writes
        // to getCaptchaTextView, which unbind sets to null. If no countdown was started,
        // countdownRunnable is null and removeCallbacks does nothing.
        conditionalButton.clearEditTexts();

        handler.removeCallbacks(countdownRunnable);

        ButterKnife.unbind(this);

        super.onDestroy();
    }

    private void togglePasswordVisibility()
    {
        // selected means the password is currently shown as plain text. For example, a tap while
        // not selected switches to TYPE_CLASS_TEXT and marks the eye selected.
        boolean selected = eyeImageView.isSelected();
        if (!selected)
        {
            pwdEditText.setInputType(InputType.TYPE_CLASS_TEXT);
        } else
        {
            pwdEditText.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD | InputType.TYPE_CLASS_TEXT);
        }
        eyeImageView.setSelected(!selected);
        // Puts the cursor back at the end of the text after the input type change.
        pwdEditText.setSelection(pwdEditText.getText().length());
    }

    private void requestCaptcha()
    {
        if (countingDown) return;

        String phone = phoneEditText.getText().toString();

        // An invalid number shows a toast and starts neither the request nor the countdown.
        if (!AppUtil.isMobileNumber(phone))
        {
            ToastUtil.showToast(this, "手机号码无效，请重新输入");
            return;
        }

        // The countdown starts before the server answers; a failure only shortens it through
        // onError.
        countingDown = true;
        getCaptchaTextView.setSelected(true);
        getCaptchaTextView.setText(countdownRemaining+"s");
        countdownRemaining = COUNTDOWN_SECONDS;
        sendCaptchaRequest(phone);

        // The first run happens at once: with countdownRemaining reset to 60 it shows 59s, then
        // reposts every 1000 ms. When it reaches 0 it clears countingDown and restores the resend
        // label, about 59 seconds after the tap.
        handler.post(countdownRunnable = new Runnable()
        {
            @Override
            public void run()
            {
                countdownRemaining--;
                if (countdownRemaining <= 0)
                {
                    countingDown = false;
                    getCaptchaTextView.setSelected(false);
                    getCaptchaTextView.setText("重新获取");
                } else
                {
                    getCaptchaTextView.setText("已发送(" + countdownRemaining + "s)");
                    handler.postDelayed(this, 1000);
                }
            }
        });
    }

    private void submitRegister()
    {
        // Checks run in this order and only the first failure is toasted: empty phone, invalid
        // phone, empty password, empty code. register runs only when all pass.
        String phone = phoneEditText.getText().toString();
        String pwd = pwdEditText.getText().toString();
        String captcha = captchaEditText.getText().toString();

        boolean commit = false;

        if (TextUtils.isEmpty(phone))
        {
            ToastUtil.showToast(this,"手机号不能为空");
        }else if (!AppUtil.isMobileNumber(phone))
        {
            ToastUtil.showToast(this,"手机号码无效，请重新输入");
        }else if (TextUtils.isEmpty(pwd))
        {
            ToastUtil.showToast(this,"密码不能为空");
        }else if (TextUtils.isEmpty(captcha)) {
            ToastUtil.showToast(this,"验证码不能为空");
        }else {
            commit = true;
        }

        if (commit) {
            register(phone, pwd, captcha);
        }

    }


    private void register(String phone,String pwd,String captcha)
    {
        NetHelper.register(phone,pwd,captcha,new IResponse<RegisterInfo>()
        {
            @Override
            public void onData(RegisterInfo data)
            {
                handleRegisterResult(data);
            }

            public void handleRegisterResult(RegisterInfo info)
            {
                // getData() is read without a check, so this path expects the response to carry
                // the new account's mobile and user id.
                User.getInstance().setMobile(info.getData().getMobile());
                User.getInstance().setUserId(info.getData().getUserid());
                showToast("注册成功，请登录");
                setResult(RESULT_OK);
                finish();
            }
        });
    }

    private void sendCaptchaRequest(String phone)
    {
        //请求验证码
        NetHelper.requestVerifyCode(1,phone,new IResponse<StatusInfo>()
        {
            @Override
            public void onData(StatusInfo data)
            {
                handleStatusResult(data);
            }

            public void handleStatusResult(StatusInfo info)
            {

            }

            @Override
            public void onError(int code, String error)
            {
                // Set to 1 so the next countdown tick decrements it to 0 and re-enables the resend
                // label right away.
                countdownRemaining = 1;
                // Only the text after the last full-width colon is shown. For example, "x：y" shows
                // "y", and a message without that colon is shown whole.
                String[] arr = TextUtils.split(error, "：");
                ToastUtil.showToast(RegisterActivity.this,arr[arr.length-1]);

            }
        });
    }

}
