package cn.com.sellato.monitor.processor;

import cn.com.sellato.communicate.CommunicateHandlerInterface;
import cn.com.sellato.communicate.IProtocol;
import cn.com.sellato.configure.Config;
import cn.com.sellato.constants.MyConstants;
import cn.com.sellato.data.bean.Capability;
import cn.com.sellato.data.bean.LineVoltage;
import cn.com.sellato.data.bean.PhaseAngle;
import cn.com.sellato.data.bean.Shutdownconfigure;
import cn.com.sellato.data.bean.WorkInfo;
import cn.com.sellato.exception.EventsHandler;
import cn.com.sellato.exception.UnsupportException;
import cn.com.sellato.monitor.AbstractMonitorProcessor;
import cn.com.sellato.utilities.PropertiesUtils;
import cn.com.sellato.utilities.StrConvert;
import cn.com.sellato.work.BatteryTestEndHandler;

import java.io.IOException;
import java.text.DecimalFormat;
import java.util.Date;

public class PMV_HProcessor extends AbstractMonitorProcessor {
    /**
     * Timestamp in milliseconds of the last step of the capacity ramp in calculateBatteryCapacity;
     * 0 means the ramp has not started. Being static, it is shared by all instances of this class.
     */
    protected static long curTime;

    public PMV_HProcessor(CommunicateHandlerInterface conmmunicate,
            IProtocol protocol) {
        super(conmmunicate, protocol);
    }

    /**
     * Capacity reported while the battery sits between 13.3 and 13.5 volts in line or standby
     * mode; it starts at 90, climbs by one per 12-minute step up to 100, and is reset to 90 in the
     * battery modes. Static, so shared by all instances.
     */
    protected static int curCapacity = 90;

    @Override
    public String cancelSwitchCtrl() throws IOException {
        // Sends C with the false flag and ignores the result, so "(ACK" is returned whatever the
        // device answered.
        excuteCommand("C", false);
        return "(ACK";
    }

    @Override
    public String deepBatteryTestCtrl() throws IOException, UnsupportException {
        return null;
    }

    @Override
    public Capability getCapability() throws IOException, UnsupportException {
        return null;
    }

    @Override
    public String munitesBatteryTestCtrl(float minute) throws IOException,
            UnsupportException {
        return null;
    }

    @Override
    public String offBuzzerCtrl() throws IOException {
        // Only the last space-separated token of the QS reply is read as the flag string, or the
        // second-to-last under the ZTE customization; flag 7 must be '1' for Q to be sent,
        // otherwise nothing is sent and "(NAK" is returned. A flag string shorter than eight
        // characters throws StringIndexOutOfBoundsException.
        String dataStr = excuteCommand("QS", true);
        String datas[] = dataStr.split(" ");
        String status = datas[datas.length - 1];
        if (MyConstants.Customized.equals("ZTE")) {
            status = datas[datas.length - 2];
        }
        if (status.charAt(7) == '1') {
            excuteCommand("Q", false);
            return "(ACK";
        } else {
            return "(NAK";
        }
    }

    @Override
    public String offSwitchCtrlOntime() throws IOException {

        // Placeholders are substituted in order: n becomes ".2" and m becomes "0000", giving
        // "S.2R0000".
        String command = "SnRm";
        command = command.replace("n", ".2");
        command = command.replace("m", "0000");
        excuteCommand(command, false);
        return "(ACK";
    }

    @Override
    public String offSwitchCtrlOntime(int minutes) throws IOException {
        // Minutes above 9999 are capped so the four-digit field can hold them; for example 15
        // formats as "0015" and yields "S.2R0015".
        minutes = (minutes > 9999 ? 9999 : minutes);
        DecimalFormat df3 = new DecimalFormat("0000");
        String turnOnDelay = df3.format(minutes);
        String command = "SnRm";
        command = command.replace("n", ".2");
        command = command.replace("m", turnOnDelay);
        excuteCommand(command, false);
        return "(ACK";
    }

