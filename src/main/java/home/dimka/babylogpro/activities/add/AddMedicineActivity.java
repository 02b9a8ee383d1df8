/*
 * Records one medicine dose: a name, a numeric amount and a unit picked from a spinner. The name
 * can be typed or picked from the medicine list held by DataManager. The plus icon adds the typed
 * name, uppercased, to that list both through ParseManager and locally. Saving parses the amount,
 * sends the dose to ParseManager, puts a new MedicineCard in EntryWindow and closes the screen.
 */
package home.dimka.babylogpro.activities.add;

import android.app.AlertDialog;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.Toast;

import home.dimka.babylogpro.R;
import home.dimka.babylogpro.cards.MedicineCard;
import home.dimka.babylogpro.entities.Medicine;
import home.dimka.babylogpro.managers.DataManager;
import home.dimka.babylogpro.managers.ParseManager;
import home.dimka.babylogpro.views.EntryWindow;

import java.util.ArrayList;
import java.util.Calendar;

public class AddMedicineActivity extends AppCompatActivity {
    EditText edtName, edtCount;
    ImageView medList, addMed;
    Spinner spnMeasure;
    ListView list;
    /**
     * Kept as a field so the list's item click listener can close the dialog. It is assigned
     * before show(), so it is set by the time a click arrives.
     */
    AlertDialog dialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_medicine);

        // Сначала настраиваю верхнюю часть экрана. Получил кнопку, которая по нажатию закрывает Activity
        findViewById(R.id.imgClose).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });

        //Получаю все элементы экрана
        edtName = (EditText) findViewById(R.id.edtMedicineName);
        edtCount = (EditText) findViewById(R.id.edtMedicineCount);
        medList = (ImageView) findViewById(R.id.imgMedicineList);
        addMed = (ImageView) findViewById(R.id.imgMedicinePlus);
        spnMeasure = (Spinner) findViewById(R.id.spnMeasure);



        //Создаю и настраиваю Toolbar
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbarMedicine);
        toolbar.setTitle(getResources().getString(R.string.medicine));
        toolbar.setTitleTextColor(Color.WHITE);

        //Создаю ArrayList, добавляю туда все возможные варианты и передаю их в Spinner
        ArrayList<String> measureList = new ArrayList<>();
        measureList.add(getResources().getString(R.string.tips));
        measureList.add(getResources().getString(R.string.sht));
        measureList.add(getResources().getString(R.string.gramm));
        measureList.add(getResources().getString(R.string.millilitr));
        measureList.add(getResources().getString(R.string.milligramm));
        measureList.add(getResources().getString(R.string.tablet));

        ArrayAdapter<String> spnAdapter = new ArrayAdapter<>(this, R.layout.item_spinner, measureList);
        spnMeasure.setAdapter(spnAdapter);

        //вот тут Изменяю цвет подчеркивания EditText на белый, а цвет текста на желтый
        edtName.getBackground().setColorFilter(getResources().getColor(R.color.white), PorterDuff.Mode.SRC_ATOP);
        edtCount.getBackground().setColorFilter(getResources().getColor(R.color.white), PorterDuff.Mode.SRC_ATOP);
        edtName.setTextColor(Color.WHITE);
        edtCount.setTextColor(Color.WHITE);
        // The yellow calls come after the white ones, so the text ends up yellow.
        edtName.setTextColor(Color.YELLOW);
        edtCount.setTextColor(Color.YELLOW);

        // Получаю список медикаментов по кнопке
        medList.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An empty list shows a toast instead of an empty dialog.
                if (DataManager.getInstance().getMedList().size() == 0) {
                    Toast.makeText(AddMedicineActivity.this, R.string.no_medicine, Toast.LENGTH_LONG).show();
                } else {
                    AlertDialog.Builder alert = new AlertDialog.Builder(AddMedicineActivity.this);
                    list = new ListView(AddMedicineActivity.this);
                    // The adapter shows the list returned by getMedList, and a click reads
                    // get(position) from it. So the tapped row's name is copied into the name
                    // field, and the dialog closes.
                    final ArrayAdapter<String> adapter = new ArrayAdapter<>(AddMedicineActivity.this, android.R.layout.simple_list_item_1, DataManager.getInstance().getMedList());
                    list.setAdapter(adapter);

                    list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                            edtName.setText("" + DataManager.getInstance().getMedList().get(position));
                            dialog.cancel();
                        }
                    });
                    alert.setView(list);
                    dialog = alert.create();
                    dialog.show();
                }
            }
        });

        // Добавляю новый медикамент в список
        addMed.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Names are checked and stored uppercased, so typing "Aspirin" checks for
                // "ASPIRIN" and duplicates are caught regardless of case.
                if (!DataManager.getInstance().getMedList().contains(edtName.getText().toString().toUpperCase())) {
                    ParseManager.getInstance().addNewMedicineToList(edtName.getText().toString().toUpperCase());
                    // Also adds the name to the local list, so the pick dialog shows it at once.
                    addMedToList();
                } else {
                    Toast.makeText(AddMedicineActivity.this, R.string.already_in_list, Toast.LENGTH_LONG).show();
                }
            }
        });

        findViewById(R.id.fabMed).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An empty or non-numeric amount is refused with a toast and the screen stays open.
                double count;
                try {
                    // For example, "2.5" parses to 2.5.
                    count = Double.parseDouble(edtCount.getText().toString());
                } catch (NumberFormatException e) {
                    Toast.makeText(AddMedicineActivity.this, R.string.not_enouth_data, Toast.LENGTH_LONG).show();
                    return;
                }
                // The name is uppercased here too, so it matches list entries. The card is built
                // locally from the same values, with the current time and DataManager's baby id.
                ParseManager.getInstance().addNewMedicine(edtName.getText().toString().toUpperCase(), count, spnMeasure.getSelectedItem().toString());
                EntryWindow.getInstance().setMedicineCard(new MedicineCard(new Medicine(DataManager.getInstance().getBabyid(), Calendar.getInstance().getTime(), edtName.getText().toString().toUpperCase(), count, spnMeasure.getSelectedItem().toString())));
                finish();
            }
        });
    }

    /**
     * Appends the uppercased name to the list returned by getMedList and confirms with a toast.
     */
    private void addMedToList() {
        DataManager.getInstance().getMedList().add(edtName.getText().toString().toUpperCase());
        Toast.makeText(this, R.string.added_new_medicine, Toast.LENGTH_LONG).show();
    }

    /**
     * Callback type for handing over a loaded list of medicine names through isMedicineDataLoaded.
     */
    public interface medicineListLoaded {
        void isMedicineDataLoaded(ArrayList<String> medicines);
    }
}
