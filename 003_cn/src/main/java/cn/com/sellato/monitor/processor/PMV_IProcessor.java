/*
 * Polls a single-phase UPS over text commands ("QS", "F", "FW?", "I", "QI") and splits each
 * space-separated reply into tokens. queryUpsInfo fills the inherited identity and rating beans
 * once. queryWorkInfo runs on every poll: it reads flag characters from the last QS token to set
 * work mode, buzzer state and events, and it triggers shutdown handling. isBatMod, isBatCap,
 * lastSelfTestProgress and firstLife keep their values between polls, so the code can act on
 * transitions instead of repeating an action on every poll. Any exception during a poll clears
 * workInfo and logs a communication failure.
 */
package cn.com.sellato.monitor.processor;

import cn.com.sellato.communicate.CommunicateHandlerInterface;
import cn.com.sellato.communicate.IProtocol;
import cn.com.sellato.constants.MyConstants;
import cn.com.sellato.data.bean.Shutdownconfigure;
import cn.com.sellato.data.bean.WorkInfo;
import cn.com.sellato.exception.EventsHandler;
import cn.com.sellato.utilities.PropertiesUtils;
import cn.com.sellato.utilities.StrConvert;
import cn.com.sellato.work.BatteryTestEndHandler;

import java.io.IOException;
import java.util.Date;

public class PMV_IProcessor extends PMV_HProcessor {

    public PMV_IProcessor(CommunicateHandlerInterface ch, IProtocol protocol) {
        super(ch, protocol);
    }

    @Override
    public void queryUpsInfo() throws IOException {
        String[] datas = null;
        String status = null;
        // 1. 获取设备状态信息
        String dataStr = this.excuteCommand("QS", true);
        // An empty QS reply ends the query before any identity or rating field is set.
        if (dataStr.isEmpty())
            return;
        // 2.解析数据
        datas = dataStr.split(" ");
        // The status flag string is always the last token, whatever the token count.
        status = datas[datas.length - 1];
        this.identity.setMorphological(this.queryMorphological(status));
        // The phase is fixed at "1/1" for this model and is written to both identity and workInfo.
        String ioPhase = "1/1";
        this.identity.setIoPhase(ioPhase);
        this.workInfo.setIoPhase(ioPhase);

        // 3. 查询额定信息
        dataStr = this.excuteCommand("F", true);
        // The F reply is not checked for emptiness, so a short reply makes the substring or index
        // calls below throw, and the exception propagates to the caller.
        datas = dataStr.split(" ");
        // The first token carries a one-character prefix, which substring(1) drops. The same value
        // serves as both input and output rated voltage.
        String voltage = datas[0].substring(1);
        this.identity.setInputRatingVoltage(voltage);
        this.identity.setOutputRatingVoltage(voltage);
        this.identity.setProductSN("----");
        String fwVersion = this.excuteCommand("FW?", true);
        this.identity.setFwVersion(fwVersion);

        // 4. 其他额定值
        this.ratingInfo.setOutputRatingVoltage(voltage);
        // The F tokens are ordered as voltage, current, battery voltage, frequency.
        this.ratingInfo.setOutputRatingFrequency(datas[3]);
        this.ratingInfo.setOutputRatingCurrent(datas[1]);
        this.ratingInfo.setBatteryVoltage(datas[2]);
        String rateCapa = this.excuteCommand("I", true);
        this.ratingInfo.setRatedCapacity(rateCapa.split(" ")[2]);
    }

