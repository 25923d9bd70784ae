/*
 * Thread that scans a range of IPv4 hosts for UPS computers and adds each one found to UpsTree
 * under "INTERNET". SystemEnv.refreshSearchingUPS stays true during the scan and is cleared
 * afterwards even on error, then refreshSearchUPSTree is set from MyConstants.
 */
package cn.com.sellato.work;

import cn.com.sellato.configure.SystemEnv;
import cn.com.sellato.constants.MyConstants;
import cn.com.sellato.rmiclass.SearchService;
import cn.com.sellato.utilities.UpsTree;

import org.apache.log4j.Logger;
import org.dom4j.Element;

public class SearchUPSThread extends Thread {
	private static final Logger logger = Logger.getLogger(SearchUPSThread.class);

	private String ipAddr1 = null;
	private String ipAddr2 = null;

	public SearchUPSThread(String addr1, String addr2) {
		ipAddr1 = addr1;
		ipAddr2 = addr2;
	}

	public void run() {
		SystemEnv.refreshSearchingUPS = true;
		try{
		String[] ipaddr1List = ipAddr1.split("\\.");
		String[] ipaddr2List = ipAddr2.split("\\.");

		// Only the first three parts of ipAddr1 form the prefix, and the last part of each address
		// bounds the scan. So a.b.c.5 to x.y.z.8 probes a.b.c.5 through a.b.c.8, and a start above
		// the end probes nothing.
		String ipTemp = ipaddr1List[0] + "." + ipaddr1List[1] + "."+ipaddr1List[2] + ".";

		if (ipaddr1List.length == 4 || ipaddr2List.length == 4) {// 只比对最后一个ip
			int start = Integer.parseInt(ipaddr1List[3]);
			int end = Integer.parseInt(ipaddr2List[3]);
			for (int temp = start;temp <= end; temp++) {
				String ip = ipTemp + temp;
				// The local host's own address is not probed.
				if(SystemEnv.getLocalHostAddress().equals(ip)){
					continue;
				}
				SearchService service = new SearchService();
				Element computerEle = service.searchRemoteUps(ip);
				if(computerEle != null){
				    UpsTree.getInstance().putComputer(computerEle,"INTERNET");
				}
			}
		}
		}catch(Exception e){
			// A malformed address, such as one with fewer than three dots or a non-numeric last
			// part, throws and ends the scan here; the flags below are still updated.
			e.printStackTrace();
		}
		
		SystemEnv.refreshSearchingUPS = false;
		SystemEnv.refreshSearchUPSTree = MyConstants.getRefreshTree();
	}

}
