/*
 * Adapts the monitoring program to a three-phase UPS that answers over Modbus, and describes which
 * readings and menus its pages offer. matchProtocol identifies the device by reading two
 * six-register firmware version strings and records whether either falls below a threshold. That
 * flag then decides whether battery capacity and remaining-time lines appear in getStatusPowerFlow
 * and getStatusUPSInfo, so those layouts reflect detection only when they are built after a
 * successful match. The other builders return fixed layouts whose lines point at values through
 * placeholders such as {workInfo.inputVoltage}, plus a settings menu tree shaped by
 * MyConstants.Customized. Several interface hooks here return null or false, or do nothing.
 */
package cn.com.sellato.monitor.protocol;

import cn.com.sellato.communicate.CommunicateHandlerInterface;
import cn.com.sellato.communicate.IProtocol;
import cn.com.sellato.communicate.ModbusHandler;
import cn.com.sellato.constants.MyConstants;
import cn.com.sellato.data.bean.AutoMenuItem;
import cn.com.sellato.data.bean.AutoMenuList;
import cn.com.sellato.data.bean.AutoMenuOne;
import cn.com.sellato.data.bean.AutoMenuTwo;
import cn.com.sellato.data.bean.HistoryDataColumns;
import cn.com.sellato.data.bean.HistoryDataItem;
import cn.com.sellato.data.bean.HistoryMonitorColumns;
import cn.com.sellato.data.bean.HistoryMonitorItem;
import cn.com.sellato.data.bean.StatusPowerFlow;
import cn.com.sellato.data.bean.StatusPowerFlowItem;
import cn.com.sellato.data.bean.StatusUPSInfo;
import cn.com.sellato.data.bean.StatusUPSInfoItem;
import cn.com.sellato.data.bean.StatusUPSInfoList;
import cn.com.sellato.data.bean.WebMapping;
import cn.com.sellato.data.bean.WorkInfo;

import java.util.ArrayList;
import java.util.List;

import net.wimpi.modbus.procimg.Register;

/**
 * 适用于Taurus协议 By ModBus
 * 模块信息不支持。
 */
public class PTaurus implements IProtocol {
    // 是否是旧版本固件
    private boolean _isOldVersion = false;
    /**
     * Phase-configuration text with the default "3/1". setIophase overwrites it as a whole, and
     * none of the layout builders in this class branch on it: they list L1, L2 and L3 entries
     * either way.
     */
    public String ioPhase31 = "3/1";

    /**
     * Names this adapter by the transport string "MODBUS", a constant that does not depend on
     * detection or firmware version.
     */
    @Override
    public String getProtocolID() {
        return "MODBUS";
    }

