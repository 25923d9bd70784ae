/*
 * Keeps one shared registry of UPS monitor processors, filled by probing local serial ports and
 * USB devices. Each serial port is first tried as a plain serial port, then as Modbus if nothing
 * was registered under its port name. Each reported USB path is tried once.
 * MonitorProcesserManager decides whether a handler yields a processor; on success a WorkMonitor
 * is started, the processor is stored under its device name and event "6002" is raised. The
 * registry feeds an XML tree of local UPS data, which conventElement reads back into an UpsInfo.
 */
package cn.com.sellato.communicate;

import cn.com.sellato.configure.SystemEnv;
import cn.com.sellato.data.bean.BatteryNumber;
import cn.com.sellato.data.bean.BuyInfo;
import cn.com.sellato.data.bean.RatingInfo;
import cn.com.sellato.data.bean.UpsIdentity;
import cn.com.sellato.data.bean.UpsInfo;
import cn.com.sellato.exception.EventsHandler;
import cn.com.sellato.monitor.MonitorProcesser;
import cn.com.sellato.monitor.MonitorProcesserManager;
import cn.com.sellato.servlet.ContextUtil;
import cn.com.sellato.work.WorkMonitor;

import gnu.io.CommPortIdentifier;
import gnu.io.PortInUseException;
import gnu.io.SerialPort;
import gnu.io.UnsupportedCommOperationException;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Enumeration;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.apache.commons.lang.SystemUtils;
import org.apache.log4j.Logger;
import org.dom4j.Document;
import org.dom4j.DocumentHelper;
import org.dom4j.Element;

import usb.IUSBComm;
import usb.MacUSB;
import usb.MacUSBComm;
import usb.USBComm;

public class CommConnector {
	private static final Logger logger = Logger.getLogger(CommConnector.class);
	/**
	 * Eager singleton, so the constructor runs at class load; on macOS that load includes the
	 * one-second pause below.
	 */
	private static CommConnector connector = new CommConnector();
	/**
	 * A concurrent map, so iterating values() while a search adds entries does not throw
	 * ConcurrentModificationException.
	 */
	private Map<String,MonitorProcesser> commProcesserMap = new ConcurrentHashMap<String, MonitorProcesser>();
	/**
	 * Stays null on operating systems other than macOS, Windows and Linux.
	 */
	private IUSBComm usbComm;
	private CommConnector(){
		if(SystemUtils.IS_OS_MAC_OSX){
			MacUSB macUsb = new MacUSB();
			MacUSBComm macUsbComm = new MacUSBComm(macUsb);
			// The macOS USB reader is started, then the constructor waits one second before the
			// instance is handed out; an interrupted sleep is ignored.
			macUsbComm.start();
			usbComm = macUsbComm;
			try{
				Thread.sleep(1000);
			}catch(Exception e){
			}
		}else if(SystemUtils.IS_OS_WINDOWS || SystemUtils.IS_OS_LINUX){
			usbComm = new USBComm();
		}
	}
	public static CommConnector getInstance(){
		return connector;
	}
	
	public MonitorProcesser getCommProcesser(String key){
		// Returns null when no processor is registered under the key.
		return commProcesserMap.get(key);
	}
	
	public void removeCommProcesser(String key){
		commProcesserMap.remove(key);
	}
	
	/**
	 *
	 * @return  Map<String,MonitorProcesser>
	 */
	public Map<String, MonitorProcesser> getProcesserMap(){
		// Returns the live map, so changes made by callers change the registry itself.
		return commProcesserMap;
	}
	/**
	 * 获取搜索到的通讯口所有的处理器
	 * @return Collection<MonitorProcesser>
	 */
    public Collection<MonitorProcesser> getProcessers(){
    	return commProcesserMap.values();
    }
	