    @Override
    public WorkInfo queryWorkInfo() {
        // 0.定义变量
        double intOutputVoltage;// 输出电压
        try {
            // 1.初始化公共数据
            this.workInfo.setPtid("PMV");
            this.workInfo.setCurrentTime(new Date());// 当前系统时间
            this.workInfo.setDeviceId(this.getDeviceId());
            this.workInfo.setUpsType("PMVI");
            // 2.取设备状态信息
            String dataStr = this.excuteCommand("QS", true);
            if (dataStr.isEmpty())
                return this.workInfo;
            // 3.解析工作信息
            String[] datas = dataStr.split(" ");
            String status = datas[datas.length - 1];// 状态信息
            // Flag characters 0 to 7 are read below, so a shorter status returns workInfo with
            // only the common fields refreshed.
            if (status.length() < 8)
                return this.workInfo;
            // 4.取设备工作模式
            // 4.1取线路模式
            if (status.charAt(4) == '1') {
                this.workInfo.setMorphological("line-interactive");
            } else if (status.charAt(4) == '0') {
                this.workInfo.setMorphological("on-line");
            }
            // 4.2处理UPS故障事件
            if (status.charAt(3) == '1') {
                EventsHandler.handleEvent(getDeviceName(), "3009", "PMV", getDeviceId(), true);
            } else {
                EventsHandler.removeEvent(getDeviceName(), "3009");
            }
            // 4.3 声音控制
            if (status.charAt(7) == '1') {
                this.workInfo.setBuzzerCtrl(true);
            } else {
                this.workInfo.setBuzzerCtrl(false);
            }
            // 5.取输出负载百分比
            this.workInfo.setOutputLoadPercent(datas[3]);
            // 6.电池电压
            float batteryVoltage = Float.parseFloat(datas[5]);
            float vBat = batteryVoltage;
            this.workInfo.setBatteryVoltage(String.valueOf(vBat));
            // 7.拆解状态信息
            this.workInfo.setInputVoltage(datas[0].substring(1));
            this.workInfo.setOutputVoltage(datas[2]);
            this.workInfo.setOutputFrequency(datas[4]);
            this.workInfo.setOutputLoadPercent(datas[3]);
            this.workInfo.setBatteryVoltage(datas[5]);
            this.workInfo.setTemperature(datas[6]);
            // 8.确定工作模式
            String outputVoltage = this.workInfo.getOutputVoltage();
            // An unparseable output voltage counts as 0, which sends the poll into the standby
            // branch.
            try {
                intOutputVoltage = Double.parseDouble(outputVoltage);
            } catch (Exception e) {
                intOutputVoltage = 0;
            }
            // Output below 20 counts as no output. Standby is set only when fault flag 3 is '0',
            // otherwise the mode stays unchanged here. Example: output 12.0 with status[3]='0'
            // gives "Standby mode".
            if (intOutputVoltage < 20) {
                // 8.1待机模式
                if (status.charAt(3) == '0') {
                    this.workInfo.setWorkMode("Standby mode"); // 待机模式
                }
            } else {
                // Branch order matters. Example: output 230, status[0]='0' and status[5]='1' gives
                // "Battery test mode" and clears isBatMod.
                if (status.charAt(0) == '0' && status.charAt(5) == '0') {
                    this.workInfo.setWorkMode("Line mode"); // UPS工作状态-市电模式
                    this.isBatMod = false;
                } else if (status.charAt(0) == '0' && status.charAt(5) == '1') {
                    this.workInfo.setWorkMode("Battery test mode"); // UPS工作状态-电池测试模式
                    this.isBatMod = false;
                } else if (status.charAt(0) == '1') {
                    this.workInfo.setWorkMode("Battery mode"); // UPS工作状态-电池模式
                    // Because isBatMod latches, shutdownOnBatteryMode runs only on the first poll
                    // after entering battery mode.
                    if (!isBatMod) {
                        this.shutdownOnBatteryMode();
                    }
                    this.isBatMod = true;
                } else if (status.charAt(3) == '1') {
                    this.workInfo.setWorkMode("Fault mode"); // 故障模式
                    this.isBatMod = false;
                }
            }
            // The first poll only fetches and caches the life value. It reaches workInfo from the
            // next poll on.
            if (firstLife.equals("")) {
                firstLife = getLife(this.port, this.ptid);
            } else {
                this.workInfo.setBatteryLife(firstLife);
            }
            // 8.2 低电关机
            boolean isBypass = status.charAt(0) != '1';
            boolean isBuzzerOpen = status.charAt(1) == '1';
            this.shutdownOnlowBattery(isBypass, isBuzzerOpen);
            // 9.取系统数据(剩余容量,剩余可持续运行时间)
            String[] remainAndOut = this.excuteCommand("QI", true).substring(1).split(" ");
            // 10.解析系统数据
            this.workInfo.setBatteryCapacityReal(Integer.parseInt(remainAndOut[0]));
            // Integer division truncates, so 1250 becomes 20.
            this.workInfo.setBatteryRemainTime(Integer.parseInt(remainAndOut[1]) / 60);
            // 电池容量低
            final int batteryCapacity = this.workInfo.getBatteryCapacity();
            final Shutdownconfigure shutdown = PropertiesUtils.getShutdownconfigure();
            int batCapacity = shutdown.getBatCapacity();
            // Example: battery mode with capacity 15 and a configured threshold of 20 reaches the
            // else branch. Leaving battery mode, or a capacity above the threshold, resets
            // isBatCap and re-arms the shutdown.
            if (!"Battery mode".equals(this.workInfo.getWorkMode())
                    || batteryCapacity > batCapacity) {
                this.isBatCap = false;
            } else {
                // This shutdown runs only for the listed customized builds and only while isBatCap
                // is still false.
                if (!this.isBatCap
                        && ("InfoPower".equalsIgnoreCase(MyConstants.Customized)
                        || "NetGuard".equalsIgnoreCase(MyConstants.Customized) || "ATMUSE".equalsIgnoreCase(MyConstants.Customized))) {
                    // The shutdown runs on its own thread so that the poll can return. The flag is
                    // set inside the thread.
                    new Thread() {//电池容量低，修改状态后，执行关机操作
                        @Override
                        public void run() {
                            PMV_IProcessor.this.isBatCap = true;
                            PMV_IProcessor.this.shutdownOnBatteryCapacity();
                        }
                    }.start();
                }
            }
            // The fault flag overrides any mode chosen above.
            if (status.charAt(3) == '1') {
                this.workInfo.setWorkMode("Fault mode"); // 故障模式
            }
            // 自测完成事件处理
            if (this.lastSelfTestProgress == '1' && status.charAt(5) == '0') {
                BatteryTestEndHandler.endEvent(this.getDeviceName(), "PMV",
                        this.getDeviceId());
            }
            this.lastSelfTestProgress = status.charAt(5);

            // 11.市电故障事件
            double outputV = StrConvert.toDouble(this.workInfo.getOutputVoltage());
            char utility = status.charAt(0);
            // The first poll only records the starting utility state. Later polls swap events 1001
            // and 1002. A '0' status with zero output removes 1001 without raising 1002.
            if (this.workInfo.isFirst()) {
                if (utility == '1') {
                    EventsHandler.putEvent(this.getDeviceName(), "1001");
                } else {
                    EventsHandler.putEvent(this.getDeviceName(), "1002");
                }
            } else {
                if (utility == '1') {
                    EventsHandler.removeEvent(this.getDeviceName(), "1002");
                    EventsHandler.handleEvent(this.getDeviceName(), "1001", "PMV",
                            this.getDeviceId(), true);
                } else if (utility == '0' && outputV > 0) {
                    EventsHandler.removeEvent(this.getDeviceName(), "1001");
                    EventsHandler.handleEvent(this.getDeviceName(), "1002", "PMV",
                            this.getDeviceId(), true);
                } else {
                    EventsHandler.removeEvent(this.getDeviceName(), "1001");
                }
            }

            // Fields this model does not report are filled with "----".
            this.workInfo.setInputFrequency("----");
            this.workInfo.setOutputCurrent("----");
            this.workInfo.setAutoReboot("----");
            this.workInfo.setConverterMode("----");
            this.workInfo.setEcomode("----");
            this.workInfo.setBypassOff("----");
            this.workInfo.setBypassNotAllowed("----");
            this.workInfo.setFaultType("----");
            this.workInfo.setP1outlet("----");

            // Clearing the first flag sends later polls into the transition branch of the utility
            // events. A successful poll also resets the reconnect counter.
            this.workInfo.setFirst(false);
            this.workInfo.setClear(false);
            super.reconnectTimes = 0;
        } catch (Exception e) {
            // Any failure in the poll, including a parse or index error, returns a cleared
            // workInfo.
            this.workInfo.clear();
            logingCommunicateException(false);
        }
        return workInfo;
    }

}