    @Override
    public String offSwitchCtrl() throws IOException {
        // The delay slot comes from getDelayShutdownTime and the minutes slot is fixed at "0001",
        // so a delay of ".2" gives "S.2R0001".
        String delayShutdownTime = getDelayShutdownTime();
        String command = "SnRm";
        command = command.replace("n", delayShutdownTime);
        command = command.replace("m", "0001");
        excuteCommand(command, false);
        return "(ACK";
    }

    @Override
    public void offSwitchCtrl(int minutes) throws IOException {
        String delayShutdownTime = getDelayShutdownTime();
        // Same capping and zero padding as offSwitchCtrlOntime(int), but with the configured
        // shutdown delay; nothing is returned.
        minutes = (minutes > 9999 ? 9999 : minutes);
        DecimalFormat df3 = new DecimalFormat("0000");
        String turnOnDelay = df3.format(minutes);
        String command = "SnRm";
        command = command.replace("n", delayShutdownTime);
        command = command.replace("m", turnOnDelay);
        excuteCommand(command, false);
    }

    @Override
    public String onBuzzerCtrl() throws IOException {
        // Mirror of offBuzzerCtrl: the same Q command is sent, but only when flag 7 of the status
        // token is '0'.
        String dataStr = excuteCommand("QS", true);
        String datas[] = dataStr.split(" ");
        String status = datas[datas.length - 1];
        if (MyConstants.Customized.equals("ZTE")) {
            status = datas[datas.length - 2];
        }
        if (status.charAt(7) == '0') {
            excuteCommand("Q", false);
            return "(ACK";
        } else {
            return "(NAK";
        }
    }

    @Override
    public void queryUpsInfo() throws IOException {
        String[] datas = null;
        String status = null;

        String dataStr = excuteCommand("QS", true);
        // An empty QS reply ends the query before any identity or rating field is touched.
        if (dataStr.isEmpty()) {
            return;
        }
        datas = dataStr.split(" ");
        status = datas[datas.length - 1];

        identity.setMorphological(queryMorphological(status));
        identity.setIoPhase("1/1");
        workInfo.setIoPhase("1/1");

        // F reply layout used here: token 0 without its leading character is the rating voltage,
        // reused for input and output, token 2 is the battery voltage and token 3 the frequency.
        dataStr = excuteCommand("F", true);
        datas = dataStr.split(" ");

        String voltage = datas[0].substring(1);
        identity.setInputRatingVoltage(voltage);
        identity.setOutputRatingVoltage(voltage);

        identity.setProductSN("----");
        identity.setFwVersion("----");

        ratingInfo.setOutputRatingVoltage(voltage);
        ratingInfo.setOutputRatingFrequency(datas[3]);
        ratingInfo.setOutputRatingCurrent("----");
        ratingInfo.setBatteryVoltage(datas[2]);
        ratingInfo.setRatedCapacity("----");

        String remainAndOut[] = excuteCommand("QI", true).substring(1)
                .split(" ");
        String rating[];
        if (remainAndOut[6].equals("i")) {
            identity.setFwVersion(excuteCommand("FW?", true));
            rating = excuteCommand("I", true).split(" ");
            ratingInfo.setRatedCapacity(rating[1]);
        }

        if (Config.getString("Customized").equals("PowerFrame")) {
            String retI = excuteCommand("I", true);
            String morphological = "";
            String sn = "";

            if (retI.startsWith("BM Mini 850AVRLCD")) {
                morphological = "line-interactive";
                sn = retI;
            } else if (retI.startsWith("BM Mini 1000AVRLCD")) {
                morphological = "line-interactive";
                sn = retI;
            } else if (retI.startsWith("BM Mini 1350AVRLCD")) {
                morphological = "line-interactive";
                sn = retI;
            } else if (retI.startsWith("BM Mini 1500AVRLCD")) {
                morphological = "line-interactive";
                sn = retI;
            } else if (retI.startsWith("BM550LCD")) {
                morphological = "standby";
                sn = retI;
            } else if (retI.startsWith("BM750LCD")) {
                morphological = "standby";
                sn = retI;
            } else if (retI.startsWith("BM850LCD")) {
                morphological = "standby";
                sn = retI;
            } else if (retI.startsWith("BG450")) {
                morphological = "standby";
                sn = retI;
            } else if (retI.startsWith("BG550")) {
                morphological = "standby";
                sn = retI;
            } else {
                morphological = "standby";
                sn = "------------";
            }
            identity.setMorphological(morphological);
            identity.setProductSN(sn);

        }
    }

