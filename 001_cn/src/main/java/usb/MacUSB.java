/*
 * Binds native macOS USB routines from the MacOSXUSB library, loaded once when the class
 * initializes. The demo main shows the needed order: start a MacUSBComm thread so native init
 * runs, wait for it, then find devices and send a command.
 */
package usb;

import cn.com.sellato.work.ShutdownInterface;

public class MacUSB implements ShutdownInterface{
	static {
		System.loadLibrary("MacOSXUSB");
	}

	public MacUSB() {
		System.out.println("JNIWrapper instance created");
	}

	public native void init();
	public native String sendCommand(String uID, String command);
	public native String findUPSDevices();
	public native void shutdownOS();
	public native void suspend();

	public static void main(String[] args) {
		MacUSB macUsb = new MacUSB();
		MacUSBComm comm = new MacUSBComm(macUsb);
		comm.start();
		
		// give the native init thread time to start
		try {
			Thread.sleep(2000);
		} catch(Exception ex) {
		}
		
		String usbId = comm.findUSBDevices();
		System.out.println("find device:" + usbId);
		
		String state = "QS\r";
		// The command goes to a fixed device ID, not to the ID that findUSBDevices returned.
		String returns = comm.sendCommand("7D100000", state);
		System.out.println("return:" + returns);
	}

@Override
public void beep(int time) {
	
}

@Override
public void suspendOS() {
	// Routes the shutdown-interface suspend request to the native suspend routine.
	this.suspend();
}

}
