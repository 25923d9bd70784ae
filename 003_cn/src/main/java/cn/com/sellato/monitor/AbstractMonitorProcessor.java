package cn.com.sellato.monitor;

import cn.com.sellato.communicate.CommunicateHandlerInterface;
import cn.com.sellato.communicate.IProtocol;
import cn.com.sellato.configure.Config;
import cn.com.sellato.data.bean.BatLowVoltage;
import cn.com.sellato.data.bean.BatteryNumber;
import cn.com.sellato.data.bean.BuyInfo;
import cn.com.sellato.data.bean.Bypass;
import cn.com.sellato.data.bean.DeviceBean;
import cn.com.sellato.data.bean.HighEfficiencyVoltage;
import cn.com.sellato.data.bean.LineVoltage;
import cn.com.sellato.data.bean.LoadInfo;
import cn.com.sellato.data.bean.ParameterSettings;
import cn.com.sellato.data.bean.PhaseAngle;
import cn.com.sellato.data.bean.RatingInfo;
import cn.com.sellato.data.bean.RemoteShutdown;
import cn.com.sellato.data.bean.Shutdownconfigure;
import cn.com.sellato.data.bean.SnmpEnvInfo;
import cn.com.sellato.data.bean.UpsIdentity;
import cn.com.sellato.data.bean.WorkInfo;
import cn.com.sellato.data.dao.BatteryLifeDao;
import cn.com.sellato.data.dao.BatteryWarnDao;
import cn.com.sellato.data.dao.DeviceDao;
import cn.com.sellato.exception.EventsHandler;
import cn.com.sellato.exception.UnsupportException;
import cn.com.sellato.utilities.PropertiesUtils;
import cn.com.sellato.work.RemoteShutdownProcesser;
import cn.com.sellato.work.SystemShutdown;

import java.io.IOException;
import java.text.DecimalFormat;
import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;

import org.apache.log4j.Logger;

/**
 * Base of the monitor processors of 003_cn (<code>monitor.processor.*Processor</code>): one instance watches the
 * UPS on one serial/USB/Modbus connection with the protocol matched for it.
 * <p>
 * It holds the data the processors fill (work, identity, rating, battery, bypass, ECO voltage, line, load and
 * parameter settings), sends their commands through the connection, turns the warning bits into events, counts
 * failed queries (the connection is closed after 5 in a row) and starts the shutdowns the processors detect
 * (battery mode, low battery, battery capacity, over temperature) as the shutdown settings
 * ({@link PropertiesUtils#getShutdownconfigure()}) say.
 * </p>
 * <p>
 * The common Voltronic commands (buzzer, outlets, on/off, battery tests, bypass and ECO windows, ...) are sent
 * here; a protocol with other commands overrides them. Functions for which the protocol of a processor has no
 * command (the SEC and modular settings of P33/P35/P39/P40) answer with an {@link IOException} saying so.
 * </p>
 * The UPS is entered in the device table (port, protocol id, serial number) when the processor is created, so
 * that its events and purchase information are kept for it.
 */
public abstract class AbstractMonitorProcessor implements MonitorProcessor {
	protected static final Logger logger = Logger.getLogger(AbstractMonitorProcessor.class);

	/** device id of a UPS that does not report a serial number */
	public static final String BLANK_DEVICE_ID = "00000000000000000000";

	/** failed queries in a row after which the connection is closed */
	private static final int MAX_RECONNECT_TIMES = 5;

	protected CommunicateHandlerInterface _handler;
	protected IProtocol _protocol;
	/** name of the port of the connection */
	protected String port;
	/** id of the protocol the UPS speaks */
	protected String ptid;

	protected WorkInfo workInfo;
	protected UpsIdentity identity;
	protected RatingInfo ratingInfo;
	protected BatteryNumber batteryNumber;
	protected Bypass bypass;
	protected HighEfficiencyVoltage voltage;
	protected LineVoltage line;
	protected LoadInfo loadInfo;
	protected ParameterSettings param;
	protected SnmpEnvInfo snmpInfo;
	protected BuyInfo buyInfo;
	/** number of the UPS in the device table, 0 while not entered */
	protected int deviceF_recno;

	/** low battery on utility failure seen, the low battery shutdown is started */
	protected boolean isBatLow = false;
	/** battery mode seen, the battery mode shutdown is started */
	protected boolean isBatMod = false;
	/** battery capacity below the shutdown capacity seen, that shutdown is started */
	protected boolean isBatCap = false;
	/** over temperature seen, that shutdown is started */
	protected boolean isOverTemperature = false;
	protected boolean supportBatNum = true;
	/** the self test bit of the last status, '1' while a test runs */
	protected char lastSelfTestProgress = '0';
	/** failed queries in a row */
	protected int reconnectTimes = 0;
	/**
	 * Set by close() before the handler is closed; isBatteryMode() reads it, so pending shutdown
	 * timers and warnings stop after a close.
	 */
	protected boolean isClosed = false;
	/** battery life recorded for the port and protocol, "" while none is read */
	protected String firstLife = "";

	/** start of the deep battery test (milliseconds as text), "" when none is running */
	private String startTime = "";
	/** port the deep battery test was started for */
	private String startTimePort = "";
	/** number of battery mode starts, a timer of an earlier one does not act */
	private volatile int batteryModeRun = 0;

