/*
 * Drives a UPS over a line-based text protocol. Each query sends a short command through
 * excuteCommand, splits the reply on spaces, strips the leading '(' from the first field and
 * copies the values into the inherited beans workInfo, identity, ratingInfo, bypass, param and
 * batteryNumber. Setter methods build a command from a fixed prefix plus a formatted value and map
 * an "(ACK" reply to "success" and anything else to "failure". queryWorkInfo is the polling entry
 * point: it reads general status, raises or clears events, then calls queryCapability,
 * queryBypass, queryHighEfficiencyVoltage and queryParameterSettings, and finally refreshes one
 * module entry per serial in the P39 protocol's serial-to-id map. queryBypass also refreshes
 * _ratvol and _ratfre, which the bypass frequency setters measure against, so those setters use
 * the 220/50 defaults until queryBypass has run.
 */
package cn.com.sellato.monitor.processor;

import cn.com.voltronic.util.DateUtils;
import cn.com.sellato.communicate.CommunicateHandlerInterface;
import cn.com.sellato.communicate.IProtocol;
import cn.com.sellato.constants.MyConstants;
import cn.com.sellato.data.bean.BatLowVoltage;
import cn.com.sellato.data.bean.Bypass;
import cn.com.sellato.data.bean.Capability;
import cn.com.sellato.data.bean.HighEfficiencyVoltage;
import cn.com.sellato.data.bean.PhaseAngle;
import cn.com.sellato.data.bean.Shutdownconfigure;
import cn.com.sellato.data.bean.UPSModuleInfo;
import cn.com.sellato.data.bean.WorkInfo;
import cn.com.sellato.exception.EventsHandler;
import cn.com.sellato.exception.FaultHandler;
import cn.com.sellato.exception.UnsupportException;
import cn.com.sellato.monitor.AbstractMonitorProcessor;
import cn.com.sellato.monitor.protocol.P39;
import cn.com.sellato.utilities.PropertiesUtils;
import cn.com.sellato.utilities.StrConvert;
import cn.com.sellato.work.BatteryTestEndHandler;

import java.io.IOException;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;
import org.springframework.beans.BeanWrapper;
import org.springframework.beans.BeanWrapperImpl;

public class P39Processor extends AbstractMonitorProcessor {
  private static Logger log = Logger.getLogger(P39Processor.class);
  /**
   * Rated voltage. It keeps the 220 default until queryBypass reads QRI field 0, and it is the
   * centre of the bypass voltage ranges.
   */
  private float _ratvol=220.0f;
  /**
   * Rated frequency from QRI field 3. It is the baseline for the bypass frequency setters and for
   * the frequency windows computed in queryBypass.
   */
  private float _ratfre=50.0f;
  /**
   * Filled in place by queryCapability through bean properties, and handed out by reference from
   * getCapability.
   */
  private Capability capability = new Capability();
  
  public P39Processor(CommunicateHandlerInterface handler, IProtocol protocol) {
    super(handler, protocol);
  }

  /**
   * Reads QFLAG and splits it at 'D'. The letters before it, after the first two characters, are
   * enabled; the letters after it are disabled. For example, "(EabDcd" gives enables "ab" and
   * disables "cd", so capableA and capableB become true and capableC and capableD become false.
   * Every listed letter sets its enableX property to true.
   */
  private void queryCapability() throws IOException {
    String returnData;
    returnData = this.excuteCommand("QFLAG", true);

    String[] datas = returnData.split("D");

    String enables = datas[0].substring(2);
    String disables = "";
    // A reply without a 'D' section leaves disables empty, so only the enabled loop runs. If the
    // reply has more than one 'D', only the text between the first and second 'D' is read as
    // disabled.
    if (datas.length > 1) {
        disables = datas[1];
    }

    BeanWrapperImpl impl = new BeanWrapperImpl(this.capability);

    for (int i = 0; i < enables.length(); ++i) {
      String ctrlName = enables.substring(i, i + 1).toUpperCase();
      String fieldName = new StringBuilder()
          .append("capable")
          .append(ctrlName).toString();
      String enableName = new StringBuilder()
          .append("enable")
          .append(ctrlName)
          .toString();
      // setPropertyValue throws for a letter that has no matching capableX or enableX property.
      // Swallowing that exception skips the letter and keeps the loop going for the remaining
      // letters.
      try {
        ((BeanWrapper)impl).setPropertyValue(fieldName, Boolean.valueOf(true));
        ((BeanWrapper)impl).setPropertyValue(enableName, Boolean.valueOf(true));
      } catch (Exception localException) {
      }
    }
    for (int i = 0; i < disables.length(); ++i) {
      String ctrlName = disables.substring(i, i + 1).toUpperCase();
      String fieldName = new StringBuilder()
          .append("capable")
          .append(ctrlName)
          .toString();
      String enableName = new StringBuilder()
          .append("enable")
          .append(ctrlName)
          .toString();
      // A disabled letter still sets enableX to true; only capableX differs from the enabled loop.
      try {
        ((BeanWrapper)impl).setPropertyValue(fieldName, Boolean.valueOf(false));
        ((BeanWrapper)impl).setPropertyValue(enableName, Boolean.valueOf(true));
      } catch (Exception localException1) {
      }
    }
  }

  /**
   * The value is appended without padding, so 264 sends "PHV264".
   */
  public String setBypassHighVoltage(int value) throws IOException {
    String command = new StringBuilder()
        .append("PHV")
        .append(value).toString();
    String returnData = this.excuteCommand(command, true);
    if (returnData.equalsIgnoreCase("(ACK")) {
      return "success";
    }
    return "failure";
  }

  /**
   * Values below 100 get one leading zero so the number has three digits. For example, 95 sends
   * "PLV095" and 140 sends "PLV140".
   */
  public String setBypassLowVoltage(int value) throws IOException
  {
	  String vlow=new StringBuilder().append(value).toString();
		if(value<100) {
			vlow=new StringBuilder().append("0").append(vlow).toString();
		}
    String command = new StringBuilder()
        .append("PLV")
        .append(vlow).toString();
    String returnData = this.excuteCommand(command, true);
    if (returnData.equalsIgnoreCase("(ACK")) {
      return "success";
    }
    return "failure";
  }

  /**
   * Sends the whole-number offset above _ratfre, with the fraction truncated by the cast. With
   * _ratfre 50, a value of 53.0 sends "PSF3" and 52.9 sends "PSF2". A value at or below the rated
   * frequency sends nothing and returns "failure".
   */
  public String setBypassHighFrequency(float value) throws IOException {
    int diff=0;
    if(value> this._ratfre)
    {
     diff=(int)(value - this._ratfre);
   
    String command = new StringBuilder()
        .append("PSF")
        .append(diff).toString();
    String returnData = this.excuteCommand(command, true);
    if (returnData.equalsIgnoreCase("(ACK")) {
      return "success";
    }
    }
    return "failure";
  }

