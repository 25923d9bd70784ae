/*
 * Contract for finding USB devices and exchanging text commands by device ID.
 */
package usb;

public interface IUSBComm {
	String findUSBDevices();
	String sendCommand(String usbID, String command);
	void closeUSBPort(String usbID);

}
