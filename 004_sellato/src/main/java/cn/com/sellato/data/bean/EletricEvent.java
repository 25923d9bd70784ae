/*
 * Holds the settings for one event on one device: a set of on/off method flags, buzzer and
 * shutdown delays and thresholds, and the phone and email lists with per-entry selection. Two
 * helpers join the selected phone numbers or email addresses into one comma-separated string.
 * Every other method is a plain getter or setter with no validation. Field initializers supply all
 * defaults, so the two constructors differ only in whether eventId is set.
 */
package cn.com.sellato.data.bean;

import java.io.Serializable;
import java.util.List;

public class EletricEvent implements Serializable {
	private static final long serialVersionUID = 7048629803800011517L;

	private int deviceId;
	private int configId;
	/**
	 * The empty-string default keeps eventId non-null after the no-argument constructor. The
	 * String constructor and setEventId store whatever they are given, including null.
	 */
	private String eventId = "";
	
	/*事件记录内容与触发方式*/
	private boolean recordMethod = true;
	/**
	 * Only recordMethod and warningMethod start enabled; every other method flag starts false.
	 */
	private boolean warningMethod = true;
	private boolean broadcastMethod = false;
	private boolean scriptMethod = false;
	
	/*短信列表*/
	private List<MobileSelection> mobileSelections;
	/*邮件列表*/
	private List<EmailSelection> emailSelections;	
	/**
	 * buzzerStr starts as an empty string, unlike emailHeader and emailBody, which start null.
	 */
	private boolean buzzerMethod = false;
	private String buzzerStr="";
	/*蜂鸣器延时*/
	private int delayTime = 2;
	/*ups模式下蜂鸣器延时*/
	private int upsDelayTime = 2;
	
	/**
	 * shutdownMethod and upsShutdownMethod are separate flags, and nothing links them; the same
	 * holds for delayTime and upsDelayTime.
	 */
	private boolean shutdownMethod = false;
	/*ups模式下关机*/
	private boolean upsShutdownMethod = false;
	
	private boolean wakeupMethod = false;
	private boolean dialogMethod = false;
	/**
	 * Defaults are 60 for beforeTime and 30 for intervalTime. Neither setter bounds the value, so
	 * zero or negative numbers are stored as given.
	 */
	private int beforeTime = 60;
	private int intervalTime = 30;
	/*编辑邮件判断*/
	private boolean editEmail = false;
	private String emailHeader;
	private String emailBody;
	
	/*执行关机时的电池容量百分比*/
	private int shutdownCapacity = 30;
	/*执行关机时的负载百分比*/
	private int loadPercent = 0;

	/**
	 * Leaves every field at its initializer. Both selection lists stay null until their setters
	 * are called.
	 */
	public EletricEvent() {		
	}
	
	public EletricEvent(String eventId){
		this.eventId=eventId;	
	}
	
	/**
	 * Appends the mobile of each selected entry plus a comma, then drops the final comma. For
	 * entries A (selected), B (not) and C (selected), the result is "A,C". An empty list or no
	 * selected entry gives "". mobileSelections must be set before the call, since the for-each
	 * loop dereferences it.
	 */
	public String getMobileStr(){
		String str="";
		for(MobileSelection sm:mobileSelections){
			if(sm.isSelected()){
				str+=sm.getMobile()+",";
			}
		}
		// The length check avoids substring(0, -1) on an empty string, which would throw
		// StringIndexOutOfBoundsException.
		return str.length()>0?str.substring(0, str.length()-1):str;
	}
	/**
	 * Same joining rule as getMobileStr, applied to emailSelections and getEmail(). The email list
	 * must also be set first.
	 */
	public String getEmailStr(){
		String str="";
		for(EmailSelection sm:emailSelections){
			if(sm.isSelected()){
				str+=sm.getEmail()+",";
			}
		}
		return str.length()>0?str.substring(0, str.length()-1):str;
	}

	public int getUpsDelayTime() {
		return upsDelayTime;
	}

	public void setUpsDelayTime(int upsDelayTime) {
		this.upsDelayTime = upsDelayTime;
	}

	public boolean isUpsShutdownMethod() {
		return upsShutdownMethod;
	}

