/*
 * Serves UPS monitoring snapshots over RMI. getMonitorData first builds a MonitorData from a
 * default protocol and config values, then updates the shared SystemEnv tree-refresh state when
 * the configured tree IP address changes. When a MonitorProcessor is found, either for the named
 * port or the first one in CommConnector's processor map, it overwrites that data with the
 * processor's protocol, rating, work info and capability. getConnectedPorts returns the keys of
 * that same map, and testRMI answers with a fixed string.
 */
package cn.com.sellato.rmiclass;

import cn.com.sellato.communicate.CommConnector;
import cn.com.sellato.communicate.IProtocol;
import cn.com.sellato.configure.Config;
import cn.com.sellato.configure.SystemEnv;
import cn.com.sellato.constants.MyConstants;
import cn.com.sellato.data.bean.CapabilityTaurus;
import cn.com.sellato.data.bean.MonitorData;
import cn.com.sellato.data.bean.RatingInfo;
import cn.com.sellato.data.bean.WorkInfo;
import cn.com.sellato.monitor.MonitorProcessor;
import cn.com.sellato.monitor.protocol.P01;
import cn.com.sellato.monitor.protocol.P010203;
import cn.com.sellato.monitor.protocol.PMV;
import cn.com.sellato.monitor.protocol.PMV_Simplify;
import cn.com.sellato.rmiInterface.MonitorServiceInterface;
import cn.com.sellato.utilities.PropertiesUtils;

import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Map;

import org.apache.log4j.Logger;

