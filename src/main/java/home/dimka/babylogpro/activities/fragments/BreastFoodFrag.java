/*
 * Times a breastfeeding session per side with two counters that add one each second, showing left,
 * right and combined totals. Tapping one side's label starts its timer and cancels the other's, so
 * at most one runs. Tapping the same label again pauses it, and the count carries on from where it
 * stopped. Each change to a side's counter text reports that side's count to the hosting
 * AddFoodActivity, and every start or pause tells the activity which timers are stopped.
 */
package home.dimka.babylogpro.activities.fragments;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import home.dimka.babylogpro.R;
import home.dimka.babylogpro.activities.add.AddFoodActivity;
import home.dimka.babylogpro.constans.Constants;
import home.dimka.babylogpro.enums.Timer;
import home.dimka.babylogpro.managers.Utils;

public class BreastFoodFrag extends Fragment {
	CountDownTimer leftTimer;
	CountDownTimer rightTimer;
	/**
	 * Elapsed seconds per side; each tick adds one, and Utils.getStringCounter turns the value
	 * into display text.
	 */
	int countLeft = 0;
	int countRight = 0;
	private static BreastFoodFrag instance;
	TextView txtLeftStart;
	TextView txtRightStart;
	TextView txtBreastAllTwo;
	TextView txtBreastRightCounter;
	TextView txtBreastLeftCounter;
	/**
	 * Which side's timer is running; the click handlers never leave both true.
	 */
	boolean isLeftStarted;
	boolean isRightStarted;

	/**
	 * Shared instance, so countLeft and countRight survive a rebuilt view and resume from their
	 * last values. The timers live with the fragment, not its view, so a running one keeps
	 * counting across rebuilt views. A new add-food screen creates the fragment again, which
	 * starts them from 0.
	 */
	public static BreastFoodFrag getInstance() {
		if (instance == null)
			instance = new BreastFoodFrag();

		return instance;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		countLeft = 0;
		countRight = 0;
		isLeftStarted = false;
		isRightStarted = false;
		// Timers tick every second and effectively never finish; they run until cancelled
		leftTimer = new CountDownTimer(Long.MAX_VALUE, 1000) {
			@Override
			public void onTick(long millisUntilFinished) {
				// Updates this side's label and the combined total. The label change fires the
				// TextWatcher below, which reports to the activity. Example: after 65 left ticks
				// and 30 right ticks, the total shows 95 seconds.
				countLeft++;
				txtBreastLeftCounter.setText(Utils.getStringCounter(countLeft));
				txtBreastAllTwo.setText(Utils.getStringCounter(countLeft + countRight));
			}
			@Override
			public void onFinish() {

			}
		};
		rightTimer = new CountDownTimer(Long.MAX_VALUE, 1000) {
			@Override
			public void onTick(long millisUntilFinished) {
				countRight++;
				txtBreastRightCounter.setText(Utils.getStringCounter(countRight));
				txtBreastAllTwo.setText(Utils.getStringCounter(countLeft + countRight));
			}

			@Override
			public void onFinish() {

			}
		};
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// A timer left running when the screen closes must not keep counting into the next one.
		leftTimer.cancel();
		rightTimer.cancel();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.fragment_add_food_breast, container, false);
		txtBreastAllTwo = (TextView) rootView.findViewById(R.id.txtBreastAllTwo);
		txtBreastLeftCounter = (TextView) rootView.findViewById(R.id.txtBreastLeftCounter);
		txtBreastRightCounter = (TextView) rootView.findViewById(R.id.txtBreastRightCounter);
		// These values are set before the watchers are attached, so redrawing the counts on a
		// rebuilt view sends nothing to the activity.
		txtBreastLeftCounter.setText(Utils.getStringCounter(countLeft));
		txtBreastRightCounter.setText(Utils.getStringCounter(countRight));
		txtBreastAllTwo.setText(Utils.getStringCounter(countLeft + countRight));

		txtLeftStart = (TextView) rootView.findViewById(R.id.txtBreastLeftTimer);
		txtRightStart = (TextView) rootView.findViewById(R.id.txtBreastRightTimer);
		// Fires once per left tick. It passes the countLeft field, not the displayed text.
		txtBreastLeftCounter.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				((AddFoodActivity)getActivity()).onBreastCountChange(countLeft, Constants.LEFTBREAST);
			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});
		txtBreastRightCounter.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				((AddFoodActivity)getActivity()).onBreastCountChange(countRight, Constants.RIGHTBREAST);
			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});

		txtLeftStart.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Starting left: the activity is told that left runs and right is stopped, the
				// right timer is cancelled, its label is reset, and this label switches to pause.
				if (!isLeftStarted) {
					leftTimer.start();
					((AddFoodActivity)getActivity()).isTimerStopped(Timer.RIGHT, true);
					((AddFoodActivity)getActivity()).isTimerStopped(Timer.LEFT, false);
					rightTimer.cancel();
					isLeftStarted = true;
					isRightStarted = false;
					txtLeftStart.setText(getResources().getString(R.string.pause));
					txtRightStart.setText(getResources().getString(R.string.right));
				}
				else {
					// Pausing keeps countLeft unchanged, so the next start continues counting from
					// it.
					leftTimer.cancel();
					((AddFoodActivity)getActivity()).isTimerStopped(Timer.LEFT, true);
					isRightStarted = false;
					isLeftStarted = false;
					txtLeftStart.setText(getResources().getString(R.string.left));
				}

			}
		});
		txtRightStart.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Mirrors the left handler: starting right cancels left and resets left's label.
				if (!isRightStarted) {
					rightTimer.start();
					((AddFoodActivity)getActivity()).isTimerStopped(Timer.RIGHT, false);
					((AddFoodActivity)getActivity()).isTimerStopped(Timer.LEFT, true);
					leftTimer.cancel();
					isRightStarted = true;
					isLeftStarted = false;
					txtRightStart.setText(getResources().getString(R.string.pause));
					txtLeftStart.setText(getResources().getString(R.string.left));
				}
				else {
					// Pausing keeps countRight, so a later start resumes from the same total.
					rightTimer.cancel();
					((AddFoodActivity)getActivity()).isTimerStopped(Timer.RIGHT, true);
					isRightStarted = false;
					isLeftStarted = false;
					txtRightStart.setText(getResources().getString(R.string.right));
				}

			}
		});

		return rootView;
	}
}
