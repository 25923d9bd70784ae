package cn.com.sellato.exception;

import cn.com.sellato.communicate.SystemTrayUDPClient;
import cn.com.sellato.configure.Config;
import cn.com.sellato.data.bean.ComputerConfig;
import cn.com.sellato.data.bean.DeviceBean;
import cn.com.sellato.data.bean.EletricEvent;
import cn.com.sellato.data.bean.EventInfo;
import cn.com.sellato.data.bean.EventStatis;
import cn.com.sellato.data.dao.ComputerDao;
import cn.com.sellato.data.dao.DeviceDao;
import cn.com.sellato.data.dao.EventConfigDao;
import cn.com.sellato.data.dao.EventDao;
import cn.com.sellato.utilities.Log;
import cn.com.sellato.utilities.SaveEvent;
import cn.com.sellato.utilities.ScriptUtil;
import cn.com.sellato.utilities.SendEventsUtil;
import cn.com.sellato.utilities.ShutdownUtil;
import cn.com.sellato.utilities.UpsShutdownUtil;
import cn.com.sellato.utilities.WakeupUtils;
import cn.com.sellato.work.BroadcastHandler;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import org.dom4j.Document;
import org.dom4j.DocumentHelper;
import org.dom4j.Element;
import org.dom4j.io.SAXReader;

/**
 * The event dispatcher of the monitor: every processor reports what it sees on its UPS here (AC failure,
 * battery low, bypass, faults, lost communication, ... see {@code constants.EventCode}).
 * <p>
 * <b>Active events.</b> A condition that lasts (a warning bit, a fault, a work mode) is reported on every
 * poll; {@code isStore} keeps it in the device's list of active events, so that it is dispatched once when
 * it comes and again only after {@link #removeEvent(int, String)} said it went; a work mode (9001-9011)
 * is reported only when it changes and is dispatched each time. {@link #putEvent(int, String)}
 * enters the state found at the first poll without dispatching it. Events without {@code isStore}
 * (communication lost/established, shutdowns, results of user commands) are dispatched every time.
 * <p>
 * <b>Dispatch.</b> An event is written to the event trail ({@link SaveEvent#saveData(String)}) and then
 * handled as the user configured it for the device ({@code EventConfigDao.getEventConfigById}): recorded in
 * the event table ({@link EventDao#addEventRecord(String, int, String)}), shown in the tray, broadcast to the
 * computers of the UPS tree, sent by short message and e-mail ({@link SendEventsUtil}), sounded on the
 * buzzer, and acted on: scripts, wake-up, delayed shutdown of the computers powered by the UPS
 * ({@link ShutdownUtil}) and shutdown of the UPS itself ({@link UpsShutdownUtil}). Shutdowns started by a
 * cancelable event are called off when the event is removed (the AC came back before the delay was over).
 * <p>
 * The names and types of the events, in every language of the front end, are in the event files
 * "xml/eletricEvents*.xml" under the working directory ({@link #doDocument(String)}).
 */
public class EventsHandler {

	protected static final Log logger = new Log();

	/** the common event file */
	public static final String EVENTS_FILE = "eletricEvents.xml";

	/** the events of environment monitoring devices (EMD) */
	public static final String EMD_EVENTS_FILE = "eletricEvents_EMD.xml";

	/** the folder of the event files, under the working directory */
	public static final String XML_FOLDER = "xml";

	/** active events per device: key is the device number (Integer) or the port name (String) */
	private static final ConcurrentHashMap<Object, ConcurrentHashMap<String, EventTimeBean>> activeEvents = new ConcurrentHashMap<Object, ConcurrentHashMap<String, EventTimeBean>>();

	/** shutdowns started by cancelable events, per "device key#event code" */
	private static final ConcurrentHashMap<String, List<Object>> pendingActions = new ConcurrentHashMap<String, List<Object>>();

	/** parsed event files and the time of the file they were read from */
	private static final Map<String, Document> documents = new ConcurrentHashMap<String, Document>();
	private static final Map<String, Long> documentTimes = new ConcurrentHashMap<String, Long>();

