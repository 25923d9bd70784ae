/*
 * Describes one serial UPS protocol to the monitor. It builds fixed descriptors for history
 * tables, history charts, the menu tree, the power-flow view and the status panels, and it decides
 * whether a connected device speaks this protocol. The descriptor methods build new objects on
 * each call and read no device data. They pair bracketed label keys with placeholders such as
 * {workInfo.inputVoltage}, which other code fills in. Only getMenuList, getStatusPowerFlow and
 * getStatusUPSInfo read global settings from MyConstants or PropertiesUtils, so their output can
 * differ between calls. matchProtocol is the only method that talks to the device: it sends I,
 * then Q1, then QPI, and retries each while the reply is exactly "(NAK".
 */
package cn.com.sellato.monitor.protocol;

import cn.com.sellato.communicate.CommunicateHandlerInterface;
import cn.com.sellato.communicate.IProtocol;
import cn.com.sellato.communicate.ModbusHandler;
import cn.com.sellato.communicate.USBHandler;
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
import cn.com.sellato.utilities.PropertiesUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Holds no per-device readings, so one instance can answer every descriptor call; the command
 * constants are sent as plain strings through the handler's excuteSimpleCommand.
 */
public class P98 implements IProtocol {
    /******
     * 命令定义
     ******/
    public static final String I = "I";// 设备信息
    public static final String F = "F";
    public static final String Q1 = "Q1";// 状态
    public static final String T = "T";
    public static final String TL = "TL";
    public static final String Tn = "Tn";
    public static final String CT = "CT";
    public static final String SnRm = "SnRm";
    public static final String Sn = "Sn";
    public static final String C = "C";
    public static final String Q = "Q";
    public String ioPhase31 = "3/1";

    @Override
    public void refreshData(CommunicateHandlerInterface handler) {

    }

    @Override
    public String getEventFileName() {
        return null;
    }

    /**
     * Appends six columns to the list that columns.getColumns() returns, in display order: time
     * first, then input voltage, input frequency, output voltage, load percent and battery
     * voltage. The third and fourth arguments are either empty or a name such as inputV1 or
     * displayDate.
     */
    @Override
    public HistoryDataColumns getHistoryColumns() {
        HistoryDataColumns columns = new HistoryDataColumns();
        List<HistoryDataItem> item = columns.getColumns();
        item.add(new HistoryDataItem("[text.mv.col1]", "currentTime", "", "displayDate"));
        item.add(new HistoryDataItem("[text.inputV]", "inputVoltage", "inputV1", ""));
        item.add(new HistoryDataItem("[text.inputF]", "inputFrequency", "inputF1", ""));
        item.add(new HistoryDataItem("[text.outputV]", "outputVoltage", "outputVR", ""));
        item.add(new HistoryDataItem("[label.loadPercents]", "outputLoadPercent", "", "displayOutpuLoadPercents"));
        item.add(new HistoryDataItem("[text.BTV]", "batteryVoltage", "", ""));
        return columns;
    }

    /**
     * Holds the same five measurements as the history table, without the time column. The numeric
     * argument is 300 for the voltage and frequency series and 100 for the load percentage. Input
     * frequency shares the "voltageLine" group with input voltage but has its own unit text.
     */
    @Override
    public HistoryMonitorColumns getHistoryMonitorColumns() {
        HistoryMonitorColumns columns = new HistoryMonitorColumns();
        List<HistoryMonitorItem> items = columns.getColumns();
        items.add(
                new HistoryMonitorItem("[text.inputV]", "voltageLine", 300, "Voltage", "", "inputVoltage", "[text.inputV]"));
        items.add(new HistoryMonitorItem("[text.inputF]", "voltageLine", 300, "inputFrequency", "", "inputFrequency",
                "[text.inputF]"));
        items.add(new HistoryMonitorItem("[text.outputV]", "outputVoltageLine", 300, "Voltage", "", "outputVoltage",
                "[text.outputV]"));
        items.add(new HistoryMonitorItem("[label.loadPercents]", "loadArea", 100, "%", "", "outputLoadPercent",
                "[label.loadPercents]"));
        items.add(new HistoryMonitorItem("[text.BTV]", "batteryVoltage", 300, "Voltage", "", "batteryVoltage", "[text.BTV]"));
        return columns;
    }