    /**
     * Builds the column list for the history data table: a time column followed by 33 measurement
     * columns, ordered as input, temperatures, output, load, battery and bypass.
     */
    @Override
    public HistoryDataColumns getHistoryColumns() {
        HistoryDataColumns columns = new HistoryDataColumns();
        // Each column takes a bracketed localisation key as its header and a value name spelled
        // like the {workInfo.*} placeholders of the status layouts. It also takes a third key of
        // its own and a fourth string, which is empty except for the time column ("displayDate")
        // and input frequency ("displayInputFrequency").
        List<HistoryDataItem> item = columns.getColumns();
        // 1 时间
        item.add(new HistoryDataItem("[text.mv.col1]", "currentTime", "",
                "displayDate"));
        // 2 输入L1电压
        item.add(new HistoryDataItem("[text.inputV] L1-N", "inputVoltage",
                "inputVoltageL1N", ""));
        // 3 输入L2电压
        item.add(new HistoryDataItem("[text.inputV] L2-N", "inputVoltageS",
                "inputVoltageL2N", ""));
        // 4 输入L3电压
        item.add(new HistoryDataItem("[text.inputV] L3-N", "inputVoltageT",
                "inputVoltageL3N", ""));
        // 5 输入电压L1-L2
        item.add(new HistoryDataItem("[text.inputV] L1-L2", "inputVoltageL1L2",
                "inputVoltageL1L2", ""));
        // 6 输入电压L2-L3
        item.add(new HistoryDataItem("[text.inputV] L2-L3", "inputVoltageL2L3",
                "inputVoltageL2L3", ""));
        // 7 输入电压L1-L3
        item.add(new HistoryDataItem("[text.inputV] L1-L3", "inputVoltageL1L3",
                "inputVoltageL3L1", ""));
        // 8 输入频率
        item.add(new HistoryDataItem("[text.inputF]", "inputFrequency",
                "inputF", "displayInputFrequency"));
        // 9 输入电流L1
        item.add(new HistoryDataItem("[text.inputCurrent] L1", "inputCurrentR",
                "inputCurrentL1", ""));
        // 10 输入电流L2
        item.add(new HistoryDataItem("[text.inputCurrent] L2", "inputCurrentS",
                "inputCurrentL2", ""));
        // 11 输入电流L3
        item.add(new HistoryDataItem("[text.inputCurrent] L3", "inputCurrentT",
                "inputCurrentL3", ""));
        // 12 整流器散热器温度
        item.add(new HistoryDataItem("[text.rectiffierHTemp]",
                "rectifierHtView", "rectiffierHTemp", ""));
        // 13 逆变器散热器温度
        item.add(new HistoryDataItem("[text.inverterHTemp]", "inverterHTView",
                "inverterHTemp", ""));
        // 14 电池组温度
        item.add(new HistoryDataItem("[text.batteryHTemp]",
                "temperatureView", "batteryHTemp", ""));
        // 15 输出L1电压
        item.add(new HistoryDataItem("[text.outputV] L1", "outputVoltage",
                "outputVL1", ""));
        // 16 输出L2电压
        item.add(new HistoryDataItem("[text.outputV] L2", "outputVoltageS",
                "outputVL2", ""));
        // 17 输出L3电压
        item.add(new HistoryDataItem("[text.outputV] L3", "outputVoltageT",
                "outputVL3", ""));
        // 18 输出频率
        item.add(new HistoryDataItem("[text.outputF]", "outputFrequency",
                "outputF", ""));
        // 19 输出电流L1
        item.add(new HistoryDataItem("[text.outputCurrent] L1", "outputCurrent",
                "outputCurrentL1", ""));
        // 20 输出电流L2
        item.add(new HistoryDataItem("[text.outputCurrent] L2", "outputCurrentS",
                "outputCurrentL2", ""));
        // 21 输出电流L3
        item.add(new HistoryDataItem("[text.outputCurrent] L3", "outputCurrentT",
                "outputCurrentL3", ""));
        // 22 负载L1百分比
        item.add(new HistoryDataItem("[label.loadPercents] L1", "loadLevel",
                "loadPercentsL1", ""));
        // 23 负载L2百分比
        item.add(new HistoryDataItem("[label.loadPercents] L2", "loadLevelS",
                "loadPercentsL2", ""));
        // 24 负载L3百分比
        item.add(new HistoryDataItem("[label.loadPercents] L3", "loadLevelT",
                "loadPercentsL3", ""));
        // 25 负载功率百分比
        item.add(new HistoryDataItem("[text.totalLoadLevel]", "outputLoadPercent",
                "totalLoadLevel", ""));
        // 26 电池正极电压
        item.add(new HistoryDataItem("[text.positiveBatteryVoltage]", "positiveBatteryVoltage",
                "positiveBatteryVoltage", ""));
        // 27 电池负极电压
        item.add(new HistoryDataItem("[text.negativeBatteryVoltage]", "negativeBatteryVoltage",
                "negativeBatteryVoltage", ""));
        // 28 旁路电压(L1-N)
        item.add(new HistoryDataItem("[text.bypassVoltage] L1-N", "bypassVoltage",
                "bypassVoltageL1N", ""));
        // 29 旁路电压(L2-N)
        item.add(new HistoryDataItem("[text.bypassVoltage] L2-N", "bypassVoltageS",
                "bypassVoltageL2N", ""));
        // 30 旁路电压(L3-N)
        item.add(new HistoryDataItem("[text.bypassVoltage] L3-N", "bypassVoltageT",
                "bypassVoltageL3N", ""));
        // 31 旁路频率
        item.add(new HistoryDataItem("[text.bypassFrequency]", "bypassFrequency",
                "bypassFrequency", ""));
        // 32 旁路电流L1
        item.add(new HistoryDataItem("[text.bypassCurrent] L1", "bypassCurrent",
                "bypassCurrentL1", ""));
        // 33 旁路电流L2
        item.add(new HistoryDataItem("[text.bypassCurrent] L2", "bypassCurrentS",
                "bypassCurrentL2", ""));
        // 34 旁路电流L3
        item.add(new HistoryDataItem("[text.bypassCurrent] L3", "bypassCurrentT",
                "bypassCurrentL3", ""));
        // Columns keep the order in which they were appended. getHistoryMonitorColumns repeats the
        // same measurement sequence without the time column, so keep the two in step when adding a
        // measurement.
        return columns;
    }

