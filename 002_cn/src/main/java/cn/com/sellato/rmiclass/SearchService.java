package cn.com.sellato.rmiclass;

import cn.com.sellato.communicate.SystemTrayUDPClient;
import cn.com.sellato.communicate.CommConnector;
import cn.com.sellato.configure.Config;
import cn.com.sellato.configure.CustomerConfig;
import cn.com.sellato.configure.SystemEnv;
import cn.com.sellato.data.bean.BatteryNumber;
import cn.com.sellato.data.bean.BuyInfo;
import cn.com.sellato.data.bean.RatingInfo;
import cn.com.sellato.data.bean.UpsIdentity;
import cn.com.sellato.data.bean.UpsInfo;
import cn.com.sellato.monitor.MonitorProcesser;
import cn.com.sellato.rmiInterface.SearchServiceInterface;
import cn.com.sellato.utilities.Log;

import java.io.BufferedOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Reader;
import java.io.StringReader;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.URL;
import java.net.UnknownHostException;
import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.dom4j.Document;
import org.dom4j.Element;
import org.dom4j.io.SAXReader;

/**
 * the service which implements {@link SearchServiceInterface} interface.
 */
public class SearchService extends ServiceSupport implements SearchServiceInterface{

	private static final long serialVersionUID = -6786954082189297992L;
	protected static final Log log = new Log();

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
	 * ask the monitor at the given address for its UPS list, through its SearchServlet.
	 * @param ipAddr the other monitor address.
	 * @return root element of the document the other monitor answers, null when it does not answer.
	 */
	public Element searchRemoteUps(String ipAddr) {
		HttpURLConnection conn = null;
		Element element = null;
		try {
			String base;
			if (Config.getBoolean("useHttps")) {
				base = "https://" + ipAddr + ":" + "18443" + "/" + CustomerConfig.getString("RootContext");
			} else {
				base = "http://" + ipAddr + ":" + Config.getString("webPort") + "/" + CustomerConfig.getString("RootContext");
			}
			String localIP = InetAddress.getLocalHost().getHostName();
			URL url = new URL(base + "/SearchServlet?localIP=" + localIP + "&destIP=" + ipAddr);
			conn = (HttpURLConnection) url.openConnection();
			conn.setConnectTimeout(3000);
			conn.setReadTimeout(3000);
			conn.setRequestMethod("GET");
			conn.setDoOutput(true);
			conn.setRequestProperty("Cache-Control", "no-cache");
			OutputStream buf = new BufferedOutputStream(conn.getOutputStream());
			OutputStreamWriter out = new OutputStreamWriter(buf);
			out.write("name=fdsafdsa&fddd=fdsafds");
			out.flush();
			out.close();

			InputStream in = conn.getInputStream();
			Reader rData = new InputStreamReader(in, "UTF-8");
			StringBuilder sb = new StringBuilder();
			int c;
			while ((c = rData.read()) != -1) {
				sb.append((char) c);
			}
			in.close();

			// the answer comes from a remote host, so DOCTYPE declarations are refused
			SAXReader reader = new SAXReader();
			reader.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
			Document document = reader.read(new StringReader(sb.toString()));
			element = document.getRootElement();
		} catch (Exception e) {
			log.debug("search remote ups " + ipAddr + ": " + e);
		} finally {
			if (conn != null)
				conn.disconnect();
		}
		return element;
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
