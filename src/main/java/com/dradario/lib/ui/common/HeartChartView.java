/*
 * Charts one series, heart rate, in one fixed colour, with each reading's heart_rate as its only
 * value. The base class does the sorting, scaling and drawing.
 */
package com.dradario.lib.ui.common;

import android.content.Context;
import android.graphics.Color;

import com.dradario.lib.entity.primitive.Physiclal;

import java.util.List;

/**
 * 心率图: heart rate over time.
 */
public class HeartChartView extends BaseChartView {

    public HeartChartView(Context context, List<Physiclal> physiclals) {
        super(context, physiclals, "心率（次/分）", new String[]{"心率"}, new int[]{Color.rgb(0x43, 0xA0, 0x47)});
    }

    @Override
    protected int[] values(Physiclal physiclal) {
        return new int[]{physiclal.getHeart_rate()};
    }
}
