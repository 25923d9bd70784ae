/*
 * Sends shutdown requests to every host returned by SSHInfoDao when a configured trigger is
 * enabled: battery mode, low battery level, battery capacity or over-temperature. Each public
 * trigger loads a RemoteShutdown from properties and checks its own flag. It then walks the host
 * list, running a halt command over SSH on port 22 for SSH-mode hosts, and otherwise sending a
 * shutdown message on port 31234 over TCP or UDP as SystemEnv.useTCPShutdown selects. All four
 * triggers share one static timestamp, so a send by any of them blocks every trigger for the next
 * 60 seconds.
 */
package cn.com.sellato.work;

import cn.com.sellato.communicate.UdpClient;
import cn.com.sellato.configure.SystemEnv;
import cn.com.sellato.constants.MyConstants;
import cn.com.sellato.data.bean.RemoteShutdown;
import cn.com.sellato.data.bean.SSHInfo;
import cn.com.sellato.data.bean.Shutdownconfigure;
import cn.com.sellato.data.dao.SSHInfoDao;
import cn.com.sellato.utilities.ExcuteSSH;
import cn.com.sellato.utilities.PropertiesUtils;
import cn.com.sellato.utilities.TCPShutdownClient;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Enumeration;
import java.util.List;

import org.apache.log4j.Logger;

public class RemoteShutdownProcesser {

	/**
	 * Time in milliseconds of the last send by any trigger; zero lets the first call through. It
	 * is static, so all instances share it, and it is set only when the trigger's flag was on, so
	 * a disabled trigger does not start the wait.
	 */
	private static long lastSendTime = 0;

	private static Logger logger = Logger
			.getLogger(RemoteShutdownProcesser.class);

	public void sendRemoteShutdownMsg() {
		// Example: a last send at 100000 ms and a call at 160000 ms differ by exactly 60000, which
		// is still blocked; a call at 160001 ms passes.
		if (System.currentTimeMillis() - lastSendTime <= 60 * 1000) {
			return;
		}
		RemoteShutdown shutdown = new RemoteShutdown();
		// Fills the bean's fields from the properties store before its flags are read.
		PropertiesUtils.wrapProperties(shutdown);
		if (shutdown.isBatteryMode()) {
			SSHInfoDao dao = new SSHInfoDao();
			List<SSHInfo> infos = dao.getSSHInfos();
			for (SSHInfo info : infos) {
				String ipAddr = info.getIp();
				String user = info.getUser();
				String password = info.getPassword();
				boolean sshmode = info.isSshMode();
				if (sshmode) {
					excuteSSHCmd(ipAddr, user, password);
				} else {
					sendShutdownUDP(ipAddr);
				}
			}
			lastSendTime = System.currentTimeMillis();
		}
	}

	public void sendLowLevelRemoteShutdownMsg() {
		if (System.currentTimeMillis() - lastSendTime <= 60 * 1000) {
			return;
		}
		RemoteShutdown shutdown = new RemoteShutdown();
		PropertiesUtils.wrapProperties(shutdown);
		if (shutdown.isBatteryLowLevel()) {
			SSHInfoDao dao = new SSHInfoDao();
			List<SSHInfo> infos = dao.getSSHInfos();
			for (SSHInfo info : infos) {
				String ipAddr = info.getIp();
				String user = info.getUser();
				String password = info.getPassword();
				boolean sshmode = info.isSshMode();
				if (sshmode) {
					excuteSSHCmd(ipAddr, user, password);
				} else {
					sendShutdownUDP(ipAddr);
				}
			}
			lastSendTime = System.currentTimeMillis();
		}
	}

	public void excuteSSHCmd(String ipAddr, String user, String password) {
		// Root runs the command directly; any other user goes through sudo, with the password
		// following the command as a second array entry.
		if("root".equals(user)){
			// A customization constant chooses a powering-off shutdown -P now instead of halt.
			if (MyConstants.Customized.equals("LADIS")) {
				String[] command = { "shutdown -P now" };
				ExcuteSSH exc = new ExcuteSSH(ipAddr, 22, user, password);
				exc.executeCommands(command);
			} else {
				String[] command = {"halt"};
				ExcuteSSH exc = new ExcuteSSH(ipAddr, 22, user, password);
				exc.executeCommands(command);
			}
		} else {
			if (MyConstants.Customized.equals("LADIS")) {
				String[] command = { "sudo shutdown -P now", password };
				ExcuteSSH exc = new ExcuteSSH(ipAddr, 22, user, password);
				exc.executeCommands(command);
			} else {
				String cmd = "sudo halt";
				String[] command = { cmd,password };
				ExcuteSSH exc = new ExcuteSSH(ipAddr, 22, user, password);
				exc.executeCommands(command);
			}
		}
	}

