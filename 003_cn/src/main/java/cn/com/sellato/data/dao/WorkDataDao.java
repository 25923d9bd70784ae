/*
 * Saves UPS work-data samples to a database over JDBC and reads them back as lists of WorkInfo for
 * display over a chosen period. A write inserts one base row into WORK_DATA, then child rows in
 * the input, output and bypass tables keyed by the WORK_ID the database assigned; that id is found
 * by reading MAX(WORK_ID) before and after the base insert. Reads join all four tables and turn
 * each row into a WorkInfo through getWorkInDB. The year, month, day and hour readers then lay the
 * rows onto a fixed time grid and fill empty slots with WorkInfo objects that carry only a time;
 * the year and month readers also fold each slot's rows through compare. All methods take the
 * connection from DBManager, commit after each write, and close only their statements and result
 * sets.
 */
package cn.com.sellato.data.dao;

import cn.com.sellato.constants.MyConstants;
import cn.com.sellato.data.bean.UPSModuleInfo;
import cn.com.sellato.data.bean.WorkInfo;
import cn.com.sellato.data.tools.DBManager;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

import org.apache.log4j.Logger;

/**
 * The close(...) helpers called in every finally block are not defined here and come from BaseDao.
 */
public class WorkDataDao extends BaseDao {
	/**
	 * Used only when writing per-module rows fails in addWorkData; the other methods print stack
	 * traces instead.
	 */
	protected static final Logger logger = Logger.getLogger(WorkDataDao.class);
	// 详情
	private static final String INSERT_SQL = "INSERT INTO WORK_DATA"
			+ "(WORK_MODE,INPUT_VOLTAGE,INPUT_FREQUENCY,OUTPUT_VOLTAGE,OUTPUT_FREQUENCY,OUTPUT_CURRENT,OUTPUT_LOAD_PERCENT,BATTERY_VOLTAGE,"
			+ "POSITIVE_BATTERY_VOLTAGE, POSITIVE_BATTERY_CURRENT, NEGATIVE_BATTERY_VOLTAGE, NEGATIVE_BATTERY_CURRENT, BATTERY_CAPACITY,TEMPERATURE,IO_PHASE,"
			+ "RECORD_TIME,PORT_NAME,PTID,DEVICEID,BATTERY_CHARGECURRENT,BATTERY_DISCHARGECURRENT,SOLARINPUT_VOLTAGE,SOLARINPUT_POWER) VALUES(?,?,?,?,?,?,?,?,?,?,?,?,"
			+ "?,?,?,?,?,?,?,?,?,?,?)";
	// 输入
	private static final String INSERT_INPUT = "insert into WORK_DATA_INPUT" //
			+ "(WORK_ID,INPUT_VOLTAGE_S,INPUT_VOLTAGE_T,INPUT_VOLTAGEL1L2,INPUT_VOLTAGEL1L3,INPUT_VOLTAGEL2L3,INPUT_CURRENT_R,INPUT_CURRENT_S,INPUT_CURRENT_T)" //
			+ " values(?,?,?,?,?,?,?,?,?)";

	// 输出
	private static final String INSERT_OUTPUT = "insert into WORK_DATA_OUTPUT" //
			+ "(WORK_ID,OUTPUT_VOLTAGE_S,OUTPUT_VOLTAGE_T,OUTPUT_CURRENT_S,OUTPUT_CURRENT_T,OUTPUT_VOLTAGEL1L2,OUTPUT_VOLTAGEL1L3,OUTPUT_VOLTAGEL2L3,LOAD_LEVEL_R,LOAD_LEVEL_S,LOAD_LEVEL_T)" //
			+ " values(?,?,?,?,?,?,?,?,?,?,?)";

	// 旁路
	private static final String INSERT_BYPASS = "insert into WORK_DATA_BYPASS" //
			+ "(WORK_ID,BYPASS_VOLTAGE_R,BYPASS_VOLTAGE_S,BYPASS_VOLTAGE_T,BYPASS_FREQUENCY,BYPASS_CURRENT_R,BYPASS_CURRENT_S,BYPASS_CURRENT_T,BYPASS_VOLTAGEL1L2,BYPASS_VOLTAGEL2L3,BYPASS_VOLTAGEL1L3)" //
			+ " values(?,?,?,?,?,?,?,?,?,?,?)";
	// 基本查询查询
	private static final String SELECT_BASE = "SELECT t1.*,t2.*,t3.*,t4.* "
			+ "FROM WORK_DATA t1 left join WORK_DATA_INPUT t2 on t1.work_id = t2.work_id " //
			+ "left join WORK_DATA_OUTPUT t3 on t1.work_id = t3.work_id " //
			+ "left join WORK_DATA_BYPASS t4 on t1.work_id = t4.work_id ";

	/**
	 * BETWEEN includes both ends. Rows come newest first, unlike the grid queries below, which
	 * must run in ascending time because their loops walk forward through the calendar.
	 */
	private static final String SELECT_BY_PTID = SELECT_BASE
			+ " WHERE t1.RECORD_TIME BETWEEN ? AND ? AND t1.PORT_NAME=? AND t1.PTID=? ORDER BY t1.RECORD_TIME DESC";
	/**
	 * Touches only the base table; rows in WORK_DATA_INPUT, WORK_DATA_OUTPUT and WORK_DATA_BYPASS
	 * with the same WORK_ID are not named by this statement.
	 */
	private static final String REMOVE = "DELETE FROM WORK_DATA WHERE WORK_ID=?";
	private static final String REMOVEBase = "delete FROM WORK_DATA";
	/**
	 * Parameters in order: start, end, port, PTID. Rows whose PORT_NAME is the literal 'host'
	 * match whatever port is passed, so they are deleted along with that port's rows in the same
	 * range and PTID.
	 */
	private static final String REMOVEAll = "delete FROM WORK_DATA WHERE record_time BETWEEN ? AND ? AND (PORT_NAME=? OR PORT_NAME='host') AND PTID=?";
	/**
	 * Same as REMOVEAll with DEVICEID bound as a fifth parameter, so only one device's rows are
	 * deleted.
	 */
	private static final String REMOVEAllSN = "delete FROM WORK_DATA WHERE record_time BETWEEN ? AND ? AND (PORT_NAME=? OR PORT_NAME='host') AND PTID=? and deviceid=?";
	/**
	 * Feeds getLogPorts: each port name that has at least one stored row.
	 */
	private static final String QUERY_PORTS = "SELECT DISTINCT PORT_NAME FROM WORK_DATA";
	/**
	 * Feeds getLogPtidsByCom: the PTID values recorded for one port.
	 */
	private static final String QUERY_PTIDS_BY_COM = "SELECT DISTINCT PTID FROM WORK_DATA WHERE PORT_NAME=? ";

