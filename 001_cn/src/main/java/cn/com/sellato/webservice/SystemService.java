/*
 * Serves system-settings requests from the client. Login compares the password with a stored
 * property and, on success, records loginType in the current AMF session. Most getters read a
 * property through ContextUtil on each call, and most updaters write through
 * ContextUtil.updateProperty and return their input. Other methods reach event configuration
 * through EventConfigDao, list and probe serial ports through gnu.io, edit the semicolon-separated
 * modbus port configuration, and install certificates, with test methods reporting "success" or
 * "failure".
 */
package cn.com.sellato.webservice;

import cn.com.sellato.communicate.CommConnector;
import cn.com.sellato.data.bean.EletricEvent;
import cn.com.sellato.data.bean.EmailInfo;
import cn.com.sellato.data.bean.LocalComs;
import cn.com.sellato.data.bean.ModBusConfig;
import cn.com.sellato.data.bean.SmsInfo;
import cn.com.sellato.data.dao.EventConfigDao;
import cn.com.sellato.mail.EmailSendUtil;
import cn.com.sellato.mail.InstallCert;
import cn.com.sellato.modem.ModemAdapter;
import cn.com.sellato.servlet.AMFContext;
import cn.com.sellato.servlet.ContextUtil;
import cn.com.sellato.utilities.NetworkWake;

import gnu.io.CommPortIdentifier;
import gnu.io.PortInUseException;
import gnu.io.SerialPort;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;

public class SystemService extends ServiceSupport {
	/**
	 * 用户登录
	 * 
	 * @param String
	 *            loginType 登陆类型
	 * 
	 * @param String
	 *            password 密码
	 * 
	 * @return String
	 */
	public String userLogin(String loginType, String password) {
		// A null loginType throws NullPointerException here, and a null password does so at the
		// equals below.
		if (loginType.equals("local")) {
			String managerPassword = ContextUtil.getProperty("managerPassword");
			if (password.equals(managerPassword)) {
				AMFContext context = AMFContext.getCurrentContext();
				context.setSessionAttribute("loginType", loginType);
				return "success";
			} else {
				return "failure";
			}
		} else if (loginType.equals("remote")) {
			// The remote flag is checked before the password, so remote login returns "forbid"
			// whatever password is given. parseBoolean returns false for a missing property or any
			// text other than "true" (case-insensitive), so remote access is off by default.
			boolean accessRemoteCtrl = Boolean.parseBoolean(ContextUtil.getProperty("accessRemoteCtrl"));
			if (!accessRemoteCtrl) {
				return "forbid";
			}
			String guestPassword = ContextUtil.getProperty("guestPassword");
			if (password.equals(guestPassword)) {
				AMFContext context = AMFContext.getCurrentContext();
				context.setSessionAttribute("loginType", loginType);
				return "success";
			} else {
				return "failure";
			}
		}

		// Any loginType other than "local" or "remote" fails without touching the session.
		return "failure";
	}

	public String getManagerPassword() {
		return ContextUtil.getProperty("managerPassword");
	}
	
	public String getModbusPassword() {
		return ContextUtil.getGlobalConfig().getModbusPassword();
	}

	public boolean getAccessRemoteCtrl() {
		return Boolean.parseBoolean(ContextUtil.getProperty("accessRemoteCtrl"));
	}

	public String updateManagerPassword(String managerPassword) throws Exception {
		ContextUtil.updateProperty("managerPassword", managerPassword);
		return managerPassword;
	}
	
	public String updateModbusPassword(String modbuspwd) throws Exception{
		ContextUtil.updateProperty("GlobalConfig.modbusPassword", modbuspwd);
		return modbuspwd;
	}

	public String updateGuestPassword(String guestPassword, boolean accessRemoteCtrl) throws Exception {
		// The two properties are written one after the other, so if the second write throws, the
		// new guest password has already been saved.
		ContextUtil.updateProperty("guestPassword", guestPassword);
		ContextUtil.updateProperty("accessRemoteCtrl", String.valueOf(accessRemoteCtrl));
		return guestPassword;
	}

