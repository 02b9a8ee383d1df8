/*
 * Shows the stored symptom entries in a list and lets the user edit or delete each one in a
 * dialog, writing every change both to the shared DataManager lists and through ParseManager.
 * Tapping a row inflates a fresh edit form, points the activity's view fields at its widgets and
 * wires that form's buttons. Two picker dialogs, built once in onCreate, fill the name and
 * solved-way fields of whichever form was opened last, because they read those shared fields
 * rather than a particular form. Row positions are used as indexes into DataManager's symptom
 * list, so the adapter and that list must stay in the same order.
 */
package home.dimka.babylogpro.activities.update;

import android.app.AlertDialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import home.dimka.babylogpro.R;
import home.dimka.babylogpro.adapters.SymptomsAdapter;
import home.dimka.babylogpro.entities.Symptom;
import home.dimka.babylogpro.managers.DataManager;
import home.dimka.babylogpro.managers.ParseManager;
import home.dimka.babylogpro.views.EntryWindow;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;

public class SymptomsDataActivity extends AppCompatActivity {

    Spinner spnTemperature;
    /**
     * dialog holds the edit dialog opened most recently and is replaced on each row tap;
     * dialogSympList and dialogSympWays are created once and shown again from every edit form.
     */
    AlertDialog dialog, dialogSympList, dialogSympWays;
    ListView lstSymptoms, lstSimpList, lstSimpSolveWays;
    /**
     * calToday and the widget fields below are reassigned on every row tap, so listeners that read
     * them act on the latest form only.
     */
    Calendar calToday;
    TextView txtDate, btnSave;
    EditText edtSympName, edtSolvedWay;
    CheckBox chkIsSolved;
    SymptomsAdapter adapter;
    AlertDialog.Builder alertSympList, alertSympWays;
    ImageView openSympList, openSympSolvedWayList, addToSympList, addToSympWayList;
    ArrayList<String> temperatureList;

