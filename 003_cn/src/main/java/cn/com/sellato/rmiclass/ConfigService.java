/*
 * Exposes device configuration over RMI. Device-facing methods look up a MonitorProcessor by port
 * name through the inherited getMoniotrProcesser and call the processor method of the same name,
 * returning its answer unchanged. Most methods catch failures, print them, and turn them into a
 * fallback that differs by method: "failure", an empty string, false, -1, null or the current
 * Date. Shutdown settings go through PropertiesUtils, SSH records through SSHInfoDao and purchase
 * info through BatteryWarnDao. The monitored address list lives in one semicolon-separated
 * property that updateIpAddress, getIpAddress and deleteIpAddress all read and rewrite.
 */
package cn.com.sellato.rmiclass;

import cn.com.sellato.configure.SystemEnv;
import cn.com.sellato.constants.MyConstants;
import cn.com.sellato.data.bean.BatLowVoltage;
import cn.com.sellato.data.bean.BatteryNumber;
import cn.com.sellato.data.bean.BuyInfo;
import cn.com.sellato.data.bean.Bypass;
import cn.com.sellato.data.bean.Capability;
import cn.com.sellato.data.bean.CapabilityTaurus;
import cn.com.sellato.data.bean.HighEfficiencyVoltage;
import cn.com.sellato.data.bean.LineVoltage;
import cn.com.sellato.data.bean.ParameterSettings;
import cn.com.sellato.data.bean.PhaseAngle;
import cn.com.sellato.data.bean.RemoteShutdown;
import cn.com.sellato.data.bean.SSHInfo;
import cn.com.sellato.data.bean.Shutdownconfigure;
import cn.com.sellato.data.dao.BatteryWarnDao;
import cn.com.sellato.data.dao.ConfigDao;
import cn.com.sellato.data.dao.SSHInfoDao;
import cn.com.sellato.monitor.MonitorProcessor;
import cn.com.sellato.monitor.processor.TaurusProcessor;
import cn.com.sellato.rmiInterface.ConfigServiceInterface;
import cn.com.sellato.utilities.AES128CBC;
import cn.com.sellato.utilities.PropertiesUtils;

import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Holds no state of its own apart from serialVersionUID, so calls do not depend on each other; all
 * lasting state sits in the processors, the property store and the DAOs.
 */
