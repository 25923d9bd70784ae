/*
 * Provides an abstract RMI remote base that turns a port name into a MonitorProcesser held by the
 * CommConnector singleton and forwards UPS commands to it. Lookup first treats the name as a
 * network host with an SNMP processor, then as a serial port identifier, and an empty name picks
 * the first processor available. The protocol factory maps a protocol ID, and for plain IDs the
 * port name, to a new IProtocol implementation. The shared status strings give subclasses common
 * reply and ACK/NAK markers.
 */
package cn.com.sellato.rmiclass;

import cn.com.sellato.communicate.CommConnector;
import cn.com.sellato.communicate.IProtocol;
import cn.com.sellato.monitor.ModbusP00;
import cn.com.sellato.monitor.ModbusP01;
import cn.com.sellato.monitor.ModbusP02;
import cn.com.sellato.monitor.ModbusP03;
import cn.com.sellato.monitor.ModbusP05;
import cn.com.sellato.monitor.ModbusP09;
import cn.com.sellato.monitor.ModbusP10;
import cn.com.sellato.monitor.ModbusP13;
import cn.com.sellato.monitor.ModbusP14;
import cn.com.sellato.monitor.ModbusP33;
import cn.com.sellato.monitor.ModbusP35;
import cn.com.sellato.monitor.ModbusP36;
import cn.com.sellato.monitor.ModbusP38;
import cn.com.sellato.monitor.ModbusP39;
import cn.com.sellato.monitor.ModbusP44;
import cn.com.sellato.monitor.ModbusP71;
import cn.com.sellato.monitor.MonitorProcesser;
import cn.com.sellato.monitor.P00;
import cn.com.sellato.monitor.P01;
import cn.com.sellato.monitor.P02;
import cn.com.sellato.monitor.P03;
import cn.com.sellato.monitor.P09;
import cn.com.sellato.monitor.P10;
import cn.com.sellato.monitor.P13;
import cn.com.sellato.monitor.P14;
import cn.com.sellato.monitor.P33;
import cn.com.sellato.monitor.P35;
import cn.com.sellato.monitor.P36;
import cn.com.sellato.monitor.P38;
import cn.com.sellato.monitor.P39;
import cn.com.sellato.monitor.P44;
import cn.com.sellato.monitor.PMV;
import cn.com.sellato.monitor.PTaurus;
import cn.com.sellato.monitor.SNMPP00;
import cn.com.sellato.monitor.SNMPP01;
import cn.com.sellato.monitor.SNMPP02;
import cn.com.sellato.monitor.SNMPP03;
import cn.com.sellato.monitor.SNMPP05;
import cn.com.sellato.monitor.SNMPP09;
import cn.com.sellato.monitor.SNMPP10;
import cn.com.sellato.monitor.SNMPP13;
import cn.com.sellato.monitor.SNMPP14;
import cn.com.sellato.monitor.SNMPP33;
import cn.com.sellato.monitor.SNMPP35;
import cn.com.sellato.monitor.SNMPP36;
import cn.com.sellato.monitor.SNMPP38;
import cn.com.sellato.monitor.SNMPP39;
import cn.com.sellato.monitor.SNMPP40;
import cn.com.sellato.monitor.SNMPP44;
import cn.com.sellato.monitor.SNMPP71;
import cn.com.sellato.monitor.SNMPP73;
import cn.com.sellato.monitor.SNMPPMV;
import cn.com.sellato.monitor.SNMPPTaurus;

import java.io.IOException;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.rmi.RemoteException;
import java.rmi.server.UnicastRemoteObject;
import java.util.Collection;

public abstract class ServiceSupport extends UnicastRemoteObject {
	private static final long serialVersionUID = -4542220407073842680L;
	// 成功
	public static final String SUCCESS = "success";
	// 失败
	public static final String FAILURE = "failure";
	// 错误
	public static final String ERROR = "error";
	// ACK
	protected static final String ACK = "(ACK";
	// NAK
	protected static final String NAK = "(NAK";

	/**
	 * The no-argument UnicastRemoteObject constructor exports each subclass instance on an
	 * anonymous port, so a RemoteException here means export failed.
	 */
	protected ServiceSupport() throws RemoteException {
		super();
	}

	/**
	 * 与UPS通讯，发送和接收至相关信息。
	 * 
	 * @param portName
	 *            端口号
	 * @param command
	 *            发送至UPS的命令
	 * @param isResponse
	 * @return 返回UPS返回的信息
	 * @throws IOException
	 */
	protected String excuteCommand(String portName, String command,
			boolean isResponse) throws IOException {
		// No null check is made, so when no processor matches, the caller gets a
		// NullPointerException rather than an IOException.
		MonitorProcesser processer = this.getMoniotrProcesser(portName);
		return processer.excuteCommand(command, isResponse);
	}

