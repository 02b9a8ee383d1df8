/*
 * Records one feeding session across three tabs (breast, bottle and additional food) and saves it.
 * A ViewPager with a TabLayout hosts the tab fragments. The listener callbacks implemented here
 * copy each reported amount, name, time and timer state into fields and into the summary TextViews
 * at the top of the screen. The save button reads those fields and TextViews back. If the checks
 * pass, it sends each filled-in entry to ParseManager, adds it to today's totals in DataManager,
 * and replaces the EatCard in EntryWindow before closing. The callbacks must have run before
 * saving, because the save handler relies on the state they leave behind.
 */
package home.dimka.babylogpro.activities.add;

import android.app.PendingIntent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import home.dimka.babylogpro.R;
import home.dimka.babylogpro.activities.fragments.BottleFoodFrag;
import home.dimka.babylogpro.activities.fragments.BreastFoodFrag;
import home.dimka.babylogpro.activities.fragments.SolidFoodFrag;
import home.dimka.babylogpro.cards.EatCard;
import home.dimka.babylogpro.constans.Constants;
import home.dimka.babylogpro.enums.Timer;
import home.dimka.babylogpro.listeners.isTimerStopped;
import home.dimka.babylogpro.listeners.onFoodCountChange;
import home.dimka.babylogpro.managers.DataManager;
import home.dimka.babylogpro.managers.ParseManager;
import home.dimka.babylogpro.managers.Utils;
import home.dimka.babylogpro.views.EntryWindow;

import java.util.Date;

public class AddFoodActivity extends AppCompatActivity implements onFoodCountChange, isTimerStopped{

