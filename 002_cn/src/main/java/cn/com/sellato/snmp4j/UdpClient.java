/*
 * A minimal text client over UDP. The constructor opens an unconnected DatagramSocket with a 1 s
 * receive timeout and resolves the host once. send appends a carriage return and sends the bytes
 * to that resolved address and the current port. receive and receiveString block until a datagram
 * arrives or the timeout throws. disconnect closes the socket, after which no further calls work.
 */
package cn.com.sellato.snmp4j;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.SocketException;
import java.net.UnknownHostException;
import java.util.Arrays;

public class UdpClient
{
	//ip地址
	private String ip = "";
	//端口号
	private int port;
	
	//udp客户端
	private DatagramSocket ds = null;
	
	/**
	 * Resolved only in the constructor. send always uses it, so calling setIp later changes getIp
	 * but not where datagrams go.
	 */
	private InetAddress inetAddress;
	
	/**
	 *function:设置ip地址
	 * @param ip
	 */
	public void setIp(String ip) {
		this.ip = ip;
	}
	
	/**
	 * function:设置端口号
	 * @param port
	 */
	public void setPort(int port) {
		// getPort is read on every send, so a new port takes effect on the next datagram.
		this.port = port;
	}

	/**
	 * function:获取ip地址
	 * @return ip地址
	 */
	public String getIp() {
		return ip;
	}
	
	/**
	 * function:获取端口号
	 * @return 端口号
	 */
	public int getPort() {
		return port;
	}
	
	/**
	 * function:UDP客户端
	 * @param ip:ip地址
	 * @param port:端口号
	 * @throws SocketException
	 * @throws UnknownHostException
	 */
	public UdpClient(String ip,int port) throws SocketException, UnknownHostException
	{
		this.ip = ip;
		this.port = port;
		ds = new DatagramSocket();
		// The default timeout is 1000 ms. receive and receiveString throw SocketTimeoutException
		// when nothing arrives in time.
		ds.setSoTimeout(1000);
		inetAddress = InetAddress.getByName(this.getIp());
	}
	
	/**
	 *function:udp客户端超时
	 * @param timeout:超时时间
	 * @throws SocketException
	 */
	public void setTimeout(int timeout) throws SocketException
	{
		ds.setSoTimeout(timeout);
	}
	
	/**
	 *function:接收数据
	 * @return rec:接收的数据
	 * @throws IOException
	 */
	public byte[] receive()throws IOException
	{
		// A 65535-byte buffer fits any UDP payload. copyOf trims it to the received length, so a
		// 12-byte reply comes back as a 12-byte array.
		byte[] buffer = new byte[65535];
		DatagramPacket dp = new DatagramPacket(buffer, buffer.length);
		
		ds.receive(dp);
		return Arrays.copyOf(buffer, dp.getLength());
	}
	
	/**
	 *function:结束通讯
	 */
	public void disconnect()
	{
		ds.disconnect();
		// Once closed, the socket cannot be reopened, and later send or receive calls throw.
		ds.close();
	}
	
	public void send(String cmd) throws IOException
	{
		//send
		cmd += '\r';
		byte[] cmdb = cmd.getBytes();
		DatagramPacket dp;
		dp = new DatagramPacket(cmdb, cmdb.length,inetAddress,this.getPort());
		ds.send(dp);
	}
	
	public String receiveString()  throws IOException
	{
		// Only 512 bytes fit here, so longer datagrams are cut off at 512. The text is decoded
		// with the platform default charset.
		byte[] buffer = new byte[512];
		DatagramPacket dp = new DatagramPacket(buffer, buffer.length);
		
		ds.receive(dp);
		
		String info = new String(dp.getData(), 0, dp.getLength());
		return info;
	}
	
	public static void main(String args[])
	{
		try {
			UdpClient client = new UdpClient("192.168.104.84", 162);
			//get version
			client.send("get version");
			client.send("login PASSWORD");
			client.send("100000000");
			
			System.out.println(client.receive());
			
			// read until a carriage return arrives
			StringBuffer str = new StringBuffer();
			// Positive bytes other than 13 are collected until a carriage return arrives, and zero
			// or negative bytes are dropped. Each receive can time out and throw, which ends the
			// loop through the catch.
			boolean find13 = false;
			while(!find13)
			{
				byte[] temp = client.receive();
				for(int i=0;i<temp.length;i++)
				{
					if(temp[i] > 0 && temp[i] != 13)
					{
						str.append((char)temp[i]);
					}
					else if(temp[i] == 13)
					{
						find13 = true;
						break;
					}
				}
			}
			System.out.println("value:"+str);
			
		} catch (IOException e) {
			e.printStackTrace();
		}
		
	}

}
