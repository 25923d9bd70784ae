/*
 * Shared base for the SNMP variants of the UPS monitoring protocol: it builds the web menu tree,
 * turns capability flags into enable/disable label keys, and tests whether an SNMP connection
 * belongs to the concrete subclass. Detection runs through matchProtocol, which picks an
 * enterprise OID prefix from the agent's system description, reads a model code under that prefix
 * and accepts only when that code pairs with this subclass. A successful match also writes the
 * current clock to the device and caches the phase text, so enterpriseOid, IOphase and isPhase31
 * are meaningful only after matchProtocol returned true.
 */
package cn.com.sellato.monitor;

import cn.com.sellato.communicate.CommunicateHandlerInterface;
import cn.com.sellato.communicate.IProtocol;
import cn.com.sellato.communicate.snmp.SNMPHandler;
import cn.com.sellato.constants.MyConstants;
import cn.com.sellato.data.bean.AutoMenuItem;
import cn.com.sellato.data.bean.AutoMenuList;
import cn.com.sellato.data.bean.AutoMenuOne;
import cn.com.sellato.data.bean.AutoMenuTwo;
import cn.com.sellato.data.bean.MonitorData;
import cn.com.sellato.data.bean.StatusUPSInfo;
import cn.com.sellato.data.bean.WebMapping;
import cn.com.sellato.data.bean.WorkInfo;
import cn.com.sellato.utilities.Log;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Subclasses supply getProtocolID and the model data getters; the defaults below return null or do
 * nothing, so a subclass overrides only the ones it needs.
 */
public abstract class SNMP implements IProtocol {

	protected static final Log logger = new Log();
	/**
	 * Shared by every SNMP subclass instance: holds the device name whose enterprise OID lookup
	 * returned the "null" marker, so later matchProtocol calls for that name reject it until an
	 * SNMPPTaurus instance clears it.
	 */
	public static String badCard = "";
	/**
	 * 工作模式
	 */
	/** 旁路模式 **/
	public static final String WORK_MODE_BYPASS = "4";

	/** 后备模式 **/
	public static final String WORK_MODE_BATTERY = "5";

	/** 电网运行模式 **/
	public static final String WORK_MODE_LINE = "3";

	/** 待机模式 **/
	public static final String WORK_MODE_STANDBY = "2";

	/** 电池测试即unkown **/
	public static final String WORK_MODE_BATTERY_TEST = "8";

	/** 故障或告警模式 **/
	public static final String WORK_MODE_FAULT = "9";
	
	/**
	 * Like the codes above, these mode codes are held as strings, so callers must compare them
	 * with equals on the text form, not numerically.
	 */
	public static final String WORK_MODE_ECO = "10";
	public static final String WORK_MODE_CONVERTER = "11";

	public static final String WORK_MODE_AVR = "6";

	public static final String WORK_MODE_SolarBat = "12";
	
	public static final String WORK_MODE_SolarBatTest = "14";

	/**
	 * OID prefix chosen by getEnterpriseOid inside matchProtocol; every device read and write in
	 * matchProtocol appends a suffix to it, so it stays empty until a match attempt has run on
	 * this instance.
	 */
	protected String enterpriseOid ="";

	public String getIOphase() {
		return IOphase;
	}

	public void setIOphase(String ophase) {
		IOphase = ophase;
	}

	/**
	 * Input and output phase values joined as "in/out" by a successful matchProtocol; readings of
	 * 3 and 1 give "3/1".
	 */
	public String IOphase = "";
	/**
	 * Recomputed from IOphase on each successful match; false until then.
	 */
	public boolean isPhase31 ;

	public boolean isPhase31() {
		return isPhase31;
	}

	public void setPhase31(boolean isPhase31) {
		this.isPhase31 = isPhase31;
	}