	/** language code prefix of the configuration to the attribute prefix in the event files */
	private static final Map<String, String> LANGUAGE_PREFIX = new TreeMap<String, String>();
	static {
		LANGUAGE_PREFIX.put("en", "en");
		LANGUAGE_PREFIX.put("de", "de");
		LANGUAGE_PREFIX.put("it", "it");
		LANGUAGE_PREFIX.put("pl", "pl");
		LANGUAGE_PREFIX.put("pt", "pt");
		LANGUAGE_PREFIX.put("ru", "rus");
		LANGUAGE_PREFIX.put("es", "sp");
		LANGUAGE_PREFIX.put("uk", "ukr");
		LANGUAGE_PREFIX.put("fr", "fr");
		LANGUAGE_PREFIX.put("tr", "tur");
		LANGUAGE_PREFIX.put("cs", "cs");
	}

	private EventsHandler() {
	}

	// ---------------------------------------------------------------- events of devices by number

	/**
	 * Reports an event of a device.
	 *
	 * @param deviceNo   the device's number (f_recno of the device table)
	 * @param eventCode  the event code
	 * @param isStore    true for a lasting condition: dispatched only if not active yet, then kept active
	 * @param cancelable true if the shutdowns it starts are called off when the event is removed
	 */
	public static void handleEvent(int deviceNo, String eventCode, boolean isStore, boolean cancelable) {
		handleEvent(deviceNo, eventCode, isStore, null, cancelable);
	}

	/**
	 * Reports an event of a device or of one module of it.
	 *
	 * @param deviceNo   the device's number (f_recno of the device table)
	 * @param eventCode  the event code
	 * @param isStore    true for a lasting condition: dispatched only if not active yet, then kept active
	 * @param sn         serial number of the UPS or module the event is about, recorded with it
	 * @param cancelable true if the shutdowns it starts are called off when the event is removed
	 */
	public static void handleEvent(int deviceNo, String eventCode, boolean isStore, String sn, boolean cancelable) {
		Integer key = Integer.valueOf(deviceNo);
		if (isStore && !isWorkModeEvent(eventCode) && !activate(key, eventCode)) {
			return;
		}
		dispatch(deviceNo, null, null, eventCode, sn, cancelable ? key : null);
	}

	/**
	 * Enters an event as active without dispatching it: the state of the UPS found at the first poll.
	 */
	public static void putEvent(int deviceNo, String eventCode) {
		activate(Integer.valueOf(deviceNo), eventCode);
	}

	/**
	 * Removes an active event: the condition is over. Shutdowns started by it, if cancelable, are called
	 * off.
	 */
	public static void removeEvent(int deviceNo, String eventCode) {
		deactivate(Integer.valueOf(deviceNo), eventCode);
	}

	/**
	 * Forgets all active events of a device (its processor is closed) and calls off the cancelable
	 * shutdowns they started.
	 */
	public static void removeDeviceEvents(int deviceNo) {
		Integer key = Integer.valueOf(deviceNo);
		ConcurrentHashMap<String, EventTimeBean> events = activeEvents.remove(key);
		if (events != null) {
			for (String code : events.keySet()) {
				cancelActions(key, code);
			}
		}
	}

	// ---------------------------------------------------------------- events of devices by port name

	/**
	 * Reports an event of the UPS on a port (the processors of 001_cn).
	 *
	 * @param portName  the port or address of the UPS
	 * @param eventCode the event code
	 * @param ptid      the UPS's protocol id, for the protocol's own event names
	 * @param isStore   true for a lasting condition, see {@link #handleEvent(int, String, boolean, boolean)}
	 */
	public static void handleEvent(String portName, String eventCode, String ptid, boolean isStore) {
		handleEvent(portName, eventCode, ptid, null, isStore);
	}

	/**
	 * Reports an event of the UPS on a port (the processors and services of 003_cn). The event is
	 * recorded for the device of that port (and serial number, if given) in the device table.
	 *
	 * @param portName  the port or address of the UPS
	 * @param eventCode the event code
	 * @param ptid      the UPS's protocol id, for the protocol's own event names
	 * @param sn        the UPS's serial number (device id), or null
	 * @param isStore   true for a lasting condition, see {@link #handleEvent(int, String, boolean, boolean)};
	 *                  the shutdowns it starts are called off when it is removed
	 */
	public static void handleEvent(String portName, String eventCode, String ptid, String sn, boolean isStore) {
		if (isStore && !activate(portName, eventCode)) {
			return;
		}
		DeviceBean device = findDevice(portName, ptid, sn);
		int deviceNo = device == null ? 0 : device.getF_recno();
		dispatch(deviceNo, portName, ptid, eventCode, sn, portName);
	}