    @Override
    public String queryMorphological(String status) {
        // Flag 4 of the status token selects the topology; any other character yields "Standby"
        // under PowerFrame and an empty string otherwise.
        if (status.charAt(4) == '1') {
            return "line-interactive";
        } else if (status.charAt(4) == '0') {
            return "on-line";
        }
        if (Config.getString("Customized").equals("PowerFrame")) {
            return "Standby";
        }
        return "";
    }

    @Override
    public LineVoltage getLine() {
        // Tokens 4 and 5 of the QI reply, after its first character is dropped, are the low and
        // high line voltages; non-numeric tokens throw NumberFormatException to the caller.
        String[] ret = excuteCommand("QI", true).substring(1).split(" ");
        line.setLineLowVoltage(Integer.parseInt(ret[4]));
        line.setLineHighVoltage(Integer.parseInt(ret[5]));
        return line;
    }

    private void setWarningStatus(String warnStatus) {
        // Warnings are cleared first so only flags 0 and 1 of this string are reflected, mapped to
        // event codes 5002 and 3049.
        workInfo.clearWarning();
        refreshWarningStatus(warnStatus, 0, "5002");
        refreshWarningStatus(warnStatus, 1, "3049");
    }

    @Override
    public final void refreshWarningStatus(String warnStatus, int index,
            String eventCode) {
        // A '1' at index raises the event and records warning "a" plus the index, e.g. index 1
        // adds "a1"; any other character removes the event, so repeated calls keep the event state
        // in step with the flag.
        if (warnStatus.charAt(index) == '1') {
            EventsHandler.handleEvent(getDeviceName(), eventCode, "P01",
                    getDeviceId(), true);
            workInfo.addWarning("a" + index);
        } else {
            EventsHandler.removeEvent(getDeviceName(), eventCode);
        }
    }