	public AbstractMonitorProcessor(CommunicateHandlerInterface handler, IProtocol protocol) {
		// The order matters. The buffers must exist before queryUpsInfo fills them. The device id
		// is the serial number that query reads, so doDevice comes after it. doBatteryWarn needs
		// the number doDevice keeps. An override of initDataBuffer runs before the subclass's own
		// field initializers.
		initDataBuffer();
		_handler = handler;
		_protocol = protocol;
		port = handler.getDeviceName();
		ptid = protocol.getProtocolID();
		try {
			queryUpsInfo();
		} catch (Exception e) {
			// A failed query still enters the UPS, then under BLANK_DEVICE_ID; its failures
			// already count toward the reconnect limit.
			logger.error(port + ": query of the UPS information failed: " + e.getMessage());
		}
		doDevice();
		doBatteryWarn();
	}

	protected void initDataBuffer() {
		workInfo = new WorkInfo();
		workInfo.clear();
		identity = new UpsIdentity();
		ratingInfo = new RatingInfo();
		batteryNumber = new BatteryNumber();
		bypass = new Bypass();
		voltage = new HighEfficiencyVoltage();
		line = new LineVoltage();
		loadInfo = new LoadInfo();
		param = new ParameterSettings();
		snmpInfo = new SnmpEnvInfo();
	}

	/**
	 * Enters the UPS in the device table by serial number, port and protocol id (once) and keeps its number.
	 */
	public void doDevice() {
		try {
			DeviceDao dao = new DeviceDao();
			DeviceBean bean = new DeviceBean();
			bean.setDeviceId(getDeviceId());
			bean.setPtid(ptid);
			bean.setPortName(port);
			bean.setName("");
			bean.setAddress("");
			bean.setDescription("");
			bean.setSnmpCommunityStr("public");
			// A UPS that reports no IO phase is entered as "1/1".
			bean.setIOphase(identity.getIoPhase() == null || identity.getIoPhase().length() == 0 ? "1/1"
					: identity.getIoPhase());
			// Looks up first, inserts only when missing, then looks up again to get the number the
			// table gave the new row.
			int f_recno = dao.selectDeviceAlready(bean);
			if (f_recno <= 0) {
				dao.insertDevice(bean);
				f_recno = dao.selectDeviceAlready(bean);
			}
			// A non-positive number is kept as 0, which makes doBatteryWarn skip. After an
			// exception the number keeps its earlier value.
			deviceF_recno = f_recno > 0 ? f_recno : 0;
		} catch (Exception e) {
			logger.error(port + ": the UPS cannot be entered in the device table: " + e.getMessage());
		}
	}

	/**
	 * Reads the purchase information of the UPS, entering one with the configured battery lifetime the first
	 * time.
	 */
	public void doBatteryWarn() {
		// Without a device number there is no row to attach purchase information to.
		if (deviceF_recno <= 0) {
			return;
		}
		try {
			BatteryWarnDao dao = new BatteryWarnDao();
			BuyInfo oldInfo = dao.getBuyInfo(deviceF_recno);
			// First time only: the lifetime comes from the "batteryLifetime" setting. Later starts
			// reuse the stored row.
			if (oldInfo == null) {
				BuyInfo info = new BuyInfo();
				info.setDeviceId(deviceF_recno);
				info.setBatteryLifetime(Config.getInt("batteryLifetime"));
				dao.addBuyInfo(info);
				setBuyInfo(info);
			} else {
				setBuyInfo(oldInfo);
			}
		} catch (Exception e) {
			logger.error(port + ": purchase information not read: " + e.getMessage());
		}
	}

	// ---------------------------------------------------------------- commands

	/**
	 * Sends a query or command. A failure is not thrown but counted (see
	 * {@link #logingCommunicateException(boolean)}); an answered one resets the count.
	 *
	 * @return the answer of the UPS, "" when there is none
	 */
	public synchronized String excuteCommand(String command, boolean isResponse) {
		// Both public senders synchronize on this processor, so only one command is on the
		// connection at a time and the failure count changes under the same lock.
		return send(command, isResponse, false);
	}

	/**
	 * Sends a setting or control command, like {@link #excuteCommand(String, boolean)}.
	 *
	 * @return the answer of the UPS, "" when there is none
	 */
	public synchronized String excuteSetCommand(String command, boolean isResponse) {
		return send(command, isResponse, true);
	}

	/**
	 * Sends a command through the connection, as a setting command if asked, and counts a failure (no answer
	 * where one is expected, or an I/O error).
	 *
	 * @return the answer of the UPS, "" when there is none
	 */
	private String send(String command, boolean isResponse, boolean setting) {
		boolean result = true;
		String rts = "";
		try {
			rts = setting ? _handler.excuteSetCommand(command, isResponse) : _handler.excuteCommand(command, isResponse);
			// A null answer is treated as "" so callers never see null.
			if (rts == null) {
				rts = "";
			}
			// An empty answer counts as a failure only when an answer was expected.
			if (isResponse && rts.length() == 0) {
				result = false;
			}
		} catch (IOException e) {
			result = false;
			logger.error(port + ": command " + command + " failed: " + e.getMessage());
		} finally {
			// In finally so that every send is counted: one answered call resets the count.
			logingCommunicateException(result);
		}
		return rts;
	}

