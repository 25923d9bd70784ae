/*
 * Polls a three-phase UPS with text commands sent through excuteCommand and turns each
 * comma-separated reply into fields on the inherited workInfo, loadInfo, line, bypass and voltage
 * objects. queryWorkInfo is the main poll. It reads the type, status, bypass, warning, battery and
 * load replies and raises or clears event codes through EventsHandler and FaultHandler. It then
 * calls the capability, bypass, energy-saving, line and parameter queries, and the three of those
 * shown here each re-read SEC_QRHL and SEC_QRI. State carried from one poll to the next lives in
 * inherited fields such as isBatMod, isBatCap, lastSelfTestProgress and the first-poll flag on
 * workInfo.
 */
package cn.com.sellato.monitor.processor;

import cn.com.sellato.communicate.CommunicateHandlerInterface;
import cn.com.sellato.communicate.IProtocol;
import cn.com.sellato.constants.MyConstants;
import cn.com.sellato.data.bean.Bypass;
import cn.com.sellato.data.bean.HighEfficiencyVoltage;
import cn.com.sellato.data.bean.LineVoltage;
import cn.com.sellato.data.bean.Shutdownconfigure;
import cn.com.sellato.data.bean.WorkInfo;
import cn.com.sellato.exception.EventsHandler;
import cn.com.sellato.exception.FaultHandler;
import cn.com.sellato.utilities.PropertiesUtils;
import cn.com.sellato.utilities.StrConvert;
import cn.com.sellato.work.BatteryTestEndHandler;

import java.io.IOException;
import java.util.Date;

/**
 * Overrides the status, line, bypass, energy-saving and warning queries of P35Processor with the
 * SEC_ command set; the shared fields and every method not overridden here come from the parent.
 */
public class P38Processor extends P35Processor {

    public P38Processor(CommunicateHandlerInterface communicateHandler, IProtocol protocol) {
        super(communicateHandler, protocol);
        // Stores the protocol again in the inherited field after the parent constructor, so
        // getProtocolID in every event call uses the protocol given here.
        this.protocol = protocol;
    }