	/**
	 * The SQL MONTH() used by the grid queries counts 1 to 12, while java.util.Calendar counts
	 * months from 0, which is why the Java readers convert in both directions.
	 */
	private static final String QUERY_YEAR = SELECT_BASE
			+ " WHERE YEAR(t1.RECORD_TIME)=? AND t1.PORT_NAME=? AND t1.PTID=? ORDER BY t1.RECORD_TIME ASC";
	/**
	 * Parameters: year, month (1 to 12), port, PTID.
	 */
	private static final String QUERY_MONTH = SELECT_BASE
			+ " WHERE YEAR(t1.RECORD_TIME)=? AND MONTH(t1.RECORD_TIME)=? AND t1.PORT_NAME=? AND t1.PTID=? ORDER BY t1.RECORD_TIME ASC";
	/**
	 * Parameters: year, month (1 to 12), day of month, port, PTID.
	 */
	private static final String QUERY_DAY = SELECT_BASE
			+ " WHERE YEAR(t1.RECORD_TIME)=? AND MONTH(t1.RECORD_TIME)=? AND DAY(t1.RECORD_TIME)=? AND t1.PORT_NAME=? AND t1.PTID=? ORDER BY t1.RECORD_TIME ASC";
	/**
	 * Parameters: year, month, day, hour of day (0 to 23), port, PTID.
	 */
	private static final String QUERY_HOUR = SELECT_BASE
			+ " WHERE YEAR(t1.RECORD_TIME)=? AND MONTH(t1.RECORD_TIME)=? AND DAY(t1.RECORD_TIME)=? AND HOUR(t1.RECORD_TIME)=? AND t1.PORT_NAME=? AND t1.PTID=? ORDER BY t1.RECORD_TIME ASC";

	/**
	 * Lists the DEVICEID values for one port and PTID in sorted order. For P33/P39 these include
	 * the module serial numbers that addWorkData writes, and the _SN readers take them as input.
	 */
	private static final String QUERY_SN_BY_PTIDS = " select distinct deviceid from work_data where port_name=? and ptid=? order by deviceid";

	/**
	 * Each _SN query is its plain counterpart with the device id bound as the last parameter.
	 */
	private static final String SELECT_BY_PTID_SN = SELECT_BASE
			+ " WHERE t1.RECORD_TIME BETWEEN ? AND ? AND t1.PORT_NAME=? AND t1.PTID=? and t1.deviceid=? ORDER BY t1.RECORD_TIME DESC";
	private static final String QUERY_YEAR_SN = SELECT_BASE
			+ " WHERE YEAR(t1.RECORD_TIME)=? AND t1.PORT_NAME=? AND t1.PTID=? and t1.deviceid=? ORDER BY t1.RECORD_TIME ASC";
	private static final String QUERY_MONTH_SN = SELECT_BASE
			+ " WHERE YEAR(t1.RECORD_TIME)=? AND MONTH(t1.RECORD_TIME)=? AND t1.PORT_NAME=? AND t1.PTID=? and t1.deviceid=? ORDER BY t1.RECORD_TIME ASC";
	private static final String QUERY_DAY_SN = SELECT_BASE
			+ " WHERE YEAR(t1.RECORD_TIME)=? AND MONTH(t1.RECORD_TIME)=? AND DAY(t1.RECORD_TIME)=? AND t1.PORT_NAME=? AND t1.PTID=? and t1.deviceid =? ORDER BY t1.RECORD_TIME ASC";
	private static final String QUERY_HOUR_SN = SELECT_BASE
			+ " WHERE YEAR(t1.RECORD_TIME)=? AND MONTH(t1.RECORD_TIME)=? AND DAY(t1.RECORD_TIME)=? AND HOUR(t1.RECORD_TIME)=? AND t1.PORT_NAME=? AND t1.PTID=? and t1.deviceid=?  ORDER BY t1.RECORD_TIME ASC";
	/**
	 * Newest first, so getIO only has to read the first row to get the latest phase value.
	 */
	private static final String QUERY_BY_PTID_AND_PORTNAME = "SELECT IO_PHASE FROM WORK_DATA WHERE PTID=? AND PORT_NAME=? ORDER BY RECORD_TIME DESC";

	/**
	 * Serves two uses: finding the id just assigned by insertBase, and setting the cut-off in
	 * limitRecord.
	 */
	private static final String MAX_WORK = "SELECT MAX(WORK_ID) FROM WORK_DATA";// 功能：检索最新记录的id
	/**
	 * Strictly less than, so the row whose id equals the bound is kept.
	 */
	private static final String LIMIT_WORK = "DELETE FROM WORK_DATA WHERE WORK_ID<?";

	/**
	 * Result of the last cursor advance made through rsnext(rs, true). Because it is one field per
	 * instance, it carries over between calls of the year and month readers.
	 */
	private boolean _next = false;

	/**
	 * Stores one sample. The base row must be inserted before the child rows, because the children
	 * need its new WORK_ID. Example: max id is 41 before the insert and 42 after, so the input,
	 * output and bypass rows get 42. If insertBase skips the row or fails, the max stays 41 and no
	 * child rows are written.
	 */
	public void addWorkData(WorkInfo work, String PortName) {
		// 插入 基本信息
		int lastWorkId = getCurrentWorkId();
		// Returns without inserting when the PTID is null or empty, and prints a SQLException
		// rather than throwing it. In both cases the id comparison below is what detects that no
		// row was added.
		insertBase(work, PortName);
		int workId = 0;
		// 获取workid
		workId = getCurrentWorkId();
		// Each child table is written only when the matching WorkInfo flag is set, so single-phase
		// samples can store just the base row.
		if (workId > lastWorkId) { // 成功插入work_data表中，然后将三相信息插入子表中
			// 成功插入Base信息后执行此操作
			if (work.isInsertInput() == true) {
				insertInput(work, workId);
			}
			if (work.isInsertOutput() == true) {
				insertOutput(work, workId);
			}
			if (work.isInsertBypass() == true) {
				insertBypass(work, workId);
			}
		}
		// For PTIDs P33 and P39, each module is also stored as its own full sample after the
		// parent. These rows carry the module serial number in DEVICEID, and all three child
		// tables are written without checking the flags. This block runs whether or not the parent
		// base row was added.
		if ("P33".equalsIgnoreCase(work.getPtid())
				|| "P39".equalsIgnoreCase(work.getPtid())) { // 如果是模块机型
																// 按照模块分开记录
			try {
				// Any exception, including one from the module list or the conversion, ends the
				// loop for the rest of the modules, but the rows already written stay committed.
				for (UPSModuleInfo info : work.getModulesInfo()) {
					WorkInfo module = convertModuletoWorkInfo(work, info);
					insertBase(module, PortName);
					workId = getCurrentWorkId();
					// Here the code only checks that MAX(WORK_ID) is positive. It does not compare
					// against an id read before the insert, as the parent path does.
					if (workId > 0) { // 成功插入work_data表中，然后将三相信息插入子表中
										// 三相信息也要单独依次记录
						insertInput(module, workId);
						insertOutput(module, workId);
						insertBypass(module, workId);
					}
				}
			} catch (Exception e) {
				logger.error(e.getMessage());
				logger.error(e.getLocalizedMessage());
				e.printStackTrace();
			}

		}
	}
	/**
	 * Returns the IO_PHASE of the newest row for this PTID and port, an empty string when no row
	 * matches, and null when the query throws a SQLException.
	 */
	public String getIO(String ptid, String portname){
		Connection conn = DBManager.getConnection();
		PreparedStatement ps = null;
		ResultSet rs = null;
		String io="";
		try{
			ps = conn.prepareStatement(QUERY_BY_PTID_AND_PORTNAME);
			ps.setString(1, ptid);
			ps.setString(2, portname);
			rs = ps.executeQuery();
			if(rs.next()){
				io = rs.getString("IO_PHASE");
			}
			
		}catch(SQLException e){
			e.printStackTrace();
			return null;
		}
		return io;
	}