	/**
	 * Writes a register of a Modbus UPS: the serial protocols have no registers.
	 */
	public String excuteCommand(int commandType, short value) throws IOException {
		throw unsupported("register " + commandType);
	}

	/**
	 * Sets an SNMP object: a UPS on a serial, USB or Modbus connection has none.
	 */
	public String excuteCommand(String name, String ss, int type) {
		// Unlike the other unsupported functions this throws an unchecked exception, so callers do
		// not declare it.
		throw new UnsupportedOperationException(name + " cannot be set on " + port + ": the UPS is not reached by SNMP");
	}

	/**
	 * @return the exception for a function the protocol of this UPS has no command for
	 */
	protected IOException unsupported(String function) {
		return new IOException(function + " is not supported by protocol " + ptid + " (" + port + ")");
	}

	/** "(ACK" answered: "success", else "failure" */
	private String ackResult(String returnData) {
		// Any other answer, including "(NAK" and "", gives "failure". The comparison ignores case.
		return "(ACK".equalsIgnoreCase(returnData) ? "success" : "failure";
	}

	/** Sends a setting command: "success" if the UPS answered "(ACK", else "failure". */
	private String ack(String command) {
		return ackResult(excuteCommand(command, true));
	}

	/** Sends a setting command like {@link #ack(String)}, and reads the UPS information again if it was taken. */
	private String ackAndRequery(String command) throws IOException {
		// Only a taken setting re-reads the UPS. An IOException from that re-read reaches the
		// caller even though the setting was taken.
		String result = ack(command);
		if ("success".equals(result)) {
			queryUpsInfo();
		}
		return result;
	}

	/** the value with a 0 before it when it is below the limit: 5 -> "05" */
	private static String zeroBelow(int value, int limit) {
		// Only one zero is added: zeroBelow(5, 100) = "05", not "005"; zeroBelow(120, 100) =
		// "120"; zeroBelow(3, 10) = "03".
		return value < limit ? "0" + value : String.valueOf(value);
	}

	/** minutes as the UPS commands take them: ".2" to ".9" below one minute, else two digits of minutes */
	private static String minutesText(float minutes) {
		// Below one minute the text is characters 1 and 2 of the float: 0.5 gives "0.5" and then
		// ".5", and 0.25 gives ".2" because the second decimal is cut. 5.7 gives "05"; 12.9 gives
		// "12"; 100 or more gives three digits.
		if (minutes < 1) {
			return String.valueOf(minutes).substring(1, 3);
		} else if (minutes < 10) {
			return "0" + (int) minutes;
		} else {
			return String.valueOf((int) minutes);
		}
	}

	// ---------------------------------------------------------------- connection and device

	public String getDeviceName() {
		return _handler.getDeviceName();
	}

	/**
	 * @return the serial number of the UPS, {@link #BLANK_DEVICE_ID} if it reports none
	 */
	public String getDeviceId() {
		String sn = identity.getProductSN();
		// No serial when empty, "(NAK" (query refused) or only dashes. An empty text would also
		// pass the dash check, but the length test catches it first.
		if (sn == null || sn.trim().length() == 0 || "(NAK".equals(sn.trim()) || isAllTransverseline(sn.trim())) {
			return BLANK_DEVICE_ID;
		}
		return sn.trim();
	}

	/**
	 * @return true if the serial number is the UPS's own, not one of its modules'
	 */
	protected boolean isMainUnit(String sn) {
		String deviceId = getDeviceId();
		// getDeviceId never returns null, so a null sn is never the main unit.
		return sn == null ? deviceId == null : sn.equals(deviceId);
	}

	private boolean isAllTransverseline(String sn) {
		for (int i = 0; i < sn.length(); i++) {
			if (sn.charAt(i) != '-') {
				return false;
			}
		}
		return true;
	}

	public IProtocol getProtocol() {
		return _protocol;
	}

	public void close() {
		isClosed = true;
		_handler.close();
	}

	public boolean closed() {
		return isClosed;
	}

	/**
	 * Counts a failed query; after {@link #MAX_RECONNECT_TIMES} in a row the data is cleared, the
	 * communication lost event (6001) is raised and the connection is closed. A successful one resets the count.
	 *
	 * @param success true if the query or command was answered
	 */
	protected void logingCommunicateException(boolean success) {
		if (success) {
			reconnectTimes = 0;
			return;
		}
		reconnectTimes++;
		// A failed query or command increases the count.
		logger.error(port + ": 通讯失败，开始第" + reconnectTimes + "次尝试通讯............");
		if (reconnectTimes >= MAX_RECONNECT_TIMES) {
			// The data is cleared first so readers do not see stale values, and event 6001 is
			// raised while the handler is still open. The count restarts at 0.
			workInfo.clear();
			EventsHandler.handleEvent(getDeviceName(), "6001", ptid, getDeviceId(), false);
			close();
			logger.error(port + ": 连续" + reconnectTimes + "次通讯失败，通讯端口关闭");
			reconnectTimes = 0;
		}
	}

