/*
 * Discovers UPS devices on local serial ports, on stored Modbus TCP gateways and on SNMP network
 * cards, and wraps each device that answers in a MonitorProcesser. A single shared instance runs
 * as a background thread. Each pass makes sure the trap receiver and the internal SNMP searcher
 * exist, starts a subnet search on its own thread once the configured interval has passed, scans
 * serial ports and gateways, then sleeps a second. Serial and TCP processors go into one map keyed
 * by device name, and SNMP processors go into another keyed by IP. Each new processor is probed
 * for battery-group support, registered with MNWorkMonitor and reported through EventsHandler with
 * code "6002".
 */
package cn.com.sellato.communicate;

import cn.com.sellato.communicate.SystemTrayUDPClient;
import cn.com.voltronic.util.DateUtils;
import cn.com.sellato.communicate.snmp.SNMPHandler;
import cn.com.sellato.communicate.snmp.SearchIP;
import cn.com.sellato.communicate.snmp.SearchSNMPInternal;
import cn.com.sellato.configure.Config;
import cn.com.sellato.configure.SystemEnv;
import cn.com.sellato.data.bean.BatteryNumber;
import cn.com.sellato.data.bean.BuyInfo;
import cn.com.sellato.data.bean.LocalComs;
import cn.com.sellato.data.bean.RatingInfo;
import cn.com.sellato.data.bean.SNMPConfig;
import cn.com.sellato.data.bean.UpsIdentity;
import cn.com.sellato.data.bean.UpsInfo;
import cn.com.sellato.data.dao.SNMPConfigDao;
import cn.com.sellato.data.dao.bean.ModbusTCPSet;
import cn.com.sellato.exception.EventsHandler;
import cn.com.sellato.monitor.MonitorProcesser;
import cn.com.sellato.monitor.MonitorProcesserManager;
import cn.com.sellato.monitor.ProtocolIDS;
import cn.com.sellato.snmp4j.SnmpTrap;
import cn.com.sellato.snmp4j.UdpClient;
import cn.com.sellato.utilities.Log;
import cn.com.sellato.work.MNWorkMonitor;

import com.fazecast.jSerialComm.SerialPort;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.dom4j.Document;
import org.dom4j.DocumentHelper;
import org.dom4j.Element;

/**
 * This class search the digital devices and handle their information.
 * 
 * @see CommunicateHandlerInterface
 * @see MonitorProcesser
 * @see MonitorProcesserManager
 * 
 */
public class CommConnector extends Thread implements ProtocolIDS {
	protected static final Log logger = new Log();

	/**
	 * Lazily created singleton, guarded by lock in getInstance.
	 */
	private static CommConnector connector = null;

	/**
	 * Serial and Modbus TCP processors keyed by processer.getDeviceName(); a ConcurrentHashMap, so
	 * the scan threads can put entries while other callers iterate values().
	 */
	private Map<String, MonitorProcesser> commProcesserMap = new ConcurrentHashMap<String, MonitorProcesser>();

	/**
	 * SNMP processors keyed by IP address; volatile because initsnmpProcesserMap can replace the
	 * whole map.
	 */
	private volatile Map<String, MonitorProcesser> snmpProcesserMap = new ConcurrentHashMap<String, MonitorProcesser>();

	// for adding the new processors while scanning on devices
	private ArrayList<MonitorProcesser> templist = new ArrayList<MonitorProcesser>();

	private static final int REFRESH_TIME = 5;

	/**
	 * Created once by the run loop and kept static, so every later pass sees the same receiver.
	 */
	public static volatile SnmpTrap trap = null;// snmpTrap
	public static volatile SearchSNMPInternal snmpinternal = null;

	/**
	 * Pause lengths in milliseconds used by the serial Modbus scan to pace probing between batches
	 * of handlers.
	 */
	private static final int MAX_WAIT_TIME = 4000;
	private static final int MID_WAIT_TIME = 1000;
	private static final int MIN_WAIT_TIME = 500;
	/**
	 * Monitor object for singleton creation; every getInstance call synchronizes on this one
	 * object.
	 */
	private static Integer lock = new Integer(1);

	private CommConnector() {

	}

	/**
	 * Holding lock during the null check means concurrent first callers all receive the same
	 * instance.
	 */
	public static CommConnector getInstance() {
		synchronized (lock) {
			if (connector == null) {
				connector = new CommConnector();
			}
			return connector;
		}
	}

