/*
 * Shared base for protocol implementations that pick the concrete subclass matching a connected
 * device, turn capability flags into enable/disable label keys, gate battery tests on the current
 * work mode, and build a fixed settings menu tree. Selection runs through matchProtocol, which
 * skips Modbus and SNMP handlers, sends the QPI query and compares the last two characters of the
 * reply with the runtime subclass. The other methods work only on the beans passed in or built
 * locally, so they need no call order. The one piece of instance state is the ioPhase string.
 */
package cn.com.sellato.monitor;

import cn.com.sellato.communicate.CommunicateHandlerInterface;
import cn.com.sellato.communicate.IProtocol;
import cn.com.sellato.communicate.ModbusHandler;
import cn.com.sellato.communicate.snmp.SNMPHandler;
import cn.com.sellato.constants.MyConstants;
import cn.com.sellato.data.bean.AutoMenuItem;
import cn.com.sellato.data.bean.AutoMenuList;
import cn.com.sellato.data.bean.AutoMenuOne;
import cn.com.sellato.data.bean.AutoMenuTwo;
import cn.com.sellato.data.bean.MonitorData;
import cn.com.sellato.data.bean.StatusUPSInfo;
import cn.com.sellato.data.bean.WorkInfo;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Abstract, so only subclasses can be created, and the instanceof checks in matchProtocol test
 * which of them is running.
 */
public abstract class P010203 implements IProtocol {

    /**
     * Command strings kept as public constants. Of these, only QPI is sent in this class:
     * matchProtocol expects a reply to it that begins with "(PI".
     */
    public static final String QPI = "QPI";
    public static final String QGS = "QGS";
    public static final String QMD = "QMD";
    public static final String QFS = "QFS";
    public static final String QMOD = "QMOD";
    public static final String QRI = "QRI";
    public static final String QVFW = "QVFW";
    public static final String QID = "QID";
    public static final String QBV = "QBV";
    public static final String QFLAG = "QFLAG";
    public static final String QWS = "QWS";
    public static final String QSK1 = "QSK1";
    public static final String QSK2 = "QSK2";
    public static final String QSKT = "QSKT";
    public static final String Q3PV = "Q3PV";
    public static final String Q3OV = "Q3OV";
    public static final String Q3OC = "Q3OC";
    public static final String Q3LD = "Q3LD";
    public static final String Q3YV = "Q3YV";
    public static final String QPD = "QPD";
    public static final String T = "T";
    public static final String TL = "TL";
    public static final String Tn = "Tn";
    public static final String Sn = "Sn";
    public static final String SnRm = "SnRm";
    public static final String CS = "CS";
    public static final String CT = "CT";
    public static final String SON = "SON";
    public static final String SOFF = "SOFF";
    public static final String BZOFF = "BZOFF";
    public static final String BZON = "BZON";
    public static final String SKON = "SKON";
    public static final String SKOFF = "SKOFF";
    public static final String PE = "PE";
    public static final String PD = "PD";
    public static final String PF = "PF";
    public static final String BATN = "BATN";
    public static final String BATGN = "BATGN";
    public static final String PSK = "PSK";

    /**
     * Starts as "1/1" and stays so until setIoPhase or a subclass assigns it. Being protected,
     * subclasses may also write it directly.
     */
    protected String ioPhase = "1/1";

    /**
     * Empty at this level, so a subclass that does not override it leaves the handler and any data
     * untouched.
     */
    @Override
    public void refreshData(CommunicateHandlerInterface communicateHandler) {
    }

