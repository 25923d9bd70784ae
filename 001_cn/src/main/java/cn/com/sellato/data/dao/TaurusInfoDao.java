/*
 * Writes electrical readings (voltages, currents, power, battery, bus and heatsink values) as rows
 * of WORKINFO_TAURUS, each tagged with a port name and a record time, and reads them back.
 * addTaurusInfo writes one WorkInfoTaurus as one row. The read methods run a prepared query and
 * map rows back through getWorkInDB. The year, month, day and hour methods turn the oldest-first
 * rows into a fixed grid of time slots: a slot with a row holds that row's data, and a slot
 * without one gets an entry holding only its start time. Every method gets its connection from
 * DBManager, prints and swallows SQLException, and releases the statement and result set through
 * the inherited close methods; the year and month methods also share the _next field through
 * rsnext.
 */
package cn.com.sellato.data.dao;

import cn.com.sellato.data.bean.WorkInfoTaurus;
import cn.com.sellato.data.dao.tools.DBManager;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * Holds no connection of its own and asks DBManager for one on each call; statements and result
 * sets are handed to BaseDao's close overloads in finally blocks.
 */
public class TaurusInfoDao extends BaseDao {
    
    /**
     * Result of the last cursor move made through rsnext, read back by the year and month loops to
     * test for a current row without moving the cursor. It is an instance field, so its value
     * carries between calls on the same object; each loop sets it fresh with rsnext(rs, true)
     * before its first test.
     */
    private boolean _next = false;

    /**
     * addTaurusInfo binds positions 1 to 71 in this exact column order, so adding or moving a
     * column means changing the column list, the placeholder count and the bind indexes together.
     */
    private static final String INSERT_TAURUS = "INSERT INTO WORKINFO_TAURUS("
            + "INPUT_VOLTAGE_L1N," + "INPUT_VOLTAGE_L2N," + "INPUT_VOLTAGE_L3N,"
            + "INPUT_VOLTAGE_L1L2," + "INPUT_VOLTAGE_L2L3,"
            + "INPUT_VOLTAGE_L1L3," + "INPUT_FREQUENCY," 
            + "INPUT_CURRENT_L1," + "INPUT_CURRENT_L2," + "INPUT_CURRENT_L3,"
            + "INPUT_APPARENT_L1," + "INPUT_APPARENT_L2,"
            + "INPUT_APPARENT_L3," + "INPUT_APPARENT_TOTAL,"
            + "INPUT_ACTIVE_L1," + "INPUT_ACTIVE_L2," + "INPUT_ACTIVE_L3,"
            + "INPUT_ACTIVE_TOTAL," 
            + "INPUT_FACTOR_L1," + "INPUT_FACTOR_L2," + "INPUT_FACTOR_L3,"
            + "BYPASS_VOLTAGE_L1N," + "BYPASS_VOLTAGE_L2N,"
            + "BYPASS_VOLTAGE_L3N," + "BYPASS_FREQUENCY,"
            + "BYPASS_CURRENT_L1," + "BYPASS_CURRENT_L2,"
            + "BYPASS_CURRENT_L3," + "POSITIVE_BATTERY_VOLTAGE,"
            + "NEGATIVE_BATTERY_VOLTAGE," + "POSITIVE_BATTERY_CHARGING,"
            + "NEGATIVE_BATTERY_CHARGING," + "POSITIVE_BATTERY_DISCHARG,"
            + "NEGATIVE_BATTERY_DISCHARG," + "BACKUP_TIME,"
            + "INVERTER_VOLTAGE_L1," + "INVERTER_VOLTAGE_L2,"
            + "INVERTER_VOLTAGE_L3," + "INVERTER_CURRENT_L1,"
            + "INVERTER_CURRENT_L2," + "INVERTER_CURRENT_L3,"
            + "OUTPUT_VOLTAGE_L1," + "OUTPUT_VOLTAGE_L2,"
            + "OUTPUT_VOLTAGE_L3," + "OUTPUT_FREQUENCY,"
            + "OUTPUT_CURRENT_L1," + "OUTPUT_CURRENT_L2,"
            + "OUTPUT_CURRENT_L3," + "OUTPUT_APPARENT_L1,"
            + "OUTPUT_APPARENT_L2," + "OUTPUT_APPARENT_L3,"
            + "OUTPUT_APPARENT_TOTAL," + "OUTPUT_ACTIVE_L1,"
            + "OUTPUT_ACTIVE_L2," + "OUTPUT_ACTIVE_L3," + "OUTPUT_ACTIVE_TOTAL,"
            + "OUTPUT_FACTOR_L1," + "OUTPUT_FACTOR_L2," + "OUTPUT_FACTOR_L3,"
            + "LOAD_LEVEL_L1," + "LOAD_LEVEL_L2," + "LOAD_LEVEL_L3,"
            + "LOAD_LEVEL_TOTAL," + "POSITIVE_BUS_VOLTAGE,"
            + "NEGATIVE_BUS_VOLTAGE,"+"WORK_MODE,"+"RECTIFIER_HEATSINK_TEMP,"+"INVERTER_HEATSINK_TEMP,"+"BATTERY_HEATSINK_TEMP,"
            + "PORT_NAME,"+"RECORD_TIME)VALUES(?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
	private static final String QUERY_PORTS = "SELECT DISTINCT PORT_NAME FROM WORKINFO_TAURUS";
	/**
	 * Used only to test whether any row exists; the rows themselves are never read.
	 */
	private static final String QUERY_MODBUS = "SELECT * FROM WORKINFO_TAURUS";
	private static final String QUERY_MODBUS_BY_COM ="SELECT * FROM WORKINFO_TAURUS WHERE PORT_NAME = ?"; 
	/**
	 * The only query returning newest rows first; the grouped queries below sort oldest first
	 * because their slot-filling loops assume time only moves forward.
	 */
	private static final String SELECT = "SELECT * FROM WORKINFO_TAURUS WHERE RECORD_TIME BETWEEN ? AND ? AND PORT_NAME=? ORDER BY RECORD_TIME DESC";
	/**
	 * Matching uses the database's YEAR, MONTH, DAY and HOUR functions, while slot starts are
	 * computed on a Java Calendar in the default time zone.
	 */
	private static final String QUERY_YEAR = "SELECT * FROM WORKINFO_TAURUS WHERE YEAR(RECORD_TIME)=? AND PORT_NAME=? ORDER BY RECORD_TIME ASC";
	private static final String QUERY_MONTH = "SELECT * FROM WORKINFO_TAURUS WHERE YEAR(RECORD_TIME)=? AND MONTH(RECORD_TIME)=? AND PORT_NAME=? ORDER BY RECORD_TIME ASC";
	private static final String QUERY_DAY = "SELECT * FROM WORKINFO_TAURUS WHERE YEAR(RECORD_TIME)=? AND MONTH(RECORD_TIME)=? AND DAY(RECORD_TIME)=? AND PORT_NAME=? ORDER BY RECORD_TIME ASC";
	private static final String QUERY_HOUR = "SELECT * FROM WORKINFO_TAURUS WHERE YEAR(RECORD_TIME)=? AND MONTH(RECORD_TIME)=? AND DAY(RECORD_TIME)=? AND HOUR(RECORD_TIME)=? AND PORT_NAME=? ORDER BY RECORD_TIME ASC";

