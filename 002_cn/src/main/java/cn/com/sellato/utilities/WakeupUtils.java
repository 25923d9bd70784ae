/*
 * Wakes the computers in a configured list, as a background thread or through the static wakeup
 * method. run walks the list and calls wakeup for each item, passing the local host address.
 * wakeup treats two addresses as the same segment when they share the text before the last dot.
 * For a target in another segment, it first asks configured computers in the target's segment to
 * relay the wake request on port 31234. If none replies OK, it tries the devices from
 * DeviceDao.selectSNMPDevice on port 51220. A target in the local segment is woken directly
 * through NetworkWake.
 */
package cn.com.sellato.utilities;

import cn.com.sellato.configure.SystemEnv;
import cn.com.sellato.data.bean.ComputerConfig;
import cn.com.sellato.data.dao.ComputerDao;
import cn.com.sellato.data.dao.DeviceDao;
import cn.com.sellato.snmp4j.UdpClient;

import java.io.IOException;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class WakeupUtils extends Thread {
	private List<ComputerConfig> _list;
	public WakeupUtils(List<ComputerConfig> list){
		this._list = list;
	}
	
	public void run(){
		for (ComputerConfig item : _list) {
			String localIP = "";
			try {
				// The local address is looked up again for each item. If the lookup fails, localIP
				// stays "", its prefix becomes "", and every target is then treated as being in
				// the local segment.
				localIP = InetAddress.getLocalHost().getHostAddress();
			} catch (UnknownHostException e) {
				e.printStackTrace();
			}
			wakeup(localIP, item.getIpAddress(), item.getMacAddress(), item.isWakeupMethod());
		}
	}
	/*
	 * 跨网段时，先通过同一子网内的已配置计算机（按配置使用TCP或UDP）转发唤醒命令，都不成功再通过SNMP设备转发；同一网段内直接在局域网唤醒。
	 */
	public static void wakeup(String localIP, String ipAddress,
			String macAddress, boolean isWakeUP) {
		// Nothing is sent when there is no MAC address or the item's wakeup flag is off.
		if("".equals(macAddress) || !isWakeUP)
			return;
		if(!ipAddress.startsWith(localIP.substring(0,localIP.lastIndexOf(".")+1))){//跨网段唤醒
			boolean alreadSend = false;
			ComputerDao dao = new ComputerDao();
			List<ComputerConfig> list = dao.selectAllComputer();
			for (ComputerConfig item : list) {
				// A relay candidate is any configured computer whose own prefix matches the start
				// of the target address.
				if(ipAddress.startsWith(item.getIpAddress().substring(0,item.getIpAddress().lastIndexOf(".")+1))){//在同一个子网，一个一个尝试。
					if(!SystemEnv.useTCPShutdown){
						UdpClient udp = null;
						try {
							udp = new UdpClient(item.getIpAddress() ,31234);
							udp.send("wakeup#" + macAddress);
							String result = udp.receiveString();
							// Over UDP only an exact "OK" counts as success. Exceptions are
							// swallowed, so the next candidate is tried.
							if("OK".equals(result)){
								alreadSend = true;
								break;
							}
						} catch (Exception e) {
						}finally{
							if(udp!=null)
								udp.disconnect();
						}
					}else{
						TCPShutdownClient tcp = null;
						try {
							tcp = new TCPShutdownClient(item.getIpAddress() ,31234);
							String result = tcp.sendAndReceived("wakeup#"+macAddress);
							if(result != null){ 
								// The TCP reply only needs to start with "OK".
								if(result.startsWith("OK")){
									alreadSend = true;
									break;
								}
							}
						}catch (Exception e) {
						}
					}
				}
			}
			if(!alreadSend){
				DeviceDao devicedao = new DeviceDao();
				ArrayList<String> devicelist = devicedao.selectSNMPDevice();
				for (String item : devicelist) {
					UdpClient client = null;
					try {
						client = new UdpClient(item, 51220);
						client.send("wakeup#" + macAddress);
						byte[] temp ;
						boolean find13 = false;
						StringBuffer str = new StringBuffer();
						// 读取应答直到遇到回车符(13)
						while (!find13) {
							temp = client.receive();
							for(int i=0;i<temp.length;i++){
								// Bytes of zero or below are dropped. Packets keep being read
								// until a carriage return (13) arrives.
								if(temp[i]>0 && temp[i]!=13){
									str.append((char)temp[i]);
								}else if(temp[i]==13){
									find13 = true;
									break;
								}
							}
						}
						String result = str.toString().trim();
						if("OK".equals(result)){
							// Stops at the first device that answers OK; otherwise the next device
							// is tried.
							return;
						}
					} catch (IOException e) {
					}finally{
						if(client!=null)
							client.disconnect();
					}
				}
			}
		}else{
			NetworkWake wake=new NetworkWake();
			String mac=macAddress;
			wake.wakeLanPC(mac);
		}
	}

	public static void main(String[] args) {
		NetworkWake wake=new NetworkWake();
		String mac = "00-00-5e-00-53-01";
		wake.wakeLanPC(mac);
	}
}
