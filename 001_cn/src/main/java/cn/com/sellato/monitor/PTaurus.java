/*
 * Describes a Taurus UPS model to the monitoring program through the IProtocol interface. It
 * decides whether a connected device is this model by probing two Modbus register blocks, and its
 * other getters build view definitions for history tables, the power-flow diagram, status panels
 * and the menu. The history, power-flow and status definitions share field keys: the history
 * definitions use them as plain keys, and the status views use them as {workintaurus.key}
 * placeholders, so a key renamed in one method must be renamed in the others. Each getter builds
 * new objects on every call and the class holds no fields. getWebMapping and getEventFileName
 * return null, and formatMonitorData does nothing.
 */
package cn.com.sellato.monitor;

import cn.com.sellato.communicate.CommunicateHandler;
import cn.com.sellato.communicate.ModbusHandler;
import cn.com.sellato.constants.Constants;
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
import cn.com.sellato.webmapping.WebMapping;

import java.util.ArrayList;
import java.util.List;

/**
 * Taurus机型 配置类
 */
public class PTaurus implements IProtocol {
    /*----------------------------------------------------Override implements methods start----------------------------------------------------*/

    @Override
    public String getProtocolID() {
        // The identifier is a fixed literal and does not depend on anything read from the device.
        return "TAURUS";
    }



    /**
     * Matching works by probing: the register values read are thrown away, and the result depends
     * only on whether both reads finish without throwing. The reads run in order, so a failure on
     * the first block skips the second.
     */
    @Override
    public boolean matchProtocol(CommunicateHandler handler) {
        if (handler instanceof ModbusHandler) {
            ModbusHandler modbusHandler = (ModbusHandler) handler;
            // Catching Exception rather than a narrower type turns every failure of either read,
            // checked or runtime, into a plain false that never reaches the caller.
            try {
                // The device matches if it answers the MIC and DSP version registers of a Taurus
                modbusHandler.readMultipleRegisters(5016, 6);
                modbusHandler.readMultipleRegisters(5043, 6);
                // Reaching this point means both reads returned normally.
                return true;
            } catch (Exception e) {
                return false;
            }
        }
        // Reached for any handler that is not a ModbusHandler, including null, since instanceof is
        // false for null; no device I/O is done on this path.
        return false;
    }



    /**
     * No web mapping object is built for this model; callers get null.
     */
    public WebMapping getWebMapping(){
        return null;
    }

    /**
     * The monitor bean passed in is neither read nor changed.
     */
    @Override
    public void formatMonitorData(Object monitorBean){
    }

