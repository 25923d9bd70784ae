/*
 * Describes one table column: its name, a type code from the DB_* constants, length, decimal
 * places, whether NULL is allowed, and a free-text description. DBDriverTools reads these values
 * to write the column definition, and does not put the description into the generated SQL.
 */
package cn.com.sellato.data.dao.tools;

public class DBField {
	/**
	 * Type codes passed as fieldtype. getfieldType maps each one to a MySQL type name, and
	 * resultFiledType writes DATETIME and BLOB without a size.
	 */
	public final static int DB_INT		= 0;
	public final static int DB_VARCHAR	= 1;
	public final static int DB_DATETIME = 2;
	public final static int DB_DOUBLE 	= 3;
	public final static int DB_AUTOINT 	= 4;
	public final static int DB_BIT 		= 5;
	public final static int DB_BLOB 	= 6;
	private String _fieldname;
	private int _fieldtype;
	private int _fieldlength;
	private int _fielddecimal;
	private boolean _allownull;
	private String _description;
	/**
	 * fieldlength and fielddecimal become the (length,decimal) suffix; a decimal of 0 leaves out
	 * the decimal part, so 20 and 0 give (20).
	 */
	public DBField(String fieldname,int fieldtype,int fieldlength,
			 int fielddecimal,boolean allownull,String description)
	{
		_fieldname = fieldname;
		_fieldtype = fieldtype;
		_fieldlength = fieldlength;
		_fielddecimal = fielddecimal;
		_allownull = allownull;
		_description = description;
	}
	public String getFieldname() {
		return _fieldname;
	}
	public void setFieldname(String fieldname) {
		this._fieldname = fieldname;
	}
	public int getFieldtype() {
		return _fieldtype;
	}
	public void setFieldtype(int fieldtype) {
		this._fieldtype = fieldtype;
	}
	public int getFieldlength() {
		return _fieldlength;
	}
	public void setFieldlength(int fieldlength) {
		this._fieldlength = fieldlength;
	}
	public int getFielddecimal() {
		return _fielddecimal;
	}
	public void setFielddecimal(int fielddecimal) {
		this._fielddecimal = fielddecimal;
	}
	public String getDescription() {
		return _description;
	}
	public void setDescription(String description) {
		this._description = description;
	}
	public boolean isAllownull() {
		return _allownull;
	}
	public void setAllownull(boolean allownull) {
		this._allownull = allownull;
	}
	
}
