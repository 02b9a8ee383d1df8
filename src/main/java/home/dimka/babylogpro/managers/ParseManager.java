/*
 * Wraps the reads and writes of the baby-log records kept on the Parse backend behind one lazily
 * created singleton. Records are tagged with a BabyId read from DataManager, and the list and day
 * queries filter on it, so DataManager must hold the current id before those calls. Reads start a
 * background query; when it succeeds, each ParseObject becomes an entity (Food, Dream, Pump,
 * Diaper, Medicine, Symptom, Measure, Doctor). The result goes to a MainActivity or
 * HistoryActivity cast from the passed context, to a listener interface, or to a DataManager
 * setter. Writes either save a new ParseObject built from arguments or DataManager values, or
 * first fetch one object by objectId, BabyId or day and then change or delete it. Day-bounded
 * reads build their own midnight and 23:59:59 Calendar bounds, except getHistoryDayData, which
 * reuses the two shared Calendar fields.
 */
package home.dimka.babylogpro.managers;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.parse.FindCallback;
import com.parse.GetCallback;
import com.parse.LogInCallback;
import com.parse.ParseException;
import com.parse.ParseObject;
import com.parse.ParseQuery;
import com.parse.ParseUser;
import com.parse.SignUpCallback;

import home.dimka.babylogpro.R;
import home.dimka.babylogpro.activities.HistoryActivity;
import home.dimka.babylogpro.activities.LoginActivity;
import home.dimka.babylogpro.activities.MainActivity;
import home.dimka.babylogpro.activities.update.DiaperDataActivity;
import home.dimka.babylogpro.activities.update.DoctorDataActivity;
import home.dimka.babylogpro.activities.update.HeightWeightActivity;
import home.dimka.babylogpro.activities.update.MedicineDataActivity;
import home.dimka.babylogpro.constans.Constants;
import home.dimka.babylogpro.entities.Diaper;
import home.dimka.babylogpro.entities.Doctor;
import home.dimka.babylogpro.entities.Dream;
import home.dimka.babylogpro.entities.Food;
import home.dimka.babylogpro.entities.Measure;
import home.dimka.babylogpro.entities.Medicine;
import home.dimka.babylogpro.entities.Pump;
import home.dimka.babylogpro.entities.Symptom;
import home.dimka.babylogpro.listeners.weeklyDataLoaded;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class ParseManager {

    /**
     * Shared instance, created by the first getInstance call; the private constructor leaves
     * getInstance as the only way to obtain one.
     */
    private static ParseManager instance = null;

    /**
     * Calendar fields shared across calls on the singleton; only getHistoryDayData uses them,
     * while the other day-bounded methods declare locals of the same names that shadow these.
     * getHistoryDayData resets both from its date argument before each use.
     */
    Calendar today = Calendar.getInstance();
    Calendar tomorrow = Calendar.getInstance();

    private ParseManager() {
    }

    /**
     * Creates the instance on the first call and returns that same object on every later call.
     */
    public static ParseManager getInstance() {
        if (instance == null) {
            instance = new ParseManager();
        }
        return instance;
    }

    /**
     * Loads today's BabyFood records for the current baby, newest first, and passes them as Food
     * objects to MainActivity.isTodayFoodDataLoaded; the context must be a MainActivity or the
     * cast in the callback fails.
     */
    public void getTodayFood(final Activity context) {

        ParseQuery<ParseObject> query = ParseQuery.getQuery("BabyFood");

        // Bounds run from today at 00:00:00 to today at 23:59:59 in the device time zone; the
        // millisecond field is not touched, so it keeps the value it had when the Calendar was
        // created.
        Calendar today = Calendar.getInstance();
        today.set(Calendar.HOUR_OF_DAY, 0);
        today.set(Calendar.MINUTE, 0);
        today.set(Calendar.SECOND, 0);

        Calendar tomorrow = Calendar.getInstance();
        tomorrow.set(Calendar.HOUR_OF_DAY, 23);
        tomorrow.set(Calendar.MINUTE, 59);
        tomorrow.set(Calendar.SECOND, 59);

        query.whereEqualTo("BabyId", DataManager.getInstance().getBabyid());
        // Both comparisons are strict, so a record stamped exactly on a bound is not returned.
        query.whereGreaterThan("Date", today.getTime());
        query.whereLessThan("Date", tomorrow.getTime());
        query.orderByDescending("Date");
        query.findInBackground(new FindCallback<ParseObject>() {
            public void done(List<ParseObject> objects, ParseException e) {
                // On a failed query no callback reaches the activity at all; an empty day still
                // calls it, with an empty list.
                if (e == null) {
                    ArrayList<Food> allFood = new ArrayList<>();
                    for (int i = 0; i < objects.size(); i++) {
                        String id = objects.get(i).getObjectId();
                        Date date = objects.get(i).getDate("Date");
                        int amount = objects.get(i).getInt("Amount");
                        int way = objects.get(i).getInt("FoodWay");
                        String measure = objects.get(i).getString("Measure");
                        String foodName = objects.get(i).getString("FoodName");
                        int breast = objects.get(i).getInt("Breast");
                        int breastFeedingTime = objects.get(i).getInt("BreastFeedingTime");

                        // Each record is copied field by field into a Food, so one list mixes
                        // bottle, additional and breast feedings, told apart by the FoodWay value.
                        Food food = new Food(id, date, amount, way, measure, foodName, breast, breastFeedingTime);
                        allFood.add(food);
                    }
                    ((MainActivity) context).isTodayFoodDataLoaded(allFood);
                }
            }
        });
    }

    /**
     * Loads the sleep periods that touch today and passes them as Dream objects to
     * MainActivity.isTodayDreamLoaded. A sleep that began yesterday evening and ended today still
     * counts, so the query window is widened to three days and the results are then filtered in
     * the callback.
     */
    public void getTodayDreams(final Activity context) {

        ParseQuery<ParseObject> query = ParseQuery.getQuery("BabyDream");

        Calendar today = Calendar.getInstance();
        today.set(Calendar.HOUR_OF_DAY, 0);
        today.set(Calendar.MINUTE, 0);
        today.set(Calendar.SECOND, 0);

        Calendar tomorrow = Calendar.getInstance();
        tomorrow.set(Calendar.HOUR_OF_DAY, 23);
        tomorrow.set(Calendar.MINUTE, 59);
        tomorrow.set(Calendar.SECOND, 59);

        // Declared final because the anonymous callback fills it; a new list is made on each call,
        // so earlier results are never mixed in.
        final ArrayList<Dream> dreams = new ArrayList<>();
        // Widens the StartDate window by one day on each side: on the 15th it runs from the 14th
        // at 00:00:00 to the 16th at 23:59:59.
        today.add(Calendar.DATE, -1);
        tomorrow.add(Calendar.DATE, 1);
        query.whereEqualTo("BabyId", DataManager.getInstance().getBabyid());
        query.whereGreaterThan("StartDate", today.getTime());
        query.whereLessThan("StartDate", tomorrow.getTime());
        query.findInBackground(new FindCallback<ParseObject>() {
            public void done(List<ParseObject> objects, ParseException e) {
                if (e == null) {
                    for (int i = 0; i < objects.size(); i++) {
                        String id = objects.get(i).getObjectId();
                        Date start = objects.get(i).getDate("StartDate");
                        Date end = objects.get(i).getDate("EndDate");
                        Dream dream = new Dream(id, start, end);
                        dreams.add(dream);
                    }
                    // The callback rebuilds yesterday and tomorrow from the current time rather
                    // than from the query bounds, so only the day-of-month values matter below; on
                    // the 15th, today holds the 14th and tomorrow the 16th.
                    today.setTime(Calendar.getInstance().getTime());
                    today.add(Calendar.DATE, -1);
                    tomorrow.setTime(Calendar.getInstance().getTime());
                    tomorrow.add(Calendar.DATE, 1);
                    // Drop dreams that lie entirely on the previous day
                    for (int i = 0; i < dreams.size(); i++) {
                        // Compares the day of month from Date.getDate (local time) with
                        // yesterday's. On the 15th, a sleep from the 14th 13:00 to the 14th 15:00
                        // is removed, while one from the 14th 22:00 to the 15th 06:00 is kept
                        // because its end falls on the 15th.
                        if (dreams.get(i).getStart().getDate() == today.get(Calendar.DAY_OF_MONTH) &&
                                dreams.get(i).getEnd().getDate() == today.get(Calendar.DAY_OF_MONTH)) {
                            dreams.remove(i);
                            // Stepping the index back after a removal makes the loop look at the
                            // element that shifted into position i; without it, the element after
                            // each removed one would be skipped.
                            i--;
                        }

                    }
                    ((MainActivity) context).isTodayDreamLoaded(dreams);
                }
            }
        });
    }

    /**
     * Reads today's diaper counters for the current baby and passes wet and dirty counts to
     * MainActivity.isTodayDipersLoaded, or zeros when no record exists for today.
     */
    public void getTodayDiper(final Activity context) {

        ParseQuery<ParseObject> query = ParseQuery.getQuery("BabyDiaper");

        Calendar today = Calendar.getInstance();
        today.set(Calendar.HOUR_OF_DAY, 0);
        today.set(Calendar.MINUTE, 0);
        today.set(Calendar.SECOND, 0);

        Calendar tomorrow = Calendar.getInstance();
        tomorrow.set(Calendar.HOUR_OF_DAY, 23);
        tomorrow.set(Calendar.MINUTE, 59);
        tomorrow.set(Calendar.SECOND, 59);

        query.whereEqualTo("BabyId", DataManager.getInstance().getBabyid());
        query.whereGreaterThan("Date", today.getTime());
        query.whereLessThan("Date", tomorrow.getTime());
        query.findInBackground(new FindCallback<ParseObject>() {
            public void done(List<ParseObject> objects, ParseException e) {
                if (e == null) {
                    // Only the first returned record is read; updateDiapersToday keeps one
                    // BabyDiaper record per day, so it holds the running totals.
                    if (objects.size() > 0) {
                        int wet = objects.get(0).getInt("Wet");
                        int dirty = objects.get(0).getInt("Dirty");
                        ((MainActivity) context).isTodayDipersLoaded(wet, dirty);
                        // The record's server update time, not its Date field, becomes the last
                        // diaper time, because updateDiapersToday rewrites the counts in place
                        // without changing Date.
                        DataManager.getInstance().setLastDiaperTime(objects.get(0).getUpdatedAt());
                    } else {
                        ((MainActivity) context).isTodayDipersLoaded(0, 0);
                    }
                }
            }
        });
    }

    /**
     * Fetches the most recent BabyData measurement and passes height, weight and head to
     * MainActivity.isBabyDataLoaded, or 0.0, 0 and 0.0 when the baby has none yet.
     */
    public void getBabyData(final Activity context) {

        ParseQuery<ParseObject> query = ParseQuery.getQuery("BabyData");
        query.whereEqualTo("BabyId", DataManager.getInstance().getBabyid());
        query.orderByDescending("Date");
        // With descending Date order and a limit of one, the single result is the newest
        // measurement.
        query.setLimit(1);
        query.findInBackground(new FindCallback<ParseObject>() {
            public void done(List<ParseObject> objects, ParseException e) {
                if (e == null) {
                    if (objects.size() > 0) {
                        // With the limit of one, objects.size() - 1 is always 0 here, so this
                        // reads that single newest record.
                        double height = objects.get(objects.size() - 1).getDouble("Height");
                        int weight = objects.get(objects.size() - 1).getInt("Weight");
                        double head = objects.get(objects.size() - 1).getDouble("Head");

                        ((MainActivity) context).isBabyDataLoaded(height, weight, head);

                    } else {
                        ((MainActivity) context).isBabyDataLoaded(0.0, 0, 0.0);
                    }
                }
            }
        });
    }

    /**
     * Loads today's BabyPump records and passes them as Pump objects to
     * MainActivity.isTodayPumpingLoaded, using the same midnight-to-23:59:59 bounds as
     * getTodayFood.
     */
    public void getTodayPumping(final Activity context) {
        ParseQuery<ParseObject> query = ParseQuery.getQuery("BabyPump");

        Calendar today = Calendar.getInstance();
        today.set(Calendar.HOUR_OF_DAY, 0);
        today.set(Calendar.MINUTE, 0);
        today.set(Calendar.SECOND, 0);

        Calendar tomorrow = Calendar.getInstance();
        tomorrow.set(Calendar.HOUR_OF_DAY, 23);
        tomorrow.set(Calendar.MINUTE, 59);
        tomorrow.set(Calendar.SECOND, 59);

        query.whereEqualTo("BabyId", DataManager.getInstance().getBabyid());
        query.whereGreaterThan("Date", today.getTime());
        query.whereLessThan("Date", tomorrow.getTime());
        query.findInBackground(new FindCallback<ParseObject>() {
            public void done(List<ParseObject> objects, ParseException e) {
                // Unlike getTodayFood, a failed query still calls the activity, with null instead
                // of a list, so the receiver must handle null.
                if (e == null) {
                    ArrayList<Pump> allPump = new ArrayList<>();
                    for (int i = 0; i < objects.size(); i++) {
                        String id = objects.get(i).getObjectId();
                        Date date = objects.get(i).getDate("Date");
                        int amount = objects.get(i).getInt("Amount");
                        int way = objects.get(i).getInt("FoodWay");
                        Pump pump = new Pump(id, date, amount, way);
                        allPump.add(pump);
                    }
                    ((MainActivity) context).isTodayPumpingLoaded(allPump);
                } else {
                    ((MainActivity) context).isTodayPumpingLoaded(null);
                }
            }
        });
    }

    /**
     * Fetches the newest BabyDoctor record and passes its date, doctor and reason to
     * MainActivity.isDoctorVisitLoaded.
     */
    public void getLastDoctorVisit(final Activity context) {
        ParseQuery<ParseObject> query = ParseQuery.getQuery("BabyDoctor");
        query.whereEqualTo("BabyId", DataManager.getInstance().getBabyid());
        query.orderByDescending("Date");
        query.getFirstInBackground(new GetCallback<ParseObject>() {
            public void done(ParseObject object, ParseException e) {
                // getFirstInBackground reports an empty result as OBJECT_NOT_FOUND with a null
                // object, which is sent on as three nulls; any other error makes no call.
                if (e == null || e.getCode() == ParseException.OBJECT_NOT_FOUND) {
                    if (object != null) {
                        ((MainActivity) context).isDoctorVisitLoaded(object.getDate("Date"), object.getString("Doctor"), object.getString("Reason"));
                    } else {
                        ((MainActivity) context).isDoctorVisitLoaded(null, null, null);
                    }
                }
            }
        });
    }

    /**
     * Stores DataManager's running wet and dirty counts for today in the single BabyDiaper record
     * of the day, creating that record when the day has none yet.
     */
    public void updateDiapersToday() {
        ParseQuery<ParseObject> query = ParseQuery.getQuery("BabyDiaper");

        Calendar today = Calendar.getInstance();
        today.set(Calendar.HOUR_OF_DAY, 0);
        today.set(Calendar.MINUTE, 0);
        today.set(Calendar.SECOND, 0);

        Calendar tomorrow = Calendar.getInstance();
        tomorrow.set(Calendar.HOUR_OF_DAY, 23);
        tomorrow.set(Calendar.MINUTE, 59);
        tomorrow.set(Calendar.SECOND, 59);

        query.whereEqualTo("BabyId", DataManager.getInstance().getBabyid());
        query.whereGreaterThan("Date", today.getTime());
        query.whereLessThan("Date", tomorrow.getTime());
        query.getFirstInBackground(new GetCallback<ParseObject>() {
            public void done(ParseObject object, ParseException e) {
                // No record for today: a new one is created, stamped with the current time so that
                // getTodayDiper and the weekly and history queries find it within today's bounds.
                if (e != null && e.getCode() == ParseException.OBJECT_NOT_FOUND) {
                    ParseObject record = new ParseObject("BabyDiaper");
                    record.put("BabyId", DataManager.getInstance().getBabyid());
                    record.put("Date", Calendar.getInstance().getTime());
                    record.put("Wet", DataManager.getInstance().getTodayDiapersWet());
                    record.put("Dirty", DataManager.getInstance().getTodayDiapersDirty());
                    record.saveInBackground();
                } else if (object != null) {
                    object.put("BabyId", DataManager.getInstance().getBabyid());
                    object.put("Wet", DataManager.getInstance().getTodayDiapersWet());
                    object.put("Dirty", DataManager.getInstance().getTodayDiapersDirty());
                    object.saveInBackground();
                }
            }
        });
    }

    /**
     * Saves a new BabyData measurement stamped with the current time from the height, weight and
     * head held in DataManager; getBabyData then returns it as the newest record.
     */
    public void addData() {
        ParseObject record = new ParseObject("BabyData");
        record.put("BabyId", DataManager.getInstance().getBabyid());
        record.put("Date", Calendar.getInstance().getTime());
        record.put("Height", DataManager.getInstance().getHeight());
        record.put("Weight", DataManager.getInstance().getWeight());
        record.put("Head", DataManager.getInstance().getHead());
        record.saveInBackground();
    }

    /**
     * Adds one name to the baby's BabyMedList; no duplicate check is made, so saving the same name
     * twice stores two records.
     */
    public void addNewMedicineToList(String med) {
        ParseObject record = new ParseObject("BabyMedList");
        record.put("BabyId", DataManager.getInstance().getBabyid());
        record.put("Name", med);
        record.saveInBackground();
    }

    /**
     * Saves a new BabyDoctor record from the visit date, doctor and reason currently held in
     * DataManager.
     */
    public void addDoctor() {
        ParseObject record = new ParseObject("BabyDoctor");
        record.put("BabyId", DataManager.getInstance().getBabyid());
        record.put("Date", DataManager.getInstance().getDoctorVisit());
        record.put("Doctor", DataManager.getInstance().getDoctor());
        record.put("Reason", DataManager.getInstance().getDoctorReason());
        record.saveInBackground();
    }

    /**
     * Saves today's pumping as up to two BabyPump records, one per breast, both dated with
     * DataManager's pump date.
     */
    public void updateTodayPumping() {
        // A side whose amount is 0 is skipped. For example, left 60 and right 0 store one record
        // with Amount 60 and FoodWay LEFTBREAST, and nothing for the right side.
        if (DataManager.getInstance().getTodayPumpLeft() != 0) {
            ParseObject record = new ParseObject("BabyPump");
            record.put("BabyId", DataManager.getInstance().getBabyid());
            record.put("Date", DataManager.getInstance().getTodayPumpDate());
            record.put("Amount", DataManager.getInstance().getTodayPumpLeft());
            record.put("FoodWay", Constants.LEFTBREAST);
            record.saveInBackground();
        }
        if (DataManager.getInstance().getTodayPumpRight() != 0) {
            ParseObject record = new ParseObject("BabyPump");
            record.put("BabyId", DataManager.getInstance().getBabyid());
            record.put("Date", DataManager.getInstance().getTodayPumpDate());
            record.put("Amount", DataManager.getInstance().getTodayPumpRight());
            record.put("FoodWay", Constants.RIGHTBREAST);
            record.saveInBackground();
        }
    }

    /**
     * Saves one BabyDream record whose start and end come from DataManager.
     */
    public void addDream() {
        ParseObject record = new ParseObject("BabyDream");
        record.put("BabyId", DataManager.getInstance().getBabyid());
        record.put("StartDate", DataManager.getInstance().getStartDream());
        record.put("EndDate", DataManager.getInstance().getEndDream());
        record.saveInBackground();
    }

    /**
     * Saves a bottle feeding as a BabyFood record with the given amount, name and time, and
     * FoodWay BOTTLEFEEDING.
     */
    public void addBottleFeading(Activity context, int count, String foodName, Date bottleFoodTime) {
        ParseObject record = new ParseObject("BabyFood");
        record.put("BabyId", DataManager.getInstance().getBabyid());
        record.put("Date", bottleFoodTime);
        record.put("Amount", count);
        record.put("FoodWay", Constants.BOTTLEFEEDING);
        // The unit is the text of the R.string.ml resource in the device language, so the stored
        // Measure depends on the locale at save time.
        record.put("Measure", context.getResources().getString(R.string.ml));
        record.put("FoodName", foodName);
        record.saveInBackground();
    }

    /**
     * Saves an additional feeding as a BabyFood record with a caller-supplied unit and FoodWay
     * ADDITIONALFEEDING.
     */
    public void addAdditionalFeading(int count, String foodName, Date foodDate, String measure) {
        ParseObject record;

        record = new ParseObject("BabyFood");
        record.put("BabyId", DataManager.getInstance().getBabyid());
        record.put("Date", foodDate);
        record.put("Amount", count);
        record.put("FoodWay", Constants.ADDITIONALFEEDING);
        record.put("Measure", measure);
        record.put("FoodName", foodName);
        // Writes the saved values to the debug log under the tag Nexus before the background save
        // starts.
        Log.d("Nexus", "Saving: " + count + " " + measure + " " + foodDate + " " + foodName);
        record.saveInBackground();
    }

    /**
     * Saves a breast feeding as a BabyFood record holding the duration and the breast value; no
     * Amount field is written.
     */
    public void addBreastFeading(Context context, int time, int breast) {
        ParseObject record;

        record = new ParseObject("BabyFood");
        record.put("BabyId", DataManager.getInstance().getBabyid());
        // The feeding is always dated at the moment of the call; there is no parameter for another
        // time.
        record.put("Date", Calendar.getInstance().getTime());
        record.put("BreastFeedingTime", time);
        record.put("FoodWay", Constants.BREASTFEEDING);
        // Measure and FoodName come from string resources, so their stored text follows the device
        // language.
        record.put("Measure", context.getResources().getString(R.string.ml));
        record.put("Breast", breast);
        record.put("FoodName", context.getResources().getString(R.string.mother_milk));
        record.saveInBackground();
    }

    /**
     * Reads the baby's BabySettings record and passes its sleep flag and SleepCount value to
     * MainActivity.isBabySleep; the context must be a MainActivity.
     */
    public void isSleep(final Context context) {
        ParseQuery<ParseObject> query = ParseQuery.getQuery("BabySettings");
        query.whereEqualTo("BabyId", DataManager.getInstance().getBabyid());
        query.findInBackground(new FindCallback<ParseObject>() {
            public void done(List<ParseObject> objects, ParseException e) {
                if (e == null) {
                    // With no settings record the baby is reported as awake with a count of 0;
                    // when several records match, only the first returned is read.
                    if (objects.size() > 0) {
                        boolean isSleep = objects.get(0).getBoolean("isSleep");
                        long sleepStart = objects.get(0).getLong("SleepCount");
                        ((MainActivity) context).isBabySleep(isSleep, sleepStart);
                    } else {
                        ((MainActivity) context).isBabySleep(false, 0L);
                    }
                }
            }
        });
    }

    /**
     * Writes the sleep flag and time in milliseconds into the baby's BabySettings record, creating
     * the record when the baby has none.
     */
    public void setSleep(final boolean isSleep, final long timeInMillis) {
        ParseQuery<ParseObject> query = ParseQuery.getQuery("BabySettings");
        query.whereEqualTo("BabyId", DataManager.getInstance().getBabyid());
        query.getFirstInBackground(new GetCallback<ParseObject>() {
            public void done(ParseObject object, ParseException e) {
                // OBJECT_NOT_FOUND means no settings record exists yet, so one is created; any
                // other error leaves nothing saved.
                if (e != null && e.getCode() == ParseException.OBJECT_NOT_FOUND) {
                    ParseObject record = new ParseObject("BabySettings");
                    record.put("BabyId", DataManager.getInstance().getBabyid());
                    record.put("isSleep", isSleep);
                    record.put("SleepCount", timeInMillis);
                    record.saveInBackground();
                } else if (object != null) {
                    object.put("BabyId", DataManager.getInstance().getBabyid());
                    object.put("isSleep", isSleep);
                    object.put("SleepCount", timeInMillis);
                    object.saveInBackground();
                }
            }
        });
    }

    /**
     * Loads BabyFood records from midnight seven days back through the end of today, newest first,
     * and hands them to the listener as Food objects.
     */
    public void getWeeklyFood(Activity context, final weeklyDataLoaded listener) {

        ParseQuery<ParseObject> query = ParseQuery.getQuery("BabyFood");

        Calendar today = Calendar.getInstance();
        // The day is moved back before the time is reset. On the 15th the window runs from the 8th
        // at 00:00:00 to the 15th at 23:59:59, which is eight calendar days including today.
        today.add(Calendar.DATE, -7);
        today.set(Calendar.HOUR_OF_DAY, 0);
        today.set(Calendar.MINUTE, 0);
        today.set(Calendar.SECOND, 0);

        Calendar tomorrow = Calendar.getInstance();
        tomorrow.set(Calendar.HOUR_OF_DAY, 23);
        tomorrow.set(Calendar.MINUTE, 59);
        tomorrow.set(Calendar.SECOND, 59);

        query.whereEqualTo("BabyId", DataManager.getInstance().getBabyid());
        query.whereGreaterThan("Date", today.getTime());
        query.whereLessThan("Date", tomorrow.getTime());
        query.orderByDescending("Date");
        query.findInBackground(new FindCallback<ParseObject>() {
            public void done(List<ParseObject> objects, ParseException e) {
                if (e == null) {
                    ArrayList<Food> allFood = new ArrayList<>();
                    for (int i = 0; i < objects.size(); i++) {
                        String id = objects.get(i).getObjectId();
                        Date date = objects.get(i).getDate("Date");
                        int amount = objects.get(i).getInt("Amount");
                        int way = objects.get(i).getInt("FoodWay");
                        String measure = objects.get(i).getString("Measure");
                        String foodName = objects.get(i).getString("FoodName");
                        int breast = objects.get(i).getInt("Breast");
                        int breastFeedingTime = objects.get(i).getInt("BreastFeedingTime");
                        Food food = new Food(id, date, amount, way, measure, foodName, breast, breastFeedingTime);
                        allFood.add(food);
                    }
                    // On a failed query the listener is not called.
                    listener.isWeeklyFoodDataLoaded(allFood);
                }
            }
        });
    }

    /**
     * Loads BabyDiaper records over the same eight-day window as getWeeklyFood and hands them to
     * the listener; since there is one record per day, the list has at most one entry per day that
     * was logged.
     */
    public void getWeeklyDiapers(Activity context, final DiaperDataActivity.weeklyDataLoaded listener) {

        ParseQuery<ParseObject> query = ParseQuery.getQuery("BabyDiaper");

        Calendar today = Calendar.getInstance();
        today.add(Calendar.DATE, -7);
        today.set(Calendar.HOUR_OF_DAY, 0);
        today.set(Calendar.MINUTE, 0);
        today.set(Calendar.SECOND, 0);

        Calendar tomorrow = Calendar.getInstance();
        tomorrow.set(Calendar.HOUR_OF_DAY, 23);
        tomorrow.set(Calendar.MINUTE, 59);
        tomorrow.set(Calendar.SECOND, 59);

        query.whereEqualTo("BabyId", DataManager.getInstance().getBabyid());
        query.whereGreaterThan("Date", today.getTime());
        query.whereLessThan("Date", tomorrow.getTime());
        // No ordering is requested here, so the listener receives the records in whatever order
        // the server returns them.
        query.findInBackground(new FindCallback<ParseObject>() {
            public void done(List<ParseObject> objects, ParseException e) {
                if (e == null) {
                    ArrayList<Diaper> allDiapers = new ArrayList<>();
                    for (int i = 0; i < objects.size(); i++) {
                        String id = objects.get(i).getObjectId();
                        Date date = objects.get(i).getDate("Date");
                        int wet = objects.get(i).getInt("Wet");
                        int dirty = objects.get(i).getInt("Dirty");
                        Diaper diper = new Diaper(id, date, wet, dirty);
                        allDiapers.add(diper);
                    }
                    listener.isWeeklyDiapersDataLoaded(allDiapers);
                }
            }
        });
    }

    /**
     * Loads every BabyDoctor record of the baby, newest first, and hands them to the listener as
     * Doctor objects; a failed query makes no call.
     */
    public void getAllDoctorVisits(Activity context, final DoctorDataActivity.doctorDataLoaded listener) {
        ParseQuery<ParseObject> query = ParseQuery.getQuery("BabyDoctor");
        query.orderByDescending("Date");
        query.whereEqualTo("BabyId", DataManager.getInstance().getBabyid());
        query.findInBackground(new FindCallback<ParseObject>() {
            public void done(List<ParseObject> objects, ParseException e) {
                if (e == null) {
                    ArrayList<Doctor> allDoctors = new ArrayList<>();
                    for (int i = 0; i < objects.size(); i++) {
                        String id = objects.get(i).getObjectId();
                        Date date = objects.get(i).getDate("Date");
                        String reason = objects.get(i).getString("Reason");
                        String doctor_ = objects.get(i).getString("Doctor");
                        // Doctor takes the reason before the doctor name, the reverse of the order
                        // in which the two fields are read.
                        Doctor doctor = new Doctor(id, date, reason, doctor_);
                        allDoctors.add(doctor);
                    }
                    listener.isDoctorDataLoaded(allDoctors);
                }
            }
        });
    }

    /**
     * Loads every BabyData measurement of the baby, oldest first, so the listener receives the
     * growth history in time order.
     */
    public void getAllDataChange(Activity context, final HeightWeightActivity.onDataLoaded listener) {
        ParseQuery<ParseObject> query = ParseQuery.getQuery("BabyData");
        query.whereEqualTo("BabyId", DataManager.getInstance().getBabyid());
        query.orderByAscending("Date");
        query.findInBackground(new FindCallback<ParseObject>() {
            public void done(List<ParseObject> objects, ParseException e) {
                if (e == null) {
                    ArrayList<Measure> allMeasure = new ArrayList<>();
                    for (int i = 0; i < objects.size(); i++) {
                        String id = objects.get(i).getObjectId();
                        Date date = objects.get(i).getDate("Date");
                        double height = objects.get(i).getDouble("Height");
                        int weight = objects.get(i).getInt("Weight");
                        double head = objects.get(i).getDouble("Head");
                        Measure measure = new Measure(id, date, height, weight, head);
                        allMeasure.add(measure);
                    }
                    listener.isAllDataLoaded(allMeasure);
                }
            }
        });
    }

    /**
     * Loads the names in the baby's BabyMedList and stores them in DataManager instead of
     * notifying the context; a reader sees them only after the callback has run.
     */
    public void getAllMedicineList(Activity context) {
        ParseQuery<ParseObject> query = ParseQuery.getQuery("BabyMedList");
        query.whereEqualTo("BabyId", DataManager.getInstance().getBabyid());
        query.orderByAscending("Date");
        query.findInBackground(new FindCallback<ParseObject>() {
            public void done(List<ParseObject> objects, ParseException e) {
                if (e == null) {
                    ArrayList<String> list = new ArrayList<>();
                    for (int i = 0; i < objects.size(); i++) {
                        String name = objects.get(i).getString("Name");
                        list.add(name);
                    }
                    // Replaces DataManager's medicine-name list with the fetched names; on a
                    // failed query the old list stays.
                    DataManager.getInstance().setMedList(list);
                }
            }
        });
    }

    /**
     * Rewrites one BabyFood record, found by objectId, as a bottle feeding with the given date,
     * amount and name.
     */
    public void updateBottleFoodItem(final Context context, String id, final Date date, final int count, final String foodName) {

        ParseQuery<ParseObject> query = ParseQuery.getQuery("BabyFood");
        // objectId is unique, so at most one record can match.
        query.whereEqualTo("objectId", id);
        query.getFirstInBackground(new GetCallback<ParseObject>() {
            public void done(ParseObject object, ParseException e) {
                // A missing record, or any query error, ends the update silently with nothing
                // saved.
                if (object == null) return;
                object.put("Date", date);
                object.put("Amount", count);
                // FoodWay and Measure are forced to bottle values, so editing a record through
                // this method turns it into a bottle feeding.
                object.put("FoodWay", Constants.BOTTLEFEEDING);
                object.put("FoodName", foodName);
                object.put("Measure", context.getResources().getString(R.string.ml));
                object.saveInBackground();
            }
        });
    }

    /**
     * Rewrites one BabyFood record, found by objectId, as an additional feeding with the given
     * date, amount, name and unit; it does nothing when the record cannot be fetched.
     */
    public void updateAditionalFoodItem(final Context context, String id, final Date date, final int count, final String foodName, final String measure) {

        ParseQuery<ParseObject> query = ParseQuery.getQuery("BabyFood");
        query.whereEqualTo("objectId", id);
        query.getFirstInBackground(new GetCallback<ParseObject>() {
            public void done(ParseObject object, ParseException e) {
                if (object == null) return;
                object.put("Date", date);
                object.put("Amount", count);
                object.put("FoodWay", Constants.ADDITIONALFEEDING);
                object.put("FoodName", foodName);
                object.put("Measure", measure);
                object.saveInBackground();
            }
        });
    }

    /**
     * Looks up a user by username and reports that user's objectId to the listener, or null when
     * none is found.
     */
    public void checkUser(String login, final LoginActivity.checkUser listener) {
        ParseQuery<ParseUser> query = ParseUser.getQuery();
        query.whereEqualTo("username", login);
        query.getFirstInBackground(new GetCallback<ParseUser>() {
            public void done(ParseUser object, ParseException e) {
                // Any query error also leaves the object null, so the listener cannot tell a
                // failed lookup from an unknown name.
                if (object == null) {
                    listener.onGetUserId(null);
                } else {
                    listener.onGetUserId(object.getObjectId());
                }
            }
        });
    }

    /**
     * Signs in with the given login and password, or registers a new account when the login is not
     * yet taken, and reports the user's objectId through the listener.
     */
    public void checkPass(final String login, final String pass, final LoginActivity.checkPass listener) {

        // The server keeps the password hashed and checks it itself (Parse users).
        ParseQuery<ParseUser> query = ParseUser.getQuery();
        query.whereEqualTo("username", login);
        query.getFirstInBackground(new GetCallback<ParseUser>() {
            public void done(ParseUser object, ParseException e) {
                // An unknown username leads to sign-up instead of a login failure, so the first
                // use of a login creates that account with the given password.
                if (e != null && e.getCode() == ParseException.OBJECT_NOT_FOUND) {
                    final ParseUser user = new ParseUser();
                    user.setUsername(login);
                    user.setPassword(pass);
                    user.signUpInBackground(new SignUpCallback() {
                        public void done(ParseException e) {
                            // The listener is called whatever the sign-up result, with the
                            // objectId the new user holds after the attempt.
                            listener.onGetUserPass(user.getObjectId());
                        }
                    });
                } else if (object != null) {
                    // Existing user: Parse checks the password during login; a wrong password
                    // yields no user and the listener gets null.
                    ParseUser.logInInBackground(login, pass, new LogInCallback() {
                        public void done(ParseUser user, ParseException e) {
                            if (user != null) {
                                listener.onGetUserPass(user.getObjectId());
                            } else {
                                listener.onGetUserPass(null);
                            }
                        }
                    });
                }
            }
        });

    }

    /**
     * Fetches the newest BabyMedicine record and passes it to MainActivity.lastMedicineDataLoaded,
     * or null when none exists or the query fails.
     */
    public void getLastMedicine(final Activity context) {
        ParseQuery<ParseObject> query = ParseQuery.getQuery("BabyMedicine");
        query.whereEqualTo("BabyId", DataManager.getInstance().getBabyid());
        query.orderByDescending("Date");
        query.getFirstInBackground(new GetCallback<ParseObject>() {
            public void done(ParseObject object, ParseException e) {
                if (object == null) {
                    ((MainActivity) context).lastMedicineDataLoaded(null);
                } else {
                    // The Medicine's first argument here is the record's BabyId value, whereas
                    // getAllMedicine passes the record's objectId in the same position.
                    String id = object.getString("BabyId");
                    Date date = object.getDate("Date");
                    String name = object.getString("Name");
                    double count = object.getDouble("Count");
                    String measure = object.getString("Measure");
                    Medicine medicine = new Medicine(id, date, name, count, measure);
                    ((MainActivity) context).lastMedicineDataLoaded(medicine);
                }
            }
        });
    }

    /**
     * Saves a BabyMedicine record stamped with the current time; getLastMedicine returns it next
     * because it orders by Date.
     */
    public void addNewMedicine(String name, double count, String measure) {
        ParseObject record = new ParseObject("BabyMedicine");
        record.put("Date", Calendar.getInstance().getTime());
        record.put("Name", name);
        record.put("Count", count);
        record.put("Measure", measure);
        record.put("BabyId", DataManager.getInstance().getBabyid());
        record.saveInBackground();
    }

    /**
     * Loads the baby's BabyMedicine records, newest first, and hands them to the listener as
     * Medicine objects.
     */
    public void getAllMedicine(Activity context, final MedicineDataActivity.medicineDataLoaded listener) {
        ParseQuery<ParseObject> query = ParseQuery.getQuery("BabyMedicine");
        query.orderByDescending("Date");
        // Only the 20 newest records are returned, so older doses never reach the listener.
        query.setLimit(20);
        query.whereEqualTo("BabyId", DataManager.getInstance().getBabyid());
        query.findInBackground(new FindCallback<ParseObject>() {
            public void done(List<ParseObject> objects, ParseException e) {
                if (e == null) {
                    ArrayList<Medicine> allMedicine = new ArrayList<>();
                    for (int i = 0; i < objects.size(); i++) {
                        String id = objects.get(i).getObjectId();
                        Date date = objects.get(i).getDate("Date");
                        String name = objects.get(i).getString("Name");
                        double count = objects.get(i).getDouble("Count");
                        String measure = objects.get(i).getString("Measure");
                        Medicine med = new Medicine(id, date, name, count, measure);
                        allMedicine.add(med);
                    }
                    listener.isMedicineDataLoaded(allMedicine);
                }
            }
        });
    }

    /**
     * Rewrites the date, name, amount and unit of one BabyMedicine record found by objectId;
     * nothing is saved when it cannot be fetched.
     */
    public void updateMedicine(String id, final Date date, final String name, final double count, final String measure) {

        ParseQuery<ParseObject> query = ParseQuery.getQuery("BabyMedicine");
        query.whereEqualTo("objectId", id);
        query.getFirstInBackground(new GetCallback<ParseObject>() {
            public void done(ParseObject object, ParseException e) {
                if (object == null) return;
                object.put("Date", date);
                object.put("Name", name);
                object.put("Count", count);
                object.put("Measure", measure);
                object.saveInBackground();
            }
        });
    }

    /**
     * Fetches one BabyMedicine record by objectId and deletes it in the background; a record that
     * cannot be fetched is skipped without any report.
     */
    public void deleteMedicine(String id) {
        ParseQuery<ParseObject> query = ParseQuery.getQuery("BabyMedicine");
        query.whereEqualTo("objectId", id);
        query.getFirstInBackground(new GetCallback<ParseObject>() {
            public void done(ParseObject object, ParseException e) {
                if (object != null) object.deleteInBackground();
            }
        });
    }

    /**
     * Fetches one BabyFood record by objectId and deletes it; nothing happens when it cannot be
     * fetched.
     */
    public void deleteFoodById(String id){
        ParseQuery<ParseObject> query = ParseQuery.getQuery("BabyFood");
        query.whereEqualTo("objectId", id);
        query.getFirstInBackground(new GetCallback<ParseObject>() {
            public void done(ParseObject object, ParseException e) {
                if (object!=null)object.deleteInBackground();
            }
        });
    }

    /**
     * Replaces the start and end of one BabyDream record found by objectId; no check is made that
     * the end follows the start.
     */
    public void updateDream(String id, final Date start, final Date end) {
        ParseQuery<ParseObject> query = ParseQuery.getQuery("BabyDream");
        query.whereEqualTo("objectId", id);
        query.getFirstInBackground(new GetCallback<ParseObject>() {
            public void done(ParseObject object, ParseException e) {
                if (object == null) return;
                object.put("StartDate", start);
                object.put("EndDate", end);
                object.saveInBackground();
            }
        });
    }

    /**
     * Fetches one BabyDream record by objectId and deletes it; a record that cannot be fetched is
     * skipped.
     */
    public void deleteDreamById(String id) {

        ParseQuery<ParseObject> query = ParseQuery.getQuery("BabyDream");
        query.whereEqualTo("objectId", id);
        query.getFirstInBackground(new GetCallback<ParseObject>() {
            public void done(ParseObject object, ParseException e) {
                if (object != null) {
                    object.deleteInBackground();
                }
            }
        });
    }

    /**
     * Fetches one BabyPump record by objectId and deletes it; a record that cannot be fetched is
     * skipped.
     */
    public void deletePumpById(String id) {

        ParseQuery<ParseObject> query = ParseQuery.getQuery("BabyPump");
        query.whereEqualTo("objectId", id);
        query.getFirstInBackground(new GetCallback<ParseObject>() {
            public void done(ParseObject object, ParseException e) {
                if (object != null) {
                    object.deleteInBackground();
                }
            }
        });
    }

    /**
     * Replaces the date and amount of one BabyPump record found by objectId; the breast side in
     * FoodWay is kept.
     */
    public void updatePumpById(String id, final Date date, final int amount) {

        ParseQuery<ParseObject> query = ParseQuery.getQuery("BabyPump");
        query.whereEqualTo("objectId", id);
        query.getFirstInBackground(new GetCallback<ParseObject>() {
            public void done(ParseObject object, ParseException e) {
                if (object == null) return;
                object.put("Date", date);
                object.put("Amount", amount);
                object.saveInBackground();
            }
        });
    }

    /**
     * Starts five independent queries for the given day (medicine, diapers, pumping, food, sleep)
     * and sends each result to its own HistoryActivity method. The callbacks may arrive in any
     * order, so the activity must handle them separately; the activity argument must be a
     * HistoryActivity.
     */
    public void getHistoryDayData(final Activity activity, Date date) {

        // Unlike the other day-bounded methods, this one sets the shared fields; it sets both
        // before each use, so values left from an earlier call do not matter.
        today.setTime(date);
        today.set(Calendar.HOUR_OF_DAY, 0);
        today.set(Calendar.MINUTE, 0);
        today.set(Calendar.SECOND, 0);

        tomorrow.setTime(date);
        tomorrow.set(Calendar.HOUR_OF_DAY, 23);
        tomorrow.set(Calendar.MINUTE, 59);
        tomorrow.set(Calendar.SECOND, 59);

        //Medicine
        ParseQuery<ParseObject> queryMed = ParseQuery.getQuery("BabyMedicine");
        queryMed.whereEqualTo("BabyId", DataManager.getInstance().getBabyid());
        // Each query keeps its own Date from getTime, which returns a new object, so moving the
        // fields later for the sleep query does not change these bounds.
        queryMed.whereGreaterThan("Date", today.getTime());
        queryMed.whereLessThan("Date", tomorrow.getTime());
        queryMed.findInBackground(new FindCallback<ParseObject>() {
            public void done(List<ParseObject> objects, ParseException e) {
                // A failed medicine query makes no call, while the other four queries report null
                // on failure.
                if (e == null) {
                    ArrayList<Medicine> allMedicine = new ArrayList<>();
                    for (int i = 0; i < objects.size(); i++) {
                        String id = objects.get(i).getObjectId();
                        Date date = objects.get(i).getDate("Date");
                        String name = objects.get(i).getString("Name");
                        double count = objects.get(i).getDouble("Count");
                        String measure = objects.get(i).getString("Measure");
                        Medicine med = new Medicine(id, date, name, count, measure);
                        allMedicine.add(med);
                    }
                    ((HistoryActivity) activity).onGetHistoryMeds(allMedicine);
                }
            }
        });

        //DIAPERS
        ParseQuery<ParseObject> queryDiapers = ParseQuery.getQuery("BabyDiaper");
        queryDiapers.whereEqualTo("BabyId", DataManager.getInstance().getBabyid());
        queryDiapers.whereGreaterThan("Date", today.getTime());
        queryDiapers.whereLessThan("Date", tomorrow.getTime());
        queryDiapers.findInBackground(new FindCallback<ParseObject>() {
            public void done(List<ParseObject> objects, ParseException e) {
                // One diaper record per day is kept, so the first match is the day's totals; an
                // error or an empty day both send null.
                if (e == null && objects.size() > 0) {

                    String id = objects.get(0).getObjectId();
                    Date date = objects.get(0).getDate("Date");
                    int wet = objects.get(0).getInt("Wet");
                    int dirty = objects.get(0).getInt("Dirty");
                    Diaper diaper = new Diaper(id, date, wet, dirty);
                    ((HistoryActivity) activity).onGetHistoryDiapers(diaper);
                } else {
                    ((HistoryActivity) activity).onGetHistoryDiapers(null);
                }
            }
        });

        //PUMPS
        ParseQuery<ParseObject> queryPumps = ParseQuery.getQuery("BabyPump");
        queryPumps.whereEqualTo("BabyId", DataManager.getInstance().getBabyid());
        queryPumps.whereGreaterThan("Date", today.getTime());
        queryPumps.whereLessThan("Date", tomorrow.getTime());
        queryPumps.findInBackground(new FindCallback<ParseObject>() {
            public void done(List<ParseObject> objects, ParseException e) {
                // Pumps for the day are sent as a list; a failed query sends null rather than an
                // empty list.
                if (e == null) {
                    ArrayList<Pump> allPump = new ArrayList<>();
                    for (int i = 0; i < objects.size(); i++) {
                        String id = objects.get(i).getObjectId();
                        Date date = objects.get(i).getDate("Date");
                        int amount = objects.get(i).getInt("Amount");
                        int way = objects.get(i).getInt("FoodWay");
                        Pump pump = new Pump(id, date, amount, way);
                        allPump.add(pump);
                    }
                    ((HistoryActivity) activity).onGetHistoryPumps(allPump);
                } else {
                    ((HistoryActivity) activity).onGetHistoryPumps(null);
                }
            }
        });

        //FOOD
        ParseQuery<ParseObject> queryFood = ParseQuery.getQuery("BabyFood");
        queryFood.whereEqualTo("BabyId", DataManager.getInstance().getBabyid());
        queryFood.whereGreaterThan("Date", today.getTime());
        queryFood.whereLessThan("Date", tomorrow.getTime());
        // Food is ordered newest first, the same as in getTodayFood, so both screens list feedings
        // in one order.
        queryFood.orderByDescending("Date");
        queryFood.findInBackground(new FindCallback<ParseObject>() {
            public void done(List<ParseObject> objects, ParseException e) {
                if (e == null) {
                    ArrayList<Food> allFood = new ArrayList<>();
                    for (int i = 0; i < objects.size(); i++) {
                        String id = objects.get(i).getObjectId();
                        Date date = objects.get(i).getDate("Date");
                        int amount = objects.get(i).getInt("Amount");
                        int way = objects.get(i).getInt("FoodWay");
                        String measure = objects.get(i).getString("Measure");
                        String foodName = objects.get(i).getString("FoodName");
                        int breast = objects.get(i).getInt("Breast");
                        int breastFeedingTime = objects.get(i).getInt("BreastFeedingTime");
                        Food food = new Food(id, date, amount, way, measure, foodName, breast, breastFeedingTime);
                        allFood.add(food);
                    }
                    ((HistoryActivity) activity).onGetHistoryFood(allFood);
                } else {
                    ((HistoryActivity) activity).onGetHistoryFood(null);
                }
            }
        });


        //DREAMS
        ParseQuery<ParseObject> queryDreams = ParseQuery.getQuery("BabyDream");

        // The fields still hold the chosen day, so stepping one day each way gives the day before
        // at 00:00:01 and the day after at 23:59:59.
        today.add(Calendar.DATE, -1);
        today.set(Calendar.HOUR_OF_DAY, 0);
        today.set(Calendar.MINUTE, 0);
        today.set(Calendar.SECOND, 1);

        tomorrow.add(Calendar.DATE, 1);
        tomorrow.set(Calendar.HOUR_OF_DAY, 23);
        tomorrow.set(Calendar.MINUTE, 59);
        tomorrow.set(Calendar.SECOND, 59);

        // The neighbouring days' day-of-month numbers are captured as final values for the filter
        // in the callback, since the callback cannot rely on the shared fields keeping these
        // values.
        final int dayBefore = today.get(Calendar.DAY_OF_MONTH), dayAfter = tomorrow.get(Calendar.DAY_OF_MONTH);
        queryDreams.whereEqualTo("BabyId", DataManager.getInstance().getBabyid());
        // Unlike getTodayDreams, the start and the end are each bounded, so a sleep must both
        // start after the lower bound and end before the upper one to be returned.
        queryDreams.whereGreaterThan("StartDate", today.getTime());
        queryDreams.whereLessThan("EndDate", tomorrow.getTime());
        queryDreams.findInBackground(new FindCallback<ParseObject>() {
            public void done(List<ParseObject> objects, ParseException e) {
                if (e == null) {
                    final ArrayList<Dream> dreams = new ArrayList<>();
                    ArrayList<Dream> dreams2 = new ArrayList<>();
                    for (int i = 0; i < objects.size(); i++) {
                        String id = objects.get(i).getObjectId();
                        Date start = objects.get(i).getDate("StartDate");
                        Date end = objects.get(i).getDate("EndDate");
                        Dream dream = new Dream(id, start, end);
                        dreams.add(dream);
                    }
                    for (int i = 0; i < dreams.size(); i++) {
                        // Drops sleeps lying wholly on a neighbouring day. For the 15th, a sleep
                        // from the 14th 22:00 to the 15th 06:00 is kept, the 14th 13:00 to 15:00
                        // and the 16th 01:00 to 03:00 are dropped, and the 15th 10:00 to 11:00 is
                        // kept.
                        if (dreams.get(i).getStart().getDate() == dayAfter &&
                                dreams.get(i).getEnd().getDate() == dayAfter) {
                            // lies entirely on the following day, skipped
                        } else if (dreams.get(i).getStart().getDate() == dayBefore &&
                                dreams.get(i).getEnd().getDate() == dayBefore) {
                            // lies entirely on the previous day, skipped
                        } else {
                            // Survivors are collected in a second list instead of being removed in
                            // place, so no index correction is needed.
                            dreams2.add(dreams.get(i));
                        }
                    }

                    ((HistoryActivity) activity).onGetHistoryDream(dreams2);
                } else {
                    ((HistoryActivity) activity).onGetHistoryDream(null);
                }
            }
        });
    }

    /**
     * Loads the names in the baby's BabySolvedWays list into DataManager; a failed query leaves
     * DataManager's previous list in place.
     */
    public void getSolvedWay(Context context) {
        ParseQuery<ParseObject> query = ParseQuery.getQuery("BabySolvedWays");
        query.whereEqualTo("BabyId", DataManager.getInstance().getBabyid());
        query.findInBackground(new FindCallback<ParseObject>() {
            public void done(List<ParseObject> objects, ParseException e) {
                if (e == null) {
                    ArrayList<String> allSolvedWays = new ArrayList<>();
                    for (int i = 0; i < objects.size(); i++) {
                        String name = objects.get(i).getString("Name");
                        allSolvedWays.add(name);
                    }
                    DataManager.getInstance().setSolvedWayList(allSolvedWays);
                }
            }
        });
    }

    /**
     * Loads the names in the baby's BabySymptomsList into DataManager; like getSolvedWay, it
     * notifies nobody, so readers see the names only after the callback runs.
     */
    public void getSympList(Context context) {
        ParseQuery<ParseObject> query = ParseQuery.getQuery("BabySymptomsList");
        query.whereEqualTo("BabyId", DataManager.getInstance().getBabyid());
        query.findInBackground(new FindCallback<ParseObject>() {
            public void done(List<ParseObject> objects, ParseException e) {
                if (e == null) {
                    ArrayList<String> allSimptomsList = new ArrayList<>();
                    for (int i = 0; i < objects.size(); i++) {
                        String name = objects.get(i).getString("Name");
                        allSimptomsList.add(name);
                    }
                    DataManager.getInstance().setSymptomsList(allSimptomsList);
                }
            }
        });
    }

    /**
     * Loads the baby's 10 newest BabySymptoms records, stores them in DataManager and passes them
     * to MainActivity.allSymptomsLoaded; the context must be a MainActivity.
     */
    public void getLast10Symptoms(final Context context) {
        ParseQuery<ParseObject> query = ParseQuery.getQuery("BabySymptoms");
        query.orderByDescending("Date");
        query.setLimit(10);
        query.whereEqualTo("BabyId", DataManager.getInstance().getBabyid());
        query.findInBackground(new FindCallback<ParseObject>() {
            public void done(List<ParseObject> objects, ParseException e) {
                if (e == null) {
                    ArrayList<Symptom> allSymptoms = new ArrayList<>();
                    for (int i = 0; i < objects.size(); i++) {
                        String id = objects.get(i).getObjectId();
                        Date date = objects.get(i).getDate("Date");
                        String symptomName = objects.get(i).getString("Symptom");
                        // getDouble is boxed into a Double here to match the Symptom constructor.
                        Double temperature = objects.get(i).getDouble("Temperature");
                        boolean isSolved = objects.get(i).getBoolean("IsSolved");
                        String solvedWay = objects.get(i).getString("SolvedWay");

                        Symptom symptom = new Symptom(id, date, symptomName, temperature, isSolved, solvedWay);
                        allSymptoms.add(symptom);
                    }
                    // DataManager is updated before the activity is told, so the activity can read
                    // the new list from DataManager in its callback.
                    DataManager.getInstance().setAllSymptoms(allSymptoms);
                    ((MainActivity) context).allSymptomsLoaded(allSymptoms);
                } else {
                    ((MainActivity) context).allSymptomsLoaded(new ArrayList<Symptom>());
                }
            }
        });
    }

    /**
     * Saves a new BabySymptoms record from the given Symptom; its id is not written, because the
     * server assigns the objectId.
     */
    public void addSymptom(Symptom symptom) {
        ParseObject record = new ParseObject("BabySymptoms");
        record.put("BabyId", DataManager.getInstance().getBabyid());
        record.put("Date", symptom.getDate());
        record.put("Symptom", symptom.getName());
        record.put("Temperature", symptom.getTemperature());
        record.put("IsSolved", symptom.isSolved());
        record.put("SolvedWay", symptom.getSolvedWay());
        record.saveInBackground();
    }

    /**
     * Overwrites every field of the stored symptom whose objectId equals the symptom's id; a
     * record that cannot be fetched is left unchanged.
     */
    public void updateSymptom(final Symptom symptom) {

        ParseQuery<ParseObject> query = ParseQuery.getQuery("BabySymptoms");
        query.whereEqualTo("objectId", symptom.getId());
        query.getFirstInBackground(new GetCallback<ParseObject>() {
            public void done(ParseObject object, ParseException e) {
                if (object == null) return;
                object.put("Date", symptom.getDate());
                object.put("Symptom", symptom.getName());
                object.put("Temperature", symptom.getTemperature());
                object.put("IsSolved", symptom.isSolved());
                object.put("SolvedWay", symptom.getSolvedWay());
                object.saveInBackground();
            }
        });
    }

    /**
     * Adds one symptom name to the baby's BabySymptomsList; getSympList reads it back, and no
     * duplicate check is made.
     */
    public void addSymptomNameToList(String symptomName) {
        ParseObject record = new ParseObject("BabySymptomsList");
        record.put("BabyId", DataManager.getInstance().getBabyid());
        record.put("Name", symptomName);
        record.saveInBackground();
    }

    /**
     * Adds one remedy name to the baby's BabySolvedWays list, which getSolvedWay reads back; no
     * duplicate check is made.
     */
    public void addSymptomSolvedWayToList(String symptomWay) {
        ParseObject record = new ParseObject("BabySolvedWays");
        record.put("BabyId", DataManager.getInstance().getBabyid());
        record.put("Name", symptomWay);
        record.saveInBackground();
    }

    /**
     * Fetches one BabySymptoms record by objectId and deletes it; DataManager's symptom list is
     * not changed by this call.
     */
    public void deleteSymptom(String id) {
        ParseQuery<ParseObject> query = ParseQuery.getQuery("BabySymptoms");
        query.whereEqualTo("objectId", id);
        query.getFirstInBackground(new GetCallback<ParseObject>() {
            public void done(ParseObject object, ParseException e) {
                if (object!=null)object.deleteInBackground();
            }
        });
    }

    /**
     * Loads the names in the baby's BabySolidFood list into DataManager; a failed query leaves the
     * previous list unchanged.
     */
    public void getAllSolidFoodList(Activity context) {
        ParseQuery<ParseObject> query = ParseQuery.getQuery("BabySolidFood");
        query.whereEqualTo("BabyId", DataManager.getInstance().getBabyid());
        query.orderByAscending("Date");
        query.findInBackground(new FindCallback<ParseObject>() {
            public void done(List<ParseObject> objects, ParseException e) {
                if (e == null) {
                    ArrayList<String> list = new ArrayList<>();
                    for (int i = 0; i < objects.size(); i++) {
                        String name = objects.get(i).getString("Name");
                        list.add(name);
                    }
                    DataManager.getInstance().setSolidFoodList(list);
                }
            }
        });
    }

    /**
     * Adds one name to the baby's BabySolidFood list, which getAllSolidFoodList reads back; no
     * duplicate check is made.
     */
    public void addNewSolidFoodToList(String med) {
        ParseObject record = new ParseObject("BabySolidFood");
        record.put("BabyId", DataManager.getInstance().getBabyid());
        record.put("Name", med);
        record.saveInBackground();
    }

}
