package com.chad.library.adapter.base;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for BaseRecyclerViewAdapterHelper 2.x's adapter (not served): rows of one layout bound by
 * {@link #convert}, item and child long clicks, an empty view, and "load more" asked for once the last
 * row binds (once for each length of the list, so an empty page does not ask again).
 */
public abstract class BaseQuickAdapter<T, K extends BaseViewHolder> extends RecyclerView.Adapter<K> {
    private static final int EMPTY_VIEW = 0x10000111;

    private final int layoutResId;
    private List<T> data;
    private View emptyView;
    private RecyclerView recyclerView;
    private RequestLoadMoreListener loadMoreListener;
    private boolean loadMoreEnabled;
    private boolean loading;
    private boolean fullPageOnly;
    private int preLoadNumber = 1;
    private int requestedAtSize = -1;
    private OnItemLongClickListener onItemLongClickListener;
    private OnItemChildLongClickListener onItemChildLongClickListener;

    public BaseQuickAdapter(int layoutResId, List<T> data) {
        this.layoutResId = layoutResId;
        this.data = data == null ? new ArrayList<T>() : data;
    }

    protected abstract void convert(K helper, T item);

    public List<T> getData() {
        return data;
    }

    public void setNewData(List<T> data) {
        this.data = data == null ? new ArrayList<T>() : data;
        notifyDataSetChanged();
    }

    public void remove(int position) {
        data.remove(position);
        notifyItemRemoved(position);
    }

    /** Shown as the only row while there is no data. */
    public void setEmptyView(View emptyView) {
        this.emptyView = emptyView;
        notifyDataSetChanged();
    }

    public void setOnLoadMoreListener(RequestLoadMoreListener listener, RecyclerView recyclerView) {
        this.loadMoreListener = listener;
        this.recyclerView = recyclerView;
        loadMoreEnabled = true;
    }

    public void setEnableLoadMore(boolean enable) {
        loadMoreEnabled = enable;
    }

    /** Load more is asked for when a row this close to the end binds (0: the last row). */
    public void setPreLoadNumber(int preLoadNumber) {
        this.preLoadNumber = preLoadNumber;
    }

    /** Load more is asked for only while the rows more than fill the list. */
    public void disableLoadMoreIfNotFullPage() {
        fullPageOnly = true;
    }

    public void loadMoreComplete() {
        loading = false;
    }

    public OnItemLongClickListener getOnItemLongClickListener() {
        return onItemLongClickListener;
    }

    public void setOnItemLongClickListener(OnItemLongClickListener listener) {
        onItemLongClickListener = listener;
    }

    public OnItemChildLongClickListener getOnItemChildLongClickListener() {
        return onItemChildLongClickListener;
    }

    public void setOnItemChildLongClickListener(OnItemChildLongClickListener listener) {
        onItemChildLongClickListener = listener;
    }

    private boolean showsEmptyView() {
        return emptyView != null && data.isEmpty();
    }

    @Override
    public int getItemCount() {
        // Counts no load-more footer row, unlike the library's 2.x adapter, which adds one such
        // row while load more is enabled and there is data.
        return showsEmptyView() ? 1 : data.size();
    }

    @Override
    public int getItemViewType(int position) {
        return showsEmptyView() ? EMPTY_VIEW : 0;
    }

    @Override
    @SuppressWarnings("unchecked")
    public K onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == EMPTY_VIEW) {
            FrameLayout box = new FrameLayout(parent.getContext());
            box.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            return (K) new BaseViewHolder(box);
        }
        final K holder = (K) new BaseViewHolder(LayoutInflater.from(parent.getContext()).inflate(layoutResId, parent, false));
        holder.adapter = this;
        holder.itemView.setOnLongClickListener(view -> onItemLongClickListener != null
                && onItemLongClickListener.onItemLongClick(this, view, holder.getLayoutPosition()));
        return holder;
    }

    @Override
    public void onBindViewHolder(K holder, int position) {
        if (showsEmptyView()) {
            FrameLayout box = (FrameLayout) holder.itemView;
            box.removeAllViews();
            if (emptyView.getParent() != null) ((ViewGroup) emptyView.getParent()).removeView(emptyView);
            box.addView(emptyView);
            return;
        }
        convert(holder, data.get(position));
        if (position >= getItemCount() - 1 - preLoadNumber) askForMore();
    }

    private void askForMore() {
        if (!loadMoreEnabled || loading || loadMoreListener == null || data.size() == requestedAtSize) return;
        loading = true;
        requestedAtSize = data.size();
        recyclerView.post(() -> {
            if (fullPageOnly && !recyclerView.canScrollVertically(1) && !recyclerView.canScrollVertically(-1)) {
                loading = false;
                requestedAtSize = -1;
            } else {
                loadMoreListener.onLoadMoreRequested();
            }
        });
    }

    public interface RequestLoadMoreListener {
        void onLoadMoreRequested();
    }

    public interface OnItemLongClickListener {
        boolean onItemLongClick(BaseQuickAdapter adapter, View view, int position);
    }

    public interface OnItemChildLongClickListener {
        boolean onItemChildLongClick(BaseQuickAdapter adapter, View view, int position);
    }
}
