/*
 * Adds, lists and deletes wake-up plan rows in the WAKEUP_PLAN table, using the connection handed
 * out by DBManager. Each method prepares one statement, runs it, and in its finally block passes
 * only the statement and result set to the inherited close helpers; the connection itself is never
 * closed here. Insert and list print SQL errors and return whatever they have so far, while delete
 * turns an error into false.
 */
package cn.com.sellato.data.dao;

import cn.com.sellato.data.bean.WakeupPlan;
import cn.com.sellato.data.dao.tools.DBManager;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;

public class WakeupPlanDao extends BaseDao
{

	public WakeupPlan addWakeupPlan(WakeupPlan plan)
	{
		Connection conn = DBManager.getConnection();
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		String sql = "INSERT INTO WAKEUP_PLAN(CYCLE2,PLAN_DATE,PLAN_WEEK,PLAN_MONTH,PLAN_TIME,IPADDRESS,MACADDRESS) VALUES(?,?,?,?,?,?,?)";
		try
		{
			// RETURN_GENERATED_KEYS lets the database-assigned f_recno be read back into the plan
			// once the insert has run.
			pstmt = conn.prepareStatement(sql, PreparedStatement.RETURN_GENERATED_KEYS);
			pstmt.setString(1, plan.getCycle());
            // planDate and planTime must not be null: getTime() on null throws a
            // NullPointerException, which the SQLException handler does not catch.
            pstmt.setDate(2, new java.sql.Date(plan.getPlanDate().getTime()));
			pstmt.setInt(3, plan.getPlanWeek());
			pstmt.setInt(4,  plan.getPlanMonth());
			pstmt.setTimestamp(5, new java.sql.Timestamp(plan.getPlanTime().getTime()));
			pstmt.setString(6, plan.getIpAddress());
			pstmt.setString(7, plan.getMacAddress());
			
			pstmt.executeUpdate();
			rs = pstmt.getGeneratedKeys();
			// If the driver returns no key, the plan keeps whatever f_recno it already had.
			if(rs.next()){
				plan.setF_recno(rs.getInt(1));
			}
		}
		catch (SQLException e)
		{
			e.printStackTrace();
		}
		finally
		{
			close(rs, pstmt);
		}
		// The same plan object is returned even after a failed insert, so the return value does
		// not show whether a row was written.
		return plan;
	}

	public ArrayList<WakeupPlan> getWakeupPlans()
	{
		Connection conn = DBManager.getConnection();
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		ArrayList<WakeupPlan> plans = new ArrayList<WakeupPlan>();
		String sql = "SELECT * FROM WAKEUP_PLAN";
		try
		{
			pstmt = conn.prepareStatement(sql);
			rs = pstmt.executeQuery();
			while (rs.next())
			{
				WakeupPlan plan = new WakeupPlan();
				plan.setF_recno(rs.getInt("f_recno"));
				plan.setCycle(rs.getString("CYCLE2"));
				// PLAN_DATE goes through sqlDate2utilDate, while PLAN_TIME is stored straight from
				// the Timestamp.
				plan.setPlanDate(sqlDate2utilDate(rs.getDate("PLAN_DATE")));
				plan.setPlanMonth(rs.getInt("PLAN_MONTH"));
				plan.setPlanTime(rs.getTimestamp("PLAN_TIME"));
				plan.setPlanWeek(rs.getInt("PLAN_WEEK"));
				plan.setIpAddress(rs.getString("IPADDRESS"));
				plan.setMacAddress(rs.getString("MACADDRESS"));
				plans.add(plan);
			}
		}
		catch (SQLException e)
		{
			e.printStackTrace();
		}
		finally
		{
			close(rs, pstmt);
		}
		return plans;
	}

	public boolean removeWakeupPlan(int f_recno)
	{
		// Stays true unless an SQLException occurs; the update count is not checked, so deleting
		// an f_recno that does not exist still returns true.
		boolean result = true;
		Connection conn = DBManager.getConnection();
		PreparedStatement pstmt = null;
		String sql = "DELETE FROM WAKEUP_PLAN WHERE f_recno=?";
		try
		{
			pstmt = conn.prepareStatement(sql);
			pstmt.setInt(1, f_recno);
			pstmt.executeUpdate();
		}
		catch (SQLException e)
		{
			result = false;
		}
		finally
		{
			close(pstmt);
		}
		return result;
	}

}