    @Override
    public void formatMonitorData(Object monitorData) {

        // The cast throws ClassCastException for anything but a MonitorData, despite the Object
        // parameter.
        MonitorData obj = (MonitorData) monitorData;
        WorkInfo workInfo = obj.getWorkInfo();
        // Each of the five capability flags below selects "[label.enable]" when true and
        // "[label.disable]" otherwise, writing the key string rather than display text into
        // WorkInfo.
        if (obj.getCapability().isCapableR()) {
            workInfo.setAutoReboot("[label.enable]");
        } else {
            workInfo.setAutoReboot("[label.disable]");
        }
        if (obj.getCapability().isCapableV()) {
            workInfo.setConverterMode("[label.enable]");
        } else {
            workInfo.setConverterMode("[label.disable]");
        }
        if (obj.getCapability().isCapableE()) {
            workInfo.setEcomode("[label.enable]");
        } else {
            workInfo.setEcomode("[label.disable]");
        }
        if (obj.getCapability().isCapableO()) {
            workInfo.setBypassOff("[label.enable]");
        } else {
            workInfo.setBypassOff("[label.disable]");
        }
        if (obj.getCapability().isCapableF()) {
            workInfo.setBypassNotAllowed("[label.enable]");
        } else {
            workInfo.setBypassNotAllowed("[label.disable]");
        }
        // Unlike the five entries above, the outlet entry reads a flag from WorkInfo itself, so
        // that flag must already be set before this call.
        if (workInfo.isEnableOutlet1()) {
            workInfo.setP1outlet("[label.enable]");
        } else {
            workInfo.setP1outlet("[label.disable]");
        }
    }

    /**
     * Returns null at this level, so callers need a null check unless a subclass overrides it.
     */
    @Override
    public StatusUPSInfo getModulesInfo() {
        return null;
    }

    /**
     * Also null here, with the handler unused.
     */
    @Override
    public String getEnterpriseOid(CommunicateHandlerInterface communicateHandler) {
        return null;
    }

    @Override
    public boolean isCouldExcuteBatteryTest(WorkInfo workinfo) {
        // Exact, case-sensitive match on three mode strings, and any other mode gives false. A
        // null work mode throws NullPointerException, because equals is called on it.
        String requireMode = workinfo.getWorkMode();
        if (requireMode.equals("Line mode") || requireMode.equals("Converter mode") || requireMode.equals("ECO mode")) {
            return true;
        }
        return false;
    }

    @Override
    public boolean matchProtocol(CommunicateHandlerInterface handler) {
        // These two handler types are rejected before any command is sent.
        if (handler instanceof ModbusHandler || handler instanceof SNMPHandler) {
            return false;
        }
        // Seeded with "(NAK" so the first pass always sends QPI. Further passes resend only while
        // the device keeps answering "(NAK", for at most five sends in all.
        String dataStr = "(NAK";
        // An IOException ends the retries and leaves dataStr at its last value. If no reply came
        // before it, that is the seed "(NAK", which fails the "(PI" test below and gives false.
        try {
            for (int i = 0; i < 5; i++) {
                if (dataStr.equals("(NAK")) {
                    dataStr = handler.excuteSimpleCommand(QPI);
                } else {
                    break;
                }
            }
        } catch (IOException ex) {
        }

        // The reply must start with "(PI", and its last two characters choose the subclass. For
        // example, "(PI03" returns true only on a P03 instance; on a P02 the same reply returns
        // false. Codes not listed here never match.
        if (dataStr.startsWith("(PI") && ((dataStr.endsWith("00") && this instanceof P00)
                || (dataStr.endsWith("01") && this instanceof P01)
                || (dataStr.endsWith("02") && this instanceof P02)
                || (dataStr.endsWith("03") && this instanceof P03)
                || (dataStr.endsWith("08") && this instanceof P08)
                || (dataStr.endsWith("09") && this instanceof P09)
                || (dataStr.endsWith("10") && this instanceof P10)
                || (dataStr.endsWith("13") && this instanceof P13)
                || (dataStr.endsWith("14") && this instanceof P14))) {
            return true;
        } else {
            return false;
        }
    }

