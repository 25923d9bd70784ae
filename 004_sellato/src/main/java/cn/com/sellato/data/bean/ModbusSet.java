/*
 * Holds one serial port's Modbus settings as a plain bean with no parsing or defaults. Unset ints
 * read as 0 and unset strings as null, unlike ModBusConfig, which starts from 9600, 8, 1, no
 * parity and address 1.
 */
package cn.com.sellato.data.bean;

import java.io.Serializable;

/**
 * 一个串口的 Modbus 通讯参数(表 MODBUSSET, 见 DBModbusSet).
 */
public class ModbusSet implements Serializable {
	private static final long serialVersionUID = -767803669820886396L;

	private String portName;// 串口名
	private int baudrate;// 波特率
	private int dataBit;// 数据位
	private int stopBit;// 停止位
	private int parity;// 校验: 0无 1奇 2偶
	/**
	 * Kept as one string; splitting on ',' and parsing each id is left to the reader, e.g. "1,2,5"
	 * for three devices.
	 */
	private String deviceIds;// 该串口上的设备地址, 以","分隔

	public String getPortName() {
		return portName;
	}

	public void setPortName(String portName) {
		this.portName = portName;
	}

	public int getBaudrate() {
		return baudrate;
	}

	public void setBaudrate(int baudrate) {
		this.baudrate = baudrate;
	}

	public int getDataBit() {
		return dataBit;
	}

	public void setDataBit(int dataBit) {
		this.dataBit = dataBit;
	}

	public int getStopBit() {
		return stopBit;
	}

	public void setStopBit(int stopBit) {
		this.stopBit = stopBit;
	}

	public int getParity() {
		return parity;
	}

	public void setParity(int parity) {
		this.parity = parity;
	}

	public String getDeviceIds() {
		return deviceIds;
	}

	public void setDeviceIds(String deviceIds) {
		this.deviceIds = deviceIds;
	}
}