	public SmsInfo getSmsInfo() {
		SmsInfo info = new SmsInfo();
		ContextUtil.wrapProperties(info);
		return info;
	}

	public SmsInfo updateSmsInfo(SmsInfo info) throws Exception {
		ContextUtil.updateProperties(info);
		return info;
	}

	public EmailInfo getEmailInfo() {
		EmailInfo info = new EmailInfo();
		ContextUtil.wrapProperties(info);
		return info;
	}

	public EmailInfo updateEmailInfo(EmailInfo info) throws Exception {
		ContextUtil.updateProperties(info);
		return info;
	}

	/**
	 * 邮件测试
	 * 
	 * @param String
	 *            to 目标邮箱
	 * 
	 * @return String
	 */
	public String testMailConfig(EmailInfo info, String to) {
		// The mailer is built from the info passed in, not from the stored settings, so settings
		// can be tested before they are saved.
		EmailSendUtil sendmail = new EmailSendUtil(info);
		String subject = "Viewpower test mail";
		// The fixed subject goes to the single address `to`, with the account name as the body.
		boolean flag = sendmail.sendMail(to, subject, info.getAccount());
		return flag ? "success" : "failure";
	}

	/**
	 * 获取网络唤醒mac地址
	 * 
	 * @return String
	 */
	public String getMacAddress() {
		return ContextUtil.getProperty("macAddress");
	}

	/**
	 * 获取开启网络唤醒标志
	 * 
	 * @return boolean
	 */
	public boolean getNetWeakUpCtrl() {
		return Boolean.parseBoolean(ContextUtil.getProperty("netWeakUpCtrl"));
	}

	/**
	 * 修改mac地址
	 * 
	 * @param String
	 *            mac地址
	 * 
	 * @return String
	 */
	public String updateMacAddress(String macAddress) throws Exception {
		ContextUtil.updateProperty("macAddress", macAddress);
		// Returns the value read back from the properties, not the argument.
		return ContextUtil.getProperty("macAddress");
	}

	/**
	 * 修改开启网络唤醒标志
	 * 
	 * @param boolean
	 *            netWeakUpCtrl 网络唤醒标志
	 * 
	 * @return boolean
	 */
	public Boolean updateNetWeakUpCtrl(boolean netWeakUpCtrl) throws Exception {
		ContextUtil.updateProperty("netWeakUpCtrl", String.valueOf(netWeakUpCtrl));
		return netWeakUpCtrl;
	}

	/**
	 * 获取事件信息
	 * 
	 * @param String
	 *            eventId
	 * 
	 * @return EletricEvent
	 */
	public EletricEvent getEventConfigById(String eventId) {
		EventConfigDao configDao = new EventConfigDao();
		EletricEvent event = configDao.getEventConfigById(eventId, 0);// the default configuration (device 0)

		return event;
	}

	/**
	 * 设置事件信息
	 * 
	 * @param EletricEvent
	 * 
	 * @return EletricEvent
	 */
	public EletricEvent setEventConfig(EletricEvent event) throws IOException {
		EventConfigDao configDao = new EventConfigDao();
		// Acts as an upsert keyed by event id and device id: an existing entry is overwritten,
		// otherwise a new one is added.
		if (configDao.isExistConfig(event.getEventId(), event.getDeviceId())) {
			configDao.setEventConfig(event);
		} else {
			configDao.addEventConfig(event);
		}

		return event;
	}

	/**
	 * 网络唤醒测试
	 * 
	 * @param String[]
	 *            macAddr
	 * 
	 * @return String
	 */
	public String testNetworkWake(String[] macAddr) {
		System.out.println("---------run here");
		NetworkWake wake = new NetworkWake();
		// Returns "success" whatever the wake call does.
		wake.wakeLanPC(macAddr);
		return "success";
	}

