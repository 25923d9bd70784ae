package cn.com.sellato.data.dao;

import cn.com.voltronic.util.DateUtils;
import cn.com.sellato.constants.MyConstants;
import cn.com.sellato.data.bean.DeviceBean;
import cn.com.sellato.data.bean.EmdData;
import cn.com.sellato.data.bean.UPSModuleInfo;
import cn.com.sellato.data.bean.WorkInfo;
import cn.com.sellato.data.dao.tools.DBManager;
import cn.com.sellato.utilities.Log;
import cn.com.sellato.work.DataBackupThread;

import java.io.File;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

/**
 * 此类描述的是：历史数据操作dao
 * 
 */
public class WorkDataDao extends BaseDao {

	/**
	 * Static, so every instance and the static backup and count methods write to the same log.
	 */
	protected static final Log logger = new Log();

	/**
	 * 插入一条设备信息语句
	 */
	private static final String INSERT_SQL = "INSERT INTO WORK_DATA(WORK_MODE,"
			+ "INPUT_VOLTAGE,INPUT_FREQUENCY,OUTPUT_VOLTAGE,OUTPUT_FREQUENCY,"
			+ "OUTPUT_CURRENT,OUTPUT_LOAD_PERCENT,BATTERY_VOLTAGE,POSITIVEBATTERY_VOLTAGE,NEGATIVEBATTERY_VOLTAGE,"
			+ "BATTERY_CAPACITY,TEMPERATURE," + "IO_PHASE,RECORD_TIME,DEVICEID, DEVICE_PORT_NAME, DEVICE_HOST_NAME,POSITIVEBATTERY_CURRENT,NEGATIVEBATTERY_CURRENT,ChangeA_MPPT,"
			+ "SolarV_MPPT,Power_MPPT,TotalPowerMPPT) "
			+ "VALUES(?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
	/**
	 * 插入一条设备输入信息语句
	 */
	private static final String INSERT_INPUT = "insert into WORK_DATA_INPUT(f_recno,"
			+ "INPUT_VOLTAGE_S,INPUT_VOLTAGE_T,INPUT_VOLTAGEL1L2,INPUT_VOLTAGEL1L3,INPUT_VOLTAGEL2L3,"
			+ "INPUT_CURRENT_R,INPUT_CURRENT_S,INPUT_CURRENT_T)"
			+ " values(?,?,?,?,?,?,?,?,?)";
	/**
	 * 插入一条设备输出信息语句
	 */
	private static final String INSERT_OUTPUT = "insert into WORK_DATA_OUTPUT(f_recno,"
			+ "OUTPUT_VOLTAGE_S,OUTPUT_VOLTAGE_T,OUTPUT_CURRENT_S,OUTPUT_CURRENT_T,"
			+ "OUTPUT_VOLTAGEL1L2,OUTPUT_VOLTAGEL1L3,OUTPUT_VOLTAGEL2L3,"
			+ "LOAD_LEVEL_R,LOAD_LEVEL_S,LOAD_LEVEL_T)" + " values(?,?,?,?,?,?,?,?,?,?,?)";

	/**
	 * 插入一条设备旁路信息语句
	 */
	private static final String INSERT_BYPASS = "insert into WORK_DATA_BYPASS(f_recno,"
			+ "BYPASS_VOLTAGE_R,BYPASS_VOLTAGE_S,BYPASS_VOLTAGE_T,BYPASS_FREQUENCY,"
			+ "BYPASS_CURRENT_R,BYPASS_CURRENT_S,BYPASS_CURRENT_T," + "BYPASS_VOLTAGEL1L2,BYPASS_VOLTAGEL2L3,BYPASS_VOLTAGEL1L3)" + " values(?,?,?,?,?,?,?,?,?,?,?)";

	/**
	 * 查询最新的设备信息基本语句
	 */
	private static final String SELECT_BASE = "SELECT t1.*,t2.*,t3.*,t4.* FROM WORK_DATA t1 left join WORK_DATA_INPUT t2 on t1.f_recno = t2.f_recno left join WORK_DATA_OUTPUT t3 on t1.f_recno = t3.f_recno left join WORK_DATA_BYPASS t4 on t1.f_recno = t4.f_recno ";

	/**
	 * 查询最新的设备信息语句
	 */
	private static final String SELECT = SELECT_BASE + " WHERE t1.RECORD_TIME BETWEEN ? AND ? ORDER BY t1.RECORD_TIME DESC";
	/**
	 * 查询votronic设备信息语句--SELECT BY PTID
	 */
	private static final String SELECT_BY_PTID = SELECT_BASE + " WHERE t1.RECORD_TIME BETWEEN ? AND ? AND t1.DEVICEID=? ORDER BY t1.RECORD_TIME DESC";
	/**
	 * 删除指定记录的设备信息语句
	 */
	private static final String REMOVE = "DELETE FROM WORK_DATA WHERE f_recno=?";

	/**
	 * 查询某年的全部工作数据
	 */
	private static final String QUERY_YEAR = SELECT_BASE + " WHERE YEAR(t1.RECORD_TIME)=? AND t1.DEVICEID=? ORDER BY t1.RECORD_TIME ASC";

	/**
	 * 查询某月的全部工作数据
	 */
	private static final String QUERY_MONTH = SELECT_BASE + " WHERE YEAR(t1.RECORD_TIME)=? AND MONTH(t1.RECORD_TIME)=? AND t1.DEVICEID=? ORDER BY t1.RECORD_TIME ASC";

	/**
	 * 查询某天的全部工作数据
	 */
	private static final String QUERY_DAY = SELECT_BASE + " WHERE YEAR(t1.RECORD_TIME)=? AND MONTH(t1.RECORD_TIME)=? AND DAY(t1.RECORD_TIME)=? AND t1.DEVICEID=? ORDER BY t1.RECORD_TIME ASC";

	/**
	 * 查询某小时的全部工作数据
	 */
	private static final String QUERY_HOUR = SELECT_BASE + " WHERE YEAR(t1.RECORD_TIME)=? AND MONTH(t1.RECORD_TIME)=? AND DAY(t1.RECORD_TIME)=? AND HOUR(t1.RECORD_TIME)=? AND t1.DEVICEID=? ORDER BY t1.RECORD_TIME ASC";
	/**
	 * 获取最大记录号
	 */
	private static final String MAX_WORK = "SELECT MAX(f_recno) FROM WORK_DATA";
	/**
	 * 获取总记录
	 */
	private static final String count_WORK = "SELECT count(*) FROM WORK_DATA";
	/**
	 * 删除指定数量的最初始记录
	 */
	private static final String LIMIT_WORK = "DELETE FROM WORK_DATA WHERE f_recno<?";

	/**
	 * 按时间段和设备查询工作数据（带sn）
	 */
	private static final String SELECT_BY_PTID_SN = SELECT_BASE + " WHERE t1.RECORD_TIME BETWEEN ? AND ? AND t1.DEVICEID=? ORDER BY t1.RECORD_TIME DESC";

	/**
	 * 查询某年的全部工作数据（带sn）
	 */
	private static final String QUERY_YEAR_SN = SELECT_BASE + " WHERE YEAR(t1.RECORD_TIME)=? AND t1.deviceid=? ORDER BY t1.RECORD_TIME ASC";

	/**
	 * 查询某月的全部工作数据（带sn）
	 */
	private static final String QUERY_MONTH_SN = SELECT_BASE + " WHERE YEAR(t1.RECORD_TIME)=? AND MONTH(t1.RECORD_TIME)=? AND t1.deviceid=? ORDER BY t1.RECORD_TIME ASC";

	/**
	 * 查询某天的全部工作数据（带sn）
	 */
	private static final String QUERY_DAY_SN = SELECT_BASE + " WHERE YEAR(t1.RECORD_TIME)=? AND MONTH(t1.RECORD_TIME)=? AND DAY(t1.RECORD_TIME)=? AND t1.deviceid =? ORDER BY t1.RECORD_TIME ASC";

	/**
	 * 查询某小时的全部工作数据（带sn）
	 */
	private static final String QUERY_HOUR_SN = SELECT_BASE + " WHERE YEAR(t1.RECORD_TIME)=? AND MONTH(t1.RECORD_TIME)=? AND DAY(t1.RECORD_TIME)=? AND HOUR(t1.RECORD_TIME)=? AND t1.deviceid=?  ORDER BY t1.RECORD_TIME ASC";

