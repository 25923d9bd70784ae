/*
 * Polls a P40-protocol UPS over a comma-separated text command set and maps the replies onto the
 * inherited identity, rating, work, bypass, line and parameter beans, while also sending
 * "SET_"/"SEC_" setting commands. Each poll runs through queryWorkInfo: it reads live
 * measurements, warnings, the work mode and bypass state, then refreshes capability, bypass,
 * high-efficiency, line and parameter limits. State kept between polls (workInfo.isFirst,
 * isBatMod, currentWorkMode, the capability bean) decides whether events are first registered or
 * updated and whether the battery-mode shutdown hook fires. Every command goes through the
 * synchronized excuteCommand or excuteSetCommand, which report each outcome to
 * logingCommunicateException.
 */
package cn.com.sellato.monitor.processor;

import cn.com.sellato.communicate.CommunicateHandlerInterface;
import cn.com.sellato.communicate.IProtocol;
import cn.com.sellato.configure.Config;
import cn.com.sellato.data.bean.Bypass;
import cn.com.sellato.data.bean.Capability;
import cn.com.sellato.data.bean.HighEfficiencyVoltage;
import cn.com.sellato.data.bean.WorkInfo;
import cn.com.sellato.exception.EventsHandler;
import cn.com.sellato.exception.FaultHandler;
import cn.com.sellato.utilities.StrConvert;

import java.io.IOException;
import java.util.Date;

import org.springframework.beans.BeanWrapper;
import org.springframework.beans.BeanWrapperImpl;

/**
 * Reuses the P35 fields and flow but overrides the command strings, field positions and event
 * codes for P40 devices.
 */
public class P40Processor extends P35Processor {
    /**
     * One instance kept for the processor's lifetime; queryCapability writes into it and
     * getCapability hands out this same object.
     */
    private Capability capability = new Capability();

    /**
     * The handler and protocol passed up are what the command methods use as _handler and
     * protocol.
     */
    public P40Processor(CommunicateHandlerInterface handler, IProtocol protocol) {
        super(handler, protocol);
    }

    /**
     * Reads static device identity and rating data; any reply with too few comma fields or
     * non-numeric text throws a runtime exception straight to the caller.
     */
    @Override
    public void queryUpsInfo() throws IOException {
        String[] datas = null;
        String returnData = null;
        returnData = excuteCommand("SEC_BATN?", true);
        // Integer.parseInt needs plain digits, so an empty reply raises NumberFormatException
        // here.
        batteryNumber.setBatn(Integer.parseInt(returnData));

        returnData = excuteCommand("SEC_OPV?", true);
        identity.setOutputRatingVoltage(returnData);
        // ratingInfo's output voltage set here is replaced by field 1 of the SEC_QRI reply further
        // down.
        ratingInfo.setOutputRatingVoltage(returnData);

        identity.setMorphological("on-line");

        String par = excuteCommand("SEC_PAR", true);

        // The SEC_PAR reply picks the phase layout: "31" gives "3/1", "33" gives "3/3", and any
        // other reply also falls back to "3/1".
        if (par.equals("31")) {
            identity.setIoPhase("3/" + "1");
        } else if (par.equals("33")) {
            identity.setIoPhase("3/" + "3");
        } else {
            identity.setIoPhase("3/" + "1");
        }
        // Copied so the live work data carries the same phase layout as the identity.
        workInfo.setIoPhase(identity.getIoPhase());


        returnData = excuteCommand("SEC_USID?", true);
        identity.setProductSN(returnData);

        returnData = excuteCommand("SEC_QVER", true);
        // Field 0 of SEC_QVER fills both the DSP and general firmware versions and field 1 the MCU
        // version; a reply with no comma makes index 1 throw ArrayIndexOutOfBoundsException.
        identity.setDspFwVersion(returnData.split(",")[0]);
        identity.setMcuFwVersion(returnData.split(",")[1]);
        identity.setFwVersion(returnData.split(",")[0]);
        returnData = excuteCommand("SEC_QRI", true);
        // SEC_QRI fields are read by position: 0 capacity, 1 output voltage, 2 output frequency, 3
        // output current, 4 battery voltage.
        String[] ret = returnData.split(",");
        ratingInfo.setRatedCapacity(ret[0]);
        ratingInfo.setOutputRatingVoltage(ret[1]);
        ratingInfo.setOutputRatingFrequency(ret[2]);
        ratingInfo.setOutputRatingCurrent(ret[3]);
        ratingInfo.setBatteryVoltage(ret[4]);
    }

