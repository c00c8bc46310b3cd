/*
 * Binds Treatment records to rows inflated from item_treatment, each row showing a nickname, an
 * amount with a 元 suffix, a start date and one action button. The button's text and enabled state
 * depend on UserUtils.isDoctor: doctors see whether the treatment is over, and other users see
 * whether they have liked it. Clicks on the button go to the single OnAddClickListener set through
 * setOnAddClickListener, which receives the row's Treatment and the button itself.
 */
package com.dradario.lib.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.andview.refreshview.recyclerview.BaseRecyclerAdapter;
import com.dradario.lib.R;
import com.dradario.lib.entity.primitive.Treatment;
import com.dradario.lib.utils.DateUtils;
import com.dradario.lib.utils.UserUtils;

import java.util.List;

public class TreatmentListAdapter extends BaseRecyclerAdapter<RecyclerView.ViewHolder> {

    private Context context;
    private List<Treatment> mTreatmentList;

    public static class ViewHolder extends RecyclerView.ViewHolder {
        TextView nickname;
        TextView amount;
        TextView date;
        Button operate;

        /**
         * View fields are looked up only for item views; holders built with isItem false keep them
         * null.
         */
        ViewHolder(View view, boolean isItem) {
            super(view);
            if (isItem) {
                nickname = (TextView) view.findViewById(R.id.nickname);
                amount = (TextView) view.findViewById(R.id.amount);
                date = (TextView) view.findViewById(R.id.date);
                operate = (Button) view.findViewById(R.id.operate);
                ButterKnife.bind(this, view);
            }
        }
    }

    public TreatmentListAdapter(Context context, List<Treatment> treatmentList) {
        this.context = context;
        mTreatmentList = treatmentList;
    }

    @Override
    public RecyclerView.ViewHolder getViewHolder(View view) {
        return new ViewHolder(view, false);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType, boolean isItem) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_treatment, parent, false);
        return new ViewHolder(view, isItem);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position, boolean isItem) {
        // Both locals are final because the click listener created below captures them.
        final Treatment treatment = mTreatmentList.get(position);

        final ViewHolder viewHolder = (ViewHolder) holder;
        viewHolder.nickname.setText(treatment.getNickname());
        // The amount gets the 元 suffix, so an amount of 50 is shown as "50元".
        viewHolder.amount.setText(treatment.getAmount() + "元");

        // The stored start date is scaled by 1000, as from seconds to milliseconds, and the L
        // suffix keeps the product a long, so 1500000000 becomes 1500000000000. The result is
        // formatted with the pattern "yyyy年MM月dd日".
        String d = DateUtils.getDateToString(treatment.getStart_date() * 1000L, "yyyy年MM月dd日");
        viewHolder.date.setText(d);

        // isDoctor is checked on every bind. Only a value of exactly 1 counts as over or liked;
        // any other value, such as 0, leaves the button enabled for the action.
        if (UserUtils.isDoctor(context)) {
            if (treatment.getIs_over() == 1) {
                viewHolder.operate.setText("已结束");
                // Each branch sets the enabled state explicitly because holders are reused, and a
                // button disabled for an earlier item would otherwise stay disabled.
                viewHolder.operate.setEnabled(false);
            } else {
                viewHolder.operate.setText("点击结束");
                viewHolder.operate.setEnabled(true);
            }
        } else {
            if (treatment.getIs_like() == 1) {
                viewHolder.operate.setText("已赞");
                viewHolder.operate.setEnabled(false);
            } else {
                viewHolder.operate.setText("点击赞");
                viewHolder.operate.setEnabled(true);
            }
        }

        // Each bind replaces the previous listener with one that captures this row's treatment, so
        // a reused holder never reports an earlier item. The listener field is read at click time,
        // so a listener set after binding still receives clicks; with none set, clicks are
        // ignored.
        viewHolder.operate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onItemAddClick != null) {
                    onItemAddClick.onItemClick(treatment, viewHolder.operate);
                }
            }
        });
    }

    @Override
    public int getAdapterItemCount() {
        // Treats a null list as empty and gives zero rows.
        return mTreatmentList == null ? 0 : mTreatmentList.size();
    }

    /**
     * Receives the button as well as the treatment, so a handler can change the button's text or
     * enabled state after acting.
     */
    public interface OnAddClickListener {
        void onItemClick(Treatment treatment, Button operate);
    }

    /**
     * Null until setOnAddClickListener is called. Only one listener is kept, and a later call
     * replaces the earlier one.
     */
    OnAddClickListener onItemAddClick;

    /** 设置操作按钮的点击监听 **/
    public void setOnAddClickListener(OnAddClickListener listener) {
        onItemAddClick = listener;
    }
}
