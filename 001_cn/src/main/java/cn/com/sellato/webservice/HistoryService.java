/*
 * Serves stored history for reading and deletion. Port and protocol-id lists are merged from
 * WorkDataDao and TaurusInfoDao. Range queries push the end date one day forward before querying.
 * Chart queries mark which points carry an axis label, with a different stride for each time
 * scale. Event queries go through EventsHandler and EventDao, and removals delete one record at a
 * time and answer SUCCESS. Each method builds its own DAO, so calls share no state and may come in
 * any order.
 */
package cn.com.sellato.webservice;

import cn.com.sellato.data.bean.EventInfo;
import cn.com.sellato.data.bean.EventStatis;
import cn.com.sellato.data.bean.HistoryDataColumns;
import cn.com.sellato.data.bean.HistoryMonitorColumns;
import cn.com.sellato.data.bean.WorkInfo;
import cn.com.sellato.data.bean.WorkInfoTaurus;
import cn.com.sellato.data.dao.EventDao;
import cn.com.sellato.data.dao.TaurusInfoDao;
import cn.com.sellato.data.dao.WorkDataDao;
import cn.com.sellato.exception.EventsHandler;

import java.util.Calendar;
import java.util.Collection;
import java.util.Date;
import java.util.List;

public class HistoryService extends ServiceSupport{
	/**
	 * Ports from WorkDataDao come first, and those from TaurusInfoDao are appended to that same
	 * list. Duplicates across the two sources are kept, so a port logged by both appears twice.
	 */
	public List<String> getLogComs(){
		WorkDataDao workDataDao = new WorkDataDao();
		List<String> list = workDataDao.getLogPorts();
		
		TaurusInfoDao dao=new TaurusInfoDao();
		list.addAll(dao.getLogPorts());
		return list;
	}
	
	/**
	 * Uses the same two-source merge as getLogComs, this time for protocol ids.
	 */
	public List<String> getLogPtids(){
		WorkDataDao workDataDao = new WorkDataDao();
		List<String> ptids = workDataDao.getLogPtids();
		TaurusInfoDao dao=new TaurusInfoDao();
		ptids.addAll(dao.getLogPtids());
		return ptids;
	}
	/**
	 * Both sources are filtered by the given port before being joined in the same order as
	 * getLogPtids.
	 */
	public List<String> getLogPtidsByCom(String com){
		WorkDataDao workDataDao = new WorkDataDao();
		List<String> ptids = workDataDao.getLogPtidsByCom(com);
		TaurusInfoDao dao=new TaurusInfoDao();
		ptids.addAll(dao.getLogPtidsByCom(com));
		return ptids;
	}
	
	/**
	 * Builds a new protocol object on every call. An unrecognised or null name falls back to PMV,
	 * so PMV's columns come back instead of an error.
	 */
	public HistoryMonitorColumns getMonitorColumns(String ptname){
		HistoryMonitorColumns columns = getProtocol(ptname).getHistoryMonitorColumns();
		return columns;
	}
	public HistoryDataColumns getColumns(String ptname){
		HistoryDataColumns columns = getProtocol(ptname).getHistoryColumns();
		return columns;
	}
	
	/**
	 * The upper bound handed to the DAO is endDate plus one calendar day at the same time of day.
	 * For example, an end of 5 March 00:00 becomes 6 March 00:00, so the whole of 5 March lies
	 * before the bound.
	 */
	public List<WorkInfo> queryCommLogs(Date startDate, Date endDate, String portName, String ptid){
		Calendar ca = Calendar.getInstance();
		ca.setTime(endDate);
		ca.add(Calendar.DAY_OF_YEAR, 1);
		WorkDataDao workDataDao = new WorkDataDao();
		List<WorkInfo> list = workDataDao.getWorkDatasByPtid(startDate, ca.getTime(), portName, ptid);
		return list;
	}
	