    /**
     * 解析告警
     *
     * @param warnStatus
     */
    @Override
    protected void setWarningStatus(String warnStatus) {
        // Clearing first means only warnings present in this reply remain set after the refresh.
        workInfo.clearWarning();
        // Each following call hands one comma field (indexes 4 to 7), a number and an event code
        // to the inherited refreshWarningStatus; a reply with fewer than eight fields throws
        // ArrayIndexOutOfBoundsException.
        String[] status = warnStatus.split(",");
        refreshWarningStatus(status[4], 2, "3700");
        refreshWarningStatus(status[4], 3, "3753");
        refreshWarningStatus(status[5], 0, "3701");
        refreshWarningStatus(status[5], 2, "4061");
        refreshWarningStatus(status[5], 3, "3703");
        refreshWarningStatus(status[6], 0, "2004");
        refreshWarningStatus(status[6], 1, "3790");
        refreshWarningStatus(status[6], 2, "3006");
        refreshWarningStatus(status[6], 3, "5002");
        refreshWarningStatus(status[7], 0, "3617");
        refreshWarningStatus(status[7], 1, "8014");
        refreshWarningStatus(status[7], 2, "3739");
        refreshWarningStatus(status[7], 3, "4004");
    }


    /**
     * One full poll; any exception is caught below, so callers always get workInfo back, holding
     * whatever fields were set before the failure.
     */
    @Override
    public WorkInfo queryWorkInfo() {
        try {
            workInfo.setPtid(protocol.getProtocolID());
            workInfo.setCurrentTime(new Date());
            workInfo.setDeviceId(getDeviceId());

            String returnData = null;
            String[] datas = null;
            // SEC_QGS1 is read by position: 0-2 input voltages, 3 input frequency, 11-13 output
            // voltages, 14 output frequency, 15-17 output currents, 18-21 bypass values.
            returnData = excuteCommand("SEC_QGS1", true);
            datas = returnData.split(",");
            workInfo.setInputVoltage(datas[0]);
            workInfo.setInputVoltageS(datas[1]);
            workInfo.setInputVoltageT(datas[2]);
            workInfo.setInputFrequency(datas[3]);

            workInfo.setOutputVoltage(datas[11]);
            workInfo.setOutputVoltageS(datas[12]);
            workInfo.setOutputVoltageT(datas[13]);

            workInfo.setOutputCurrent(datas[15]);
            workInfo.setOutputCurrentS(datas[16]);
            workInfo.setOutputCurrentT(datas[17]);

            workInfo.setOutputFrequency(datas[14]);
            String par = excuteCommand("SEC_PAR", true);

            // With SEC_PAR "31" only the first bypass phase and frequency are read; any other
            // reply also reads the second and third bypass voltages from fields 20 and 21.
            if (par.equals("31")) {
                workInfo.setBypassVoltage(datas[18]); // 旁路电压A
                workInfo.setBypassFrequency(datas[19]);
            } else {
                workInfo.setBypassVoltage(datas[18]); // 旁路电压A
                workInfo.setBypassVoltageS(datas[20]);
                workInfo.setBypassVoltageT(datas[21]);
                workInfo.setBypassFrequency(datas[19]);
            }
            workInfo.setBypassVoltage(datas[18]); // 旁路电压A
            workInfo.setBypassFrequency(datas[19]);

            // SEC_QGS2 field 0 is the work-mode code used further down; fields 13-15 are load
            // levels and 18 the battery voltage.
            returnData = excuteCommand("SEC_QGS2", true);
            datas = returnData.split(",");
            currentWorkMode = datas[0];
            workInfo.setLoadLevel(datas[13]);   //负载
            workInfo.setLoadLevelS(datas[14]);
            workInfo.setLoadLevelT(datas[15]);

            workInfo.setOutputLoadPercent(datas[13]);
            workInfo.setBatteryVoltage(datas[18]);

            // On the first poll the input event is only registered; later polls remove the
            // opposite event and pass the current one to handleEvent, so exactly one of the pair
            // is kept active.
            if (workInfo.isFirst()) {
                // A threshold of 20 splits the two events: an input of 0.0 or exactly 20 gives
                // "1001", 230 gives "1002"; non-numeric input makes parseDouble throw into the
                // catch below.
                if (Double.parseDouble(workInfo.getInputVoltage()) <= 20) {
                    EventsHandler.putEvent(getDeviceName(), "1001");
                } else if (Double.parseDouble(workInfo.getInputVoltage()) > 20) {
                    EventsHandler.putEvent(getDeviceName(), "1002");
                }
            } else {
                if (Double.parseDouble(workInfo.getInputVoltage()) <= 20) {
                    EventsHandler.removeEvent(getDeviceName(), "1002");
                    EventsHandler.handleEvent(getDeviceName(), "1001", "P40", getDeviceId(), true);
                } else if (Double.parseDouble(workInfo.getInputVoltage()) > 20) {
                    EventsHandler.removeEvent(getDeviceName(), "1001");
                    EventsHandler.handleEvent(getDeviceName(), "1002", "P40", getDeviceId(), true);
                }
            }


            returnData = excuteCommand("SEC_BCAP?", true);
            // temp2 carries the SEC_BCAP reply and temp1 the "showO" config flag as text.
            workInfo.setTemp2(returnData);
            workInfo.setTemp1(Config.getString("showO"));
            String batteryCapaPercent = excuteCommand("SEC_QCHG", true);
            String[] bcp = batteryCapaPercent.split(",");
            // Field 6 of SEC_QCHG is used only when the reply has exactly seven fields and the
            // showO flag parses as true.
            if (bcp.length == 7 && Boolean.parseBoolean(workInfo.getTemp1())) {
                workInfo.setBatteryCapacity(Integer.parseInt(bcp[6]));
            }
            // The last field of SEC_QGS3 sets the battery capacity after the SEC_QCHG check, so
            // this is the value that remains.
            String[] QGS3 = excuteCommand("SEC_QGS3", true).split(",");
            workInfo.setBatteryCapacity(Integer.parseInt(QGS3[QGS3.length - 1]));

            // The SEC_QPIWS reply feeds setWarningStatus, which clears and rebuilds the warning
            // set.
            String warnStatus = excuteCommand("SEC_QPIWS", true);
            setWarningStatus(warnStatus);

            // 工作模式
            returnData = datas[0];
            // datas still holds the SEC_QGS2 fields here, so the mode code is field 0 of that
            // reply.
            currentWorkMode = returnData;
            String[] ret = excuteCommand("SEC_PEPD?", true).split(",");
            // The bypass flag is taken from field 4 of SEC_PEPD? matching "E0"; ret is reused
            // below to tell converter mode from line mode.
            workInfo.setBypassActive(ret[4].equals("E0"));
            //Power on mode（0x01）
            //Standby mode（0x02）
            //ByPass mode（0x04）
            //Converter mode（0x03），B1
            //Line mode（0x03）
            // Battery mode（0x05）
            // ECO mode（0x06）
            // Fault mode （0x07）
            //Battery test mode（0x09）
            // Shutdown mode(0x08)
            if (returnData.equals("01")) {
                workInfo.setWorkMode("Power on mode");
                isBatMod = false;
            } else if (returnData.equals("02")) {
                workInfo.setWorkMode("Standby mode");
                isBatMod = false;
            } else if (returnData.equals("04")) {
                workInfo.setWorkMode("Bypass mode");
                isBatMod = false;
            } else if (returnData.equals("03")) {
                // Code "03" covers two modes: field 1 of SEC_PEPD? equal to "B1" means converter
                // mode, anything else line mode.
                if (ret[1].equals("B1")) {
                    workInfo.setWorkMode("Converter mode");
                } else {
                    workInfo.setWorkMode("Line mode");
                }
                isBatMod = false;
            } else if (returnData.equals("05")) {
                workInfo.setWorkMode("Battery mode");
                // isBatMod persists between polls, so shutdownOnBatteryMode runs once on entering
                // battery mode rather than on every battery-mode poll.
                if (!isBatMod) {
                    shutdownOnBatteryMode();
                }
                isBatMod = true;
            } else if (returnData.equals("06")) {
                workInfo.setWorkMode("ECO mode");
                isBatMod = false;
            } else if (returnData.equals("07")) {
                workInfo.setWorkMode("Fault mode");
                // The first comma field of the SEC_QFAULT0 reply is both reported to FaultHandler
                // and stored; an empty or null reply skips both.
                String faultCode = excuteCommand("SEC_QFAULT0", true);
                if (faultCode != null && !faultCode.equals("")) {
                    String faultKind = faultCode.split(",")[0];
                    FaultHandler.doFaultEventP40(faultKind, getDeviceName(), protocol.getProtocolID(), getDeviceId());
                    workInfo.setFaultKind(faultKind);
                }
                isBatMod = false;
            } else if (returnData.equals("09")) {
                workInfo.setWorkMode("Battery test mode");
                isBatMod = false;
            } else if (returnData.equals("08")) {
                workInfo.setWorkMode("Shutdown mode");
                isBatMod = false;
            }
            workInfo.setMorphological("on-line");

            // Same first-poll versus later-poll handling as the input events, applied to the
            // bypass pair "2001" and "2002".
            if (workInfo.isFirst()) {
                if (workInfo.isBypassActive()) {
                    EventsHandler.putEvent(getDeviceName(), "2001");
                } else {
                    EventsHandler.putEvent(getDeviceName(), "2002");
                }
            } else {
                if (workInfo.isBypassActive()) {
                    EventsHandler.removeEvent(getDeviceName(), "2002");
                    EventsHandler.handleEvent(getDeviceName(), "2001", "P40", getDeviceId(), true);
                } else {
                    EventsHandler.removeEvent(getDeviceName(), "2001");
                    EventsHandler.handleEvent(getDeviceName(), "2002", "P40", getDeviceId(), true);
                }
            }

            // These sub-queries run inside the same try, so a failure in any of them skips the
            // flag resets below.
            queryCapability();
            queryBypass();
            queryHighEfficiencyVoltage();
            queryLine();
            queryParameterSettings();
            // Clearing first only after a complete pass means a failed poll leaves the next one
            // still treated as the first for event registration.
            workInfo.setFirst(false);
            workInfo.setClear(false);
            workInfo.setInsertInput(true);
            workInfo.setInsertBypass(true);
            workInfo.setInsertOutput(true);
            // A full successful pass resets the reconnect counter kept by the superclass.
            reconnectTimes = 0;

        } catch (Exception e) {
            e.printStackTrace();
            logingCommunicateException(false);
        }

        return workInfo;
    }


