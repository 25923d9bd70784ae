package cn.com.sellato.data.dao.bean;

public class ModbusTCPSet 
{
	private String ipAddress = "";
	private int port = 502;
	private String deviceIds = "";
	private int timeOut = 1000;

	/**
	 * @return the port
	 */
	public int getPort() {
		return port;
	}

	/**
	 * @param port the port to set
	 */
	public void setPort(int port) {
		this.port = port;
	}

	/**
	 * @return the deviceIds
	 */
	public String getDeviceIds() {
		return deviceIds;
	}

	/**
	 * @param deviceIds the deviceIds to set
	 */
	public void setDeviceIds(String deviceIds) {
		this.deviceIds = deviceIds;
	}
	
	public boolean isAvailable()
	{
		if(port > 0 && timeOut >= 1000 && (deviceIds != null && deviceIds.length() > 0))
			return true;
		else
			return false;
	}

	/**
	 * @param ipAddress the ipAddress to set
	 */
	public void setIpAddress(String ipAddress) {
		this.ipAddress = ipAddress;
	}

	/**
	 * @return the ipAddress
	 */
	public String getIpAddress() {
		return ipAddress;
	}

	/**
	 * @param timeOut the timeOut to set
	 */
	public void setTimeOut(int timeOut) {
		this.timeOut = timeOut;
	}

	/**
	 * @return the timeOut
	 */
	public int getTimeOut() {
		return timeOut;
	}

}
