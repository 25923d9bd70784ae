/*
 * Describes one three-phase device model reached through the SNMP base class. It sets which
 * readings appear in the history table columns, the history monitor columns, the power-flow panel
 * and the grouped status page, and it decides whether a battery test may start. Each builder
 * method creates a new container on every call and fills it in a fixed order. Each entry pairs a
 * bracketed text key such as "[text.inputV]" with a field name or a "{workInfo.x}" placeholder
 * that names a WorkInfo property. The methods share no state and stay consistent only through
 * matching strings, so a reading renamed in one method must be renamed in the others.
 */
package cn.com.sellato.monitor;

import cn.com.sellato.constants.MyConstants;
import cn.com.sellato.data.bean.HistoryDataColumns;
import cn.com.sellato.data.bean.HistoryDataItem;
import cn.com.sellato.data.bean.HistoryMonitorColumns;
import cn.com.sellato.data.bean.HistoryMonitorItem;
import cn.com.sellato.data.bean.StatusPowerFlow;
import cn.com.sellato.data.bean.StatusPowerFlowItem;
import cn.com.sellato.data.bean.StatusUPSInfo;
import cn.com.sellato.data.bean.StatusUPSInfoItem;
import cn.com.sellato.data.bean.StatusUPSInfoList;
import cn.com.sellato.data.bean.WorkInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds no fields. Every override returns either a literal or a freshly built layout, so one
 * call's result is never tied to another's.
 */
public class SNMPPTaurus extends SNMP {