    /**
     * Builds the menu tree: each AutoMenuOne is a top-level menu holding AutoMenuTwo rows, and
     * each row's second argument is either null or a list of radio choices. Example: a default
     * build gets seven top-level menus and eight system items, while a "NEXTVision" or "Forza"
     * build gets five menus and seven system items.
     */
    @Override
    public AutoMenuList getMenuList() {
        AutoMenuList menuList = new AutoMenuList();
        List<AutoMenuOne> menus = new ArrayList<>();
        List<AutoMenuTwo> items1 = new ArrayList<AutoMenuTwo>();
        items1.add(new AutoMenuTwo(new AutoMenuItem("[label.passwordSet]", "password", "", "menu"), null));
        // For these two customer names, SMS and email settings merge into one item. The same name
        // test is repeated for the config items and for the top-level menus, so all three tests
        // must be changed together.
        if (MyConstants.Customized.equals("NEXTVision") || MyConstants.Customized.equals("Forza")) {
            items1.add(new AutoMenuTwo(new AutoMenuItem("[label.smsemailSet]", "mobile", "", "menu"), null));
        } else {
            items1.add(new AutoMenuTwo(new AutoMenuItem("[label.smsinfoSet]", "mobile", "", "menu"), null));
            items1.add(new AutoMenuTwo(new AutoMenuItem("[label.emailSet]", "email", "", "menu"), null));
        }
        items1.add(new AutoMenuTwo(new AutoMenuItem("[label.electricEventSet]", "eleEvent", "", "menu"), null));
        items1.add(new AutoMenuTwo(new AutoMenuItem("[label.netWeakUPSet]", "network", "", "menu"), null));
        items1.add(new AutoMenuTwo(new AutoMenuItem("[label.setcom]", "setcom", "", "menu"), null));
        items1.add(new AutoMenuTwo(new AutoMenuItem("[label.recorddata]", "recorddata", "", "menu"), null));
        items1.add(new AutoMenuTwo(new AutoMenuItem("[label.modbussetting]", "modbus", "", "menu"), null));

        List<AutoMenuTwo> items2 = new ArrayList<AutoMenuTwo>();
        // The customised config list also carries the three control entries, because those builds
        // get no separate control menu below.
        if (MyConstants.Customized.equals("NEXTVision") || MyConstants.Customized.equals("Forza")) {
            items2.add(new AutoMenuTwo(new AutoMenuItem("[label.shutdownParamSet]", "loadClose", "", "menu"), null));
            items2.add(new AutoMenuTwo(new AutoMenuItem("[label.remoteShutdownParamSet]", "remoteLoadClose", "", "menu"),
                    null));
            items2.add(new AutoMenuTwo(new AutoMenuItem("[label.realTimeCtrl]", "onOff", "", "menu"), null));
            items2.add(new AutoMenuTwo(new AutoMenuItem("[label.powerPlan]", "onOffPlan", "", "menu"), null));
            items2.add(new AutoMenuTwo(new AutoMenuItem("[label.autoTestPlan]", "testPlan", "", "menu"), null));
            items2.add(new AutoMenuTwo(new AutoMenuItem("[label.upsBurInfoSet]", "buy", "", "menu"), null));
        } else {
            items2.add(new AutoMenuTwo(new AutoMenuItem("[label.shutdownParamSet]", "loadClose", "", "menu"), null));
            items2.add(new AutoMenuTwo(new AutoMenuItem("[label.remoteShutdownParamSet]", "remoteLoadClose", "", "menu"),
                    null));
            items2.add(new AutoMenuTwo(new AutoMenuItem("[label.upsBurInfoSet]", "buy", "", "menu"), null));
        }
        // items3 and items4 are only attached in the default branch at the end, but they are built
        // for both branches.
        List<AutoMenuTwo> items3 = new ArrayList<AutoMenuTwo>();
        items3.add(new AutoMenuTwo(new AutoMenuItem("[label.realTimeCtrl]", "onOff", "", "menu"), null));
        items3.add(new AutoMenuTwo(new AutoMenuItem("[label.powerPlan]", "onOffPlan", "", "menu"), null));
        items3.add(new AutoMenuTwo(new AutoMenuItem("[label.autoTestPlan]", "testPlan", "", "menu"), null));
        List<AutoMenuTwo> items4 = new ArrayList<AutoMenuTwo>();
        items4.add(new AutoMenuTwo(new AutoMenuItem("[label.realInfoView]", "immediately", "", "menu"), null));
        items4.add(new AutoMenuTwo(new AutoMenuItem("[label.historyInfoView]", "historyInfo", "", "menu"), null));

        // The fourth argument groups the radio choices ("temp", "date"), and the second argument
        // is the stored value, taken as written, including "celsiur".
        List<AutoMenuItem> temps = new ArrayList<AutoMenuItem>();
        temps.add(new AutoMenuItem("[label.Celsius]", "celsiur", "radio", "temp"));
        temps.add(new AutoMenuItem("[label.Fahrenheit]", "fahrenheit", "radio", "temp"));
        List<AutoMenuItem> dates = new ArrayList<AutoMenuItem>();
        // Nine date patterns, each using the same string as both label and value.
        dates.add(new AutoMenuItem("YYYY-MM-DD", "YYYY-MM-DD", "radio", "date"));
        dates.add(new AutoMenuItem("YYYY/MM/DD", "YYYY/MM/DD", "radio", "date"));
        dates.add(new AutoMenuItem("YYYY:MM:DD", "YYYY:MM:DD", "radio", "date"));
        dates.add(new AutoMenuItem("MM-DD-YYYY", "MM-DD-YYYY", "radio", "date"));
        dates.add(new AutoMenuItem("MM/DD/YYYY", "MM/DD/YYYY", "radio", "date"));
        dates.add(new AutoMenuItem("MM:DD:YYYY", "MM:DD:YYYY", "radio", "date"));
        dates.add(new AutoMenuItem("DD-MM-YYYY", "DD-MM-YYYY", "radio", "date"));
        dates.add(new AutoMenuItem("DD/MM/YYYY", "DD/MM/YYYY", "radio", "date"));
        dates.add(new AutoMenuItem("DD:MM:YYYY", "DD:MM:YYYY", "radio", "date"));
        List<AutoMenuTwo> items5 = new ArrayList<AutoMenuTwo>();
        items5.add(new AutoMenuTwo(new AutoMenuItem("[label.temperatureUnit]", "temperature", "", ""), temps));
        items5.add(new AutoMenuTwo(new AutoMenuItem("[label.dateFormat]", "requireState", "", ""), dates));

        // Thirteen languages. Label and value match for each entry except the two Chinese ones,
        // whose values are "Chinese" and "ChineseTW".
        List<AutoMenuTwo> items6 = new ArrayList<AutoMenuTwo>();
        items6.add(new AutoMenuTwo(
                new AutoMenuItem(
                        "English", "English", "radio",
                        "language"),
                null));
        items6.add(new AutoMenuTwo(
                new AutoMenuItem(
                        "French", "French", "radio",
                        "language"),
                null));
        items6.add(new AutoMenuTwo(
                new AutoMenuItem(
                        "German", "German", "radio",
                        "language"),
                null));
        items6.add(new AutoMenuTwo(
                new AutoMenuItem(
                        "Italian", "Italian", "radio",
                        "language"),
                null));
        items6.add(new AutoMenuTwo(
                new AutoMenuItem(
                        "Polish", "Polish", "radio",
                        "language"),
                null));
        items6.add(new AutoMenuTwo(
                new AutoMenuItem(
                        "Portuguese", "Portuguese", "radio",
                        "language"),
                null));
        items6.add(new AutoMenuTwo(
                new AutoMenuItem(
                        "Russian", "Russian", "radio",
                        "language"),
                null));
        items6.add(new AutoMenuTwo(
                new AutoMenuItem(
                        "Spanish", "Spanish", "radio",
                        "language"),
                null));
        items6.add(new AutoMenuTwo(
                new AutoMenuItem(
                        "Ukrainian", "Ukrainian", "radio",
                        "language"),
                null));
        items6.add(new AutoMenuTwo(
                new AutoMenuItem(
                        "Turkish", "Turkish", "radio",
                        "language"),
                null));
        items6.add(new AutoMenuTwo(
                new AutoMenuItem(
                        "Czech", "Czech", "radio",
                        "language"),
                null));
        items6.add(new AutoMenuTwo(
                new AutoMenuItem(
                        "Chinese(Simplified)", "Chinese", "radio",
                        "language"),
                null));
        items6.add(new AutoMenuTwo(
                new AutoMenuItem(
                        "Chinese(Traditional)", "ChineseTW", "radio",
                        "language"),
                null));
        List<AutoMenuTwo> items7 = new ArrayList<AutoMenuTwo>();
        items7.add(new AutoMenuTwo(new AutoMenuItem("[label.copyRight]", "copyRight", "", ""), null));
        // With more than one online-help entry, the help item gets a submenu from a second
        // getOnlineHelp call. With zero or one entry it points to systemHelp_en and has no
        // children.
        List<AutoMenuItem> helps = MyConstants.getOnlineHelp();
        if (helps.size() > 1) {
            items7.add(new AutoMenuTwo(new AutoMenuItem("[label.systemHelp]", "systemHelp", "", ""), MyConstants.getOnlineHelp()));
        } else {
            items7.add(new AutoMenuTwo(new AutoMenuItem("[label.systemHelp]", "systemHelp_en", "", ""), null));
        }
        // The first top-level label comes from getCustomerViewpower rather than a bracketed key.
        menus.add(new AutoMenuOne(MyConstants.getCustomerViewpower(), "system", items1));
        if (MyConstants.Customized.equals("NEXTVision") || MyConstants.Customized.equals("Forza")) {
            menus.add(new AutoMenuOne("Console", "config", items2));
        } else {
            menus.add(new AutoMenuOne("[label.upsSet]", "config", items2));
            menus.add(new AutoMenuOne("[label.controlPlatform]", "control", items3));
            menus.add(new AutoMenuOne("[label.upsWatch]", "monitor", items4));
        }
        // The style, language and help menus are added in both branches, always after the
        // branch-specific menus.
        menus.add(new AutoMenuOne("[label.systemStyle]", "top", items5));
        menus.add(new AutoMenuOne("[label.language]", "top", items6));
        menus.add(new AutoMenuOne("[label.Help]", "top", items7));
        menuList.setMenuList(menus);
        return menuList;
    }

