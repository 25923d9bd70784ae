package cn.com.sellato.communicate;

import cn.com.sellato.monitor.MonitorProcesser;

public interface ICommunicateDevice {

	/**Get the port's real name of device.
	 * @return the port name
	 */
	public String  getDeviceName();
	
	/**Close the device.
	 * 
	 */
	public void close();
	
	/**
	 * Set the processor to be notified by this device.
	 * **/
	public void setNotifyProcess(MonitorProcesser theprocess);
}
