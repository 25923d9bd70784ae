/*
 * Polls a UPS over a text command protocol and turns its replies into shared monitoring state.
 * queryWorkInfo sends a series of status queries and parses space-separated fields by fixed
 * position. It updates the inherited workInfo, bypass, voltage and capability objects and records,
 * handles or removes events through EventsHandler and FaultHandler. Control methods build short
 * command strings for excuteCommand and mostly return the raw reply. Behaviour that reacts to
 * changes depends on fields kept between polls (lastSelfTestProgress, isBatMod, isOverTemperature
 * and workInfo's first flag), so queryWorkInfo is meant to be called repeatedly, while
 * queryUpsInfo supplies identity and rating data separately.
 */
package cn.com.sellato.monitor.processor;

import cn.com.sellato.communicate.CommunicateHandlerInterface;
import cn.com.sellato.communicate.IProtocol;
import cn.com.sellato.data.bean.Bypass;
import cn.com.sellato.data.bean.Capability;
import cn.com.sellato.data.bean.HighEfficiencyVoltage;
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
 * Device-specific processor in which every query and control goes through the inherited
 * excuteCommand. Most parsers drop the leading character of the first reply token with
 * substring(1).
 */
public class P99Processor extends AbstractMonitorProcessor {

    /**
     * The communication handler and protocol go straight to the base class, where the command
     * plumbing used by every method here lives.
     */
    public P99Processor(CommunicateHandlerInterface communicateHandler,
            IProtocol protocol) {
        super(communicateHandler, protocol);
    }

    /**
     * queryCapability fills this object in place during each queryWorkInfo poll, and getCapability
     * hands out this same instance, so its flags are only populated after a poll reaches that
     * step.
     */
    private Capability capability = new Capability();

    /**
     * Sends CS and returns the device reply unchanged; the other single-command controls below
     * follow the same pattern.
     */
    @Override
    public String cancelSwitchCtrl() throws IOException {
        String retStr = excuteCommand("CS", true);
        return retStr;
    }

    @Override
    public String offSwitchCtrlOntime() throws IOException {
        String retStr = excuteCommand("SOFF", true);
        return retStr;
    }

    @Override
    public String offSwitchCtrlOntime(int minute) throws IOException {
        // Caps the delay at 9999 so the four-digit pattern never needs a fifth digit; for example
        // 30 becomes 0030 and 12000 becomes 9999.
        minute = minute > 9999 ? 9999 : minute;
        DecimalFormat df3 = new DecimalFormat("0000");
        String turnOnDelay = df3.format(minute);
        String command = null;
        // Fills the template with the literal .2 and the padded delay, so 30 minutes yields the
        // command S.2R0030.
        command = ("SnRm").replace("n", ".2").replace("m", turnOnDelay);

        excuteCommand(command, true);
        // The device reply is discarded and a fixed "(ACK" string is returned instead.
        return "(ACK";
    }

    @Override
    public String deepBatteryTestCtrl() throws IOException, UnsupportException {
        String returnData = excuteCommand("TL", true);
        return returnData;
    }

    @Override
    public Capability getCapability() throws IOException {
        return capability;
    }

    /**
     * Sends QFLAG and splits the reply at each 'D'. Letters after the first two characters of the
     * first part count as enabled features, letters of the second part as disabled ones, and any
     * further parts are ignored. For example, "(EabDc" sets capableA and capableB to true,
     * capableC to false, and enableA, enableB and enableC to true.
     */
    private void queryCapability() throws IOException {

        String returnData = excuteCommand("QFLAG", true);
        String[] datas = returnData.split("D");
        String enables = datas[0].substring(2);
        String disables = "";
        if (datas.length > 1) {
            disables = datas[1];
        }

        // BeanWrapperImpl sets properties by name, so each letter only takes effect if Capability
        // has matching capableX and enableX properties.
        BeanWrapperImpl impl = new BeanWrapperImpl(this.capability);

        for (int i = 0; i < enables.length(); i++) {

            String ctrlName = enables.substring(i, i + 1).toUpperCase();
            String fieldName = new StringBuilder("capable").append(ctrlName)
                    .toString();
            String enableName = new StringBuilder("enable").append(ctrlName)
                    .toString();
            // A letter with no matching property makes setPropertyValue throw, and the empty catch
            // skips it; if capableX fails, enableX is not set either.
            try {
                impl.setPropertyValue(fieldName, true);
                impl.setPropertyValue(enableName, true);
            } catch (Exception e) {

            }

        }
        for (int i = 0; i < disables.length(); i++) {

            String ctrlName = disables.substring(i, i + 1).toUpperCase();
            String fieldName = new StringBuilder("capable").append(ctrlName)
                    .toString();
            String enableName = new StringBuilder("enable").append(ctrlName)
                    .toString();
            try {
                impl.setPropertyValue(fieldName, false);
                // Disabled features still get enableX set to true; only the capableX value differs
                // from the enabled loop.
                impl.setPropertyValue(enableName, true);
            } catch (Exception e) {

            }

        }

    }