    /*
     * 查询逆变器工作状态
     */
    @Override
    public WorkInfo queryWorkInfo() {
        // Any exception in the poll is printed and swallowed. A short or malformed reply leaves
        // workInfo holding the values set before the failure, and it is still returned.
        try {
            workInfo.setPtid(protocol.getProtocolID());
            workInfo.setCurrentTime(new Date());
            workInfo.setDeviceId(getDeviceId());

            //协议查询并发送查询指令
            String jduge = "";
            int isDual = 0;
            try{
                // The dual flag is the second space-separated token of the SEC_QTYPE reply, so a
                // reply whose second token is 1 marks the unit as dual-input. A missing or
                // non-numeric token is caught here, isDual stays 0, and the rest of the poll still
                // runs.
                jduge = excuteCommand("SEC_QTYPE", true);
                isDual = Integer.parseInt(jduge.split(" ")[1]);
                if (isDual == 1) {
                    workInfo.setDual(true);
                } else {
                    workInfo.setDual(false);
                }
            }catch(Exception e ){
                e.printStackTrace();
            }

            String returnData = excuteCommand("SEC_Q3GS", true);

            // The last comma field of SEC_Q3GS is a string of status flags; fields 0 to 18 before
            // it hold the mode code and the input, output, load and battery values read further
            // down.
            String[] datas = returnData.split(",");
            // Positions used in the flag string: 2 utility state, 3 passed to the low-battery
            // shutdown check, 4 bypass active, 5 fault present, 7 self test running, 9 buzzer. A
            // string shorter than ten characters throws and ends the poll.
            String status = datas[datas.length - 1];

            // Utility fail 市电停电
            shutdownOnlowBattery(status.charAt(2) != '1', status.charAt(3) == '1');
            // UPS buzzer ctrl 蜂鸣器状态

            if (status.charAt(9) == '1') {
                // Only a '1' at position 9 stores buzzerCtrl as false; any other character stores
                // true.
                workInfo.setBuzzerCtrl(false);
            } else
                workInfo.setBuzzerCtrl(true);

            //市电停电和市电输入异常事件，有告警记录和告警恢复记录
            //第一次启动服务器添加市电状态，或者市电状态发生改变
            //[注，过滤掉断电的时候市电停电掉线，然后检测市电失败，需要再判断输出电压是否为0]
            double outputV = StrConvert.toDouble(workInfo.getOutputVoltage());
            // outputV is read before setOutputVoltage runs later in this method, so it is the
            // output voltage from the previous poll, not this one.
            char utility = status.charAt(2);
            // On the first poll the utility event is only queued with putEvent. Later polls remove
            // the opposite code and pass the current one to handleEvent. Utility '0' raises 1002
            // only when the previous output voltage is above 0.0; otherwise 1001 is just removed.
            if (workInfo.isFirst()) {
                if (utility == '1') {
                    EventsHandler.putEvent(getDeviceName(), "1001");
                } else if (utility == '0') {
                    EventsHandler.putEvent(getDeviceName(), "1002");
                }
            } else if (utility == '1') {
                EventsHandler.removeEvent(getDeviceName(), "1002");
                EventsHandler.handleEvent(getDeviceName(), "1001", protocol.getProtocolID(), getDeviceId(), true);
            } else if (utility == '0' && outputV > 0.0) {//一定要精确到double类型
                EventsHandler.removeEvent(getDeviceName(), "1001");
                EventsHandler.handleEvent(getDeviceName(), "1002", protocol.getProtocolID(), getDeviceId(), true);
            } else {
                EventsHandler.removeEvent(getDeviceName(), "1001");
            }

            //故障接口
            if (status.charAt(5) == '1') {
                // When the fault bit is set, SEC_QFS is read and a reply of exactly "00" is
                // ignored. Otherwise the fault kind is the first space-separated token minus its
                // first character, so a token "A05" gives "05".
                returnData = excuteCommand("SEC_QFS",true);
                if (!returnData.equals("00")) {
                    String[] faultDatas = returnData.split(" ");
                    String faultKind = faultDatas[0].substring(1);
                    FaultHandler.doFaultEventP38(faultKind, getDeviceName(), protocol.getProtocolID(), getDeviceId());
                    workInfo.setFaultKind(faultKind);
                }
            } else {
                // Without the fault bit, stored fault events for this device are removed and
                // faultKind is reset to null.
                FaultHandler.removeFaultEvent(getDeviceName());
                workInfo.setFaultKind(null);
            }

            //自检结束
            if (lastSelfTestProgress == '1' && status.charAt(7) == '0') {
                // The end of a self test is a falling edge at position 7: the previous poll saw
                // '1' and this one sees '0'. lastSelfTestProgress has to be updated after this
                // check, or the edge would never be seen.
                BatteryTestEndHandler.endEvent(getDeviceName(), protocol.getProtocolID(), status);
            }
            lastSelfTestProgress = status.charAt(7);

            workInfo.setMorphological(queryMorphological(status));
            workInfo.setBypassActive(status.charAt(4) == '1');

            // Bypass-active events follow the same first-poll and later-poll pattern as the
            // utility events, with 2005 for active and 2006 for inactive.
            if (workInfo.isFirst()) {
                if (workInfo.isBypassActive()) {
                    EventsHandler.putEvent(getDeviceName(), "2005");
                } else {
                    EventsHandler.putEvent(getDeviceName(), "2006");
                }
            } else if (workInfo.isBypassActive()) {
                EventsHandler.removeEvent(getDeviceName(), "2006");
                EventsHandler.handleEvent(getDeviceName(), "2005", protocol.getProtocolID(), getDeviceId(), true);
            } else {
                EventsHandler.removeEvent(getDeviceName(), "2005");
                EventsHandler.handleEvent(getDeviceName(), "2006", protocol.getProtocolID(), getDeviceId(), true);
            }

            //所有逆变器电压、频率基准值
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
            // These battery voltages are overwritten by the SEC_QBV values later in the poll
            // unless warning bit 0 skips that query.
            workInfo.setPositiveBatteryVoltage(datas[16]);
            workInfo.setNegativeBatteryVoltage(datas[17]);
            workInfo.setTemperature(datas[18]);

            returnData = datas[0];
            // Field 0 is the mode code and is kept in currentWorkMode for the bypass check below.
            // A code not listed here leaves the previous work mode text and isBatMod as they were.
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
                // shutdownOnBatteryMode runs only on entry into battery mode, because isBatMod is
                // still true from the previous poll while the unit stays on battery; each other
                // listed mode resets the flag.
                if (!isBatMod) {
                    shutdownOnBatteryMode();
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

            // Event 2001 needs both the bypass-active bit and mode code 03; any other combination
            // raises 2002.
            if (workInfo.isBypassActive() && currentWorkMode.equals("03")) {
                EventsHandler.removeEvent(getDeviceName(), "2002");
                EventsHandler.handleEvent(getDeviceName(), "2001", protocol.getProtocolID(), getDeviceId(), true);
            } else {
                EventsHandler.removeEvent(getDeviceName(), "2001");
                EventsHandler.handleEvent(getDeviceName(), "2002", protocol.getProtocolID(), getDeviceId(), true);
            }

            // /*******************[BYPASS Query]**************************/

            returnData = excuteCommand("SEC_Q3Y", true);

            datas = returnData.split(",");

            workInfo.setBypassVoltage(datas[0]);
            workInfo.setBypassVoltageS(datas[1]);
            workInfo.setBypassVoltageT(datas[2]);
            workInfo.setBypassCurrent(datas[3]);
            workInfo.setBypassCurrentS(datas[4]);
            workInfo.setBypassCurrentT(datas[5]);
            workInfo.setBypassFrequency(datas[6]);

            // On a dual-input unit the first three bypass voltages of SEC_Q3Y also serve as the
            // second input's voltages.
            if(isDual == 1){
                workInfo.setInputVoltage2(datas[0]);
                workInfo.setInputVoltageS2(datas[1]);
                workInfo.setInputVoltageT2(datas[2]);
            }

            //旁路模式或ECO模式下, 切换为单相的话输入电压等于旁路电压
            if (("Bypass mode".equals(workInfo.getWorkMode()) || "ECO mode".equals(workInfo.getWorkMode()) ||"AVR mode".equals(workInfo.getWorkMode())) && isDual != 1) {
                // On a single-input unit in one of these modes, the main input fields are replaced
                // with the bypass voltages and frequency just read.
                workInfo.setInputVoltage(workInfo.getBypassVoltage());
                workInfo.setInputVoltageS(workInfo.getBypassVoltageS());
                workInfo.setInputVoltageT(workInfo.getBypassVoltageT());
                workInfo.setInputFrequency(workInfo.getBypassFrequency());
            }

            //所有的故障及告警接口
            String warnStatus = excuteCommand("SEC_QWS", true);
            // setWarningStatus maps the raw SEC_QWS string to events before position 0 decides
            // whether battery data are read at all.
            setWarningStatus(warnStatus);

            //告警第0位置位时不查询蓄电池参数，并给相应字段赋0处理
            if (warnStatus.charAt(0) == '1') {
                // With warning bit 0 set, SEC_QBV is skipped and capacity, voltage, remaining
                // time, group count and all four charge and discharge currents are set to zero.
                workInfo.setBatteryCapacity(0);  //容量（%）
                workInfo.setBatteryVoltage("0");  //蓄电池电压/每组蓄电池电压
                workInfo.setBatteryRemainTime(0); //剩余时间
                workInfo.setGroupNum("0");//组数

                //充放电电流
                workInfo.setBatChargingCurrentP("0");
                workInfo.setBatDisChargingCurrentP("0");
                workInfo.setBatChargingCurrentN("0");
                workInfo.setBatDisChargingCurrentN("0");
            } else {
                // SEC_QBV fields are indexed from 0 while the list below numbers them from 1, so
                // capacity is index 6 and remaining time is index 7.
                returnData = excuteCommand("SEC_QBV", true);
                datas = returnData.split(",");
                 // 1	单个电池电压V
                 // 2	充电电流 A
                 // 3	放电电流 A
                 // 4	负极单个电池电压
                 // 5	负极充电电流 A
                 // 6	负极放电电流 A
                 // 7	电池电量百分比
                 // 8	电池剩余时间 min
                int  batteryCapacity = Integer.parseInt(datas[6]);
                Shutdownconfigure shutdown = PropertiesUtils.getShutdownconfigure();
                int batCapacity = shutdown.getBatCapacity();
                // The low-capacity shutdown triggers in battery mode when capacity is at or below
                // the configured batCapacity, e.g. 20 against a setting of 30. It starts a thread
                // only while isBatCap is false and only when MyConstants.Customized matches one of
                // the three listed values, ignoring case. Leaving battery mode or rising above the
                // threshold resets isBatCap, so the shutdown can fire again later.
                if ("Battery mode".equals(workInfo.getWorkMode()) && batteryCapacity <= batCapacity) {
                    //电量不足关机
                    if (!isBatCap) {
                        if ("InfoPower".equalsIgnoreCase(MyConstants.Customized) || "NetGuard".equalsIgnoreCase(MyConstants.Customized) || "ATMUSE".equalsIgnoreCase(MyConstants.Customized)) {
                            new Thread() {
                                @Override
                                public void run() {
                                    isBatCap = true;
                                    shutdownOnBatteryCapacity();
                                }

                            }.start();
                        }
                    }
                } else {
                    isBatCap = false;
                }

                workInfo.setBatteryCapacity(batteryCapacity);  //容量（%）
                workInfo.setBatteryVoltage(datas[0]);  //蓄电池电压/每组蓄电池电压

                workInfo.setPositiveBatteryVoltage(datas[0]);
                workInfo.setBatChargingCurrentP(datas[1]);
                workInfo.setBatDisChargingCurrentP(datas[2]);

                workInfo.setNegativeBatteryVoltage(datas[3]);
                workInfo.setBatChargingCurrentN(datas[4]);
                workInfo.setBatDisChargingCurrentN(datas[5]);


                workInfo.setBatteryRemainTime(Integer.parseInt(datas[7])); //剩余时间
            }

            // SEC_Q3LD returns the eighteen load fields listed below; array indexes 0 to 17 map to
            // list numbers 1 to 18.
            String[] loads = excuteCommand("SEC_Q3LD",true).split(",");

            //1	A 相输出负载百分比
            //2	B 相输出负载百分比
            //3	C 相输出负载百分比
            //4	总输出负载百分比
            //5	A 相输出负载百分比(视在功率)
            //6	B 相输出负载百分比(视在功率)
            //7	C 相输出负载百分比(视在功率)
            //8	总输出负载百分比(视在功率)
            //9	A 相输出负载百分比(有功功率)
            //10 B 相输出负载百分比(有功功率)
            //11 C 相输出负载百分比(有功功率)
            //12 总输出负载百分比(有功功率)
            //13	A 相输出负载(无功功率 var)
            //14	B 相输出负载(无功功率 var)
            //15	C 相输出负载(无功功率 var)
            //16	W	A 相输出负载
            //17	W	B 相输出负载
            //18	W	C 相输出负载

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

            // Indexes 12 to 14 are the reactive per-phase loads, stored in the VA fields.
            loadInfo.setLoadVAR(loads[12]);
            loadInfo.setLoadVAS(loads[13]);
            loadInfo.setLoadVAT(loads[14]);


            loadInfo.setLoadWattS(loads[16]);
            loadInfo.setLoadWattT(loads[17]);



            //[SEC_Q3Y 旁路查询 ]
            //1	V	A 相旁路输入电压
            //2	V	B 相旁路输入电压
            //3	V	C 相旁路输入电压
            //4	A	A 相旁路电流
            //5	A	B 相旁路电流
            //6	A	C 相旁路电流
            //7	Hz	旁路 A 相频率

            queryCapability();
            // Each of these queries sends its own commands. queryBypass,
            // queryHighEfficiencyVoltage and queryLine each overwrite _ratvol and _ratfre, so the
            // rating from queryLine is left in those fields.
            queryBypass();
            queryHighEfficiencyVoltage();
            queryLine();
            queryParameterSettings();

            // Clearing the first-poll flag here, after every event block, switches later polls
            // from putEvent to handleEvent. An exception earlier in the poll skips this, so the
            // next poll is handled as a first poll again.
            workInfo.setFirst(false);
            workInfo.setClear(false);
            workInfo.setInsertInput(true);//逆变器输入
            workInfo.setInsertBypass(true);//旁路输入
            workInfo.setInsertOutput(true);//输出

        } catch (Exception e) {
            e.printStackTrace();
        }
        return workInfo;
    }

    /**
     * 查线电压参数
     */
    @Override
    protected void queryLine() {
        // Line limits are SEC_QRHL fields 0 to 3. Field 0 is truncated from a double, while field
        // 1 must parse as a plain integer.
        String[] values = excuteCommand("SEC_QRHL",true).split(",");
        line.setLineHighVoltage((int) StrConvert.toDouble(values[0]));
        line.setLineLowVoltage(Integer.parseInt(values[1]));
        line.setLineHighFrequency(Float.parseFloat(values[2]));
        line.setLineLowFrequency(Float.parseFloat(values[3]));

        values = excuteCommand("SEC_QRI",true).split(",");
        // Rated voltage and frequency are fields 0 and 3 of SEC_QRI, truncated to int; for example
        // 230.0 and 50.0 give 230 and 50.
        _ratvol = (int) Float.parseFloat(values[0]);
        _ratfre = (int) Float.parseFloat(values[3]);

        // Only a rating of 200 V or more sets voltage limits here; below 200 the line's voltage
        // limits keep their earlier values. Frequency limits sit 1 to 4 Hz from the rating, so 50
        // Hz gives 46 to 49 Hz low and 51 to 54 Hz high.
        if(_ratvol >= 200){
            line.setMinLineLowVoltage(110);
            line.setMaxLineLowVoltage(209);
            line.setMinLineHighVoltage(231);
            line.setMaxLineHighVoltage(276);
        }
        line.setMinLineLowFrequency(_ratfre -4);
        line.setMaxLineLowFrequency(_ratfre -1);
        line.setMinLineHighFrequency(_ratfre + 1);
        line.setMaxLineHighFrequency(_ratfre + 4);
    }

    @Override
    public LineVoltage getLine() throws IOException {
        // Returns the LineVoltage filled by the last queryLine without sending any command.
        return line;
    }

    /**
     * 查询旁路参数
     */
    @Override
    public void queryBypass() throws IOException {
        // bypass is created on first use and then reused, so each later call overwrites its fields
        // in place.
        if (null == bypass) {
            bypass = new Bypass();
        }

        // Bypass limits are fields 4 to 7 of the same SEC_QRHL reply whose fields 0 to 3 queryLine
        // reads.
        String[] values = excuteCommand("SEC_QRHL",true).split(",");
        bypass.setBypassHighVoltage((int) StrConvert.toDouble(values[4]));
        bypass.setBypassLowVoltage(Integer.parseInt(values[5]));
        bypass.setBypassHighFrequency(Float.parseFloat(values[6]));
        bypass.setBypassLowFrequency(Float.parseFloat(values[7]));

        values = excuteCommand("SEC_QRI", true).split(",");
        _ratvol = (int) Float.parseFloat(values[0]);
        _ratfre = (int) Float.parseFloat(values[3]);

        // Unlike queryLine, a rating below 200 V gets its own voltage limits: 88 to 96 V low and
        // 130 to 146 V high.
        if(_ratvol >= 200){
            bypass.setMinBypassLowVoltage(110);
            bypass.setMaxBypassLowVoltage(209);
            bypass.setMinBypassHighVoltage(231);
            bypass.setMaxBypassHighVoltage(276);
        }else{
            bypass.setMinBypassLowVoltage(88);
            bypass.setMaxBypassLowVoltage(96);
            bypass.setMinBypassHighVoltage(130);
            bypass.setMaxBypassHighVoltage(146);
        }
        bypass.setMinBypassLowFrequency(_ratfre -4);
        bypass.setMaxBypassLowFrequency(_ratfre -1);
        bypass.setMinBypassHighFrequency(_ratfre + 1);
        bypass.setMaxBypassHighFrequency(_ratfre + 4);
    }

    /**
     * 查询节能范围
     */
    @Override
    public void queryHighEfficiencyVoltage() throws IOException {
        // voltage is created on first use and reused, like bypass.
        if (null == voltage) {
            voltage = new HighEfficiencyVoltage();
        }

        String[] values = excuteCommand("SEC_QRHL",true).split(",");
        // Energy-saving voltage and frequency limits are SEC_QRHL fields 8 to 11; the two voltages
        // must parse as integers.
        voltage.setHeh(Integer.parseInt(values[8]));
        voltage.setHel(Integer.parseInt(values[9]));
        voltage.setHeFh(Float.parseFloat(values[10]));
        voltage.setHeFl(Float.parseFloat(values[11]));

        values = excuteCommand("SEC_QRI", true).split(",");
        _ratvol = (int) Float.parseFloat(values[0]);
        _ratfre = (int) Float.parseFloat(values[3]);

        // Voltage ranges are offsets from the rated voltage. For 230 V the low limit may be 206 to
        // 219 and the high 241 to 254; for 120 V they are 110 to 115 and 125 to 130.
        if(_ratvol >= 200){
            voltage.setMinHel(_ratvol -24);
            voltage.setMaxHel(_ratvol -11);
            voltage.setMinHeh(_ratvol +11);
            voltage.setMaxHeh(_ratvol +24);
        }else{
            voltage.setMinHel(_ratvol -10);
            voltage.setMaxHel(_ratvol -5);
            voltage.setMinHeh(_ratvol +5);
            voltage.setMaxHeh(_ratvol +10);
        }
        // Frequency ranges are offsets from the rated frequency, so 60 Hz gives 56 to 59 Hz low
        // and 61 to 64 Hz high.
        voltage.setMinHeFl(_ratfre -4);
        voltage.setMaxHeFl(_ratfre -1);
        voltage.setMinHeFh(_ratfre +1);
        voltage.setMaxHeFh(_ratfre +4);
    }

    /*
     * 将告警状态位映射为事件代码
     */
    @Override
    protected void setWarningStatus(String warnStatus) {
        // workInfo.clearWarning runs before any position is mapped. Each call then passes one
        // character position of the SEC_QWS string and its event code to the inherited
        // refreshWarningStatus. Positions not listed, such as 2, 5 and 11, produce no event, and
        // positions reach up to 68.
        workInfo.clearWarning();
        refreshWarningStatus(warnStatus, 0, "4004");// Battery voltage abnormal
        refreshWarningStatus(warnStatus, 1, "1003");// Battery open
        refreshWarningStatus(warnStatus, 3, "1005"); // Battery under voltage
        refreshWarningStatus(warnStatus, 4, "2003"); // Bypass overload
        refreshWarningStatus(warnStatus, 6, "4006"); // Battery test abnormal
        refreshWarningStatus(warnStatus, 7, "4001"); // EEPROM fault
        refreshWarningStatus(warnStatus, 8, "5002"); // Bypass transfer failed
        refreshWarningStatus(warnStatus, 9, "3005"); // PFC temperature is too high
        refreshWarningStatus(warnStatus, 10, "3006"); // PFC-INV transfer failed
        refreshWarningStatus(warnStatus, 12, "3008"); // Anti reverse current transformer failed
        refreshWarningStatus(warnStatus, 13, "3010"); // Anti reverse relay failed
        refreshWarningStatus(warnStatus, 32, "8009"); // Bypass phase sequence reverse, major error
        refreshWarningStatus(warnStatus, 33, "8010"); // UPS outputs 100% load (T + N), major error
        refreshWarningStatus(warnStatus, 50, "8032"); // Rectifier Over temperature, major error
        refreshWarningStatus(warnStatus, 51, "8033"); // Bypass phase sequence reverse, major error
        refreshWarningStatus(warnStatus, 53, "8035"); // Position battery power abnormal, major error

        refreshWarningStatus(warnStatus, 55, "3049"); // (P)Positive Battery current is too large
        refreshWarningStatus(warnStatus, 57, "3102"); // (N)Negative Battery current is too large
        refreshWarningStatus(warnStatus, 59, "3568"); // UPS battery temperature is too high
        refreshWarningStatus(warnStatus, 60, "3569"); // UPS battery temperature is too low
        refreshWarningStatus(warnStatus, 66, "3573"); // Bypass transformer temperature is too high
        refreshWarningStatus(warnStatus, 67, "3574"); // Bypass transformer temperature is too low
        refreshWarningStatus(warnStatus, 68, "3575"); // System temperature is too high
    }

    @Override
    public Date queryTIME() throws IOException {
        // Returns the host's current time; no command is sent to the device.
        return new Date();
    }
}
