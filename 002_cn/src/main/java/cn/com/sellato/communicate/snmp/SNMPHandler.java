/*
 * Wraps one SNMP device: the constructor picks an SNMP utility by config version and opens it,
 * after which getTable, get and set pass through to that utility and close releases it. Firmware
 * version and MAC address come instead from a plain-text request over UDP port 51220 to the stored
 * IP. If initComm throws, the error is only logged and _snmpIP stays null, and the UDP queries and
 * getDeviceName then use that null. The command-execution methods return null.
 */
package cn.com.sellato.communicate.snmp;

import cn.com.sellato.communicate.CommunicateHandlerInterface;
import cn.com.sellato.snmp4j.SnmpUtil;
import cn.com.sellato.snmp4j.SnmpUtilV2;
import cn.com.sellato.snmp4j.SnmpUtilV3;
import cn.com.sellato.snmp4j.UdpClient;
import cn.com.sellato.utilities.Log;

import java.io.IOException;
import java.util.List;

/**
 * SNMP连接控制类
 */
public class SNMPHandler implements CommunicateHandlerInterface {
	protected final static Log log = new Log();
	/**
	 * SNMP操作类
	 */
	private SnmpUtil _snmp;
	/**
	 * SNMPIP
	 */
	private String _snmpIP;
	/**
	 * SNMP连接控制类构造函数
	 * @param snmpIP ip地址
	 * @param snmpPort ip端口
	 * @param snmpSet SNMP配置
	 * @param mac MAC地址
	 */
	public SNMPHandler(String snmpIP, int snmpPort, cn.com.sellato.data.bean.SNMPConfig snmpSet, String mac) {
		try {
			// V3 needs the whole config, presumably for its security settings, while V2 is built
			// without arguments; both are then opened the same way.
			if (snmpSet.isV3())
				_snmp = new SnmpUtilV3(snmpSet);
			else
				_snmp = new SnmpUtilV2();
			_snmp.initComm(snmpIP, snmpPort, mac);
			// Set only after initComm returns without an exception, so a failed open leaves the
			// address null.
			_snmpIP = snmpIP;
		} catch (IOException e) {
			log.error(e);
			e.printStackTrace();
		}
	}

	/**
	 * 获得指定OID的表信息
	 * @param oid OID值
	 */
	public List<Object> getTable(String oid) {
		return _snmp.getTable(oid);
	}

	/**
	 * 获得指定OID信息
	 * @param oid OID值
	 */
	public Object get(String oid) {
		// Any exception from the utility is logged and turned into a null result, so callers
		// cannot tell a failed read from a null value.
		Object result = null;
		try {
			result = _snmp.get(oid);
		} catch (Exception e) {
			log.error(e);
			System.err.println(e.getMessage());
		}
		return result;
	}

	/**
	 * 设置指定OID信息
	 * @param sContent 设置的数据
	 * @param oid OID地址
	 * @param nNodeType OID数据类型
	 */
	public boolean set(String oid, String sContent, int nNodeType) {
		return _snmp.set(oid, sContent, nNodeType);
	}

	/**
	 * 关闭SNMP通信
	 */
	@Override
	public void close() {
		try {
			_snmp.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Sends "get version" and gathers reply datagrams until byte 13 (carriage return) appears,
	 * keeping only positive bytes as characters. Bytes after the 13 in that datagram are dropped.
	 * Any exception returns "" with no logging, since result is assigned only after the loop.
	 */
	public String getSNMPFWVersion() {
		String result = "";
		UdpClient client = null;
		try {
			client = new UdpClient(_snmpIP, 51220);
			client.send("get version");
			StringBuffer str = new StringBuffer();
			boolean find13 = false;
			while (!find13) {
				byte[] temp = client.receive();
				for (int i = 0; i < temp.length; i++) {
					if (temp[i] > 0 && temp[i] != 13) {
						str.append((char) temp[i]);
					} else if (temp[i] == 13) {
						find13 = true;
						break;
					}
				}
			}
			result = str.toString().trim();
		} catch (Exception e) {
		} finally {
			if (client != null) {
				client.disconnect();
			}
		}
		return result;
	}

	/**
	 * Same protocol as getSNMPFWVersion with "get mac", but a failure prints its stack trace.
	 */
	public String getMacAddress() {
		String result = "";
		UdpClient client = null;
		try {
			client = new UdpClient(_snmpIP, 51220);
			client.send("get mac");
			StringBuffer str = new StringBuffer();
			boolean find13 = false;
			while (!find13) {
				byte[] temp = client.receive();
				for (int i = 0; i < temp.length; i++) {
					if (temp[i] > 0 && temp[i] != 13) {
						str.append((char) temp[i]);
					} else if (temp[i] == 13) {
						find13 = true;
						break;
					}
				}
			}
			result = str.toString().trim();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (client != null) {
				client.disconnect();
			}
		}
		return result;
	}

	@Override
	public String excuteCommand(String command, boolean bCheckSum) {
		return null;
	}

	@Override
	public String excuteSimpleCommand(String command) {
		return null;
	}

	@Override
	public String getDeviceName() {
		return this._snmpIP;
	}

	public String excuteSetCommand(String command, boolean chcekSum) throws IOException 
	{
		return null;
	}
}
