/*
 * Writes device readings into WORK_DATA, deletes rows, lists the distinct port names and PTID
 * values, and returns readings for a time window, either as raw rows or laid out on fixed time
 * slots. Every method takes its connection from DBManager, runs prepared SQL, prints any
 * SQLException and releases statements and result sets through the inherited close helpers. The
 * year, month, day and hour queries walk rows in ascending RECORD_TIME order and move a Calendar
 * cursor forward by a fixed step. They add a placeholder WorkInfo that carries only a time for
 * each empty slot and build every row's WorkInfo through getWorkInDB. The year and month queries
 * merge several rows per slot through compare, and they use the _next field as a one-row lookahead
 * through rsnext.
 */
package cn.com.sellato.data.dao;

import cn.com.sellato.constants.Constants;
import cn.com.sellato.data.bean.WorkInfo;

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
 * 工作数据缓存相关的dao，负责数据的写入、清理以及按时间段统计查询
 */
public class WorkDataDao extends BaseDao {

    /**
     * There are sixteen placeholders in column order, and addWorkData binds them by position, so
     * adding a column means renumbering every setter after it.
     */
    private static final String INSERT_SQL = "INSERT INTO WORK_DATA(WORK_MODE,INPUT_VOLTAGE,INPUT_FREQUENCY,OUTPUT_VOLTAGE,OUTPUT_FREQUENCY,OUTPUT_CURRENT,OUTPUT_LOAD_PERCENT,BATTERY_VOLTAGE,BATTERY_CAPACITY,TEMPERATURE,IO_PHASE,RECORD_TIME,INPUT_VOLTAGES,INPUT_VOLTAGET,PORT_NAME,PTID) VALUES(?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
    /**
     * BETWEEN includes both ends, and rows come newest first, unlike the slot queries, which sort
     * ascending.
     */
    private static final String SELECT="SELECT * FROM WORK_DATA WHERE RECORD_TIME BETWEEN ? AND ? AND PORT_NAME=? ORDER BY RECORD_TIME DESC";
    private static final String SELECT_BY_PTID="SELECT * FROM WORK_DATA WHERE RECORD_TIME BETWEEN ? AND ? AND PORT_NAME=? AND PTID=? ORDER BY RECORD_TIME DESC";
    private static final String REMOVE="DELETE FROM WORK_DATA WHERE WORK_ID=?";
    private static final String QUERY_PORTS="SELECT DISTINCT PORT_NAME FROM WORK_DATA";
    private static final String QUERY_PTIDS="SELECT DISTINCT PTID FROM WORK_DATA";
    private static final String QUERY_PTIDS_BY_COM="SELECT DISTINCT PTID FROM WORK_DATA WHERE PORT_NAME=? ";
    
    /**
     * Ascending order is required because the slot loops only move their Calendar cursor forward
     * and expect each row to be no earlier than the one before it.
     */
    private static final String QUERY_YEAR="SELECT * FROM WORK_DATA WHERE YEAR(RECORD_TIME)=? AND PORT_NAME=? AND PTID=? ORDER BY RECORD_TIME ASC";
    private static final String QUERY_MONTH="SELECT * FROM WORK_DATA WHERE YEAR(RECORD_TIME)=? AND MONTH(RECORD_TIME)=? AND PORT_NAME=? AND PTID=? ORDER BY RECORD_TIME ASC";
    private static final String QUERY_DAY="SELECT * FROM WORK_DATA WHERE YEAR(RECORD_TIME)=? AND MONTH(RECORD_TIME)=? AND DAY(RECORD_TIME)=? AND PORT_NAME=? AND PTID=? ORDER BY RECORD_TIME ASC";
    private static final String QUERY_HOUR="SELECT * FROM WORK_DATA WHERE YEAR(RECORD_TIME)=? AND MONTH(RECORD_TIME)=? AND DAY(RECORD_TIME)=? AND HOUR(RECORD_TIME)=? AND PORT_NAME=? AND PTID=? ORDER BY RECORD_TIME ASC";

