/*
 * A RecyclerView adapter that shows one row per AlarmTime: its time, an AM/PM label, and either an
 * enable checkbox or a delete button depending on edit mode. Row actions change the alarm object,
 * the AlarmScheduler alarm and the stored row in DataManager's alarm DAO together. setAlarmTimes
 * keeps the caller's list itself, so deletions here also remove entries from that caller's list.
 */
package com.teltenor.cleaner.modules.scheduled;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cz.cr.device.AlarmTime;
import cz.cr.device.DataManager;

import com.teltenor.cleaner.util.EventTracker;

import java.util.ArrayList;
import java.util.List;

import mobi.think.quic.boost.cleaner.R;

public class AlarmTimeAdapter extends RecyclerView.Adapter {

	private Context context;
	private List<AlarmTime> alarmTimes = new ArrayList<>();
	private boolean editMode = false;

	public AlarmTimeAdapter(Context context) {
		this.context = context;
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		// There is only one row type, so viewType is not used.
		return createAlarmHolder(parent, viewType);
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
		bindAlarmTime((AlarmViewHolder) holder, position);
	}

	public void setAlarmTimes(List<AlarmTime> alarmTimes) {
		// The list is stored by reference, not copied.
		this.alarmTimes = alarmTimes;
		notifyDataSetChanged();
	}

	public void setEditMode(boolean editMode) {
		this.editMode = editMode;
		notifyDataSetChanged();
	}

	public AlarmViewHolder createAlarmHolder(ViewGroup parent, int viewType) {
		return new AlarmViewHolder(LayoutInflater.from(context).inflate(R.layout.ep,
			parent, false));
	}

	public void bindAlarmTime(AlarmViewHolder holder, int position) {

		AlarmTime alarm = alarmTimes.get(position);
		holder.timeText.setText(EventTracker.formatMinuteOfDay(alarm.getTime()));
		// Times are minutes past midnight; 720 and later get PM, so 780 (13:00) shows PM and 30
		// shows AM.
		if (alarm.getTime() >= 12 * 60) {
			holder.periodText.setText("PM");
		} else {
			holder.periodText.setText("AM");
		}

		// The previous binding's listener is removed and the checked state set before this row's
		// listener is attached, so this call reaches no listener.
		holder.enabledCheckBox.setOnCheckedChangeListener(null);
		holder.enabledCheckBox.setChecked(alarm.getEnabled() == 1);

		holder.enabledCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				// The alarm object, its system alarm and its stored row are all updated from the
				// new state; the stored row is found by time, not by id.
				alarm.setEnabled(isChecked ? 1 : 0);
				if (isChecked) {
					AlarmScheduler.getInstance().scheduleAlarm(alarm);
				} else {
					AlarmScheduler.getInstance().cancelAlarm(alarm);
				}

				DataManager.getInstance().getAlarmDao().updateAlarmState(
					alarm.getEnabled(), alarm.getTime());
			}
		});

		// Edit mode swaps the checkbox for the delete button, so a row never shows both.
		if (editMode) {
			holder.deleteButton.setVisibility(View.VISIBLE);
			holder.enabledCheckBox.setVisibility(View.GONE);
		} else {
			holder.deleteButton.setVisibility(View.GONE);
			holder.enabledCheckBox.setVisibility(View.VISIBLE);
		}

		holder.deleteButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Deletion finds the stored row by time but the system alarm by id, and the full
				// redraw re-binds positions after the removal.
				alarmTimes.remove(alarm);
				DataManager.getInstance().getAlarmDao().deleteAlarm(String.valueOf(alarm.getTime()));
				AlarmScheduler.getInstance().cancelAlarm(alarm);
				notifyDataSetChanged();
			}
		});
	}

	@Override
	public int getItemCount() {
		return alarmTimes.size();
	}

	public static class AlarmViewHolder extends RecyclerView.ViewHolder {

		private View rootView;
		private TextView timeText;
		private TextView periodText;
		private CheckBox enabledCheckBox;
		private LinearLayout deleteButton;

		public AlarmViewHolder(View itemView) {
			super(itemView);
			this.rootView = itemView;
			timeText = itemView.findViewById(R.id.yy);
			periodText = itemView.findViewById(R.id.a2j);
			enabledCheckBox = itemView.findViewById(R.id.ev);
			deleteButton = itemView.findViewById(R.id.o7);
		}
	}
}
