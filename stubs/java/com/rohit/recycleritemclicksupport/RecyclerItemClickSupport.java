/*
 * Stand-in for RecyclerItemClickSupport (com.rohit.recycleritemclicksupport), which no registry serves: gives
 * each row attached to a RecyclerView a click listener that reports the row's adapter position.
 */
package com.rohit.recycleritemclicksupport;

import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Puts one shared click listener on the current rows and on each row attached later, and passes a
 * click on only when a listener is set and the row has an adapter position.
 */
public class RecyclerItemClickSupport {

    public interface OnItemClickListener {
        void onItemClicked(RecyclerView recyclerView, int position, View v);
    }

    private final RecyclerView recyclerView;
    private OnItemClickListener listener;

    private final View.OnClickListener clicks = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            RecyclerView.ViewHolder holder = recyclerView.getChildViewHolder(v);
            int position = holder == null ? RecyclerView.NO_POSITION : holder.getAdapterPosition();
            if (listener != null && position != RecyclerView.NO_POSITION) {
                listener.onItemClicked(recyclerView, position, v);
            }
        }
    };

    private RecyclerItemClickSupport(RecyclerView recyclerView) {
        this.recyclerView = recyclerView;
        for (int i = 0; i < recyclerView.getChildCount(); i++) recyclerView.getChildAt(i).setOnClickListener(clicks);
        recyclerView.addOnChildAttachStateChangeListener(new RecyclerView.OnChildAttachStateChangeListener() {
            @Override
            public void onChildViewAttachedToWindow(View view) {
                view.setOnClickListener(clicks);
            }

            @Override
            public void onChildViewDetachedFromWindow(View view) {
            }
        });
    }

    public static RecyclerItemClickSupport addTo(RecyclerView recyclerView) {
        return new RecyclerItemClickSupport(recyclerView);
    }

    public RecyclerItemClickSupport setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
        return this;
    }
}
