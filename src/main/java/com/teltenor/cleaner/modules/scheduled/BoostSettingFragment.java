/*
 * A settings screen for the periodic boost toggle and a list of daily boost alarms. onViewCreated
 * wires the views and restores the periodic alarm from the stored "periodic_boost_open" flag. It
 * then loads alarms from the DAO, inserting a disabled midnight alarm when none exist, and hands
 * that same list to an AlarmTimeAdapter. The floating menu either opens a TimePickerDialog, whose
 * onTimeSet adds, stores and schedules a new alarm, or switches the adapter to edit mode and posts
 * a BoostAlarmEvent so the host can offer a way out through exitEditMode. The periodic alarm and
 * the time alarms share AlarmScheduler's singleton.
 */
package com.teltenor.cleaner.modules.scheduled;

import android.app.TimePickerDialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TimePicker;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.github.clans.fab.FloatingActionButton;
import com.github.clans.fab.FloatingActionMenu;
import com.teltenor.cleaner.modules.setting.view.SettingItemView;
import com.teltenor.cleaner.util.EventTracker;

import cz.cr.device.AlarmTime;
import cz.cr.device.BaseFragment;
import cz.cr.device.DataManager;
import cz.cr.device.PrefStore;
import cz.cr.device.PushLogger;
import cz.cr.device.ToastUtil;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;

import mobi.think.quic.boost.cleaner.R;

import org.greenrobot.eventbus.EventBus;

public class BoostSettingFragment extends BaseFragment implements TimePickerDialog.OnTimeSetListener, View.OnClickListener {

    private SettingItemView periodicItem;
    private SettingItemView scheduleItem;
    private FloatingActionMenu fabMenu;
    private FloatingActionButton addTimeButton;
    private FloatingActionButton editButton;
    private RecyclerView alarmList;
    private AlarmTimeAdapter alarmAdapter;
    private long lastBoostTime = 0;
    private List<AlarmTime> alarmTimes = new ArrayList<>();

    private AlarmScheduler scheduler;