    /**
     * 搜索本地通讯端口
     */
	@SuppressWarnings("unchecked")
	public Collection<MonitorProcesser> searchLocalComms(){
		// Serial and USB searches sit in separate try blocks, so an exception while enumerating
		// serial ports still lets the USB search run.
		try {
			//搜索所有串口，通过此串口返回的数据判断使用ups协议
			Enumeration<CommPortIdentifier> portEn = CommPortIdentifier.getPortIdentifiers();
			while(portEn.hasMoreElements()){
				CommPortIdentifier portId = portEn.nextElement();//获得串口id
		       // Unlike autoSearchLocalcomms, this loop does not skip ports that are already in
		       // the map.
		       if (portId.getPortType() == CommPortIdentifier.PORT_SERIAL) {
		    	   if(getExcludeComs().contains(portId.getName())){
		    		   continue;
		    	   }
		    	   searchSerialPort(portId);
		    	   // Modbus is tried only when the plain serial probe registered nothing under the
		    	   // port name.
		    	   if(!commProcesserMap.containsKey(portId.getName())){
		    		   searchModBus(portId);
		    	   }
		       }
			}
		} catch (Exception e) {
			logger.error(e);
		}
		try {
			String usbDevices =usbComm.findUSBDevices();//获取搜索到的USB设备的Path
			// Device paths arrive joined by "#", e.g. "p1#p2" splits into "p1" and "p2".
			String[] devices = usbDevices.split("#");
			if(devices != null && devices.length > 0){
				for(String usbId : devices){ 
			    	 // USB entries are looked up with a "USB" prefix, e.g. path "p1" checks key
			    	 // "USBp1".
			    	 if(!commProcesserMap.containsKey("USB" + usbId)){
			    		 searchUSB(usbId);
			    	 }
			    }
			}
		} catch (Exception e) {
			logger.error(e);
		}
		// Returns a live view of every registered processor, including ones found by earlier
		// searches.
		Collection<MonitorProcesser> processers = commProcesserMap.values();
		return processers;
	}
	/**
	 * 自动搜索本地端口
	 */
	@SuppressWarnings("unchecked")
	public void autoSearchLocalcomms(){
		//搜索所有串口，通过此串口返回的数据判断使用ups协议
		Enumeration<CommPortIdentifier> portEn = CommPortIdentifier.getPortIdentifiers();
		while(portEn.hasMoreElements()){
			CommPortIdentifier portId = portEn.nextElement();//获得串口id
	       // A port is probed only if it is serial, not yet registered and not excluded.
	       if (portId.getPortType() == CommPortIdentifier.PORT_SERIAL && !commProcesserMap.containsKey(portId.getName()) && !getExcludeComs().contains(portId.getName())) {
	    	   searchSerialPort(portId);
	    	   if(!commProcesserMap.containsKey(portId.getName())){
	    		   searchModBus(portId);
	    	   }
	       }
		}
		// No try block here, so USB lookup errors propagate to the caller, unlike in
		// searchLocalComms.
		String usbDevices = usbComm.findUSBDevices();//获取所有的USB的Path
		String[] devices = usbDevices.split("#");
		if(devices != null && devices.length > 0){
			//判断当前USB设备是否已经被处理过
			for(String usbId : devices){
				if(!commProcesserMap.containsKey("USB"+usbId)){
					searchUSB(usbId);
				}
			}
		}
	}
	
	/**
	 * Access through the serial port to read data 
	 */
	private void searchSerialPort(CommPortIdentifier portId){
		// Read and parsed on every probe; a missing or non-numeric property throws
		// NumberFormatException out of this method.
		int baudRate = Integer.parseInt(ContextUtil.getProperty("baudRate"));
		SerialPort serialPort = null;
		try {
			// 打开串口
			serialPort = (SerialPort) portId.open("Arista", 2400);
			// 串口参数设置
			serialPort.setSerialPortParams(baudRate, SerialPort.DATABITS_8,SerialPort.STOPBITS_1, SerialPort.PARITY_NONE);
			SerialPortHandler serialPortHandler = new SerialPortHandler(portId,serialPort);
			// A null result means no protocol answered; the handler is closed so the port is
			// released.
			MonitorProcesser processer = MonitorProcesserManager.getMonitorProcesser(serialPortHandler);//获取处理器
			if(processer != null){
				System.out.println("ProtocolID:" + processer.getProtocol().getProtocolID());
				//work监控
				WorkMonitor monitor = new WorkMonitor(processer);
				monitor.start();
				String portName = processer.getDeviceName();
				String ptid = processer.getProtocol().getProtocolID();
				// Keyed by the processor's device name, while the later Modbus check looks up the
				// raw port name.
				commProcesserMap.put(portName, processer);//将搜索成功的端口放到集合中
				EventsHandler.handleEvent(portName, "6002", ptid, false);
			}else{
				serialPortHandler.close();
			}
		} catch (IOException e) {
			// Each catch branch closes the raw port; only an I/O failure is logged.
			if(serialPort != null){
				serialPort.close();
			}
			logger.error(portId.getName() + "写入数据失败!");
		} catch (UnsupportedCommOperationException e) {
			if(serialPort != null){
				serialPort.close();
			}
		} catch (PortInUseException e) {
	    	if(serialPort != null){
				serialPort.close();
			}
		}
	}
	
	
	/**
	 * Get excluded ports 
	 * @return List<String>
	 */
	public List<String> getExcludeComs(){
		// The "limitComs" property is comma-separated, e.g. "COM1,COM3" gives [COM1, COM3]; parts
		// are not trimmed, so "COM1, COM3" gives " COM3", which matches no port name.
		String notComs = ContextUtil.getProperty("limitComs");
		List<String> nonComs = new ArrayList<String>();
		String[] strComs = notComs.split(",");
		for(int coms_i = 0;coms_i < strComs.length;coms_i++){
			nonComs.add(strComs[coms_i]);
		}
		return nonComs;
	}
	