	/**
	 * Builds a per-module sample. It starts from parent.cloneAll(), so fields not set below (PTID,
	 * time, battery values and so on) keep whatever the clone returns. Phase values, frequencies,
	 * work mode, temperature, faults, warnings and load are then replaced from the module, and the
	 * device id becomes the module serial number.
	 */
	private  WorkInfo convertModuletoWorkInfo(WorkInfo parent,
			UPSModuleInfo info) {
		WorkInfo work = parent.cloneAll();
		// 将 info中的模块信息转换进 work
		work.setDeviceId(info.getModuleSN());

		work.setInputVoltage(info.getInputVoltage());
		work.setInputVoltageS(info.getInputVoltageS());
		work.setInputVoltageT(info.getInputVoltageT());
		work.setInputFrequency(info.getInputFrequency());
		work.setBypassVoltage(info.getBypassVoltage());
		work.setBypassVoltageS(info.getBypassVoltageS());
		work.setBypassVoltageT(info.getBypassVoltageT());
		work.setBypassFrequency(info.getBypassFrequency());
		work.setWorkMode(info.getWorkMode());
		work.setTemperatureView(info.getTemperatureView());
		work.setFaultType(info.getFaultType());
		work.setWarnings(info.getWarnings());

		work.setOutputVoltage(info.getOutputVoltage());
		work.setOutputVoltageS(info.getOutputVoltageS());
		work.setOutputVoltageT(info.getOutputVoltageT());
		work.setOutputCurrent(info.getOutputCurrent());
		work.setOutputCurrentS(info.getOutputCurrentS());
		work.setOutputCurrentT(info.getOutputCurrentT());
		work.setOutputFrequency(info.getOutputFrequency());
		work.setLoadLevel(info.getLoadLevel());
		work.setLoadLevelS(info.getLoadLevelS());
		work.setLoadLevelT(info.getLoadLevelT());
		work.setOutputLoadPercent(info.getOutputLoadPercent());

		return work;

	}

	/**
	 * Binds the 23 columns of INSERT_SQL in the order they are listed. Only a SQLException is
	 * caught; a NumberFormatException from the voltage parse or a NullPointerException from a null
	 * voltage or time goes back to the caller.
	 */
	private void insertBase(WorkInfo work, String portName) {
		Connection conn = DBManager.getConnection();
		PreparedStatement ps = null;
		try {
			String ptid = work.getPtid();
			if (ptid == null || "".equals(ptid)) { // 没有机型的数据 没有用
				return;
			}

			ps = conn.prepareStatement(INSERT_SQL);
			ps.setString(1, work.getWorkMode());
			double inputVoltage = 0;
			// An empty string counts as 0. Any reading of 9 or less is stored as "0". Example:
			// "230.1" is stored unchanged, while "5" and "" are both stored as "0".
			if (!work.getInputVoltage().equals(""))
				inputVoltage = Double.parseDouble(work.getInputVoltage());
			ps.setString(2, inputVoltage > 9 ? work.getInputVoltage() : String
					.valueOf("0"));
			ps.setString(3, work.getInputFrequency());
			ps.setString(4, work.getOutputVoltage());
			ps.setString(5, work.getOutputFrequency());
			ps.setString(6, work.getOutputCurrent());
			ps.setString(7, work.getOutputLoadPercent());
			ps.setString(8, work.getBatteryVoltage());
			ps.setString(9, work.getPositiveBatteryVoltage());
			ps.setString(10, work.getPositiveBatteryCurrent());
			ps.setString(11, work.getNegativeBatteryVoltage());
			ps.setString(12, work.getNegativeBatteryCurrent());
			// The battery capacity is stored as the text of its number. getWorkInDB reads it back
			// with Integer.parseInt, so the column must hold an integer string.
			ps.setString(13, String.valueOf(work.getBatteryCapacity()));
			ps.setString(14, work.getTemperature());
			ps.setString(15, work.getIoPhase());
			// The record time comes from WorkInfo.getCurrentTime at full precision. The year,
			// month, day and hour readers later group rows by this value.
			ps.setTimestamp(16, new Timestamp(work.getCurrentTime()
					.getTime()));
			ps.setString(17, portName);
			ps.setString(18, work.getPtid());
			ps.setString(19, work.getDeviceId());

			ps.setString(20, work.getChargeCurr());
			ps.setString(21, work.getDischargeCurr());
			ps.setString(22, work.getInputVoltagePV());
			ps.setString(23, work.getInputPowerPV());
			ps.executeUpdate();
			// Each write commits on its own, so a base row stays in the database even if a later
			// child insert fails.
			conn.commit();
		} catch (SQLException e) {
			e.printStackTrace();
		} finally {
			// Only the statement is closed; the connection is left with DBManager for the next
			// call.
			close(ps);
		}

	}

	/**
	 * Stores the S and T phases, line-to-line voltages and R/S/T currents. The R-phase input
	 * voltage lives in the base row as INPUT_VOLTAGE. Any exception is printed and swallowed, so
	 * addWorkData goes on to the next child table.
	 */
	private void insertInput(WorkInfo work, int workId) {
		Connection conn = DBManager.getConnection();
		PreparedStatement ps = null;
		try {
			ps = conn.prepareStatement(INSERT_INPUT);
			ps.setInt(1, workId);
			ps.setString(2, work.getInputVoltageS());
			ps.setString(3, work.getInputVoltageT());
			ps.setString(4, work.getInputVoltageL1L2());
			ps.setString(5, work.getInputVoltageL1L3());
			ps.setString(6, work.getInputVoltageL2L3());
			ps.setString(7, work.getInputCurrentR());
			ps.setString(8, work.getInputCurrentS());
			ps.setString(9, work.getInputCurrentT());
			ps.executeUpdate();
			conn.commit();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			close(ps);
		}
	}

	/**
	 * Stores the S and T output values, line-to-line voltages and three load levels. The R-phase
	 * output voltage and current are in the base row.
	 */
	private void insertOutput(WorkInfo work, int workId) {
		Connection conn = DBManager.getConnection();
		PreparedStatement ps = null;
		try {

			ps = conn.prepareStatement(INSERT_OUTPUT);
			ps.setInt(1, workId);
			ps.setString(2, work.getOutputVoltageS());
			ps.setString(3, work.getOutputVoltageT());
			ps.setString(4, work.getOutputCurrentS());
			ps.setString(5, work.getOutputCurrentT());
			ps.setString(6, work.getOutputVoltageL1L2());
			ps.setString(7, work.getOutputVoltageL1L3());
			ps.setString(8, work.getOutputVoltageL2L3());

			// The unsuffixed load level fills LOAD_LEVEL_R, the column that getWorkInDB reads back
			// into setLoadLevel.
			ps.setString(9, work.getLoadLevel());
			ps.setString(10, work.getLoadLevelS());
			ps.setString(11, work.getLoadLevelT());

			ps.executeUpdate();
			conn.commit();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			close(ps);
		}
	}

	/**
	 * Unlike the input and output tables, the bypass table holds all three phases, with the
	 * unsuffixed getters filling the R columns.
	 */
	private void insertBypass(WorkInfo work, int workId) {
		Connection conn = DBManager.getConnection();
		PreparedStatement ps = null;
		try {

			ps = conn.prepareStatement(INSERT_BYPASS);
			ps.setInt(1, workId);
			ps.setString(2, work.getBypassVoltage());
			ps.setString(3, work.getBypassVoltageS());
			ps.setString(4, work.getBypassVoltageT());
			ps.setString(5, work.getBypassFrequency());
			ps.setString(6, work.getBypassCurrent());
			ps.setString(7, work.getBypassCurrentS());
			ps.setString(8, work.getBypassCurrentT());
			ps.setString(9, work.getBypassVoltageL1L2());
			ps.setString(10, work.getBypassVoltageL2L3());
			ps.setString(11, work.getBypassVoltageL1L3());

			ps.executeUpdate();
			conn.commit();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			close(ps);
		}
	}

