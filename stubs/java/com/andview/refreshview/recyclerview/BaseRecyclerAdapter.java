/*
 * Stand-in for XRefreshView's BaseRecyclerAdapter (com.andview.refreshview.recyclerview), which no registry
 * serves: subclasses make and bind the item rows (isItem true); the view given to setCustomLoadMoreView is an
 * extra last row, held by getViewHolder(view), while it is VISIBLE (it starts GONE; XRefreshView shows it).
 */
package com.andview.refreshview.recyclerview;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

public abstract class BaseRecyclerAdapter<VH extends RecyclerView.ViewHolder>
        extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private static final int TYPE_FOOTER = Integer.MAX_VALUE;
    private View footer;

    public abstract VH getViewHolder(View view);

    public abstract VH onCreateViewHolder(ViewGroup parent, int viewType, boolean isItem);

    public abstract void onBindViewHolder(VH holder, int position, boolean isItem);

    public abstract int getAdapterItemCount();

    public void setCustomLoadMoreView(View view) {
        footer = view;
        footer.setVisibility(View.GONE);
        notifyDataSetChanged();
    }

    public View getCustomLoadMoreView() {
        return footer;
    }

    @Override
    public int getItemCount() {
        return getAdapterItemCount() + (footer != null && footer.getVisibility() == View.VISIBLE ? 1 : 0);
    }

    @Override
    public int getItemViewType(int position) {
        return position >= getAdapterItemCount() ? TYPE_FOOTER : 0;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType != TYPE_FOOTER) return onCreateViewHolder(parent, viewType, true);
        if (footer.getLayoutParams() == null) {
            footer.setLayoutParams(new RecyclerView.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        return getViewHolder(footer);
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (position < getAdapterItemCount()) onBindViewHolder((VH) holder, position, true);
    }
}