    /**
     * Binds every reading by position, then the port name and the record time, and commits after
     * the update. On SQLException the trace is printed and nothing is rolled back or rethrown, so
     * the caller cannot tell that the row was not stored.
     */
    public void addTaurusInfo(WorkInfoTaurus workInfos, String portname) {
        Connection conn = DBManager.getConnection();
        PreparedStatement ps = null;
        try {
            ps = conn.prepareStatement(INSERT_TAURUS);
            ps.setString(1, workInfos.getInputL1N());
            ps.setString(2, workInfos.getInputL2N());
            ps.setString(3, workInfos.getInputL3N());
            ps.setString(4, workInfos.getInputVL1L2());
            ps.setString(5, workInfos.getInputVL2L3());
            ps.setString(6, workInfos.getInputVL1L3());
            ps.setString(7, workInfos.getInputFrequency());
            ps.setString(8, workInfos.getInputCurrentL1());
            ps.setString(9, workInfos.getInputCurrentL2());
            ps.setString(10, workInfos.getInputCurrentL3());
            ps.setString(11, workInfos.getInputApparentPowerL1());
            ps.setString(12, workInfos.getInputApparentPowerL2());
            ps.setString(13, workInfos.getInputApparentPowerL3());
            ps.setString(14, workInfos.getTotalInputApparentPower());
            ps.setString(15, workInfos.getInputActivePowerL1());
            ps.setString(16, workInfos.getInputActivePowerL2());
            ps.setString(17, workInfos.getInputActivePowerL3());
            ps.setString(18, workInfos.getTotalInputActivePower());
            ps.setString(19, workInfos.getInputPowerFactorL1());
            ps.setString(20, workInfos.getInputPowerFactorL2());
            ps.setString(21, workInfos.getInputPowerFactorL3());

            ps.setString(22, workInfos.getBypassVoltageL1N());
            ps.setString(23, workInfos.getBypassVoltageL2N());
            ps.setString(24, workInfos.getBypassVoltageL3N());
            ps.setString(25, workInfos.getBypassFrequency());
            ps.setString(26, workInfos.getBypassCurrentL1());
            ps.setString(27, workInfos.getBypassCurrentL2());
            ps.setString(28, workInfos.getBypassCurrentL3());


            ps.setString(29, workInfos.getPositiveBatteryVoltage());
            ps.setString(30, workInfos.getNegativeBatteryVoltage());
            ps.setString(31, workInfos.getPositiveBatteryCC());
            ps.setString(32, workInfos.getNegativeBatteryCC());
            ps.setString(33, workInfos.getPositiveBatteryDC());
            ps.setString(34, workInfos.getNegativeBatteryDC());
            // BACKUP_TIME is the one reading bound as an int; all the others are bound as strings.
            ps.setInt(35, workInfos.getBackupTime());

            ps.setString(36, workInfos.getInverterVoltageL1());
            ps.setString(37, workInfos.getInverterVoltageL2());
            ps.setString(38, workInfos.getInverterVoltageL3());
            ps.setString(39, workInfos.getInverterCurrentL1());
            ps.setString(40, workInfos.getInverterCurrentL2());
            ps.setString(41, workInfos.getInverterCurrentL3());

            ps.setString(42, workInfos.getOutputL1());
            ps.setString(43, workInfos.getOutputL2());
            ps.setString(44, workInfos.getOutputL3());
            ps.setString(45, workInfos.getOutputFrequency());
            ps.setString(46, workInfos.getOutputCurrentL1());
            ps.setString(47, workInfos.getOutputCurrentL2());
            ps.setString(48, workInfos.getOutputCurrentL3());
            ps.setString(49, workInfos.getOutputApparentPowerL1());
            ps.setString(50, workInfos.getOutputApparentPowerL2());
            ps.setString(51, workInfos.getOutputApparentPowerL3());
            ps.setString(52, workInfos.getTotalOutputApparentPower());
            ps.setString(53, workInfos.getOutputActivePowerL1());
            ps.setString(54, workInfos.getOutputActivePowerL2());
            ps.setString(55, workInfos.getOutputActivePowerL3());
            ps.setString(56, workInfos.getTotalOutputActivePower());
            ps.setString(57, workInfos.getOutputPowerFactorL1());
            ps.setString(58, workInfos.getOutputPowerFactorL2());
            ps.setString(59, workInfos.getOutputPowerFactorL3());
            ps.setString(60, workInfos.getLoadLevelL1());
            ps.setString(61, workInfos.getLoadLevelL2());
            ps.setString(62, workInfos.getLoadLevelL3());
            ps.setString(63, workInfos.getTotalLoadLevel());

            ps.setString(64, workInfos.getPositiveDCBV());
            ps.setString(65, workInfos.getNegativeDCBV());
            ps.setString(66, workInfos.getWorkMode());
            ps.setString(67, workInfos.getRectifierHt());
            ps.setString(68, workInfos.getInverterHT());
            ps.setString(69, workInfos.getBatteryHT());
			ps.setString(70, portname);
			// getCurrentTime must not be null: its millis become RECORD_TIME, which every read
			// method filters, sorts and slots by, and a NullPointerException here is not caught.
			ps.setTimestamp(71, new Timestamp(workInfos.getCurrentTime()
					.getTime()));

			ps.executeUpdate();
			conn.commit();
		} catch (SQLException e) {
			e.printStackTrace();
		} finally {
			this.close(ps);
		}
	}

