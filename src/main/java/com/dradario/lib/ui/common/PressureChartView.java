/*
 * Charts two series per reading, high pressure then low pressure, on one shared value axis scaled
 * to the largest value of either.
 */
package com.dradario.lib.ui.common;

import android.content.Context;
import android.graphics.Color;

import com.dradario.lib.entity.primitive.Physiclal;

import java.util.List;

/**
 * 血压图: high pressure (red) and low pressure (blue) over time.
 */
public class PressureChartView extends BaseChartView {

    public PressureChartView(Context context, List<Physiclal> physiclals) {
        super(context, physiclals, "血压（mmHg）", new String[]{"高压", "低压"},
                new int[]{Color.rgb(0xE5, 0x39, 0x35), Color.rgb(0x1E, 0x88, 0xE5)});
    }

    @Override
    protected int[] values(Physiclal physiclal) {
        // Order must match the names array: index 0 is 高压 and index 1 is 低压.
        return new int[]{physiclal.getHigh_pressure(), physiclal.getLow_pressure()};
    }
}
