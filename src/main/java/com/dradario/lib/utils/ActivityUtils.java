/*
 * Starts activities by class, optionally adding a Bundle of extras or asking for a result under a
 * request code.
 */
package com.dradario.lib.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

public class ActivityUtils {

    public static void next(Context activity, Class<?> nextAty){
        Intent intent = new Intent(activity, nextAty);
        activity.startActivity(intent);
    }

    public static void next(Context activity, Class<?> nextAty, Bundle bundle){
        Intent intent = new Intent(activity, nextAty);
        intent.putExtras(bundle);
        activity.startActivity(intent);
    }

    /**
     * Both for-result variants cast the context to Activity, so a context that is not an Activity,
     * such as the application context, throws ClassCastException.
     */
    public static void nextForResult(Context activity, Class<?> nextAty, int reqCode){
        Intent intent = new Intent(activity, nextAty);
        ((Activity)activity).startActivityForResult(intent, reqCode);
    }

    public static void nextForResult(Context activity, Class<?> nextAty, Bundle bundle, int reqCode){
        Intent intent = new Intent(activity, nextAty);
        intent.putExtras(bundle);
        ((Activity)activity).startActivityForResult(intent, reqCode);
    }

}
