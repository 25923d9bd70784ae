/*
 * Keeps a map from an address prefix or a single address to an array of SnmpIP entries, and reads
 * or resets each entry's reachable, snmp and already-searched flags. addIPPrefix fills the map,
 * and the query methods scan the stored arrays to collect flagged entries or addresses. remove and
 * clearSigns(String) also drop the matching processers held by the CommConnector singleton.
 */
package cn.com.sellato.communicate.snmp;

import cn.com.sellato.communicate.CommConnector;
import cn.com.sellato.monitor.MonitorProcesser;
import cn.com.sellato.utilities.Log;

import java.util.ArrayList;
import java.util.HashMap;

public class SnmpMapping {
	/**
	 * Keyed by the trimmed text passed to addIPPrefix, which stores a filled array for each key it
	 * adds.
	 */
	protected volatile HashMap<String, SnmpIP[]> _maps = new HashMap<String, SnmpIP[]>();
    protected static final Log logger = new Log();
	public SnmpMapping() {
	}
	public void addIPPrefix(String ipPrefix){
		ipPrefix = ipPrefix.trim();
		if(!_maps.containsKey(ipPrefix)){
			SnmpIP[] snmpips = null;
			if(ipPrefix.split("\\.").length<=3 ){
				snmpips = new SnmpIP[254];
				for(int item = 0; item < 254; item++){
					snmpips[item] = new SnmpIP(ipPrefix + "." + (item+1));
				}
				_maps.put(ipPrefix, snmpips);
			}else{
				snmpips = new SnmpIP[1];
				snmpips[0] = new SnmpIP(ipPrefix);
				_maps.put(ipPrefix, snmpips);
			}
		}
	}
	
	public SnmpIP[] getIps(String ipPrefix){
		if(_maps.containsKey(ipPrefix)){
			return _maps.get(ipPrefix);
		}
		return null;
	}
	
	public void clearSigns() {
		for (SnmpIP[] ips:_maps.values()) {
			for (SnmpIP ip:ips) {
				ip.setAlreadySearch(false);
				ip.setReachable(false);
				ip.setSnmp(false);
			}
		}
	}

    public void clearSearchSigns() {
        for (SnmpIP[] ips:_maps.values()) {
            for (SnmpIP ip:ips) {
                ip.setAlreadySearch(false);
            }
        }
    }
	/**
	 * Matches by exact address across all prefixes, so an address stored under two keys is reset
	 * in each and its processer removal is requested once per match.
	 */
	public void clearSigns(String ip) {
        for (SnmpIP[] ips:_maps.values()) {
            for (SnmpIP snmp:ips) {
				if (ip.equals(snmp.getIp())) {
					CommConnector.getInstance().removeSnmpProcesser(ip);
                    snmp.setAlreadySearch(false);
                    snmp.setReachable(false);
                    snmp.setSnmp(false);
				}
			}
		}
	}
	
	/**
	 * Rebuilds the same address list that addIPPrefix derives from the prefix, so processers are
	 * cleaned up even when the prefix is not in the map.
	 */
	public void remove(String ipPrefix) {
		if(_maps.containsKey(ipPrefix)){
			_maps.remove(ipPrefix);
		}
		
		boolean single = ipPrefix.split("\\.").length > 3;
		for(int item = 0; item < (single ? 1 : 254); item++){
			String ip = single ? ipPrefix : ipPrefix + "." + (item+1);
			MonitorProcesser processer = CommConnector.getInstance().getSNMPProcessers(ip);
			if(processer !=null){
				// Work info is cleared and the processer closed before the connector drops it.
				processer.getWorkInfo().clear();
				processer.closed();
				CommConnector.getInstance().removeSnmpProcesser(ip);
			}
		}
		
	}
	
	public SnmpIP[] getAllIps(String ipPrefix){
		return _maps.get(ipPrefix);
	}
	
	public ArrayList<SnmpIP> getReachableIps() {
		ArrayList<SnmpIP> list = new ArrayList<SnmpIP>();
		for (SnmpIP[] ips:_maps.values()) {
			for (SnmpIP ip:ips) {
				if (ip.isReachable()) {
					list.add(ip);
				}
			}
		}
		return list;
	}

    /**
     * An unknown prefix gives an empty list, unlike getIps, which returns null.
     */
    public ArrayList<SnmpIP> getReachableIps(String ipPrefix) {
        ArrayList<SnmpIP> list = new ArrayList<SnmpIP>();
        if(_maps.containsKey(ipPrefix)){
            for (SnmpIP ip:_maps.get(ipPrefix)) {
                if (ip.isReachable()) {
                    list.add(ip);
                }
            }
            return list;
        }
        return list;
    }
	
	/**
	 * Returns null, not an empty array, when no prefix is stored.
	 */
	public String[] getIPPrefixs(){
		if(_maps.size() > 0){
			String[] keys = new String[_maps.size()];
			_maps.keySet().toArray(keys);
			return keys;
		}
		return null;
	}
	
	public ArrayList<String> getSNMPIps() {
		ArrayList<String> list = new ArrayList<String>();
		for (SnmpIP[] ips:_maps.values()) {
			for (SnmpIP ip:ips) {
				if (ip.issnmp()) {
					list.add(ip.getIp());
				}
			}
		}
		return list;
	}
	
	   
    public ArrayList<String> getSNMPIps(String ipPrefix) {
        ArrayList<String> list = new ArrayList<String>();
        if(_maps.containsKey(ipPrefix)){
            for (SnmpIP ip:_maps.get(ipPrefix)) {
                if (ip.issnmp()) {
                    list.add(ip.getIp());
                }
            }
            return list;
        }
        return list;
    }
}