	/**
	 * Deletes one base row by id and commits; a SQLException is printed and not rethrown.
	 */
	public void removeWork(int workId) {
		Connection conn = DBManager.getConnection();
		PreparedStatement ps = null;
		try {
			ps = conn.prepareStatement(REMOVE);
			ps.setInt(1, workId);
			ps.executeUpdate();
			conn.commit();
		} catch (SQLException e) {
			e.printStackTrace();
		} finally {
			close(ps);
		}
	}

	/**
	 * A null sn selects the port-and-PTID statement; any non-null sn, including an empty string,
	 * selects the device-filtered one and binds it at position 5. The dates are bound as
	 * java.sql.Date.
	 */
	public  void removeWorkDataAll(Date startDate, Date endDate, String port,
			String ptid, String sn) {
		Connection conn = DBManager.getConnection();
		PreparedStatement ps = null;
		String sql = REMOVEAll;
		if (sn != null) {
			sql = REMOVEAllSN;
		}
		System.out.println("----------delAlldata----2---:" + startDate + ","
				+ endDate + "," + port + "," + ptid);
		try {
			ps = conn.prepareStatement(sql);
			ps.setDate(1, new java.sql.Date(startDate.getTime()));
			ps.setDate(2, new java.sql.Date(endDate.getTime()));
			ps.setString(3, port);
			ps.setString(4, ptid);
			if (sn != null) {
				ps.setString(5, sn);
			}
			ps.executeUpdate();
			conn.commit();
		} catch (SQLException e) {
			e.printStackTrace();
		} finally {
			close(ps);
		}
	}

	/**
	 * Returns rows in the range, newest first, each built by getWorkInDB. On a SQLException it
	 * returns the rows read so far, not an error. A bad BATTERY_CAPACITY value throws
	 * NumberFormatException out of this method.
	 */
	public  ArrayList<WorkInfo> getWorkDatasByPtid(Date startDate,
			Date endDate, String portName, String ptid) {
		Connection conn = DBManager.getConnection();
		PreparedStatement ps = null;
		ResultSet rs = null;
		ArrayList<WorkInfo> works = new ArrayList<WorkInfo>();
		try {
			ps = conn.prepareStatement(SELECT_BY_PTID);
			ps.setDate(1, new java.sql.Date(startDate.getTime()));
			ps.setDate(2, new java.sql.Date(endDate.getTime()));
			ps.setString(3, portName);
			ps.setString(4, ptid);
			rs = ps.executeQuery();
			while (rs.next()) {
				WorkInfo work = new WorkInfo();
				work = getWorkInDB(work, rs);
				works.add(work);
			}
			return works;
		} catch (SQLException e) {
			e.printStackTrace();
			return works;
		} finally {
			close(rs, ps); 

		}
	}

	/**
	 * Same as getWorkDatasByPtid, limited to one DEVICEID.
	 */
	public  ArrayList<WorkInfo> getWorkDatasByPtid_SN(Date startDate,
			Date endDate, String portName, String ptid, String sn) {
		Connection conn = DBManager.getConnection();
		PreparedStatement ps = null;
		ResultSet rs = null;
		ArrayList<WorkInfo> works = new ArrayList<WorkInfo>();
		try {
			ps = conn.prepareStatement(SELECT_BY_PTID_SN);
			ps.setDate(1, new java.sql.Date(startDate.getTime()));
			ps.setDate(2, new java.sql.Date(endDate.getTime()));
			ps.setString(3, portName);
			ps.setString(4, ptid);
			ps.setString(5, sn);
			rs = ps.executeQuery();
			while (rs.next()) {
				WorkInfo work = new WorkInfo();
				work = getWorkInDB(work, rs);
				works.add(work);
			}
			return works;
		} catch (SQLException e) {
			e.printStackTrace();
			return works;
		} finally {
			close(rs, ps); 

		}
	}

	/**
	 * Returns the distinct ports, or whatever was read before a SQLException; never null.
	 */
	public ArrayList<String> getLogPorts() {
		Connection conn = DBManager.getConnection();
		PreparedStatement ps = null;
		ResultSet rs = null;
		ArrayList<String> ports = new ArrayList<String>();
		try {
			ps = conn.prepareStatement(QUERY_PORTS);
			rs = ps.executeQuery();
			while (rs.next()) {
				ports.add(rs.getString(1));
			}
			return ports;
		} catch (SQLException e) {
			e.printStackTrace();
			return ports;
		} finally {
			close(rs, ps); 

		}
	}

	/**
	 * The argument is matched against PORT_NAME.
	 */
	public ArrayList<String> getLogPtidsByCom(String com) {
		Connection conn = DBManager.getConnection();
		PreparedStatement ps = null;
		ResultSet rs = null;
		ArrayList<String> ptids = new ArrayList<String>();
		try {
			ps = conn.prepareStatement(QUERY_PTIDS_BY_COM);
			ps.setString(1, com);
			rs = ps.executeQuery();
			while (rs.next()) {
				ptids.add(rs.getString(1));
			}
			return ptids;
		} catch (SQLException e) {
			e.printStackTrace();
			return ptids;
		} finally {
			close(rs, ps);
		}
	}

	/**
	 * Despite the variable name, the list holds DEVICEID values, sorted by the query.
	 */
	public  ArrayList<String> getLogSNByPtid(String com, String ptid) {
		Connection conn = DBManager.getConnection();
		PreparedStatement ps = null;
		ResultSet rs = null;
		ArrayList<String> ptids = new ArrayList<String>();
		try {
			ps = conn.prepareStatement(QUERY_SN_BY_PTIDS);
			ps.setString(1, com);
			ps.setString(2, ptid);
			rs = ps.executeQuery();
			while (rs.next()) {
				ptids.add(rs.getString(1));
			}
			return ptids;
		} catch (SQLException e) {
			e.printStackTrace();
			return ptids;
		} finally {
			close(rs, ps); 
		}
	}

	/**
	 * With next true it advances the cursor and caches the result in _next. With false it returns
	 * the cached result without moving. The grid loops use the false form to re-test a row that an
	 * inner loop has already moved onto, so that row starts the next slot instead of being
	 * skipped.
	 */
	private boolean rsnext(ResultSet rs, boolean next) throws SQLException {
		if (next) {
			_next = rs.next();
			return _next;
		} else
			return _next;
	}

