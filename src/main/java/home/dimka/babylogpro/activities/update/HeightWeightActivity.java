/*
 * Draws three line charts (weight, height and head) from Measure records that ParseManager hands
 * back through the onDataLoaded callback. onCreate sets up the toolbar and close button, then
 * passes ParseManager a callback that stores the list in measures and draws each chart. Each
 * prepare method walks measures in list order, adding one date label to xVals and one Entry whose
 * x index is that same position i, so label i and point i always describe the same record. The
 * three methods differ only in the chart view, the Measure getter, the line color and the set
 * label.
 */
package home.dimka.babylogpro.activities.update;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;

import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;

import home.dimka.babylogpro.R;
import home.dimka.babylogpro.entities.Measure;
import home.dimka.babylogpro.managers.ParseManager;

import java.text.SimpleDateFormat;
import java.util.ArrayList;

public class HeightWeightActivity extends AppCompatActivity {

    /**
     * Null until the load callback assigns it; the three prepare methods read it by index and
     * never change it.
     */
    ArrayList<Measure> measures;
    /**
     * Formats each date as a two-digit day and an abbreviated month name in the device's default
     * locale, for example the 5th of March as "05 Mar".
     */
    SimpleDateFormat fmtDate = new SimpleDateFormat("dd MMM");

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_height_weight);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbarData);
        toolbar.setTitle(getResources().getString(R.string.how_we_grow));
        toolbar.setTitleTextColor(Color.WHITE);

        // The charts are drawn only inside this callback because measures stays null until it
        // runs; calling a prepare...Graph method earlier would fail on measures.size().
        ParseManager.getInstance().getAllDataChange(this, new onDataLoaded() {
            @Override
            public void isAllDataLoaded(ArrayList<Measure> measure) {
                measures = measure;
                prepareWeightGraph();
                prepareHeightGraph();
                prepareHeadGraph();
            }
        });
        findViewById(R.id.imgClose).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * Fills the head chart from getHead() values. Only the chart id, getter, color and label
     * differ from the other two prepare methods, so a styling change usually has to be made in all
     * three.
     */
    private void prepareHeadGraph() {

        LineChart chart = (LineChart) findViewById(R.id.datachart3);

        ArrayList<Entry> valsComp2 = new ArrayList<>();
        ArrayList<String> xVals = new ArrayList<>();
        Entry entry2;

        for (int i = 0; i < measures.size(); i++) {
            xVals.add(fmtDate.format(measures.get(i).getDate()));
            // The value goes through its string form before parsing, so a value whose text is not
            // a number throws NumberFormatException and stops the drawing. The second argument, i,
            // is the x index that lines the point up with xVals.get(i).
            entry2 = new Entry((Float.parseFloat("" + measures.get(i).getHead())), i);
            valsComp2.add(entry2);
        }

        LineDataSet setComp2 = new LineDataSet(valsComp2, getResources().getString(R.string.weight));
        setComp2.setColor(Color.BLUE);

        // LineData pairs the label list with the set; an entry with x index i is drawn above label
        // xVals[i], so both lists must have the same length and order.
        LineData data = new LineData(xVals, setComp2);
        chart.setData(data);
        chart.getXAxis().setTextColor(Color.WHITE);
        chart.getLegend().setTextColor(Color.WHITE);
        // getData() returns the LineData set just above, so this call has to come after setData or
        // it would find no data.
        chart.getData().setValueTextColor(Color.WHITE);
        chart.getAxisLeft().setTextColor(Color.WHITE);
        chart.getAxisRight().setTextColor(Color.WHITE);
        chart.setGridBackgroundColor(Color.TRANSPARENT);
        // An empty string leaves the chart with no description text in its corner.
        chart.setDescription("");
        chart.getLegend().setEnabled(false);
        // Forces a redraw so the new data and colors appear at once.
        chart.invalidate();
    }

    private void prepareWeightGraph() {

        LineChart chart = (LineChart) findViewById(R.id.datachart2);

        ArrayList<Entry> valsComp2 = new ArrayList<>();
        ArrayList<String> xVals = new ArrayList<>();
        Entry entry2;

        // Same walk as the head chart, but it takes getWeight() values for the points.
        for (int i = 0; i < measures.size(); i++) {
            xVals.add(fmtDate.format(measures.get(i).getDate()));
            entry2 = new Entry((Float.parseFloat("" + measures.get(i).getWeight())), i);
            valsComp2.add(entry2);
        }

        LineDataSet setComp2 = new LineDataSet(valsComp2, getResources().getString(R.string.weight));
        setComp2.setColor(Color.GREEN);

        LineData data = new LineData(xVals, setComp2);
        chart.setData(data);
        chart.getXAxis().setTextColor(Color.WHITE);
        chart.getLegend().setTextColor(Color.WHITE);
        chart.getData().setValueTextColor(Color.WHITE);
        chart.getAxisLeft().setTextColor(Color.WHITE);
        chart.getAxisRight().setTextColor(Color.WHITE);
        chart.setGridBackgroundColor(Color.TRANSPARENT);
        chart.setDescription("");
        chart.getLegend().setEnabled(false);
        chart.invalidate();
    }

    private void prepareHeightGraph() {

        LineChart chart = (LineChart) findViewById(R.id.datachart);

        ArrayList<Entry> valsComp1 = new ArrayList<>();
        ArrayList<String> xVals = new ArrayList<>();
        Entry entry1;

        // Same walk as the other charts, but it takes getHeight() values for the points.
        for (int i = 0; i < measures.size(); i++) {
            xVals.add(fmtDate.format(measures.get(i).getDate()));
            entry1 = new Entry((Float.parseFloat("" + measures.get(i).getHeight())), i);
            valsComp1.add(entry1);
        }

        LineDataSet setComp1 = new LineDataSet(valsComp1, getResources().getString(R.string.height));
        setComp1.setColor(Color.RED);

        LineData data = new LineData(xVals, setComp1);
        chart.setData(data);
        chart.getXAxis().setTextColor(Color.WHITE);
        chart.getLegend().setTextColor(Color.WHITE);
        chart.getData().setValueTextColor(Color.WHITE);
        chart.getAxisLeft().setTextColor(Color.WHITE);
        chart.getAxisRight().setTextColor(Color.WHITE);
        chart.setGridBackgroundColor(Color.TRANSPARENT);

        chart.setDescription("");
        chart.getLegend().setEnabled(false);
        chart.invalidate();
    }

    /**
     * Callback contract for the measure load; its single method receives the full list, which
     * onCreate stores before drawing.
     */
    public interface onDataLoaded{
        void isAllDataLoaded(ArrayList<Measure> measures);
    }
}
