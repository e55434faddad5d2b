/*
 * Adapts a list of VirtualAppInfo entries into rows for a list widget. Each row shows the app's
 * icon and name, plus an add button that hands the row's entry to the OnAddListener given at
 * construction. Rows are inflated once and then reused through a ViewHolder kept in the view's
 * tag. No rows appear until setItems is called, because the count is zero while the list is null.
 */
package com.ellano.duokai_box.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ellano.duokai_box.R;
import com.ellano.duokai_box.control.models.VirtualAppInfo;

import java.util.List;

public class AppListAdapter extends BaseAdapter {

    private List<VirtualAppInfo> items;
    private LayoutInflater inflater;
    private OnAddListener addListener;

    /**
     * Stores the caller's list by reference and redraws; passing null empties the widget.
     */
    public void setItems(List<VirtualAppInfo> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    public AppListAdapter(Context c, OnAddListener listener) {
        inflater = LayoutInflater.from(c);
        this.addListener = listener;
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so the widget asks for no rows before setItems.
        return items == null ? 0 : items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row position doubles as the id, so ids change whenever entries shift.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final VirtualAppInfo appInfo = items.get(position);
        ViewHolder holder;
        // A recycled view already carries its ViewHolder in its tag, so the id lookups run only on
        // first inflation.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.duokai_item_app, null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.icon.setImageDrawable(appInfo.icon);
        holder.name.setText(appInfo.name);
        // The click listener is replaced on every bind, so a recycled row reports the entry it now
        // shows, not the one it held before.
        holder.addButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no listener, tapping the add button does nothing.
                if (addListener != null) {
                    addListener.onAdd(appInfo);
                }
            }
        });
        return convertView;
    }

    class ViewHolder {
        private ImageView icon;
        private TextView name;
        private TextView addButton;

        public ViewHolder(View view) {
            icon = (ImageView) view.findViewById(R.id.item_app_icon);
            name = (TextView) view.findViewById(R.id.item_app_name);
            addButton = (TextView) view.findViewById(R.id.tv_add);
        }
    }

    public interface OnAddListener {
        void onAdd(VirtualAppInfo appInfo);
    }
}
