/*
 * Sends one message to a shutdown server over TCP in a two-step exchange and returns the server's
 * decoded reply. sendAndReceived first sends REQUEST_PRIVATE_KEY passed through AES128CBC with the
 * key from getPublicKey. It then decodes the reply with that same key to get a session key, sends
 * the message under the session key and decodes the answer with it.
 */
package cn.com.sellato.utilities;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketAddress;

public class TCPShutdownClient {

	public static String REQUEST_PRIVATE_KEY = "Please send me the private key,thanks !";
	
	protected String ipAddress;
	protected int port;
	protected static final Log logger = new Log();

	public TCPShutdownClient(String ipaddr, int port) {
		ipAddress = ipaddr;
		this.port = port;
	}
	/**
	 * 发送数据到服务器
	 * @param sendMessage 要发送的数据
	 * @return 服务器发送的关机反馈,失败时为null
	 */
	public String sendAndReceived(String sendMessage) {
		byte[] result = null;
		Socket socket = null;
		InputStream input = null;
		OutputStream output = null;
		byte[] recbuf = new byte[1024];
		try {
			int len = 0;
			socket = new Socket();

			SocketAddress socketAddress = new InetSocketAddress(this.ipAddress, this.port);
			// The connection attempt gives up after 5 seconds.
			socket.connect(socketAddress, 5000);

			input = socket.getInputStream();
			output = socket.getOutputStream();
			//1.首先发送第一次请求的key
			byte[] senddata = AES128CBC.encryptAndGenerateIV(AES128CBC.getPublicKey(),REQUEST_PRIVATE_KEY);
			output.write(senddata,0,senddata.length);
			output.flush();
			//2.接收响应的的key
			len = input.read(recbuf);
			byte[] receivedata = null;
			if (len > 0) {
				receivedata = new byte[len];
				System.arraycopy(recbuf,0, receivedata,0, len);
			}
			//3.发送加密数据到服务器
			if(receivedata!=null){
				//获取解密后的通话私钥
				byte[] privatekey = AES128CBC.descryptWithIV(AES128CBC.getPublicKey(), receivedata);
				// If the session key cannot be decoded, nothing more is sent and null is returned.
				if(privatekey!=null){
					//加密数据
					senddata = AES128CBC.encryptAndGenerateIV(privatekey, sendMessage);
					//发送数据
					output.write(senddata);
					output.flush();
					//接收服务器响应
					len = input.read(recbuf);
					receivedata = null;
					if (len > 0) {
						receivedata = new byte[len];
						System.arraycopy(recbuf,0, receivedata,0, len);
						//解密数据
						System.out.println("3="+new String(receivedata));
						result = AES128CBC.descryptWithIV(privatekey, receivedata);
					}
				}
			}
		} catch (Exception e) {
			// Any failure, including the connect timeout, is only logged, which leaves result
			// null.
			logger.info("---------------" + getClass() + "-------87:" + e.getMessage());
		}finally {
			if (input != null) {
				try {
					input.close();
				} catch (Exception e) {
				}
			}
			if (output != null) {
				try {
					output.close();
				} catch (Exception e) {
				}
			}
			if (socket != null) {
				try {
					socket.close();
				} catch (Exception e) {
				}
			}
		}
		// The reply bytes are turned into text with the platform default charset.
		if (result != null) {
			System.out.println("4="+new String(result));
			return new String(result);
		}
		return null;
	}
	
	/**
	 * Runs one exchange with a sample message against a server on the local machine.
	 */
	public static void main(String[] args) {
		try {
			TCPShutdownClient client = new TCPShutdownClient("127.0.0.1",43654);
			client.sendAndReceived("exec###C:sampleuser");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
