/*
 * A lazily created singleton wraps a SQLiteOpenHelper that creates the boost_alarm table on first
 * open, and AlarmDao runs every query through it. Each row holds an integer id as primary key, a
 * minute of day, and an enabled flag stored as an integer. Rows are selected for update and delete
 * by their minute, not their id.
 */
package cz.cr.device;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * The app's database. It holds the scheduled boost's daily alarms, one row per minute of day.
 */
public class DataManager {
    private static final String DB_NAME = "boost.db";
    private static final int DB_VERSION = 1;
    private static final String TABLE_ALARM = "boost_alarm";
    private static final String COLUMN_ID = "alarm_id";
    private static final String COLUMN_TIME = "boost_alarm_time";
    private static final String COLUMN_ENABLED = "alarm_enabled";

    private static DataManager instance;
    private final AlarmDao alarmDao;

    public static synchronized DataManager getInstance() {
        if (instance == null) {
            // AppContext's context is used only on the first call; later calls return the same
            // instance.
            instance = new DataManager(AppContext.getContext());
        }
        return instance;
    }

    private DataManager(Context context) {
        alarmDao = new AlarmDao(new DbHelper(context));
    }

    public AlarmDao getAlarmDao() {
        return alarmDao;
    }

    private static class DbHelper extends SQLiteOpenHelper {

        DbHelper(Context context) {
            super(context, DB_NAME, null, DB_VERSION);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            db.execSQL("CREATE TABLE " + TABLE_ALARM + " (" + COLUMN_ID + " INTEGER PRIMARY KEY, "
                    + COLUMN_TIME + " INTEGER, " + COLUMN_ENABLED + " INTEGER)");
        }

        /**
         * Empty, so raising DB_VERSION would leave the existing table unchanged.
         */
        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        }
    }

    /**
     * Reads and writes the alarm rows.
     */
    public static class AlarmDao {
        private final DbHelper helper;

        AlarmDao(DbHelper helper) {
            this.helper = helper;
        }

        /**
         * All alarms, ordered by minute of day.
         */
        public List<AlarmTime> getAlarmTimes() {
            List<AlarmTime> alarms = new ArrayList<>();
            // Sorted ascending by minute; the projection order fixes the indices 0, 1 and 2 read
            // below.
            Cursor cursor = helper.getReadableDatabase().query(TABLE_ALARM,
                    new String[]{COLUMN_ID, COLUMN_TIME, COLUMN_ENABLED}, null, null, null, null, COLUMN_TIME);
            try {
                while (cursor.moveToNext()) {
                    AlarmTime alarm = new AlarmTime();
                    alarm.setId(cursor.getInt(0));
                    alarm.setTime(cursor.getInt(1));
                    alarm.setEnabled(cursor.getInt(2));
                    alarms.add(alarm);
                }
            } finally {
                // Closed in finally, so the cursor is released even if a read throws.
                cursor.close();
            }
            return alarms;
        }

        public void insertAlarm(AlarmTime alarm) {
            ContentValues values = new ContentValues();
            values.put(COLUMN_ID, alarm.getId());
            values.put(COLUMN_TIME, alarm.getTime());
            values.put(COLUMN_ENABLED, alarm.getEnabled());
            // SQLiteDatabase.insert returns -1 instead of throwing when the id already exists, and
            // that result is ignored here.
            helper.getWritableDatabase().insert(TABLE_ALARM, null, values);
        }

        /**
         * Whether a row has this value in the given column, e.g. ("boost_alarm_time", "450").
         */
        public boolean hasAlarmTime(String column, String value) {
            // The column name is joined into the SQL text while the value is bound; in the
            // example, 450 is minute 7 * 60 + 30, that is 07:30.
            Cursor cursor = helper.getReadableDatabase().query(TABLE_ALARM, new String[]{COLUMN_ID},
                    column + " = ?", new String[]{value}, null, null, null);
            try {
                return cursor.getCount() > 0;
            } finally {
                cursor.close();
            }
        }

        public void updateAlarmState(int enabled, int minuteOfDay) {
            ContentValues values = new ContentValues();
            values.put(COLUMN_ENABLED, enabled);
            // Matches by minute, so every row at that minute changes; the enabled value is
            // whatever integer the caller gives.
            helper.getWritableDatabase().update(TABLE_ALARM, values, COLUMN_TIME + " = ?",
                    new String[]{String.valueOf(minuteOfDay)});
        }

        public void deleteAlarm(String minuteOfDay) {
            // Takes the minute as text, e.g. "450", bound as the single argument.
            helper.getWritableDatabase().delete(TABLE_ALARM, COLUMN_TIME + " = ?", new String[]{minuteOfDay});
        }
    }
}
