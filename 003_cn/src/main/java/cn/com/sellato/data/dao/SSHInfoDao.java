/*
 * Stores and reads SSH host records (IP, user, password and a flag column) in the SSHINFO table,
 * and single strings in the LAN table. Each method takes a connection from DBManager and runs one
 * prepared statement. Passwords go through AES128CBC.encryptLocal on writes and descryptLocal on
 * full reads, while showSSHInfos masks them instead. Write methods commit on the connection after
 * their statement. Every method catches SQLException, prints it and falls back to false, null or
 * the list built so far. addLan runs the exsitLan check first, so the LAN insert depends on that
 * call.
 */
package cn.com.sellato.data.dao;

import cn.com.sellato.data.bean.SSHInfo;
import cn.com.sellato.data.dao.tools.DBManager;
import cn.com.sellato.utilities.AES128CBC;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

public class SSHInfoDao extends BaseDao {
	
	/**
	 * The fourth column gets 1 when isSshMode() is true and 0 otherwise; the readers below map
	 * only 1 back to true.
	 */
	private static final String INSERT_SQL = "INSERT INTO SSHINFO(SSHIP, SSHUSER, SSHPASSWORD, ISSSHSHUTDOWN) VALUES(?,?,?,?)";
	
	private static final String QUERY = "SELECT * FROM SSHINFO WHERE SSHIP = ?";
	
	private static final String QUERYALL = "SELECT * FROM SSHINFO";
	
	private static final String DELETEIP = "DELETE FROM SSHINFO WHERE SSHIP=?";
	
	/**
	 * The new SSHIP and the WHERE key are both bound from info.getIp(), so this statement rewrites
	 * user, password and flag but cannot move a row to a different IP.
	 */
	private static final String UPDATE = "UPDATE SSHINFO SET SSHIP=?,SSHUSER=?,SSHPASSWORD=?,ISSSHSHUTDOWN=? WHERE SSHIP=?";
	
	private static final String queryNameandPsd = "SELECT SSHUSER,SSHPASSWORD FROM SSHINFO WHERE SSHIP = ?";
	
	private static final String queryLan = "select * from lan";
	private static final String addLan = "insert into lan values(?)";
	private static final String delLan = "delete from LAN where lan=?";
	private static final String exsitLan = "select * from lan where lan=?";
	/**
	 * 查询lan 
	 * @return
	 */
	public List<String> queryLan() {
		// 得到连接池中的一个连接
		Connection conn = DBManager.getConnection();
		PreparedStatement ps = null;
		ResultSet rs = null;
		List<String> li = new ArrayList<String>();

		try {
			ps = conn.prepareStatement(queryLan);
			rs = ps.executeQuery();
			// Each row's lan value is appended in result order; after an SQLException the list
			// holds only the rows read before it.
			while (rs.next()) {
				String lan = rs.getString("lan");
				li.add(lan);
			}
		} catch (SQLException e) {
			e.printStackTrace();
		} finally {
			close(rs, ps);
		}
		return li;
	}
	
	/**
	 * 添加lan 
	 * @param lan
	 * @return
	 */
	public boolean addLan(String lan){
		boolean result = false;
		System.out.println("lan:"+lan);
		// exsitLan returns true only when no LAN row equals lan, so the insert runs only for a
		// value not yet stored. A value already present, or a failed check, returns false without
		// touching the table.
		if(exsitLan(lan)){
			Connection conn = DBManager.getConnection();
			PreparedStatement ps = null;
			int res = 0;
			try {
				ps = conn.prepareStatement(addLan);
				ps.setString(1,lan);
				res = ps.executeUpdate();
				// executeUpdate returns a row count, so result becomes true whenever the statement
				// completes.
				if(res < 0){
					result = false;
				}else{
					result = true;
				}
				conn.commit();
			} catch (SQLException e) {
				e.printStackTrace();
			} finally {
				close(ps);
			}
			return result;
		}else{
			return result;
		}
	}
	/**
	 * 删除lan
	 * @param lan
	 * @return
	 */
	public boolean delLan(String lan){
		// 得到连接池中的一个连接
		Connection conn = DBManager.getConnection();
		PreparedStatement ps = null;
		int res = 0;
		boolean result = false;
		try {
			ps = conn.prepareStatement(delLan);
			ps.setString(1,lan);
			res = ps.executeUpdate();
			// A count of 0 still yields true, so deleting a value that is not stored reports
			// success; only an SQLException leaves false.
			if(res < 0){
				result = false;
			}else{
				result = true;
			}
			conn.commit();
		} catch (SQLException e) {
			e.printStackTrace();
		} finally {
			close(ps);
		}
		return result;
	}
	
	
	/**
	 * lan 是否存在
	 * @return
	 */
	public boolean exsitLan(String lan){
		boolean result = false;
		Connection conn = DBManager.getConnection();
		PreparedStatement ps = null;
		ResultSet rs = null;
		List<String> list = new ArrayList<String>();
		try {
			ps = conn.prepareStatement(exsitLan);
			ps.setString(1,lan);
			rs = ps.executeQuery();
			while(rs.next()){
				String l = rs.getString("lan");
				list.add(l);
			}
			// True means no matching row was found. For example, a table holding only "a" gives
			// true for "b" and false for "a". A query error also yields false.
			if(list.size() < 1){
				result = true;
			}
		} catch (SQLException e) {
			e.printStackTrace();
		} 
		return result;
	}
	