    @Override
    public WorkInfo queryWorkInfo() {

        try {
            // Header fields are set before the query so even an empty QS reply returns a
            // timestamped workInfo carrying the device id; other fields keep their previous values
            // in that case.
            workInfo.setPtid("PMV");
            workInfo.setUpsType("PMVH");
            workInfo.setCurrentTime(new Date());
            workInfo.setDeviceId(getDeviceId());
            String dataStr = excuteCommand("QS", true);
            if (dataStr.isEmpty()) {
                return workInfo;
            }
            String remainAndOut[] = excuteCommand("QI", true).substring(1)
                    .split(" ");
            workInfo.setBatteryCapacityReal(Integer.parseInt(remainAndOut[0]));
            // QI token 1 is in seconds and is divided by 60 with integer division, so 1830 becomes
            // 30 minutes.
            workInfo.setBatteryRemainTime(Integer.parseInt(remainAndOut[1]) / 60);
            String datas[] = dataStr.split(" ");
            String status = datas[datas.length - 1];
            // Later steps index the flag string up to position 7, so a shorter token returns early
            // instead of throwing.
            if (status.length() < 8) {
                return workInfo;
            }
            if (status.charAt(4) == '1') {
                workInfo.setMorphological("line-interactive");
            } else if (status.charAt(4) == '0') {
                workInfo.setMorphological("on-line");
            }
            if (status.charAt(3) == '1') {
                EventsHandler.handleEvent(getDeviceName(), "3009", "PMV",
                        getDeviceId(), true);
            } else {
                EventsHandler.removeEvent(getDeviceName(), "3009");
            }
            if (status.charAt(7) == '1') {
                workInfo.setBuzzerCtrl(true);
            } else {
                workInfo.setBuzzerCtrl(false);
            }
            // QS token layout used here: 0 (minus its leading character) input voltage, 2 output
            // voltage, 3 load percent, 4 output frequency, 5 battery voltage; "13.60" is stored as
            // "13.6" after the float round trip.
            workInfo.setOutputLoadPercent(datas[3]);
            float batteryVoltage = Float.parseFloat(datas[5]);
            float vBat = batteryVoltage;
            workInfo.setBatteryVoltage(String.valueOf(vBat));
            workInfo.setInputVoltage(datas[0].substring(1));
            workInfo.setOutputVoltage(datas[2]);
            workInfo.setOutputFrequency(datas[4]);

            workInfo.setTemperature("999");
            String outputVoltage = workInfo.getOutputVoltage();
            double intOutputVoltage = 0;
            try {
                intOutputVoltage = Double.parseDouble(outputVoltage);
            } catch (Exception e) {
                intOutputVoltage = 0.0;
            }
            // Below 20 volts of output the mode becomes Standby only when flag 3 is '0'; with flag
            // 3 set the mode is left as it was and later forced to Fault mode. isBatMod remembers
            // the previous poll so shutdownOnBatteryMode runs once on entering Battery mode, not
            // on every poll.
            if (intOutputVoltage < 20.0) {
                if (status.charAt(3) == '0') {
                    workInfo.setWorkMode("Standby mode");
                }
            } else if (status.charAt(0) == '0' && status.charAt(5) == '0') {
                workInfo.setWorkMode("Line mode");
                isBatMod = false;
            } else if (status.charAt(0) == '0' && status.charAt(5) == '1') {
                workInfo.setWorkMode("Battery test mode");
                isBatMod = false;
            } else if (status.charAt(0) == '1') {
                workInfo.setWorkMode("Battery mode");
                if (!isBatMod) {
                    shutdownOnBatteryMode();
                }
                isBatMod = true;
            } else if (status.charAt(3) == '1') {
                workInfo.setWorkMode("Fault mode");
                isBatMod = false;
            }
            // The first poll only fetches the battery life; it is copied into workInfo from the
            // next poll on.
            if (firstLife.equals("")) {
                firstLife = getLife(port, ptid);
            } else {
                workInfo.setBatteryLife(firstLife);
            }

            // 低电策略
            shutdownOnlowBattery(status.charAt(0) != '1', status.charAt(1) == '1');

            // 电池容量策略
            int batteryCapacity = workInfo.getBatteryCapacity();
            // isBatCap latches once the capacity strategy has started for the current low-capacity
            // stretch; it is cleared when the mode leaves Battery mode or the capacity rises above
            // the configured threshold, so the strategy can run again on the next dip. It runs on
            // its own thread so the poll is not held up, and only for the InfoPower, NetGuard and
            // ATMUSE customizations.
            Shutdownconfigure shutdown = PropertiesUtils.getShutdownconfigure();
            int batCapacity = shutdown.getBatCapacity();
            if (!"Battery mode".equals(workInfo.getWorkMode())
                    || batteryCapacity > batCapacity) {
                isBatCap = false;
            } else { // 切换到电池模式下
                if (!isBatCap) {
                    if ("InfoPower".equalsIgnoreCase(MyConstants.Customized)
                            || "NetGuard"
                                    .equalsIgnoreCase(MyConstants.Customized)|| "ATMUSE"
                            .equalsIgnoreCase(MyConstants.Customized)) {
                        new Thread() {
                            public void run() {
                                isBatCap = true;
                                shutdownOnBatteryCapacity();
                            }
                        }.start();
                    }
                }
            }
            // Reapplied after the strategies so a set fault flag decides the final work mode.
            if (status.charAt(3) == '1') {
                workInfo.setWorkMode("Fault mode");
            }
            // Fires the test-end event on the falling edge of flag 5, comparing with the flag
            // saved from the previous poll.
            if (lastSelfTestProgress == '1' && status.charAt(5) == '0') {
                BatteryTestEndHandler
                        .endEvent(getDeviceName(), "PMV", getDeviceId());
            }
            lastSelfTestProgress = status.charAt(5);
            double outputV = StrConvert.toDouble(workInfo.getOutputVoltage());
            char utility = status.charAt(0);
            // On the first poll the event for the current flag 0 is only put; afterwards the
            // opposite event is removed and the current one handled. With flag 0 at '0' and no
            // output voltage, only event 1001 is removed.
            if (workInfo.isFirst()) {
                if (utility == '1') {
                    EventsHandler.putEvent(getDeviceName(), "1001");
                } else {
                    EventsHandler.putEvent(getDeviceName(), "1002");
                }
            } else {
                if (utility == '1') {
                    EventsHandler.removeEvent(getDeviceName(), "1002");
                    EventsHandler.handleEvent(getDeviceName(), "1001", "PMV",
                            getDeviceId(), true);
                } else if (utility == '0' && outputV > 0) {
                    EventsHandler.removeEvent(getDeviceName(), "1001");
                    EventsHandler.handleEvent(getDeviceName(), "1002", "PMV",
                            getDeviceId(), true);
                } else {
                    EventsHandler.removeEvent(getDeviceName(), "1001");
                }
            }
            workInfo.setInputFrequency("----");
            workInfo.setOutputCurrent("----");
            workInfo.setAutoReboot("----");
            workInfo.setConverterMode("----");
            workInfo.setEcomode("----");
            workInfo.setBypassOff("----");
            workInfo.setBypassNotAllowed("----");
            workInfo.setFaultType("----");
            workInfo.setP1outlet("----");
            // Clearing the first flag switches later polls to the handleEvent branch above.
            workInfo.setFirst(false);
            workInfo.setClear(false);

            reconnectTimes = 0;
        } catch (Exception e) {
            // Any exception, including parse and index errors from malformed replies, wipes
            // workInfo and is logged as a communication failure.
            workInfo.clear();
            logingCommunicateException(false);
        }
        return workInfo;
    }

