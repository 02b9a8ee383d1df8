/*
 * Builds a pump-amount picker for one breast. getView inflates a layout whose title names the
 * breast and attaches one listener to twenty-five number labels. A tap on any label parses its
 * text as an int and reports it, together with the breast, to the AddPumpingActivity that must
 * have been passed in as the context.
 */
package home.dimka.babylogpro.views;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import home.dimka.babylogpro.R;
import home.dimka.babylogpro.activities.add.AddPumpingActivity;
import home.dimka.babylogpro.enums.Breasts;

public class PumpCountChooser {
    Context context;
    View view;
    /**
     * Any value other than LEFT, including null, is titled as the right breast.
     */
    Breasts breast;
    /**
     * Holds the last amount picked and is overwritten on each tap.
     */
    int count;

    public PumpCountChooser(Context context, Breasts breast){
        this.context = context;
        this.breast = breast;
    }

    /**
     * Inflates a new view on every call, so each returned view has its own listeners. The view
     * stays detached until the caller adds it somewhere.
     */
    public View getView(){
        LayoutInflater layoutInflater =(LayoutInflater)context.getSystemService(context.LAYOUT_INFLATER_SERVICE);
        View view = layoutInflater.inflate(R.layout.pump_chooser, null);
        final View.OnClickListener listener =  new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The label text must be a plain integer, otherwise parseInt throws
                // NumberFormatException. The cast to AddPumpingActivity throws if the context is
                // any other activity.
                TextView txt = (TextView)v;
                count = Integer.parseInt(txt.getText().toString());
                ((AddPumpingActivity)context).getChoosedCount(count, breast);
            }
        };
        String breastStr;
        if(breast==Breasts.LEFT){
            breastStr = context.getResources().getString(R.string.left_breast);
        }else{
            breastStr = context.getResources().getString(R.string.right_breast);
        }
        ((TextView)view.findViewById(R.id.txtPumpViewTitle)).setText(breastStr);
        // Labels txtPump0 through txtPump24 share one listener. It reads the amount from the
        // tapped label's text, not from its id.
        view.findViewById(R.id.txtPump0).setOnClickListener(listener);
        view.findViewById(R.id.txtPump1).setOnClickListener(listener);
        view.findViewById(R.id.txtPump2).setOnClickListener(listener);
        view.findViewById(R.id.txtPump3).setOnClickListener(listener);
        view.findViewById(R.id.txtPump4).setOnClickListener(listener);
        view.findViewById(R.id.txtPump5).setOnClickListener(listener);
        view.findViewById(R.id.txtPump6).setOnClickListener(listener);
        view.findViewById(R.id.txtPump7).setOnClickListener(listener);
        view.findViewById(R.id.txtPump8).setOnClickListener(listener);
        view.findViewById(R.id.txtPump9).setOnClickListener(listener);
        view.findViewById(R.id.txtPump10).setOnClickListener(listener);
        view.findViewById(R.id.txtPump11).setOnClickListener(listener);
        view.findViewById(R.id.txtPump12).setOnClickListener(listener);
        view.findViewById(R.id.txtPump13).setOnClickListener(listener);
        view.findViewById(R.id.txtPump14).setOnClickListener(listener);
        view.findViewById(R.id.txtPump15).setOnClickListener(listener);
        view.findViewById(R.id.txtPump16).setOnClickListener(listener);
        view.findViewById(R.id.txtPump17).setOnClickListener(listener);
        view.findViewById(R.id.txtPump18).setOnClickListener(listener);
        view.findViewById(R.id.txtPump19).setOnClickListener(listener);
        view.findViewById(R.id.txtPump20).setOnClickListener(listener);
        view.findViewById(R.id.txtPump21).setOnClickListener(listener);
        view.findViewById(R.id.txtPump22).setOnClickListener(listener);
        view.findViewById(R.id.txtPump23).setOnClickListener(listener);
        view.findViewById(R.id.txtPump24).setOnClickListener(listener);

        return view;
    }
}