	/**
	 * Enters an event of the UPS on a port as active without dispatching it.
	 */
	public static void putEvent(String portName, String eventCode) {
		activate(portName, eventCode);
	}

	/**
	 * Removes an active event of the UPS on a port and calls off the shutdowns it started.
	 */
	public static void removeEvent(String portName, String eventCode) {
		deactivate(portName, eventCode);
	}

	// ---------------------------------------------------------------- tray

	/**
	 * Shows a message in the tray of the local computer.
	 *
	 * @param type     the title (event type)
	 * @param portName the device the message is about, or null for a message of the monitor
	 * @param name     the message (event name)
	 */
	public static void trayClient(String type, String portName, String name) {
		String text = portName == null || portName.length() == 0 ? name : portName + ": " + name;
		try {
			SystemTrayUDPClient.getInstance().displayMessage(type, text);
		} catch (RuntimeException e) {
			logger.error("tray message failed: " + e.getMessage());
		}
	}

	// ---------------------------------------------------------------- recorded events

	/**
	 * @see #queryPortEvents(Date, Date, String, String, String)
	 */
	public static ArrayList<EventInfo> queryPortEvents(Date startDate, Date endDate, String port) {
		return queryPortEvents(startDate, endDate, port, null, null);
	}

	/**
	 * @see #queryPortEvents(Date, Date, String, String, String)
	 */
	public static ArrayList<EventInfo> queryPortEvents(Date startDate, Date endDate, String port, String ptid) {
		return queryPortEvents(startDate, endDate, port, ptid, null);
	}

	/**
	 * The recorded events of a period, newest first, with their names and types.
	 *
	 * @param startDate the first day
	 * @param endDate   the day after the last day
	 * @param port      the port of the device, or null/""/"all" for all devices
	 * @param ptid      the protocol of the device on that port, or null for any
	 * @param sn        the serial number of the UPS or module, or null for all
	 */
	public static ArrayList<EventInfo> queryPortEvents(Date startDate, Date endDate, String port, String ptid,
			String sn) {
		ArrayList<EventInfo> result = new ArrayList<EventInfo>();
		EventDao dao = new EventDao();
		if (isAllPorts(port)) {
			result.addAll(dao.getEvents(startDate, endDate, 0));
		} else {
			for (DeviceBean device : findDevices(port, ptid)) {
				if (sn == null || sn.length() == 0) {
					result.addAll(dao.getEvents(startDate, endDate, device.getF_recno()));
				} else {
					result.addAll(dao.getEvents(startDate, endDate, device.getF_recno(), sn));
				}
			}
		}
		Collections.sort(result, new Comparator<EventInfo>() {
			@Override
			public int compare(EventInfo a, EventInfo b) {
				Date ta = a.getOccurTime();
				Date tb = b.getOccurTime();
				return ta == null ? (tb == null ? 0 : 1) : (tb == null ? -1 : tb.compareTo(ta));
			}
		});
		for (EventInfo event : result) {
			describe(event, ptid);
		}
		return result;
	}

	/**
	 * @see #getEventPeriodStatis(Date, Date, Date, Date, String, String, String)
	 */
	public static ArrayList<EventStatis> getEventPeriodStatis(Date startA, Date endA, Date startB, Date endB,
			String port, String ptid) {
		return getEventPeriodStatis(startA, endA, startB, endB, port, ptid, null);
	}

