/*
 * Detects a device that speaks a simple text command protocol and builds the menu tree shown for
 * it. matchProtocol probes a non-Modbus handler by sending "M" and, on serial links, also "QS". It
 * stores each raw "M" reply in the type field, which getMenuList later reads to decide whether the
 * control group gets an auto-test plan entry; setProtocolPMV can set that field directly instead.
 * The menu layout also depends on MyConstants.Customized, the default locale and which help files
 * exist. Call matchProtocol or setProtocolPMV before getMenuList, otherwise type is still empty
 * and the auto-test entry is left out.
 */
package cn.com.sellato.monitor.protocol;

import cn.com.sellato.communicate.CommunicateHandlerInterface;
import cn.com.sellato.communicate.ModbusHandler;
import cn.com.sellato.communicate.SerialPortHandler;
import cn.com.sellato.monitor.PMV;
import cn.com.sellato.constants.MyConstants;
import cn.com.sellato.data.bean.AutoMenuItem;
import cn.com.sellato.data.bean.AutoMenuList;
import cn.com.sellato.data.bean.AutoMenuOne;
import cn.com.sellato.data.bean.AutoMenuTwo;
import cn.com.sellato.utilities.FileUtilites;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.apache.log4j.Logger;

public class PMV_Simplify extends PMV {
    /**
     * Holds the last raw "M" reply, or the value passed to setProtocolPMV. A failed probe leaves
     * the last reply here, for example "(NAK".
     */
    private String type = "";
    private static final Logger logger = Logger.getLogger(PMV_Simplify.class);

    @Override
    public boolean matchProtocol(CommunicateHandlerInterface handler) {

        // Modbus handlers never match. Returning here leaves their checksum and CRC settings
        // untouched.
        if (handler instanceof ModbusHandler)
            return false;
        // Checksum and CRC checking are switched off before any command is sent, and this method
        // does not restore them whatever the outcome.
        handler.setCheckSum(false);
        handler.setCrcCheck(false);

        String dataStr;
        boolean isPMV = false;
        int time_i = 0;
        // At most two full probe rounds are made, and the first match ends probing early.
        while (time_i < 2) {
            time_i++;
            dataStr = "(NAK";
            try {
                int i = 0;
                // "M" is resent up to five times while the reply is exactly "(NAK"; any other
                // reply ends the loop at once.
                while (i < 5 && dataStr.equals("(NAK")) {
                    dataStr = handler.excuteSimpleCommand("M");
                    this.type = dataStr;
                    i++;
                }

                // Only the exact replies "P" or "T" count. Five "(NAK" replies in a row, or a
                // reply such as "PX", give false.
                isPMV = dataStr.equals("P") || dataStr.equals("T");

                // Serial links need a second confirmation: "QS" is retried the same way and its
                // reply must start with "#". Other non-Modbus handlers match on the "M" reply
                // alone.
                if (isPMV && (handler instanceof SerialPortHandler)) {
                    dataStr = "(NAK";
                    i = 0;
                    while (i < 5 && dataStr.equals("(NAK")) {
                        dataStr = handler.excuteCommand("QS", true);
                        i++;
                    }

                    isPMV = dataStr.startsWith("#");
                }
            } catch (Exception e) {
            }

            if (isPMV)
                break;
        }

        return isPMV;
    }

