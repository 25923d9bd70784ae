/*
 * Holds one serial port's Modbus parameters and converts them to and from text. parseString reads
 * comma-separated values into the fields, and toString writes them back in the same order.
 * parseString replaces only the values it can read, so an instance that parses a string keeps its
 * earlier values for missing or bad entries.
 */
package cn.com.sellato.data.bean;

import java.io.Serializable;

/**
 * 一个串口的 Modbus RTU 通讯参数.
 * <p>
 * GlobalConfig.modBusComConfig 里每个串口一项, 各项以";"结尾; 一项的格式为
 * {@code comPort,baudRate,dataBit,stopBit,efficacy,machineId}, 由 {@link #parseString(String)} 解析,
 * {@link #toString()} 生成. 没有配置的串口使用新建实例的缺省值(9600,8,1,无校验,地址1).
 */
public class ModBusConfig implements Serializable {
	private static final long serialVersionUID = 7799075366066321425L;

	private static final String SEPARATOR = ",";
	private static final String ITEM_END = ";";
	private static final int DEFAULT_BAUD_RATE = 9600;
	private static final int DEFAULT_DATA_BIT = 8;
	private static final int DEFAULT_STOP_BIT = 1;
	private static final int DEFAULT_EFFICACY = 0;
	private static final int DEFAULT_MACHINE_ID = 1;

	private String comPort = "";// 串口名
	private int baudRate = DEFAULT_BAUD_RATE;// 波特率
	private int dataBit = DEFAULT_DATA_BIT;// 数据位
	private int stopBit = DEFAULT_STOP_BIT;// 停止位
	private int efficacy = DEFAULT_EFFICACY;// 校验: 0无 1奇 2偶
	private int machineId = DEFAULT_MACHINE_ID;// 从站地址

	public String getComPort() {
		return comPort;
	}

	public void setComPort(String comPort) {
		this.comPort = comPort;
	}

	public int getBaudRate() {
		return baudRate;
	}

	public void setBaudRate(int baudRate) {
		this.baudRate = baudRate;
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

	public int getEfficacy() {
		return efficacy;
	}

	public void setEfficacy(int efficacy) {
		this.efficacy = efficacy;
	}

	public int getMachineId() {
		return machineId;
	}

	public void setMachineId(int machineId) {
		this.machineId = machineId;
	}

	/**
	 * 按 {@code comPort,baudRate,dataBit,stopBit,efficacy,machineId} 解析一项配置(可带结尾的";").
	 * 缺少或不是数字的项保持原值.
	 * 
	 * @param config 一项配置
	 */
	public void parseString(String config) {
		if (config == null) {
			return;
		}
		String item = config.trim();
		// Only one trailing ';' is dropped; any other ';' stays inside a value.
		if (item.endsWith(ITEM_END)) {
			item = item.substring(0, item.length() - 1);
		}
		if (item.length() == 0) {
			return;
		}
		// split keeps empty middle values and drops trailing ones. For example, "COM1,,8" gives
		// three values: index 1 is empty and keeps baudRate, and indexes 3 to 5 are past the end
		// and keep their values.
		String[] values = item.split(SEPARATOR);
		// The port name is always replaced, and it becomes an empty string when the item starts
		// with ','.
		comPort = values[0].trim();
		baudRate = parseInt(values, 1, baudRate);
		dataBit = parseInt(values, 2, dataBit);
		stopBit = parseInt(values, 3, stopBit);
		efficacy = parseInt(values, 4, efficacy);
		machineId = parseInt(values, 5, machineId);
	}

	/**
	 * For example, " 19200 " yields 19200, while "abc" or an index past the end yields current.
	 */
	private static int parseInt(String[] values, int index, int current) {
		if (index >= values.length) {
			return current;
		}
		try {
			return Integer.parseInt(values[index].trim());
		} catch (NumberFormatException e) {
			return current;
		}
	}

	/**
	 * 生成 {@link #parseString(String)} 能解析的一项配置, 以";"结尾.
	 */
	@Override
	public String toString() {
		// A null comPort is written as empty text; the default values with port COM3 give
		// "COM3,9600,8,1,0,1;".
		return new StringBuilder(comPort == null ? "" : comPort).append(SEPARATOR).append(baudRate)
				.append(SEPARATOR).append(dataBit).append(SEPARATOR).append(stopBit).append(SEPARATOR)
				.append(efficacy).append(SEPARATOR).append(machineId).append(ITEM_END).toString();
	}
}
