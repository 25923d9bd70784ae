/*
 * Exposes UPS lookup, UPS search and stored LAN-list management through methods declared to throw
 * RemoteException. getUpsInfo reads a locally monitored UPS from a MonitorProcessor or asks
 * UpsTree for a networked one. The search methods hand the work to SearchUPSThread or
 * UDPController and return SUCCESS without waiting for results. LAN entries are checked with the
 * same address patterns in autoSearch and addLan and are kept through SSHInfoDao, and
 * getInterfaces appends them after the local addresses. searchRemoteUps fetches another node's UPS
 * data as XML over HTTP or HTTPS.
 */
package cn.com.sellato.rmiclass;

import cn.com.sellato.communicate.CommConnector;
import cn.com.sellato.communicate.UDPController;
import cn.com.sellato.configure.Config;
import cn.com.sellato.configure.SystemEnv;
import cn.com.sellato.constants.MyConstants;
import cn.com.sellato.data.bean.BatteryNumber;
import cn.com.sellato.data.bean.BuyInfo;
import cn.com.sellato.data.bean.RatingInfo;
import cn.com.sellato.data.bean.UpsIdentity;
import cn.com.sellato.data.bean.UpsInfo;
import cn.com.sellato.data.dao.SSHInfoDao;
import cn.com.sellato.monitor.MonitorProcessor;
import cn.com.sellato.rmiInterface.SearchServiceInterface;
import cn.com.sellato.utilities.UpsTree;
import cn.com.sellato.work.SearchUPSThread;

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
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.log4j.Logger;
import org.dom4j.Document;
import org.dom4j.DocumentHelper;
import org.dom4j.Element;
import org.dom4j.io.SAXReader;

/**
 * 搜索服务
 */
public class SearchService extends ServiceSupport implements SearchServiceInterface {
    private static final long serialVersionUID = 1153009075533976255L;

    public SearchService() throws RemoteException {
    }

    private static final Logger logger = Logger.getLogger(SearchService.class);

    public UpsInfo getUpsInfo(String source, String id, String key) throws RemoteException {
        try {
            // Source "CURRENT" selects a locally monitored UPS; any other source goes to UpsTree
            // with id and key. A null source throws here and the outer catch returns null.
            if (source.equals("CURRENT")) {
                MonitorProcessor processer = null;

                try {
                    // Used only as a test: if key resolves as a host, it indexes the processor
                    // map; otherwise the UnknownHostException branch treats key as a communication
                    // key.
                    InetAddress.getByName(key);
                    processer = CommConnector.getInstance().getProcesserMap().get(key);
                } catch (UnknownHostException e) {
                    processer = CommConnector.getInstance().getCommProcesser(key);

                }
                // When no processor matched, processer is null and this call throws, so the caller
                // gets null.
                BuyInfo buyInfo = processer.getBuyInfo();
                UpsIdentity identity = processer.getIdentity();
                RatingInfo ratingInfo = processer.getRatingInfo();
                BatteryNumber batteryNumber = processer.getBatteryNumber();
                // The protocol ID is joined to an empty string to pass it as a String.
                UpsInfo upsInfo = new UpsInfo(processer.getProtocol().getProtocolID() + "", identity, ratingInfo,
                        batteryNumber, buyInfo);
                return upsInfo;
            }
            return UpsTree.getInstance().getNetworkUps(id, key);
        } catch (Exception e) {
            return null;
        }
    }

    public String getUpsTree() throws RemoteException {
        String result = null;
        try {
            // If the tree document cannot be built because of UnknownHostException, the method
            // returns null.
            result = UpsTree.getInstance().getUpsTreeDoc().asXML();
        } catch (UnknownHostException e) {
            e.printStackTrace();
        }
        return result;
    }

