package com.ellano.duokai_box.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.ellano.duokai_box.R;

/**
 * 单行输入对话框
 */
public class InputBoxDialog extends Dialog {

    private EditText inputView;
    private ISubmitOnClick submitOnClick;

    public InputBoxDialog(Context context, String title, String text) {
        super(context, R.style.BaseDialogStyle);
        setContentView(R.layout.dialog_input_box);
        ((TextView) findViewById(R.id.dialog_title)).setText(title);
        inputView = (EditText) findViewById(R.id.dialog_input);
        if (text != null) {
            inputView.setText(text);
            inputView.setSelection(inputView.getText().length());
        }
        findViewById(R.id.dialog_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        findViewById(R.id.dialog_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String input = inputView.getText().toString().trim();
                if (submitOnClick != null) {
                    submitOnClick.onSubmit(input);
                }
            }
        });
    }

    public void setOnSubmitClick(ISubmitOnClick submitOnClick) {
        this.submitOnClick = submitOnClick;
    }

    public interface ISubmitOnClick {
        void onSubmit(String text);
    }
}
