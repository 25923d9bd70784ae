/*
 * Implements IUSBComm and the shutdown hooks through native calls from the USBDevice library,
 * loaded once when the class initializes.
 */
package usb;

import cn.com.sellato.work.ShutdownInterface;

public class USBComm implements IUSBComm, ShutdownInterface{

	static {
		System.loadLibrary("USBDevice");
	}
	public USBComm() {
	}
	
	public native String findUSBDevices(int vid, int pid);
	public native String sendCommand(String usbID, String command);
	public native void closeUSBPort(String usbID);
	public native void shutdownOS();
	public native void poweroffOS();
	public native void suspendOS();

	public static void main(String args[]) {
		USBComm usb1 = new USBComm();
		String dd = usb1.findUSBDevices(0x0665, 0x5161);
		// Splits the native result on '#' and uses the first entry as the device ID.
		String[] usbs = dd.split("#");
		System.out.println(usbs[0]);
		String qs = "QS\r";
		String value = usb1.sendCommand(usbs[0], qs);
		System.out.println(value);
	}

	@Override
	public String findUSBDevices() {
		// The no-argument form always searches with vendor ID 0x0665 and product ID 0x5161.
		return findUSBDevices(0x0665, 0x5161);
	}

	/**
	 * Beep does nothing here.
	 */
	@Override
	public void beep(int time) {
		
	}
}
