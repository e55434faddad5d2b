/*
 * Shows the signed-in user's avatar, nickname and phone, and lets the user change each, change the
 * password or log out. onCreate binds the views and fills them from the shared User instance,
 * hiding or disabling rows by account type. Clicks open other screens, or the avatar source
 * dialog, each with its own request code. onActivityResult routes on that code: a camera or
 * gallery image goes to the system crop action, and the cropped bitmap is saved to
 * Configure.avatarPath, shown and uploaded. Nickname and phone results read the new value back
 * from User.
 */
package com.ellano.duokai_box.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.ellano.duokai_box.BaseActivity;
import com.ellano.duokai_box.Const;
import com.ellano.duokai_box.R;
import com.ellano.duokai_box.beans.AvatarInfo;
import com.ellano.duokai_box.beans.database.User;
import com.ellano.duokai_box.beans.database.UserDao;
import com.ellano.duokai_box.customview.LeftTitleBar;
import com.ellano.duokai_box.dialog.DialogHelper;
import com.ellano.duokai_box.network.IResponse;
import com.ellano.duokai_box.network.NetHelper;
import com.ellano.duokai_box.utils.Configure;
import com.ellano.duokai_box.utils.ImageLoaderUtil;
import com.ellano.duokai_box.utils.ToastUtil;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 我的身份
 */
public class MyIdentityActivity extends BaseActivity {
    /**
     * These are the request codes for startActivityForResult. onActivityResult tells results apart
     * only by these values, so they must stay distinct. The camera and gallery codes are handed to
     * DialogHelper, so the dialog's launches come back with them.
     */
    private static final int REQUEST_CAMERA = 1;
    private static final int REQUEST_GALLERY = 2;
    private static final int REQUEST_CROP = 22;
    private static final int REQUEST_NICKNAME = 3;
    /**
     * No branch in onActivityResult handles this code, so an OK result from the password screen
     * only sets the refresh flag.
     */
    private static final int REQUEST_PASSWORD = 4;
    private static final int REQUEST_PHONE = 5;

    /**
     * MyIdentityActivity$$ViewBinder fills these fields during ButterKnife.bind in onCreate and
     * sets them back to null in onDestroy.
     */
    @Bind(R.id.titlebar) LeftTitleBar     titleBar;
    @Bind(R.id.myidentity_header) ImageView       myidentityHeader;
    @Bind(R.id.layout_header) LinearLayout layoutHeader;
    @Bind(R.id.myidentity_nickname) TextView        myidentityNickname;
    @Bind(R.id.layout_nickname) LinearLayout layoutNickname;
    @Bind(R.id.myidentity_phone) TextView        myidentityPhone;
    @Bind(R.id.layout_phone) LinearLayout layoutPhone;
    @Bind(R.id.layout_modify) LinearLayout layoutModify;
    @Bind(R.id.myidentity_logout) TextView myidentityLogout;
    @Bind(R.id.mobile_title) TextView mobileTitle;

    /**
     * Uses request code 1, and the cast means context must be an Activity or a ClassCastException
     * is thrown.
     */
    public static void start(Context context) {
        Intent intent = new Intent(context, MyIdentityActivity.class);
        ((Activity) context).startActivityForResult(intent, 1);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ac_myidentity);
        // Binding has to follow setContentView so the views exist, and precede loadUserInfo, which
        // writes into the bound fields.
        ButterKnife.bind(this);
        loadUserInfo();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ButterKnife.unbind(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled results are ignored. Any OK result, whatever its code, marks User as needing
        // refresh.
        if (resultCode == RESULT_OK) {
            User.getInstance().setIsNeedRefresh(true);
            if (requestCode == REQUEST_CAMERA) {
                // The camera image is read from the file at Configure.avatarPath, not from data.
                // saveBitmap later overwrites that same path with the cropped image.
                File temp =
                        new File(Configure.avatarPath);
                startCrop(Uri.fromFile(temp));
            } else if (requestCode == REQUEST_GALLERY) {
                // If a gallery result arrives with null data, the NullPointerException is only
                // logged and no crop starts.
                try {
                    startCrop(data.getData());
                } catch (NullPointerException e1) {
                    e1.printStackTrace();
                }
            } else if (requestCode == REQUEST_CROP && data != null) {
                handleCropResult(data);
            } else if (requestCode == REQUEST_NICKNAME) {
                // The new value is read from the User instance, not from the returned intent.
                myidentityNickname.setText(User.getInstance().getNickname());
            } else if (requestCode == REQUEST_PHONE) {
                myidentityPhone.setText(User.getInstance().getMobile());
            }
        }
    }