	// ---------------------------------------------------------------- data

	public WorkInfo getWorkInfo() {
		return workInfo;
	}

	public UpsIdentity getIdentity() {
		return identity;
	}

	public RatingInfo getRatingInfo() {
		return ratingInfo;
	}

	public BatteryNumber getBatteryNumber() {
		return batteryNumber;
	}

	public Bypass getBypass() throws IOException {
		return bypass;
	}

	public HighEfficiencyVoltage getHighEfficiencyVoltage() throws IOException {
		return voltage;
	}

	public LineVoltage getLine() throws IOException {
		return line;
	}

	public ParameterSettings getParameterSettings() throws IOException {
		return param;
	}

	public SnmpEnvInfo getSnmpInfo() {
		return snmpInfo;
	}

	public BuyInfo getBuyInfo() {
		return buyInfo;
	}

	public void setBuyInfo(BuyInfo buyInfo) {
		this.buyInfo = buyInfo;
	}

	public boolean isSupportBatNum() throws IOException {
		return supportBatNum;
	}

	public void setSupportBatNum(boolean supportBatNum) throws IOException {
		this.supportBatNum = supportBatNum;
	}

	/**
	 * Records the start of a deep battery test.
	 *
	 * @param startTime the start, milliseconds as text
	 * @param port      the port the test was started for
	 */
	public void setStartTimeAndPort(String startTime, String port) {
		// A null start is kept as "" so getStartTime never returns null.
		this.startTime = startTime == null ? "" : startTime;
		this.startTimePort = port;
		logger.info(startTimePort + ": deep battery test started at " + this.startTime);
	}

	/**
	 * @return the start of the deep battery test, "" when none was recorded
	 */
	public String getStartTime() {
		return startTime;
	}

	/**
	 * @return the battery life recorded for the port and protocol, "" if none is
	 */
	protected String getLife(String port, String ptid) {
		String life = new BatteryLifeDao().qryLife(port, ptid);
		return life == null ? "" : life;
	}

	/**
	 * The kind of UPS from the first two bits of its status: standby, line-interactive or on-line.
	 */
	public String queryMorphological(String status) {
		// The status must not be null. Any other first two bits, "11" for one, give "".
		if (status.startsWith("00")) {
			return "standby";
		} else if (status.startsWith("01")) {
			return "line-interactive";
		} else if (status.startsWith("10")) {
			return "on-line";
		} else {
			return "";
		}
	}

	/**
	 * The characters of a text as two-digit hex codes, "2815" for "(" followed by the NAK control character.
	 */
	protected String str2Hex(String str) {
		StringBuilder hex = new StringBuilder();
		for (int i = 0; i < str.length(); i++) {
			// Each char gives at least two hex digits: "A" gives "41". A char above 0xFF gives
			// four, for example 0x4E2D gives "4E2D".
			hex.append(String.format("%02X", (int) str.charAt(i)));
		}
		return hex.toString();
	}

	/**
	 * Turns one bit of the warning status into its event and the warning "a&lt;index&gt;" of the work data: a set
	 * bit raises the event (once), a clear one removes it.
	 */
	protected void refreshWarningStatus(String warnStatus, int index, String eventCode) {
		String warningCode = "a" + index;
		// An index past the end of the status counts as a clear bit, so a shorter status removes
		// the event and the warning.
		if (index < warnStatus.length() && warnStatus.charAt(index) == '1') {
			EventsHandler.handleEvent(getDeviceName(), eventCode, ptid, getDeviceId(), true);
			workInfo.addWarning(warningCode);
		} else {
			EventsHandler.removeEvent(getDeviceName(), eventCode);
			workInfo.removeWarning(warningCode);
		}
	}

	// ---------------------------------------------------------------- shutdowns

	/**
	 * The delay of the UPS shutdown command from the shutdown settings: ".2" to ".9" below one minute, else
	 * two digits of minutes.
	 */
	protected String getDelayShutdownTime() {
		// For example 0.5 minutes gives ".5" and 3 minutes gives "03".
		return minutesText(PropertiesUtils.getShutdownconfigure().getShutdownTime());
	}

	/**
	 * Starts the low battery shutdown once when the battery is low while the utility has failed, and arms it
	 * again when that is over.
	 *
	 * @param utilityFail true if the UPS runs without utility power
	 * @param batteryLow  true if the UPS reports a low battery
	 */
	protected void shutdownOnlowBattery(boolean utilityFail, boolean batteryLow) {
		// The shutdown starts on the transition only. isBatLow is cleared when either condition
		// ends, so a later low battery starts it again. The shutdown runs on the calling thread.
		if (utilityFail && batteryLow) {
			if (!isBatLow) {
				isBatLow = true;
				shutdownOnLowBattery();
			}
		} else {
			isBatLow = false;
		}
	}

	/**
	 * Low battery: shuts the UPS down if set, runs the configured program and shuts the computer down if the
	 * low battery shutdown is set, and tells the remote computers.
	 */
	protected void shutdownOnLowBattery() {
		Shutdownconfigure shutdown = PropertiesUtils.getShutdownconfigure();
		logger.info(port + ": low battery");
		// The UPS is shut down if isShutdownUps is set, whatever isLowBatteryShutdown is. The
		// remote computers are told in every case.
		shutdownUps(shutdown);
		if (shutdown.isLowBatteryShutdown()) {
			shutdownComputer(shutdown);
		}
		new RemoteShutdownProcesser().sendLowLevelRemoteShutdownMsg();
	}

