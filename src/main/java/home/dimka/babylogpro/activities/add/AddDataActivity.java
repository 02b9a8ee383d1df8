/*
 * Collects a height, weight and head measurement from three text fields and saves them in one tap.
 * When all three are filled, the save listener parses them, stores them on the DataManager
 * singleton, puts a new DataCard on the EntryWindow singleton, calls ParseManager's addData and
 * closes the screen. Otherwise it shows a toast and keeps the screen open so the typing can be
 * finished.
 */
package home.dimka.babylogpro.activities.add;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import home.dimka.babylogpro.R;
import home.dimka.babylogpro.cards.DataCard;
import home.dimka.babylogpro.managers.DataManager;
import home.dimka.babylogpro.managers.ParseManager;
import home.dimka.babylogpro.views.EntryWindow;

public class AddDataActivity extends AppCompatActivity {
    /**
     * Tapped to save; a TextView acting as the button.
     */
    TextView fabData;
    EditText edtHeight, edtWeight, edtHead;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_data);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbarData);
        toolbar.setTitle(getResources().getString(R.string.we_growing));
        toolbar.setTitleTextColor(Color.WHITE);
        findViewById(R.id.imgClose).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        fabData = (TextView) findViewById(R.id.fabData);
        edtHeight = (EditText) findViewById(R.id.edtDataHeight);
        edtWeight = (EditText) findViewById(R.id.edtDataWeight);
        edtHead = (EditText) findViewById(R.id.edtDataHead);

        edtHeight.setTextColor(Color.YELLOW);
        edtWeight.setTextColor(Color.YELLOW);
        edtHead.setTextColor(Color.YELLOW);

        fabData.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // All three fields must be non-empty, and one blank field sends control to the
                // toast branch with nothing stored. Only emptiness is checked here, so the text
                // goes straight to the parsers.
                if (!edtHeight.getText().toString().isEmpty() && !edtWeight.getText().toString().isEmpty() && !edtHead.getText().toString().isEmpty()){
                    // Weight is read as a whole number with Integer.parseInt, such as 3500, while
                    // height and head go through Double.parseDouble and take decimals such as
                    // 52.5.
                    DataManager.getInstance().setWeight(Integer.parseInt(edtWeight.getText().toString()));
                    DataManager.getInstance().setHeight(Double.parseDouble(edtHeight.getText().toString()));
                    DataManager.getInstance().setHead(Double.parseDouble(edtHead.getText().toString()));
                    // The same text is parsed a second time for the card, in DataCard's order of
                    // height, weight, head, which differs from the order the setters above run in.
                    EntryWindow.getInstance().setDataCard(new DataCard(
                            Double.parseDouble(edtHeight.getText().toString()),
                            Integer.parseInt(edtWeight.getText().toString()),
                            Double.parseDouble(edtHead.getText().toString())));
                    // addData receives no arguments; DataManager and the card are both filled
                    // before it is called.
                    ParseManager.getInstance().addData();
                    finish();
                } else {
                    Toast.makeText(AddDataActivity.this, R.string.not_enouth_data, Toast.LENGTH_LONG).show();
                }
            }
        });
    }
}
