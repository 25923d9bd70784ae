package cn.com.sellato.monitor;

public interface ISNMPProcesser {
	/**
	 * 
	 * <p>Description: process trap info for various protocols</p>
	 * 
	 * @param trapID: specific ID for different trap tpye
	 * @param useJMS: WEB端是否使用JMS发送数据给SNMP
	 *
	 */
	void processTrap(int trapID, boolean useJMS);
	
	/**
	 * 
	 * <p>Description: refresh information which these traps rely on.Trap information can be obtained after refreshing. </p>
	 * @param manageIP: The first parameter used as the index of user's trap information list can uniquely specify a trap.
	 *
	 */
	void refreshTrap(String manageIP);
}