	// 获取指定年
	public  ArrayList<WorkInfo> getWorkDatasByYear(int year, String portName,
			String ptid) {
		// Same parameters as QUERY_YEAR. It returns one entry per 3-day slot from January 1 to the
		// end of the year, about 122 entries, filling slots that have no rows with time-only
		// placeholders.
		Connection conn = DBManager.getConnection();
		PreparedStatement ps = null;
		ResultSet rs = null;
		// The grid starts at local midnight on January 1 (month 0). Milliseconds are cleared next
		// so slot edges fall on whole seconds.
		Calendar ca = Calendar.getInstance();
		ca.set(year, 0, 1, 0, 0, 0);
		ca.set(Calendar.MILLISECOND, 0);
		ArrayList<WorkInfo> works = new ArrayList<WorkInfo>();
		try {
			ps = conn.prepareStatement(QUERY_YEAR);
			ps.setInt(1, year);
			ps.setString(2, portName);
			ps.setString(3, ptid);
			rs = ps.executeQuery();
			// Primes _next with the first row so the outer loop can test it without moving the
			// cursor.
			rsnext(rs, true); // 这个方法可以确保next的值和_next相同
			while (rsnext(rs, false)) {
				Date recordTime = rs.getTimestamp("RECORD_TIME");
				long recordMillis = recordTime.getTime();

				// Rows earlier than the current slot start are passed over by advancing the
				// cursor.
				if (recordMillis < ca.getTimeInMillis()) {
					rsnext(rs, true);
					continue;

				}

				// 259200000 ms is 3 × 86,400,000, i.e. three days. Example: the grid is at Jan 1
				// and the first row is at Jan 8 10:00. Placeholders are added for Jan 1 and Jan 4,
				// then the grid reaches Jan 7, and the row falls inside the Jan 7 to Jan 10 slot.
				while (recordMillis > ca.getTimeInMillis() + 259200000L) {
					// 大于这个时间时添加空数据
					WorkInfo work = new WorkInfo();
					work.setCurrentTime(ca.getTime());
					works.add(work);
					ca.add(Calendar.DAY_OF_YEAR, 3);
				}
				// The slot's entry carries the row's own RECORD_TIME, not the slot start. compare
				// may later replace it with a later row's time.
				WorkInfo work = new WorkInfo();
				work = getWorkInDB(work, rs);
				// Moves onto each following row still before the slot end and folds it in with
				// compare. The row that ends this loop stays cached in _next for the outer loop.
				while (rsnext(rs, true)
						&& rs.getTimestamp("RECORD_TIME").getTime() < ca.getTimeInMillis()
								+ 259200000L) {
					// 小于这个时间后取最大值
					work = compare(rs, work);
					recordTime = rs.getTimestamp("RECORD_TIME");
				}

				works.add(work);
				ca.add(Calendar.DAY_OF_YEAR, 3);
			}

			// Pads the rest of the year once the rows run out. The loop stops as soon as the 3-day
			// step crosses into the next year.
			while (ca.get(Calendar.YEAR) == year) {
				WorkInfo work = new WorkInfo();
				work.setCurrentTime(ca.getTime());
				works.add(work);
				ca.add(Calendar.DAY_OF_YEAR, 3);
			}

		} catch (SQLException e) {
			e.printStackTrace();
		} finally {
			close(rs, ps); 

		}
		return works;
	}

	// 获取指定年SN
	public  ArrayList<WorkInfo> getWorkDatasByYear_SN(int year,
			String portName, String ptid, String sn) {
		// Identical to getWorkDatasByYear, with the device id bound as the fourth parameter.
		Connection conn = DBManager.getConnection();
		PreparedStatement ps = null;
		ResultSet rs = null;
		Calendar ca = Calendar.getInstance();
		ca.set(year, 0, 1, 0, 0, 0);
		ca.set(Calendar.MILLISECOND, 0);
		ArrayList<WorkInfo> works = new ArrayList<WorkInfo>();
		try {
			ps = conn.prepareStatement(QUERY_YEAR_SN);
			ps.setInt(1, year);
			ps.setString(2, portName);
			ps.setString(3, ptid);
			ps.setString(4, sn);
			rs = ps.executeQuery();
			rsnext(rs, true); // 这个方法可以确保next的值和_next相同
			while (rsnext(rs, false)) {
				Date recordTime = rs.getTimestamp("RECORD_TIME");
				long recordMillis = recordTime.getTime();

				if (recordMillis < ca.getTimeInMillis()) {
					rsnext(rs, true);
					continue;

				}

				while (recordMillis > ca.getTimeInMillis() + 259200000L) {
					// 大于这个时间时添加空数据
					WorkInfo work = new WorkInfo();
					work.setCurrentTime(ca.getTime());
					works.add(work);
					ca.add(Calendar.DAY_OF_YEAR, 3);
				}
				WorkInfo work = new WorkInfo();
				work = getWorkInDB(work, rs);
				while (rsnext(rs, true)
						&& rs.getTimestamp("RECORD_TIME").getTime() < ca.getTimeInMillis()
								+ 259200000L) {
					// 小于这个时间后取最大值
					work = compare(rs, work);
					recordTime = rs.getTimestamp("RECORD_TIME");
				}

				works.add(work);
				ca.add(Calendar.DAY_OF_YEAR, 3);
			}

			while (ca.get(Calendar.YEAR) == year) {
				WorkInfo work = new WorkInfo();
				work.setCurrentTime(ca.getTime());
				works.add(work);
				ca.add(Calendar.DAY_OF_YEAR, 3);
			}

		} catch (SQLException e) {
			e.printStackTrace();
		} finally {
			close(rs, ps); 

		}
		return works;
	}

	/**
	 * The check runs metric by metric. If the current row is higher on any metric, getWorkInDB
	 * overwrites the whole kept record, so the result is a single stored row, not a mix of
	 * per-field maxima. Later checks then compare against the replaced values. Example: kept input
	 * 220 V and output 229 V; a row with 225 V and 228 V replaces the record at the input test,
	 * and its 228 V then ties at the output test.
	 */
	private WorkInfo compare(ResultSet rs, WorkInfo work) throws SQLException {

		/*
		 * 时间间隔内的记录可能为空或无法解析，所以采用try catch；
		 * 输入电压、频率、输出电压、频率、电流、负载、电池电量、机内温度中任一项较大时取当前记录
		 */
		try {
			// A null or non-numeric value on either side makes the parse throw; the exception is
			// swallowed and that metric is simply not compared.
			if (Double.parseDouble(rs.getString("INPUT_VOLTAGE")) > Double
					.parseDouble(work.getInputVoltage()))
				work = getWorkInDB(work, rs);
		} catch (Exception e) {
		}
		try {
			if (Double.parseDouble(rs.getString("INPUT_FREQUENCY")) > Double
					.parseDouble(work.getInputFrequency()))
				work = getWorkInDB(work, rs);
		} catch (Exception e) {
		}

		try {
			if (Double.parseDouble(rs.getString("OUTPUT_VOLTAGE")) > Double
					.parseDouble(work.getOutputVoltage()))
				work = getWorkInDB(work, rs);
		} catch (Exception e) {
		}
		try {
			if (Double.parseDouble(rs.getString("OUTPUT_FREQUENCY")) > Double
					.parseDouble(work.getOutputFrequency()))
				work = getWorkInDB(work, rs);
		} catch (Exception e) {
		}
		try {
			if (Double.parseDouble(rs.getString("OUTPUT_CURRENT")) > Double
					.parseDouble(work.getOutputCurrent()))
				work = getWorkInDB(work, rs);
		} catch (Exception e) {
		}
		try {
			if (Double.parseDouble(rs.getString("OUTPUT_LOAD_PERCENT")) > Double
					.parseDouble(work.getOutputLoadPercent()))
				work = getWorkInDB(work, rs);
		} catch (Exception e) {
		}
		// String.valueOf turns a null column into "null", which fails to parse and skips this
		// comparison.
		try {
			if (Double.parseDouble(String.valueOf(rs
					.getString("BATTERY_CAPACITY"))) > Double
					.parseDouble(String.valueOf(work.getBatteryCapacity())))
				work = getWorkInDB(work, rs);
		} catch (Exception e) {
		}
		// A row whose temperature reads "---.-" is ranked as 999, so it replaces any kept record
		// with a numeric temperature. A null temperature on the row throws inside the try and is
		// ignored.
		try {
			if (Double.parseDouble(String.valueOf(rs.getString("TEMPERATURE")
					.equals("---.-") ? "999" : rs.getString("TEMPERATURE"))) > Double
					.parseDouble(String.valueOf(work.getTemperature())))
				work = getWorkInDB(work, rs);
		} catch (Exception e) {
		}
		return work;
	}