  /**
   * Sends the whole-number offset below _ratfre. With _ratfre 50, a value of 47 gives diff 3 and
   * the command "PSF3". A value at or above the rated frequency sends nothing and returns
   * "failure".
   */
  public String setBypassLowFrequency(float value) throws IOException {
    int diff=0;
	if(this._ratfre >value)
    {
     diff=(int)(this._ratfre- value);
   
    String command = new StringBuilder()
        .append("PSF")
        .append(diff).toString();
    String returnData = this.excuteCommand(command, true);
    if (returnData.equalsIgnoreCase("(ACK")) {
      return "success";
    }
    }
    return "failure";
  }

  /**
   * Builds identity and rating data from QMD, QID, QRI, QBV and QVFW, in that order. An
   * IOException from QMD, QRI, QBV or the first QVFW propagates. QID and the last QVFW failures
   * are absorbed.
   */
  public void queryUpsInfo()
    throws IOException
  {
    String[] datas = null;
    identity.setMorphological("on-line");
    String dataStr = excuteCommand("QMD", true);
    // QMD is read by fixed column positions. Columns 17 to 24 hold the capacity with '#' padding,
    // which is removed. Parsing it as an int drops leading zeros, so "##10000" is stored as
    // "10000".
    String rateCap = dataStr.substring(17, 24).replace("#", "");
    ratingInfo.setRatedCapacity(new StringBuilder().append(Integer.parseInt(rateCap))
      .toString());
    String phase = dataStr.substring(29, 32);
    identity.setIoPhase(phase);
    workInfo.setIoPhase(phase);
    String InRateV = dataStr.substring(33, 36);
    identity.setInputRatingVoltage(InRateV);
    String OutRateV = dataStr.substring(37, 40);
    identity.setOutputRatingVoltage(OutRateV);
    String sn = "";
    try
    {
      // Pauses 100 ms before QID. An InterruptedException here is swallowed like any other failure
      // in this block.
      Thread.sleep(100L);
      sn = excuteCommand("QID", true);
      if ("(NAK".equals(sn))
        sn = "----";
      else if (!"".equals(sn.trim()))
        sn = sn.substring(4);
      else
        sn = "";
    }
    catch (Exception localException1)
    {
    }
    finally
    {
      // The finally block stores whatever sn held when an exception was swallowed. That is "" if
      // QID itself threw, or the raw reply if only substring(4) failed on a short reply.
      identity.setProductSN(sn);
    }
    // QRI fields: 0 is voltage after '(', 1 is current (parsed as int), 2 is battery voltage and 3
    // is frequency. Float parsing normalises the text, so "220" is stored as "220.0".
    datas = excuteCommand("QRI", true).split(" ");
    ratingInfo.setOutputRatingVoltage(new StringBuilder().append(
      Float.parseFloat(datas[0].substring(1))).toString());
    identity.setInputRatingVoltage(new StringBuilder().append(
      Float.parseFloat(datas[0].substring(1))).toString());
    identity.setOutputRatingVoltage(new StringBuilder().append(
      Float.parseFloat(datas[0].substring(1))).toString());
    ratingInfo.setOutputRatingFrequency(new StringBuilder().append(
      Float.parseFloat(datas[3])).toString());
    ratingInfo.setOutputRatingCurrent(new StringBuilder().append(Integer.parseInt(datas[1]))
      .toString());
    ratingInfo.setBatteryVoltage(new StringBuilder().append(
      Float.parseFloat(datas[2])).toString());
    datas = excuteCommand("QBV", true).split(" ");
    String qvfw = excuteCommand("QVFW", true);
    // Keeps the digits after the first '.' of the firmware reply. For example, a tail of "47"
    // gives version 47, which is below 50, so the battery count comes from QBV field 1. Version 50
    // or higher fixes the count at 10.
    qvfw = qvfw.substring(qvfw.indexOf(".")+1);
    int version = StrConvert.toInteger(qvfw);
    if (version < 50)
      batteryNumber.setBatn(Integer.parseInt(datas[1]));
    else {
      batteryNumber.setBatn(10);
    }
    batteryNumber.setBatAHvalue(Integer.parseInt(datas[2]));
    String value = "";
    // QVFW is sent again and its raw reply is stored as the firmware version. If this call fails,
    // the finally block stores "" and the method returns without throwing.
    try {
      value = excuteCommand("QVFW", true);
    }
    catch (Exception e) {
      return;
    } finally {
      identity.setFwVersion(value);
    }
  }

  /**
   * Returns null without contacting the device.
   */
  public String queryQBT()
    throws IOException
  { 
    return null;
  }

  /**
   * Returns null without contacting the device.
   */
  public String queryQGR() throws IOException {
    return null;
  }

  /**
   * Reports false without sending any command.
   */
  public boolean setPBT(String value) throws IOException {
    return false;
  }

  /**
   * Reports false without sending any command.
   */
  public boolean setPGR(String value) throws IOException {
    return false;
  }

  /**
   * The warning list is cleared only when isMainUnit(sn) is true. Calls for other serials add
   * their warnings to the same workInfo list instead of replacing it. The reply must hold at least
   * 33 characters, or charAt throws.
   */
  private void setWarningStatus(String sn, String warnStatus)
  {
    if (isMainUnit(sn)) {
      workInfo.clearWarning();
    }

    // Drops the leading '(' so that flag 0 sits at index 0.
    warnStatus = warnStatus.substring(1);

    // Checks positions 0 to 31 in order, each against its own event code. The codes are not
    // sequential, so position and code must be kept in pairs when editing.
    refreshWarningStatus(warnStatus, 0, "3617", sn);

    refreshWarningStatus(warnStatus, 1, "4004", sn);
    refreshWarningStatus(warnStatus, 2, "3602", sn);
    refreshWarningStatus(warnStatus, 3, "3615", sn);
    refreshWarningStatus(warnStatus, 4, "1005", sn);
    refreshWarningStatus(warnStatus, 5, "3603", sn);
    refreshWarningStatus(warnStatus, 6, "3604", sn);
    refreshWarningStatus(warnStatus, 7, "3605", sn);
    refreshWarningStatus(warnStatus, 8, "3606", sn);
    refreshWarningStatus(warnStatus, 9, "3607", sn);
    refreshWarningStatus(warnStatus, 10, "3601", sn);
    refreshWarningStatus(warnStatus, 11, "3005", sn);
    refreshWarningStatus(warnStatus, 12, "3609", sn);
    refreshWarningStatus(warnStatus, 13, "3610", sn);
    refreshWarningStatus(warnStatus, 14, "3611", sn);
    refreshWarningStatus(warnStatus, 15, "3612", sn);
    refreshWarningStatus(warnStatus, 16, "3613", sn);
    refreshWarningStatus(warnStatus, 17, "3614", sn);
    refreshWarningStatus(warnStatus, 18, "5002", sn);
    refreshWarningStatus(warnStatus, 19, "3616", sn);
    refreshWarningStatus(warnStatus, 20, "3006", sn);
    refreshWarningStatus(warnStatus, 21, "3618", sn);
    refreshWarningStatus(warnStatus, 22, "3619", sn);
    refreshWarningStatus(warnStatus, 23, "3620", sn);
    refreshWarningStatus(warnStatus, 24, "3621", sn);
    refreshWarningStatus(warnStatus, 25, "3622", sn);
    refreshWarningStatus(warnStatus, 26, "3623", sn);
    refreshWarningStatus(warnStatus, 27, "3624", sn);
    refreshWarningStatus(warnStatus, 28, "3625", sn);
    refreshWarningStatus(warnStatus, 29, "3626", sn);
    refreshWarningStatus(warnStatus, 30, "3627", sn);
    refreshWarningStatus(warnStatus, 31, "3628", sn);
  }

