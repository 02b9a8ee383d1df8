/*
 * Shows the feeds kept for today in one list and, once the server answers, a second list with one
 * summary row per day built from the weekly records. Today's list is the same ArrayList that
 * DataManager holds, so the dialog's edits and deletions change that shared list and then redraw
 * it with notifyDataSetChanged. Tapping a row opens showEditDialog. Its save and delete handlers
 * reach the server through ParseManager by the feed's id and close the dialog kept in the dialog
 * field. Edits change only today's list; the weekly rows stay as they were first built.
 */
package home.dimka.babylogpro.activities.update;

import android.app.AlertDialog;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;

import home.dimka.babylogpro.R;
import home.dimka.babylogpro.adapters.TodayFoodAdapter;
import home.dimka.babylogpro.constans.Constants;
import home.dimka.babylogpro.entities.Food;
import home.dimka.babylogpro.listeners.weeklyDataLoaded;
import home.dimka.babylogpro.managers.DataManager;
import home.dimka.babylogpro.managers.ParseManager;
import home.dimka.babylogpro.managers.Utils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Lists today's feeds and the week's daily totals. Tapping a today's feed opens a dialog to change
 * a bottle or extra food feed, or to delete any feed.
 */
public class FoodDataActivity extends AppCompatActivity {

    ArrayList<Food> todayFood;
    TodayFoodAdapter adapter;
    /**
     * Groups weekly records by day and month only, so the year is not part of the grouping key.
     */
    SimpleDateFormat fmtDate = new SimpleDateFormat("dd MMM");
    /**
     * Set in showEditDialog before show and read by that dialog's save and delete handlers to
     * close it; each tap replaces it with the new dialog.
     */
    AlertDialog dialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_food_data);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbarData);
        toolbar.setTitle(getResources().getString(R.string.lets_feed));
        toolbar.setTitleTextColor(Color.WHITE);

        findViewById(R.id.imgClose).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // The adapter holds the DataManager list itself, so edits to that list show after
        // notifyDataSetChanged.
        todayFood = DataManager.getInstance().getAllTodayFood();
        adapter = new TodayFoodAdapter(this, todayFood);
        ListView lvTodayFood = (ListView) findViewById(R.id.lvTodayFood);
        lvTodayFood.setAdapter(adapter);
        lvTodayFood.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position indexes straight into todayFood, which works because the adapter
                // shows that same list in the same order.
                showEditDialog(todayFood.get(position));
            }
        });

        // The weekly list stays empty until this callback hands the records to showWeek.
        ParseManager.getInstance().getWeeklyFood(this, new weeklyDataLoaded() {
            @Override
            public void isWeeklyFoodDataLoaded(ArrayList<Food> foods) {
                showWeek(foods);
            }
        });
    }

    /**
     * One row per day: bottle ml, extra food grams and other measure, breast time. The records
     * come newest first, so the days do too.
     */
    private void showWeek(ArrayList<Food> foods) {
        String gramm = getResources().getString(R.string.gramm);
        // Keeps days in first-seen order. Each array holds bottle ml, extra grams, extra other,
        // and breast time, in that order.
        LinkedHashMap<String, int[]> days = new LinkedHashMap<>();
        for (Food f : foods) {
            String day = fmtDate.format(f.getFoodDate());
            if (!days.containsKey(day)) {
                days.put(day, new int[4]);
            }
            int[] t = days.get(day);
            // Example: bottle feeds of 120 and 90 and a 50 gram extra feed on one day give {210,
            // 50, 0, 0}.
            if (f.getFoodWay() == Constants.BOTTLEFEEDING) {
                t[0] += f.getAmount();
            } else if (f.getFoodWay() == Constants.ADDITIONALFEEDING) {
                // Same split as the main screen: only the gram string counts as grams.
                t[f.getMeasure().equals(gramm) ? 1 : 2] += f.getAmount();
            } else {
                // Any feed way other than bottle or extra food lands here and adds its breast
                // time.
                t[3] += f.getBreastFeedingTime();
            }
        }
        String ml = getResources().getString(R.string.ml);
        ArrayList<String> rows = new ArrayList<>();
        for (Map.Entry<String, int[]> e : days.entrySet()) {
            int[] t = e.getValue();
            // With the example totals, the row reads the day, then 210 with the ml string, then 50
            // with the g string over 0 with ml, then the breast time as Utils.getStringCounter
            // writes it.
            rows.add(e.getKey() + "   " + t[0] + ml + "  |  " + t[1] + getResources().getString(R.string.g)
                    + " / " + t[2] + ml + "  |  " + Utils.getStringCounter(t[3]));
        }
        ((ListView) findViewById(R.id.lvWeekFood)).setAdapter(
                new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, rows));
    }

    private void showEditDialog(final Food food) {
        AlertDialog.Builder alert = new AlertDialog.Builder(this);
        View alertView = LayoutInflater.from(this).inflate(R.layout.alert_food_edit, null);
        alert.setView(alertView);

        final EditText edtFoodAmount = (EditText) alertView.findViewById(R.id.edtFoodAmount);
        final EditText edtFoodName = (EditText) alertView.findViewById(R.id.edtFoodName);
        final Spinner spnFoodMeasure = (Spinner) alertView.findViewById(R.id.spnFoodMeasure);
        View txtFoodSave = alertView.findViewById(R.id.txtFoodSave);

        // Same units and order as SolidFoodFrag: grams first, then millilitres.
        ArrayList<String> measures = new ArrayList<String>();
        measures.add(getResources().getString(R.string.gramm));
        measures.add(getResources().getString(R.string.ml));
        spnFoodMeasure.setAdapter(new ArrayAdapter<String>(this, R.layout.item_spinner_additional, measures));

        if (food.getFoodWay() == Constants.BREASTFEEDING) {
            // A breast feed has a side and a time, not an amount, so it can only be deleted.
            edtFoodAmount.setVisibility(View.GONE);
            edtFoodName.setVisibility(View.GONE);
            spnFoodMeasure.setVisibility(View.GONE);
            txtFoodSave.setVisibility(View.GONE);
        } else {
            // Bottle and extra food feeds prefill amount and name; only extra food keeps the unit
            // spinner visible.
            edtFoodAmount.setText("" + food.getAmount());
            edtFoodName.setText(food.getFoodName());
            if (food.getFoodWay() == Constants.BOTTLEFEEDING) {
                spnFoodMeasure.setVisibility(View.GONE);
            } else {
                // Any measure other than the gram string selects the second entry, millilitres.
                spnFoodMeasure.setSelection(food.getMeasure().equals(measures.get(0)) ? 0 : 1);
            }
        }

        txtFoodSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String amount = edtFoodAmount.getText().toString();
                // An empty amount leaves the dialog open and changes nothing.
                if (amount.isEmpty()) {
                    return;
                }
                int count = Integer.parseInt(amount);
                String name = edtFoodName.getText().toString();
                // The feed keeps its date; the server is updated by id, then the local entry.
                if (food.getFoodWay() == Constants.BOTTLEFEEDING) {
                    ParseManager.getInstance().updateBottleFoodItem(FoodDataActivity.this, food.getId(), food.getFoodDate(), count, name);
                } else {
                    // Only extra food reaches this branch, because the save button is hidden for
                    // breast feeds and bottle feeds take the branch above.
                    String measure = spnFoodMeasure.getSelectedItem().toString();
                    ParseManager.getInstance().updateAditionalFoodItem(FoodDataActivity.this, food.getId(), food.getFoodDate(), count, name, measure);
                    food.setMeasure(measure);
                }
                // Amount and name apply to both bottle and extra food; the measure was set above
                // only for extra food.
                food.setAmount(count);
                food.setFoodName(name);
                adapter.notifyDataSetChanged();
                dialog.dismiss();
            }
        });

        alertView.findViewById(R.id.txtFoodDelete).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ParseManager.getInstance().deleteFoodById(food.getId());
                // Removes the first entry equal to this feed from the shared list, so
                // DataManager's list loses it as well.
                todayFood.remove(food);
                adapter.notifyDataSetChanged();
                dialog.dismiss();
            }
        });

        // Assigned before show, so the handlers above find this dialog in the field when they are
        // tapped.
        dialog = alert.create();
        dialog.show();
    }
}
