package cn.com.sellato.rmiclass;

import cn.com.sellato.communicate.IProtocol;
import cn.com.sellato.data.bean.EventInfo;
import cn.com.sellato.data.bean.EventStatis;
import cn.com.sellato.data.bean.HistoryDataColumns;
import cn.com.sellato.data.bean.HistoryMonitorColumns;
import cn.com.sellato.data.bean.WorkInfo;
import cn.com.sellato.data.dao.EventDao;
import cn.com.sellato.data.dao.WorkDataDao;
import cn.com.sellato.exception.EventsHandler;
import cn.com.sellato.rmiInterface.HistoryServiceInterface;
import cn.com.sellato.utilities.PropertiesUtils;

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

	private static final long serialVersionUID = 4164415192656203910L;
	
	public HistoryService()throws RemoteException {
		super();
	}

	public ArrayList<String> getLogComs()
			throws RemoteException {
		WorkDataDao workDataDao = new WorkDataDao();
		ArrayList<String> list = workDataDao.getLogPorts();

		return list;
	}

	public ArrayList<String> getLogPtidsByCom(String com)
			throws RemoteException {
		WorkDataDao workDataDao = new WorkDataDao();
		ArrayList<String> ptids = workDataDao.getLogPtidsByCom(com);

		return ptids;
	}

	/**
	 * 获取默认IO阶段的协议映射
	 * 
	 * @return 表格列配置
	 */
	public HistoryMonitorColumns getMonitorColumns(String portName,
			String protocolID) throws RemoteException {
		HistoryMonitorColumns columns = null;
		try {
			String io = getIOphase(portName, protocolID);
			IProtocol protocol = getProtocol(portName, protocolID, io);
			columns = protocol.getHistoryMonitorColumns();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return columns;
	}

	/**
	 * 获取映射
	 * 
	 * @return 表格列配置
	 */
	public HistoryMonitorColumns getMonitorColumns(String portName,
			String protocolID, String iophase) throws RemoteException {
		HistoryMonitorColumns columns = null;
		try {
			columns = getProtocol(portName, protocolID, iophase)
					.getHistoryMonitorColumns();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return columns;
	}

	/**
	 * 获取默认IO阶段的协议映射
	 * 
	 * @return 表格列配置
	 */
	public HistoryDataColumns getColumns(String portName, String protocolID)
			throws RemoteException {
		HistoryDataColumns columns = null;
		try {
			String io = getIOphase(portName, protocolID);
			IProtocol protocol = getProtocol(portName, protocolID, io);
			columns = protocol.getHistoryColumns();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return columns;
	}
	
	public String getIOphase(String portName, String protocolID){
		WorkDataDao workDataDao = new WorkDataDao();
		String io = workDataDao.getIO(protocolID, portName);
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
			IProtocol protocol = getProtocol(portName, protocolID, iophase);
			columns = protocol.getHistoryColumns();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return columns;
	}

	/**
	 * 通过通信端口号和协议ID进行历史通讯记录的查询
	 * 
	 * @param startDate
	 *            开始日期
	 * @param endDate
	 *            结束日期
	 * @param portName
	 *            端口名称
	 * @param ptid
	 *            协议ID
	 * @return 列表映射数据源
	 */
	@SuppressWarnings("unchecked")
	public ArrayList<WorkInfo> queryCommLogs(Date startDate, Date endDate,
			String portName, String ptid) throws RemoteException {
		Calendar ca = Calendar.getInstance();
		ca.setTime(endDate);
		ca.add(Calendar.DAY_OF_YEAR, 1);

		WorkDataDao workDataDao = new WorkDataDao();
		ArrayList<WorkInfo> list = workDataDao.getWorkDatasByPtid(startDate, ca
				.getTime(), portName, ptid);

		return list;
	}
	
	@SuppressWarnings("unchecked")
	public ArrayList<WorkInfo> queryCommLogs_SN(Date startDate, Date endDate,
			String portName, String ptid, String sn) throws RemoteException
	{
		Calendar ca = Calendar.getInstance();
		ca.setTime(endDate);
		ca.add(Calendar.DAY_OF_YEAR, 1);
		
		WorkDataDao workDao = new WorkDataDao();
		return workDao.getWorkDatasByPtid_SN(startDate, ca.getTime(), portName, ptid, sn);
	}

	@SuppressWarnings("unchecked")
	public ArrayList<WorkInfo> queryWorkYearChart(int year, String portName,
			String ptid) throws RemoteException {
		WorkDataDao workDataDao = new WorkDataDao();
		ArrayList<WorkInfo> works = workDataDao.getWorkDatasByYear(year,
				portName, ptid);

		Calendar ca = Calendar.getInstance();
		int month = -1;
		for (int i = 0; i < works.size(); i++) {
			ca.setTime(works.get(i).getCurrentTime());
			if (ca.get(Calendar.MONTH) > month && (i % 2 == 0)) {
				works.get(i).setShowLabel(true);
				month = ca.get(Calendar.MONTH);
			}
		}

		return works;
	}
	
	@SuppressWarnings("unchecked")
	public ArrayList<WorkInfo> queryWorkYearChart_SN(int year, String portName,
			String ptid, String sn) throws RemoteException
	{
		WorkDataDao workDataDao = new WorkDataDao();
		ArrayList<WorkInfo> works = workDataDao.getWorkDatasByYear_SN(year,
														portName, ptid, sn);
		
		Calendar ca = Calendar.getInstance();
		int month = -1;
		for (int i = 0; i < works.size(); i++) {
			ca.setTime(works.get(i).getCurrentTime());
			if (ca.get(Calendar.MONTH) > month && (i % 2 == 0)) {
				works.get(i).setShowLabel(true);
				month = ca.get(Calendar.MONTH);
			}
		}
		
		return works;
	}

	@SuppressWarnings("unchecked")
	public ArrayList<WorkInfo> queryWorkMonthChart(int year, int month,
			String portName, String ptid) throws RemoteException {
		WorkDataDao workDataDao = new WorkDataDao();
		ArrayList<WorkInfo> works = workDataDao.getWorkDatasByMonth(year, month,
				portName, ptid);
		// 创建横坐标标签，每4个样点显示一个
		for (int i = 0; i < works.size(); i++) {
			if (i % 4 == 0)
				works.get(i).setShowLabel(true);
		}

		return works;
	}
	
	@SuppressWarnings("unchecked")
	public ArrayList<WorkInfo> queryWorkMonthChart_SN(int year, int month,
			String portName, String ptid, String sn) throws RemoteException
	{
		WorkDataDao workDataDao = new WorkDataDao();
		ArrayList<WorkInfo> works = workDataDao.getWorkDatasByMonth_SN(year, month,
				portName, ptid, sn);
		// 创建横坐标标签，每4个样点显示一个
		for (int i = 0; i < works.size(); i++) {
			if (i % 4 == 0)
				works.get(i).setShowLabel(true);
		}

		return works;
	}

	@SuppressWarnings("unchecked")
	public ArrayList<WorkInfo> queryWorkDayChart(Date queryDate,
			String portName, String ptid) throws RemoteException {
		// 按天进行工作样点的获取
		WorkDataDao workDataDao = new WorkDataDao();
		ArrayList<WorkInfo> works = workDataDao.getWorkDatasByDay(queryDate,
				portName, ptid);
		// 创建横坐标标签，每4个样点显示一个
		for (int i = 0; i < works.size(); i++) {
			if (i % 4 == 0)
				works.get(i).setShowLabel(true);
		}

		return works;
	}
	
	@SuppressWarnings("unchecked")
	public ArrayList<WorkInfo> queryWorkDayChart_SN(Date queryDate,
			String portName, String ptid, String sn) throws RemoteException
	{
		// 按天进行工作样点的获取
		WorkDataDao workDataDao = new WorkDataDao();
		ArrayList<WorkInfo> works = workDataDao.getWorkDatasByDay_SN(queryDate,
				portName, ptid, sn);
		// 创建横坐标标签，每4个样点显示一个
		for (int i = 0; i < works.size(); i++) {
			if (i % 4 == 0)
				works.get(i).setShowLabel(true);
		}

		return works;
	}

	@SuppressWarnings("unchecked")
	public ArrayList<WorkInfo> queryWorkHourChart(Date queryDate, int hour,
			String portName, String ptid) throws RemoteException {
		WorkDataDao workDataDao = new WorkDataDao();
		ArrayList<WorkInfo> works = workDataDao.getWorkDatasByHour(queryDate,
				hour, portName, ptid);

		// 创建横坐标标签，每2个样点显示一个
		for (int i = 0; i < works.size(); i++) {
			if (i % 2 == 0)
				works.get(i).setShowLabel(true);
		}

		return works;
	}
	
	@SuppressWarnings("unchecked")
	public ArrayList<WorkInfo> queryWorkHourChart_SN(Date queryDate, int hour,
			String portName, String ptid, String sn) throws RemoteException
	{
		WorkDataDao workDataDao = new WorkDataDao();
		ArrayList<WorkInfo> works = workDataDao.getWorkDatasByHour_SN(queryDate,
				hour, portName, ptid, sn);
		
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
	public String removeWorkData(int workId) {
		WorkDataDao workDataDao = new WorkDataDao();
		workDataDao.removeWork(workId);

		return "success";
	}

	/**
	 * 删除所有通讯记录项
	 */
	public String removeAllWorkDatas(List<WorkInfo> works) {
		WorkDataDao workDataDao = new WorkDataDao();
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
	 */
	public ArrayList<EventStatis> queryPortEventStatis(Date startADate,
			Date endADate, Date startBDate, Date endBDate, String port,
			String ptid) throws RemoteException {
		Calendar endACa = Calendar.getInstance();
		endACa.setTime(endADate);
		endACa.add(Calendar.DAY_OF_YEAR, 1);
		Calendar endBCa = Calendar.getInstance();
		endBCa.setTime(endBDate);
		endBCa.add(Calendar.DAY_OF_YEAR, 1);

		ArrayList<EventStatis> result = new ArrayList<EventStatis>();
		result.addAll(EventsHandler.getEventPeriodStatis(startADate, endACa
				.getTime(), startBDate, endBCa.getTime(), port, ptid, null));

		return result;
	}

	public ArrayList<EventInfo> queryPortEvents(Date startDate, Date endDate,
			String port, String ptid) throws RemoteException {
		Calendar ca = Calendar.getInstance();
		ca.setTime(endDate);
		ca.add(Calendar.DAY_OF_YEAR, 1);

		ArrayList<EventInfo> events = EventsHandler.queryPortEvents(startDate,
				ca.getTime(), port, ptid, null);

		return events;
	}
	
	@SuppressWarnings("unchecked")
	public ArrayList<EventStatis> queryPortEventStatis_SN(Date startADate,
			Date endADate, Date startBDate, Date endBDate,
			String port, String ptid, String sn) throws RemoteException
	{
		Calendar endACa = Calendar.getInstance();
		endACa.setTime(endADate);
		endACa.add(Calendar.DAY_OF_YEAR, 1);
		Calendar endBCa = Calendar.getInstance();
		endBCa.setTime(endBDate);
		endBCa.add(Calendar.DAY_OF_YEAR, 1);
		
		ArrayList<EventStatis> result = new ArrayList<EventStatis>();
		result.addAll(EventsHandler.getEventPeriodStatis(startADate, endACa
				.getTime(), startBDate, endBCa.getTime(), port, ptid, sn));
		
		return result;
	}

	@SuppressWarnings("unchecked")
	public ArrayList<EventInfo> queryPortEvents_SN(Date startDate, Date endDate,
			String port, String ptid, String sn)
		throws RemoteException
	{
		Calendar ca = Calendar.getInstance();
		ca.setTime(endDate);
		ca.add(Calendar.DAY_OF_YEAR, 1);
		
		ArrayList<EventInfo> events = EventsHandler.queryPortEvents(startDate,
				ca.getTime(), port, ptid, sn);
		
		return events;
	}


	public ArrayList<String> getEventPorts() throws RemoteException {
		EventDao eventDao = new EventDao();
		return eventDao.getEventPorts();

	}

	public ArrayList<String> getEventPtidsByCom(String com)
			throws RemoteException {
		EventDao eventDao = new EventDao();
		return eventDao.getEventPtidsByCom(com);
	}

	public String removeEvent(int recordId) throws RemoteException {
		EventDao eventDao = new EventDao();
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
				eventDao.removeEventRecord(event.getRecordId());
			}

			return "success";
		}
		return "success";
	}
	
	@SuppressWarnings("unchecked")
	public ArrayList<String> getEventSNByPortPID(String port, String pid)
		throws RemoteException
	{
		EventDao eventDao = new EventDao();
		return eventDao.getEventSNByPortPID(port, pid);		
	}
	
	@SuppressWarnings("unchecked")
	public ArrayList<String> getLogSNByPtid(String com, String ptid)
		throws RemoteException
	{
		WorkDataDao workDao = new WorkDataDao();
		return workDao.getLogSNByPtid(com, ptid);
	}
	@SuppressWarnings("unchecked")
	public String getDateFormat() throws RemoteException{
		String date=PropertiesUtils.getProperty("GlobalConfig.dateFormat");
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
	
	@SuppressWarnings("unchecked")
	public boolean removeCommLogs(Date startDate, Date endDate,String port, String ptid,String sn) throws RemoteException{
		System.out.println("----------delAlldata----1---:"+startDate+","+endDate+","+port+","+ptid);
		try{
			WorkDataDao workDataDao = new WorkDataDao();
			workDataDao.removeWorkDataAll(startDate, endDate, port, ptid, sn);
		}catch(Exception e){
			e.printStackTrace();
			return false;
		}
		return true;
	}
	
	@SuppressWarnings("unchecked")
	public boolean removeEvents(Date startDate, Date endDate,String port, String ptid,String sn) throws RemoteException{
		try{
		EventDao dao = new EventDao();
		dao.removeAllEventRecord(startDate, endDate, port, ptid, sn);
		}catch(Exception e){
			e.printStackTrace();
			return false;
		}
		return true;
	}
	
	
	
}