    /**
     * Builds the history table layout as 29 entries, one per add call, kept in the order of the
     * calls with the timestamp first. The first argument is a text key plus a phase suffix, and
     * the second is the same field name used in the "{workInfo.x}" placeholders further down. The
     * third is a separate identifier that can differ from the field name (inputVoltageL1N versus
     * inputVoltage). The fourth is non-empty only for the time and input frequency columns.
     */
    @Override
    public HistoryDataColumns getHistoryColumns() {
        HistoryDataColumns columns = new HistoryDataColumns();
        List<HistoryDataItem> item = columns.getColumns();
        // The time column has an empty third argument and is one of the two entries with no
        // counterpart in getHistoryMonitorColumns.
        item.add(new HistoryDataItem("[text.mv.col1]", "currentTime", "", "displayDate"));
        // Phase L1 reads the unsuffixed field inputVoltage, while L2 and L3 read inputVoltageS and
        // inputVoltageT. The same pattern holds for output and bypass voltage, output and bypass
        // current, and load below.
        item.add(new HistoryDataItem("[text.inputV]L1-N", "inputVoltage", "inputVoltageL1N", ""));
        item.add(new HistoryDataItem("[text.inputV]L2-N", "inputVoltageS", "inputVoltageL2N", ""));
        item.add(new HistoryDataItem("[text.inputV]L3-N", "inputVoltageT", "inputVoltageL3N", ""));
        // Input frequency is the only measured reading with a non-empty fourth argument; output
        // and bypass frequency leave it empty.
        item.add(new HistoryDataItem("[text.inputF]", "inputFrequency", "inputF",
                "displayInputFrequency"));
        // Input current is the exception to the phase pattern: it uses R, S and T suffixes for L1
        // to L3, while output and bypass current read an unsuffixed field for L1.
        item.add(new HistoryDataItem("[text.inputCurrent]L1", "inputCurrentR", "inputCurrentL1",
                ""));
        item.add(new HistoryDataItem("[text.inputCurrent]L2", "inputCurrentS", "inputCurrentL2",
                ""));
        item.add(new HistoryDataItem("[text.inputCurrent]L3", "inputCurrentT", "inputCurrentL3",
                ""));
        // Battery temperature reads temperatureView, the same field the status methods show with
        // the unit from MyConstants.getTempUnit().
        item.add(new HistoryDataItem("[text.batteryHTemp]", "temperatureView", "batteryHTemp", ""));
        item.add(new HistoryDataItem("[text.outputV]L1", "outputVoltage", "outputVL1", ""));
        item.add(new HistoryDataItem("[text.outputV]L2", "outputVoltageS", "outputVL2", ""));
        item.add(new HistoryDataItem("[text.outputV]L3", "outputVoltageT", "outputVL3", ""));
        item.add(new HistoryDataItem("[text.outputF]", "outputFrequency", "outputF", ""));
        item.add(new HistoryDataItem("[text.outputCurrent]L1", "outputCurrent", "outputCurrentL1",
                ""));
        item.add(new HistoryDataItem("[text.outputCurrent]L2", "outputCurrentS", "outputCurrentL2",
                ""));
        item.add(new HistoryDataItem("[text.outputCurrent]L3", "outputCurrentT", "outputCurrentL3",
                ""));
        item.add(new HistoryDataItem("[label.loadPercents]L1", "loadLevel", "loadPercentsL1", ""));
        item.add(new HistoryDataItem("[label.loadPercents]L2", "loadLevelS", "loadPercentsL2", ""));
        item.add(new HistoryDataItem("[label.loadPercents]L3", "loadLevelT", "loadPercentsL3", ""));
        item.add(new HistoryDataItem("[text.totalLoadLevel]", "outputLoadPercent", "totalLoadLevel",
                ""));
        item.add(
                new HistoryDataItem("[text.BTV]", "positiveBatteryVoltage", "positiveBatteryVoltage",
                        ""));
        // Battery capacity has an empty third argument and, like the time column, has no entry in
        // the monitor column list, so it appears only in this layout.
        item.add(new HistoryDataItem("[text.BatteryPercent]", "batteryCapacity", "", ""));
        item.add(new HistoryDataItem("[text.bypassVoltage]L1-N", "bypassVoltage", "bypassVoltageL1N",
                ""));
        item.add(new HistoryDataItem("[text.bypassVoltage]L2-N", "bypassVoltageS",
                "bypassVoltageL2N", ""));
        item.add(new HistoryDataItem("[text.bypassVoltage]L3-N", "bypassVoltageT",
                "bypassVoltageL3N", ""));
        item.add(new HistoryDataItem("[text.bypassFrequency]", "bypassFrequency", "bypassFrequency",
                ""));
        item.add(new HistoryDataItem("[text.bypassCurrent]L1", "bypassCurrent", "bypassCurrentL1",
                ""));
        item.add(new HistoryDataItem("[text.bypassCurrent]L2", "bypassCurrentS", "bypassCurrentL2",
                ""));
        item.add(new HistoryDataItem("[text.bypassCurrent]L3", "bypassCurrentT", "bypassCurrentL3",
                ""));
        return columns;
    }
    
