/*
 * Base class for the web services. It supplies the shared result strings, finds the device
 * processer behind a port name, and creates protocol objects by name. Subclasses call
 * getMoniotrProcesser to resolve ports and getProtocol to obtain column layouts.
 */
package cn.com.sellato.webservice;

import cn.com.sellato.communicate.CommConnector;
import cn.com.sellato.exception.CommunicateException;
import cn.com.sellato.communicate.IProtocol;
import cn.com.sellato.monitor.MonitorProcesser;
import cn.com.sellato.monitor.P00;
import cn.com.sellato.monitor.P01;
import cn.com.sellato.monitor.P02;
import cn.com.sellato.monitor.P03;
import cn.com.sellato.monitor.P08;
import cn.com.sellato.monitor.PMV;
import cn.com.sellato.monitor.PTaurus;

import java.io.IOException;
import java.util.Collection;

import org.apache.commons.lang.StringUtils;

public abstract class ServiceSupport {
	
	public static final String SUCCESS="success";
	public static final String FAILURE="failure";
	public static final String ERROR="error";
	
	protected static final String ACK="(ACK";
	protected static final String NAK="(NAK";
	
	/**
	 * Expects a processer to exist for portName, and passes the command and the response flag
	 * straight to it.
	 */
	protected String excuteCommand(String portName, 
			String command, boolean isResponse) throws IOException{
		MonitorProcesser processer = getMoniotrProcesser(portName);
		return processer.excuteCommand(command, isResponse);
	}
	
	/**
	 * A non-empty name is cut before its first '#' (unless '#' is the first character) and
	 * stripped of every "id=", so "id=COM3#2" becomes "COM3". An empty or null name picks the
	 * first processer in the connector's collection, or null if none is connected.
	 */
	protected MonitorProcesser getMoniotrProcesser(String portName){
		if(StringUtils.isNotEmpty(portName)){
			int index=portName.indexOf("#");
			if(index>0){
				portName=portName.substring(0, index);
			}
			portName=portName.replace("id=", "");
			return CommConnector.getInstance().getCommProcesser(portName);
		}else{
			Collection<MonitorProcesser> processers 
				= CommConnector.getInstance().getProcessers();
			if(processers.size()>0){
				return processers.iterator().next();
			}else{
				return null;
			}
		}
	}
	
	protected String getProtocolID(String portName){
		return getMoniotrProcesser(portName).getProtocol().getProtocolID();
	}
	
	/**
	 * Creates a new protocol object on every call. Names are matched case-sensitively, and any
	 * other name, null included, gets PMV.
	 */
	public IProtocol getProtocol(String ptname){
		IProtocol pt = null;
		if ("PMV".equals(ptname)) {
			pt = new PMV();
		}else if ("P00".equals(ptname)) {
			pt = new P00();
		}else if ("P01".equals(ptname)) {
			pt = new P01();
		}else if ("P02".equals(ptname)) {
			pt = new P02();
		}else if ("P03".equals(ptname)) {
			pt = new P03();
		}else if ("P08".equals(ptname)) {
			pt = new P08();
		}else if ("TAURUS".equals(ptname)) {
			pt = new PTaurus();
		}else{
			pt = new PMV();
		}
		return pt;
	}
	
}
