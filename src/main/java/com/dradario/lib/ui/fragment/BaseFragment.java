/*
 * Base fragment that gives subclasses a shared toolbar binding, a modal loading dialog and an HTTP
 * client tied to the host activity. Subclasses call setupToolbar with their inflated root before
 * touching any navigation field, and pair showLoadingDialog with dismissLoadingDialog around
 * requests. onDestroy dismisses any dialog still referenced so it does not outlive the fragment.
 */
package com.dradario.lib.ui.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.dradario.lib.R;
import com.dradario.lib.network.AsyncHttpClient;
import com.dradario.lib.ui.activity.BaseActivity;

public class BaseFragment extends Fragment {
    protected Dialog mLoadingDialog;

    /**
     * Builds a new client on each call from the current host activity, so it is meant to be used
     * while the fragment is attached.
     */
    public AsyncHttpClient getHttpClient() {
        return new AsyncHttpClient(getActivity());
    }

    protected void setBackgroundColor(View root) {
        root.setBackgroundResource(R.color.colorGrey);
    }

    protected ImageView navigationLeft;
    protected TextView navigationLeftTextView0;
    protected TextView navigationLeftTextView1;
    protected Button navigationLeftButton;
    protected TextView navigationMiddle;
    protected Button navigationRightButton;
    protected ImageView navigationRight1;
    protected ImageView navigationRight0;

    /**
     * Looks up every navigation view under root. The two left-side controls close the host
     * activity, through BaseActivity.finishActivity when the host is a BaseActivity and through
     * plain finish otherwise.
     */
    protected void setupToolbar(View root) {
        navigationLeft = (ImageView) root.findViewById(R.id.navigation_left);
        navigationLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Activity ctx = getActivity();
                if (ctx instanceof BaseActivity) {
                    ((BaseActivity) ctx).finishActivity();
                } else {
                    ctx.finish();
                }
            }
        });

        navigationLeftTextView0 = (TextView) root.findViewById(R.id.navigation_left_textview0);
        navigationLeftTextView1 = (TextView) root.findViewById(R.id.navigation_left_textview1);
        navigationLeftButton = (Button) root.findViewById(R.id.navigation_left_button);
        navigationLeftButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Activity ctx = getActivity();
                if (ctx instanceof BaseActivity) {
                    ((BaseActivity) ctx).finishActivity();
                } else {
                    ctx.finish();
                }
            }
        });

        navigationMiddle = (TextView) root.findViewById(R.id.navigation_middle);

        navigationRightButton = (Button) root.findViewById(R.id.navigation_right_button);
        navigationRight1 = (ImageView) root.findViewById(R.id.navigation_right1);
        navigationRight0 = (ImageView) root.findViewById(R.id.navigation_right0);
    }

    /**
     * Returns early when the fragment is detached, because the dialog needs an activity context.
     * Each call builds a fresh dialog and keeps it in mLoadingDialog, which dismissLoadingDialog
     * and onDestroy act on; a failure while showing is printed, not thrown.
     */
    public synchronized void showLoadingDialog() {
        if (this.getActivity() == null)
            return;
        try {
            mLoadingDialog = new Dialog(getActivity(),
                    R.style.dialog_theme);
            mLoadingDialog.setContentView(R.layout.dialog_loading);
            mLoadingDialog.getWindow().getAttributes().gravity = Gravity.CENTER;
            // A touch outside the dialog does not cancel it.
            mLoadingDialog.setCanceledOnTouchOutside(false);
            mLoadingDialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public synchronized void dismissLoadingDialog() {
        try {
            if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
                mLoadingDialog.dismiss();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onDestroy() {
        // Dismissing the dialog and clearing the reference here keeps a showing dialog from
        // leaking the destroyed activity's window.
        super.onDestroy();
        if (mLoadingDialog != null) {
            mLoadingDialog.dismiss();
            mLoadingDialog = null;
        }
    }

}