  /**
   * A '1' at index raises eventCode for serial sn and records a warning key of "a" plus the index,
   * so index 5 adds "a5". Any other character removes the event, but only for the main unit, so a
   * module flag alone never clears an event.
   */
  private final void refreshWarningStatus(String warnStatus, int index, String eventCode, String sn) {
    if (warnStatus.charAt(index) == '1') {
      EventsHandler.handleEvent(getDeviceName(), eventCode, "P39", sn, true);

      workInfo.addWarning(new StringBuilder().append("a").append(index).toString());
    } else if (isMainUnit(sn)) {
      EventsHandler.removeEvent(getDeviceName(), eventCode);
    }
  }

  public void queryBypass() throws IOException {
    // Creates the bypass bean on first use. Later calls update the same instance.
    if (this.bypass == null) {
      this.bypass = new Bypass();
    }

    try
    {
      // Pauses 100 ms first. If the sleep is interrupted, the stack trace is printed and the
      // queries still run.
      Thread.sleep(100L);
    } catch (InterruptedException e) {
      e.printStackTrace();
    }

    String[] values = excuteCommand("QBYV", true).split(" ");
    // The high limit is parsed as a double and truncated, so "264.0" becomes 264. The low limit
    // must be a plain integer for parseInt.
    bypass.setBypassHighVoltage((int)StrConvert.toDouble(values[0].substring(1)));
    this.bypass.setBypassLowVoltage(Integer.parseInt(values[1]));

    values = excuteCommand("QBYF", true).split(" ");
    this.bypass.setBypassHighFrequency(Float.parseFloat(values[0].substring(1)));
    this.bypass.setBypassLowFrequency(Float.parseFloat(values[1]));

    values = excuteCommand("QRI", true).split(" ");
    // Refreshes the rated values used by the frequency setters and by the ranges below.
    this._ratvol = Float.parseFloat(values[0].substring(1));
    this._ratfre = Float.parseFloat(values[3]);

    String qmd = excuteCommand("QMD", true);
    // Columns 33 to 36 of QMD give the input rating. For example, "120" is below 180 and selects
    // the low-voltage ranges, while "230" selects the high ones.
    boolean isLv = Integer.parseInt(qmd.substring(33, 36).replace("#", "")) < 180;
    if (isLv) {
      this.bypass.setMinBypassLowVoltage(88);
      // Low-voltage example with _ratvol 120: the low limit may be 88 to 114 and the high limit
      // 126 to 155. High-voltage example with _ratvol 230: the low limit is 110 to 219 and the
      // high limit is 241 to 276.
      this.bypass.setMaxBypassLowVoltage((int)(this._ratvol - 6.0f));
      this.bypass.setMinBypassHighVoltage((int)(this._ratvol + 6.0f));
      this.bypass.setMaxBypassHighVoltage(155);
    } else {
      this.bypass.setMinBypassLowVoltage(110);
      this.bypass.setMaxBypassLowVoltage((int)(this._ratvol - 11.0f));
      this.bypass.setMinBypassHighVoltage((int)(this._ratvol + 11.0f));
      this.bypass.setMaxBypassHighVoltage(276);
    }

    // The frequency windows sit 1 to 4 Hz either side of the rated frequency. With 50 Hz, the low
    // limit is 46 to 49 and the high limit is 51 to 54.
    this.bypass.setMinBypassLowFrequency(this._ratfre - 4.0f);
    this.bypass.setMaxBypassLowFrequency(this._ratfre - 1.0f);
    this.bypass.setMinBypassHighFrequency(this._ratfre + 1.0f);
    this.bypass.setMaxBypassHighFrequency(this._ratfre + 4.0f);

    // Only the low-voltage branch sets 88, so this test follows isLv. That branch allows 8 to 10
    // batteries; the other allows 16 to 20.
    if (this.bypass.getMinBypassLowVoltage() == 88) {
      this.batteryNumber.setMaxNum(10);
      this.batteryNumber.setMinNum(8);
    } else {
      this.batteryNumber.setMaxNum(20);
      this.batteryNumber.setMinNum(16);
    }
  }

  /**
   * Returns the shared bean itself, so callers see the values from the most recent queryCapability
   * run.
   */
  public Capability getCapability() throws IOException, UnsupportException {
    return capability;
  }

  public void queryHighEfficiencyVoltage() throws IOException {
    if (this.voltage == null) {
      this.voltage = new HighEfficiencyVoltage();
    }

    // The QHE reply has two fields, with '(' on the first. Both are parsed as doubles and
    // truncated to int.
    String[] values = excuteCommand("QHE", true).split(" ");
    this.voltage.setHeh((int)StrConvert.toDouble(values[0].substring(1)));
    this.voltage.setHel((int)StrConvert.toDouble(values[1]));
  }

  public String cancelSwitchCtrl() throws IOException
  {
    // Returns the raw device reply unchanged.
    return excuteCommand("CS", true);
  }

  public String offSwitchCtrlOntime() throws IOException
  {
    return excuteCommand("SOFF", true);
  }

  /**
   * Clamps the delay to 9999 and zero-pads it to four digits, with a fixed ".2" shutdown part. For
   * example, 30 sends "S.2R0030". The device reply is not examined; the method returns "(ACK"
   * whenever excuteCommand does not throw.
   */
  public String offSwitchCtrlOntime(int minutes) throws IOException
  {
    minutes = minutes > 9999 ? 9999 : minutes;
    DecimalFormat df3 = new DecimalFormat("0000");
    String turnOnDelay = df3.format(minutes);
    String command = null;

    command = "SnRm".replace("n", ".2").replace("m", turnOnDelay);

    excuteCommand(command, true);
    return "(ACK";
  }

  public String deepBatteryTestCtrl() throws IOException,
    UnsupportException
  {
    // Returns the raw TL reply.
    String returnData = excuteCommand("TL", true);
    return returnData;
  }

