package usb;

/**
 * USBComm is for finding USB , close usb port , send USB command
 */
public class USBComm {

	public native String findUSBDevices(int vendorId, int productId);

	public native String sendCommand(String usbID, String command);

	public native boolean addVidPid(int vendorId, int productId);

	public native String findAllUSBs();

	public native void closeUSBPort(String usbID);

	public native void poweroffOS();
	
	public native void suspendOS();


	static {
		System.loadLibrary("USBDevice");
	}
}