	// 获取指定年的的月份
	public  ArrayList<WorkInfo> getWorkDatasByMonth(int year, int month,
			String portName, String ptid) {
		// month is 1 to 12 as in the SQL. The Calendar is set to month - 1 because its months
		// count from 0. The grid uses 6-hour slots, so a 30-day month normally gives 120 entries
		// and a 31-day month gives 124.
		Connection conn = DBManager.getConnection();
		PreparedStatement ps = null;
		ResultSet rs = null;
		Calendar ca = Calendar.getInstance();
		ca.set(year, month - 1, 1, 0, 0, 0);
		ca.set(Calendar.MILLISECOND, 0);
		ArrayList<WorkInfo> works = new ArrayList<WorkInfo>();
		try {
			ps = conn.prepareStatement(QUERY_MONTH);
			ps.setInt(1, year);
			ps.setInt(2, month);
			ps.setString(3, portName);
			ps.setString(4, ptid);
			rs = ps.executeQuery();

			/*
			 * 6小时记录一次
			 */
			rsnext(rs, true); // 这个方法可以确保next的值和_next相同
			while (rsnext(rs, false)) {
				Date recordTime = rs.getTimestamp("RECORD_TIME");
				long recordMillis = recordTime.getTime();
				// 21600000 ms is 6 × 3,600,000, i.e. six hours. Each whole slot that ends before
				// the row gets a placeholder stamped with its start time.
				while (recordMillis > ca.getTimeInMillis() + 21600000L) {
					WorkInfo work = new WorkInfo();
					work.setCurrentTime(ca.getTime());
					works.add(work);
					ca.add(Calendar.HOUR_OF_DAY, 6);
				}

				// A row becomes a slot only when it is at or after the slot start. Its following
				// rows inside the 6-hour window are then folded in with compare, as in the year
				// reader.
				if (recordMillis >= ca.getTimeInMillis()) {
					WorkInfo work = new WorkInfo();
					work = getWorkInDB(work, rs);
					/*
					 * 每次 下一条记录被读取时，比较时间是否在本次循环取最大值时间内 如果是，进行取最大值计算，
					 * 如果不，两条记录多开了一个循环
					 */
					while (rsnext(rs, true)
							&& rs.getTimestamp("RECORD_TIME").getTime() < ca.getTimeInMillis()
									+ 21600000L) {
						work = compare(rs, work);
						recordTime = rs.getTimestamp("RECORD_TIME");
					}
					works.add(work);
					ca.add(Calendar.HOUR_OF_DAY, 6);
				}
			}

			// Pads to the end of the month; the comparison uses the 0-based Calendar month.
			while (ca.get(Calendar.MONTH) == month - 1) {
				WorkInfo work = new WorkInfo();
				work.setCurrentTime(ca.getTime());
				works.add(work);
				ca.add(Calendar.HOUR_OF_DAY, 6);
			}
		} catch (SQLException e) {
			e.printStackTrace();
		} finally {
			close(rs, ps); 

		}
		return works;
	}

	// 获取指定年的的月份SN
	public  ArrayList<WorkInfo> getWorkDatasByMonth_SN(int year, int month,
			String portName, String ptid, String sn) {
		// Identical to getWorkDatasByMonth, with the device id bound as the fifth parameter.
		Connection conn = DBManager.getConnection();
		PreparedStatement ps = null;
		ResultSet rs = null;
		Calendar ca = Calendar.getInstance();
		ca.set(year, month - 1, 1, 0, 0, 0);
		ca.set(Calendar.MILLISECOND, 0);
		ArrayList<WorkInfo> works = new ArrayList<WorkInfo>();
		try {
			ps = conn.prepareStatement(QUERY_MONTH_SN);
			ps.setInt(1, year);
			ps.setInt(2, month);
			ps.setString(3, portName);
			ps.setString(4, ptid);
			ps.setString(5, sn);
			rs = ps.executeQuery();

			/*
			 * 6小时记录一次
			 */
			rsnext(rs, true); // 这个方法可以确保next的值和_next相同
			while (rsnext(rs, false)) {
				Date recordTime = rs.getTimestamp("RECORD_TIME");
				long recordMillis = recordTime.getTime();
				while (recordMillis > ca.getTimeInMillis() + 21600000L) {
					WorkInfo work = new WorkInfo();
					work.setCurrentTime(ca.getTime());
					works.add(work);
					ca.add(Calendar.HOUR_OF_DAY, 6);
				}

				if (recordMillis >= ca.getTimeInMillis()) {
					WorkInfo work = new WorkInfo();
					work = getWorkInDB(work, rs);
					/*
					 * 每次 下一条记录被读取时，比较时间是否在本次循环取最大值时间内 如果是，进行取最大值计算，
					 * 如果不，两条记录多开了一个循环
					 */
					while (rsnext(rs, true)
							&& rs.getTimestamp("RECORD_TIME").getTime() < ca.getTimeInMillis()
									+ 21600000L) {
						work = compare(rs, work);
						recordTime = rs.getTimestamp("RECORD_TIME");
					}
					works.add(work);
					ca.add(Calendar.HOUR_OF_DAY, 6);
				}
			}

			while (ca.get(Calendar.MONTH) == month - 1) {
				WorkInfo work = new WorkInfo();
				work.setCurrentTime(ca.getTime());
				works.add(work);
				ca.add(Calendar.HOUR_OF_DAY, 6);
			}
		} catch (SQLException e) {
			e.printStackTrace();
		} finally {
			close(rs, ps); 

		}
		return works;
	}

	/**
	 * The grid starts at the exact time of queryDate, not at midnight. Only its year, month and
	 * day go into the query, so a caller wanting a full day of 96 quarter-hour slots passes
	 * midnight.
	 */
	public  ArrayList<WorkInfo> getWorkDatasByDay(Date queryDate,
			String portName, String ptid) {
		Connection conn = DBManager.getConnection();
		PreparedStatement ps = null;
		ResultSet rs = null;
		Calendar ca = Calendar.getInstance();
		ca.setTime(queryDate);
		ArrayList<WorkInfo> works = new ArrayList<WorkInfo>();
		try {
			int year = ca.get(Calendar.YEAR);
			// Calendar months count from 0, and the SQL MONTH() expects 1 to 12.
			int month = ca.get(Calendar.MONTH) + 1;
			int day = ca.get(Calendar.DATE);
			ps = conn.prepareStatement(QUERY_DAY);
			ps.setInt(1, year);
			ps.setInt(2, month);
			ps.setInt(3, day);
			ps.setString(4, portName);
			ps.setString(5, ptid);
			rs = ps.executeQuery();
			/*
			 * 15分钟记录一次
			 */
			while (rs.next()) {
				Date recordTime = rs.getTimestamp("RECORD_TIME");
				long recordMillis = recordTime.getTime();
				// 15分钟记录一次
				while (recordMillis > ca.getTimeInMillis() + 60000 * 15) {
					WorkInfo work = new WorkInfo();
					work.setCurrentTime(ca.getTime());
					works.add(work);
					ca.add(Calendar.MINUTE, 15);
				}

				// Unlike the year and month readers, there is no folding here: each accepted row
				// is its own entry and moves the grid 15 minutes. Example: grid at 10:00, rows at
				// 10:01 and 10:05. The 10:01 row is kept and the grid moves to 10:15; the 10:05
				// row is now before the grid and is dropped.
				if (recordMillis >= ca.getTimeInMillis()) {
					WorkInfo work = new WorkInfo();
					work = getWorkInDB(work, rs);
					works.add(work);
					ca.add(Calendar.MINUTE, 15);
				}
			}

			// Pads quarter-hours until the calendar date changes.
			while (ca.get(Calendar.DATE) == day) {
				WorkInfo work = new WorkInfo();
				work.setCurrentTime(ca.getTime());
				works.add(work);
				ca.add(Calendar.MINUTE, 15);
			}
		} catch (SQLException e) {
			e.printStackTrace();
		} finally {
			close(rs, ps); 

		}
		return works;
	}

