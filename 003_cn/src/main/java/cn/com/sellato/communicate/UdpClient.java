/*
 * Sends text lines as UDP datagrams to one host and reads replies on the same local socket. The
 * constructor opens a socket on a system-chosen local port with a one-second receive timeout and
 * resolves the host address once. send appends '\r' and targets that address at the current port.
 * receive waits for one datagram and returns exactly its bytes. Because the address is resolved
 * only in the constructor, setIp afterwards does not change where send goes, while setPort does,
 * since the port is parsed on every send.
 */
package cn.com.sellato.communicate;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.SocketException;
import java.net.UnknownHostException;
import java.util.Arrays;

/**
 * udp客户端UDP协议不是面向连接的，所以不能像TCP协议那样来使用
 *
 */
public class UdpClient {
    /** 服务器主机地址 */
    private String ip = "";

    /** 服务器端口 */
    private String port = "51220";

    /** UDP服务类 */
    private DatagramSocket ds = null;

    /**
     * Resolved once in the constructor from ip, and used by every send.
     */
    private InetAddress inetAddress;

    /**
     * 主函数
     *
     * @param args
     */
    public static void main(String[] args) {
        // Sends one command, then prints replies forever. A receive timeout is retried once in the
        // catch; a second timeout escapes that catch and reaches the IOException handler, ending
        // main.
        try {
            UdpClient udp = new UdpClient("192.168.104.132");
            udp.setPort("31234");
            String str = "shutdown##true";

            udp.send(str);
            // 接收服务器信息
            while (true) {
                try {
                    System.out.println(new String(udp.receive()));
                } catch (Exception ex) {
                    System.out.println(new String(udp.receive()));
                }

            }
        } catch (SocketException e) {
            e.printStackTrace();
        } catch (UnknownHostException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * 设置服务器端口
     *
     * @param port
     *            String
     */
    public void setPort(String port) {
        this.port = port;
    }

    /**
     * 设置目标主机
     *
     * @param ip
     *            String
     */
    public void setIp(String ip) {
        this.ip = ip;
    }

    /**
     * 获取目标主机的IP
     *
     * @return String
     */
    public String getIp() {
        return this.ip;
    }

    /**
     * 获取服务器端口
     *
     * @return port
     */
    public int getPort() {
        // Parsed on every call, so a non-numeric port makes send throw NumberFormatException.
        return Integer.parseInt(this.port);
    }

    /**
     * 根据服务器IP构造客户端
     * 因为UDP协议时无连接协议所以不需要就行socket 连接
     *
     * @param ip
     *            String
     * @throws SocketException
     * @throws UnknownHostException
     */
    public UdpClient(String ip) throws SocketException, UnknownHostException {
        this.ip = ip;

        // 客户端设备的UDP绑定端口
        ds = new DatagramSocket();
        // receive then waits at most 1000 ms before throwing SocketTimeoutException.
        ds.setSoTimeout(1000);
        inetAddress = InetAddress.getByName(getIp());
    }

    /**
     * receive 用于接收服务器返回的信息
     *
     * @return byte[]
     * @throws IOException
     */
    public byte[] receive() throws IOException {
        // 接收服务器信息
        byte[] buffer = new byte[65535];
        // 65535 bytes holds any UDP payload, so no datagram is cut short.
        DatagramPacket dp = new DatagramPacket(buffer, buffer.length);

        // 等待接收数据报
        ds.receive(dp);

        // Trimmed to the received length: a 5-byte datagram gives a 5-byte array.
        return Arrays.copyOf(buffer, dp.getLength());
    }

    /**
     * disconnect 用于断开连接
     */
    public void disconnect() {
        // 断开udp的socket
        ds.disconnect();
        // After this, send and receive on this client throw SocketException.
        ds.close();
    }

    /**
     * send 用于发送信息
     *
     * @param cmd
     *            String
     * @throws IOException
     */
    public void send(String cmd) throws IOException {
        // "QS" is sent as "QS\r", three bytes in the platform default charset.
        cmd += '\r';
        byte[] cmdb = cmd.getBytes();
        DatagramPacket dp = new DatagramPacket(cmdb, cmdb.length, inetAddress, getPort());

        ds.send(dp);
    }
}
