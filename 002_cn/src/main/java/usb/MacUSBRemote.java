/*
 * Sends USB and OS-control commands as UDP text to a helper service on localhost rather than
 * reaching the USB devices directly. Every public operation first runs startUSBSRVTest, which
 * probes the service with "TEST" and runs monitor/startusb.sh under the working directory if the
 * reply is not "(ACK". The probe then leaves a new client in the client field for the command that
 * follows. Public methods are synchronized on the instance and the probe also holds lock, so each
 * caller's probe and command run as one step.
 */
package usb;

import cn.com.sellato.communicate.SystemTrayUDPClient;
import cn.com.voltronic.util.UPSCmdutils;
import cn.com.sellato.work.ShutdownInterface;

import java.io.File;

public class MacUSBRemote implements ShutdownInterface, IUSBComm {
	private SystemTrayUDPClient client;
	private Object lock = new Integer(1);

	public MacUSBRemote() {
		client = new SystemTrayUDPClient("localhost", 43656);
		startUSBSRVTest();
	}

	/**
	 * The probe client is closed and nulled in finally, so a failed send or receive still releases
	 * it. After running the script, the probe pauses one second before the new client is created.
	 */
	private void startUSBSRVTest() {
		
		synchronized (lock) {
			boolean hasStartedSrv = false;
			try {
				String message = "";
				client.send("TEST".getBytes());
				message = client.receiveString().trim();
				System.out.println("====================="+message.length());
				if (message.equals("(ACK"))
					hasStartedSrv = true;

			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				if (client != null) {
					client.close();
					client = null;
				}
			}
			if(hasStartedSrv  == false){
			try {
				
				System.out.println("start usb------------------2--------");
				String cmd = System.getProperty("user.dir") + File.separator
				+ "monitor/startusb.sh";
				Runtime.getRuntime().exec(cmd);
				 Thread.sleep(1000);
			} catch (Exception e) {
				e.printStackTrace();
			} 
		}
			// fresh client for the command that follows the test
			client = new SystemTrayUDPClient("localhost", 43656);
		}
	}

	/**
	 * A blank usbID returns "" without contacting the service. Otherwise UPSCmdutils wraps the
	 * command together with the ID, and the trimmed reply is returned, or "" if sending or
	 * receiving throws.
	 */
	public synchronized String sendCommand(String usbID, String cmd) {
		if (usbID.trim().length() == 0)
			return "";
		String value = "";
		try {
			startUSBSRVTest();
			cmd = UPSCmdutils.cmdtoString(usbID, cmd);
			System.out.println("cmd="+cmd);
			System.out.println(cmd.length());
			client.send(cmd.getBytes());
			value = client.receiveString().trim();
		} catch (Exception e) {
			e.printStackTrace();
		} 
		System.out.println("remote sendCommand 1="+value);
		System.out.println("remote sendCommand 2="+value.length());
		return value;
	}

	public synchronized String findUSBDevices() {
		String value = "";
		try {
			System.out.println("main  find usb ");
			startUSBSRVTest();
			String cmd = "findUSBDevices";
			client.send(cmd.getBytes());
			value = client.receiveString().trim();
		} catch (Exception e) {
			e.printStackTrace();
		} 
		System.out.println(" find usb devices :" + value);
		return value;
	}

	public synchronized void shutdownOS() {
		try {
			startUSBSRVTest();
			String cmd = "shutdownOS";
			client.send(cmd.getBytes());
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public synchronized void beep(int which) {
		try {
			startUSBSRVTest();
			String cmd = UPSCmdutils.actiontoString("beep",
					"3");
			client.send(cmd.getBytes());
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public synchronized void suspendOS() {
		try {
			startUSBSRVTest();
			String suspendCMD = "suspendOS";
			client.send(suspendCMD.getBytes());
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public synchronized void closeUSBPort(String usbID) {
		try {
			if (usbID.trim().length() == 0)
				return;
			startUSBSRVTest();
			String cmd = UPSCmdutils.actiontoString("closeUSBPort",
					usbID);
			client.send(cmd.getBytes());
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