	/**
	 * 获取串口名称列表
	 * 
	 * @return List
	 */
	@SuppressWarnings("rawtypes")
	public List<String> getPorts() {
		List<String> ports = new ArrayList<String>();
		Enumeration portEn = CommPortIdentifier.getPortIdentifiers();
		while (portEn.hasMoreElements()) {
			CommPortIdentifier portId = (CommPortIdentifier) portEn.nextElement();
			// Only serial ports are listed; other port types from the enumeration are skipped.
			if (portId.getPortType() == CommPortIdentifier.PORT_SERIAL) {
				ports.add(portId.getName());
			}
		}
		return ports;
	}

	/**
	 * 短信测试
	 * 
	 * @param SmsInfo
	 *            smsInfo获取短信串口，波特率等信息
	 * @return String
	 */
	public String testSms(SmsInfo smsInfo) {
		// The numbers are split on commas without trimming. getBit must parse as an int, otherwise
		// NumberFormatException propagates to the caller.
		String[] destinations = smsInfo.getMobileNums().split(",");
		ModemAdapter adapter = new ModemAdapter(smsInfo.getComPort(), Integer.parseInt(smsInfo.getBit()), destinations,
				"send test success");
		// isPdu chooses between the PDU and AT sending paths of the adapter.
		boolean flag = smsInfo.isPdu() ? adapter.startSendForPDU() : adapter.startSendForAT();
		return flag ? "success" : "failure";
	}

	/**
	 * 获取本地串口列表及占用、选中状态
	 * 
	 * @return List
	 */
	@SuppressWarnings("rawtypes")
	public List<LocalComs> getLocalComs() {
		List<LocalComs> ports = new ArrayList<LocalComs>();
		Enumeration portEn = CommPortIdentifier.getPortIdentifiers();
		while (portEn.hasMoreElements()) {
			// A bean is made for every identifier but added to the result only for serial ports.
			LocalComs allCom = new LocalComs();
			CommPortIdentifier portId = (CommPortIdentifier) portEn.nextElement();
			if (portId.getPortType() == CommPortIdentifier.PORT_SERIAL) {
				String comName = portId.getName();
				// Each serial port is probed by actually opening it, which can take up to the open
				// timeout per port.
				if (commPortUsed(portId)) {
					allCom.setUsed(true);
				} else {
					allCom.setUsed(false);
				}
				// Selection reflects membership in ContextUtil.getExcludeComs(), read once per
				// port.
				if (ContextUtil.getExcludeComs().contains(portId.getName())) {
					allCom.setSelected(true);
				} else {
					allCom.setSelected(false);
				}
				allCom.setComName(comName);
				ports.add(allCom);
			}
		}
		return ports;
	}

	/**
	 * 判断串口是否占用
	 * 
	 * @param portId
	 * @return boolean
	 */
	private boolean commPortUsed(CommPortIdentifier portId) {
		try {
			// Opens with owner name "Arista" and a 2400 ms timeout. A successful open means the
			// port was free, and it is closed at once so the probe leaves it free.
			SerialPort port = (SerialPort) portId.open("Arista", 2400);
			if (port != null) {
				port.close();
			}
			return false;
		} catch (PortInUseException e) {
			// Only PortInUseException marks a port as used; other runtime failures from open are
			// not caught here.
			return true;
		}
	}