    /**
     * Fills the list returned by getColumns on a fresh HistoryMonitorColumns and returns that same
     * object, so the rows reach the caller only through that list. The 33 rows follow the same
     * order as the 33 measurement rows of getHistoryColumns. Each row's sixth argument equals the
     * second argument of the matching data row, for example rectifierHtView.
     */
    @Override
    public HistoryMonitorColumns getHistoryMonitorColumns(){
        HistoryMonitorColumns column = new HistoryMonitorColumns();
        List<HistoryMonitorItem> columns = column.getColumns();
        columns.add(new HistoryMonitorItem("[text.inputV]L1-N", "inputL1N", 300,"Voltage", "", "inputL1N", "[text.inputV]L1-N"));
        columns.add(new HistoryMonitorItem("[text.inputV]L2-N", "inputL2N", 300,"Voltage", "", "inputL2N", "[text.inputV]L2-N"));
        columns.add(new HistoryMonitorItem("[text.inputV]L3-N", "inputL3N", 300,"Voltage", "", "inputL3N", "[text.inputV]L3-N"));
        columns.add(new HistoryMonitorItem("[text.inputV]L1-L2", "inputVL1L2", 600,"Voltage", "", "inputVL1L2", "[text.inputV]L1-L2"));
        columns.add(new HistoryMonitorItem("[text.inputV]L2-L3", "inputVL2L3", 600,"Voltage", "", "inputVL2L3", "[text.inputV]L2-L3"));
        columns.add(new HistoryMonitorItem("[text.inputV]L1-L3", "inputVL1L3", 600,"Voltage", "", "inputVL1L3", "[text.inputV]L1-L3"));
        // The third argument varies by quantity: 300 for phase voltages, currents, temperatures
        // and loads; 600 for line-to-line and battery voltages; 70 for input and output frequency;
        // and 80 for bypass frequency.
        columns.add(new HistoryMonitorItem("[text.inputF]", "inputFrequency", 70,"Hz", "", "inputFrequency", "[text.inputF]"));
        columns.add(new HistoryMonitorItem("[text.inputCurrent]L1", "inputCurrentL1", 300,"A", "", "inputCurrentL1", "[text.inputCurrent]L1"));
        columns.add(new HistoryMonitorItem("[text.inputCurrent]L2", "inputCurrentL2", 300,"A", "", "inputCurrentL2", "[text.inputCurrent]L2"));
        columns.add(new HistoryMonitorItem("[text.inputCurrent]L3", "inputCurrentL3", 300,"A", "", "inputCurrentL3", "[text.inputCurrent]L3"));
        // The three temperature rows leave the unit argument empty, while the other rows carry
        // Voltage, Hz, A or %. Their second and sixth arguments also differ, as in rectifierHt
        // against rectifierHtView.
        columns.add(new HistoryMonitorItem("[text.rectiffierHTemp]", "rectifierHt", 300,"", "", "rectifierHtView", "[text.rectiffierHTemp]"));
        columns.add(new HistoryMonitorItem("[text.inverterHTemp]", "inverterHT", 300,"", "", "inverterHTView", "[text.inverterHTemp]"));
        columns.add(new HistoryMonitorItem("[text.batteryHTemp]", "batteryHT", 300,"", "", "batteryHTView", "[text.batteryHTemp]"));
        // For output voltage, output frequency and load rows the second argument differs from the
        // sixth: outputVL1 pairs with outputL1, outputF with outputFrequency, and loadPercentsL1
        // with loadLevelL1. The sixth value is the one shared with getHistoryColumns and the
        // status placeholders.
        columns.add(new HistoryMonitorItem("[text.outputV]L1", "outputVL1", 300,"Voltage", "", "outputL1", "[text.outputV]L1"));
        columns.add(new HistoryMonitorItem("[text.outputV]L2", "outputVL2", 300,"Voltage", "", "outputL2", "[text.outputV]L2"));
        columns.add(new HistoryMonitorItem("[text.outputV]L3", "outputVL3", 300,"Voltage", "", "outputL3", "[text.outputV]L3"));
        columns.add(new HistoryMonitorItem("[text.outputF]", "outputF", 70, "Hz", "", "outputFrequency", "[text.outputF]"));
        columns.add(new HistoryMonitorItem("[text.outputCurrent]L1", "outputCurrentL1", 300,"A", "", "outputCurrentL1", "[text.outputCurrent]L1"));
        columns.add(new HistoryMonitorItem("[text.outputCurrent]L2", "outputCurrentL2", 300,"A", "", "outputCurrentL2", "[text.outputCurrent]L2"));
        columns.add(new HistoryMonitorItem("[text.outputCurrent]L3", "outputCurrentL3", 300,"A", "", "outputCurrentL3", "[text.outputCurrent]L3"));
        columns.add(new HistoryMonitorItem("[label.loadPercents]L1", "loadPercentsL1", 300,"%", "", "loadLevelL1", "[label.loadPercents]L1"));
        columns.add(new HistoryMonitorItem("[label.loadPercents]L2", "loadPercentsL2", 300,"%", "", "loadLevelL2", "[label.loadPercents]L2"));
        columns.add(new HistoryMonitorItem("[label.loadPercents]L3", "loadPercentsL3", 300,"%", "", "loadLevelL3", "[label.loadPercents]L3"));
        columns.add(new HistoryMonitorItem("[text.totalLoadLevel]", "totalLoadLevel", 300,"%", "", "totalLoadLevel", "[text.totalLoadLevel]"));
        columns.add(new HistoryMonitorItem("[text.positiveBatteryVoltage]", "positiveBatteryVoltage", 600,"Voltage", "", "positiveBatteryVoltage", "[text.positiveBatteryVoltage]"));
        columns.add(new HistoryMonitorItem("[text.negativeBatteryVoltage]", "negativeBatteryVoltage", 600,"Voltage", "", "negativeBatteryVoltage", "[text.negativeBatteryVoltage]"));
        columns.add(new HistoryMonitorItem("[text.bypassVoltage]L1-N", "bypassVoltageL1N", 300,"Voltage", "", "bypassVoltageL1N", "[text.bypassVoltage]L1-N"));
        columns.add(new HistoryMonitorItem("[text.bypassVoltage]L2-N", "bypassVoltageL2N", 300,"Voltage", "", "bypassVoltageL2N", "[text.bypassVoltage]L2-N"));
        columns.add(new HistoryMonitorItem("[text.bypassVoltage]L3-N", "bypassVoltageL3N", 300,"Voltage", "", "bypassVoltageL3N", "[text.bypassVoltage]L3-N"));
        columns.add(new HistoryMonitorItem("[text.bypassFrequency]", "bypassFrequency", 80,"Hz", "", "bypassFrequency", "[text.bypassFrequency]"));
        columns.add(new HistoryMonitorItem("[text.bypassCurrent]L1", "bypassCurrentL1", 300,"A", "", "bypassCurrentL1", "[text.bypassCurrent]L1"));
        columns.add(new HistoryMonitorItem("[text.bypassCurrent]L2", "bypassCurrentL2", 300,"A", "", "bypassCurrentL2", "[text.bypassCurrent]L2"));
        columns.add(new HistoryMonitorItem("[text.bypassCurrent]L3", "bypassCurrentL3", 300,"A", "", "bypassCurrentL3", "[text.bypassCurrent]L3"));
        return column;
    }

