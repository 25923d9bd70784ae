/*
 * Keeps one shared multicast server for repeated "search" sends, and replaces it when none is open
 * or its interface address differs from the requested one.
 */
package cn.com.sellato.monitorcommunicate;

import cn.com.sellato.utilities.UpsTree;

public class UDPController {

    private static MulticastSocketServer socketServer;

    /**
     *  发送查找命令
     * @param inetAddr 网络端地址
     */
    public static void startSearch(String inetAddr){
        if(socketServer != null && !socketServer.isClosed()){
            // Clears earlier "LAN" entries, but only when a server was already open.
            UpsTree.getInstance().removeNetworkUps("LAN");
            // A null inetAddr throws here.
            if(inetAddr.equals(socketServer.getInterfaceAddr())){
                socketServer.send("search");
            } else {
                socketServer.close();
                socketServer = new MulticastSocketServer(inetAddr);
                socketServer.start();
                socketServer.send("search");
            }
        } else {
            socketServer = new MulticastSocketServer(inetAddr);
            socketServer.start();
            socketServer.send("search");
        }
    }
}