	public  ArrayList<WorkInfo> getWorkDatasByDay_SN(Date queryDate,
			String portName, String ptid, String sn) {
		// Identical to getWorkDatasByDay, with the device id bound as the sixth parameter.
		Connection conn = DBManager.getConnection();
		PreparedStatement ps = null;
		ResultSet rs = null;
		Calendar ca = Calendar.getInstance();
		ca.setTime(queryDate);
		ArrayList<WorkInfo> works = new ArrayList<WorkInfo>();
		try {
			int year = ca.get(Calendar.YEAR);
			int month = ca.get(Calendar.MONTH) + 1;
			int day = ca.get(Calendar.DATE);
			ps = conn.prepareStatement(QUERY_DAY_SN);
			ps.setInt(1, year);
			ps.setInt(2, month);
			ps.setInt(3, day);
			ps.setString(4, portName);
			ps.setString(5, ptid);
			ps.setString(6, sn);
			rs = ps.executeQuery();
			/*
			 * 15分钟记录一次
			 */
			while (rs.next()) {
				Date recordTime = rs.getTimestamp("RECORD_TIME");
				long recordMillis = recordTime.getTime();
				// 15分钟记录一次
				while (recordMillis > ca.getTimeInMillis() + 60000 * 15) {
					WorkInfo work = new WorkInfo();
					work.setCurrentTime(ca.getTime());
					works.add(work);
					ca.add(Calendar.MINUTE, 15);
				}

				if (recordMillis >= ca.getTimeInMillis()) {
					WorkInfo work = new WorkInfo();
					work = getWorkInDB(work, rs);
					works.add(work);
					ca.add(Calendar.MINUTE, 15);
				}
			}

			while (ca.get(Calendar.DATE) == day) {
				WorkInfo work = new WorkInfo();
				work.setCurrentTime(ca.getTime());
				works.add(work);
				ca.add(Calendar.MINUTE, 15);
			}
		} catch (SQLException e) {
			e.printStackTrace();
		} finally {
			close(rs, ps); 

		}
		return works;
	}

	public  ArrayList<WorkInfo> getWorkDatasByHour(Date queryDate,
			int hour, String portName, String ptid) {
		Connection conn = DBManager.getConnection();
		PreparedStatement ps = null;
		ResultSet rs = null;
		// Only the hour is replaced; the minutes, seconds and milliseconds of queryDate stay as
		// the grid start.
		Calendar ca = Calendar.getInstance();
		ca.setTime(queryDate);
		ca.set(Calendar.HOUR_OF_DAY, hour);
		ArrayList<WorkInfo> works = new ArrayList<WorkInfo>();
		try {
			int year = ca.get(Calendar.YEAR);
			int month = ca.get(Calendar.MONTH) + 1;
			int day = ca.get(Calendar.DATE);
			// The result set must be scrollable because it is read twice, once to measure the step
			// and again after beforeFirst to build the grid.
			ps = conn.prepareStatement(QUERY_HOUR,
					ResultSet.TYPE_SCROLL_INSENSITIVE,
					ResultSet.CONCUR_READ_ONLY);
			ps.setInt(1, year);
			ps.setInt(2, month);
			ps.setInt(3, day);
			ps.setInt(4, hour);
			ps.setString(5, portName);
			ps.setString(6, ptid);
			rs = ps.executeQuery();
			/*
			 * 先找出记录间最小的间隔（30秒的倍数，最多60秒），再按这个间隔取点
			 */
			Long temp = null;
			// The step in seconds starts at 60. A gap replaces it only if it is positive, below
			// the current step and a multiple of 30, which in practice only 30 satisfies, so the
			// step ends as 30 or 60. The cast applies to the millisecond difference before the
			// division. Example: a 30,400 ms gap gives 30.
			int target = 60;
			while (rs.next()) {
				Long time = rs.getTimestamp("RECORD_TIME").getTime();
				if (temp != null) {
					int temptarget = (int) (time - temp) / 1000;
					if (temptarget > 0 && temptarget < target && (temptarget % 30) == 0)
						target = temptarget;
				}
				temp = time;
			}
			rs.beforeFirst();
			while (rs.next()) {
				Date recordTime = rs.getTimestamp("RECORD_TIME");
				long recordMillis = recordTime.getTime();

				// Rows before the grid start, which is possible when queryDate has minutes set,
				// are left out.
				if (recordMillis < ca.getTimeInMillis()) {
					continue;

				}
				// The threshold for a gap is a fixed 60 seconds, whatever the step; placeholders
				// are then added one step apart.
				while (recordMillis > ca.getTimeInMillis() + 60000) {
					WorkInfo work = new WorkInfo();
					work.setCurrentTime(ca.getTime());
					works.add(work);
					ca.add(Calendar.SECOND, target);
				}

				WorkInfo work = new WorkInfo();
				work = getWorkInDB(work, rs);
				works.add(work);
				ca.add(Calendar.SECOND, target);
			}

			// Pads to the end of the hour: 120 slots from minute 0 with a 30-second step, 60 with
			// a 60-second step.
			while (ca.get(Calendar.HOUR_OF_DAY) == hour) {
				WorkInfo work = new WorkInfo();
				work.setCurrentTime(ca.getTime());
				works.add(work);
				ca.add(Calendar.SECOND, target);
			}
		} catch (SQLException e) {
			e.printStackTrace();
		} finally {
			close(rs, ps); 

		}
		return works;
	}

	public  ArrayList<WorkInfo> getWorkDatasByHour_SN(Date queryDate,
			int hour, String portName, String ptid, String sn) {
		// Identical to getWorkDatasByHour, with the device id bound as the seventh parameter.
		Connection conn = DBManager.getConnection();
		PreparedStatement ps = null;
		ResultSet rs = null;
		Calendar ca = Calendar.getInstance();
		ca.setTime(queryDate);
		ca.set(Calendar.HOUR_OF_DAY, hour);
		ArrayList<WorkInfo> works = new ArrayList<WorkInfo>();
		try {
			int year = ca.get(Calendar.YEAR);
			int month = ca.get(Calendar.MONTH) + 1;
			int day = ca.get(Calendar.DATE);
			ps = conn.prepareStatement(QUERY_HOUR_SN,
					ResultSet.TYPE_SCROLL_INSENSITIVE,
					ResultSet.CONCUR_READ_ONLY);
			ps.setInt(1, year);
			ps.setInt(2, month);
			ps.setInt(3, day);
			ps.setInt(4, hour);
			ps.setString(5, portName);
			ps.setString(6, ptid);
			ps.setString(7, sn);
			rs = ps.executeQuery();
			/*
			 * 先找出记录间最小的间隔（30秒的倍数，最多60秒），再按这个间隔取点
			 */
			Long temp = null;
			int target = 60;
			while (rs.next()) {
				Long time = rs.getTimestamp("RECORD_TIME").getTime();
				if (temp != null) {
					int temptarget = (int) (time - temp) / 1000;
					if (temptarget > 0 && temptarget < target && (temptarget % 30) == 0)
						target = temptarget;
				}
				temp = time;
			}
			rs.beforeFirst();
			while (rs.next()) {
				Date recordTime = rs.getTimestamp("RECORD_TIME");
				long recordMillis = recordTime.getTime();

				if (recordMillis < ca.getTimeInMillis()) {
					continue;

				}
				while (recordMillis > ca.getTimeInMillis() + 60000) {
					WorkInfo work = new WorkInfo();
					work.setCurrentTime(ca.getTime());
					works.add(work);
					ca.add(Calendar.SECOND, target);
				}

				WorkInfo work = new WorkInfo();
				work = getWorkInDB(work, rs);
				works.add(work);
				ca.add(Calendar.SECOND, target);
			}

			while (ca.get(Calendar.HOUR_OF_DAY) == hour) {
				WorkInfo work = new WorkInfo();
				work.setCurrentTime(ca.getTime());
				works.add(work);
				ca.add(Calendar.SECOND, target);
			}
		} catch (SQLException e) {
			e.printStackTrace();
		} finally {
			close(rs, ps); 

		}
		return works;
	}

