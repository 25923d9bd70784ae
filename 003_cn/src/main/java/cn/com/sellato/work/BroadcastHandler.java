/*
 * Thread that sends one event line by UDP to every computer address known to UpsTree. For each
 * address it builds the line from the local host name, the optional port name, a timestamp, the
 * event type and the name, then sends it as UTF-8 bytes on port 33654.
 */
package cn.com.sellato.work;

import cn.com.sellato.communicate.SystemTrayUDPClient;
import cn.com.voltronic.util.DateUtils;
import cn.com.sellato.utilities.UpsTree;

import java.net.InetAddress;
import java.util.Date;
import java.util.Set;

/**
 * 广播通知异常发生 
 *
 */
public class BroadcastHandler extends Thread{

	private String type;
	private String portName;
	private String name;

	public BroadcastHandler(String type, String portName, String name){
		this.type = type;
		this.portName = portName;
		this.name = name;
	}
	
	@Override
	public void run() {
		Set<String> computerAddrs = UpsTree.getInstance().getComputerAddrs();
		for (String addr : computerAddrs) {
			SystemTrayUDPClient client = null;
			try {
				// Errors for one address are caught and its client is closed in finally, so the
				// remaining addresses are still tried. An empty local host name skips the address.
				String local=InetAddress.getLocalHost().getHostName();
			    if(local==null||"".equals(local)){
			        continue;
			    }
				client = new SystemTrayUDPClient(addr, 33654);
				String eventDescription = "(Event:["+local+"_";
                if(portName == null){
                    // Without a port name, the line reads "(Event:[host_timestamp] [type] name13"
                    // followed by a carriage return.
                    eventDescription += DateUtils.getFormatTimestamp(new Date()) + "] [" + type + "] "+name+ "13";
                }else{
                    eventDescription += portName + "] [" + DateUtils.getFormatTimestamp(new Date()) + "] [" + type + "] "+name+"13";
                }
				eventDescription += '\r';
				byte[] cmdb = eventDescription.getBytes("UTF-8");
				client.send(cmdb);
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				if (client != null) {
					client.close();
				}
			}
		}
	}
}
