/*
 * Lists food entries, one row each: time, name, and an amount that depends on how the food was
 * given. Breastfeeding rows show a breast side and a duration in seconds, and every other way
 * shows amount and measure. Data comes from the list kept at construction, read through the
 * position index for each field.
 */
package home.dimka.babylogpro.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import home.dimka.babylogpro.R;
import home.dimka.babylogpro.constans.Constants;
import home.dimka.babylogpro.entities.Food;
import home.dimka.babylogpro.managers.Utils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;

public class TodayFoodAdapter extends ArrayAdapter {
	Context context;
	ArrayList<Food> food;
	/**
	 * Time only, as hours and minutes in 24-hour form.
	 */
	SimpleDateFormat fmtTime = new SimpleDateFormat("HH:mm");
	
	public TodayFoodAdapter(Context context, ArrayList<Food> food) {
		super(context, 0);
		this.context = context;
		this.food = food;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = LayoutInflater.from(context).inflate(R.layout.item_todayfood, null);
		TextView txtFoodTodayDate = (TextView)view.findViewById(R.id.txtFoodTodayDate);
		TextView txtFoodTodayName = (TextView)view.findViewById(R.id.txtFoodTodayName);
		TextView txtFoodTodayCount = (TextView)view.findViewById(R.id.txtFoodTodayCount);
		TextView txtFoodTodayBreast = (TextView)view.findViewById(R.id.txtFoodTodayBreast);
		
		txtFoodTodayDate.setText( fmtTime.format( food.get(position).getFoodDate()));
		txtFoodTodayName.setText(food.get(position).getFoodName());
		// The side label is made visible only for breastfeeding rows; other rows keep the layout's
		// default visibility.
		if( food.get(position).getFoodWay() == Constants.BREASTFEEDING){
			txtFoodTodayBreast.setVisibility(View.VISIBLE);
			txtFoodTodayCount.setText(Utils.getStringCounter(food.get(position).getBreastFeedingTime()) + " " + context.getResources().getString(R.string.ml));
			// Breast LEFTBREAST is the left side; any other value is shown as the right side.
			if( food.get(position).getBreast() == Constants.LEFTBREAST){
				txtFoodTodayBreast.setText(context.getResources().getString(R.string.left_dreast) );
				// For either side the count text ends up as the raw breastfeeding time followed by
				// the sec string, e.g. 300 gives "300 " plus that string.
				txtFoodTodayCount.setText(food.get(position).getBreastFeedingTime() + " " + context.getResources().getString(R.string.sec));
			}
			else {
				txtFoodTodayBreast.setText(context.getResources().getString(R.string.right_breast_));
				txtFoodTodayCount.setText(food.get(position).getBreastFeedingTime() + " " + context.getResources().getString(R.string.sec));
			}
		}
		else{
			
			// Amount and measure are joined with a space, e.g. 120 and ml give "120 ml".
			txtFoodTodayCount.setText(food.get(position).getAmount() + " " + food.get(position).getMeasure());
		}

		return view;
	}

	@Override
	public int getCount() {
		return food.size();
	}

}
