/*
 * Stand-in for the FlycoDialog library's action sheet (com.flyco.dialog.widget.ActionSheetDialog), built from
 * plain Android views: a bottom sheet with an optional title, the items and a cancel button.
 * a(boolean) shows or hides the title, f(int) sets the items' text colour, b(int) the slide-in duration in ms.
 */
package com.flyco.dialog.widget;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.flyco.dialog.listener.OnOperItemClickL;

public class ActionSheetDialog extends Dialog {

    private final LinearLayout sheet;
    private final TextView titleView;
    private final ListView listView;
    private final String[] items;
    private int itemTextColor = Color.BLACK;
    private long duration = 200;
    private OnOperItemClickL itemClickListener;

    public ActionSheetDialog(Context context, String[] items, View animateView) {
        super(context);
        this.items = items;
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        float density = context.getResources().getDisplayMetrics().density;
        int padding = (int) (12 * density);

        sheet = new LinearLayout(context);
        sheet.setOrientation(LinearLayout.VERTICAL);
        sheet.setBackgroundColor(Color.WHITE);

        titleView = new TextView(context);
        titleView.setText("请选择");
        titleView.setTextColor(Color.GRAY);
        titleView.setGravity(Gravity.CENTER);
        titleView.setPadding(padding, padding, padding, padding);
        sheet.addView(titleView);

        listView = new ListView(context);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (itemClickListener != null) {
                    itemClickListener.onOperItemClick(parent, view, position, id);
                }
            }
        });
        sheet.addView(listView);

        TextView cancel = new TextView(context);
        cancel.setText("取消");
        cancel.setTextColor(Color.DKGRAY);
        cancel.setGravity(Gravity.CENTER);
        cancel.setPadding(padding, padding, padding, padding);
        cancel.setBackgroundColor(Color.parseColor("#eeeeee"));
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        sheet.addView(cancel);
        setContentView(sheet);
    }

    /**
     * 是否显示标题
     */
    public ActionSheetDialog a(boolean titleShow) {
        titleView.setVisibility(titleShow ? View.VISIBLE : View.GONE);
        return this;
    }

    /**
     * 选项文字颜色
     */
    public ActionSheetDialog f(int color) {
        itemTextColor = color;
        return this;
    }

    /**
     * 弹出动画时长（毫秒）
     */
    public ActionSheetDialog b(int durationMillis) {
        duration = durationMillis;
        return this;
    }

    public void setOnOperItemClickL(OnOperItemClickL listener) {
        itemClickListener = listener;
    }

    @Override
    public void show() {
        listView.setAdapter(new ArrayAdapter<String>(getContext(), android.R.layout.simple_list_item_1, items) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                TextView view = (TextView) super.getView(position, convertView, parent);
                view.setGravity(Gravity.CENTER);
                view.setTextColor(itemTextColor);
                return view;
            }
        });
        Window window = getWindow();
        if (window != null) {
            window.setGravity(Gravity.BOTTOM);
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        super.show();
        Animation slideIn = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0,
                Animation.RELATIVE_TO_SELF, 1, Animation.RELATIVE_TO_SELF, 0);
        slideIn.setDuration(duration);
        sheet.startAnimation(slideIn);
    }
}
