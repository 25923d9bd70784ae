/*
 * Stops the server from a worker thread, taking the in-app path when isApp() holds and the other
 * path otherwise. The complete flag is false while the work runs, and the stored result is 1 when
 * stopped or -1 on failure.
 */
package cn.com.sellato.tomcat.windows;

import cn.com.sellato.tomcat.Cmd;
import cn.com.sellato.tomcat.TomcatThread;
import cn.com.sellato.utilities.Log;

public class StopTomcatThread extends TomcatThread {

	protected static final Log logger = new Log();

	@Override
	public void run() {
		this.setComplete(false);
		if (isApp())
			this.setResult(stopTomcatInAPP());
		else
			this.setResult(stopTomcat());
		this.setComplete(true);
	}
	private int stopTomcat() {
        int times = 0;
        if (Cmd.serverstatus() != Cmd.STOPPED) {
            Cmd.stopserver();
            while ((times < 50) && (Cmd.serverstatusinappstop() != Cmd.STOPPED)) {
                try {
                    Thread.sleep(600);
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                    break;
                }
                times++;
            }
            // The result comes from a fresh serverstatus() check, not from the loop count, so a
            // wait cut short by an interrupt can still return 1.
            if (Cmd.serverstatus() != Cmd.STOPPED) {
                System.out.println("Stop tomcat service error!");
                return -1;
            } else
                return 1;
        } else {
            System.out.println("Tomcat Services stop abnormal! The service had stopped!");
            return 1;
        }
    }

    private int stopTomcatInAPP() {
        int times = 0;
        if (Cmd.serverstatusinappstop() != Cmd.STOPPED) {
            Cmd.stopserverinapp();
            while ((times < 50) && (Cmd.serverstatusinappstop() != Cmd.STOPPED)) {
                try {
                    Thread.sleep(600);
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                    // Here an interrupt returns -1 at once, after restoring the thread's interrupt
                    // flag.
                    return -1;
                }
                times++;
            }
            // times reaching 50 means 50 polls of 600 ms, about 30 s, passed without STOPPED.
            return times < 50 ? 1 : -1;
        } else {
            return 1;
        }
    }

}
