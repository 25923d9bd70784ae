package cn.com.sellato.work;

import cn.com.sellato.communicate.CommConnector;
import cn.com.sellato.communicate.IProtocol;
import cn.com.sellato.data.bean.DeviceBean;
import cn.com.sellato.data.bean.WorkInfo;
import cn.com.sellato.data.dao.DeviceDao;
import cn.com.sellato.monitor.MonitorProcesser;

import java.lang.reflect.Array;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * A UPS at the level the program's threads use it: a device row (device table) and the processor registered for
 * its port in {@link CommConnector}, which records the commands it is given instead of sending them. Its work
 * mode decides, through the real protocol, whether a battery test may start.
 */
final class RecordingUps {

	final String port;
	final int deviceNo;
	final WorkInfo workInfo = new WorkInfo();
	final List<String> calls = new ArrayList<String>();
	final MonitorProcesser processer;

	RecordingUps(String port, IProtocol protocol, String workMode) {
		this.port = port;
		DeviceBean bean = new DeviceBean();
		bean.setDeviceId("SN-" + port);
		bean.setPtid(protocol.getProtocolID());
		bean.setPortName(port);
		bean.setName("");
		bean.setAddress("");
		bean.setDescription("");
		bean.setIOphase("1/1");
		DeviceDao dao = new DeviceDao();
		dao.insertDevice(bean);
		deviceNo = dao.selectDeviceAlready(bean);
		workInfo.setWorkMode(workMode);
		// Every call not answered by name below is recorded with its arguments, so a test can
		// check which commands reached the UPS.
		processer = (MonitorProcesser) Proxy.newProxyInstance(getClass().getClassLoader(),
				new Class<?>[] { MonitorProcesser.class }, (proxy, method, args) -> {
					switch (method.getName()) {
					case "getDeviceName":
						return port;
					case "getDeviceF_recno":
						return deviceNo;
					case "getProtocol":
						return protocol;
					case "getWorkInfo":
						return workInfo;
					case "getHandler":
						return null;
					case "closed":
					case "isClosing":
						return false;
					case "hashCode":
						// hashCode and equals go by identity. Without these cases they would be
						// recorded and answer 0 and true, making this processor equal to any
						// object.
						return System.identityHashCode(proxy);
					case "equals":
						return proxy == args[0];
					case "toString":
						return "RecordingUps " + port;
					default:
						// Program threads add calls while the test reads them through calls(), so
						// both sides lock the list.
						synchronized (calls) {
							calls.add(method.getName() + (args == null ? "()" : Arrays.toString(args)));
						}
						Class<?> type = method.getReturnType();
						if (type == String.class) {
							return "(ACK";
						}
						if (type == boolean.class) {
							return true;
						}
						if (type.isPrimitive() && type != void.class) {
							// A new one-element array holds the primitive's zero value (0, false,
							// '\0'). Returning null for a primitive return type would make the
							// proxy call throw NullPointerException.
							return Array.get(Array.newInstance(type, 1), 0);
						}
						return null;
					}
				});
		CommConnector.getInstance().getProcesserMap().put(port, processer);
	}

	List<String> calls() {
		synchronized (calls) {
			// This returns a copy, so the caller can iterate it while the proxy keeps adding
			// calls.
			return new ArrayList<String>(calls);
		}
	}

	/** Unregisters the processor and removes the device row. */
	void remove() {
		CommConnector.getInstance().getProcesserMap().remove(port);
		new DeviceDao().deleteDeviceByNo(deviceNo);
	}
}