	/**
	 * 查询设备的全部sn
	 */
	private static final String QUERY_SN_BY_PTIDS = " select distinct deviceid from work_data where deviceId=? order by deviceid";

	/**
	 * Result of the last rs.next() made through rsnext. The year and month queries read one row
	 * ahead inside their bucket loops, then let the outer loop test this cached value without
	 * moving the cursor again. It is an instance field, so every call on the same WorkDataDao
	 * object shares it.
	 */
	private boolean _next = false;
	
	/**
	 * f_recno of the main row that addWorkData wrote most recently, read as MAX(f_recno) on the
	 * work connection. It is static, so all instances see one value. After a multi-module sample
	 * it holds the last module's row number, not the parent's.
	 */
	public static int workId = 0;

	/**
	 * 记录一条工作信息
	 * @param work 工作信息
	 * @param deviceId 设备id
	 */
	public void addWorkData(WorkInfo work, int deviceId) {
		// The whole sample uses the work-info connection, so the MAX(f_recno) reads and all
		// inserts share one connection. insertBase only logs SQL errors, so reading the maximum
		// before the insert is how this method tells whether a main row was added. Without that
		// check, a failed main insert would attach child rows to an older record. Example: maximum
		// 41 before and 42 after, so the child rows get f_recno 42; if it stays 41, no child row
		// is written.
		Connection work_conn = DBManager.getWorkinfoConnection();
		int lastWorkId = getCurrentWorkId(work_conn);
		// 写入
		insertBase(work, deviceId, work_conn);
		
		workId = getCurrentWorkId(work_conn);
		if(workId > lastWorkId) {
			// 插入三个附加表
			if (work.isInsertInput()) {
				insertInput(work, workId, work_conn);
			}
			if (work.isInsertOutput()) {
				insertOutput(work, workId, work_conn);
			}
			if (work.isInsertBypass()) {
				insertBypass(work, workId, work_conn);
			}
		}
		// 对P33、P44、P39类型，下面添加各个模块的设备信息
		if (work.getPtid().contains("P33") || work.getPtid().contains("P44") || work.getPtid().contains("P39")) {
			for (UPSModuleInfo info : work.getModulesInfo()) {
				WorkInfo module = convertModuletoWorkInfo(work, info);
				insertBase(module, deviceId, work_conn);
				// Re-read after each module insert so that the child rows that follow point at
				// that module's main row.
				workId = getCurrentWorkId(work_conn);
				if(workId > 0) {
					// 插入三个附加表
					insertInput(module, workId, work_conn);
					insertOutput(module, workId, work_conn);
					insertBypass(module, workId, work_conn);
				}
			}
		}
	}

	/**
	 * 记录一条工作信息-插入主表
	 */
	private void insertBase(WorkInfo work, int deviceId, Connection conn) {

		// Binds the 23 INSERT_SQL placeholders from the WorkInfo and from the device record looked
		// up by deviceId. DEVICE_PORT_NAME gets the port name, an underscore and the device's id;
		// DEVICE_HOST_NAME gets the device name. Only SQLException is caught, and it is only
		// logged, so the caller can detect a failed insert only through an unchanged MAX(f_recno).
		// The statement is closed in finally; the connection stays open for the caller's further
		// inserts.
		PreparedStatement ps = null;
		try {
			DeviceDao dao = new DeviceDao();
			DeviceBean db = dao.selectDeviceByNo(deviceId);
			String device = db.getPortName() + "_" + db.getDeviceId();
			String hostName = db.getName();
			ps = conn.prepareStatement(INSERT_SQL);
			ps.setString(1, work.getWorkMode());
			// INPUT_VOLTAGE is stored as 0 when the reading is 9 or less. An empty string leaves
			// the value at 0 and stores "0", "5.2" stores "0", and "230.1" is stored as given. A
			// non-numeric string makes parseDouble throw NumberFormatException, which is not a
			// SQLException, so it leaves this method uncaught.
			double  inputVoltage = 0 ;
			if(!work.getInputVoltage().equals("")) {
				inputVoltage= Double.parseDouble(work.getInputVoltage());
			}
			ps.setString(2, inputVoltage > 9 ? work.getInputVoltage() : 0+"");
			ps.setString(3, work.getInputFrequency());
			ps.setString(4, work.getOutputVoltage());
			ps.setString(5, work.getOutputFrequency());
			ps.setString(6, work.getOutputCurrent());
			ps.setString(7, work.getOutputLoadPercent());
			ps.setString(8, work.getBatteryVoltage());
			ps.setString(9, work.getPositiveBatteryVoltage());
			ps.setString(10, work.getNegativeBatteryVoltage());
			ps.setString(18, work.getPositiveBatteryCurrent());
			ps.setString(19, work.getNegativeBatteryCurrent());

			// The numeric capacity is concatenated with an empty string, so 85 is stored as the
			// text "85"; getWorkInDB turns it back into a number with Integer.parseInt.
			ps.setString(11, work.getBatteryCapacity() + "");
			ps.setString(12, work.getTemperature());
			ps.setString(13, work.getIoPhase());
			// RECORD_TIME keeps the full sample time down to the millisecond, and every grid query
			// below compares against this column.
			ps.setTimestamp(14, new Timestamp(work.getCurrentTime().getTime()));
			ps.setInt(15, deviceId);
			ps.setString(16, device);
			ps.setString(17, hostName);
			ps.setString(18, work.getPositiveBatteryCurrent());
			ps.setString(19, work.getNegativeBatteryCurrent());
			
			ps.setString(20, work.getChangeA_MPPT());
			ps.setString(21, work.getSolarV_MPPT());
			ps.setString(22, work.getPower_MPPT());
			ps.setString(23, work.getTotalPowerMPPT());

			ps.executeUpdate();
		} catch (SQLException e) {
			e.printStackTrace();
			logger.error("----------insertbase----err---:"+e.getLocalizedMessage());
			
		} finally {
			close(ps);
		}

	}
	// clear all
	public void clearall(){
		// Empties WORK_DATA on the shared connection and commits explicitly. The statement names
		// only WORK_DATA. On SQLException the error is printed and the commit is skipped.
		Connection conn = DBManager.getConnection();
		PreparedStatement ps = null;
		try{
		ps = conn.prepareStatement("DELETE FROM WORK_DATA");			
			ps.executeUpdate();
			conn.commit();
		}catch(SQLException e){e.printStackTrace();
		}finally{
			close(ps);
		}
		
	}
	

	/**
	 * 记录一条工作信息-插入输入表
	 */
	private void insertInput(WorkInfo work, int workId, Connection conn) {

		PreparedStatement ps = null;
		try {

			// Writes the per-phase input readings under the f_recno passed in. Any exception,
			// including one thrown by a getter, is printed and swallowed, so the main row then has
			// no matching input row.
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
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			close(ps);
		}

	}

	/**
	 * 记录一条工作信息-插入输出表
	 */
	private void insertOutput(WorkInfo work, int workId, Connection conn) {

		PreparedStatement ps = null;
		try {

			// LOAD_LEVEL_R takes getLoadLevel, the same pairing getWorkInDB uses when it reads
			// LOAD_LEVEL_R back into setLoadLevel. Keep the two in step if either side changes.
			ps = conn.prepareStatement(INSERT_OUTPUT);

			ps.setInt(1, workId);
			ps.setString(2, work.getOutputVoltageS());
			ps.setString(3, work.getOutputVoltageT());
			ps.setString(4, work.getOutputCurrentS());
			ps.setString(5, work.getOutputCurrentT());
			ps.setString(6, work.getOutputVoltageL1L2());
			ps.setString(7, work.getOutputVoltageL1L3());
			ps.setString(8, work.getOutputVoltageL2L3());
			ps.setString(9, work.getLoadLevel());
			ps.setString(10, work.getLoadLevelS());
			ps.setString(11, work.getLoadLevelT());

			ps.executeUpdate();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			close(ps);
		}

	}

