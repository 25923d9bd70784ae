/*
 * Wraps one shared native USB handle behind the IUSBComm and shutdown interfaces; the handle is
 * built once in a static block with a list of accepted device ids. Every device call locks that
 * shared handle, so calls made through different instances run one at a time. Command replies are
 * read byte by byte up to the first carriage return, and a reply without one is returned as an
 * empty string. Power-off either runs system commands through shutdown or asks the native handle
 * to power the machine off.
 */
package usb;

import cn.com.sellato.constants.MyConstants;
import cn.com.sellato.data.dao.ConfigDao;
import cn.com.sellato.utilities.AES128CBC;
import cn.com.sellato.utilities.SaveEvent;
import cn.com.sellato.work.ShutdownInterface;

import java.io.File;
import java.io.OutputStream;

import org.apache.log4j.Logger;

public class USBCommEx implements IUSBComm, ShutdownInterface {
	private static final Logger logger = Logger.getLogger(USBCommEx.class);
	/**
	 * Static and shared by all instances, and also the lock object for every device method below.
	 */
	private static USBComm usbNative = null;
	static {
		usbNative = new USBComm();
		// Each call registers one vendor and product id pair with the native handle.
		usbNative.addVidPid(0x0665, 0x5161);
		usbNative.addVidPid(0x2E66, 0x100);
		usbNative.addVidPid(0x2E66, 0x101);
		usbNative.addVidPid(0x2E66, 0x102);
		usbNative.addVidPid(0x2E28, 0x1);
		usbNative.addVidPid(0x10AF, 0x2);
	}

	public USBCommEx() {
	}

	@Override
	public void shutdownOS() {
		synchronized (usbNative) {
			waitforSolaris();
			// On Linux or Solaris the host is halted through system commands; on any other system
			// the native handle powers the machine off.
			if (MyConstants.IS_OS_LINUX || MyConstants.IS_OS_SOLARIS)
				shutdown();
			else
				usbNative.poweroffOS();
		}
	}

	/**
	 * 尝试多种方式关机：先sync同步数据，再halt，再通过sudo及shutdown程序关机
	 */
	public static void shutdown(){
		// The stored system password is decrypted once, then written to the stdin of sudo and su
		// and passed as an argument to the shutdown program.
		String password = AES128CBC.decryptWithoutPrivateKey(ConfigDao
				.qryValue("systempwd"));
		try {
			Runtime rt = Runtime.getRuntime();
			rt.exec("sync"); // 关机前一定要同步数据
			Thread.sleep(1000); // 延时1秒
			rt.exec("halt"); // do shutdown
			Thread.sleep(1000);
			// 密码通过标准输入传给sudo，不经过shell解析
			Process sudo = rt.exec(new String[] { "sudo", "-S", "halt" });
			OutputStream stdin = sudo.getOutputStream();
			stdin.write((password + "\n").getBytes());
			stdin.close();
			Thread.sleep(1000);
			// Like sudo -S, su reads the password from its stdin, which is closed right after
			// writing.
			Process su = rt.exec("su root");
			stdin = su.getOutputStream();
			stdin.write((password + "\n").getBytes());
			stdin.close();
			Thread.sleep(1000);
			// Runs a program named shutdown from the working directory, with the password as its
			// only argument.
			rt.exec(new String[] {
					System.getProperty("user.dir") + File.separator
							+ "shutdown", password });

		} catch (Exception e) {
		}
	}

	public static void main(String[] args) {
		USBCommEx usb1 = new USBCommEx();
		String dd = usb1.findUSBDevices();
		System.out.println("-------dd----------:" + dd);
		// Device ids come back joined by '#', and only the first is used here.
		String[] usbs = dd.split("#");
		System.out.println(dd);
		String qs = "BATTAH\r";
		String value = usb1.sendCommand(usbs[0], qs);
		System.out.println("value=" + value);
		
		String qs1 = "QMD\r";
		String value1 = usb1.sendCommand(usbs[0], qs1);
		System.out.println("value1=" + value1);
		
	}

	@Override
	public String findUSBDevices() {
		synchronized (usbNative) {
			waitforSolaris();
			return usbNative.findAllUSBs();
		}
	}

	@Override
	public void beep(int time) {
	}

	@Override
	public void closeUSBPort(String usbID) {
		synchronized (usbNative) {
			waitforSolaris();
			usbNative.closeUSBPort(usbID);
		}
	}

	@Override
	public String sendCommand(String usbID, String command) {
		synchronized (usbNative) {
			// The CRC mode lives on the shared handle, so it is set on every call before sending.
			usbNative.setUseCRC(0);
			StringBuilder sb = new StringBuilder();
			int ch = 0;
			int bflag = 0;
			byte[] bytes = usbNative.sendCommand(usbID, command);
			for (int i = 0; i < bytes.length; i++) {
				ch = bytes[i];
				if (ch == 13) {
					bflag = 1;
					break;
				}
				// Negative Java bytes are masked to 0-255, so byte -61 becomes char 195.
				if (ch < 0)
					sb.append((char) (ch & 0xFF));
				else
					sb.append((char) ch);
			}
			String xx = sb.toString();
			try{
			// The 100 ms pause runs while the lock is held, so the next device call waits at least
			// that long.
			Thread.sleep(100);
			}catch(InterruptedException e){
				e.printStackTrace();
			}
			SaveEvent.saveData("usbID:" + usbID + " Command=" + command
					+ " ret=" + xx);
			// bflag records that a carriage return (13) was seen, so bytes "(230.0\r" yield
			// "(230.0", while a reply with no 13 returns "".
			if (bflag == 1)
				return xx;
			return "";
		}
	}

	@Override
	public String sendCommand(String usbID, String command, boolean useCRC) {
		synchronized (usbNative) {
			if (useCRC) {
				usbNative.setUseCRC(1);
			} else {
				usbNative.setUseCRC(0);
			}
			StringBuilder sb = new StringBuilder();
			int ch = 0;
			int bflag = 0;
			byte[] bytes = usbNative.sendCommand(usbID, command);
			for (int i = 0; i < bytes.length; i++) {
				ch = bytes[i];
				if (ch == 13) {
					bflag = 1;
					break;
				}
				if (ch < 0)
					sb.append((char) (ch & 0xFF));
				else
					sb.append((char) ch);
			}
			String xx = sb.toString();
			SaveEvent.saveData("usbID:" + usbID + " Command=" + command
					+ " ret=" + xx);
			if (bflag == 1)
				return xx;
			return "";
		}
	}

	@Override
	public synchronized void suspendOS() {

		synchronized (usbNative) {
			waitforSolaris();
			usbNative.suspendOS();
		}

	}

	/**
	 * On Solaris the callers, which are all device methods except the two sendCommand overloads,
	 * sleep 10 ms first; elsewhere this returns at once.
	 */
	private void waitforSolaris() {
		if (MyConstants.IS_OS_SOLARIS) {
			try {
				Thread.sleep(10);
			} catch (Exception e) {
			}
		}
	}
}
