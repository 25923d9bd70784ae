package cn.com.sellato.data.dao.tools;

public interface IDBDriver  {
	/*
	 * 创建库
	 * @param dbname 库名称
	 * @return boolean 是否创建成功
	 */
	boolean createDatabase(String dbname);
	/*
	 * 创建表
	 * @param table 要创建的表
	 * @return boolean 是否创建成功
	 */
	boolean createTable(DBTable table);
	/*
	 * 修改表
	 * @param table 要修改的表
	 * @return boolean 是否修改成功
	 */
	boolean alterTable(DBTable table);
	/*
	 * 删除表
	 * @param tablename 要删除的表
	 * @return boolean 是否删除成功
	 */
	boolean deleteTable(String tablename);
	/*
	 * 删除库
	 * @param dbname 要删除的库名称
	 * @return boolean 是否删除
	 */
	boolean deteleDatabase(String dbname);
	/*
	 * 关闭驱动
	 */
	void close();
}
