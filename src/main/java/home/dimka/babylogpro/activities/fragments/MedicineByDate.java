/*
 * Shows the medicine records from DataManager grouped by calendar day, newest day first, and lets
 * the user edit or delete one record through a dialog. onCreateView turns each record's date into
 * a dd-MM-yyyy key so that a HashSet keeps one entry per day. It parses those keys back into
 * dates, sorts them, and adds a header row for each day plus one row for each record that
 * getMedsByDate finds for that day. Each row's edit button opens a dialog that setTextById fills
 * from the record with the matching id. The fields alertEditMed and cal carry that dialog's view
 * and its working date between the nested listeners. OK and Delete send the change to ParseManager
 * and then replace this fragment with a fresh instance, so the whole list is built again.
 */
package home.dimka.babylogpro.activities.fragments;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Fragment;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.text.format.DateFormat;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import home.dimka.babylogpro.R;
import home.dimka.babylogpro.entities.Medicine;
import home.dimka.babylogpro.managers.DataManager;
import home.dimka.babylogpro.managers.ParseManager;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

/**
 * The whole row list is built once in onCreateView; an edit or delete never patches rows in place
 * but swaps in a new instance of this fragment.
 */
public class MedicineByDate extends Fragment {
    LinearLayout llMed;
    /**
     * Records from DataManager.getMeds(); the day grouping, setTextById and the OK handler's id
     * lookup all scan this list.
     */
    ArrayList<Medicine> allArrayList;
    /**
     * dialog is the edit dialog and dialog2 the name picker opened from it; the picker's item
     * listener closes the picker through dialog2.
     */
    AlertDialog dialog, dialog2;
    /**
     * View of the edit dialog shown most recently; each edit click inflates a new one, and
     * setTextById and the nested listeners read it from here.
     */
    View alertEditMed;
    /**
     * Unit names for the spinner; setTextById picks the spinner position by looking up the
     * record's measure in this list.
     */
    ArrayList<String> measureList;
    /**
     * Format for day headers and for the dialog's date label: two-digit day, short month name,
     * four-digit year.
     */
    SimpleDateFormat fmtDate2 = new SimpleDateFormat("dd MMM yyyy");
    ArrayAdapter<String> spnAdapter;
    /**
     * Working copy of the edited record's date; the picker changes only year, month and day, so
     * the record's time of day survives until OK copies it back.
     */
    Calendar cal;
    /**
     * One dd-MM-yyyy string per day that has at least one record; several records on the same day
     * collapse to one entry.
     */
    Set<String> setUniqueStr = new HashSet<String>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.frag_med_by_date, null);
        llMed = (LinearLayout) view.findViewById(R.id.llMedByDate);
        allArrayList = DataManager.getInstance().getMeds();
        ArrayList<Date> dates = new ArrayList<Date>();
        for (int i = 0; i < allArrayList.size(); i++) {
            Calendar cal = Calendar.getInstance();
            cal.setTime(allArrayList.get(i).getDate());
            // Only day, month and year reach the key string, so records from the same day at 08:10
            // and at 21:45 give the same key.
            cal.set(Calendar.AM_PM, Calendar.AM);
            cal.set(Calendar.HOUR, 0);
            cal.set(Calendar.MINUTE, 0);
            cal.set(Calendar.SECOND, 1);
            setUniqueStr.add("" + DateFormat.format("dd-MM-yyyy", cal.getTime()));
        }
        // Parsing the keys back gives one Date per day at local midnight, which getMedsByDate then
        // widens to cover that whole day.
        Iterator<String> iter = setUniqueStr.iterator();
        SimpleDateFormat format = new SimpleDateFormat("dd-MM-yyyy");
        Date date;
        while (iter.hasNext()) {
            try {
                date = format.parse(iter.next());
                dates.add(date);
            } catch (ParseException e) {
                // The keys were written with this same pattern; a key that failed to parse would
                // print the trace and leave its day without a group.
                e.printStackTrace();
            }
        }
        // newest day first
        Collections.sort(dates, new Comparator<Date>() {
            @Override
            public int compare(Date lhs, Date rhs) {
                // Reversed order: an earlier lhs returns 1 and is placed after rhs, so the latest
                // day ends up first, and equal days return 0.
                return lhs.before(rhs) ? 1 : lhs.after(rhs) ? -1 : 0;
            }
        });
        for (int v = 0; v < dates.size(); v++) {
            Log.d("Nexus","After sorting: " + dates.get(v));
            final Date next = dates.get(v);
            // All records of this day; the listeners below capture this list together with the
            // index finalI.
            final ArrayList<Medicine> medArray = getMedsByDate(next);
            View textView = inflater.inflate(R.layout.item_med_name, null);
            ((TextView) textView.findViewById(R.id.txtMedName)).setText(fmtDate2.format(next));
            llMed.addView(textView);
            // The unit list and the spinner adapter are created again for each day, so after the
            // loop the fields hold the last group's copies, and every edit dialog and setTextById
            // use those.
            measureList = new ArrayList<String>();
            measureList.add(getResources().getString(R.string.tips));
            measureList.add(getResources().getString(R.string.sht));
            measureList.add(getResources().getString(R.string.gramm));
            measureList.add(getResources().getString(R.string.millilitr));
            measureList.add(getResources().getString(R.string.milligramm));
            measureList.add(getResources().getString(R.string.tablet));
            spnAdapter = new ArrayAdapter<String>(getActivity(), R.layout.item_spinner, measureList);
            for (int i = 0; i < medArray.size(); i++) {
                // show the count without a trailing ".0"
                String countStr = "" + medArray.get(i).getCount();
                // The count's text is split at the dot: 2.0 gives "2" and "0" and shows 2, while
                // 2.5 gives "2" and "5" and shows 2.5.
                String[] sArray = countStr.split("\\.");
                if (sArray[sArray.length - 1].equals("0")) {
                    countStr = sArray[0];
                } else {
                    countStr = sArray[0] + "." + sArray[1];
                }
                // The record id written into the row's txtId view is what the edit, OK and Delete
                // handlers use to find the record again.
                final View medView = LayoutInflater.from(getActivity()).inflate(R.layout.item_med_data, null);
                ((TextView) medView.findViewById(R.id.txtMed1)).setText("" + medArray.get(i).getName());
                ((TextView) medView.findViewById(R.id.txtMed2)).setText(countStr);
                ((TextView) medView.findViewById(R.id.txtMed3)).setText("" + medArray.get(i).getMeasure());
                ((TextView) medView.findViewById(R.id.txtId)).setText(medArray.get(i).getId());
                // finalI lets the click listener read this row's date from medArray when the
                // dialog opens.
                final int finalI = i;
                medView.findViewById(R.id.imgEdit).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        AlertDialog.Builder alert = new AlertDialog.Builder(getActivity());
                        // Each click inflates a new dialog view and stores it in alertEditMed,
                        // which setTextById and the listeners set up below then read.
                        alertEditMed = LayoutInflater.from(getActivity()).inflate(R.layout.alert_med_edit, null);
                        ((Spinner) alertEditMed.findViewById(R.id.spnMeasure)).setAdapter(spnAdapter);
                        // Fills the name, count, date label and unit from the record whose id
                        // equals this row's txtId text.
                        setTextById(((TextView) medView.findViewById(R.id.txtId)).getText().toString());
                        // cal starts from the record's full date and time, not from the midnight
                        // value used for the group.
                        cal = Calendar.getInstance();
                        cal.setTime(medArray.get(finalI).getDate());
                        alertEditMed.findViewById(R.id.imgDateEdit).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // The picker opens on cal's current day; its month argument is
                                // zero-based, as Calendar.MONTH is.
                                DatePickerDialog dpDialog = new DatePickerDialog(getActivity(), new DatePickerDialog.OnDateSetListener() {
                                    @Override
                                    public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                                        cal.set(Calendar.YEAR, year);
                                        cal.set(Calendar.MONTH, monthOfYear);
                                        cal.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                                        // The picked date stays in cal until OK writes it into the
                                        // Medicine object, so Cancel leaves the record as it was.
                                        ((TextView) alertEditMed.findViewById(R.id.txtDate)).setText(fmtDate2.format(cal.getTime()));
                                    }
                                }, cal.get(Calendar.YEAR), cal.get(Calendar.MONTH), cal.get(Calendar.DAY_OF_MONTH));
                                dpDialog.show();
                            }
                        });

                        // Offers the names from DataManager.getMedList(); picking one copies it
                        // into the name field and closes the list.
                        alertEditMed.findViewById(R.id.imgMedicineList).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                AlertDialog.Builder alertList = new AlertDialog.Builder(getActivity());
                                ListView listView = new ListView(getActivity());
                                ArrayAdapter adapter = new ArrayAdapter(getActivity(), android.R.layout.simple_list_item_1, DataManager.getInstance().getMedList());
                                listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                                    @Override
                                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                        ((EditText)alertEditMed.findViewById(R.id.edtMedicineName)).setTextColor(Color.YELLOW);
                                        ((EditText)alertEditMed.findViewById(R.id.edtMedicineName)).setText(DataManager.getInstance().getMedList().get(position));
                                        // dialog2 is assigned before the list is shown, so it
                                        // already refers to this list dialog when an item is
                                        // clicked.
                                        dialog2.dismiss();
                                    }
                                });
                                listView.setAdapter(adapter);
                                alertList.setView(listView);
                                dialog2 = alertList.create();
                                dialog2.show();
                            }
                        });

                        alert.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        });
                        alert.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Scans every record for the row's id; on a match the count is
                                // parsed first, and the date, unit and name are set only after
                                // parsing succeeds.
                                for (int i = 0; i < allArrayList.size(); i++) {
                                    if (allArrayList.get(i).getId().equals(((TextView) medView.findViewById(R.id.txtId)).getText())) {
                                        ((EditText)alertEditMed.findViewById(R.id.edtMedicineCount)).setTextColor(Color.YELLOW);
                                        // Empty or non-numeric text is refused before anything
                                        // changes, so the record stays as it was.
                                        try {
                                            allArrayList.get(i).setCount(Double.parseDouble(((EditText) alertEditMed.findViewById(R.id.edtMedicineCount)).getText().toString()));
                                        } catch (NumberFormatException e) {
                                            // Returning also skips the fragment replacement below
                                            // for this click.
                                            return;
                                        }
                                        // cal carries the record's original time of day together
                                        // with any day chosen in the picker.
                                        allArrayList.get(i).setDate(cal.getTime());
                                        allArrayList.get(i).setMeasure(((Spinner) alertEditMed.findViewById(R.id.spnMeasure)).getSelectedItem().toString());
                                        allArrayList.get(i).setName(((EditText) alertEditMed.findViewById(R.id.edtMedicineName)).getText().toString());
                                        // The in-memory record is changed first, and ParseManager
                                        // then receives its values under the same id.
                                        ParseManager.getInstance().updateMedicine(allArrayList.get(i).getId(),allArrayList.get(i).getDate(),allArrayList.get(i).getName(),allArrayList.get(i).getCount(),allArrayList.get(i).getMeasure());
                                    }
                                }
                                dialog.dismiss();
                                // A new instance runs onCreateView again, so a record whose day
                                // changed moves to its new day group and the headers are rebuilt.
                                getFragmentManager().beginTransaction().replace(R.id.frmContainer,new MedicineByDate()).commit();
                            }
                        });
                        alert.setNeutralButton(R.string.delete, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Delete removes the record through ParseManager, then from
                                // DataManager, both by the row's id.
                                ParseManager.getInstance().deleteMedicine(((TextView) medView.findViewById(R.id.txtId)).getText().toString());
                                getFragmentManager().beginTransaction().replace(R.id.frmContainer,new MedicineByDate()).commit();
                                // commit() only schedules the transaction, so this call is made
                                // before the new fragment's onCreateView runs.
                                DataManager.getInstance().deleteMedicineById(((TextView) medView.findViewById(R.id.txtId)).getText().toString());
                            }
                        });
                        alert.setView(alertEditMed);
                        dialog = alert.create();
                        dialog.show();
                    }
                });
                llMed.addView(medView);
            }
        }
        return view;
    }

    /**
     * Copies the record with this id into the dialog: the date label in fmtDate2, the name, the
     * count as its raw double text such as 2.0 with no trimming, and the spinner index of its unit
     * in measureList. If no id matches, the fields stay as inflated.
     */
    private void setTextById(String id) {
        for (int i = 0; i < allArrayList.size(); i++) {
            if (allArrayList.get(i).getId().equals(id)) {
                ((TextView) alertEditMed.findViewById(R.id.txtDate)).setText(fmtDate2.format(allArrayList.get(i).getDate()));
                ((EditText)alertEditMed.findViewById(R.id.edtMedicineName)).setTextColor(Color.YELLOW);
                ((EditText)alertEditMed.findViewById(R.id.edtMedicineCount)).setTextColor(Color.YELLOW);
                ((EditText) alertEditMed.findViewById(R.id.edtMedicineName)).setText(allArrayList.get(i).getName());
                ((EditText) alertEditMed.findViewById(R.id.edtMedicineCount)).setText("" + allArrayList.get(i).getCount());
                ((Spinner) alertEditMed.findViewById(R.id.spnMeasure)).setSelection(measureList.indexOf(allArrayList.get(i).getMeasure()));
            }
        }
    }

    // medicines taken between the start and the end of the given day
    private ArrayList<Medicine> getMedsByDate(Date next) {
        ArrayList<Medicine> list = new ArrayList<Medicine>();
        for (int i = 0; i < allArrayList.size(); i++) {
            // The day bounds are built from next on every pass and do not depend on i.
            Calendar today = Calendar.getInstance();
            today.setTime(next);
            today.set(Calendar.AM_PM, Calendar.AM);
            today.set(Calendar.HOUR, 0);
            today.set(Calendar.MINUTE, 0);
            today.set(Calendar.SECOND, 0);
            today.set(Calendar.MILLISECOND, 0);
            Calendar tomorrow = Calendar.getInstance();
            tomorrow.setTime(next);
            tomorrow.set(Calendar.AM_PM, Calendar.AM);
            // HOUR is the 12-hour field, but with AM set a value of 23 still resolves leniently to
            // 23:00 of the same day, so the end bound is 23:59:59.999.
            tomorrow.set(Calendar.HOUR, 23);
            tomorrow.set(Calendar.MINUTE, 59);
            tomorrow.set(Calendar.SECOND, 59);
            tomorrow.set(Calendar.MILLISECOND, 999);
            // Both bounds are inclusive, so a record from 00:00:00 to 23:59:59.999 of that day
            // matches. For example, 14:30 matches.
            if (!allArrayList.get(i).getDate().before(today.getTime()) && !allArrayList.get(i).getDate().after(tomorrow.getTime())) {
                list.add(allArrayList.get(i));
            }
        }
        return list;
    }

}