    /**
     * Used with LIMIT_WORK in limitRecord, which trims rows by their id distance from the largest
     * WORK_ID, not by time.
     */
    private static final String MAX_WORK="SELECT MAX(WORK_ID) FROM WORK_DATA";
    private static final String LIMIT_WORK="DELETE FROM WORK_DATA WHERE WORK_ID<?";
    
    /**
     * Holds the result of the last cursor move made through rsnext; it is instance state, so every
     * rsnext call on this DAO object overwrites it.
     */
    private boolean _next=false;

    /**
     * 向数据库中插入一条WorkInfo
     * 
     * @param work
     * @param portName
     */
    public void addWorkData(WorkInfo work,String portName) {
        Connection conn = DBManager.getConnection();
        PreparedStatement ps = null;
        try {
        	String ptid=work.getPtid();
        	// Readings without a PTID are dropped without notice before any statement is prepared.
        	if("".equals(ptid) || ptid==null){
        		return ;
        	}
            ps = conn.prepareStatement(INSERT_SQL);
            ps.setString(1, work.getWorkMode());
            // An empty input voltage counts as 0; a non-numeric string throws
            // NumberFormatException, which the SQLException handler does not catch.
            double inputVoltage=0D;
            if(!work.getInputVoltage().equals("")){
                inputVoltage=Double.parseDouble(work.getInputVoltage());
            }
            // Voltages of 9 or below are stored as "0": for example, "5.2" becomes "0" while
            // "220.1" is kept as given.
            ps.setString(2, inputVoltage>9D?work.getInputVoltage():String.valueOf("0"));
            ps.setString(3, work.getInputFrequency());
            ps.setString(4, work.getOutputVoltage());
            ps.setString(5, work.getOutputFrequency());
            ps.setString(6, work.getOutputCurrent());
            ps.setString(7, work.getOutputLoadPercent());
            ps.setString(8, work.getBatteryVoltage());
            ps.setString(9, String.valueOf(work.getBatteryCapacity()));
            ps.setString(10, work.getTemperature());
            ps.setString(11, work.getIoPhase());
            // The record time comes from the WorkInfo, not from the database clock.
            ps.setTimestamp(12, new Timestamp(work.getCurrentTime().getTime()));
            ps.setString(13, work.getInputVoltageS());
            ps.setString(14, work.getInputVoltageT());
            ps.setString(15, portName);
            ps.setString(16, work.getPtid());
            ps.executeUpdate();
            // This explicit commit is needed before the insert is visible to other connections.
            conn.commit();
        } catch (SQLException e) {
            e.printStackTrace();
        } finally{
            // Only the statement is closed; the connection stays with DBManager.
            close(ps);
        }

    }

    /**
     * Deletes one row by WORK_ID; an id with no matching row changes nothing and raises no error.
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
        } finally{
            close(ps);
        }
    }
     
    
    /**
     * 查询指定时间范围的历史数据
     */
    public List<WorkInfo> getWorkDatas(Date startDate,Date endDate,String portName){
        Connection conn = DBManager.getConnection();
        PreparedStatement ps = null;
        ResultSet rs = null;
        List<WorkInfo> works=new ArrayList<WorkInfo>();
        try {
            ps = conn.prepareStatement(SELECT);
            // Start and end are bound as java.sql.Date values built from the millisecond values of
            // the given dates.
            ps.setDate(1, new java.sql.Date(startDate.getTime()));
            ps.setDate(2, new java.sql.Date(endDate.getTime()));
            ps.setString(3, portName);
            rs=ps.executeQuery();
            while(rs.next()){
                WorkInfo work=new WorkInfo();
                // getWorkInDB fills and returns the same object, so the reassignment keeps the
                // same reference.
                work=getWorkInDB(work, rs);
                works.add(work);
            }
        } catch (SQLException e) {
            e.printStackTrace();
        } finally{
            close(rs,ps);
        }
        // On SQLException the rows read so far are returned, so an empty list can mean either no
        // data or a failed query.
        return works;
    }
    