	/**
	 * Battery mode began: if set, the computer is shut down (and the configured program run before) when the
	 * UPS is still in battery mode after the set time, with tray warnings before; the remote computers are told
	 * after their own set time.
	 */
	public void shutdownOnBatteryMode() {
		// Raised first so that timers of an earlier battery mode start no longer act.
		batteryModeRun++;
		final Shutdownconfigure shutdown = PropertiesUtils.getShutdownconfigure();
		if (shutdown.isWithinShutdown()) {
			// For example 2 minutes 30 seconds gives 2*60000 + 30*1000 = 150000 ms.
			final long delayTime = shutdown.getWithinShutdownTime() * 60 * 1000L + shutdown.getWithinShutdownSeconds()
					* 1000L;
			final String program = shutdown.getExcuteProgram();
			if (program != null && program.trim().length() > 0) {
				// The program starts getExcuteProgramTimeMillis earlier, so it has that long
				// before the shutdown. It is clamped at 0: a 60000 ms delay with 90000 ms of
				// program time runs it at once. It is not run again at the shutdown itself.
				inBatteryModeAfter("program", Math.max(0, delayTime - shutdown.getExcuteProgramTimeMillis()),
						() -> runShutdownProgram(shutdown));
			}
			inBatteryModeAfter("battery mode shutdown", delayTime, () -> {
				shutdownUps(shutdown);
				SystemShutdown.shutdown(deviceF_recno, shutdown.isShutdownMode());
			});
			logger.info(port + ": 延迟" + (delayTime / 1000) + "秒关机，开始计时");

			long alertPeriod = shutdown.getAlertIntervalTime() * 1000L;
			// The first warning comes getBeforeAlertTime seconds before the shutdown; a negative
			// delay is clamped to 0 when scheduled.
			long alertDelay = delayTime - shutdown.getBeforeAlertTime() * 1000L;
			if (alertPeriod > 0) {
				// A daemon thread, so a running warning does not keep the JVM alive.
				final Timer warningTimer = new Timer(port + " shutdown warning", true);
				warningTimer.schedule(new TimerTask() {
					// Seconds left at the first warning: a 150000 ms delay with 60 s before gives
					// 150 - 90 = 60. A before time longer than the delay gives the whole 150.
					private long leftSeconds = delayTime / 1000 - Math.max(0, (delayTime - shutdown.getBeforeAlertTime()
							* 1000L) / 1000);

					public void run() {
						if (!isBatteryMode() || leftSeconds <= 0) {
							warningTimer.cancel();
							return;
						}
						boolean chinese = "zh_CN".equals(PropertiesUtils.getGlobalConfig().getLanguage());
						String type;
						String message;
						if (chinese) {
							type = "系统关机信息";
							message = "系统将在" + leftSeconds + (shutdown.isShutdownMode() ? "秒后关闭" : "秒后休眠");
						} else {
							type = "System Shutdown Infomation";
							message = (shutdown.isShutdownMode() ? "System shutdown after " : "System sleep after ")
									+ leftSeconds + " seconds";
						}
						EventsHandler.trayClient(type, getDeviceName(), message);
						// The period is getAlertIntervalTime seconds, so subtracting the same
						// seconds keeps the count in step.
						leftSeconds -= shutdown.getAlertIntervalTime();
					}
				}, Math.max(0, alertDelay), alertPeriod);
			}
		}

		RemoteShutdown remoteShutdown = new RemoteShutdown();
		PropertiesUtils.wrapProperties(remoteShutdown);
		// The remote shutdown is timed on its own settings, whether or not the local battery mode
		// shutdown is on.
		if (remoteShutdown.isBatteryMode()) {
			long delayTime = remoteShutdown.getBatteryModeTime() * 60 * 1000L + remoteShutdown.getBatteryModeSeconds()
					* 1000L;
			inBatteryModeAfter("remote shutdown", delayTime,
					() -> new RemoteShutdownProcesser().sendRemoteShutdownMsg());
			logger.info(port + ": 延迟" + (delayTime / 1000) + "秒远程关机，开始计时");
		}
	}

	/**
	 * The battery capacity fell to the shutdown capacity in battery mode: shuts the UPS down if set, runs the
	 * configured program, shuts the computer down and tells the remote computers.
	 */
	protected void shutdownOnBatteryCapacity() {
		Shutdownconfigure shutdown = PropertiesUtils.getShutdownconfigure();
		logger.info(port + ": battery capacity " + workInfo.getBatteryCapacity() + "% reached the shutdown capacity "
				+ shutdown.getBatCapacity() + "%");
		shutdownUps(shutdown);
		shutdownComputer(shutdown);
		new RemoteShutdownProcesser().sendRemoteBatCapShutdownMsg();
	}

