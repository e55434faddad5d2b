/*
 * Lets the user enter a new nickname and send it to the server. A text watcher keeps the clear
 * icon and the confirm button in step with whether the field is empty. onClick either clears the
 * field or calls NetHelper.editNickname. On success the shared User is updated and stored, the
 * caller gets RESULT_OK, a MODIFY_USER_INFO_ACTION broadcast goes out and the screen closes. On
 * failure only a toast is shown and the screen stays open.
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
import com.ellano.duokai_box.Const;
import com.ellano.duokai_box.R;
import com.ellano.duokai_box.beans.StatusInfo;
import com.ellano.duokai_box.beans.database.User;
import com.ellano.duokai_box.beans.database.UserDao;
import com.ellano.duokai_box.network.IResponse;
import com.ellano.duokai_box.network.NetHelper;
import com.ellano.duokai_box.utils.ToastUtil;

public class ChangeNickNameActivity extends BaseActivity {

    @Bind(R.id.edit_nickname)
    EditText editNickname;
    @Bind(R.id.iv_del)
    ImageView ivDel;
    @Bind(R.id.btn_ok)
    Button btnOk;

    /**
     * The context must be an Activity, because the cast is needed to call startActivityForResult.
     * The caller then receives the result under requestCode.
     */
    public static void start(Context context, int requestCode) {
        Intent intent = new Intent(context, ChangeNickNameActivity.class);
        ((Activity)context).startActivityForResult(intent, requestCode);
    }

    /**
     * Runs on every edit. Any text, even one character, shows the clear icon and enables confirm.
     * An empty field hides the icon and disables confirm, so a blank nickname cannot be sent from
     * the button.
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
            if(s.length() > 0){
                ivDel.setVisibility(View.VISIBLE);
                btnOk.setEnabled(true);
            }else{
                ivDel.setVisibility(View.GONE);
                btnOk.setEnabled(false);
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ac_change_nickname);

        ButterKnife.bind(this);

        // The watcher only fires on later edits, so the disabled state below sets the starting
        // state for an empty field.
        editNickname.addTextChangedListener(textWatcher);
        btnOk.setEnabled(false);
    }

    @Override
    @OnClick({R.id.iv_del, R.id.btn_ok})
    public void onClick(View v){
        switch (v.getId()){
            case R.id.iv_del:
                // Clearing the text also triggers the watcher, which hides the clear icon.
                editNickname.setText("");
                btnOk.setEnabled(false);
                break;
            case R.id.btn_ok:
                // Captured as final so the callback stores the exact value that was sent, even if
                // the field is edited while the request is in flight.
                final String nickname = editNickname.getText().toString();
                NetHelper.editNickname(nickname, new IResponse<StatusInfo>() {
                    @Override
                    public void onData(StatusInfo data) {
                        ToastUtil.showToast(ChangeNickNameActivity.this, "修改成功");
                        // The in-memory user and the stored copy are both updated. setResult comes
                        // before finish so the result reaches the caller, and the broadcast lets
                        // other screens refresh the user's details.
                        User.getInstance().setNickname(nickname);
                        UserDao.getInstance().createOrUpdateUser(User.getInstance());
                        setResult(RESULT_OK);
                        Intent intent = new Intent();
                        intent.setAction(Const.BroadCaseConst.MODIFY_USER_INFO_ACTION);
                        sendBroadcast(intent);
                        finish();
                    }

                    @Override
                    public void onError(int code, String msg) {
                        // Shows only the text after the last full-width colon. For example, "a：b"
                        // shows "b", and a message with no such colon is shown whole.
                        String[] ss = TextUtils.split(msg, "：");
                        ToastUtil.showToast(ChangeNickNameActivity.this, ss[ss.length - 1]);
                    }
                });
                break;
        }
    }
}
