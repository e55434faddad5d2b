/*
 * Form for changing the password: old password, new password and a confirmation. Each field has
 * its own watcher that shows or hides that field's clear icon. The three fields are registered
 * with a ConditionalButton that wraps the confirm button. onClick clears one field, or checks that
 * the two new entries match before calling NetHelper.setPassword. On success it shows a toast and
 * closes the screen. On error it shows the end of the server message.
 */
package com.ellano.duokai_box.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.ellano.duokai_box.BaseActivity;
import com.ellano.duokai_box.R;
import com.ellano.duokai_box.beans.StatusInfo;
import com.ellano.duokai_box.customview.ConditionalButton;
import com.ellano.duokai_box.customview.LeftTitleBar;
import com.ellano.duokai_box.network.IResponse;
import com.ellano.duokai_box.network.NetHelper;
import com.ellano.duokai_box.utils.ToastUtil;

public class ChangePasswordActivity extends BaseActivity {

    @Bind(R.id.titlebar)
    LeftTitleBar titleBar;
    @Bind(R.id.edit_oldpw)
    EditText oldPassword;
    @Bind(R.id.iv_del_oldpw)
    ImageView clearOldPassword;
    @Bind(R.id.edit_newpw)
    EditText newPassword;
    @Bind(R.id.iv_del_newpw)
    ImageView clearNewPassword;
    @Bind(R.id.edit_newpw2)
    EditText confirmPassword;
    @Bind(R.id.iv_del_newpw2)
    ImageView clearConfirmPassword;
    @Bind(R.id.btn_ok)
    Button btnOk;

    /**
     * One instance is made per field, and each holds its own icon, so a single class serves all
     * three fields. It changes only the icon and leaves the confirm button alone.
     */
    private class _TextWatcher implements TextWatcher {

        private ImageView clearButton;

        public _TextWatcher(ImageView clearButton) {
            this.clearButton = clearButton;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before,
                                  int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            // Any text shows the icon. An empty field hides it with GONE, so it also takes no
            // space in the layout.
            if(s.length() > 0){
                clearButton.setVisibility(View.VISIBLE);
            }else{
                clearButton.setVisibility(View.GONE);
            }

        }
    }

    /**
     * The context has to be an Activity for the cast, and the caller gets the result under
     * requestCode.
     */
    public static void start(Context context, int requestCode){
        Intent intent = new Intent(context, ChangePasswordActivity.class);
        ((Activity)context).startActivityForResult(intent, requestCode);
    }
    /**
     * Kept as a field so the wrapper stays referenced for the life of the activity, together with
     * the fields it was given.
     */
    private ConditionalButton conditionalButton;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ac_change_password);

        ButterKnife.bind(this);

        // Each field is paired with its own clear icon here. Swapping the arguments would make one
        // field toggle another field's icon.
        oldPassword.addTextChangedListener(new _TextWatcher(clearOldPassword));
        newPassword.addTextChangedListener(new _TextWatcher(clearNewPassword));
        confirmPassword.addTextChangedListener(new _TextWatcher(clearConfirmPassword));

        // Created only after bind, because btnOk and the fields are null until then.
        conditionalButton = new ConditionalButton(btnOk);
        conditionalButton.addEditText(oldPassword);
        conditionalButton.addEditText(newPassword);
        conditionalButton.addEditText(confirmPassword);
    }

    @Override
    @OnClick({R.id.iv_del_oldpw, R.id.iv_del_newpw, R.id.iv_del_newpw2, R.id.btn_ok})
    public void onClick(View v){
        switch (v.getId()){
            case R.id.iv_del_oldpw:
                // Setting empty text also runs that field's watcher, which hides its clear icon.
                // The button is then disabled, since one required field is now empty.
                oldPassword.setText("");
                btnOk.setEnabled(false);
                break;
            case R.id.iv_del_newpw:
                newPassword.setText("");
                btnOk.setEnabled(false);
                break;
            case R.id.iv_del_newpw2:
                confirmPassword.setText("");
                btnOk.setEnabled(false);
                break;
            case R.id.btn_ok:
                // Final so the callback can read them. The old and new passwords go to the server,
                // while confirmText is used only for the local match check.
                final String oldText = oldPassword.getText().toString();
                final String newText = newPassword.getText().toString();
                String confirmText = confirmPassword.getText().toString();

                // The comparison is exact and case-sensitive. For example, "abc1" and "abc1 "
                // count as different, and no request is made.
                if(!newText.equals(confirmText)){//两次新密码不对
                    ToastUtil.showToast(this, "两次密码不一致");
                    break;
                }

                NetHelper.setPassword(oldText, newText, new IResponse<StatusInfo>() {
                    @Override
                    public void onData(StatusInfo data) {
                        ToastUtil.showToast(ChangePasswordActivity.this, "修改成功");
                        // Finishes without setResult, so a caller that started this screen for a
                        // result gets the default result.
                        finish();
                    }

                    @Override
                    public void onError(int code, String msg) {
                        // The toast shows the part after the last full-width colon, so "x：y" shows
                        // "y". A message without that colon is shown whole.
                        String[] ss = TextUtils.split(msg, "：");
                        ToastUtil.showToast(ChangePasswordActivity.this, ss[ss.length - 1]);
                    }
                });

                break;
        }
    }
}