	/**
	 * Returns null for a null name, for a name with no matching processor, or when any lookup step
	 * throws, since exceptions are only printed.
	 */
	protected MonitorProcesser getMoniotrProcesser(String portName) {
		MonitorProcesser processer = null;
		try {
			if (portName != null) {
				try {
					// Only a name that resolves as a host is tried against the SNMP map, and the
					// full unaltered name is the key; an UnknownHostException is swallowed so the
					// serial lookup below still runs.
					InetAddress.getByName(portName);
					processer = CommConnector.getInstance().getSnmpProcesserMap().get(portName);
				} catch (UnknownHostException e) {

				}

				// Reached when the name did not resolve or resolved but had no SNMP entry.
				if (processer == null) {
					if (portName.length() != 0) {
						int index = portName.indexOf("#");

						// Only a '#' after the first character cuts the name, so a leading '#' is
						// kept; for example "id=COM3#2" has index 7 and becomes "id=COM3".
						if (index > 0) {
							portName = portName.substring(0, index);
						}
						// Every "id=" occurrence is removed, not just a prefix, so "id=COM3"
						// becomes "COM3" before the serial lookup.
						portName = portName.replace("id=", "");
						processer = CommConnector.getInstance().getCommProcesser(portName);
					} else {
						// An empty name means any port: whichever processor the collection's
						// iterator yields first is used, or null when none are registered.
						Collection<MonitorProcesser> processers = CommConnector
								.getInstance().getProcessers();
						if (processers.size() > 0) {
							processer = processers.iterator().next();
						}
					}
				}
			}
		} catch (Exception e) {
			// The trace is printed and the method falls through to return whatever was assigned
			// before the failure, often null.
			e.printStackTrace();
		}
		return processer;
	}