	/**
	 * ip 是否存在
	 */
	public boolean isexsit(SSHInfo info){
		boolean result = false;
		// 得到连接池中的一个连接
		Connection conn = DBManager.getConnection();
		PreparedStatement ps = null;
		ResultSet rs = null;
		try {
			ps = conn.prepareStatement(QUERY);
			ps.setString(1,info.getIp());
			rs = ps.executeQuery();
			// Returns true when no SSHINFO row has info's IP, and false when one exists or the
			// query fails.
			if(!rs.next()){
				result = true;
			}
		} catch (SQLException e) {
			e.printStackTrace();
		} 
		return result;
	}
	
	/**
	 * 添加数据
	 */
	public boolean addInfo(SSHInfo info) {
		// 得到连接池中的一个连接
		Connection conn = DBManager.getConnection();
		PreparedStatement ps = null;
		int update = 0;
		boolean result = false;
		try {
			// A null info skips the insert, yet the commit below still runs and false is returned.
			if(info !=null){
				ps = conn.prepareStatement(INSERT_SQL);
				ps.setString(1,info.getIp());
				ps.setString(2,info.getUser());
				String password = info.getPassword();
				// A null or empty password is stored unchanged. Any other value is stored in its
				// encryptLocal form, which getSSHInfos and getNameandPsd later pass through
				// descryptLocal.
				if(password !=null && !password.equals("")){
					password = AES128CBC.encryptLocal(password);
				}
				ps.setString(3,password);
				ps.setInt(4,info.isSshMode() ? 1 : 0);
				update = ps.executeUpdate();
				System.out.println("ip add update: "+update);
				if(update < 0){
					result = false;
				}else{
					result = true;
				}
			}
			
			conn.commit();
		} catch (SQLException e) {
			e.printStackTrace();
		} finally {
			close(ps);
		}
		return result;
	}
	
	/**
	 * 根据ip查询信息
	 * @param ip
	 * @return
	 */
	public SSHInfo getSSHInfos(String ip) {
		// 得到连接池中的一个连接
		Connection conn = DBManager.getConnection();
		PreparedStatement ps = null;
		ResultSet rs = null;
		// SSHINFO为数据表的名称，登录的相关主机在该表中保存，以便在此进行查询，此方法为按照IP查询
		// SQL的写法，要求字段的大小写也要注意与数据库一致
		SSHInfo info = null;
		try {
			ps = conn.prepareStatement(QUERY);
			ps.setString(1, ip);
			rs = ps.executeQuery();
			// Only the first matching row is read; with no match the method returns null.
			if (rs.next()) {
				info = new SSHInfo();
				info.setIp(rs.getString("SSHIP"));
				info.setUser(rs.getString("SSHUSER"));
				info.setPassword(rs.getString("SSHPASSWORD"));
				int isselect = rs.getInt("ISSSHSHUTDOWN");
				// getInt gives 0 for SQL NULL, so a NULL flag reads as false, like any value other
				// than 1.
				if(isselect == 1){
					info.setSshMode(true);
				}else{
					info.setSshMode(false);
				}
				String password = info.getPassword();
				if(password != null && !password.equals("")){
					password = AES128CBC.descryptLocal(password);
					info.setPassword(password);
				}
			}
		} catch (SQLException e) {
			e.printStackTrace();
		} finally {
			close(rs, ps);
		}
		return info;
	}
	