    public ArrayList<String> getInterfaces() throws RemoteException {
        List<InetAddress> addrs = SystemEnv.getInterfaces();
        // Sized for the local addresses, which come first; stored LAN entries are appended after
        // them.
        ArrayList<String> ips = new ArrayList<String>(addrs.size());
        List<String> li = queryLan();

        for (InetAddress addr : addrs) {
            ips.add(addr.getHostAddress());
        }
        ips.addAll(li);
        return ips;
    }

    public String searchUps(String startIP, String endIP) throws RemoteException {
        // Returns as soon as the thread starts, so SUCCESS only means the search was launched.
        SearchUPSThread thread = new SearchUPSThread(startIP, endIP);
        thread.start();
        return SUCCESS;
    }

    public String autoSearch(String ipAddr) throws RemoteException {
        // Takes a comma-separated list. A LAN that SystemEnv recognises gets a UDP search, a
        // four-part address gets a single-host scan, and a three-part prefix gets a subnet scan.
        String[] ips = ipAddr.split(",");
        for (String ip : ips) {
            System.out.println("auto:" + ip);
            if (SystemEnv.isLan(ip)) {
                UDPController.startSearch(ip);
            } else if (ip.split("\\.").length == 4) {
                String regex = "([1-9]|[1-9]\\d|1\\d{2}|2[0-4]\\d|25[0-5])" + "(\\.(\\d|[1-9]\\d|1\\d{2}|2[0-4]\\d|25[0-5])){3}";
                Pattern pat = Pattern.compile(regex);
                Matcher mat = pat.matcher(ip);
                if (mat.matches()) {
                    SearchUPSThread thread = new SearchUPSThread(ip, ip);
                    thread.start();
                }
            } else {
                if (ip.split("\\.").length == 3) {
                    String regex = "([1-9]|[1-9]\\d|1\\d{2}|2[0-4]\\d|25[0-5])" + "(\\.(\\d|[1-9]\\d|1\\d{2}|2[0-4]\\d|25[0-5])){2}";
                    Pattern pat = Pattern.compile(regex);
                    Matcher mat = pat.matcher(ip);
                    if (mat.matches()) {
                        // 网段：搜索 .1 到 .254
                        SearchUPSThread thread = new SearchUPSThread(ip + ".1", ip + ".254");
                        thread.start();
                    }
                }
            }
            try {
                // A 4-second pause after each entry, plus one at the end, means three entries hold
                // the caller for about 16 seconds.
                Thread.sleep(4000);
            } catch (InterruptedException e) {

            }
        }
        try {
            // An interrupt cuts this pause short and is ignored; SUCCESS is still returned.
            Thread.sleep(4000);
        } catch (InterruptedException e) {
        }
        return SUCCESS;
    }

    public String PeriodSearch(String s) throws RemoteException {

        // "get" reads the stored period. Any other value is saved unchanged as searchPeriod, the
        // properties are reloaded, and the value is returned.
        if (s.equals("get")) {
            String searchPeriod = Config.getString("searchPeriod");
            return searchPeriod;
        } else {
            Config.updateProperty("searchPeriod", s);
            Config.refreashProperties();
            return s;
        }
    }

    public static void main(String[] args) throws RemoteException {
        // Stores a three-part LAN prefix, then queries a remote node at that same string.
        String ipAddr1 = "192.168.0";
        SearchService service = new SearchService();
        service.addLan(ipAddr1);
        SearchService remoteService = new SearchService();
        remoteService.searchRemoteUps(ipAddr1);
    }