    private void loadUserInfo() {
        ImageLoaderUtil.displayImage(User.getInstance().getIconUrl(), myidentityHeader,
                R.mipmap.img_me_default_pic);
        myidentityNickname.setText(User.getInstance().getNickname());
        myidentityPhone.setText(User.getInstance().getMobile());
        // Account type is compared to enum ordinals. For example, a mobile account keeps the
        // password row but gets a disabled, greyed phone row. Every other type hides the password
        // row, and a device account also hides logout.
        if (User.getInstance().getType() != User.Type.mobile.ordinal()) layoutModify.setVisibility(View.GONE);
        if (User.getInstance().getType() == User.Type.mobile.ordinal()) {
            layoutPhone.setEnabled(false);
            mobileTitle.setTextColor(Color.LTGRAY);
            myidentityPhone.setTextColor(Color.LTGRAY);
        }
        if (User.getInstance().getType() == User.Type.device.ordinal()) {
            myidentityLogout.setVisibility(View.GONE);
        }
    }

    @Override
    @OnClick({ R.id.layout_header, R.id.layout_nickname, R.id.layout_phone, R.id.layout_modify, R.id.myidentity_logout })
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.layout_header:
                // The dialog gets the camera and gallery codes so its results return to the
                // matching branches of onActivityResult.
                DialogHelper.showChangeHeaderDialog(MyIdentityActivity.this, REQUEST_CAMERA, REQUEST_GALLERY);
                break;
            case R.id.layout_nickname:
                ChangeNickNameActivity.start(MyIdentityActivity.this, REQUEST_NICKNAME);
                break;
            case R.id.layout_phone:
                ChangePhoneActivity.start(MyIdentityActivity.this, REQUEST_PHONE);
                break;
            case R.id.layout_modify:
                ChangePasswordActivity.start(MyIdentityActivity.this, REQUEST_PASSWORD);
                break;
            case R.id.myidentity_logout:
                // On logout the user is cleared first, then LOGIN_CODE_ACTION is broadcast, then
                // the screen closes.
                User.getInstance().recycleUser();
                Intent intent = new Intent();
                intent.setAction(Const.BroadCaseConst.LOGIN_CODE_ACTION);
                sendBroadcast(intent);
                this.finish();
                break;
        }
    }

    /**
     * 裁剪照片
     * @param uri 源照片
     */
    public void startCrop(Uri uri) {
        // 调用系统裁剪
        Intent intent = new Intent("com.android.camera.action.CROP");
        // 设置数据Uri和类型
        intent.setDataAndType(uri, "image/*");
        intent.putExtra("crop", "true");
        // 裁剪后的图片显示比例
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        // 输出的图片大小
        intent.putExtra("outputX", 72);
        intent.putExtra("outputY", 72);
        // return-data asks the crop activity to put the 72x72 bitmap into the result's "data"
        // extra, which handleCropResult reads.
        intent.putExtra("return-data", true);
        // The result comes back to onActivityResult under REQUEST_CROP.
        startActivityForResult(intent, REQUEST_CROP);
    }

    /**
     * 获取照片后进行操作
     * @param data Intent
     */
    private void handleCropResult(Intent data) {
        // 获取返回的裁剪后的图片
        Bundle extras = data.getExtras();
        // If the extras bundle or the bitmap is missing, the method ends without saving, showing
        // or uploading anything.
        if (extras != null && extras.getParcelable("data") != null) {
            Bitmap photo = extras.getParcelable("data");
            final BitmapDrawable drawable = new BitmapDrawable(null, photo);
            // The file is written before the upload call. uploadAvatar receives only the callback,
            // so the bitmap is never passed to it directly.
            saveBitmap(photo);
            // The cropped image is shown at once, before the server answers, and it stays shown
            // even if the upload fails.
            myidentityHeader.setImageDrawable(drawable);
            NetHelper.uploadAvatar(new IResponse<AvatarInfo>() {
                @Override
                public void onData(AvatarInfo o) {
                    onUploadResult(o);
                }

                public void onUploadResult(AvatarInfo o) {
                    // ret 200 means success. The new URL is then stored in User, saved through
                    // UserDao, and announced with MODIFY_USER_INFO_ACTION.
                    if (o.getRet() == 200) {
                        ToastUtil.showToast(MyIdentityActivity.this, "头像上传成功");
                        User.getInstance().setIconUrl(o.getData().getUrl());
                        UserDao.getInstance().createOrUpdateUser(User.getInstance());
                        Intent intent = new Intent();
                        intent.setAction(Const.BroadCaseConst.MODIFY_USER_INFO_ACTION);
                        sendBroadcast(intent);
                    } else {
                        ToastUtil.showToast(MyIdentityActivity.this, "头像上传失败");
                    }
                }

                @Override
                public void onError(int ret, String msg) {
                    // For a request error, the message from the network layer is shown unchanged.
                    ToastUtil.showToast(MyIdentityActivity.this, msg);
                }
            });
        }
    }

    /**
     * Writes bm as PNG over Configure.avatarPath; the quality value 100 is ignored for lossless
     * PNG. If the file can't be opened, it returns without writing. Flush or close failures are
     * only logged.
     */
    public void saveBitmap(Bitmap bm) {
        File f = new File(Configure.avatarPath);
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(f);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            return;
        }
        bm.compress(Bitmap.CompressFormat.PNG, 100, out);
        try {
            out.flush();
        } catch (IOException e) {
            e.printStackTrace();
        }
        try {
            out.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
