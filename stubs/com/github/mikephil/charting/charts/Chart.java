// Stand-in for the MPAndroidChart charting library, which is not served here; written for this project.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.github.mikephil.charting.components.ComponentBase;
import com.github.mikephil.charting.data.ChartData;
import com.github.mikephil.charting.data.DataSet;
import com.github.mikephil.charting.data.Entry;

/**
 * Draws the frame shared by the charts: grid background, axis and x labels, legend and
 * description. Each x index gets an equal slot across the width; subclasses draw the data sets.
 */
public abstract class Chart<T extends ChartData<?>> extends View {

    protected T data;
    protected final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    protected final RectF plot = new RectF();
    private final ComponentBase xAxis = new ComponentBase();
    private final ComponentBase legend = new ComponentBase();
    private final ComponentBase axisLeft = new ComponentBase();
    private final ComponentBase axisRight = new ComponentBase();
    private String description = "";
    private int gridBackgroundColor = Color.rgb(240, 240, 240);

    public Chart(Context context) {
        super(context);
    }

    public Chart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setData(T data) {
        this.data = data;
        invalidate();
    }

    public T getData() {
        return data;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setGridBackgroundColor(int color) {
        gridBackgroundColor = color;
    }

    public ComponentBase getXAxis() {
        return xAxis;
    }

    public ComponentBase getLegend() {
        return legend;
    }

    public ComponentBase getAxisLeft() {
        return axisLeft;
    }

    public ComponentBase getAxisRight() {
        return axisRight;
    }

    protected abstract void drawData(Canvas canvas, float min, float max);

    /** Centre of the slot of an x index. */
    protected float xPos(int index) {
        return plot.left + (index + 0.5f) * slotWidth();
    }

    protected float slotWidth() {
        return plot.width() / Math.max(1, data.getXVals().size());
    }

    protected float yPos(float value, float min, float max) {
        return plot.bottom - (value - min) / (max - min) * plot.height();
    }

    protected void drawValue(Canvas canvas, float value, float x, float y) {
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(data.getValueTextColor());
        paint.setTextAlign(Paint.Align.CENTER);
        canvas.drawText(String.valueOf(value), x, y - paint.getTextSize() / 3, paint);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // With no data this stub draws nothing, while MPAndroidChart's Chart draws its no-data
        // text in the middle of the view.
        if (data == null) {
            return;
        }
        float text = 12 * getResources().getDisplayMetrics().density;
        paint.setTextSize(text);
        paint.setStyle(Paint.Style.FILL);
        float min = Float.MAX_VALUE, max = -Float.MAX_VALUE;
        for (DataSet<?> set : data.getDataSets()) {
            for (Entry e : set.getEntries()) {
                min = Math.min(min, e.getVal());
                max = Math.max(max, e.getVal());
            }
        }
        boolean empty = min > max;
        if (this instanceof BarChart) {
            min = Math.min(0, min);
        }
        if (max == min) {
            max = min + 1;
        }
        // The side margins hold the axis labels whole.
        float side = text * 3;
        if (!empty) {
            side = Math.max(side, Math.max(paint.measureText(String.valueOf(min)), paint.measureText(String.valueOf(max))) + text / 2);
        }
        plot.set(side, text * 1.5f, getWidth() - side, getHeight() - text * (legend.isEnabled() ? 3.5f : 2));
        paint.setColor(gridBackgroundColor);
        // Only a flat background is drawn here; MPAndroidChart also draws axis grid lines by
        // default.
        canvas.drawRect(plot, paint);
        if (empty) {
            return;
        }
        drawData(canvas, min, max);

        paint.setStyle(Paint.Style.FILL);
        float labelY = plot.bottom + text * 1.2f;
        if (xAxis.isEnabled()) {
            paint.setColor(xAxis.getTextColor());
            paint.setTextAlign(Paint.Align.CENTER);
            for (int i = 0; i < data.getXVals().size(); i++) {
                canvas.drawText(data.getXVals().get(i), xPos(i), labelY, paint);
            }
        }
        drawAxis(canvas, axisLeft, Paint.Align.RIGHT, plot.left - text / 3, min, max);
        drawAxis(canvas, axisRight, Paint.Align.LEFT, plot.right + text / 3, min, max);
        if (legend.isEnabled()) {
            float x = plot.left;
            float y = labelY + text * 1.5f;
            paint.setTextAlign(Paint.Align.LEFT);
            for (DataSet<?> set : data.getDataSets()) {
                paint.setColor(set.getColor());
                canvas.drawRect(x, y - text * 0.8f, x + text * 0.8f, y, paint);
                paint.setColor(legend.getTextColor());
                canvas.drawText(set.getLabel(), x + text, y, paint);
                x += text * 2 + paint.measureText(set.getLabel());
            }
        }
        paint.setColor(Color.BLACK);
        paint.setTextAlign(Paint.Align.RIGHT);
        canvas.drawText(description, getWidth() - text / 2, getHeight() - text / 2, paint);
    }

    private void drawAxis(Canvas canvas, ComponentBase axis, Paint.Align align, float x, float min, float max) {
        if (axis.isEnabled()) {
            paint.setColor(axis.getTextColor());
            paint.setTextAlign(align);
            canvas.drawText(String.valueOf(max), x, plot.top + paint.getTextSize() / 3, paint);
            canvas.drawText(String.valueOf(min), x, plot.bottom, paint);
        }
    }
}
