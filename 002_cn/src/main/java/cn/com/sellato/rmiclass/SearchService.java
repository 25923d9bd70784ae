package cn.com.sellato.rmiclass;

import cn.com.sellato.communicate.SystemTrayUDPClient;
import cn.com.sellato.communicate.CommConnector;
import cn.com.sellato.configure.SystemEnv;
import cn.com.sellato.data.bean.BatteryNumber;
import cn.com.sellato.data.bean.BuyInfo;
import cn.com.sellato.data.bean.RatingInfo;
import cn.com.sellato.data.bean.UpsIdentity;
import cn.com.sellato.data.bean.UpsInfo;
import cn.com.sellato.monitor.MonitorProcesser;
import cn.com.sellato.rmiInterface.SearchServiceInterface;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * the service which implements {@link SearchServiceInterface} interface.
 */
public class SearchService extends ServiceSupport implements SearchServiceInterface{

	private static final long serialVersionUID = -6786954082189297992L;

	/**
	 * Constructor. call super Construction {@link ServiceSupport#ServiceSupport() }.
	 * @throws RemoteException 
	 */
	public SearchService() throws RemoteException {
	}

	/**
	 * get ups info. call {@link MonitorProcesser#queryUpsInfo()},then get the infomation.
	 * @param portName portName, like {@code COM1:USB::}
	 * @return ups info. if the port was not connected,return null.
	 */
	@Override
	public UpsInfo getUpsInfo(String portName) throws RemoteException {
		try {
			MonitorProcesser monitorProcesser = null;
			try {
				if (InetAddress.getByName(portName)!=null) {
					// SNMP
					Map<String, MonitorProcesser> snmpMap = CommConnector.getInstance().getSnmpProcesserMap();
					monitorProcesser = snmpMap.get(portName);
				}
			} catch (UnknownHostException e) {
				// COM/USB
				monitorProcesser = CommConnector.getInstance().getCommProcesser(portName);
			}
			monitorProcesser.queryUpsInfo();
			// buy date
			BuyInfo buyInfo = monitorProcesser.getBuyInfo();
			// model/serial. 
			UpsIdentity upsIdentity = monitorProcesser.getIdentity();
			// rating config.
			RatingInfo ratingInfo = monitorProcesser.getRatingInfo();
			
			BatteryNumber batteryNumber = monitorProcesser.getBatteryNumber();
			UpsInfo upsInfo = new UpsInfo(monitorProcesser.getProtocol().getProtocolID()+"",
					upsIdentity,ratingInfo,batteryNumber,buyInfo);
			return upsInfo;
		} catch (Exception e) {
			return null;
		}
	}

	/**
	 * send notify to other monitor to open the monitor borwser.
	 * @param addr the other monitor address.
	 * @return the monitor url address.
	 */
	@Override
	public String getOtherMonitorURL(String addr) throws RemoteException {
		String url = "";
		
		SystemTrayUDPClient client = null;
		try {
			//  new UDP and connect to other monitor.
			client = new SystemTrayUDPClient(addr,41222);
			// permission to open browser cmd.
			String permision = "openOtherMonitor#"+addr;
			
			// send 
			client.send(permision.getBytes("UTF-8"));
			
			// wait for recieve the url address.
			url = client.receiveString();
		
		} catch (Exception e) {
			url = "Receive timed out";

		}finally{
			// no matter what exception happened finally close the client.
			if(client!=null)
		    	client.close();
		}
		
		return url;
		
	}

	/**
	 * get local ip address.
	 * @return local ip address.
	 */
	@Override
	public ArrayList<String> getInterfaces() throws RemoteException {
		List<InetAddress> addrs = SystemEnv.getInterfaces();
		ArrayList<String> ips = new ArrayList<String>(addrs.size());
		for(InetAddress addr : addrs){
			ips.add(addr.getHostAddress());
		} 
		return ips;
	}

	/**
	 * get local ups info.
	 * @return {@code xml string of ups info} .
	 */
	@Override
	public String getLocalUpsInfoXML() throws RemoteException {
		try {
			return CommConnector.getInstance().getLocalUpsInfoXML().asXML();
		}catch(Exception e) {
			e.printStackTrace();
		}
		return "";
	}

}
