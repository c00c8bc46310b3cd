/*
 * Binds a list of Doctor records to rows inflated from item_doctor, working inside the
 * refresh-view library's BaseRecyclerAdapter. That base class asks for holders through
 * onCreateViewHolder and getViewHolder and for the row count through getAdapterItemCount. Each row
 * shows the avatar loaded from its URL, the nickname, the province and city joined by a space, and
 * the subject.
 */
package com.dradario.lib.adapter;

import android.content.Context;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.andview.refreshview.recyclerview.BaseRecyclerAdapter;
import com.facebook.drawee.view.SimpleDraweeView;
import com.dradario.lib.R;
import com.dradario.lib.entity.primitive.Doctor;

import java.util.List;

public class DoctorListAdapter extends BaseRecyclerAdapter<RecyclerView.ViewHolder> {

    private Context context;
    private List<Doctor> mDoctorList;

    /**
     * Looks up its views only when isItem is true. Holders built with false keep all four fields
     * null, and onBindViewHolder reads those fields without checking isItem.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        SimpleDraweeView imgAvatar;
        TextView tvNickname;
        TextView tvProvince;
        TextView tvSubject;

        ViewHolder(View view, boolean isItem) {
            super(view);
            if (isItem) {
                imgAvatar = (SimpleDraweeView) view.findViewById(R.id.img_avatar);
                tvNickname = (TextView) view.findViewById(R.id.tv_nickname);
                tvProvince = (TextView) view.findViewById(R.id.tv_province);
                tvSubject = (TextView) view.findViewById(R.id.tv_subject);
                ButterKnife.bind(this, view);
            }
        }
    }

    public DoctorListAdapter(Context context, List<Doctor> doctorList) {
        this.context = context;
        // The list is kept by reference, so changes the caller makes to it appear once the adapter
        // is notified.
        mDoctorList = doctorList;
    }

    @Override
    public RecyclerView.ViewHolder getViewHolder(View view) {
        // Creates a holder with isItem false, so none of its view fields are looked up.
        return new ViewHolder(view, false);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType, boolean isItem) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_doctor, parent, false);
        return new ViewHolder(view, isItem);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position, boolean isItem) {
        // position indexes the list directly, so it must be below getAdapterItemCount.
        Doctor doctor = mDoctorList.get(position);

        ViewHolder viewHolder = (ViewHolder) holder;
        viewHolder.imgAvatar.setImageURI(Uri.parse(doctor.getAvatar_url()));
        viewHolder.tvNickname.setText(doctor.getNickname());
        // Province and city are joined with a single space, so "A" and "B" display as "A B".
        viewHolder.tvProvince.setText(doctor.getProvince() + " " + doctor.getCity());
        viewHolder.tvSubject.setText(doctor.getSubject());
    }

    @Override
    public int getAdapterItemCount() {
        // A null list counts as empty and gives zero rows instead of failing.
        return mDoctorList == null ? 0 : mDoctorList.size();
    }
}