    /**
     * Works like getWorkDatas, but only rows with the given PTID match.
     */
    public List<WorkInfo> getWorkDatasByPtid(Date startDate,Date endDate,String portName,String ptid){
        Connection conn = DBManager.getConnection();
        PreparedStatement ps = null;
        ResultSet rs = null;
        List<WorkInfo> works=new ArrayList<WorkInfo>();
        try {
            ps = conn.prepareStatement(SELECT_BY_PTID);
            ps.setDate(1, new java.sql.Date(startDate.getTime()));
            ps.setDate(2, new java.sql.Date(endDate.getTime()));
            ps.setString(3, portName);
            ps.setString(4, ptid);
            rs=ps.executeQuery();
            while(rs.next()){
                WorkInfo work=new WorkInfo();
                work=getWorkInDB(work, rs);
                works.add(work);
            }
        } catch (SQLException e) {
            e.printStackTrace();
        } finally{
            close(rs,ps);
        }
        return works;
    }
    
    /*
     * 查询出不重复的端口列表
     */
    public List<String> getLogPorts(){
        Connection conn = DBManager.getConnection();
        PreparedStatement ps = null;
        ResultSet rs = null;
        // Each distinct PORT_NAME appears once, and SQL DISTINCT also returns a single null entry
        // if some rows have no port.
        List<String> ports=new ArrayList<String>();
        try {
            ps = conn.prepareStatement(QUERY_PORTS);
            rs=ps.executeQuery();
            while(rs.next()){
                ports.add(rs.getString(1));
            }
        } catch (SQLException e) {
            e.printStackTrace();
        } finally{
            close(rs,ps);
        }
        return ports;
    }
    
    /*
     * 查询出不重复的地址列表
     */
    public List<String> getLogPtids(){
        Connection conn = DBManager.getConnection();
        PreparedStatement ps = null;
        ResultSet rs = null;
        List<String> ptids=new ArrayList<String>();
        try {
            ps = conn.prepareStatement(QUERY_PTIDS);
            rs=ps.executeQuery();
            while(rs.next()){
            	// Null and empty PTIDs are skipped here, while getLogPtidsByCom returns them as
            	// stored.
            	if(!"".equals(rs.getString(1)) && rs.getString(1) != null){
            		ptids.add(rs.getString(1));
            	}
            }
        } catch (SQLException e) {
            e.printStackTrace();
        } finally{
            close(rs,ps);
        }
        return ptids;
    }
    
    public List<String> getLogPtidsByCom(String com){
        Connection conn = DBManager.getConnection();
        PreparedStatement ps = null;
        ResultSet rs = null;
        List<String> ptids=new ArrayList<String>();
        try {
            ps = conn.prepareStatement(QUERY_PTIDS_BY_COM);
            // com is matched against PORT_NAME.
            ps.setString(1, com);
            rs=ps.executeQuery();
            while(rs.next()){
                ptids.add(rs.getString(1));
            }
        } catch (SQLException e) {
            e.printStackTrace();
        } finally{
            close(rs,ps);
        }
        return ptids;
    }
    
    // next为true时移动游标并记住结果，为false时只返回上次移动的结果
    private boolean rsnext(ResultSet rs,boolean next) throws SQLException{
        // With next set to true, the cursor advances and the outcome is stored; with false, the
        // stored outcome is returned and the cursor stays put. This lets the inner loop of the
        // year and month queries stop on a row that belongs to the next slot and leave it for the
        // outer loop.
        if(next){
            _next= rs.next();
            return _next;
        }else{
            return _next;
        }
    }
    