	/**
	 * Builds a fresh menu tree on every call: seven top-level groups, each with second-level
	 * entries whose child list is null unless the entry opens a submenu of radio items.
	 */
	@Override
	public AutoMenuList getMenuList() {
		AutoMenuList menuList = new AutoMenuList();
		List<AutoMenuOne> menus = new ArrayList<AutoMenuOne>();
		List<AutoMenuTwo> items1 = new ArrayList<AutoMenuTwo>();
		items1.add(new AutoMenuTwo(new AutoMenuItem("[label.passwordSet]", "password", "", "menu"), null));
		items1.add(new AutoMenuTwo(new AutoMenuItem("[label.smsinfoSet]", "mobile", "", "menu"), null));
		items1.add(new AutoMenuTwo(new AutoMenuItem("[label.emailSet]", "email", "", "menu"), null));
		items1.add(new AutoMenuTwo(new AutoMenuItem("[label.computerSet]", "computer", "", "menu"), null));
		items1.add(new AutoMenuTwo(new AutoMenuItem("[label.electricEventSet]", "eleEvent", "", "menu"), null));
		items1.add(new AutoMenuTwo(new AutoMenuItem("[label.netWeakUPSet]", "network", "", "menu"), null));
		items1.add(new AutoMenuTwo(new AutoMenuItem("[label.setcom]", "setcom", "", "menu"), null));
		items1.add(new AutoMenuTwo(new AutoMenuItem("[label.recorddata]", "recorddata", "", "menu"), null));
		items1.add(new AutoMenuTwo(new AutoMenuItem("[label.emdManager]", "emdManager", "", "menu"), null));
		items1.add(new AutoMenuTwo(new AutoMenuItem("[label.modbussetting]", "modbus", "", "menu"), null));
		List<AutoMenuTwo> items2 = new ArrayList<AutoMenuTwo>();
		items2.add(new AutoMenuTwo(new AutoMenuItem("[label.upsBurInfoSet]", "buy", "", "menu"), null));
		// Protocols with ID SNMPPMV or SEC get only the purchase-info entry here; every other ID
		// also gets the control-parameter entry, which is why getProtocolID must be non-null
		// before this runs.
		if (!(getProtocolID().equals("SNMPPMV") || getProtocolID().equals("SEC"))) {
			items2.add(new AutoMenuTwo(new AutoMenuItem("[label.controlParamSet]", "controlPara", "", "menu"), null));
		}
		List<AutoMenuTwo> items3 = new ArrayList<AutoMenuTwo>();
		items3.add(new AutoMenuTwo(new AutoMenuItem("[label.realTimeCtrl]", "onOff", "", "menu"), null));
		items3.add(new AutoMenuTwo(new AutoMenuItem("[label.powerPlan]", "onOffPlan", "", "menu"), null));
		items3.add(new AutoMenuTwo(new AutoMenuItem("[label.batteryAutoTestPlan]", "testPlan", "", "menu"), null));
		List<AutoMenuTwo> items4 = new ArrayList<AutoMenuTwo>();
		items4.add(new AutoMenuTwo(new AutoMenuItem("[label.realInfoView]", "immediately", "", "menu"), null));
		items4.add(new AutoMenuTwo(new AutoMenuItem("[label.historyInfoView]", "historyInfo", "", "menu"), null));

		// Radio items share the group name in their last argument ("temp", "date", "language"),
		// which ties them into one choice.
		List<AutoMenuItem> temps = new ArrayList<AutoMenuItem>();
		temps.add(new AutoMenuItem("[label.Celsius]", "celsiur", "radio", "temp"));
		temps.add(new AutoMenuItem("[label.Fahrenheit]", "fahrenheit", "radio", "temp"));
		
		// Each date pattern uses the same text as label and value, so the chosen value is the
		// pattern string itself.
		List<AutoMenuItem> dates = new ArrayList<AutoMenuItem>();
		dates.add(new AutoMenuItem("YYYY-MM-DD", "YYYY-MM-DD", "radio", "date"));
		dates.add(new AutoMenuItem("YYYY/MM/DD", "YYYY/MM/DD", "radio", "date"));
		dates.add(new AutoMenuItem("YYYY:MM:DD", "YYYY:MM:DD", "radio", "date"));
		dates.add(new AutoMenuItem("MM-DD-YYYY", "MM-DD-YYYY", "radio", "date"));
		dates.add(new AutoMenuItem("MM/DD/YYYY", "MM/DD/YYYY", "radio", "date"));
		dates.add(new AutoMenuItem("MM:DD:YYYY", "MM:DD:YYYY", "radio", "date"));
		dates.add(new AutoMenuItem("DD-MM-YYYY", "DD-MM-YYYY", "radio", "date"));
		dates.add(new AutoMenuItem("DD/MM/YYYY", "DD/MM/YYYY", "radio", "date"));
		dates.add(new AutoMenuItem("DD:MM:YYYY", "DD:MM:YYYY", "radio", "date"));
		
		// Unlike the other groups, these two entries carry child lists, making temperature unit
		// and date format submenus of radio choices.
		List<AutoMenuTwo> items5 = new ArrayList<AutoMenuTwo>();
		items5.add(new AutoMenuTwo(new AutoMenuItem("[label.temperatureUnit]", "temperature", "", ""), temps));
		items5.add(new AutoMenuTwo(new AutoMenuItem("[label.dateFormat]", "requireState", "", ""), dates));
		
		List<AutoMenuTwo> items6 = new ArrayList<AutoMenuTwo>();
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

		List<AutoMenuTwo> items7 = new ArrayList<AutoMenuTwo>();
		items7.add(new AutoMenuTwo(new AutoMenuItem("[label.copyRight]", "copyRight", "", ""), null));
		List<AutoMenuItem> helps = MyConstants.getOnlineHelp();
		// With more than one help item the help entry becomes a submenu of those items; with one
		// or none it becomes a single "systemHelp_en" entry with no children.
		if (helps.size() > 1) {
			items7.add(new AutoMenuTwo(new AutoMenuItem("[label.systemHelp]", "systemHelp", "", ""), MyConstants.getOnlineHelp()));
		} else {
			items7.add(new AutoMenuTwo(new AutoMenuItem("[label.systemHelp]", "systemHelp_en", "", ""), null));
		}

		// The first group's label comes from MyConstants rather than a label key; the last three
		// groups all use the "top" position.
		menus.add(new AutoMenuOne(MyConstants.getCustomerViewpower(), "system", items1));
		menus.add(new AutoMenuOne("[label.upsSet]", "config", items2));
		menus.add(new AutoMenuOne("[label.controlPlatform]", "control", items3));
		menus.add(new AutoMenuOne("[label.upsWatch]", "monitor", items4));
		menus.add(new AutoMenuOne("[label.systemStyle]", "top", items5));
		menus.add(new AutoMenuOne("[label.language]", "top", items6));
		menus.add(new AutoMenuOne("[label.Help]", "top", items7));

		menuList.setMenuList(menus);

		return menuList;
	}