    /**
     * Builds the layout for stored records: a leading time column, then the same 33 measurements
     * in the same order as getHistoryMonitorColumns. The second argument is the shared field key.
     * The third sometimes equals the monitor list's second argument (outputVL1, loadPercentsL1)
     * and sometimes not (inputVoltageL1N against inputL1N).
     */
    @Override
    public HistoryDataColumns getHistoryColumns(){
        HistoryDataColumns column = new HistoryDataColumns();
        List<HistoryDataItem> item = column.getColumns();
        // This time row has no counterpart in getHistoryMonitorColumns, so the data list is one
        // longer, 34 rows against 33. It is one of only two rows that fill the fourth argument.
        item.add(new HistoryDataItem("[text.mv.col1]", "currentTime","", "displayDate"));
        item.add(new HistoryDataItem("[text.inputV]L1-N", "inputL1N", "inputVoltageL1N", ""));
        item.add(new HistoryDataItem("[text.inputV]L2-N", "inputL2N", "inputVoltageL2N", ""));
        item.add(new HistoryDataItem("[text.inputV]L3-N", "inputL3N", "inputVoltageL3N", ""));
        item.add(new HistoryDataItem("[text.inputV]L1-L2", "inputVL1L2","inputVoltageL1L2", ""));
        item.add(new HistoryDataItem("[text.inputV]L2-L3", "inputVL2L3","inputVoltageL2L3", ""));
        item.add(new HistoryDataItem("[text.inputV]L1-L3", "inputVL1L3","inputVoltageL3L1", ""));
        // Input frequency is the only measurement row with a fourth argument,
        // displayInputFrequency; output and bypass frequency leave it empty.
        item.add(new HistoryDataItem("[text.inputF]", "inputFrequency", "inputF", "displayInputFrequency"));
        item.add(new HistoryDataItem("[text.inputCurrent]L1", "inputCurrentL1","inputCurrentL1",  ""));
        item.add(new HistoryDataItem("[text.inputCurrent]L2", "inputCurrentL2", "inputCurrentL2", ""));
        item.add(new HistoryDataItem("[text.inputCurrent]L3", "inputCurrentL3", "inputCurrentL3", ""));
        // Temperature rows use the ...View keys, the same ones the status views show together with
        // the unit from Constants.getTempUnit().
        item.add(new HistoryDataItem("[text.rectiffierHTemp]", "rectifierHtView", "rectiffierHTemp", ""));
        item.add(new HistoryDataItem("[text.inverterHTemp]", "inverterHTView", "inverterHTemp", ""));
        item.add(new HistoryDataItem("[text.batteryHTemp]", "batteryHTView", "batteryHTemp", ""));
        item.add(new HistoryDataItem("[text.outputV]L1", "outputL1", "outputVL1", ""));
        item.add(new HistoryDataItem("[text.outputV]L2", "outputL2", "outputVL2",  ""));
        item.add(new HistoryDataItem("[text.outputV]L3", "outputL3", "outputVL3",  ""));
        item.add(new HistoryDataItem("[text.outputF]", "outputFrequency", "outputF",  ""));
        item.add(new HistoryDataItem("[text.outputCurrent]L1", "outputCurrentL1",  "outputCurrentL1", ""));
        item.add(new HistoryDataItem("[text.outputCurrent]L2", "outputCurrentL2",  "outputCurrentL2", ""));
        item.add(new HistoryDataItem("[text.outputCurrent]L3", "outputCurrentL3",  "outputCurrentL3", ""));
        item.add(new HistoryDataItem("[label.loadPercents]L1", "loadLevelL1", "loadPercentsL1", ""));
        item.add(new HistoryDataItem("[label.loadPercents]L2", "loadLevelL2", "loadPercentsL2", ""));
        item.add(new HistoryDataItem("[label.loadPercents]L3", "loadLevelL3", "loadPercentsL3", ""));
        item.add(new HistoryDataItem("[text.totalLoadLevel]", "totalLoadLevel", "totalLoadLevel", ""));
        item.add(new HistoryDataItem("[text.positiveBatteryVoltage]", "positiveBatteryVoltage", "positiveBatteryVoltage", ""));
        item.add(new HistoryDataItem("[text.negativeBatteryVoltage]", "negativeBatteryVoltage", "negativeBatteryVoltage", ""));
        item.add(new HistoryDataItem("[text.bypassVoltage]L1-N", "bypassVoltageL1N", "bypassVoltageL1N", ""));
        item.add(new HistoryDataItem("[text.bypassVoltage]L2-N", "bypassVoltageL2N", "bypassVoltageL2N", ""));
        item.add(new HistoryDataItem("[text.bypassVoltage]L3-N", "bypassVoltageL3N", "bypassVoltageL3N", ""));
        item.add(new HistoryDataItem("[text.bypassFrequency]", "bypassFrequency", "bypassFrequency", ""));
        item.add(new HistoryDataItem("[text.bypassCurrent]L1", "bypassCurrentL1", "bypassCurrentL1", ""));
        item.add(new HistoryDataItem("[text.bypassCurrent]L2", "bypassCurrentL2", "bypassCurrentL2", ""));
        item.add(new HistoryDataItem("[text.bypassCurrent]L3", "bypassCurrentL3", "bypassCurrentL3", ""));

        return column;
    }

