/*
 * Runs as a thread that listens on UDP port 30000 in a multicast group, bound to one local
 * interface. A "search" datagram is answered by multicasting this host's UPS information as XML.
 * Any other datagram is parsed as XML, and its root element is cached in UpsTree as a LAN
 * computer. close sets isClose, which run checks before each receive, then closes the socket.
 */
package cn.com.sellato.communicate;

import cn.com.sellato.utilities.UpsTree;

import java.io.IOException;
import java.io.StringReader;
import java.net.DatagramPacket;
import java.net.InetAddress;
import java.net.MulticastSocket;

import org.apache.log4j.Logger;
import org.dom4j.Document;
import org.dom4j.DocumentHelper;
import org.dom4j.Element;
import org.dom4j.io.SAXReader;

/**
 * 组播Socket服务
 */
public class MulticastSocketServer extends Thread{
	private static final Logger logger = Logger.getLogger(MulticastSocketServer.class);
	
	private MulticastSocket socket = null;
	private InetAddress broadcastAddress = null;
	   byte[] inBuff = new byte[4096];// 接收缓冲区
	   /**
	    * Each receive reuses inBuff, so a datagram longer than 4096 bytes is cut short.
	    */
	   private DatagramPacket inPacket = new DatagramPacket(inBuff,inBuff.length);// 接收数据包
	   private DatagramPacket outPacket = null;// 发送数据包
	   private String interfaceAddr;
	   private boolean isClose = false;
	public MulticastSocketServer(String inetAddr){
			try {
					socket = new MulticastSocket(30000);
					interfaceAddr = inetAddr;
					socket.setInterface(InetAddress.getByName(interfaceAddr));
					broadcastAddress = InetAddress.getByName("224.0.1.55");
					// When no datagram arrives within 2.5 s, receive throws, so run can check
					// isClose again instead of blocking forever.
					socket.setSoTimeout(2500);//防止阻塞，2.5秒没接收到命令，重新接收
					System.out.println(broadcastAddress);
					socket.joinGroup(broadcastAddress);
					socket.setTimeToLive(5);
					socket.setLoopbackMode(false);
					// Starts with empty data, addressed to the group on port 30000; send replaces
					// the data before each packet goes out.
					outPacket = new DatagramPacket(new byte[0],0,broadcastAddress, 30000);
				} catch (IOException e) {
					e.printStackTrace();
				}
	}
	
	public void send(String msg){
		outPacket.setData(msg.getBytes());
		try {
			socket.send(outPacket);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	
	
	public void run(){
		while(!isClose){
			try {
				socket.receive(inPacket);
			} catch (IOException e) {
				continue;
			}
			// Only the bytes of this datagram are read, using the platform default charset, the
			// same one send uses.
			String msg = new String(inBuff, 0, inPacket.getLength());
			logger.debug(msg);
			try {
				if(msg.equals("search")){
					//返回本地信息 
					send(CommConnector.getInstance().getLocalUpsInfoXML().asXML());
				}else{
					//缓存Computer信息
					SAXReader reader = new SAXReader();
					// A message that declares a DOCTYPE fails to parse, and the empty catch below
					// drops it.
					reader.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
					Document document = reader.read(new StringReader(msg));
					if(document != null){
						Element computerEle = document.getRootElement();
						UpsTree.getInstance().putComputer(computerEle, "LAN");
					}
				}
			} catch (Exception e) {
			}
		}
	}
	
	public void close(){
		isClose = true;
		try {
			socket.leaveGroup(broadcastAddress);
		} catch (IOException e) {
		}
		socket.close();
	}
	
	public boolean isClosed(){
		return isClose;
	}

	public static void main(String[] args) {
	}
	public String getInterfaceAddr() {
		return interfaceAddr;
	}
	
}
