/*
 * Sends "executescript#" plus each computer's execute string to its IP address on port 31234. The
 * transport is TCP or UDP depending on SystemEnv.useTCPShutdown. Entries with a null or empty
 * string are skipped.
 */
package cn.com.sellato.utilities;

import cn.com.sellato.configure.SystemEnv;
import cn.com.sellato.data.bean.ComputerConfig;
import cn.com.sellato.snmp4j.UdpClient;

import java.util.List;

public class ScriptUtil extends Thread {
	
	private List<ComputerConfig> _list;
	
	
	public ScriptUtil(List<ComputerConfig> list){
		_list = list;
	}

	@Override
	public void run() {
		for(ComputerConfig config:_list)
		{
			if(config.getExecuteStr() !=null && !"".equals(config.getExecuteStr())) {
				//TCP shutdown虚拟机可能休眠，需要重试几次，直到成功收到回应
				if(SystemEnv.useTCPShutdown) {
					try {
						TCPShutdownClient tcp = new TCPShutdownClient(config.getIpAddress(), 31234);
						int times = 0;
						String rtnstr = "";
						// Sends at most three times, stopping early once a reply starts with "OK";
						// after three replies without it the machine is given up.
						do {
							if(times>=3)
								break;
							
							times++;
							rtnstr = tcp.sendAndReceived("executescript#" + config.getExecuteStr());
						} while(!rtnstr.startsWith("OK"));
					} catch (Exception e) {
						// 发送失败时跳过该机器
					}
				}
				else {
					UdpClient udp = null;
					try {
						udp = new UdpClient(config.getIpAddress(), 31234);
						udp.send("executescript#" + config.getExecuteStr());
					} catch (Exception e) {
						e.printStackTrace();
					} finally {
						// udp stays null when the UdpClient constructor throws, so there is
						// nothing to disconnect.
						if (udp != null)
							udp.disconnect();
					}
				}
				
			}
	
		}
	}
}