    /**
     * 24-hour hours and minutes only; the date part of a symptom is never shown or changed here.
     */
    SimpleDateFormat fmtTime = new SimpleDateFormat("HH:mm");

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_symptoms_data);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbarData);
        toolbar.setTitle(getResources().getString(R.string.symptoms));
        toolbar.setTitleTextColor(Color.WHITE);
        // The close icon ends the activity without saving anything still open in a dialog.
        findViewById(R.id.imgClose).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });


        //Fill symptoms names list
        lstSimpList = new ListView(this);
        // The picker rows come straight from the list returned by getSymptomsList, the same list
        // the add button appends to.
        ArrayAdapter sympListAdapter = new ArrayAdapter(SymptomsDataActivity.this,
                android.R.layout.simple_list_item_1,
                DataManager.getInstance().getSymptomsList());
        lstSimpList.setAdapter(sympListAdapter);
        //Handle symptoms name list
        lstSimpList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Writes into the name field of the form opened last; this dialog can only be
                // opened from inside a form, so that field is set by then.
                edtSympName.setText(DataManager.getInstance().getSymptomsList().get(position));
                dialogSympList.dismiss();
            }
        });
        //Fill symptoms solved ways list
        lstSimpSolveWays = new ListView(this);
        ArrayAdapter sympSolvedWayListAdapter = new ArrayAdapter(SymptomsDataActivity.this,
                android.R.layout.simple_list_item_1,
                DataManager.getInstance().getSolvedWayList());
        lstSimpSolveWays.setAdapter(sympSolvedWayListAdapter);
        //Handle symptoms solved ways list
        lstSimpSolveWays.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Same as the name picker, but the chosen text goes into the solved-way field of
                // the current form.
                edtSolvedWay.setText(DataManager.getInstance().getSolvedWayList().get(position));
                dialogSympWays.dismiss();
            }
        });

        //Build symptoms name list dialog
        alertSympList = new AlertDialog.Builder(SymptomsDataActivity.this);
        // Each ListView is placed in one dialog, built once here, which every edit dialog reuses.
        alertSympList.setView(lstSimpList);
        dialogSympList = alertSympList.create();
        //Build symptoms solved ways list dialog
        alertSympWays = new AlertDialog.Builder(SymptomsDataActivity.this);
        alertSympWays.setView(lstSimpSolveWays);
        dialogSympWays = alertSympWays.create();


        //Fill symptoms list
        lstSymptoms = (ListView) findViewById(R.id.lstSymptoms);
        // The adapter's row positions line up with getAllSymptoms, which the click handler below
        // relies on when it indexes that list by position.
        adapter = new SymptomsAdapter(this,
                DataManager.getInstance().getAllSymptoms());
        lstSymptoms.setAdapter(adapter);
        //Handle edit symptom click
        lstSymptoms.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
                AlertDialog.Builder alert = new AlertDialog.Builder(SymptomsDataActivity.this);
                // Inflated with no parent, since the dialog builder takes the view and attaches it
                // itself.
                View alertView = LayoutInflater.from(SymptomsDataActivity.this)
                        .inflate(R.layout.item_symptom_add, null);
                // The tapped entry is looked up by position in the shared list; later saves and
                // deletes use both this reference and that position.
                final Symptom curSymptom = DataManager.getInstance().getAllSymptoms().get(position);
                //Set default date
                calToday = Calendar.getInstance();
                //Find layout members
                txtDate = (TextView) alertView.findViewById(R.id.txtAddSympDate);
                edtSympName = (EditText) alertView.findViewById(R.id.edtSympName);
                edtSolvedWay = (EditText) alertView.findViewById(R.id.edtSympSolvedWay);
                spnTemperature = (Spinner) alertView.findViewById(R.id.spnTemperature);
                chkIsSolved = (CheckBox) alertView.findViewById(R.id.chkIsSolved);
                openSympList = (ImageView) alertView.findViewById(R.id.imgSymptomsList);
                openSympSolvedWayList = (ImageView) alertView
                        .findViewById(R.id.imgSympSolvedWayList);
                btnSave = (TextView) alertView.findViewById(R.id.fabSymp);
                addToSympList = (ImageView) alertView.findViewById(R.id.imgAddToSymptomsList);
                addToSympWayList = (ImageView) alertView
                        .findViewById(R.id.imgAddToSympSolvedWayList);
                //Set default data
                calToday.setTime(curSymptom.getDate());
                edtSolvedWay.setTextColor(Color.YELLOW);
                edtSympName.setTextColor(Color.YELLOW);
                temperatureList = new ArrayList<String>();
                final ArrayList<Double> temperatureValues = new ArrayList<Double>();
                // Index 0 means no temperature, saved as 0.
                temperatureList.add("0.0");
                temperatureValues.add(0.0);
                // The float step of 0.1 from 35 to 41 gives about 61 entries, each rounded to one
                // decimal by "00.0". DecimalFormat uses the default locale's separator and digits,
                // so in a comma locale 36.6 is shown as "36,6". Each row's value is kept beside
                // it, rounded the same way, and is what is matched and saved.
                for (float i = 35; i <= 41; i += 0.1) {
                    temperatureList.add("" + new DecimalFormat("00.0").format(i));
                    // Math.round on the float gives an int, so a value that has drifted to, for
                    // example, 36.599 becomes 366 and then 36.6, which is why the saved values
                    // have no float noise.
                    temperatureValues.add(Math.round(i * 10) / 10.0);
                }
                // The spinner shows the labels while temperatureValues keeps the matching numbers
                // at the same indexes; the two lists must stay aligned.
                ArrayAdapter spnAdapter = new ArrayAdapter<String>(SymptomsDataActivity.this,
                        R.layout.item_spinner, temperatureList);
                spnTemperature.setAdapter(spnAdapter);
                //Add symptom name to local and parse lists
                addToSympList.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Adds only non-empty text that String equality finds nowhere in the list,
                        // so a repeat or blank entry does nothing and shows no toast.
                        if (edtSympName.getText().length() != 0 &&
                                !DataManager.getInstance().getSymptomsList()
                                        .contains(edtSympName.getText().toString())) {
                            // The local list changes first, then ParseManager is asked to store
                            // the same name.
                            DataManager.getInstance().getSymptomsList()
                                    .add(edtSympName.getText().toString());
                            ParseManager.getInstance()
                                    .addSymptomNameToList(edtSympName.getText().toString());
                            Toast.makeText(SymptomsDataActivity.this,
                                    getResources().getString(R.string.added),
                                    Toast.LENGTH_LONG).show();
                        }
                    }
                });
                //Add symptom solved way to local and parse lists
                addToSympWayList.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Same rule as for names: non-empty and not already present in the
                        // solved-way list.
                        if (edtSolvedWay.getText().length() != 0 &&
                                !DataManager.getInstance().getSolvedWayList()
                                        .contains(edtSolvedWay.getText().toString())) {
                            DataManager.getInstance().getSolvedWayList()
                                    .add(edtSolvedWay.getText().toString());
                            ParseManager.getInstance()
                                    .addSymptomSolvedWayToList(edtSolvedWay.getText().toString());
                            Toast.makeText(SymptomsDataActivity.this,
                                    getResources().getString(R.string.added), Toast.LENGTH_LONG)
                                    .show();
                        }
                    }
                });
                //Fill layout members
                txtDate.setText(fmtTime.format(calToday.getTime()));
                edtSympName.setText(curSymptom.getName());
                edtSolvedWay.setText(curSymptom.getSolvedWay());
                // The stored double selects the row of the same value; one not offered selects
                // row 0.
                spnTemperature.setSelection(Math.max(0, temperatureValues.indexOf(curSymptom.getTemperature())));
                chkIsSolved.setChecked(curSymptom.isSolved());
                //Open symptoms name list
                openSympList.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialogSympList.show();
                    }
                });
                //Open symptoms solved ways list
                openSympSolvedWayList.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialogSympWays.show();
                    }
                });
                //Pick symptom time
                txtDate.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Opens in 24-hour mode at the hour and minute now held in calToday;
                        // setting a time changes only those two fields and refreshes the label.
                        TimePickerDialog tPicker = new TimePickerDialog(SymptomsDataActivity.this,
                                new TimePickerDialog.OnTimeSetListener() {
                                    @Override
                                    public void onTimeSet(TimePicker view, int hourOfDay,
                                                          int minute) {
                                        calToday.set(Calendar.HOUR_OF_DAY, hourOfDay);
                                        calToday.set(Calendar.MINUTE, minute);
                                        txtDate.setText(fmtTime.format(calToday.getTime()));
                                    }
                                }, calToday.get(Calendar.HOUR_OF_DAY),
                                calToday.get(Calendar.MINUTE), true);
                        tPicker.show();
                    }
                });
                alert.setView(alertView);
                // Cancel discards the form; no values have been written yet, since the symptom is
                // only changed on OK.
                alert.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
                //Handle update symptom click
                alert.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The name is the only required field; an empty solved way is accepted,
                        // and an empty name only shows a toast.
                        if (edtSympName.length() > 0) {
                            curSymptom.setDate(calToday.getTime());
                            curSymptom.setName(edtSympName.getText().toString());
                            curSymptom.setSolved(chkIsSolved.isChecked());
                            curSymptom.setSolvedWay(edtSolvedWay.getText().toString());
                            // The selected row's value, not its locale-formatted label.
                            double tempToSend = temperatureValues
                                    .get(spnTemperature.getSelectedItemPosition());
                            curSymptom.setTemperature(tempToSend);
                            // The updated object goes to ParseManager before the same fields are
                            // set on the element at position in the local list.
                            ParseManager.getInstance().updateSymptom(curSymptom);
                            DataManager.getInstance().getAllSymptoms().get(position)
                                    .setDate(calToday.getTime());
                            DataManager.getInstance().getAllSymptoms().get(position)
                                    .setName(edtSympName.getText().toString());
                            DataManager.getInstance().getAllSymptoms().get(position)
                                    .setSolved(chkIsSolved.isChecked());
                            DataManager.getInstance().getAllSymptoms().get(position)
                                    .setSolvedWay(edtSolvedWay.getText().toString());
                            DataManager.getInstance().getAllSymptoms().get(position)
                                    .setTemperature(tempToSend);
                            // Redraws the main list so the edited row shows its new values.
                            adapter.notifyDataSetChanged();
                            dialog.dismiss();
                        } else {
                            Toast.makeText(SymptomsDataActivity.this, getResources()
                                    .getString(R.string.not_enouth_data), Toast.LENGTH_LONG).show();
                        }
                    }
                });
                //Handle delete symptom click
                alert.setNeutralButton(R.string.delete, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The entry is deleted remotely by its id and then removed from the local
                        // list by position.
                        ParseManager.getInstance().deleteSymptom(curSymptom.getId());
                        DataManager.getInstance().getAllSymptoms().get(position)
                                .setDate(calToday.getTime());
                        // Removal shifts every later entry down one index, so the adapter must be
                        // refreshed before the next tap maps a position to an entry.
                        DataManager.getInstance().getAllSymptoms().remove(position);
                        // Passing null clears the symptom card held by EntryWindow.
                        EntryWindow.getInstance().setSymptomCard(null);
                        adapter.notifyDataSetChanged();
                        dialog.dismiss();
                    }
                });
                // Each tap builds a new dialog from the new form and stores it in the shared field
                // before showing it.
                dialog = alert.create();
                dialog.show();
            }
        });
    }
}