	/**
	 * 查询所有的数据
	 * @return
	 */
	public List<SSHInfo> getSSHInfos() {
		// 得到连接池中的一个连接
		Connection conn = DBManager.getConnection();
		PreparedStatement ps = null;
		ResultSet rs = null;
		
		List<SSHInfo> infos = new ArrayList<SSHInfo>();

		try {
			
			ps = conn.prepareStatement(QUERYALL);
			rs = ps.executeQuery();
			while (rs.next()) {
				SSHInfo info = new SSHInfo();
				info.setIp(rs.getString("SSHIP"));
				info.setUser(rs.getString("SSHUSER"));
				info.setPassword(rs.getString("SSHPASSWORD"));
				int isselect = rs.getInt("ISSSHSHUTDOWN");
				if(isselect == 1){
					info.setSshMode(true);
				}else{
					info.setSshMode(false);
				}
				String password = info.getPassword();
				// Null or empty stored passwords are returned as read; only non-empty ones are
				// passed through descryptLocal.
				if(password != null && !password.equals("")){
					password = AES128CBC.descryptLocal(password);
					info.setPassword(password);
				}
				infos.add(info);
			}
		} catch (SQLException e) {
			e.printStackTrace();
		} finally {
			close(rs, ps);
		}
		return infos;
	}

	/**
	 * 查询所有的数据
	 * @return
	 */
	public List<SSHInfo> showSSHInfos() {
		// 得到连接池中的一个连接
		Connection conn = DBManager.getConnection();
		PreparedStatement ps = null;
		ResultSet rs = null;
		
		List<SSHInfo> infos = new ArrayList<SSHInfo>();

		try {
			
			ps = conn.prepareStatement(QUERYALL);
			rs = ps.executeQuery();
			while (rs.next()) {
				SSHInfo info = new SSHInfo();
				info.setIp(rs.getString("SSHIP"));
				info.setUser(rs.getString("SSHUSER"));
				String password = rs.getString("SSHPASSWORD");
				// The stored value never leaves this method. A row with any password shows six
				// asterisks and one without shows an empty string, so these results suit display,
				// not logging in.
				password = (password == null || password.equals("")) ? "" : "******";
				info.setPassword(password);
				int isselect = rs.getInt("ISSSHSHUTDOWN");
				if(isselect == 1){
					info.setSshMode(true);
				}else{
					info.setSshMode(false);
				}
				infos.add(info);
			}
		} catch (SQLException e) {
			e.printStackTrace();
		} finally {
			close(rs, ps);
		}
		return infos;
	}
	
	/**
	 * 更改ip地址信息
	 * @param info
	 */
	public void setSSHInfo(SSHInfo info){
		// 得到连接池中的一个连接
		Connection conn = DBManager.getConnection();
		PreparedStatement ps = null;
		ResultSet rs = null;
		try {
			ps = conn.prepareStatement(UPDATE);
			ps.setString(1,info.getIp());
			String password = info.getPassword();
			// The encrypted value is written back into the caller's info, so afterwards
			// info.getPassword() returns the encrypted form. Passing the same object again would
			// encrypt it a second time.
			if(password != null && !password.equals("")){
				password = AES128CBC.encryptLocal(password);
				 info.setPassword(password);
			}
			ps.setString(2,info.getUser());
			ps.setString(3,info.getPassword());
			ps.setInt(4, info.isSshMode() ? 1:0);
			ps.setString(5,info.getIp());
			ps.executeUpdate();
			conn.commit();
		} catch (SQLException e) {
			e.printStackTrace();
		} finally {
			close(rs, ps);
		}
	}
	
	/**
	 * 移除远程IP
	 * @param ip
	 */
	public void removeRemoteIP(String ip) {
		// 得到连接池中的一个连接
		Connection conn = DBManager.getConnection();
		PreparedStatement ps = null;
		try {
			// Removes every row whose SSHIP equals ip; when no row matches, nothing changes and no
			// error is raised.
			ps = conn.prepareStatement(DELETEIP);
			ps.setString(1,ip);
			ps.executeUpdate();
			conn.commit();
		} catch (SQLException e) {
			e.printStackTrace();
		} finally {
			close(ps);
		}
	}
	
	/**
	 * 根据ip地址得到用户名和密码
	 * @param ip
	 * @return
	 */
	public String getNameandPsd(String ip){
		// 得到连接池中的一个连接
		Connection conn = DBManager.getConnection();
		PreparedStatement ps = null;
		try {
			
			ps = conn.prepareStatement(queryNameandPsd);
			ps.setString(1, ip);
			ResultSet rs = ps.executeQuery();
			// An IP with no row returns null, the same value returned after an SQLException.
			if (!rs.next()) {
				return null;
			}
			String password = rs.getString("SSHPASSWORD");
			String sshuser = rs.getString("SSHUSER");
			if (password != null && !password.equals("")){
				password = AES128CBC.descryptLocal(password);
			}
			// The result joins user and password with one comma; for example, user root and
			// password abc give "root,abc". A null user or password becomes the text "null", and a
			// comma inside either value makes the pair impossible to split back reliably.
			String result = sshuser+","+password;
			return result;
		} catch (SQLException e) {
			e.printStackTrace();
		} 
		return null;
		
	}
	
}