	/**
	 * Millisecond time of the last SNMP subnet search; starting at 0 makes the first loop pass
	 * launch a search at once.
	 */
	private static long searchSNMP_old = 0;
	private static long searchPort_old = 0;
	public static boolean trapStopped = true;

	@Override
	public void run() {
		int number = 0;
		int count = 0;
		boolean isFirst = true;
		int clearcount = 0;

		while (!SystemEnv.stopping) {
			// scan interval from the configuration
			int rescan = Config.getSNMPscanintervaltime();
			number++;

			try {
				// scan snmp ip
				if (trap == null) {
					trap = new SnmpTrap();
					// run() is invoked directly, so it executes on this connector thread before
					// scanning continues.
					trap.run();
				}
				if (snmpinternal == null) {
					snmpinternal = new SearchSNMPInternal();
					snmpinternal.start();
				}
				long now = System.currentTimeMillis();
				// Example: with rescan 60, a new search starts only when at least 60000 ms have
				// passed since searchSNMP_old.
				if (now - searchSNMP_old >= rescan * 1000) {

					// The SNMP search joins a SearchIP thread and can take long, so it runs on its
					// own thread and does not delay the serial scan below.
					new Thread() {
						public void run() {
							getInstance().autoSearchSNMP();
						}
					}.start();
					searchSNMP_old = now;

				}
				getInstance().autoSearchLocalcomms();
				// One-second pause between scan passes.
				CommConnector.sleep(1000);
			} catch (Exception e) {

			}
		}

		// Counts this thread as finished once the loop has exited.
		SystemEnv.stoped++;

	}

	/**
	 * get the handler whose device name starts with <b>deviceName</b>.
	 * 
	 * @param deviceName
	 *            the unique id
	 */
	public Object getUsedHandlerbyName(String deviceName) {
		// Prefix match; the first processor in map iteration order whose handler name begins with
		// deviceName wins. Modbus TCP handlers are looked up with the gateway IP followed by "["
		// as the prefix.
		for (MonitorProcesser processer : getProcessers()) {
			CommunicateHandlerInterface commHandler = processer.getHandler();
			if (commHandler != null
					&& commHandler.getDeviceName().startsWith(deviceName)) {
				return commHandler;
			}

		}
		return null;
	}

	/**
	 * get the <code>MonitorProcesser</code> use <b>device_name</b> .
	 * 
	 * @param device_name
	 *            the unique id
	 * @return the <code>MonitorProcesser</code>
	 */
	public MonitorProcesser getCommProcesser(String device_name) {
		// Returns null when no processor is stored under that name.
		return commProcesserMap.get(device_name);
	}

	public void removeCommProcesser(String device_name) {
		commProcesserMap.remove(device_name);
	}

	public Map<String, MonitorProcesser> getProcesserMap() {
		return commProcesserMap;
	}

	public Collection<MonitorProcesser> getProcessers() {
		return commProcesserMap.values();
	}

	public Collection<MonitorProcesser> getSNMPProcessers() {
		return snmpProcesserMap.values();
	}

	public MonitorProcesser getSNMPProcessers(String key) {
		return snmpProcesserMap.get(key);
	}

	public Map<String, MonitorProcesser> getSnmpProcesserMap() {
		return snmpProcesserMap;
	}

	public void removeSnmpProcesser(String id) {
		snmpProcesserMap.remove(id);
	}

	/**
	 * Collect the number of UPS connected,and sends to the local systemtray use
	 * the UDP.
	 */
	public void sendUPSNumber() {

		// Serial/TCP and SNMP processors are counted together; e.g. 2 and 3 give "UPS_NUMBER###5",
		// sent as UTF-8 to localhost port 43654. Send errors are ignored and the socket is always
		// closed in finally.
		int number = getProcessers().size() + getSNMPProcessers().size();
		SystemTrayUDPClient udp = null;
		try {

			udp = new SystemTrayUDPClient("localhost", 43654);
			String str = "UPS_NUMBER###" + number;
			udp.send(str.getBytes("UTF-8"));

		} catch (Exception e) {

		} finally {
			if (udp != null) {
				udp.close();
			}
		}
	}

	/**
	 * Configured SMS modem port name, trimmed for the case-insensitive comparison in
	 * autoSearchLocalcomms.
	 */
	private String getSMSCom() {
		String comPort = Config.getString("SmsInfo_comPort");

		return comPort.trim();
	}

