/*
 * Persists battery test schedules in the BATTERY_TEST_PLAN table and maps each row to a TestPlan
 * whose planId holds the table's f_recno key. addBatteryTestPlan writes a plan and copies the
 * generated key back into the same object. getBatteryTestPlans rebuilds every stored plan, and the
 * two remove methods delete one plan by key or clear the whole table. SQL errors are printed and
 * swallowed, so a failed add returns the plan with its planId unchanged.
 */
package cn.com.sellato.data.dao;

import cn.com.sellato.data.bean.TestPlan;
import cn.com.sellato.data.dao.tools.DBManager;

import java.sql.Connection;
import java.sql.Date;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Timestamp;
import java.util.ArrayList;

public class BatteryTestPlanDao extends BaseDao {

	/**
	 * The column order here fixes parameter indexes 1 to 8 in addBatteryTestPlan, and the bean's
	 * cycle value is stored in the CYCLE2 column.
	 */
	private static final String INSERT_SQL = "INSERT INTO BATTERY_TEST_PLAN(CYCLE2,PLAN_DATE,PLAN_WEEK,PLAN_MONTH,PLAN_TIME,OPERATION,DELAY_MINUTE,DEVICEID) VALUES(?,?,?,?,?,?,?,?)";

	private static final String SELECT = "SELECT * FROM BATTERY_TEST_PLAN";

	private static final String REMOVE = "DELETE FROM BATTERY_TEST_PLAN WHERE f_recno=?";

	/**
	 * planDate and planTime must be non-null, since getTime() is called on both. The date is bound
	 * as a java.sql.Date and the time as a full Timestamp.
	 */
	public TestPlan addBatteryTestPlan(TestPlan testPlan) {
		Connection conn = DBManager.getConnection();
		PreparedStatement ps = null;
		ResultSet rs = null;

		try {
			ps = conn.prepareStatement(INSERT_SQL,
					Statement.RETURN_GENERATED_KEYS);
			ps.setString(1, testPlan.getCycle());
			ps.setDate(2, new Date(testPlan.getPlanDate().getTime()));
			ps.setInt(3, testPlan.getPlanWeek());
			ps.setInt(4, testPlan.getPlanMonth());
			ps.setTimestamp(5, new Timestamp(testPlan.getPlanTime().getTime()));
			ps.setString(6, testPlan.getOperation());
			ps.setFloat(7, testPlan.getDelayMinute());
			ps.setInt(8, testPlan.getDeviceId());
			ps.executeUpdate();

			// The key comes back only because the statement was prepared with
			// RETURN_GENERATED_KEYS. If no key row is returned, planId keeps whatever value it had
			// before.
			rs = ps.getGeneratedKeys();
			if (rs.next()) {
				testPlan.setPlanId(rs.getInt(1));
			}

		} catch (SQLException e) {
			e.printStackTrace();
		} finally {
			close(rs, ps);
		}

		return testPlan;
	}

	public ArrayList<TestPlan> getBatteryTestPlans() {
		Connection conn = DBManager.getConnection();
		PreparedStatement ps = null;
		ResultSet rs = null;
		ArrayList<TestPlan> testPlans = new ArrayList<TestPlan>();
		try {
			ps = conn.prepareStatement(SELECT);
			rs = ps.executeQuery();

			while (rs.next()) {
				TestPlan testPlan = new TestPlan();
				testPlan.setCycle(rs.getString("CYCLE2"));
				testPlan.setDelayMinute(rs.getFloat("DELAY_MINUTE"));
				testPlan.setOperation(rs.getString("OPERATION"));
				// PLAN_DATE goes through the inherited sqlDate2utilDate helper, while PLAN_TIME is
				// passed to the bean as the Timestamp read from the row.
				testPlan.setPlanDate(sqlDate2utilDate(rs
						.getDate("PLAN_DATE")));
				testPlan.setPlanMonth(rs.getInt("PLAN_MONTH"));
				testPlan.setPlanTime(rs.getTimestamp("PLAN_TIME"));
				testPlan.setPlanWeek(rs.getInt("PLAN_WEEK"));
				testPlan.setDeviceId(rs.getInt("DEVICEID"));
				testPlan.setPlanId(rs.getInt("f_recno"));

				testPlans.add(testPlan);
			}

		} catch (SQLException e) {
			e.printStackTrace();
		} finally {
			close(rs, ps);
		}

		return testPlans;
	}

	/**
	 * Deletes by f_recno, the same value that getBatteryTestPlans reads into planId, so a plan's
	 * planId is the argument to pass here.
	 */
	public void removeBatteryTestPlan(int f_recno) {
		Connection conn = DBManager.getConnection();
		PreparedStatement ps = null;
		try {
			ps = conn.prepareStatement(REMOVE);
			ps.setInt(1, f_recno);
			ps.executeUpdate();
		} catch (SQLException e) {
			e.printStackTrace();
		} finally {
			close(ps);
		}
	}

	public void deleteallBatteryTestPlan() {
		Connection conn = DBManager.getConnection();
		PreparedStatement ps = null;
		try {
			ps = conn.prepareStatement("delete from BATTERY_TEST_PLAN");
			ps.executeUpdate();
		} catch (SQLException e) {
			e.printStackTrace();
		} finally {
			close(ps);
		}
	}

}