	/**
	 * Fills the given WorkInfo in place and returns the same object; compare relies on this when
	 * it overwrites its kept record. Columns from a child table with no matching row come back
	 * null through the left joins. A null or non-integer BATTERY_CAPACITY throws
	 * NumberFormatException.
	 */
	private WorkInfo getWorkInDB(WorkInfo work, ResultSet rs)
			throws SQLException {
		work.setWorkMode(rs.getString("WORK_MODE"));
		work.setInputVoltage(rs.getString("INPUT_VOLTAGE"));
		work.setInputVoltageS(rs.getString("INPUT_VOLTAGE_S"));
		work.setInputVoltageT(rs.getString("INPUT_VOLTAGE_T"));
		work.setInputFrequency(rs.getString("INPUT_FREQUENCY"));
		work.setInputCurrentR(rs.getString("INPUT_CURRENT_R"));
		work.setInputCurrentS(rs.getString("INPUT_CURRENT_S"));
		work.setInputCurrentT(rs.getString("INPUT_CURRENT_T"));
		work.setInputVoltageL1L2(rs.getString("INPUT_VOLTAGEL1L2"));
		work.setInputVoltageL1L3(rs.getString("INPUT_VOLTAGEL1L3"));
		work.setInputVoltageL2L3(rs.getString("INPUT_VOLTAGEL2L3"));

		work.setOutputVoltage(rs.getString("OUTPUT_VOLTAGE"));
		work.setOutputVoltageS(rs.getString("OUTPUT_VOLTAGE_S")); // 横表格中的输出电压S
		work.setOutputVoltageT(rs.getString("OUTPUT_VOLTAGE_T"));
		work.setOutputFrequency(rs.getString("OUTPUT_FREQUENCY"));
		work.setOutputCurrent(rs.getString("OUTPUT_CURRENT"));
		work.setOutputCurrentS(rs.getString("OUTPUT_CURRENT_S"));
		work.setOutputCurrentT(rs.getString("OUTPUT_CURRENT_T"));
		work.setOutputVoltageL1L2(rs.getString("OUTPUT_VOLTAGEL1L2"));
		work.setOutputVoltageL1L3(rs.getString("OUTPUT_VOLTAGEL1L3"));
		work.setOutputVoltageL2L3(rs.getString("OUTPUT_VOLTAGEL2L3"));

		work.setLoadLevel(rs.getString("LOAD_LEVEL_R"));
		work.setLoadLevelS(rs.getString("LOAD_LEVEL_S"));
		work.setLoadLevelT(rs.getString("LOAD_LEVEL_T"));

		work.setOutputLoadPercent(rs.getString("OUTPUT_LOAD_PERCENT"));

		work.setBypassVoltage(rs.getString("BYPASS_VOLTAGE_R"));
		work.setBypassVoltageS(rs.getString("BYPASS_VOLTAGE_S")); // 旁路s相
		work.setBypassVoltageT(rs.getString("BYPASS_VOLTAGE_T"));
		work.setBypassFrequency(rs.getString("BYPASS_FREQUENCY"));
		work.setBypassCurrent(rs.getString("BYPASS_CURRENT_R"));
		work.setBypassCurrentS(rs.getString("BYPASS_CURRENT_S"));
		work.setBypassCurrentT(rs.getString("BYPASS_CURRENT_T"));
		work.setBypassVoltageL1L2(rs.getString("BYPASS_VOLTAGEL1L2"));
		work.setBypassVoltageL2L3(rs.getString("BYPASS_VOLTAGEL2L3"));
		work.setBypassVoltageL1L3(rs.getString("BYPASS_VOLTAGEL1L3"));

		work.setBatteryVoltage(rs.getString("BATTERY_VOLTAGE"));
		work.setPositiveBatteryVoltage(rs.getString("POSITIVE_BATTERY_VOLTAGE"));
		work.setPositiveBatteryCurrent(rs.getString("POSITIVE_BATTERY_CURRENT"));

		work.setNegativeBatteryVoltage(rs.getString("NEGATIVE_BATTERY_VOLTAGE"));
		work.setNegativeBatteryCurrent(rs.getString("NEGATIVE_BATTERY_CURRENT"));

		work.setBatteryCapacity(Integer.parseInt(rs.getString("BATTERY_CAPACITY")));

		work.setChargeCurr(rs.getString("BATTERY_CHARGECURRENT"));
		work.setDischargeCurr(rs.getString("BATTERY_DISCHARGECURRENT"));
		work.setInputVoltagePV(rs.getString("SOLARINPUT_VOLTAGE"));
		work.setInputPowerPV(rs.getString("SOLARINPUT_POWER"));

		work.setTemperature(rs.getString("TEMPERATURE"));
		work.setIoPhase(rs.getString("IO_PHASE"));
		work.setCurrentTime(rs.getTimestamp("RECORD_TIME"));
		// All four joined tables have a WORK_ID column. By JDBC rules, lookup by name returns the
		// first matching column, which is t1's, and that one always has a value.
		work.setWorkId(rs.getInt("WORK_ID"));
		MyConstants.doTemperature(work);
		return work;
	}

	/**
	 * The bound is MAX(WORK_ID) - limitNum and rows with smaller ids are deleted. Example: max
	 * 1000 with limitNum 500 deletes ids below 500 and keeps ids 500 to 1000, at most 501 rows,
	 * fewer if ids have gaps. When the bound is 0 or less, nothing is deleted.
	 */
	public void limitRecord(int limitNum) {
		Connection conn = DBManager.getConnection();
		PreparedStatement ps = null;
		ResultSet rs = null;
		try {
			ps = conn.prepareStatement(MAX_WORK);
			rs = ps.executeQuery();
			if (rs.next()) {
				int maxWorkId = rs.getInt(1);
				// 只保留最新的 limitNum 条记录
				int minWorkId = maxWorkId - limitNum;
				if (minWorkId > 0) {
					// The first statement is closed before ps is reused. Its result set is still
					// closed in the finally block.
					close(ps);
					ps = conn.prepareStatement(LIMIT_WORK);
					ps.setInt(1, minWorkId);
					ps.executeUpdate();
					conn.commit();
				}
			}
		} catch (SQLException e) {
			e.printStackTrace();
		} finally {
			close(rs, ps); 

		}
	}

	/**
	 * MAX over an empty table is SQL NULL, which getInt reads as 0. Errors also give 0, so
	 * addWorkData sees an unchanged or zero id and writes no child rows.
	 */
	public int getCurrentWorkId() {
		int returnValue = 0;
		Connection conn = DBManager.getConnection();
		PreparedStatement ps = null;
		ResultSet rs = null;
		try {
			ps = conn.prepareStatement(MAX_WORK);
			rs = ps.executeQuery();
			if (rs.next()) {
				returnValue = rs.getInt(1);
			}
		} catch (Exception e) {
			e.printStackTrace();
			return returnValue;
		} finally {
			close(rs, ps); 

		}
		return returnValue;
	}

}