	/**
	 * Returns a list holding the fixed tag "TAURUS" when the table has at least one row, and an
	 * empty list when it has none or the query fails. Only the first row is fetched, so the result
	 * carries no count.
	 */
	public List<String> getLogPtids() {
		Connection conn = DBManager.getConnection();
		PreparedStatement ps = null;
		ResultSet rs = null;
		List<String> ptids = new ArrayList<String>();
		try {
			ps = conn.prepareStatement(QUERY_MODBUS);
			rs = ps.executeQuery();
			if (rs.next()) {
				ptids.add("TAURUS");
			}
		} catch (SQLException e) {
			e.printStackTrace();
		} finally {
			this.close(rs, ps);
		}
		return ptids;
	}

	/**
	 * Same existence test as getLogPtids, limited to rows whose PORT_NAME equals com.
	 */
	public List<String> getLogPtidsByCom(String com) {
		Connection conn = DBManager.getConnection();
		PreparedStatement ps = null;
		ResultSet rs = null;
		List<String> ptids = new ArrayList<String>();
		try {
			ps = conn.prepareStatement(QUERY_MODBUS_BY_COM);
			ps.setString(1, com);
			rs = ps.executeQuery();
			if (rs.next()) {
				ptids.add("TAURUS");
			}
		} catch (SQLException e) {
			e.printStackTrace();
		} finally {
			this.close(rs, ps);
		}
		return ptids;
	}