	/**
	 * @Description: refresh data
	 * @param controller
	 *            a controller interface,use to communicate
	 */
	@Override
	public void refreshData(CommunicateHandlerInterface controller) {
		// No polling happens at this level; the controller is not used.
		return;
	}

	/**
	 * No module breakdown at this level; callers get null unless a subclass overrides this.
	 */
	@Override
	public StatusUPSInfo getModulesInfo() {

		return null;
	}

	/**
	 * Casts the argument to MonitorData, so any other type throws ClassCastException; the work
	 * info and capability objects must already be present.
	 */
	@Override
	public void formatMonitorData(Object monitor) {
		MonitorData data = (MonitorData)monitor;
		//format work info
		WorkInfo workInfo=data.getWorkInfo();
		// Each capability flag maps to a label key rather than display text: a true flag stores
		// "[label.enable]", a false one "[label.disable]".
		if (data.getCapability().isCapableR()){
			workInfo.setAutoReboot("[label.enable]");
		}
		else{
			workInfo.setAutoReboot("[label.disable]");
		}
		if (data.getCapability().isCapableV()){
			workInfo.setConverterMode("[label.enable]");
		}
		else{
			workInfo.setConverterMode("[label.disable]");
		}
		if (data.getCapability().isCapableE()){
			workInfo.setEcomode("[label.enable]");
		}
		else{
			workInfo.setEcomode("[label.disable]");
		}
		if (data.getCapability().isCapableO()){
			workInfo.setBypassOff("[label.enable]");
		}
		else{
			workInfo.setBypassOff("[label.disable]");
		}
		if (data.getCapability().isCapableF()){
			workInfo.setBypassNotAllowed("[label.enable]");
		}
		else{
			workInfo.setBypassNotAllowed("[label.disable]");
		}
		// The outlet setting is taken from the work info itself, not from the capability object
		// like the flags above.
		if (workInfo.isEnableOutlet1()){
			workInfo.setP1outlet("[label.enable]");
		}
		else{
			workInfo.setP1outlet("[label.disable]");
		}
	}

	/**
	 * Default with no event file; SNMPP02 and SNMPP13 override it with their helper's value.
	 */
	public String getEventFileName() {
		return null;
	}
	
	public WebMapping getWebMapping() {		
		return  null;
	}
	
