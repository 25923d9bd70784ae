/*
 * Runs a thread that takes text commands from a DatagramServer bound to port 41222 on all
 * interfaces and acts on them. Each loop pass receives one message, trims it and picks a branch by
 * prefix or exact match. The branches close or rebuild the SNMP monitors held in CommConnector's
 * static fields, relay SMS requests, restart the web server or answer with a status or URL. The
 * loop runs until SystemEnv.stopping is set.
 */
package cn.com.sellato;

import cn.com.voltronic.socket.DatagramServer;
import cn.com.sellato.communicate.CommConnector;
import cn.com.sellato.configure.Config;
import cn.com.sellato.configure.CustomerConfig;
import cn.com.sellato.configure.SystemEnv;
import cn.com.sellato.monitor.MonitorProcesser;
import cn.com.sellato.snmp4j.SnmpTrap;
import cn.com.sellato.tomcat.Cmd;
import cn.com.sellato.utilities.Log;
import cn.com.sellato.utilities.WebSendSMSUtil;

import java.net.InetAddress;
import java.util.Map;

public class SocketService extends Thread {
	DatagramServer _server;
	public final static String UPDATE_UPS_PROPERTIES = "updateUPS";
	private static final Log logger = new Log();

	public SocketService() {
		try {
			_server = new DatagramServer("0.0.0.0", 41222);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void run() {
		String message = "";
		try {
			while (!SystemEnv.stopping) {
				message = _server.receive();
				// Expected form is "updateUPS#del#prefix": every processor whose map key starts
				// with the prefix is closed.
				if (message.trim().startsWith(UPDATE_UPS_PROPERTIES)) {
					String[] values = message.trim().split("#");
					if ("del".equals(values[1])) {
						for (Map.Entry<String, MonitorProcesser> entry : CommConnector.getInstance()
								.getSnmpProcesserMap().entrySet()) {
							if (entry.getKey().startsWith(values[2])) {
								entry.getValue().close();
							}
						}
					}
				} else if (message.trim().startsWith("SENDSMS")) {
					try {
						String[] receiveStr = message.trim().split("\n");
						int mesLen = receiveStr.length;
						String uname = receiveStr[1];
						String upassword = receiveStr[2];
						String rec1 = receiveStr[3];
						String rec2 = receiveStr[4];
						String rec3 = receiveStr[5];
						String content = "";
						String rec4 = receiveStr[6];
						if (mesLen > 8) {
							for (int i = 7; i < mesLen; i++) {
								content += receiveStr[i] + "\r\n";
							}
						} else {
							content = receiveStr[7];
						}

						WebSendSMSUtil websend = new WebSendSMSUtil();
						websend.setAddress(_server.getPacketIp());
						websend.setUname(uname);
						websend.setUpassword(upassword);
						websend.setReceivearr(rec1 + "," + rec2 + "," + rec3 + "," + rec4);
						websend.setContent(content);
						websend.start();
					} catch (Exception ex) {

					}
				} else if (message.trim().startsWith("RESTART")) {
					// The "(OK" reply goes out before RMI is re-registered, so the sender is not
					// kept waiting on the restart.
					_server.response("(OK");
					boolean result = StartMain.reRegistryRMI();
					if (result) {
						// A status of 4 runs StopTomcat; any other value runs StartTomcat.
						if (Cmd.serverstatusinapprun() == 4) {
							StopTomcat _stopTomcat = new StopTomcat();
							_stopTomcat.start();
						} else {
							StartTomcat _startTomcat = new StartTomcat();
							_startTomcat.start();
						}
						CommConnector.getInstance().sendUPSNumber();
					}
				} else if (message.trim().equals("resettrap")) {
					if (CommConnector.trap != null) {
						CommConnector.trap.close();
						CommConnector.trap = null;
					}
					CommConnector.trap = new SnmpTrap();
					// run() is called directly, so it executes on this listener thread.
					CommConnector.trap.run();
				} else if (message.trim().equals("closeAllSNMP")) {
					if (CommConnector.trap != null) {
						CommConnector.trap.close();
						CommConnector.trap = null;
					}
					if (CommConnector.snmpinternal != null) {
						CommConnector.snmpinternal.close();
						// Waits until the internal SNMP object reports it has stopped before
						// dropping the reference.
						while (true) {
							if (CommConnector.snmpinternal.isstop()) {
								CommConnector.snmpinternal = null;
								break;
							}
						}
					}
					if (CommConnector.getInstance().getSnmpProcesserMap().size() > 0) {
						for (Map.Entry<String, MonitorProcesser> entry : CommConnector.getInstance()
								.getSnmpProcesserMap().entrySet()) {
							entry.getValue().close();
						}
					}
				} else if (message.trim().startsWith("stopmonitor")) {
					// only a sender on this computer (StopMain, the tray) stops the monitor
					if (InetAddress.getByName(_server.getPacketIp()).isLoopbackAddress()) {
						System.exit(0);
					}
				} else if (message.trim().equals("LINUX_TEXT_STOP")) {
					// Uses the same loopback-only rule as stopmonitor.
					if (InetAddress.getByName(_server.getPacketIp()).isLoopbackAddress()) {
						System.exit(0);
					}
				} else if (message.trim().equals("VP_LINK")) {
					_server.response("monitorOK");

				} else if (message.trim().equals("getProcessorNumber")) {
					CommConnector.getInstance().sendUPSNumber();
				} else if(message.trim().startsWith("openOtherMonitor")){
					String result = "";
					String ip = message.trim().split("#")[1];
					if (Config.getBoolean("usehttps")) {
						result = "https://" + ip + ":" + "18443" + "/"
								+ CustomerConfig.getString("RootContext");
					} else {
						result = "http://" + ip + ":" + Config.getString("webPort") + "/"
								+ CustomerConfig.getString("RootContext");
					}
					_server.response(result);
				}
			}
			// Counts this thread as finished, but only when the loop ends because stopping was
			// set.
			SystemEnv.stoped++;
		} catch (Exception e) {
		}
	}
}