	/**
	 * A serial port is probed only when no processor is keyed by its name and it is not the SMS
	 * modem port. If no handler name starts with the port name, a fresh master is built for the
	 * port; otherwise the existing ModbusHandler master is rescanned to pick up inactive device
	 * ids.
	 */
	public void autoSearchLocalcomms() {
		{
			try {
				// use jSerialComm port
				SerialPort[] ports = SerialPort.getCommPorts();
				for (SerialPort newPort : ports) {
					String name = newPort.getSystemPortName();
					// Ports already owning a processor are skipped entirely.
					boolean okport = !getProcesserMap().containsKey(name);
					if (okport) {
						if (!getSMSCom().equalsIgnoreCase(name.trim()))// not
																			// sms
																			// modem
																			// port
						{
							Object usedHandler = getInstance()
									.getUsedHandlerbyName(name);
							if (usedHandler == null) {
								searchModBus(newPort);
							} else
							{
								if (usedHandler instanceof ModbusHandler) {
									ModbusHandler modbusHandler = (ModbusHandler) usedHandler;
									ModbusHandlerMaster master = modbusHandler
											.getMaster();
									searchModBus(master);
								}
							}
						}
					}
				}
				// Modbus TCP gateways stored by SystemService.addModbusTCPSet
				for (ModbusTCPSet set : ModbusTCPHandlerMaster.getallModbusGatway()) {
					Object usedHandler = getInstance().getUsedHandlerbyName(set.getIpAddress() + "[");
					if (usedHandler instanceof ModbusTCPHandler) {
						searchModBus(((ModbusTCPHandler) usedHandler).getMaster());
					} else if (set.isAvailable()) {
						searchModBus(set);
					}
				}

			} catch (Exception exception) {
				// A failure ends the remaining ports and gateways for this pass; the next loop
				// pass retries them.
				exception.printStackTrace();
			}

		}
	}

	/**
	 * Rebuilds the map only when it is null. For each stored semicolon-separated IP, the text
	 * before its last dot (e.g. "a.b.c.d" gives "a.b.c") must appear in upsTreeIpAddress. Such an
	 * IP is then queued for SearchSNMPInternal only when it has no processor yet and answers
	 * snmpIsLink.
	 */
	public void initsnmpProcesserMap() {
		if (snmpProcesserMap == null) {
			snmpProcesserMap = new ConcurrentHashMap<String, MonitorProcesser>();
			String SnmpIps = Config.getString("SnmpIps");
			String upsTreeIpAddress_str = Config.getString("upsTreeIpAddress");

			if (SnmpIps != null && !"".equals(SnmpIps)) {
				String[] ips = SnmpIps.split(";");
				for (int item = 0; item < ips.length; item++) {
					// only re-add the stored ips inside the searched address range
					if (upsTreeIpAddress_str.contains(ips[item].substring(0,
							ips[item].lastIndexOf(".")))) {
						System.out.println("-------ips[item]:" + ips[item]);
						if (!getInstance().getSnmpProcesserMap().containsKey(
								ips[item])) {
							boolean snmpOK = snmpIsLink(ips[item]);
							if (snmpOK) {
								SearchSNMPInternal.addIP(ips[item]);
							}

						}
					}

				}

			}
		}
	}

	/**
	 * Sends "get ip" over UDP port 51220 and returns true only when a reply is received without an
	 * exception. Any failure gives false, and the client is always disconnected.
	 */
	public boolean snmpIsLink(String ip_str) {
		boolean linkCan = false;
		UdpClient udpclient = null;
		try {
			udpclient = new UdpClient(ip_str, 51220);
			String str = "get ip";

			udpclient.send(str);
			udpclient.receive();
			linkCan = true;
		} catch (Exception e) {

		} finally {
			if (udpclient != null) {
				udpclient.disconnect();
			}
		}

		return linkCan;
	}