    /**
     * 設定旁路參數
     *
     * @throws IOException
     */
    @Override
    public void queryBypass() throws IOException {
        // The bypass bean is created lazily and then updated in place on each poll.
        if (bypass == null) {
            bypass = new Bypass();
        }
        String[] values = excuteCommand("SEC_SBVL?", true).split(",");

        // SEC_SBVL? returns high,low voltage and SEC_SBFL? high,low frequency, both
        // comma-separated.
        bypass.setBypassHighVoltage(Integer.parseInt(values[0]));
        bypass.setBypassLowVoltage(Integer.parseInt(values[1]));

        values = excuteCommand("SEC_SBFL?", true).split(",");
        bypass.setBypassHighFrequency(Float.parseFloat(values[0]));
        bypass.setBypassLowFrequency(Float.parseFloat(values[1]));
        // Frequency limits are relative to the rated output frequency; with 50 the low limit may
        // be set in 45..49 and the high limit in 51..56, while voltage limits are fixed numbers.
        _ratfre = Integer.parseInt(excuteCommand("SEC_OPF?", true));
        bypass.setMinBypassLowVoltage(165);
        bypass.setMaxBypassLowVoltage(225);
        bypass.setMinBypassHighVoltage(235);
        bypass.setMaxBypassHighVoltage(285);
        bypass.setMinBypassLowFrequency(_ratfre - 5);
        bypass.setMaxBypassLowFrequency(_ratfre - 1);
        bypass.setMinBypassHighFrequency(_ratfre + 1);
        bypass.setMaxBypassHighFrequency(_ratfre + 6);
    }

