/*
 * Answers remote history queries by looking up device records, delegating to the DAOs and
 * EventsHandler, and shaping what comes back. Column-layout calls resolve a device, then fetch its
 * protocol mapping from the port and protocol id, with the input/output phase set on it before the
 * columns are read. Log, event and environment queries pass date ranges down, and chart queries
 * mark which returned samples show an x-axis label. The class declares no fields besides
 * serialVersionUID, so its methods share no state here and can be called in any order.
 */
package cn.com.sellato.rmiclass;

import cn.com.sellato.communicate.IProtocol;
import cn.com.sellato.configure.Config;
import cn.com.sellato.data.bean.DeviceBean;
import cn.com.sellato.data.bean.EmdData;
import cn.com.sellato.data.bean.EventInfo;
import cn.com.sellato.data.bean.EventStatis;
import cn.com.sellato.data.bean.HistoryDataColumns;
import cn.com.sellato.data.bean.HistoryMonitorColumns;
import cn.com.sellato.data.bean.WorkInfo;
import cn.com.sellato.data.dao.DeviceDao;
import cn.com.sellato.data.dao.EmdManagerDao;
import cn.com.sellato.data.dao.EventDao;
import cn.com.sellato.data.dao.WorkDataDao;
import cn.com.sellato.exception.EventsHandler;
import cn.com.sellato.monitor.Modbus;
import cn.com.sellato.monitor.SNMP;
import cn.com.sellato.rmiInterface.HistoryServiceInterface;

import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * 用于实现历史数据查询的服务
 * 
 *
 */
public class HistoryService extends ServiceSupport implements HistoryServiceInterface  {

	/**
	 * Fixed serialization id for this remote object, so serialized instances stay compatible while
	 * the class shape is unchanged.
	 */
	private static final long serialVersionUID = 4164415192656203910L;
	
	public HistoryService()throws RemoteException {
		super();
	}

	/**
	 * 获取默认IO阶段的协议映射
	 * 
	 * @param pid
	 *            设备编号(DEVICE表的f_recno)
	 * @return 表格列配置, 设备不存在时为null
	 */
	public HistoryMonitorColumns getMonitorColumns(int pid, String user)
			throws RemoteException {
		HistoryMonitorColumns columns = null;
		try {
			// Looks the device up by its record number; an unknown number gives null and the
			// method returns null without touching any protocol.
			DeviceBean device = new DeviceDao().selectDeviceByNo(pid);
			if (device != null) {
				// The phase comes from the device record, defaulted by getIOphase, and is set on
				// the protocol before getHistoryMonitorColumns is called on it.
				columns = getPhaseProtocol(device.getPortName(), device.getPtid(),
						getIOphase(device)).getHistoryMonitorColumns();
			}
		} catch (Exception e) {
			// Any exception from the lookup or the protocol is printed and swallowed, so the
			// remote caller gets null instead of an exception.
			e.printStackTrace();
		}
		return columns;
	}

