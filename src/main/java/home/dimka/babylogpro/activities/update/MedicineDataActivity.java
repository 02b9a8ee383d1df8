/*
 * Shows the medicine log in one of two fragment layouts, chosen with a spinner. onCreate fills the
 * spinner with the "by date" and "by medicine" labels, then asks ParseManager for all Medicine
 * records. When the medicineDataLoaded callback runs, it stores the list in DataManager and places
 * MedicineByDate in frmContainer. Only after that does it attach the spinner listener, which swaps
 * in MedicineByDate for position 0 or MedicineByMed for position 1.
 */
package home.dimka.babylogpro.activities.update;

import android.app.FragmentTransaction;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Spinner;

import home.dimka.babylogpro.R;
import home.dimka.babylogpro.activities.fragments.MedicineByDate;
import home.dimka.babylogpro.activities.fragments.MedicineByMed;
import home.dimka.babylogpro.entities.Medicine;
import home.dimka.babylogpro.managers.DataManager;
import home.dimka.babylogpro.managers.ParseManager;

import java.util.ArrayList;

public class MedicineDataActivity extends AppCompatActivity {

    Spinner spnMedCat;

    /**
     * A FragmentTransaction can be committed only once, so a new one is begun and stored here for
     * every swap.
     */
    FragmentTransaction fTrans;



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_medicine_data);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbarData);
        toolbar.setTitle(getResources().getString(R.string.medicine));
        toolbar.setTitleTextColor(Color.WHITE);

        findViewById(R.id.imgClose).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        spnMedCat = (Spinner) findViewById(R.id.spnMedicineListCategory);
        // The order of this list fixes the spinner positions the listener tests: 0 for by date, 1
        // for by medicine.
        ArrayList<String> cat = new ArrayList<>();
        cat.add(getResources().getString(R.string.by_date));
        cat.add(getResources().getString(R.string.by_med));
        ArrayAdapter adapter = new ArrayAdapter<>(this, R.layout.item_spinner, cat);
        spnMedCat.setAdapter(adapter);

        ParseManager.getInstance().getAllMedicine(this, new medicineDataLoaded() {
            @Override
            public void isMedicineDataLoaded(ArrayList<Medicine> meds) {
                // The list is stored before any fragment is created, so a fragment that reads it
                // from DataManager finds it already set.
                DataManager.getInstance().setMeds(meds);

                fTrans = getFragmentManager().beginTransaction();
                fTrans.replace(R.id.frmContainer, new MedicineByDate()).commit();

                // The listener is attached inside the load callback, so until the records arrive
                // the spinner changes nothing in frmContainer.
                spnMedCat.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                    @Override
                    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                        fTrans = getFragmentManager().beginTransaction();
                        // Any position other than 0 or 1 matches neither test and leaves the
                        // current fragment in place.
                        if (position == 0) {
                            fTrans.replace(R.id.frmContainer, new MedicineByDate()).commit();
                        }
                        if (position == 1) {
                            fTrans.replace(R.id.frmContainer, new MedicineByMed()).commit();
                        }
                    }

                    @Override
                    public void onNothingSelected(AdapterView<?> parent) {

                    }
                });
            }
        });
    }
    /**
     * Callback passed to ParseManager.getAllMedicine; it receives the loaded Medicine list.
     */
    public interface medicineDataLoaded{
        void isMedicineDataLoaded(ArrayList<Medicine> meds);
    }
    /**
     * Callback type carrying a list of strings; its method has the same name as the one in
     * medicineDataLoaded but takes ArrayList<String>.
     */
    public interface medicineListLoaded{
        void isMedicineDataLoaded(ArrayList<String> med);

    }
}