	/**
	 * Runs a SearchIP over the configured address range on a new thread and joins it, so the found
	 * list is complete before each IP is handed to SearchSNMPInternal.addIP. A missing range is
	 * treated as an empty string, and errors are only logged.
	 */
	public void autoSearchSNMP() {
		try {
			initsnmpProcesserMap();
			String upsTreeIpAddress_str = Config
					.getString("upsTreeIpAddress");
			if (upsTreeIpAddress_str == null) {
				upsTreeIpAddress_str = "";
			}
			upsTreeIpAddress_str = upsTreeIpAddress_str.trim();

			SearchIP searchip = new SearchIP(false, upsTreeIpAddress_str);
			Thread t = new Thread(searchip);
			t.start();
			t.join();
			if (SearchIP.getMaps().getSNMPIps().size() > 0) {

				for (int item = 0; item < SearchIP.getMaps().getSNMPIps()
						.size(); item++) {
					String ip = (String) SearchIP.getMaps().getSNMPIps().get(item);
					SearchSNMPInternal.addIP(ip);
				}
			}
		} catch (Exception ex) {
			logger.error(ex);
		}

	}

	public void clearList() {
		// Clears the sign markers held by SearchIP's shared result maps.
		SearchIP.getMaps().clearSigns();
	}

	/**
	 * New IPs are prepended; e.g. a stored "x;y" becomes "z;x;y" after adding z. Nothing is
	 * written when the stored list already contains ip as a substring.
	 */
	public void putSnmpipToproperty(String ip) throws Exception {
		String SnmpIps = Config.getString("SnmpIps");
		String keyStr = "";
		if (!SnmpIps.contains(ip)) {
			if (SnmpIps.length() > 0) {
				keyStr = ip + ";" + SnmpIps;
			} else {
				keyStr = ip;
			}
			Config.setString("SnmpIps", keyStr);
		}

	}

	/**
	 * Does nothing for an IP already mapped. It loads the stored SNMP config, or a default with v3
	 * off, and asks the card for its MAC with "get mac" on UDP port 51220. If that exchange fails
	 * the MAC stays "" and the handler is still built on port 161.
	 */
	public void searchSNMP(String ip) {
		if (snmpProcesserMap.containsKey(ip))
			return;
		SNMPConfig snmpconfig = new SNMPConfig();
		UdpClient udpclient = null;
		String mac = "";
		try {
			udpclient = new UdpClient(ip, 51220);
			snmpconfig = SNMPConfigDao.qryConfigbyIP(ip, false);
			if (snmpconfig == null) {
				snmpconfig = new SNMPConfig();
				snmpconfig.setV3(false);
			}
			String str = "get mac";
			udpclient.send(str);
			byte[] beat = udpclient.receive();
			mac = (new String(beat)).trim();
		} catch (Exception e) {
			logger.error(e.getMessage());
		} finally {
			if (udpclient != null) {
				udpclient.disconnect();
			}
		}

		SNMPHandler sh = new SNMPHandler(ip, 161, snmpconfig, mac);
		MonitorProcesser processer = MonitorProcesserManager
				.getMonitorProcesser(sh);
		// snmp device

		if (processer != null) {
			// Battery support is probed before registration, so the monitor sees the flag from its
			// first cycle.
			processer.setSupportBatNum(isSupportBatNum(processer, sh));
			MNWorkMonitor.addNewMonitor(processer);// save

			try {
				// Records the IP as the current port and persists it in SnmpIps, which
				// initsnmpProcesserMap reads back.
				Config.setString("currentPortName", ip);
				putSnmpipToproperty(ip);
			} catch (Exception exx) {
				logger.error(exx.getMessage());
				exx.printStackTrace();
			}

			// The map entry makes later searchSNMP calls for this IP return early.
			snmpProcesserMap.put(ip, processer);
			EventsHandler.handleEvent(
					processer.getDeviceF_recno(),
					"6002",
					false, false);

		} else
			sh.close();
	}

	/**
	 * A master is scanned only when it has configuration. Any exception, including failing to take
	 * the port, is printed and the port is left for the next pass.
	 */
	private void searchModBus(SerialPort comport) {
		try {
			ModbusHandlerMaster master = new ModbusHandlerMaster(comport);
			if (!master.isNoConfig()) {
				System.out.println("searchModBus(h");
				searchModBus(master);
			}
		} catch (Exception e) {

			e.printStackTrace();
			System.err.println(" is used.");
		}
	}

	/**
	 * Errors are logged with the gateway address and port, and the gateway is retried on the next
	 * pass.
	 */
	private void searchModBus(ModbusTCPSet set) {
		try {
			searchModBus(new ModbusTCPHandlerMaster(set));
		} catch (Exception e) {
			logger.error("Modbus TCP " + set.getIpAddress() + ":" + set.getPort() + " " + e.getMessage());
		}
	}

