/*
 * Application subclass that, at each process start, initializes the RongIM client, logs in through
 * RongCloudUtils with the application context, then sets up Fresco using a custom image pipeline
 * config.
 */
package com.dradario.heyisheng_android.doctor;

import android.app.Application;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.dradario.lib.utils.ImagePipelineConfigFactory;
import com.dradario.lib.utils.RongCloudUtils;

import io.rong.imkit.RongIM;

public class DoctorApp extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        RongIM.init(this);
        RongCloudUtils.login(getApplicationContext());

        Fresco.initialize(this, ImagePipelineConfigFactory.getImagePipelineConfig(this));
    }
}
