/*
 * Shows the medicine records from DataManager grouped by medicine name and lets the user edit or
 * delete one record through a dialog. onCreateView collects the distinct names in a HashSet, so
 * the groups follow the set's iteration order and are not sorted. For each name it adds a header
 * and one row per record that getMedsByMed returns, showing that record's date and time, count and
 * unit. The edit dialog, its date and name pickers, and the OK and Delete handlers share the
 * fields alertEditMed, cal and dialog2. Each change ends by replacing this fragment with a new
 * instance, so the groups are built again.
 */
package home.dimka.babylogpro.activities.fragments;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Fragment;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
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

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

/**
 * Rows are never updated in place; each edit or delete ends with this fragment replaced by a new
 * instance.
 */
public class MedicineByMed extends Fragment {
    LinearLayout llMed;
    ArrayList<Medicine> allArrayList;
    AlertDialog dialog, dialog2;
    View alertEditMed;
    ArrayList<String> measureList;
    /**
     * Row format: day, short month and 24-hour time, with no year.
     */
    SimpleDateFormat fmtDate = new SimpleDateFormat("dd MMM HH:mm");
    SimpleDateFormat fmtDate2 = new SimpleDateFormat("dd MMM yyyy");
    ArrayAdapter<String> spnAdapter;
    /**
     * Date the edit dialog works on; the picker changes only year, month and day, so the record's
     * hour and minute survive until OK copies it back.
     */
    Calendar cal;
    /**
     * Distinct medicine names; equal names collapse into one group, while names that differ only
     * in case or spacing form separate groups.
     */
    Set<String> setUnique = new HashSet<String>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.frag_med_by_med, null);
        llMed = (LinearLayout) view.findViewById(R.id.llMedByMed);
        allArrayList = DataManager.getInstance().getMeds();
        for (int i = 0; i < allArrayList.size(); i++) {
            setUnique.add(allArrayList.get(i).getName());
        }
        Iterator<String> iter = setUnique.iterator();
        while (iter.hasNext()) {
            final String next = iter.next();
            // Every record whose name is exactly this string, in the order of allArrayList.
            final ArrayList<Medicine> medArray = getMedsByMed(next);
            View textView = inflater.inflate(R.layout.item_med_name, null);
            ((TextView) textView.findViewById(R.id.txtMedName)).setText(next);
            llMed.addView(textView);
            // The unit list and adapter are recreated for each name group; after the loop the
            // fields keep the last ones, which all edit dialogs and setTextById use.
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
                // For example, 1.0 splits into "1" and "0" and shows 1, while 0.5 keeps both parts
                // and shows 0.5.
                String[] sArray = countStr.split("\\.");
                if (sArray[sArray.length - 1].equals("0")) {
                    countStr = sArray[0];
                } else {
                    countStr = sArray[0] + "." + sArray[1];
                }
                final View medView = LayoutInflater.from(getActivity()).inflate(R.layout.item_med_data, null);
                ((TextView) medView.findViewById(R.id.txtMed1)).setText("" + fmtDate.format(medArray.get(i).getDate()));
                ((TextView) medView.findViewById(R.id.txtMed2)).setText("" + countStr);
                ((TextView) medView.findViewById(R.id.txtMed3)).setText("" + medArray.get(i).getMeasure());
                ((TextView) medView.findViewById(R.id.txtId)).setText(medArray.get(i).getId());
                // finalI indexes medArray so that the dialog's cal starts from this row's date.
                final int finalI = i;
                medView.findViewById(R.id.imgEdit).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        AlertDialog.Builder alert = new AlertDialog.Builder(getActivity());
                        alertEditMed = LayoutInflater.from(getActivity()).inflate(R.layout.alert_med_edit, null);
                        ((Spinner) alertEditMed.findViewById(R.id.spnMeasure)).setAdapter(spnAdapter);
                        // Prefills the dialog from the record whose id equals the row's txtId
                        // text.
                        setTextById(((TextView) medView.findViewById(R.id.txtId)).getText().toString());
                        cal = Calendar.getInstance();
                        cal.setTime(medArray.get(finalI).getDate());
                        alertEditMed.findViewById(R.id.imgDateEdit).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // The picker starts on cal's day; its month argument is
                                // zero-based, like Calendar.MONTH.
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

                        alertEditMed.findViewById(R.id.imgMedicineList).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                AlertDialog.Builder alertList = new AlertDialog.Builder(getActivity());
                                ListView listView = new ListView(getActivity());
                                // The names come from DataManager.getMedList(), and the click
                                // handler reads that same list by position.
                                ArrayAdapter adapter = new ArrayAdapter(getActivity(), android.R.layout.simple_list_item_1, DataManager.getInstance().getMedList());
                                listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                                    @Override
                                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                        ((EditText)alertEditMed.findViewById(R.id.edtMedicineName)).setText(DataManager.getInstance().getMedList().get(position));
                                        // dialog2 is assigned before the list dialog is shown, so
                                        // here it refers to that list dialog.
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
                                // Finds the record by the row's id; the count is parsed first, so
                                // text that fails to parse also leaves the date, unit and name
                                // unchanged.
                                for (int i = 0; i < allArrayList.size(); i++) {
                                    if (allArrayList.get(i).getId().equals(((TextView) medView.findViewById(R.id.txtId)).getText())) {
                                        // Empty or non-numeric count text is refused before
                                        // anything changes, so the record stays as it was.
                                        try {
                                            allArrayList.get(i).setCount(Double.parseDouble(((EditText) alertEditMed.findViewById(R.id.edtMedicineCount)).getText().toString()));
                                        } catch (NumberFormatException e) {
                                            return;
                                        }
                                        // cal keeps the record's original time together with the
                                        // day from the picker, if one was chosen.
                                        allArrayList.get(i).setDate(cal.getTime());
                                        allArrayList.get(i).setMeasure(((Spinner) alertEditMed.findViewById(R.id.spnMeasure)).getSelectedItem().toString());
                                        allArrayList.get(i).setName(((EditText) alertEditMed.findViewById(R.id.edtMedicineName)).getText().toString());
                                        // The updated fields are saved through ParseManager under
                                        // the same id.
                                        ParseManager.getInstance().updateMedicine(allArrayList.get(i).getId(), allArrayList.get(i).getDate(), allArrayList.get(i).getName(), allArrayList.get(i).getCount(), allArrayList.get(i).getMeasure());
                                    }
                                }
                                dialog.dismiss();
                                // A new MedicineByMed builds the groups again, so a renamed record
                                // appears under its new name.
                                getFragmentManager().beginTransaction().replace(R.id.frmContainer, new MedicineByMed()).commit();
                            }
                        });
                        alert.setNeutralButton(R.string.delete, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // The record is removed through ParseManager and then from
                                // DataManager; the scheduled fragment replacement runs after this
                                // handler returns.
                                ParseManager.getInstance().deleteMedicine(((TextView) medView.findViewById(R.id.txtId)).getText().toString());
                                getFragmentManager().beginTransaction().replace(R.id.frmContainer, new MedicineByMed()).commit();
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
     * Fills the dialog from the record with this id: the date label in fmtDate2, the name, the
     * count as its raw double text, and the spinner set to the unit's index in measureList.
     */
    private void setTextById(String id) {
        for (int i = 0; i < allArrayList.size(); i++) {
            if (allArrayList.get(i).getId().equals(id)) {
                ((EditText) alertEditMed.findViewById(R.id.edtMedicineName)).setTextColor(Color.YELLOW);
                ((EditText) alertEditMed.findViewById(R.id.edtMedicineCount)).setTextColor(Color.YELLOW);
                ((TextView) alertEditMed.findViewById(R.id.txtDate)).setText(fmtDate2.format(allArrayList.get(i).getDate()));
                ((EditText) alertEditMed.findViewById(R.id.edtMedicineName)).setText(allArrayList.get(i).getName());
                ((EditText) alertEditMed.findViewById(R.id.edtMedicineCount)).setText("" + allArrayList.get(i).getCount());
                ((Spinner) alertEditMed.findViewById(R.id.spnMeasure)).setSelection(measureList.indexOf(allArrayList.get(i).getMeasure()));
            }
        }
    }

    /**
     * Compares each record's name with the string form of next, exactly and case-sensitively, and
     * returns an empty list when nothing matches.
     */
    private ArrayList<Medicine> getMedsByMed(Object next) {
        String med = "" + next;
        ArrayList<Medicine> list = new ArrayList<Medicine>();
        for (int i = 0; i < allArrayList.size(); i++) {
            if (allArrayList.get(i).getName().equals(med)) {
                list.add(allArrayList.get(i));
            }
        }
        return list;
    }
}