	/**
	 * The UPS temperature reached the over temperature value: shuts the UPS down if set, runs the configured
	 * program, shuts the computer down and tells the remote computers. An over temperature value of 0 means it is
	 * not set, and nothing is done.
	 */
	protected void shutdownOverTemperature() {
		Shutdownconfigure shutdown = PropertiesUtils.getShutdownconfigure();
		// A value of 0 or below means not set.
		if (shutdown.getOverTemperatureValue() <= 0) {
			return;
		}
		logger.info(port + ": temperature " + workInfo.getTemperatureView() + " reached the over temperature value "
				+ shutdown.getOverTemperatureValue());
		shutdownUps(shutdown);
		shutdownComputer(shutdown);
		new RemoteShutdownProcesser().sendOverTempRemoteShutdownMsg();
	}

	private boolean isBatteryMode() {
		// A closed processor never counts as in battery mode.
		return !isClosed && "Battery mode".equals(workInfo.getWorkMode());
	}

	/** Shuts the UPS down if the shutdown settings say so. */
	private void shutdownUps(Shutdownconfigure shutdown) {
		if (!shutdown.isShutdownUps()) {
			return;
		}
		try {
			offSwitchCtrl();
			logger.info(port + ": 执行UPS关机");
		} catch (IOException e) {
			logger.error(port + ": UPS shutdown failed: " + e.getMessage());
		}
	}

	/** Runs the configured program and shuts the computer down (or puts it to sleep) as the settings say. */
	private void shutdownComputer(Shutdownconfigure shutdown) {
		// Runtime.exec does not wait for the program, so it may still run while the system
		// shutdown starts.
		runShutdownProgram(shutdown);
		SystemShutdown.shutdown(deviceF_recno, shutdown.isShutdownMode());
	}

	/** Runs the action once after the delay if the UPS is still in battery mode then (timer "port name"). */
	private void inBatteryModeAfter(String name, long delay, final Runnable action) {
		// One daemon timer per action.
		final Timer timer = new Timer(port + " " + name, true);
		final int run = batteryModeRun;
		timer.schedule(new TimerTask() {
			public void run() {
				// The timer is cancelled first so its thread ends even if the action throws.
				timer.cancel();
				if (run == batteryModeRun && isBatteryMode()) {
					action.run();
				}
			}
		}, delay);
	}

	private void runShutdownProgram(Shutdownconfigure shutdown) {
		String program = shutdown.getExcuteProgram();
		if (program != null && program.trim().length() > 0) {
			try {
				// exec(String) splits the command on whitespace without a shell, so quotes and
				// shell syntax are not interpreted.
				Runtime.getRuntime().exec(program.trim());
			} catch (Exception e) {
				logger.error(port + ": program " + program + " not run: " + e.getMessage());
			}
		}
	}

	// ---------------------------------------------------------------- Voltronic controls

	public String cancelSwitchCtrl() throws IOException {
		return excuteCommand("CS", true);
	}

	public String offBuzzerCtrl() throws IOException {
		return excuteCommand("BZOFF", true);
	}

	public String onBuzzerCtrl() throws IOException {
		return excuteCommand("BZON", true);
	}

	/**
	 * Shuts the UPS down after the configured delay.
	 */
	public String offSwitchCtrl() throws IOException {
		// For example a 3 minute delay sends "S03" and 0.5 minutes sends "S.5".
		return excuteCommand("S" + getDelayShutdownTime(), true);
	}

	/**
	 * Shuts the UPS down after the given delay (".2" to ".9", or minutes as two digits, see
	 * {@link #getDelayShutdownTime()}) and turns it on again one minute later.
	 */
	public String offSwitchCtrl(String delay) throws IOException {
		// For example "03" sends "S03R0001".
		return excuteCommand("S" + delay + "R0001", true);
	}

	/**
	 * Shuts the UPS down after the configured delay and turns it on again after the given minutes.
	 */
	public void offSwitchCtrl(int minutes) throws IOException {
		// For example a 3 minute delay and 30 minutes send "S03R0030".
		excuteCommand("S" + getDelayShutdownTime() + "R" + restoreMinutes(minutes), true);
	}

	/**
	 * Shuts the UPS down at once (.2 minutes) and turns it on again after the given minutes.
	 */
	public String offSwitchCtrlOntime(int minutes) throws IOException {
		// For example 120 minutes sends "S.2R0120".
		return excuteCommand("S.2R" + restoreMinutes(minutes), true);
	}

	private String restoreMinutes(int minutes) {
		// Always four digits, capped at 9999: 30 gives "0030" and 12345 gives "9999".
		return new DecimalFormat("0000").format(minutes > 9999 ? 9999 : minutes);
	}

	public String onSwitchCtrlOntime() throws IOException {
		return excuteCommand("SON", true);
	}

	public String tenSencondsBatteryTestCtrl() throws IOException {
		return excuteCommand("T", true);
	}

	/**
	 * Battery test for the given minutes (".2" to "99").
	 */
	public String munitesBatteryTestCtrl(float minute) throws IOException, UnsupportException {
		// For example 5 sends "T05" and 0.5 sends "T.5".
		return excuteCommand("T" + minutesText(minute), true);
	}

	public String cancelBatteryTest() throws IOException {
		return excuteCommand("CT", true);
	}

	public String onOutletCtrl(String group) throws IOException {
		return excuteCommand("SKON" + group, true);
	}

