/*
 * Holds one settings profile as plain fields: a name and id, int options that newInstance sets to
 * 0 or 1, an SMS text, an automatic-SMS text, and black and white list strings. The start_* and
 * stop_* fields form two matching groups over the same four items (is_po, wifi, bt, data). The
 * long constructor fills every field in one call, newInstance fills defaults from string
 * resources, and the no-argument constructor leaves every int at 0 and every String null. It is
 * Serializable, so a whole profile can be passed as one object.
 */
package com.dto;

import android.content.Context;

import com.zennorex.silentmode.R;

import java.io.Serializable;

public class SettingsDTO implements Serializable {

	private static final long serialVersionUID = 1L;
	/**
	 * Int options hold 0 or 1 as set in this class; nothing here checks that a setter receives
	 * only those values.
	 */
	private int id, isSilentLimit, silentLimit, sendSms, unKnownSilent;
	private String smsText, blackList, whiteList, name;
	private int start_is_po, start_wifi, start_bt, start_data;
	private int stop_is_po, stop_wifi, stop_bt, stop_data;
	/**
	 * In newInstance these three options default to 1, unlike the other ints.
	 */
	private int isAutoSMS, sendSmsToKnCalls, sendSmsToKnSMS, whitelist_sms;
	private String autoSMSText;
	public int getIsSilentLimit() {
		return isSilentLimit;
	}
	public void setIsSilentLimit(int isSilentLimit) {
		this.isSilentLimit = isSilentLimit;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public int getSendSmsToKnCalls() {
		return sendSmsToKnCalls;
	}
	public void setSendSmsToKnCalls(int sendSmsToKnCalls) {
		this.sendSmsToKnCalls = sendSmsToKnCalls;
	}
	public int getSendSmsToKnSMS() {
		return sendSmsToKnSMS;
	}
	public void setSendSmsToKnSMS(int sendSmsToKnSMS) {
		this.sendSmsToKnSMS = sendSmsToKnSMS;
	}
	public int getWhitelist_sms() {
		return whitelist_sms;
	}
	public void setWhitelist_sms(int whitelist_sms) {
		this.whitelist_sms = whitelist_sms;
	}
	/**
	 * Every int is 0 except whitelist_sms, sendSmsToKnCalls and sendSmsToKnSMS, which are 1. Both
	 * message texts come from the same string resource. The lists start as empty strings rather
	 * than null, and the name is a fixed literal, not a resource.
	 */
	public static SettingsDTO newInstance(Context con){
		SettingsDTO s = new SettingsDTO();
		s.isSilentLimit = 0;
		s.silentLimit = 0;
		s.sendSms = 0;
		s.smsText = con.getString(R.string.txt_sms_msg_body);		//default Sending SMS MSG
		s.unKnownSilent = 0;
		s.blackList = "";
		s.whiteList = "";
		s.name = "Unnamed Settings";
		s.whitelist_sms = 1;
		s.start_is_po = 0;
		s.start_bt = 0;
		s.start_data = 0;
		s.start_wifi = 0;
		
		s.stop_is_po = 0;
		s.stop_bt = 0;
		s.stop_data = 0; 
		s.stop_wifi = 0;
		s.isAutoSMS = 0;
		s.setAutoSMSText(con.getString(R.string.txt_sms_msg_body));		//default autoSMSMsg		
		s.sendSmsToKnCalls = 1;
		s.sendSmsToKnSMS = 1;
		return s;
	}
	/**
	 * Parameter order differs from field order: issilentlimit comes first and id is eighth, after
	 * whiteList. Positional callers must follow this signature exactly, since many neighbouring
	 * parameters share a type and a swap would still compile.
	 */
	public SettingsDTO(int issilentlimit,int silentLimit, int sendSms, String smsText, int unKnownSilent, 
			String blackList, String whiteList, int id, String name, int start_is_po, int start_wifi, int start_bt, int start_data,
			int stop_is_po, int stop_wifi, int stop_bt, int stop_data, int isAutoSMS, String autoSMSText, int sendSmsToKnCalls,
			int sendSmsToKnSMS, int whitelist_sms) {
		// The parameter is spelled issilentlimit, so the field can be reached without this.
		isSilentLimit = issilentlimit;
		this.silentLimit = silentLimit;
		this.sendSms = sendSms;
		this.smsText = smsText;
		this.name = name;
		this.unKnownSilent=unKnownSilent;
		this.blackList = blackList;
		this.whiteList = whiteList;
		this.id = id;
		this.start_is_po = start_is_po;
		this.start_bt = start_bt;
		this.start_data = start_data;
		this.start_wifi = start_wifi;
		
		this.stop_is_po = stop_is_po;
		this.stop_bt = stop_bt;
		this.stop_data = stop_data;
		this.stop_wifi = stop_wifi;
		
		this.isAutoSMS = isAutoSMS;
		this.autoSMSText = autoSMSText;
		this.sendSmsToKnCalls = sendSmsToKnCalls;
		this.sendSmsToKnSMS = sendSmsToKnSMS;
		this.whitelist_sms = whitelist_sms;
	}
	
	/**
	 * Callers that need usable defaults rather than nulls and zeros go through newInstance.
	 */
	public SettingsDTO(){
		
	}
	public int getId() {
		return id;
	}
	public void setId(int id) {
		this.id = id;
	}
	public int getSilentLimit() {
		return silentLimit;
	}
	public void setSilentLimit(int silentLimit) {
		this.silentLimit = silentLimit;
	}
	public int getSendSms() {
		return sendSms;
	}
	public void setSendSms(int sendSms) {
		this.sendSms = sendSms;
	}
	public String getSmsText() {
		return smsText;
	}
	public void setSmsText(String smsText) {
		this.smsText = smsText;
	}
	public int getUnKnownSilent() {
		return unKnownSilent;
	}
	public void setUnKnownSilent(int unKnownSilent) {
		this.unKnownSilent = unKnownSilent;
	}
	public String getBlackList() {
		return blackList;
	}
	public void setBlackList(String blackList) {
		this.blackList = blackList;
	}
	public String getWhiteList() {
		return whiteList;
	}
	public void setWhiteList(String whiteList) {
		this.whiteList = whiteList;
	}
	
	public String getAutoSMSText() {
		return autoSMSText;
	}
	public void setAutoSMSText(String s) {
		this.autoSMSText = s;
	}
	
	public int getStart_is_po() {
		return start_is_po;
	}
	public void setStart_is_po(int start_is_po) {
		this.start_is_po = start_is_po;
	}
	public int getStart_wifi() {
		return start_wifi;
	}
	public void setStart_wifi(int start_wifi) {
		this.start_wifi = start_wifi;
	}
	public int getStart_bt() {
		return start_bt;
	}
	public void setStart_bt(int start_bt) {
		this.start_bt = start_bt;
	}
	public int getStart_data() {
		return start_data;
	}
	public void setStart_data(int start_data) {
		this.start_data = start_data;
	}
	public int getStop_is_po() {
		return stop_is_po;
	}
	public void setStop_is_po(int stop_is_po) {
		this.stop_is_po = stop_is_po;
	}
	public int getStop_wifi() {
		return stop_wifi;
	}
	public void setStop_wifi(int stop_wifi) {
		this.stop_wifi = stop_wifi;
	}
	public int getStop_bt() {
		return stop_bt;
	}
	public void setStop_bt(int stop_bt) {
		this.stop_bt = stop_bt;
	}
	public int getStop_data() {
		return stop_data;
	}
	public void setStop_data(int stop_data) {
		this.stop_data = stop_data;
	}
	public int getIsAutoSMS() {
		return this.isAutoSMS;
	}
	public void setIsAutoSMS(int i) {
		this.isAutoSMS = i;
	}
}
