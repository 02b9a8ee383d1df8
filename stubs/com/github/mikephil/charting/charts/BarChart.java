// Stand-in for the MPAndroidChart charting library, which is not served here; written for this project.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;

import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarEntry;

/**
 * Bars from zero, one group per x index with a bar for each data set side by side.
 */
public class BarChart extends Chart<BarData> {

    public BarChart(Context context) {
        super(context);
    }

    public BarChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void drawData(Canvas canvas, float min, float max) {
        int sets = data.getDataSets().size();
        float bar = slotWidth() / (sets + data.getGroupSpace() / 100);
        for (int k = 0; k < sets; k++) {
            for (BarEntry e : data.getDataSets().get(k).getEntries()) {
                float left = xPos(e.getXIndex()) + (k - sets / 2f) * bar;
                float top = yPos(e.getVal(), min, max);
                paint.setStyle(Paint.Style.FILL);
                paint.setColor(data.getDataSets().get(k).getColor());
                canvas.drawRect(left, top, left + bar, yPos(0, min, max), paint);
                drawValue(canvas, e.getVal(), left + bar / 2, top);
            }
        }
    }
}
