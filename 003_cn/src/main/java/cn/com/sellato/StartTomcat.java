/*
 * Starts a platform-specific Tomcat thread, waits for it to finish, and then ends the whole
 * process unless Cmd.serverstatusinapprun() reports 4.
 */
package cn.com.sellato;

import cn.com.sellato.constants.MyConstants;
import cn.com.sellato.tomcat.Cmd;
import cn.com.sellato.tomcat.TomcatThread;
import cn.com.sellato.tomcat.linuxSolaris.LinuxStartTomcatThread;
import cn.com.sellato.tomcat.mac.MacStartTomcatThread;
import cn.com.sellato.tomcat.windows.StartTomcatThread;

import org.apache.log4j.Logger;

public class StartTomcat extends Thread {

    protected static final Logger logger = Logger.getLogger(StartTomcat.class);

    @Override
    public void run() {
        TomcatThread thread = null;
        if (MyConstants.IS_OS_WINDOWS) {
            thread = new StartTomcatThread();
            // On Windows, setApp(true) is called only when Cmd.serverstatus() returns 1060,
            // otherwise setApp(false).
            if(Cmd.serverstatus()==1060){
                thread.setApp(true);
            }else{
                thread.setApp(false);
            }
        } else if (MyConstants.IS_OS_MAC) {
            thread = new MacStartTomcatThread();
        } else {
            thread = new LinuxStartTomcatThread();
        }
        thread.start();
        // Polls isComplete once a second; an interrupt is printed and polling continues.
        while (!thread.isComplete()) {
            try {
                Thread.sleep(1000L);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        // The status is read again after completion; any value other than 4 exits through
        // StartMain.stopMonitor.
        if (Cmd.serverstatusinapprun() != 4) {
            StartMain.stopMonitor();
        }

    }
}
