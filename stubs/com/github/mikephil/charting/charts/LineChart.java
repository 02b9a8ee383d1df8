// Stand-in for the MPAndroidChart charting library, which is not served here; written for this project.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;

import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;

/**
 * A line through the entries of each data set, scaled between the lowest and highest value.
 */
public class LineChart extends Chart<LineData> {

    public LineChart(Context context) {
        super(context);
    }

    public LineChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void drawData(Canvas canvas, float min, float max) {
        // Dot size and line width follow the text size here; MPAndroidChart takes them from the
        // data set's circle radius and line width settings.
        float dot = paint.getTextSize() / 4;
        for (LineDataSet set : data.getDataSets()) {
            Path path = new Path();
            for (Entry e : set.getEntries()) {
                float x = xPos(e.getXIndex());
                float y = yPos(e.getVal(), min, max);
                if (path.isEmpty()) {
                    path.moveTo(x, y);
                } else {
                    path.lineTo(x, y);
                }
                paint.setStyle(Paint.Style.FILL);
                paint.setColor(set.getColor());
                canvas.drawCircle(x, y, dot, paint);
                drawValue(canvas, e.getVal(), x, y - dot);
            }
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(dot / 2);
            paint.setColor(set.getColor());
            canvas.drawPath(path, paint);
        }
    }
}