    @Override
    public String getProtocolID() {
        return "P98";
    }


    /**
     * Builds four groups of label, placeholder and unit triples for the input, UPS, output and
     * battery areas. The temperature unit is read from MyConstants.getTempUnit() each time this is
     * called.
     */
    @Override
    public StatusPowerFlow getStatusPowerFlow() {
        StatusPowerFlow statusPowerFlow = new StatusPowerFlow();
        List<StatusPowerFlowItem> inputlines = new ArrayList<>();
        inputlines.add(new StatusPowerFlowItem("[text.inputV]:", "{workInfo.inputVoltage}", "V"));
        inputlines.add(new StatusPowerFlowItem("[text.inputF]:", "{workInfo.inputFrequency}", "Hz"));


        List<StatusPowerFlowItem> upslines = new ArrayList<>();
        upslines.add(new StatusPowerFlowItem("[text.workMod]:", "{workInfo.workMode}", ""));
        // Uses the temperatureView placeholder. getStatusUPSInfo shows workInfo.temperature
        // instead and picks its unit itself.
        upslines.add(new StatusPowerFlowItem("[text.internalTp]:", "{workInfo.temperatureView}", MyConstants.getTempUnit()));


        List<StatusPowerFlowItem> outputlines = new ArrayList<>();
        outputlines.add(new StatusPowerFlowItem("[text.outputV]:", "{workInfo.outputVoltage}", "V"));
        outputlines.add(new StatusPowerFlowItem("[label.loadPercents]:", "{workInfo.outputLoadPercent}", "%"));

        List<StatusPowerFlowItem> batterylines = new ArrayList<>();
        batterylines.add(new StatusPowerFlowItem("[text.BTV]:", "{workInfo.batteryVoltage}", "V"));
        batterylines.add(new StatusPowerFlowItem("[text.BatteryPercent]:", "{workInfo.batteryCapacity}", "%"));

        statusPowerFlow.setBattery(batterylines);
        statusPowerFlow.setInput(inputlines);
        statusPowerFlow.setOutput(outputlines);
        statusPowerFlow.setUpsInfo(upslines);

        return statusPowerFlow;
    }