    @Override
    public String munitesBatteryTestCtrl(float minute) throws IOException,
            UnsupportException {
        // Builds T followed by the duration. Below one minute it uses the decimal point and first
        // fractional digit of the float's text (0.5 gives T.5). Below ten it adds a leading zero
        // (5.7 gives T05). Otherwise it uses the truncated whole number (15.9 gives T15).
        String commandStr = "T";
        if (minute < 1f)
        {
            commandStr += String.valueOf(minute).substring(1, 3);
        }
        else if (minute < 10f)
        {
            commandStr += "0" + (int)minute;
        }
        else
        {
            // No upper limit is applied here, so 100 minutes or more produces three or more
            // digits.
            commandStr += String.valueOf((int)minute);
        }

        String returnData = excuteCommand(commandStr, true);
        return returnData;
    }

    @Override
    public String offBuzzerCtrl() throws IOException {
        String retStr = excuteCommand("BZOFF", true);
        return retStr;
    }

    @Override
    public String offSwitchCtrl() throws IOException {
        // The shutdown delay comes from getDelayShutdownTime and replaces n, so a delay string d
        // produces the command Sd.
        String delayShutdownTime = getDelayShutdownTime();
        String command = ("Sn").replace("n", delayShutdownTime);// 这里已经预留读取关机延迟的动作了
        return excuteCommand(command, true);
    }

    @Override
    public void offSwitchCtrl(int minute) throws IOException {
        String delayShutdownTime = getDelayShutdownTime();// 关机延迟s
        minute = minute > 9999 ? 9999 : minute;
        DecimalFormat df3 = new DecimalFormat("0000");
        String turnOnDelay = df3.format(minute);
        String command = null;
        // Combines the shutdown delay with the restart delay, clamped to 9999 and padded to four
        // digits as in offSwitchCtrlOntime(int); delay d and 30 minutes give SdR0030, and the
        // reply is discarded.
        command = ("SnRm").replace("n", delayShutdownTime).replace("m",
                turnOnDelay);

        excuteCommand(command, true);

    }

    @Override
    public String onBuzzerCtrl() throws IOException {
        String retStr = excuteCommand("BZON", true);
        return retStr;
    }

    /**
     * Reads identity and rating data with three queries. This method has no catch, so a short
     * reply or an unparsable number reaches the caller as a runtime exception.
     */
    @Override
    public void queryUpsInfo() throws IOException {
        String[] datas = null;
        String status = null;

        String dataStr = excuteCommand("QGS", true);
        datas = dataStr.split(" ");

        // The last space-separated token of the QGS reply is the status string handed to
        // queryMorphological.
        status = datas[datas.length - 1];
        this.identity.setMorphological(queryMorphological(status));
       

        dataStr = excuteCommand("QMD", true);
        System.out.println(dataStr);
        datas = dataStr.split(" ");
        // Rated capacity is whatever follows the last '#' in the second token; with no '#',
        // lastIndexOf gives -1 and the whole token is kept.
        this.ratingInfo.setRatedCapacity(datas[1].substring(datas[1]
                .lastIndexOf("#") + 1));
        // The fourth token is stored on both identity and workInfo, so polled data carries the
        // phase value as well.
        this.identity.setIoPhase(datas[3]);
        this.workInfo.setIoPhase(datas[3]);
        this.identity.setInputRatingVoltage(datas[4]);
        this.identity.setOutputRatingVoltage(datas[5]);

        // The serial number is set to an empty string, and no query in this class fills it.
        String sn = "";
        this.identity.setProductSN(sn);
        

        dataStr = excuteCommand("QRI", true);
        datas = dataStr.split(" ");
        // Each numeric field is parsed and turned back into text, which normalises its form: a
        // first token "(220" becomes "220.0" once its marker is dropped, and a current of "012"
        // becomes "12".
        this.ratingInfo.setOutputRatingVoltage(String.valueOf(Float
                .parseFloat(datas[0].substring(1))));
        this.ratingInfo.setOutputRatingFrequency(String.valueOf(Float
                .parseFloat(datas[3])));
        this.ratingInfo.setOutputRatingCurrent(String.valueOf(Integer
                .parseInt(datas[1])));
        this.ratingInfo.setBatteryVoltage(String.valueOf(Float
                .parseFloat(datas[2])));
        
        // The battery group count is fixed at 1 for this device type.
        this.batteryNumber.setBatgn(1);
    }

