/*
 * An EventBus message carrying one flag, which subscribers read as edit mode being on or off.
 */
package com.teltenor.cleaner.modules.scheduled;

public class BoostAlarmEvent {

	private boolean enabled;

	public BoostAlarmEvent(boolean enabled) {

		this.enabled = enabled;
	}

	public boolean isEnabled() {
		return enabled;
	}
}