    /**
     * Builds the monitor column list: 27 entries holding the same readings, in the same order, as
     * getHistoryColumns without the time and battery capacity columns. The arguments are a label
     * key, a short identifier, a number, a unit word, an empty string, the field name and the
     * label key repeated. The field name matches the second argument of the corresponding
     * HistoryDataItem, for example inputVoltageS for input L2.
     */
    @Override
    public HistoryMonitorColumns getHistoryMonitorColumns() {
        HistoryMonitorColumns columns = new HistoryMonitorColumns();
        List<HistoryMonitorItem> items = columns.getColumns();
        // The numeric argument is 300 for every voltage, current and load entry, 70 for input and
        // output frequency, 80 for bypass frequency, 180 for temperature and 600 for battery
        // voltage. Copy a sibling entry's value when adding a phase.
        items.add(new HistoryMonitorItem("[text.inputV]L1-N", "inputL1N", 300, "Voltage", "",
                "inputVoltage", "[text.inputV]L1-N"));
        items.add(new HistoryMonitorItem("[text.inputV]L2-N", "inputL2N", 300, "Voltage", "",
                "inputVoltageS", "[text.inputV]L2-N"));
        items.add(new HistoryMonitorItem("[text.inputV]L3-N", "inputL3N", 300, "Voltage", "",
                "inputVoltageT", "[text.inputV]L3-N"));
        items.add(new HistoryMonitorItem("[text.inputF]", "inputFrequency", 70, "Hz", "",
                "inputFrequency", "[text.inputF]"));
        items.add(new HistoryMonitorItem("[text.inputCurrent]L1", "inputCurrentL1", 300, "A", "",
                "inputCurrentR", "[text.inputCurrent]L1"));
        items.add(new HistoryMonitorItem("[text.inputCurrent]L2", "inputCurrentL2", 300, "A", "",
                "inputCurrentS", "[text.inputCurrent]L2"));
        items.add(new HistoryMonitorItem("[text.inputCurrent]L3", "inputCurrentL3", 300, "A", "",
                "inputCurrentT", "[text.inputCurrent]L3"));
        // The unit word here is the fixed "Degree", whereas the status layouts take the
        // temperature unit from MyConstants at build time.
        items.add(new HistoryMonitorItem("[text.batteryHTemp]", "batteryHT", 180, "Degree", "",
                "temperatureView", "[text.batteryHTemp]"));
        items.add(new HistoryMonitorItem("[text.outputV]L1", "outputVL1", 300, "Voltage", "",
                "outputVoltage", "[text.outputV]L1"));
        items.add(new HistoryMonitorItem("[text.outputV]L2", "outputVL2", 300, "Voltage", "",
                "outputVoltageS", "[text.outputV]L2"));
        items.add(new HistoryMonitorItem("[text.outputV]L3", "outputVL3", 300, "Voltage", "",
                 "outputVoltageT", "[text.outputV]L3"));
        items.add(new HistoryMonitorItem("[text.outputF]", "outputF", 70, "Hz", "",
                "outputFrequency", "[text.outputF]"));
        items.add(new HistoryMonitorItem("[text.outputCurrent]L1", "outputCurrentL1", 300, "A", "",
                 "outputCurrent", "[text.outputCurrent]L1"));
        items.add(new HistoryMonitorItem("[text.outputCurrent]L2", "outputCurrentL2", 300, "A", "",
                 "outputCurrentS", "[text.outputCurrent]L2"));
        items.add(new HistoryMonitorItem("[text.outputCurrent]L3", "outputCurrentL3", 300, "A", "",
                 "outputCurrentT", "[text.outputCurrent]L3"));
        items.add(new HistoryMonitorItem("[label.loadPercents]L1", "loadPercentsL1", 300, "%", "",
                 "loadLevel", "[label.loadPercents]L1"));
        items.add(new HistoryMonitorItem("[label.loadPercents]L2", "loadPercentsL2", 300, "%", "",
                 "loadLevelS", "[label.loadPercents]L2"));
        items.add(new HistoryMonitorItem("[label.loadPercents]L3", "loadPercentsL3", 300, "%", "",
                 "loadLevelT", "[label.loadPercents]L3"));
        items.add(new HistoryMonitorItem("[text.totalLoadLevel]", "totalLoadLevel", 300, "%", "",
                 "outputLoadPercent", "[text.totalLoadLevel]"));
        // Battery voltage is the one voltage entry whose number is 600 instead of 300.
        items.add(new HistoryMonitorItem("[text.BTV]", "positiveBatteryVoltage", 600,
                "Voltage", "", "positiveBatteryVoltage", "[text.BTV]"));
        items.add(new HistoryMonitorItem("[text.bypassVoltage]L1-N", "bypassVoltageL1N", 300,
                "Voltage", "", "bypassVoltage", "[text.bypassVoltage]L1-N"));
        items.add(new HistoryMonitorItem("[text.bypassVoltage]L2-N", "bypassVoltageL2N", 300,
                "Voltage", "", "bypassVoltageS", "[text.bypassVoltage]L2-N"));
        items.add(new HistoryMonitorItem("[text.bypassVoltage]L3-N", "bypassVoltageL3N", 300,
                "Voltage", "", "bypassVoltageT", "[text.bypassVoltage]L3-N"));
        items.add(new HistoryMonitorItem("[text.bypassFrequency]", "bypassFrequency", 80, "Hz",
                "", "bypassFrequency", "[text.bypassFrequency]"));
        items.add(new HistoryMonitorItem("[text.bypassCurrent]L1", "bypassCurrentL1", 300, "A", "",
                "bypassCurrent", "[text.bypassCurrent]L1"));
        items.add(new HistoryMonitorItem("[text.bypassCurrent]L2", "bypassCurrentL2", 300, "A", "",
                "bypassCurrentS", "[text.bypassCurrent]L2"));
        items.add(new HistoryMonitorItem("[text.bypassCurrent]L3", "bypassCurrentL3", 300, "A", "",
                "bypassCurrentT", "[text.bypassCurrent]L3"));
        return columns;
    }

