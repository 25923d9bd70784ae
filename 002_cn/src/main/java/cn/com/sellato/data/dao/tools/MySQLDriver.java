/*
 * Implements IDBDriver over one MySQL JDBC connection, which the constructor opens against the
 * server rather than a specific database. createDatabase must run before createTable, because it
 * issues USE to select the database, and createTable reads table names from a column labelled for
 * viewpowerpro. createTable builds its DDL through DBDriverTools and creates the table only when
 * it is absent. When the table is empty, it seeds the default rows in one transaction. close
 * releases the shared connection, while alterTable and deteleDatabase just return false.
 */
package cn.com.sellato.data.dao.tools;

import cn.com.sellato.configure.CustomerConfig;
import cn.com.sellato.utilities.Log;

import com.mysql.jdbc.Connection;
import com.mysql.jdbc.Statement;

import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Iterator;
import java.util.List;

/*
 * MySQL 数据表驱动类
 */
public class MySQLDriver implements IDBDriver {
	protected final static Log logger = new Log();
	Connection conn = null;
	private final String SHOW_DATABASES = "show databases;";
	private final String SHOW_TABLES = "show tables;";
	private final String USE_MYSQL = "use mysql;";
	private final String UPDATE_PASSWORD = "set password for 'root'@'localhost'=password('<MYSQL_ROOT_PASSWORD>')";
	
	

	/**
	 * The first attempt connects to the server with no database name. If it throws, a second
	 * attempt uses an empty password and runs two statements on that connection. Any error there
	 * is swallowed, leaving conn as whatever the second getConnection returned, possibly null.
	 */
	public MySQLDriver() {
		try {
			Class.forName("com.mysql.jdbc.Driver");
			conn = (Connection) DriverManager.getConnection("jdbc:mysql://localhost:"+CustomerConfig.getString("mysqlPort")+"/", "root", "<MYSQL_ROOT_PASSWORD>");
		}catch(Exception ex)
		{
			// 密码连接失败时，以空密码连接并设置root密码
			Statement st = null;
			try {
				conn = (Connection) DriverManager.getConnection("jdbc:mysql://localhost:"+CustomerConfig.getString("mysqlPort")+"/", "root", "");
				st = (Statement) conn.createStatement();
				st.executeUpdate(USE_MYSQL);
				st.execute(UPDATE_PASSWORD);
			}catch(Exception e)
			{
			}finally
			{
				if(st != null)
				try {
					st.close();
				} catch (Exception e) {
					e.printStackTrace();
				}	
			}
		}
	}

	@Override
	public boolean alterTable(DBTable table) {
		// MySQL 目前不支持
		return false;
	}

	@Override
	public boolean createDatabase(String dbname) {
		boolean result = false;
		Statement st = null;
		ResultSet re = null;
		boolean isExist = false;
		try {
			st = (Statement) conn.createStatement();
			//判断数据库是否存在
			re = st.executeQuery(SHOW_DATABASES);
			// Scans the SHOW DATABASES output for the name, ignoring case, and stops at the first
			// match.
			while (re.next())
			{
				String dataBase = re.getString("database");
				if(dbname.equalsIgnoreCase(dataBase))
				{
					isExist=true;
					break;
				}
			}
			if(!isExist)
			{
				// dbname is concatenated into the statement unchanged, and a new database gets
				// utf8 with utf8_general_ci. Both branches issue USE, so later statements on this
				// connection run in dbname.
				st.executeUpdate("CREATE DATABASE " + dbname + " DEFAULT CHARACTER SET utf8 COLLATE utf8_general_ci");
				st.executeUpdate("USE " + dbname);
			}
			else
			{
				st.executeUpdate("USE " + dbname);
			}
			result = true;
		}
		catch (Exception ex)
		{	
			// On any failure the method still tries to select the database, but it returns false
			// either way.
			logger.info(ex.getMessage());
			try{
				st.executeUpdate("USE " + dbname);
			}catch(Exception e)
			{
				logger.info(e.getMessage());
				e.printStackTrace();
			}
		}
		finally {
			if (st != null)
				try {
					st.close();
				} catch (Exception ex1) {

				}
			if (re != null)
				try {
					re.close();
				} catch (Exception ex1) {
					
				}
		}
		return result;
	}

