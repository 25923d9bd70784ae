/*
 * Routes USB device lookup, port closing, command exchange and OS suspend or poweroff to one
 * shared native USBComm, which gets four vendor/product ID pairs when the class loads. Each call
 * synchronizes on that shared object, so all instances take turns on the native layer. On Solaris
 * each call first sleeps 10 ms.
 */
package usb;

import cn.com.sellato.constants.MyConstants;
import cn.com.sellato.work.ShutdownInterface;

public class USBCommEx implements IUSBComm, ShutdownInterface {
	private static USBComm usbNative = new USBComm();
	static {
		usbNative.addVidPid(0x0665, 0x5161);
		usbNative.addVidPid(0x2e66, 0x0100);
		usbNative.addVidPid(0x2e66, 0x0101);
		usbNative.addVidPid(0x2e66, 0x0102);
	}

	/**
	 * Stress loop: each pass finds devices, sends QPI to the first '#'-separated ID, prints
	 * "error" to stderr when the reply is not "(PI02", then waits 500 ms.
	 */
	public static void main(String[] args) {

		for (int i = 0; i < 100000; i++) {
			USBCommEx usb1 = new USBCommEx();
			String dd=usb1.findUSBDevices();
			String[] usbs = dd.split("#");
			String qs="QPI\r";
			String value=usb1.sendCommand(usbs[0], qs);
			System.out.println(value);
			if(!value.equals("(PI02")){
				System.err.println("error");
			}
			try {
				Thread.sleep(500);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
	}

	public String findUSBDevices() {
		synchronized (usbNative) {
			waitforSolaris();
			return usbNative.findAllUSBs();
		}
	}

	public void beep(int which) {

	}

	public void closeUSBPort(String usbID) {
		synchronized (usbNative) {
			waitforSolaris();
			usbNative.closeUSBPort(usbID);
		}
	}

	public String sendCommand(String usbID, String command) {
		synchronized (usbNative) {
			waitforSolaris();
			return usbNative.sendCommand(usbID, command);
		}
	}

	public synchronized void suspendOS() {
		synchronized (usbNative) {
			waitforSolaris();
			usbNative.suspendOS();
		}
	}

	public void shutdownOS() {
		synchronized (usbNative) {
			waitforSolaris();
			usbNative.poweroffOS();
		}
	}

	private void waitforSolaris() {
		if (MyConstants.IS_OS_SOLARIS) {
			try {
				Thread.sleep(10);
			} catch (Exception e) {

			}
		}
	}
}