	/**
	 * Returns every row of one port whose RECORD_TIME falls between the two bounds, which BETWEEN
	 * treats as inclusive, newest first. No placeholder entries are added. Both bounds go through
	 * setDate rather than setTimestamp, and a null bound throws an uncaught NullPointerException.
	 */
	public List<WorkInfoTaurus> getWorkDatas(Date startDate, Date endDate,
			String portName) {
		// Writes the port name to standard output on every call.
		System.out.println(portName);
		Connection conn = DBManager.getConnection();
		PreparedStatement ps = null;
		ResultSet rs = null;
		List<WorkInfoTaurus> works = new ArrayList<WorkInfoTaurus>();
		try {
			ps = conn.prepareStatement(SELECT);
			ps.setDate(1, new java.sql.Date(startDate.getTime()));
			ps.setDate(2, new java.sql.Date(endDate.getTime()));
			ps.setString(3, portName);
			rs = ps.executeQuery();
            WorkInfoTaurus work ;
            while (rs.next()) {
                work = new WorkInfoTaurus();
                // getWorkInDB fills the object it is given and returns that same reference, so
                // this assignment keeps the new object.
                work=getWorkInDB(work,rs);
				works.add(work);
			}
		} catch (SQLException e) {
			e.printStackTrace();
		} finally {
			this.close(rs, ps);
		}
		return works;
	}
    /**
     * Copies the row under the cursor into work by column name and returns work. It neither moves
     * the cursor nor checks for a row, so callers must leave rs on a valid row. BACKUP_TIME,
     * WORK_MODE and PORT_NAME are not read, so those fields keep whatever work already held.
     */
    private WorkInfoTaurus getWorkInDB(WorkInfoTaurus work,ResultSet rs) throws SQLException{
        work.setInputL1N(rs.getString("INPUT_VOLTAGE_L1N"));
        work.setInputL2N(rs.getString("INPUT_VOLTAGE_L2N"));
        work.setInputL3N(rs.getString("INPUT_VOLTAGE_L3N"));
        work.setInputVL1L2(rs.getString("INPUT_VOLTAGE_L1L2"));
        work.setInputVL1L3(rs.getString("INPUT_VOLTAGE_L1L3"));
        work.setInputVL2L3(rs.getString("INPUT_VOLTAGE_L2L3"));
        work.setInputFrequency(rs.getString("INPUT_FREQUENCY"));
        work.setInputCurrentL1(rs.getString("INPUT_CURRENT_L1"));
        work.setInputCurrentL2(rs.getString("INPUT_CURRENT_L2"));
        work.setInputCurrentL3(rs.getString("INPUT_CURRENT_L3"));
        work.setInputApparentPowerL1(rs.getString("INPUT_APPARENT_L1"));
        work.setInputApparentPowerL2(rs.getString("INPUT_APPARENT_L2"));
        work.setInputApparentPowerL3(rs.getString("INPUT_APPARENT_L3"));
        work.setTotalInputApparentPower(rs.getString("INPUT_APPARENT_TOTAL"));
        work.setInputActivePowerL1(rs.getString("INPUT_ACTIVE_L1"));
        work.setInputActivePowerL2(rs.getString("INPUT_ACTIVE_L2"));
        work.setInputActivePowerL3(rs.getString("INPUT_ACTIVE_L3"));
        work.setTotalInputActivePower(rs.getString("INPUT_ACTIVE_TOTAL"));
        work.setInputPowerFactorL1(rs.getString("INPUT_FACTOR_L1"));
        work.setInputPowerFactorL2(rs.getString("INPUT_FACTOR_L2"));
        work.setInputPowerFactorL3(rs.getString("INPUT_FACTOR_L3"));

        work.setRectifierHt(rs.getString("RECTIFIER_HEATSINK_TEMP"));
        work.setInverterHT(rs.getString("INVERTER_HEATSINK_TEMP"));
        work.setBatteryHT(rs.getString("BATTERY_HEATSINK_TEMP"));
        
        
        work.setOutputL1(rs.getString("OUTPUT_VOLTAGE_L1"));
        work.setOutputL2(rs.getString("OUTPUT_VOLTAGE_L2"));
        work.setOutputL3(rs.getString("OUTPUT_VOLTAGE_L3"));
        work.setOutputFrequency(rs
                .getString("OUTPUT_FREQUENCY"));
        work.setOutputCurrentL1(rs
                .getString("OUTPUT_CURRENT_L1"));
        work.setOutputCurrentL2(rs
                .getString("OUTPUT_CURRENT_L2"));
        work.setOutputCurrentL3(rs
                .getString("OUTPUT_CURRENT_L3"));
        work.setOutputApparentPowerL1(rs
                .getString("OUTPUT_APPARENT_L1"));
        work.setOutputApparentPowerL2(rs
                .getString("OUTPUT_APPARENT_L2"));
        work.setOutputApparentPowerL3(rs
                .getString("OUTPUT_APPARENT_L3"));
        work.setTotalOutputApparentPower(rs
                .getString("OUTPUT_APPARENT_TOTAL"));
        work.setOutputActivePowerL1(rs.getString("OUTPUT_ACTIVE_L1"));
        work.setOutputActivePowerL2(rs.getString("OUTPUT_ACTIVE_L2"));
        work.setOutputActivePowerL3(rs.getString("OUTPUT_ACTIVE_L3"));
        work.setTotalOutputActivePower(rs
                .getString("OUTPUT_ACTIVE_TOTAL"));
        work.setOutputPowerFactorL1(rs
                .getString("OUTPUT_FACTOR_L1"));
        work.setOutputPowerFactorL2(rs
                .getString("OUTPUT_FACTOR_L2"));
        work.setOutputPowerFactorL3(rs
                .getString("OUTPUT_FACTOR_L3"));
        work.setLoadLevelL1(rs
                .getString("LOAD_LEVEL_L1"));
        work.setLoadLevelL2(rs
                .getString("LOAD_LEVEL_L2"));
        work.setLoadLevelL3(rs
                .getString("LOAD_LEVEL_L3"));
        work.setTotalLoadLevel(rs
                .getString("LOAD_LEVEL_TOTAL"));

        work.setPositiveDCBV(rs.getString("POSITIVE_BUS_VOLTAGE"));
        work.setNegativeDCBV(rs.getString("NEGATIVE_BUS_VOLTAGE"));

        work.setPositiveBatteryVoltage(rs
                .getString("POSITIVE_BATTERY_VOLTAGE"));
        work.setNegativeBatteryVoltage(rs
                .getString("NEGATIVE_BATTERY_VOLTAGE"));
        work.setPositiveBatteryCC(rs.getString("POSITIVE_BATTERY_CHARGING"));
        work.setNegativeBatteryCC(rs
                .getString("NEGATIVE_BATTERY_CHARGING"));
        work.setPositiveBatteryDC(rs
                .getString("POSITIVE_BATTERY_DISCHARG"));
        work.setNegativeBatteryDC(rs
                .getString("NEGATIVE_BATTERY_DISCHARG"));
        
        work.setBypassVoltageL1N(rs.getString("BYPASS_VOLTAGE_L1N"));
        work.setBypassVoltageL2N(rs.getString("BYPASS_VOLTAGE_L2N"));
        work.setBypassVoltageL3N(rs.getString("BYPASS_VOLTAGE_L3N"));
        work.setBypassFrequency(rs.getString("BYPASS_FREQUENCY"));
        work.setBypassCurrentL1(rs.getString("BYPASS_CURRENT_L1"));
        work.setBypassCurrentL2(rs.getString("BYPASS_CURRENT_L2"));
        work.setBypassCurrentL3(rs.getString("BYPASS_CURRENT_L3"));
        
        work.setInverterVoltageL1(rs.getString("INVERTER_VOLTAGE_L1"));
        work.setInverterVoltageL2(rs.getString("INVERTER_VOLTAGE_L2"));
        work.setInverterVoltageL3(rs.getString("INVERTER_VOLTAGE_L3"));
        work.setInverterCurrentL1(rs.getString("INVERTER_CURRENT_L1"));
        work.setInverterCurrentL2(rs.getString("INVERTER_CURRENT_L2"));
        work.setInverterCurrentL3(rs.getString("INVERTER_CURRENT_L3"));
        
        // Placeholder entries set only this same time property, so every list entry, with or
        // without readings, carries its time in one place.
        work.setCurrentTime(rs.getTimestamp("RECORD_TIME"));
        return work;
    }
    /**
     * Returns each distinct port name once, in the order the database returns them; an empty list
     * means no rows or a failed query.
     */
    public List<String> getLogPorts() {
		Connection conn = DBManager.getConnection();
		PreparedStatement ps = null;
		ResultSet rs = null;
		List<String> ports = new ArrayList<String>();
		try {
			ps = conn.prepareStatement(QUERY_PORTS);
			rs = ps.executeQuery();
			while (rs.next()) {
				ports.add(rs.getString(1));
			}
		} catch (SQLException e) {
			e.printStackTrace();
		} finally {
			this.close(rs, ps);
		}
		return ports;
	}
    // Advances the cursor when next is true; otherwise returns the result of the last advance.
    private boolean rsnext(ResultSet rs,boolean next) throws SQLException {
        // With next true the cursor moves and the outcome is stored; with false nothing moves and
        // the stored outcome is returned. The loops use the false form as their loop test because
        // an inner loop has already moved the cursor onto the next unused row, and moving again
        // would skip it.
        if(next) {
            _next = rs.next();
            return _next;
        }else {
            return _next;
        }
    }