	private void searchModBus(CommPortIdentifier portId){
		// The Modbus handler opens the port itself in open().
		ModbusHandler mdHandler = new ModbusHandler(portId);
		try {
			mdHandler.open();
			MonitorProcesser processer = MonitorProcesserManager.getMonitorProcesser(mdHandler);//获取处理器
			if(processer != null){
				//work监控
				WorkMonitor monitor = new WorkMonitor(processer);
				monitor.start();
				String portName = processer.getDeviceName();
				String ptid = processer.getProtocol().getProtocolID();
					System.out.println("portName:" + portName);
				commProcesserMap.put(portName, processer);//将搜索成功的端口放到集合中
				EventsHandler.handleEvent(portName, "6002", ptid, false);
			}else{
				mdHandler.close();
			}
		} catch (Exception e1) {
			if(mdHandler != null){
				mdHandler.close();
			}
		}
	}
	/**
	 * 透过USB读取数据
	 */
	public void searchUSB(String usbId){
		// Unlike the serial and Modbus probes, the handler is not closed when no processor is
		// found.
		USBHandler handler = new USBHandler(usbComm,usbId);
		MonitorProcesser processer = MonitorProcesserManager.getMonitorProcesser(handler);//获取处理器
		if(processer != null){
			System.out.println("USB:" + processer.getProtocol().getProtocolID());
			//work监控
			WorkMonitor monitor = new WorkMonitor(processer);
			monitor.start();
			// Keyed by the handler's device name.
			commProcesserMap.put(handler.getDeviceName(), processer);
			String ptid = processer.getProtocol().getProtocolID();
			EventsHandler.handleEvent(handler.getDeviceName(), "6002", ptid, false);
		}
	}
	/**
     * 关闭所有的处理器，并且清空处理器集合
     */
    public void closeAllProcessers(){
    	Collection<MonitorProcesser> processers  = commProcesserMap.values();
    	for(MonitorProcesser processer : processers){
    		processer.close();
    	}
    	// Emptying the map after closing lets the next search probe every port again.
    	commProcesserMap.clear();
    }
    /**
     * 生成本地UPS信息的XML文档
     * 
     * @return Document
     */
	public Document getLocalUpsInfoXML(){
		// The root node is labelled with the local host address; each processor adds a "port"
		// child labelled deviceName_protocolID, holding upsInfo with identity, ratingInfo,
		// batteryNumber and buyInfo.
		Document document = DocumentHelper.createDocument();
		Element localHostEle = document.addElement("node").addAttribute("label", SystemEnv.getLocalHostAddress())
													    .addAttribute("bool", "computer")
													    .addAttribute("ipAddr", SystemEnv.getLocalHostAddress());
		for(MonitorProcesser processer : commProcesserMap.values()){
			Element portEle = localHostEle.addElement("node").addAttribute("label", processer.getDeviceName() + "_" + processer.getProtocol().getProtocolID())
														   .addAttribute("bool", "port");
			// A failure while reading one processor's data leaves that port node partly filled;
			// the loop goes on with the rest.
			try {
				Element upsEle = portEle.addElement("upsInfo");
				upsEle.addAttribute("protocolType", processer.getProtocol().getProtocolID() + "");
				UpsIdentity identity = processer.getIdentity();
				upsEle.addElement("identity").addAttribute("morphological", identity.getMorphological())
												.addAttribute("ioPhase", identity.getIoPhase())
												.addAttribute("inputRatingVoltage", identity.getInputRatingVoltage())
												.addAttribute("outputRatingVoltage", identity.getOutputRatingVoltage())
												.addAttribute("productSN", identity.getProductSN())
												.addAttribute("fwVersion", identity.getFwVersion());
				
				RatingInfo ratingInfo = processer.getRatingInfo();
				upsEle.addElement("ratingInfo").addAttribute("ratedCapacity", ratingInfo.getRatedCapacity())
												 .addAttribute("outputRatingVoltage", ratingInfo.getOutputRatingVoltage())
												 .addAttribute("outputRatingFrequency", ratingInfo.getOutputRatingFrequency())
												 .addAttribute("outputRatingCurrent", ratingInfo.getOutputRatingCurrent())
												 .addAttribute("batteryVoltage", ratingInfo.getBatteryVoltage());
				BatteryNumber batteryNumber = processer.getBatteryNumber();
				// Integer counts are written as strings; conventElement parses them back with
				// Integer.parseInt.
				upsEle.addElement("batteryNumber").addAttribute("batn", String.valueOf(batteryNumber.getBatn()))
												  .addAttribute("batgn", String.valueOf(batteryNumber.getBatgn()));
				
				BuyInfo buyInfo = processer.getBuyInfo();
				upsEle.addElement("buyInfo").addAttribute("upsBuyDate", buyInfo.getUpsBuyDate())
											.addAttribute("batteryBuyDate", buyInfo.getBatteryBuyDate())
											.addAttribute("upsWarranty", String.valueOf(buyInfo.getUpsWarranty()))
											.addAttribute("batteryWarranty", String.valueOf(buyInfo.getBatteryWarranty()));
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return document;
	}
	/**
	 * @param portEle
	 * @return UpsInfo
	 */
	public UpsInfo conventElement(Element portEle){
		// Expects the shape built by getLocalUpsInfoXML; a missing child element causes a
		// NullPointerException, and non-numeric battery or warranty values cause
		// NumberFormatException.
		Element upsEle = portEle.element("upsInfo");
		String protocolType = upsEle.attributeValue("protocolType");
		Element identityEle = upsEle.element("identity");
		UpsIdentity identity = new UpsIdentity();
		identity.setMorphological(identityEle.attributeValue("morphological"));
		identity.setFwVersion(identityEle.attributeValue("fwVersion"));
		identity.setInputRatingVoltage(identityEle.attributeValue("inputRatingVoltage"));
		identity.setIoPhase(identityEle.attributeValue("ioPhase"));
		identity.setOutputRatingVoltage(identityEle.attributeValue("outputRatingVoltage"));
		identity.setProductSN(identityEle.attributeValue("productSN"));
		
		Element ratingEle = upsEle.element("ratingInfo");
		RatingInfo ratingInfo = new RatingInfo();
		ratingInfo.setBatteryVoltage(ratingEle.attributeValue("batteryVoltage"));
		ratingInfo.setOutputRatingCurrent(ratingEle.attributeValue("outputRatingCurrent"));
		ratingInfo.setOutputRatingFrequency(ratingEle.attributeValue("outputRatingFrequency"));
		ratingInfo.setOutputRatingVoltage(ratingEle.attributeValue("outputRatingVoltage"));
		ratingInfo.setRatedCapacity(ratingEle.attributeValue("ratedCapacity"));
		
		Element batteryEle = upsEle.element("batteryNumber");
		BatteryNumber number = new BatteryNumber();
		number.setBatgn(Integer.parseInt(batteryEle.attributeValue("batgn")));
		number.setBatn(Integer.parseInt(batteryEle.attributeValue("batn")));
		
		Element buyEle = upsEle.element("buyInfo");
		BuyInfo buyInfo = new BuyInfo();
		buyInfo.setBatteryBuyDate(buyEle.attributeValue("batteryBuyDate"));
		buyInfo.setBatteryWarranty(Integer.parseInt(buyEle.attributeValue("batteryWarranty")));
		buyInfo.setUpsBuyDate(buyEle.attributeValue("upsBuyDate"));
		buyInfo.setUpsWarranty(Integer.parseInt(buyEle.attributeValue("upsWarranty")));
		
		UpsInfo ups = new UpsInfo(protocolType,identity,ratingInfo,number,buyInfo);
		// Detaches upsInfo from the caller's element, so calling this a second time on the same
		// element fails on the missing upsInfo.
		portEle.remove(upsEle);
		return ups;
	}
	
}