	/**
	 * Chooses the enterprise OID prefix from the system description the agent reports, and returns
	 * the literal string "null" when a NullPointerException escapes, which matchProtocol treats as
	 * a bad card.
	 */
	@Override
	public String getEnterpriseOid(CommunicateHandlerInterface snmp) {
		String result = "";
		try {
			String sysDescr = "";
			try {
				// A failed read is only printed, leaving sysDescr empty, so the code falls through
				// to the non-Linux prefix.
				sysDescr = ((SNMPHandler)snmp).get(".1.3.6.1.2.1.1.1").toString();

			} catch (Exception e) {
				e.printStackTrace();
			}
			// For example a description containing "Linux" yields ".1.3.6.1.4.1.43943"; an empty
			// or any other description yields ".1.3.6.1.4.1.21111".
			if (sysDescr.contains("Linux")) {

				result = ".1.3.6.1.4.1.43943";

			} else {

				result = ".1.3.6.1.4.1.21111";
			}
		} catch (NullPointerException e) {

			return "null";

		} catch (Exception e) {

			// Any other failure falls back to the non-Linux prefix instead of failing the match.
			result = ".1.3.6.1.4.1.21111";
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * Accepts only SNMPHandler connections; for those it resolves the OID prefix, reads the model
	 * code and returns true only when that code belongs to this subclass, updating clock and phase
	 * state on the way.
	 */
	@Override
	public boolean matchProtocol(CommunicateHandlerInterface handler) {
		if(handler instanceof SNMPHandler){
			SNMPHandler snmp = (SNMPHandler)handler;
			// A device already marked bad is rejected by every subclass; only an SNMPPTaurus
			// instance resets the mark, so the next round can try that device again.
			if(snmp.getDeviceName().equals(badCard)){
				System.out.println("badcord?");
				if(this instanceof SNMPPTaurus)
					badCard = "";
				return false;
			}
			enterpriseOid = getEnterpriseOid(snmp);
			// Recording the name here makes later subclasses skip this device without repeating
			// the OID lookup.
			if (enterpriseOid.equals("null")) {
				badCard = snmp.getDeviceName();
				return false;
			}
				// A null reply leaves str empty, which the check below rejects.
				Object dataStr = snmp.get(enterpriseOid + ".1.1.1.2");
                String str="";
                if(dataStr!=null){
					str = dataStr.toString().trim();
				}
				// Each model code pairs with exactly one subclass: "2" accepts only SNMPP02, "99"
				// only SNMPPMV, "80" only SNMPPTaurus; empty, "-1" and unlisted codes reject for
				// every subclass.
				if (str !=null && !"".equals(str) && !str.equals("-1") && (((str.equals("0")) && (this instanceof SNMPP00))
							|| ((str.equals("1")) && (this instanceof SNMPP01))
							|| ((str.equals("5")) && (this instanceof SNMPP05))
							|| ((str.equals("2")) && (this instanceof SNMPP02))
							|| ((str.equals("3")) && (this instanceof SNMPP03))
							|| ((str.equals("9")) && (this instanceof SNMPP09))
							|| ((str.equals("10")) && (this instanceof SNMPP10))
							|| ((str.equals("13")) && (this instanceof SNMPP13))
							|| ((str.equals("14")) && (this instanceof SNMPP14))
							|| ((str.equals("99")) && (this instanceof SNMPPMV))
							|| ((str.equals("33")) && (this instanceof SNMPP33))
							|| ((str.equals("35")) && (this instanceof SNMPP35))
							|| ((str.equals("36")) && (this instanceof SNMPP36))
							|| ((str.equals("38")) && (this instanceof SNMPP38))
							|| ((str.equals("39")) && (this instanceof SNMPP39))
							|| ((str.equals("40")) && (this instanceof SNMPP40))
							|| ((str.equals("44")) && (this instanceof SNMPP44))
							|| ((str.equals("71")) && (this instanceof SNMPP71))
							|| ((str.equals("73")) && (this instanceof SNMPP73))
							|| ((str.equals("80")) && (this instanceof SNMPPTaurus)))) {
						// On a match the current local time, formatted as MM/dd/yyyy HH:mm:ss, is
						// written under the prefix with type code 7; the same format is printed by
						// main.
						SimpleDateFormat d = new SimpleDateFormat("MM/dd/yyyy HH:mm:ss");
						Date myDate = new Date();
						snmp.set(enterpriseOid + ".1.1.9.1", d.format(myDate), 7);
						System.out.println("enterpriseOid---" + enterpriseOid);
						// Both phase reads are converted with toString directly, so they must
						// return values once the model code has matched.
						IOphase = snmp.get(enterpriseOid + ".1.1.4.4").toString()+"/"+snmp.get(enterpriseOid + ".1.1.5.6").toString();
						System.out.println("IOphase------------" + IOphase);
						// Any IOphase containing "3/1" sets the flag, e.g. "3/1" gives true and
						// "1/1" gives false.
						if( IOphase.indexOf("3/1")!=-1)
							isPhase31 = true;
						else
							isPhase31 = false;
						return true;
					}
				}
		
		
		
		// Reached for any non-SNMPHandler connection.
		return false;
		
	}
	
	/**
	 * Prints the current time in the same pattern matchProtocol writes to the device.
	 */
	public static void main(String[] args){
    
		  SimpleDateFormat d = new SimpleDateFormat("MM/dd/yyyy HH:mm:ss");
		  
		
			Date myDate = new Date();
			System.out.println(d.format(myDate));}

}
