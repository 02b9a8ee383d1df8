/*
 * Drives the main screen's summary cards. A single shared instance wires a MainActivity's add
 * buttons and card areas to their screens, then fills each card's text views as card data objects
 * arrive. setContext must run first, because it stores the activity that every later view lookup
 * goes through. Each card setter stores its card and immediately rewrites that card's views, so
 * calling it again refreshes the display. setDreamingStatus shows or hides the sleeping banner
 * and, while sleeping, starts three looping fade animations on the Z images that setContext looked
 * up.
 */
package home.dimka.babylogpro.views;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.support.design.widget.Snackbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import home.dimka.babylogpro.R;
import home.dimka.babylogpro.activities.MainActivity;
import home.dimka.babylogpro.activities.add.AddDataActivity;
import home.dimka.babylogpro.activities.add.AddDiapersActivity;
import home.dimka.babylogpro.activities.add.AddDoctorActivity;
import home.dimka.babylogpro.activities.add.AddDreamActivity;
import home.dimka.babylogpro.activities.add.AddFoodActivity;
import home.dimka.babylogpro.activities.add.AddMedicineActivity;
import home.dimka.babylogpro.activities.add.AddPumpingActivity;
import home.dimka.babylogpro.activities.add.AddSymptomActivity;
import home.dimka.babylogpro.activities.update.DiaperDataActivity;
import home.dimka.babylogpro.activities.update.DoctorDataActivity;
import home.dimka.babylogpro.activities.update.DreamDataActivity;
import home.dimka.babylogpro.activities.update.FoodDataActivity;
import home.dimka.babylogpro.activities.update.HeightWeightActivity;
import home.dimka.babylogpro.activities.update.MedicineDataActivity;
import home.dimka.babylogpro.activities.update.PumpDataActivity;
import home.dimka.babylogpro.activities.update.SymptomsDataActivity;
import home.dimka.babylogpro.cards.DataCard;
import home.dimka.babylogpro.cards.DiapersCard;
import home.dimka.babylogpro.cards.DoctorCard;
import home.dimka.babylogpro.cards.DreamCard;
import home.dimka.babylogpro.cards.EatCard;
import home.dimka.babylogpro.cards.MedicineCard;
import home.dimka.babylogpro.cards.PumpCard;
import home.dimka.babylogpro.cards.SymptomCard;
import home.dimka.babylogpro.managers.DataManager;
import home.dimka.babylogpro.managers.Utils;

import java.text.SimpleDateFormat;

public class EntryWindow {
    /**
     * After setContext, context and activity refer to the same object. activity is the cast form
     * used for view lookups and for launching the detail screens.
     */
    Context context;
    MainActivity activity;
    /**
     * Inflated with no parent in setContext and handed out by getView. The card methods never read
     * from it; they search the activity's own layout instead.
     */
    View view;

    /**
     * Created lazily by getInstance. Every caller shares it, so the context and cards set here
     * persist between callers.
     */
    private static EntryWindow instance;
    private SymptomCard symptomCard;

    /**
     * All of these are looked up in the activity by setContext. The three Z images are animated by
     * startZZZAnimation, and the rest open the add screens.
     */
    ImageView zDown, zUp, zRight, addFood, addMed, addData, addDream, addDiaper, addPump, addDoctor, addSymptom;
    MedicineCard medicineCard;
    DiapersCard diapersCard;
    DataCard dataCard;
    DoctorCard doctorCard;
    EatCard eatCard;
    DreamCard dreamCard;
    PumpCard pumpCard;
    /**
     * Formats card dates as a two-digit day and an abbreviated month name in the default locale,
     * e.g. 05 Mar.
     */
    SimpleDateFormat fmt = new SimpleDateFormat("dd MMM");

    /**
     * Holds the last value passed to setDreamingStatus.
     */
    boolean isSleep = false;


    private EntryWindow(){

    }

    /**
     * The first call creates the instance and later calls return the same object. State set
     * through setContext and the card setters therefore carries over from one caller to the next.
     */
    public static EntryWindow getInstance(){
        if(instance==null){
            instance = new EntryWindow();
        }
        return instance;
    }