	/**
	 * 记录一条工作信息-插入旁路表
	 */
	private void insertBypass(WorkInfo work, int workId, Connection conn) {

		PreparedStatement ps = null;
		try {

			// The last three placeholders follow the column order L1L2, L2L3, L1L3, which differs
			// from the input and output tables, so keep the getter order matched to INSERT_BYPASS.
			// BYPASS_VOLTAGE_R and BYPASS_CURRENT_R take the getters without a phase suffix, as
			// getWorkInDB does when reading them back.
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
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			close(ps);
		}

	}

	/**
	 * 删除指定工作信息
	 * @param workId 工作id
	 */
	public void removeWork(int workId) {
		// Deletes only the WORK_DATA row with this f_recno, because REMOVE names no child table.
		// The parameter shadows the static workId field, which this method does not change.
		Connection conn = DBManager.getConnection();
		PreparedStatement ps = null;
		try {
			ps = conn.prepareStatement(REMOVE);

			ps.setInt(1, workId);
			ps.executeUpdate();
		} catch (SQLException e) {
			e.printStackTrace();
		} finally {
			close(ps);
		}
	}

	/**
	 * 获取有记录的设备信息
	 * @param startDate 开始时间
	 * @param endDate 截止时间
	 * @param deviceId 设备id
	 * @return 有记录的设备信息list
	 */
	public ArrayList<WorkInfo> getWorkDatas(Date startDate, Date endDate, int deviceId) {
		// Returns the joined rows whose RECORD_TIME lies between the two dates, newest first, each
		// mapped through getWorkInDB. If an SQLException occurs, it is printed and the rows mapped
		// so far are returned.
		Connection conn = DBManager.getConnection();
		PreparedStatement ps = null;
		ResultSet rs = null;
		ArrayList<WorkInfo> works = new ArrayList<WorkInfo>();
		try {
			ps = conn.prepareStatement(SELECT);

			ps.setDate(1, new java.sql.Date(startDate.getTime()));
			ps.setDate(2, new java.sql.Date(endDate.getTime()));
			rs = ps.executeQuery();
			while (rs.next()) {
				WorkInfo work = new WorkInfo();
				work = getWorkInDB(work, rs);
				works.add(work);
			}

		} catch (SQLException e) {
			e.printStackTrace();
		} finally {
			close(rs, ps);
		}

		return works;
	}