    /**
     * The identifier is a fixed literal, returned unchanged on every call whatever the device
     * state.
     */
    @Override
    public String getProtocolID() {
        return "SEC";
    }

    /**
     * Builds the power-flow panel in four groups: input (three phase voltages and frequency), UPS
     * (work mode and battery temperature), output (three voltages, frequency and total load) and
     * battery (voltage, capacity and remaining minutes). Each item pairs a label key ending in a
     * colon with a "{workInfo.field}" placeholder and a unit string. Currents and per-phase load
     * are left to getStatusUPSInfo.
     */
    @Override
    public StatusPowerFlow getStatusPowerFlow() {
        StatusPowerFlow statusPowerFlow = new StatusPowerFlow();
        // Lines go into the lists obtained from the container's getters, unlike getStatusUPSInfo,
        // which builds new lists and hands them over with setters.
        List<StatusPowerFlowItem> inputlines = statusPowerFlow.getInput();
        inputlines.add(new StatusPowerFlowItem("[text.inputV]L1-N:",
                "{workInfo.inputVoltage}", "V"));
        inputlines.add(new StatusPowerFlowItem("[text.inputV]L2-N:",
                "{workInfo.inputVoltageS}", "V"));
        inputlines.add(new StatusPowerFlowItem("[text.inputV]L3-N:",
                "{workInfo.inputVoltageT}", "V"));
        inputlines.add(new StatusPowerFlowItem("[text.inputF]:",
                "{workInfo.inputFrequency}", "Hz"));
        List<StatusPowerFlowItem> upslines = statusPowerFlow.getUpsInfo();
        // Work mode has an empty unit because its value is text. The same string is what
        // isCouldExcuteBatteryTest compares with "Line mode".
        upslines.add(new StatusPowerFlowItem("[text.workMod]:", "{workInfo.workMode}", ""));
        // The temperature unit is fetched when the panel is built. A changed unit setting
        // therefore shows on the next call, not in a StatusPowerFlow already returned.
        upslines.add(new StatusPowerFlowItem("[text.batteryHTemp]:",
                "{workInfo.temperatureView}", MyConstants.getTempUnit()));
        List<StatusPowerFlowItem> outputlines = statusPowerFlow.getOutput();
        outputlines.add(new StatusPowerFlowItem("[text.outputV]L1:",
                "{workInfo.outputVoltage}", "V"));
        outputlines.add(new StatusPowerFlowItem("[text.outputV]L2:",
                "{workInfo.outputVoltageS}", "V"));
        outputlines.add(new StatusPowerFlowItem("[text.outputV]L3:",
                "{workInfo.outputVoltageT}", "V"));
        outputlines.add(new StatusPowerFlowItem("[text.outputF]:",
                "{workInfo.outputFrequency}", "Hz"));
        outputlines.add(new StatusPowerFlowItem("[text.totalLoadLevel]:",
                "{workInfo.outputLoadPercent}", "%"));
        // Battery lines use the same three placeholders and units as the battery section of
        // getStatusUPSInfo, so a change here usually belongs there too.
        List<StatusPowerFlowItem> batterylines = statusPowerFlow.getBattery();
        batterylines.add(new StatusPowerFlowItem("[text.BTV]:",
                "{workInfo.positiveBatteryVoltage}", "V"));
        batterylines.add(new StatusPowerFlowItem("[text.BatteryPercent]:",
                "{workInfo.batteryCapacity}", "%"));
        batterylines.add(new StatusPowerFlowItem("[text.batteryRemaining]:",
                "{workInfo.batteryRemainTime}", "Min"));
        return statusPowerFlow;
    }