	/**
	 * Compares two periods: how often each event was recorded in period A and in period B.
	 *
	 * @param startA first day of period A
	 * @param endA   day after the last day of period A
	 * @param startB first day of period B
	 * @param endB   day after the last day of period B
	 * @param port   the port of the device, or null/""/"all" for all devices
	 * @param ptid   the protocol of the device on that port, or null for any
	 * @param sn     the serial number of the UPS or module, or null for all
	 * @return one entry per event code that occurred in either period, by code
	 */
	public static ArrayList<EventStatis> getEventPeriodStatis(Date startA, Date endA, Date startB, Date endB,
			String port, String ptid, String sn) {
		Map<String, EventStatis> statis = new TreeMap<String, EventStatis>();
		for (EventInfo event : queryPortEvents(startA, endA, port, ptid, sn)) {
			EventStatis item = statisOf(statis, event);
			item.setCountA(item.getCountA() + 1);
		}
		for (EventInfo event : queryPortEvents(startB, endB, port, ptid, sn)) {
			EventStatis item = statisOf(statis, event);
			item.setCountB(item.getCountB() + 1);
		}
		return new ArrayList<EventStatis>(statis.values());
	}

	// ---------------------------------------------------------------- event files

	/**
	 * @return the common event file, see {@link #doDocument(String)}
	 */
	public static Document getDocument() {
		return doDocument(EVENTS_FILE);
	}

	/**
	 * Reads an event file of the "xml" folder: a root element with one {@code <event id= level= name= type=
	 * enName= enType= twName= ...>} per event code. The caller gets its own copy that it may change.
	 *
	 * @param fileName the file's name, e.g. "eletricEvents.xml"
	 * @return the file's document; an empty {@code <events/>} document if the file is missing or broken
	 */
	public static Document doDocument(String fileName) {
		Document document = loadDocument(fileName);
		if (document == null) {
			logger.warn("event file " + fileName + " not found or not readable in " + XML_FOLDER);
			return emptyDocument();
		}
		return (Document) document.clone();
	}

	/**
	 * @return copies of the event elements of the EMD event file, for adding to another event document
	 */
	@SuppressWarnings("unchecked")
	public static List<Element> getEmdDocument() {
		return new ArrayList<Element>(doDocument(EMD_EVENTS_FILE).getRootElement().elements("event"));
	}

	// ---------------------------------------------------------------- internals

	/**
	 * The parsed event file, read again when the file changed; shared, so only for reading.
	 *
	 * @return the document, or null if the file is missing or broken
	 */
	private static Document loadDocument(String fileName) {
		File file = new File(System.getProperty("user.dir") + File.separator + XML_FOLDER, fileName);
		if (!file.isFile()) {
			return null;
		}
		Long modified = Long.valueOf(file.lastModified());
		Document cached = documents.get(fileName);
		if (cached == null || !modified.equals(documentTimes.get(fileName))) {
			try {
				SAXReader reader = new SAXReader();
				reader.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
				cached = reader.read(file);
				documents.put(fileName, cached);
				documentTimes.put(fileName, modified);
			} catch (Exception e) {
				logger.error("event file " + file.getPath() + " cannot be read: " + e.getMessage());
				return null;
			}
		}
		return cached;
	}

	/** the work-mode events (9001-9011): raised when the mode changes, removed by no caller, so handled each time */
	private static boolean isWorkModeEvent(String eventCode) {
		return eventCode != null && eventCode.matches("90(0[1-9]|1[01])");
	}

	/** marks an event active; false if it already was */
	private static boolean activate(Object deviceKey, String eventCode) {
		ConcurrentHashMap<String, EventTimeBean> events = activeEvents.computeIfAbsent(deviceKey,
				k -> new ConcurrentHashMap<String, EventTimeBean>());
		EventTimeBean bean = new EventTimeBean();
		bean.setEventCode(eventCode);
		bean.setTrandate(new Date());
		return events.putIfAbsent(eventCode, bean) == null;
	}

	/** removes an active event and calls off its cancelable shutdowns */
	private static void deactivate(Object deviceKey, String eventCode) {
		ConcurrentHashMap<String, EventTimeBean> events = activeEvents.get(deviceKey);
		if (events != null) {
			events.remove(eventCode);
		}
		cancelActions(deviceKey, eventCode);
	}

	private static void cancelActions(Object deviceKey, String eventCode) {
		List<Object> actions = pendingActions.remove(deviceKey + "#" + eventCode);
		if (actions == null) {
			return;
		}
		for (Object action : actions) {
			if (action instanceof ShutdownUtil) {
				((ShutdownUtil) action).setCancelShutdown(true);
			} else if (action instanceof UpsShutdownUtil) {
				((UpsShutdownUtil) action).cancelShutdownUPS();
			}
			logger.info("event " + eventCode + " of " + deviceKey + " is over: shutdown called off");
		}
	}