	/** the TCP twin of {@link #searchModBus(ModbusHandlerMaster)}: a processor for each answering device id */
	private void searchModBus(ModbusTCPHandlerMaster master) {
		master.generateHandlers();
		List<ModbusTCPHandler> needcloseHandler = new ArrayList<ModbusTCPHandler>();
		for (ModbusTCPHandler m : master.getHandlers()) {
			if (m == null || m.isActive() || SystemEnv.stopping) {
				continue;
			}
			MonitorProcesser processer = m.isMustClose() ? null : MonitorProcesserManager.getMonitorProcesser(m);
			if (processer != null && !processer.isClosing()) {
				m.setActive(true);
				// Links the handler back to its processor before the processor is registered.
				m.setNotifyProcess(processer);
				commProcesserMap.put(processer.getDeviceName(), processer);
				EventsHandler.handleEvent(processer.getDeviceF_recno(), "6002", false, false);
				processer.setSupportBatNum(isSupportBatNum(processer, m));
				MNWorkMonitor.addNewMonitor(processer);
			} else {
				needcloseHandler.add(m);
			}
		}
		for (ModbusTCPHandler last : needcloseHandler) {
			last.close();
		}
	}

	/**
	 * Probes every inactive handler of a serial master, choosing per handler a batch size
	 * scanNumber and a pause sleeptime from how many handlers were active. Once scanCount exceeds
	 * scanNumber, found processors are flushed to MNWorkMonitor and the thread sleeps.
	 */
	private void searchModBus(ModbusHandlerMaster master) {
		// add the devices.
		master.generateHandlers();
		List<ModbusHandler> list = master.getHandlers();

		List<ModbusHandler> needcloseHandler = new ArrayList<ModbusHandler>();
		// templist is an instance field shared across calls, so it is emptied before this scan
		// starts collecting.
		templist.clear();
		int oldActivehandlersize = master.getActiveHandlesSize();
		int previoushandlersize = oldActivehandlersize;
		int allhandlesize = list.size();

		int scanNumber = allhandlesize;

		int sleeptime = 0;
		int scanCount = 0;
		// Raises the priority of the connector thread object for the scan; it is reset to normal
		// at the end.
		setPriority(MAX_PRIORITY);
		for (int item = 0; item < allhandlesize && !SystemEnv.stopping; item++) {
			ModbusHandler m = list.get(item);
			if (m != null && !m.isActive()) {
				if (m.isMustClose()) {
					System.out.println("MUSTCLOSE");
					needcloseHandler.add(m);
					continue;
				}

				System.out.println("oldActivehandlersize:"
						+ oldActivehandlersize);

				// Nothing was active before this batch: scan all handlers with only 10 ms pauses.
				if (oldActivehandlersize == 0) {
					scanNumber = allhandlesize;
					sleeptime = 10;
				} else if (master.maybeLost()) {
					scanNumber = 1;
					sleeptime = MAX_WAIT_TIME;
				} else if (master.getActiveHandlesSize() > previoushandlersize) {
					previoushandlersize = master.getActiveHandlesSize();
					scanNumber = (allhandlesize - previoushandlersize) / 2;
					if (scanNumber < 40) {
						scanNumber = 40;
					}
					sleeptime = MIN_WAIT_TIME;
				} else if (oldActivehandlersize > 0
						&& master.getActiveHandlesSize() == 0) {

					needcloseHandler.add(m);
					continue;
				} else {

					// Example: 100 handlers with 5 active; 100 > 20 and 5 ≤ 20, so 20 are scanned
					// per batch with 1000 ms pauses. With 30 active, 100 is not above 120, so 10
					// per batch with 500 ms.
					if (allhandlesize > oldActivehandlersize * 4) {
						if (oldActivehandlersize <= 20) {
							scanNumber = 20;
							sleeptime = MID_WAIT_TIME;
						} else {
							scanNumber = oldActivehandlersize;
							sleeptime = MID_WAIT_TIME;
						}

					} else {
						scanNumber = 10;
						sleeptime = 500;
					}
				}

				System.out.println("下一步");

				MonitorProcesser processer = null;

				processer = MonitorProcesserManager
						.getMonitorProcesser(m);
				System.out.println("handler:" + m);
				System.out.println("processor:" + processer);

				// Only handlers that produced a live processor are activated and stored under the
				// processor's device name.
				if (processer != null && !processer.isClosing() && (m != null)) {

					m.setActive(true);
					commProcesserMap.put(processer.getDeviceName(), processer);
					EventsHandler
							.handleEvent(
									processer.getDeviceF_recno(),
									"6002",
									false, false);
					System.out.println("MODBUS:" + processer.getDeviceName());

					processer.setSupportBatNum(isSupportBatNum(processer, m));
					templist.add(processer);
				} else if (m != null) {
					System.out.println("GUANLE??");
					needcloseHandler.add(m);

				}

				// wait after scanNumber handlers have been scanned
				if (++scanCount > scanNumber) {

					try {
						for (MonitorProcesser tmpProcesser : templist) {
							MNWorkMonitor.addNewMonitor(tmpProcesser);
						}
						templist.clear();// clear the cache
						CommConnector.sleep(sleeptime);// scan intervaltime
					} catch (InterruptedException e) {
						logger.error(e.getMessage());
					}
					scanCount = 0;// renew scan
					// The active count after the pause becomes the baseline for choosing the next
					// batch size.
					oldActivehandlersize = master.getActiveHandlesSize();
					previoushandlersize = oldActivehandlersize;
				}
			}

		}
		// Rejected handlers are closed only after the whole list has been walked.
		for (ModbusHandler last : needcloseHandler) {
			if (last != null) {
				last.close();
			}
		}
		// Registers processors found after the last pause; a failure for one does not stop the
		// others.
		for (MonitorProcesser tmpProcesser : templist) {
			try {
				MNWorkMonitor.addNewMonitor(tmpProcesser);
			} catch (Exception e) {

			}
		}

		setPriority(NORM_PRIORITY);

	}

