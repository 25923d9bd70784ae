/*
 * Stores, lists and deletes rows of the POWER_PLAN table, mapping each row to and from a PowerPlan
 * bean. Each method gets a connection from DBManager, runs one prepared statement, and in its
 * finally block passes the statement (and any result set) to the inherited close helper. The two
 * writing methods commit after their update. SQL errors are printed and swallowed, so callers get
 * back the bean unchanged, a partial or empty list, or nothing, never an exception.
 */
package cn.com.sellato.data.dao;

import cn.com.sellato.data.bean.PowerPlan;
import cn.com.sellato.data.tools.DBManager;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Timestamp;
import java.util.ArrayList;

public class PowerPlanDao extends BaseDao {

	/**
	 * PLAN_ID is left out of the column list because the database generates it; addPowerPlan reads
	 * it back afterwards.
	 */
	private static final String INSERT_SQL = "INSERT INTO POWER_PLAN(CYCLE1,ON_DATE,OFF_DATE,ON_WEEK,OFF_WEEK,ON_MONTH,OFF_MONTH,ON_TIME,OFF_TIME,PORTS) VALUES(?,?,?,?,?,?,?,?,?,?)";
	
	private static final String SELECT = "SELECT * FROM POWER_PLAN";
	
	private static final String REMOVE = "DELETE FROM POWER_PLAN WHERE PLAN_ID=?";
	
	public PowerPlan addPowerPlan(PowerPlan plan){
		Connection conn = DBManager.getConnection();
		PreparedStatement ps = null;
		ResultSet rs = null;
		
		try {
			// The onDate, offDate, onTime and offTime values must be non-null, since getTime is
			// called on each below.
			ps = conn.prepareStatement(INSERT_SQL,Statement.RETURN_GENERATED_KEYS);
			ps.setString(1, plan.getCycle());
			ps.setDate(2, new java.sql.Date(plan.getOnDate().getTime()));
			ps.setDate(3, new java.sql.Date(plan.getOffDate().getTime()));
			ps.setInt(4, plan.getOnWeek());
			ps.setInt(5, plan.getOffWeek());
			ps.setInt(6, plan.getOnMonth());
			ps.setInt(7, plan.getOffMonth());
			ps.setTimestamp(8, new Timestamp(plan.getOnTime().getTime()));
			ps.setTimestamp(9, new Timestamp(plan.getOffTime().getTime()));
			ps.setString(10, plan.getPorts());
			ps.executeUpdate();
			
			rs = ps.getGeneratedKeys();
			// If the driver returns no key, planId keeps the value the bean already had.
			if (rs.next()) { // primary key
				plan.setPlanId(rs.getInt(1));
			}
			
			// Commit is reached only when both the insert and the key read succeeded.
			conn.commit();
		} catch (SQLException e) {
			e.printStackTrace();
		} finally {
			close(rs,ps);
		}
		
		return plan;
	}
	
	public ArrayList<PowerPlan> getPowerPlans(){
		Connection conn = DBManager.getConnection();
		PreparedStatement ps = null;
		ResultSet rs = null;
		ArrayList<PowerPlan> plans = new ArrayList<PowerPlan>();
		
		try {
			ps = conn.prepareStatement(SELECT);
			rs = ps.executeQuery();
			// Columns are read by name, so column order in the table does not matter.
			while (rs.next()) {
				PowerPlan plan = new PowerPlan();
				plan.setCycle(rs.getString("CYCLE1"));
				plan.setOffDate(rs.getDate("OFF_DATE"));
				plan.setOffMonth(rs.getInt("OFF_MONTH"));
				plan.setOffTime(rs.getTimestamp("OFF_TIME"));
				plan.setOffWeek(rs.getInt("OFF_WEEK"));
				plan.setOnDate(rs.getDate("ON_DATE"));
				plan.setOnMonth(rs.getInt("ON_MONTH"));
				plan.setOnTime(rs.getTimestamp("ON_TIME"));
				plan.setOnWeek(rs.getInt("ON_WEEK"));
				plan.setPorts(rs.getString("PORTS"));
				plan.setPlanId(rs.getInt("PLAN_ID"));
				plans.add(plan);
			}
		} catch (SQLException e) {
			e.printStackTrace();
		} finally {
			close(rs,ps);
		}
		
		return plans;
	}
	
	/**
	 * An unknown planId deletes zero rows and raises no error.
	 */
	public void removePowerPlan(int planId){
		Connection conn = DBManager.getConnection();
		PreparedStatement ps = null;
		
		try {
			ps = conn.prepareStatement(REMOVE);
			ps.setInt(1, planId);
			ps.executeUpdate();
			
			conn.commit();
		} catch (SQLException e) {
			e.printStackTrace();
		} finally {
			close(ps);
		}
	}
}
