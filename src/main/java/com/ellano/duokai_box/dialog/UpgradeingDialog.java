package com.ellano.duokai_box.dialog;

import android.app.Dialog;
import android.content.Context;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.ellano.duokai_box.R;

/**
 * 升级下载进度对话框
 */
public class UpgradeingDialog {

    private Dialog dialog;
    private TextView currentSizeText;
    private TextView totalSizeText;
    private TextView speedText;
    private ProgressBar progressBar;

    public UpgradeingDialog(Context context) {
        dialog = new Dialog(context, R.style.BaseDialogStyle);
        dialog.setContentView(R.layout.dialog_upgrading);
        dialog.setCancelable(false);
        currentSizeText = (TextView) dialog.findViewById(R.id.upgrading_current_size);
        totalSizeText = (TextView) dialog.findViewById(R.id.upgrading_total_size);
        speedText = (TextView) dialog.findViewById(R.id.upgrading_speed);
        progressBar = (ProgressBar) dialog.findViewById(R.id.upgrading_progress);
    }

    public TextView getCurrentSizeText() {
        return currentSizeText;
    }

    public TextView getTotalSizeText() {
        return totalSizeText;
    }

    public TextView getSpeedText() {
        return speedText;
    }

    public ProgressBar getProgressBar() {
        return progressBar;
    }

    public void showDialog() {
        if (!dialog.isShowing()) {
            dialog.show();
        }
    }

    public void dismissDialog() {
        if (dialog.isShowing()) {
            dialog.dismiss();
        }
    }
}