    public List<WorkInfo> getWorkDatasByYear(int year,String portName,String ptid){
        Connection conn = DBManager.getConnection();
        PreparedStatement ps = null;
        ResultSet rs = null;
        Calendar ca=Calendar.getInstance();
        // Slots start on 1 January at midnight and each one spans three days.
        ca.set(year, 0, 1, 0, 0, 0);
        List<WorkInfo> works=new ArrayList<WorkInfo>();
        try {
            ps = conn.prepareStatement(QUERY_YEAR);
            ps.setInt(1, year);
            ps.setString(2, portName);
            ps.setString(3, ptid);
            rs=ps.executeQuery();
            // Primes the lookahead: _next now says whether a first row exists, and the outer loop
            // reads that value without moving the cursor.
            rsnext(rs, true);
            while(rsnext(rs, false)){
            	Date recordTime=rs.getTimestamp("RECORD_TIME");
                long recordMillis=recordTime.getTime();
                // A row earlier than the current slot is skipped: the cursor moves one row and the
                // test runs again.
                if(recordMillis < ca.getTimeInMillis()){
                	rsnext(rs, true);
                	continue;
                }
                // Each three-day slot (259,200,000 ms) that ends before this row becomes a
                // placeholder. For example, with the cursor at 1 Jan 00:00, a row on 7 Jan 10:00
                // adds placeholders for 1 Jan and 4 Jan and leaves the cursor at 7 Jan.
                while(recordMillis>(ca.getTimeInMillis() + 3*24*3600*1000)){
                    WorkInfo workx=new WorkInfo();
                    workx.setCurrentTime(ca.getTime());
                    works.add(workx);
                    ca.add(Calendar.DAY_OF_YEAR,3);
                }
                // The first row of a slot seeds its result, and later rows in the same slot go
                // through compare.
                WorkInfo work=new WorkInfo();
                work=getWorkInDB(work, rs);
                // Stops at the end of the rows or on the first row at or after the slot end; in
                // the second case that row stays current and _next stays true, so the outer loop
                // handles it next.
                while(rsnext(rs, true)){
                	recordTime=rs.getTimestamp("RECORD_TIME");
                	if(recordTime.getTime() < (ca.getTimeInMillis() + 3*24*3600*1000)){
                		work=compare(rs, work);
                	}else{
                		break;
                	}
                }
                works.add(work);
                // Advancing after every data slot keeps one entry per three days.
                ca.add(Calendar.DAY_OF_YEAR,3);
            }
            // When no SQLException occurs, fills the rest of the year with placeholders up to the
            // last slot that starts inside the requested year.
            while(ca.get(Calendar.YEAR)==year){
                WorkInfo workx=new WorkInfo();
                workx.setCurrentTime(ca.getTime());
                works.add(workx);
                ca.add(Calendar.DAY_OF_YEAR,3);
            }
        } catch (SQLException e) {
            e.printStackTrace();
        } finally{
            close(rs,ps);
        }
        return works;
    }
    // 当前行任一数值大于已有记录时，用当前行覆盖该记录
    private WorkInfo compare(ResultSet rs,WorkInfo work) throws SQLException{
    	
    	// Each test reloads the whole row into work when one column of the row is larger, so later
    	// tests compare against the row just loaded. A row therefore wins when any of the eight
    	// values beats the held one: held 220 V at 50.0 Hz against a row with 218 V at 50.1 Hz
    	// gives the row. Any parse failure, such as an empty or null string, is swallowed, so that
    	// column does not decide.
    	try{
            if(Double.parseDouble(rs.getString("INPUT_VOLTAGE")) > Double.parseDouble(work.getInputVoltage())){
            	work=getWorkInDB(work, rs);
            }
        }catch(Exception e){}
    	try{
	    	if(Double.parseDouble(rs.getString("INPUT_FREQUENCY")) > Double.parseDouble(work.getInputFrequency())){
	    		work=getWorkInDB(work, rs);
	    	}
    	}catch(Exception e){}
    	try{
	    	if(Double.parseDouble(rs.getString("OUTPUT_VOLTAGE")) > Double.parseDouble(work.getOutputVoltage())){
	    		work=getWorkInDB(work, rs);
	    	}
    	}catch(Exception e){}
    	try{
	    	if(Double.parseDouble(rs.getString("OUTPUT_FREQUENCY")) > Double.parseDouble(work.getOutputFrequency())){
	    		work=getWorkInDB(work, rs);
	    	}
    	}catch(Exception e){}
    	try{
	    	if(Double.parseDouble(rs.getString("OUTPUT_CURRENT")) > Double.parseDouble(work.getOutputCurrent())){
	    		work=getWorkInDB(work, rs);
	    	}
    	}catch(Exception e){}
    	try{
	    	if(Double.parseDouble(rs.getString("OUTPUT_LOAD_PERCENT")) > Double.parseDouble(work.getOutputLoadPercent())){
	    		work=getWorkInDB(work, rs);
	    	}
    	}catch(Exception e){}
    	try{
	    	// String.valueOf turns a null capacity into the text "null", which fails to parse, so
	    	// the test is skipped.
	    	if(Double.parseDouble(String.valueOf(rs.getString("BATTERY_CAPACITY"))) > Double.parseDouble(String.valueOf(work.getBatteryCapacity()))){
	    		work=getWorkInDB(work, rs);
	    	}
    	}catch(Exception e){}
    	try{
	    	// The text ---.- in the row is compared as 999, so a row carrying it wins the
	    	// temperature test against any held value that parses below 999.
	    	if(Double.parseDouble(String.valueOf((rs.getString("TEMPERATURE").equals("---.-")?"999":rs.getString("TEMPERATURE")))) > Double.parseDouble(String.valueOf(work.getTemperature()))){
	    		work=getWorkInDB(work, rs);
	    	}
    	}catch(Exception e){}
    	return work;
    }
    public List<WorkInfo> getWorkDatasByMonth(int year,int month,String portName,String ptid){
        Connection conn = DBManager.getConnection();
        PreparedStatement ps = null;
        ResultSet rs = null;
        Calendar ca=Calendar.getInstance();
        // Slots start at midnight on the first day of the month and last six hours; month is
        // 1-based and is converted to Calendar's 0-based month.
        ca.set(year, month-1, 1, 0, 0, 0);
        List<WorkInfo> works=new ArrayList<WorkInfo>();
        try {
            ps = conn.prepareStatement(QUERY_MONTH);
            ps.setInt(1, year);
            ps.setInt(2, month);
            ps.setString(3, portName);
            ps.setString(4, ptid);
            rs=ps.executeQuery();
            rsnext(rs, true);
            while(rsnext(rs, false)){
            	Date recordTime = rs.getTimestamp("RECORD_TIME");
            	long recordMillis = recordTime.getTime();
                // Each slot is 21,600,000 ms. With the cursor at 00:00 on the 1st, a row at 14:30
                // adds placeholders for 00:00 and 06:00 and leaves the cursor at 12:00.
                while (recordMillis > (ca.getTimeInMillis() + 6*3600*1000)) {
                    WorkInfo workx = new WorkInfo();
                    workx.setCurrentTime(ca.getTime());
                    works.add(workx);
                    ca.add(Calendar.HOUR_OF_DAY, 6);
                }
            	// Unlike the year method, the fill runs before the lower-bound test; a row before
            	// the cursor is skipped through the else branch.
            	if(recordMillis>=ca.getTimeInMillis()){
	                WorkInfo work=new WorkInfo();
	                work=getWorkInDB(work, rs);
	                while(rsnext(rs, true)){
	                	recordTime=rs.getTimestamp("RECORD_TIME");
	                	if(recordTime.getTime() < (ca.getTimeInMillis() + 6*3600*1000)){
	                        work=compare(rs, work);
	                	}else{
	                		break;
	                	}
	                }
	                works.add(work);
	                ca.add(Calendar.HOUR_OF_DAY, 6);
            	}else{
            		// Moves the lookahead one row forward so the outer loop sees the next row.
            		rsnext(rs, true);
            	}
            }
            // Fills with placeholders until the cursor leaves the requested month.
            while(ca.get(Calendar.MONTH)==month-1){
                WorkInfo workx=new WorkInfo();
                workx.setCurrentTime(ca.getTime());
                works.add(workx);
                ca.add(Calendar.HOUR_OF_DAY, 6);
            }
        } catch (SQLException e) {
            e.printStackTrace();
        } finally{
            close(rs,ps);
        }
        return works;
    }
    
