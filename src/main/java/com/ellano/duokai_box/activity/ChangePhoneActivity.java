/*
 * Screen for changing the phone number on the account. The field's watcher enables confirm and
 * shows the clear icon only while there is text. onClick clears the field or sends the number with
 * NetHelper.setMobile. On success it updates the shared User, stores it through UserDao, returns
 * RESULT_OK and closes. On error it shows a toast and stays open. No format check is made on the
 * number before it is sent.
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
import com.ellano.duokai_box.beans.database.User;
import com.ellano.duokai_box.beans.database.UserDao;
import com.ellano.duokai_box.customview.LeftTitleBar;
import com.ellano.duokai_box.network.IResponse;
import com.ellano.duokai_box.network.NetHelper;
import com.ellano.duokai_box.utils.ToastUtil;

public class ChangePhoneActivity extends BaseActivity {

    @Bind(R.id.titlebar)
    LeftTitleBar titleBar;
    @Bind(R.id.edit_phone)
    EditText editPhone;
    @Bind(R.id.iv_del)
    ImageView clearPhone;
    @Bind(R.id.btn_ok)
    Button btnOk;

    /**
     * Casts the context to Activity to start this screen for a result, so a non-Activity context
     * fails here.
     */
    public static void start(Context context, int requestCode) {
        Intent intent = new Intent(context, ChangePhoneActivity.class);
        ((Activity)context).startActivityForResult(intent, requestCode);
    }

    /**
     * Field initializer, created before onCreate. It reads ivDel's counterpart clearPhone and
     * btnOk only when text changes, by which point they are bound.
     */
    private TextWatcher textWatcher = new TextWatcher() {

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
            // Any non-empty input, such as a single digit, enables confirm. Clearing the field
            // disables it again.
            if(s.length() > 0){
                clearPhone.setVisibility(View.VISIBLE);
                btnOk.setEnabled(true);
            }else{
                clearPhone.setVisibility(View.GONE);
                btnOk.setEnabled(false);
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ac_change_phone);

        ButterKnife.bind(this);

        editPhone.addTextChangedListener(textWatcher);
        // The starting state for an empty field, because the watcher has not run yet.
        btnOk.setEnabled(false);
    }

    @Override
    @OnClick({R.id.iv_del, R.id.btn_ok})
    public void onClick(View v){
        switch (v.getId()){
            case R.id.iv_del:
                // Empty text triggers the watcher, which also hides the clear icon.
                editPhone.setText("");
                btnOk.setEnabled(false);
                break;
            case R.id.btn_ok:
                // Final so the success callback stores the same number that was sent.
                final String phone = editPhone.getText().toString();
                NetHelper.setMobile(phone, new IResponse<StatusInfo>() {
                    @Override
                    public void onData(StatusInfo data) {
                        ToastUtil.showToast(ChangePhoneActivity.this, "修改成功");
                        // The in-memory user is changed first and then persisted. Unlike the
                        // nickname screen, no broadcast is sent.
                        User.getInstance().setMobile(phone);
                        UserDao.getInstance().createOrUpdateUser(User.getInstance());
                        // The result must be set before finish for the caller's onActivityResult
                        // to see RESULT_OK.
                        setResult(Activity.RESULT_OK);
                        finish();
                    }

                    @Override
                    public void onError(int code, String msg) {
                        // Keeps the text after the last full-width colon, so "p：q" shows "q".
                        // Without a colon, the whole message is shown.
                        String[] ss = TextUtils.split(msg, "：");
                        ToastUtil.showToast(ChangePhoneActivity.this, ss[ss.length - 1]);
                    }
                });
                break;
        }
    }
}