    @Override
    public AutoMenuList getMenuList() {
        // A new tree is built on every call from fixed entries. Only the first group title and the
        // help submenu come from MyConstants.
        AutoMenuList menuList = new AutoMenuList();

        List<AutoMenuOne> menuCol1 = new ArrayList<>();

        List<AutoMenuTwo> menuColDetail1 = new ArrayList<>();
        // Each entry in this group and in menuCol2 to menuCol4 is a leaf with a null child list.
        // Only the two menuCol5 entries and possibly the help entry carry children.
        menuColDetail1.add(new AutoMenuTwo(new AutoMenuItem("[label.passwordSet]", "password", "", "menu"), null));
        menuColDetail1.add(new AutoMenuTwo(new AutoMenuItem("[label.smsinfoSet]", "mobile", "", "menu"), null));
        menuColDetail1.add(new AutoMenuTwo(new AutoMenuItem("[label.emailSet]", "email", "", "menu"), null));
        menuColDetail1.add(new AutoMenuTwo(new AutoMenuItem("[label.electricEventSet]", "eleEvent", "", "menu"), null));
        menuColDetail1.add(new AutoMenuTwo(new AutoMenuItem("[label.netWeakUPSet]", "network", "", "menu"), null));
        menuColDetail1.add(new AutoMenuTwo(new AutoMenuItem("[label.setcom]", "setcom", "", "menu"), null));
        menuColDetail1.add(new AutoMenuTwo(new AutoMenuItem("[label.recorddata]", "recorddata", "", "menu"), null));
        menuColDetail1.add(new AutoMenuTwo(new AutoMenuItem("[label.emdManager]", "emdManager", "", "menu"), null));

        List<AutoMenuTwo> menuCol2 = new ArrayList<>();
        menuCol2.add(new AutoMenuTwo(new AutoMenuItem("[label.shutdownParamSet]", "loadClose", "", "menu"), null));
        menuCol2.add(new AutoMenuTwo(new AutoMenuItem("[label.remoteShutdownParamSet]", "remoteLoadClose", "", "menu"), null));
        menuCol2.add(new AutoMenuTwo(new AutoMenuItem("[label.controlParamSet]", "controlPara", "", "menu"), null));
        menuCol2.add(new AutoMenuTwo(new AutoMenuItem("[label.upsBurInfoSet]", "buy", "", "menu"), null));

        List<AutoMenuTwo> menuCol3 = new ArrayList<>();
        menuCol3.add(new AutoMenuTwo(new AutoMenuItem("[label.realTimeCtrl]", "onOff", "", "menu"), null));
        menuCol3.add(new AutoMenuTwo(new AutoMenuItem("[label.powerPlan]", "onOffPlan", "", "menu"), null));
        menuCol3.add(new AutoMenuTwo(new AutoMenuItem("[label.batteryAutoTestPlan]", "testPlan", "", "menu"), null));

        List<AutoMenuTwo> menuCol4 = new ArrayList<>();
        menuCol4.add(new AutoMenuTwo(new AutoMenuItem("[label.realInfoView]", "immediately", "", "menu"), null));
        menuCol4.add(new AutoMenuTwo(new AutoMenuItem("[label.historyInfoView]", "historyInfo", "", "menu"), null));

        // These radio items become the children of the two menuCol5 entries. The fourth argument,
        // "temp" or "date", is the same across each set.
        List<AutoMenuItem> fModel = new ArrayList<>();
        fModel.add(new AutoMenuItem("[label.Celsius]", "celsiur", "radio", "temp"));
        fModel.add(new AutoMenuItem("[label.Fahrenheit]", "fahrenheit", "radio", "temp"));
        List<AutoMenuItem> dateModel = new ArrayList<>();
        dateModel.add(new AutoMenuItem("YYYY-MM-DD", "YYYY-MM-DD", "radio", "date"));
        dateModel.add(new AutoMenuItem("YYYY/MM/DD", "YYYY/MM/DD", "radio", "date"));
        dateModel.add(new AutoMenuItem("YYYY:MM:DD", "YYYY:MM:DD", "radio", "date"));
        dateModel.add(new AutoMenuItem("MM-DD-YYYY", "MM-DD-YYYY", "radio", "date"));
        dateModel.add(new AutoMenuItem("MM/DD/YYYY", "MM/DD/YYYY", "radio", "date"));
        dateModel.add(new AutoMenuItem("MM:DD:YYYY", "MM:DD:YYYY", "radio", "date"));
        dateModel.add(new AutoMenuItem("DD-MM-YYYY", "DD-MM-YYYY", "radio", "date"));
        dateModel.add(new AutoMenuItem("DD/MM/YYYY", "DD/MM/YYYY", "radio", "date"));
        dateModel.add(new AutoMenuItem("DD:MM:YYYY", "DD:MM:YYYY", "radio", "date"));

        List<AutoMenuTwo> menuCol5 = new ArrayList<>();
        menuCol5.add(new AutoMenuTwo(new AutoMenuItem("[label.temperatureUnit]", "temperature", "", ""), fModel));
        menuCol5.add(new AutoMenuTwo(new AutoMenuItem("[label.dateFormat]", "requireState", "", ""), dateModel));

        List<AutoMenuTwo> menuCol6 = new ArrayList<>();
        // Language entries use literal names rather than label keys. Each id equals its name
        // except for the two Chinese variants, which get "Chinese" and "ChineseTW".
        menuCol6.add(new AutoMenuTwo(new AutoMenuItem("English", "English", "radio", "language"), null));
        menuCol6.add(new AutoMenuTwo(new AutoMenuItem("French", "French", "radio", "language"), null));
        menuCol6.add(new AutoMenuTwo(new AutoMenuItem("German", "German", "radio", "language"), null));
        menuCol6.add(new AutoMenuTwo(new AutoMenuItem("Italian", "Italian", "radio", "language"), null));
        menuCol6.add(new AutoMenuTwo(new AutoMenuItem("Polish", "Polish", "radio", "language"), null));
        menuCol6.add(new AutoMenuTwo(new AutoMenuItem("Portuguese", "Portuguese", "radio", "language"), null));
        menuCol6.add(new AutoMenuTwo(new AutoMenuItem("Russian", "Russian", "radio", "language"), null));
        menuCol6.add(new AutoMenuTwo(new AutoMenuItem("Spanish", "Spanish", "radio", "language"), null));
        menuCol6.add(new AutoMenuTwo(new AutoMenuItem("Ukrainian", "Ukrainian", "radio", "language"), null));
        menuCol6.add(new AutoMenuTwo(new AutoMenuItem("Turkish", "Turkish", "radio", "language"), null));
        menuCol6.add(new AutoMenuTwo(new AutoMenuItem("Czech", "Czech", "radio", "language"), null));
        menuCol6.add(new AutoMenuTwo(new AutoMenuItem("Chinese(Simplified)", "Chinese", "radio", "language"), null));
        menuCol6.add(new AutoMenuTwo(new AutoMenuItem("Chinese(Traditional)", "ChineseTW", "radio", "language"), null));

        List<AutoMenuTwo> menuCol7 = new ArrayList<>();
        menuCol7.add(new AutoMenuTwo(new AutoMenuItem("[label.copyRight]", "copyRight", "", ""), null));

        // With more than one help entry, the help item becomes a submenu with id "systemHelp"
        // whose children come from a second getOnlineHelp call. With zero or one entry it falls
        // back to the single "systemHelp_en" leaf. For example, a size of 1 still takes the else
        // branch.
        List<AutoMenuItem> helps = MyConstants.getOnlineHelp();
        if (helps.size() > 1) {
            menuCol7.add(new AutoMenuTwo(new AutoMenuItem("[label.systemHelp]", "systemHelp", "", ""), MyConstants.getOnlineHelp()));
        } else {
            menuCol7.add(new AutoMenuTwo(new AutoMenuItem("[label.systemHelp]", "systemHelp_en", "", ""), null));
        }

        // The add order fixes the order of the seven top-level groups. The first title comes from
        // MyConstants instead of a label key, and the last three groups share the id "top".
        menuCol1.add(new AutoMenuOne(MyConstants.getCustomerViewpower(), "system", menuColDetail1));
        menuCol1.add(new AutoMenuOne("[label.upsSet]", "config", menuCol2));
        menuCol1.add(new AutoMenuOne("[label.controlPlatform]", "control", menuCol3));
        menuCol1.add(new AutoMenuOne("[label.upsWatch]", "monitor", menuCol4));
        menuCol1.add(new AutoMenuOne("[label.systemStyle]", "top", menuCol5));
        menuCol1.add(new AutoMenuOne("[label.language]", "top", menuCol6));
        menuCol1.add(new AutoMenuOne("[label.Help]", "top", menuCol7));
        menuList.setMenuList(menuCol1);
        return menuList;
    }

    public String getIoPhase() {
        return ioPhase;
    }

    /**
     * No check is made, so any string, null included, replaces the "1/1" default.
     */
    public void setIoPhase(String ioPhase) {
        this.ioPhase = ioPhase;
    }
}
