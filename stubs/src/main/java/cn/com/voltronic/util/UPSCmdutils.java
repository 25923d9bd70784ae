// Replaces the maker's library cn.com.voltronic (not served by any registry), written from its callers here.
package cn.com.voltronic.util;

/**
 * Builds the text messages the USB helper process (UDP on localhost) understands: a name and its arguments
 * joined with '#', as in "addVidPid#1637#20833", "beep#3" or "closeUSBPort#&lt;usbID&gt;".
 */
public class UPSCmdutils {

	public static final String SEPARATOR = "#";
	/** Name of the message that passes a UPS command to the device with the given USB id. */
	public static final String SEND_COMMAND = "sendCommand";

	private UPSCmdutils() {
	}

	/** @return "sendCommand#usbID#command": the UPS command (e.g. "QS\r") for the device usbID */
	public static String cmdtoString(String usbID, String command) {
		return actiontoString(SEND_COMMAND, usbID + SEPARATOR + command);
	}

	/** @return "action#argument", e.g. actiontoString("beep", "3") gives "beep#3" */
	public static String actiontoString(String action, String argument) {
		return action + SEPARATOR + argument;
	}
}
