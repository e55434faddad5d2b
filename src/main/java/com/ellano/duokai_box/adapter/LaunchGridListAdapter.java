/*
 * Grid adapter for virtual app entries that always ends its list with a placeholder add-app tile.
 * It keeps its own appList of real entries alongside the inherited data list. add rebuilds data
 * from appList and appends a fresh placeholder, and remove drops the entry from both lists. Item
 * backgrounds depend on the entry's user id and on a VIP code that loadVipState reads from shared
 * preferences, so that method must run before binding for the colour to follow the stored value.
 */
package com.ellano.duokai_box.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ellano.duokai_box.MyApplication;
import com.ellano.duokai_box.R;
import com.ellano.duokai_box.control.models.VirtualAppData;
import com.ellano.duokai_box.utils.SPUtils;

import java.util.ArrayList;
import java.util.List;

public class LaunchGridListAdapter extends BaseGridViewAdapter<VirtualAppData> {
    /**
     * Holds real entries only, never the placeholder; add rebuilds the shown list from it.
     */
    private List<VirtualAppData> appList;
    /**
     * Read from preferences under "isVipCode", and stays 0 until loadVipState runs.
     */
    private int vipState;

    public LaunchGridListAdapter(Context context) {
        super(context);
        appList = new ArrayList<>();
    }

    public List<VirtualAppData> getData() {
        return data;
    }

    /**
     * 填充默认数据(增加按钮占位)
     */
    @Override
    public void setData(List<VirtualAppData> data) {
        // Empties the previous list, then adopts the caller's list, which itself gains the
        // placeholder as its last element.
        this.data.clear();
        this.data = data;
        appList.clear();
        appList.addAll(data);
        this.data.add(createAddButtonData());
        notifyDataSetChanged();
    }

    /**
     * 新添加App
     */
    @Override
    public void add(VirtualAppData appData) {
        appList.add(appData);
        // Example: with A and B in appList, adding C yields data A, B, C and then the placeholder,
        // so the tile stays last.
        data.clear();
        data.addAll(appList);
        data.add(createAddButtonData());
        notifyDataSetChanged();
    }

    // 增加按钮的占位数据;
    private VirtualAppData createAddButtonData() {
        // The placeholder refuses launch, reorder, delete and shortcut creation and has a null
        // package name, so callers can tell it apart from real entries. Its icon is loaded from
        // resources on every getIcon call.
        return new VirtualAppData() {
            @Override
            public boolean isLoading() {
                return false;
            }

            @Override
            public boolean isFirstOpen() {
                return false;
            }

            @Override
            public Drawable getIcon() {
                return MyApplication.getAppContext().getResources().getDrawable(R.mipmap.ic_duokao_add);
            }

            @Override
            public String getName() {
                return "添加应用";
            }

            @Override
            public String getPackageName() {
                return null;
            }

            @Override
            public boolean canReorder() {
                return false;
            }

            @Override
            public boolean canLaunch() {
                return false;
            }

            @Override
            public boolean canDelete() {
                return false;
            }

            @Override
            public boolean canCreateShortcut() {
                return false;
            }
        };
    }

    /**
     * 删除App
     */
    @Override
    public void remove(VirtualAppData appData) {
        appList.remove(appData);
        // The base remove deletes the entry from data and refreshes; the placeholder stays at the
        // end.
        super.remove(appData);
    }

    public void loadVipState() {
        vipState = (int) SPUtils.get(MyApplication.getAppContext(), "isVipCode", 0);
        notifyDataSetChanged();
    }


    @Override
    public RecyclerView.ViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        return new MyHolder(inflater.inflate(R.layout.duokai_item_launch, parent, false));
    }

    @Override
    public void bindItemViewHolder(RecyclerView.ViewHolder holder, int position, VirtualAppData appData) {
        if (holder instanceof MyHolder) {
            MyHolder myHolder = (MyHolder) holder;
            // Entries with user id 0 always get the selectable background. Others get it only when
            // vipState is 1 or 2, and otherwise get a flat grey (0xffdddddd).
            if (appData.getUserId() == 0) {
                myHolder.itemLayout.setBackgroundResource(R.drawable.selector_nor_fff_pre_01c9ae);
            } else {
                if (vipState == 1 || vipState == 2) {
                    myHolder.itemLayout.setBackgroundResource(R.drawable.selector_nor_fff_pre_01c9ae);
                } else {
                    myHolder.itemLayout.setBackgroundColor(0xffdddddd);
                }
            }
            myHolder.nameView.setText(appData.getName());
            myHolder.iconView.setImageDrawable(appData.getIcon());
        }
    }


    /**
     * Extends the base holder type and looks up the icon, name and container views once per
     * inflated row.
     */
    class MyHolder extends ViewHolder {

        private ImageView iconView;
        private TextView nameView;
        private LinearLayout itemLayout;

        public MyHolder(View inflate) {
            super(inflate);
            iconView = (ImageView) itemView.findViewById(R.id.item_app_icon);
            nameView = (TextView) itemView.findViewById(R.id.item_app_name);
            itemLayout = (LinearLayout) itemView.findViewById(R.id.item_llyt);
        }
    }


}