    private SectionsPagerAdapter mSectionsPagerAdapter;
    private ViewPager mViewPager;
    private PendingIntent pendingIntent;
    /**
     * Both names are set only by the callbacks. additionalFoodName stays null until
     * onAdditionalCountChange is first called, and while it is null the save handler skips the
     * additional-food checks.
     */
    private String bottleFoodName, additionalFoodName;
    private Date additionalFoodTime;
    /**
     * These TextViews also hold state: the save handler decides whether each kind of food was
     * entered by checking whether its text is empty, and it parses the bottle and additional
     * amounts from the text.
     */
    TextView txtFoodBottleCount, txtFoodBottleMeasure, txtFoodAdditionalCount, txtFoodAdditionalMeasure, txtFoodBreastLeftCount, txtFoodBreastRightCount;
    int bootleLastCount;
    Date bottleFoodTime;
    /**
     * Raw counts from onBreastCountChange. The TextViews show them formatted by
     * Utils.getStringCounter, but the saved and summed values are these ints.
     */
    private int leftBreastCount, rightBreastCount;
    /**
     * Both flags start true, so saving is allowed until a timer reports that it is running.
     */
    private boolean isLeftTimerStopped = true, isRightTimerStopped = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_food);
        /** Создаю и настрою Toolbar */
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbarFood);
        toolbar.setTitle(getResources().getString(R.string.lets_feed));
        toolbar.setTitleTextColor(Color.WHITE);
        setSupportActionBar(toolbar);

        /** Получаю TextViews* */
        txtFoodBottleCount = (TextView) findViewById(R.id.txtFoodBottleCount);
        txtFoodAdditionalCount = (TextView) findViewById(R.id.txtFoodAdditionalCount);
        txtFoodAdditionalMeasure = (TextView) findViewById(R.id.txtFoodAdditionalMeasure);
        txtFoodBreastLeftCount = (TextView) findViewById(R.id.txtFoodBreastLeftCount);
        txtFoodBreastRightCount = (TextView) findViewById(R.id.txtFoodBreastRightCount);
        txtFoodBottleMeasure = (TextView) findViewById(R.id.txtFoodBottleMeasure);

        /** Создаю SectionsPagerAdapter. Подробности задания ниже */
        mSectionsPagerAdapter = new SectionsPagerAdapter(getSupportFragmentManager());
        /** Назначаю ImageView как кнопку отмены действия */
        findViewById(R.id.imgClose).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        /** Получаю ViewPager и устанавливаю в него адаптер */
        mViewPager = (ViewPager) findViewById(R.id.container);
        mViewPager.setAdapter(mSectionsPagerAdapter);
        /** Получаю TabLayout, задаю ему адаптер ViewPager'a и устанавливю обратную связь:
         * Изменение положения TabLayout меняет положение ViewPager'a и наоборот */
        TabLayout tabLayout = (TabLayout) findViewById(R.id.tabsFood);
        tabLayout.setupWithViewPager(mViewPager);
        tabLayout.setSelectedTabIndicatorColor(getResources().getColor(R.color.pink));
        /** Получаю кнопку сохранения**/
        TextView fab = (TextView) findViewById(R.id.fabFood);
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View view) {
                // isBottleOK depends only on the bottle text being non-empty. isAdditionalOK
                // starts true and only the two mismatched cases below turn it false.
                boolean isBottleOK = false, isBreastMilkLeftOK, isBreastMilkRightOK, isAdditionalOK = true;
                if (!txtFoodBottleCount.getText().toString().isEmpty())
                    isBottleOK = true;

                // A running timer means the breast time is not final yet, so saving is refused and
                // the user is told why.
                if (!isLeftTimerStopped) {
                    Snackbar.make(view, getResources().getString(R.string.left_timer_is_running), Snackbar.LENGTH_LONG).show();
                    isBreastMilkLeftOK = false;
                }else isBreastMilkLeftOK = true;
                if (!isRightTimerStopped) {
                    Snackbar.make(view, getResources().getString(R.string.left_timer_is_running), Snackbar.LENGTH_LONG).show();
                    isBreastMilkRightOK = false;
                }else isBreastMilkRightOK = true;
                // Additional food must have both a name and an amount, or neither. For example,
                // name "" with amount "50" shows the missing-name message and blocks saving.
                if (additionalFoodName != null) {
                    if (additionalFoodName.isEmpty() && txtFoodAdditionalCount.getText().toString().isEmpty())
                        isAdditionalOK = true;
                    if (additionalFoodName.isEmpty() && !txtFoodAdditionalCount.getText().toString().isEmpty()) {
                        Snackbar.make(view, getResources().getString(R.string.no_additional_food_name), Snackbar.LENGTH_LONG).show();
                        isAdditionalOK = false;
                    }
                    if (!additionalFoodName.isEmpty() && txtFoodAdditionalCount.getText().toString().isEmpty()) {
                        Snackbar.make(view, getResources().getString(R.string.no_additional_food_count), Snackbar.LENGTH_LONG).show();
                        isAdditionalOK = false;
                    }
                }

                // Nothing is written unless all three checks pass. Otherwise the activity stays
                // open with the snackbars shown.
                if (isAdditionalOK && isBreastMilkRightOK && isBreastMilkLeftOK) {

                    if (isBottleOK) {
                        // The amount is parsed from the text that onBottleCountChange set. Today's
                        // total then grows by it: an old total of 300 plus an entered 120 gives
                        // 420.
                        ParseManager.getInstance().addBottleFeading(AddFoodActivity.this, Integer.parseInt(txtFoodBottleCount.getText().toString()), bottleFoodName, bottleFoodTime);
                        /** Обновляю данные о бутылочке. Берет старые данные,
                         * складывает их с += введнными, и записывает обратно*/
                        int oldFoodBottle = DataManager.getInstance().getTodayFoodBottle();
                        DataManager.getInstance().setTodayFoodBottle(oldFoodBottle += Integer.parseInt(txtFoodBottleCount.getText().toString()));
                    }

                    // Left and right are sent as separate records under their Constants values,
                    // but both are added into a single breast-time total. For example, 300 and 240
                    // add 540.
                    if (!txtFoodBreastLeftCount.getText().toString().isEmpty()) {
                        ParseManager.getInstance().addBreastFeading(AddFoodActivity.this, leftBreastCount, Constants.LEFTBREAST);
                        int oldFoodBreast = DataManager.getInstance().getTodayFoodBreastTime();
                        DataManager.getInstance().setTodayFoodBreastTime(oldFoodBreast += leftBreastCount);
                    }
                    if (!txtFoodBreastRightCount.getText().toString().isEmpty()) {
                        ParseManager.getInstance().addBreastFeading(AddFoodActivity.this, rightBreastCount, Constants.RIGHTBREAST);
                        int oldFoodBreast = DataManager.getInstance().getTodayFoodBreastTime();
                        DataManager.getInstance().setTodayFoodBreastTime(oldFoodBreast += rightBreastCount);
                    }
                    if (!txtFoodAdditionalCount.getText().toString().isEmpty() && !additionalFoodName.isEmpty()) {
                        ParseManager.getInstance().addAdditionalFeading(Integer.parseInt(txtFoodAdditionalCount.getText().toString()), additionalFoodName, additionalFoodTime, txtFoodAdditionalMeasure.getText().toString());

                        /** Обновляю добавочную еду. Дальше понятно :)*/
                        if (txtFoodAdditionalMeasure.getText().toString().equals(getResources().getString(R.string.gramm))) {
                            int oldFoodAdditional = DataManager.getInstance().getTodayFoodAdditionalFoodGr();
                            DataManager.getInstance().setTodayFoodAdditionalFoodGr(oldFoodAdditional += Integer.parseInt(txtFoodAdditionalCount.getText().toString()));
                        } else {
                            int oldFoodAdditional = DataManager.getInstance().getTodayFoodAdditionalFoodMl();
                            DataManager.getInstance().setTodayFoodAdditionalFoodMl(oldFoodAdditional += Integer.parseInt(txtFoodAdditionalCount.getText().toString()));
                        }
                    }

                    // The card is built from the totals just updated, so it includes this session,
                    // together with Constants.MAXFOODDAILY.
                    EntryWindow.getInstance().setEatCard(new EatCard(DataManager.getInstance().getTodayFoodBottle(), DataManager.getInstance().getTodayFoodAdditionalFoodGr(), DataManager.getInstance().getTodayFoodAdditionalFoodMl(),  DataManager.getInstance().getTodayFoodBreastTime(),Constants.MAXFOODDAILY));
                    finish();
                }
            }
        });
    }

    @Override
    public void onBottleCountChange(String foodname, String count, Date lastTime, int lastCount) {
        // An empty count or "0" clears the shown amount and hides the unit, so saving treats the
        // bottle as not entered. The name, time and last count from an earlier call are left as
        // they were.
        if (count.isEmpty() && count.equals("") || count.equals("0")) {
            txtFoodBottleMeasure.setVisibility(View.INVISIBLE);
            txtFoodBottleCount.setText("");
        } else {
            txtFoodBottleMeasure.setVisibility(View.VISIBLE);
            txtFoodBottleCount.setText(count);
            bottleFoodName = foodname;
            bottleFoodTime = lastTime;
            bootleLastCount = lastCount;
        }
    }

    @Override
    public void onAdditionalCountChange(String food, String count, Date date, String measure) {
        // Name, time and measure are stored even when the count is empty. Clearing the amount
        // while a name is set therefore makes saving show the missing-amount message.
        if (!count.isEmpty()) {
            txtFoodAdditionalMeasure.setVisibility(View.VISIBLE);
        } else txtFoodAdditionalMeasure.setVisibility(View.GONE);
        additionalFoodTime = date;
        additionalFoodName = food;
        txtFoodAdditionalCount.setText(count);
        txtFoodAdditionalMeasure.setText(measure);
    }

    @Override
    public void onBreastCountChange(int count, int breast) {
        // Breast values other than LEFTBREAST and RIGHTBREAST are ignored.
        switch (breast) {
            case Constants.LEFTBREAST:
                txtFoodBreastLeftCount.setText(Utils.getStringCounter(count));
                leftBreastCount = count;
                break;
            case Constants.RIGHTBREAST:
                txtFoodBreastRightCount.setText(Utils.getStringCounter(count));
                rightBreastCount = count;
                break;
        }
    }

    @Override
    public void isTimerStopped(Timer timer, boolean isStopped) {
        // Each timer updates only its own flag. The pager is unlocked only when both flags are
        // true: stopping the left timer while the right one still runs keeps the blocking listener
        // in place.
        switch (timer) {
            case LEFT:
                isLeftTimerStopped = isStopped;
                break;
            case RIGHT:
                isRightTimerStopped = isStopped;
                break;
        }
        // Пока работает таймер, перелистывание вкладок блокируется
        if (isLeftTimerStopped && isRightTimerStopped) mViewPager.setOnTouchListener(null);
        else mViewPager.setOnTouchListener(new View.OnTouchListener(){
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
    }


    /**
     * Maps a 1-based section number to the matching feeding fragment.
     */
    public static class PlaceholderFragment extends Fragment {
        /** Параметр, хранящий номер секции*/
        private static final String ARG_SECTION_NUMBER = "section_number";
        int counter;
        public PlaceholderFragment() {
        }

        public static Fragment newInstance(int sectionNumber) {
            Fragment fragment = null;

            // Sections 1 to 3 give breast, bottle and additional food. Any other number returns
            // null.
            if (sectionNumber == 1) {
                fragment = BreastFoodFrag.getInstance();
            }
            if (sectionNumber == 2)
                fragment = BottleFoodFrag.getInstance();
            if (sectionNumber == 3)
                fragment = SolidFoodFrag.getInstance();

            return fragment;

        }
    }

    /** Класс для работы с фрагментами */
    public class SectionsPagerAdapter extends FragmentPagerAdapter {

        public SectionsPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        /** Создает фрагмент с заданным номером */
        @Override
        public Fragment getItem(int position) {
            // Pager positions start at 0 and sections at 1, so position 0 gives section 1
            // (breast).
            return PlaceholderFragment.newInstance(position + 1);
        }

        @Override
        public int getCount() {
            // Must match the three sections in newInstance and the three titles in getPageTitle.
            return 3;
        }

        /** Задает заголовки для каждого фрагмента*/
        @Override
        public CharSequence getPageTitle(int position) {
            String string = null;
            // Titles follow the same order as newInstance: breast, bottle, additional. Any other
            // position gives a null title.
            switch (position) {
                case 0:
                    string = getResources().getString(R.string.breast_feed);
                    break;
                case 1:
                    string = getResources().getString(R.string.bottle_feed);
                    break;
                case 2:
                    string = getResources().getString(R.string.additional_feed);
                    break;
            }
            return string;
        }
    }

}
