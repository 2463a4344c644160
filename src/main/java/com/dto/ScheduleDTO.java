/*
 * Holds one schedule: a time-range string, a repeat value, a settings id, a name, and int enabled
 * and running flags. Setting the time or the repeats recomputes cached display strings: a 12-hour
 * range, and a day description from DaysOfWeek. toString joins these with the name on separate
 * lines. newInstance builds a default schedule whose settings id comes from the default shared
 * preferences.
 */
package com.dto;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.preference.DaysOfWeek;
import com.zennorex.silentmode.R;

import java.io.Serializable;

public class ScheduleDTO implements Serializable {
	private static final long serialVersionUID = 1L;
	private int enabled, isRunning;	
	private int id;
	/**
	 * Format is "HH:MM,HH:MM", start then end, in 24-hour time; getFormattedTime splits it on the
	 * comma and then on each colon.
	 */
	private String scheduleTime;
	private int repeats;
	private int settings_id;
	private String name;
	private String formattedTime;
	private String repeatString;
	
	public static ScheduleDTO newInstance(Context con){
		ScheduleDTO s = new ScheduleDTO();
		s.setName(con.getString(R.string.unnamed_schedule));
		s.setEnabled(0);
		s.setRepeats(0);
		// setRepeats(0) has just computed a description, and this overwrites it with an empty
		// string, so a new schedule shows a blank repeat line until setRepeats runs again.
		s.setRepeatString("");
		s.setRunning(0);
		s.setScheduleTime("22:00,07:00");
		SharedPreferences def = PreferenceManager.getDefaultSharedPreferences(con);
		// Falls back to 0 when no default settings id has been stored.
		int defId = def.getInt("default_settings_id", 0);
		s.setSettings_id(defId);
		return s;
	}
	
	public int getEnabled() {
		return enabled;
	}
	public void setEnabled(int enabled) {
		this.enabled = enabled;
	}
	public int getRunning() {
		return isRunning;
	}
	public void setRunning(int running) {
		this.isRunning = running;
	}

	private String getDesc() {
		return new DaysOfWeek(repeats).toString(true);
	}
	public ScheduleDTO(String scheduleTime, int repeats, int id, String name, int settings_id){
		this.scheduleTime = scheduleTime;
		this.repeats = repeats;
		this.id = id;
		this.name = name;
		this.settings_id = settings_id;
		// Both display strings are cached here, so toString does no parsing.
		formattedTime = getFormattedTime();
		repeatString = getDesc();
	}   

    public ScheduleDTO(ScheduleDTO o){
        this.scheduleTime = o.getScheduleTime();
        this.repeats = o.getRepeats();
        this.settings_id = o.getSettings_id();
        this.name = o.getName();
        this.id = o.getId();
        formattedTime = o.getFormattedTime();
        repeatString = o.getDesc();
    }

    public ScheduleDTO() {
    }

    public int getId() {
		return id;
	}
	public void setId(int id) {
		this.id = id;
	}
	public String getScheduleTime() {
		return scheduleTime;
	}
	public void setScheduleTime(String scheduleTime) {
		this.scheduleTime = scheduleTime;
		formattedTime = getFormattedTime();
	}
	public int getRepeats() {
		return repeats;
	}
	public void setRepeats(int repeats) {
		this.repeats = repeats;
		repeatString = getDesc();
	}
	/**
	 * For example, "22:00,07:00" gives "10:00 PM - 7:00 AM". Throws if there is no second
	 * comma-separated part or if an hour is not numeric.
	 */
	private String getFormattedTime(){
		String[] times = scheduleTime.split(",");
		String[] from = times[0].split(":");
		String[] to = times[1].split(":");
		return getTime(from)+" - "+getTime(to);
	}
	/**
	 * Hour 0 becomes 12 AM, 12 stays 12 PM, and 13 to 23 lose 12 and become PM. parseInt drops a
	 * leading zero, so "07" gives 7, while minutes are kept as written.
	 */
	private String getTime(String[] s){
		int h = Integer.parseInt(s[0]);
		if(h>12)
			return h-12+":"+s[1]+" PM";
		if(h==12)
			return h+":"+s[1]+" PM";
		if(h==0)
			return 12+":"+s[1]+" AM";
		return h+":"+s[1]+" AM";
	}
	public String getRepeatString() {
		return repeatString;
	}
	public void setRepeatString(String repeatString) {
		this.repeatString = repeatString;
	}
	/**
	 * Overwrites the cache directly; the next setScheduleTime replaces it again.
	 */
	public void setFormattedTime(String formattedTime){
		this.formattedTime = formattedTime;
	}
	public String getFormattedTimeString(){
		return formattedTime;
	}

	public int getSettings_id() {
		return settings_id;
	}

	public void setSettings_id(int settings_id) {
		this.settings_id = settings_id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String toString() {
		return name+System.getProperty("line.separator")+formattedTime+System.getProperty("line.separator")+repeatString;
	}
}