    @Override
    public WorkInfo queryWorkInfo() {

        try
        {
            workInfo.setPtid("P99");
            workInfo.setCurrentTime(new Date());
            workInfo.setDeviceId(getDeviceId());
            String returnData = excuteCommand("QGS", true);
            String[] datas = returnData.split(" ");
            // The status string is read by character position (2, 3, 4, 5, 7 and 9), so a status
            // shorter than ten characters throws and ends the cycle early.
            String status = datas[datas.length - 1];

            workInfo.setBatteryVoltage(datas[8]);

            shutdownOnlowBattery(status.charAt(2) != '1',
                    status.charAt(3) == '1');

            if (status.charAt(9) == '1')
            {
                workInfo.setBuzzerCtrl(false);
            }
            else
            {
                workInfo.setBuzzerCtrl(true);
            }

            // This is read before setOutputVoltage further down, so it holds the output voltage
            // stored by the previous poll, not the value in the current reply.
            double outputV = StrConvert.toDouble(workInfo.getOutputVoltage());

            char utility = status.charAt(2); // 市电1有0无

            // On the first poll only the current state is recorded with putEvent. Later polls
            // remove the opposite event and pass the current one to handleEvent. Bypass and outlet
            // states below use the same pattern.
            if (workInfo.isFirst())
            {// 第一次系统启动时，读取的告警状态不上传，只上传当前的掉电状态
                if (utility == '1')
                {
                    EventsHandler.putEvent(getDeviceName(), "1001");
                }
                else if (utility == '0')
                {
                    EventsHandler.putEvent(getDeviceName(), "1002");
                }
            }
            else
            {
                if (utility == '1')
                {
                    EventsHandler.removeEvent(getDeviceName(), "1002");
                    EventsHandler.handleEvent(getDeviceName(), "1001", "P99",
                            getDeviceId(), true);
                }
                else if (utility == '0' && outputV > 0)
                {
                    EventsHandler.removeEvent(getDeviceName(), "1001");
                    EventsHandler.handleEvent(getDeviceName(), "1002", "P99",
                            getDeviceId(), true);
                }
                else
                {
                    // Reached when character 2 is '0' but the stored output voltage is zero or
                    // below, or when character 2 is neither digit; only 1001 is removed and no new
                    // event is handled.
                    EventsHandler.removeEvent(getDeviceName(), "1001");
                }
            }

            if (status.charAt(5) == '1')
            {
                returnData = excuteCommand("QFS", true);
                // "(OK" is taken as no fault. Any other reply supplies its first token, minus the
                // marker, as the fault kind; for example "(42 x" gives "42".
                if (!returnData.equals("(OK"))
                {
                    String[] faultDatas = returnData.split(" ");
                    String faultKind = faultDatas[0].substring(1);

                    FaultHandler.doFaultEvent(faultKind, getDeviceName(),
                            "P99", getDeviceId());
                    workInfo.setFaultKind(faultKind);
                }
            }
            else
            {
                // With the fault bit clear, any fault event recorded for this device is removed
                // and the fault kind is reset to null.
                FaultHandler.removeFaultEvent(getDeviceName());
                workInfo.setFaultKind(null);
            }

            // lastSelfTestProgress holds character 7 from the previous poll, and the end handler
            // fires only when it changes from '1' to '0'. That is why the new value is stored
            // after this check.
            if (lastSelfTestProgress == '1')
            {
                if (status.charAt(7) == '0')
                {
                    // 如果电池测试由1变为0,认为电池测试结束，处理报表
                    BatteryTestEndHandler.endEvent(getDeviceName(), "P99",
                            status, getDeviceId());
                }
            }
            lastSelfTestProgress = status.charAt(7);

            workInfo.setMorphological(this.queryMorphological(status));// 判断单机或热备机

            workInfo.setBypassActive(status.charAt(4) == '1'); // 设置旁路激活状态

            if (workInfo.isFirst())
            {
                if (workInfo.isBypassActive())
                {
                    EventsHandler.putEvent(getDeviceName(), "2001");
                }
                else
                {
                    EventsHandler.putEvent(getDeviceName(), "2002");
                }
            }
            else
            {
                if (workInfo.isBypassActive())
                {
                    EventsHandler.removeEvent(getDeviceName(), "2002");
                    EventsHandler.handleEvent(getDeviceName(), "2001", "P99",
                            getDeviceId(), true);
                }
                else
                {
                    EventsHandler.removeEvent(getDeviceName(), "2001");
                    EventsHandler.handleEvent(getDeviceName(), "2002", "P99",
                            getDeviceId(), true);
                }
            }
            // Fixed positions in the QGS reply: tokens 0 to 5 are measurements, token 8 is battery
            // voltage and token 10 is temperature, and token 0 drops its marker character.
            workInfo.setInputVoltage(datas[0].substring(1));
            workInfo.setInputFrequency(datas[1]);
            workInfo.setOutputVoltage(datas[2]);
            workInfo.setOutputFrequency(datas[3]);
            workInfo.setOutputCurrent(datas[4]);
            workInfo.setOutputLoadPercent(datas[5]); // 输出负载

            workInfo.setTemperature(datas[10]);

            // The over-temperature shutdown runs on a new thread so polling continues. The flag,
            // set inside that thread, suppresses further shutdown threads while the reading stays
            // at or above the configured value, and it is cleared once the reading falls below.
            Shutdownconfigure shutdown = PropertiesUtils.getShutdownconfigure();
            float overTempValue = shutdown.getOverTemperatureValue();
            if (StrConvert.toFloat(workInfo.getTemperatureView()) >= overTempValue)
            {
                if (!isOverTemperature)
                {
                    // 如果未关机过，则执行一次
                    new Thread()
                    {
                        @Override
                        public void run()
                        {
                            isOverTemperature = true;
                            shutdownOverTemperature();
                        }

                    }.start();
                }
            }
            else
            {
                isOverTemperature = false;
            }

            // Capacity, remaining time and group number are set to -1 on every poll rather than
            // read from the device.
            workInfo.setBatteryCapacity(-1);// 电池容量
            workInfo.setBatteryRemainTime(-1);
            workInfo.setGroupNum("-1");

            // Maps the one-letter QMOD reply to a mode name; an unrecognised reply leaves the
            // previous mode and isBatMod untouched.
            returnData = excuteCommand("QMOD", true);
            if (returnData.equals("(P"))
            {
                workInfo.setWorkMode("Power on mode");
                isBatMod = false;
            }
            else if (returnData.equals("(S"))
            {
                workInfo.setWorkMode("Standby mode");
                isBatMod = false;
            }
            else if (returnData.equals("(Y"))
            {
                workInfo.setWorkMode("Bypass mode");
                isBatMod = false;
            }
            else if (returnData.equals("(L"))
            {
                workInfo.setWorkMode("Line mode");
                isBatMod = false;
            }
            else if (returnData.equals("(B"))
            {
                workInfo.setWorkMode("Battery mode");
                // shutdownOnBatteryMode runs only on the change into battery mode, while isBatMod
                // is still false from the previous poll; staying in battery mode does not repeat
                // it.
                if (!isBatMod)
                {
                    shutdownOnBatteryMode();
                }

                isBatMod = true;

            }
            else if (returnData.equals("(T"))
            {
                workInfo.setWorkMode("Battery test mode");
                isBatMod = false;
            }
            else if (returnData.equals("(F"))
            {
                workInfo.setWorkMode("Fault mode");
                isBatMod = false;
            }
            else if (returnData.equals("(E"))
            {
                workInfo.setWorkMode("ECO mode");
                isBatMod = false;
            }
            else if (returnData.equals("(C"))
            {
                workInfo.setWorkMode("Converter mode");
                isBatMod = false;
            }
            else if (returnData.equals("(D"))
            {
                workInfo.setWorkMode("Shutdown mode");
                isBatMod = false;
            }

            String warnStatus = excuteCommand("QWS", true);
            // Drops the leading marker character before the warning string is passed on.
            String warnStr = warnStatus.substring(1);
            this.setWarningStatus(warnStr);

            // 读取两个开关继电器的状态
            String os1Status = excuteCommand("QSK1", true);
            String os2Status = excuteCommand("QSK2", true);


            // On the first poll the outlet replies only record events and do not update
            // enableOutlet1 or enableOutlet2; replies other than "(1" or "(0" change nothing on
            // any poll.
            if (workInfo.isFirst())
            {
                if (os1Status.equals("(1"))
                {
                    EventsHandler.putEvent(getDeviceName(), "3001");
                }
                else if (os1Status.equals("(0"))
                {
                    EventsHandler.putEvent(getDeviceName(), "3002");
                }
                if (os2Status.equals("(1"))
                {
                    EventsHandler.putEvent(getDeviceName(), "3003");
                }
                else if (os2Status.equals("(0"))
                {
                    EventsHandler.putEvent(getDeviceName(), "3004");
                }

            }
            else
            {// 掉电或上电操作
                if (os1Status.equals("(1"))
                {
                    EventsHandler.removeEvent(getDeviceName(), "3002");
                    EventsHandler.handleEvent(getDeviceName(), "3001", "P99",
                            getDeviceId(), true);
                    workInfo.setEnableOutlet1(true);
                }
                else if (os1Status.equals("(0"))
                {
                    EventsHandler.removeEvent(getDeviceName(), "3001");
                    EventsHandler.handleEvent(getDeviceName(), "3002", "P99",
                            getDeviceId(), true);
                    workInfo.setEnableOutlet1(false);

                }
                if (os2Status.equals("(1"))
                {
                    EventsHandler.removeEvent(getDeviceName(), "3004");
                    EventsHandler.handleEvent(getDeviceName(), "3003", "P99",
                            getDeviceId(), true);
                    workInfo.setEnableOutlet2(true);
                }
                else if (os2Status.equals("(0"))
                {
                    EventsHandler.removeEvent(getDeviceName(), "3003");
                    EventsHandler.handleEvent(getDeviceName(), "3004", "P99",
                            getDeviceId(), true);
                    workInfo.setEnableOutlet2(false);

                }
            }

            // These three run on every poll inside the same try, so a failure in any of them also
            // stops setFirst(false) from running.
            this.queryCapability();
            this.queryBypass();
            this.queryHighEfficiencyVoltage();
            // Clearing the first flag last means the next call uses handleEvent instead of
            // putEvent.
            workInfo.setFirst(false);
            workInfo.setClear(false);

        } catch (Exception e)
        {

        }
        // Returns the shared workInfo instance whether or not every step succeeded.
        return workInfo;
    }