    /**
     * 获取远程节点上的ups数据
     * 
     * @return 远程节点返回文档的根元素，失败时为 null
     */
    public Element searchRemoteUps(String ipAddr) throws RemoteException {
        URL url = null;
        HttpURLConnection conn = null;
        Element element = null;
        String http = "";
        // The useHttps setting chooses the scheme for the remote URL.
        if (Config.getBoolean("useHttps")) {
            http = "https";
        } else {
            http = "http";
        }
        try {
            String localIP = InetAddress.getLocalHost().getHostName();
            // The target address is used both as the host and as destIP, and this machine's host
            // name is sent as localIP.
            url = new URL(http + "://" + ipAddr + ":" + MyConstants.SERVER_PORT + "/" + MyConstants.VIEWPOWER_NAME + "/SearchServlet?localIP=" + localIP + "&destIP=" + ipAddr);

            conn = (HttpURLConnection) url.openConnection();
            // The 3-second connect and read limits keep an unreachable node from blocking the
            // caller for long.
            conn.setConnectTimeout(3000);
            conn.setReadTimeout(3000);
            conn.setRequestMethod("GET");
            conn.setDoOutput(true);
            conn.setRequestProperty("Cache-Control", "no-cache");
            OutputStream buf = conn.getOutputStream();
            buf = new BufferedOutputStream(buf);
            OutputStreamWriter out = new OutputStreamWriter(buf);
            String ddd = "name=fdsafdsa&fddd=fdsafds";
            out.write(ddd);
            out.flush();
            out.close();

            InputStream in = conn.getInputStream();
            Reader rData = new InputStreamReader(in);
            StringBuilder sb = new StringBuilder();
            int c;
            // Reads one character at a time using the platform default charset, because the reader
            // is given no charset.
            while ((c = rData.read()) != -1) {
                sb.append((char) c);
                System.out.println("sb:" + sb);
            }
            SAXReader reader = new SAXReader();
            // External entities and external DTDs are switched off, so the response text alone is
            // parsed.
            reader.setFeature("http://xml.org/sax/features/external-general-entities", false);
            reader.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
            reader.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
            Document document = reader.read(new StringReader(sb.toString()));
            element = document.getRootElement();

            in.close();
        } catch (Exception e) {
            // Timeouts, HTTP errors and malformed XML are logged at debug level only, and the
            // method then returns null.
            logger.debug(e);
        }
        return element;
    }

    public String getLocalUpsInfoXML() throws RemoteException {
        try {
            // Returns an empty string on failure, whereas getUpsInfo returns null.
            String rel = CommConnector.getInstance().getLocalUpsInfoXML().asXML();
            return rel;
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    public String getLocalUpsInfoXML(String searchIP) throws RemoteException {
        try {
            // Same as the no-argument form, but the XML comes from CommConnector's searchIP
            // overload.
            String rel = CommConnector.getInstance().getLocalUpsInfoXML(searchIP).asXML();
            return rel;
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    public List<String> queryLan() {
        List<String> list = null;
        // A new DAO is created on every call, and its list is returned as is.
        SSHInfoDao dao = new SSHInfoDao();
        list = dao.queryLan();

        return list;
    }

    public boolean addLan(String ip) {
        if (ip.split("\\.").length == 4) {
            String regex = "([1-9]|[1-9]\\d|1\\d{2}|2[0-4]\\d|25[0-5])" + "(\\.(\\d|[1-9]\\d|1\\d{2}|2[0-4]\\d|25[0-5])){3}";
            Pattern pat = Pattern.compile(regex);
            Matcher mat = pat.matcher(ip);
            if (mat.matches()) {
                SSHInfoDao dao = new SSHInfoDao();
                return dao.addLan(ip);
            } else {
                return false;
            }
        } else {
            if (ip.split("\\.").length == 3) {
                String regex = "([1-9]|[1-9]\\d|1\\d{2}|2[0-4]\\d|25[0-5])" + "(\\.(\\d|[1-9]\\d|1\\d{2}|2[0-4]\\d|25[0-5])){2}";
                Pattern pat = Pattern.compile(regex);
                Matcher mat = pat.matcher(ip);
                if (mat.matches()) {
                    SSHInfoDao dao = new SSHInfoDao();
                    return dao.addLan(ip);
                } else {
                    return false;
                }
            } else {
                return false;
            }
        }
    }

    public boolean delLan(String ip) {
        // The input is not checked here; the DAO decides whether anything is removed.
        SSHInfoDao dao = new SSHInfoDao();
        return dao.delLan(ip);
    }

}
