/*
 * Builds a plain TextView in code with no layout file, full width and as tall as its text.
 * MainActivity passes it to its adapter as the load-more view.
 */
package com.dradario.lib.ui.common;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dradario.lib.utils.DensityUtil;

/**
 * The list footer shown below the last page: a centred grey "没有更多数据了".
 */
public class NoMoreDataFooterView extends TextView {

    public NoMoreDataFooterView(Context context) {
        super(context);
        setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        // 12dp converted to pixels, because setPadding takes pixels.
        int padding = DensityUtil.dip2px(context, 12);
        setPadding(padding, padding, padding, padding);
        setGravity(Gravity.CENTER);
        setTextColor(Color.GRAY);
        // A bare number here is read as sp, unlike the pixel padding above.
        setTextSize(14);
        setText("没有更多数据了");
    }
}