  /**
   * Builds the test command from minute. Below 1, the first two characters after the leading digit
   * are used, so 0.5 gives "T.5" and 0.25 gives "T.2". From 1 to below 10, the whole part is
   * padded to two digits, so 5.7 gives "T05". At 10 or above the whole part is used as is, so 15.9
   * gives "T15".
   */
  public String munitesBatteryTestCtrl(float minute)
    throws IOException, UnsupportException
  {
    String commandStr = "T";
    if (minute < 1.0F)
      commandStr = new StringBuilder()
        .append(commandStr).append(String.valueOf(minute).substring(1, 3))
        .toString();
    else if (minute < 10.0F)
      commandStr = new StringBuilder().append(commandStr).append("0")
        .append((int)minute).toString();
    else {
      commandStr = new StringBuilder().append(commandStr)
        .append(String.valueOf((int)minute)).toString();
    }
    String returnData = excuteCommand(commandStr, true);
    return returnData;
  }

  public String offBuzzerCtrl() throws IOException {
    // PEA turns the buzzer off and the raw reply is returned.
    String retStr = excuteCommand("PEA", true);
    return retStr;
  }

  public String onBuzzerCtrl() throws IOException {
    // PDA turns the buzzer on and the raw reply is returned.
    String retStr = excuteCommand("PDA", true);
    return retStr;
  }

  public String offSwitchCtrl() throws IOException {
    String delayShutdownTime = this.getDelayShutdownTime();
    // Every 'n' in the template is replaced by the delay from getDelayShutdownTime, which results
    // in "S" followed by that delay.
    String command = "Sn".replace("n", delayShutdownTime);
    return excuteCommand(command, true);
  }

  /**
   * Same shape as the single-argument overload of offSwitchCtrlOntime, but the shutdown part comes
   * from getDelayShutdownTime. The "n" placeholder is replaced before "m", and the device reply is
   * discarded.
   */
  public void offSwitchCtrl(int minutes) throws IOException {
    String delayShutdownTime = this.getDelayShutdownTime();
    minutes = minutes > 9999 ? 9999 : minutes;
    DecimalFormat df3 = new DecimalFormat("0000");
    String turnOnDelay = df3.format(minutes);
    String command = null;

    command = "SnRm".replace("n", delayShutdownTime).replace("m", turnOnDelay);

    excuteCommand(command, true);
  }

