package com.dradario.lib.utils;

import android.content.Context;

import com.facebook.imagepipeline.core.ImagePipelineConfig;

public class ImagePipelineConfigFactory {

    /** Fresco's image pipeline with its default settings. **/
    public static ImagePipelineConfig getImagePipelineConfig(Context context) {
        return ImagePipelineConfig.newBuilder(context).build();
    }
}