	/**
	 * Closes and forgets every serial and TCP processor; SNMP processors are left untouched.
	 */
	public void closeAllProcessers() {
		Collection<MonitorProcesser> processers = commProcesserMap.values();
		for (MonitorProcesser processer : processers) {
			processer.close();
		}
		commProcesserMap.clear();
	}

	/**
	 * convent UPS data to xml.
	 */
	public Document getLocalUpsInfoXML() {
		// Builds a root "node" labelled with the local host address, holding one port node per
		// serial/TCP processor labelled with the device name, an underscore and the protocol id.
		// If reading one processor's data fails, the error is logged and that port node keeps
		// whatever was added before the failure.
		Document doc = DocumentHelper.createDocument();
		Element ele = doc
				.addElement("node")
				.addAttribute("label", SystemEnv.getLocalHostAddress())
				.addAttribute("bool", "computer")
				.addAttribute("ipAddr",
						SystemEnv.getLocalHostAddress());

		for (MonitorProcesser processer : commProcesserMap.values()) {
			Element portEle = ele
					.addElement("node")
					.addAttribute(
							"label",
							processer.getDeviceName() + "_"
									+ processer.getProtocol().getProtocolID())
					.addAttribute("bool", "port");
			try {
				Element upsEle = portEle
						.addElement("upsInfo");
				upsEle.addAttribute("protocolType", processer
						.getProtocol().getProtocolID()
						+ "");
				UpsIdentity identity = processer.getIdentity();
				upsEle
						.addElement("identity")
						.addAttribute("morphological",
								identity.getMorphological())
						.addAttribute("ioPhase",
								identity.getIoPhase())
						.addAttribute("inputRatingVoltage",
								identity.getInputRatingVoltage())
						.addAttribute("outputRatingVoltage",
								identity.getOutputRatingVoltage())
						.addAttribute("productSN",
								identity.getProductSN())
						.addAttribute("fwVersion",
								identity.getFwVersion());
				RatingInfo ratingInfo = processer.getRatingInfo();
				upsEle
						.addElement("ratingInfo")
						.addAttribute("ratedCapacity",
								ratingInfo.getRatedCapacity())
						.addAttribute("outputRatingVoltage",
								ratingInfo.getOutputRatingVoltage())
						.addAttribute("outputRatingFrequency",
								ratingInfo.getOutputRatingFrequency())
						.addAttribute("outputRatingCurrent",
								ratingInfo.getOutputRatingCurrent())
						.addAttribute("batteryVoltage",
								ratingInfo.getBatteryVoltage());
				BatteryNumber bn = processer.getBatteryNumber();
				upsEle.addElement("batteryNumber")
						.addAttribute("batn",
								String.valueOf(bn.getBatn()))
						.addAttribute("batgn",
								String.valueOf(bn.getBatgn()));
				BuyInfo buyInfo = processer.getBuyInfo();
				upsEle
						.addElement("buyInfo")
						.addAttribute(
								"upsBuyDate",
								DateUtils.getFormatDate(buyInfo.getUpsBuyDate()))
						.addAttribute(
								"batteryBuyDate",
								DateUtils.getFormatDate(buyInfo
										.getBatteryBuyDate()))
						.addAttribute("upsWarranty",
								String.valueOf(buyInfo.getUpsWarranty()))
						.addAttribute("batteryWarranty",
								String.valueOf(buyInfo.getBatteryWarranty()));
			} catch (Exception e) {
				logger.error(e.getMessage());
			}// end catch
		}// end for

		return doc;
	}