    /**
     * Returns false for any protocol string, null included, so this model never reports that a
     * battery test may run.
     */
    public boolean isCouldExcuteBatteryTest(String currentProtocol){
        return false;
    }

    /**
     * Fills the four sections of a new StatusPowerFlow (input, UPS, output and battery) through
     * the lists its getters return. Each item is a label key, a {workintaurus.key} placeholder and
     * a unit. The keys are a subset of those in getStatusUPSInfo: input shows only the three
     * phase-to-neutral voltages and frequency, with no line-to-line voltages or currents.
     */
    @Override
    public StatusPowerFlow getStatusPowerFlow(){
        StatusPowerFlow statusPowerFlow = new StatusPowerFlow();
        List<StatusPowerFlowItem> input= statusPowerFlow.getInput();
        input.add(new StatusPowerFlowItem("[text.inputV]L1-N:", "{workintaurus.inputL1N}", "V"));
        input.add(new StatusPowerFlowItem("[text.inputV]L2-N:", "{workintaurus.inputL2N}", "V"));
        input.add(new StatusPowerFlowItem("[text.inputV]L3-N:", "{workintaurus.inputL3N}", "V"));
        input.add(new StatusPowerFlowItem("[text.inputF]:", "{workintaurus.inputFrequency}", "Hz"));

        List<StatusPowerFlowItem> ups= statusPowerFlow.getUpsInfo();
        ups.add(new StatusPowerFlowItem("[text.workMod]:","{workintaurus.workMode}",""));
        // Constants.getTempUnit() is called each time this method runs. The temperature unit shown
        // therefore follows that call's value at build time and is not fixed once for the class.
        ups.add(new StatusPowerFlowItem("[text.rectiffierHTemp]:", "{workintaurus.rectifierHtView}", Constants.getTempUnit()));
        ups.add(new StatusPowerFlowItem("[text.inverterHTemp]:", "{workintaurus.inverterHTView}", Constants.getTempUnit()));
        ups.add(new StatusPowerFlowItem("[text.batteryHTemp]:", "{workintaurus.batteryHTView}", Constants.getTempUnit()));

        List<StatusPowerFlowItem> output= statusPowerFlow.getOutput();
        output.add(new StatusPowerFlowItem("[text.outputV]L1:", "{workintaurus.outputL1}", "V"));
        output.add(new StatusPowerFlowItem("[text.outputV]L2:", "{workintaurus.outputL2}", "V"));
        output.add(new StatusPowerFlowItem("[text.outputV]L3:", "{workintaurus.outputL3}", "V"));
        output.add(new StatusPowerFlowItem("[text.outputF]:", "{workintaurus.outputFrequency}", "Hz"));
        // Output shows only the total load level; per-phase loads appear only in getStatusUPSInfo.
        output.add(new StatusPowerFlowItem("[text.totalLoadLevel]:", "{workintaurus.totalLoadLevel}", "%"));

        // The battery section holds the positive and negative battery voltages as separate items,
        // with the same keys as the battery group in getStatusUPSInfo.
        List<StatusPowerFlowItem> batteryList = statusPowerFlow.getBattery();
        batteryList.add(new StatusPowerFlowItem("[text.positiveBatteryVoltage]:", "{workintaurus.positiveBatteryVoltage}","V"));
        batteryList.add(new StatusPowerFlowItem("[text.negativeBatteryVoltage]:",  "{workintaurus.negativeBatteryVoltage}","V"));
        return statusPowerFlow;
    }

