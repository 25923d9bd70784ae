/*
 * Stops MySQL on macOS in a worker thread, storing 1 once status reads 1, or -1 after about 25
 * seconds of polling.
 */
package cn.com.sellato.tomcat.mac;

import cn.com.sellato.tomcat.Cmd;
import cn.com.sellato.tomcat.StartServiceThread;

public class MacStopMySqlThread extends StartServiceThread {

    @Override
    public void run() {
        this.setComplete(false);
        try {
        	this.setResult(stopMySql());
        } catch (Exception e) {
        	e.printStackTrace();
        }
        this.setComplete(true);
    }
    
    private int stopMySql() throws InterruptedException {
        int times = 0;
        if (Cmd.macQueryMySqlStatus() != 1) {
            Cmd.macStopMySql();
            // Status is queried only while times is under 50, so a timeout leaves times at 50 and
            // yields -1.
            while ((times < 50) && (Cmd.macQueryMySqlStatus() != 1)) {
                sleep(500L);
                times++;
            }
        }
        return times < 50 ? 1 : -1;
    }
}
