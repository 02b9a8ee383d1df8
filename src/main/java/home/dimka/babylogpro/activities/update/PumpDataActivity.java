/*
 * Lists today's pumping sessions, shows a total for each side and lets the user change a session's
 * amount or delete it from a dialog. The list comes from DataManager.getTodayAllPumps(), and every
 * handler reads and edits it by the tapped row's position. Each edit first goes to ParseManager by
 * session id, then changes the local list. After that, countLeftRightAmount recomputes both side
 * totals for the two text views and for DataManager's left, right and overall day totals. The
 * amount picker works on indexes into numbers, which maps index i to the amount (i + 1) * 10.
 */
package home.dimka.babylogpro.activities.update;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.TextView;

import home.dimka.babylogpro.R;
import home.dimka.babylogpro.adapters.TodayPumpAdapter;
import home.dimka.babylogpro.constans.Constants;
import home.dimka.babylogpro.managers.DataManager;
import home.dimka.babylogpro.managers.ParseManager;

import java.text.SimpleDateFormat;

public class PumpDataActivity extends AppCompatActivity {

    ListView lstPumps;

    /**
     * Holds the most recently created edit dialog.
     */
    AlertDialog dialog;

    SimpleDateFormat fmtTime = new SimpleDateFormat("HH:mm");

    /**
     * Set in the row click handler before getStepFromValue and the OK button read it, so it is
     * null until the first tap.
     */
    String[] numbers;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pump_data);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbarData);
        toolbar.setTitle(getResources().getString(R.string.pumping_today));
        toolbar.setTitleTextColor(Color.WHITE);

        lstPumps = (ListView) findViewById(R.id.lstPumps);

        // The adapter is given the list from getTodayAllPumps(); the handlers below change that
        // list and then call notifyDataSetChanged to redraw the rows.
        final TodayPumpAdapter adapter = new TodayPumpAdapter(this, DataManager.getInstance().getTodayAllPumps());
        lstPumps.setAdapter(adapter);

        // Shows the totals when the screen opens; the dialog buttons repeat this after each
        // change.
        int[] amounts = countLeftRightAmount();
        ((TextView) findViewById(R.id.txtPumpLeftTotal)).setText("" + amounts[0]);
        ((TextView) findViewById(R.id.txtPumpRightTotal)).setText("" + amounts[1]);

        findViewById(R.id.imgClose).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        lstPumps.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {

                AlertDialog.Builder alert = new AlertDialog.Builder(PumpDataActivity.this);

                View chooser = LinearLayout.inflate(PumpDataActivity.this, R.layout.alert_change_pump_count, null);
                // The picker's value is an index into numbers, not an amount.
                final NumberPicker picker = (NumberPicker) chooser.findViewById(R.id.numBreast);

                // Picker values 10, 20, ..., 250
                numbers = new String[25];
                for (int i = 1; i <= numbers.length; i++) {
                    String number = Integer.toString(i * 10);
                    numbers[i - 1] = number;
                }

                // The range 0 to 24 covers the 25 labels exactly. setDisplayedValues needs at
                // least as many labels as the range holds.
                picker.setMinValue(0);
                picker.setMaxValue(24);
                picker.setDisplayedValues(numbers);

                // Preselects the session's current amount. For example, 70 gives index 6. An
                // amount that is not one of the listed values, such as 75 or 300, falls back to
                // index 0, so the picker shows 10.
                int step = getStepFromValue(DataManager.getInstance().getTodayAllPumps().get(position).getAmount());
                picker.setValue(step);

                alert.setView(chooser);

                alert.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });

                alert.setNeutralButton(R.string.delete, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // position is the row tapped when the dialog opened. The server delete is
                        // sent first, then the local row is removed and the totals on screen and
                        // in DataManager are recounted before the list refreshes.
                        ParseManager.getInstance().deletePumpById(DataManager.getInstance().getTodayAllPumps().get(position).getId());
                        // The removal is by int index, so position must still point at the same
                        // session it pointed at when the dialog opened.
                        DataManager.getInstance().getTodayAllPumps().remove(position);
                        int[] amounts = countLeftRightAmount();
                        ((TextView) findViewById(R.id.txtPumpLeftTotal)).setText("" + amounts[0]);
                        ((TextView) findViewById(R.id.txtPumpRightTotal)).setText("" + amounts[1]);
                        DataManager.getInstance().setTodayPumpLeft(amounts[0]);
                        DataManager.getInstance().setTodayPumpRight(amounts[1]);
                        DataManager.getInstance().setTodayPumpTotal(amounts[0] + amounts[1]);


                        // Redraws the rows so the deleted session disappears.
                        adapter.notifyDataSetChanged();

                    }
                });
                alert.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The session's existing date is sent back unchanged and only the amount
                        // changes. For example, picker index 4 sends numbers[4], which is 50.
                        ParseManager.getInstance().updatePumpById(DataManager.getInstance().getTodayAllPumps().get(position).getId(), DataManager.getInstance().getTodayAllPumps().get(position).getDate(), Integer.parseInt(numbers[picker.getValue()]));
                        // The local copy gets the same new amount, so the list and the recount
                        // below match what was sent.
                        DataManager.getInstance().getTodayAllPumps().get(position).setAmount(Integer.parseInt(numbers[picker.getValue()]));

                        int[] amounts = countLeftRightAmount();
                        ((TextView) findViewById(R.id.txtPumpLeftTotal)).setText("" + amounts[0]);
                        ((TextView) findViewById(R.id.txtPumpRightTotal)).setText("" + amounts[1]);

                        adapter.notifyDataSetChanged();

                        // The DataManager day totals take the recounted sides, so the old amount
                        // is not counted beside the new one.
                        DataManager.getInstance().setTodayPumpLeft(amounts[0]);
                        DataManager.getInstance().setTodayPumpRight(amounts[1]);
                        DataManager.getInstance().setTodayPumpTotal(amounts[0] + amounts[1]);

                        dialog.dismiss();
                    }
                });

                dialog = alert.create();
                dialog.show();
            }
        });
    }

    /**
     * Scans numbers from the start and returns the index of the first label equal to amount, or 0
     * when none matches. numbers must already be filled.
     */
    private int getStepFromValue(int amount) {
        int step = 0;
        for (int i = 0; i < numbers.length; i++) {
            if (amount == Integer.parseInt(numbers[i])) {
                step = i;
                break;
            }
        }
        return step;
    }

    // Index 0 holds the left breast total, index 1 the right
    private int[] countLeftRightAmount (){
        int amounts[] = new int[2];

        int countLeft = 0;
        int countRight = 0;

        for (int i = 0; i < DataManager.getInstance().getTodayAllPumps().size(); i++){

            // Any breast value other than Constants.LEFTBREAST counts as right. For example,
            // sessions of left 50, right 30 and left 20 give [70, 30].
            if (DataManager.getInstance().getTodayAllPumps().get(i).getBreast() == Constants.LEFTBREAST){
                countLeft += DataManager.getInstance().getTodayAllPumps().get(i).getAmount();
            } else {
                countRight += DataManager.getInstance().getTodayAllPumps().get(i).getAmount();
            }
        }
        amounts[0] = countLeft;
        amounts[1] = countRight;

        return amounts;
    }
}
