/*
 * Abstract base for SNMP client sessions: it holds the Snmp session, transport and target address
 * that subclasses set up in initComm and use in get, set and getTable. It also carries shared USM
 * user and context names, protocol OIDs and default passwords. getDatatypeVariable turns a string
 * value and a numeric type code into an SNMP variable for set, and close releases the session and
 * transport.
 */
package cn.com.sellato.snmp4j;

import java.io.IOException;
import java.util.List;

import org.snmp4j.Snmp;
import org.snmp4j.Target;
import org.snmp4j.TransportMapping;
import org.snmp4j.security.AuthMD5;
import org.snmp4j.security.AuthSHA;
import org.snmp4j.security.PrivAES128;
import org.snmp4j.security.PrivDES;
import org.snmp4j.smi.Address;
import org.snmp4j.smi.Counter32;
import org.snmp4j.smi.Counter64;
import org.snmp4j.smi.Gauge32;
import org.snmp4j.smi.GenericAddress;
import org.snmp4j.smi.Integer32;
import org.snmp4j.smi.IpAddress;
import org.snmp4j.smi.OID;
import org.snmp4j.smi.OctetString;
import org.snmp4j.smi.TimeTicks;
import org.snmp4j.smi.UnsignedInteger32;
import org.snmp4j.smi.Variable;

public abstract class SnmpUtil {
	/** 发送与接收 包装类 */
	public Snmp _snmp = null;

	/** UDP通信类 */
	public TransportMapping transport = null;

	/** 目标 */
	public Address targetAddress = null;

	/** 各种安全机制 USMUser相关 */
	// 无验证和无加密
	public static final OctetString NO_AUTH = new OctetString("admin");
	public static final OctetString NO_AUTH_CONTEXT_NAME = new OctetString(
			"admin");

	// 只验证不加密
	public static final OctetString AUTH = new OctetString("admin");
	public static final OctetString AUTH_CONTEXT_NAME = new OctetString("admin");

	// 既验证又加密
	public static final OctetString PRIV = new OctetString("admin");
	public static final OctetString PRIV_CONTEXT_NAME = new OctetString("admin");

	/** 加密方式 */
	public static final OID AUTH_PROTOCOL_MD5 = AuthMD5.ID;
	public static final OID PRIV_PROTOCOL_DES = PrivDES.ID;
	public static final OID AUTH_PROTOCOL_SHA = AuthSHA.ID;
	public static final OID PRIV_PROTOCOL_AES = PrivAES128.ID;

	/** 认证密码 */
	public OctetString AUTH_PASS = new OctetString("12345678");
	/**
	 * These passwords are instance fields, so each subclass instance can change them without
	 * affecting others.
	 */
	public OctetString PRIV_PASS = new OctetString("12345678");
	// 不支持标志位
	public static String NOTSUPPORT = "999999999";

	/** 初始化通讯 */
	public abstract void initComm(String host, int version, String community)
			throws IOException;

	/** 获取目标 */
	public abstract Target getTarget();

	/** 获取OID */
	public abstract Object get(String oid) throws IOException;

	/** 设置OID */
	public abstract boolean set(String oid, String value, int dataType);
	
	public abstract List<Object> getTable(String oid);
	
	/** 根据数据类型返回variable */
	public Variable getDatatypeVariable(String value, int dataType) {
		// Codes 0 to 4 and 6 to 9 are mapped, while 5 and any other code return null, and code 3
		// ignores value; numeric cases throw NumberFormatException on non-numeric text, so ("42",
		// 4) gives Integer32(42) while ("abc", 0) throws.
		switch (dataType) {
		case 0:// Counter
			return new Counter32(Long.parseLong(value));
		case 1:// Counter64
			return new Counter64(Long.parseLong(value));
		case 2:// Gauge
			return new Gauge32(Long.parseLong(value));
		case 3:// Address
			return new GenericAddress();
		case 4:// Integer
			return new Integer32(Integer.parseInt(value));
		case 6:// IP Address
			return new IpAddress(value);
		case 7:// OctetString
			return new OctetString(value);
		case 8:// Timeticks
			return new TimeTicks(Long.parseLong(value));
		case 9:// UnsignedInteger
			return new UnsignedInteger32(Long.parseLong(value));
		}
		return null;
	}

	/** 关闭通讯 */
	public void close() throws IOException {
		if (_snmp != null) {
			_snmp.close();
			// Fields are nulled after closing so a second close call skips both.
			_snmp = null;
		}
		if (transport != null) {
			transport.close();
			transport = null;
		}
	}
	/** 判断该值是否不是不支持标志位 */
	public static boolean isSupport(String value) {
		// A null value throws NullPointerException; only the exact string "999999999" counts as
		// unsupported.
		return !value.equals(NOTSUPPORT);
	}
}
