/*
 * Sends the search message through a MulticastSocketServer kept for one interface address,
 * building and starting a new server when none exists, the old one has closed, or the requested
 * address differs from the open one.
 */
package cn.com.sellato.communicate;

import cn.com.sellato.constants.Constants;
import cn.com.sellato.utilities.UpsTree;

public class UDPController {

	private static MulticastSocketServer socketServer;

	public static void startSearch(String inetAddr) {
		if (socketServer == null || socketServer.isClosed()) {
			socketServer = new MulticastSocketServer(inetAddr);
			socketServer.start();
			socketServer.send(Constants.SEARCH);
		} else {
			// Only a repeat search on a server that is still open clears the LAN network UPS
			// entries first.
			UpsTree.getInstance().removeNetworkUps(Constants.LAN);
			if (inetAddr.equals(socketServer.getInterfaceAddr())) {
				socketServer.send(Constants.SEARCH);
			} else {
				socketServer.close();
				socketServer = new MulticastSocketServer(inetAddr);
				socketServer.start();
				socketServer.send(Constants.SEARCH);
			}
		}
	}
}
