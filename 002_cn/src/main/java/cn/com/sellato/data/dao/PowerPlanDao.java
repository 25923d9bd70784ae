/*
 * Stores power plans in the POWER_PLAN table and reads them back as PowerPlan objects.
 * addPowerPlan lets the database assign f_recno and copies the generated key into the plan.
 * addAllPowerPlan writes the plan's own id as f_recno, so a plan read by getPowerPlans keeps its
 * id when written again. Plans are removed one at a time by f_recno or all at once. SQLExceptions
 * are printed and swallowed, so a failed insert returns the plan without a new id and a failed
 * read returns an empty or partial list.
 */
package cn.com.sellato.data.dao;

import cn.com.sellato.data.bean.PowerPlan;
import cn.com.sellato.data.dao.tools.DBManager;

import java.sql.Connection;
import java.sql.Date;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Timestamp;
import java.util.ArrayList;

/**
 * 数据库电源计划表的操作类
 */
public class PowerPlanDao extends BaseDao {
	/**
	 * The column order fixes parameter indexes 1 to 13 used by both add methods. CYCLE2 receives
	 * the plan's cycle.
	 */
	private static final String INSERT_SQL 		= "INSERT INTO POWER_PLAN(CYCLE2,ON_DATE,OFF_DATE,ON_WEEK,OFF_WEEK,ON_MONTH,OFF_MONTH,ON_TIME,OFF_TIME,DEVICEID,dialogMethod,beforeTime,intervalTime) VALUES(?,?,?,?,?,?,?,?,?,?,?,?,?)";
	
	/**
	 * Has the same thirteen columns plus f_recno as parameter 14, for inserting a plan under a
	 * given id.
	 */
	private static final String INSERT_SQLALL   = "INSERT INTO POWER_PLAN(CYCLE2,ON_DATE,OFF_DATE,ON_WEEK,OFF_WEEK,ON_MONTH,OFF_MONTH,ON_TIME,OFF_TIME,DEVICEID,dialogMethod,beforeTime,intervalTime,f_recno) VALUES(?,?,?,?,?,?,?,?,?,?,?,?,?,?)";

	private static final String SELECT 			= "SELECT * FROM POWER_PLAN";

	private static final String REMOVE 			= "DELETE FROM POWER_PLAN WHERE f_recno=?";
	
	/**
	 * 增加电源计划到数据库
	 * @param plan
	 * @return PowerPlan 带有生成ID的计划
	 */
	public PowerPlan addPowerPlan(PowerPlan plan) {
		Connection conn = DBManager.getConnection();
		PreparedStatement ps = null;
		ResultSet rs = null;
		try {
			// RETURN_GENERATED_KEYS asks the driver for the new f_recno so it can be copied into
			// the plan's id.
			ps = conn.prepareStatement(INSERT_SQL,Statement.RETURN_GENERATED_KEYS);
			ps.setString(1, plan.getCycle());
			// Dates are bound as SQL DATE and the on/off times as TIMESTAMP. A null date or time
			// throws NullPointerException, which is not caught, since only SQLException is
			// handled.
			ps.setDate(2, new Date(plan.getOnDate().getTime()));
			ps.setDate(3, new Date(plan.getOffDate().getTime()));
			ps.setInt(4, plan.getOnWeek());
			ps.setInt(5, plan.getOffWeek());
			ps.setInt(6, plan.getOnMonth());
			ps.setInt(7, plan.getOffMonth());
			ps.setTimestamp(8, new Timestamp(plan.getOnTime().getTime()));
			ps.setTimestamp(9, new Timestamp(plan.getOffTime().getTime()));
			ps.setInt(10, plan.getDeviceId());
			ps.setBoolean(11, plan.isDialogMethod());
			ps.setInt(12, plan.getBeforeTime());
			ps.setInt(13, plan.getIntervalTime());
			ps.executeUpdate();
			// 获取自动增长的列ID
			rs = ps.getGeneratedKeys();
			// If no key comes back, planId keeps whatever value the caller had set.
			if (rs.next()) {
				plan.setPlanId(rs.getInt(1));
			}
		} catch (SQLException e) {
			e.printStackTrace();
		} finally {
			close(rs, ps);
		}
		// The same object that was passed in is returned, now carrying its id.
		return plan;
	}
	
	
	/**
	 * 新增一条计划
	 * @param plan
	 */
	@SuppressWarnings("resource")
	public PowerPlan addAllPowerPlan(PowerPlan plan) {
		Connection conn = DBManager.getConnection();
		PreparedStatement ps = null;
		ResultSet rs = null;
		try {
			ps = conn.prepareStatement(INSERT_SQLALL,Statement.RETURN_GENERATED_KEYS);
			ps.setString(1, plan.getCycle());
			ps.setDate(2, new Date(plan.getOnDate().getTime()));
			ps.setDate(3, new Date(plan.getOffDate().getTime()));
			ps.setInt(4, plan.getOnWeek());
			ps.setInt(5, plan.getOffWeek());
			ps.setInt(6, plan.getOnMonth());
			ps.setInt(7, plan.getOffMonth());
			ps.setTimestamp(8, new Timestamp(plan.getOnTime().getTime()));
			ps.setTimestamp(9, new Timestamp(plan.getOffTime().getTime()));
			ps.setInt(10, plan.getDeviceId());
			ps.setBoolean(11, plan.isDialogMethod());
			ps.setInt(12, plan.getBeforeTime());
			ps.setInt(13, plan.getIntervalTime());
			// The plan's current id is written as f_recno, so a plan read by getPowerPlans keeps
			// its record number.
			ps.setInt(14, plan.getPlanId());
			ps.executeUpdate();
			// 获取自动增长的列ID
			rs = ps.getGeneratedKeys();
			// Any generated key the driver returns overwrites planId.
			if (rs.next()) {
				plan.setPlanId(rs.getInt(1));
			}
		} catch (SQLException e) {
			e.printStackTrace();
		} finally {
			close(rs, ps);
		}
		return plan;
	}
	
