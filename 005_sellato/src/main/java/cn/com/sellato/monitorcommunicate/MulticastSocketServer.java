package cn.com.sellato.monitorcommunicate;

import cn.com.sellato.communicate.CommConnector;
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

/*
 * 通过组播发送本机信息，并接收其他电脑的信息。
 */
public class MulticastSocketServer extends Thread {
    private static final Logger logger = Logger.getLogger(MulticastSocketServer.class);
    private MulticastSocket socket = null;
    private InetAddress broadcastAddress = null;
    byte[] inBuff = new byte[4096];
    /**
     * Incoming datagrams longer than the 4096-byte buffer are truncated, and the truncated text
     * then fails to parse as XML.
     */
    private DatagramPacket inPacket = new DatagramPacket(inBuff, inBuff.length);
    private DatagramPacket outPacket = null;
    private String interfaceAddr;
    private boolean isClose = false;

    public MulticastSocketServer(String inetAddr) {
        try {
            socket = new MulticastSocket(30000);
            interfaceAddr = inetAddr;
            socket.setInterface(InetAddress.getByName(interfaceAddr));
            broadcastAddress = InetAddress.getByName("224.0.1.55");
            // The timeout makes receive return periodically, so the loop rechecks isClose instead
            // of blocking forever.
            socket.setSoTimeout(2500);//将该socket的超时时间设为2.5s
            System.out.println(broadcastAddress);
            //加入到广播组
            socket.joinGroup(broadcastAddress);
            socket.setTimeToLive(5);
            // false表示不禁用本地回环
            socket.setLoopbackMode(false);
            // 将用于发送通信的DatagramPacket数据报通过构造参数绑定到广播地址上
            outPacket = new DatagramPacket(new byte[0], 0, broadcastAddress, 30000);
        } catch (Exception e) {
            e.printStackTrace();
            isClose = true;
            if (socket != null) {
                socket.close();
            }
        }
    }

    public void send(String msg) {
        try {
            if (outPacket != null && socket != null) {
                outPacket.setData(msg.getBytes());
                socket.send(outPacket);
            } else {
                logger.error("ERRIR:socket outpacket is null");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void run() {
        while (!isClose) {
            try {
                // Timeouts and errors from a closed socket are both skipped here, and the loop
                // retests the flag.
                socket.receive(inPacket);
            } catch (Exception e) {
                continue;
            }
            String msg = new String(inBuff, 0, inPacket.getLength());
            try {
                if (msg.equals("search"))//接收到search方法后，将电脑信息的xml格式字符串发送出去
                {
                    send(CommConnector.getInstance().getLocalUpsInfoXML().asXML());
                } else {
                    SAXReader reader = new SAXReader();
                    // Rejecting DOCTYPE declarations means any message containing a DTD fails to
                    // parse and is dropped.
                    reader.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
                    Document document = reader.read(new StringReader(msg));
                    if (document != null)//当字符串不为"search"时，将远程电脑的信息存入upsTree树
                    {
                        Element computerEle = document.getRootElement();
                        UpsTree.getInstance().putComputer(computerEle, "LAN");
                    }
                }
            } catch (Exception e) {
            }
        }
    }

    public void close() {
        // The flag is set first so that the next timeout or socket error ends the loop.
        isClose = true;
        try {
            socket.leaveGroup(broadcastAddress);
        } catch (IOException e) {
        }
        socket.close();
    }

    public boolean isClosed() {
        return isClose;
    }

    public static void main(String[] args) {
    }

    public String getInterfaceAddr() {
        return interfaceAddr;
    }
}