	private static void remember(Object cancelKey, String eventCode, Object action) {
		if (cancelKey == null) {
			return;
		}
		pendingActions.computeIfAbsent(cancelKey + "#" + eventCode, k -> new CopyOnWriteArrayList<Object>()).add(action);
	}

	/**
	 * Handles one event as configured.
	 *
	 * @param deviceNo  the device number, 0 if the device is not in the device table
	 * @param portName  the port, if known (else taken from the device table)
	 * @param ptid      the protocol, if known (else taken from the device table)
	 * @param cancelKey the key of the device's active events if the event's shutdowns are cancelable
	 */
	private static void dispatch(int deviceNo, String portName, String ptid, String eventCode, String sn,
			Object cancelKey) {
		DeviceBean device = deviceNo > 0 ? new DeviceDao().selectDeviceByNo(deviceNo) : null;
		String label = portName;
		if (device != null) {
			label = device.getPortName() + "_" + device.getDeviceId();
			if (ptid == null) {
				ptid = device.getPtid();
			}
		}
		if (label == null) {
			label = "device " + deviceNo;
		}
		Element description = findEventElement(eventCode, ptid);
		String name = localized(description, "Name", eventCode);
		String type = localized(description, "Type", "");
		SaveEvent.saveData("Event " + eventCode + " [" + label + (sn == null ? "" : " SN " + sn) + "] " + type
				+ ": " + name);

		if (device == null) {
			// not in the device table: nothing to record or configure, only tell the user
			trayClient(type, label, name);
			return;
		}
		EletricEvent config = new EventConfigDao().getEventConfigById(eventCode, deviceNo);
		if (config.isRecordMethod()) {
			new EventDao().addEventRecord(eventCode, deviceNo, sn);
		}
		if (config.isWarningMethod()) {
			trayClient(type, label, name);
		}
		if (config.isBroadcastMethod()) {
			new BroadcastHandler(type, label, name).start();
		}
		if (hasReceivers(config)) {
			new SendEventsUtil(label, type, name, config, eventCode).start();
		}
		if (config.isBuzzerMethod()) {
			soundBuzzer(config.getBuzzerStr());
		}
		if (config.isScriptMethod() || config.isWakeupMethod() || config.isShutdownMethod()) {
			List<ComputerConfig> computers = new ComputerDao().selectIpsByDeviceId(deviceNo);
			if (!computers.isEmpty()) {
				if (config.isScriptMethod()) {
					new ScriptUtil(computers).start();
				}
				if (config.isWakeupMethod()) {
					new WakeupUtils(computers).start();
				}
				if (config.isShutdownMethod()) {
					ShutdownUtil shutdown = new ShutdownUtil(computers, config);
					shutdown.setCurrPortName(label);
					remember(cancelKey, eventCode, shutdown);
					shutdown.start();
				}
			}
		}
		if (config.isUpsShutdownMethod()) {
			final UpsShutdownUtil upsShutdown = new UpsShutdownUtil(config.getUpsDelayTime(), deviceNo);
			remember(cancelKey, eventCode, upsShutdown);
			new Thread("UPS shutdown " + label) {
				@Override
				public void run() {
					upsShutdown.ShutdownUPS();
				}
			}.start();
		}
	}

	private static boolean hasReceivers(EletricEvent config) {
		boolean mobiles = config.getMobileSelections() != null && config.getMobileStr().length() > 0;
		boolean emails = config.getEmailSelections() != null && config.getEmailStr().length() > 0;
		return mobiles || emails;
	}

	/** plays the configured sound file (of the "wav" folder) in the background */
	private static void soundBuzzer(String buzzerStr) {
		String file = buzzerStr == null || buzzerStr.trim().length() == 0 ? "buzzer.mp3" : buzzerStr.trim();
		final String path = new File(file).isAbsolute() ? file
				: System.getProperty("user.dir") + File.separator + "wav" + File.separator + file;
		new Thread("buzzer") {
			@Override
			public void run() {
				try {
					PlayBuzzerAudio.play(path);
				} catch (Exception e) {
					logger.error("buzzer " + path + ": " + e.getMessage());
				}
			}
		}.start();
	}

