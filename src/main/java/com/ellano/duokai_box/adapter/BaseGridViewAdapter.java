/*
 * Generic RecyclerView adapter that keeps a list of items plus one optional header view, and
 * leaves item layout and binding to subclasses through createItemViewHolder and
 * bindItemViewHolder. When a header is set, it takes adapter position 0, so item count, view type
 * and getRealPosition all shift the data index by one. Click and long-click callbacks receive the
 * data index and the item, or null for the header. Bound rows get wrap-content height, and in a
 * staggered grid the view at position 0 spans the whole row.
 */
package com.ellano.duokai_box.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseGridViewAdapter<T> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Public and reassignable; setData keeps the caller's list itself, so later changes to that
     * list show up here after a notify.
     */
    public List<T> data;

    private OnItemClickListener<T> itemClickListener;

    private View headerView;
    public static final int TYPE_HEADER = 0;
    public static final int TYPE_NORMAL = 1;

    /**
     * Only the first header is kept, and a second call while one is set is ignored. Inserting at 0
     * matches every item moving down one slot.
     */
    public void addHeaderView(View headerView) {
        if (this.headerView == null) {
            this.headerView = headerView;
            notifyItemInserted(0);
        }
    }

    public void removeHeaderView() {
        if (headerView != null) {
            headerView = null;
            notifyDataSetChanged();
        }
    }

    public interface OnItemClickListener<T> {
        void onItemClick(T data, int position);

        void onItemLongClick(T data, int position);
    }

    public void setOnItemClickListener(OnItemClickListener<T> itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    public void setData(List<T> data) {
        if (this.data == null) {
            this.data = new ArrayList<>();
        }
        this.data = data;
        notifyDataSetChanged();
    }

    /**
     * Removes by equals through List.remove, and refreshes the whole list even when nothing
     * matched.
     */
    public void remove(T data) {
        this.data.remove(data);
        notifyDataSetChanged();
    }

    public void add(T data) {
        if (this.data == null) {
            this.data = new ArrayList<>();
        }
        this.data.add(data);
        notifyDataSetChanged();
    }

    public boolean isEmpty() {
        return data.isEmpty();
    }

    public LayoutInflater inflater;
    public Context context;

    public BaseGridViewAdapter(Context context) {
        inflater = LayoutInflater.from(context);
        this.context = context;
        data = new ArrayList<>();
    }

    /**
     * 返回用于显示的View类型
     *
     * @param position 下标
     * @return 0  或者 1
     */
    @Override
    public int getItemViewType(int position) {
        // Example: with a header, position 0 gives TYPE_HEADER and position 3 gives TYPE_NORMAL,
        // which shows data index 2.
        return headerView != null && position == 0 ? TYPE_HEADER : TYPE_NORMAL;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getItemCount() {
        // A header adds one slot: five items plus a header gives six.
        return headerView == null ? data.size() : data.size() + 1;
    }


    /**
     * 指定布局创建ViewHolder 并new出对象返回给系统
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The header's holder wraps the stored header view directly; nothing is inflated for it.
        if (headerView != null && viewType == TYPE_HEADER) return new ViewHolder(headerView);
        return createItemViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        // 高度自适应内容
        ViewGroup.LayoutParams layoutParams = holder.itemView.getLayoutParams();
        if (layoutParams != null) {
            layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        }
        int itemType = getItemViewType(position);
        if (itemType == TYPE_HEADER) {
            // The header is bound with a null item, so a listener must accept null data for it.
            bindClickListeners(holder, null, position);
        } else {
            // The data index comes from the holder's current adapter position, not from the
            // position parameter.
            int realPosition = getRealPosition(holder);
            T t = data.get(realPosition);
            bindItemViewHolder(holder, realPosition, t);
            bindClickListeners(holder, t, realPosition);
        }
    }

    @Override
    public void onViewAttachedToWindow(RecyclerView.ViewHolder holder) {
        super.onViewAttachedToWindow(holder);
        // 瀑布流中第一项占满整行
        ViewGroup.LayoutParams layoutParams = holder.itemView.getLayoutParams();
        // Full span only exists under StaggeredGridLayoutManager. Position 0 gets it whether it
        // holds the header or the first item; a recycled holder elsewhere loses it.
        if (layoutParams != null && layoutParams instanceof StaggeredGridLayoutManager.LayoutParams) {
            StaggeredGridLayoutManager.LayoutParams params = (StaggeredGridLayoutManager.LayoutParams) layoutParams;
            params.setFullSpan(holder.getAdapterPosition() == 0);
        }
    }

    public int getRealPosition(RecyclerView.ViewHolder holder) {
        int position = holder.getAdapterPosition();
        // Example: with a header present, adapter position 4 maps to data index 3.
        return headerView == null ? position : position - 1;
    }

    private void bindClickListeners(final RecyclerView.ViewHolder holder, final T t, final int position) {
        if (itemClickListener != null) {
            View convertView = holder.itemView;
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    itemClickListener.onItemClick(t, position);
                }
            });
            convertView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View view) {
                    itemClickListener.onItemLongClick(t, position);
                    // Returning true consumes the long press, so no click follows when the press
                    // is released.
                    return true;
                }
            });
        }
    }

    public abstract RecyclerView.ViewHolder createItemViewHolder(ViewGroup parent, int viewType);

    public abstract void bindItemViewHolder(RecyclerView.ViewHolder holder, int position, T t);

    /**
     * Plain holder used for the header view; subclasses extend it for their item rows.
     */
    class ViewHolder extends RecyclerView.ViewHolder {
        public ViewHolder(View inflate) {
            super(inflate);
        }
    }


}
