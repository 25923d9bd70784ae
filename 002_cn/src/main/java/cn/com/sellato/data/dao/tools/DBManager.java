/*
 * Hands out two shared JDBC connections to the local MySQL viewpowerpro database, one for general
 * use and one for work info. Each getter opens its connection lazily, and opens it again once it
 * has been closed, using the port from CustomerConfig. A failure is printed and the stored value,
 * possibly null, is returned.
 */
package cn.com.sellato.data.dao.tools;

import cn.com.sellato.configure.CustomerConfig;
import cn.com.sellato.utilities.Log;

import java.sql.Connection;
import java.sql.DriverManager;

public class DBManager {
	
	private static Connection conn    = null;
	
	private static Connection workinfoConn = null;
	
	protected final static Log logger = new Log();
	
	public static Connection getConnection()
	{
		try {
			// A new connection is opened only when none exists yet or the previous one is closed;
			// otherwise the same object is returned to every caller.
			if(conn == null || conn.isClosed())
			{
				
				Class.forName("com.mysql.jdbc.Driver");
				conn = DriverManager.getConnection("jdbc:mysql://localhost:"+CustomerConfig.getString("mysqlPort")+"/viewpowerpro"+"?useUnicode=true&characterEncoding=utf8",
						"root", "<MYSQL_ROOT_PASSWORD>" );
				System.out.println("mysql建立连接");
			}
		}catch (Exception e) {
			e.printStackTrace();
		}
		return conn;
	}
	
	public static Connection getWorkinfoConnection()
	{
		try {
			// Same lazy opening as getConnection, but kept in its own field, so closing one
			// connection does not affect the other.
			if(workinfoConn == null || workinfoConn.isClosed())
			{
				
				Class.forName("com.mysql.jdbc.Driver");
				workinfoConn = DriverManager.getConnection("jdbc:mysql://localhost:"+CustomerConfig.getString("mysqlPort")+"/viewpowerpro"+"?useUnicode=true&characterEncoding=utf8",
						"root", "<MYSQL_ROOT_PASSWORD>" );
			}
		}catch (Exception e) {
			e.printStackTrace();
		}
		return workinfoConn;
	}
	
	public static void main(String[] args){
		DBManager.getConnection();
	}
}