    /**
     * 設定高效率模式參數
     *
     * @throws IOException
     */
    @Override
    public void queryHighEfficiencyVoltage() throws IOException {
        // Same lazy creation and limit scheme as queryBypass, applied to the high-efficiency
        // thresholds.
        if (voltage == null) {
            voltage = new HighEfficiencyVoltage();
        }

        String[] values = excuteCommand("SEC_SEVL?", true).split(",");
        voltage.setHeh(Integer.parseInt(values[0]));
        voltage.setHel(Integer.parseInt(values[1]));

        values = excuteCommand("SEC_SEFL?", true).split(",");
        voltage.setHeFh(Float.parseFloat(values[0]));
        voltage.setHeFl(Float.parseFloat(values[1]));
        values = excuteCommand("SEC_QRI", true).split(",");
        // With a rated frequency of 60 the low threshold range becomes 55..59 and the high range
        // 61..66.
        _ratfre = Integer.parseInt(excuteCommand("SEC_OPF?", true));
        voltage.setMinHel(165);
        voltage.setMaxHel(225);
        voltage.setMinHeh(235);
        voltage.setMaxHeh(285);
        voltage.setMinHeFl(_ratfre - 5);
        voltage.setMaxHeFl(_ratfre - 1);
        voltage.setMinHeFh(_ratfre + 1);
        voltage.setMaxHeFh(_ratfre + 6);
    }

