/*
 * Finds UPS devices on local serial ports and USB and keeps one MonitorProcessor for each device
 * found, in a concurrent map keyed by device name. The thread's run loop scans serial ports and
 * starts an inner USBConnector thread that scans USB devices on the same cadence. Each scan skips
 * names already in the map, asks MonitorProcesserManager for a processor, starts a WorkMonitor,
 * stores the port name in properties, flags the tray menu for refresh and raises event 6002. Other
 * callers read the map to send the device count over UDP, build an XML tree of the host and its
 * devices, or close every processor; conventElement reads that XML shape back into a UpsInfo.
 */
package cn.com.sellato.communicate;

import cn.com.voltronic.socket.SystemTrayUDPClient;
import cn.com.voltronic.util.DateUtils;
import cn.com.sellato.configure.Config;
import cn.com.sellato.configure.SystemEnv;
import cn.com.sellato.constants.MyConstants;
import cn.com.sellato.data.bean.BatteryNumber;
import cn.com.sellato.data.bean.BuyInfo;
import cn.com.sellato.data.bean.LocalComs;
import cn.com.sellato.data.bean.RatingInfo;
import cn.com.sellato.data.bean.UpsIdentity;
import cn.com.sellato.data.bean.UpsInfo;
import cn.com.sellato.exception.EventsHandler;
import cn.com.sellato.monitor.MonitorProcesserManager;
import cn.com.sellato.monitor.MonitorProcessor;
import cn.com.sellato.monitor.protocol.ProtocolIDS;
import cn.com.sellato.utilities.PropertiesUtils;
import cn.com.sellato.utilities.SaveEvent;
import cn.com.sellato.work.WorkMonitor;

import gnu.io.CommPortIdentifier;
import gnu.io.SerialPort;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Enumeration;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.apache.log4j.Logger;
import org.dom4j.Document;
import org.dom4j.DocumentHelper;
import org.dom4j.Element;

import usb.IUSBComm;

public class CommConnector extends Thread implements ProtocolIDS{

	private static final Logger logger = Logger.getLogger(CommConnector.class);

	/**
	 * Lazily created singleton; getInstance creates it while holding lock.
	 */
	private static CommConnector connector = null;

	/**
	 * 端口名称与监控处理对象的映射
	 */
	private Map<String, MonitorProcessor> commProcesserMap = new ConcurrentHashMap<String, MonitorProcessor>();

	/**
	 * USB driver used by USBConnector and searchUSB; set it through setUsbDriver before run starts
	 * USB scanning, because autoSearchLocalUSBs calls it directly.
	 */
	private IUSBComm usbComm;

	private CommConnector() {
	}

	public void setUsbDriver(IUSBComm exusbcomm) {
		usbComm = exusbcomm;
	}

	/**
	 * 串口监控单例
	 * @return
	 */
	public static CommConnector getInstance() {
		// Holding lock during the null check and the assignment means concurrent first calls still
		// produce a single instance.
		synchronized (lock) {
			if (connector == null) {
				connector = new CommConnector();
			}
			return connector;
		}
	}

	/**
	 * 触发周期
	 */
	private static final int REFRESH_TIME = 5;

	/**
	 * Monitor object for getInstance; as a static field it is initialized when the class loads,
	 * before any call can reach the synchronized block.
	 */
	private static Integer lock = new Integer(1);

