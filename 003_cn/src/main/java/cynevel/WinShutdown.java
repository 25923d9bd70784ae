/*
 * Shuts down, suspends or beeps the local machine. The beep, suspend and service-control methods
 * are native, and they come from the "Shutdown" library that is loaded when the class initializes.
 * powerOff first asks a UDP listener on localhost port 33654 to shut down; if that fails it
 * launches ShutDownExe.exe from the working directory. The interface methods only forward to
 * these.
 */
package cynevel;

import cn.com.voltronic.socket.SystemTrayUDPClient;
import cn.com.sellato.work.ShutdownInterface;

import java.io.File;
import java.io.IOException;

import org.apache.log4j.Logger;

public class WinShutdown implements ShutdownInterface {
	private static final Logger logger = Logger.getLogger(WinShutdown.class);
	static {
		System.loadLibrary("Shutdown");
	}

	public native void beep();

	public native void stopService(String servicename);

	public native void startService(String servicename);

	public native boolean queryServiceState(String servicename);

	public native void suspend();

	public void powerOff() {
		SystemTrayUDPClient client = null;
		try {
			// 创建客户端实例
			client = new SystemTrayUDPClient("localhost", 33654);
			String command = "shutdown";
			String re = "";
			client.send(command.getBytes());
			re = new String(client.receive(), "UTF-8");
			// Any reply other than "(ACK" after trimming, including an empty one, means the
			// listener did not accept the request, so the executable is launched directly.
			if (re.trim().equals("(ACK") == false) {
				String filePath = System.getProperty("user.dir")
						+ File.separator + "ShutDownExe.exe";
				Runtime.getRuntime().exec(new String[] { filePath, "shutdown" });
			}	
		} catch (Exception e) {
			// Reached when creating the client, sending, receiving or decoding throws; the same
			// executable is launched so that shutdown is still attempted.
			logger.error("test:" + e.getMessage());
			try {
				String filePath = System.getProperty("user.dir")
						+ File.separator + "ShutDownExe.exe";
				Runtime.getRuntime().exec(new String[] { filePath, "shutdown" });
			} catch (IOException e1) {
				e1.printStackTrace();
			}
		} finally {
			if (client != null)
				client.close();
		}
	}

	@Override
	public void beep(int inttime) {
		beep();
	}

	@Override
	public void shutdownOS() {
		powerOff();
	}

	@Override
	public void suspendOS() {
		suspend();
	}
}