    /**
     * 設定市電參數
     */
    @Override
    protected void queryLine() {
        // SEC_SGVL? returns high,low voltage; the high value is converted through StrConvert and
        // cast, so a fraction is truncated (264.7 becomes 264), while the low value must be plain
        // integer text.
        String[] values = excuteCommand("SEC_SGVL?", true).split(",");

        line.setLineHighVoltage((int) StrConvert.toDouble(values[0]));
        line.setLineLowVoltage(Integer.parseInt(values[1]));

        values = excuteCommand("SEC_SGFL?", true).split(",");
        line.setLineHighFrequency(Float.parseFloat(values[0]));
        line.setLineLowFrequency(Float.parseFloat(values[1]));

        _ratfre = Integer.parseInt(excuteCommand("SEC_OPF?", true));
        line.setMinLineLowVoltage(165);
        line.setMaxLineLowVoltage(225);
        line.setMinLineHighVoltage(235);
        line.setMaxLineHighVoltage(285);
        // The frequency ranges use the SGFL reply itself: with "55.0,45.0" the low limit may range
        // 40..54.0 and the high limit 46.0..70.
        line.setMinLineLowFrequency(40);
        line.setMaxLineLowFrequency(Float.parseFloat(values[0]) - 1);
        line.setMinLineHighFrequency(Float.parseFloat(values[1]) + 1);
        line.setMaxLineHighFrequency(70);

    }

