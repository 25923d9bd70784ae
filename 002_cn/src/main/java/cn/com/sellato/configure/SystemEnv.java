/*
 * Works out the machine's address at class load, and holds process-wide flags and counters shared
 * by other classes. initInterfaces collects non-loopback IPv4 addresses from all network
 * interfaces, falling back to 127.0.0.1. The static block takes the first collected address as
 * localHostAddr and localHostName, and sets isIpv6 from its type. setFileNumber and getFileNumber
 * together number the test log files written per day.
 */
package cn.com.sellato.configure;

import cn.com.voltronic.util.DateUtils;

import java.io.File;
import java.net.Inet4Address;
import java.net.Inet6Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;

/**
 * SystemEnv.java 
 */

public class SystemEnv {

	public static String localHostAddr="127.0.0.1";
	public static boolean isIpv6 = false;
	private static String localHostName = "localhost";
	private static List<InetAddress> interfaces;
	/**
	 * Volatile so that a change made by one thread is seen by the others without locking.
	 */
	public static volatile boolean stopping =false;
    public static volatile int stoped=0;
    public static volatile int FILE_NUMBER=0;
    //这个标志只用于TCP通道
    public static  boolean useTCPShutdown=true;
    /**
     * Test mode of the USB/serial handlers of 003_cn: when set, every command and answer is written to
     * log/testlog (SaveEvent). Off unless switched on: the built program has no command that switches it.
     */
    public static volatile boolean IS_TEST_MODE = false;
    /** true while a SearchUPSThread scans an address range for remote monitors */
    public static boolean refreshSearchingUPS = false;
    /** time the last scan of remote monitors ended, "yyyy-MM-dd HH:mm:ss", "" before the first */
    public static String refreshSearchUPSTree = "";
    	
	static {
		// initInterfaces always assigns a new list before any step that can fail, so interfaces is
		// non-null here; the list is empty only if listing the interfaces threw.
		initInterfaces();
		if(interfaces.size()>0){
			InetAddress ip=interfaces.get(0);
			if(  ip  instanceof  Inet6Address){
				isIpv6=true;
			}else{
			  isIpv6=false;	
			}
			
			localHostAddr=ip.getHostAddress();
			localHostName=ip.getHostName();
		}		
	}
	
	
	public static  void  initInterfaces(){
	
		//获取第一个非lo网络接口IP；
		boolean  haveipv4=false;
		boolean  haveipv6=false;
		// A fresh list replaces the old one on every call, so callers holding the previous list do
		// not see later changes.
		SystemEnv.interfaces = new ArrayList<InetAddress>();
		try {
			Enumeration<NetworkInterface> netInterfaces = NetworkInterface
					.getNetworkInterfaces();

			while (netInterfaces.hasMoreElements()) {
				NetworkInterface ni = netInterfaces.nextElement();
				Enumeration<InetAddress> cardipaddress = ni.getInetAddresses();

				while (cardipaddress.hasMoreElements()) {
					InetAddress ip = cardipaddress.nextElement();					
					if((ip instanceof  Inet4Address)&& (!ip.getHostAddress().equalsIgnoreCase("127.0.0.1"))){
						haveipv4=true;
						SystemEnv.interfaces.add(ip);			
				    }
				}
		        while (cardipaddress.hasMoreElements()) {
					InetAddress ip = cardipaddress.nextElement();					
					if((!haveipv4)&&(ip instanceof  Inet6Address)){
						if(ip.getHostAddress().indexOf("0:0:0:0:0:0:1")==-1){
						haveipv6=true;
						SystemEnv.interfaces.add(ip);	
						}				
				    }
				}
			}
			if((!haveipv4)&&(!haveipv6)){
				try {
					SystemEnv.interfaces.add( InetAddress.getByName("127.0.0.1"));
				} catch (UnknownHostException e) {
					e.printStackTrace();
				}				
			}
		} catch (SocketException e) {
			e.printStackTrace();
		}

			
	}
	
	
	public static List<InetAddress>  getInterfaces(){
		return SystemEnv.interfaces;	
	} 

	public static String getLocalHostAddress() {
		return localHostAddr;
	}

	
	public static String getLocalHostName() {
		return localHostName;
	}

	public static String getLocalURL(String port) {
		initInterfaces();
    	String ipstr="http://localhost:" + port + "/"+ CustomerConfig.getString("RootContext");
		return ipstr;
	}
	
	public static String getFileNumber() {
		String result=String.valueOf(FILE_NUMBER);
		// Left-pads with zeros to five digits: 42 gives "00042"; numbers of five or more digits
		// are returned unchanged.
		while(result.length() < 5) {
			//不足5位数的补0
			result = "0" + result;
		}
		return result;
	}

	public static void setFileNumber() {
		String url = System.getProperty("user.dir") + File.separator +"log"+ File.separator +"testlog";
		File f = new File(url);
		if(!f.exists()){
			f.mkdirs();
		}
		File[] files = f.listFiles();
		int maxNumber = 0;
		String nowDateString = DateUtils.getNowDate("yyyy-MM-dd");
		for(File file: files){
			String filename = file.getName();
			try {
				// Only names starting with today's "yyyy-MM-dd" count; shorter names or
				// non-numeric parts throw and are skipped by the catch.
				String fileDate = filename.substring(0,10);//截取文件名中的日期
				if(nowDateString.equals(fileDate)){
					// The number is the text between the 11-character "yyyy-MM-dd_" prefix and the
					// last dot; for a file named "<today>_00007.txt" it is 7.
					String subStr = filename.substring("yyyy-MM-dd_".length(), filename.lastIndexOf("."));
					int parsedNumber = Integer.parseInt(subStr);
					if(maxNumber <parsedNumber){
						maxNumber = parsedNumber;
					}
				}
			} catch (Exception e){
				// 是其他日志，则跳过
			}
		}
		// With no numbered file from today, the counter restarts at 0 and the else branch below
		// makes it 1.
		if(maxNumber == 0){
			FILE_NUMBER = maxNumber;
		}
		// Worked example: today's files numbered 3 and 7 with FILE_NUMBER 2 give 8; with
		// FILE_NUMBER 9 it stays 9.
		if(FILE_NUMBER > maxNumber){
			//不处理，规范日志文件号
		}else{
			//此时字段小于或等于最大数字，更新字段
			FILE_NUMBER = maxNumber;
			//并且为了存入新的日志文件，自增1
			FILE_NUMBER ++;
		}

	}
	
	/**
	 * Prints every address of every network interface, loopback included; any exception is
	 * ignored.
	 */
	public static void main(String args[]){
		try {
			Enumeration<NetworkInterface> netInterfaces = NetworkInterface
					.getNetworkInterfaces();

			while (netInterfaces.hasMoreElements()) {
				NetworkInterface ni = netInterfaces.nextElement();
				Enumeration<InetAddress> cardipaddress = ni.getInetAddresses();

				while (cardipaddress.hasMoreElements()) {
					InetAddress ip = cardipaddress.nextElement();
					System.out.println(ip.toString());
				}
			}
          
		} catch (Exception e) {
			
		}
	}
	
	
}