    /**
     * Builds four labelled panels in a fixed order: input, UPS, battery, output. Each panel has
     * two lines, except the UPS panel, which has work mode and temperature.
     */
    @Override
    public StatusUPSInfo getStatusUPSInfo() {
        StatusUPSInfo statusUpsinfo = new StatusUPSInfo();
        List<StatusUPSInfoList> info = new ArrayList<>();
        StatusUPSInfoList statusUpsInfolist1 = new StatusUPSInfoList();
        statusUpsInfolist1.setLabel("[label.inputInfo]");
        List<StatusUPSInfoItem> item1 = new ArrayList<>();
        item1.add(new StatusUPSInfoItem("[text.inputV]", "{workInfo.inputVoltage}", "V"));
        item1.add(new StatusUPSInfoItem("[text.inputF]", "{workInfo.inputFrequency}", "Hz"));

        statusUpsInfolist1.setLines(item1);
        info.add(statusUpsInfolist1);
        StatusUPSInfoList statusUpsInfolist2 = new StatusUPSInfoList();
        statusUpsInfolist2.setLabel("[label.upsInfo]");
        List<StatusUPSInfoItem> item2 = new ArrayList<>();
        item2.add(new StatusUPSInfoItem("[text.workMod]", "{workInfo.workMode}", ""));
        // Any configured temperature other than exactly "celsius", including null, selects the
        // Fahrenheit sign. Calling equals on the literal keeps a null setting from throwing.
        String unitText = " ℃";
        String temUnit = PropertiesUtils.getGlobalConfig().getTemperature();
        if (!"celsius".equals(temUnit)) {
            unitText = " ℉";
        }
        item2.add(new StatusUPSInfoItem("[text.upsTemperature]", "{workInfo.temperature}", unitText));
        statusUpsInfolist2.setLines(item2);
        info.add(statusUpsInfolist2);
        StatusUPSInfoList statusUpsInfolist3 = new StatusUPSInfoList();
        statusUpsInfolist3.setLabel("[label.batteryInfo]");
        List<StatusUPSInfoItem> item3 = new ArrayList<>();
        item3.add(new StatusUPSInfoItem("[text.mv.col4]", "{workInfo.batteryVoltage}", "V"));
        item3.add(new StatusUPSInfoItem("[text.BatteryPercent]", "{workInfo.batteryCapacity}", "%"));
        statusUpsInfolist3.setLines(item3);
        info.add(statusUpsInfolist3);
        StatusUPSInfoList statusUpsInfolist4 = new StatusUPSInfoList();
        statusUpsInfolist4.setLabel("[label.outputInfo]");
        List<StatusUPSInfoItem> item4 = new ArrayList<>();
        item4.add(new StatusUPSInfoItem("[text.outputV]", "{workInfo.outputVoltage}", "V"));
        item4.add(new StatusUPSInfoItem("[label.loadLevel]", "{workInfo.outputLoadPercent}", "%"));
        statusUpsInfolist4.setLines(item4);
        info.add(statusUpsInfolist4);
        statusUpsinfo.setInfo(info);
        return statusUpsinfo;
    }

