/*
 * Drives a UPS over a text command protocol. Queries go through excuteCommand and set commands
 * through excuteSetCommand, both inherited. queryUpsInfo fills the identity and rating beans.
 * queryWorkInfo is the polling routine: it parses the Q3GS status reply, raises or clears events,
 * reads warnings, battery, wiring and load data, and then refreshes capability, bypass,
 * high-efficiency, line and parameter beans. Most setters zero-pad a number onto a command prefix
 * and reduce the reply to "success" or "failure". Several methods overwrite the shared _ratvol and
 * _ratfre fields from the SEC_QRI reply and derive allowed ranges from them.
 */
package cn.com.sellato.monitor.processor;

import cn.com.voltronic.util.DateUtils;
import cn.com.sellato.communicate.CommunicateHandlerInterface;
import cn.com.sellato.communicate.IProtocol;
import cn.com.sellato.constants.MyConstants;
import cn.com.sellato.data.bean.Bypass;
import cn.com.sellato.data.bean.Capability;
import cn.com.sellato.data.bean.HighEfficiencyVoltage;
import cn.com.sellato.data.bean.LineVoltage;
import cn.com.sellato.data.bean.Shutdownconfigure;
import cn.com.sellato.data.bean.WorkInfo;
import cn.com.sellato.exception.EventsHandler;
import cn.com.sellato.exception.FaultHandler;
import cn.com.sellato.exception.UnsupportException;
import cn.com.sellato.monitor.AbstractMonitorProcessor;
import cn.com.sellato.utilities.PropertiesUtils;
import cn.com.sellato.utilities.StrConvert;
import cn.com.sellato.work.BatteryTestEndHandler;

import java.io.IOException;
import java.text.DecimalFormat;
import java.util.Date;

import org.springframework.beans.BeanWrapperImpl;

/**
 * Holds the rated values, retry count and reply tokens. The beans it fills (identity, workInfo,
 * line, bypass, voltage, param, loadInfo, batteryNumber) and the flags isBatMod, isBatCap and
 * lastSelfTestProgress come from AbstractMonitorProcessor. They persist between polls, so each
 * poll compares against the state left by the previous one.
 */
public class P35Processor extends AbstractMonitorProcessor {

    /**
     * Rated voltage and frequency, defaulting to 220 and 50 until the first SEC_QRI reply.
     * queryLine, queryBypass and queryHighEfficiencyVoltage each reassign them, truncating the
     * float reply, so "230.0" becomes 230.
     */
    protected int _ratvol = 220;
    protected int _ratfre = 50;

    /**
     * The retry loops use do/while (times++ < count), so the body runs count + 1 times: four
     * attempts with the value 3.
     */
    protected int count = 3;// 延时开、关机命令的重试次数
    /**
     * Labels stored as the input and output wire type for SEC_QIOT codes 0 (four-wire) and 1
     * (three-wire).
     */
    protected String iwt3P4W = "3P4W";
    protected String iwt3P3W = "3P3W";
    protected String owt3P4W = "3P4W";
    protected String owt3P3W = "3P3W";
    /**
     * Reply tokens compared with the result of excuteSetCommand. returnCommandValue compares
     * case-insensitively, while the retry loops use exact equals.
     */
    protected static final String ACK = "ACK";
    protected static final String NAK = "NAK";

    /**
     * Kept here so getProtocolID can be passed to every event and fault handler call.
     */
    protected IProtocol protocol;
    /**
     * Two-character mode code from the first Q3GS field. It is empty until a poll succeeds, and it
     * is combined with the bypass bit to choose between events 2001 and 2002.
     */
    protected String currentWorkMode = "";

    /**
     * The protocol is stored in this class's own field as well as handed to the base constructor.
     */
    public P35Processor(CommunicateHandlerInterface commHandler, IProtocol protocol) {
        super(commHandler, protocol);
        this.protocol = protocol;
    }

    /**
     * Filled only by queryCapability during queryWorkInfo, so before the first successful poll it
     * holds the defaults of a new Capability.
     */
    protected Capability capability = new Capability();

    /**
     * Returns the cached bean without contacting the device.
     */
    @Override
    public Capability getCapability() throws IOException {
        return capability;
    }

    /**
     * The SEC_QFLG reply is read as letter and digit pairs. Every '1' adds the preceding character
     * to the enabled list and every '0' adds it to the disabled list. For example, "A1B0" gives
     * enables "A" and disables "B". Each letter then becomes the bean properties capableX and
     * enableX.
     */
    protected void queryCapability() throws IOException {
        String returnData = excuteCommand("SEC_QFLG", true);

        String enables = "";
        String disables = "";

        // Starts at i = 1 in effect, since position 0 has no preceding character to record.
        for (int i = 0; i < returnData.length(); i++) {
            if (i != 0 && returnData.charAt(i) == '1')
                enables += returnData.charAt(i - 1);
            else if (i != 0 && returnData.charAt(i) == '0')
                disables += returnData.charAt(i - 1);
        }

        // BeanWrapperImpl sets properties by name. A letter with no matching capableX or enableX
        // property throws, and the throw is swallowed, so unknown letters are skipped.
        BeanWrapperImpl impl = new BeanWrapperImpl(capability);
        for (int i = 0; i < enables.length(); i++) {
            String ctrlName = enables.substring(i, i + 1);
            String fieldName = "capable" + ctrlName;
            String enableName = "enable" + ctrlName;

            try {
                impl.setPropertyValue(fieldName, true);
                impl.setPropertyValue(enableName, true);
            } catch (Exception e) {
                // nothing to do
            }
        }
        // Disabled letters set capableX to false. enableX is still set to true, as for enabled
        // letters, so only capableX differs between the two lists.
        for (int i = 0; i < disables.length(); i++) {
            String ctrlName = disables.substring(i, i + 1);
            String fieldName = "capable" + ctrlName;
            String enableName = "enable" + ctrlName;

            try {
                impl.setPropertyValue(fieldName, false);
                impl.setPropertyValue(enableName, true);
            } catch (Exception e) {
                // nothing to do
            }
        }
    }