    public static BoostSettingFragment newInstance() {
        return new BoostSettingFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.cr, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews(view);
        scheduler = AlarmScheduler.getInstance();

        fabMenu.setIconAnimated(false);
        fabMenu.setOnMenuButtonClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The icon is chosen from the state before toggle runs, and icon animation is off,
                // so the image simply flips with each press.
                fabMenu.getMenuIconView().setImageResource(fabMenu.isOpened() ? R.drawable.kq : R.drawable.kc);
                fabMenu.toggle(false);
            }
        });

        periodicItem.setMainTitle(R.string.or);
        periodicItem.setLeftIconHidden(true);
        periodicItem.setToggleImage(R.drawable.p2);

        scheduleItem.setMainTitle(R.string.ha);
        scheduleItem.setLeftIconHidden(true);
        scheduleItem.setToggleImage(R.drawable.p2);

        addTimeButton.setOnClickListener(this);
        editButton.setOnClickListener(this);

        periodicItem.setOnToggleChangeListener(new SettingItemView.OnToggleChangeListener() {
            @Override
            public void onToggle() {
                // The stored flag holds the state before this press. The toggle image, the alarm,
                // the tracked value ("1" for turning off, "0" for turning on) and finally the
                // flipped flag all follow from it.
                boolean isPeriodicOpen = PrefStore.get("periodic_boost_open", false);
                if (isPeriodicOpen) {
                    periodicItem.setToggleImage(R.drawable.p2);
                    scheduler.cancelPeriodicBoost();
                } else {
                    periodicItem.setToggleImage(R.drawable.p_);
                    scheduler.schedulePeriodicBoost();
                    // Only a stored value of 0 is replaced with the current time; scheduling has
                    // already run above with its own fallback.
                    long lastBoostTime = PrefStore.get("scheduled_boost_last_time", 0L);
                    if (lastBoostTime == 0) {
                        PrefStore.put("scheduled_boost_last_time", System.currentTimeMillis());
                    }
                }
                EventTracker.trackEvent("Open_State_PeriodicdBoost", isPeriodicOpen ? "1" : "0");
                PrefStore.put("periodic_boost_open", !isPeriodicOpen);
            }
        });

        // The shown next-run time is the last boost plus four hours (14400000 ms), the same offset
        // that schedulePeriodicBoost uses.
        lastBoostTime = PrefStore.get("scheduled_boost_last_time", System.currentTimeMillis());
        String dateInfo = EventTracker.formatTimestamp(lastBoostTime + 1000 * 60 * 60 * 4);
        periodicItem.setContent(getString(R.string.oq, dateInfo));
        boolean isPeriodicOpen = PrefStore.get("periodic_boost_open", false);
        // Each time the view is created, the periodic alarm is set or cancelled again to match the
        // stored flag.
        if (isPeriodicOpen) {
            periodicItem.setToggleImage(R.drawable.p_);
            scheduler.schedulePeriodicBoost();
        } else {
            periodicItem.setToggleImage(R.drawable.p2);
            scheduler.cancelPeriodicBoost();
        }

        alarmTimes = DataManager.getInstance().getAlarmDao().getAlarmTimes();
        // With no stored alarms, a disabled alarm at minute 0 (midnight) with id 60 is added to
        // the list and stored, so the list is never empty on first show.
        if (alarmTimes.isEmpty()) {
            AlarmTime alarmTime = new AlarmTime();
            alarmTime.setTime(0);
            alarmTime.setId(60);
            alarmTime.setEnabled(0);
            alarmTimes.add(alarmTime);
            Collections.sort(alarmTimes);
            DataManager.getInstance().getAlarmDao().insertAlarm(alarmTime);
        }

        alarmAdapter = new AlarmTimeAdapter(getContext());
        alarmList.setLayoutManager(new LinearLayoutManager(getContext()));
        alarmList.setAdapter(alarmAdapter);
        // The adapter receives this same list object, so later additions here and deletions in the
        // adapter both act on it.
        alarmAdapter.setAlarmTimes(alarmTimes);
    }

    private void initViews(View root) {
        periodicItem = root.findViewById(R.id.rr);
        scheduleItem = root.findViewById(R.id.vo);
        fabMenu = root.findViewById(R.id.p_);
        addTimeButton = root.findViewById(R.id.pb);
        editButton = root.findViewById(R.id.pd);

        alarmList = root.findViewById(R.id.ss);
    }

    @Override
    public void onClick(View v) {
        // Closing the menu first means both buttons leave it shut.
        fabMenu.close(true);
        switch (v.getId()) {
            case R.id.pb:
                Calendar calendar = Calendar.getInstance();
                int hour = calendar.get(Calendar.HOUR_OF_DAY);
                int minute = calendar.get(Calendar.MINUTE);
                new TimePickerDialog(getContext(),
                        this,
                        hour,
                        minute,
                        true).show();
                break;
            case R.id.pd:
                EventBus.getDefault().post(new BoostAlarmEvent(true));
                alarmAdapter.setEditMode(true);
                break;
        }
    }

    @Override
    public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
        PushLogger.log("BoostSettingFragment", "onTimeSet", hourOfDay, minute);
        // Example: 14:30 gives a minuteOfDay of 870 and an id of 930. Ids are minuteOfDay plus 60,
        // so across 0 to 1439 they run from 60 to 1499 and never equal the periodic boost's
        // request code 0.
        int minuteOfDay = hourOfDay * 60 + minute;
        if (isTimeSlotFree(minuteOfDay)) {
            // A time already stored in the DAO is rejected before anything is added or scheduled.
            if (DataManager.getInstance().getAlarmDao().hasAlarmTime("boost_alarm_time", String.valueOf(minuteOfDay))) {
                ToastUtil.makeText(getContext(), R.string.rv, Toast.LENGTH_LONG).show();
                return;
            }
            AlarmTime alarmTime = new AlarmTime();
            alarmTime.setTime(minuteOfDay);
            alarmTime.setId(minuteOfDay + 60);
            alarmTime.setEnabled(1);

            alarmTimes.add(alarmTime);

            // Sorting keeps the rows in AlarmTime's order, and isTimeSlotFree relies on that order
            // when it reads the first and last entries as bounds.
            Collections.sort(alarmTimes);

            DataManager.getInstance().getAlarmDao().insertAlarm(alarmTime);
            AlarmScheduler.getInstance().scheduleAlarm(alarmTime);
            alarmAdapter.setAlarmTimes(alarmTimes);
            ToastUtil.makeText(getContext(), R.string.rv, Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Returns true for an empty list, and for any time not strictly between the first and last
     * entries, without a scan. Example with times 0 and 600: 300 passes both bounds, the scan
     * finds 0 <= 300 <= 600 at i = 0, and the result is true; 700 skips the scan and is also true.
     */
    private boolean isTimeSlotFree(int minuteOfDay) {
        boolean result = true;
        if (!alarmTimes.isEmpty()) {
            // Only times strictly between the first and last alarm need to fall between two neighbours
            if (alarmTimes.get(0).getTime() - minuteOfDay < 0
                    && minuteOfDay - alarmTimes.get(alarmTimes.size() - 1).getTime() < 0) {
                boolean exist = false;
                for (int i = 0; !exist && i <= alarmTimes.size() - 1; i++) {
                    if (minuteOfDay - alarmTimes.get(i).getTime() >= 0) {
                        if ((i + 1) < alarmTimes.size() && alarmTimes.get(i + 1).getTime() - minuteOfDay >= 0)
                            exist = true;
                    }
                }
                result = exist;
            }
        }
        return result;
    }

    /**
     * Called by TimelyBoostActivity when its hint view is tapped.
     */
    public void exitEditMode() {
        alarmAdapter.setEditMode(false);
    }
}