	public String offOutletCtrl(String group) throws IOException {
		return excuteCommand("SKOFF" + group, true);
	}

	public String setCapability(String x, boolean isEnable) throws IOException {
		// The answer is the result followed by the letter: x = "B" answered "(ACK" gives
		// "success,B".
		return ack((isEnable ? "PE" : "PD") + x) + "," + x;
	}

	public String setBypassLowVoltage(int value) throws IOException {
		// Values below 100 get one zero: 90 sends "PLV090".
		return ack("PLV" + zeroBelow(value, 100));
	}

	public String setBypassHighVoltage(int value) throws IOException {
		return ack("PHV" + zeroBelow(value, 100));
	}

	public String setBypassLowFrequency(float value) throws IOException {
		// The float is written as Java text: 45 sends "PSF45.0".
		return ack("PSF" + value);
	}

	public String setBypassHighFrequency(float value) throws IOException {
		return ack("PGF" + value);
	}

	/**
	 * Sets the number of battery packs and reads the UPS information again.
	 */
	public String setBatn(int value) throws IOException {
		return ackAndRequery("BATN" + value);
	}

	/**
	 * Sets the number of battery groups and reads the UPS information again.
	 */
	public String setBatgn(int value) throws IOException {
		// 3 sends "BATGN03".
		return ackAndRequery("BATGN" + zeroBelow(value, 10));
	}

	public String setHeh(int value) throws IOException {
		return ack("HEH" + value);
	}

	public String setHel(int value) throws IOException {
		return ack("HEL" + value);
	}

	public String setFreh(float value) throws IOException {
		return ack("FREH" + value);
	}

	public String setFrel(float value) throws IOException {
		return ack("FREL" + value);
	}

	public String setPPD(String value) throws IOException {
		return ack("PPD" + value);
	}

	public PhaseAngle getPPD() throws IOException {
		String[] list = excuteCommand("QPD", true).split(" ");
		// An empty answer splits into one empty field, so it throws here instead of failing in
		// substring. For example "(120 240" gives input "120" and output "240".
		if (list.length < 2 || list[0].length() == 0) {
			throw new IOException("QPD not answered by " + port);
		}
		PhaseAngle pa = new PhaseAngle();
		pa.setInputPhaseAngle(list[0].substring(1));
		pa.setOutputPhaseAngle(list[1]);
		return pa;
	}

	public String setOutputSocketDelayTime(String outlet, int value) throws IOException {
		// The delay is three digits: outlet "1" with 5 sends "PSK1005".
		return ack("PSK" + outlet + new DecimalFormat("000").format(value));
	}

	/**
	 * @return the delay of the outlet in seconds, -1 if the UPS does not tell it
	 */
	public int getOutputSocketDelayTime(String socketNum) throws IOException {
		String returnData = excuteCommand("QSKT" + socketNum, true);
		if ("(NAK".equalsIgnoreCase(returnData)) {
			return -1;
		}
		try {
			// "(030" gives 30. An empty or non-numeric answer throws inside the try and gives -1.
			return Integer.parseInt(returnData.substring(1).trim());
		} catch (Exception e) {
			return -1;
		}
	}

	/**
	 * Sets all settings of the UPS back to their defaults.
	 */
	public String setDefault() throws IOException {
		return ack("PF");
	}

	// ---------------------------------------------------------------- functions of other protocols

	public String rectifierInverterCtrl(int n) throws IOException {
		throw unsupported("rectifier/inverter control");
	}

	public boolean setPGR(String na) throws IOException {
		throw unsupported("PGR");
	}

	public boolean setPBT(String na) throws IOException {
		throw unsupported("PBT");
	}

	public String queryQGR() throws IOException {
		throw unsupported("QGR");
	}

	public String queryQBT() throws IOException {
		throw unsupported("QBT");
	}

	public BatLowVoltage getBatLow() throws IOException {
		throw unsupported("battery low voltage");
	}

	public boolean setBatLow(int value) throws IOException {
		throw unsupported("battery low voltage");
	}

	public String setBatMaxBakTime(int i) throws IOException {
		throw unsupported("maximum backup time");
	}

	public int getBatMaxBakTime() throws IOException {
		throw unsupported("maximum backup time");
	}

	public String setBatLowCapacity(int i) throws IOException {
		throw unsupported("battery low capacity");
	}

	public String setBatLowVoltage(double i) throws IOException {
		throw unsupported("battery low voltage");
	}

	public String setBatMinCutOffVol(double i) throws IOException {
		throw unsupported("battery cut-off voltage");
	}

	public String setBatShutdownCapacity(int i) throws IOException {
		throw unsupported("battery shutdown capacity");
	}

	public String setBatShutdownDelay(int i) throws IOException {
		throw unsupported("battery shutdown delay");
	}

	public String setBatTestStopCapacity(int i) throws IOException {
		throw unsupported("battery test stop capacity");
	}

	public String setBatTestStopTime(int i) throws IOException {
		throw unsupported("battery test stop time");
	}

	public String setBatTestStopVol(double i) throws IOException {
		throw unsupported("battery test stop voltage");
	}

	public String setChargingCurrent(int i) throws IOException {
		throw unsupported("charging current");
	}

