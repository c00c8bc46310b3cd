/*
 * Tells the doctor app from others by package name: returns true only when the name matches
 * Constants.kDoctor, ignoring case, and false for Constants.kPatient or any other name.
 */
package com.dradario.lib.utils;

import android.content.Context;

import com.dradario.lib.config.Constants;

public class UserUtils {

    public static boolean isDoctor(Context context){
        if(context.getApplicationInfo().packageName.equalsIgnoreCase(Constants.kDoctor)){
            return true;
        }else if(context.getApplicationInfo().packageName.equalsIgnoreCase(Constants.kPatient)){
            return false;
        }
        return false;
    }
}
