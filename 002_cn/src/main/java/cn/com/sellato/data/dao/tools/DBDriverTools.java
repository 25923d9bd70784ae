/*
 * Turns a DBTable description into MySQL CREATE TABLE text. getCreateTableString walks the table's
 * fields in list order and uses resultFiledType and getfieldType to write each column's type. It
 * then adds an optional primary key and a single composite index built by getIndexString, and
 * finishes with a utf8 charset. Names are wrapped in backquotes, and each clause ends with CRLF.
 */
package cn.com.sellato.data.dao.tools;

import cn.com.sellato.utilities.Log;

import java.util.List;

public class DBDriverTools {
	public final static String MYSQL_SINGLE = "`";
	private final static String ENTER = "\r\n";
	protected static final Log logger = new Log();
	
	
	/*
	 * 返回创建表的SQL语句
	 */
	public static String getCreateTableString(DBTable table)
	{
		DBField field = null;
		StringBuffer str = new StringBuffer();
		str.append(" CREATE TABLE " + MYSQL_SINGLE + table.getTablename()
                 + MYSQL_SINGLE + "(" +ENTER );
		// Each column is written as its quoted name, its type, and its NULL rule. Commas separate
		// the columns, and the last column also gets a comma when a PRIMARY KEY clause will
		// follow.
		for(int item = 0; item < table.getFields().size(); ++item)
		{
			field = (DBField)table.getFields().get(item);
			str.append(MYSQL_SINGLE + field.getFieldname() + MYSQL_SINGLE)
					.append(" ")
					.append(resultFiledType(field)).append(" ");
			if(field.isAllownull())
				str.append("DEFAULT NULL");
			else
				str.append("NOT NULL");
			//字段有f_recno增加自增属性
			if(field.getFieldname().equalsIgnoreCase("f_recno") || field.getFieldname().equalsIgnoreCase(table.getIncrease()))
				str.append(" AUTO_INCREMENT");
			// Example: with fields a and b and primary key "a", both lines end with a comma and
			// PRIMARY KEY follows. With no primary key, b gets no comma.
			if( item != table.getFields().size()-1)
				str.append(",");
			else if( table.getPrimaryKey()!=null && !"".equals(table.getPrimaryKey()))
				str.append(",");
			str.append(ENTER);
		}
		//判断是否需要创建主键
		if(table.getPrimaryKey()!=null && !"".equals(table.getPrimaryKey()))
		{
			str.append(" PRIMARY KEY (" +MYSQL_SINGLE + table.getPrimaryKey() +MYSQL_SINGLE + ")" + ENTER);
		}
		//判断是否需要创建索引
		if(table.getIndecies() != null && table.getIndecies().size()>0)
		{
			// The leading comma separates this KEY from the line before it, which is either the
			// last column or the PRIMARY KEY clause; neither ends with a comma in that case. Every
			// index column goes into one key named after the table plus "_index".
			str.append(" , ")
			   .append(" KEY " + MYSQL_SINGLE + table.getTablename() + "_index"
			          + MYSQL_SINGLE + "(")
			   .append(getIndexString(table.getIndecies()))
			   .append(")" + ENTER);
		}
		str.append(" )DEFAULT CHARSET=utf8;");
		return str.toString();
	}
	
	/*
	 * 返回字段类型正确的SQL
	 */
	public static String resultFiledType(DBField field)
	{
		// DATETIME and BLOB get no size. Other types get (length), or (length,decimal) when
		// decimal is nonzero. For example, DB_DOUBLE with length 10 and decimal 2 gives
		// double(10,2), and DB_VARCHAR with length 20 gives varchar(20).
		String str = getfieldType(field.getFieldtype());
		//如果数据类型是 datetime或者 blob 不需要定义长度
		if(field.getFieldtype() != DBField.DB_DATETIME && field.getFieldtype() != DBField.DB_BLOB)
		{
			str += "(" + field.getFieldlength();
			
			if(field.getFielddecimal() != 0 )
				str += "," + field.getFielddecimal();
			str += ")";
		}
		return str;
	}
	
	/*
	 * 返回索引的描述语句
	 */
	public static String getIndexString(List<DBIndex> list)
	{
		// Joins the backquoted column names with commas and no spaces; an empty list yields an
		// empty string.
		String indexStr = "";
		for(int item = 0; item < list.size(); ++item)
		{
			indexStr += MYSQL_SINGLE + list.get(item).getColumn()
					    + MYSQL_SINGLE;
			if( item != list.size()-1)
				indexStr += ",";
		}
		return indexStr;
	}

	/**
	 * Maps a DBField type code to a MySQL type keyword; a code not matched below yields an empty
	 * string.
	 */
	public static String getfieldType(int value)
	{
		String result = "";
		if(value == DBField.DB_INT)
		{
			result = "int";
		}
		else if(value == DBField.DB_VARCHAR)
		{
			result = "varchar";
		}
		else if(value == DBField.DB_DATETIME)
		{
			result = "datetime";
		}
		else if(value == DBField.DB_DOUBLE)
		{
			result = "double";
		}
		else if(value == DBField.DB_AUTOINT)
		{
			result = "double";
		}
		else if(value == DBField.DB_BIT)
		{
			result = "bit";
		}
		else if(value == DBField.DB_BLOB)
		{
			result = "mediumblob";
		}
		return result;
	}

}