    /**
     * Sets capability flags by reflection: entry "X1" sets capableX and enableX true, "X0" sets
     * capableX true and enableX false.
     */
    @Override
    public void queryCapability() throws IOException {
        String[] ret = excuteCommand("SEC_PEPD?", true).split(",");

        // BeanWrapperImpl writes bean properties by name, so an entry whose first character has no
        // matching capableX/enableX property makes Spring throw.
        BeanWrapperImpl impl = new BeanWrapperImpl(capability);

        // each entry's first character names the capability, a trailing "1" marks it enabled
        for (String str : ret) {
            // An empty entry would make substring(0, 1) throw StringIndexOutOfBoundsException.
            String capable = "capable" + str.substring(0, 1);
            String enable = "enable" + str.substring(0, 1);
            ((BeanWrapper) impl).setPropertyValue(capable, true);
            boolean enORdis = str.endsWith("1");
            ((BeanWrapper) impl).setPropertyValue(enable, enORdis);

        }

        ((BeanWrapper) impl).setPropertyValue("capableO", Boolean.parseBoolean(Config.getString("showO")));
        ((BeanWrapper) impl).setPropertyValue("enableO", Boolean.parseBoolean(Config.getString("showO")));

    }

    /**
     * Returns the shared bean as last filled by queryCapability, with no device call.
     */
    @Override
    public Capability getCapability() throws IOException {
        return capability;
    }

    /**
     * SEC_QCHGMS fields 0-3 give bulk voltage, float voltage, charge current and the C2FV time;
     * SEC_QCHG fields 0, 1, 4 and 5 give bus voltage, charge voltage, charger temperature and
     * charge stage.
     */
    @Override
    public void queryParameterSettings() throws IOException {
        String[] ret = excuteCommand("SEC_QCHGMS", true).split(",");
        param.setBulkV(ret[0]);
        param.setFloatV(ret[1]);
        param.setChargeA(ret[2]);
        param.setC2FV_time(ret[3]);

        ret = excuteCommand("SEC_QCHG", true).split(",");
        param.setRT_busV(ret[0]);
        param.setRT_chargV(ret[1]);
        param.setChargerTemp(Integer.parseInt(ret[4]));
        param.setRT_chargStage(ret[5]);

        String returnData = excuteCommand("SEC_BATN?", true);
        param.setBatNum(returnData);

        returnData = excuteCommand("SEC_BATT?", true);
        param.setBatTT(Integer.parseInt(returnData));

        returnData = excuteCommand("SEC_USID?", true);
        param.setUserId(returnData);

        returnData = excuteCommand("SEC_BATN?", true);
        param.setBatNum(returnData);

        returnData = excuteCommand("SEC_BCAP?", true);
        // The SEC_BCAP reply must be integer text and goes to batteryNumber, not to param.
        batteryNumber.setBatTotalAHValue(Integer.parseInt(returnData));


    }

    @Override
    public String setPLFH(float value) throws IOException {
        // "%04.1f" pads to at least four characters with one decimal: 5.5 becomes "05.5", 50
        // becomes "50.0", so the command is "SET_SGFLH50.0".
        String str = String.format("%04.1f", value);
        String command = "SET_SGFLH" + str;
        return returnCommandValue(command);
    }

    @Override
    public String setPLFL(float value) throws IOException {
        String str = String.format("%04.1f", value);
        String command = "SET_SGFLL" + str;
        return returnCommandValue(command);
    }

    @Override
    public String setPLVH(int value) throws IOException {
        // "%03d" pads to at least three digits: 50 becomes "050"; the width is a minimum, so 1000
        // gives four digits.
        String str = String.format("%03d", value);
        String command = "SET_SGVLH" + str;
        return returnCommandValue(command);
    }

    @Override
    public String setPLVL(int value) throws IOException {
        String str = String.format("%03d", value);
        String command = "SET_SGVLL" + str;
        return returnCommandValue(command);
    }

    @Override
    public String setBypassHighFrequency(float value) throws IOException {
        String str = String.format("%04.1f", value);
        String command = "SET_SBFLH" + str;
        return returnCommandValue(command);
    }

