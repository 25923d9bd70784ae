/*
 * Sends one command to a remote host over TCP after a two-step key exchange. sendAndReceived
 * encrypts a fixed request with the key from AES128CBC.getPublicKey, then decrypts the reply with
 * that same key to obtain a second key. It sends the command encrypted under that second key and
 * decrypts the answer. Each connection carries one command and is closed afterwards.
 */
package cn.com.sellato.utilities;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;

import org.apache.log4j.Logger;

public class TCPShutdownClient {

	/**
	 * 请求私钥的消息
	 */
	public static String REQUEST_PRIVATE_KEY = "Please send me the private key,thanks !";
	
	protected String ipAddress;
	protected int port;
	
	public static Logger logger = Logger.getLogger(TCPShutdownClient.class);
	
	/**
	 * 
	 * @param ipaddr	远程的IP地址
	 * @param port		远程的PORT口
	 */
	public TCPShutdownClient(String ipaddr,int port) {
		this.ipAddress = ipaddr;
		this.port = port;
	}
	
	/**
	 * @param sendMessage			待发送的指令
	 */
	public String sendAndReceived(String sendMessage){
		// Returns the decrypted reply as a string, or null when the connection fails, the peer
		// sends nothing, or either decryption yields null.
		byte[] result = null;
		Socket socket = null;
		InputStream input = null;
		OutputStream output = null;
		// Each reply is taken from a single read call of at most 1024 bytes; only the bytes that
		// this read returns are used.
		byte[] recbuf=new byte[1024];
		try {
			
			int len = 0;
			socket = new Socket(ipAddress,port);
			
			input = socket.getInputStream();
			output = socket.getOutputStream();
			
			//1.发送请求私钥的请求
			byte[] senddata = AES128CBC.encryptAndGenerateIV(AES128CBC.getPublicKey(),REQUEST_PRIVATE_KEY);
			output.write(senddata,0,senddata.length);
			output.flush();
			
			//2.从远程端读取私钥信息(获取私钥)
			len = input.read(recbuf);
			byte[] receivedata = null;
			if(len > 0){
				receivedata = new byte[len];
				System.arraycopy(recbuf, 0, receivedata, 0, len);
			}
			
			// If no data arrives (read returns -1 at end of stream), the exchange ends before any
			// key is used.
			if(receivedata == null){
				return null;
			}
			
			//3.解密私钥
			byte[] privatekey = AES128CBC.descryptWithIV(AES128CBC.getPublicKey(), receivedata);
			
			if(privatekey == null){
				return null;
			}
			
			//4.发送加密的请求信息，读回处理的信息
			senddata = AES128CBC.encryptAndGenerateIV(privatekey, sendMessage);
			output.write(senddata);
			output.flush();
			len = input.read(recbuf);
			receivedata = null;
			if(len > 0){
				receivedata = new byte[len];
				System.arraycopy(recbuf, 0, receivedata, 0, len);
				System.out.println("3="+new String(receivedata));
				result = AES128CBC.descryptWithIV(privatekey, receivedata);
			}
		
			
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}finally{
			// The streams and the socket are closed on every path, including the early null
			// returns, and close errors are ignored.
			if(input != null){
				try{input.close();}catch(Exception e){}
			}
			if(output != null){
				try{output.close();}catch(Exception e){}
			}
			if(socket != null){
				try{socket.close();}catch(Exception e){}
			}
			
		}
		
		if(result != null){
			System.out.println("4="+new String(result));
			return new String(result);
		}else{
			return null;
		}
	}

	/**
	 * Manual check: asks a fixed host to run "shutdown##true" and prints the reply.
	 */
	public static void main(String[] args) {
		try {
			TCPShutdownClient client = new TCPShutdownClient("192.168.107.82",41234);
			String ref = client.sendAndReceived("shutdown##true");
			System.out.println("return ="+ref);
			
		}catch (Exception e) {
			e.printStackTrace();
		}
	}
}
