/*
 * Stores, lists and deletes rows of BATTERY_TEST_PLAN, mapping them to and from TestPlan beans.
 * Each method takes its connection from DBManager and closes statements and result sets through
 * BaseDao. The write methods call commit on the connection after executing. SQL errors are printed
 * and the caller gets the plan, list or nothing unchanged.
 */
package cn.com.sellato.data.dao;

import cn.com.sellato.data.bean.TestPlan;
import cn.com.sellato.data.tools.DBManager;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;

public class BatteryTestPlanDao extends BaseDao {
    private static final String INSERT_SQL = "INSERT INTO BATTERY_TEST_PLAN(CYCLE1," + "PLAN_DATE" + ",PLAN_WEEK,PLAN_MONTH," + "PLAN_TIME"
            + ",OPERATION,DELAY_MINUTE,PORTS) VALUES(?,?,?,?,?,?,?,?)";

    private static final String SELECT = "SELECT * FROM BATTERY_TEST_PLAN";

    private static final String REMOVE = "DELETE FROM BATTERY_TEST_PLAN WHERE PLAN_ID=?";

    /**
     * After the insert, the database-generated key becomes the plan's id. On failure the same plan
     * comes back with its id as it was, so callers cannot tell from the return value alone.
     * planDate and planTime are converted from their millisecond values.
     */
    public TestPlan addBatteryTestPlan(TestPlan plan) {
        Connection conn = DBManager.getConnection();
        PreparedStatement ps = null;
        ResultSet rs = null;
        try {
            ps = conn.prepareStatement(INSERT_SQL, PreparedStatement.RETURN_GENERATED_KEYS);
            ps.setString(1, plan.getCycle());
            ps.setDate(2, new java.sql.Date(plan.getPlanDate().getTime()));
            ps.setInt(3, plan.getPlanWeek());
            ps.setInt(4, plan.getPlanMonth());
            ps.setTimestamp(5, new java.sql.Timestamp(plan.getPlanTime().getTime()));
            ps.setString(6, plan.getOperation());
            ps.setFloat(7, plan.getDelayMinute());
            ps.setString(8, plan.getPorts());
            ps.executeUpdate();
            rs = ps.getGeneratedKeys();

            if (rs.next()) {
                plan.setPlanId(rs.getInt(1));
            }
            conn.commit();
        } catch (SQLException e) {
            e.printStackTrace();
        } finally {
            close(rs, ps);
        }
        return plan;
    }

    /**
     * Yields an empty list when the table is empty or the query fails; a failure partway through
     * returns the plans read so far.
     */
    public ArrayList<TestPlan> getBatteryTestPlans() {
        Connection conn = DBManager.getConnection();
        PreparedStatement ps = null;
        ResultSet rs = null;
        ArrayList<TestPlan> plans = new ArrayList<TestPlan>();
        try {
            ps = conn.prepareStatement(SELECT);
            rs = ps.executeQuery();
            while (rs.next()) {
                TestPlan plan = new TestPlan();
                plan.setCycle(rs.getString("CYCLE1"));
                plan.setDelayMinute(rs.getFloat("DELAY_MINUTE"));
                plan.setOperation(rs.getString("OPERATION"));
                plan.setPlanDate(rs.getDate("PLAN_DATE"));
                plan.setPlanId(rs.getInt("PLAN_ID"));
                plan.setPlanMonth(rs.getInt("PLAN_MONTH"));
                plan.setPlanTime(rs.getTimestamp("PLAN_TIME"));
                plan.setPlanWeek(rs.getInt("PLAN_WEEK"));
                plan.setPorts(rs.getString("PORTS"));
                plan.setPlanId(rs.getInt("PLAN_ID"));

                plans.add(plan);
            }
        } catch (SQLException e) {
            e.printStackTrace();
        } finally {
            close(rs, ps);
        }
        return plans;
    }

    /**
     * Deleting an id that does not exist changes nothing and raises no error.
     */
    public void removeBatteryTestPlan(int planId) {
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