    /**
     * Builds one entry per three-day slot, starting at midnight on the first day of year in the
     * default time zone. The first row found in a slot supplies that slot's data, later rows in
     * the slot are passed over, and empty slots get a time-only entry. Slots start at day offsets
     * 0, 3, ..., 363, so a filled-out year gives 122 entries whether it has 365 or 366 days.
     */
    public List<WorkInfoTaurus> getWorkDatasByYear(int year, String portName) {
        Connection conn = DBManager.getConnection();
        PreparedStatement ps = null;
        ResultSet rs = null;
        // ca marks the start of the current slot and only moves forward. Its millisecond field is
        // not reset and keeps the value taken from the current time.
        Calendar ca =Calendar.getInstance();
        ca.set(Calendar.YEAR, year);
        ca.set(Calendar.MONTH, 0);
        ca.set(Calendar.DATE, 1);
        ca.set(Calendar.HOUR_OF_DAY,0);
        ca.set(Calendar.MINUTE,0);
        ca.set(Calendar.SECOND,0);
        List<WorkInfoTaurus> works = new ArrayList<WorkInfoTaurus>();
        try {
            ps = conn
                    .prepareStatement(QUERY_YEAR);
            ps.setInt(1, year);
            ps.setString(2, portName);
            rs = ps.executeQuery();
            WorkInfoTaurus work;
            Date recordTime;
            long recordMillis;
            // Steps onto the first row before the loop, so the loop test can ask whether a row is
            // current without moving the cursor.
            rsnext(rs, true);
            while (this.rsnext(rs, false)) {
            	recordTime=rs.getTimestamp("RECORD_TIME");
            	recordMillis=recordTime.getTime();
            	// A row older than the current slot start belongs to a slot already emitted, so it
            	// is dropped and the cursor advanced.
            	if (recordMillis<ca.getTimeInMillis()) {
            		rsnext(rs, true);
            		continue;
            	}
            	// Each slot ending before the row becomes a time-only entry. Example: slot at day
            	// 3, row at day 7 noon. The row is past day 3 plus 72 h, so day 3 gets a
            	// placeholder and ca moves to day 6. Day 6 plus 72 h is after the row, so the row
            	// fills the day-6 slot. A row exactly at slot start plus 72 h is not past the
            	// limit and fills the current slot.
            	while(recordMillis>ca.getTimeInMillis()+72*60*60*1000){
            		work=new WorkInfoTaurus();
            		work.setCurrentTime(ca.getTime());
            		works.add(work);
            		ca.add(Calendar.DAY_OF_YEAR, 3);
            	}
                work=new WorkInfoTaurus();
                work=getWorkInDB(work,rs);
                // Skips the rest of this slot's rows. The loop stops on the first row at or after
                // the slot end, leaving it current for the outer test, or when rows run out,
                // leaving _next false so the outer loop ends.
                while (rsnext(rs, true)&&rs.getTimestamp("RECORD_TIME").getTime()<(ca.getTimeInMillis()+72*60*60*1000)) {
                	recordTime=rs.getTimestamp("RECORD_TIME");
                }
                works.add(work);
                ca.add(Calendar.DAY_OF_YEAR, 3);
            }
            // After the last row, time-only entries continue until ca crosses into the next year,
            // which completes the grid.
            while (ca.get(Calendar.YEAR)==year) {
                work=new WorkInfoTaurus();
                work.setCurrentTime(ca.getTime());
                works.add(work);
                ca.add(Calendar.DAY_OF_YEAR, 3);
            }
        } catch (SQLException e) {
            e.printStackTrace();
        } finally {
            this.close(rs, ps);
        }
        return works;
    }