  /**
   * Runs one full poll. Any exception stops the poll at that point, and the same workInfo is
   * returned with whatever this pass had already written.
   */
  public WorkInfo queryWorkInfo() {
    try {
      HashMap<String, String> snidmap = null;
      workInfo.setPtid("P39");
      workInfo.setCurrentTime(new Date());
      workInfo.setDeviceId(getDeviceId());

      // In Q3GS the last field is a flag string and the earlier fields are readings. Flags used
      // here: char 2 is utility, char 3 goes to the low-battery shutdown, char 4 is bypass, char 5
      // is fault and char 7 is self-test progress.
      String returnData = excuteCommand("Q3GS", true);
      String[] datas = returnData.split(" ");
      String status = datas[(datas.length - 1)];
      shutdownOnlowBattery(status.charAt(2) != '1', status.charAt(3) == '1');

      double outputV = StrConvert.toDouble(workInfo.getOutputVoltage());

      char utility = status.charAt(2);
      // On the first poll, the current state is simply put. After that, utility '1' swaps the
      // second event for the first. Utility '0' swaps them the other way only while the previous
      // output voltage is above zero; otherwise it just removes the first event.
      if (workInfo.isFirst()) {
        if (utility == '1') {
          EventsHandler.putEvent(getDeviceName(), "1001");
        } else if (utility == '0')
          EventsHandler.putEvent(getDeviceName(), "1002");
      }
      else if (utility == '1') {
        EventsHandler.removeEvent(getDeviceName(), "1002");
        EventsHandler.handleEvent(getDeviceName(), "1001", "P39", getDeviceId(), true);
      }
      else if ((utility == '0') && (outputV > 0.0D)) {
        EventsHandler.removeEvent(getDeviceName(), "1001");
        EventsHandler.handleEvent(getDeviceName(), "1002", "P39", getDeviceId(), true);
      } else {
        EventsHandler.removeEvent(getDeviceName(), "1001");
      }

      // When the fault flag is set and QFS is not "(00", the first field without '(' becomes the
      // fault kind. With the flag set and "(00", the previous fault kind stays. With the flag
      // clear, the fault events and the fault kind are cleared.
      if (status.charAt(5) == '1') {
        returnData = excuteCommand("QFS", true);
        if (!returnData.equals("(00")) {
          String[] faultDatas = returnData.split(" ");
          String faultKind = faultDatas[0].substring(1);
          FaultHandler.doFaultEventP39(faultKind, getDeviceName(), "P39", getDeviceId());
          workInfo.setFaultKind(faultKind);
        }
      } else {
        FaultHandler.removeFaultEvent(getDeviceName());
        workInfo.setFaultKind(null);
      }
      // Detects a falling edge. Char 7 going from '1' on the previous poll to '0' now ends the
      // battery test once, because lastSelfTestProgress carries the value between polls.
      if ((this.lastSelfTestProgress == '1') && (status.charAt(7) == '0')) {
        BatteryTestEndHandler.endEvent(getDeviceName(), "P39", status);
      }
      this.lastSelfTestProgress = status.charAt(7);

      workInfo.setMorphological("on-line");
      workInfo.setBypassActive(status.charAt(4) == '1');
      // Bypass events follow the utility pattern, except that the non-bypass case always raises
      // the second code.
      if (workInfo.isFirst()) {
        if (workInfo.isBypassActive())
          EventsHandler.putEvent(getDeviceName(), "2001");
        else
          EventsHandler.putEvent(getDeviceName(), "2002");
      }
      else if (workInfo.isBypassActive()) {
        EventsHandler.removeEvent(getDeviceName(), "2002");
        EventsHandler.handleEvent(getDeviceName(), "2001", "P39", getDeviceId(), true);
      } else {
        EventsHandler.removeEvent(getDeviceName(), "2001");
        EventsHandler.handleEvent(getDeviceName(), "2002", "P39", getDeviceId(), true);
      }

      // Q3GS fields 0 to 13 are voltage, frequency, current and load for three phases. Field 18 is
      // temperature, and fields 14 to 17 are not read here.
      workInfo.setInputVoltage(datas[0].substring(1));
      workInfo.setInputVoltageS(datas[1]);
      workInfo.setInputVoltageT(datas[2]);

      workInfo.setInputFrequency(datas[3]);
      workInfo.setOutputVoltage(datas[4]);
      workInfo.setOutputVoltageS(datas[5]);
      workInfo.setOutputVoltageT(datas[6]);

      workInfo.setOutputFrequency(datas[7]);
      workInfo.setOutputCurrent(datas[8]);
      workInfo.setOutputCurrentS(datas[9]);
      workInfo.setOutputCurrentT(datas[10]);

      workInfo.setLoadLevel(datas[11]);
      workInfo.setLoadLevelS(datas[12]);
      workInfo.setLoadLevelT(datas[13]);

      workInfo.setTemperature(datas[18]);

      returnData = excuteCommand("Q3LD", true);
      datas = returnData.split(" ");
      // Replies with fewer than four fields leave the previous load percent in place.
      if (datas.length >= 4) {
        workInfo.setOutputLoadPercent(datas[3]);
      }

      returnData = excuteCommand("Q3YV", true);
      datas = returnData.split(" ");
      if (datas.length >= 3) {
        workInfo.setBypassVoltage(datas[0].substring(1));
        workInfo.setBypassVoltageS(datas[1]);
        workInfo.setBypassVoltageT(datas[2]);
      }

      returnData = excuteCommand("QYF", true);
      // The whole QYF reply, minus its first character, is the bypass frequency.
      workInfo.setBypassFrequency(returnData.substring(1));

      // Maps the single-letter mode reply to a mode text. isBatMod records whether the previous
      // poll was in battery mode, so shutdownOnBatteryMode runs only on entry to battery mode. An
      // unlisted reply leaves both the mode and isBatMod unchanged.
      returnData = excuteCommand("QMOD", true);
      if (returnData.equals("(P")) {
        workInfo.setWorkMode("Power on mode");
        this.isBatMod = false;
      }
      else if (returnData.equals("(S")) {
        workInfo.setWorkMode("Standby mode");
        this.isBatMod = false;
      }
      else if (returnData.equals("(Y")) {
        workInfo.setWorkMode("Bypass mode");
        this.isBatMod = false;
      }
      else if (returnData.equals("(L")) {
        workInfo.setWorkMode("Line mode");
        this.isBatMod = false;
      }
      else if (returnData.equals("(B")) {
        workInfo.setWorkMode("Battery mode");
        if (!this.isBatMod) {
          shutdownOnBatteryMode();
        }
        this.isBatMod = true;
      }
      else if (returnData.equals("(T")) {
        workInfo.setWorkMode("Battery test mode");
        this.isBatMod = false;
      }
      else if (returnData.equals("(F")) {
        workInfo.setWorkMode("Fault mode");
        this.isBatMod = false;
      }
      else if (returnData.equals("(E")) {
        workInfo.setWorkMode("ECO mode");
        this.isBatMod = false;
      }
      else if (returnData.equals("(C")) {
        workInfo.setWorkMode("Converter mode");
        this.isBatMod = false;
      }
      else if (returnData.equals("(D")) {
        workInfo.setWorkMode("Shutdown mode");
        this.isBatMod = false;
      }

      String reQFLAG = excuteCommand("QFLAG", true);
      int index_a = reQFLAG.indexOf("a");
      int index_D = reQFLAG.indexOf("D");
      // Buzzer control is true when 'a' comes after the first 'D', that is, in the disabled part.
      // For example, "(EbDa" gives 4 >= 3, which is true, and "(EaDb" gives false. It is also true
      // when 'a' is absent and 'D' is absent too, or when 'a' is present but 'D' is absent.
      workInfo.setBuzzerCtrl(index_a >= index_D);

      String qvfw = excuteCommand("QVFW", true);
      // Takes the text between ':' and the first '.'. If ':' is missing, the text starts at index
      // 0.
      qvfw = qvfw.substring(qvfw.indexOf(":") + 1, qvfw.indexOf("."));

      if ("03".equals(qvfw)) {
        if (("Bypass mode".equals(workInfo.getWorkMode())) || 
          ("ECO mode".equals(workInfo.getWorkMode()))) {
          String v03returnData = excuteCommand("Q3GSN,08", true);
          String[] v03Datas = v03returnData.split(" ");

          if (v03Datas.length >= 20) {
            workInfo.setOutputCurrent(v03Datas[8]);
            workInfo.setOutputCurrentS(v03Datas[9]);
            workInfo.setOutputCurrentT(v03Datas[10]);
            workInfo.setTemperatureView(v03Datas[18]);
          }
        }
      }

      // The raw warning reply is kept, because position 1 of it decides below whether the battery
      // readings are zeroed.
      String warnStatus = excuteCommand("Q3WS", true);
      setWarningStatus(getDeviceId(), warnStatus);

      returnData = excuteCommand("QBV", true);
      datas = returnData.split(" ");
      // Written before the branch below; both branches overwrite it again.
      workInfo.setPositiveBatteryCurrent(datas[5]);

      // Uses the same firmware rule as queryUpsInfo: a version below 50 takes the group count from
      // QBV field 1, otherwise it is fixed at 10.
      qvfw = excuteCommand("QVFW", true);
      qvfw = qvfw.substring(qvfw.indexOf(".")+1);
      int version = StrConvert.toInteger(qvfw);
      if (version < 50) {
        workInfo.setGroupNum(datas[1]);
        this.batteryNumber.setBatn(Integer.parseInt(datas[1]));
      } else {
        workInfo.setGroupNum("10");
        this.batteryNumber.setBatn(10);
      }

      int batteryCapacity = 0;
      // Warning position 1, after the leading '(' is dropped, zeroes every battery reading and
      // skips QNBV. batteryCapacity then stays 0 for the shutdown check below.
      if (warnStatus.substring(1).charAt(1) == '1') {
        workInfo.setPositiveBatteryVoltage("0");
        workInfo.setBatteryVoltage("0");
        workInfo.setBatteryCapacity(0);
        workInfo.setBatteryRemainTime(0);
        workInfo.setPositiveBatteryCurrent("0");

        workInfo.setNegativeBatteryVoltage("0");
        workInfo.setNegativeBatteryCurrent("0");
      } else {
        workInfo.setPositiveBatteryVoltage(datas[0].substring(1));
        workInfo.setBatteryVoltage(workInfo.getPositiveBatteryVoltage());
        this.batteryNumber.setBatAHvalue(Integer.parseInt(datas[2]));
        // The capacity is kept in a local variable so the shutdown check below can compare it with
        // the configured threshold.
        batteryCapacity = Integer.parseInt(datas[3]);
        workInfo.setBatteryCapacity(batteryCapacity);
        workInfo.setBatteryRemainTime(Integer.parseInt(datas[4]));
        workInfo.setPositiveBatteryCurrent(datas[5]);

        // QNBV gives the negative-side voltage in field 0, after '(', and the current in field 5.
        returnData = excuteCommand("QNBV", true);
        datas = returnData.split(" ");
        workInfo.setNegativeBatteryVoltage(datas[0].substring(1));
        workInfo.setNegativeBatteryCurrent(datas[5]);
      }
      String totalAH = excuteCommand("QBTAH", true);
      this.batteryNumber.setBatTotalAHValue(StrConvert.toInteger(totalAH.substring(1)));
      Shutdownconfigure shutdown = PropertiesUtils.getShutdownconfigure();
      int batCapacity = shutdown.getBatCapacity();
      // isBatCap is reset whenever the mode is not battery mode or the capacity is above the
      // configured threshold. Otherwise, for the three listed customisations, a background thread
      // sets it and runs the capacity shutdown, and it is not started again while isBatCap stays
      // true.
      if ((!"Battery mode".equals(workInfo.getWorkMode())) || (batteryCapacity > batCapacity)) {
        this.isBatCap = false;
      }
      else if ((!this.isBatCap) && (
        ("InfoPower".equalsIgnoreCase(MyConstants.Customized)) || 
        ("NetGuard".equalsIgnoreCase(MyConstants.Customized)) || 
        ("ATMUSE".equalsIgnoreCase(MyConstants.Customized)))) {
        new Thread(){
          public void run() {
            P39Processor.this.isBatCap = true;
            P39Processor.this.shutdownOnBatteryCapacity();
          }
        }
        .start();
      }

      // Each sub-query sends its own commands. An exception in any of them skips the flag updates
      // and the module refresh below and goes to the catch block.
      queryCapability();
      queryBypass();
      queryHighEfficiencyVoltage();
      queryParameterSettings();
      // Clearing the first-poll flag makes later polls use the handle/remove event paths instead
      // of putEvent.
      workInfo.setFirst(false);
      workInfo.setClear(false);
      workInfo.setInsertInput(true);
      workInfo.setInsertBypass(true);
      workInfo.setInsertOutput(true);

      // The protocol must be a P39 for this cast; any other type ends the poll through the catch
      // block.
      this._protocol.refreshData(this._handler);
      snidmap = ((P39)_protocol).getSNIDMap();
      // Stale modules are collected first, so the module list is not modified while the for-each
      // loop is walking it.
      List<UPSModuleInfo> removeItems = new ArrayList<UPSModuleInfo>();

      for (UPSModuleInfo info : this.workInfo.getModulesInfo()) {
        if (!snidmap.containsKey(info.getModuleSN())) {
          removeItems.add(info);
        }
      }
      for (UPSModuleInfo info : removeItems) {
        this.workInfo.getModulesInfo().remove(info);
      }

      // Each serial in the map gets an entry, created if missing, and is refreshed using the map
      // value as its command id.
      for (Map.Entry<String, String> entry : snidmap.entrySet()) {
        UPSModuleInfo info = this.workInfo.getModuleInfo((String)entry.getKey());
        if (info == null) {
          info = new UPSModuleInfo();
          info.setModuleSN((String)entry.getKey());
          this.workInfo.addModules(info);
        }

        queryModule(info, (String)entry.getValue());
      }
      // The reconnect counter is reset only after a full pass completes without an exception.
      this.reconnectTimes = 0;
    } catch (Exception e) {
      log.error(e.getMessage());
      log.error(e.getLocalizedMessage());
      e.printStackTrace();
      // Every failure is logged and reported through logingCommunicateException(false). No
      // exception reaches the caller.
      logingCommunicateException(false);
    }
    return this.workInfo;
  }