    /**
     * Unlike the power-flow view, this method builds its own lists and attaches them with setLines
     * and setInfo, rather than adding to lists obtained from getters. Five groups are added in
     * this order: input, UPS, battery, output, bypass.
     */
    @Override
    public StatusUPSInfo getStatusUPSInfo(){
        StatusUPSInfo statusUpsinfo = new StatusUPSInfo();
        List<StatusUPSInfoList> info = new ArrayList<>();
        StatusUPSInfoList statusUpsInfolist1 = new StatusUPSInfoList();
        statusUpsInfolist1.setLabel("[label.inputInfo]");
        List<StatusUPSInfoItem> item1 = new ArrayList<>();
        item1.add(new StatusUPSInfoItem("[text.inputV]L1-N:", "{workintaurus.inputL1N}", "V"));
        item1.add(new StatusUPSInfoItem("[text.inputV]L2-N:", "{workintaurus.inputL2N}", "V"));
        item1.add(new StatusUPSInfoItem("[text.inputV]L3-N:", "{workintaurus.inputL3N}", "V"));
 	    // Line-to-line voltages use the same inputVL1L2, inputVL2L3 and inputVL1L3 keys as the
 	    // history rows.
 	    item1.add(new StatusUPSInfoItem("[text.inputV]L1-L2:", "{workintaurus.inputVL1L2}", "V"));
 	    item1.add(new StatusUPSInfoItem("[text.inputV]L2-L3:", "{workintaurus.inputVL2L3}", "V"));
 	    item1.add(new StatusUPSInfoItem("[text.inputV]L1-L3:", "{workintaurus.inputVL1L3}", "V"));
        item1.add(new StatusUPSInfoItem("[text.inputF]:", "{workintaurus.inputFrequency}", "Hz"));
        item1.add(new StatusUPSInfoItem("[text.inputCurrent]L1:", "{workintaurus.inputCurrentL1}", "A"));
        item1.add(new StatusUPSInfoItem("[text.inputCurrent]L2:", "{workintaurus.inputCurrentL2}", "A"));
        item1.add(new StatusUPSInfoItem("[text.inputCurrent]L3:", "{workintaurus.inputCurrentL3}", "A"));
        statusUpsInfolist1.setLines(item1);
        info.add(statusUpsInfolist1);

        StatusUPSInfoList statusUpsInfolist2 = new StatusUPSInfoList();
        statusUpsInfolist2.setLabel("[label.upsInfo]");
        List<StatusUPSInfoItem> item2= new ArrayList<>();
        // Work mode has an empty unit. It appears in both status views but in neither history
        // definition.
        item2.add(new StatusUPSInfoItem("[text.workMod]:", "{workintaurus.workMode}", ""));
        item2.add(new StatusUPSInfoItem("[text.rectiffierHTemp]:", "{workintaurus.rectifierHtView}",  Constants.getTempUnit()));
        item2.add(new StatusUPSInfoItem("[text.inverterHTemp]:", "{workintaurus.inverterHTView}", Constants.getTempUnit()));
        item2.add(new StatusUPSInfoItem("[text.batteryHTemp]:", "{workintaurus.batteryHTView}", Constants.getTempUnit()));
        statusUpsInfolist2.setLines(item2);
        info.add(statusUpsInfolist2);

        StatusUPSInfoList statusUpsInfolist3 = new StatusUPSInfoList();
        statusUpsInfolist3.setLabel("[label.batteryInfo]");
        List<StatusUPSInfoItem> item3= new ArrayList<>();
        // The battery group repeats the two battery voltage keys of the power-flow battery
        // section.
        item3.add(new StatusUPSInfoItem("[text.positiveBatteryVoltage]:", "{workintaurus.positiveBatteryVoltage}", "V"));
        item3.add(new StatusUPSInfoItem("[text.negativeBatteryVoltage]:",  "{workintaurus.negativeBatteryVoltage}", "V"));
        statusUpsInfolist3.setLines(item3);
        info.add(statusUpsInfolist3);

        StatusUPSInfoList statusUpsInfolist4 = new StatusUPSInfoList();
        statusUpsInfolist4.setLabel("[label.outputInfo]");
        List<StatusUPSInfoItem> item4= new ArrayList<>();
        item4.add(new StatusUPSInfoItem("[text.outputV]L1:", "{workintaurus.outputL1}", "V"));
        item4.add(new StatusUPSInfoItem("[text.outputV]L2:", "{workintaurus.outputL2}", "V"));
        item4.add(new StatusUPSInfoItem("[text.outputV]L3:", "{workintaurus.outputL3}", "V"));
 	    item4.add(new StatusUPSInfoItem("[text.outputF]:", "{workintaurus.outputFrequency}", "Hz"));
        item4.add(new StatusUPSInfoItem("[text.outputCurrent]L1:", "{workintaurus.outputCurrentL1}", "A"));
        item4.add(new StatusUPSInfoItem("[text.outputCurrent]L2:", "{workintaurus.outputCurrentL2}", "A"));
        item4.add(new StatusUPSInfoItem("[text.outputCurrent]L3:", "{workintaurus.outputCurrentL3}", "A"));
 	    // Per-phase load levels appear among the status views only here, next to the total.
 	    item4.add(new StatusUPSInfoItem("[label.loadPercents]L1:", "{workintaurus.loadLevelL1}", "%"));
 	    item4.add(new StatusUPSInfoItem("[label.loadPercents]L2:", "{workintaurus.loadLevelL2}", "%"));
 	    item4.add(new StatusUPSInfoItem("[label.loadPercents]L3:", "{workintaurus.loadLevelL3}", "%"));
 	    item4.add(new StatusUPSInfoItem("[text.totalLoadLevel]:", "{workintaurus.totalLoadLevel}", "%"));
        statusUpsInfolist4.setLines(item4);
        info.add(statusUpsInfolist4);

        StatusUPSInfoList statusUpsInfolist6 = new StatusUPSInfoList();
        // The bypass group comes last. Its label key uses the text. prefix as written, where the
        // other four groups use label.
        statusUpsInfolist6.setLabel("[text.bypassInfo]");
        List<StatusUPSInfoItem> item6= new ArrayList<>();
        item6.add(new StatusUPSInfoItem("[text.bypassVoltage]L1-N:", "{workintaurus.bypassVoltageL1N}", "V"));
        item6.add(new StatusUPSInfoItem("[text.bypassVoltage]L2-N:", "{workintaurus.bypassVoltageL2N}", "V"));
        item6.add(new StatusUPSInfoItem("[text.bypassVoltage]L3-N:", "{workintaurus.bypassVoltageL3N}", "V"));
        item6.add(new StatusUPSInfoItem("[text.bypassFrequency]:", "{workintaurus.bypassFrequency}", "Hz"));
        item6.add(new StatusUPSInfoItem("[text.bypassCurrent]L1:", "{workintaurus.bypassCurrentL1}", "A"));
        item6.add(new StatusUPSInfoItem("[text.bypassCurrent]L2:", "{workintaurus.bypassCurrentL2}", "A"));
        item6.add(new StatusUPSInfoItem("[text.bypassCurrent]L3:", "{workintaurus.bypassCurrentL3}", "A"));
        statusUpsInfolist6.setLines(item6);
        info.add(statusUpsInfolist6);
        // setInfo is called once, after all five groups are in info, so the returned object holds
        // the complete list.
        statusUpsinfo.setInfo(info);
        return statusUpsinfo;
    }

