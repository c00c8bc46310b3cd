package com.dradario.lib.ui.common;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.view.View;

import com.dradario.lib.entity.primitive.Physiclal;
import com.dradario.lib.utils.DateUtils;
import com.dradario.lib.utils.DensityUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * A line chart of readings over time: a title with a legend, a value axis from 0 with grid lines,
 * and one polyline per series. Readings are drawn oldest first, spaced evenly, each with its value
 * above it and its date (MM-dd) below the axis. Subclasses name the series and pick the values.
 */
public abstract class BaseChartView extends View {
    private final List<Physiclal> physiclals = new ArrayList<Physiclal>();
    private final String title;
    private final String[] names;
    private final int[] colors;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public BaseChartView(Context context, List<Physiclal> physiclals, String title, String[] names, int[] colors) {
        super(context);
        if (physiclals != null) {
            this.physiclals.addAll(physiclals);
        }
        Collections.sort(this.physiclals, new Comparator<Physiclal>() {
            @Override
            public int compare(Physiclal a, Physiclal b) {
                return Long.compare(a.getMeasure_date(), b.getMeasure_date());
            }
        });
        this.title = title;
        this.names = names;
        this.colors = colors;
        setBackgroundColor(Color.WHITE);
    }

    /** The values of one reading, one per series. **/
    protected abstract int[] values(Physiclal physiclal);

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float left = dp(40), right = getWidth() - dp(16), top = dp(56), bottom = getHeight() - dp(32);
        int n = physiclals.size();

        // title and legend
        paint.setStyle(Paint.Style.FILL);
        paint.setTextSize(dp(16));
        paint.setColor(Color.DKGRAY);
        canvas.drawText(title, left, dp(24), paint);
        paint.setTextSize(dp(12));
        float legendX = left;
        for (int s = 0; s < names.length; s++) {
            paint.setColor(colors[s]);
            canvas.drawRect(legendX, dp(34), legendX + dp(12), dp(44), paint);
            canvas.drawText(names[s], legendX + dp(16), dp(44), paint);
            legendX += dp(24) + paint.measureText(names[s]);
        }

        // the value axis runs from 0 to a multiple of 20 above the largest value, in 4 steps
        int max = 0;
        for (Physiclal p : physiclals) {
            for (int v : values(p)) {
                max = Math.max(max, v);
            }
        }
        int yMax = (max / 20 + 1) * 20;
        paint.setTextAlign(Paint.Align.RIGHT);
        for (int i = 0; i <= 4; i++) {
            float y = bottom - (bottom - top) * i / 4;
            paint.setColor(i == 0 ? Color.DKGRAY : Color.LTGRAY);
            canvas.drawLine(left, y, right, y, paint);
            paint.setColor(Color.GRAY);
            canvas.drawText(String.valueOf(yMax * i / 4), left - dp(4), y + dp(4), paint);
        }
        paint.setColor(Color.DKGRAY);
        canvas.drawLine(left, top, left, bottom, paint);

        // dates under the axis, at most about 6 of them
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setColor(Color.GRAY);
        int every = Math.max(1, (n + 5) / 6);
        for (int i = 0; i < n; i += every) {
            canvas.drawText(DateUtils.getDateToString(physiclals.get(i).getMeasure_date() * 1000L, "MM-dd"),
                    x(i, n, left, right), bottom + dp(16), paint);
        }

        // one polyline per series, each point marked and labelled with its value
        for (int s = 0; s < names.length; s++) {
            Path path = new Path();
            paint.setColor(colors[s]);
            for (int i = 0; i < n; i++) {
                int v = values(physiclals.get(i))[s];
                float x = x(i, n, left, right), y = bottom - (bottom - top) * v / yMax;
                if (i == 0) {
                    path.moveTo(x, y);
                } else {
                    path.lineTo(x, y);
                }
                canvas.drawCircle(x, y, dp(3), paint);
                canvas.drawText(String.valueOf(v), x, y - dp(6), paint);
            }
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(dp(2));
            canvas.drawPath(path, paint);
            paint.setStyle(Paint.Style.FILL);
            paint.setStrokeWidth(0);
        }
        paint.setTextAlign(Paint.Align.LEFT);
    }

    private float x(int i, int n, float left, float right) {
        return left + (right - left) * (i + 0.5f) / n;
    }

    private float dp(float dp) {
        return DensityUtil.dip2px(getContext(), dp);
    }
}