    /**
     * Re-encodes the reply, minus its first character, as decimal byte values separated by spaces.
     * Each character becomes two hex digits, then 28 followed by 00 to 04 collapses into one byte
     * (0D, 11, 13, 0A, 20), so "28 03" ends up as 10. An empty reply gives an empty string.
     */
    private String handleByte(String command) {
        String datas = "";
        String datas2 = "";
        String dataStr = excuteCommand(command, true);
        if (!dataStr.isEmpty()) {
            dataStr = dataStr.substring(1);
            for (int i = 0; i < dataStr.length(); i++) {
                int ch = dataStr.charAt(i);
                String hexStr = Integer.toHexString(ch);
                if (ch < 16) {
                    hexStr = "0" + hexStr;
                }
                if (i != dataStr.length() - 1) {
                    datas += hexStr + " ";
                } else {
                    datas += hexStr;
                }
            }
            datas = datas.replace("28 00", "0D").replace("28 01", "11")
                    .replace("28 02", "13").replace("28 03", "0A")
                    .replace("28 04", "20");

            String[] mydata = datas.split(" ");
            for (int i = 0; i < mydata.length; i++) {
                int ch = Integer.parseInt(mydata[i], 16);
                if (i != mydata.length - 1) {
                    datas2 += ch + " ";
                } else {
                    datas2 += ch;
                }
            }
            return datas2;
        }
        return datas2;
    }