    /**
     * This model supplies no event file name; callers get null.
     */
    public String getEventFileName(){
        return null;
    }


    /**
     * Builds a two-level menu: seven AutoMenuOne entries, each holding AutoMenuTwo entries, two of
     * which carry lists of radio AutoMenuItem choices. Second-level items in the system, config,
     * control and monitor groups carry menu as their fourth argument. Style and help items leave
     * it empty, and language items use radio with language. An AutoMenuTwo with no choices passes
     * null as its child list.
     */
    @Override
    public AutoMenuList getMenuList() {
        AutoMenuList menuList = new AutoMenuList();
        List<AutoMenuOne> menus = new ArrayList<>();

        List<AutoMenuTwo> system = new ArrayList<>();
        system.add(new AutoMenuTwo(new AutoMenuItem("[label.passwordSet]", "password","", "menu"), null));
        system.add(new AutoMenuTwo(new AutoMenuItem("[label.smsinfoSet]", "mobile","", "menu"), null));
        system.add(new AutoMenuTwo(new AutoMenuItem("[label.emailSet]", "email","", "menu"), null));
        system.add(new AutoMenuTwo(new AutoMenuItem("[label.electricEventSet]", "eleEvent","", "menu"), null));
        system.add(new AutoMenuTwo(new AutoMenuItem("[label.netWeakUPSet]", "network","", "menu"), null));
        system.add(new AutoMenuTwo(new AutoMenuItem("[label.setcom]", "setcom","", "menu"), null));
        system.add(new AutoMenuTwo(new AutoMenuItem("[label.recorddata]", "recorddata","", "menu"), null));
        system.add(new AutoMenuTwo(new AutoMenuItem("[label.modbussetting]", "modbus","", "menu"), null));
        system.add(new AutoMenuTwo(new AutoMenuItem("[label.certificatesManagement]","exchangehttps","", "menu"), null));

        List<AutoMenuTwo> config = new ArrayList<>();
        config.add(new AutoMenuTwo(new AutoMenuItem("[label.shutdownParamSet]", "loadClose","", "menu"), null));
        config.add(new AutoMenuTwo(new AutoMenuItem("[label.remoteShutdownParamSet]", "remoteLoadClose","", "menu"), null));
        config.add(new AutoMenuTwo(new AutoMenuItem("[label.upsstatus]", "controlPara","", "menu"), null));
        config.add(new AutoMenuTwo(new AutoMenuItem("[label.upsBurInfoSet]", "buy","", "menu"), null));

        List<AutoMenuTwo> control = new ArrayList<>();
        control.add(new AutoMenuTwo(new AutoMenuItem("[label.realTimeCtrl]", "onOff","", "menu"), null));
        control.add(new AutoMenuTwo(new AutoMenuItem("[label.powerPlan]", "onOffPlan","", "menu"), null));
        control.add(new AutoMenuTwo(new AutoMenuItem("[label.batteryAutoTestPlan]", "testPlan","", "menu"), null));

        List<AutoMenuTwo> monitor = new ArrayList<>();
        monitor.add(new AutoMenuTwo(new AutoMenuItem("[label.realInfoView]", "immediately","", "menu"), null));
        monitor.add(new AutoMenuTwo(new AutoMenuItem("[label.historyInfoView]", "historyInfo","", "menu"), null));

        List<AutoMenuItem> temps = new ArrayList<>();
        // Temperature choices form a radio group tagged temp; the stored values are celsiur and
        // fahrenheit, spelled as written.
        temps.add(new AutoMenuItem("[label.Celsius]", "celsiur","radio", "temp"));
        temps.add(new AutoMenuItem("[label.Fahrenheit]", "fahrenheit","radio", "temp"));

        List<AutoMenuItem> dates = new ArrayList<>();
        // Date format choices use the pattern text itself as both label and value, not a bracketed
        // translation key, and are tagged date.
        dates.add(new AutoMenuItem("YYYY-MM-DD", "YYYY-MM-DD","radio", "date"));
        dates.add(new AutoMenuItem("YYYY/MM/DD", "YYYY/MM/DD","radio", "date"));
        dates.add(new AutoMenuItem("MM-DD-YYYY", "MM-DD-YYYY","radio", "date"));
        dates.add(new AutoMenuItem("MM/DD/YYYY", "MM/DD/YYYY","radio", "date"));

        List<AutoMenuTwo> systemStyle = new ArrayList<>();
        systemStyle.add(new AutoMenuTwo(new AutoMenuItem("[label.fullScreen]", "fullScreen","", ""), null));
        // Only the temperature and date items attach a child list, temps and dates; full screen
        // has none. The date format item's key is requireState.
        systemStyle.add(new AutoMenuTwo(new AutoMenuItem("[label.temperatureUnit]", "temperature","", ""), temps));
        systemStyle.add(new AutoMenuTwo(new AutoMenuItem("[label.dateFormat]", "requireState","", ""), dates));

        List<AutoMenuTwo> language = new ArrayList<>();
        // Language names are literal strings for both label and value, not bracketed keys like the
        // other labels; each is a radio item tagged language.
        language.add(new AutoMenuTwo(new AutoMenuItem("English","English","radio", "language"), null));
        language.add(new AutoMenuTwo(new AutoMenuItem("French","French","radio", "language"), null));
        language.add(new AutoMenuTwo(new AutoMenuItem("German","German","radio", "language"), null));
        language.add(new AutoMenuTwo(new AutoMenuItem("Italian","Italian","radio", "language"), null));
        language.add(new AutoMenuTwo(new AutoMenuItem("Polish","Polish","radio", "language"), null));
        language.add(new AutoMenuTwo(new AutoMenuItem("Portuguese","Portuguese","radio", "language"), null));
        language.add(new AutoMenuTwo(new AutoMenuItem("Russian","Russian","radio", "language"), null));
        language.add(new AutoMenuTwo(new AutoMenuItem("Spanish","Spanish","radio", "language"), null));
        language.add(new AutoMenuTwo(new AutoMenuItem("Ukrainian","Ukrainian","radio", "language"), null));
        language.add(new AutoMenuTwo(new AutoMenuItem("Turkish","Turkish","radio", "language"), null));
        language.add(new AutoMenuTwo(new AutoMenuItem("Chinese","Chinese","radio", "language"), null));

        List<AutoMenuTwo> help = new ArrayList<>();
        help.add(new AutoMenuTwo(new AutoMenuItem("[label.copyRight]", "copyRight","", ""), null));
        help.add(new AutoMenuTwo(new AutoMenuItem("[label.systemHelp]", "systemHelp","", ""), null));

        // The first top-level label is whatever Constants.getCustomerViewpower() returns when this
        // method runs, not a fixed key; the other six are bracketed keys.
        menus.add(new AutoMenuOne(Constants.getCustomerViewpower(), "system", system));
        menus.add(new AutoMenuOne("[label.upsSet]", "config", config));
        menus.add(new AutoMenuOne("[label.controlPlatform]", "control", control));
        menus.add(new AutoMenuOne("[label.upsWatch]", "monitor", monitor));
        // The last three top-level entries share the group key top, while the first four have the
        // distinct keys system, config, control and monitor.
        menus.add(new AutoMenuOne("[label.systemStyle]", "top", systemStyle));
        menus.add(new AutoMenuOne("[label.language]", "top", language));
        menus.add(new AutoMenuOne("[label.Help]", "top", help));

        // The menus are attached after all seven are added, in the order they were appended.
        menuList.setMenuList(menus);

        return menuList;
    }

    /*---------------------------------------------------Override implements methods end----------------------------------------------------*/

}