	/**
	 * Applies the same one-day extension of endDate as queryCommLogs, but reads from TaurusInfoDao
	 * and has no protocol-id filter.
	 */
	public List<WorkInfoTaurus> queryDatasModbus(Date startDate, Date endDate, String portName){
		Calendar ca = Calendar.getInstance();
		ca.setTime(endDate);
		ca.add(Calendar.DAY_OF_YEAR, 1);
		TaurusInfoDao dao=new TaurusInfoDao();
		return dao.getWorkDatas(startDate, ca.getTime(), portName);
	}
	
	public List<WorkInfo> queryWorkYearChart(int year, String portName, String ptid){
		WorkDataDao workDataDao = new WorkDataDao();
		List<WorkInfo> works = workDataDao.getWorkDatasByYear(year, portName, ptid);
		Calendar ca = Calendar.getInstance();
		int month = -1;
		// Labels at most one point per month: an even index is labelled only when its month is
		// later than the last labelled month. With January at indices 0-2 and February at 3-4,
		// indices 0 and 4 are labelled, and index 3 is skipped because it is odd. Calendar.MONTH
		// is 0-based, so month starts at -1 to let January qualify.
		for(int i = 0; i < works.size(); i++){
			ca.setTime(works.get(i).getCurrentTime());
			if(ca.get(Calendar.MONTH) > month && i % 2 == 0){
				works.get(i).setShowLabel(true);
				month = ca.get(Calendar.MONTH);
			}
		}
		return works;
	}
	/**
	 * Applies the same per-month labelling as queryWorkYearChart to TaurusInfoDao rows.
	 */
	public List<WorkInfoTaurus> queryWorkYearChartModBus(int year, String portName){
		TaurusInfoDao dao=new TaurusInfoDao();
		List<WorkInfoTaurus> works = dao.getWorkDatasByYear(year, portName);
		Calendar ca = Calendar.getInstance();
		int month = -1;
		for(int i = 0; i < works.size(); i++){
			ca.setTime(works.get(i).getCurrentTime());
			if(ca.get(Calendar.MONTH) > month && i % 2 == 0){
				works.get(i).setShowLabel(true);
				month = ca.get(Calendar.MONTH);
			}
		}
		return works;
	}
	
	public List<WorkInfo> queryWorkMonthChart(int year, int month, String portName, String ptid){
		WorkDataDao workDataDao = new WorkDataDao();
		List<WorkInfo> works = workDataDao.getWorkDatasByMonth(year, month, portName, ptid);
		// Labels every fourth point starting from the first (indices 0, 4, 8 and so on). An empty
		// list labels nothing.
		for(int i = 0; i < works.size(); i++){
			if(i % 4 == 0){
				works.get(i).setShowLabel(true);
			}
		}
		return works;
	}
	/**
	 * Uses the same every-fourth labelling as queryWorkMonthChart, over TaurusInfoDao rows.
	 */
	public List<WorkInfoTaurus> queryWorkMonthChartModBus(int year, int month, String portName){
		TaurusInfoDao dao=new TaurusInfoDao();
		List<WorkInfoTaurus> works = dao.getWorkDatasByMonth(year, month, portName);
		for(int i = 0; i < works.size(); i++){
			if(i % 4 == 0){
				works.get(i).setShowLabel(true);
			}
		}
		return works;
	}
	/**
	 * The day view uses the same every-fourth stride as the month view.
	 */
	public List<WorkInfo> queryWorkDayChart(Date queryDate, String portName, String ptid){
		WorkDataDao workDataDao = new WorkDataDao();
		List<WorkInfo> works = workDataDao.getWorkDatasByDay(queryDate, portName, ptid);
		for(int i = 0; i < works.size(); i++){
			if(i % 4 == 0){
				works.get(i).setShowLabel(true);
			}
		}
		return works;
	}
	public List<WorkInfoTaurus> queryWorkDayChartModBus(Date queryDate, String portName){
		TaurusInfoDao dao=new TaurusInfoDao();
		List<WorkInfoTaurus> works = dao.getWorkDatasByDay(queryDate, portName);
		for(int i = 0; i < works.size(); i++){
			if(i % 4 == 0){
				works.get(i).setShowLabel(true);
			}
		}
		return works;
	}
	public List<WorkInfo> queryWorkHourChart(Date queryDate, int hour, String portName, String ptid){
		WorkDataDao workDataDao = new WorkDataDao();
		List<WorkInfo> works = workDataDao.getWorkDatasByHour(queryDate, hour, portName, ptid);
		
		// The hour view labels every other point (indices 0, 2, 4), which is denser than the day
		// and month views.
		for(int i = 0; i < works.size(); i++){
			if(i % 2 == 0){
				works.get(i).setShowLabel(true);
			}
		}
		return works;
	}
	public List<WorkInfoTaurus> queryWorkHourChartModBus(Date queryDate, int hour, String portName){
		TaurusInfoDao dao=new TaurusInfoDao();
		List<WorkInfoTaurus> works = dao.getWorkDatasByHour(queryDate, hour, portName);
		
		for(int i = 0; i < works.size(); i++){
			if(i % 2 == 0){
				works.get(i).setShowLabel(true);
			}
		}
		return works;
	}
	
