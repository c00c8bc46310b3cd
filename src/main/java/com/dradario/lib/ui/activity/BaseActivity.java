/*
 * Base screen that registers each activity with AppManager in onCreate and closes it through
 * AppManager.finishActivity, both from the toolbar's back controls and from the back key.
 * Subclasses call setupToolbar after setContentView to bind the shared toolbar views, then show or
 * fill the ones they use. It also keeps at most one loading dialog in mLoadingDialog. Each call to
 * getHttpClient gives a new client built on the application context.
 */
package com.dradario.lib.ui.activity;

import android.app.Dialog;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dradario.lib.AppManager;
import com.dradario.lib.R;
import com.dradario.lib.network.AsyncHttpClient;

public class BaseActivity extends AppCompatActivity {
    /**
     * These toolbar views stay null until setupToolbar runs. navigationLeft and
     * navigationLeftButton get listeners at once, so the layout must contain both ids or
     * setupToolbar throws.
     */
    protected RelativeLayout toolbar;
    protected ImageView navigationLeft;
    protected Button navigationLeftButton;
    protected TextView navigationMiddle;
    protected Button navigationRightButton;
    protected ImageView navigationMiddleImage;
    protected TextView navigationRightTextView;
    protected ImageView navigationRight1;
    protected ImageView navigationRight0;

    protected void setupToolbar() {
        toolbar = (RelativeLayout) findViewById(R.id.toolbar);

        navigationLeft = (ImageView) findViewById(R.id.navigation_left);
        navigationLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finishActivity();
            }
        });
        navigationLeftButton = (Button) findViewById(R.id.navigation_left_button);
        navigationLeftButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finishActivity();
            }
        });
        navigationMiddle = (TextView) findViewById(R.id.navigation_middle);
        navigationMiddleImage = (ImageView) findViewById(R.id.navigation_middle_image);
        navigationRightButton = (Button) findViewById(R.id.navigation_right_button);
        navigationRightTextView = (TextView) findViewById(R.id.navigation_right_textview);
        navigationRight1 = (ImageView) findViewById(R.id.navigation_right1);
        navigationRight0 = (ImageView) findViewById(R.id.navigation_right0);
    }

    /**
     * A new client is returned on every call and nothing is cached. It is built on the application
     * context rather than on the activity.
     */
    public AsyncHttpClient getHttpClient() {
        return new AsyncHttpClient(getApplicationContext());
    }

    protected Dialog mLoadingDialog;

    public void showLoadingDialog(){
        try {
            // Any dialog still showing is closed first, so repeated calls don't stack dialogs.
            dismissLoadingDialog();
            mLoadingDialog = new Dialog(this, R.style.dialog_theme);
            mLoadingDialog.setContentView(R.layout.dialog_loading);
            mLoadingDialog.getWindow().getAttributes().gravity = Gravity.CENTER;
            mLoadingDialog.setCanceledOnTouchOutside(false);
            mLoadingDialog.show();
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    public void dismissLoadingDialog(){
        try {
            // Does nothing when no dialog was created or when it is already hidden.
            if (mLoadingDialog != null && mLoadingDialog.isShowing()){
                mLoadingDialog.dismiss();
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registering here is what lets finishActivity close this screen through the same manager.
        AppManager.getInstance().addActivity(this);
    }

    public void finishActivity() {
        AppManager.getInstance().finishActivity(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The dialog is dismissed and dropped on destroy, whether or not it is showing.
        if(mLoadingDialog!=null){
            mLoadingDialog.dismiss();
            mLoadingDialog = null;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            // The back key closes the screen through AppManager and then still passes the event on
            // to the superclass.
            case KeyEvent.KEYCODE_BACK:
                finishActivity();
                break;
        }
        return super.onKeyDown(keyCode, event);
    }
}