	@Override
	public void run() {
		// count cycles 0..4: a scan runs at 0, and each of 1..4 sleeps one second. Trace: scan,
		// count=1; sleep, 2; sleep, 3; sleep, 4; sleep, count=5 resets to 0. Scans therefore start
		// about four seconds apart, plus the time the scan takes.
		int number = 0;
		// 延时
		int count = 0;
		// USB discovery runs concurrently on its own thread with the same cadence; it is started
		// once for each call of run.
		USBConnector usbConnector = new USBConnector();
		usbConnector.start();
		while (!SystemEnv.stopping) {
			number++;
			try {
				if (count == 0) {
					if (Config.getBoolean("showLocalUPS")) {
						// Serial scanning depends on the showLocalUPS setting, which is re-read on
						// every cycle, so changing it takes effect without restarting the thread.
						CommConnector.getInstance().autoSearchLocalcomms();
					}
				} else {
					sleep(1000);
				}
				count++;
				if (count >= REFRESH_TIME) {
					count = 0;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		// Reached only after SystemEnv.stopping is set; USBConnector increments the same counter
		// when it exits, so a stopped CommConnector adds two.
		SystemEnv.stoped++;
	}

	/**
	 * 根据端口获取该串口对应的串口操作对象。
	 * @param key
	 * @return
	 */
	public MonitorProcessor getCommProcesser(String key) {
		// Returns null when no device is registered under the key.
		return commProcesserMap.get(key);
	}

	/**
	 * 根据端口移除串口操作对象
	 * @param key
	 */
	public void removeCommProcesser(String key) {
		// Removing a name lets the next scan probe that device again, because scans skip only
		// names already in the map.
		commProcesserMap.remove(key);
		// 提醒右键菜单刷新
		SystemEnv.refreshTree = MyConstants.getRefreshTree();
	}

	/**
	 * 获取串口监控Map
	 * @return
	 */
	public Map<String, MonitorProcessor> getProcesserMap() {
		// Returns the live map, so callers' changes affect which ports later scans skip.
		return commProcesserMap;
	}

	/**
	 * 获取当前检索到的监控处理对象
	 * @return
	 */
	public Collection<MonitorProcessor> getProcessers() {
		// Live view of the map's values; it reflects processors added or removed after the call.
		return commProcesserMap.values();
	}

	/**
	 * 发送UPS数量
	 */
	public void sendUPSNumber() {
		// The count is taken at call time and sent as UTF-8 text, e.g. two devices give
		// "UPS_NUMBER###2", to UDP port 33654 on localhost.
		int number = getProcessers().size();
		SystemTrayUDPClient udp = null;
		try {
			udp = new SystemTrayUDPClient("localhost", 33654);
			String str = "UPS_NUMBER###" + number;
			udp.send(str.getBytes("UTF-8"));
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// The socket is closed in finally whether or not send succeeded.
			if (udp != null) {
				udp.close();
			}
		}
	}

	/**
	 * 获取短信猫占用串口
	 * @return
	 */
	private String getSMSCom() {
		// A missing property becomes the empty string, and the value is trimmed so it compares
		// against the trimmed port names in autoSearchLocalcomms.
		String str = PropertiesUtils.getProperty("SmsInfo.comPort");
		if (str == null) {
			str = "";
		}
		return str.trim();
	}


	/**
	 * 搜索本地所有串口
	 */
	public void autoSearchLocalcomms() {
		// The serial scan is skipped only when the property is exactly "true"; any other value, or
		// none, lets it run.
		String notScanComport = PropertiesUtils.getProperty("notScanComport");
		if (!"true".equals(notScanComport)) {
			// 获取所有串口
			Enumeration portEn = null;
			try {
				portEn = CommPortIdentifier.getPortIdentifiers();
            } catch (Exception e1) {
	            e1.printStackTrace();
            }
			while (portEn.hasMoreElements()) {
				CommPortIdentifier portId = (CommPortIdentifier)portEn.nextElement();
				// A port is probed only if it is serial, not yet monitored, not in the limitComs
				// list and not the SMS modem port (compared ignoring case). Both lists are re-read
				// from properties for each port.
				if (portId.getPortType() == CommPortIdentifier.PORT_SERIAL
						&& !commProcesserMap.containsKey(portId.getName())
						&& !getExcludeComs().contains(portId.getName())
						&& !getSMSCom().equalsIgnoreCase(portId.getName().trim())) {
					// On Solaris each probe waits one second first.
					if (MyConstants.IS_OS_SOLARIS) {
						try {
							Thread.sleep(1000);
        				} catch (InterruptedException e) {
	        				e.printStackTrace();
        				}
					}
					if (SystemEnv.IS_TEST_MODE) {
						SaveEvent.saveData("----search--COM--Port ID:" + portId);
					}
					// The plain serial protocol is tried first, and Modbus is tried only when that
					// attempt did not register the port's name in the map.
					searchSerialPort(portId);
					if (!commProcesserMap.containsKey(portId.getName())) {
						if (MyConstants.IS_OS_SOLARIS) {
							try {
								Thread.sleep(1000);
							} catch (InterruptedException e) {
								e.printStackTrace();
							}
						}
						if (SystemEnv.IS_TEST_MODE) {
							SaveEvent.saveData("----search--MODBUS--Port ID:" + portId);
						}
						searchModBus(portId);
					}
				}
			}
		}
	}

	/**
	 * 搜索串口
	 * @param portId
	 */
	private void searchSerialPort(CommPortIdentifier portId) {
		// Defaults to 2400 when unset. parseInt sits outside the try, so a non-numeric value
		// throws before the port is opened and ends the current scan pass in run's catch.
		String baudRateStr = PropertiesUtils.getProperty("baudRate");
		if (baudRateStr == null) {
			baudRateStr = "2400";
		}
		int baudRate = Integer.parseInt(baudRateStr);
		SerialPort serialPort = null;
		try {
			// Opens the port with an owner name and a 2400 ms open timeout, then applies 8 data
			// bits, 1 stop bit and no parity at the configured baud rate.
			serialPort = (SerialPort)portId.open("Arista", 2400);
			serialPort.setSerialPortParams(baudRate, SerialPort.DATABITS_8, SerialPort.STOPBITS_1,
					SerialPort.PARITY_NONE);
			CommunicateHandlerInterface serialPortHandler = null;
			// Chooses the handler class by operating system; both are passed the open port and its
			// identifier.
			if (MyConstants.IS_OS_SOLARIS) {
				serialPortHandler = new SerialPortHandlerSolaris(portId, serialPort);
			} else {
				serialPortHandler = new SerialPortHandler(portId, serialPort);
			}
			// A null processor means no protocol matched, so the handler is closed to release the
			// port for the Modbus attempt.
			MonitorProcessor processer = MonitorProcesserManager.getMonitorProcesser(serialPortHandler);
			if (processer != null) {
				if (SystemEnv.IS_TEST_MODE) {
					SaveEvent.saveData("SerialPort Start Monitor COM:" + processer.getProtocol().getProtocolID());
				}
				// The battery-count support probe runs before monitoring starts, over the same
				// handler the processor uses.
				processer.setSupportBatNum(isSupportBatNum(processer, serialPortHandler));
				// 开启监控线程
				WorkMonitor monitor = new WorkMonitor(processer);
				String portName = processer.getDeviceName();
				try {
					PropertiesUtils.updateProperty("GlobalConfig.portName", portName);
				} catch (Exception e) {
					e.printStackTrace();
				}
				monitor.start();
				String ptid = processer.getProtocol().getProtocolID();
				// 将串口操作对象存到map<串口名称>
				commProcesserMap.put(portName, processer);
				// 提醒右键菜单刷新
				SystemEnv.refreshTree = MyConstants.getRefreshTree();
				// Event 6002 reports the new device with its port name, protocol id and device id.
				EventsHandler.handleEvent(portName, "6002", ptid, processer.getDeviceId(), false);
			} else {
				serialPortHandler.close();
			}
		} catch (Exception e) {
			// Any failure closes the raw port and is swallowed, so autoSearchLocalcomms still goes
			// on to the Modbus attempt for this port.
			if (serialPort != null) {
				serialPort.close();
			}
		}
	}

	/**
	 * 获取屏蔽串口列表
	 * @return
	 */
	public List<String> getExcludeComs() {
		// limitComs is a comma-separated list with no trimming: "COM1,COM3" gives [COM1, COM3],
		// but "COM1, COM3" gives " COM3", which never matches. An unset property yields a list
		// holding one empty string.
		String notComs = PropertiesUtils.getProperty("limitComs");
		if (notComs == null) {
			notComs = "";
		}
		List<String> nonComs = new ArrayList<String>();
		String[] strComs = notComs.split(",");
		for (int comsIndex = 0; comsIndex < strComs.length; comsIndex++) {
			nonComs.add(strComs[comsIndex]);
		}
		return nonComs;
	}

	/**
	 * 搜索串口对应的Modbus设备
	 * @param portId
	 */
	private void searchModBus(CommPortIdentifier portId) {
		// Follows the same steps as searchSerialPort but skips the battery-support probe; the
		// handler opens the port itself.
		ModbusHandler mdHandler = new ModbusHandler(portId);
		try {
			mdHandler.open();
			MonitorProcessor processer = MonitorProcesserManager.getMonitorProcesser(mdHandler);
			if (processer != null) {
				if (SystemEnv.IS_TEST_MODE) {
					SaveEvent.saveData("Modbus Start Monitor COM:" + processer.getProtocol().getProtocolID());
				}
				WorkMonitor monitor = new WorkMonitor(processer);
				String portName = processer.getDeviceName();
				try {
					PropertiesUtils.updateProperty("GlobalConfig.portName", portName);
				} catch (Exception e) {
					e.printStackTrace();
				}
				monitor.start();
				String ptid = processer.getProtocol().getProtocolID();
				commProcesserMap.put(portName, processer);
				// 提醒右键菜单刷新
				SystemEnv.refreshTree = MyConstants.getRefreshTree();
				EventsHandler.handleEvent(portName, "6002", ptid, processer.getDeviceId(), false);
			} else {
				mdHandler.close();
			}
		} catch (Exception e) {
			// Closes the handler on any failure; the exception is dropped so the scan moves on to
			// the next port.
			if (mdHandler != null) {
				mdHandler.close();
			}
		}
	}

	/**
	 * 判断UPS是否支持电池组数设置(通过QBV和BATGN命令探测)
	 * @param processer
	 * @param handler
	 * @return
	 */
	public boolean isSupportBatNum(MonitorProcessor processer, CommunicateHandlerInterface handler) {
		boolean result = false;
		String protocolId = processer.getProtocol().getProtocolID();
		// These protocols are reported as unsupported without sending any command.
		if ("PMV".equals(protocolId) || "P03".equals(protocolId)
				|| "P09".equals(protocolId) || "P10".equals(protocolId)
				|| "P31".equals(protocolId) ||
				"P98".equals(protocolId)) {
			return result;
		}
		// 这些协议直接视为支持
		if ("P33".equals(protocolId)
				|| "P35".equals(protocolId) || "P36".equals(protocolId)
				|| "P38".equals(protocolId) || "P39".equals(protocolId)) {
			return true;
		}
		try {
			// Every other protocol is probed: an empty reply, an echo of "QBV" or "(NAK" means
			// unsupported.
			String reQBV = handler.excuteCommand("QBV", true);
			if (reQBV == null || "".equals(reQBV) || "QBV".equals(reQBV) || "(NAK".equals(reQBV)) {
				return false;
			}
			// The third space-separated token of the QBV reply is appended to BATGN, e.g. tokens
			// "a b 4" send "BATGN4". A reply with fewer than three tokens throws and is caught
			// below, returning false.
			String[] datas = reQBV.split(" ");
			String reBATGN = "";
			// Up to three attempts, stopping at the first "(ACK".
			for (int i = 0; i < 3; i++) {
				reBATGN = handler.excuteCommand("BATGN" + datas[2], true);
				if ("(ACK".equals(reBATGN)) {
					break;
				}
			}
			// For P02 and every other protocol the outcome is the same: true only when the last
			// BATGN reply is "(ACK", false otherwise.
			if ("P02".equals(protocolId) && "(ACK".equals(reBATGN)) {
				result = true;
				return result;
			} else if ("P02".equals(protocolId) && "(NAK".equals(reBATGN)) {
				result = false;
				return result;
			} else {
				if ("(ACK".equals(reBATGN)) {
					result = true;
				} else {
					result = false;
				}
			}
		} catch (Exception e) {
			return false;
		}
		return result;
	}

	/**
	 * An inner, non-static class, so it shares usbComm and commProcesserMap with the enclosing
	 * connector; its loop uses the same five-step cadence as run.
	 */
	class USBConnector extends Thread {
		@Override
		public void run() {
			int number = 0;
			// 延时
			int count = 0;
			while (!SystemEnv.stopping) {
				number++;
				try {
					if (count == 0) {
						if (Config.getBoolean("showLocalUPS")) {
							autoSearchLocalUSBs();
						}
					} else {
						sleep(1000);
					}
					count++;
					if (count >= REFRESH_TIME) {
						count = 0;
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			SystemEnv.stoped++;
		}

		/**
		 * 搜索本地所有USB设备
		 */
		public void autoSearchLocalUSBs() {
			// findUSBDevices returns ids separated by '#'. Empty segments, and ids whose
			// "USB"-prefixed key is already in the map, are skipped.
			String usbDevices = usbComm.findUSBDevices();
			if (SystemEnv.IS_TEST_MODE) {
				SaveEvent.saveData("----search--USB--Port ID array:" + usbDevices);
			}
			String[] devices = usbDevices.split("#");
			if (devices != null && devices.length > 0) {
				for (String usbId : devices) {
					if (usbId != null && !"".equals(usbId) &&
							!commProcesserMap.containsKey("USB" + usbId)) {
						if (SystemEnv.IS_TEST_MODE) {
							SaveEvent.saveData("----search--USB--Port ID:" + usbId);
						}
						searchUSB(usbId);
					}
				}
			}
		}
	}

	/**
	 * Unlike the serial and Modbus paths, no try surrounds the processor lookup, so an exception
	 * there propagates to USBConnector's run loop.
	 */
	public void searchUSB(String usbId) {
		USBHandler handler = new USBHandler(usbComm, usbId);
		MonitorProcessor processer = MonitorProcesserManager.getMonitorProcesser(handler);
		if (processer != null) {
			if (SystemEnv.IS_TEST_MODE) {
				SaveEvent.saveData("USB Start Monitor USB:" + processer.getProtocol().getProtocolID());
			}
			WorkMonitor monitor = new WorkMonitor(processer);
			String portName = processer.getDeviceName();
			// Prints the device name and protocol id to standard output.
			System.out.println(portName+ ":" + processer.getProtocol().getProtocolID());
			try {
				// The battery probe and the property update share one try: a failure skips the
				// property update, but monitoring still starts and the device is still registered.
				processer.setSupportBatNum(isSupportBatNum(processer, handler));
				PropertiesUtils.updateProperty("GlobalConfig.portName", portName);
			} catch (Exception e) {
				e.printStackTrace();
			}
			monitor.start();
			commProcesserMap.put(portName, processer);
			// 提醒右键菜单刷新
			SystemEnv.refreshTree = MyConstants.getRefreshTree();
			String ptid = processer.getProtocol().getProtocolID();
			EventsHandler.handleEvent(portName, "6002", ptid, processer.getDeviceId(), false);
		} else {
			handler.close();
		}
	}

	/**
	 * 关闭所有的串口操作对象
	 */
	public void closeAllProcessers() {
		// Closes each processor, then empties the map so the next scans probe every port again.
		Collection<MonitorProcessor> processers = commProcesserMap.values();
		for (MonitorProcessor processer : processers) {
			processer.close();
		}
		commProcesserMap.clear();
	}

	/**
	 * 获取Dom文件(XML文档)
	 * @return Document xml文档
	 */
	public Document getLocalUpsInfoXML() {
		// The root node is labelled with the local host address and bool="computer". Each
		// processor adds a child labelled name_protocolId, e.g. COM1 on P02 gives "COM1_P02", with
		// bool="port" and an upsInfo element.
		Document document = DocumentHelper.createDocument();
		Element localHostEle = document.addElement("node").addAttribute("label", SystemEnv.getLocalHostAddress())
				.addAttribute("bool", "computer").addAttribute("ipAddr", SystemEnv.getLocalHostAddress());
		for (MonitorProcessor processer : commProcesserMap.values()) {
			Element portEle = localHostEle.addElement("node").addAttribute("label",
					processer.getDeviceName() + "_" + processer.getProtocol().getProtocolID()).addAttribute("bool", "port");
			// If a getter throws, the port node keeps whatever children were added so far and the
			// loop continues with the next processor.
			try {
				Element upsEle = portEle.addElement("upsInfo");
				upsEle.addAttribute("protocolType", processer.getProtocol().getProtocolID() + "");
				UpsIdentity identity = processer.getIdentity();
				upsEle.addElement("identity")
				.addAttribute("morphological", identity.getMorphological())
				.addAttribute("ioPhase", identity.getIoPhase())
				.addAttribute("inputRatingVoltage", identity.getInputRatingVoltage())
				.addAttribute("outputRatingVoltage", identity.getOutputRatingVoltage())
				.addAttribute("productSN", identity.getProductSN())
				.addAttribute("fwVersion", identity.getFwVersion());
				RatingInfo ratingInfo = processer.getRatingInfo();
				upsEle.addElement("ratingInfo").addAttribute("ratedCapacity", ratingInfo.getRatedCapacity())
				 .addAttribute("outputRatingVoltage", ratingInfo.getOutputRatingVoltage())
				 .addAttribute("outputRatingFrequency", ratingInfo.getOutputRatingFrequency())
				 .addAttribute("outputRatingCurrent", ratingInfo.getOutputRatingCurrent())
				 .addAttribute("batteryVoltage", ratingInfo.getBatteryVoltage());
				BatteryNumber batteryNumber = processer.getBatteryNumber();
				upsEle.addElement("batteryNumber")
				.addAttribute("batn", String.valueOf(batteryNumber.getBatn()))
				.addAttribute("batgn", String.valueOf(batteryNumber.getBatgn()));
				BuyInfo buyInfo = processer.getBuyInfo();
				upsEle.addElement("buyInfo")
				.addAttribute("upsBuyDate", DateUtils.getFormatDate(buyInfo.getUpsBuyDate()))
				.addAttribute("batteryBuyDate", DateUtils.getFormatDate(buyInfo.getBatteryBuyDate()))
				.addAttribute("upsWarranty",String.valueOf(buyInfo.getUpsWarranty()))
				.addAttribute("batteryWarranty", String.valueOf(buyInfo.getBatteryWarranty()));
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return document;
	}

	/**
	 * 获取Dom文件(XML文档)
	 * @return Document xml文档
	 */
	public Document getLocalUpsInfoXML(String clientIP) {
		// Same tree as getLocalUpsInfoXML(), except that the host address is resolved for the
		// given client IP.
		Document document = DocumentHelper.createDocument();
		Element localHostEle = document.addElement("node")
		.addAttribute("label", SystemEnv.getLocalHostAddress(clientIP))
		.addAttribute("bool", "computer").addAttribute("ipAddr", SystemEnv.getLocalHostAddress(clientIP));
		for (MonitorProcessor processer : commProcesserMap.values()) {
			Element portEle = localHostEle.addElement("node").addAttribute("label",
			    processer.getDeviceName() + "_" + processer.getProtocol().getProtocolID())
			    .addAttribute("bool", "port");
			try {
				Element upsEle = portEle.addElement("upsInfo");
				upsEle.addAttribute("protocolType", processer.getProtocol().getProtocolID() + "");
				UpsIdentity identity = processer.getIdentity();
				upsEle.addElement("identity")
				.addAttribute("morphological", identity.getMorphological())
				.addAttribute("ioPhase", identity.getIoPhase())
				.addAttribute("inputRatingVoltage", identity.getInputRatingVoltage())
				.addAttribute("outputRatingVoltage", identity.getOutputRatingVoltage())
				.addAttribute("productSN", identity.getProductSN())
				.addAttribute("fwVersion", identity.getFwVersion());
				RatingInfo ratingInfo = processer.getRatingInfo();
				upsEle.addElement("ratingInfo").addAttribute("ratedCapacity", ratingInfo.getRatedCapacity())
				.addAttribute("outputRatingVoltage", ratingInfo.getOutputRatingVoltage())
				.addAttribute("outputRatingFrequency", ratingInfo.getOutputRatingFrequency())
				.addAttribute("outputRatingCurrent", ratingInfo.getOutputRatingCurrent())
				.addAttribute("batteryVoltage", ratingInfo.getBatteryVoltage());
				BatteryNumber batteryNumber = processer.getBatteryNumber();
				upsEle.addElement("batteryNumber")
				.addAttribute("batn", String.valueOf(batteryNumber.getBatn()))
				.addAttribute("batgn", String.valueOf(batteryNumber.getBatgn()));
				BuyInfo buyInfo = processer.getBuyInfo();
				upsEle.addElement("buyInfo")
				.addAttribute("upsBuyDate", DateUtils.getFormatDate(buyInfo.getUpsBuyDate()))
				.addAttribute("batteryBuyDate", DateUtils.getFormatDate(buyInfo.getBatteryBuyDate()))
				.addAttribute("upsWarranty", String.valueOf(buyInfo.getUpsWarranty()))
				.addAttribute("batteryWarranty", String.valueOf(buyInfo.getBatteryWarranty()));
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return document;
	}

	/**
	 * 将端口节点中的upsInfo元素转换为UpsInfo对象,并从节点中移除该元素
	 * @param portEle Element
	 */
	public UpsInfo conventElement(Element portEle) {
		// Reverses the upsInfo layout written by getLocalUpsInfoXML. A missing child element
		// causes a NullPointerException, and the batgn, batn and warranty attributes must be
		// integers or parseInt throws.
		UpsInfo ups = null;
		Element upsEle = portEle.element("upsInfo");
		String protocolType =
		        upsEle.attributeValue("protocolType");
		Element identityEle = upsEle.element("identity");
		UpsIdentity identity = new UpsIdentity();
		identity.setMorphological(identityEle.attributeValue("morphological"));
		identity.setFwVersion(identityEle.attributeValue("fwVersion"));
		identity.setInputRatingVoltage(identityEle.attributeValue("inputRatingVoltage"));
		identity.setIoPhase(identityEle.attributeValue("ioPhase"));
		identity.setOutputRatingVoltage(identityEle.attributeValue("outputRatingVoltage"));
		identity.setProductSN(identityEle.attributeValue("productSN"));
		Element ratingEle = upsEle.element("ratingInfo");
		RatingInfo ratingInfo = new RatingInfo();
		ratingInfo.setBatteryVoltage(ratingEle.attributeValue("batteryVoltage"));
		ratingInfo.setOutputRatingCurrent(ratingEle.attributeValue("outputRatingCurrent"));
		ratingInfo.setOutputRatingFrequency(ratingEle.attributeValue("outputRatingFrequency"));
		ratingInfo.setOutputRatingVoltage(ratingEle.attributeValue("outputRatingVoltage"));
		ratingInfo.setRatedCapacity(ratingEle.attributeValue("ratedCapacity"));
		Element batteryEle = upsEle.element("batteryNumber");
		BatteryNumber number = new BatteryNumber();
		number.setBatgn(Integer.parseInt(batteryEle.attributeValue("batgn")));
		number.setBatn(Integer.parseInt(batteryEle.attributeValue("batn")));
		Element buyEle = upsEle.element("buyInfo");
		BuyInfo buyInfo = new BuyInfo();
		// An empty date string leaves that date unset on BuyInfo instead of parsing it.
		if (!"".equals(buyEle.attributeValue("batteryBuyDate"))) {
			buyInfo.setBatteryBuyDate(DateUtils.parseDate(buyEle.attributeValue("batteryBuyDate")));
		}
		buyInfo.setBatteryWarranty(Integer.parseInt(buyEle.attributeValue("batteryWarranty")));
		if (!"".equals(buyEle.attributeValue("upsBuyDate"))) {
			buyInfo.setUpsBuyDate(DateUtils.parseDate(buyEle.attributeValue("upsBuyDate")));
		}
		buyInfo.setUpsWarranty(Integer.parseInt(buyEle.attributeValue("upsWarranty")));
		ups = new UpsInfo(protocolType, identity, ratingInfo, number, buyInfo);
		// Removes upsInfo so the port node keeps only its own attributes and child nodes.
		portEle.remove(upsEle);
		return ups;
	}

	/**
	 * 获取串口
	 * @return ArrrayList<LocalComs>
	 */
	public ArrayList<LocalComs> getLocalComs() {
		// Lists every serial port, monitored or not. used is always false, and selected marks
		// ports found in the limitComs exclusion list.
		ArrayList<LocalComs> ports = new ArrayList<LocalComs>();
		try {
			Enumeration portEn = CommPortIdentifier.getPortIdentifiers();
			while (portEn.hasMoreElements()) {
				LocalComs allCom = new LocalComs();
				CommPortIdentifier portId = (CommPortIdentifier)portEn.nextElement();
				if (portId.getPortType() == CommPortIdentifier.PORT_SERIAL) {
					String comName = portId.getName();
					// 是否被占用
					allCom.setUsed(false);
					// 是否选择
					if (getInstance().getExcludeComs().contains(portId.getName())) {
						allCom.setSelected(true);
					} else {
						allCom.setSelected(false);
					}
					allCom.setComName(comName);
					ports.add(allCom);
				}
			}
			// If enumeration fails partway, the ports collected so far are returned.
			return ports;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return ports;
	}

	/**
	 * 获取串口
	 * @return ArrrayList<String>
	 */
	public ArrayList<String> getPorts() {
		// Returns the names of serial ports only; other port types are skipped, and a failure
		// returns the names gathered so far.
		ArrayList<String> ports = new ArrayList<String>();
		try {
			Enumeration portEn = CommPortIdentifier.getPortIdentifiers();
			while (portEn.hasMoreElements()) {
				CommPortIdentifier portId = (CommPortIdentifier)portEn.nextElement();
				if (portId.getPortType() == CommPortIdentifier.PORT_SERIAL) {
					ports.add(portId.getName());
				}
			}
			return ports;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return ports;
	}
}
