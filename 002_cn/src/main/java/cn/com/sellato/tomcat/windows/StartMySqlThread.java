/*
 * Starts MySQL on Windows, either as an installed service or inside the application as chosen by
 * the first service status query, and stores 1 or -1 as the thread's result.
 */
package cn.com.sellato.tomcat.windows;

import cn.com.sellato.tomcat.Cmd;
import cn.com.sellato.tomcat.StartServiceThread;

public class StartMySqlThread extends StartServiceThread {

	@Override
	public void run() {
		this.setComplete(false);
		try {
			int status = Cmd.mysqlstatus();
			// 1060: no such service installed, run MySQL inside the application
			if ( status==1060 ){
				this.setResult(startInApp());
			}else{
				this.setResult(startInService());
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		this.setComplete(true);
	}

	private int startInApp() throws InterruptedException {
		int times = 0;
		if (Cmd.mysqlstatusinapp() != 4 ) {
			Cmd.startmysqlinapp();
		}
		// Polls at most 50 times, 500 ms apart, for in-app status 4.
		while ((times < 50) && (Cmd.mysqlstatusinapp() != 4)) {
			sleep(500L);
			times++;
		}
		if ( times < 50 )
			System.out.println("start mysql success!");
		return times < 50 ? 1 : -1;
		
	}
	
	private int startInService() throws InterruptedException {
		int times = 0;

		if (Cmd.mysqlstatus() != 4) {
			Cmd.startmysql();
			// Waits only while status reads 2, so any other value ends the loop at once, and the
			// 50-iteration cap bounds the wait at about 25 seconds.
			while (Cmd.mysqlstatus() == 2) {
				if (times < 50) {
					sleep(500L);
					times++;
				} else {
					break;
				}
			}
			if (Cmd.mysqlstatus() != 4)
				System.out.println("Mysql Services start fail or time out!");

		} else {
			System.out.println("MySql is already running!");
		}
		// The result comes from a fresh status query, not from the loop counter.
		return Cmd.mysqlstatus() == 4 ? 1
				: -1;
	}
}
