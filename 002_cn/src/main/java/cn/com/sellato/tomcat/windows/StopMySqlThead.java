/*
 * Stops MySQL on Windows, either as an installed service or as the in-app process depending on the
 * first service status query, and stores 1 or -1 as the thread's result.
 */
package cn.com.sellato.tomcat.windows;

import cn.com.sellato.tomcat.Cmd;
import cn.com.sellato.tomcat.StartServiceThread;

public class StopMySqlThead extends StartServiceThread {

	@Override
	public void run() {
		this.setComplete(false);
		try {
			int status = Cmd.mysqlstatus();
			// 1060: no such service installed, MySQL runs inside the application
			if ( status==1060 ){
				this.setResult(stopInApp());
			}else{
				this.setResult(stopInService());
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		this.setComplete(true);
	}

	private int stopInApp() throws InterruptedException {
		int times = 0;
		// When in-app status already reads 1, nothing is stopped and the result is 1.
		if (Cmd.mysqlstatusinapp() != 1) {
			Cmd.stopmysqlinapp();
			while ((times < 50) && (Cmd.mysqlstatusinapp() != 1)) {
				sleep(500L);
				times++;
			}
		}
		return times < 50 ? 1 : -1;
	}
	

	private int stopInService() throws InterruptedException {
		int times = 0;

		if (Cmd.mysqlstatus() != 1) {
			Cmd.stopmysql();
			while (times < 50) {
				// Keeps waiting only while status reads 3, for at most 50 polls of 500 ms.
				if (Cmd.mysqlstatus() == 3) {
					times++;
					Thread.sleep(500L);
				} else {
					break;
				}
			}
			if (Cmd.mysqlstatus() != 1)
					System.out.println("Stop mysql service fail!");

		} else {
			System.out.println("MySql service is already stoped.");
		}
			// Success is judged by a final query for status 1, so a loop exit on any other status
			// still returns -1 unless that query reads 1.
			return Cmd.mysqlstatus() == 1 ? 1
				: -1;
	}
	
}