    @Override
    public WebMapping getWebMapping() {
        return null;
    }

    /**
     * Allows a battery test only when the work mode is exactly "Line mode" (case-sensitive).
     * workInfo and its work mode must both be non-null, or the equals call throws
     * NullPointerException.
     */
    @Override
    public boolean isCouldExcuteBatteryTest(WorkInfo workInfo) {
        String workMode = workInfo.getWorkMode();
        return workMode.equals("Line mode");
    }

    // Serial only: the device must answer I with '#', Q1 with '(' and must not answer QPI with "(PI"
    @Override
    public boolean matchProtocol(CommunicateHandlerInterface handler) {
        // Modbus and USB handlers are rejected before any command is sent.
        if (handler instanceof ModbusHandler || handler instanceof USBHandler) {
            return false;
        }
        // Turns off checksum and CRC checking on the caller's handler before probing; this method
        // does not restore them, whatever the result.
        handler.setCheckSum(false);
        handler.setCrcCheck(false);
        // Seeding dataStr with "(NAK" makes each retry loop send at least once. Example: replies
        // "(NAK", "(NAK", "#..." mean three sends and a pass, while five "(NAK" replies leave
        // "(NAK", which does not start with "#".
        String dataStr = "(NAK";
        int i = 0;
        boolean isP98 = false;
        try {
            while (i < 5 && dataStr.equals("(NAK")) {
                dataStr = handler.excuteSimpleCommand(I);
                i++;
            }
            isP98 = dataStr.startsWith("#");
            if (isP98) {
                i = 0;
                dataStr = "(NAK";
                while (i < 5 && dataStr.equals("(NAK")) {
                    dataStr = handler.excuteSimpleCommand(Q1);
                    i++;
                }
                isP98 = dataStr.startsWith("(");
            }
            if (isP98) {
                i = 0;
                dataStr = "(NAK";
                // The inner catch keeps a QPI read failure from ending detection. dataStr is then
                // still "(NAK", because the loop only continues after that reply, so silence on
                // QPI counts as a match.
                try {
                    while (i < 5 && dataStr.equals("(NAK")) {
                        dataStr = handler.excuteSimpleCommand("QPI");
                        i++;
                    }
                } catch (IOException e) {
                    // no answer to QPI: not a PI protocol
                }
                // A reply beginning "(PI" rejects the device; any other final reply, "(NAK"
                // included, keeps the earlier result.
                isP98 = !dataStr.startsWith("(PI");
            }
        } catch (IOException e) {
            isP98 = false;
        }
        return isP98;
    }

    @Override
    public StatusUPSInfo getModulesInfo() {
        return null;
    }

    public void setProtocolPMV(String protocolPMV) {
    }

    /**
     * Ignores its argument, so ioPhase31 keeps its initial value.
     */
    @Override
    public void setIophase(String iophase) {
    }

    /**
     * Standalone arithmetic check, evaluated left to right: 36.0 / 12 = 3.0, times 6 = 18.0, times
     * 2.05 gives about 36.9 in double arithmetic.
     */
    public static void main(String[] args) {
        String str = "2.05";
        double cellBatteryV = Double.parseDouble(str);
        double rateBatteryV = Double.parseDouble("36.0");
        double batteryV = rateBatteryV / 12 * 6 * cellBatteryV;
        System.out.println(batteryV);
    }

    /**
     * Leaves the passed object unchanged.
     */
    @Override
    public void formatMonitorData(Object object) {

    }
}