	public String setConverterModeOutFre(int i) throws IOException {
		throw unsupported("converter mode output frequency");
	}

	public String setEpoFunction(int i) throws IOException {
		throw unsupported("EPO function");
	}

	public String setPeriodSelfTest(int i) throws IOException {
		throw unsupported("periodic self test");
	}

	public String setTotalCapacity(int i) throws IOException {
		throw unsupported("total battery capacity");
	}

	public String turnToBypass() throws IOException {
		throw unsupported("transfer to bypass");
	}

	public Date querySID(String sid) throws IOException {
		throw unsupported("QSID");
	}

	public String setSID(String sid, Date date) throws IOException {
		throw unsupported("SSID");
	}

	public Date querySMD(String sid) throws IOException {
		throw unsupported("QSMD");
	}

	public String setSMD(String sid, Date date) throws IOException {
		throw unsupported("SSMD");
	}

	public Date queryBID(String sid) throws IOException {
		throw unsupported("QBID");
	}

	public String setBID(String sid, Date date) throws IOException {
		throw unsupported("SBID");
	}

	public Date queryBMD(String sid) throws IOException {
		throw unsupported("QBMD");
	}

	public String setBMD(String sid, Date date) throws IOException {
		throw unsupported("SBMD");
	}

	public String setSCB(String string) throws IOException {
		throw unsupported("SCB");
	}

	public String querySPR() throws IOException {
		throw unsupported("QSPR");
	}

	public String querySCB() throws IOException {
		throw unsupported("QSCB");
	}

	public String setBATAH(int ampHours) throws IOException {
		throw unsupported("BATAH");
	}

	public String setBaud(int baud) throws Exception {
		throw unsupported("BAUD");
	}

	public String setCFTD() throws IOException {
		throw unsupported("CFTD");
	}

	public String setCHMC(float f) throws IOException {
		throw unsupported("CHMC");
	}

	public String setCHTC(int i) throws IOException {
		throw unsupported("CHTC");
	}

	public String setCLDL() throws IOException {
		throw unsupported("CLDL");
	}

	public String setMADD(int i) throws IOException {
		throw unsupported("MADD");
	}

	public String setPFTD() throws IOException {
		throw unsupported("PFTD");
	}

	public String setPLFH(float f) throws IOException {
		throw unsupported("PLFH");
	}

	public String setPLFL(float f) throws IOException {
		throw unsupported("PLFL");
	}

	public String setPLVH(int i) throws IOException {
		throw unsupported("PLVH");
	}

	public String setPLVL(int i) throws IOException {
		throw unsupported("PLVL");
	}

	public String setREEP() throws IOException {
		throw unsupported("REEP");
	}

	public String setSBDT(int i) throws IOException {
		throw unsupported("SBDT");
	}

	public String setSBHV(float f) throws IOException {
		throw unsupported("SBHV");
	}

	public String setSBNV(float f) throws IOException {
		throw unsupported("SBNV");
	}

	public String setSBSV(float f) throws IOException {
		throw unsupported("SBSV");
	}

	public String setSBTT(int i) throws IOException {
		throw unsupported("SBTT");
	}

	public String setSBTV(float f) throws IOException {
		throw unsupported("SBTV");
	}

	public String setSIPT(int j, int value) throws IOException {
		throw unsupported("SIPT");
	}

	public String setSIPV(int i) throws IOException {
		throw unsupported("SIPV");
	}

	public String setSOPF(float f) throws IOException {
		throw unsupported("SOPF");
	}

	public String setSOPT(int i, int j) throws IOException {
		throw unsupported("SOPT");
	}

	public String setSSTN(int j, int i) throws IOException {
		throw unsupported("SSTN");
	}

	public String setSTIME(Date date) throws IOException {
		throw unsupported("STIME");
	}

	public String setSVOL(int value) throws IOException {
		throw unsupported("SVOL");
	}

	public String setSOPV(int i) throws IOException {
		throw unsupported("SOPV");
	}

	public String setSPWIT(int value) throws IOException {
		throw unsupported("SPWIT");
	}

	public String setSPWID(int value) throws IOException {
		throw unsupported("SPWID");
	}

	public String setSBLF(int value) throws IOException {
		throw unsupported("SBLF");
	}

	public String setSMOD(int value) throws IOException {
		throw unsupported("SMOD");
	}

	public String setSDATE(String id, Date date) throws IOException {
		throw unsupported("SDATE");
	}

	public Date queryTIME() throws IOException {
		throw unsupported("QTIME");
	}

	public String setSABTP(int type, int weekday, int hour, int minute, int month, int day) throws IOException {
		throw unsupported("SABTP");
	}

	public String setBULKV(float f) throws IOException {
		throw unsupported("BULKV");
	}

	public String setFLATV(float f) throws IOException {
		throw unsupported("FLATV");
	}

	public String setCTFT(int value) throws IOException {
		throw unsupported("CTFT");
	}

	public String setUSID(String name) throws IOException {
		throw unsupported("USID");
	}

	public String setBATT(int value) throws IOException {
		throw unsupported("BATT");
	}

	public String setNewParameter(String type, String value) throws IOException {
		// The type names the function in the exception message.
		throw unsupported(type);
	}
}