    // 根据电池电压和工作模式估算电池容量（0~100）
    protected int calculateBatteryCapacity(float vBat, String workMode) {
        // Line and standby estimate: below 11.6 V is 0, at or above 13.5 V is 100, and below 13.3
        // V a linear scale of 90 over 1.7 V, e.g. 12.5 V gives (int)(90*0.9/1.7) = 47.
        if (workMode.equals("Line mode")
                || workMode.equals("Standby mode")) {
            if (vBat < 11.6) {
                return 0;
            } else if (vBat >= 13.5) {
                return 100;
            } else if (vBat >= 13.3) {
                // Between 13.3 and 13.5 V the value ramps instead: the first call starts the
                // clock, then each call at least 720000 ms (12 minutes) after the last step adds
                // one, so going from 90 to 100 takes about two hours of polling.
                if (curCapacity >= 100) {
                    return 100;
                } else if (curTime > 0) {
                    long tempTime = System.currentTimeMillis();
                    if (tempTime - curTime >= 720000) {
                        curCapacity++;
                        curTime = tempTime;
                        return curCapacity;
                    } else {
                        return curCapacity;
                    }
                } else {
                    curTime = System.currentTimeMillis();
                    return curCapacity;
                }
            } else {
                int batteryCapacity = (int) (90 * (vBat - 11.6) / 1.7);
                return batteryCapacity;
            }
        } else if (workMode.equals("Battery mode")
                || workMode.equals("Battery test mode")) {
            // Battery modes restart the ramp for when line power returns.
            curCapacity = 90;
            curTime = 0;

            int load = 0;
            // An unparsable load leaves 0 and so selects the light-load curve.
            try {
                load = Integer.parseInt(workInfo.getOutputLoadPercent());
            } catch (Exception e) {
            }
            // Light load uses a 3 V swing above 10.2 V, heavier load (20 percent or more) a 2.5 V
            // swing; 11.7 V gives 50 and 60 respectively.
            if (load < 20) {
                if (vBat > 13.2) {
                    return 100;
                } else if (vBat > 10.2) { // 大于最小电压点13.2 ~ 10.2
                    // 3伏容量摆幅
                    int batteryCapacity = (int) (100 * (vBat - 10.2) / 3);
                    return batteryCapacity;
                } else { // 小于最小电压点 13.2 ~ 10.2
                    return 0;
                }
            } else {
                if (vBat > 12.7) {
                    return 100;
                } else if (vBat > 10.2) { // 大于最小电压点12.7 ~ 10.2
                    // 2.5伏容量摆幅
                    int batteryCapacity = (int) (100 * (vBat - 10.2) / 2.5);
                    return batteryCapacity;
                } else { // 小于最小电压点 12.7 ~ 10.2
                    return 0;
                }
            }
        }
        // Any other work mode yields 0.
        return 0;
    }

    @Override
    public String tenSencondsBatteryTestCtrl() throws IOException {
        // After starting the test, a watcher thread reports its end; "(ACK" is returned without
        // waiting.
        excuteCommand("T", false);
        calcTime();
        return "(ACK";
    }

    private void calcTime() {
        // Polls QS once a second until flag 5 of the last token is no longer '1', then fires the
        // test-end event. The flag is checked only after a poll and a one-second sleep, so at
        // least one round passes before the event.
        Thread t = new Thread() {
            public void run() {
                String status = "";
                do {
                    String dataStr = excuteCommand("QS", true);
                    String datas[] = dataStr.split(" ");
                    status = datas[datas.length - 1];
                    try {
                        Thread.sleep(1000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                } while (status.charAt(5) == '1');
                BatteryTestEndHandler.endEvent(getDeviceName(), "PMV",
                        getDeviceId());
            }
        };
        t.start();
    }

    @Override
    public PhaseAngle getPPD() throws IOException {
        return null;
    }

    @Override
    public void testOperation() throws IOException {

    }

    @Override
    public String queryQBT() throws IOException {
        return null;
    }

    @Override
    public String queryQGR() throws IOException {
        return null;
    }

    @Override
    public boolean setPBT(String value) throws IOException {
        return false;
    }

    @Override
    public boolean setPGR(String value) throws IOException {
        return false;
    }

    @Override
    public boolean isSupportBatNum() {
        return supportBatNum;
    }

    @Override
    public void setSupportBatNum(boolean supportBatNum) {
        this.supportBatNum = supportBatNum;
    }

    @Override
    public String offSwitchCtrl(String minues) throws IOException {
        // Unlike the other offSwitchCtrl forms, the caller's delay string is used as is and the
        // device reply is returned instead of a fixed "(ACK".
        String delayShutdownTime = minues;
        String command = "SnRm";
        command = command.replace("n", delayShutdownTime);
        command = command.replace("m", "0001");
        return excuteCommand(command, true);
    }

    public String toHex(int x) {
        // Pads values below 16 to two digits, e.g. 10 gives "0a"; larger values are returned
        // unpadded.
        String s = Integer.toHexString(x);
        if (x < 16) {
            s = "0" + s;
        }
        return s;

    }
}
