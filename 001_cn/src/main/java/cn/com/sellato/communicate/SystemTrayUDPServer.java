/*
 * Lazily creates one DatagramServer from SystemEnv's local host address and CONSOLE_SERVER_PORT,
 * then returns that same instance on every later call, so all callers share one server.
 */
package cn.com.sellato.communicate;

import cn.com.sellato.configure.SystemEnv;
import cn.com.sellato.constants.Constants;
import cn.com.voltronic.socket.DatagramServer;

public class SystemTrayUDPServer {
    private static DatagramServer _udpServerSocket = null;
    
    public static DatagramServer getServer() throws Exception {
        if (_udpServerSocket == null) {
            _udpServerSocket = new DatagramServer(SystemEnv.getLocalHostAddress(), Constants.CONSOLE_SERVER_PORT);

        }
        return _udpServerSocket;
    }
}