    /**
     * Builds the history monitor entries, one for each measurement column of getHistoryColumns, in
     * the same order.
     */
    @Override
    public HistoryMonitorColumns getHistoryMonitorColumns() {
        HistoryMonitorColumns columns = new HistoryMonitorColumns();
        // Each entry carries its header key as both first and last argument, an identifier of its
        // own, a number and a unit string ("Voltage", "Hz", "A", "Degree" or "%"). It also carries
        // an empty string and, sixth, the same value name that the matching history column uses.
        // The number is 600 for line-to-line and battery voltages, 300 for phase voltages,
        // currents and loads, 180 for temperatures, 70 for input and output frequency, and 80 for
        // bypass frequency.
        List<HistoryMonitorItem> items = columns.getColumns();
        // 1 输入L1电压
        items.add(new HistoryMonitorItem("[text.inputV] L1-N", "inputL1N", 300,
                "Voltage", "", "inputVoltage", "[text.inputV] L1-N"));
        // 2 输入L2电压
        items.add(new HistoryMonitorItem("[text.inputV] L2-N", "inputL2N", 300,
                "Voltage", "", "inputVoltageS", "[text.inputV] L2-N"));
        // 3 输入L3电压
        items.add(new HistoryMonitorItem("[text.inputV] L3-N", "inputL3N", 300,
                "Voltage", "", "inputVoltageT", "[text.inputV] L3-N"));
        // 4 输入电压L1-L2
        items.add(new HistoryMonitorItem("[text.inputV] L1-L2", "inputVL1L2", 600,
                "Voltage", "", "inputVoltageL1L2", "[text.inputV] L1-L2"));
        // 5 输入电压L2-L3
        items.add(new HistoryMonitorItem("[text.inputV] L2-L3", "inputVL2L3", 600,
                "Voltage", "", "inputVoltageL2L3", "[text.inputV] L2-L3"));
        // 6 输入电压L1-L3
        items.add(new HistoryMonitorItem("[text.inputV] L1-L3", "inputVL1L3", 600,
                "Voltage", "", "inputVoltageL1L3", "[text.inputV] L1-L3"));
        // 7 输入频率
        items.add(new HistoryMonitorItem("[text.inputF]", "inputFrequency", 70,
                "Hz", "", "inputFrequency", "[text.inputF]"));
        // 8 输入电流L1
        items.add(new HistoryMonitorItem("[text.inputCurrent] L1", "inputCurrentL1",
                300, "A", "", "inputCurrentR", "[text.inputCurrent] L1"));
        // 9 输入电流L2
        items.add(new HistoryMonitorItem("[text.inputCurrent] L2", "inputCurrentL2",
                300, "A", "", "inputCurrentS", "[text.inputCurrent] L2"));
        // 10 输入电流L3
        items.add(new HistoryMonitorItem("[text.inputCurrent] L3", "inputCurrentL3",
                300, "A", "", "inputCurrentT", "[text.inputCurrent] L3"));

        // 11 整流器散热器温度
        items.add(new HistoryMonitorItem("[text.rectiffierHTemp]", "rectifierHt",
                180, "Degree", "", "rectifierHtView", "[text.rectiffierHTemp]"));
        // 12 逆变器散热器温度
        items.add(new HistoryMonitorItem("[text.inverterHTemp]", "inverterHT",
                180, "Degree", "", "inverterHTView", "[text.inverterHTemp]"));
        // 13 电池组温度
        items.add(new HistoryMonitorItem("[text.batteryHTemp]", "batteryHT",
                180, "Degree", "", "temperatureView", "[text.batteryHTemp]"));

        // 14 输出L1电压
        items.add(new HistoryMonitorItem("[text.outputV] L1", "outputVL1",
                300, "Voltage", "", "outputVoltage", "[text.outputV] L1"));
        // 15 输出L2电压
        items.add(new HistoryMonitorItem("[text.outputV] L2", "outputVL2",
                300, "Voltage", "", "outputVoltageS", "[text.outputV] L2"));
        // 16 输出L3电压
        items.add(new HistoryMonitorItem("[text.outputV] L3", "outputVL3",
                300, "Voltage", "", "outputVoltageT", "[text.outputV] L3"));
        // 17 输出频率
        items.add(new HistoryMonitorItem("[text.outputF]", "outputF", 70, "Hz",
                "", "outputFrequency", "[text.outputF]"));
        // 18 输出电流L1
        items.add(new HistoryMonitorItem("[text.outputCurrent] L1", "outputCurrentL1",
                300, "A", "", "outputCurrent", "[text.outputCurrent] L1"));
        // 19 输出电流L2
        items.add(new HistoryMonitorItem("[text.outputCurrent] L2", "outputCurrentL2",
                300, "A", "", "outputCurrentS", "[text.outputCurrent] L2"));
        // 20 输出电流L3
        items.add(new HistoryMonitorItem("[text.outputCurrent] L3", "outputCurrentL3",
                300, "A", "", "outputCurrentT", "[text.outputCurrent] L3"));

        // 21 负载L1百分比
        items.add(new HistoryMonitorItem("[label.loadPercents] L1", "loadPercentsL1",
                300, "%", "", "loadLevel", "[label.loadPercents] L1"));
        // 22 负载L2百分比
        items.add(new HistoryMonitorItem("[label.loadPercents] L2", "loadPercentsL2",
                300, "%", "", "loadLevelS", "[label.loadPercents] L2"));
        // 23 负载L3百分比
        items.add(new HistoryMonitorItem("[label.loadPercents] L3", "loadPercentsL3",
                300, "%", "", "loadLevelT", "[label.loadPercents] L3"));
        // 24 负载功率百分比
        items.add(new HistoryMonitorItem("[text.totalLoadLevel]", "totalLoadLevel",
                300, "%", "", "outputLoadPercent", "[text.totalLoadLevel]"));

        // 25 电池正极电压
        items.add(new HistoryMonitorItem("[text.positiveBatteryVoltage]", "positiveBatteryVoltage",
                600, "Voltage", "", "positiveBatteryVoltage", "[text.positiveBatteryVoltage]"));
        // 26 电池负极电压
        items.add(new HistoryMonitorItem("[text.negativeBatteryVoltage]", "negativeBatteryVoltage",
                600, "Voltage", "", "negativeBatteryVoltage", "[text.negativeBatteryVoltage]"));


        // 27 旁路电压(L1-N)
        items.add(new HistoryMonitorItem("[text.bypassVoltage] L1-N", "bypassVoltageL1N",
                300, "Voltage", "", "bypassVoltage", "[text.bypassVoltage] L1-N"));
        // 28 旁路电压(L2-N)
        items.add(new HistoryMonitorItem("[text.bypassVoltage] L2-N", "bypassVoltageL2N",
                300, "Voltage", "", "bypassVoltageS", "[text.bypassVoltage] L2-N"));
        // 29 旁路电压(L3-N)
        items.add(new HistoryMonitorItem("[text.bypassVoltage] L3-N", "bypassVoltageL3N",
                300, "Voltage", "", "bypassVoltageT", "[text.bypassVoltage] L3-N"));
        // 30 旁路频率
        items.add(new HistoryMonitorItem("[text.bypassFrequency]", "bypassFrequency",
                80, "Hz", "", "bypassFrequency", "[text.bypassFrequency]"));
        // 31 旁路电流L1
        items.add(new HistoryMonitorItem("[text.bypassCurrent] L1", "bypassCurrentL1",
                300, "A", "", "bypassCurrent", "[text.bypassCurrent] L1"));
        // 32 旁路电流L2
        items.add(new HistoryMonitorItem("[text.bypassCurrent] L2", "bypassCurrentL2",
                300, "A", "", "bypassCurrentS", "[text.bypassCurrent] L2"));
        // 33 旁路电流L3
        items.add(new HistoryMonitorItem("[text.bypassCurrent] L3", "bypassCurrentL3",
                300, "A", "", "bypassCurrentT", "[text.bypassCurrent] L3"));
        // Returns 33 entries, because the time column of getHistoryColumns has no counterpart
        // here.
        return columns;
    }