	/**
	 * 获取映射: 协议号为ptid、序列号为sn的设备(sn为空时该协议的第一台设备)
	 * 
	 * @param ptid
	 *            协议号(DEVICE表的PTID)
	 * @param sn
	 *            设备序列号(DEVICE表的DEVICEID)
	 * @return 表格列配置, 没有这样的设备时为null
	 */
	public HistoryMonitorColumns getMonitorColumns(String ptid,
			String sn, String user) throws RemoteException {
		HistoryMonitorColumns columns = null;
		try {
			// findDevice matches the protocol id ignoring case and the serial exactly; a blank
			// serial takes the first device of that protocol in list order.
			DeviceBean device = findDevice(ptid, sn);
			if (device != null) {
				columns = getPhaseProtocol(device.getPortName(), device.getPtid(),
						getIOphase(device)).getHistoryMonitorColumns();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return columns;
	}

	/**
	 * 获取默认IO阶段的协议映射
	 * 
	 * @param pid
	 *            设备编号(DEVICE表的f_recno)
	 * @return 表格列配置, 设备不存在时为null
	 */
	public HistoryDataColumns getColumns(int pid, String user)
			throws RemoteException {
		HistoryDataColumns columns = null;
		try {
			DeviceBean device = new DeviceDao().selectDeviceByNo(pid);
			if (device != null) {
				columns = getPhaseProtocol(device.getPortName(), device.getPtid(),
						getIOphase(device)).getHistoryColumns();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return columns;
	}
	
	/**
	 * 设备记录的输入/输出相数, 未知时为"1/1"
	 */
	public String getIOphase(DeviceBean device){
		// A null, empty or whitespace-only phase becomes "1/1", so "  " gives "1/1". Any other
		// value is returned as stored, without trimming.
		String io = device.getIOphase();
		if(io == null || io.trim().equals(""))
			io = "1/1";
		
		return io;
	}

	/**
	 * 获取映射
	 * 
	 * @return 表格列配置
	 */
	public HistoryDataColumns getColumns(String portName, String protocolID,
			String iophase) throws RemoteException {
		HistoryDataColumns columns = null;
		try {
			// Unlike the device-based overloads, the phase is used exactly as given and is not
			// defaulted to "1/1".
			IProtocol protocol = getPhaseProtocol(portName, protocolID, iophase);
			columns = protocol.getHistoryColumns();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return columns;
	}

	/**
	 * 通过设备编号进行历史通讯记录的查询
	 * 
	 * @param startDate
	 *            开始日期
	 * @param endDate
	 *            结束日期
	 * @param ptid
	 *            设备编号(DEVICE表的f_recno)
	 * @return 列表映射数据源
	 */
	@SuppressWarnings("unchecked")
	public ArrayList<WorkInfo> queryCommLogs(Date startDate, Date endDate,
			int ptid, String user) throws RemoteException {
		// The end date is moved one calendar day later before querying. An end of midnight on day
		// N is passed down as midnight on day N+1, so the bound given to the DAO lies past the end
		// day itself.
		Calendar ca = Calendar.getInstance();
		ca.setTime(endDate);
		ca.add(Calendar.DAY_OF_YEAR, 1);

		WorkDataDao workDataDao = new WorkDataDao();
		ArrayList<WorkInfo> list = workDataDao.getWorkDatasByPtid(startDate, ca
				.getTime(), ptid);

		return list;
	}
	
	@SuppressWarnings("unchecked")
	public ArrayList<WorkInfo> queryCommLogs_SN(Date startDate, Date endDate,
			int ptid, String sn, String user) throws RemoteException
	{
		// Same one-day shift of the end bound as queryCommLogs; the serial number is passed
		// through to narrow the query.
		Calendar ca = Calendar.getInstance();
		ca.setTime(endDate);
		ca.add(Calendar.DAY_OF_YEAR, 1);
		
		WorkDataDao workDao = new WorkDataDao();
		return workDao.getWorkDatasByPtid_SN(startDate, ca.getTime(), ptid, sn);
	}

	@SuppressWarnings("unchecked")
	public ArrayList<WorkInfo> queryWorkYearChart(int year, int ptid,
			String user) throws RemoteException {
		WorkDataDao workDataDao = new WorkDataDao();
		ArrayList<WorkInfo> works = workDataDao.getWorkDatasByYear(year,
				ptid);

		Calendar ca = Calendar.getInstance();
		int month = -1;
		// Walks the samples in the order the DAO returned them. A sample gets a label only at an
		// even index and only when its month is later than the last labelled month. For months
		// Jan, Feb, Feb, Mar at indexes 0 to 3, index 0 (Jan > -1) and index 2 (Feb > Jan) are
		// labelled. Indexes 1 and 3 are odd, so Mar gets no label.
		for (int i = 0; i < works.size(); i++) {
			ca.setTime(works.get(i).getCurrentTime());
			// Because month starts at -1 and Calendar.MONTH runs 0 to 11, a non-empty list always
			// labels index 0. Later labels need the month to rise.
			if (ca.get(Calendar.MONTH) > month && (i % 2 == 0)) {
				works.get(i).setShowLabel(true);
				month = ca.get(Calendar.MONTH);
			}
		}

		return works;
	}
	
	@SuppressWarnings("unchecked")
	public ArrayList<WorkInfo> queryWorkYearChart_SN(int year, int ptid,
			String sn, String user) throws RemoteException
	{
		WorkDataDao workDataDao = new WorkDataDao();
		ArrayList<WorkInfo> works = workDataDao.getWorkDatasByYear_SN(year,
														ptid, sn);
		
		Calendar ca = Calendar.getInstance();
		int month = -1;
		for (int i = 0; i < works.size(); i++) {
			ca.setTime(works.get(i).getCurrentTime());
			// Same labelling rule as queryWorkYearChart, applied to the samples narrowed by serial
			// number.
			if (ca.get(Calendar.MONTH) > month && (i % 2 == 0)) {
				works.get(i).setShowLabel(true);
				month = ca.get(Calendar.MONTH);
			}
		}
		
		return works;
	}

	@SuppressWarnings("unchecked")
	public ArrayList<WorkInfo> queryWorkMonthChart(int year, int month,
			int ptid, String user) throws RemoteException {
		WorkDataDao workDataDao = new WorkDataDao();
		ArrayList<WorkInfo> works = workDataDao.getWorkDatasByMonth(year, month,
				ptid);
		// 创建横坐标标签，每4个样点显示一个
		for (int i = 0; i < works.size(); i++) {
			// Labels indexes 0, 4, 8 and so on. A list of 10 samples gets 3 labels, and an empty
			// list gets none.
			if (i % 4 == 0)
				works.get(i).setShowLabel(true);
		}

		return works;
	}
	
	@SuppressWarnings("unchecked")
	public ArrayList<WorkInfo> queryWorkMonthChart_SN(int year, int month,
			int ptid, String sn, String user) throws RemoteException
	{
		WorkDataDao workDataDao = new WorkDataDao();
		ArrayList<WorkInfo> works = workDataDao.getWorkDatasByMonth_SN(year, month,
				ptid, sn);
		// 创建横坐标标签，每4个样点显示一个
		for (int i = 0; i < works.size(); i++) {
			if (i % 4 == 0)
				works.get(i).setShowLabel(true);
		}

		return works;
	}

	@SuppressWarnings("unchecked")
	public ArrayList<WorkInfo> queryWorkDayChart(Date queryDate,
			int ptid, String user) throws RemoteException {
		// 按天进行工作样点的获取
		WorkDataDao workDataDao = new WorkDataDao();
		ArrayList<WorkInfo> works = workDataDao.getWorkDatasByDay(queryDate,
				ptid);
		// 创建横坐标标签，每4个样点显示一个
		for (int i = 0; i < works.size(); i++) {
			// Same every-fourth-sample rule as the month chart, starting at index 0.
			if (i % 4 == 0)
				works.get(i).setShowLabel(true);
		}

		return works;
	}
	
	@SuppressWarnings("unchecked")
	public ArrayList<WorkInfo> queryWorkDayChart_SN(Date queryDate,
			int ptid, String sn, String user) throws RemoteException
	{
		// 按天进行工作样点的获取
		WorkDataDao workDataDao = new WorkDataDao();
		ArrayList<WorkInfo> works = workDataDao.getWorkDatasByDay_SN(queryDate,
				ptid, sn);
		// 创建横坐标标签，每4个样点显示一个
		for (int i = 0; i < works.size(); i++) {
			if (i % 4 == 0)
				works.get(i).setShowLabel(true);
		}

		return works;
	}

	@SuppressWarnings("unchecked")
	public ArrayList<WorkInfo> queryWorkHourChart(Date queryDate, int hour,
			int ptid, String user) throws RemoteException {
		WorkDataDao workDataDao = new WorkDataDao();
		ArrayList<WorkInfo> works = workDataDao.getWorkDatasByHour(queryDate,
				hour, ptid);

		// 创建横坐标标签，每2个样点显示一个
		for (int i = 0; i < works.size(); i++) {
			// Hour charts label every second sample, so 5 samples get labels at 0, 2 and 4.
			if (i % 2 == 0)
				works.get(i).setShowLabel(true);
		}

		return works;
	}
	
	@SuppressWarnings("unchecked")
	public ArrayList<WorkInfo> queryWorkHourChart_SN(Date queryDate, int hour,
			int ptid, String sn, String user) throws RemoteException
	{
		WorkDataDao workDataDao = new WorkDataDao();
		ArrayList<WorkInfo> works = workDataDao.getWorkDatasByHour_SN(queryDate,
				hour, ptid, sn);
		
		// 创建横坐标标签，每2个样点显示一个
		for (int i = 0; i < works.size(); i++) {
			if (i % 2 == 0)
				works.get(i).setShowLabel(true);
		}
		
		return works;
	}

	/**
	 * 删除通讯记录项
	 * 
	 * @param workId
	 *            用户指定具体删除某一项，有可能不存在，有可能存在
	 */
	public String removeWorkData(int workId, String user) {
		WorkDataDao workDataDao = new WorkDataDao();
		// The DAO result is not checked, so "success" is returned whether or not a record with
		// workId existed.
		workDataDao.removeWork(workId);

		return "success";
	}

	/**
	 * 删除所有通讯记录项
	 */
	public String removeAllWorkDatas(List<WorkInfo> works) {
		WorkDataDao workDataDao = new WorkDataDao();
		// Records are removed one call per entry, using each WorkInfo's id. A null list removes
		// nothing, and both branches return "success".
		if (works != null) {
			for (WorkInfo work : works) {
				workDataDao.removeWork(work.getWorkId());
			}

			return "success";
		}
		return "success";
	}

	/**
	 * 查询记录
	 * 
	 * @param ptid
	 *            设备编号(DEVICE表的f_recno), 0为全部设备
	 */
	public ArrayList<EventStatis> queryPortEventStatis(Date startADate,
			Date endADate, Date startBDate, Date endBDate, int ptid,
			String user) throws RemoteException {
		// Periods A and B each get their own end bound moved one day later; both start dates are
		// passed unchanged.
		Calendar endACa = Calendar.getInstance();
		endACa.setTime(endADate);
		endACa.add(Calendar.DAY_OF_YEAR, 1);
		Calendar endBCa = Calendar.getInstance();
		endBCa.setTime(endBDate);
		endBCa.add(Calendar.DAY_OF_YEAR, 1);

		ArrayList<EventStatis> result = new ArrayList<EventStatis>();
		// An id of 0 gives a null device, so null port and protocol go to EventsHandler as the
		// value for all devices.
		DeviceBean device = getEventDevice(ptid);
		// A non-zero id that matches no device returns an empty list at once rather than falling
		// through to an all-devices query.
		if (ptid != 0 && device == null)
			return result;
		// The trailing null serial means no serial filter; the _SN variants pass the caller's
		// serial in that position.
		result.addAll(EventsHandler.getEventPeriodStatis(startADate, endACa
				.getTime(), startBDate, endBCa.getTime(), portOf(device),
				protocolOf(device), null));

		return result;
	}

	/**
	 * @param ptid
	 *            设备编号(DEVICE表的f_recno), 0为全部设备
	 */
	public ArrayList<EventInfo> queryPortEvents(Date startDate, Date endDate,
			int ptid, String user) throws RemoteException {
		// Same one-day extension of the end bound as the other range queries.
		Calendar ca = Calendar.getInstance();
		ca.setTime(endDate);
		ca.add(Calendar.DAY_OF_YEAR, 1);

		DeviceBean device = getEventDevice(ptid);
		if (ptid != 0 && device == null)
			return new ArrayList<EventInfo>();
		// Port and protocol are both null for id 0, or both taken from the found device, since
		// portOf and protocolOf test the same device.
		ArrayList<EventInfo> events = EventsHandler.queryPortEvents(startDate,
				ca.getTime(), portOf(device), protocolOf(device), null);

		return events;
	}
	
	@SuppressWarnings("unchecked")
	public ArrayList<EventStatis> queryPortEventStatis_SN(Date startADate,
			Date endADate, Date startBDate, Date endBDate,
			int ptid, String sn, String user) throws RemoteException
	{
		Calendar endACa = Calendar.getInstance();
		endACa.setTime(endADate);
		endACa.add(Calendar.DAY_OF_YEAR, 1);
		Calendar endBCa = Calendar.getInstance();
		endBCa.setTime(endBDate);
		endBCa.add(Calendar.DAY_OF_YEAR, 1);
		
		ArrayList<EventStatis> result = new ArrayList<EventStatis>();
		DeviceBean device = getEventDevice(ptid);
		if (ptid != 0 && device == null)
			return result;
		// Identical to queryPortEventStatis except that sn is handed to EventsHandler to narrow
		// the statistics.
		result.addAll(EventsHandler.getEventPeriodStatis(startADate, endACa
				.getTime(), startBDate, endBCa.getTime(), portOf(device),
				protocolOf(device), sn));
		
		return result;
	}

	@SuppressWarnings("unchecked")
	public ArrayList<EventInfo> queryPortEvents_SN(Date startDate, Date endDate,
			int ptid, String sn, String user)
		throws RemoteException
	{
		Calendar ca = Calendar.getInstance();
		ca.setTime(endDate);
		ca.add(Calendar.DAY_OF_YEAR, 1);
		
		DeviceBean device = getEventDevice(ptid);
		if (ptid != 0 && device == null)
			return new ArrayList<EventInfo>();
		// Same device resolution as queryPortEvents, with sn passed as the last argument.
		ArrayList<EventInfo> events = EventsHandler.queryPortEvents(startDate,
				ca.getTime(), portOf(device), protocolOf(device), sn);
		
		return events;
	}


	public String removeEvent(int recordId, String user) throws RemoteException {
		EventDao eventDao = new EventDao();
		// The removal result is not checked; "success" is returned regardless.
		eventDao.removeEventRecord(recordId);
		return "success";
	}

	/**
	 * 删除所有事件记录项
	 */
	public String removeAllEvents(List<EventInfo> events)
			throws RemoteException {
		EventDao eventDao = new EventDao();
		if (events != null) {
			for (EventInfo event : events) {
				// Removes events one at a time by record id; a null list removes nothing and still
				// yields "success".
				eventDao.removeEventRecord(event.getRecordId());
			}

			return "success";
		}
		return "success";
	}
	
	@SuppressWarnings("unchecked")
	public ArrayList<String> getEventSNByPortPID(int ptid, String user)
		throws RemoteException
	{
		EventDao eventDao = new EventDao();
		// Serial numbers found in event records for this id, as supplied by EventDao.
		return eventDao.getEventSNByPortPID(ptid);		
	}
	
	@SuppressWarnings("unchecked")
	public ArrayList<String> getLogSNByPtid(int ptid, String user)
		throws RemoteException
	{
		WorkDataDao workDao = new WorkDataDao();
		// Serial numbers found in communication logs for this id, as supplied by WorkDataDao.
		return workDao.getLogSNByPtid(ptid);
	}
	@SuppressWarnings("unchecked")
	public String getDateFormat() throws RemoteException{
		// Turns the configured date order into a SimpleDateFormat pattern with a time of day
		// appended. For example, "DD/MM/YYYY" gives "dd/MM/yyyy HH:mm:ss". The match is exact and
		// case-sensitive, so "dd/mm/yyyy" or any unlisted value falls back to "yyyy-MM-dd
		// HH:mm:ss".
		String date=Config.getString("dateFormat");
		if(date.equals("YYYY-MM-DD"))
			date="yyyy-MM-dd HH:mm:ss";
		else if(date.equals("YYYY/MM/DD"))
			date="yyyy/MM/dd HH:mm:ss";
		else if(date.equals("YYYY:MM:DD"))
			date="yyyy:MM:dd HH:mm:ss";
		else if(date.equals("MM-DD-YYYY"))
			date="MM-dd-yyyy HH:mm:ss";
		else if(date.equals("MM/DD/YYYY"))
			date="MM/dd/yyyy HH:mm:ss";
		else if(date.equals("MM:DD:YYYY"))
			date="MM:dd:yyyy HH:mm:ss";
		else if(date.equals("DD-MM-YYYY"))
			date="dd-MM-yyyy HH:mm:ss";
		else if(date.equals("DD/MM/YYYY"))
			date="dd/MM/yyyy HH:mm:ss";
		else if(date.equals("DD:MM:YYYY"))
			date="dd:MM:yyyy HH:mm:ss";
		else
			date="yyyy-MM-dd HH:mm:ss";
		return date;
	}
	
	/**
	 * 查询环境监控设备(EMD)在日期段内记录的环境数据
	 * 
	 * @param start
	 *            开始日期(当天0点起)
	 * @param end
	 *            结束日期(至当天23:59:59)
	 * @param emdId
	 *            EMD编号
	 * @return 环境数据, 新的在前
	 */
	public ArrayList<EmdData> selectEmdData(Date start, Date end, String emdId,
			String user) throws RemoteException {
		// Passes the range and EMD id straight to EmdManagerDao, with no one-day extension of the
		// end date as in the other queries.
		return new EmdManagerDao().selectEmdData(start, end, emdId);
	}

	/**
	 * @return 有环境数据记录的全部EMD编号
	 */
	public ArrayList<String> selectEmdids() throws RemoteException {
		return new EmdManagerDao().selectEmdIds();
	}

	/**
	 * 删除一条环境数据记录
	 * 
	 * @param recordId
	 *            环境数据的记录号(EMDDATA表的f_recno)
	 * @return 删除语句执行成功时为true
	 */
	public boolean deleteEmdData(int recordId, String user)
			throws RemoteException {
		// Returns the DAO's boolean as is, unlike the work and event removals, which return
		// "success".
		return new EmdManagerDao().deleteEmdData(recordId);
	}

	/**
	 * 端口protocolID协议的映射, 已设为iophase的输入/输出相数
	 */
	private IProtocol getPhaseProtocol(String portName, String protocolID,
			String iophase) {
		// SNMP and Modbus are set through their own setIOphase methods; any other protocol goes
		// through the interface's setIophase. SNMP is tested first.
		IProtocol protocol = getProtocol(portName, protocolID);
		if (protocol instanceof SNMP) {
			((SNMP) protocol).setIOphase(iophase);
		} else if (protocol instanceof Modbus) {
			((Modbus) protocol).setIOphase(iophase);
		} else {
			protocol.setIophase(iophase);
		}
		return protocol;
	}

	/**
	 * 协议号为ptid的设备中序列号为sn的一台; sn为空时为其中第一台, 没有时为null
	 */
	private DeviceBean findDevice(String ptid, String sn) {
		// A null protocol id returns null before the device list is loaded.
		if (ptid == null)
			return null;
		// Loads the whole device list and scans it in order, returning the first match. With
		// several devices of one protocol and a blank serial, the earliest in the list wins.
		for (DeviceBean device : new DeviceDao().selectDeviceList()) {
			if (ptid.equalsIgnoreCase(device.getPtid())
					&& (sn == null || sn.trim().equals("") || sn.equals(device.getDeviceId())))
				return device;
		}
		return null;
	}

	/**
	 * 事件查询的设备: 0表示全部设备(返回null, 与EventDao.getEvents相同), 否则为该编号的设备, 不存在时为null
	 */
	private DeviceBean getEventDevice(int ptid) {
		// Zero returns null without a database lookup, so callers treat null as all devices unless
		// ptid is non-zero.
		if (ptid == 0)
			return null;
		return new DeviceDao().selectDeviceByNo(ptid);
	}

	/** 设备的端口, 全部设备时为null */
	private String portOf(DeviceBean device) {
		// A null device maps to a null port, which the event queries pass down as all ports.
		return device == null ? null : device.getPortName();
	}

	/** 设备的协议号, 全部设备时为null */
	private String protocolOf(DeviceBean device) {
		// A null device maps to a null protocol id, in step with portOf for the same device.
		return device == null ? null : device.getPtid();
	}
	
}
