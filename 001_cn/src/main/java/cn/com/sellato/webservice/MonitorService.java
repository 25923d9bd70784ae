/*
 * Assembles a MonitorData snapshot for one device port, and lists the ports that are connected.
 * getMonitorData fills in branding from Config and the local host name, UI structures from the
 * device's protocol, and work readings with the rated output voltage and temperature handling. It
 * then adds the capability and hands the result to the protocol's formatMonitorData as the last
 * step. When no processer matches the port, an empty MonitorData is returned.
 */
package cn.com.sellato.webservice;

import cn.com.sellato.communicate.CommConnector;
import cn.com.sellato.configure.Config;
import cn.com.sellato.configure.SystemEnv;
import cn.com.sellato.constants.Constants;
import cn.com.sellato.data.bean.CapabilityTaurus;
import cn.com.sellato.data.bean.MonitorData;
import cn.com.sellato.data.bean.RatingInfo;
import cn.com.sellato.data.bean.WorkInfo;
import cn.com.sellato.data.bean.WorkInfoTaurus;
import cn.com.sellato.exception.CommunicateException;
import cn.com.sellato.exception.UnsupportException;
import cn.com.sellato.monitor.MonitorProcesser;

import java.io.IOException;
import java.util.Set;

public class MonitorService extends ServiceSupport {

	public MonitorData getMonitorData(String portName) {
		MonitorData data = new MonitorData();
		MonitorProcesser processer = getMoniotrProcesser(portName);
		if (processer != null) {
			data.setProtocolType(processer.getProtocol().getProtocolID() + "");
			data.setCustomerLogo(Config.getString("customerLogo"));
			data.setCustomerViewpower(Config.getString("customerViewpower"));
			data.setCustomer(Config.getString("customer"));
			data.setHostName(SystemEnv.getLocalHostName());
			data.setPortName(processer.getDeviceName());
			data.setStatusupsinfo(processer.getProtocol().getStatusUPSInfo());
			data.setMenuList(processer.getProtocol().getMenuList());
			data.setStatuspowerflow(processer.getProtocol().getStatusPowerFlow());
			

			// 220 is the fallback value. A rating that fails to parse (empty or null), or a null
			// ratingInfo, ends up in the catch, whereas "230" yields 230.0.
			RatingInfo ratingInfo = processer.getRatingInfo();
			float outputRatingVoltage = 220;
			try {
				outputRatingVoltage = Float.parseFloat(
					ratingInfo.getOutputRatingVoltage());
			} catch (Exception e) {
				// empty
			}
			String id=processer.getProtocol().getProtocolID() + "";
			WorkInfo workInfo = processer.getWorkInfo();
			WorkInfoTaurus modbus=new WorkInfoTaurus();
			// For TAURUS, the processer's work info must be a WorkInfoTaurus. The cast makes
			// modbus refer to that same object, so the voltage set next reaches it too.
			if("TAURUS".equals(id)){
				modbus=(WorkInfoTaurus)workInfo;
			}
			workInfo.setOutputRatingVoltage(outputRatingVoltage);
			
			if (id != null && !"".equals(id)) {
			if("TAURUS".equals(id)){
				Constants.doTemperatureModbus(modbus);
			}else{
				Constants.doTemperature(workInfo);
			}
			
			}

			try {
				data.setCapability(processer.getCapability());
			} catch (Exception e) {
				e.printStackTrace();
			}
			data.setWorkInfo(workInfo);
			// For TAURUS, the generic capability is replaced by the processer's capability cast to
			// CapabilityTaurus.
			if ("TAURUS".equals(id)) {
				data.setWorkInfo(modbus);
				try {
					CapabilityTaurus capModbus = (CapabilityTaurus) processer.getCapability();
					data.setCapability(capModbus);
				} catch (IOException e) {
					e.printStackTrace();
				} catch (UnsupportException e) {
					e.printStackTrace();
				}
			}
			processer.getProtocol().formatMonitorData(data);
		}
		return data;
	}

	/**
	 * Returns the key view of the connector's processer map, not a copy.
	 */
	public Set<String> getConnectedPorts() {
		return CommConnector.getInstance().getProcesserMap().keySet();
	}
}