	/**
	 * 获取有记录的设备信息//SELECT_BY_PTID
	 * @param startDate 开始时间
	 * @param endDate 截至时间
	 * @param deviceId 设备id
	 * @return 设备信息list
	 */
	public ArrayList<WorkInfo> getWorkDatasByPtid(Date startDate, Date endDate, int deviceId) {
		// Same as getWorkDatas, but the third placeholder restricts rows to DEVICEID = deviceId.
		// Module rows written by addWorkData carry the parent's deviceId, so they are returned
		// together with the parent's rows.
		Connection conn = DBManager.getConnection();
		PreparedStatement ps = null;
		ResultSet rs = null;
		ArrayList<WorkInfo> works = new ArrayList<WorkInfo>();
		try {
			ps = conn.prepareStatement(SELECT_BY_PTID);

			ps.setDate(1, new java.sql.Date(startDate.getTime()));
			ps.setDate(2, new java.sql.Date(endDate.getTime()));
			ps.setInt(3, deviceId);
			rs = ps.executeQuery();
			while (rs.next()) {
				WorkInfo work = new WorkInfo();
				work = getWorkInDB(work, rs);
				works.add(work);
			}

		} catch (SQLException e) {
			e.printStackTrace();
		} finally {
			close(rs, ps);
		}

		return works;
	}
	/**
	 * 获得天数据
	 * @param queryDate 日期
	 * @param deviceId 设备id
	 * @return 日数据
	 */
	public ArrayList<String[]> getWorkDatasByPtid(Date queryDate, int deviceId) {
		// Returns one String[] per database row for the calendar day of queryDate and this device,
		// in ascending time, each built by getWorkInfoDB. The returned list holds only real rows,
		// with no placeholder entries.
		Connection conn = DBManager.getConnection();
		PreparedStatement ps = null;
		ResultSet rs = null;
		Calendar ca = Calendar.getInstance();
		ca.setTime(queryDate);
		String[] values = null;
		ArrayList<WorkInfo> works = new ArrayList<WorkInfo>();
		ArrayList<String[]> list = new ArrayList<String[]>();
		try {
			// Calendar.MONTH counts from zero while SQL MONTH() counts from one, hence the +1; for
			// example, Calendar.MONTH 0 is bound as 1.
			int year = ca.get(Calendar.YEAR);
			int month = ca.get(Calendar.MONTH) + 1;
			int day = ca.get(Calendar.DAY_OF_MONTH);
			ps = conn.prepareStatement(QUERY_DAY);

			ps.setInt(1, year);
			ps.setInt(2, month);
			ps.setInt(3, day);
			ps.setInt(4, deviceId);
			rs = ps.executeQuery();

			// 步长为15min
			while (rs.next()) {
				Date recordTime = rs.getTimestamp("RECORD_TIME");
				long recordMillis = recordTime.getTime();

				while (recordMillis > ca.getTimeInMillis() + 3600 * 1000 / 4) {
					WorkInfo work = new WorkInfo();
					work.setCurrentTime(ca.getTime());

					works.add(work);
					ca.add(Calendar.MINUTE, 15);
				}

				values = getWorkInfoDB(rs);
				list.add(values);

				ca.add(Calendar.MINUTE, 15);
				if (recordMillis < ca.getTimeInMillis()) {
				}
			}
			// 步长为15min
			while (ca.get(Calendar.DAY_OF_MONTH) == day) {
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

		return list;
	}

	/**
	 * With next true, moves the cursor forward and caches whether a row is now current; with next
	 * false, only returns the cached value. This lets a loop that has already moved onto the first
	 * row of the next bucket test that row at the top without skipping it.
	 */
	private boolean rsnext(ResultSet rs, boolean next) throws SQLException {
		if (next)
			_next = rs.next();
		return _next;
	}

	/**
	 * SELECT YEAR
	 * 工作数据查询查询某年的全部工作数据
	 * */
	public ArrayList<WorkInfo> getWorkDatasByYear(int year, int deviceId) {
		// Builds a grid of 3-day buckets that starts at 00:00:00.000 on the year's first day and
		// runs to the year's end. Each bucket that holds rows yields one WorkInfo chosen from them
		// by compare. Each empty bucket, before, between or after the rows, yields a WorkInfo with
		// only its start time set. A year always gives 122 entries, at day offsets 0, 3, up to
		// 363.
		Connection conn = DBManager.getConnection();
		PreparedStatement ps = null;
		ResultSet rs = null;
		Calendar ca = Calendar.getInstance();
		ca.set(year, 0, 1, 0, 0, 0);
		ca.set(Calendar.MILLISECOND, 0);
		ArrayList<WorkInfo> works = new ArrayList<WorkInfo>();
		try {
			ps = conn.prepareStatement(QUERY_YEAR);

			ps.setInt(1, year);
			ps.setInt(2, deviceId);
			rs = ps.executeQuery();
			// 步长为3天
			rsnext(rs, true);
			// The rsnext call above primes the cache with the first row. Each pass of this loop
			// starts on a row not yet assigned to a bucket, because the inner loop below stops on
			// the first row past the current bucket.
			while (rsnext(rs, false)) {
				Date recordTime = rs.getTimestamp("RECORD_TIME");
				long recordMillis = recordTime.getTime();
				// Rows earlier than the grid start are stepped past one at a time. The cursor must
				// move here, or the loop would test the same row forever.
				if (recordMillis < ca.getTimeInMillis()) {
					rsnext(rs, true);
					continue;
				}
				// Adds an empty bucket for every 3-day span (259,200,000 ms) that ends before this
				// row. Example: a first row at day offset 7 adds placeholders for offsets 0 and 3,
				// then opens the bucket that starts at offset 6.
				while (recordMillis > ca.getTimeInMillis() + 3600 * 24 * 1000 * 3) {
					WorkInfo work = new WorkInfo();
					work.setCurrentTime(ca.getTime());

					works.add(work);
					ca.add(Calendar.DAY_OF_YEAR, 3);
				}
				WorkInfo work = new WorkInfo();

				// getWorkInDB fills the new object from the current row, so a bucket that holds
				// data carries that row's own RECORD_TIME, not the bucket start that placeholders
				// carry.
				work = getWorkInDB(work, rs);// 获取第一条
				// Folds every further row that lies before the bucket end into the entry through
				// compare. The loop exits on the first row at or past the end, or when the rows
				// run out and the cached value turns false, leaving that row for the outer loop.
				while (rsnext(rs, true)
						&& rs.getTimestamp("RECORD_TIME").getTime() < ca.getTimeInMillis() + 24 * 3600 * 1000 * 3) {
					work = compare(rs, work);
					recordTime = rs.getTimestamp("RECORD_TIME");
				}
				works.add(work);
				ca.add(Calendar.DAY_OF_YEAR, 3);

			}
			// Pads the rest of the year. Calendar.add rolls ca into the next year after the last
			// bucket, and that ends the loop.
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
	 * 独立出来，为了方便获取极值做准备
	 */
	private WorkInfo compare(ResultSet rs, WorkInfo work) throws SQLException {
		// Returns work, replaced as a whole by the current row whenever that row is higher on a
		// checked reading. The checks run in this order: input voltage, input frequency, output
		// voltage, output frequency, output current, load percent, battery capacity, temperature.
		// getWorkInDB overwrites every field of the same object, so later checks compare against
		// the newly loaded row, and the result is always one real row, not per-field maxima.
		// Example: kept 220 V, row 225 V, so the row is loaded, and its later readings then equal
		// themselves.
		try {
			if (Double.parseDouble(rs.getString("INPUT_VOLTAGE")) > Double.parseDouble(work.getInputVoltage())) {
				work = getWorkInDB(work, rs);
			}
		} catch (Exception e) {

		}
		// Each check has its own try, so an unparsable value only skips that one check. A null
		// from rs.getString makes parseDouble throw NullPointerException, and an empty or
		// non-numeric string makes it throw NumberFormatException; both land in the empty catch.
		try {
			if (Double.parseDouble(rs.getString("INPUT_FREQUENCY")) > Double.parseDouble(work.getInputFrequency())) {
				work = getWorkInDB(work, rs);
			}
		} catch (Exception e) {

		}
		try {
			if (Double.parseDouble(rs.getString("OUTPUT_VOLTAGE")) > Double.parseDouble(work.getOutputVoltage())) {
				work = getWorkInDB(work, rs);
			}
		} catch (Exception e) {

		}
		try {
			if (Double.parseDouble(rs.getString("OUTPUT_FREQUENCY")) > Double.parseDouble(work.getOutputFrequency())) {
				work = getWorkInDB(work, rs);
			}
		} catch (Exception e) {

		}
		try {
			if (Double.parseDouble(rs.getString("OUTPUT_CURRENT")) > Double.parseDouble(work.getOutputCurrent())) {
				work = getWorkInDB(work, rs);
			}
		} catch (Exception e) {

		}
		try {
			if (Double.parseDouble(rs.getString("OUTPUT_LOAD_PERCENT")) > Double.parseDouble(work.getOutputLoadPercent())) {
				work = getWorkInDB(work, rs);
			}
		} catch (Exception e) {

		}
		try {
			// String.valueOf turns the numeric capacity held in work into text, so both sides go
			// through parseDouble; 85 becomes 85.0.
			if (Double.parseDouble(String.valueOf(rs.getString("BATTERY_CAPACITY"))) > Double.parseDouble(String.valueOf(work.getBatteryCapacity()))) {
				work = getWorkInDB(work, rs);
			}
		} catch (Exception e) {

		}

		try {
			// A stored temperature of ---.- is read as 999, so such a row replaces the kept one
			// whenever the kept temperature parses below 999.
			if (Double.parseDouble(String.valueOf(rs.getString("TEMPERATURE").equals("---.-") ? "999" : rs.getString("TEMPERATURE"))) > Double.parseDouble(String.valueOf(work
					.getTemperature()))) {
				work = getWorkInDB(work, rs);
			}
		} catch (Exception e) {

		}
		return work;
	}

	/**
	 * 工作数据查询查询某月的全部工作数据
	 */
	public ArrayList<WorkInfo> getWorkDatasByMonth(int year, int month, int deviceId) {
		// Uses the same bucketing as getWorkDatasByYear but with 6-hour buckets (21,600,000 ms)
		// from 00:00 on day 1. With no daylight-saving shift, a 30-day month gives 120 entries and
		// a 31-day month 124. Here, rows earlier than the grid start are not stepped past; the
		// branch below runs only for rows at or after ca.
		Connection conn = DBManager.getConnection();
		PreparedStatement ps = null;
		ResultSet rs = null;
		Calendar ca = Calendar.getInstance();
		// month counts from one here and is converted to Calendar's zero-based month; the SQL
		// binding below keeps the one-based value.
		ca.set(year, month - 1, 1, 0, 0, 0);
		ca.set(Calendar.MILLISECOND, 0);
		ArrayList<WorkInfo> works = new ArrayList<WorkInfo>();
		try {
			ps = conn.prepareStatement(QUERY_MONTH);

			ps.setInt(1, year);
			ps.setInt(2, month);
			ps.setInt(3, deviceId);
			rs = ps.executeQuery();
			// 步长为6hour
			rsnext(rs, true);
			while (rsnext(rs, false)) {
				Date recordTime = rs.getTimestamp("RECORD_TIME");
				long recordMillis = recordTime.getTime();

				while (recordMillis > ca.getTimeInMillis() + 3600 * 1000 * 6) {
					WorkInfo work = new WorkInfo();
					work.setCurrentTime(ca.getTime());

					works.add(work);
					ca.add(Calendar.HOUR_OF_DAY, 6);
				}
				// Rows arrive in ascending order, and the inner loop stops on a row at or past the
				// bucket end, so after ca moves on, this test holds for the next row too. This
				// branch is the only place the cursor moves, so a row earlier than ca would be met
				// again on every pass.
				if (recordMillis >= ca.getTimeInMillis()) {

					WorkInfo work = new WorkInfo();
					work = getWorkInDB(work, rs); // 获取第一条
					while (rsnext(rs, true)
							&& rs.getTimestamp("RECORD_TIME").getTime() < ca.getTimeInMillis() + 3600 * 1000 * 6) {
						work = compare(rs, work);
						recordTime = rs.getTimestamp("RECORD_TIME");
					}
					works.add(work);

					ca.add(Calendar.HOUR_OF_DAY, 6);
				}
			}
			// Pads 6-hour slots until Calendar.MONTH leaves the requested zero-based month.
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
	 * 工作数据查询查询某天的全部工作数据
	 */
	public ArrayList<WorkInfo> getWorkDatasByDay(Date queryDate, int deviceId) {
		// Lays the day of queryDate on 15-minute slots (900,000 ms) that start at queryDate
		// itself, not at midnight. Rows are not merged. Each row at or after the current slot
		// start becomes its own entry and moves the grid on one slot, rows that fall behind the
		// grid are dropped, and gaps longer than a slot become time-only placeholders. Example
		// with a midnight queryDate and rows at 00:00, 00:05 and 00:40: entry 00:00, 00:05
		// dropped, placeholder 00:15, entry 00:40 in slot 00:30, next slot 00:45.
		Connection conn = DBManager.getConnection();
		PreparedStatement ps = null;
		ResultSet rs = null;
		Calendar ca = Calendar.getInstance();
		ca.setTime(queryDate);
		ArrayList<WorkInfo> works = new ArrayList<WorkInfo>();
		try {
			int year = ca.get(Calendar.YEAR);
			int month = ca.get(Calendar.MONTH) + 1;
			int day = ca.get(Calendar.DAY_OF_MONTH);
			ps = conn.prepareStatement(QUERY_DAY);

			ps.setInt(1, year);
			ps.setInt(2, month);
			ps.setInt(3, day);
			ps.setInt(4, deviceId);
			rs = ps.executeQuery();
			// 步长为15min
			while (rs.next()) {
				Date recordTime = rs.getTimestamp("RECORD_TIME");
				long recordMillis = recordTime.getTime();

				while (recordMillis > ca.getTimeInMillis() + 3600 * 1000 / 4) {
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
			// 步长为15min
			int hh = 0;
			// Pads until the day of the month changes. With a midnight queryDate and one row in
			// each slot, the list ends with 96 entries.
			while (ca.get(Calendar.DAY_OF_MONTH) == day) {
				WorkInfo work = new WorkInfo();
				work.setCurrentTime(ca.getTime());

				works.add(work);
				ca.add(Calendar.MINUTE, 15);
				hh++;

			}
		} catch (SQLException e) {
			e.printStackTrace();
		} finally {
			close(rs, ps);
		}

		return works;
	}

	/**
	 * 工作数据查询查询某时的全部工作数据
	 */
	public ArrayList<WorkInfo> getWorkDatasByHour(Date queryDate, int hour, int deviceId) {
		// Returns the rows of the given hour on queryDate's day. They are placed on one-minute
		// steps that start at queryDate's minutes, seconds and milliseconds, with only the hour
		// replaced. The statement is scrollable so that beforeFirst can rewind the result after
		// the first pass.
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
			int day = ca.get(Calendar.DAY_OF_MONTH);
			ps = conn.prepareStatement(QUERY_HOUR, ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);

			ps.setInt(1, year);
			ps.setInt(2, month);
			ps.setInt(3, day);
			ps.setInt(4, hour);
			ps.setInt(5, deviceId);
			rs = ps.executeQuery();

			// 统计记录时间的频率
			Long temp = null;
			int target = 60;
			while (rs.next()) {
				Long time = rs.getTimestamp("RECORD_TIME").getTime();
				if (temp != null) {
					int temptarget = (int) (time - temp) / 1000;
					if (temptarget < target && ((temptarget % 30) == 0)) {// 只取30秒整数倍的间隔
						target = temptarget;
					}
				}
				temp = time;
			}
			// Rewinds for the second pass. This depends on the TYPE_SCROLL_INSENSITIVE statement
			// above, because a forward-only result set rejects beforeFirst.
			rs.beforeFirst();
			// 步长为1min
			while (rs.next()) {
				Date recordTime = rs.getTimestamp("RECORD_TIME");
				long recordMillis = recordTime.getTime();
				// Each kept row moves the grid one minute, and rows earlier than ca are skipped,
				// so at most one row per minute is kept. Example with ca at hh:00:00.000 and rows
				// every 30 s: hh:00:00 is kept and ca becomes hh:01:00, hh:00:30 is skipped,
				// hh:01:00 is kept, and so on, for 60 entries. No placeholder is added between
				// rows here; only the tail is padded.
				if (recordMillis < ca.getTimeInMillis()) {
					continue;
				}

				WorkInfo work = new WorkInfo();
				work = getWorkInDB(work, rs);
				works.add(work);
				ca.add(Calendar.MINUTE, 1);
				
				
			}
			// Pads one-minute slots until the hour field changes. After 60 kept rows, ca is
			// already past the hour and nothing is added.
			while (ca.get(Calendar.HOUR_OF_DAY) == hour) {
				WorkInfo work = new WorkInfo();
				work.setCurrentTime(ca.getTime());
				
				works.add(work);
				ca.add(Calendar.MINUTE, 1);
			}
		} catch (SQLException e) {
			e.printStackTrace();
		} finally {
			close(rs, ps);
		}

		return works;
	}

	/**
	 * 从resultset里面获取workinfo
	 * @param work 非空workinfo
	 * @param rs  数据库查询resultset
	 * @return 加载好值的workinfo
	 * @throws java.sql.SQLException sql错误
	 */
	private WorkInfo getWorkInDB(WorkInfo work, ResultSet rs)
			throws SQLException {
				
		// Copies each column of the joined row into work by column label and returns the same
		// object. Columns from a child table are null when the left join found no child row.
		// Several tables supply f_recno, and JDBC returns the first column with a matching label,
		// which is the WORK_DATA one, so the id is set even without child rows.
		// MyConstants.doTemperature runs last, after every field has been set.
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
		
		work.setChangeA_MPPT(rs.getString("ChangeA_MPPT"));
		work.setSolarV_MPPT(rs.getString("SolarV_MPPT"));
		work.setPower_MPPT(rs.getString("Power_MPPT"));
		work.setTotalPowerMPPT(rs.getString("TotalPowerMPPT"));
		
		
		work.setOutputVoltage(rs.getString("OUTPUT_VOLTAGE"));
		work.setOutputVoltageS(rs.getString("OUTPUT_VOLTAGE_S"));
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
		work.setBypassVoltageS(rs.getString("BYPASS_VOLTAGE_S"));
		work.setBypassVoltageT(rs.getString("BYPASS_VOLTAGE_T"));
		work.setBypassFrequency(rs.getString("BYPASS_FREQUENCY"));
		work.setBypassCurrent(rs.getString("BYPASS_CURRENT_R"));
		work.setBypassCurrentS(rs.getString("BYPASS_CURRENT_S"));
		work.setBypassCurrentT(rs.getString("BYPASS_CURRENT_T"));
		work.setBypassVoltageL1L2(rs.getString("BYPASS_VOLTAGEL1L2"));
		work.setBypassVoltageL2L3(rs.getString("BYPASS_VOLTAGEL2L3"));
		work.setBypassVoltageL1L3(rs.getString("BYPASS_VOLTAGEL1L3"));

		work.setBatteryVoltage(rs.getString("BATTERY_VOLTAGE"));
		work.setPositiveBatteryVoltage(rs.getString("POSITIVEBATTERY_VOLTAGE"));
		work.setNegativeBatteryVoltage(rs.getString("NEGATIVEBATTERY_VOLTAGE"));

		
		work.setPositiveBatteryCurrent(rs.getString("POSITIVEBATTERY_CURRENT"));
		work.setNegativeBatteryCurrent(rs.getString("NEGATIVEBATTERY_CURRENT"));
		// Integer.parseInt throws NumberFormatException on null or on non-integer text such as
		// "85.5". That exception is unchecked, so it passes through every caller's SQLException
		// handler.
		work.setBatteryCapacity(Integer.parseInt(rs.getString("BATTERY_CAPACITY")));
		work.setTemperature(rs.getString("TEMPERATURE"));
		work.setIoPhase(rs.getString("IO_PHASE"));

		work.setCurrentTime(rs.getTimestamp("RECORD_TIME"));
		work.setWorkId(rs.getInt("f_recno"));

		work.setDevicePortName(rs.getString("DEVICE_PORT_NAME"));
		work.setDeviceHostName(rs.getString("DEVICE_HOST_NAME"));

		MyConstants.doTemperature(work);

		return work;
	}

	/**
	 * 检查记录数是否超出限制，并设置备份线程的限制标志
	 */
	public void limitRecord(int limitNum) {
		// Compares the WORK_DATA row count with limitNum and sets DataBackupThread.isLimit. A
		// limitNum of 0 always clears the flag. Otherwise, with limitNum 1000: 1200 rows give -200
		// and set the flag, 800 rows give 200 and clear it, and exactly 1000 rows give 0 and leave
		// the flag as it was. A query error is only printed and leaves the flag unchanged.
		Connection conn = DBManager.getConnection();
		PreparedStatement ps = null;
		ResultSet rs = null;
		try {
			ps = conn.prepareStatement(count_WORK);
			rs = ps.executeQuery();
			if (rs.next()) {
				int maxWorkId = rs.getInt(1);
				int minWorkId = limitNum - maxWorkId;
				if (limitNum != 0 && minWorkId <= 0) {
					if (minWorkId < 0) {
						DataBackupThread.isLimit = true;
					}
				} else {
					DataBackupThread.isLimit = false;
				}
			}
	
		} catch (SQLException e) {
			e.printStackTrace();
		} finally {
			close(rs, ps);
		}
	}

	/**
	 * 获取当前插入的id
	 * @param conn connection
	 * @return 最接近的插入主键
	 */
	public int getCurrentWorkId(Connection conn) {
		// Returns MAX(f_recno) on the connection passed in. It returns 0 when the table is empty,
		// because getInt turns SQL NULL into 0, and also when the query fails. The value is the
		// highest record number in the whole table, not the last one written through this
		// connection.
		int returnValue = 0;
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
		} finally {
			close(rs, ps);
		}
		return returnValue;
	}

	/**
	 * 记录一条emd信息
	 * @param emddata emd信息
	 */
	public void addEmdData(EmdData emddata) {
		// Writes one environment reading to EMDDATA on the main connection. TRANDATE keeps the
		// reading's full time, and the three measurements are stored as the strings given.
		Connection conn = DBManager.getConnection();
		PreparedStatement ps = null;
		try {
			ps = conn
					.prepareStatement("insert into EMDDATA(EMDID,TRANDATE,TEMPERATURE,HUMIDITY,SMOGPERCENT) values(?,?,?,?,?)");
			ps.setString(1, emddata.getEmdId());
			ps.setTimestamp(2, new Timestamp(emddata.getTrandate().getTime()));
			ps.setString(3, emddata.getTemperature());
			ps.setString(4, emddata.getHumidity());
			ps.setString(5, emddata.getSmogPercent());

			ps.executeUpdate();
		} catch (SQLException e) {
			e.printStackTrace();
		} finally {
			close(ps);
		}
	}

	/**
	 * 将模块信息转为WorkInfo
	 * 
	 * @param parent 父设备信息
	 * @param info 模块信息
	 * @return WorkInfo 模块工作信息
	 */
	private WorkInfo convertModuletoWorkInfo(WorkInfo parent, UPSModuleInfo info) {
		// 以父节点的内存克隆得到子节点对象
		WorkInfo work = parent.cloneAll();
		// Only the module's input, bypass, status, output and load fields are replaced. Everything
		// else stays as cloned from the parent, including the sample time, battery readings, input
		// and bypass currents, line-to-line voltages and MPPT values. The module serial goes into
		// the WorkInfo's deviceId, but insertBase stores its own deviceId argument in the DEVICEID
		// column.
		work.setDeviceId(info.getModuleSN());// 模块序列号
		// MODULE INPUT
		work.setInputVoltage(info.getInputVoltage());
		work.setInputVoltageS(info.getInputVoltageS());
		work.setInputVoltageT(info.getInputVoltageT());
		work.setInputFrequency(info.getInputFrequency());
		// MODULE BY PASS
		work.setBypassVoltage(info.getBypassVoltage());
		work.setBypassVoltageS(info.getBypassVoltageS());
		work.setBypassVoltageT(info.getBypassVoltageT());
		work.setBypassFrequency(info.getBypassFrequency());
		// MODULE OTHER STATUS
		work.setWorkMode(info.getWorkMode());
		work.setTemperatureView(info.getTemperatureView());
		work.setFaultType(info.getFaultType());
		work.setWarnings(info.getWarnings());
		// MODULE OUTPUT
		work.setOutputVoltage(info.getOutputVoltage());
		work.setOutputVoltageS(info.getOutputVoltageS());
		work.setOutputVoltageT(info.getOutputVoltageT());
		work.setOutputCurrent(info.getOutputCurrent());
		work.setOutputCurrentS(info.getOutputCurrentS());
		work.setOutputCurrentT(info.getOutputCurrentT());
		work.setOutputFrequency(info.getOutputFrequency());
		// MODULE LOAD PERCENT
		work.setLoadLevel(info.getLoadLevel());
		work.setLoadLevelS(info.getLoadLevelS());
		work.setLoadLevelT(info.getLoadLevelT());
		work.setOutputLoadPercent(info.getOutputLoadPercent());

		return work;
	}
	
	
	/**
	 * 获取有记录的设备信息
	 * @param startDate 开始时间
	 * @param endDate 截至时间
	 * @param deviceId 设备id
	 * @param sn 设备sn
	 * @return 工作信息list
	 */
	public ArrayList<WorkInfo> getWorkDatasByPtid_SN(Date startDate, Date endDate,
			int deviceId, String sn) {
		// Runs the same date-range and DEVICEID filter as getWorkDatasByPtid and returns the rows
		// newest first.
		Connection conn = DBManager.getConnection();
		PreparedStatement ps = null;
		ResultSet rs = null;
		ArrayList<WorkInfo> works = new ArrayList<WorkInfo>();
		try {
			ps = conn.prepareStatement(SELECT_BY_PTID_SN);

			ps.setDate(1, new java.sql.Date(startDate.getTime()));
			ps.setDate(2, new java.sql.Date(endDate.getTime()));
			ps.setInt(3, deviceId);
			// the SN is the DEVICEID bound above (WORK_DATA has no SN column, see QUERY_SN_BY_PTIDS)
			rs = ps.executeQuery();
			while (rs.next()) {
				WorkInfo work = new WorkInfo();
				work = getWorkInDB(work, rs);
				works.add(work);
			}

		} catch (SQLException e) {
			e.printStackTrace();
		} finally {
			close(rs, ps);
		}

		return works;
	}
	/**
	 * 工作数据查询查询某年的全部工作数据
	 * @param year 年
	 * @param deviceId 设备id
	 * @param sn 设备sn
	 * @return 工作信息list
	 */
	public ArrayList<WorkInfo> getWorkDatasByYear_SN(int year, int deviceId, String sn) {
		// Follows getWorkDatasByYear step for step with the same 3-day grid and padding, so a
		// change to the grid logic has to be made in both methods.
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
			ps.setInt(2, deviceId);
			rs = ps.executeQuery();
			// 步长为3天
			rsnext(rs, true);
			while (rsnext(rs, false)) {
				Date recordTime = rs.getTimestamp("RECORD_TIME");
				long recordMillis = recordTime.getTime();
				if (recordMillis < ca.getTimeInMillis()) {
					rsnext(rs, true);
					continue;
				}
				while (recordMillis > ca.getTimeInMillis() + 3600 * 24 * 1000 * 3) {
					WorkInfo work = new WorkInfo();
					work.setCurrentTime(ca.getTime());

					works.add(work);
					ca.add(Calendar.DAY_OF_YEAR, 3);
				}
				WorkInfo work = new WorkInfo();

				
				work = getWorkInDB(work, rs);// 获取第一条
				// 24 * 3600 * 1000 * 3 is 259,200,000, below Integer.MAX_VALUE (2,147,483,647), so
				// the int product does not overflow. A span of 25 days or more written the same
				// way would overflow.
				while (rsnext(rs, true)
						&& rs.getTimestamp("RECORD_TIME").getTime() < ca.getTimeInMillis() + 24 * 3600
								* 1000 * 3) {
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
	 * 获取月数据
	 * @param year 年
	 * @param month 月
	 * @param deviceId 设备id
	 * @param sn 设备sn
	 * @return 月数据
	 */
	public ArrayList<WorkInfo> getWorkDatasByMonth_SN(int year, int month,
			int deviceId, String sn) {
		// Mirrors getWorkDatasByMonth: 6-hour buckets merged through compare, then padding to the
		// month's end. Keep the two in step.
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
			ps.setInt(3, deviceId);
			// the SN is the DEVICEID bound above (WORK_DATA has no SN column, see QUERY_SN_BY_PTIDS)
			rs = ps.executeQuery();
			// 步长为6hour
			rsnext(rs, true);
			while (rsnext(rs, false)) {
				Date recordTime = rs.getTimestamp("RECORD_TIME");
				long recordMillis = recordTime.getTime();

				// 3600 * 1000 * 6 is 21,600,000 ms. A row more than that past the slot start
				// leaves the slot as a time-only placeholder.
				while (recordMillis > ca.getTimeInMillis() + 3600 * 1000 * 6) {
					WorkInfo work = new WorkInfo();
					work.setCurrentTime(ca.getTime());

					works.add(work);
					ca.add(Calendar.HOUR_OF_DAY, 6);
				}
				if (recordMillis >= ca.getTimeInMillis()) {

					WorkInfo work = new WorkInfo();
					work = getWorkInDB(work, rs); // 获取第一条
					while (rsnext(rs, true)
							&& rs.getTimestamp("RECORD_TIME").getTime() < ca.getTimeInMillis() + 3600
									* 1000 * 6) {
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
	 * 日数据查询
	 * @param queryDate 日期
	 * @param deviceId 设备id
	 * @param sn 设备sn
	 * @return 工作信息list
	 */
	public ArrayList<WorkInfo> getWorkDatasByDay_SN(Date queryDate, int deviceId, String sn) {
		// Mirrors getWorkDatasByDay, including a grid that starts at queryDate's own time rather
		// than at midnight.
		Connection conn = DBManager.getConnection();
		PreparedStatement ps = null;
		ResultSet rs = null;
		Calendar ca = Calendar.getInstance();
		ca.setTime(queryDate);

		ArrayList<WorkInfo> works = new ArrayList<WorkInfo>();
		try {
			int year = ca.get(Calendar.YEAR);
			int month = ca.get(Calendar.MONTH) + 1;
			int day = ca.get(Calendar.DAY_OF_MONTH);
			ps = conn.prepareStatement(QUERY_DAY_SN);

			ps.setInt(1, year);
			ps.setInt(2, month);
			ps.setInt(3, day);
			ps.setInt(4, deviceId);
			// the SN is the DEVICEID bound above (WORK_DATA has no SN column, see QUERY_SN_BY_PTIDS)
			rs = ps.executeQuery();
			// 步长为15min
			while (rs.next()) {
				Date recordTime = rs.getTimestamp("RECORD_TIME");
				long recordMillis = recordTime.getTime();

				while (recordMillis > ca.getTimeInMillis() + 3600 * 1000 / 4) {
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
			// 步长为15min
			while (ca.get(Calendar.DAY_OF_MONTH) == day) {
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
	/**
	 * 获取小时信息
	 * @param queryDate 日期
	 * @param hour 小时
	 * @param deviceId 设备id
	 * @param sn 设备sn
	 * @return 工作信息
	 */
	public ArrayList<WorkInfo> getWorkDatasByHour_SN(Date queryDate, int hour,
			int deviceId, String sn) {
		// Unlike getWorkDatasByHour, this method steps the grid by a record interval measured in a
		// first pass and adds placeholders for gaps longer than a minute.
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
			int day = ca.get(Calendar.DAY_OF_MONTH);
			ps = conn.prepareStatement(QUERY_HOUR_SN, ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);

			ps.setInt(1, year);
			ps.setInt(2, month);
			ps.setInt(3, day);
			ps.setInt(4, hour);
			ps.setInt(5, deviceId);
			// the SN is the DEVICEID bound above (WORK_DATA has no SN column, see QUERY_SN_BY_PTIDS)
			rs = ps.executeQuery();

			// 统计记录时间的频率
			Long temp = null;
			// target starts at 60 and can only drop to a positive multiple of 30 below it. So it
			// ends as 30 when any two consecutive rows are exactly 30 s apart, and as 60
			// otherwise. Zero gaps from duplicate times are excluded by the > 0 test. Example gaps
			// of 30, 45 and 60 s: only 30 qualifies, so target is 30.
			int target = 60;
			while (rs.next()) {
				Long time = rs.getTimestamp("RECORD_TIME").getTime();
				if (temp != null) {
					int temptarget = (int) (time - temp) / 1000;
					if (temptarget > 0 && temptarget < target && ((temptarget % 30) == 0)) {// 只取30秒整数倍的间隔
						target = temptarget;
					}
				}
				temp = time;
			}
			// Rewinds for the second pass, which depends on the scrollable statement requested
			// above.
			rs.beforeFirst();
			// 步长为统计出的记录间隔
			while (rs.next()) {
				Date recordTime = rs.getTimestamp("RECORD_TIME");
				long recordMillis = recordTime.getTime();
				if (recordMillis < ca.getTimeInMillis()) {
					continue;
				}
				// A row more than 60 s past the slot start adds time-only slots of target seconds
				// each. Example with target 30, ca at hh:10:00 and a row at hh:11:30: one
				// placeholder at hh:10:00, since hh:11:30 is not more than hh:10:30 plus 60 s.
				// Then the row is added and ca moves to hh:11:00.
				while (recordMillis > ca.getTimeInMillis() + 60 * 1000) {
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
			// Pads slots of target seconds to the end of the hour. An empty result leaves target
			// at 60, giving 60 one-minute entries when queryDate has zero minutes and seconds.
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
	 * 获取所有带有设备信息的PTID
	 * @param deviceId 设备id
	 * @return 设备sn的list集合
	 */
	public ArrayList<String> getLogSNByPtid(int deviceId) {
		// Selects distinct DEVICEID values while filtering on that same column, so the list holds
		// at most one entry: deviceId as text, present only if WORK_DATA has a row for it.
		Connection conn = DBManager.getConnection();
		PreparedStatement ps = null;
		ResultSet rs = null;
		ArrayList<String> ptids = new ArrayList<String>();
		try {
			ps = conn.prepareStatement(QUERY_SN_BY_PTIDS);

			ps.setInt(1, deviceId);
			rs = ps.executeQuery();
			while (rs.next()) {
				ptids.add(rs.getString(1));
			}

		} catch (SQLException e) {
			e.printStackTrace();
		} finally {
			close(rs, ps);
		}

		return ptids;
	}
	/**
	 * delete all records whose f_recno is less than maxID
	 * @param maxID maxId
	 * @param tablename 表名
	 */
		public static void deleteRecord_backup(int maxID, String tablename) {
		// tablename is spliced into the SQL text because JDBC placeholders bind only values, not
		// identifiers, so it must be a plain table name that has an f_recno column. The bound is
		// strict, matching WorkDatas_backup: maxID 500 deletes every record below 500 and keeps
		// 500.
		Connection conn = DBManager.getConnection();
		PreparedStatement ps = null;
		
		String sql = "delete from " + tablename+" where f_recno<?";
		try {
			ps = conn.prepareStatement(sql);
			ps.setInt(1, maxID);
			ps.execute();
		} catch (SQLException e) {
			
			e.printStackTrace();
		} finally {
			close(ps);
		}

	}

	/**
	 * 
	 * @param maxID 备份的记录号上限
	 * @param path 路径
	 * @return 备份是否成功
	 */
	public static boolean WorkDatas_backup(int maxID, String path) {
		// Exports the joined rows below maxID with MySQL's SELECT ... INTO OUTFILE. The file is
		// written on the database server's host, as comma-separated fields, optionally
		// double-quoted, with one row per CRLF-terminated line. The left joins export each main
		// row even when it has no child rows. Returns true only when the statement runs without
		// SQLException.
		Connection conn = DBManager.getConnection();
		PreparedStatement ps = null;
		ResultSet rs = null;
		
		// left joins: rows of UPSes without input/output/bypass rows are backed up too (all of them are deleted after)
		String bakSQL = "select WORK_DATA.* ,WORK_DATA_INPUT.* , WORK_DATA_OUTPUT.*," +
				"WORK_DATA_BYPASS.* FROM WORK_DATA LEFT JOIN WORK_DATA_INPUT on WORK_DATA.f_recno=WORK_DATA_INPUT.f_recno " +
				"LEFT JOIN WORK_DATA_OUTPUT on WORK_DATA.f_recno=WORK_DATA_OUTPUT.f_recno " +
				"LEFT JOIN WORK_DATA_BYPASS on WORK_DATA.f_recno=WORK_DATA_BYPASS.f_recno " +
				"where WORK_DATA.f_recno<? into outfile ? FIELDS terminated by ',' optionally enclosed by '\"' " +
				"lines terminated by '\r\n'";
		boolean res = false;
		try {
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
			ps = conn.prepareStatement(bakSQL);
			ps.setInt(1, maxID);
			// path is joined straight onto the file name, so it needs a trailing separator. The
			// name is WORK_DATA_, then the current day from the JVM clock in yyyy-MM-dd form, then
			// .csv.
			ps.setString(2, path+"WORK_DATA_"+sdf.format(new Date())+".csv");
			rs = ps.executeQuery();
			res = true;
			// the backup file is kept; "into outfile" does not overwrite, so a second backup of the same day
			// fails and deletes no rows
			

		} catch (SQLException e) {
			logger.info("sql error？"+e.getMessage()+"    "+res);
			e.printStackTrace();
		} finally {
			close(rs, ps);
		}
		return res;

	}
	/**
	 * Returns the count from the first result row only. Returns 0 when the query fails, and the
	 * error is logged.
	 */
	public static int workDataCount() {
		int conut = 0;
		Connection conn = DBManager.getConnection();
		PreparedStatement ps = null;
		ResultSet rs = null;

		String sql = "select count(f_recno) from WORK_DATA";
		try {
			ps = conn.prepareStatement(sql);
			rs = ps.executeQuery();
			while (rs.next()) {
				conut = rs.getInt(1);
				break;
			}
		} catch (SQLException e) {
			logger.info("count catch"+e.getMessage());
			e.printStackTrace();
		} finally {
			close(ps);
		}
		return conut;
	}

	/**
	 * @param rs resultset
	 * @return 工作信息返回
	 * @throws java.sql.SQLException  sql错误
	 */
	private String[] getWorkInfoDB(ResultSet rs) throws SQLException {
		// Flattens the current joined row into a fixed 49-element array whose positions callers
		// rely on. Position 0 is the record time, 1–10 input, 11–24 output, 25–34 bypass (line
		// voltages in the order L1L2, L2L3, L1L3), 35–37 battery voltages, 38 capacity, 39
		// temperature, 40 work mode, 41 f_recno, 42 port name, 43–44 battery currents and 45–48
		// MPPT values. Null text columns become "0", except work mode, which becomes empty. The
		// capacity goes through Integer.parseInt, so "085" becomes "85".
		String[] returnDatas = new String[] {
				
				"" + rs.getTimestamp("RECORD_TIME") == null ? ""
						: DateUtils.getFormatTimestamp(rs
								.getTimestamp("RECORD_TIME")).trim(),
				rs.getString("INPUT_VOLTAGE") == null ? "0" : rs.getString(
						"INPUT_VOLTAGE").trim(),
				rs.getString("INPUT_VOLTAGE_S") == null ? "0" : rs.getString(
						"INPUT_VOLTAGE_S").trim(),
				rs.getString("INPUT_VOLTAGE_T") == null ? "0" : rs.getString(
						"INPUT_VOLTAGE_T").trim(),
				rs.getString("INPUT_FREQUENCY") == null ? "0" : rs.getString(
						"INPUT_FREQUENCY").trim(),
				rs.getString("INPUT_CURRENT_R") == null ? "0" : rs.getString(
						"INPUT_CURRENT_R").trim(),
				rs.getString("INPUT_CURRENT_S") == null ? "0" : rs.getString(
						"INPUT_CURRENT_S").trim(),
				rs.getString("INPUT_CURRENT_T") == null ? "0" : rs.getString(
						"INPUT_CURRENT_T").trim(),
				rs.getString("INPUT_VOLTAGEL1L2") == null ? "0" : rs
						.getString("INPUT_VOLTAGEL1L2").trim(),
				rs.getString("INPUT_VOLTAGEL1L3") == null ? "0" : rs
						.getString("INPUT_VOLTAGEL1L3").trim(),
				rs.getString("INPUT_VOLTAGEL2L3") == null ? "0" : rs
						.getString("INPUT_VOLTAGEL2L3").trim(),

				rs.getString("OUTPUT_VOLTAGE") == null ? "0" : rs.getString(
						"OUTPUT_VOLTAGE").trim(),
				rs.getString("OUTPUT_VOLTAGE_S") == null ? "0" : rs.getString(
						"OUTPUT_VOLTAGE_S").trim(),
				rs.getString("OUTPUT_VOLTAGE_T") == null ? "0" : rs.getString(
						"OUTPUT_VOLTAGE_T").trim(),
				rs.getString("OUTPUT_FREQUENCY") == null ? "0" : rs.getString(
						"OUTPUT_FREQUENCY").trim(),
				rs.getString("OUTPUT_CURRENT") == null ? "0" : rs.getString(
						"OUTPUT_CURRENT").trim(),
				rs.getString("OUTPUT_CURRENT_S") == null ? "0" : rs.getString(
						"OUTPUT_CURRENT_S").trim(),
				rs.getString("OUTPUT_CURRENT_T") == null ? "0" : rs.getString(
						"OUTPUT_CURRENT_T").trim(),
				rs.getString("OUTPUT_VOLTAGEL1L2") == null ? "0" : rs
						.getString("OUTPUT_VOLTAGEL1L2").trim(),
				rs.getString("OUTPUT_VOLTAGEL1L3") == null ? "0" : rs
						.getString("OUTPUT_VOLTAGEL1L3").trim(),
				rs.getString("OUTPUT_VOLTAGEL2L3") == null ? "0" : rs
						.getString("OUTPUT_VOLTAGEL2L3").trim(),
				rs.getString("LOAD_LEVEL_R") == null ? "0" : rs.getString(
						"LOAD_LEVEL_R").trim(),
				rs.getString("LOAD_LEVEL_S") == null ? "0" : rs.getString(
						"LOAD_LEVEL_S").trim(),
				rs.getString("LOAD_LEVEL_T") == null ? "0" : rs.getString(
						"LOAD_LEVEL_T").trim(),
				rs.getString("OUTPUT_LOAD_PERCENT") == null ? "0" : rs
						.getString("OUTPUT_LOAD_PERCENT").trim(),

				rs.getString("BYPASS_VOLTAGE_R") == null ? "0" : rs.getString(
						"BYPASS_VOLTAGE_R").trim(),
				rs.getString("BYPASS_VOLTAGE_S") == null ? "0" : rs.getString(
						"BYPASS_VOLTAGE_S").trim(),
				rs.getString("BYPASS_VOLTAGE_T") == null ? "0" : rs.getString(
						"BYPASS_VOLTAGE_T").trim(),
				rs.getString("BYPASS_FREQUENCY") == null ? "0" : rs.getString(
						"BYPASS_FREQUENCY").trim(),
				rs.getString("BYPASS_CURRENT_R") == null ? "0" : rs.getString(
						"BYPASS_CURRENT_R").trim(),
				rs.getString("BYPASS_CURRENT_S") == null ? "0" : rs.getString(
						"BYPASS_CURRENT_S").trim(),
				rs.getString("BYPASS_CURRENT_T") == null ? "0" : rs.getString(
						"BYPASS_CURRENT_T").trim(),
				rs.getString("BYPASS_VOLTAGEL1L2") == null ? "0" : rs
						.getString("BYPASS_VOLTAGEL1L2").trim(),
				rs.getString("BYPASS_VOLTAGEL2L3") == null ? "0" : rs
						.getString("BYPASS_VOLTAGEL2L3").trim(),
				rs.getString("BYPASS_VOLTAGEL1L3") == null ? "0" : rs
						.getString("BYPASS_VOLTAGEL1L3").trim(),

				rs.getString("BATTERY_VOLTAGE") == null ? "0" : rs.getString(
						"BATTERY_VOLTAGE").trim(),
				rs.getString("POSITIVEBATTERY_VOLTAGE") == null ? "0" : rs.getString(
						"POSITIVEBATTERY_VOLTAGE").trim(),
				rs.getString("NEGATIVEBATTERY_VOLTAGE") == null ? "0" : rs.getString(
						"NEGATIVEBATTERY_VOLTAGE").trim(),
				(Integer.parseInt(rs.getString("BATTERY_CAPACITY")) + "") == null ? "0"
						: (Integer.parseInt(rs.getString("BATTERY_CAPACITY")) + "")
								.trim(),
				rs.getString("TEMPERATURE") == null ? "0" : rs.getString(
						"TEMPERATURE").trim(),

				rs.getString("WORK_MODE") == null ? "" : rs.getString(
						"WORK_MODE").trim(), (rs.getInt("f_recno") + "") == null ? ""
						: (rs.getInt("f_recno") + "").trim(),

				rs.getString("DEVICE_PORT_NAME") == null ? "0"
						: rs.getString("DEVICE_PORT_NAME").trim(),

				rs.getString("POSITIVEBATTERY_CURRENT") == null ? "0" : rs.getString(
						"POSITIVEBATTERY_CURRENT").trim(),
				rs.getString("NEGATIVEBATTERY_CURRENT") == null ? "0" : rs.getString(
						"NEGATIVEBATTERY_CURRENT").trim(),
				rs.getString("ChangeA_MPPT") == null ? "0" : rs.getString(
						"ChangeA_MPPT").trim(),
				rs.getString("SolarV_MPPT") == null ? "0" : rs.getString(
						"SolarV_MPPT").trim(),
				rs.getString("Power_MPPT") == null ? "0" : rs.getString(
						"Power_MPPT").trim(),
				rs.getString("TotalPowerMPPT") == null ? "0" : rs.getString(
						"TotalPowerMPPT").trim()
		};
		return returnDatas;
	}
}