    @Override
    public String setBypassLowFrequency(float value) throws IOException {

        String str = String.format("%04.1f", value);
        String command = "SET_SBFLL" + str;
        return returnCommandValue(command);
    }

    @Override
    public String setBypassHighVoltage(int value) throws IOException {
        String str = String.format("%03d", value);
        String command = "SET_SBVLH" + str;
        return returnCommandValue(command);
    }

    @Override
    public String setBypassLowVoltage(int value) throws IOException {

        String str = String.format("%03d", value);
        String command = "SET_SBVLL" + str;
        return returnCommandValue(command);
    }

    @Override
    public String setFreh(float value) throws IOException {
        String str = String.format("%04.1f", value);
        String command = "SET_SEFLH" + str;
        return returnCommandValue(command);
    }

    @Override
    public String setFrel(float value) throws IOException {
        String str = String.format("%04.1f", value);
        String command = "SET_SEFLL" + str;
        return returnCommandValue(command);
    }

    @Override
    public String setHeh(int value) throws IOException {
        String str = String.format("%03d", value);
        String command = "SET_SEVLH" + str;
        return returnCommandValue(command);
    }

    @Override
    public String setHel(int value) throws IOException {
        String str = String.format("%03d", value);
        String command = "SET_SEVLL" + str;
        return returnCommandValue(command);
    }


    @Override
    public String setBatn(int value) throws IOException {
        // "%02d" turns 8 into "08", giving "SET_BATN08".
        String str = String.format("%02d", value);
        String command = "SET_BATN" + str;
        System.out.println("batn: " + command);
        return returnCommandValue(command);
    }


    @Override
    protected String returnCommandValue(String command) {
        // regionMatches with ignoreCase true compares the first three characters, so "ACK" or
        // "ack" give "success"; a null, shorter or other reply such as "NAK" gives "failure".
        String returnData = excuteSetCommand(command, true);

        if (returnData != null && returnData.regionMatches(true, 0, "ACK", 0, 3)) {
            return "success";
        } else {
            return "failure";
        }
    }

    @Override
    public String setCHMC(float value) throws IOException {
        String str = String.format("%04.1f", value);
        // Unlike the other setters this command has no "SET_" or "SEC_" prefix: 12.5 gives
        // "CHGI12.5".
        String command = "CHGI" + str;
        return returnCommandValue(command);

    }

    @Override
    public String setCapability(String x, boolean isEnable) throws IOException {
        // For capability "O" the config flag is stored and reloaded before the command goes out,
        // so queryCapability and queryWorkInfo pick up the new value.
        if (x.equals("O")) {
            Config.updateProperty("showO", isEnable + "");
            Config.refreashProperties();
        }
        String command = "SET_PEPD";
        System.out.println("-------x:" + x + "," + isEnable);
        String state = isEnable ? "E" : "D";

        // Enabling "O" sends "SET_PEPDEO"; disabling sends "SET_PEPDDO".
        command = command + state + x;

        System.out.println("setCapability:" + command);
        String returnData = excuteSetCommand(command, true);
        System.out.println("returnSET:" + returnData);

        // Same case-insensitive "ACK" prefix check as returnCommandValue, but the result carries
        // the capability letter, e.g. "success,O".
        if (returnData.regionMatches(true, 0, "ACK", 0, 3)) {
            return "success," + x;
        } else {
            return "failure," + x;
        }
    }

    @Override
    public String onSwitchCtrlOntime() throws IOException {
        String retStr = excuteSetCommand("SET_SON", true);

        // The reply's first three characters are returned after "(", so "ACK" becomes "(ACK"; a
        // reply shorter than three characters makes substring throw.
        return "(" + retStr.substring(0, 3);
    }

    @Override
    public String offSwitchCtrlOntime() throws IOException {
        String retStr = excuteSetCommand("SET_SOFF", true);
        return "(" + retStr.substring(0, 3);
    }

    @Override
    public String tenSencondsBatteryTestCtrl() throws IOException {
        String command = "SET_BATTEST" + "1";
        String retStr = excuteSetCommand(command, true);

        return "(" + retStr.substring(0, 3);
    }