    /**
     * 告警状态查询
     */
    private void setWarningStatus(String warnStatus)
    {

        // Warnings are cleared on every call before positions are re-read. Each call that follows
        // pairs one character position of the warning string, 0 through 49, with one event code.
        // The codes are not in numeric order, so adding a position means adding its own line with
        // its code.
        workInfo.clearWarning();// 告警事件，需要每次清空

        // 处理Warning事件
        this.refreshWarningStatus(warnStatus, 0, "4004");
        this.refreshWarningStatus(warnStatus, 1, "1003");
        this.refreshWarningStatus(warnStatus, 2, "1004");
        this.refreshWarningStatus(warnStatus, 3, "1005");
        this.refreshWarningStatus(warnStatus, 4, "2003");
        this.refreshWarningStatus(warnStatus, 5, "2004");
        this.refreshWarningStatus(warnStatus, 6, "4006");
        this.refreshWarningStatus(warnStatus, 7, "4001");
        this.refreshWarningStatus(warnStatus, 8, "5002");
        this.refreshWarningStatus(warnStatus, 9, "3005");
        this.refreshWarningStatus(warnStatus, 10, "3006");
        this.refreshWarningStatus(warnStatus, 11, "3007");
        this.refreshWarningStatus(warnStatus, 12, "3008");
        this.refreshWarningStatus(warnStatus, 13, "3010");
        this.refreshWarningStatus(warnStatus, 14, "3011");
        this.refreshWarningStatus(warnStatus, 15, "3012");
        this.refreshWarningStatus(warnStatus, 16, "3013");
        this.refreshWarningStatus(warnStatus, 17, "3014");
        this.refreshWarningStatus(warnStatus, 18, "3015");
        this.refreshWarningStatus(warnStatus, 19, "3016");
        this.refreshWarningStatus(warnStatus, 20, "3017");
        this.refreshWarningStatus(warnStatus, 21, "3018");
        this.refreshWarningStatus(warnStatus, 22, "3019");
        this.refreshWarningStatus(warnStatus, 23, "3020");
        this.refreshWarningStatus(warnStatus, 24, "8001");
        this.refreshWarningStatus(warnStatus, 25, "8002");
        this.refreshWarningStatus(warnStatus, 26, "8003");
        this.refreshWarningStatus(warnStatus, 27, "8004");
        this.refreshWarningStatus(warnStatus, 28, "8005");
        this.refreshWarningStatus(warnStatus, 29, "8006");
        this.refreshWarningStatus(warnStatus, 30, "8007");
        this.refreshWarningStatus(warnStatus, 31, "8008");
        this.refreshWarningStatus(warnStatus, 32, "8009");
        this.refreshWarningStatus(warnStatus, 33, "8010");
        this.refreshWarningStatus(warnStatus, 34, "8011");
        this.refreshWarningStatus(warnStatus, 35, "8012");
        this.refreshWarningStatus(warnStatus, 36, "8013");
        this.refreshWarningStatus(warnStatus, 37, "8014");
        this.refreshWarningStatus(warnStatus, 38, "8015");
        this.refreshWarningStatus(warnStatus, 39, "8016");
        this.refreshWarningStatus(warnStatus, 40, "8017");
        this.refreshWarningStatus(warnStatus, 41, "8018");
        this.refreshWarningStatus(warnStatus, 42, "8019");
        this.refreshWarningStatus(warnStatus, 43, "8020");
        this.refreshWarningStatus(warnStatus, 44, "8021");
        this.refreshWarningStatus(warnStatus, 45, "8022");
        this.refreshWarningStatus(warnStatus, 46, "8023");
        this.refreshWarningStatus(warnStatus, 47, "8024");
        this.refreshWarningStatus(warnStatus, 48, "8025");
        this.refreshWarningStatus(warnStatus, 49, "8026");

    }