    public List<WorkInfo> getWorkDatasByDay(Date queryDate,String portName,String ptid){
        Connection conn = DBManager.getConnection();
        PreparedStatement ps = null;
        ResultSet rs = null;
        Calendar ca=Calendar.getInstance();
        // The cursor starts at the time of day that queryDate carries, not at midnight, while the
        // SQL still selects the whole calendar day.
        ca.setTime(queryDate);
        List<WorkInfo> works=new ArrayList<WorkInfo>();
        try {
            int year=ca.get(Calendar.YEAR);
            int month=ca.get(Calendar.MONTH)+1;
            int day=ca.get(Calendar.DATE);
            ps = conn.prepareStatement(QUERY_DAY);
            ps.setInt(1, year);
            ps.setInt(2, month);
            ps.setInt(3, day);
            ps.setString(4, portName);
            ps.setString(5, ptid);
            rs=ps.executeQuery();
            // Each row becomes its own entry; rows are not merged within a slot here.
            while(rs.next()){
            	Date recordTime=rs.getTimestamp("RECORD_TIME");
                long recordMillis=recordTime.getTime();
                // Slots last 15 minutes (900,000 ms), and each full slot that ends before this row
                // gets a placeholder.
                while(recordMillis>(ca.getTimeInMillis() + 15*60*1000)){
                    WorkInfo workx=new WorkInfo();
                    workx.setCurrentTime(ca.getTime());
                    works.add(workx);
                    ca.add(Calendar.MINUTE,15);
                }
            	// A row before the cursor gets no entry and leaves the cursor unmoved, which also
            	// drops a second row inside the slot just filled: with the cursor at 10:00, a row
            	// at 10:05 moves it to 10:15, so a row at 10:10 is skipped.
            	if(recordMillis>=ca.getTimeInMillis()){
	                WorkInfo work=new WorkInfo();
	                work=getWorkInDB(work, rs);
	                works.add(work);
	                ca.add(Calendar.MINUTE,15);
            	}
            }
            // Fills with placeholders until the day of the month changes.
            while(ca.get(Calendar.DAY_OF_MONTH)==day){
                WorkInfo workx=new WorkInfo();
                workx.setCurrentTime(ca.getTime());
                works.add(workx);
                ca.add(Calendar.MINUTE,15);
            }
        } catch (SQLException e) {
            e.printStackTrace();
        } finally{
            close(rs,ps);
        }
        return works;
        
    }
    public List<WorkInfo> getWorkDatasByHour(Date queryDate,int hour,String portName,String ptid){
        Connection conn = DBManager.getConnection();
        PreparedStatement ps = null;
        ResultSet rs = null;
        Calendar ca=Calendar.getInstance();
        ca.setTime(queryDate);
        // Only the hour is replaced; the minutes, seconds and milliseconds of queryDate stay in
        // the cursor's start.
        ca.set(Calendar.HOUR_OF_DAY, hour);
        List<WorkInfo> works=new ArrayList<WorkInfo>();
        try {
            int year=ca.get(Calendar.YEAR);
            int month=ca.get(Calendar.MONTH)+1;
            int day=ca.get(Calendar.DATE);
            // A scrollable result set is requested because the rows are read twice, and
            // beforeFirst does not work on a forward-only cursor.
            ps = conn.prepareStatement(QUERY_HOUR,ResultSet.TYPE_SCROLL_INSENSITIVE,ResultSet.CONCUR_READ_ONLY);
            ps.setInt(1, year);
            ps.setInt(2, month);
            ps.setInt(3, day);
            ps.setInt(4, hour);
            ps.setString(5, portName);
            ps.setString(6, ptid);
            rs=ps.executeQuery();
            Long temp=null;
            // The step defaults to 600 seconds when no qualifying gap is found, which includes the
            // case of zero or one row.
            int target=10*60;
            // 取相邻记录间隔中最小的30秒整数倍作为步长（秒）
            while(rs.next()){
				Long time = rs.getTimestamp("RECORD_TIME").getTime();
				if (temp != null) {
					// For example, rows at 10:00:00, 10:00:30 and 10:01:30 give gaps of 30 and 60
					// seconds, so the step becomes 30; a 45-second gap is ignored because it is
					// not a multiple of 30.
					int temptarget = (int) (time - temp) / 1000;
					if (temptarget > 0 && temptarget < target && temptarget % 30 == 0) {
						target = temptarget;
					}
				}
            	temp=time;
			}
            // Rewinds to the start for the second pass, which builds the slots.
            rs.beforeFirst();
            while(rs.next()){
            	Date recordTime = rs.getTimestamp("RECORD_TIME");
            	long recordMillis = recordTime.getTime();
            	if(recordMillis<ca.getTimeInMillis()){
            		continue;
            	}
                // The placeholder threshold is a fixed 60 seconds, independent of the step: with a
                // 600-second step, a row 90 seconds after the cursor adds one placeholder and
                // moves the cursor 600 seconds.
                while (recordMillis > (ca.getTimeInMillis() + 60 * 1000)) {
                    WorkInfo workx = new WorkInfo();
                    workx.setCurrentTime(ca.getTime());
                    works.add(workx);
                    ca.add(Calendar.SECOND, target);
                }
            	// Rows are not merged here: each row at or after the cursor is added and moves the
            	// cursor one step, however far the row lies from it.
            	WorkInfo work=new WorkInfo();
                work=getWorkInDB(work, rs);
                works.add(work);
                ca.add(Calendar.SECOND, target);
            }
            // Fills with placeholders until the hour of day changes.
            while(ca.get(Calendar.HOUR_OF_DAY)==hour){
                WorkInfo workx=new WorkInfo();
                workx.setCurrentTime(ca.getTime());
                works.add(workx);
                ca.add(Calendar.SECOND, target);
            }
        } catch (SQLException e) {
            e.printStackTrace();
        } finally{
            close(rs,ps);
        }
        return works;
        
    }
    /**
     * Copies the row's columns into the given object and returns that same object; PTID and port
     * name are not copied. If BATTERY_CAPACITY is not integer text, NumberFormatException escapes
     * the calling query method. Constants.doTemperature runs last, after TEMPERATURE has been set.
     */
    private WorkInfo getWorkInDB(WorkInfo work,ResultSet rs) throws SQLException{
        work.setWorkMode(rs.getString("WORK_MODE"));
        work.setInputVoltage(rs.getString("INPUT_VOLTAGE"));
        work.setInputVoltageS(rs.getString("INPUT_VOLTAGES"));
        work.setInputVoltageT(rs.getString("INPUT_VOLTAGET"));
        work.setInputFrequency(rs.getString("INPUT_FREQUENCY"));
        work.setOutputVoltage(rs.getString("OUTPUT_VOLTAGE"));
        work.setOutputFrequency(rs.getString("OUTPUT_FREQUENCY"));
        work.setOutputCurrent(rs.getString("OUTPUT_CURRENT"));
        work.setOutputLoadPercent(rs.getString("OUTPUT_LOAD_PERCENT"));
        work.setBatteryVoltage(rs.getString("BATTERY_VOLTAGE"));
        work.setBatteryCapacity(Integer.parseInt(rs.getString("BATTERY_CAPACITY")));
        work.setTemperature(rs.getString("TEMPERATURE"));
        work.setIoPhase(rs.getString("IO_PHASE"));
        work.setCurrentTime(rs.getTimestamp("RECORD_TIME"));
        work.setWorkId(rs.getInt("WORK_ID"));
        Constants.doTemperature(work);
        return work;
    }
    
    /**
     * Keeps rows whose WORK_ID is at least the largest id minus limitNum. With a largest id of
     * 1000 and limitNum 300, ids below 700 are deleted; with a largest id of 300 or less, nothing
     * is deleted. On an empty table MAX gives NULL, getInt returns 0, and nothing is deleted.
     */
    public void limitRecord(int limitNum){
        Connection conn = DBManager.getConnection();
        PreparedStatement ps = null;
        ResultSet rs = null;
        try {
            ps = conn.prepareStatement(MAX_WORK);
            rs=ps.executeQuery();
            if(rs.next()){
                int maxWorkId=rs.getInt(1);
                int minWorkId=maxWorkId-limitNum;
                if(minWorkId>0){
                    ps = conn.prepareStatement(LIMIT_WORK);
                    ps.setInt(1, minWorkId);
                    ps.executeUpdate();
                    // Commits the trim so that other connections see it.
                    conn.commit();
				}
			}
        } catch (SQLException e) {
            e.printStackTrace();
        } finally{
            close(rs,ps);
        }
    }
}
