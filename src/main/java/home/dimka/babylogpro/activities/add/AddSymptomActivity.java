/*
 * Records a symptom: a name and a way it was solved, each typed or picked from a list kept in
 * DataManager, plus a temperature from a spinner, a solved flag and a time of day. The two list
 * dialogs are built once in onCreate and reopened on demand. The plus icons append new text to the
 * DataManager lists and send it to ParseManager. Saving needs a non-empty name. It then builds a
 * Symptom, sends it through ParseManager, shows it as the symptom card in EntryWindow and closes
 * the screen.
 */
package home.dimka.babylogpro.activities.add;

import android.app.AlertDialog;
import android.app.TimePickerDialog;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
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
import home.dimka.babylogpro.cards.SymptomCard;
import home.dimka.babylogpro.entities.Symptom;
import home.dimka.babylogpro.managers.DataManager;
import home.dimka.babylogpro.managers.ParseManager;
import home.dimka.babylogpro.views.EntryWindow;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;

public class AddSymptomActivity extends AppCompatActivity {

    AlertDialog.Builder alertSympList, alertSympWays;
    TextView txtDate, btnSave;
    EditText edtSympName, edtSolvedWay;
    ListView lstSimpList, lstSimpSolveWays;
    CheckBox chkIsSolved;
    ImageView openSympList, openSympSolvedWayList,
            addToSympList, addToSympWayList;
    Spinner spnTemperature;
    SimpleDateFormat fmtTime;
    AlertDialog dialogSympList, dialogSympWays;
    /**
     * Spinner labels: index 0 is "0.0", followed by one row per 0.1 step from 35.0. Row i here
     * matches row i of temperatureValues.
     */
    ArrayList<String> temperatureList;
    /** The value of each temperatureList row, so save never parses the locale-formatted label. */
    ArrayList<Double> temperatureValues;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_symptom);
        // Only hours and minutes are shown. The symptom's date always stays today.
        fmtTime = new SimpleDateFormat("HH:mm");

        Toolbar toolbar = (Toolbar)findViewById(R.id.toolbarSymptom);
        toolbar.setTitle(getResources().getString(R.string.symptoms));
        toolbar.setTitleTextColor(Color.WHITE);

        findViewById(R.id.imgClose).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        txtDate = (TextView)findViewById(R.id.txtAddSympDate);
        edtSympName = (EditText)findViewById(R.id.edtSympName);
        edtSolvedWay = (EditText)findViewById(R.id.edtSympSolvedWay);
        spnTemperature = (Spinner)findViewById(R.id.spnTemperature);
        chkIsSolved = (CheckBox)findViewById(R.id.chkIsSolved);

        openSympList = (ImageView)findViewById(R.id.imgSymptomsList);
        openSympSolvedWayList = (ImageView)findViewById(R.id.imgSympSolvedWayList);

        btnSave = (TextView)findViewById(R.id.fabSymp);

        addToSympList = (ImageView)findViewById(R.id.imgAddToSymptomsList);
        addToSympWayList = (ImageView)findViewById(R.id.imgAddToSympSolvedWayList);

        edtSympName.setTextColor(Color.YELLOW);
        edtSolvedWay.setTextColor(Color.YELLOW);

        // Picker lists are plain ListViews, placed inside AlertDialogs that are built further down
        // in onCreate.
        lstSimpList = new ListView(this);
        ArrayAdapter<String> sympListAdapter = new ArrayAdapter<String>(this,
                android.R.layout.simple_list_item_1,
                DataManager.getInstance().getSymptomsList());

        lstSimpList.setAdapter(sympListAdapter);
        lstSimpList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The clicked position is read back from the DataManager list, so it relies on
                // that list keeping the same order as the adapter's rows.
                edtSympName.setText(DataManager.getInstance().getSymptomsList().get(position));
                dialogSympList.dismiss();
            }
        });

        lstSimpSolveWays = new ListView(this);
        ArrayAdapter<String> sympSolvedWayListAdapter = new ArrayAdapter<String>(this,
                android.R.layout.simple_list_item_1,
                DataManager.getInstance().getSolvedWayList());

        lstSimpSolveWays.setAdapter(sympSolvedWayListAdapter);
        lstSimpSolveWays.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                edtSolvedWay.setText(DataManager.getInstance().getSolvedWayList().get(position));
                dialogSympWays.dismiss();
            }
        });

        addToSympList.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Skips empty text and exact duplicates. contains compares strings exactly, so a
                // change of case counts as new. The toast appears only when something was added.
                if (edtSympName.getText().length() != 0 && !DataManager.getInstance().getSymptomsList().contains(edtSympName.getText().toString() )) {
                    DataManager.getInstance().getSymptomsList().add(edtSympName.getText().toString());
                    // The local list feeds the picker, and ParseManager receives the same text.
                    ParseManager.getInstance().addSymptomNameToList(edtSympName.getText().toString());
                    Toast.makeText(AddSymptomActivity.this, getResources().getString(R.string.added), Toast.LENGTH_LONG).show();
                }
            }
        });

        addToSympWayList.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same rules as the symptom name list, applied to the solved way text and its
                // list.
                if (edtSolvedWay.getText().length() != 0 && !DataManager.getInstance().getSolvedWayList().contains(edtSolvedWay.getText().toString())) {
                    DataManager.getInstance().getSolvedWayList().add(edtSolvedWay.getText().toString());
                    ParseManager.getInstance().addSymptomSolvedWayToList(edtSolvedWay.getText().toString());
                    Toast.makeText(AddSymptomActivity.this, getResources().getString(R.string.added), Toast.LENGTH_LONG).show();
                }
            }
        });

        // Final so the time picker and save listeners can read and change it. It starts at the
        // moment the screen opens.
        final Calendar calToday = Calendar.getInstance();
        txtDate.setText(fmtTime.format(calToday.getTime()));

        // Each dialog is created once and only shown on click, so each ListView is attached to a
        // single dialog. Setting an already attached view into a new dialog on every click would
        // fail, because a view can have only one parent.
        alertSympList = new AlertDialog.Builder(AddSymptomActivity.this);
        alertSympList.setView(lstSimpList);
        dialogSympList = alertSympList.create();

        alertSympWays = new AlertDialog.Builder(AddSymptomActivity.this);
        alertSympWays.setView(lstSimpSolveWays);
        dialogSympWays = alertSympWays.create();

        openSympList.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialogSympList.show();
            }
        });

        openSympSolvedWayList.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialogSympWays.show();
            }
        });

        temperatureList = new ArrayList<String>();
        temperatureValues = new ArrayList<Double>();

        // Row 0 is the spinner's initial selection, so a symptom saved without touching the
        // spinner gets 0.0.
        temperatureList.add("0.0");
        temperatureValues.add(0.0);

        // Steps of 0.1 by float addition. DecimalFormat rounds each value to one decimal and uses
        // the locale separator and digits, so 36.6 appears as "36.6" or "36,6"; the value beside
        // it is rounded to one decimal the same way.
        for (float i = 35.0f; i <= 41.0f; i += 0.1){
            temperatureList.add("" + new DecimalFormat("00.0").format(i));
            // Example: a step near 36.6f gives Math.round(366.0f) = 366, then 36.6, so float drift
            // does not reach the stored value.
            temperatureValues.add(Math.round(i * 10) / 10.0);
        }

        // The spinner shows labels only. Save uses the chosen index.
        spnTemperature.setAdapter(new ArrayAdapter(this, R.layout.item_spinner, temperatureList));

        txtDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog opens at calToday's current hour and minute in 24-hour mode, matching
                // the HH:mm label.
                TimePickerDialog tPicker = new TimePickerDialog(AddSymptomActivity.this,
                        new TimePickerDialog.OnTimeSetListener() {
                            @Override
                            public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
                                calToday.set(Calendar.HOUR_OF_DAY, hourOfDay);
                                calToday.set(Calendar.MINUTE, minute);
                                txtDate.setText(fmtTime.format(calToday.getTime()));
                            }
                        }, calToday.get(Calendar.HOUR_OF_DAY), calToday.get(Calendar.MINUTE), true);

                tPicker.show();
            }
        });

        btnSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only an empty name is refused. Then the toast shows and the screen stays open.
                if (edtSympName.length() != 0) {
                    // The label is formatted for the locale, so the value is taken from its row.
                    double tempToSend = temperatureValues.get(spnTemperature.getSelectedItemPosition());

                    // calToday holds the chosen hour and minute, and its seconds are those of the
                    // moment the screen opened.
                    Symptom symptom = new Symptom("",
                            calToday.getTime(),
                            edtSympName.getText().toString(),
                            tempToSend,
                            chkIsSolved.isChecked(),
                            edtSolvedWay.getText().toString());

                    // The symptom goes to ParseManager before the card is set, and the screen
                    // closes only on this path.
                    ParseManager.getInstance().addSymptom(symptom);

                    EntryWindow.getInstance().setSymptomCard(new SymptomCard(symptom));
                    finish();
                } else {
                    Toast.makeText(AddSymptomActivity.this, getString(R.string.not_enouth_data), Toast.LENGTH_LONG).show();
                }
            }
        });
    }
}