public class MonitorService extends ServiceSupport implements
		MonitorServiceInterface {
	private static final long serialVersionUID = 4297697416782266161L;

	private static final Logger logger = Logger.getLogger(MonitorService.class);

	public MonitorService() throws RemoteException {
		super();
	}

	/**
	 * Default data comes from P01, or from PMV when Customized is "ZTE". Callers still receive
	 * menus, power-flow status and config values when no processor is found. Modules stay null
	 * until a processor's protocol supplies them.
	 */
	private MonitorData getNewMoniterData() {

		MonitorData data = new MonitorData();
		// 默认协议
		IProtocol p = new P01();
		if (MyConstants.Customized.equals("ZTE")) {
			p = new PMV();
		}
		data.setStatuspowerflow(p.getStatusPowerFlow());
		data.setStatusupsinfo(p.getStatusUPSInfo());
		data.setEventFileName(p.getEventFileName());
		data.setHistoryColumns(p.getHistoryColumns());
		data.setWebMapping(p.getWebMapping());
		data.setWorkInfo(new WorkInfo());
		data.setMenuList(p.getMenuList());

		data.setCustomerLogo(Config.getString("customerLogo"));
		data.setServerName(Config.getString("servername"));

		data.setSelectDevice(Config.getString("DeviceSelect"));
		data.setCustomerViewpower(MyConstants.VIEWPOWER_NAME);
		data.setCustomer(MyConstants.SERVER_NAME);

		data.setVersion(Config.getString("version"));
		data.setCustomized(MyConstants.Customized);
		data.setSupportBatNum(true);

		data.setModules(null);
		return data;
	}

	public MonitorData getMonitorData(String portName) throws RemoteException {
		MonitorData data = getNewMoniterData();
		try {
			String strIP = PropertiesUtils.getProperty("upsTreeIpAddress");
			// A missing property becomes "" so the comparison below can run.
			if (strIP == null)
				strIP = "";
			// refreshTree is re-read only when the address differs, ignoring case, from the one
			// last remembered. Repeated calls with the same address keep the existing SystemEnv
			// value.
			if (!SystemEnv.oldIPAddress.equalsIgnoreCase(strIP)) {
				SystemEnv.refreshTree = MyConstants.getRefreshTree();
				SystemEnv.oldIPAddress = strIP;
			}

			data.setRefreshTree(SystemEnv.refreshTree);
			data.setRefreshSearchingUPS(SystemEnv.refreshSearchingUPS);
			data.setRefreshSearchUPSTree(SystemEnv.refreshSearchUPSTree);

			MonitorProcessor processer = null;
			// 得到当前端口对应的处理器
			// 如果端口号为空，采取默认端口
			if (portName == null || "".equals(portName)) {
				// 取第一个已连接的处理器
				if (CommConnector.getInstance().getProcesserMap().size() > 0) {
					Iterator<Map.Entry<String, MonitorProcessor>> iterator = CommConnector
							.getInstance().getProcesserMap().entrySet()
							.iterator();
					// This takes the first non-null processor in the map's iteration order; null
					// values are skipped because the loop continues while processer is null.
					while (iterator.hasNext() && processer == null) {
						Map.Entry<String, MonitorProcessor> entry = iterator
								.next();
						processer = entry.getValue();
					}

				}
			} else {
				// 如果浏览时选取了具体端口
				// 获取该端口下的协议
				processer = getMoniotrProcesser(portName);

			}
			data.setVersion(Config.getString("version"));

			if (processer != null) {
				IProtocol protocol = processer.getProtocol();
				String io = processer.getIdentity().getIoPhase();
				// The protocol gets device-specific setup before its data is read: P010203
				// receives the identity's I/O phase, and PMV_Simplify receives the manufacturer.
				if (protocol instanceof P010203) {
					P010203 prot = (P010203) protocol;
					prot.setIophase(io);
				} else if (protocol instanceof PMV_Simplify) {
					String PorT = processer.getIdentity().getManufacturer();
					PMV prot = (PMV_Simplify) protocol;
					prot.setProtocolPMV(PorT);
				}
				data.setProtocolType(protocol.getProtocolID() + "");
				data.setCustomerLogo(Config.getString("customerLogo"));
				data.setCustomerViewpower(MyConstants.VIEWPOWER_NAME);
				data.setCustomer(MyConstants.SERVER_NAME);
				data.setCustomized(MyConstants.Customized);
				data.setServerName(Config.getString("servername"));
				data.setSelectDevice(Config.getString("DeviceSelect"));

				data.setHostName(SystemEnv.getLocalHostName());
				data.setPortName(processer.getDeviceName());
				data.setShowLocalUPS(Config.getBoolean("showLocalUPS"));
				data.setShowNetSNMP(false);
				data.setSnmp(false);
				data.setStatusupsinfo(protocol.getStatusUPSInfo());
				data.setMenuList(protocol.getMenuList());
				data.setStatuspowerflow(protocol.getStatusPowerFlow());

				data.setModules(protocol.getModulesInfo());
				RatingInfo ratingInfo = processer.getRatingInfo();
				// 设置ups额定电压；默认为220；
				float outputRatingVoltage = 220F;
				try {
					outputRatingVoltage = Float.parseFloat(ratingInfo
							.getOutputRatingVoltage());
				} catch (Exception e) {
				}

				// Concatenation means id is never null; at worst it holds the text "null". It is
				// empty only if the protocol ID prints as empty, and that case skips temperature
				// handling.
				String id = protocol.getProtocolID() + "";

				WorkInfo workInfo = processer.getWorkInfo();
				workInfo.setOutputRatingVoltage(outputRatingVoltage);
				// 截取温度函数
				if (id == null || "".equals(id))

				{

				} else if ("MODBUS".equals(id))

				{
					// MODBUS protocols use the Taurus temperature routine; all other non-empty ids
					// use the generic one.
					MyConstants.doTemperatureTaurus(workInfo, id);
				} else

				{
					MyConstants.doTemperature(workInfo);
				}
				try {
					data.setCapability(processer.getCapability());
				} catch (Exception e) {
					e.printStackTrace();
				}
				// Taurus设备的回传加工数据特殊，另行处理
				data.setWorkInfo(workInfo);
				// For MODBUS, the capability is fetched again and cast to CapabilityTaurus. If the
				// cast fails, the error is printed and the capability set above is kept.
				if ("MODBUS".equals(id)) {
					try {
						CapabilityTaurus capModbus = (CapabilityTaurus) processer
								.getCapability();
						data.setCapability(capModbus);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				// formatMonitorData runs after work info and capability are in place.
				// Battery-number support and SNMP info are then set from the processor, replacing
				// any values the protocol gave them.
				protocol.formatMonitorData(data);
				data.setSupportBatNum(processer.isSupportBatNum());

				data.setSnmpInfo(processer.getSnmpInfo());

			}
		} catch (Exception e) {
			// Any failure is printed, and the data filled so far is still returned.
			e.printStackTrace();
		}
		return data;
	}

	public ArrayList<String> getConnectedPorts() throws RemoteException {
		ArrayList<String> result = new ArrayList<String>();
		try {
			// On failure the exception is printed and the list returned is left empty.
			result.addAll(CommConnector.getInstance().getProcesserMap()
					.keySet());
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	public String testRMI() throws RemoteException {
		// A constant reply that lets a client confirm the RMI link is up.
		return "RMI_OK";
	}
}
