/*
 * Reads and writes rows of the area table through JDBC, one prepared statement per method, with
 * each call taking a connection from DBManager. No method throws SQLException to its caller: each
 * prints the stack trace and returns its default, so false, an empty or partly filled list, null
 * or 0 can also mean that the database call failed. Write methods report true once executeUpdate
 * returns, whatever the number of rows touched. The class keeps no fields, so calls need no set
 * order.
 */
package cn.com.sellato.data.dao;

import cn.com.sellato.data.bean.Area;
import cn.com.sellato.data.dao.tools.DBManager;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;

public class AreaDao extends BaseDao {

	/**
	 * The f_recno column is left out, so the row's key comes from whatever the database supplies
	 * for it.
	 */
	public boolean insertArea(Area area) {
		boolean result = false;
		Connection conn = DBManager.getConnection();
		PreparedStatement ps = null;
		try {
			String sql = "insert into area(name,bgImage,DESCRIPTION) values(?,?,?)";		
			ps = conn.prepareStatement(sql);
			ps.setString(1, area.getName());
			ps.setString(2, area.getBgImage());
			ps.setString(3, area.getDescription());
			ps.executeUpdate();
			result = true;
		} catch (SQLException e) {
			e.printStackTrace();
		} finally {
			close(ps);
		}

		return result;
	}
	
	/**
	 * Same insert as insertArea, except that the caller's f_recno is written too, so an imported
	 * row keeps its original key.
	 */
	public boolean importArea(Area area) {
		boolean result = false;
		Connection conn = DBManager.getConnection();
		PreparedStatement ps = null;
		try {
			String sql = "insert into area(name,bgImage,DESCRIPTION,f_recno) values(?,?,?,?)";		
			ps = conn.prepareStatement(sql);
			ps.setString(1, area.getName());
			ps.setString(2, area.getBgImage());
			ps.setString(3, area.getDescription());
			ps.setLong(4, area.getF_recno());
			ps.executeUpdate();
			result = true;
		} catch (SQLException e) {
			e.printStackTrace();
		} finally {
			close(ps);
		}

		return result;
	}