	@Override
	public boolean createTable(DBTable table) {
		Statement st = null;
		ResultSet re = null;
		boolean result = false;
		boolean isExist = false;
		try {
			st = (Statement) conn.createStatement();
			//判断数据表是否存在
			re = st.executeQuery(SHOW_TABLES);
			while (re.next())
			{
				// The column label depends on the database name, so createDatabase("viewpowerpro")
				// must already have selected that database on this connection.
				String tableName = re.getString("tables_in_viewpowerpro");
				if(table.getTablename().equalsIgnoreCase(tableName))
				{
					isExist=true;
					break;
				}
			}
			if(!isExist)
			{
				String tableStr = DBDriverTools.getCreateTableString(table);//创建新表
				st.executeUpdate(tableStr);// 执行sql语句
			}
			// 添加默认数据。如果表中记录数没有则加入默认数据
			List<String> list = table.getDefaultDataSqlList();
			// result becomes true once the table exists. With no default rows that is the final
			// outcome; otherwise it is replaced by the result of the inserts.
			result = true;
			if (list != null) {
				re.close();
				// Default rows are inserted only when the count is 0, so existing data is never
				// overwritten and a second run adds no duplicates.
				re = st.executeQuery(" SELECT count(*)  FROM " + table.getTablename());
				re.next();
				// 如果表中没有数据就添加默认数据
				if (re.getLong(1) == 0) { // 返回表记录的总行数
					// 事务提交
					conn.setAutoCommit(false);
					result = addDefaultRecords(list);
					if(result)//插入默认数据失败则回滚
					{
						conn.commit();
					}
					else
					{
						conn.rollback();
					}
					conn.setAutoCommit(true);
				}
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		finally {
			if (st != null)
				try {
					st.close();
				} catch (Exception ex1) {

				}
			if (re != null)
				try {
					re.close();
				} catch (Exception ex1) {
				}
		}
		return result;
	}

	@Override
	public boolean deleteTable(String tablename) {
		boolean success = false;
		Statement st = null;
		try {
			st = (Statement) conn.createStatement();
			// tablename goes straight into DROP TABLE. success is true only when the statement ran
			// without an exception.
			st.executeUpdate(" drop table " + tablename);
			success = true;
		} catch (Exception e) {
			e.printStackTrace();
		}
		finally{
			if(st != null){
				try {
					st.close();
				} catch (SQLException e) {
					e.printStackTrace();
				}
			}
		}
		return success;
	}

	@Override
	public boolean deteleDatabase(String dbname) {
		return false;
	}

	@Override
	public void close() {
		try {
			// Closes the single connection that every method shares; later calls on this driver
			// then fail, and their error handlers return false.
			conn.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/*
	 * 添加默认记录
	 */
	private boolean addDefaultRecords(List<String> sqlList) {
		// Runs each SQL string in list order on one new Statement and prints it to stdout. The
		// first failure stops the loop and yields false, and createTable then rolls back the
		// inserts already made.
		Statement st = null;
		boolean result = false;
		try {
			st = (Statement) conn.createStatement();
			for (Iterator iterator = sqlList.iterator(); iterator.hasNext();) {
				String sqlstr = (String) iterator.next();
				st.executeUpdate(sqlstr);
				System.out.println(sqlstr);
			}
			result = true;
		} catch (Exception e) {
		}
		finally {
			if (st != null) {
				try {
					st.close();
				} 
				catch (Exception e1) {
				}
			}
		}
		return result;
	}

	public static void main(String[] args) {

	}
}
