package com.ellano.duokai_box.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import com.ellano.duokai_box.R;
import com.ellano.duokai_box.utils.Configure;

import java.io.File;

import share.UMShare;

public class DialogHelper {

    private static final String SHARE_TITLE = "多开盒子";
    private static final String SHARE_DESC = "一部手机同时登录多个微信、QQ，快来试试吧！";
    private static final String SHARE_URL = "http://service.example/";

    /**
     * 版本更新提示
     */
    public static Dialog showUpdateDialog(Context context, String remark, View.OnClickListener okListener,
                                          View.OnClickListener cancelListener) {
        Dialog dialog = createTwoButtonDialog(context, remark, "立即更新", "以后再说", okListener, cancelListener);
        TextView title = (TextView) dialog.findViewById(R.id.dialog_title);
        title.setText("发现新版本");
        title.setVisibility(View.VISIBLE);
        dialog.show();
        return dialog;
    }

    public static Dialog showConfirmDialog(Context context, String msg, View.OnClickListener okListener,
                                           View.OnClickListener cancelListener) {
        Dialog dialog = createTwoButtonDialog(context, msg, "确定", "取消", okListener, cancelListener);
        dialog.show();
        return dialog;
    }

    public static Dialog showYesNoDialog(Context context, String msg, View.OnClickListener yesListener,
                                         View.OnClickListener noListener) {
        Dialog dialog = createTwoButtonDialog(context, msg, "是", "否", yesListener, noListener);
        dialog.show();
        return dialog;
    }

    private static Dialog createTwoButtonDialog(Context context, String msg, String okText, String cancelText,
                                                final View.OnClickListener okListener,
                                                final View.OnClickListener cancelListener) {
        final Dialog dialog = new Dialog(context, R.style.BaseDialogStyle);
        dialog.setContentView(R.layout.dialog_confirm);
        dialog.setCancelable(false);
        ((TextView) dialog.findViewById(R.id.dialog_message)).setText(msg);
        TextView ok = (TextView) dialog.findViewById(R.id.dialog_ok);
        TextView cancel = (TextView) dialog.findViewById(R.id.dialog_cancel);
        ok.setText(okText);
        cancel.setText(cancelText);
        ok.setOnClickListener(dismissThen(dialog, okListener));
        cancel.setOnClickListener(dismissThen(dialog, cancelListener));
        return dialog;
    }

    private static View.OnClickListener dismissThen(final Dialog dialog, final View.OnClickListener listener) {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                if (listener != null) {
                    listener.onClick(v);
                }
            }
        };
    }

    public static Dialog createLoadingDialog(Context context, String msg) {
        Dialog dialog = new Dialog(context, R.style.BaseDialogStyle);
        dialog.setContentView(R.layout.dialog_loading);
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(false);
        ((TextView) dialog.findViewById(R.id.dialog_loading_text)).setText(msg);
        return dialog;
    }

    /**
     * 分享对话框，id、type为-1且data为空时分享盒子本身
     */
    public static Dialog showShareDialog(final Activity activity, final UMShare share, int id, int type, Object data) {
        final Dialog dialog = createBottomDialog(activity, R.layout.dialog_share);
        share.setDialog(createLoadingDialog(activity, "分享中,请稍候~"));
        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                int viewId = v.getId();
                if (viewId == R.id.share_qq) {
                    share.shareToQQ(SHARE_TITLE, SHARE_URL, SHARE_DESC, null);
                } else if (viewId == R.id.share_weixin) {
                    share.shareToWeixin(SHARE_TITLE, SHARE_URL, SHARE_DESC, null);
                } else if (viewId == R.id.share_weixin_circle) {
                    share.shareToWeixinCircle(SHARE_TITLE, SHARE_DESC, SHARE_URL, null);
                } else if (viewId == R.id.share_sina) {
                    share.shareToSina(SHARE_TITLE, SHARE_DESC, SHARE_URL, null);
                }
            }
        };
        dialog.findViewById(R.id.share_qq).setOnClickListener(listener);
        dialog.findViewById(R.id.share_weixin).setOnClickListener(listener);
        dialog.findViewById(R.id.share_weixin_circle).setOnClickListener(listener);
        dialog.findViewById(R.id.share_sina).setOnClickListener(listener);
        dialog.findViewById(R.id.dialog_cancel).setOnClickListener(listener);
        dialog.show();
        return dialog;
    }

    /**
     * 更换头像：拍照存到Configure.avatarPath，或从相册选择
     */
    public static Dialog showChangeHeaderDialog(final Activity activity, final int requestCamera, final int requestGallery) {
        final Dialog dialog = createBottomDialog(activity, R.layout.dialog_change_header);
        dialog.findViewById(R.id.header_camera).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                File file = new File(Configure.avatarPath);
                if (file.getParentFile() != null) {
                    file.getParentFile().mkdirs();
                }
                Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                intent.putExtra(MediaStore.EXTRA_OUTPUT, FileProvider.getUriForFile(activity, activity.getPackageName() + ".fileprovider", file));
                activity.startActivityForResult(intent, requestCamera);
            }
        });
        dialog.findViewById(R.id.header_gallery).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                Intent intent = new Intent(Intent.ACTION_PICK);
                intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
                activity.startActivityForResult(intent, requestGallery);
            }
        });
        dialog.findViewById(R.id.dialog_cancel).setOnClickListener(dismissThen(dialog, null));
        dialog.show();
        return dialog;
    }

    private static Dialog createBottomDialog(Context context, int layoutId) {
        Dialog dialog = new Dialog(context, R.style.BaseDialogStyle);
        dialog.setContentView(layoutId);
        dialog.setCanceledOnTouchOutside(true);
        Window window = dialog.getWindow();
        if (window != null) {
            window.setGravity(Gravity.BOTTOM);
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        return dialog;
    }
}
