/*
 * Serves as the shared base for UPS monitor processors: it owns the communication handler, the
 * protocol and the cached data beans, and turns typed settings into short text commands that all
 * pass through one synchronized excuteCommand. Construction runs in a fixed order: allocate
 * buffers, set the protocol and handler, query the UPS, then register the device row in the
 * database and load its battery purchase record. That order makes deviceF_recno known before any
 * event is raised. Command setters map an exact ACK reply to SUCCESS and any other reply to
 * FAILURE. Warning bit strings and load readings become raised or removed events keyed by the
 * device record number, and repeated communication failures close the handler.
 */
package cn.com.sellato.monitor;

import cn.com.sellato.communicate.CommunicateHandlerInterface;
import cn.com.sellato.communicate.IProtocol;
import cn.com.sellato.communicate.snmp.SNMPHandler;
import cn.com.sellato.configure.Config;
import cn.com.sellato.data.bean.BatLowVoltage;
import cn.com.sellato.data.bean.BatteryNumber;
import cn.com.sellato.data.bean.BuyInfo;
import cn.com.sellato.data.bean.DeviceBean;
import cn.com.sellato.data.bean.EletricEvent;
import cn.com.sellato.data.bean.EmdData;
import cn.com.sellato.data.bean.LineVoltage;
import cn.com.sellato.data.bean.ParameterSettings;
import cn.com.sellato.data.bean.PhaseAngle;
import cn.com.sellato.data.bean.RatingInfo;
import cn.com.sellato.data.bean.SnmpEnvInfo;
import cn.com.sellato.data.bean.UpsIdentity;
import cn.com.sellato.data.bean.WorkInfo;
import cn.com.sellato.data.dao.BatteryWarnDao;
import cn.com.sellato.data.dao.DeviceDao;
import cn.com.sellato.data.dao.EventConfigDao;
import cn.com.sellato.exception.EventsHandler;
import cn.com.sellato.utilities.Log;

import java.io.IOException;
import java.text.DecimalFormat;
import java.util.Date;

public abstract class AbstractMonitorProcesser implements MonitorProcesser{
	protected static final Log logger = new Log();
	public static final String SUCCESS = "success";
	public static final String FAILURE = "failure";
	public static final String ERROR = "error";

	/**
	 * Reply markers from the device; replies are compared whole and case-insensitively, so an ACK
	 * followed by any trailing text counts as FAILURE.
	 */
	protected static final String ACK = "(ACK";
	protected static final String NAK = "(NAK";

	/**
	 * Every text command goes through this handler; it must be set before queryUpsInfo or any
	 * setter runs.
	 */
	protected CommunicateHandlerInterface _handler = null;
	protected IProtocol _protocol;
	protected WorkInfo workInfo;
	protected UpsIdentity identity;
	protected RatingInfo ratingInfo;
	protected BatteryNumber batteryNumber;
	protected DeviceBean deviceBean;
	protected BuyInfo buyinfo;
	protected SnmpEnvInfo snmpInfo;
	protected EmdData emdData;
	/**
	 * Database record number of this device, filled by doDevice; it stays 0 if registration threw,
	 * and every event and the purchase record are keyed by it.
	 */
	private int deviceF_recno;
	
	/**
	 * ups 企业码
	 */
	public String enterpriseOid = "";
	
	//是否低电量
	protected boolean isBatLow = false;
	//是否周期自检
	protected boolean isBatMod = false;
	//是否容量自检
	protected boolean isBatCap = false;

	/**
	 * Consecutive communication failures counted by logingCommunicateException; it is reset to 0
	 * when the fifth failure closes the port.
	 */
	protected int reconnectTimes=0;
	protected boolean isClosed = false;
	
	private volatile boolean _closing=false;
	protected boolean lastSelfTestProgress = false;
	protected boolean supportBatNum = true;
	
	protected ParameterSettings param = null;
	protected boolean isDual=false;
	/**
	 * Input/output phase text and dual-input flag copied into the device record by doDevice, so
	 * changing them only affects the next doDevice call.
	 */
	protected String IOPhase="1/1";
	