  /**
   * Runs the per-module versions of the status commands, each with ",id" appended. Each field
   * group is guarded by a length check, so a short reply leaves earlier values in place.
   * Exceptions propagate to queryWorkInfo, and it always returns true otherwise.
   */
  private boolean queryModule(UPSModuleInfo info, String id) throws Exception
  {
    String returnData = excuteCommand("Q3GSN," + id, true);
    String[] datas = returnData.split(" ");
    if (datas.length >= 20) {
      info.setInputVoltage(datas[0].substring(1));
      info.setInputVoltageS(datas[1]);
      info.setInputVoltageT(datas[2]);

      info.setInputFrequency(datas[3]);
      info.setOutputVoltage(datas[4]);
      info.setOutputVoltageS(datas[5]);
      info.setOutputVoltageT(datas[6]);

      info.setOutputFrequency(datas[7]);
      info.setOutputCurrent(datas[8]);
      info.setOutputCurrentS(datas[9]);
      info.setOutputCurrentT(datas[10]);

      info.setLoadLevel(datas[11]);
      info.setLoadLevelS(datas[12]);
      info.setLoadLevelT(datas[13]);

      // Unlike the main status, fields 16 and 17 are read here as the positive and negative
      // battery voltages.
      info.setPositiveBatteryVoltage(datas[16]);
      info.setNegativeBatteryVoltage(datas[17]);

      info.setTemperatureView(datas[18]);
    }

    returnData = excuteCommand("Q3YVN," + id, true);
    datas = returnData.split(" ");
    if (datas.length >= 3) {
      info.setBypassVoltage(datas[0].substring(1));
      info.setBypassVoltageS(datas[1]);
      info.setBypassVoltageT(datas[2]);
    }

    returnData = excuteCommand("QYFN," + id, true);

    // A reply of "(" plus at least two characters is needed before it is stored.
    if (returnData.length() >= 3) {
      info.setBypassFrequency(returnData.substring(1));
    }

    returnData = excuteCommand("Q3LDN," + id, true);
    datas = returnData.split(" ");
    if (datas.length >= 4) {
      info.setOutputLoadPercent(datas[3]);
    }

    returnData = excuteCommand("QMODN," + id, true);

    if (returnData.equals("(P")) {
      info.setWorkMode("Power on mode");
    }
    else if (returnData.equals("(S")) {
      info.setWorkMode("Standby mode");
    }
    else if (returnData.equals("(Y")) {
      info.setWorkMode("Bypass mode");
    }
    else if (returnData.equals("(L")) {
      info.setWorkMode("Line mode");
    }
    else if (returnData.equals("(B")) {
      info.setWorkMode("Battery mode");
    }
    else if (returnData.equals("(T")) {
      info.setWorkMode("Battery test mode");
    }
    else if (returnData.equals("(F")) {
      info.setWorkMode("Fault mode");
    }
    else if (returnData.equals("(E")) {
      info.setWorkMode("ECO mode");
    }
    else if (returnData.equals("(C")) {
      info.setWorkMode("Converter mode");
    }
    else if (returnData.equals("(D")) {
      info.setWorkMode("Shutdown mode");
    }

    // A module fault is raised under the module serial but stored in the shared workInfo fault
    // kind. A "(00" reply does not remove anything here.
    returnData = excuteCommand("QFSN," + id, true);
    if (!returnData.equals("(00")) {
      String[] faultDatas = returnData.split(" ");
      String faultKind = faultDatas[0].substring(1);
      FaultHandler.doFaultEventP39(faultKind, getDeviceName(), "P39", info.getModuleSN());
      workInfo.setFaultKind(faultKind);
    }

    String warnStatus = excuteCommand("Q3WSN," + id, true);
    // Module warnings are added to the shared warning list, because setWarningStatus clears it
    // only for the main unit.
    setWarningStatus(info.getModuleSN(), warnStatus);

    return true;
  }

  /**
   * Does nothing.
   */
  public void setSupportBatNum(boolean support) throws IOException
  {
  }

  public String tenSencondsBatteryTestCtrl() throws IOException {
    // Sends the test command with no duration and returns the raw reply.
    return excuteCommand("T", true);
  }

  public void testOperation() throws IOException {
    // Sends TL and discards the reply.
    excuteCommand("TL", true);
  }

  public boolean isSupportBatNum()
    throws IOException
  {
    // Always reports false, without contacting the device.
    return false;
  }