	/**
	 * Only f_recno and name are read into each Area; bgImage and description stay at whatever a
	 * new Area holds.
	 */
	public ArrayList<Area> qryAllValue() {
		Connection conn = DBManager.getConnection();
		PreparedStatement ps = null;
		ResultSet rs = null;
		String res = "";
		ArrayList<Area> areas = new ArrayList<Area>();
		try {
			ps = conn.prepareStatement("SELECT * FROM area");
			rs = ps.executeQuery();
			while (rs.next()) {
				Area area = new Area();
				area.setF_recno(rs.getInt("f_recno"));
				area.setName(rs.getString("name"));
				areas.add(area);
			}
		} catch (SQLException e) {
			e.printStackTrace();
		} finally {
			// This method closes the result set, statement and connection itself instead of going
			// through the inherited close helpers the other methods use.
			try {
				rs.close();
				ps.close();
				conn.close();
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}
		return areas;
	}

	/**
	 * Maps all four columns of every row. If reading fails partway, the rows already added are
	 * still returned.
	 */
	public ArrayList<Area> selectAllAreaList() {
		Connection conn = DBManager.getConnection();
		PreparedStatement ps = null;
		ResultSet rs = null;
		ArrayList<Area> list = new ArrayList<Area>();
		try {
			String sql = "SELECT * FROM area";
			ps = conn.prepareStatement(sql);
			rs = ps.executeQuery();
			while (rs.next()) {
				Area bean = new Area();
				bean.setF_recno(rs.getInt("f_recno"));
				bean.setName(rs.getString("name"));
				bean.setBgImage(rs.getString("bgImage"));
				bean.setDescription(rs.getString("description"));
				list.add(bean);
			}
		} catch (SQLException e) {
			e.printStackTrace();
		} finally {
			close(rs, ps);
		}
		return list;
	}
	
	/**
	 * Runs the same query and mapping as selectAllAreaList.
	 */
	public ArrayList<Area> selectAreaList() {
		Connection conn = DBManager.getConnection();
		PreparedStatement ps = null;
		ResultSet rs = null;
		ArrayList<Area> list = new ArrayList<Area>();
		try {
			String sql = "SELECT * FROM area";
			ps = conn.prepareStatement(sql);
			rs = ps.executeQuery();
			while (rs.next()) {
				Area bean = new Area();
				bean.setF_recno(rs.getInt("f_recno"));
				bean.setName(rs.getString("name"));
				bean.setBgImage(rs.getString("bgImage"));
				bean.setDescription(rs.getString("description"));
				list.add(bean);
			}
		} catch (SQLException e) {
			e.printStackTrace();
		} finally {
			close(rs, ps);
		}
		return list;
	}
	
	/**
	 * Returns null when no row has this f_recno. If several rows did match, the loop would keep
	 * overwriting bean, so the last one read is returned.
	 */
	public Area selectArea(int f_recno) {
		Connection conn = DBManager.getConnection();
		PreparedStatement ps = null;
		ResultSet rs = null;
		Area bean = null;
		try {
			String sql = "SELECT * FROM area where f_recno=?";
			ps = conn.prepareStatement(sql);
			ps.setInt(1, f_recno);
			rs = ps.executeQuery();
			while (rs.next()) {
				bean = new Area();
				bean.setF_recno(rs.getInt("f_recno"));
				bean.setName(rs.getString("name"));
				bean.setBgImage(rs.getString("bgImage"));
				bean.setDescription(rs.getString("description"));
			}
		} catch (SQLException e) {
			e.printStackTrace();
		} finally {
			close(rs, ps);
		}
		return bean;
	}


	/**
	 * Overwrites name, bgImage and description of the row whose f_recno matches the given area.
	 * The result is still true when no row matches.
	 */
	public boolean updateArea(Area area){
		boolean result=false;
		Connection conn=DBManager.getConnection();
		PreparedStatement ps=null;
		try {
			ps=conn.prepareStatement("update area set name=?,bgImage=?,description=? where f_recno=?");
			ps.setString(1, area.getName());
			ps.setString(2, area.getBgImage());
			ps.setString(3, area.getDescription());
			ps.setInt(4, area.getF_recno());
			ps.executeUpdate();
			result=true;
		} catch (SQLException e) {
			e.printStackTrace();
		}finally{
			close(ps);
		}
		
		return result;

	}
	
	/**
	 * The result is true even when no row had this f_recno.
	 */
	public boolean deleteArea(int f_recno) {
		boolean result = false;
		Connection conn = DBManager.getConnection();
		PreparedStatement ps = null;
		try {
			ps = conn.prepareStatement("delete from area where f_recno = ? ");
			ps.setInt(1, f_recno);
			ps.executeUpdate();
			result = true;
		} catch (SQLException e) {
			e.printStackTrace();
		} finally {
			close(ps);
		}

		return result;
	}
	
	/**
	 * Static and without a result, so it removes every area row and reports a failure only through
	 * the printed stack trace.
	 */
	public static void deleteAll(){
		Connection conn = DBManager.getConnection();
		PreparedStatement ps=null;
		try {
			 ps =conn.prepareStatement("delete from area");
			 ps.executeUpdate();
		} catch (SQLException e) {	
			e.printStackTrace();
		}finally{
			close(ps);
		}
	}
	
	/**
	 * The match is exact on name. Every matching row sets result to true, so one match is enough.
	 */
	public boolean nameIsAreadUsed(String name) {
		Connection conn = DBManager.getConnection();
		PreparedStatement ps = null;
		ResultSet rs = null;
		boolean result = false;
		try {
			
			String sql = "SELECT * FROM area where name=?";
			ps = conn.prepareStatement(sql);
			ps.setString(1, name);
			rs = ps.executeQuery();
			while (rs.next()) {
				result = true;
			}
		} catch (SQLException e) {
			e.printStackTrace();
		} finally {
			close(rs,ps);
		}
		return result;
	}
	
	/**
	 * Returns 0 when the name is absent or the query fails. With duplicate names the last row read
	 * wins; for example, rows with f_recno 3 and then 7 give 7.
	 */
	public int selectFrecno(String name) {
		Connection conn = DBManager.getConnection();
		PreparedStatement ps = null;
		ResultSet rs = null;
		int result = 0;
		try {
			
			String sql = "SELECT * FROM area where name=?";
			ps = conn.prepareStatement(sql);
			ps.setString(1, name);
			rs = ps.executeQuery();
			while (rs.next()) {
				result = rs.getInt("f_recno");
			}
		} catch (SQLException e) {
			e.printStackTrace();
		} finally {
			close(rs,ps);
		}
		return result;
	}
	
	
	public boolean areaIsUsed(int f_recno) {
		Connection conn = DBManager.getConnection();
		PreparedStatement ps = null;
		ResultSet rs = null;
		boolean result = false;
		try {
			
			// This is an inner join, so a row comes back only when some device row's area column
			// equals this f_recno. The method returns true as soon as one device refers to the
			// area, and false when none does.
			String sql = "SELECT t1.* FROM area t1,device t2 where t1.f_recno=t2.area and t1.f_recno=?";
			ps = conn.prepareStatement(sql);
			ps.setInt(1, f_recno);
			rs = ps.executeQuery();
			while (rs.next()) {
				result = true;
			}
		} catch (SQLException e) {
			e.printStackTrace();
		} finally {
			close(rs,ps);
		}
		return result;
	}

}
