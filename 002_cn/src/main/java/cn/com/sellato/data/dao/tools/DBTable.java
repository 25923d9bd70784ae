/*
 * Base class for a table definition. A subclass supplies the table name and fills the field and
 * index lists; DBDriverTools turns these into CREATE TABLE text, and MySQLDriver uses them to
 * create the table. The no-argument constructor creates empty lists and then calls initFields
 * before initIndecies. Because this runs inside the superclass constructor, the subclass's own
 * field initializers have not yet run. getPrimaryKey, getIncrease and getDefaultDataSqlList return
 * null unless a subclass overrides them.
 */
package cn.com.sellato.data.dao.tools;

import java.util.ArrayList;
import java.util.List;

public abstract class DBTable {
	protected List<DBIndex> indecies;
	protected List<DBField> fields;
	protected String description;
	 
	public DBTable(){
		indecies = new ArrayList<DBIndex>();
		fields = new ArrayList<DBField>();
		initFields();
		initIndecies();
	}
	/**
	 * Stores the given lists directly and does not call initFields or initIndecies.
	 */
	public DBTable(ArrayList<DBIndex> indecies, ArrayList<DBField> fields){
		this.indecies = indecies;
		this.fields = fields;
	}
	/* 添加日期类型字段
	 */
	public void addDateField(String field){
		// Datetime columns are nullable and get no size in the generated SQL.
		fields.add(new DBField(field, DBField.DB_DATETIME, 0, 0, true, ""));
	}
	/* 添加 prodid，serialno 字段
	 */
	public void addProdSerialNo(){
		// Both columns are NOT NULL: prodid is varchar(3) and serialno is varchar(20).
		fields.add(new DBField("prodid", DBField.DB_VARCHAR, 3, 0, false, ""));
		fields.add(new DBField("serialno", DBField.DB_VARCHAR, 20, 0, false, ""));
	}
	/* 
	 * 添加serialno索引。
	 */
	public void addIndexProdSerial(){
		// Each added index contributes one column, in call order, to the single composite key that
		// DBDriverTools builds.
		indecies.add(new DBIndex("serialno"));
	}
	public void addIndex_portname(){
		indecies.add(new DBIndex("portname"));
	}
	public void addIndexf_recno()
	{
		indecies.add(new DBIndex("f_recno"));
	}
	public void addfieldf_recno()
	{
		// f_recno is an int(4) NOT NULL column; DBDriverTools adds AUTO_INCREMENT to any column
		// with this name.
		fields.add(new DBField("f_recno", DBField.DB_INT, 4, 0, false, ""));
	}
	/* 
	 * 添加电压字段。(如添加了< 10, > 2个字段)
	 */
	public void addVoltageField(String field){
		fields.add(new DBField(field, DBField.DB_DOUBLE, 10, 2, true, ""));
	}
	/* 
	 * 添加电流字段。(如添加了 < 10, > 2个字段)
	 */
	public void addCurrentField(String field){
		fields.add(new DBField(field, DBField.DB_DOUBLE, 10, 2, true, ""));
	}
	
	/* 
	 * 添加频率字段。(如添加了< 8, > 2个字段)
	 */
	public void addFrequencyField(String field){
		fields.add(new DBField(field, DBField.DB_DOUBLE, 8, 2, true, ""));
	}
	
	/* 
	 * 添加功率字段。
	 */
	public void addPowerField(String field){
		// Yields a nullable double(15,2) column.
		fields.add(new DBField(field, DBField.DB_DOUBLE, 15, 2, true, ""));
	}
	/* 
	 * 添加电能字段。(如添加了< 15, > 3个字段)
	 */
	public void addEnergyField(String field){
		fields.add(new DBField(field, DBField.DB_DOUBLE, 15, 3, true, ""));
	}
	/*
	 * 添加百分比字段。(如添加 < 6, > 2个字段)
	 */
	public void addPercentField(String field){
		fields.add(new DBField(field, DBField.DB_DOUBLE, 6, 2, true, ""));
	}
	public abstract String getTablename();
	public String getDescription() {
		return description;
	}
	public void setDescription(String description) {
		this.description = description;
	}
	public List<DBIndex> getIndecies() {
		return indecies;
	}
	public void setIndecies(ArrayList<DBIndex> indecies) {
		this.indecies = indecies;
	}
	/* 
	 * 初始化字段列表
	 */
	public abstract void initFields();
	/* 
	 * 初始化索引列表
	 */
	public abstract void initIndecies();
	/* 
	 * 获得默认增加的记录SQL列表。没有默认记录时为 null。
	 */
	public List<String> getDefaultDataSqlList() {
		return null;
	}
	
	public void setFields(List<DBField> fields) {
		this.fields = fields;
	}
	public List<DBField> getFields() {
		return fields;
	}
	/*
	 * 主键字段名，没有主键时为 null。
	 */
	public String getPrimaryKey() {
		return null;
	}
	/*
	 * 除 f_recno 之外的自增字段名，没有时为 null。
	 */
	public String getIncrease() {
		return null;
	}

}