	/**
	 * 得到电源计划的集合
	 * @return ArrayList<PowerPlan>
	 */
	public ArrayList<PowerPlan> getPowerPlans() {
		Connection conn = DBManager.getConnection();
		PreparedStatement ps = null;
		ResultSet rs = null;
		ArrayList<PowerPlan> plans = new ArrayList<PowerPlan>();
		try {
			ps = conn.prepareStatement(SELECT);
			rs = ps.executeQuery();
			while (rs.next()) {
				PowerPlan plan = new PowerPlan();
				plan.setCycle(rs.getString("CYCLE2"));
				// sqlDate2utilDate from BaseDao converts the SQL dates to java.util.Date. The
				// on/off times are kept as the Timestamps read.
				plan.setOffDate(sqlDate2utilDate(rs.getDate("OFF_DATE")));
				plan.setOffMonth(rs.getInt("OFF_MONTH"));
				plan.setOffTime(rs.getTimestamp("OFF_TIME"));
				plan.setOffWeek(rs.getInt("OFF_WEEK"));
				plan.setOnDate(sqlDate2utilDate(rs.getDate("ON_DATE")));
				plan.setOnMonth(rs.getInt("ON_MONTH"));
				plan.setOnTime(rs.getTimestamp("ON_TIME"));
				plan.setOnWeek(rs.getInt("ON_WEEK"));
				plan.setDeviceId(rs.getInt("DEVICEID"));
				// f_recno becomes planId, which is the key that removePowerPlan matches and
				// addAllPowerPlan writes.
				plan.setPlanId(rs.getInt("f_recno"));
				plan.setDialogMethod(rs.getBoolean("dialogMethod"));
				plan.setBeforeTime(rs.getInt("beforeTime"));
				plan.setIntervalTime(rs.getInt("intervalTime"));
				plans.add(plan);
			}
		} catch (SQLException e) {
			e.printStackTrace();
		}finally
		{
			close(rs, ps);
		}
		return plans;
	}
	/**
	 * 根据计划ID删除计划
	 * @param planId
	 */
	public void removePowerPlan(int planId) {
		Connection conn = DBManager.getConnection();
		PreparedStatement ps = null;
		try {
			ps = conn.prepareStatement(REMOVE);
			// A planId with no matching row deletes nothing and reports no error.
			ps.setInt(1, planId);
			ps.executeUpdate();
		} catch (SQLException e) {
			e.printStackTrace();
		}
		finally
		{
			close(ps);
		}
	}
	/**
	 * 删除全部的计划
	 */
	public void removeallplan(){
		Connection conn = DBManager.getConnection();
		PreparedStatement ps = null;
		// Removes every plan for every device in one statement.
		String sql = "DELETE FROM POWER_PLAN";
		try {
			ps = conn.prepareStatement(sql);
			ps.executeUpdate();
		} catch (SQLException e) {
			e.printStackTrace();
		}
		finally
		{
			close(ps);
		}
	}

}