    /**
     * Accepts any monitor object and leaves it as it is; this adapter does not reformat values.
     */
    @Override
    public void formatMonitorData(Object monitorData) {
    }

    @Override
    public void setIophase(String iophase) {
        // Stores the argument exactly as given, replacing the "3/1" default; no validation is
        // done.
        this.ioPhase31 = iophase;
    }

    /**
     * Decides whether the device behind the handler answers at this register layout. As a side
     * effect, it records whether the firmware is older than the threshold versions, which the
     * status builders read later.
     */
    @Override
    public boolean matchProtocol(CommunicateHandlerInterface handler) {
        // A handler of any other type is rejected at once, leaving its settings and the
        // old-version flag untouched.
        if (handler instanceof ModbusHandler) {
            ModbusHandler modbus = (ModbusHandler) handler;
            // Checksum and CRC checking are switched off on the handler before any read. They stay
            // off whether the match then succeeds or fails.
            handler.setCheckSum(false);
            handler.setCrcCheck(false);
            try {
                // Six registers are read starting at 5016 and six more starting at 5043. Each
                // block is decoded into one version string, and the comment further down calls
                // them the MIC and DSP versions.
                Register[] micSV = modbus.readMultipleRegisters(5016, 6);
                Register[] dspSV = modbus.readMultipleRegisters(5043, 6);
                StringBuffer micSVStr = new StringBuffer();
                StringBuffer dspSVStr = new StringBuffer();
                // Each register contributes the bytes of toBytes(), decoded with the platform
                // default charset. With two bytes per register, six registers give a
                // twelve-character string. If fewer than six registers come back, the index
                // exception is caught below and the result is false.
                for (int item = 0; item < 6; item++) {
                    micSVStr.append(new String(micSV[item].toBytes()));
                    dspSVStr.append(new String(dspSV[item].toBytes()));
                }
                //MIC Ver 2.7  DSP Ver 3.6
                if (micSVStr.toString().trim().compareToIgnoreCase("Ver. 2.7 I_") >= 0
                        && dspSVStr.toString().trim().compareToIgnoreCase("Ver. 3.6 L_") >= 0) {
                    // Both trimmed strings must compare at or above their thresholds, ignoring
                    // case. trim strips leading and trailing characters at or below U+0020, which
                    // covers NUL or space padding. The comparison runs character by character:
                    // "Ver. 2.8 A_" against "Ver. 2.7 I_" first differs at '8' versus '7', gives a
                    // positive result, and so counts as current.
                    _isOldVersion = false;
                } else {
                    // One string below its threshold is enough to mark old firmware. For example,
                    // "Ver. 2.7 A_" against "Ver. 2.7 I_" first differs at 'a' versus 'i' after
                    // case folding and gives a negative result. So that MIC reading sets the flag
                    // even when the DSP version is new.
                    _isOldVersion = true;
                }
                // The match succeeds once both reads and the decoding finish, whatever the
                // versions turn out to be; only the flag differs.
                return true;
            } catch (Exception e) {
                // Any failure while reading or decoding yields false and leaves the flag at its
                // previous value, since both assignments come after all reads. This covers an
                // exception from the handler, an index past the returned arrays, or a null array.
                return false;
            }
        } else {
            return false;
        }
    }

    /**
     * Standalone check of the comparison used by matchProtocol, printing the compareToIgnoreCase
     * result for two sample version strings.
     */
    public static void main(String[] args) {
        String oldVersion = "Ver. 2.7 A_";
        String newVersion = "Ver. 9.6 G_";
        // The strings first differ at index 5, '9' (57) against '2' (50), so this prints 7. A
        // positive value is what matchProtocol treats as at or above a threshold.
        System.out.println(newVersion.compareToIgnoreCase(oldVersion));
    }

    @Override
    public boolean isCouldExcuteBatteryTest(WorkInfo workinfo) {
        // Battery tests are never offered for this device: the answer is false for any work info,
        // and the argument is not read.
        return false;
    }

    @Override
    public WebMapping getWebMapping() {
        // No web mapping is supplied, so callers receive null for this protocol.
        return null;
    }