    @Override
    public AutoMenuList getMenuList() {
        AutoMenuList menuList = new AutoMenuList();
        java.util.List<AutoMenuOne> menus = new ArrayList<>();
        java.util.List<AutoMenuTwo> items1 = new ArrayList<>();
        // Entries in the system group. The NEXTVision and Forza builds merge SMS and email into
        // one "mobile" entry, while other builds keep separate "mobile" and "email" entries.
        items1.add(new AutoMenuTwo(new AutoMenuItem("[label.passwordSet]", "password", "", "menu"), null));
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

        java.util.List<AutoMenuTwo> items2 = new ArrayList<>();
        // NEXTVision and Forza builds also put real-time control, power plan and auto-test plan in
        // this config group, because further down those builds do not add the control or monitor
        // groups.
        if (MyConstants.Customized.equals("NEXTVision") || MyConstants.Customized.equals("Forza")) {
            items2.add(new AutoMenuTwo(new AutoMenuItem("[label.shutdownParamSet]", "loadClose", "", "menu"),
                    null));
            items2.add(new AutoMenuTwo(
                    new AutoMenuItem("[label.remoteShutdownParamSet]", "remoteLoadClose", "", "menu"), null));
            items2.add(new AutoMenuTwo(new AutoMenuItem("[label.realTimeCtrl]", "onOff", "", "menu"), null));
        } else {
            items2.add(new AutoMenuTwo(new AutoMenuItem("[label.shutdownParamSet]", "loadClose", "", "menu"),
                    null));
            items2.add(new AutoMenuTwo(
                    new AutoMenuItem("[label.remoteShutdownParamSet]", "remoteLoadClose", "", "menu"), null));
        }
        // Only the ZTE build adds control parameters. The check is independent of the
        // NEXTVision/Forza branch above.
        if (MyConstants.Customized.equals("ZTE")) {
            items2.add(new AutoMenuTwo(new AutoMenuItem("[label.controlParamSet]", "controlPara", "", "menu"),
                    null));
        }
        if (MyConstants.Customized.equals("NEXTVision") || MyConstants.Customized.equals("Forza")) {
            items2.add(new AutoMenuTwo(new AutoMenuItem("[label.powerPlan]", "onOffPlan", "", "menu"), null));
            items2.add(new AutoMenuTwo(new AutoMenuItem("[label.autoTestPlan]", "testPlan", "", "menu"), null));
        }
        items2.add(new AutoMenuTwo(new AutoMenuItem("[label.upsBurInfoSet]", "buy", "", "menu"), null));

        java.util.List<AutoMenuTwo> items3 = new ArrayList<>();
        items3.add(new AutoMenuTwo(new AutoMenuItem("[label.realTimeCtrl]", "onOff", "", "menu"), null));
        items3.add(new AutoMenuTwo(new AutoMenuItem("[label.powerPlan]", "onOffPlan", "", "menu"), null));

        // The auto-test plan appears only when type is exactly "T", from the "M" probe or
        // setProtocolPMV. A "P" device gets just real-time control and power plan.
        if ("T".equals(this.type)) {
            items3.add(new AutoMenuTwo(new AutoMenuItem("[label.autoTestPlan]", "testPlan", "", "menu"), null));

        }

        java.util.List<AutoMenuTwo> items4 = new ArrayList<>();
        items4.add(new AutoMenuTwo(new AutoMenuItem("[label.realInfoView]", "immediately", "", "menu"), null));
        items4.add(new AutoMenuTwo(new AutoMenuItem("[label.historyInfoView]", "historyInfo", "", "menu"),
                null));

        java.util.List<AutoMenuItem> temps = new ArrayList<>();
        // These radio options are not top-level entries. They are attached as children of the
        // temperature-unit entry in items5, just as the date formats below are attached to the
        // date-format entry.
        temps.add(new AutoMenuItem("[label.Celsius]", "celsiur", "radio", "temp"));
        temps.add(new AutoMenuItem("[label.Fahrenheit]", "fahrenheit", "radio", "temp"));

        java.util.List<AutoMenuItem> dates = new ArrayList<>();
        dates.add(new AutoMenuItem("YYYY-MM-DD", "YYYY-MM-DD", "radio", "date"));
        dates.add(new AutoMenuItem("YYYY/MM/DD", "YYYY/MM/DD", "radio", "date"));
        dates.add(new AutoMenuItem("YYYY:MM:DD", "YYYY:MM:DD", "radio", "date"));
        dates.add(new AutoMenuItem("MM-DD-YYYY", "MM-DD-YYYY", "radio", "date"));
        dates.add(new AutoMenuItem("MM/DD/YYYY", "MM/DD/YYYY", "radio", "date"));
        dates.add(new AutoMenuItem("MM:DD:YYYY", "MM:DD:YYYY", "radio", "date"));
        dates.add(new AutoMenuItem("DD-MM-YYYY", "DD-MM-YYYY", "radio", "date"));
        dates.add(new AutoMenuItem("DD/MM/YYYY", "DD/MM/YYYY", "radio", "date"));
        dates.add(new AutoMenuItem("DD:MM:YYYY", "DD:MM:YYYY", "radio", "date"));

        java.util.List<AutoMenuTwo> items5 = new ArrayList<>();
        items5.add(new AutoMenuTwo(new AutoMenuItem("[label.temperatureUnit]", "temperature", "", ""), temps));
        items5.add(new AutoMenuTwo(new AutoMenuItem("[label.dateFormat]", "requireState", "", ""), dates));

        java.util.List<AutoMenuTwo> items6 = new ArrayList<>();
        // The label comes first and the key second. Both are the same except for the two Chinese
        // entries, whose keys are "Chinese" and "ChineseTW".
        items6.add(new AutoMenuTwo(new AutoMenuItem("English", "English", "radio", "language"), null));
        items6.add(new AutoMenuTwo(new AutoMenuItem("French", "French", "radio", "language"), null));
        items6.add(new AutoMenuTwo(new AutoMenuItem("German", "German", "radio", "language"), null));
        items6.add(new AutoMenuTwo(new AutoMenuItem("Italian", "Italian", "radio", "language"), null));
        items6.add(new AutoMenuTwo(new AutoMenuItem("Polish", "Polish", "radio", "language"), null));
        items6.add(new AutoMenuTwo(new AutoMenuItem("Portuguese", "Portuguese", "radio", "language"), null));
        items6.add(new AutoMenuTwo(new AutoMenuItem("Russian", "Russian", "radio", "language"), null));
        items6.add(new AutoMenuTwo(new AutoMenuItem("Spanish", "Spanish", "radio", "language"), null));
        items6.add(new AutoMenuTwo(new AutoMenuItem("Ukrainian", "Ukrainian", "radio", "language"), null));
        items6.add(new AutoMenuTwo(new AutoMenuItem("Turkish", "Turkish", "radio", "language"), null));
        items6.add(new AutoMenuTwo(new AutoMenuItem("Czech", "Czech", "radio", "language"), null));
        items6.add(new AutoMenuTwo(new AutoMenuItem("Chinese(Simplified)", "Chinese", "radio", "language"), null));
        items6.add(new AutoMenuTwo(new AutoMenuItem("Chinese(Traditional)", "ChineseTW", "radio", "language"), null));

        java.util.List<AutoMenuTwo> items7 = new ArrayList<>();
        items7.add(new AutoMenuTwo(new AutoMenuItem("[label.copyRight]", "copyRight", "", ""), null));
        java.util.List<AutoMenuItem> helps = MyConstants.getOnlineHelp();
        // When the online help list has more than one entry, it becomes the help submenu.
        // getOnlineHelp is called a second time to supply the children.
        if (helps.size() > 1) {
            items7.add(new AutoMenuTwo(new AutoMenuItem("[label.systemHelp]", "systemHelp", "", ""),
                    MyConstants.getOnlineHelp()));
        } else {
            // Otherwise one help key is chosen from the default locale's language, provided the
            // matching help_xx.swf file exists. For example, a "ru" locale without help_ru.swf
            // falls back to systemHelp_en.
            Locale local = Locale.getDefault();
            String language = local.getLanguage();
            if ("zh".equals(language) && FileUtilites.checkFile("help_zh.swf"))
            {
                items7.add(new AutoMenuTwo(new AutoMenuItem("[label.systemHelp]", "systemHelp_zh", "", ""),
                        null));
            } else if ("ru".equals(language) && FileUtilites.checkFile("help_ru.swf")) {
                items7.add(new AutoMenuTwo(new AutoMenuItem("[label.systemHelp]", "systemHelp_ru", "", ""),
                        null));
            } else if ("tr".equals(language) && FileUtilites.checkFile("help_tr.swf")) {
                items7.add(new AutoMenuTwo(new AutoMenuItem("[label.systemHelp]", "systemHelp_tr", "", ""),
                        null));
            } else {
                items7.add(new AutoMenuTwo(new AutoMenuItem("[label.systemHelp]", "systemHelp_en", "", ""),
                        null));
            }
        }

        // Order of the top-level groups: system first, then config. Standard builds add control
        // and monitor next, and every build ends with style, language and help.
        menus.add(new AutoMenuOne(MyConstants.getCustomerViewpower(), "system", items1));

        if (MyConstants.Customized.equals("NEXTVision") || MyConstants.Customized.equals("Forza")) {
            menus.add(new AutoMenuOne("Console", "config", items2));
        } else {
            menus.add(new AutoMenuOne("[label.upsSet]", "config", items2));
            menus.add(new AutoMenuOne("[label.controlPlatform]", "control", items3));
            menus.add(new AutoMenuOne("[label.upsWatch]", "monitor", items4));
        }

        menus.add(new AutoMenuOne("[label.systemStyle]", "top", items5));
        menus.add(new AutoMenuOne("[label.language]", "top", items6));
        menus.add(new AutoMenuOne("[label.Help]", "top", items7));
        menuList.setMenuList(menus);
        return menuList;
    }

    @Override
    public void setProtocolPMV(String pmvtype) {
        // Sets type without probing. Only the value "T" changes the menu, by adding the auto-test
        // plan.
        this.type = pmvtype;
    }

}
