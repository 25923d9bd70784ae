package cn.com.sellato.webservice;

import cn.com.sellato.data.bean.BatteryNumber;
import cn.com.sellato.data.bean.BuyInfo;
import cn.com.sellato.data.bean.Bypass;
import cn.com.sellato.data.bean.Capability;
import cn.com.sellato.data.bean.CapabilityTaurus;
import cn.com.sellato.data.bean.FreeRunFrequency;
import cn.com.sellato.data.bean.HighEfficiencyVoltage;
import cn.com.sellato.data.bean.RemoteShutdown;
import cn.com.sellato.data.bean.Shutdownconfigure;
import cn.com.sellato.data.dao.BatteryWarnDao;
import cn.com.sellato.exception.CommunicateException;
import cn.com.sellato.exception.UnsupportException;
import cn.com.sellato.monitor.MonitorProcesser;
import cn.com.sellato.servlet.ContextUtil;
import cn.com.sellato.utilities.PropertiesUtils;

import java.io.IOException;
import java.text.DecimalFormat;

public class ConfigService extends ServiceSupport {
	
	/**
	 * Enable (PE) or disable (PD) a capability
	 * @param isEnable true to enable, false to disable
	 */
	public String setCapability(String portName,String x ,boolean isEnable) throws CommunicateException, IOException{
		String command = isEnable ? "PE" : "PD";
		command = command + x;
		String returnData = getMoniotrProcesser(portName).excuteCommand(command, true);
		if(returnData.equalsIgnoreCase("(ACK"))
			return new StringBuilder("success,").append(x).toString();
		else
			return new StringBuilder("failure,").append(x).toString();
	}
	/**
	 * Set a capability on a Taurus protocol device
	 * @param address
	 * @return
	 */
	public String setCapabilityTaurus(String portName,int address) throws IOException{
		String returnData = getMoniotrProcesser(portName).excuteCommand(address,(short)0x0000);
		if("success".equalsIgnoreCase(returnData))
			return new StringBuilder("success,").append(address).toString();
		else
			return new StringBuilder("failure,").append(address).toString();
	}
	/**
	 * Set the bypass low voltage (PLV)
	 */
	public String setBypassLowVoltage(String portName,int value) throws CommunicateException, IOException{
		String command = new StringBuilder("PLV").append(value).toString();
		String returnData = excuteCommand(portName, command, true);
		if(!returnData.equalsIgnoreCase("(ACK"))	return "failure";
		return "success";
	}
    /**
     * Set the bypass high voltage (PHV)
     */
	public String setBypassHighVoltage(String portName,int value) throws CommunicateException, IOException{
		String command = new StringBuilder("PHV").append(value).toString();
		String returnData = excuteCommand(portName, command, true);
		if(!returnData.equalsIgnoreCase("(ACK"))	return "failure";
		return "success";
	}
	/**
	 * Set the bypass low frequency (PSF)
	 */
	public String setBypassLowFrequency(String portName,float value) throws CommunicateException, IOException{
		String command = new StringBuilder("PSF").append(value).toString();
		String returnData = excuteCommand(portName, command, true);
		if(!returnData.equalsIgnoreCase("(ACK"))	return "failure";
		return "success";
	}
	/**
	 * Set the bypass high frequency (PGF)
	 */
	public String setBypassHighFrequency(String portName,float value) throws CommunicateException, IOException{
		String command = new StringBuilder("PGF").append(value).toString();
		String returnData = excuteCommand(portName, command, true);
		if(!returnData.equalsIgnoreCase("(ACK"))	return "failure";
		return "success";
	}
	/**
	 * Setting the number of batteries(BATN)
	 * @param value
	 * @return
	 * @throws CommunicateException
	 * @throws IOException 
	 */
	public String setBatn(String portName,int value) throws CommunicateException, IOException{
		String command = new StringBuilder("BATN").append(value).toString();
		MonitorProcesser processer = getMoniotrProcesser(portName);
		String returnData = processer.excuteCommand(command, true);
		if(!returnData.equalsIgnoreCase("(ACK"))	return "failure";
		processer.queryUpsInfo();
		return "success";
	}
	/**
	 * Setting the group number of batteries(BATGN), sent as at least two digits
	 * @param value
	 * @return
	 * @throws CommunicateException
	 * @throws IOException 
	 */
	public String setBatgn(String portName,int value) throws CommunicateException, IOException{
		String btnum = value < 10 ? new StringBuilder("0").append(value).toString() : String.valueOf(value);
		String command = new StringBuilder("BATGN").append(btnum).toString();
		MonitorProcesser processer = getMoniotrProcesser(portName);
		String returnData = processer.excuteCommand(command, true);
		if(!returnData.equalsIgnoreCase("(ACK"))	return "failure";
		processer.queryUpsInfo();
		return "success";
	}
	/**
	 * High efficiency high voltage (HEH)
	 * @param value
	 * @return
	 * @throws CommunicateException
	 */
	public String setHeh(String portName,int value) throws CommunicateException, IOException{
		String command = new StringBuilder("HEH").append(value).toString();
		String returnData = excuteCommand(portName, command, true);
		if(!returnData.equalsIgnoreCase("(ACK"))	return "failure";
		return "success";
	}
	/**
	 * High efficiency low voltage (HEL)
     * @param value
     * @return
     * @throws CommunicateException
	 */
	public String setHel(String portName,int value) throws CommunicateException, IOException{
		String command = new StringBuilder("HEL").append(value).toString();
		String returnData = excuteCommand(portName, command, true);
		if(!returnData.equalsIgnoreCase("(ACK"))	return "failure";
		return "success";
	}
	/**
	 * High efficiency high frequency (FREH)
	 * @param value
	 * @return
	 * @throws CommunicateException
	 */
	public String setFreh(String portName,float value) throws CommunicateException, IOException{
		String command = new StringBuilder("FREH").append(value).toString();
		String returnData = excuteCommand(portName, command, true);
		if(!returnData.equalsIgnoreCase("(ACK"))	return "failure";
		return "success";
	}
	/**
	 * High efficiency low frequency (FREL)
	 */
	public String setFrel(String portName,float value) throws CommunicateException, IOException, UnsupportException{
		String command = new StringBuilder("FREL").append(value).toString();
		String returnData = excuteCommand(portName, command, true);
		if(!returnData.equalsIgnoreCase("(ACK"))	return "failure";
		return "success";
	}
	/**
	 * Socket group delay time, sent as three digits
	 * @param portName
	 * @return
	 * @throws CommunicateException
	 */
	public String setOutputSocketDelayTime(String portName,String outlet,int value) throws IOException{
		DecimalFormat df3 = new DecimalFormat("000");
		String temp = df3.format(value);
		String command = new StringBuilder("PSK").append(outlet).append(temp).toString();
		String returnData = excuteCommand(portName, command,true);
		if(returnData.equalsIgnoreCase("(ACK"))
			return "success";
		else
			return "failure";
	}
	/**
	 * Get buy information(BuyInfo)
	 * @return
	 */
	public BuyInfo getBuyInfo(String portName){
		BuyInfo buy = getMoniotrProcesser(portName).getBuyInfo();
		return buy;
	}
	/**
	 * Inquiry UPS capability settings
	 * @param portName
	 * @return
	 * @throws CommunicateException
	 */
	public Capability getCapability(String portName) throws IOException, UnsupportException{
		MonitorProcesser processer = getMoniotrProcesser(portName);
		if(processer != null){
			Capability capability = processer.getCapability();
			return capability;
		}
		return null;
	}
	public CapabilityTaurus getCapabilityTaurus(String portName) throws IOException, UnsupportException{
		MonitorProcesser processer = getMoniotrProcesser(portName);
		if(processer != null){
			CapabilityTaurus capabilityTaurus = (CapabilityTaurus)processer.getCapability();
			return capabilityTaurus;
		}
		return null;
	}
	/**
	 * Inquiry the socket group delay time 
	 * @param portName
	 * @param socketNum
	 * @return
	 * @throws CommunicateException
	 */
	public int getOutputSocketDelayTime(String portName,String socketNum)throws IOException{
		String command = new StringBuilder("QSKT").append(socketNum).toString();
		String returnData = excuteCommand(portName, command, true);
		return Integer.parseInt(returnData.substring(1));
	}
	/**
	 * Inquiry specifications of UPS battery  
	 * @param portName
	 * @return
	 */
	public BatteryNumber getBatteryNumber(String portName){
		BatteryNumber batteryNumber = getMoniotrProcesser(portName).getBatteryNumber();
		return batteryNumber;
	}
	/**
	 * Inquiry UPS bypass protection configuration
	 * @param portName
	 * @return
	 * @throws CommunicateException
	 */
	public Bypass getBypass(String portName) throws IOException{
		Bypass bypass = getMoniotrProcesser(portName).getBypass();
		return bypass;
	}
	/**
	 * Return OP setting (free running freq/ low int.freh/ high int.freh/ frequency setting for freel)
	 * @param portName
	 * @return
	 */
	public FreeRunFrequency getFreeRunFrequency(String portName){
		FreeRunFrequency frequency = new FreeRunFrequency();
		PropertiesUtils.wrapProperties(frequency, ContextUtil.getUpsProperties(getMoniotrProcesser(portName).getDeviceName()));
		return frequency;
	}
	/**
	 * Return high efficiency voltage/frequency notch
	 * @param portName
	 * @return
	 * @throws CommunicateException 
	 */
	public HighEfficiencyVoltage getHighEfficiencyVoltage(String portName)throws IOException{
		HighEfficiencyVoltage voltage = getMoniotrProcesser(portName).getHighEfficiencyVoltage();
		return voltage;
	}
	/**
	 * Get the information of Shutdown configuration page
	 * @return Shutdownconfigure object(VO)
	 */
	public Shutdownconfigure getShutdown(){
		return ContextUtil.getShutdownconfigure();
	}
	/**
	 * Default Shutdown configuration page, keeping the current remote addresses
	 * @return Shutdownconfigure object(VO)
	 */
	public Shutdownconfigure defaultShutdown(){
		Shutdownconfigure shutdown = ContextUtil.getShutdownconfigure();
		Shutdownconfigure defaultShutdown = new Shutdownconfigure();
		defaultShutdown.setRemoteAddrs(shutdown.getRemoteAddrs());
		return defaultShutdown;
	}
	/**
	 * Get the information of  remote shutdown configuration page
	 * @return RemoteShutdown object(VO)
	 */
	public RemoteShutdown getRemoteShutdown(){
		RemoteShutdown shutdown = new RemoteShutdown();
		ContextUtil.wrapProperties(shutdown);
		return shutdown;
	}
	/**
	 * Setting the shutdown configuration page
	 * @param shutdown
	 * @return
	 * @throws Exception
	 */
	public Shutdownconfigure setShutdown(Shutdownconfigure shutdown) throws Exception{
		ContextUtil.updateProperties(shutdown);
		ContextUtil.setShutdownconfigure(shutdown);
		return shutdown;
	}
	/**
	 * Setting remote shutdown configuration page
	 * @param shutdown
	 * @return
	 * @throws Exception
	 */
	public RemoteShutdown setRemoteShutdown(RemoteShutdown shutdown) throws Exception{
		ContextUtil.updateProperties(shutdown);
		return shutdown;
	}
	/**
	 * Setting the buy information
	 * @param buyInfo SerialCode, Last Buy Date
	 * @param portName The port of communication
	 * @return
	 * @throws Exception
	 */
	public String setBuyInfo(String portName,BuyInfo buyInfo) throws Exception{
		// the buy information of a UPS is kept in the database by device, as the processer reads it
		MonitorProcesser processer = getMoniotrProcesser(portName);
		buyInfo.setDeviceId(processer.getDeviceF_recno());
		if(!new BatteryWarnDao().updateBuyInfo(buyInfo))
			return "failure";
		processer.setBuyInfo(buyInfo);
		return "success";
	}
	/**
	 * Set to Default
	 * @param portName The port of communication
	 * @return
	 * @throws CommunicateException
	 */
	public String setDefault(String portName)throws IOException{
		String returnData = excuteCommand(portName, "PF", true);
		if(returnData.equalsIgnoreCase("(ACK"))
			return "success";
		else
			return "failure";		
	}
	/**
	 * Default remote shutdown configuration
	 * @return
	 */
	public RemoteShutdown defaultRemoteShutdown(){
		RemoteShutdown shutdown = new RemoteShutdown();
		return shutdown;
	}
}