    /**
     * Builds the power-flow status layout in four groups: input, UPS, output and battery. Each
     * line pairs a label key, a {workInfo.*} placeholder and a unit.
     */
    @Override
    public StatusPowerFlow getStatusPowerFlow() {
        // A new object is built on each call, so the battery group follows the current value of
        // the old-version flag rather than the value at an earlier call.
        StatusPowerFlow statusPowerFlow = new StatusPowerFlow();

        // 输入信息
        List<StatusPowerFlowItem> inputlines = statusPowerFlow.getInput();
        // Only the phase-to-neutral input voltages and the frequency appear here. Line-to-line
        // voltages and input currents appear only in getStatusUPSInfo.
        inputlines.add(new StatusPowerFlowItem("[text.inputV] L1-N:",
                "{workInfo.inputVoltage}", "V"));
        inputlines.add(new StatusPowerFlowItem("[text.inputV] L2-N:",
                "{workInfo.inputVoltageS}", "V"));
        inputlines.add(new StatusPowerFlowItem("[text.inputV] L3-N:",
                "{workInfo.inputVoltageT}", "V"));
        inputlines.add(new StatusPowerFlowItem("[text.inputF]:",
                "{workInfo.inputFrequency}", "Hz"));

        // UPS信息
        List<StatusPowerFlowItem> upslines = statusPowerFlow.getUpsInfo();
        upslines.add(new StatusPowerFlowItem("[text.workMod]:",
                "{workInfo.workMode}", ""));
        // MyConstants.getTempUnit() is read while the layout is built. A later change of
        // temperature unit therefore shows only in layouts built after it.
        upslines.add(new StatusPowerFlowItem("[text.rectiffierHTemp]:",
                "{workInfo.rectifierHtView}", MyConstants.getTempUnit()));
        upslines.add(new StatusPowerFlowItem("[text.inverterHTemp]:",
                "{workInfo.inverterHTView}", MyConstants.getTempUnit()));
        upslines.add(new StatusPowerFlowItem("[text.batteryHTemp]:",
                "{workInfo.temperatureView}", MyConstants.getTempUnit()));

        // 输出信息
        List<StatusPowerFlowItem> outputlines = statusPowerFlow.getOutput();
        // The output group lists phase voltages, frequency and total load, without the per-phase
        // currents and loads that getStatusUPSInfo shows.
        outputlines.add(new StatusPowerFlowItem("[text.outputV] L1:",
                "{workInfo.outputVoltage}", "V"));
        outputlines.add(new StatusPowerFlowItem("[text.outputV] L2:",
                "{workInfo.outputVoltageS}", "V"));
        outputlines.add(new StatusPowerFlowItem("[text.outputV] L3:",
                "{workInfo.outputVoltageT}", "V"));
        outputlines.add(new StatusPowerFlowItem("[text.outputF]:",
                "{workInfo.outputFrequency}", "Hz"));
        outputlines.add(new StatusPowerFlowItem("[text.totalLoadLevel]:",
                "{workInfo.outputLoadPercent}", "%"));

        // 电池信息
        List<StatusPowerFlowItem> batterylines = statusPowerFlow.getBattery();
        // The two battery voltage lines are always present; the capacity and remaining-time lines
        // below depend on the firmware flag.
        batterylines.add(new StatusPowerFlowItem("[text.positiveBatteryVoltage]:",
                "{workInfo.positiveBatteryVoltage}",  "V"));
        batterylines.add(new StatusPowerFlowItem("[text.negativeBatteryVoltage]:",
                "{workInfo.negativeBatteryVoltage}",  "V"));
        // 旧版本固件不提供电池容量和剩余时间
        if (!_isOldVersion) {
            // Added only while the flag is false. That includes the state before any matchProtocol
            // call, because the field starts false. After a match that found old firmware, they
            // are left out until another successful match clears the flag.
            batterylines.add(new StatusPowerFlowItem("[text.BatteryPercent]:",
                    "{workInfo.batteryCapacity}", "%"));
            batterylines.add(new StatusPowerFlowItem("[text.batteryRemaining]:",
                    "{workInfo.batteryRemainTime}", "Min"));
        }

        return statusPowerFlow;
    }

