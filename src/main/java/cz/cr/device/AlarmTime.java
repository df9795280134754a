/*
 * Plain holder for one daily alarm. For example, 7:30 is stored as time 450 and id 510.
 */
package cz.cr.device;

/**
 * A daily boost alarm: time is the minute of day, id is time + 60, enabled is 1 or 0. Sorted by
 * time.
 */
public class AlarmTime implements Comparable<AlarmTime> {
    private int id;
    private int time;
    private int enabled;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getTime() {
        return time;
    }

    public void setTime(int time) {
        this.time = time;
    }

    public int getEnabled() {
        return enabled;
    }

    public void setEnabled(int enabled) {
        this.enabled = enabled;
    }

    @Override
    public int compareTo(AlarmTime other) {
        return Integer.compare(time, other.time);
    }
}