    @Override
    public String deepBatteryTestCtrl() throws IOException {
        // Sends the same "SET_BATTEST1" command as tenSencondsBatteryTestCtrl and testOperation.
        String command = "SET_BATTEST" + "1";
        String retStr = excuteSetCommand(command, true);

        return "(" + retStr.substring(0, 3);
    }

    @Override
    public void testOperation() throws IOException {
        // The reply is not returned or checked; only excuteSetCommand's success logging records
        // the outcome.
        String command = "SET_BATTEST" + "1";

        excuteSetCommand(command, true);

    }

    @Override
    public String cancelBatteryTest() throws IOException {
        // "0" in place of "1" turns the battery test off.
        String command = "SET_BATTEST" + "0";
        String retStr = excuteSetCommand(command, true);
        return "(" + retStr.substring(0, 3);
    }

    @Override
    public String setBULKV(float value) throws IOException {
        String str = String.format("%04.1f", value);
        // Sent through excuteSetCommand with a "SEC_" prefix; 27.0 gives "SEC_BULKV27.0".
        String command = "SEC_BULKV" + str;
        System.out.println("bulk--------:" + command);
        String retStr = excuteSetCommand(command, true);
        return "(" + retStr.substring(0, 3);
    }

    @Override
    public String setFLATV(float value) throws IOException {
        String str = String.format("%04.1f", value);
        String command = "SEC_FLATV" + str;
        String retStr = excuteSetCommand(command, true);
        return "(" + retStr.substring(0, 3);
    }

    @Override
    public String setCTFT(int value) throws IOException {
        String str = String.format("%03d", value);
        String command = "SEC_CTFT" + str;
        String retStr = excuteSetCommand(command, true);
        return "(" + retStr.substring(0, 3);
    }

    @Override
    public String setUSID(String value) throws IOException {
        // The value is appended as given, without padding or formatting.
        String command = "SEC_USID" + value;
        String retStr = excuteSetCommand(command, true);
        return "(" + retStr.substring(0, 3);
    }

    @Override
    public String setBATT(int value) throws IOException {
        String str = String.format("%03d", value);
        String command = "SET_BATT" + str;
        String retStr = excuteSetCommand(command, true);
        return "(" + retStr.substring(0, 3);
    }

    @Override
    public String setTotalCapacity(int value) throws IOException {
        String str = String.format("%03d", value);
        // With %03d, 9 becomes "SET_BCAP009"; the reply is judged by returnCommandValue.
        String command = "SET_BCAP" + str;
        System.out.println("set bcap  command: " + command);
        return returnCommandValue(command);
    }

    /**
     * synchronized serializes commands on this processor, so one request and its reply are not
     * interleaved with another thread's.
     */
    @Override
    public synchronized String excuteCommand(String command, boolean isResponse) {
        boolean result = true;
        String rts = "";
        try {
            // A null or empty reply counts as a communication failure but is still returned to the
            // caller as is.
            rts = _handler.excuteCommandP40(command, isResponse);
            if (rts == null || "".equals(rts)) {
                result = false;
            }
        } catch (Exception ex) {
            result = false;
            // After a handler exception the caller gets the empty string; the finally block still
            // runs first and logs the failure.
            return rts;
        } finally {
            // Every query outcome, success or failure, is passed to logingCommunicateException.
            logingCommunicateException(result);
        }
        return rts;
    }

    /**
     * Same locking and failure logging as excuteCommand, routed through the handler's P40
     * set-command path.
     */
    @Override
    public synchronized String excuteSetCommand(String command, boolean isResponse) {
        boolean result = true;
        String rts = "";
        try {
            rts = _handler.excuteSetCommandP40(command, isResponse);
            if (rts == null || "".equals(rts)) {
                result = false;
            }
        } catch (Exception ex) {
            result = false;
            return rts;
        } finally {
            logingCommunicateException(result);
        }
        return rts;
    }


}