    /**
     * Builds the status page as five labelled sections added in this order: input, UPS, battery,
     * output and bypass. Each section gets its own new item list through setLines. The finished
     * section list is attached with one setInfo call after all sections are added. Compared with
     * the power-flow panel, the input, output and bypass sections also carry per-phase currents,
     * and output adds per-phase load.
     */
    @Override
    public StatusUPSInfo getStatusUPSInfo() {
        StatusUPSInfo statusUpsinfo = new StatusUPSInfo();
        // Sections collect here in display order; inserting a new section means placing its
        // info.add call at the wanted position.
        List<StatusUPSInfoList> info = new ArrayList<StatusUPSInfoList>();
        //input Information
        StatusUPSInfoList statusUpsInfolist1 = new StatusUPSInfoList();
        statusUpsInfolist1.setLabel("[label.inputInfo]");
        List<StatusUPSInfoItem> item1 = new ArrayList<StatusUPSInfoItem>();
        item1.add(new StatusUPSInfoItem("[text.inputV]L1-N:",
                "{workInfo.inputVoltage}", "V"));
        item1.add(new StatusUPSInfoItem("[text.inputV]L2-N:",
                "{workInfo.inputVoltageS}", "V"));
        item1.add(new StatusUPSInfoItem("[text.inputV]L3-N:",
                "{workInfo.inputVoltageT}", "V"));
        item1.add(new StatusUPSInfoItem("[text.inputF]:",
                "{workInfo.inputFrequency}", "Hz"));
        item1.add(new StatusUPSInfoItem("[text.inputCurrent]L1:",
                "{workInfo.inputCurrentR}", "A"));
        item1.add(new StatusUPSInfoItem("[text.inputCurrent]L2:",
                "{workInfo.inputCurrentS}", "A"));
        item1.add(new StatusUPSInfoItem("[text.inputCurrent]L3:",
                "{workInfo.inputCurrentT}", "A"));
        // Input lines mirror the input history columns, including the R, S and T current fields
        // for L1 to L3.
        statusUpsInfolist1.setLines(item1);
        info.add(statusUpsInfolist1);
        //ups information
        StatusUPSInfoList statusUpsInfolist2 = new StatusUPSInfoList();
        statusUpsInfolist2.setLabel("[label.upsInfo]");
        List<StatusUPSInfoItem> item2 = new ArrayList<StatusUPSInfoItem>();
        item2.add(new StatusUPSInfoItem("[text.workMod]:", "{workInfo.workMode}", ""));
        item2.add(new StatusUPSInfoItem("[text.batteryHTemp]:",
                "{workInfo.temperatureView}", MyConstants.getTempUnit()));
        statusUpsInfolist2.setLines(item2);
        info.add(statusUpsInfolist2);
        //battery information
        StatusUPSInfoList statusUpsInfolist3 = new StatusUPSInfoList();
        statusUpsInfolist3.setLabel("[label.batteryInfo]");
        List<StatusUPSInfoItem> item3 = new ArrayList<StatusUPSInfoItem>();
        item3.add(new StatusUPSInfoItem("[text.BTV]:",
                "{workInfo.positiveBatteryVoltage}", "V"));
        item3.add(new StatusUPSInfoItem("[text.BatteryPercent]:",
                "{workInfo.batteryCapacity}", "%"));
        item3.add(new StatusUPSInfoItem("[text.batteryRemaining]:",
                "{workInfo.batteryRemainTime}", "Min"));
        statusUpsInfolist3.setLines(item3);
        info.add(statusUpsInfolist3);
        //output information
        StatusUPSInfoList statusUpsInfolist4 = new StatusUPSInfoList();
        statusUpsInfolist4.setLabel("[label.outputInfo]");
        List<StatusUPSInfoItem> item4 = new ArrayList<StatusUPSInfoItem>();
        item4.add(new StatusUPSInfoItem("[text.outputV]L1:",
                "{workInfo.outputVoltage}", "V"));
        item4.add(new StatusUPSInfoItem("[text.outputV]L2:",
                "{workInfo.outputVoltageS}", "V"));
        item4.add(new StatusUPSInfoItem("[text.outputV]L3:",
                "{workInfo.outputVoltageT}", "V"));
        item4.add(new StatusUPSInfoItem("[text.outputF]:",
                "{workInfo.outputFrequency}", "Hz"));
        item4.add(new StatusUPSInfoItem("[text.outputCurrent]L1:",
                "{workInfo.outputCurrent}", "A"));
        item4.add(new StatusUPSInfoItem("[text.outputCurrent]L2:",
                "{workInfo.outputCurrentS}", "A"));
        item4.add(new StatusUPSInfoItem("[text.outputCurrent]L3:",
                "{workInfo.outputCurrentT}", "A"));
        // Per-phase load reads loadLevel, loadLevelS and loadLevelT, while the total line reads
        // outputLoadPercent, matching the history columns.
        item4.add(new StatusUPSInfoItem("[label.loadPercents]L1:",
                "{workInfo.loadLevel}", "%"));
        item4.add(new StatusUPSInfoItem("[label.loadPercents]L2:",
                "{workInfo.loadLevelS}", "%"));
        item4.add(new StatusUPSInfoItem("[label.loadPercents]L3:",
                "{workInfo.loadLevelT}", "%"));
        item4.add(new StatusUPSInfoItem("[text.totalLoadLevel]:",
                "{workInfo.outputLoadPercent}", "%"));
        statusUpsInfolist4.setLines(item4);
        info.add(statusUpsInfolist4);
        //Bypass information
        StatusUPSInfoList statusUpsInfolist6 = new StatusUPSInfoList();
        statusUpsInfolist6.setLabel("[text.bypassInfo]");
        List<StatusUPSInfoItem> item6 = new ArrayList<StatusUPSInfoItem>();
        item6.add(new StatusUPSInfoItem("[text.bypassVoltage]L1-N:",
                "{workInfo.bypassVoltage}", "V"));
        item6.add(new StatusUPSInfoItem("[text.bypassVoltage]L2-N:",
                "{workInfo.bypassVoltageS}", "V"));
        item6.add(new StatusUPSInfoItem("[text.bypassVoltage]L3-N:",
                "{workInfo.bypassVoltageT}", "V"));
        item6.add(new StatusUPSInfoItem("[text.bypassFrequency]:",
                "{workInfo.bypassFrequency}", "Hz"));
        item6.add(new StatusUPSInfoItem("[text.bypassCurrent]L1:",
                "{workInfo.bypassCurrent}", "A"));
        item6.add(new StatusUPSInfoItem("[text.bypassCurrent]L2:",
                "{workInfo.bypassCurrentS}", "A"));
        item6.add(new StatusUPSInfoItem("[text.bypassCurrent]L3:",
                "{workInfo.bypassCurrentT}", "A"));
        statusUpsInfolist6.setLines(item6);
        info.add(statusUpsInfolist6);
        // The section list is attached only after the last section is added, so the page holds all
        // five sections in the add order above.
        statusUpsinfo.setInfo(info);
        return statusUpsinfo;
    }

    /**
     * Returns true only when the work mode string equals "Line mode" exactly (case-sensitive, no
     * trimming) and the isCanBatteryTest flag is set. For example, "Battery mode" with the flag
     * set gives false, and so does "line mode". Both workInfo and its work mode must be non-null:
     * getWorkMode is called on workInfo and equals on the mode, and either call on null throws
     * NullPointerException.
     */
    @Override
    public boolean isCouldExcuteBatteryTest(WorkInfo workInfo) {
        String workMode = workInfo.getWorkMode();
        // With && the flag is read only after the mode matches, so a different mode short-circuits
        // before isCanBatteryTest is called.
        if (workMode.equals("Line mode") && workInfo.isCanBatteryTest()) {
            return true;
        }
        // Any other combination of mode and flag ends here with false.
        return false;
    }

}
