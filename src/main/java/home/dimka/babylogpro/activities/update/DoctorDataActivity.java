/*
 * Shows every doctor visit loaded by ParseManager.getAllDoctorVisits in a list. When the
 * doctorDataLoaded callback fires, it wraps the result in a DoctorsAdapter. The close icon
 * finishes the activity.
 */
package home.dimka.babylogpro.activities.update;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ListView;

import home.dimka.babylogpro.R;
import home.dimka.babylogpro.adapters.DoctorsAdapter;
import home.dimka.babylogpro.entities.Doctor;
import home.dimka.babylogpro.managers.ParseManager;

import java.util.ArrayList;

public class DoctorDataActivity extends AppCompatActivity{

	ListView lstDoctors;
	ArrayList<Doctor> visits;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_doctor_data);

		Toolbar toolbar = (Toolbar) findViewById(R.id.toolbarData);
		toolbar.setTitle(getResources().getString(R.string.doctor));
		toolbar.setTitleTextColor(Color.WHITE);

		ParseManager.getInstance().getAllDoctorVisits(this, new doctorDataLoaded() {
			@Override
			public void isDoctorDataLoaded(ArrayList<Doctor> doctors) {
				DoctorsAdapter adapter = new DoctorsAdapter(DoctorDataActivity.this, doctors);
				lstDoctors.setAdapter(adapter);
			}
		});

		// The callback above reads lstDoctors, so it has to run after this assignment.
		lstDoctors = (ListView) findViewById(R.id.lstDoctors);

		findViewById(R.id.imgClose).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	/**
	 * Callback through which the load returns the full list of visits.
	 */
	public interface doctorDataLoaded{
		void isDoctorDataLoaded(ArrayList<Doctor> doctors);
	}

}