    /**
     * Builds the detailed status view as five labelled lists: input, device, battery, output and
     * bypass.
     */
    @Override
    public StatusUPSInfo getStatusUPSInfo() {

        StatusUPSInfo statusUpsinfo = new StatusUPSInfo();
        // Groups are collected in this local list and attached with setInfo only at the end, so
        // the order of the info.add calls fixes the group order.
        List<StatusUPSInfoList> info = new ArrayList<StatusUPSInfoList>();

        // 输入参数
        StatusUPSInfoList statusUpsInfolist1 = new StatusUPSInfoList();
        statusUpsInfolist1.setLabel("[label.inputInfo]");
        List<StatusUPSInfoItem> item1 = new ArrayList<StatusUPSInfoItem>();
        // The input list has ten lines: three phase-to-neutral voltages, three line-to-line
        // voltages, the frequency and three phase currents.
        item1.add(new StatusUPSInfoItem("[text.inputV] L1-N:",
                "{workInfo.inputVoltage}", "V"));
        item1.add(new StatusUPSInfoItem("[text.inputV] L2-N:",
                "{workInfo.inputVoltageS}", "V"));
        item1.add(new StatusUPSInfoItem("[text.inputV] L3-N:",
                "{workInfo.inputVoltageT}", "V"));
        item1.add(new StatusUPSInfoItem("[text.inputV] L1-L2:",
                "{workInfo.inputVoltageL1L2}", "V"));
        item1.add(new StatusUPSInfoItem("[text.inputV] L2-L3:",
                "{workInfo.inputVoltageL2L3}", "V"));
        item1.add(new StatusUPSInfoItem("[text.inputV] L1-L3:",
                "{workInfo.inputVoltageL1L3}", "V"));
        item1.add(new StatusUPSInfoItem("[text.inputF]:",
                "{workInfo.inputFrequency}",  "Hz"));
        item1.add(new StatusUPSInfoItem("[text.inputCurrent] L1:",
                "{workInfo.inputCurrentR}",  "A"));
        item1.add(new StatusUPSInfoItem("[text.inputCurrent] L2:",
                "{workInfo.inputCurrentS}",  "A"));
        item1.add(new StatusUPSInfoItem("[text.inputCurrent] L3:",
                "{workInfo.inputCurrentT}",  "A"));
        // Each group gets its lines through setLines before it is appended to info.
        statusUpsInfolist1.setLines(item1);
        info.add(statusUpsInfolist1);

        // 设备参数
        StatusUPSInfoList statusUpsInfolist2 = new StatusUPSInfoList();
        statusUpsInfolist2.setLabel("[label.upsInfo]");
        List<StatusUPSInfoItem> item2 = new ArrayList<StatusUPSInfoItem>();
        item2.add(new StatusUPSInfoItem("[text.workMod]:",
                "{workInfo.workMode}", ""));
        // Temperature lines use the same placeholders and unit source as the power-flow layout, so
        // both views show the same unit when built together.
        item2.add(new StatusUPSInfoItem("[text.rectiffierHTemp]:",
                "{workInfo.rectifierHtView}", MyConstants.getTempUnit()));
        item2.add(new StatusUPSInfoItem("[text.inverterHTemp]:",
                "{workInfo.inverterHTView}", MyConstants.getTempUnit()));
        item2.add(new StatusUPSInfoItem("[text.batteryHTemp]:",
                "{workInfo.temperatureView}", MyConstants.getTempUnit()));
        statusUpsInfolist2.setLines(item2);
        info.add(statusUpsInfolist2);

        // 电池参数
        StatusUPSInfoList statusUpsInfolist3 = new StatusUPSInfoList();
        statusUpsInfolist3.setLabel("[label.batteryInfo]");
        List<StatusUPSInfoItem> item3 = new ArrayList<StatusUPSInfoItem>();
        item3.add(new StatusUPSInfoItem("[text.positiveBatteryVoltage]:",
                "{workInfo.positiveBatteryVoltage}", "V"));
        item3.add(new StatusUPSInfoItem("[text.negativeBatteryVoltage]:",
                "{workInfo.negativeBatteryVoltage}",  "V"));
        // Same firmware condition as in getStatusPowerFlow. With old firmware, this group holds
        // only the two battery voltages.
        if (!_isOldVersion) {
            item3.add(new StatusUPSInfoItem("[text.BatteryPercent]:",
                    "{workInfo.batteryCapacity}", "%"));
            item3.add(new StatusUPSInfoItem("[text.batteryRemaining]:",
                    "{workInfo.batteryRemainTime}", "Min"));
        }
        statusUpsInfolist3.setLines(item3);
        info.add(statusUpsInfolist3);

        // 输出参数
        StatusUPSInfoList statusUpsInfolist4 = new StatusUPSInfoList();
        statusUpsInfolist4.setLabel("[label.outputInfo]");
        List<StatusUPSInfoItem> item4 = new ArrayList<StatusUPSInfoItem>();
        // The output list has eleven lines: three voltages, the frequency, three currents, three
        // per-phase load percentages and the total load.
        item4.add(new StatusUPSInfoItem("[text.outputV] L1:",
                "{workInfo.outputVoltage}", "V"));
        item4.add(new StatusUPSInfoItem("[text.outputV] L2:",
                "{workInfo.outputVoltageS}",  "V"));
        item4.add(new StatusUPSInfoItem("[text.outputV] L3:",
                "{workInfo.outputVoltageT}",  "V"));
        item4.add(new StatusUPSInfoItem("[text.outputF]:",
                "{workInfo.outputFrequency}",  "Hz"));
        item4.add(new StatusUPSInfoItem("[text.outputCurrent] L1:",
                "{workInfo.outputCurrent}",  "A"));
        item4.add(new StatusUPSInfoItem("[text.outputCurrent] L2:",
                "{workInfo.outputCurrentS}",  "A"));
        item4.add(new StatusUPSInfoItem("[text.outputCurrent] L3:",
                "{workInfo.outputCurrentT}",  "A"));
        item4.add(new StatusUPSInfoItem("[label.loadPercents] L1:",
                "{workInfo.loadLevel}",  "%"));
        item4.add(new StatusUPSInfoItem("[label.loadPercents] L2:",
                "{workInfo.loadLevelS}",  "%"));
        item4.add(new StatusUPSInfoItem("[label.loadPercents] L3:",
                "{workInfo.loadLevelT}",  "%"));
        item4.add(new StatusUPSInfoItem("[text.totalLoadLevel]:",
                "{workInfo.outputLoadPercent}", "%"));
        statusUpsInfolist4.setLines(item4);
        info.add(statusUpsInfolist4);

        // 旁路参数
        StatusUPSInfoList statusUpsInfolist6 = new StatusUPSInfoList();
        // The bypass group's label uses a text.* key, while the other four groups use label.*
        // keys.
        statusUpsInfolist6.setLabel("[text.bypassInfo]");
        List<StatusUPSInfoItem> item6 = new ArrayList<StatusUPSInfoItem>();
        item6.add(new StatusUPSInfoItem("[text.bypassVoltage] L1-N:",
                "{workInfo.bypassVoltage}",  "V"));
        item6.add(new StatusUPSInfoItem("[text.bypassVoltage] L2-N:",
                "{workInfo.bypassVoltageS}",  "V"));
        item6.add(new StatusUPSInfoItem("[text.bypassVoltage] L3-N:",
                "{workInfo.bypassVoltageT}",  "V"));
        item6.add(new StatusUPSInfoItem("[text.bypassFrequency]:",
                "{workInfo.bypassFrequency}",  "Hz"));
        item6.add(new StatusUPSInfoItem("[text.bypassCurrent] L1:",
                "{workInfo.bypassCurrent}",  "A"));
        item6.add(new StatusUPSInfoItem("[text.bypassCurrent] L2:",
                "{workInfo.bypassCurrentS}",  "A"));
        item6.add(new StatusUPSInfoItem("[text.bypassCurrent] L3:",
                "{workInfo.bypassCurrentT}",  "A"));
        statusUpsInfolist6.setLines(item6);
        info.add(statusUpsInfolist6);

        // Attached last, so the returned object carries all five groups in the order they were
        // added.
        statusUpsinfo.setInfo(info);
        return statusUpsinfo;
    }

    @Override
    public StatusUPSInfo getModulesInfo() {
        // Module information is not provided for this device, and the result is always null.
        return null;
    }

    /**
     * Refreshing does nothing here, and the handler is not touched.
     */
    @Override
    public void refreshData(CommunicateHandlerInterface handler) {
    }

    /**
     * No event file name is provided; the result is null.
     */
    @Override
    public String getEventFileName() {
        return null;
    }