	/** the description of an event: the protocol's own event file first, then the common and EXT files */
	private static Element findEventElement(String eventCode, String ptid) {
		if (eventCode == null || eventCode.indexOf('\'') >= 0) {
			return null;
		}
		String xpath = "//event[@id='" + eventCode + "']";
		List<String> files = new ArrayList<String>();
		if (ptid != null && ptid.length() > 0) {
			files.add("eletricEvents_" + ptid + ".xml");
		}
		files.add(EVENTS_FILE);
		files.add("eletricEvents_EXT.xml");
		for (String file : files) {
			Document document = loadDocument(file);
			Element element = document == null ? null : (Element) document.selectSingleNode(xpath);
			if (element != null) {
				return element;
			}
		}
		return null;
	}

	/**
	 * The name ("Name") or type ("Type") of an event in the configured language: attribute "name"/"type"
	 * for simplified Chinese, else prefix + "Name"/"Type" (enName, twName, deName, ...), English if the
	 * language has none.
	 */
	private static String localized(Element description, String what, String fallback) {
		if (description == null) {
			return fallback;
		}
		String language = Config.getString("language");
		String attribute;
		if (language == null || language.length() < 2) {
			attribute = "en" + what;
		} else if (language.equals("zh_CN")) {
			attribute = what.toLowerCase();
		} else if (language.startsWith("zh")) {
			attribute = "tw" + what;
		} else {
			String prefix = LANGUAGE_PREFIX.get(language.substring(0, 2).toLowerCase());
			attribute = (prefix == null ? "en" : prefix) + what;
		}
		String value = description.attributeValue(attribute);
		if (value == null || value.length() == 0) {
			value = description.attributeValue("en" + what);
		}
		if (value == null || value.length() == 0) {
			value = description.attributeValue(what.toLowerCase());
		}
		return value == null ? fallback : value;
	}

	/** fills the level, names and types of a recorded event from the event files */
	private static void describe(EventInfo event, String ptid) {
		Element description = findEventElement(event.getEventId(), ptid);
		if (description != null) {
			event.setLevel(description.attributeValue("level"));
			event.setName(description.attributeValue("name"));
			event.setType(description.attributeValue("type"));
			event.setEnName(description.attributeValue("enName"));
			event.setEnType(description.attributeValue("enType"));
		}
	}

	private static EventStatis statisOf(Map<String, EventStatis> statis, EventInfo event) {
		EventStatis item = statis.get(event.getEventId());
		if (item == null) {
			item = new EventStatis();
			item.setEventId(event.getEventId());
			item.setName(event.getName());
			item.setEnName(event.getEnName());
			statis.put(event.getEventId(), item);
		}
		return item;
	}

	private static boolean isAllPorts(String port) {
		return port == null || port.trim().length() == 0 || "all".equalsIgnoreCase(port.trim());
	}

	/** the devices on a port (and of a protocol, if given) */
	private static List<DeviceBean> findDevices(String port, String ptid) {
		List<DeviceBean> result = new ArrayList<DeviceBean>();
		for (DeviceBean device : new DeviceDao().selectDeviceList()) {
			if (port.equals(device.getPortName()) && (ptid == null || ptid.length() == 0
					|| ptid.equalsIgnoreCase(device.getPtid()))) {
				result.add(device);
			}
		}
		return result;
	}

	/** the device of a port: the one with the serial number if several are on the port (also for FaultHandler) */
	static DeviceBean findDevice(String port, String ptid, String sn) {
		if (port == null) {
			return null;
		}
		List<DeviceBean> devices = findDevices(port, ptid);
		if (devices.isEmpty()) {
			devices = findDevices(port, null);
		}
		for (DeviceBean device : devices) {
			if (sn != null && sn.equals(device.getDeviceId())) {
				return device;
			}
		}
		return devices.isEmpty() ? null : devices.get(0);
	}

	private static Document emptyDocument() {
		Document document = DocumentHelper.createDocument();
		document.addElement("events");
		return document;
	}
}