public class ConfigService extends ServiceSupport implements
		ConfigServiceInterface {
	/**
	 * A fixed serial version keeps the serialized class identity stable; changing it makes
	 * instances serialized under the old value fail to deserialize.
	 */
	private static final long serialVersionUID = -9033525471527756814L;

	/**
	 * Only delegates to the superclass constructor, which is why RemoteException is declared here.
	 */
	public ConfigService() throws RemoteException {
		super();
	}

	@Override
	public String setCapability(String portName, String x, boolean isEnable)
			throws RemoteException {
		// Returns the processor's answer when a processor is found. A missing processor or a
		// thrown exception gives "failure,<x>", which keeps the requested capability in the reply:
		// x = "A" yields "failure,A".
		try {
			MonitorProcessor processor = getMoniotrProcesser(portName);
			if (processor != null)
				return processor.setCapability(x, isEnable);

		} catch (Exception e) {
			e.printStackTrace();
		}

		return "failure" + "," + x;
	}

	@Override
	public String setCapabilityTaurus(String portName, int address)
			throws RemoteException {
		// Preset to the failure string, so any path that does not reach the success check returns
		// it; with address 12 this is "failure,12".
		String result = "failure" + "," + address;
		try {
			// There is no null check here: if no processor is found, the call on the next line
			// throws NullPointerException inside the try, the catch absorbs it, and the preset
			// failure string is returned.
			MonitorProcessor processor = getMoniotrProcesser(portName);
			// Sends the address with the fixed command value 0x0000, passed as a short.
			String returnData = processor.excuteCommand(address, (short) 0x0000);
			// The comparison ignores case, so "SUCCESS" or "Success" from the processor also
			// counts; address 12 then gives "success,12".
			if ("success".equalsIgnoreCase(returnData))
				result = "success" + "," + address;
		} catch (Exception e) {
			e.printStackTrace();
		}

		return result;
	}

	@Override
	public String setBypassLowVoltage(String portName, int value)
			throws RemoteException {
		// Lookup and call share one try, so a missing processor and an exception from either step
		// both come back as "failure"; otherwise the processor's string is passed through without
		// being interpreted.
		try {
			MonitorProcessor processor = getMoniotrProcesser(portName);
			if (processor == null)
				return "failure";
			return processor.setBypassLowVoltage(value);

		} catch (Exception e) {
			e.printStackTrace();
		}
		return "failure";
	}

	@Override
	public String setBypassHighVoltage(String portName, int value)
			throws RemoteException {
		// No bounds are checked in this layer; whatever limits apply to value are enforced, if at
		// all, by the processor.
		try {
			MonitorProcessor processor = getMoniotrProcesser(portName);
			if (processor == null)
				return "failure";
			return processor.setBypassHighVoltage(value);

		} catch (Exception e) {
			e.printStackTrace();
		}
		return "failure";
	}

	@Override
	public String setBypassLowFrequency(String portName, float value)
			throws RemoteException {
		// The frequency reaches the processor as the float it arrived as, with no rounding or
		// conversion here.
		try {
			MonitorProcessor processor = getMoniotrProcesser(portName);
			if (processor == null)
				return "failure";
			return processor.setBypassLowFrequency(value);

		} catch (Exception e) {
			e.printStackTrace();
		}

		return "failure";
	}

	@Override
	public String setBypassHighFrequency(String portName, float value)
			throws RemoteException {
		try {
			MonitorProcessor processor = getMoniotrProcesser(portName);
			if (processor == null)
				return "failure";
			return processor.setBypassHighFrequency(value);

		} catch (Exception e) {
			e.printStackTrace();
		}

		return "failure";
	}


	@Override
	public String setBatn(String portName, int value) throws RemoteException {
		// Integer settings like this one pass value straight through; the returned string is
		// whatever the processor reports.
		try {
			MonitorProcessor processor = getMoniotrProcesser(portName);
			if (processor == null)
				return "failure";
			return processor.setBatn(value);

		} catch (Exception e) {
			e.printStackTrace();
		}

		return "failure";
	}

	@Override
	public String setBatgn(String portName, int value) throws RemoteException {
		try {
			MonitorProcessor processor = getMoniotrProcesser(portName);
			if (processor == null)
				return "failure";
			return processor.setBatgn(value);

		} catch (Exception e) {
			e.printStackTrace();
		}

		return "failure";
	}

	@Override
	public String setHeh(String portName, int value) throws RemoteException {
		try {
			MonitorProcessor processor = getMoniotrProcesser(portName);
			if (processor == null)
				return "failure";
			return processor.setHeh(value);

		} catch (Exception e) {
			e.printStackTrace();
		}

		return "failure";
	}

	@Override
	public String setHel(String portName, int value) throws RemoteException {
		try {
			MonitorProcessor processor = getMoniotrProcesser(portName);
			if (processor == null)
				return "failure";
			return processor.setHel(value);

		} catch (Exception e) {
			e.printStackTrace();
		}

		return "failure";
	}

	@Override
	public String setPPD(String portName, String value) throws RemoteException {
		try {
			MonitorProcessor processor = getMoniotrProcesser(portName);
			if (processor == null)
				return "failure";
			return processor.setPPD(value);

		} catch (Exception e) {
			e.printStackTrace();
		}

		return "failure";
	}

	@Override
	public String setFreh(String portName, float value) throws RemoteException {
		try {
			MonitorProcessor processor = getMoniotrProcesser(portName);
			if (processor == null)
				return "failure";
			return processor.setFreh(value);

		} catch (Exception e) {
			e.printStackTrace();
		}

		return "failure";
	}

	@Override
	public String setFrel(String portName, float value) throws RemoteException {
		try {
			MonitorProcessor processor = getMoniotrProcesser(portName);
			if (processor == null)
				return "failure";
			return processor.setFrel(value);

		} catch (Exception e) {
			e.printStackTrace();
		}

		return "failure";
	}

	@Override
	public String setOutputSocketDelayTime(String portName, String outlet,
			int value) throws RemoteException {
		// Unlike the neighbouring setters, the fallback here is an empty string rather than
		// "failure". Callers must test for "" to detect a missing processor or an exception.
		try {
			MonitorProcessor processor = getMoniotrProcesser(portName);
			if (processor == null)
				return "";
			return processor.setOutputSocketDelayTime(outlet, value);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return "";
	}

	@Override
	public BuyInfo getBuyInfo(String portName) throws RemoteException {
		// Returns the processor's stored purchase info, or null when no processor is found or the
		// call throws.
		try {
			MonitorProcessor processer = getMoniotrProcesser(portName);
			if (processer == null)
				return null;
			return processer.getBuyInfo();

		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	@Override
	public boolean getBuzzerCtrl(String portName) throws RemoteException {
		// Reads the flag from the processor's work-info object; false covers a missing processor,
		// a failing call and a null work info, since the resulting NullPointerException is caught.
		try {
			MonitorProcessor processer = getMoniotrProcesser(portName);
			if (processer == null)
				return false;
			return processer.getWorkInfo().isBuzzerCtrl();

		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}

	@Override
	public Capability getCapability(String portName) throws RemoteException {
		// Starts as null and is replaced only when a processor is found and answers, so every
		// failure path yields null.
		Capability capability = null;
		try {
			MonitorProcessor processer = getMoniotrProcesser(portName);
			if (processer != null)
				capability = processer.getCapability();

		} catch (Exception e) {
			e.printStackTrace();
		}
		return capability;
	}

	@Override
	public CapabilityTaurus getCapabilityTaurus(String portName)
			throws RemoteException {
		CapabilityTaurus capabilityTaurus = null;
		try {
			MonitorProcessor processer = getMoniotrProcesser(portName);
			// Only a TaurusProcessor qualifies; any other processor yields null even when it
			// exists. If its capability is not a CapabilityTaurus, the cast throws
			// ClassCastException, which the catch turns into null.
			if (processer != null && processer instanceof TaurusProcessor)
				capabilityTaurus = (CapabilityTaurus) processer.getCapability();

		} catch (Exception e) {
			e.printStackTrace();
		}
		return capabilityTaurus;
	}

	@Override
	public int getOutputSocketDelayTime(String portName, String socketNum)
			throws RemoteException {
		// The lookup and the protocol check run outside the try, so an exception thrown there
		// reaches the caller instead of becoming -1.
		MonitorProcessor processer = getMoniotrProcesser(portName);
		// Processors whose protocol ID is "P33" are never queried and always get -1.
		if (processer != null && !processer.getProtocol().getProtocolID().equals("P33")) {
			try {
				return processer.getOutputSocketDelayTime(socketNum);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		// -1 stands for "no delay available": missing processor, excluded protocol, or a failed
		// query.
		return -1;
	}

	public BatteryNumber getBatteryNumber(String portName)
			throws RemoteException {
		MonitorProcessor processer = getMoniotrProcesser(portName);
		if (processer != null) {
			try {
				return processer.getBatteryNumber();
			} catch (Exception e) {
			}
		}
		return null;
	}

	@Override
	public Bypass getBypass(String portName) throws RemoteException {
		// The lookup is outside the try; only an exception from getBypass itself is caught and
		// turned into null.
		MonitorProcessor processer = getMoniotrProcesser(portName);
		if (processer != null) {
			try {
				return processer.getBypass();
			} catch (Exception e) {
				e.printStackTrace();
				return null;
			}
		}
		return null;
	}

	@Override
	public HighEfficiencyVoltage getHighEfficiencyVoltage(String portName)
			throws RemoteException {
		// Returns null when no processor is found or the query throws.
		MonitorProcessor processer = getMoniotrProcesser(portName);
		if (processer != null) {
			try {
				return processer.getHighEfficiencyVoltage();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return null;
	}

	@Override
	public PhaseAngle getPPD(String portName) throws RemoteException {
		// Returns the phase-angle data from the processor, or null on any failure.
		MonitorProcessor processer = getMoniotrProcesser(portName);
		if (processer != null) {
			try {
				return processer.getPPD();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return null;
	}

	@Override
	public Shutdownconfigure getShutdown() throws RemoteException {
		// Reads the shared shutdown configuration rather than a device, so no port name is
		// involved. Any exception becomes null without a stack trace.
		try {
			return PropertiesUtils.getShutdownconfigure();
		} catch (Exception e) {
			return null;
		}
	}

	@Override
	public Shutdownconfigure defaultShutdown() throws RemoteException {
		// Builds a fresh default instead of changing the stored one. Nothing is persisted here;
		// the caller must pass the result to setShutdown to store it.
		Shutdownconfigure defaultShutdown = new Shutdownconfigure();
		Shutdownconfigure shutdown;
		try {
			shutdown = PropertiesUtils.getShutdownconfigure();
			// The remote addresses are copied from the current configuration so that resetting the
			// other settings does not drop them.
			defaultShutdown.setRemoteAddrs(shutdown.getRemoteAddrs());
			// Battery-mode shutdown is switched on in every default this method builds.
			defaultShutdown.setBatModeShutdown(true);

			// Only for the customization flagged here: low-battery shutdown is also turned on,
			// with its UPS value set to 0.
			if ("NetGuard".equals(MyConstants.Customized)) {
				defaultShutdown.setLowBatShutdown(true);
				defaultShutdown.setLowBatShutdownUPS(0);
			}
		} catch (Exception e) {
			// On failure the partly built default is still returned; if reading the current
			// configuration throws, the remote addresses stay at the Shutdownconfigure
			// constructor's defaults.
			e.printStackTrace();
		}
		return defaultShutdown;
	}

	@Override
	public RemoteShutdown getRemoteShutdown() throws RemoteException {
		// Starts empty and is filled from the property store by wrapProperties; if that throws,
		// the object is returned with whatever it holds at that point.
		RemoteShutdown shutdown = new RemoteShutdown();
		try {
			PropertiesUtils.wrapProperties(shutdown);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return shutdown;
	}

	@Override
	public List<SSHInfo> getSSHInfos() throws RemoteException {
		// There is no try here, so an exception from the DAO propagates to the RMI caller.
		SSHInfoDao dao = new SSHInfoDao();
		return dao.showSSHInfos();
	}

	@Override
	public Shutdownconfigure setShutdown(Shutdownconfigure shutdown)
			throws RemoteException {
		try {
			// Stores the settings through updateProperties first, then passes them to
			// setShutdownconfigure, which getShutdown reads back via getShutdownconfigure. If the
			// first step throws, the second is skipped. The argument is returned whether or not
			// saving worked.
			PropertiesUtils.updateProperties(shutdown);
			PropertiesUtils.setShutdownconfigure(shutdown);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return shutdown;
	}

	@Override
	public RemoteShutdown setRemoteShutdown(RemoteShutdown shutdown)
			throws RemoteException {
		try {
			String remoteIps = "";
			// The stored list is comma-separated. A null remote-IP string throws inside the try,
			// so nothing is saved and the argument comes back unchanged.
			String[] ips = shutdown.getRemoteIps().split(",");
			SSHInfoDao dao = new SSHInfoDao();
			// keep only the addresses that have no SSH info stored
			for (int i = 0; i < ips.length; i++) {
				// An address counts as having SSH info when the DAO returns a record for it; only
				// addresses with no record go into the new list.
				SSHInfo info = dao.getSSHInfos(ips[i]);
				if (info == null) {
					remoteIps += ips[i];
					// A separator follows each kept address unless it is the last entry of the
					// input. When nothing is filtered, "a,b" with no SSH records comes out as
					// "a,b".
					if (i != ips.length - 1)
						remoteIps += ",";
				}
			}
			// If every address has an SSH record, the new list is empty, so the original string is
			// kept rather than cleared.
			if (remoteIps.trim().length() > 0)
				shutdown.setRemoteIps(remoteIps);

			// Saved on every successful pass, even when no address was filtered out.
			PropertiesUtils.updateProperties(shutdown);
			return shutdown;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return shutdown;
	}

	@Override
	public boolean setSSHInfos(SSHInfo info) {
		boolean result = false;
		try {
			SSHInfoDao dao = new SSHInfoDao();
			// The result is the DAO's own boolean; an exception leaves it false.
			result = dao.addInfo(info);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	@Override
	public boolean setBuyInfo(String portName, BuyInfo buyInfo)
			throws RemoteException {
		boolean result = false;
		try {
			MonitorProcessor processor = getMoniotrProcesser(portName);
			if (processor != null) {
				// Device ID, port name and protocol ID are always overwritten from the processor,
				// so any values the caller put in these fields are ignored.
				buyInfo.setDeviceId(processor.getDeviceId());
				buyInfo.setPortName(processor.getDeviceName());
				buyInfo.setPtid(processor.getProtocol().getProtocolID());
				BatteryWarnDao dao = new BatteryWarnDao();
				// The database is written first. The processor's in-memory copy is replaced only
				// when the write reports success, so the two do not drift apart on a failed
				// update.
				result = dao.updateBuyInfo(buyInfo);
				if (result)
					processor.setBuyInfo(buyInfo);
			}
		} catch (Exception e) {
		}
		// The catch is empty, so exceptions, including those from a null buyInfo, are silently
		// reported as false.
		return result;
	}

	@Override
	public String setDefault(String portName) throws RemoteException {
		// The lookup runs outside the try, so only an exception from setDefault itself becomes
		// "failure".
		MonitorProcessor processer = getMoniotrProcesser(portName);
		if (processer != null)
			try {
				return processer.setDefault();
			} catch (Exception e) {
				e.printStackTrace();
				return "failure";
			}
		return "failure";
	}

	// 恢复默认关机参数
	@Override
	public RemoteShutdown defaultRemoteShutdown() throws RemoteException {
		// Returns a RemoteShutdown holding only its constructor defaults. Nothing is read from or
		// written to the property store.
		RemoteShutdown shutdown = new RemoteShutdown();
		return shutdown;
	}

	@Override
	public void updateIpAddress(String ip) throws RemoteException {
		try {
			// The "upsTreeIpAddress" property holds the monitored addresses as one string
			// separated by ";".
			String upsTreeIpAddress = PropertiesUtils.getProperty("upsTreeIpAddress");
			List<String> list = this.getIpAddress();
			String result = "";
			// An address that is already listed is not added again; the stored value is written
			// back unchanged.
			if (list.contains(ip)) {
				result = upsTreeIpAddress;
			} else {
				// A null or empty stored value means the new address becomes the whole list.
				if (upsTreeIpAddress == null || "".equals(upsTreeIpAddress)) {
					result = ip;
				} else {
					// Appends with ";": stored "a;b" plus "c" becomes "a;b;c".
					result = upsTreeIpAddress + ";" + ip;
				}
			}
			// The refresh flag is reset before writing, even when the address was already listed.
			SystemEnv.refreshTree = MyConstants.getRefreshTree();
			// The property is rewritten on every successful call, including when the value is
			// unchanged.
			PropertiesUtils.updateProperty("upsTreeIpAddress", result);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public ArrayList<String> getIpAddress() throws RemoteException {
		// The list is created up front so that every path, including an exception, returns a
		// non-null list.
		ArrayList<String> ipList = new ArrayList<String>();
		try {
			String upsTreeIpAddress = PropertiesUtils.getProperty("upsTreeIpAddress");
			// A null or empty property gives an empty list; otherwise the entries are split on ";"
			// and kept in stored order, with no trimming.
			if (upsTreeIpAddress != null && !"".equals(upsTreeIpAddress)) {
				String[] s = upsTreeIpAddress.split(";");
				for (int i = 0; i < s.length; i++) {
					ipList.add(s[i]);
				}
			} else {
				return ipList;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return ipList;
	}

	@Override
	public void deleteIpAddress(String ip) throws RemoteException {
		try {
			// Works on the parsed list, so the same ";" format rules apply as in getIpAddress.
			List<String> oldIps = this.getIpAddress();
			String newIps = "";
			// contains uses String.equals, so only an exact match is found; surrounding spaces or
			// different letter case mean no match.
			if (oldIps.contains(ip)) {
				for (int i = 0; i < oldIps.size(); i++) {
					if (oldIps.get(i).equals(ip)) {
						// Removes the first match only, and the return after writing means later
						// duplicates of the same address stay stored.
						oldIps.remove(i);
						// 删除ip；重新添加ip到upsTreeIpAddress中
						for (int j = 0; j < oldIps.size(); j++) {
							// Rejoins the remaining entries with ";" between them and none after
							// the last: "a;b;c" minus "b" gives "a;c". Removing the only entry
							// writes an empty string.
							if (j < oldIps.size() - 1) {
								newIps = newIps + oldIps.get(j) + ";";
							} else if (j == oldIps.size() - 1) {
								newIps = newIps + oldIps.get(j);
							}
						}
						try {
							// The property is written once per call, after the list has been
							// rebuilt.
							PropertiesUtils.updateProperty("upsTreeIpAddress", newIps);
							return;
						} catch (Exception e) {
							e.printStackTrace();
							return;
						}
					}
				}
			} else {
				// When the address is not listed, only a message is printed and nothing is
				// written.
				System.out.println("IP地址不存在！");
				return;
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void addTrapIpAddress(String ip1, String ip2) {
		// Only prints both arguments; nothing is stored.
		System.out.println("ip1:" + ip1 + "   ip2:" + ip2);
	}

	@Override
	public BatLowVoltage getBatLow(String portName) throws RemoteException {
		// Stays null unless a processor is found and answers.
		BatLowVoltage batlow = null;
		try {
			MonitorProcessor processor = getMoniotrProcesser(portName);
			if (processor != null)
				batlow = processor.getBatLow();
		} catch (Exception e) {
			e.printStackTrace();
		}
		// This method never returns null; when no value was obtained, an empty BatLowVoltage takes
		// its place.
		if (batlow == null)
			batlow = new BatLowVoltage();
		return batlow;
	}

	@Override
	public boolean setBatLow(String portName, int value) throws RemoteException {
		try {
			// The boolean from the processor is returned as is; a missing processor or an
			// exception gives false.
			MonitorProcessor processor = getMoniotrProcesser(portName);
			if (processor == null)
				return false;
			return processor.setBatLow(value);

		} catch (Exception e) {
			e.printStackTrace();
		}

		return false;
	}

	@Override
	public boolean setPBT(String portName, String value) throws RemoteException {
		try {

			// Same boolean contract as setBatLow: false for a missing processor or any exception.
			MonitorProcessor processor = getMoniotrProcesser(portName);
			if (processor == null)
				return false;
			return processor.setPBT(value);

		} catch (Exception e) {
			e.printStackTrace();
		}

		return false;
	}

	@Override
	public boolean setPGR(String portName, String value) throws RemoteException {
		try {

			// The string value is passed on unparsed; the result is the processor's boolean.
			MonitorProcessor processor = getMoniotrProcesser(portName);
			if (processor == null)
				return false;
			return processor.setPGR(value);

		} catch (Exception e) {
			e.printStackTrace();
		}

		return false;
	}

	@Override
	public String queryQBT(String portName) throws RemoteException {
		try {

			// Query results come back as the processor's raw string, or null when no processor is
			// found or the call fails.
			MonitorProcessor processor = getMoniotrProcesser(portName);
			if (processor == null)
				return null;
			return processor.queryQBT();

		} catch (Exception e) {
			e.printStackTrace();
		}

		return null;
	}

	@Override
	public String queryQGR(String portName) throws RemoteException {
		try {

			MonitorProcessor processor = getMoniotrProcesser(portName);
			if (processor == null)
				return null;
			return processor.queryQGR();

		} catch (Exception e) {
			e.printStackTrace();
		}

		return null;
	}

	@Override
	public String setBatMaxBakTime(String portName, int value)
			throws RemoteException {
		try {

			// String-result setters in this group use "failure" as their only fallback.
			MonitorProcessor processor = getMoniotrProcesser(portName);
			if (processor == null)
				return "failure";
			return processor.setBatMaxBakTime(value);

		} catch (Exception e) {
			e.printStackTrace();
		}

		return "failure";
	}


	@Override
	public int getBatMaxBakTime(String portName) throws RemoteException {
		// The lookup runs outside the try; -1 covers both a missing processor and a failing query.
		MonitorProcessor processer = getMoniotrProcesser(portName);
		if (processer != null) {
			try {
				return processer.getBatMaxBakTime();
			} catch (Exception e) {
				e.printStackTrace();
				return -1;
			}
		}
		return -1;
	}

	@Override
	public String setBatLowCapacity(String portName, int value)
			throws RemoteException {
		try {

			MonitorProcessor processor = getMoniotrProcesser(portName);
			if (processor == null)
				return "failure";
			return processor.setBatLowCapacity(value);

		} catch (Exception e) {
			e.printStackTrace();
		}

		return "failure";
	}

	@Override
	public String setBatLowVoltage(String portName, double value)
			throws RemoteException {
		try {
			// The value reaches the processor as a double.
			MonitorProcessor processor = getMoniotrProcesser(portName);
			if (processor == null)
				return "failure";
			return processor.setBatLowVoltage(value);

		} catch (Exception e) {
			e.printStackTrace();
		}

		return "failure";
	}

	@Override
	public String setBatMinCutOffVol(String portName, double value)
			throws RemoteException {
		try {
			MonitorProcessor processor = getMoniotrProcesser(portName);
			if (processor == null)
				return "failure";
			return processor.setBatMinCutOffVol(value);

		} catch (Exception e) {
			e.printStackTrace();
		}

		return "failure";
	}

	@Override
	public String setBatShutdownCapacity(String portName, int value)
			throws RemoteException {
		try {

			MonitorProcessor processor = getMoniotrProcesser(portName);
			if (processor == null)
				return "failure";
			return processor.setBatShutdownCapacity(value);

		} catch (Exception e) {
			e.printStackTrace();
		}

		return "failure";
	}

	@Override
	public String setBatShutdownDelay(String portName, int value)
			throws RemoteException {
		try {
			MonitorProcessor processor = getMoniotrProcesser(portName);
			if (processor == null)
				return "failure";
			return processor.setBatShutdownDelay(value);

		} catch (Exception e) {
			e.printStackTrace();
		}

		return "failure";
	}

	@Override
	public String setBatTestStopCapacity(String portName, int value)
			throws RemoteException {
		try {

			MonitorProcessor processor = getMoniotrProcesser(portName);
			if (processor == null)
				return "failure";
			return processor.setBatTestStopCapacity(value);

		} catch (Exception e) {
			e.printStackTrace();
		}

		return "failure";
	}


	@Override
	public String setBatTestStopTime(String portName, int value)
			throws RemoteException {
		try {

			MonitorProcessor processor = getMoniotrProcesser(portName);
			if (processor == null)
				return "failure";
			return processor.setBatTestStopTime(value);

		} catch (Exception e) {
			e.printStackTrace();
		}

		return "failure";
	}


	@Override
	public String setBatTestStopVol(String portName, double value)
			throws RemoteException {
		try {

			MonitorProcessor processor = getMoniotrProcesser(portName);
			if (processor == null)
				return "failure";
			return processor.setBatTestStopVol(value);

		} catch (Exception e) {
			e.printStackTrace();
		}

		return "failure";
	}


	@Override
	public String setChargingCurrent(String portName, int value)
			throws RemoteException {
		try {

			MonitorProcessor processor = getMoniotrProcesser(portName);
			if (processor == null)
				return "failure";
			return processor.setChargingCurrent(value);

		} catch (Exception e) {
			e.printStackTrace();
		}

		return "failure";
	}


	@Override
	public String setConverterModeOutFre(String portName, int value)
			throws RemoteException {
		try {

			MonitorProcessor processor = getMoniotrProcesser(portName);
			if (processor == null)
				return "failure";
			return processor.setConverterModeOutFre(value);

		} catch (Exception e) {
			e.printStackTrace();
		}

		return "failure";
	}


	@Override
	public String setEpoFunction(String portName, int value)
			throws RemoteException {
		try {

			MonitorProcessor processor = getMoniotrProcesser(portName);
			if (processor == null)
				return "failure";
			return processor.setEpoFunction(value);

		} catch (Exception e) {
			e.printStackTrace();
		}

		return "failure";
	}


	@Override
	public String setPeriodSelfTest(String portName, int value)
			throws RemoteException {
		try {

			MonitorProcessor processor = getMoniotrProcesser(portName);
			if (processor == null)
				return "failure";
			return processor.setPeriodSelfTest(value);

		} catch (Exception e) {
			e.printStackTrace();
		}

		return "failure";
	}


	@Override
	public String setTotalCapacity(String portName, int value)
			throws RemoteException {
		try {

			MonitorProcessor processor = getMoniotrProcesser(portName);
			if (processor == null)
				return "failure";
			return processor.setTotalCapacity(value);

		} catch (Exception e) {
			e.printStackTrace();
		}

		return "failure";
	}


	@Override
	public ParameterSettings getParameterSettings(String portName) {
		// Declares no RemoteException and returns null on a missing processor or any exception.
		try {
			MonitorProcessor processor = getMoniotrProcesser(portName);
			if (processor == null)
				return null;
			return processor.getParameterSettings();

		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	@Override
	public String setBID(String portName, String id, Date selectDate)
			throws RemoteException {
		try {
			// The id and date go to the processor unchanged; a null date is not checked here.
			MonitorProcessor processor = getMoniotrProcesser(portName);
			if (processor == null)
				return "failure";
			return processor.setBID(id, selectDate);

		} catch (Exception e) {
			e.printStackTrace();
		}

		return "failure";
	}


	@Override
	public String setBMD(String portName, String id, Date selectDate)
			throws RemoteException {
		try {
			MonitorProcessor processor = getMoniotrProcesser(portName);
			if (processor == null)
				return "failure";
			return processor.setBMD(id, selectDate);

		} catch (Exception e) {
			e.printStackTrace();
		}

		return "failure";
	}


	@Override
	public String setSCB(String portName, String value) throws RemoteException {
		try {

			// The string value is passed through unparsed.
			MonitorProcessor processor = getMoniotrProcesser(portName);
			if (processor == null)
				return "failure";
			return processor.setSCB(value);

		} catch (Exception e) {
			e.printStackTrace();
		}

		return "failure";
	}
	

	@Override
	public String setSID(String portName, String id, Date selectDate)
			throws RemoteException {
		try {
			MonitorProcessor processor = getMoniotrProcesser(portName);
			if (processor == null)
				return "failure";
			return processor.setSID(id, selectDate);

		} catch (Exception e) {
			e.printStackTrace();
		}

		return "failure";
	}

	@Override
	public String setSMD(String portName, String id, Date selectDate)
			throws RemoteException {
		try {
			MonitorProcessor processor = getMoniotrProcesser(portName);
			if (processor == null)
				return "failure";
			return processor.setSMD(id, selectDate);

		} catch (Exception e) {
			e.printStackTrace();
		}

		return "failure";
	}

	@Override
	public Date queryBID(String portName, String value) throws RemoteException {
		try {
			// The fallback is the current time rather than null, so a non-null Date alone does not
			// show that the device answered.
			MonitorProcessor processor = getMoniotrProcesser(portName);
			if (processor != null)
				return processor.queryBID(value);

		} catch (Exception e) {
			e.printStackTrace();
		}
		return new Date();
	}

	@Override
	public Date queryBMD(String portName, String value) throws RemoteException {
		try {
			// Same fallback as queryBID: new Date() on a missing processor or an exception.
			MonitorProcessor processor = getMoniotrProcesser(portName);
			if (processor != null)
				return processor.queryBMD(value);

		} catch (Exception e) {
			e.printStackTrace();
		}
		return new Date();

	}

	@Override
	public Date querySID(String portName, String value) throws RemoteException {
		try {
			// Returns the processor's date, or the current time on any failure.
			MonitorProcessor processor = getMoniotrProcesser(portName);
			if (processor != null)
				return processor.querySID(value);

		} catch (Exception e) {
			e.printStackTrace();
		}
		return new Date();
	}

	@Override
	public Date querySMD(String portName, String value) throws RemoteException {
		try {
			// The current time also stands in here when the device gives no answer.
			MonitorProcessor processor = getMoniotrProcesser(portName);
			if (processor != null)
				return processor.querySMD(value);

		} catch (Exception e) {
			e.printStackTrace();
		}
		return new Date();
	}

	@Override
	public String querySCB(String portName) throws RemoteException {
		try {

			// Returns null when no processor is found or the query throws.
			MonitorProcessor processor = getMoniotrProcesser(portName);
			if (processor == null)
				return null;
			return processor.querySCB();

		} catch (Exception e) {
			e.printStackTrace();
		}

		return null;
	}

	@Override
	public String querySPR(String portName) throws RemoteException {
		try {

			// The processor's string comes back unchanged; null marks every failure.
			MonitorProcessor processor = getMoniotrProcesser(portName);
			if (processor == null)
				return null;
			return processor.querySPR();

		} catch (Exception e) {
			e.printStackTrace();
		}

		return null;
	}

	@Override
	public String setBATAH(String portName, int value) throws RemoteException {
		try {

			MonitorProcessor processor = getMoniotrProcesser(portName);
			if (processor == null)
				return "failure";
			return processor.setBATAH(value);

		} catch (Exception e) {
			e.printStackTrace();
		}

		return "failure";
	}



	@Override
	public String setBaud(String portName, int value) throws Exception {
		try {
			MonitorProcessor processor = getMoniotrProcesser(portName);
			if (processor == null)
				return "failure";

			return processor.setBaud(value);

		} catch (Exception e) {
			e.printStackTrace();
		}
		return "failure";
	}



	@Override
	public String setCFTD(String portName) throws RemoteException {
		// The lookup runs outside the try; only an exception from setCFTD itself becomes
		// "failure".
		MonitorProcessor processer = getMoniotrProcesser(portName);
		if (processer != null)
			try {
				return processer.setCFTD();
			} catch (Exception e) {
				e.printStackTrace();
				return "failure";
			}
		return "failure";
	}

	@Override
	public String setCHMC(String portName, float value) throws RemoteException {
		try {
			MonitorProcessor processor = getMoniotrProcesser(portName);
			if (processor == null)
				return "failure";
			return processor.setCHMC(value);

		} catch (Exception e) {
			e.printStackTrace();
		}

		return "failure";
	}



	@Override
	public String setCHTC(String portName, int value) throws RemoteException {
		try {
			MonitorProcessor processor = getMoniotrProcesser(portName);
			if (processor == null)
				return "failure";
			return processor.setCHTC(value);

		} catch (Exception e) {
			e.printStackTrace();
		}

		return "failure";
	}


	/**
	 * Takes no value; only the port name selects the processor to run the command on.
	 */
	@Override
	public String setCLDL(String portName) throws RemoteException {
		try {
			MonitorProcessor processor = getMoniotrProcesser(portName);
			if (processor == null)
				return "failure";
			return processor.setCLDL();

		} catch (Exception e) {
			e.printStackTrace();
		}

		return "failure";
	}


	@Override
	public String setMADD(String portName, int value) throws RemoteException {
		try {
			MonitorProcessor processor = getMoniotrProcesser(portName);
			if (processor == null)
				return "failure";
			return processor.setMADD(value);

		} catch (Exception e) {
			e.printStackTrace();
		}

		return "failure";
	}


	/**
	 * No argument besides the port; the processor's string is returned, with "failure" as the
	 * fallback.
	 */
	@Override
	public String setPFTD(String portName) throws RemoteException {
		try {
			MonitorProcessor processor = getMoniotrProcesser(portName);
			if (processor == null)
				return "failure";
			return processor.setPFTD();
		} catch (Exception e) {
			e.printStackTrace();
		}

		return "failure";
	}

	@Override
	public String setPLFH(String portName, float value) throws RemoteException {
		try {
			MonitorProcessor processor = getMoniotrProcesser(portName);
			if (processor == null)
				return "failure";
			return processor.setPLFH(value);
		} catch (Exception e) {
			e.printStackTrace();
		}

		return "failure";
	}

	@Override
	public String setPLFL(String portName, float value) throws RemoteException {
		try {
			MonitorProcessor processor = getMoniotrProcesser(portName);
			if (processor == null)
				return "failure";
			return processor.setPLFL(value);
		} catch (Exception e) {
			e.printStackTrace();
		}

		return "failure";
	}

	@Override
	public String setPLVH(String portName, int value) throws RemoteException {
		try {
			MonitorProcessor processor = getMoniotrProcesser(portName);
			if (processor == null)
				return "failure";
			return processor.setPLVH(value);
		} catch (Exception e) {
			e.printStackTrace();
		}

		return "failure";
	}

	@Override
	public String setPLVL(String portName, int value) throws RemoteException {
		try {
			MonitorProcessor processor = getMoniotrProcesser(portName);
			if (processor == null)
				return "failure";
			return processor.setPLVL(value);
		} catch (Exception e) {
			e.printStackTrace();
		}

		return "failure";
	}

	/**
	 * Parameterless command with the same "failure" fallback.
	 */
	@Override
	public String setREEP(String portName) throws RemoteException {
		try {
			MonitorProcessor processor = getMoniotrProcesser(portName);
			if (processor == null)
				return "failure";
			return processor.setREEP();
		} catch (Exception e) {
			e.printStackTrace();
		}

		return "failure";
	}

	@Override
	public String setSBDT(String portName, int value) throws RemoteException {
		try {
			MonitorProcessor processor = getMoniotrProcesser(portName);
			if (processor == null)
				return "failure";
			return processor.setSBDT(value);
		} catch (Exception e) {
			e.printStackTrace();
		}

		return "failure";
	}

	@Override
	public String setSBHV(String portName, float value) throws RemoteException {
		try {
			MonitorProcessor processor = getMoniotrProcesser(portName);
			if (processor == null)
				return "failure";
			return processor.setSBHV(value);
		} catch (Exception e) {
			e.printStackTrace();
		}

		return "failure";
	}

	@Override
	public String setSBNV(String portName, float value) throws RemoteException {
		try {
			MonitorProcessor processor = getMoniotrProcesser(portName);
			if (processor == null)
				return "failure";
			return processor.setSBNV(value);
		} catch (Exception e) {
			e.printStackTrace();
		}

		return "failure";
	}

	@Override
	public String setSBSV(String portName, float value) throws RemoteException {
		try {
			MonitorProcessor processor = getMoniotrProcesser(portName);
			if (processor == null)
				return "failure";
			return processor.setSBSV(value);
		} catch (Exception e) {
			e.printStackTrace();
		}

		return "failure";
	}

	@Override
	public String setSBTT(String portName, int value) throws RemoteException {
		try {
			MonitorProcessor processor = getMoniotrProcesser(portName);
			if (processor == null)
				return "failure";
			return processor.setSBTT(value);
		} catch (Exception e) {
			e.printStackTrace();
		}

		return "failure";
	}

	@Override
	public String setSBTV(String portName, float value) throws RemoteException {
		try {
			MonitorProcessor processor = getMoniotrProcesser(portName);
			if (processor == null)
				return "failure";
			return processor.setSBTV(value);
		} catch (Exception e) {
			e.printStackTrace();
		}

		return "failure";
	}

	@Override
	public String setSIPT(String portName, int value1, int value2)
			throws RemoteException {
		try {
			MonitorProcessor processor = getMoniotrProcesser(portName);
			if (processor == null)
				return "failure";
			return processor.setSIPT(value1, value2);
		} catch (Exception e) {
			e.printStackTrace();
		}

		return "failure";
	}

	@Override
	public String setSIPV(String portName, int value) throws RemoteException {
		try {
			MonitorProcessor processor = getMoniotrProcesser(portName);
			if (processor == null)
				return "failure";
			return processor.setSIPV(value);
		} catch (Exception e) {
			e.printStackTrace();
		}

		return "failure";
	}

	@Override
	public String setSOPF(String portName, float value) throws RemoteException {
		try {
			MonitorProcessor processor = getMoniotrProcesser(portName);
			if (processor == null)
				return "failure";
			return processor.setSOPF(value);
		} catch (Exception e) {
			e.printStackTrace();
		}

		return "failure";
	}

	@Override
	public String setSOPT(String portName, int value1, int value2)
			throws RemoteException {
		try {
			MonitorProcessor processor = getMoniotrProcesser(portName);
			if (processor == null)
				return "failure";
			return processor.setSOPT(value1, value2);
		} catch (Exception e) {
			e.printStackTrace();
		}

		return "failure";
	}

	@Override
	public String setSSTN(String portName, int value1, int value2)
			throws RemoteException {
		try {
			MonitorProcessor processor = getMoniotrProcesser(portName);
			if (processor == null)
				return "failure";
			return processor.setSSTN(value1, value2);
		} catch (Exception e) {
			e.printStackTrace();
		}

		return "failure";
	}

	@Override
	public String setSTIME(String portName, Date selectDate)
			throws RemoteException {
		// The date object is handed over as is; any conversion to a device format happens in the
		// processor.
		try {
			MonitorProcessor processor = getMoniotrProcesser(portName);
			if (processor == null)
				return "failure";
			return processor.setSTIME(selectDate);
		} catch (Exception e) {
			e.printStackTrace();
		}

		return "failure";
	}

	@Override
	public String setSVOL(String portName, int value) throws RemoteException {
		try {
			MonitorProcessor processor = getMoniotrProcesser(portName);
			if (processor == null)
				return "failure";
			return processor.setSVOL(value);
		} catch (Exception e) {
			e.printStackTrace();
		}

		return "failure";
	}

	@Override
	public String setSOPV(String portName, int value) throws RemoteException {
		try {
			MonitorProcessor processor = getMoniotrProcesser(portName);
			if (processor == null)
				return "failure";
			return processor.setSOPV(value);
		} catch (Exception e) {
			e.printStackTrace();
		}

		return "failure";
	}

	@Override
	public String setSPWIT(String portName, int value) throws RemoteException {
		try {
			MonitorProcessor processor = getMoniotrProcesser(portName);
			if (processor == null)
				return "failure";
			return processor.setSPWIT(value);
		} catch (Exception e) {
			e.printStackTrace();
		}

		return "failure";
	}

	@Override
	public String setSPWID(String portName, int value) throws RemoteException {
		try {
			MonitorProcessor processor = getMoniotrProcesser(portName);
			if (processor == null)
				return "failure";
			return processor.setSPWID(value);
		} catch (Exception e) {
			e.printStackTrace();
		}

		return "failure";
	}

	@Override
	public String setSBLF(String portName, int value) throws RemoteException {
		try {
			MonitorProcessor processor = getMoniotrProcesser(portName);
			if (processor == null)
				return "failure";
			return processor.setSBLF(value);
		} catch (Exception e) {
			e.printStackTrace();
		}

		return "failure";
	}

	@Override
	public String setSMOD(String portName, int value) throws RemoteException {
		try {
			MonitorProcessor processor = getMoniotrProcesser(portName);
			if (processor == null)
				return "failure";
			return processor.setSMOD(value);
		} catch (Exception e) {
			e.printStackTrace();
		}

		return "failure";
	}



	@Override
	public String setSDATE(String portName, String id, Date selectDate)
			throws RemoteException {
		try {
			MonitorProcessor processor = getMoniotrProcesser(portName);
			if (processor == null)
				return "failure";
			return processor.setSDATE(id, selectDate);

		} catch (Exception e) {
			e.printStackTrace();
		}

		return "failure";
	}

	@Override
	public String setSABTP(String portName, int type, int weekday, int hour,
			int minute, int month, int day) throws RemoteException {
		try {
			MonitorProcessor processor = getMoniotrProcesser(portName);
			if (processor == null)
				return "failure";
			return processor.setSABTP(type, weekday, hour, minute, month, day);

		} catch (Exception e) {
			e.printStackTrace();
		}

		return "failure";
	}



	@Override
	public LineVoltage getLine(String portName) throws RemoteException {
		// The lookup runs outside the try; an exception from getLine becomes null.
		MonitorProcessor processer = getMoniotrProcesser(portName);
		if (processer != null) {
			try {
				return processer.getLine();
			} catch (Exception e) {
				e.printStackTrace();
				return null;
			}
		}
		return null;
	}

	public Date queryTIME(String portName) throws RemoteException {
		MonitorProcessor processer = getMoniotrProcesser(portName);
		if (processer != null) {
			try {
				return processer.queryTIME();
			} catch (Exception e) {
				e.printStackTrace();
				return null;
			}
		}
		return null;
	}

	/**
	 * Delegates entirely, so the same "P33" exclusion and -1 fallback apply.
	 */
	public int getOutputSocketDelayTime2(String portName, String socketNum)
			throws RemoteException {
		return getOutputSocketDelayTime(portName, socketNum);
	}

	@Override
	public String removeRemoteIP(String ip) throws RemoteException {
		// Always reports "success" once the DAO call returns; any exception from it propagates
		// instead.
		SSHInfoDao dao = new SSHInfoDao();
		dao.removeRemoteIP(ip);
		return "success";
	}

	/**
	 * This group of setters returns null rather than "failure" on a missing processor or an
	 * exception, so callers must check for null.
	 */
	@Override
	public String setBATT(String portName, int value) throws RemoteException {
		MonitorProcessor processer = getMoniotrProcesser(portName);
		if (processer != null) {
			try {
				return processer.setBATT(value);
			} catch (Exception e) {
				e.printStackTrace();
				return null;
			}
		}
		return null;
	}

	@Override
	public String setBULKV(String portName, float value) throws RemoteException {
		// Same null fallback as setBATT; the float value passes through unchanged.
		MonitorProcessor processer = getMoniotrProcesser(portName);
		if (processer != null) {
			try {
				return processer.setBULKV(value);
			} catch (Exception e) {
				e.printStackTrace();
				return null;
			}
		}
		return null;
	}

	@Override
	public String setCTFT(String portName, int value) throws RemoteException {
		// Returns null when no processor is found or the call throws.
		MonitorProcessor processer = getMoniotrProcesser(portName);
		if (processer != null) {
			try {
				return processer.setCTFT(value);
			} catch (Exception e) {
				e.printStackTrace();
				return null;
			}
		}
		return null;
	}

	@Override
	public String setFLATV(String portName, float value) throws RemoteException {
		// Same contract as setBULKV, for another float value.
		MonitorProcessor processer = getMoniotrProcesser(portName);
		if (processer != null) {
			try {
				return processer.setFLATV(value);
			} catch (Exception e) {
				e.printStackTrace();
				return null;
			}
		}
		return null;
	}

	@Override
	public String setUSID(String portName, String value) throws RemoteException {
		// The string is forwarded unparsed; null marks a missing processor or an exception.
		MonitorProcessor processer = getMoniotrProcesser(portName);
		if (processer != null) {
			try {
				return processer.setUSID(value);
			} catch (Exception e) {
				e.printStackTrace();
				return null;
			}
		}
		return null;
	}

    // the "Config" port writes to the configuration store, encrypting the system password
    @Override
    public String setNewParameter(String portName, String type, String value) throws RemoteException{
        // A null portName throws NullPointerException here, outside any try. The name "Config"
        // routes the write to the configuration store instead of a device.
        if(portName.equals("Config")){
            if(type.equals("systempwd")){
                // Only the "systempwd" type is encrypted before storage; all other types are
                // stored as given.
                value = AES128CBC.encryptWithoutPrivateKey(value);
            }
            // The store call is outside any try, so its exceptions propagate. Results use
            // upper-case "SUCCESS"/"FAILURE", unlike the lower-case strings elsewhere in this
            // class.
            boolean setResult = ConfigDao.updateValue(type, value);
            if(setResult){
                return "SUCCESS";
            }else return "FAILURE";
        }else {
            MonitorProcessor processer = getMoniotrProcesser(portName);
            if (processer != null) {
                try {
                    // For real ports the processor's string is returned unchanged, and null stands
                    // for a missing processor or an exception.
                    return processer.setNewParameter(type, value);
                } catch (Exception e) {
                    e.printStackTrace();
                    return null;
                }
            }
            return null;
        }
    }
}