	/**
	 * Order matters: buffers must exist before queryUpsInfo fills them, the handler must be set
	 * before any command is sent, and doDevice needs the serial number read by queryUpsInfo.
	 * doBatteryWarn needs the record number from doDevice. A failed query is only logged, so the
	 * device may be registered under the fallback id from getDeviceId. Overrides of these methods
	 * run before subclass field initializers.
	 */
	public AbstractMonitorProcesser(CommunicateHandlerInterface handler) {
		initDataBuffer();
		setVoltronicProtocol();
		setHandler(handler);
		
		try {
			queryUpsInfo();
		} catch (Exception e) {
			logger.error(e);
		}
		
		doDevice();
		doBatteryWarn();
	}
	
	protected String getIOPhase(){
		return IOPhase;
	}
	
	/**
	 * Finds or creates this device's database row and caches its record number and bean. For an
	 * SNMP handler the row is matched by MAC address first; otherwise, or when no MAC match
	 * exists, it is matched by the bean's fields. Any exception is printed and swallowed, leaving
	 * deviceF_recno and deviceBean unchanged.
	 */
	public void doDevice() {
		try {

			DeviceDao dao = new DeviceDao();
			String deviceId = getDeviceId();
			String ptid = getProtocol().getProtocolID();
			String portName = getDeviceName();
			DeviceBean bean = new DeviceBean();
			bean.setDeviceId(deviceId);
			bean.setPtid(ptid);
			bean.setPortName(portName);
			bean.setName("");
			bean.setAddress("");
			bean.setDescription("");
			bean.setSnmpCommunityStr("public");			
			bean.setDualInput(isDual);
			bean.setIOphase(IOPhase);
						
			DeviceBean currentBean = null;
			// Only SNMP connections have a MAC address, so only they can re-link an existing row
			// whose serial number or port changed.
			if(getHandler() instanceof SNMPHandler) {
				SNMPHandler snmp = (SNMPHandler) getHandler();
				bean.setMacAddress(snmp.getMacAddress());				
				currentBean = dao.selectDeviceByMacAddress(bean.getMacAddress());
				if(currentBean != null) {
					String device = bean.getDeviceId();
					// Keeps the last 32 characters of a long id; a 40-character id keeps
					// characters 9 to 40.
					if(device.length() > 32)
						device = device.substring(device.length() - 32);
					currentBean.setDeviceId(device);
					currentBean.setPtid(bean.getPtid());
					currentBean.setPortName(bean.getPortName());
					dao.updateDevice(currentBean);
					// These two values are set on the bean after updateDevice has been called, so
					// they are applied to the cached bean object.
					currentBean.setDualInput(bean.isDualInput());
					currentBean.setIOphase(bean.getIOphase());
					setDeviceF_recno(currentBean.getF_recno());
					setDeviceBean(currentBean);
				} else {
					// A result of 0 or less means no matching row; after the insert the same
					// lookup is repeated to obtain the new record number.
					int f_recno = dao.selectDeviceAlready(bean);
					
					if (f_recno <= 0) {
						dao.insertDevice(bean);
						f_recno = dao.selectDeviceAlready(bean);
					}
					
					setDeviceF_recno(f_recno);
					
					setDeviceBean(dao.selectDeviceByNo(f_recno));
				}
			} else {
				int f_recno = dao.selectDeviceAlready(bean);
				
				if (f_recno <= 0) {
					dao.insertDevice(bean);
					f_recno = dao.selectDeviceAlready(bean);
				}
				
				setDeviceF_recno(f_recno);
				
				setDeviceBean(dao.selectDeviceByNo(f_recno));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Loads the battery purchase record for this device, or creates one whose battery lifetime is
	 * taken from the batteryLifetime config entry. It must run after doDevice, because the record
	 * is keyed by deviceF_recno.
	 */
	public void doBatteryWarn() {
		BatteryWarnDao dao = new BatteryWarnDao();
		BuyInfo oldInfo = dao.getBuyInfo(getDeviceF_recno());
		if (oldInfo == null) {
			BuyInfo info = new BuyInfo();
			info.setDeviceId(getDeviceF_recno());
			info.setBatteryLifetime(Config.getInt("batteryLifetime"));
			dao.addBuyInfo(info);
			setBuyInfo(info);
		} else
			setBuyInfo(oldInfo);
	}
	/**
	 * Uses the UPS serial number as the device id. A null, empty or all-dash serial falls back to
	 * the device row stored for the MAC address, then to the MAC itself for SNMP or SEC protocols,
	 * and to the text Blank SN for every other protocol.
	 */
	public String getDeviceId() {
		String sn=getIdentity().getProductSN();
		
		if (sn == null || "".equals(sn) || "----".equals(sn)||isAllTransverseline(sn)) {
			// The cast assumes any protocol id starting with SNMP or SEC runs over an SNMPHandler.
			if(getProtocol().getProtocolID().startsWith("SNMP")||getProtocol().getProtocolID().startsWith("SEC")) {
				SNMPHandler snmp = (SNMPHandler) _handler;
				String macAddress = snmp.getMacAddress().trim();
				DeviceDao dao = new DeviceDao();
				DeviceBean bean = dao.selectDeviceByMacAddress(macAddress);
				if(bean != null) {
					sn = bean.getDeviceId();
				} else {
					sn = macAddress;
				}
			} else {
				sn = "Blank SN";
			}
		}
		
		return sn;
	}
	
	/**
	 * Returns true when every character is a dash, so both "----" and "--" count as blank; an
	 * empty string also yields true.
	 */
	private boolean isAllTransverseline(String sn){
		boolean result=true;
		for (int item=0;item<sn.length();item++) {
			if (sn.charAt(item)!='-') {
				result=false;
			}
		}
		return result;
	}

	/**
	 * Formats a delay for a command field. Under 1 it keeps the decimal point and the first digit:
	 * 0.5 gives ".5" and 0.25 gives ".2". From 1 to under 10 the value is truncated and
	 * zero-padded: 3.7 gives "03". From 10 up it is truncated: 12.9 gives "12".
	 */
	protected String getDelayShutdownTime(double delayTime){
		double shutdownTime=delayTime;
    	String delayShutdownTime="";
    	if (shutdownTime<1) {
			delayShutdownTime+=String.valueOf(shutdownTime).substring(1,3);
		} else {
			if (shutdownTime<10) {
				delayShutdownTime+="0"+(int)shutdownTime;
			} else {
				delayShutdownTime+=String.valueOf((int)shutdownTime);
			}
		}
		return delayShutdownTime;
	}
	
	/**
	 * Creates fresh beans for every cached reading so that queries and warnings never see null
	 * buffers; workInfo is also cleared to its empty state.
	 */
	protected void initDataBuffer() {
		workInfo = new WorkInfo();
		workInfo.clear();
		identity = new UpsIdentity();
		ratingInfo = new RatingInfo();
		batteryNumber = new BatteryNumber();
		snmpInfo = new SnmpEnvInfo();
		emdData = new EmdData();
		param = new ParameterSettings();
	}
	
	public boolean closed() {
		return isClosed;
	}
	
	public boolean isClosing() {
		return _closing;
	}

	protected void setHandler(CommunicateHandlerInterface handler) {
		_handler = handler;
	}
	
	public void setVoltronicProtocol(IProtocol protocol){
		_protocol = protocol;
	}
	
	public BatteryNumber getBatteryNumber() {
		return batteryNumber;
	}	
	
	public BuyInfo getBuyInfo() {
		return buyinfo;
	}
	public void setBuyInfo(BuyInfo info) {
		buyinfo = info;
	}

	public UpsIdentity getIdentity() {
		return identity;
	}

	public RatingInfo getRatingInfo() {
		return ratingInfo;
	}

	public WorkInfo getWorkInfo() {
		return workInfo;
	}

	public IProtocol getProtocol() {
		return _protocol;
	}
	
	public SnmpEnvInfo getSnmpInfo() {
		return snmpInfo;
	}
	
	/**
	 * Called on each failed exchange. Failures 1 to 4 are only logged. The fifth clears the
	 * readings, raises event 6001 for the device, closes the handler and resets the count, so the
	 * next failure starts again at 1.
	 */
	protected void logingCommunicateException() {
		reconnectTimes ++;
		logger.error("通讯失败，开始第" + reconnectTimes + "次尝试通讯............");
		if (reconnectTimes >= 5) {
			if(reconnectTimes == 5) {
				workInfo.clear();
				EventsHandler.handleEvent(getDeviceF_recno(), "6001", false, false);
			}
			close();
			logger.error("连续" + reconnectTimes + "次通讯失败，通讯端口关闭");
			reconnectTimes = 0;
		}
	}
	public String onSwitchCtrlOntime() throws IOException{
		return excuteCommand("SON", true);
	}
	public String cancelBatteryTest() throws IOException {
		String returnData = excuteCommand("CT", true);
		
		return returnData;
	}

	public String offOutletCtrl(String group) throws IOException {
		return excuteCommand("SKOFF" + group, true);
	}

	public String onOutletCtrl(String group) throws IOException {
		return excuteCommand("SKON" + group, true);
	}

	/**
	 * Sends PE or PD followed by the flag letter and echoes the flag in the result, so enabling
	 * flag B with an ACK returns "success,B".
	 */
	public String setCapability(String x, boolean isEnable) throws IOException {
		String command = isEnable ? "PE" : "PD";
		command += x;
		String returnData = excuteCommand(command, true);

		if (returnData.equalsIgnoreCase(ACK))
			return "success," + x;
		return "failure," + x;
	}

	/**
	 * Pads values under 100 with one zero to make three digits: 95 sends PLV095 and 230 sends
	 * PLV230.
	 */
	public String setBypassLowVoltage(int value) throws IOException {
		String blv = value < 100 ? "0" + value : String.valueOf(value);
		String command = "PLV" + blv;
		String returnData = excuteCommand(command, true);

		if (returnData.equalsIgnoreCase(ACK))
			return SUCCESS;
		return FAILURE;
	}

	/**
	 * Pads values under 10 to two digits: 7 sends BATGN07.
	 */
	public String setBatgn(int value) throws IOException {
		String btnum = value < 10 ? "0" + value : String.valueOf(value);
		String command = "BATGN" + btnum;
		String returnData = excuteCommand(command, true);

		// After an accepted battery change the UPS is queried again so the cached identity and
		// rating data match the device; an IOException from that query propagates even though the
		// command was accepted.
		if (returnData.equalsIgnoreCase(ACK)) {
			queryUpsInfo();
			return SUCCESS;
		}
		return FAILURE;
	}

	/**
	 * The value is not padded: 7 sends BATN7.
	 */
	public String setBatn(int value) throws IOException {
		String command = "BATN" + value;
		String returnData = excuteCommand(command, true);
		if (returnData.equalsIgnoreCase(ACK)) {
			queryUpsInfo();
			return SUCCESS;
		}
		return FAILURE;
	}
	
	/**
	 * The float is appended with Java's default formatting, so 50 sends PGF50.0; the frequency and
	 * level setters that follow build their commands the same way.
	 */
	public String setBypassHighFrequency(float value) throws IOException {
		String command = "PGF" + value;
		String returnData = excuteCommand(command, true);

		if (returnData.equalsIgnoreCase(ACK))
			return SUCCESS;
		return FAILURE;
	}
	
	public String setBypassHighVoltage(int value) throws IOException {
		String bhv = value < 100 ? "0" + value : String.valueOf(value);
		String command = "PHV" + bhv;
		String returnData = excuteCommand(command, true);

		if (returnData.equalsIgnoreCase(ACK))
			return SUCCESS;
		return FAILURE;
	}
	
	public String setBypassLowFrequency(float value) throws IOException {
		String command = "PSF" + value;
		String returnData = excuteCommand(command, true);

		if (returnData.equalsIgnoreCase(ACK))
			return SUCCESS;
		return FAILURE;
	}
	
	public String setFreh(float value) throws IOException {
		String command = "FREH" + value;
		String returnData = excuteCommand(command, true);

		if (returnData.equalsIgnoreCase(ACK))
			return SUCCESS;
		return FAILURE;
	}
	
	public String setFrel(float value) throws IOException {
		String command = "FREL" + value;
		String returnData = excuteCommand(command, true);

		if (returnData.equalsIgnoreCase(ACK))
			return SUCCESS;
		return FAILURE;
	}
	
	public String setPPD(String value) throws IOException {
		String command = "PPD" + value;
		String returnData = excuteCommand(command, true);

		if (returnData.equalsIgnoreCase(ACK))
			return SUCCESS;
		return FAILURE;
	}	
	 
	public String setHeh(int value) throws IOException {
		String command = "HEH" + value;
		String returnData = excuteCommand(command, true);

		if (returnData.equalsIgnoreCase(ACK))
			return SUCCESS;
		return FAILURE;
	}
	
	public String setHel(int value) throws IOException {
		String command = "HEL" + value;
		String returnData = excuteCommand(command, true);

		if (returnData.equalsIgnoreCase(ACK))
			return SUCCESS;
		return FAILURE;
	}
	
	/**
	 * The delay is formatted to at least three digits: outlet 1 and 5 send PSK1005, while 1234
	 * stays four digits.
	 */
	public String setOutputSocketDelayTime(String outlet, int value)
			throws IOException {
		DecimalFormat df3 = new DecimalFormat("000");
		String temp = df3.format(value);
		String command = "PSK" + outlet + temp;
		String returnData = excuteCommand(command, true);
		if (returnData.equalsIgnoreCase(ACK))
			return SUCCESS;
		return FAILURE;
	}
	
	public String setDefault() throws IOException {
		String returnData = excuteCommand("PF", true);
		if (returnData.equalsIgnoreCase(ACK))
			return SUCCESS;
		return FAILURE;
	}	
	
	/**
	 * Returns -1 on NAK or on any reply that does not parse; otherwise it drops the first reply
	 * character and parses the rest, so "(030" yields 30.
	 */
	public int getOutputSocketDelayTime(String socketNum) throws IOException {
		String command = "QSKT" + socketNum;
		String returnData = excuteCommand(command, true);
		int result=0;
		if(returnData.equalsIgnoreCase(NAK))
			result = -1;
		else{
			try{
				result = Integer.parseInt(returnData.substring(1));
			} catch(Exception e){
				result = -1;
			}
		}
		return result;
	}
	
	/**
	 * Splits the reply at spaces, drops the first character of the first token for the input angle
	 * and uses the second token as the output angle: "(120 240" gives 120 and 240. A reply without
	 * a space throws.
	 */
	public PhaseAngle getPPD() throws IOException{
		String command="QPD";
		String returnData = excuteCommand(command, true);
		PhaseAngle pa = new PhaseAngle();
		String[] list = returnData.split(" ");
		pa.setInputPhaseAngle(list[0].substring(1));
		pa.setOutputPhaseAngle(list[1]);		
		return pa;
	}
	
	/**
	 * Maps the first two characters of a status code to a topology name; any other prefix returns
	 * an empty string.
	 */
	public String queryMorphological(String status) {
		if (status.startsWith("00"))
			return "standby";
		else if (status.startsWith("01"))
			return "line-interactive";
		else if (status.startsWith("10"))
			return "on-line";
		else
			return "";
	}
	
	/**
	 * Synchronized so that two threads using the same processor cannot interleave a command and
	 * its reply on the shared handler.
	 */
	public synchronized String excuteCommand(String command,boolean isResponse) throws IOException {		
		String rts=_handler.excuteCommand(command, isResponse);		
		return rts;
	}
	
	/**
	 * The OID and address overloads return null here; only the text command form reaches the
	 * handler.
	 */
	@Override
	public String excuteCommand(String oid, String value, int dataType) {
		return null;
	}

	public String excuteCommand(int address,short value) throws IOException{
		return null;
	}
	
	public String getDeviceName() {
		return _handler.getDeviceName();
	}
	
	/**
	 * Marks the processor as closed before closing the handler, so closed() reports true even if
	 * the handler's close throws.
	 */
	public void close() {
		System.out.println("为什么没有执行");
		isClosed = true;
		_handler.close();
	}
	
	public String rectifierInverterCtrl(int unit) throws IOException {
		return null;
	}

	/**
	 * Standalone entry point that starts a batch file through the Windows command shell and waits
	 * for the shell process to finish.
	 */
	public static void main(String[] args) {
		Process p;
		try {
			p = Runtime.getRuntime().exec("cmd /c start c:\\shutdown.bat");
			p.waitFor();
		} catch (Exception e) {
			e.printStackTrace();
		}

	}
	
	public EmdData getEmdData() {
		return emdData;
	}
	public void setEmdData(EmdData emdData) {
		this.emdData = emdData;
	}
	@Override
	public CommunicateHandlerInterface getHandler() {
		return this._handler;
	}
	public int getDeviceF_recno() {
		return deviceF_recno;
	}
	public void setDeviceF_recno(int deviceF_recno) {
		this.deviceF_recno = deviceF_recno;
	}
	public DeviceBean getDeviceBean() {
		return this.deviceBean;
	}
	public void setDeviceBean(DeviceBean deviceBean) {
		this.deviceBean = deviceBean;
	}
	
	/**
	 * Each character position 0 to 63 of the warning string is tied to one event code, so the
	 * string must have at least 64 characters or charAt throws. For example, a '1' at position 7
	 * raises event 4001 and adds warning a7.
	 */
	public void setWarningStatus(String warnStatus) {
		refreshWarningStatus(warnStatus, 0, "4004");
		refreshWarningStatus(warnStatus, 1, "1003");
		refreshWarningStatus(warnStatus, 2, "1004");
		refreshWarningStatus(warnStatus, 3, "1005");
		refreshWarningStatus(warnStatus, 4, "2003");
		refreshWarningStatus(warnStatus, 5, "2004");
		refreshWarningStatus(warnStatus, 6, "4006");
		refreshWarningStatus(warnStatus, 7, "4001");
		refreshWarningStatus(warnStatus, 8, "5002");
		refreshWarningStatus(warnStatus, 9, "3005");
		refreshWarningStatus(warnStatus, 10,"3006");
		refreshWarningStatus(warnStatus, 11,"3007");
		refreshWarningStatus(warnStatus, 12,"3008");
		refreshWarningStatus(warnStatus, 13,"3010");
		refreshWarningStatus(warnStatus, 14,"3011");
		refreshWarningStatus(warnStatus, 15,"3012");
		refreshWarningStatus(warnStatus, 16,"3013");
		refreshWarningStatus(warnStatus, 17,"3014");
		refreshWarningStatus(warnStatus, 18,"3015");
		refreshWarningStatus(warnStatus, 19,"3016");
		refreshWarningStatus(warnStatus, 20,"3017");
		refreshWarningStatus(warnStatus, 21,"3018");
		refreshWarningStatus(warnStatus, 22,"3019");
		refreshWarningStatus(warnStatus, 23,"3020");
		refreshWarningStatus(warnStatus, 24,"8001");
		refreshWarningStatus(warnStatus, 25,"8002");
		refreshWarningStatus(warnStatus, 26,"8003");
		refreshWarningStatus(warnStatus, 27,"8004");
		refreshWarningStatus(warnStatus, 28,"8005");
		refreshWarningStatus(warnStatus, 29,"8006");
		refreshWarningStatus(warnStatus, 30,"8007");
		refreshWarningStatus(warnStatus, 31,"8008");
		refreshWarningStatus(warnStatus, 32,"8009");
		refreshWarningStatus(warnStatus, 33,"8010");
		refreshWarningStatus(warnStatus, 34,"8011");
		refreshWarningStatus(warnStatus, 35,"8012");
		refreshWarningStatus(warnStatus, 36,"8013");
		refreshWarningStatus(warnStatus, 37,"8014");
		refreshWarningStatus(warnStatus, 38,"8015");
		refreshWarningStatus(warnStatus, 39,"8016");
		refreshWarningStatus(warnStatus, 40,"8017");
		refreshWarningStatus(warnStatus, 41,"8018");
		refreshWarningStatus(warnStatus, 42,"8019");
		refreshWarningStatus(warnStatus, 43,"8020");
		refreshWarningStatus(warnStatus, 44,"8021");
		refreshWarningStatus(warnStatus, 45,"8022");
		refreshWarningStatus(warnStatus, 46,"8023");
		refreshWarningStatus(warnStatus, 47,"8024");
		refreshWarningStatus(warnStatus, 48,"8025");
		refreshWarningStatus(warnStatus, 49,"8026");
		refreshWarningStatus(warnStatus, 50,"8032");
		refreshWarningStatus(warnStatus, 51,"8033");
		refreshWarningStatus(warnStatus, 52,"8034");
		refreshWarningStatus(warnStatus, 53,"8035");
		refreshWarningStatus(warnStatus, 54,"3048");
		refreshWarningStatus(warnStatus, 55,"3049");
		refreshWarningStatus(warnStatus, 56,"3101");
		refreshWarningStatus(warnStatus, 57,"3102");
		refreshWarningStatus(warnStatus, 58,"8036");
		refreshWarningStatus(warnStatus, 59,"8037");
		refreshWarningStatus(warnStatus, 60,"8038");
		refreshWarningStatus(warnStatus, 61,"8039");
		refreshWarningStatus(warnStatus, 62,"8040");
		refreshWarningStatus(warnStatus, 63,"8041");
	}
	
	/** 刷新告警状态 */
	private final void refreshWarningStatus(String warnStatus, int index,
			String eventCode) {
		// A set bit raises the event and records the warning as a plus the index; any other
		// character counts as cleared.
		if (warnStatus.charAt(index) == '1') {
			EventsHandler.handleEvent(getDeviceF_recno(), eventCode, true, false);
			workInfo.addWarning("a" + index);
		} else {
			String warningCode = "a" + index;
			if ("----".equals(warningCode)) {
				if (workInfo.getWarnings().contains(warningCode)) {
					if(eventCode.equals("4001"))
						EventsHandler.handleEvent(getDeviceF_recno(), "9001", true,false);
					if(eventCode.equals("5002"))
						EventsHandler.handleEvent(getDeviceF_recno(), "9002", true,false);
				}
			} else if (workInfo.getWarnings().contains(
					warningCode + ":" + "[warning." + warningCode + "]")) {
				// When a warning stored in the form aN:[warning.aN] clears for code 4001 or 5002,
				// a matching 9001 or 9002 event is raised before removal.
				if(eventCode.equals("4001"))
					EventsHandler.handleEvent(getDeviceF_recno(), "9001", true,false);
				if(eventCode.equals("5002"))
					EventsHandler.handleEvent(getDeviceF_recno(), "9002", true,false);
			}
			// The event and the warning are removed on every cleared bit, including bits that were
			// never set.
			EventsHandler.removeEvent(getDeviceF_recno(), eventCode);
			workInfo.removeWarning("a" + index);
		}
	}
	
	/**
	 * 产生负荷告警
	 * @param dao
	 * @param load
	 */
	public void doLoadWarning (EventConfigDao dao, String load) {
		// Reads the load threshold configured for event 3629 on this device; a threshold of 0
		// disables the check.
		EletricEvent eventConfig_load = dao.getEventConfigById("3629", getDeviceF_recno());
		int loadPercent = eventConfig_load.getLoadPercent();
		if (loadPercent != 0) {
			// The reading is truncated before comparison: with a threshold of 80, "79.9" gives 79
			// and raises nothing, while "80.2" gives 80 and raises event 3629.
			if ((int) Float.parseFloat(load) >= loadPercent) {
				EventsHandler.handleEvent(getDeviceF_recno(),"3629", true, true);
			}
		}
	}
	/**
	 * Interface default: this and the later defaults down to setNewParameter do nothing and return
	 * null, false or 0 instead of SUCCESS or FAILURE, so callers must handle those results.
	 */
	@Override
	public String setBatLowCapacity(int value) throws IOException {
		return null;
	}

	@Override
	public String setBatLowVoltage(double value) throws IOException {
		return null;
	}

	@Override
	public String setBatMinCutOffVol(double value) throws IOException {
		return null;
	}

	@Override
	public String setBatShutdownCapacity(int value) throws IOException {
		return null;
	}

	@Override
	public String setBatShutdownDelay(int value) throws IOException {
		return null;
	}

	@Override
	public String setBatTestStopCapacity(int value) throws IOException {
		return null;
	}

	@Override
	public String setBatTestStopTime(int value) throws IOException {
		return null;
	}

	@Override
	public String setBatTestStopVol(double value) throws IOException {
		return null;
	}

	@Override
	public String setChargingCurrent(int value) throws IOException {
		return null;
	}

	@Override
	public String setConverterModeOutFre(int value) throws IOException {
		return null;
	}

	@Override
	public String setEpoFunction(int value) throws IOException {
		return null;
	}

	@Override
	public String setPeriodSelfTest(int value) {
		return null;
	}

	@Override
	public void setSupportBatNum(boolean supportBatNum) {
		
	}

	@Override
	public String setTotalCapacity(int value) throws IOException {
		return null;
	}

	@Override
	public ParameterSettings getParameterSettings() throws Exception {
		return null;
	}

	@Override
	public String turnToBypass() throws IOException {
		return null;
	}

	@Override
	public Date queryBID(String value) {
		return null;
	}

	@Override
	public Date queryBMD(String value) {
		return null;
	}

	@Override
	public Date querySID(String value) {
		return null;
	}

	@Override
	public Date querySMD(String value) {
		return null;
	}

	@Override
	public String setBID(String id, Date selectDate) {
		return null;
	}

	@Override
	public String setBMD(String id, Date selectDate) {
		return null;
	}

	@Override
	public String setSCB(String value) {
		return null;
	}

	@Override
	public String setSID(String id, Date selectDate) {
		return null;
	}

	@Override
	public String setSMD(String id, Date selectDate) {
		return null;
	}

	@Override
	public String querySCB() {
		return null;
	}

	@Override
	public String querySPR() {
		return null;
	}

	@Override
	public String setBATAH(int value) throws IOException {
		return null;
	}

	@Override
	public String setBaud(int value) throws Exception {
		return null;
	}

	@Override
	public String setCFTD() throws IOException {
		return null;
	}

	@Override
	public String setCHMC(float value) throws IOException {
		return null;
	}

	@Override
	public String setCHTC(int value) throws IOException {
		return null;
	}

	@Override
	public String setCLDL() throws IOException {
		return null;
	}

	@Override
	public String setMADD(int value) throws IOException {
		return null;
	}

	@Override
	public String setPFTD() throws IOException {
		return null;
	}

	@Override
	public String setPLFH(float value) throws IOException {
		return null;
	}

	@Override
	public String setPLFL(float value) throws IOException {
		return null;
	}

	@Override
	public String setPLVH(int value) throws IOException {
		return null;
	}

	@Override
	public String setPLVL(int value) throws IOException {
		return null;
	}

	@Override
	public String setREEP() throws IOException {
		return null;
	}

	@Override
	public String setSBDT(int value) throws IOException {
		return null;
	}

	@Override
	public String setSBHV(float value) throws IOException {
		return null;
	}

	@Override
	public String setSBNV(float value) throws IOException {
		return null;
	}

	@Override
	public String setSBSV(float value) throws IOException {
		return null;
	}

	@Override
	public String setSBTT(int value) throws IOException {
		return null;
	}

	@Override
	public String setSBTV(float value) throws IOException {
		return null;
	}

	@Override
	public String setSIPT(int value1, int value2) throws IOException {
		return null;
	}

	@Override
	public String setSIPV(int value) throws IOException {
		return null;
	}

	@Override
	public String setSOPF(float value) throws IOException {
		return null;
	}

	@Override
	public String setSOPT(int value1, int value2) throws IOException {
		return null;
	}

	@Override
	public String setSSTN(int value1, int value2) throws IOException {
		return null;
	}

	@Override
	public String setSTIME(Date selectDate, Date selectTime) throws IOException {
		return null;
	}

	@Override
	public String setSVOL(int value) throws IOException {
		return null;
	}

	@Override
	public String setSABTP(int type, int weekday, int hour, int minute,
			int month, int day) throws IOException {
		return null;
	}

	@Override
	public String setSBLF(int value) throws IOException {
		return null;
	}

	@Override
	public String setSDATE(String id, Date selectDate) throws IOException {
		return null;
	}

	@Override
	public String setSMOD(int value) throws IOException {
		return null;
	}

	@Override
	public String setSOPV(int value) throws IOException {
		return null;
	}

	@Override
	public String setSPWID(int value) throws IOException {
		return null;
	}

	@Override
	public String setSPWIT(int value) throws IOException {
		return null;
	}

	@Override
	public LineVoltage getLine() throws IOException {
		return null;
	}

	@Override
	public Date queryTIME() throws IOException {
		return null;
	}

	@Override
	public BatLowVoltage getBatLow() throws IOException {
		return null;
	}

	@Override
	public int getBatMaxBakTime() throws IOException {
		return 0;
	}

	@Override
	public String queryQBT() throws IOException {
		return null;
	}

	@Override
	public String queryQGR() throws IOException {
		return null;
	}

	@Override
	public boolean setBatLow(int value) throws IOException {
		return false;
	}

	@Override
	public String setBatMaxBakTime(int value) throws IOException {
		return null;
	}

	@Override
	public boolean setPBT(String value) throws IOException {
		return false;
	}

	@Override
	public boolean setPGR(String value) throws IOException {
		return false;
	}

	public boolean isDual() {
		return isDual;
	}

	public void setDual(boolean isDual) {
		this.isDual = isDual;
	}
	
	/**
	 * Takes effect only when doDevice next writes the device record.
	 */
	public void setIOPhase(String phase){
		this.IOPhase=phase;
	}
	
	@Override
	public String setNewParameter(String type, String value) throws IOException {
		return null;
	}



}