    public View getView()
    {
        return view;
    }

    /**
     * Must run before any card setter or setDreamingStatus, since those dereference activity and
     * the Z images stored here. The cast throws ClassCastException if the context is not a
     * MainActivity. Each call inflates view again and registers new listeners, which replace the
     * earlier ones on the same views.
     */
    public void setContext(Context context){
        this.context = context;
        activity = (MainActivity)context;
        LayoutInflater layoutInflater =(LayoutInflater)context.getSystemService(context.LAYOUT_INFLATER_SERVICE);
        view = layoutInflater.inflate(R.layout.entry_window, null);
        zUp = (ImageView)activity.findViewById(R.id.imgZUp);
        zDown =(ImageView)activity.findViewById(R.id.imgZDown);
        zRight = (ImageView)activity.findViewById(R.id.imgZRight);
        addFood = (ImageView)activity.findViewById(R.id.imgAddFood);
        addMed = (ImageView)activity.findViewById(R.id.imgAddMed);
        addDream = (ImageView)activity.findViewById(R.id.imgAddDream);
        addDiaper = (ImageView) activity.findViewById(R.id.imgAddDiaper);
        addData = (ImageView)activity.findViewById(R.id.imgAddData);
        addPump = (ImageView)activity.findViewById(R.id.imgAddPump);
        addDoctor = (ImageView)activity.findViewById(R.id.imgAddDoctor);
        addSymptom = (ImageView)activity.findViewById(R.id.imgAddSymptom);


        // Each add button launches its add screen through the stored context with a fresh intent
        // that carries no extras.
        addFood.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                context.startActivity(new Intent(context, AddFoodActivity.class));
            }
        });

        addMed.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                context.startActivity(new Intent(context, AddMedicineActivity.class));
            }
        });

        addDream.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A new sleep can only be started when DataManager reports that none is in
                // progress. Otherwise a long snackbar anchored to the tapped button explains why,
                // and nothing is launched.
                if(!DataManager.getInstance().isDreaming()){
                    context.startActivity(new Intent(context, AddDreamActivity.class));
                }else{
                    Snackbar.make(v, R.string.no_more_sleep, Snackbar.LENGTH_LONG).show();
                }
            }
        });

        addDiaper.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                context.startActivity(new Intent(context, AddDiapersActivity.class));
            }
        });

        addData.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                context.startActivity(new Intent(context, AddDataActivity.class));
            }
        });

        addPump.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                context.startActivity(new Intent(context, AddPumpingActivity.class));
            }
        });

        addDoctor.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                context.startActivity(new Intent(context, AddDoctorActivity.class));
            }
        });

        addSymptom.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                context.startActivity(new Intent(context, AddSymptomActivity.class));
            }
        });

        // Tapping the sleeping banner hands off to the activity to end the current sleep. The
        // banner is only visible while setDreamingStatus(true) is in effect.
        activity.findViewById(R.id.rlDreamingProgress).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activity.onStopDreamButtonPreesed();
            }
        });

        // Tapping a card area opens its detail screen. The intent is built with the application
        // context but started from the activity.
        activity.findViewById(R.id.llFoodLayout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activity.startActivity(new Intent(activity.getApplicationContext(), FoodDataActivity.class));
            }
        });

        activity.findViewById(R.id.llDiapersLayout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activity.startActivity(new Intent(activity.getApplicationContext(), DiaperDataActivity.class));
            }
        });

        activity.findViewById(R.id.llDoctorsLayout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activity.startActivity(new Intent(activity.getApplicationContext(), DoctorDataActivity.class));
            }
        });

        activity.findViewById(R.id.llDataLayout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activity.startActivity(new Intent(activity.getApplicationContext(), HeightWeightActivity.class));
            }
        });

        activity.findViewById(R.id.llMedicineLayout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activity.startActivity(new Intent(activity.getApplicationContext(), MedicineDataActivity.class));
            }
        });

        activity.findViewById(R.id.llDreamLayout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activity.startActivity(new Intent(activity.getApplicationContext(), DreamDataActivity.class));
            }
        });

        activity.findViewById(R.id.llPumpLayout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activity.startActivity(new Intent(activity.getApplicationContext(), PumpDataActivity.class));
            }
        });

        activity.findViewById(R.id.llSymptomsLayout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activity.startActivity(new Intent(activity.getApplicationContext(), SymptomsDataActivity.class));
            }
        });

    }


    /**
     * Each of these setters stores the card and redraws its views at once, so setContext must have
     * run first. Unlike setSymptomCard, they need a non-null card, because the matching create
     * method reads it without a null check.
     */
    public void setMedicineCard(MedicineCard medicineCard){
        this.medicineCard = medicineCard;
        createMedicineView();
    }

    public void setDataCard(DataCard dataCard){
        this.dataCard = dataCard;
        createDataView();
    }

    public void setDiapersCard(DiapersCard diapersCard){
        this.diapersCard = diapersCard;
        createDiaperView();
    }

    public void setDoctorCard(DoctorCard doctorCard){
        this.doctorCard = doctorCard;
        createDoctorView();
    }

    public void setDreamCard(DreamCard dreamCard){
        this.dreamCard = dreamCard;
        createDreamView();
    }

    public void setEatCard(EatCard eatCard)
    {
        this.eatCard = eatCard;
        createEatView();
    }

    public void setPumpCard(PumpCard pumpCard){
        this.pumpCard = pumpCard;
        createPumpView();
    }

    /**
     * Shows the latest medicine's date and a "name (dose unit)" line. When the card holds no
     * medicine, both views get the no-data text instead.
     */
    private void createMedicineView(){
        if(medicineCard.getMedicine()!=null){
        	// drop a trailing ".0" from the dose
        	String str = medicineCard.getMedicine().getCount()+"";
        	// Splits the printed dose at the dot. Text 2.0 gives the pieces 2 and 0, so countStr
        	// becomes 2; text 2.5 gives 2 and 5, and it stays 2.5.
        	String[] sArray = str.split("\\.");
        	String countStr;
        	if(sArray[sArray.length-1].equals("0")){
        		countStr = sArray[0];
        	}else{
        		countStr = sArray[0]+"."+sArray[1];
        	}
        	((TextView)activity.findViewById(R.id.txtCardDrugDate)).setText(""+fmt.format(medicineCard.getMedicine().getDate()));
        	((TextView)activity.findViewById(R.id.txtCardDrugName)).setText(medicineCard.getMedicine().getName()+" ("+countStr+" "+medicineCard.getMedicine().getMeasure()+")");
        }else{
        	((TextView)activity.findViewById(R.id.txtCardDrugDate)).setText(R.string.no_data);
        	((TextView)activity.findViewById(R.id.txtCardDrugName)).setText(R.string.no_data);
        }
    }

    /**
     * Writes the next visit's date and time joined by a space, plus the reason and the doctor.
     * Prefixing an empty string turns a null value into the text "null" instead of failing.
     */
    private void createDoctorView(){
    	((TextView)activity.findViewById(R.id.txtCardDoctorVisit)).setText(doctorCard.getDoctorNextDateStr()+" "+doctorCard.getDoctorNextTimeStr());
    	((TextView)activity.findViewById(R.id.txtCardDoctorReason)).setText(""+doctorCard.getDoctorReason());
    	((TextView)activity.findViewById(R.id.txtCardDoctor)).setText(""+doctorCard.getDoctor());
    }

    /**
     * Appends the localized R.string.g unit to today's pumped amount.
     */
    private void createPumpView(){
		((TextView)activity.findViewById(R.id.txtCardPumpToday)).setText(pumpCard.getPumpToday()+context.getResources().getString(R.string.g));
    }

    /**
     * Height and head take the R.string.sm unit, and weight takes the R.string.g unit.
     */
    private void createDataView(){
		((TextView)activity.findViewById(R.id.txtCardDataHeight)).setText(dataCard.getHeight()+context.getResources().getString(R.string.sm));
		((TextView)activity.findViewById(R.id.txtCardDataWeight)).setText(dataCard.getWeight()+context.getResources().getString(R.string.g));
		((TextView)activity.findViewById(R.id.txtCardDataHead)).setText(dataCard.getHead()+context.getResources().getString(R.string.sm));
    }

    private void createDiaperView(){
    	((TextView)activity.findViewById(R.id.txtCardDiaperWet)).setText(""+diapersCard.getDiaperWet());
    	((TextView)activity.findViewById(R.id.txtCardDiaperDirty)).setText(""+diapersCard.getDiaperDirty());
    }

    private void createDreamView(){
		// Today's sleep total is narrowed to int before Utils.getStringTime formats it, so any
		// fraction is dropped.
		String time = Utils.getStringTime(context, (int) dreamCard.getDreamToday());
		((TextView)activity.findViewById(R.id.txtCardDreamToday)).setText(time);
    }

    /**
     * Fills the feeding card with the bottle total, the daily maximum, the breast counter text and
     * any extra food. It then colors a progress bar by how far the bottle total has come toward
     * the maximum.
     */
    private void createEatView(){
    	((TextView)activity.findViewById(R.id.txtCardEatTodayBottle)).setText(""+eatCard.getEatTodayBottle());
    	((TextView)activity.findViewById(R.id.txtCardEatTodayMax)).setText(""+eatCard.getEatMax());
    	((TextView)activity.findViewById(R.id.txtCardEatTodayBreast)).setText(Utils.getStringCounter(eatCard.getEatTodayBreast()));
    	// Builds the extra-food text from the nonzero parts only. Grams alone give 50 followed by
    	// the g unit, both parts give the grams and millilitres joined by "/", and both zero
    	// leaves the view empty.
    	String additionalFood="";
    	if(eatCard.getEatTodayAdditionalGr()!=0){
    		additionalFood+=eatCard.getEatTodayAdditionalGr()+context.getResources().getString(R.string.g);
    	}
    	if(eatCard.getEatTodayAdditionalGr()!=0&&eatCard.getEatTodayAdditionalMl()!=0){
    		additionalFood+="/";
    	}
    	if(eatCard.getEatTodayAdditionalMl()!=0){
    		additionalFood+=eatCard.getEatTodayAdditionalMl()+context.getResources().getString(R.string.ml);
    	}
    	((TextView)activity.findViewById(R.id.txtCardEatTodayAdditional)).setText(additionalFood);
    	// The share of the maximum reached by bottle feeding is computed in float. For example,
    	// 300 of 900 gives 300*100/900 = 33.33.
    	float curProc = (float)eatCard.getEatTodayBottle()*100/eatCard.getEatMax();
		
		// Below 33.3 is red, between 33.3 and 66.6 is yellow, and above 66.6 is green. With 300 of
		// 900, the 33.33 result falls into yellow.
		int color = 0;
		if(curProc>=0&&curProc<33.3)
			color = Color.RED;
		if(curProc>33.3&&curProc<66.6)
			color = Color.YELLOW;
		if(curProc>66.6)
			color = Color.GREEN;
		ProgressBar progBar = (ProgressBar)activity.findViewById(R.id.pbarCardEat);
		// SRC_IN tints the bar's drawable with the chosen color. Max and progress then take the
		// raw bottle and maximum values, not the percentage.
		progBar.getProgressDrawable().setColorFilter(color, PorterDuff.Mode.SRC_IN);
		progBar.setMax(eatCard.getEatMax());
		progBar.setProgress(eatCard.getEatTodayBottle());
			
    }

    /**
     * Toggles the sleeping banner and the status text. Only the true branch starts the Z
     * animations, and each such call builds a fresh set of looping animations.
     */
    public void setDreamingStatus(boolean isDreaming){
        isSleep = isDreaming;
        if(isDreaming){
            activity.findViewById(R.id.rlDreamingProgress).setVisibility(View.VISIBLE);
            ((TextView)activity.findViewById(R.id.txtDreamStatus)).setText(context.getResources().getString(R.string.now_sleeping));
            startZZZAnimation();
        }else{
            activity.findViewById(R.id.rlDreamingProgress).setVisibility(View.GONE);
            ((TextView)activity.findViewById(R.id.txtDreamStatus)).setText(context.getResources().getString(R.string.empty));
        }
    }

    public void setSymptomCard(SymptomCard symptomCard){
        this.symptomCard = symptomCard;
        createSymptomView();
    }

    /**
     * A null card hides the whole symptom block. Otherwise the block and its title are shown with
     * the date, name and temperature, plus a healthy or not-healthy line chosen by isSolved.
     */
    private void createSymptomView(){
        if(symptomCard!=null){
            activity.findViewById(R.id.llSympLayout).setVisibility(View.VISIBLE);
            ((TextView)activity.findViewById(R.id.txtCardSymptomDate)).setText(fmt.format(symptomCard.getDate()));
            ((TextView)activity.findViewById(R.id.txtSympCardName)).setText(symptomCard.getName());
            activity.findViewById(R.id.txtCardSymptomLastTitle).setVisibility(View.VISIBLE);
            // A temperature of 0 is treated as not recorded, so its title and value are hidden.
            if(symptomCard.getTemperature()!=0){
                activity.findViewById(R.id.txtCardSymptomTempTitle).setVisibility(View.VISIBLE);
                ((TextView)activity.findViewById(R.id.txtSympCardTemperature)).setText(symptomCard.getTemperature()+"°");
            }else{
                activity.findViewById(R.id.txtCardSymptomTempTitle).setVisibility(View.GONE);
                ((TextView)activity.findViewById(R.id.txtSympCardTemperature)).setText("");
            }
            if(symptomCard.isSolved()){
                ((TextView)activity.findViewById(R.id.txtSympCardIsSolved)).setText(activity.getResources().getString(R.string.baby_is_healthy));
            }else{
                ((TextView)activity.findViewById(R.id.txtSympCardIsSolved)).setText(activity.getResources().getString(R.string.baby_is_not_healthy));
            }
        }else{
            activity.findViewById(R.id.llSympLayout).setVisibility(View.GONE);
        }
    }

    /**
     * Each Z image alternates between two fade animations. When one ends, its listener starts the
     * other on the same image, so the loop continues until another animation replaces it.
     */
    private void startZZZAnimation(){
        Animation anim1Zdown = AnimationUtils.loadAnimation(context, R.anim.alpha1);
        final Animation anim2Zdown = AnimationUtils.loadAnimation(context, R.anim.alpha2);

        Animation anim1Zup = AnimationUtils.loadAnimation(context, R.anim.alpha1);
        final Animation anim2Zup = AnimationUtils.loadAnimation(context, R.anim.alpha2);

        Animation anim1Zright = AnimationUtils.loadAnimation(context, R.anim.alpha1);
        final Animation anim2Zright = AnimationUtils.loadAnimation(context, R.anim.alpha2);

        // These start offsets stay on the animation objects. Every second-phase run therefore
        // waits 2400 ms for the right Z and 3000 ms for the upper Z, which keeps the three images
        // out of step.
        anim2Zright.setStartOffset(2400);
        anim2Zup.setStartOffset(3000);

        anim1Zdown.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                zDown.startAnimation(anim2Zdown);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });

        anim2Zdown.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                zDown.startAnimation(anim1Zdown);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });

        anim1Zright.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                zRight.startAnimation(anim2Zright);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });

        anim2Zright.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                zRight.startAnimation(anim1Zright);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });

        anim1Zup.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                zUp.startAnimation(anim2Zup);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });

        anim2Zup.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                zUp.startAnimation(anim1Zup);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        // Each loop begins with its second phase, so the right and upper images first wait out
        // their offsets before fading.
        zDown.startAnimation(anim2Zdown);
        zRight.startAnimation(anim2Zright);
        zUp.startAnimation(anim2Zup);
    }
}