  public void queryParameterSettings() throws IOException
  {
    String chargingCurrent = excuteCommand("QCHGC", true);
    // Drops the first five characters of the reply before parsing the charging current.
    this.param.setChargingCurrent(StrConvert.toInteger(chargingCurrent
      .substring(5)));

    String returnData = excuteCommand("QBCO", true);
    // QBCO field 1 sets both the minimum cut-off and the PCS cut-off. Field 2 is the low voltage
    // and field 3 the low capacity; field 0 is not used.
    String[] cutOffVol = returnData.split(" ");
    this.param.setBatMinCutOffVol(StrConvert.toDouble(cutOffVol[1]));
    this.param.setBatCutOffVolPCS(StrConvert.toDouble(cutOffVol[1]));
    this.param.setBatLowVoltage(StrConvert.toDouble(cutOffVol[2]));
    this.param.setBatLowCapacity(StrConvert.toInteger(cutOffVol[3]));

    // Q3GS is sent again here to read char 6 of its flag string, the EPO setting.
    String returnQGS = excuteCommand("Q3GS", true);
    String[] datas = returnQGS.split(" ");
    String status = datas[(datas.length - 1)];

    if (status.charAt(6) == '1')
      this.param.setEpoFunction(1);
    else {
      this.param.setEpoFunction(0);
    }

    String[] returnQRI = excuteCommand("QRI", true).split(" ");
    // The frequency is parsed as a float and truncated, so "50.0" becomes 50.
    this.param.setConverterModeOutFre((int)StrConvert.toFloat(returnQRI[3]));

    String returnQBDT = excuteCommand("QBDT", true);
    this.param.setBatShutdownDelay(StrConvert.toInteger(returnQBDT
      .substring(1)));
  }

  public String setBatLowCapacity(int value) throws IOException {
    // The value is sent without padding, so 20 sends "SBLC20".
    String command = new StringBuilder()
      .append("SBLC")
      .append(value).toString();
    String returnData = excuteCommand(command, true);
    if (returnData.equalsIgnoreCase("(ACK"))
      return "success";
    return "failure";
  }

  public String setBatLowVoltage(double value) throws IOException {
    // The zero flag with width 3 never pads a one-decimal number, so 9.5 gives "9.5" and 10.5
    // gives "10.5". String.format uses the default locale, which decides the decimal separator.
    String str = String.format("%03.01f", new Object[] { Double.valueOf(value) });
    String command = new StringBuilder()
      .append("SBLV")
      .append(str).toString();
    String returnData = excuteCommand(command, true);

    if (returnData.equalsIgnoreCase("(ACK")) {
      return "success";
    }
    return "failure";
  }

  public String setBatMinCutOffVol(double value) throws IOException
  {
    // Values below 10 get a leading zero after formatting, so 9.8 sends "BATCO09.8" and 10.5 sends
    // "BATCO10.5". The command text is also printed to standard output.
    String str = String.format("%3.01f", new Object[] { Double.valueOf(value) });

    str = value < 10.0D ? new StringBuilder().append("0").append(str).toString() : str;

    System.out.println(new StringBuilder()
      .append("BATCO:")
      .append(str).toString());
    String command = new StringBuilder()
      .append("BATCO")
      .append(str).toString();
    String returnData = excuteCommand(command, true);
    if (returnData.equalsIgnoreCase("(ACK")) {
      return "success";
    }
    return "failure";
  }

  public String setBatShutdownCapacity(int value) throws IOException
  {
    // The value is sent without padding.
    String command = new StringBuilder()
      .append("SBSC")
      .append(value)
      .toString();
    String returnData = excuteCommand(command, true);
    if (returnData.equalsIgnoreCase("(ACK"))
      return "success";
    return "failure";
  }

  public String setBatShutdownDelay(int value) throws IOException
  {
    // Pads to three digits, so 5 sends "SBDT005".
    String str = String.format("%03d", new Object[] { Integer.valueOf(value) });
    String command = new StringBuilder()
      .append("SBDT")
      .append(str).toString();
    String returnData = excuteCommand(command, true);
    if (returnData.equalsIgnoreCase("(ACK"))
      return "success";
    return "failure";
  }

  public String setBatTestStopCapacity(int value) throws IOException
  {
    // The value is sent without padding.
    String command = new StringBuilder()
      .append("SBTSC")
      .append(value).toString();
    String returnData = excuteCommand(command, true);

    if (returnData.equalsIgnoreCase("(ACK"))
      return "success";
    return "failure";
  }

  public String setBatTestStopTime(int value) throws IOException
  {
    // Pads to three digits, so 60 sends "SBTST060".
    String str = String.format("%03d", new Object[] { Integer.valueOf(value) });

    String command = new StringBuilder()
      .append("SBTST")
      .append(str)
      .toString();
    String returnData = excuteCommand(command, true);
    if (returnData.equalsIgnoreCase("(ACK"))
      return "success";
    return "failure";
  }

  public String setBatTestStopVol(double value) throws IOException
  {
    // Width 5 with two decimals, so 9.5 sends "SBTSV09.50" and 10.25 sends "SBTSV10.25".
    String str = String.format("%05.02f", new Object[] { Double.valueOf(value) });

    String command = new StringBuilder()
      .append("SBTSV")
      .append(str)
      .toString();
    String returnData = excuteCommand(command, true);
    if (returnData.equalsIgnoreCase("(ACK"))
      return "success";
    return "failure";
  }

  public String setChargingCurrent(int value) throws IOException
  {
    // Pads to three digits, so 8 sends "CHGC008".
    String str = String.format("%03d", new Object[] { Integer.valueOf(value) });

    String command = new StringBuilder()
      .append("CHGC")
      .append(str)
      .toString();
    String returnData = excuteCommand(command, true);
    if (returnData.equalsIgnoreCase("(ACK"))
      return "success";
    return "failure";
  }

  public String setConverterModeOutFre(int value) throws IOException
  {
    // The value is sent without padding, so 50 sends "SCVF50".
    String command = new StringBuilder()
      .append("SCVF")
      .append(value)
      .toString();
    String returnData = excuteCommand(command, true);
    if (returnData.equalsIgnoreCase("(ACK"))
      return "success";
    return "failure";
  }

  public String setEpoFunction(int value) throws IOException
  {
    // Pads to two digits, so 1 sends "SEAF01".
    String str = String.format("%02d", new Object[] { Integer.valueOf(value) });

    String command = new StringBuilder()
      .append("SEAF")
      .append(str).toString();
    String returnData = excuteCommand(command, true);
    if (returnData.equalsIgnoreCase("(ACK"))
      return "success";
    return "failure";
  }

  public String setPeriodSelfTest(int value) throws IOException
  {
    // Pads to two digits, so 7 sends "PST07".
    String str = String.format("%02d", new Object[] { Integer.valueOf(value) });

    String command = new StringBuilder()
      .append("PST")
      .append(str).toString();
    String returnData = excuteCommand(command, true);

    if (returnData.equalsIgnoreCase("(ACK"))
      return "success";
    return "failure";
  }