	public void setUpsShutdownMethod(boolean upsShutdownMethod) {
		this.upsShutdownMethod = upsShutdownMethod;
	}

	public boolean isRecordMethod() {
		return recordMethod;
	}

	public void setRecordMethod(boolean recordMethod) {
		this.recordMethod = recordMethod;
	}

	public boolean isBuzzerMethod() {
		return buzzerMethod;
	}

	public void setBuzzerMethod(boolean buzzerMethod) {
		this.buzzerMethod = buzzerMethod;
	}

	public boolean isWarningMethod() {
		return warningMethod;
	}

	public void setWarningMethod(boolean warningMethod) {
		this.warningMethod = warningMethod;
	}

	public boolean isBroadcastMethod() {
		return broadcastMethod;
	}

	public void setBroadcastMethod(boolean broadcastMethod) {
		this.broadcastMethod = broadcastMethod;
	}

	public int getConfigId() {
		return configId;
	}

	public void setConfigId(int configId) {
		this.configId = configId;
	}

	public String getEventId() {
		return eventId;
	}

	public void setEventId(String eventId) {
		this.eventId = eventId;
	}

	public List<MobileSelection> getMobileSelections() {
		return mobileSelections;
	}

	public void setMobileSelections(List<MobileSelection> mobileSelections) {
		this.mobileSelections = mobileSelections;
	}

	public List<EmailSelection> getEmailSelections() {
		return emailSelections;
	}

	public void setEmailSelections(List<EmailSelection> emailSelections) {
		this.emailSelections = emailSelections;
	}

	public String getBuzzerStr() {
		return buzzerStr;
	}

	public void setBuzzerStr(String buzzerStr) {
		this.buzzerStr = buzzerStr;
	}

	public int getDelayTime() {
		return delayTime;
	}

	public void setDelayTime(int delayTime) {
		this.delayTime = delayTime;
	}

	public boolean isShutdownMethod() {
		return shutdownMethod;
	}

	public void setShutdownMethod(boolean shutdownMethod) {
		this.shutdownMethod = shutdownMethod;
	}

	public boolean isWakeupMethod() {
		return wakeupMethod;
	}

	public void setWakeupMethod(boolean wakeupMethod) {
		this.wakeupMethod = wakeupMethod;
	}

	public boolean isScriptMethod() {
		return scriptMethod;
	}

	public void setScriptMethod(boolean scriptMethod) {
		this.scriptMethod = scriptMethod;
	}

	public int getDeviceId() {
		return deviceId;
	}

	public void setDeviceId(int deviceId) {
		this.deviceId = deviceId;
	}

	public boolean isDialogMethod() {
		return dialogMethod;
	}

	public void setDialogMethod(boolean dialogMethod) {
		this.dialogMethod = dialogMethod;
	}

	public int getBeforeTime() {
		return beforeTime;
	}

	public void setBeforeTime(int beforeTime) {
		this.beforeTime = beforeTime;
	}

	public int getIntervalTime() {
		return intervalTime;
	}

	public void setIntervalTime(int intervalTime) {
		this.intervalTime = intervalTime;
	}

	/**
	 * editEmail is stored on its own; setting it does not touch emailHeader or emailBody.
	 */
	public void setEditEmail(boolean editEmail) {
		this.editEmail = editEmail;
	}

	public boolean isEditEmail() {
		return editEmail;
	}

	public String getEmailHeader() {
		return emailHeader;
	}

	public void setEmailHeader(String emailHeader) {
		this.emailHeader = emailHeader;
	}

	public String getEmailBody() {
		return emailBody;
	}

	public void setEmailBody(String emailBody) {
		this.emailBody = emailBody;
	}

	/**
	 * The default is 30 and loadPercent defaults to 0. Neither setter limits its value to a 0 to
	 * 100 range.
	 */
	public void setShutdownCapacity(int shutdownCapacity) {
		this.shutdownCapacity = shutdownCapacity;
	}

	public int getShutdownCapacity() {
		return shutdownCapacity;
	}

	public int getLoadPercent() {
		return loadPercent;
	}

	public void setLoadPercent(int loadPercent) {
		this.loadPercent = loadPercent;
	}
	

}
