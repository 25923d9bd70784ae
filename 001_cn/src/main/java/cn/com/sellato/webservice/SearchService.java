/*
 * Answers UPS lookup and discovery requests. Local UPS details come from the CommConnector
 * processer, while network UPS entries and the overall tree come from the UpsTree singleton.
 * Discovery is either a direct HTTP probe of one address, whose XML reply is added to UpsTree
 * under "INTERNET", or a UDP search started through UDPController.
 */
package cn.com.sellato.webservice;

import cn.com.sellato.communicate.CommConnector;
import cn.com.sellato.communicate.UDPController;
import cn.com.sellato.configure.SystemEnv;
import cn.com.sellato.constants.Constants;
import cn.com.sellato.data.bean.BatteryNumber;
import cn.com.sellato.data.bean.BuyInfo;
import cn.com.sellato.data.bean.RatingInfo;
import cn.com.sellato.data.bean.UpsIdentity;
import cn.com.sellato.data.bean.UpsInfo;
import cn.com.sellato.exception.CommunicateException;
import cn.com.sellato.monitor.MonitorProcesser;
import cn.com.sellato.utilities.UpsTree;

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
import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;
import org.dom4j.Document;
import org.dom4j.Element;
import org.dom4j.io.SAXReader;

public class SearchService extends ServiceSupport {
	/** logger */
	private static final Logger logger = Logger.getLogger(SearchService.class);

	/**
	 * lanLabel must be non-null. "CURRENT" reads identity, rating, battery and purchase details
	 * straight from the local processer for portName, and any other value asks UpsTree for the UPS
	 * of computerLabel.
	 */
	public UpsInfo getUpsInfo(String lanLabel, String computerLabel,
			String portName) throws CommunicateException {
		if (lanLabel.equals("CURRENT")) {
			MonitorProcesser processer = 
				CommConnector.getInstance().getCommProcesser(portName);
			BuyInfo buyInfo = processer.getBuyInfo();
			UpsIdentity identity = processer.getIdentity();
			RatingInfo ratingInfo = processer.getRatingInfo();
			BatteryNumber batteryNumber = processer.getBatteryNumber();
			UpsInfo upsInfo = new UpsInfo(processer.getProtocol().getProtocolID() + "",
				identity, ratingInfo, batteryNumber, buyInfo);
			return upsInfo;
		} else {
			return UpsTree.getInstance().getNetworkUps(computerLabel, portName);
		}
	}

	public String getUpsTree() throws UnknownHostException {
		return UpsTree.getInstance().getUpsTreeDoc().asXML();
	}

	/**
	 * Host addresses are returned in the same order in which SystemEnv lists the interfaces.
	 */
	public List<String> getInterfaces() {
		List<InetAddress> addrs = SystemEnv.getInterfaces();
		List<String> ips = new ArrayList<String>(addrs.size());
		for (InetAddress addr : addrs) {
			ips.add(addr.getHostAddress());
		}
		return ips;
	}

	/**
	 * The local host's own address is never probed and yields FAILURE, as does a probe that
	 * returns no element.
	 */
	public String searchUps(String ipAddr) {
		if (!SystemEnv.getLocalHostAddress().equals(ipAddr)) {
			logger.debug("search for " + ipAddr);
			Element computerEle = searchRemoteUps(ipAddr);
			if (computerEle != null) {
				UpsTree.getInstance().putComputer(computerEle,
					"INTERNET");
				return SUCCESS;
			} else {
				return FAILURE;
			}
		} else {
			return FAILURE;
		}
	}

	/**
	 * Blocks the caller for 4 seconds after starting the search, then returns SUCCESS. An
	 * interrupt ends the wait early and is swallowed.
	 */
	public String autoSearch(String ipAddr) {
		UDPController.startSearch(ipAddr);
		try {
			Thread.sleep(4000);
		} catch (InterruptedException e) {
			// empty
		}
		return SUCCESS;
	}

	/**
	 * Fetches SearchServlet on the remote host at Constants.SERVER_PORT and returns the root
	 * element of the XML reply. It returns null when connecting, reading or parsing fails, and
	 * such failures are logged only at debug level.
	 */
	private Element searchRemoteUps(String ipAddr) {
		URL url = null;
		HttpURLConnection conn = null;
		Element element = null;
		try {
			url = new URL("http://" + ipAddr + ":" + Constants.SERVER_PORT
					+ "/SearchServlet");
			conn = (HttpURLConnection) url.openConnection();
			// Both timeouts are 3 seconds, so an unreachable host holds each phase for at most
			// about that long before the catch returns null.
			conn.setConnectTimeout(3000);
			conn.setReadTimeout(3000);
			conn.setRequestMethod("GET");
			conn.setDoOutput(true);
			conn.setRequestProperty("Cache-Control", "no-cache");
			OutputStream buf = conn.getOutputStream();
			buf = new BufferedOutputStream(buf);
			OutputStreamWriter out = new OutputStreamWriter(buf);
			String ddd = "name=" + "fdsafdsa" + "&" + "fddd=" + "fdsafds";
			out.write(ddd);
			out.flush();
			out.close();
			InputStream in = conn.getInputStream();
			Reader rData = new InputStreamReader(in);
			// The reply is read one char at a time, using the platform default charset, into a
			// string that is then parsed.
			StringBuilder sb = new StringBuilder();
			int c;
			while ((c = rData.read()) != -1) {
				sb.append((char) c);
			}

			// the response comes from a remote host, so DOCTYPE declarations are refused
			SAXReader reader = new SAXReader();
			reader.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
			Document document = reader.read(new StringReader(sb.toString()));
			element = document.getRootElement();
			in.close();
		} catch (Exception e) {
			logger.debug(e);
		}
		return element;

	}
}