  public String setTotalCapacity(int value)
    throws IOException
  {
    // Pads to three digits, so 40 sends "BATTAH040".
    String str = String.format("%03d", new Object[] { Integer.valueOf(value) });

    String command = new StringBuilder()
      .append("BATTAH")
      .append(str)
      .toString();
    String returnData = excuteCommand(command, true);
    if (returnData.equalsIgnoreCase("(ACK"))
      return "success";
    return "failure";
  }

  public String setBatn(int value) throws IOException
  {
    String batVal = new StringBuilder().append(value).toString();
    // Values below 10 get a leading zero, so 8 sends "BATN08".
    if (value < 10) {
      batVal = new StringBuilder().append("0").append(batVal).toString();
    }
    String command = new StringBuilder().append("BATN").append(batVal).toString();
    String returnData = excuteCommand(command, true);
    if (returnData.equalsIgnoreCase("(ACK")) {
      // After an ACK, queryUpsInfo re-reads the battery count and the identity data. If that query
      // throws, the exception reaches the caller even though the device accepted the setting.
      queryUpsInfo();
      return "success";
    }
    return "failure";
  }

  public String turnToBypass()
    throws IOException
  {
    // Returns the raw reply.
    return excuteCommand("UPSBYP", true);
  }

  public BatLowVoltage getBatLow()
    throws IOException
  {
    // Returns null without contacting the device.
    return null;
  }

  public PhaseAngle getPPD()
    throws IOException
  {
    // Returns null without contacting the device.
    return null;
  }

  public String querySPR() throws IOException {
    String result = excuteCommand("QPRI", true);
    String[] datas = result.split(" ");
    // Returns the first QPRI field without its leading '('.
    return datas[0].substring(1);
  }

  public String querySCB() throws IOException {
    String result = excuteCommand("QPRI", true);
    String[] datas = result.split(" ");
    // Returns the first QPRI field with its leading '(' kept, unlike querySPR.
    return datas[0];
  }

  /**
   * The arguments "08" and "17" select the command with that suffix; any other value, null
   * included, sends the bare command. The reply "(A B C" becomes "A-B-C" before DateUtils parses
   * it. A reply with fewer than three fields throws ArrayIndexOutOfBoundsException.
   */
  public Date queryBID(String value) throws IOException {
    String result = "";
    if ("08".equals(value))
      result = excuteCommand("QBID08", true);
    else if ("17".equals(value))
      result = excuteCommand("QBID17", true);
    else {
      result = excuteCommand("QBID", true);
    }
    String[] dates = result.split(" ");
    String str = new StringBuilder()
      .append(dates[0].substring(1))
      .append("-")
      .append(dates[1])
      .append("-")
      .append(dates[2])
      .toString();
    Date date = null;
    if ("".equals(str))
      date = new Date();
    else {
      date = DateUtils.parseDate(str);
    }
    return date;
  }

  /**
   * Same parsing as queryBID, using the QBMD command family.
   */
  public Date queryBMD(String value) throws IOException {
    String result = "";
    if ("08".equals(value))
      result = excuteCommand("QBMD08", true);
    else if ("17".equals(value))
      result = excuteCommand("QBMD17", true);
    else {
      result = excuteCommand("QBMD", true);
    }
    String[] dates = result.split(" ");
    String str = new StringBuilder()
      .append(dates[0].substring(1))
      .append("-")
      .append(dates[1])
      .append("-")
      .append(dates[2])
      .toString();
    Date date = null;
    if ("".equals(str))
      date = new Date();
    else {
      date = DateUtils.parseDate(str);
    }
    return date;
  }

  /**
   * Same parsing as queryBID, using the QSID command family.
   */
  public Date querySID(String value) throws IOException {
    String result = "";
    if ("08".equals(value))
      result = excuteCommand("QSID08", true);
    else if ("17".equals(value))
      result = excuteCommand("QSID17", true);
    else {
      result = excuteCommand("QSID", true);
    }
    String[] dates = result.split(" ");
    String str = new StringBuilder()
      .append(dates[0].substring(1))
      .append("-")
      .append(dates[1])
      .append("-")
      .append(dates[2])
      .toString();
    Date date = null;
    if ("".equals(str))
      date = new Date();
    else {
      date = DateUtils.parseDate(str);
    }
    return date;
  }

  /**
   * Same parsing as queryBID, using the QSMD command family.
   */
  public Date querySMD(String value) throws IOException {
    String result = "";
    if ("08".equals(value))
      result = excuteCommand("QSMD08", true);
    else if ("17".equals(value))
      result = excuteCommand("QSMD17", true);
    else {
      result = excuteCommand("QSMD", true);
    }
    String[] dates = result.split(" ");
    String str = new StringBuilder()
      .append(dates[0].substring(1))
      .append("-")
      .append(dates[1])
      .append("-")
      .append(dates[2])
      .toString();
    Date date = null;
    if ("".equals(str))
      date = new Date();
    else {
      date = DateUtils.parseDate(str);
    }
    return date;
  }

  public String setBID(String id, Date selectDate) throws IOException {
    // Appends the id unchanged, followed by the date formatted by DateUtils.getFormatyyyyMMdd.
    String value = DateUtils.getFormatyyyyMMdd(selectDate);
    String command = new StringBuilder()
      .append("SBID")
      .append(id)
      .append(value)
      .toString();
    String returnData = excuteCommand(command, true);
    if (returnData.equalsIgnoreCase("(ACK"))
      return "success";
    return "failure";
  }

  public String setBMD(String id, Date selectDate) throws IOException {
    // Same command layout as setBID, with the SBMD prefix.
    String value = DateUtils.getFormatyyyyMMdd(selectDate);
    String command = new StringBuilder()
      .append("SBMD")
      .append(id)
      .append(value)
      .toString();
    String returnData = excuteCommand(command, true);
    if (returnData.equalsIgnoreCase("(ACK"))
      return "success";
    return "failure";
  }

  public String setSID(String id, Date selectDate) throws IOException {
    // Same command layout as setBID, with the SSID prefix.
    String value = DateUtils.getFormatyyyyMMdd(selectDate);
    String command = new StringBuilder()
      .append("SSID")
      .append(id)
      .append(value)
      .toString();
    String returnData = excuteCommand(command, true);
    if (returnData.equalsIgnoreCase("(ACK"))
      return "success";
    return "failure";
  }

  public String setSMD(String id, Date selectDate) throws IOException {
    // Same command layout as setBID, with the SSMD prefix.
    String value = DateUtils.getFormatyyyyMMdd(selectDate);
    String command = new StringBuilder()
      .append("SSMD")
      .append(id)
      .append(value)
      .toString();
    String returnData = excuteCommand(command, true);
    if (returnData.equalsIgnoreCase("(ACK"))
      return "success";
    return "failure";
  }

  public String setSCB(String value) throws IOException {
    // The value is appended unchanged to the SCB prefix.
    String command = new StringBuilder()
      .append("SCB")
      .append(value)
      .toString();
    String returnData = excuteCommand(command, true);
    if (returnData.equalsIgnoreCase("(ACK"))
      return "success";
    return "failure";
  }
}
