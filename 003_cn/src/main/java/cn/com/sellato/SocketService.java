/*
 * Runs as a thread that reads text commands from a local datagram socket on port 51222 and acts on
 * each one by its prefix or exact text. Commands can reload properties, close monitor processors,
 * start or stop Tomcat, answer link checks, set test mode, exit the JVM, or carry out a remote
 * shutdown. Arguments follow the command name, separated by '#'. The loop runs until
 * SystemEnv.stopping is set, then increments the shared SystemEnv.stoped counter.
 */
package cn.com.sellato;

import cn.com.voltronic.socket.DatagramServer;
import cn.com.sellato.communicate.CommConnector;
import cn.com.sellato.configure.Config;
import cn.com.sellato.configure.SystemEnv;
import cn.com.sellato.constants.MyConstants;
import cn.com.sellato.data.bean.Shutdownconfigure;
import cn.com.sellato.monitor.MonitorProcessor;
import cn.com.sellato.tomcat.Cmd;
import cn.com.sellato.utilities.PropertiesUtils;
import cn.com.sellato.work.SystemShutdown;

import java.util.Map;

import org.apache.log4j.Logger;

public class SocketService extends Thread {
    DatagramServer _server;
    public static final String UPDATE_UPS_PROPERTIES = "updateUPS";
    public static final String UPDATE_VIEWPOWER_PROPERTIES = "updateVIEWPOWER";
    protected static final Logger logger = Logger.getLogger(SocketService.class);

    public SocketService() {
        try {
            // If this fails, _server stays null, so run handles no commands and only increments
            // the counter.
            _server = new DatagramServer("localhost", 51222);
        } catch (Exception e) {

            e.printStackTrace();
        }
    }

    public void run() {
        while (_server != null && !SystemEnv.stopping) {
            try {
                // Trimming lets the exact equals checks below match messages that have padding
                // around them.
                String rec = _server.receive().trim();

                if (rec.startsWith(UPDATE_UPS_PROPERTIES)) {
                    String[] values = rec.split("#");
                    // The expected form is updateUPS#del#prefix, and every processor whose key
                    // starts with that prefix is closed. A message with fewer fields throws, which
                    // is caught below, so the properties are not refreshed.
                    if ("del".equals(values[1])) {
                        Map<String, MonitorProcessor> map = CommConnector.getInstance().getProcesserMap();
                        for (Map.Entry<String, MonitorProcessor> entry : map.entrySet()) {
                            if (entry.getKey().startsWith(values[2])) {
                                entry.getValue().close();
                            }
                        }
                    }
                    PropertiesUtils.refreshProperties();
                } else if (rec.startsWith("RESTART")) {
                    // The reply is sent before the re-registration and Tomcat work.
                    _server.response("(OK");
                    if (StartMain.reRegistryRMI()) {
                        // A status of 4 starts StopTomcat, and any other status starts
                        // StartTomcat; both run on their own threads.
                        if (Cmd.serverstatusinapprun() == 4) {
                            StopTomcat stopTomcat = new StopTomcat();
                            stopTomcat.start();

                        } else {
                            StartTomcat tomcat = new StartTomcat();
                            tomcat.start();
                        }

                        CommConnector.getInstance().sendUPSNumber();
                    }
                } else if ( rec.equals(UPDATE_VIEWPOWER_PROPERTIES)) {
                    Config.refreashProperties();
                } else if (rec.startsWith("shutdown")) {

                    String[] messages = rec.split("#");
                    // The second '#' field is the address that shutdown checks against its list.
                    shutdown(messages[1]);

                } else if (rec.startsWith("stopmonitor")) {
                    // On any other OS this command is ignored.
                    if(MyConstants.IS_OS_WINDOWS || MyConstants.IS_OS_LINUX){
                        System.exit(0);
                    }
                }else if (rec.trim().equals("LINUX_TEXT_STOP")) {
                    System.exit(0);
                } else if (rec.equals("VP_LINK")) {
                    _server.response("monitorOK");
                }  else if (   rec.equals("getProcessorNumber")){
                    CommConnector.getInstance().sendUPSNumber();
                } else if(rec.startsWith("TEST_MODE")){
                    String[] messages = rec.split("#");
                    boolean value = false;
                    value = Boolean.parseBoolean(messages[1]);
                    SystemEnv.setTestMode(value);
                }
            } catch (Exception e) {
                // A failure on one message is logged, and the loop goes on to the next message.
                logger.info(e.getStackTrace());
            }
        }
        SystemEnv.stoped++;
    }

    public void shutdown(String ip) {
        Shutdownconfigure shutdown = PropertiesUtils.getShutdownconfigure();
        if (shutdown.isRemoteShutdown()) {
            String[] acceptRemoteIps = shutdown.getRemoteAddrs().split(",");
            boolean isAccept = false;
            for (String acceptRemoteIp : acceptRemoteIps) {
                if (!acceptRemoteIp.trim().isEmpty() && ip.trim().equals(acceptRemoteIp.trim())) {
                    isAccept = true;
                    break;
                }
            }
            if (isAccept) {
                if (shutdown.getExcuteProgram() != null && !shutdown.getExcuteProgram().equals("")) {
                    try {
                        // exec starts the program and returns without waiting, and the system
                        // shutdown goes ahead even if exec throws.
                        Runtime.getRuntime().exec(shutdown.getExcuteProgram());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                SystemShutdown.shutdown("", "", "");
            }
        }
    }


}
