package cn.com.sellato.constants;

import cn.com.sellato.monitor.ProtocolIDS;

import org.apache.commons.lang.SystemUtils;

/**
 * Constants that {@link MyConstants} (both the 002_cn and the 003_cn one) inherits: the platform the
 * monitor runs on, read once from the JVM's "os.name", and protocol ids the services compare with.
 */
public class SimConstants {

	/** true on Microsoft Windows */
	public static final boolean IS_OS_WINDOWS = SystemUtils.IS_OS_WINDOWS;

	/** true on Linux */
	public static final boolean IS_OS_LINUX = SystemUtils.IS_OS_LINUX;

	/** true on Solaris / SunOS */
	public static final boolean IS_OS_SOLARIS = SystemUtils.IS_OS_SOLARIS || SystemUtils.IS_OS_SUN_OS;

	/** true on any Apple Mac OS */
	public static final boolean IS_OS_MAC = SystemUtils.IS_OS_MAC;

	/** true on Mac OS X (and its successors) */
	public static final boolean IS_OS_MAC_OSX = SystemUtils.IS_OS_MAC_OSX;

	/** protocol id of the Taurus UPS reached over Modbus, see {@link ProtocolIDS#TAURUS_MODBUS} */
	public static final String TAURUS_MODBUS = ProtocolIDS.TAURUS_MODBUS;
}
