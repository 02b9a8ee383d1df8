/*
 * Draws a bar chart of wet and dirty diaper counts for each day of the week returned by
 * ParseManager.getWeeklyDiapers, and shows the time of the last diaper from DataManager. The
 * weekly data arrives through the weeklyDataLoaded callback, which stores the list and then calls
 * prepareGraph. prepareGraph reads diaperArray, so it must run only after that assignment.
 */
package home.dimka.babylogpro.activities.update;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;

import home.dimka.babylogpro.R;
import home.dimka.babylogpro.entities.Diaper;
import home.dimka.babylogpro.managers.DataManager;
import home.dimka.babylogpro.managers.ParseManager;

import java.text.SimpleDateFormat;
import java.util.ArrayList;

public class DiaperDataActivity extends AppCompatActivity{

	BarChart chart;
	ArrayList<Diaper> diaperArray;
	SimpleDateFormat fmtTime = new SimpleDateFormat("HH:mm");
	SimpleDateFormat fmtDate = new SimpleDateFormat("dd MMM");

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_diaper_data);

		Toolbar toolbar = (Toolbar) findViewById(R.id.toolbarData);
		toolbar.setTitle("Подгузники");
		toolbar.setTitleTextColor(Color.WHITE);

		ParseManager.getInstance().getWeeklyDiapers(this, new weeklyDataLoaded() {
			@Override
			public void isWeeklyDiapersDataLoaded(ArrayList<Diaper> diapers) {
				diaperArray = diapers;
				prepareGraph();
			}
		});

		findViewById(R.id.imgClose).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

		// The last diaper time can be null, and then the text keeps its layout default. Only hours
		// and minutes are shown, not the day.
		if(DataManager.getInstance().getLastDiaperTime() != null){
			((TextView) findViewById(R.id.txtLastDiaperDate)).setText(fmtTime.format(DataManager.getInstance().getLastDiaperTime()));
		}
	}

	/**
	 * Both data sets use the same x index i for a given day, so that day's wet and dirty bars are
	 * grouped under labels.get(i). For example, a third Diaper with wet 4 and dirty 1 gives
	 * BarEntry(4, 2) and BarEntry(1, 2).
	 */
	private void prepareGraph(){
		ArrayList<BarEntry> entries = new ArrayList<BarEntry>();
		ArrayList<BarEntry> entries2 = new ArrayList<BarEntry>();
		ArrayList<String> labels = new ArrayList<String>();
		for(int i=0; i<diaperArray.size(); i++) {
			int count = diaperArray.get(i).getWet();
			int count2 = diaperArray.get(i).getDirty();
			labels.add(fmtDate.format(diaperArray.get(i).getDate()));
			// In this chart API, BarEntry takes the bar value first and the x index second.
			BarEntry entry = new BarEntry(count, i);
			entries.add(entry);
			BarEntry entry2 = new BarEntry(count2, i);
			entries2.add(entry2);
		}
		BarDataSet dataset = new BarDataSet(entries, getResources().getString(R.string.diaper_wet));
		BarDataSet dataset2 = new BarDataSet(entries2, getResources().getString(R.string.diaper_dirty));
		dataset.setColor(Color.WHITE);
		dataset2.setColor(Color.YELLOW);

		chart = (BarChart) findViewById(R.id.diaperchart);

		ArrayList<BarDataSet> dataSets = new ArrayList<BarDataSet>();
		dataSets.add(dataset);
		dataSets.add(dataset2);
		BarData data = new BarData(labels, dataSets);
		data.setGroupSpace(80f);
		chart.setDescription("");
		chart.setData(data);
		chart.getXAxis().setTextColor(Color.WHITE);
		chart.getLegend().setTextColor(Color.WHITE);
		chart.getData().setValueTextColor(Color.WHITE);
		chart.getAxisLeft().setTextColor(Color.WHITE);
		chart.getAxisRight().setTextColor(Color.WHITE);
		chart.setGridBackgroundColor(Color.TRANSPARENT);
		// Redraws the chart with the data just set.
		chart.invalidate();
	}

	/**
	 * Callback the weekly diaper load uses to hand back one Diaper per day.
	 */
	public interface weeklyDataLoaded{
		void isWeeklyDiapersDataLoaded(ArrayList<Diaper> diapers);
	}

}