    /**
     * Reads identity and rating data in a fixed order: status (Q3GS), model (QMD), serial (QID),
     * ratings (QRI), then firmware (QVFW). A failure in any step before the firmware block
     * propagates as an exception and leaves later fields unset.
     */
    @Override
    public void queryUpsInfo() throws IOException {

        String dataStr = null;
        String[] datas = null;
        String status = null;
        dataStr = this.excuteCommand("SEC_Q3GS", true);

        // The last comma field of Q3GS is the status bit string; queryMorphological derives the
        // form factor from it.
        datas = dataStr.split(",");
        status = datas[datas.length - 1];
        identity.setMorphological(queryMorphological(status));
        dataStr = this.excuteCommand("SEC_QMD", true);
        datas = dataStr.split(",");
        String modelName = datas[0];
        // Keeps only the text after the last '#'. For "xx#M100" this gives "M100". With no '#',
        // lastIndexOf returns -1 and substring(0) keeps the whole field.
        identity.setUpsModelName(modelName.substring(modelName.lastIndexOf("#") + 1));
        ratingInfo.setRatedCapacity(datas[1].substring(datas[1].lastIndexOf("#") + 1));
        identity.setIoPhase(datas[3]);
        workInfo.setIoPhase(datas[3]);
        // These QMD rating voltages are overwritten below by the SEC_QRI value, so the QRI reply
        // is what ends up stored.
        identity.setInputRatingVoltage(datas[4]);
        identity.setOutputRatingVoltage(datas[5]);

        // The serial is "----" when the device answers NAK or a blank string. Otherwise the first
        // character of the reply is dropped. If an exception occurs, the finally block still
        // stores whatever sn holds, which is "" when the command itself threw.
        String sn = "";
        try {
            sn = this.excuteCommand("SEC_QID", true);
            if ("NAK".equals(sn)) {
                sn = "----";
            } else if (!"".equals(sn.trim())) {
                sn = sn.substring(1);
            } else {
                sn = "----";
            }
        } catch (Exception e) {
        } finally {
            identity.setProductSN(sn);
        }

        dataStr = excuteCommand("SEC_QRI", true);
        datas = dataStr.split(",");
        // The float round-trip normalises the text, so a reply field "220" is stored as "220.0".
        // Field 0 feeds all three rating voltages.
        ratingInfo.setOutputRatingVoltage(new StringBuilder().append(Float.parseFloat(datas[0])).toString());
        identity.setInputRatingVoltage(new StringBuilder().append(Float.parseFloat(datas[0])).toString());
        identity.setOutputRatingVoltage(new StringBuilder().append(Float.parseFloat(datas[0])).toString());

        ratingInfo.setOutputRatingCurrent("----");

        ratingInfo.setBatteryVoltage(new StringBuilder().append(Float.parseFloat(datas[1])).toString());
        // The battery AH total from QRI field 2 is replaced on each poll by queryParameterSettings
        // with QBRT field 3.
        batteryNumber.setBatTotalAHValue(Integer.parseInt(datas[2]));
        ratingInfo.setOutputRatingFrequency(new StringBuilder().append(Float.parseFloat(datas[3])).toString());

        String fw = null;
        String[] fwDatas = null;

        // On a failed firmware query the version becomes "----" and the method returns. The
        // finally block runs first but skips its work because fwDatas is still null.
        try {
            fw = this.excuteCommand("SEC_QVFW", true);
            fwDatas = fw.split(",");
        } catch (Exception e) {
            e.printStackTrace();
            this.identity.setFwVersion("----");
            return;

        } finally {
            if (fwDatas != null) {
                this.identity.setDspNumber(fwDatas[0]);
                identity.setDspFwVersion(fwDatas[1]);
                identity.setDspFwExtraVersion("");
                identity.setMcuNumber(fwDatas[2]);
                identity.setMcuFwVersion(fwDatas[3]);
                identity.setMcuFwExtraVersion("");
                // Removes the dots from each version. Fields "01","02.10","03","01.05" become
                // "DSP:01.0210; MCU:03.0105".
                fw = "DSP:" + fwDatas[0] + "." + fwDatas[1].replace(".", "") + "; MCU:" + fwDatas[2] + "." + fwDatas[3].replace(".", "");
                this.identity.setFwVersion(fw);
            }
        }
    }

