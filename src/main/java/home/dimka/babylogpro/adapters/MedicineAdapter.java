/*
 * Shows medicines as rows of name, count and measure. It reads from the list held at construction
 * rather than ArrayAdapter's empty store, which is why getCount is overridden.
 */
package home.dimka.babylogpro.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import home.dimka.babylogpro.R;
import home.dimka.babylogpro.entities.Medicine;

import java.util.ArrayList;

public class MedicineAdapter extends ArrayAdapter {
	Context context;
	ArrayList<Medicine> meds;

	public MedicineAdapter(Context context, ArrayList<Medicine> meds) {
		super(context, 0);
		this.context = context;
		this.meds = meds;
	}

	@Override
	public int getCount() {
		return meds.size();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Each call inflates a new row and does not reuse convertView. The count is joined to an
		// empty string so setText takes it as text, not as a resource id.
		View view = LayoutInflater.from(context).inflate(R.layout.item_med_data, null);
		((TextView) view.findViewById(R.id.txtMed1)).setText(meds.get(position).getName());
		((TextView) view.findViewById(R.id.txtMed2)).setText("" + meds.get(position).getCount());
		((TextView) view.findViewById(R.id.txtMed3)).setText(meds.get(position).getMeasure());
		// The connector line and ball images in this layout are hidden for every row of this list.
		view.findViewById(R.id.imgDownLine).setVisibility(View.GONE);
		view.findViewById(R.id.imgMedBall).setVisibility(View.GONE);
		return view;
	}

}