	/**
	 * 修改串口占用状态
	 * 
	 * @param comName
	 * @param remove
	 * @return String
	 */
	public String updateState(String comName, boolean remove) throws Exception {
		// Adds or removes comName in the comma-separated "limitComs" property. For example, with
		// "COM1,COM2": removing COM1 saves "COM2", adding COM3 saves "COM1,COM2,COM3", and adding
		// COM2 leaves it unchanged. With an empty or missing value, adding COM3 saves "COM3" and
		// removing saves "".
		String oldValue = ContextUtil.getProperty("limitComs");
		String result = "";
		if (oldValue != null && !"".equals(oldValue)) {
			String[] arr = oldValue.split(",");
			List<String> list = new ArrayList<String>();
			for (int item = 0; item < arr.length; item++) {
				list.add(arr[item]);
			}
			if (remove) {
				if (list.contains(comName)) {
					// remove(Object) drops only the first matching entry, so a duplicated name
					// would survive once.
					list.remove(comName);
					for (int item = 0; item < list.size(); item++) {
						result += list.get(item);
						if (item != list.size() - 1) {
							result += ",";
						}
					}
				} else {
					result = oldValue;
				}
			} else {
				if (list.contains(comName)) {
					result = oldValue;
				} else {
					result = oldValue + "," + comName;
				}
			}
		} else {
			if (remove) {
				result = "";
			} else {
				result = comName;
			}
		}
		ContextUtil.updateProperty("limitComs", result);
		// Always returns an empty string, whatever was saved.
		return "";
	}

	/**
	 * 获取多串口通信波特率等配置信息
	 * 
	 * @param comport
	 * @return ModBusConfig
	 */
	public ModBusConfig getModBusConfig(String comport) {
		ModBusConfig config = new ModBusConfig();
		// An unknown port yields a fresh default ModBusConfig rather than null.
		if (ContextUtil.getModBusConfig().containsKey(comport)) {
			config = (ModBusConfig) ContextUtil.getModBusConfig().get(comport);
		}
		return config;
	}

	/**
	 * 修改多串口配置信息
	 * 
	 * @param config
	 */
	public void updateModBusConfig(ModBusConfig config) throws Exception {
		StringBuffer value = new StringBuffer();
		String oldvalue = ContextUtil.getGlobalConfig().getModBusComConfig();
		// The stored value is a list of ";"-separated entries. If one matches this port, it is
		// replaced in place; otherwise config.toString() is appended after the old text.
		if (oldvalue != null && hasComPort(oldvalue, config)) {
			String[] item = oldvalue.split(";");
			for (int item_i = 0; item_i < item.length; item_i++) {
				if (isSameComPort(item[item_i], config)) {
					// The replacement is appended as-is with no ";" added, while untouched entries
					// get a ";" after them.
					value.append(config.toString());
				} else {
					value.append(item[item_i]).append(";");
				}
			}
		} else {
			if (oldvalue != null && !"".equals(oldvalue)) {
				value.append(oldvalue);
			}
			value.append(config.toString());
		}
		ContextUtil.updateProperty("GlobalConfig.modBusComConfig", value.toString());
		// Called only after the new string has been written to the property.
		ContextUtil.setModBusConfigs();
	}

	private boolean hasComPort(String oldvalue, ModBusConfig config) {
		for (String entry : oldvalue.split(";")) {
			if (isSameComPort(entry, config)) {
				return true;
			}
		}
		return false;
	}

	private boolean isSameComPort(String entry, ModBusConfig config) {
		String port = config.getComPort();
		String own = config.toString();
		int len = port.length();
		// An entry matches when it starts with the port name and its next character equals the
		// character at the same position in config.toString(). For example, with port "COM1", own
		// "COM1|..." and entry "COM10|...", index 4 holds '0' versus '|', so COM10 is not mistaken
		// for COM1. If toString() does not begin with the port name, nothing matches.
		return entry.startsWith(port) && own.startsWith(port) && entry.length() > len && own.length() > len
				&& entry.charAt(len) == own.charAt(len);
	}

	/**
	 * 申请交换证书
	 * 
	 * @param domain
	 * @return String
	 */
	public String applyExchangeCert(String domain) {
		try {
			// Any exception from the install is turned into "failure" and its details are dropped.
			InstallCert.insertCert(domain);
		} catch (Exception e) {
			return "failure";
		}
		return "success";
	}
}