    /**
     * Same scheme as getWorkDatasByYear, with six-hour slots starting at midnight on the first of
     * the month. Here month is 1-based and is turned into Calendar's 0-based MONTH. Barring a
     * clock change, a 30-day month gives 120 entries, four a day.
     */
    public List<WorkInfoTaurus> getWorkDatasByMonth(int year, int month,String portName) {
        Connection conn = DBManager.getConnection();
        PreparedStatement ps = null;
        ResultSet rs = null;
        Calendar ca =Calendar.getInstance();
        ca.set(Calendar.YEAR, year);
        ca.set(Calendar.MONTH, month-1);
        ca.set(Calendar.DATE, 1);
        ca.set(Calendar.HOUR_OF_DAY,0);
        ca.set(Calendar.MINUTE,0);
        ca.set(Calendar.SECOND,0);
        List<WorkInfoTaurus> works = new ArrayList<WorkInfoTaurus>();
        try {
            ps = conn
                    .prepareStatement(QUERY_MONTH);
            ps.setInt(1, year);
            ps.setInt(2, month);
            ps.setString(3, portName);
            rs = ps.executeQuery();
            WorkInfoTaurus work;
            Date recordTime;
            long recordMillis;
            rsnext(rs, true);
            while (this.rsnext(rs, false)) {
            	recordTime=rs.getTimestamp("RECORD_TIME");
            	recordMillis=recordTime.getTime();
            	// Placeholders come before the lateness check here, the reverse of the year
            	// method. The result is the same because filling stops with ca still earlier than
            	// the row, so a row that caused filling never fails the check below.
            	while(recordMillis>ca.getTimeInMillis()+6*60*60*1000){
            		work=new WorkInfoTaurus();
            		work.setCurrentTime(ca.getTime());
            		works.add(work);
            		ca.add(Calendar.HOUR_OF_DAY, 6);
            	}
            	if(recordMillis<ca.getTimeInMillis()){
            		rsnext(rs, true);
            		continue;
            	}
                work=new WorkInfoTaurus();
                work=getWorkInDB(work,rs);
                // Passes over the remaining rows of this six-hour slot, leaving the cursor on the
                // first row of a later slot, or with _next false once rows run out.
                while (rsnext(rs, true)&&rs.getTimestamp("RECORD_TIME").getTime()<(ca.getTimeInMillis()+6*60*60*1000)) {
                	recordTime=rs.getTimestamp("RECORD_TIME");
                }
                works.add(work);
                ca.add(Calendar.HOUR_OF_DAY, 6);
            }
            // Filling stops once ca leaves month-1; for December ca wraps to MONTH 0 of the next
            // year, which also ends the loop.
            while (ca.get(Calendar.MONTH)==month-1) {
                work=new WorkInfoTaurus();
                work.setCurrentTime(ca.getTime());
                works.add(work);
                ca.add(Calendar.HOUR_OF_DAY,6);
            }
        } catch (SQLException e) {
            e.printStackTrace();
        } finally {
            this.close(rs, ps);
        }
        return works;
    }
    /**
     * Builds 15-minute slots starting at queryDate's own time of day, which is not cleared, so a
     * queryDate of exactly midnight gives 96 entries. It walks rows with plain rs.next instead of
     * rsnext: once a slot takes its first row, ca moves on, and later rows of that slot fall below
     * ca and are dropped by the lateness check.
     */
    public List<WorkInfoTaurus> getWorkDatasByDay(Date queryDate,String portName) {
        Connection conn = DBManager.getConnection();
        PreparedStatement ps = null;
        ResultSet rs = null;
        Calendar ca =Calendar.getInstance();
        ca.setTime(queryDate);
        List<WorkInfoTaurus> works = new ArrayList<WorkInfoTaurus>();
        try {
            // MONTH is made 1-based to match the SQL MONTH function.
            int year=ca.get(Calendar.YEAR);
            int month=ca.get(Calendar.MONTH)+1;
            int day=ca.get(Calendar.DATE);
            ps = conn
                    .prepareStatement(QUERY_DAY);
            ps.setInt(1, year);
            ps.setInt(2, month);
            ps.setInt(3, day);
            ps.setString(4, portName);
            rs = ps.executeQuery();
            WorkInfoTaurus work;
            Date recordTime;
            long recordMillis;
            while (rs.next()) {
            	recordTime=rs.getTimestamp("RECORD_TIME");
            	recordMillis=recordTime.getTime();
            	// Example: slot at 10:00, row at 10:40. The row is past 10:15, so 10:00 gets a
            	// placeholder; it is past 10:30, so 10:15 gets one; it is not past 10:45, so the
            	// row fills the 10:30 slot and ca moves to 10:45.
            	while(recordMillis>ca.getTimeInMillis()+15*60*1000){
            		work=new WorkInfoTaurus();
            		work.setCurrentTime(ca.getTime());
            		works.add(work);
            		ca.add(Calendar.MINUTE, 15);
            	}
            	// A row before ca falls in a slot already filled, or before queryDate's time of
            	// day, and is dropped.
            	if(recordMillis<ca.getTimeInMillis()){
            		continue;
            	}
                work=new WorkInfoTaurus();
                work=getWorkInDB(work,rs);
                works.add(work);
                ca.add(Calendar.MINUTE, 15);
            }
            // Fills out the day, stopping when ca's day of month changes.
            while (ca.get(Calendar.DATE)==day) {
                work=new WorkInfoTaurus();
                work.setCurrentTime(ca.getTime());
                works.add(work);
                ca.add(Calendar.MINUTE,15);
            }
        } catch (SQLException e) {
            e.printStackTrace();
        } finally {
            this.close(rs, ps);
        }
        return works;
    }
    /**
     * Builds slots through one hour of queryDate's day, with a step measured from the rows
     * themselves. The statement is scroll-insensitive because the rows are read twice: once to
     * measure the step and, after beforeFirst, once to build the grid. queryDate's minutes and
     * seconds are kept, so slots start at that offset within the hour.
     */
    public List<WorkInfoTaurus> getWorkDatasByHour(Date queryDate,int hour,String portName) {
        Connection conn = DBManager.getConnection();
        PreparedStatement ps = null;
        ResultSet rs = null;
        Calendar ca =Calendar.getInstance();
        ca.setTime(queryDate);
        ca.set(Calendar.HOUR_OF_DAY, hour);
        List<WorkInfoTaurus> works = new ArrayList<WorkInfoTaurus>();
        try {
            int year=ca.get(Calendar.YEAR);
            int month=ca.get(Calendar.MONTH)+1;
            int day=ca.get(Calendar.DATE);
            ps = conn
                    .prepareStatement(QUERY_HOUR,ResultSet.TYPE_SCROLL_INSENSITIVE,ResultSet.CONCUR_READ_ONLY);
            ps.setInt(1, year);
            ps.setInt(2, month);
            ps.setInt(3, day);
            ps.setInt(4, hour);
            ps.setString(5, portName);
            rs = ps.executeQuery();
            WorkInfoTaurus work;
            Date recordTime;
            long recordMillis;
            ///获取数据存储的间隔时间
			Long temp=null;
			// temp holds the previous row's time and time the current one. target ends as the
			// smallest gap seen that is positive, under 600 seconds and a whole multiple of 30
			// seconds; with fewer than two rows or no such gap it stays 600.
			Long time=null;
			int temptarget=0;
			int target=10*60;//数据间隔最多的为10分钟
			while(rs.next()){
				time=rs.getTimestamp("RECORD_TIME").getTime();
				if(temp==null){
					temp=time;
					continue;
				}
				// The cast applies to the millisecond difference before dividing, and integer
				// division drops the fraction. A 59,900 ms gap gives 59 and fails the
				// multiple-of-30 test, while 60,000 ms gives 60. Example: gaps of 90 s and 60 s
				// leave target at 60, which gives 60 slots from the top of the hour; target 600
				// gives 6.
				temptarget=(int)(time-temp)/1000;
				if(temptarget>0&&temptarget<target&&temptarget%30==0){
					target=temptarget;
				}
				temp=time;
			}
        	// Rewinds for the second pass, which needs the scrollable statement type requested
        	// above.
        	rs.beforeFirst();
            while (rs.next()) {
            	recordTime=rs.getTimestamp("RECORD_TIME");
            	recordMillis=recordTime.getTime();
            	// Rows before the current slot start, including any before queryDate's minute
            	// offset, are dropped before any filling.
            	if(recordMillis<ca.getTimeInMillis()){
            		continue;
            	}
            	// The tolerance is one minute whatever target is, so a row more than a minute
            	// after the slot start adds a placeholder for that slot and moves ca on by target.
            	while(recordMillis>ca.getTimeInMillis()+1*60*1000){
            		work=new WorkInfoTaurus();
            		work.setCurrentTime(ca.getTime());
            		works.add(work);
            		ca.add(Calendar.SECOND, target);
            	}
                // The row is added with its own record time after any filling, and ca then moves
                // on by one step.
                work=new WorkInfoTaurus();
                work=getWorkInDB(work,rs);
                works.add(work);
                ca.add(Calendar.SECOND, target);
            }
            // Fills out the hour, stopping when ca's HOUR_OF_DAY changes.
            while (ca.get(Calendar.HOUR_OF_DAY)==hour) {
                work=new WorkInfoTaurus();
                work.setCurrentTime(ca.getTime());
                works.add(work);
                ca.add(Calendar.SECOND,target);
            }
        } catch (SQLException e) {
            e.printStackTrace();
        } finally {
            this.close(rs, ps);
        }
        return works;
    }
}