    /**
     * Called on each poll. Any exception is printed and the remaining steps are skipped, yet
     * workInfo is still returned with whatever was updated. setFirst(false) sits at the very end,
     * so a failing poll leaves the first-poll state set and the next poll again only queues events
     * instead of handling them.
     */
    @Override
    public WorkInfo queryWorkInfo() {

        try {
            workInfo.setPtid(protocol.getProtocolID());
            workInfo.setCurrentTime(new Date());
            workInfo.setDeviceId(this.getDeviceId());
            // Q3GS fields: 0 is the mode code, 1 to 18 are measurements, and the last is the
            // status bit string. This method reads status positions 2, 3, 4, 5, 7 and 9. A status
            // shorter than 10 characters makes charAt(9) throw, which ends the poll through the
            // outer catch.
            String returnData = excuteCommand("SEC_Q3GS", true);
            String[] datas = returnData.split(",");
            String status = datas[datas.length - 1];
            // Only this call is guarded by a length check. The first argument is true when
            // position 2 is not '1', and the second when position 3 is '1'.
            if (status.length() >= 4) {
                this.shutdownOnlowBattery(status.charAt(2) != '1', status.charAt(3) == '1');
            }

            // Position 9 being '1' turns buzzerCtrl off; any other character turns it on.
            if (status.charAt(9) == '1') {
                workInfo.setBuzzerCtrl(false);
            } else {
                workInfo.setBuzzerCtrl(true);
            }

            // Read before setOutputVoltage runs further down, so this is the output voltage stored
            // by the previous poll and not the one in the current reply.
            double outputV = StrConvert.toDouble(workInfo.getOutputVoltage());

            char utility = status.charAt(2);

            // On the first poll the utility events are only queued with putEvent. Later polls
            // clear the opposite event and handle the current one. On later polls, a '0' with no
            // previous output voltage only removes 1001 and raises nothing, and any character
            // other than '0' or '1' also just removes 1001.
            if (workInfo.isFirst()) {
                if (utility == '1') {
                    EventsHandler.putEvent(this.getDeviceName(), "1001");
                } else if (utility == '0') {
                    EventsHandler.putEvent(this.getDeviceName(), "1002");
                }
            } else {
                if (utility == '1') {
                    EventsHandler.removeEvent(this.getDeviceName(), "1002");
                    EventsHandler.handleEvent(this.getDeviceName(), "1001", protocol.getProtocolID(), getDeviceId(), true);
                } else if (utility == '0' && outputV > 0) {
                    EventsHandler.removeEvent(this.getDeviceName(), "1001");
                    EventsHandler.handleEvent(this.getDeviceName(), "1002", protocol.getProtocolID(), getDeviceId(), true);
                } else {
                    EventsHandler.removeEvent(this.getDeviceName(), "1001");
                }
            }

            // When status position 5 is '1', SEC_QFS supplies the fault. A reply of "00" leaves
            // faultKind unchanged. Otherwise the first space-separated token minus its first
            // character is the fault kind, so "F12 ..." gives "12". When the bit is not set, fault
            // events and faultKind are cleared.
            if (status.charAt(5) == '1') {
                returnData = excuteCommand("SEC_QFS", true);
                if (!returnData.equals("00")) {
                    String[] faultDatas = returnData.split(" ");
                    String faultKind = faultDatas[0].substring(1);
                    FaultHandler.doFaultEventP35(faultKind, this.getDeviceName(), protocol.getProtocolID(), getDeviceId());
                    workInfo.setFaultKind(faultKind);
                }
            } else {
                FaultHandler.removeFaultEvent(this.getDeviceName());
                workInfo.setFaultKind(null);
            }


            // The battery test end event fires once, on a transition of position 7 from '1' to
            // '0'. The stored progress is updated every poll so the transition is seen only once.
            if ((this.lastSelfTestProgress == '1') && (status.charAt(7) == '0')) {
                BatteryTestEndHandler.endEvent(this.getDeviceName(), protocol.getProtocolID(), status);
            }
            this.lastSelfTestProgress = status.charAt(7);

            workInfo.setMorphological(queryMorphological(status));

            // Bypass events follow the same pattern as the utility events, but with only two
            // states, so every later poll handles either 2005 or 2006.
            workInfo.setBypassActive(status.charAt(4) == '1');
            if (workInfo.isFirst()) {
                if (workInfo.isBypassActive()) {
                    EventsHandler.putEvent(this.getDeviceName(), "2005");
                } else {
                    EventsHandler.putEvent(this.getDeviceName(), "2006");
                }
            } else {
                if (workInfo.isBypassActive()) {
                    EventsHandler.removeEvent(this.getDeviceName(), "2006");
                    EventsHandler.handleEvent(this.getDeviceName(), "2005", protocol.getProtocolID(), getDeviceId(), true);
                } else {
                    EventsHandler.removeEvent(this.getDeviceName(), "2005");
                    EventsHandler.handleEvent(this.getDeviceName(), "2006", protocol.getProtocolID(), getDeviceId(), true);
                }
            }

            // Measurement fields 1 to 18 of the Q3GS reply, in R, S, T phase order where three
            // values appear.
            workInfo.setInputVoltage(datas[1]);
            workInfo.setInputVoltageS(datas[2]);
            workInfo.setInputVoltageT(datas[3]);
            workInfo.setInputFrequency(datas[4]);
            workInfo.setOutputVoltage(datas[5]);
            workInfo.setOutputVoltageS(datas[6]);
            workInfo.setOutputVoltageT(datas[7]);
            workInfo.setOutputFrequency(datas[8]);
            workInfo.setOutputCurrent(datas[9]);
            workInfo.setOutputCurrentS(datas[10]);
            workInfo.setOutputCurrentT(datas[11]);
            workInfo.setLoadLevel(datas[12]);
            workInfo.setLoadLevelS(datas[13]);
            workInfo.setLoadLevelT(datas[14]);
            workInfo.setOutputLoadPercent(datas[15]);
            workInfo.setPositiveBatteryVoltage(datas[16]);
            workInfo.setNegativeBatteryVoltage(datas[17]);
            workInfo.setTemperature(datas[18]);

            // Maps the mode code to a label. Codes not listed, such as "00", leave the previous
            // workMode and isBatMod unchanged. For "05", shutdownOnBatteryMode is called only when
            // isBatMod was false, that is, on entry into battery mode and not on every poll while
            // it lasts.
            returnData = datas[0];
            currentWorkMode = returnData;

            if (returnData.equals("01")) {
                workInfo.setWorkMode("Power on mode");
                isBatMod = false;
            } else if (returnData.equals("02")) {
                workInfo.setWorkMode("Standby mode");
                isBatMod = false;
            } else if (returnData.equals("03")) {
                workInfo.setWorkMode("Bypass mode");
                isBatMod = false;
            } else if (returnData.equals("04")) {
                workInfo.setWorkMode("Line mode");
                isBatMod = false;
            } else if (returnData.equals("05")) {
                workInfo.setWorkMode("Battery mode");
                if (!isBatMod) {
                    this.shutdownOnBatteryMode();
                }
                isBatMod = true;
            } else if (returnData.equals("06")) {
                workInfo.setWorkMode("Battery test mode");
                isBatMod = false;
            } else if (returnData.equals("07")) {
                workInfo.setWorkMode("Fault mode");
                isBatMod = false;
            } else if (returnData.equals("09")) {
                workInfo.setWorkMode("ECO mode");
                isBatMod = false;
            } else if (returnData.equals("08")) {
                workInfo.setWorkMode("Converter mode");
                isBatMod = false;
            } else if (returnData.equals("10")) {
                workInfo.setWorkMode("Shutdown mode");
                isBatMod = false;
            }

            // Event 2001 is handled only when the bypass bit is set and the mode code is "03". In
            // every other case 2002 is handled on each poll after 2001 is removed.
            if (workInfo.isBypassActive() && currentWorkMode.equals("03")) {
                EventsHandler.removeEvent(this.getDeviceName(), "2002");
                EventsHandler.handleEvent(this.getDeviceName(), "2001", protocol.getProtocolID(), getDeviceId(), true);
            } else {
                EventsHandler.removeEvent(this.getDeviceName(), "2001");
                EventsHandler.handleEvent(this.getDeviceName(), "2002", protocol.getProtocolID(), getDeviceId(), true);
            }

            // SEC_QY3 gives bypass voltages R/S/T, currents R/S/T and frequency. In the listed
            // modes these bypass readings replace the input values taken from Q3GS.
            returnData = this.excuteCommand("SEC_Q3Y", true);
            datas = returnData.split(",");
            workInfo.setBypassVoltage(datas[0]);
            workInfo.setBypassVoltageS(datas[1]);
            workInfo.setBypassVoltageT(datas[2]);
            workInfo.setBypassCurrent(datas[3]);
            workInfo.setBypassCurrentS(datas[4]);
            workInfo.setBypassCurrentT(datas[5]);
            workInfo.setBypassFrequency(datas[6]);
            if ("Bypass mode".equals(workInfo.getWorkMode())
                    || "ECO mode".equals(workInfo.getWorkMode())
                    || "AVR mode".equals(workInfo.getWorkMode())) {
                workInfo.setInputVoltage(workInfo.getBypassVoltage());
                workInfo.setInputVoltageS(workInfo.getBypassVoltageS());
                workInfo.setInputVoltageT(workInfo.getBypassVoltageT());
                workInfo.setInputFrequency(workInfo.getBypassFrequency());
            }

            // The warning string maps position by position to event codes. Position 0 also decides
            // below whether battery data is read at all.
            String warnStatus = this.excuteCommand("SEC_QWS", true);
            this.setWarningStatus(warnStatus);

            // When warning position 0 is '1', the battery fields are zeroed and SEC_QBV is not
            // sent. In that case the low-capacity shutdown check is skipped and isBatCap keeps its
            // previous value.
            if (warnStatus.charAt(0) == '1') {
                workInfo.setBatteryCapacity(0);
                workInfo.setBatteryVoltage("0");
                workInfo.setBatteryRemainTime(0);
                workInfo.setGroupNum("0");
                workInfo.setBatChargingCurrentP("0");
                workInfo.setBatDisChargingCurrentP("0");
                workInfo.setBatChargingCurrentN("0");
                workInfo.setBatDisChargingCurrentN("0");
            } else {
                // SEC_QBV fields: 0 and 3 are the positive and negative battery voltages, 1 and 2
                // are the positive charge and discharge currents, 4 and 5 are the negative ones, 6
                // is capacity in percent and 7 is remaining time.
                returnData = this.excuteCommand("SEC_QBV", true);
                datas = returnData.split(",");
                int batteryCapacity = Integer.parseInt(datas[6]);
                Shutdownconfigure shutdown = PropertiesUtils
                        .getShutdownconfigure();
                int batCapacity = shutdown.getBatCapacity();
                // A shutdown thread starts only when all of these hold: the mode is Battery mode,
                // capacity is at or below the configured threshold, isBatCap is false, and
                // MyConstants.Customized matches one of the three listed names ignoring case.
                // Leaving battery mode or rising above the threshold resets isBatCap so that a
                // later drop can trigger again.
                if ("Battery mode".equals(workInfo.getWorkMode()) && batteryCapacity <= batCapacity) {
                    if (!this.isBatCap) {
                        if ("InfoPower".equalsIgnoreCase(MyConstants.Customized) || "NetGuard".equalsIgnoreCase(MyConstants.Customized) || "ATMUSE".equalsIgnoreCase(MyConstants.Customized)) {
                            // isBatCap is set by the new thread itself before
                            // shutdownOnBatteryCapacity runs, and once set it stops later polls
                            // from starting another thread. The poll does not wait for the
                            // shutdown to finish.
                            Thread t = new Thread() {
                                @Override
                                public void run() {
                                    isBatCap = true;
                                    shutdownOnBatteryCapacity();
                                }
                            };
                            t.start();
                        }
                    }
                } else {
                    this.isBatCap = false;
                }

                workInfo.setBatteryCapacity(batteryCapacity);
                workInfo.setBatteryVoltage(datas[0]);
                // Overwrites the battery voltages taken from Q3GS fields 16 and 17 with the
                // SEC_QBV values.
                workInfo.setPositiveBatteryVoltage(datas[0]);
                workInfo.setBatChargingCurrentP(datas[1]);
                workInfo.setBatDisChargingCurrentP(datas[2]);
                workInfo.setNegativeBatteryVoltage(datas[3]);
                workInfo.setBatChargingCurrentN(datas[4]);
                workInfo.setBatDisChargingCurrentN(datas[5]);
                workInfo.setBatteryRemainTime(Integer.parseInt(datas[7]));
            }

            // SEC_QIOT fields: 0 is the input wire code, 1 the input scale factor, 2 the output
            // wire code and 3 the output scale factor. Code 0 maps to the four-wire label, 1 to
            // the three-wire label, and any other integer to "".
            String[] qiotValues = excuteCommand("SEC_QIOT", true).split(",");
            String inWireType = qiotValues[0];
            String outWireType = qiotValues[2];
            int intype = StrConvert.toInteger(inWireType);
            int outtype = StrConvert.toInteger(outWireType);

            if (intype == 0) {
                workInfo.setInputWireType(iwt3P4W);
            } else if (intype == 1) {
                workInfo.setInputWireType(iwt3P3W);
            } else {
                workInfo.setInputWireType("");
            }

            if (outtype == 0) {
                workInfo.setOutputWireType(owt3P4W);
            } else if (outtype == 1) {
                workInfo.setOutputWireType(owt3P3W);
            } else {
                workInfo.setOutputWireType("");
            }
            workInfo.setInputScaleFactor(qiotValues[1]);
            workInfo.setOutputScaleFactor(qiotValues[3]);

            // SEC_Q3LD gives 18 fields in six groups of R, S, T and total or per-phase values: max
            // load percent, VA percent, watt percent, VA and watts.
            String[] loads = excuteCommand("SEC_Q3LD", true).split(",");

            loadInfo.setMaxLoadPercentR(loads[0]);
            loadInfo.setMaxLoadPercentS(loads[1]);
            loadInfo.setMaxLoadPercentT(loads[2]);
            loadInfo.setMaxTotalPercent(loads[3]);
            loadInfo.setLoadVAPercentR(loads[4]);
            loadInfo.setLoadVAPercentS(loads[5]);
            loadInfo.setLoadVAPercentT(loads[6]);
            loadInfo.setLoadVATotalPercent(loads[7]);
            loadInfo.setLoadWattPercentR(loads[8]);
            loadInfo.setLoadWattPercentS(loads[9]);
            loadInfo.setLoadWattPercentT(loads[10]);
            loadInfo.setLoadWattTotalPercent(loads[11]);
            loadInfo.setLoadVAR(loads[12]);
            loadInfo.setLoadVAS(loads[13]);
            loadInfo.setLoadVAT(loads[14]);
            loadInfo.setLoadWattR(loads[15]);
            loadInfo.setLoadWattS(loads[16]);
            loadInfo.setLoadWattT(loads[17]);
            // Only the first SEC_QOPF field is used, and it is copied to all three phases.
            String[] qopfValues = excuteCommand("SEC_QOPF", true).split(",");
            workInfo.setOutputPowerFactorL1(qopfValues[0]);
            workInfo.setOutputPowerFactorL2(qopfValues[0]);
            workInfo.setOutputPowerFactorL3(qopfValues[0]);
            // The raw SEC_QLFD reply is stored unparsed as the last fault ID.
            String qlfd = excuteCommand("SEC_QLFD", true);
            workInfo.setLastfaultID(qlfd);

            // capability info
            queryCapability();

            // bypass info
            this.queryBypass();

            // high efficiency voltage info
            this.queryHighEfficiencyVoltage();

            // Line info
            this.queryLine();

            // parameter settings info
            this.queryParameterSettings();

            // Reached only when every step above succeeded. From here on, events are handled
            // rather than only queued.
            workInfo.setFirst(false);
            workInfo.setClear(false);
            workInfo.setInsertInput(true);
            workInfo.setInsertBypass(true);
            workInfo.setInsertOutput(true);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return workInfo;
    }

    /**
     * Clears the previous warnings and then checks each position of the SEC_QWS string against a
     * fixed event code, from index 0 to 71. Supporting a new position means adding a call with its
     * index and code.
     */
    protected void setWarningStatus(String warnStatus) {
        workInfo.clearWarning();

        refreshWarningStatus(warnStatus, 0, "4004");
        refreshWarningStatus(warnStatus, 1, "1003");
        refreshWarningStatus(warnStatus, 2, "1004");
        refreshWarningStatus(warnStatus, 3, "1005");
        refreshWarningStatus(warnStatus, 4, "2003");
        refreshWarningStatus(warnStatus, 5, "2004");
        refreshWarningStatus(warnStatus, 6, "4006");
        refreshWarningStatus(warnStatus, 7, "4001");
        refreshWarningStatus(warnStatus, 8, "5002");
        refreshWarningStatus(warnStatus, 9, "3005");
        refreshWarningStatus(warnStatus, 10, "3006");
        refreshWarningStatus(warnStatus, 11, "3007");
        refreshWarningStatus(warnStatus, 12, "3008");
        refreshWarningStatus(warnStatus, 13, "3010");
        refreshWarningStatus(warnStatus, 14, "3011");
        refreshWarningStatus(warnStatus, 15, "3012");
        refreshWarningStatus(warnStatus, 16, "3013");
        refreshWarningStatus(warnStatus, 17, "3014");
        refreshWarningStatus(warnStatus, 18, "3015");
        refreshWarningStatus(warnStatus, 19, "3016");
        refreshWarningStatus(warnStatus, 20, "3017");
        refreshWarningStatus(warnStatus, 21, "3018");
        refreshWarningStatus(warnStatus, 22, "3019");
        refreshWarningStatus(warnStatus, 23, "3020");
        refreshWarningStatus(warnStatus, 24, "8001");
        refreshWarningStatus(warnStatus, 25, "8002");
        refreshWarningStatus(warnStatus, 26, "8003");
        refreshWarningStatus(warnStatus, 27, "8004");
        refreshWarningStatus(warnStatus, 28, "8005");
        refreshWarningStatus(warnStatus, 29, "8006");
        refreshWarningStatus(warnStatus, 30, "8007");
        refreshWarningStatus(warnStatus, 31, "8008");
        refreshWarningStatus(warnStatus, 32, "8009");
        refreshWarningStatus(warnStatus, 33, "8010");
        refreshWarningStatus(warnStatus, 34, "8011");
        refreshWarningStatus(warnStatus, 35, "8012");
        refreshWarningStatus(warnStatus, 36, "8013");
        refreshWarningStatus(warnStatus, 37, "8014");
        refreshWarningStatus(warnStatus, 38, "8015");
        refreshWarningStatus(warnStatus, 39, "8016");
        refreshWarningStatus(warnStatus, 40, "8017");
        refreshWarningStatus(warnStatus, 41, "8018");
        refreshWarningStatus(warnStatus, 42, "8019");
        refreshWarningStatus(warnStatus, 43, "8020");
        refreshWarningStatus(warnStatus, 44, "8021");
        refreshWarningStatus(warnStatus, 45, "8022");
        refreshWarningStatus(warnStatus, 46, "8023");
        refreshWarningStatus(warnStatus, 47, "8024");
        refreshWarningStatus(warnStatus, 48, "8025");
        refreshWarningStatus(warnStatus, 49, "8026");
        refreshWarningStatus(warnStatus, 50, "8032");
        refreshWarningStatus(warnStatus, 51, "8033");
        refreshWarningStatus(warnStatus, 52, "8034");
        refreshWarningStatus(warnStatus, 53, "8035");
        refreshWarningStatus(warnStatus, 54, "3048");
        refreshWarningStatus(warnStatus, 55, "3049");
        refreshWarningStatus(warnStatus, 56, "3101");
        refreshWarningStatus(warnStatus, 57, "3102");
        refreshWarningStatus(warnStatus, 58, "3567");
        refreshWarningStatus(warnStatus, 59, "3568");
        refreshWarningStatus(warnStatus, 60, "3569");
        refreshWarningStatus(warnStatus, 61, "4061");
        refreshWarningStatus(warnStatus, 62, "3570");
        refreshWarningStatus(warnStatus, 63, "3067");
        refreshWarningStatus(warnStatus, 64, "9003");
        refreshWarningStatus(warnStatus, 65, "9004");
        refreshWarningStatus(warnStatus, 66, "3516");
        refreshWarningStatus(warnStatus, 67, "4020");
        refreshWarningStatus(warnStatus, 68, "3509");
        refreshWarningStatus(warnStatus, 69, "3517");
        refreshWarningStatus(warnStatus, 70, "3565");
        refreshWarningStatus(warnStatus, 71, "3566");
    }


    protected void queryLine() {
        String[] values = excuteCommand("SEC_QRHL", true).split(",");
        line.setLineHighVoltage((int) StrConvert.toDouble(values[0]));
        line.setLineLowVoltage(Integer.parseInt(values[1]));
        line.setLineHighFrequency(Float.parseFloat(values[2]));
        line.setLineLowFrequency(Float.parseFloat(values[3]));
        values = excuteCommand("SEC_QRI", true).split(",");
        _ratvol = (int) Float.parseFloat(values[0]);
        _ratfre = (int) Float.parseFloat(values[3]);
        line.setMinLineLowVoltage(_ratvol - 44);
        line.setMaxLineLowVoltage(_ratvol - 15);
        line.setMinLineHighVoltage(_ratvol + 15);
        line.setMaxLineHighVoltage(_ratvol + 44);
        line.setMinLineLowFrequency(_ratfre - 5);
        line.setMaxLineLowFrequency(_ratfre - 1);
        line.setMinLineHighFrequency(_ratfre + 1);
        line.setMaxLineHighFrequency(_ratfre + 5);
    }

    /**
     * Returns the bean as last filled by queryLine, without a new query.
     */
    @Override
    public LineVoltage getLine() throws IOException {
        return line;
    }

    /**
     * Creates the Bypass bean on first use and reads SEC_QRHL fields 4 to 7. It then derives the
     * same offsets as queryLine. For 120 V and 60 Hz, low voltage may be 76–105, high voltage
     * 135–164, low frequency 55–59 and high frequency 61–65.
     */
    public void queryBypass() throws IOException {

        if (bypass == null)
            bypass = new Bypass();

        String[] values = excuteCommand("SEC_QRHL", true).split(",");
        bypass.setBypassHighVoltage((int) StrConvert.toDouble(values[4]));
        bypass.setBypassLowVoltage(Integer.parseInt(values[5]));
        bypass.setBypassHighFrequency(Float.parseFloat(values[6]));
        bypass.setBypassLowFrequency(Float.parseFloat(values[7]));

        values = excuteCommand("SEC_QRI", true).split(",");
        _ratvol = (int) Float.parseFloat(values[0]);
        _ratfre = (int) Float.parseFloat(values[3]);

        bypass.setMinBypassLowVoltage(_ratvol - 44);
        bypass.setMaxBypassLowVoltage(_ratvol - 15);
        bypass.setMinBypassHighVoltage(_ratvol + 15);
        bypass.setMaxBypassHighVoltage(_ratvol + 44);
        bypass.setMinBypassLowFrequency(_ratfre - 5);
        bypass.setMaxBypassLowFrequency(_ratfre - 1);
        bypass.setMinBypassHighFrequency(_ratfre + 1);
        bypass.setMaxBypassHighFrequency(_ratfre + 5);
    }


    /**
     * Reads SEC_QRHL fields 8 to 11 as integer voltages and float frequencies. The voltage window
     * widths depend on the rating. At 200 V or more the offsets are 10 to 44, so 220 gives low
     * 176–210 and high 230–264. Below 200 the offsets are 5 to 12, so 120 gives low 108–115 and
     * high 125–132.
     */
    public void queryHighEfficiencyVoltage() throws IOException {
        if (voltage == null)
            voltage = new HighEfficiencyVoltage();

        String[] values = excuteCommand("SEC_QRHL", true).split(",");
        voltage.setHeh(Integer.parseInt(values[8]));
        voltage.setHel(Integer.parseInt(values[9]));
        voltage.setHeFh(Float.parseFloat(values[10]));
        voltage.setHeFl(Float.parseFloat(values[11]));

        values = excuteCommand("SEC_QRI", true).split(",");
        _ratvol = (int) Float.parseFloat(values[0]);
        _ratfre = (int) Float.parseFloat(values[3]);

        if (_ratvol >= 200) {
            voltage.setMinHel(_ratvol - 44);
            voltage.setMaxHel(_ratvol - 10);
            voltage.setMinHeh(_ratvol + 10);
            voltage.setMaxHeh(_ratvol + 44);
        } else {
            voltage.setMinHel(_ratvol - 12);
            voltage.setMaxHel(_ratvol - 5);
            voltage.setMinHeh(_ratvol + 5);
            voltage.setMaxHeh(_ratvol + 12);
        }

        voltage.setMinHeFl(_ratfre - 5);
        voltage.setMaxHeFl(_ratfre - 1);
        voltage.setMinHeFh(_ratfre + 1);
        voltage.setMaxHeFh(_ratfre + 5);
    }


    /**
     * Fills param and batteryNumber from SEC_QBRT fields 1 to 7, SEC_QMAP, SEC_QBTT field 2,
     * SEC_QMD fields 4 and 5, and a fresh SEC_Q3GS. Each poll calls it through queryWorkInfo, so
     * these values refresh every cycle.
     */
    public void queryParameterSettings() throws IOException {

        String[] queryQBRT = excuteCommand("SEC_QBRT", true).split(",");

        String batShutdownVol = queryQBRT[1];
        param.setBatShutdownVol(StrConvert.toDouble(batShutdownVol));
        String batLowVoltage = queryQBRT[2];
        param.setBatLowVoltage(StrConvert.toDouble(batLowVoltage));
        String batTotalAH = queryQBRT[3];
        batteryNumber.setBatTotalAHValue((StrConvert.toInteger(batTotalAH)));
        String maxChargingCurrent = queryQBRT[4];
        param.setMaxChargingCurrent(StrConvert.toDouble(maxChargingCurrent));
        String batHighWarnVol = queryQBRT[5];
        param.setBatHighWarnVol(StrConvert.toDouble(batHighWarnVol));
        String batCellNumber = queryQBRT[6];
        batteryNumber.setBatn(StrConvert.toInteger(batCellNumber));
        String batDischargeTime = queryQBRT[7];
        // A discharge time reply of "000" is normalised to "0" before integer conversion.
        if ("000".equals(batDischargeTime)) {
            batDischargeTime = "0";
        }
        param.setBatDischargerTime((StrConvert.toInteger(batDischargeTime)));
        String modbusAddress = this.excuteCommand("SEC_QMAP", true);
        param.setModbusAddress((StrConvert.toInteger(modbusAddress)));

        String[] queryQBTT = this.excuteCommand("SEC_QBTT", true).split(",");
        String batTestStopVol = queryQBTT[2];
        param.setBatTestStopVol(StrConvert.toDouble(batTestStopVol));

        String[] queryQMD = this.excuteCommand("SEC_QMD", true).split(",");
        String inputNominalVol = queryQMD[4];
        param.setInputNominalVol((StrConvert.toInteger(inputNominalVol)));
        String outputNominalVol = queryQMD[5];
        param.setOutputNominalVol((StrConvert.toInteger(outputNominalVol)));
        // The output voltage and the output nominal voltage both come from QMD field 5.
        String outputVol = queryQMD[5];
        param.setOutputVol(StrConvert.toInteger(outputVol));

        String[] queryQ3GS = this.excuteCommand("SEC_Q3GS", true).split(",");
        String status = queryQ3GS[queryQ3GS.length - 1];
        // Status position 6 decides the EPO flag. Field 8 is the same output frequency field that
        // queryWorkInfo stores.
        if (status.charAt(6) == '1') {
            param.setEpoFunction(1);
        } else {
            param.setEpoFunction(0);
        }
        String outputFre = queryQ3GS[8];
        param.setOutputFre(StrConvert.toDouble(outputFre));

    }

    /**
     * SEC_QBDT returns two comma-separated yyyyMMdd dates; this method takes the first and
     * queryBMD the second. Both go through getDate.
     */
    @Override
    public Date queryBID(String command) throws IOException {
        String[] dates = this.excuteCommand("SEC_QBDT", true).split(",");
        return getDate(dates[0]);
    }

    @Override
    public Date queryBMD(String command) throws IOException {
        String[] dates = this.excuteCommand("SEC_QBDT", true).split(",");
        return getDate(dates[1]);
    }

    /**
     * SEC_QSDT is split the same way as SEC_QBDT, with querySID taking field 0 and querySMD field
     * 1.
     */
    @Override
    public Date querySID(String command) throws IOException {
        String[] dates = this.excuteCommand("SEC_QSDT", true).split(",");
        return getDate(dates[0]);
    }

    @Override
    public Date querySMD(String command) throws IOException {
        String[] dates = this.excuteCommand("SEC_QSDT", true).split(",");
        return getDate(dates[1]);
    }

    /**
     * A null or blank reply yields the current time. Otherwise the first eight characters are a
     * yyyyMMdd date and the next six are HHmmss, so a time part "093045" becomes "09:30:45". A
     * reply shorter than 14 characters throws StringIndexOutOfBoundsException.
     */
    @Override
    public Date queryTIME() throws IOException {
        String dateStr = this.excuteCommand("SEC_QTIME", true);
        if (null == dateStr || dateStr.trim().length() == 0) {
            return new Date();
        }
        String day = dateStr.substring(0, 8);
        day = DateUtils.getFormatDate(getDate(day));

        String time = dateStr.substring(8);
        time = time.substring(0, 2) + ":" + time.substring(2, 4) + ":" + time.substring(4, 6);

        Date date = DateUtils.parseTimestamp(day + " " + time);
        return date;
    }

    /**
     * An empty string maps to the current time instead of being parsed.
     */
    protected Date getDate(String result) {
        Date date = null;
        if ("".equals(result)) {
            date = new Date();
        } else {

            date = DateUtils.getFormatyyyyMMdd(result);
        }
        return date;
    }

    /**
     * The capacity is zero-padded to three digits, so 50 becomes "BATAH050". Values above 999 are
     * sent with all their digits.
     */
    @Override
    public String setTotalCapacity(int totalCapacity) throws IOException {
        String str = String.format("%03d", totalCapacity);
        String command = "BATAH" + str;
        return returnCommandValue(command);
    }

    /**
     * Pads to two digits, so 8 becomes "BATN08".
     */
    @Override
    public String setBatn(int batn) throws IOException {
        String str = String.format("%02d", batn);
        String command = "BATN" + str;
        return returnCommandValue(command);
    }

    /**
     * Pads to four digits, so 2400 becomes "BAUD2400".
     */
    @Override
    public String setBaud(int batn) throws Exception {
        String str = String.format("%04d", batn);
        String command = "BAUD" + str;
        return returnCommandValue(command);
    }

    /**
     * Returns the raw reply with "(" prepended, for example "(ACK", instead of the success and
     * failure mapping used by returnCommandValue.
     */
    @Override
    public String offBuzzerCtrl() throws IOException {
        String retStr = this.excuteSetCommand("BOFF", true);
        return "(" + retStr;
    }

    @Override
    public String onBuzzerCtrl() throws IOException {
        String retStr = this.excuteSetCommand("BON", true);
        return "(" + retStr;
    }

    /**
     * Maps the reply the same way as returnCommandValue: ACK in any case gives "success" and
     * anything else "failure".
     */
    @Override
    public String setCFTD() throws IOException {
        String reStr;
        reStr = this.excuteSetCommand("CFTD", true);
        if (reStr.equalsIgnoreCase(ACK)) {
            return "success";
        } else {
            return "failure";
        }
    }

    /**
     * "%04.1f" gives a width of four with one decimal, so 2.5 becomes "CHMC02.5". String.format
     * uses the default locale, so the decimal separator follows it.
     */
    @Override
    public String setCHMC(float batChar) throws IOException {
        String str = String.format("%04.1f", batChar);
        String command = "CHMC" + str;
        return returnCommandValue(command);
    }

    /**
     * Pads to two digits, so 5 becomes "CHTC05".
     */
    @Override
    public String setCHTC(int time) throws IOException {
        String str = String.format("%02d", time);
        String command = "CHTC" + str;
        return returnCommandValue(command);
    }

    @Override
    public String setCLDL() throws IOException {
        String reStr;
        reStr = this.excuteSetCommand("CLDL", true);
        if (reStr.equalsIgnoreCase(ACK)) {
            return "success";
        } else {
            return "failure";
        }

    }

    /**
     * Sends a fixed command and returns the raw reply prefixed with "(".
     */
    @Override
    public String cancelSwitchCtrl() throws IOException {
        String retStr = this.excuteSetCommand("CS", true);
        return "(" + retStr;
    }

    /**
     * Pads to three digits, so 1 becomes "MADD001".
     */
    @Override
    public String setMADD(int suAddr) throws IOException {
        String str = String.format("%03d", suAddr);
        String command = "MADD" + str;
        return returnCommandValue(command);
    }

    /**
     * 52.5 becomes "PHFH52.5" and 5.0 becomes "PHFH05.0".
     */
    @Override
    public String setFreh(float freh) throws IOException {
        String str = String.format("%04.1f", freh);
        String command = "PHFH" + str;
        return returnCommandValue(command);
    }

    @Override
    public String setFrel(float frel) throws IOException {
        String str = String.format("%04.1f", frel);
        String command = "PHFL" + str;
        return returnCommandValue(command);
    }

    /**
     * Pads to three digits, so 253 becomes "PHVH253".
     */
    @Override
    public String setHeh(int heh) throws IOException {
        String str = String.format("%03d", heh);
        String command = "PHVH" + str;
        return returnCommandValue(command);
    }

    @Override
    public String setHel(int hel) throws IOException {
        String str = String.format("%03d", hel);
        String command = "PHVL" + str;
        return returnCommandValue(command);
    }

    @Override
    public String setPFTD() throws IOException {
        String reStr;
        reStr = this.excuteSetCommand("PFTD", true);
        if (reStr.equalsIgnoreCase(ACK)) {
            return "success";
        } else {
            return "failure";
        }
    }

    /**
     * Uses the same one-decimal, width-four format as the other frequency setters.
     */
    @Override
    public String setPLFH(float plfh) throws IOException {
        String str = String.format("%04.1f", plfh);
        String command = "PLFH" + str;
        return returnCommandValue(command);
    }

    @Override
    public String setPLFL(float plf) throws IOException {
        String str = String.format("%04.1f", plf);
        String command = "PLFL" + str;
        return returnCommandValue(command);
    }

    /**
     * Pads to three digits, so 264 becomes "PLVH264".
     */
    @Override
    public String setPLVH(int plvh) throws IOException {
        String str = String.format("%03d", plvh);
        String command = "PLVH" + str;
        return returnCommandValue(command);
    }

    @Override
    public String setPLVL(int plv) throws IOException {
        String str = String.format("%03d", plv);
        String command = "PLVL" + str;
        return returnCommandValue(command);
    }

    /**
     * Bypass frequency limits use the same format as the line frequency setters.
     */
    @Override
    public String setBypassHighFrequency(float psfh) throws IOException {
        String str = String.format("%04.1f", psfh);
        String command = "PSFH" + str;
        return returnCommandValue(command);
    }

    @Override
    public String setBypassLowFrequency(float psfl) throws IOException {
        String str = String.format("%04.1f", psfl);
        String command = "PSFL" + str;
        return returnCommandValue(command);
    }

    /**
     * The integer is sent as a float with one decimal in width five, so 264 becomes "PSVH264.0"
     * and 95 becomes "PSVH095.0".
     */
    @Override
    public String setBypassHighVoltage(int psvh) throws IOException {
        String str = String.format("%05.1f", (float) psvh);
        String command = "PSVH" + str;
        return returnCommandValue(command);
    }

    @Override
    public String setBypassLowVoltage(int psvl) throws IOException {
        String str = String.format("%05.1f", (float) psvl);
        String command = "PSVL" + str;
        return returnCommandValue(command);
    }

    @Override
    public String setREEP() throws IOException {
        String reStr;
        reStr = this.excuteSetCommand("REEP", true);
        if (reStr.equalsIgnoreCase(ACK)) {
            return "success";
        } else {
            return "failure";
        }
    }

    /**
     * Pads to three digits, so 30 becomes "SBDT030".
     */
    @Override
    public String setSBDT(int sbdt) throws IOException {
        String str = String.format("%03d", sbdt);
        String command = "SBDT" + str;
        return returnCommandValue(command);
    }

    @Override
    public String setSBHV(float sbhv) throws IOException {
        String str = String.format("%04.1f", sbhv);
        String command = "SBHV" + str;
        return returnCommandValue(command);
    }

    /**
     * The caller-supplied code goes between the prefix and the yyyyMMdd date text.
     */
    @Override
    public String setBID(String command, Date selectDate) throws IOException {
        String value = DateUtils.getFormatyyyyMMdd(selectDate);
        command = "SBID" + command + value;
        return returnCommandValue(command);
    }

    /**
     * The double is narrowed to float before formatting, so 10.5 becomes "SBLV10.5".
     */
    @Override
    public String setBatLowVoltage(double sblv) throws IOException {
        String str = String.format("%04.1f", (float) sblv);
        String command = "SBLV" + str;
        return returnCommandValue(command);
    }

    @Override
    public String setBMD(String command, Date selectDate) throws IOException {
        String value = DateUtils.getFormatyyyyMMdd(selectDate);
        command = "SBMD" + command + value;
        return returnCommandValue(command);
    }

    @Override
    public String setSBNV(float sbnv) throws IOException {
        String str = String.format("%04.1f", sbnv);
        String command = "SBNV" + str;
        return returnCommandValue(command);
    }

    @Override
    public String setSBSV(float sbsv) throws IOException {
        String str = String.format("%04.1f", sbsv);
        String command = "SBSV" + str;
        return returnCommandValue(command);
    }

    @Override
    public String setSBTT(int sbtt) throws IOException {
        String str = String.format("%03d", sbtt);
        String command = "SBTT" + str;
        return returnCommandValue(command);
    }

    @Override
    public String setSBTV(float sbtv) throws IOException {
        String str = String.format("%04.1f", sbtv);
        String command = "SBTV" + str;
        return returnCommandValue(command);
    }

    /**
     * The value is appended without padding, so 1 becomes "SEAF1".
     */
    @Override
    public String setEpoFunction(int seaf) throws IOException {
        String command = "SEAF" + seaf;
        return returnCommandValue(command);
    }

    /**
     * The first value is unpadded and the second is padded to three digits, so (1, 5) becomes
     * "SIPT1,005".
     */
    @Override
    public String setSIPT(int value1, int value2) throws IOException {
        String str = String.format("%03d", value2);
        String command = "SIPT" + value1 + "," + str;
        return returnCommandValue(command);
    }

    @Override
    public String setSIPV(int sipv) throws IOException {
        String str = String.format("%03d", sipv);
        String command = "SIPV" + str;
        return returnCommandValue(command);
    }

    /**
     * Unlike setSIPV, the value is not padded.
     */
    @Override
    public String setSOPV(int sopv) throws IOException {
        String command = "SOPV" + sopv;
        return returnCommandValue(command);
    }

    /**
     * Appends the delay from getDelayShutdownTime to "SN". It sends once without retry and returns
     * the raw reply without the "(" prefix.
     */
    @Override
    public String offSwitchCtrl() throws IOException {
        String delayShutdownTime = this.getDelayShutdownTime();
        String command = "SN" + delayShutdownTime;
        return this.excuteSetCommand(command, true);
    }

    /**
     * SON and SOFF send a fixed command and return the reply prefixed with "(".
     */
    @Override
    public String onSwitchCtrlOntime() throws IOException {
        String retStr = this.excuteSetCommand("SON", true);
        return "(" + retStr;
    }

    @Override
    public String offSwitchCtrlOntime() throws IOException {
        String retStr = this.excuteSetCommand("SOFF", true);
        return "(" + retStr;
    }

    @Override
    public String setSOPF(float sopf) throws IOException {
        String str = String.format("%04.1f", sopf);
        String command = "SOPF" + str;
        return returnCommandValue(command);
    }

    /**
     * Same layout as setSIPT: the first value is raw and the second is padded to three digits.
     */
    @Override
    public String setSOPT(int value1, int value2) throws IOException {
        String str = String.format("%03d", value2);
        String command = "SOPT" + value1 + "," + str;
        return returnCommandValue(command);
    }

    /**
     * The flag letter is appended to "SPE" to enable or "SPD" to disable. The letter is echoed in
     * the result, for example "success,B", so the caller knows which flag the answer refers to.
     */
    @Override
    public String setCapability(String commandPrefix, boolean isEnable)
            throws IOException {
        String command = (isEnable) ? "SPE" : "SPD";
        command += commandPrefix;

        String returnData = this.excuteSetCommand(command, true);

        if (returnData.equalsIgnoreCase(ACK))
            return "success," + commandPrefix;
        else
            return "failure," + commandPrefix;
    }

    /**
     * Minutes above 9999 are clamped to fit the four-digit field, so 5 becomes "SR0005". Each
     * attempt sends the fixed "SN.2" and, only if that is ACKed, the SR command. It returns ACK as
     * soon as both are ACKed; otherwise it waits 500 ms and retries, for count + 1 attempts in
     * all, then returns NAK. A new attempt resends SN.2 even if only SR failed.
     */
    @Override
    public String offSwitchCtrlOntime(int minutes) throws IOException {
        minutes = (minutes > 9999) ? 9999 : minutes;

        DecimalFormat df3 = new DecimalFormat("0000");
        String turnOnDelay = df3.format(minutes);
        String command = "";

        String commandShutdown = "";
        commandShutdown = "SN.2";
        command = "SR" + turnOnDelay;

        String recmd1 = "";
        String recmd2 = "";
        int times = 0;
        do {
            try {
                recmd1 = this.excuteSetCommand(commandShutdown, true);
                if (ACK.equals(recmd1)) {

                    recmd2 = this.excuteSetCommand(command, true);
                    if (ACK.equals(recmd2)) {
                        System.out.println("ok!");
                        return ACK;
                    }
                }
                Thread.sleep(500);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        } while (times++ < count);
        return NAK;
    }

    /**
     * Builds the command from "SSID", the caller's code and the yyyyMMdd text of the date. setSMD
     * does the same with "SSMD".
     */
    @Override
    public String setSID(String ssid, Date sdate) throws IOException {
        String value = DateUtils.getFormatyyyyMMdd(sdate);
        String command = "SSID" + ssid + value;
        return returnCommandValue(command);
    }

    @Override
    public String setSMD(String ssmd, Date sdate) throws IOException {
        String value = DateUtils.getFormatyyyyMMdd(sdate);
        String command = "SSMD" + ssmd + value;
        return returnCommandValue(command);
    }

    /**
     * Both values are appended unpadded, so (1, 2) becomes "SSTN1,2".
     */
    @Override
    public String setSSTN(int value1, int value2) throws IOException {
        String command = "SSTN" + value1 + "," + value2;
        return returnCommandValue(command);
    }

    // 时间格式 xx:xx:xx 转为 xxxxxx
    @Override
    public String setSTIME(Date time) throws IOException {
        // A formatted time "09:30:45" becomes "093045" and is sent as "STIME093045".
        String value = DateUtils.getFormatHHmmss(time);
        value = value.replace(":", "");
        String command = "STIME" + value;
        return returnCommandValue(command);
    }

    @Override
    public String setSVOL(int svol) throws IOException {
        // Pads to three digits, so 220 becomes "SVOL220".
        String str = String.format("%03d", svol);
        String command = "SVOL" + str;
        return returnCommandValue(command);
    }

    @Override
    public String turnToBypass() throws IOException {
        String retStr = this.excuteSetCommand("TBYP", true);
        return "(" + retStr;
    }

    /**
     * SPWIT pads to two digits and SPWID to four, so 3 becomes "SPWIT03" and 15 becomes
     * "SPWID0015".
     */
    @Override
    public String setSPWIT(int value) throws IOException {
        String str = String.format("%02d", value);
        String command = "SPWIT" + str;
        return returnCommandValue(command);
    }

    @Override
    public String setSPWID(int value) throws IOException {
        String str = String.format("%04d", value);
        String command = "SPWID" + str;
        return returnCommandValue(command);
    }

    @Override
    public String setSBLF(int sblf) throws IOException {
        String command = "SBLF" + sblf;
        return returnCommandValue(command);
    }

    /**
     * Pads to two digits, so 2 becomes "SMOD02".
     */
    @Override
    public String setSMOD(int value) throws IOException {
        String str = String.format("%02d", value);
        String command = "SMOD" + str;
        return returnCommandValue(command);
    }

    @Override
    public String setSDATE(String sdate, Date value) throws IOException {
        String date = DateUtils.getFormatyyyyMMdd(value);
        String command = "SDATE" + sdate + date;
        return returnCommandValue(command);
    }

    /**
     * Type and weekday are appended raw; hour, minute, month and day are padded to two digits. The
     * call (1, 3, 8, 5, 6, 1) becomes "SABTP1,3,08,05,06,01".
     */
    @Override
    public String setSABTP(int type, int weekday, int hour, int minute, int month, int day)
            throws IOException {

        String hourStr = String.format("%02d", hour);
        String minuteStr = String.format("%02d", minute);
        String monthStr = String.format("%02d", month);
        String dayStr = String.format("%02d", day);

        String command = "SABTP" + type + "," + weekday + "," + hourStr + "," + minuteStr
                + "," + monthStr + "," + dayStr;
        return returnCommandValue(command);
    }

    @Override
    public String tenSencondsBatteryTestCtrl() throws IOException {
        String retStr = this.excuteSetCommand("T10", true);
        return "(" + retStr;
    }

    /**
     * Below one minute, the text after the leading digit is taken, so 0.5 gives "TN.5". From one
     * to under ten, the value is truncated and zero-padded, so 5.7 gives "TN05". From ten up, it
     * is truncated, so 45.9 gives "TN45".
     */
    @Override
    public String munitesBatteryTestCtrl(float test_munites)
            throws IOException, UnsupportException {
        String commandStr = "TN";
        if (test_munites < 1) {
            commandStr += ("" + test_munites).substring(1, 3);
        } else if (test_munites < 10) {
            commandStr += ("0" + ((int) test_munites));
        } else {
            commandStr += "" + ((int) test_munites);
        }
        String retStr = this.excuteSetCommand(commandStr, true);
        return "(" + retStr;
    }

    @Override
    public String deepBatteryTestCtrl() throws IOException, UnsupportException {
        String retStr = this.excuteSetCommand("TL", true);
        return "(" + retStr;
    }

    /**
     * Sends the same command as deepBatteryTestCtrl but discards the reply.
     */
    @Override
    public void testOperation() throws IOException {
        this.excuteSetCommand("TL", true);
    }

    /**
     * Used by most setters. ACK in any letter case gives "success"; NAK or any other reply gives
     * "failure".
     */
    protected String returnCommandValue(String command) {
        String returnData = this.excuteSetCommand(command, true);
        if (returnData.equalsIgnoreCase(ACK)) {
            return "success";
        } else {
            return "failure";
        }
    }

    @Override
    public String cancelBatteryTest() throws IOException {
        String retStr = this.excuteSetCommand("CT", true);
        return "(" + retStr;
    }

    /**
     * Sends "SN" with the configured delay, then "SR" with the four-digit, clamped delay. The loop
     * stops at the first attempt where both are ACKed and otherwise waits 500 ms between attempts,
     * up to count + 1 tries. Nothing is returned, so callers cannot tell whether the commands
     * succeeded.
     */
    @Override
    public void offSwitchCtrl(int minutes) throws IOException {

        String delayShutdownTime = this.getDelayShutdownTime();
        minutes = (minutes > 9999) ? 9999 : minutes;

        DecimalFormat df3 = new DecimalFormat("0000");
        String turnOnDelay = df3.format(minutes);

        String commandShut = null;
        String commandReset = null;

        commandShut = "SN" + delayShutdownTime;
        commandReset = "SR" + turnOnDelay;

        String recmd1 = "";
        String recmd2 = "";
        int times = 0;
        do {
            try {
                recmd1 = this.excuteSetCommand(commandShut, true);
                if (ACK.equals(recmd1)) {

                    recmd2 = this.excuteSetCommand(commandReset, true);
                    if (ACK.equals(recmd2)) {
                        break;
                    }
                }
                Thread.sleep(500);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        } while (times++ < count);
    }

    /**
     * Returns null without sending any command; queryQGR does the same.
     */
    @Override
    public String queryQBT() throws IOException {
        return null;
    }

    @Override
    public String queryQGR() throws IOException {
        return null;
    }

    /**
     * Returns false without sending any command, as do setPGR and isSupportBatNum.
     */
    @Override
    public boolean setPBT(String value) throws IOException {
        return false;
    }

    @Override
    public boolean setPGR(String value) throws IOException {
        return false;
    }

    @Override
    public boolean isSupportBatNum() throws IOException {
        return false;
    }

}