    /**
     * The version string is accepted and ignored, and no state changes.
     */
    public void setProtocolPMV(String pmvVersion) {
    }

    /**
     * Builds the settings menu tree. Top-level AutoMenuOne entries hold AutoMenuTwo entries, and
     * some of those carry a list of AutoMenuItem radio options. MyConstants.Customized selects
     * between two shapes of the system, device and top-level menus.
     */
    @Override
    public AutoMenuList getMenuList() {
        AutoMenuList menuList = new AutoMenuList();

        // 一级
        List<AutoMenuOne> menus = new ArrayList<AutoMenuOne>();

        // 二级
        // 系统设置
        List<AutoMenuTwo> items1 = new ArrayList<AutoMenuTwo>();
        // Plain menu entries wrap one item with an empty third string, "menu" as the fourth, and
        // null for the option list.
        items1.add(new AutoMenuTwo(new AutoMenuItem("[label.passwordSet]", "password", "",
                "menu"), null));
        // For either of the two customization values checked, a single entry under the "mobile"
        // key covers both SMS and e-mail. Any other value gets separate "mobile" and "email"
        // entries.
        if (MyConstants.Customized.equals("NEXTVision")
                || MyConstants.Customized.equals("Forza")) {
            items1.add(new AutoMenuTwo(new AutoMenuItem("[label.smsemailSet]", "mobile", "",
                    "menu"), null));
        } else {
            items1.add(new AutoMenuTwo(new AutoMenuItem("[label.smsinfoSet]", "mobile", "",
                    "menu"), null));
            items1.add(new AutoMenuTwo(new AutoMenuItem("[label.emailSet]", "email", "",
                    "menu"), null));
        }
        items1.add(new AutoMenuTwo(new AutoMenuItem("[label.electricEventSet]", "eleEvent",
                "", "menu"), null));
        items1.add(new AutoMenuTwo(new AutoMenuItem("[label.netWeakUPSet]", "network", "",
                "menu"), null));
        items1.add(new AutoMenuTwo(new AutoMenuItem("[label.setcom]", "setcom", "",
                "menu"), null));
        items1.add(new AutoMenuTwo(new AutoMenuItem("[label.recorddata]", "recorddata", "",
                "menu"), null));
        // The system list ends with the Modbus settings entry, giving seven entries for the two
        // customization values and eight otherwise.
        items1.add(new AutoMenuTwo(new AutoMenuItem("[label.modbussetting]", "modbus", "",
                "menu"), null));
        // 设备设置
        List<AutoMenuTwo> items2 = new ArrayList<AutoMenuTwo>();
        // The same test decides where real-time control goes. Customized builds put it in this
        // device list, which then has five entries. Other builds get four entries here and find
        // real-time control in items3, a separate top-level menu added further down.
        if (MyConstants.Customized.equals("NEXTVision")
                || MyConstants.Customized.equals("Forza")) {
            items2.add(new AutoMenuTwo(new AutoMenuItem("[label.shutdownParamSet]", "loadClose",
                    "", "menu"), null));
            items2.add(new AutoMenuTwo(new AutoMenuItem("[label.remoteShutdownParamSet]",
                    "remoteLoadClose", "", "menu"), null));
            items2.add(new AutoMenuTwo(new AutoMenuItem("[label.realTimeCtrl]", "onOff", "",
                    "menu"), null));
            items2.add(new AutoMenuTwo(new AutoMenuItem("[label.controlParamSet]", "controlPara",
                    "", "menu"), null));
            items2.add(new AutoMenuTwo(new AutoMenuItem("[label.upsBurInfoSet]", "buy", "",
                    "menu"), null));

        } else {
            items2.add(new AutoMenuTwo(new AutoMenuItem("[label.shutdownParamSet]", "loadClose",
                    "", "menu"), null));
            items2.add(new AutoMenuTwo(new AutoMenuItem("[label.remoteShutdownParamSet]",
                    "remoteLoadClose", "", "menu"), null));
            items2.add(new AutoMenuTwo(new AutoMenuItem("[label.controlParamSet]", "controlPara",
                    "", "menu"), null));
            items2.add(new AutoMenuTwo(new AutoMenuItem("[label.upsBurInfoSet]", "buy", "",
                    "menu"), null));
        }
        // 控制中心
        List<AutoMenuTwo> items3 = new ArrayList<AutoMenuTwo>();
        // Holds only the real-time control entry, and is attached as a top-level menu only outside
        // the two customization values.
        items3.add(new AutoMenuTwo(new AutoMenuItem("[label.realTimeCtrl]", "onOff", "",
                "menu"), null));
        // 监控中心
        List<AutoMenuTwo> items4 = new ArrayList<AutoMenuTwo>();
        // Monitoring entries for the real-time and history views, also attached only outside the
        // two customization values.
        items4.add(new AutoMenuTwo(
                new AutoMenuItem("[label.realInfoView]", "immediately", "", "menu"),
                null));
        items4.add(new AutoMenuTwo(
                new AutoMenuItem("[label.historyInfoView]", "historyInfo", "", "menu"),
                null));
        // 系统风格
        // 温度刻度单位
        List<AutoMenuItem> temps = new ArrayList<AutoMenuItem>();
        // Both temperature options use "radio" with the fourth value "temp", just as the date and
        // language options share "date" and "language".
        temps.add(new AutoMenuItem("[label.Celsius]", "celsiur", "radio", "temp"));
        temps.add(new AutoMenuItem("[label.Fahrenheit]", "fahrenheit", "radio", "temp"));
        // 设备日期格式显示
        List<AutoMenuItem> dates = new ArrayList<AutoMenuItem>();
        // Nine date formats: year-month-day, month-day-year and day-month-year, each with '-', '/'
        // and ':' separators. Label and value are the same string.
        dates.add(new AutoMenuItem("YYYY-MM-DD", "YYYY-MM-DD", "radio", "date"));
        dates.add(new AutoMenuItem("YYYY/MM/DD", "YYYY/MM/DD", "radio", "date"));
        dates.add(new AutoMenuItem("YYYY:MM:DD", "YYYY:MM:DD", "radio", "date"));
        // 月-日-年
        dates.add(new AutoMenuItem("MM-DD-YYYY", "MM-DD-YYYY", "radio", "date"));
        dates.add(new AutoMenuItem("MM/DD/YYYY", "MM/DD/YYYY", "radio", "date"));
        dates.add(new AutoMenuItem("MM:DD:YYYY", "MM:DD:YYYY", "radio", "date"));
        dates.add(new AutoMenuItem("DD-MM-YYYY", "DD-MM-YYYY", "radio", "date"));
        dates.add(new AutoMenuItem("DD/MM/YYYY", "DD/MM/YYYY", "radio", "date"));
        dates.add(new AutoMenuItem("DD:MM:YYYY", "DD:MM:YYYY", "radio", "date"));
        List<AutoMenuTwo> items5 = new ArrayList<AutoMenuTwo>();
        // Only second-level entries with a non-null item list carry radio options, and their own
        // item leaves the third and fourth strings empty.
        items5.add(new AutoMenuTwo(new AutoMenuItem("[label.temperatureUnit]",
                "temperature", "", ""), temps));
        items5.add(new AutoMenuTwo(new AutoMenuItem("[label.dateFormat]",
                "requireState", "", ""), dates));
        // 语言
        List<AutoMenuTwo> items6 = new ArrayList<AutoMenuTwo>();
        // Thirteen languages, each a radio item with no sub-list. Label and value match except for
        // the two Chinese variants, whose values are "Chinese" and "ChineseTW".
        items6.add(new AutoMenuTwo(new AutoMenuItem("English", "English", "radio",
                "language"), null));
        items6.add(new AutoMenuTwo(new AutoMenuItem("French", "French", "radio", "language"),
                null));
        items6.add(new AutoMenuTwo(new AutoMenuItem("German", "German", "radio", "language"),
                null));
        items6.add(new AutoMenuTwo(new AutoMenuItem("Italian", "Italian", "radio", "language"),
                null));
        items6.add(new AutoMenuTwo(new AutoMenuItem("Polish", "Polish", "radio", "language"),
                null));
        items6.add(new AutoMenuTwo(new AutoMenuItem("Portuguese", "Portuguese", "radio",
                "language"), null));
        items6.add(new AutoMenuTwo(new AutoMenuItem("Russian", "Russian", "radio", "language"),
                null));
        items6.add(new AutoMenuTwo(new AutoMenuItem("Spanish", "Spanish", "radio", "language"),
                null));
        items6.add(new AutoMenuTwo(new AutoMenuItem("Ukrainian", "Ukrainian", "radio",
                "language"), null));
        items6.add(new AutoMenuTwo(new AutoMenuItem("Turkish", "Turkish", "radio", "language"),
                null));
        items6.add(new AutoMenuTwo(new AutoMenuItem("Czech", "Czech", "radio", "language"),
                null));
        items6.add(new AutoMenuTwo(new AutoMenuItem("Chinese(Simplified)", "Chinese", "radio",
                "language"), null));
        items6.add(new AutoMenuTwo(new AutoMenuItem("Chinese(Traditional)", "ChineseTW",
                "radio", "language"), null));
        // 帮助
        List<AutoMenuTwo> items7 = new ArrayList<AutoMenuTwo>();
        items7.add(new AutoMenuTwo(new AutoMenuItem("[label.copyRight]", "copyRight", "",
                ""), null));
        // With more than one help entry, the options become a sub-list under "systemHelp", taken
        // from a second call to getOnlineHelp. Otherwise a single "systemHelp_en" entry without a
        // sub-list is used, so a list of exactly one is treated the same as an empty one.
        List<AutoMenuItem> helps = MyConstants.getOnlineHelp();
        if (helps.size() > 1) {
            items7.add(new AutoMenuTwo(
                    new AutoMenuItem("[label.systemHelp]", "systemHelp", "", ""),
                    MyConstants.getOnlineHelp()));
        } else {
            items7.add(new AutoMenuTwo(new AutoMenuItem("[label.systemHelp]",
                    "systemHelp_en", "", ""), null));
        }
        // The first top-level menu takes its title from MyConstants.getCustomerViewpower() rather
        // than a label key.
        menus.add(new AutoMenuOne(MyConstants.getCustomerViewpower(), "system", items1));
        // Customized builds get one "Console" menu holding items2 and no control or monitor menus,
        // five top-level menus in all. Other builds add UPS settings, control platform and
        // monitoring, seven in all.
        if (MyConstants.Customized.equals("NEXTVision")
                || MyConstants.Customized.equals("Forza")) {
            menus.add(new AutoMenuOne("Console", "config", items2));

        } else {
            menus.add(new AutoMenuOne("[label.upsSet]", "config", items2));
            menus.add(new AutoMenuOne("[label.controlPlatform]", "control", items3));
            menus.add(new AutoMenuOne("[label.upsWatch]", "monitor", items4));
        }
        // The last three menus share the second value "top" and come in the same order for every
        // customization.
        menus.add(new AutoMenuOne("[label.systemStyle]", "top", items5));
        menus.add(new AutoMenuOne("[label.language]", "top", items6));
        menus.add(new AutoMenuOne("[label.Help]", "top", items7));
        // The list is attached only after every top-level menu has been added, so the add order
        // above is the final order.
        menuList.setMenuList(menus);
        return menuList;
    }

}