	public void sendRemoteBatCapShutdownMsg() {
		if (System.currentTimeMillis() - lastSendTime <= 60 * 1000) {
			return;
		}
		RemoteShutdown shutdown = new RemoteShutdown();
		PropertiesUtils.wrapProperties(shutdown);
		if (shutdown.isBatCapRemoteShutdown()) {
			handleSSHShutdown();
			lastSendTime = System.currentTimeMillis();
		}
	}
	
	public void sendOverTempRemoteShutdownMsg() {
		if (System.currentTimeMillis() - lastSendTime <= 60 * 1000) {
			return;
		}
		RemoteShutdown shutdown = new RemoteShutdown();
		PropertiesUtils.wrapProperties(shutdown);
		if (shutdown.isOverTemperatureRemoteShutdown()) {
			handleSSHShutdown();
			lastSendTime = System.currentTimeMillis();
		}
	}
	
	/**
	 * Same per-host dispatch as the loops in the first two triggers; an empty host list sends
	 * nothing, but the caller still records the send time.
	 */
	private void handleSSHShutdown(){
		SSHInfoDao dao = new SSHInfoDao();
		List<SSHInfo> infos = dao.getSSHInfos();
		for (SSHInfo info : infos) {
			String ipAddr = info.getIp();
			String user = info.getUser();
			String password = info.getPassword();
			boolean sshmode = info.isSshMode();
			if (sshmode) {
				excuteSSHCmd(ipAddr, user, password);
			} else {
				sendShutdownUDP(ipAddr);
			}
		}
	}

	public void sendShutdownUDP(String ipAddr) {
		Shutdownconfigure shutdown = PropertiesUtils.getShutdownconfigure();
		
		// The TCP path makes up to three attempts and stops at the first reply starting with OK;
		// the command carries the configured program name between # separators.
		if(SystemEnv.useTCPShutdown){
			TCPShutdownClient tcp = new TCPShutdownClient(ipAddr,
					Integer.parseInt("31234"));
			int times = 0;
			String rtnstr = "";
			boolean startOK = false;
			do{
				String cmd = "shutdown#" + shutdown.getExcuteProgram().trim() + "#true";
				rtnstr = tcp.sendAndReceived(cmd);
				try {
					// If the reply is null this throws; the catch keeps the loop going to its next
					// attempt.
					startOK = rtnstr.startsWith("OK");
				} catch (Exception e) {
					e.printStackTrace();
				}
				times++;
			}while(times < 3  && !startOK);
		}else{
			UdpClient udp = null;
			try {
				udp = new UdpClient(ipAddr);
				udp.setPort("31234");
				// UDP sends a single datagram carrying the local IPv4 addresses, with no retry;
				// the finally block disconnects the client even if the send throws.
				udp.send("shutdown#" + getAllLocalIPAddress());
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				if (udp != null) {
					udp.disconnect();
				}
			}
		}
	}

	/**
	 * Manual run of the TCP retry loop against a fixed host and port, printing the attempt number
	 * and result each time; a failed send leaves the previous reply in place.
	 */
	public static void main(String[]args){
		boolean startOK = false;
		String rtnstr = "";
		int times = 0;
		do{
			TCPShutdownClient tcp = new TCPShutdownClient("192.168.107.181",41234);
			String cmd = "shutdown##true" ;
			try{
				rtnstr = tcp.sendAndReceived(cmd);
			}catch(Exception e){
				
			}
			
			try{
				startOK = rtnstr.startsWith("OK");
			} catch (Exception e1) {
				e1.printStackTrace();
			}
			System.out.println("--" + times+"----startOK:"+startOK);
			times++;
		}while(times < 3  && !startOK);
		
	}
	
	/**
	 * Appends the text form of every IPv4 address on every interface into one string. If
	 * enumeration fails partway, the addresses gathered so far are returned.
	 */
	private String getAllLocalIPAddress() {
		String ips = "";
		
		try {
			Enumeration allNetInterfaces = NetworkInterface.getNetworkInterfaces();
			InetAddress ip = null;
			while (allNetInterfaces.hasMoreElements()){
				NetworkInterface netInterface = (NetworkInterface) allNetInterfaces.nextElement();
				
				Enumeration addresses = netInterface.getInetAddresses();
				while (addresses.hasMoreElements()){
					ip = (InetAddress) addresses.nextElement();
					if (ip != null && ip instanceof Inet4Address){
						ips += ip.getHostAddress();
					}
				}
				
			}
			return ips;
		} catch (Exception e) {
			return ips;
		}
	}

}
