/*
 * Records one diaper change, wet or dirty, per visit to the screen. It shows today's two counts
 * from DataManager, and tapping either picture raises that count by one. The tap then rebuilds the
 * DiapersCard on EntryWindow from both current counts, asks ParseManager to update today's record
 * and closes, so a second change needs the screen opened again.
 */
package home.dimka.babylogpro.activities.add;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import home.dimka.babylogpro.R;
import home.dimka.babylogpro.cards.DiapersCard;
import home.dimka.babylogpro.managers.DataManager;
import home.dimka.babylogpro.managers.ParseManager;
import home.dimka.babylogpro.views.EntryWindow;

public class AddDiapersActivity extends AppCompatActivity {
    /**
     * Taken once when the activity object is built and used both to read and to raise the counts.
     */
    DataManager dManager = DataManager.getInstance();
    TextView diperWetCount, diperDirtyCount;
    ImageView imgDiaperWet, imgDiaperDirty;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_diaper);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbarVitamin);
        toolbar.setTitle(getResources().getString(R.string.change_diapers));

        findViewById(R.id.imgClose).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        diperWetCount = (TextView) findViewById(R.id.txtDiaperWetCount);
        diperDirtyCount = (TextView) findViewById(R.id.txtDiaperDirtyCount);
        imgDiaperWet = (ImageView) findViewById(R.id.imgDiaperWet);
        imgDiaperDirty = (ImageView) findViewById(R.id.imgDiaperDirty);

        // Concatenating with "" turns the count into a String; TextView.setText given a plain int
        // would look it up as a string resource id instead.
        diperWetCount.setText("" + dManager.getTodayDiapersWet());
        diperDirtyCount.setText("" + dManager.getTodayDiapersDirty());

        imgDiaperDirty.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dManager.setTodayDiapersDirty(dManager.getTodayDiapersDirty() + 1);
                // The card is built after the increment, so it carries the new value: wet 3 and
                // dirty 1 become a card of 3 and 2 after a dirty tap.
                EntryWindow.getInstance().setDiapersCard(new DiapersCard(dManager.getTodayDiapersWet(), dManager.getTodayDiapersDirty()));
                ParseManager.getInstance().updateDiapersToday();
                finish();
            }
        });
        imgDiaperWet.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Mirrors the dirty handler for the wet count, with the same order of increment,
                // card, server update and finish.
                dManager.setTodayDiapersWet(dManager.getTodayDiapersWet() + 1);
                EntryWindow.getInstance().setDiapersCard(new DiapersCard(dManager.getTodayDiapersWet(), dManager.getTodayDiapersDirty()));
                ParseManager.getInstance().updateDiapersToday();
                finish();
            }
        });
    }
}