    @Override
    public String tenSencondsBatteryTestCtrl() throws IOException {
        String retStr = excuteCommand("T", true);
        return retStr;
    }

    /**
     * Creates the inherited bypass object on first use and refreshes it from four queries. Current
     * limits come from QBYV and QBYF, and allowed ranges are chosen from the nominal voltage in
     * QMD and the frequency in QRI. This method has no catch, so parse errors go up to
     * queryWorkInfo.
     */
    public void queryBypass() throws IOException {

        if (bypass == null)
        {
            bypass = new Bypass();
        }

        // QBYV 旁路高压,旁路低压
        String[] values = excuteCommand("QBYV", true).split(" ");
        // Voltages are parsed as double and truncated, so "(264.0" gives 264.
        bypass.setBypassHighVoltage((int) Double.parseDouble(values[0]
                .substring(1)));
        bypass.setBypassLowVoltage((int) Double.parseDouble(values[1]));

        // QBYF 旁路高频,旁路低频
        values = excuteCommand("QBYF", true).split(" ");
        bypass.setBypassHighFrequency(Float.parseFloat(values[0].substring(1)));
        bypass.setBypassLowFrequency(Float.parseFloat(values[1]));

        values = excuteCommand("QMD", true).split(" ");
        int nVol = (int) Float.parseFloat(values[4]);
        // Token 4 of QMD picks the range set. At 200 or above, the low limit may be 140 to 209 and
        // the high limit 231 to 261; below 200 they are 50 to 104 and 115 to 132. A nominal 230
        // selects the first set.
        if (nVol >= 200)
        {// 220型
            bypass.setMinBypassLowVoltage(140);
            bypass.setMaxBypassLowVoltage(209);
            bypass.setMinBypassHighVoltage(231);
            bypass.setMaxBypassHighVoltage(261);
        }
        else
        {// 110型
            bypass.setMinBypassLowVoltage(50);
            bypass.setMaxBypassLowVoltage(104);
            bypass.setMinBypassHighVoltage(115);
            bypass.setMaxBypassHighVoltage(132);
        }
        values = excuteCommand("QRI", true).split(" ");
        // This is compared as text, so only exactly "60.0" or "50.0" match; any other string
        // leaves the frequency ranges as they were, which on a new object are its initial values.
        if (values[3].equals("60.0"))
        {
            bypass.setMinBypassLowFrequency(56);
            bypass.setMaxBypassLowFrequency(59);
            bypass.setMinBypassHighFrequency(61);
            bypass.setMaxBypassHighFrequency(64);

        }
        else if (values[3].equals("50.0"))
        {
            bypass.setMinBypassLowFrequency(46);
            bypass.setMaxBypassLowFrequency(49);
            bypass.setMinBypassHighFrequency(51);
            bypass.setMaxBypassHighFrequency(54);
        }

    }