	public String removeWorkData(int workId){
		WorkDataDao workDataDao = new WorkDataDao();
		workDataDao.removeWork(workId);
		return SUCCESS;
	}
	
	/**
	 * A null list is accepted and deletes nothing. Otherwise each item is removed by its work id
	 * in list order, and an exception from the DAO stops the loop and propagates.
	 */
	public String removeAllWorkDatas(List<WorkInfo> works){
		WorkDataDao workDataDao = new WorkDataDao();
		if(works != null){
			for(WorkInfo work : works){
				workDataDao.removeWork(work.getWorkId());
			}
		}
		return SUCCESS;
	}
	
	/**
	 * Each period's end is pushed one day forward, as in queryCommLogs, before EventsHandler
	 * builds the statistics for periods A and B on that port and protocol id.
	 */
	public Collection<EventStatis> queryPortEventStatis(Date startADate, Date endADate,
			Date startBDate, Date endBDate, String port, String ptid){
		Calendar endACa = Calendar.getInstance();
		endACa.setTime(endADate);
		endACa.add(Calendar.DAY_OF_YEAR, 1);
		Calendar endBCa = Calendar.getInstance();
		endBCa.setTime(endBDate);
		endBCa.add(Calendar.DAY_OF_YEAR, 1);
		return EventsHandler.getEventPeriodStatis(startADate, endACa.getTime(), startBDate, endBCa.getTime(), port, ptid);
	}

	/**
	 * Extends endDate by one day, as in queryCommLogs, before EventsHandler runs the query.
	 */
	public List<EventInfo> queryPortEvents(Date startDate, Date endDate, String port, String ptid){
		Calendar ca = Calendar.getInstance();
		ca.setTime(endDate);
		ca.add(Calendar.DAY_OF_YEAR, 1);
		List<EventInfo> events = EventsHandler.queryPortEvents(startDate, ca.getTime(), port, ptid);
		return events;
	}

	public List<String> getEventPorts(){
		EventDao eventDao = new EventDao();
		return eventDao.getEventPorts();
	}
	
	public List<String> getEventPtids(){
		EventDao eventDao = new EventDao();
		return eventDao.getEventPtids();
	}
	public List<String> getEventPtidsByCom(String com){
		EventDao eventDao = new EventDao();
		return eventDao.getEventPtidsByCom(com);
	}
	
	public String removeEvent(int recordId){
		EventDao eventDao = new EventDao();
		eventDao.removeEventRecord(recordId);
		return SUCCESS;
	}
	
	/**
	 * A null list deletes nothing. Otherwise records are removed one by one by record id, and any
	 * exception propagates.
	 */
	public String removeAllEvents(List<EventInfo> events){
		EventDao eventDao = new EventDao();
		if(events != null){
			for(EventInfo event : events){
				eventDao.removeEventRecord(event.getRecordId());
			}
		}
		return SUCCESS;
	}
}