	/**
	 * convent a element to a <code>UpsInfo</code> object
	 * 
	 * @param portEle
	 * @return the UpsInfo object
	 */
	public UpsInfo conventElement(Element portEle) {
		// Reverses getLocalUpsInfoXML for one port node. Empty dates are left unset, while a
		// missing or non-numeric battery or warranty value throws. The upsInfo child is removed
		// from portEle before returning, so the caller's element keeps only its port attributes.
		Element upsEle = portEle.element("upsInfo");
		String prototype = upsEle.attributeValue("protocolType");
		Element identityEle = upsEle.element("identity");
		UpsIdentity identity = new UpsIdentity();
		identity.setMorphological(identityEle
				.attributeValue("morphological"));
		identity.setFwVersion(identityEle
				.attributeValue("fwVersion"));
		identity.setInputRatingVoltage(identityEle
				.attributeValue("inputRatingVoltage"));
		identity.setIoPhase(identityEle.attributeValue("ioPhase"));
		identity
				.setOutputRatingVoltage(identityEle
						.attributeValue("outputRatingVoltage"));
		identity.setProductSN(identityEle
				.attributeValue("productSN"));

		Element ratingEle = upsEle.element("ratingInfo");
		RatingInfo ratingInfo = new RatingInfo();
		ratingInfo.setBatteryVoltage(ratingEle
				.attributeValue("batteryVoltage"));
		ratingInfo.setOutputRatingCurrent(ratingEle
				.attributeValue("outputRatingCurrent"));
		ratingInfo.setOutputRatingFrequency(ratingEle
				.attributeValue("outputRatingFrequency"));
		ratingInfo.setOutputRatingVoltage(ratingEle
				.attributeValue("outputRatingVoltage"));
		ratingInfo.setRatedCapacity(ratingEle
				.attributeValue("ratedCapacity"));

		Element batteryEle = upsEle.element("batteryNumber");
		BatteryNumber number = new BatteryNumber();
		number.setBatgn(Integer.parseInt(batteryEle
				.attributeValue("batgn")));
		number.setBatn(Integer.parseInt(batteryEle
				.attributeValue("batn")));

		Element buyEle = upsEle.element("buyInfo");

		BuyInfo buyInfo = new BuyInfo();
		if (!"".equals(buyEle.attributeValue("batteryBuyDate"))) {
			buyInfo.setBatteryBuyDate(DateUtils.parseDate(buyEle
					.attributeValue("batteryBuyDate")));
		}
		buyInfo.setBatteryWarranty(Integer.parseInt(buyEle
				.attributeValue("batteryWarranty")));
		if (!"".equals(buyEle.attributeValue("upsBuyDate"))) {
			buyInfo.setUpsBuyDate(DateUtils.parseDate(buyEle
					.attributeValue("upsBuyDate")));
		}
		buyInfo.setUpsWarranty(Integer.parseInt(buyEle
				.attributeValue("upsWarranty")));

		UpsInfo info = new UpsInfo(prototype, identity, ratingInfo, number,
				buyInfo);
		portEle.remove(upsEle);
		return info;
	}

