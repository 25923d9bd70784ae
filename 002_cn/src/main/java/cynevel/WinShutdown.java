/*
 * Shuts Windows down or suspends it, with suspend, beep and service control done by native methods
 * from the "Shutdown" library. shutdownOS sends "shutdown" over UDP to a listener on localhost
 * port 43654. If the reply is not "(ACK", or the exchange throws, it launches ShutDownExe.exe from
 * the working directory instead.
 */
package cynevel;

import cn.com.sellato.communicate.SystemTrayUDPClient;
import cn.com.sellato.utilities.Log;
import cn.com.sellato.work.ShutdownInterface;

import java.io.File;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Properties;
import java.util.Set;

public class WinShutdown implements ShutdownInterface {
	protected static final Log logger = new Log();
	static {
		// Runs once when the class initializes, so a missing library makes the first use of the
		// class fail.
		System.loadLibrary("Shutdown");
	}

	public native void beep();

	public native void suspend();

	public native void stopService(String servname);

	public native void startService(String servname);

	public native boolean queryServiceState(String servname);

	/**
	 * The time argument is ignored; this always calls the native beep once.
	 */
	public void beep(int time) {

		beep();

	}

	public static void main(String[] args) {
		Properties properties = System.getProperties();
		Set<Entry<Object, Object>> e = properties.entrySet();
		for (Map.Entry<Object, Object> entry : e) {
			logger.info(entry.getKey() + ": " + entry.getValue());
		}
	}

	@Override
	public void shutdownOS() {
		powerOff();
		
		
	}

	@Override
	public void suspendOS() {

		suspend();
	}

	public void powerOff() {
		SystemTrayUDPClient client = null;
		try {
			client = new SystemTrayUDPClient("localhost",43654);
			String cmd = "shutdown";
			client.send(cmd.getBytes());
			byte[] message = client.receive();
			String m = new String(message, "UTF-8");

			// Only a reply that trims to exactly "(ACK" counts as handled; any other text falls
			// through to the executable.
			if (!m.trim().equals("(ACK")) {
				String shutdownExe = System.getProperty("user.dir") + File.separator
						+ "ShutDownExe.exe";
				Process p = Runtime.getRuntime().exec(new String[] { shutdownExe, "shutdown" });
			}
		} catch (Exception s) {
			logger.error("测试:"+s.getMessage());
			try {
				String shutdownExe = System.getProperty("user.dir") + File.separator
						+ "ShutDownExe.exe";
				Process p = Runtime.getRuntime().exec(new String[] { shutdownExe, "shutdown" });
			} catch (Exception se) {
			}
		} finally {
			// The client is closed on every path once its constructor has returned.
			if (client != null)
				client.close();
		}

	}

}
