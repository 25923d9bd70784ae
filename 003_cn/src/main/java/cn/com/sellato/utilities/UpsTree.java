/*
 * Keeps one shared dom4j tree of monitored devices: a CURRENT node for this machine and LAN and
 * INTERNET nodes for remote computers. The local part is rebuilt from CommConnector's processors
 * each time the document is requested. Remote computers are added through putComputer, which also
 * records each remote port's UpsInfo so getNetworkUps can find it by computer label and port.
 * removeNetworkUps clears the tree nodes under one network type.
 */
package cn.com.sellato.utilities;

import cn.com.sellato.communicate.CommConnector;
import cn.com.sellato.configure.Config;
import cn.com.sellato.configure.SystemEnv;
import cn.com.sellato.constants.MyConstants;
import cn.com.sellato.data.bean.UpsInfo;
import cn.com.sellato.monitor.MonitorProcesser;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.dom4j.Document;
import org.dom4j.DocumentHelper;
import org.dom4j.Element;

public class UpsTree
{
  /**
   * Created eagerly when the class loads, so Config must already be readable at that point.
   */
  private static UpsTree upsTree = new UpsTree();
  private Document upsTreeDoc;
  private Map<String, UpsInfo> networkUps = new HashMap<String, UpsInfo>();
  private Set<String> computerAddrs = new HashSet<String>();
  
  private UpsTree()
  {
    this.upsTreeDoc = DocumentHelper.createDocument();
    Element root = this.upsTreeDoc.addElement("root");
    // When showLocalUPS is off the root stays empty, and the label lookups in the other methods
    // find no node.
    if (Config.getBoolean("showLocalUPS")) {
      root.addElement("node").addAttribute("label", "CURRENT").addAttribute("bool", "lan");
      root.addElement("node").addAttribute("label", "LAN").addAttribute("bool", "lan");
      // INTERNET is left out for one customization value.
      if (!MyConstants.Customized.equals("ABB")) {
        root.addElement("node").addAttribute("label", "INTERNET").addAttribute("bool", "lan");
      }
    }
  }
  
  private synchronized void refreshLocalPort()
  {
    // Every child of CURRENT is removed and rebuilt, so the host name and the port list follow the
    // current processor map.
    Element localEle = (Element)this.upsTreeDoc.selectSingleNode("//node[@label='CURRENT']");
    Iterator<Element> iter = localEle.elementIterator();
    while (iter.hasNext()) {
      Element localHostEle = (Element)iter.next();
      localEle.remove(localHostEle);
    }
    Element localHostEle = localEle.addElement("node").addAttribute("label", SystemEnv.getLocalHostName()).addAttribute("bool", "computer");
    
    Map<String, MonitorProcesser> upsMaps = CommConnector.getInstance().getProcesserMap();
    
    for (MonitorProcesser processer : upsMaps.values()) {
      // Port labels take the form deviceName_protocolID. putComputer expects the same form for
      // remote ports and keeps only the part before the first underscore.
      localHostEle.addElement("node").addAttribute("label", processer.getDeviceName() + "_" + processer.getProtocol().getProtocolID()).addAttribute("bool", "port");
    }
  }
  
  public static UpsTree getInstance()
  {
    return upsTree;
  }
  
  public Document getUpsTreeDoc()
    throws UnknownHostException
  {
    // The refresh runs only when showLocalUPS is on. The returned document is the shared instance,
    // not a copy.
    if (Config.getBoolean("showLocalUPS")) {
      refreshLocalPort();
    }
    return this.upsTreeDoc;
  }
  
  public UpsInfo getNetworkUps(String computerLabel, String portName)
  {
    // The key has the form computerLabel-portPrefix; for example, port COM3 on a computer labelled
    // hostA is stored by putComputer as hostA-COM3.
    return (UpsInfo)this.networkUps.get(computerLabel + "-" + portName);
  }
  
  public synchronized void putComputer(Element computerEle, String networkType)
  {
    String ipAddr = computerEle.attributeValue("label");
    // A report about this machine's own address is ignored, since this machine is already shown
    // under CURRENT.
    if (SystemEnv.getLocalHostAddress().equals(ipAddr)) {
      return;
    }
    List<Element> portEles = computerEle.elements("node");
    for (Element portEle : portEles)
    {
      UpsInfo upsInfo = CommConnector.getInstance().conventElement(portEle);
      String portName = portEle.attributeValue("label");
      
      // Port label "COM3_P1" on computer "hostA" becomes key "hostA-COM3". Every port label must
      // contain an underscore, or substring throws.
      this.networkUps.put(ipAddr + "-" + portName.substring(0, portName.indexOf("_")), upsInfo);
    }
    // Any existing node with the same label is removed before the new element is added, so a
    // computer appears at most once under its network type.
    Element networkEle = (Element)this.upsTreeDoc.selectSingleNode("//node[@label='" + networkType + "']");
    List<Element> computEles = networkEle.elements("node");
    for (Element ele : computEles)
    {
      String addr = ele.attributeValue("label");
      if (ipAddr.equals(addr)) {
        networkEle.remove(ele);
      }
    }
    networkEle.add(computerEle);
    // computerAddrs only grows here; removeNetworkUps leaves it and networkUps unchanged.
    this.computerAddrs.add(ipAddr);
  }
  
  public void removeNetworkUps(String networkType)
  {
    // Detaches every computer node under the given network label. It does not touch networkUps or
    // computerAddrs.
    Element networkEle = (Element)this.upsTreeDoc.selectSingleNode("//node[@label='" + networkType + "']");
    List<Element> computerEles = networkEle.elements("node");
    for (Element ele : computerEles) {
      networkEle.remove(ele);
    }
  }
	
	public Set<String> getComputerAddrs() {
		// Returns the live set, not a copy.
		return this.computerAddrs;
	}

	/**
	 * Manual check that prints the host name resolved for a fixed address.
	 */
	public static void main(String[] args) {
		
		try {
			InetAddress ip = InetAddress.getByAddress(new byte[]{(byte)192,(byte)168,(byte)104,(byte)103});
			System.out.println("ip:"+ip.getHostName());
			
		}catch (UnknownHostException e) {
			e.printStackTrace();
		}
		
	}

}