	/**
	 * Lists every serial port with a used flag from commPortUsed; an enumeration failure is logged
	 * and yields the ports gathered so far.
	 */
	public ArrayList<LocalComs> getLocalComs() {
		ArrayList<LocalComs> comslist = new ArrayList<LocalComs>();

		try {
			// use jSerialComm port
			SerialPort[] ports = SerialPort.getCommPorts();
			for (SerialPort newPort : ports) {
				LocalComs com = new LocalComs();
				String name = newPort.getSystemPortName();
				if (commPortUsed(newPort)) {
					com.setUsed(true);
				} else {
					com.setUsed(false);
				}
				com.setComName(name);

				comslist.add(com);
			}

		} catch (Exception exception) {

			logger.error(exception.getMessage());
		}

		return comslist;
	}

	/**
	 * A port counts as used whenever it cannot be opened; a successful open is closed again at
	 * once.
	 */
	private boolean commPortUsed(SerialPort port) {
		boolean hasused = true;
		if (port.openPort()) {
			port.closePort();
			hasused = false;
		}
		return hasused;

	}

	/**
	 * Only the system port names, with no open test.
	 */
	public ArrayList<String> getPorts() {
		ArrayList<String> comslist = new ArrayList<String>();

		try {
			// use jSerialComm port
			SerialPort[] ports = SerialPort.getCommPorts();
			for (SerialPort newPort : ports) {
				String name = newPort.getSystemPortName();
				comslist.add(name);
			}

		} catch (Exception exception) {

			logger.error(exception.getMessage());
		}

		return comslist;
	}

	/**
	 * Protocol ids in the first list return false without sending anything. Other SNMP and MODBUS
	 * ids write the current group count through setBatgn up to three times and succeed on a
	 * "success" reply. Any other protocol sends QBV and rejects an empty, echoed or "(NAK" reply.
	 * It then sends BATGN followed by the third space-separated field of that reply, up to three
	 * times, and returns true only on "(ACK". A reply with fewer than three fields throws and is
	 * caught as false.
	 */
	public boolean isSupportBatNum(MonitorProcesser processer,
			CommunicateHandlerInterface handler) {
		boolean result = false;
		String protocolId = processer.getProtocol().getProtocolID();
		if ("SNMPPMV".equals(protocolId) || "SNMPP03".equals(protocolId)
				|| "SNMPP09".equals(protocolId) || "SNMPP10".equals(protocolId)
				|| "MODBUSP03".equals(protocolId) || "MODBUSP09".equals(protocolId)
				|| "MODBUSP10".equals(protocolId) || "MODBUSP35".equals(protocolId)
				|| "MODBUSP36".equals(protocolId)) {// these protocols are not probed
			return result;
		} else {
			try {
				if (protocolId.contains("SNMP")) {
					int batNumberParalled = processer.getBatteryNumber()
							.getBatgn();
					String reBackValue = "";
					for (int i = 0; i < 3; i++) {
						reBackValue = processer.setBatgn(batNumberParalled);
						if ("success".equalsIgnoreCase(reBackValue)) {
							result = true;
							break;
						}
						result = false;
					}
					return result;
				} else if (protocolId.contains("MODBUS")) {
					int batGroupNum = processer.getBatteryNumber().getBatgn();
					String reValue = "";
					for (int i = 0; i < 3; i++) {
						reValue = processer.setBatgn(batGroupNum);// 写电池组数
						if ("success".equalsIgnoreCase(reValue)) {
							result = true;
							break;
						}
						result = false;
					}
					return result;
				}

				// 协议类型为SNMP时，不发命令;其他还是发命令。若不带标识，也发命令
				String reQBV = handler.excuteCommand("QBV", true);
				if (reQBV == null || "".equals(reQBV) || "QBV".equals(reQBV)
						|| "(NAK".equals(reQBV)) {
					result = false;
					return result;
				}
				String[] datas = reQBV.split(" ");
				String reBATGN = "";
				for (int i = 0; i < 3; i++) {
					reBATGN = handler.excuteCommand("BATGN" + datas[2], true);
					if ("(ACK".equals(reBATGN))
						break;
				}
				// P02 answers NAK to BATGN, so it is not supported
				if (("P02".equals(protocolId) || "SNMPP02".equals(protocolId) || "MODBUSP02"
						.equals(protocolId)) && "(NAK".equals(reBATGN)) {
					result = false;
					return result;
				}
				if ("(ACK".equals(reBATGN)) {
					result = true;
					return result;
				} else {
					result = false;
					return result;
				}
			} catch (Exception ex) {
				return false;
			}

		}
	}
}