	/**
	 * Like excuteCommand, this dereferences the lookup result directly and fails with
	 * NullPointerException when the port is unknown.
	 */
	protected String getProtocolID(String portName) {
		return this.getMoniotrProcesser(portName).getProtocol().getProtocolID();
	}

	
	/**
	 * Builds a new protocol object on each call; matching is exact and case-sensitive, and a null
	 * or unknown protocolID reaches the final P01 default.
	 */
	public IProtocol getProtocol(String portName, String protocolID) {
		IProtocol pt = null;
		// Plain IDs choose the serial class only when the port name starts with "USB" or "COM", so
		// getProtocol("COM3", "P00") gives P00 while getProtocol("ups-host", "P00") gives SNMPP00;
		// these branches need a non-null portName.
		if ("PMV".equals(protocolID)) {
			if (portName.startsWith("USB") || portName.startsWith("COM")) {
				pt = new PMV();
			} else {
				pt = new SNMPPMV();
			}
		} else if ("SNMPPMV".equals(protocolID)) {
			pt = new SNMPPMV();
		} else if ("P00".equals(protocolID)) {
			if (portName.startsWith("USB") || portName.startsWith("COM")) {
				pt = new P00();
			} else {
				pt = new SNMPP00();
			}
		} else if ("SNMPP00".equals(protocolID)) {
			pt = new SNMPP00();
		} else if ("MODBUSP00".equals(protocolID)) {
			pt = new ModbusP00();
		} else if ("P01".equals(protocolID)) {
			if (portName.startsWith("USB") || portName.startsWith("COM")) {
				pt = new P01();
			} else {
				pt = new SNMPP01();
			}
		} else if ("SNMPP01".equals(protocolID)) {
			pt = new SNMPP01();
		} else if ("MODBUSP01".equals(protocolID)) {
			pt = new ModbusP01();
		} else if ("SNMPP05".equals(protocolID)) {
			pt = new SNMPP05();
		} else if ("MODBUSP05".equals(protocolID)) {
			pt = new ModbusP05();
		} else if ("P02".equals(protocolID)) {
			if (portName.startsWith("USB") || portName.startsWith("COM")) {
				pt = new P02();
			} else {
				pt = new SNMPP02();
			}
		} else if ("SNMPP02".equals(protocolID)) {
			pt = new SNMPP02();
		} else if ("MODBUSP02".equals(protocolID)) {
			pt = new ModbusP02();
		} else if ("P03".equals(protocolID)) {
			if (portName.startsWith("USB") || portName.startsWith("COM")) {
				pt = new P03();
			} else {
				pt = new SNMPP03();
			}
		} else if ("SNMPP03".equals(protocolID)) {
			pt = new SNMPP03();
		} else if ("MODBUSP03".equals(protocolID)) {
			pt = new ModbusP03();
		} else if ("P09".equals(protocolID)) {
			if (portName.startsWith("USB") || portName.startsWith("COM")) {
				pt = new P09();
			} else {
				pt = new SNMPP09();
			}
		} else if ("SNMPP09".equals(protocolID)) {
			pt = new SNMPP09();
		} else if ("MODBUSP09".equals(protocolID)) {
			pt = new ModbusP09();
		} else if ("P10".equals(protocolID)) {
			if (portName.startsWith("USB") || portName.startsWith("COM")) {
				pt = new P10();
			} else {
				pt = new SNMPP10();
			}
		} else if ("SNMPP10".equals(protocolID)) {
			pt = new SNMPP10();
		} else if ("MODBUSP10".equals(protocolID)) {
			pt = new ModbusP10();
		} else if ("P13".equals(protocolID)) {
			if (portName.startsWith("USB") || portName.startsWith("COM")) {
				pt = new P13();
			} else {
				pt = new SNMPP13();
			}
		} else if ("SNMPP13".equals(protocolID)) {
			pt = new SNMPP13();
		} else if ("MODBUSP13".equals(protocolID)) {
			pt = new ModbusP13();
		} 
		else if ("P14".equals(protocolID)) {
			if (portName.startsWith("USB") || portName.startsWith("COM")) {
				pt = new P14();
			} else {
				pt = new SNMPP14();
			}
		} else if ("SNMPP14".equals(protocolID)) {
			pt = new SNMPP14();
		} else if ("MODBUSP14".equals(protocolID)) {
			pt = new ModbusP14();
		}else if ("P33".equals(protocolID)) {
			if (portName.startsWith("USB") || portName.startsWith("COM")) {
				pt = new P33();
			} else {
				pt = new SNMPP33();
			}
		} else if ("SNMPP33".equals(protocolID)) {
			pt = new SNMPP33();
		} else if ("MODBUSP33".equals(protocolID)) {
			pt = new ModbusP33();
		}else if ("P44".equals(protocolID)) {
			if (portName.startsWith("USB") || portName.startsWith("COM")) {
				pt = new P44();
			} else {
				pt = new SNMPP44();
			}
		} else if ("SNMPP44".equals(protocolID)) {
			pt = new SNMPP44();
		} else if ("MODBUSP44".equals(protocolID)) {
			pt = new ModbusP44();
		}else if ("P39".equals(protocolID)) {
			if (portName.startsWith("USB") || portName.startsWith("COM")) {
				pt = new P39();
			} else {
				pt = new SNMPP39();
			}
		} else if ("SNMPP39".equals(protocolID)) {
			pt = new SNMPP39();
		} else if ("SNMPP73".equals(protocolID)) {
			pt = new SNMPP73();
		} else if ("SNMPP71".equals(protocolID)) {
			pt = new SNMPP71();
		} else if ("MODBUSP39".equals(protocolID)) {
			pt = new ModbusP39();
		}else if ("P35".equals(protocolID)) {
			if (portName.startsWith("USB") || portName.startsWith("COM")) {
				pt = new P35();
			} else {
				pt = new SNMPP35();
			}
		} else if ("SNMPP35".equals(protocolID)) {
			pt = new SNMPP35();
		} else if ("MODBUSP35".equals(protocolID)) {
			pt = new ModbusP35();
		}else if ("P36".equals(protocolID)) {
			if (portName.startsWith("USB") || portName.startsWith("COM")) {
				pt = new P36();
			} else {
				pt = new SNMPP36();
			}
		} else if ("SNMPP36".equals(protocolID)) {
			pt = new SNMPP36();
		} else if ("MODBUSP36".equals(protocolID)) {
			pt = new ModbusP36();
		}else if ("P38".equals(protocolID)) {
			if (portName.startsWith("USB") || portName.startsWith("COM")) {
				pt = new P38();
			} else {
				pt = new SNMPP38();
			}
		} else if ("SNMPP38".equals(protocolID)) {
			pt = new SNMPP38();
		} else if ("SNMPP40".equals(protocolID)) {
			pt = new SNMPP40();
		} else if ("MODBUSP71".equals(protocolID)) {
			pt = new ModbusP71();
		} else if ("MODBUSP38".equals(protocolID)) {
			pt = new ModbusP38();
		} else if ("MODBUS".equals(protocolID)) {
			pt = new PTaurus();
		} else if ("SEC".equals(protocolID)) {
			pt = new SNMPPTaurus();
		} else {
			// Any unrecognized ID, including mixed-case variants such as "p00", yields a serial
			// P01 even for a network port name.
			pt = new P01();
		}
		return pt;
	}

}
