/*
 * Adapts MacUSB to IUSBComm. Starting the thread runs native init, and the other calls delegate
 * straight to MacUSB.
 */
package usb;

public class MacUSBComm extends Thread implements IUSBComm{
	private MacUSB macUsb;
	
	public MacUSBComm(MacUSB macUsb) {
		this.macUsb = macUsb;
	}
	
	public void run() {
		macUsb.init();
	}

	public String sendCommand(String userId, String command) {
		return macUsb.sendCommand(userId, command);
	}

	/**
	 * Closing a port does nothing on this platform.
	 */
	public void closeUSBPort(String usbID) {
		
	}

	public String findUSBDevices() {
		return macUsb.findUPSDevices();
	}

}