    /**
     * Creates the inherited voltage object on first use, reads the current high-efficiency limits
     * from QHE and derives their allowed ranges from the nominal voltage in QMD.
     */
    public void queryHighEfficiencyVoltage() throws IOException {

        if (voltage == null)
        {
            voltage = new HighEfficiencyVoltage();
        }

        // QHE 高效率高压,高效率低压
        String[] values = excuteCommand("QHE", true).split(" ");
        // Parsed with Integer.parseInt, so a token containing a decimal point throws
        // NumberFormatException to the caller.
        voltage.setHeh(Integer.parseInt(values[0].substring(1)));
        voltage.setHel(Integer.parseInt(values[1]));

        values = excuteCommand("QMD", true).split(" ");
        int nVol = (int) Float.parseFloat(values[4]);
        // Ranges are offsets from nominal. At 230 the low limit may be 206 to 219 and the high 241
        // to 254; at 120 the low may be 108 to 115 and the high 125 to 132.
        if (nVol >= 200)
        {// 220型
            voltage.setMinHel(nVol - 24);
            voltage.setMaxHel(nVol - 11);
            voltage.setMinHeh(nVol + 11);
            voltage.setMaxHeh(nVol + 24);
        }
        else
        {// 110型
            voltage.setMinHel(nVol - 12);
            voltage.setMaxHel(nVol - 5);
            voltage.setMinHeh(nVol + 5);
            voltage.setMaxHeh(nVol + 12);
        }
    }

    /**
     * Sends the same TL command as deepBatteryTestCtrl but discards the reply.
     */
    @Override
    public void testOperation() throws IOException
    {
    	excuteCommand("TL", true);
    }

    /**
     * Returns null without sending any command; queryQGR does the same, and setPBT and setPGR
     * return false.
     */
    @Override
    public String queryQBT() throws IOException
    {
        return null;
    }

    @Override
    public String queryQGR() throws IOException
    {
        return null;
    }

    @Override
    public boolean setPBT(String minutes) throws IOException
    {
        return false;
    }

    @Override
    public boolean setPGR(String minutes) throws IOException
    {
        return false;
    }

    /**
     * Reads and writes the inherited supportBatNum flag, which nothing else in this class changes.
     */
    @Override
    public boolean isSupportBatNum() {
        return supportBatNum;
    }

    @Override
    public void setSupportBatNum(boolean supportBatNum) {
        this.supportBatNum = supportBatNum;
    }
}
