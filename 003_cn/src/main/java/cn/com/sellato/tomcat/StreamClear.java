/*
 * A thread that reads one process stream until end-of-stream, echoes each line to standard output
 * and then closes the stream. Reading continuously keeps the child process from stalling when its
 * pipe buffer fills.
 */
package cn.com.sellato.tomcat;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;

import org.apache.log4j.Logger;

/**
 * <p>
 * Title:UPS3000Server
 *
 * <p>
 * Description: Clear the information stream of process
 *
 */

public class StreamClear extends Thread {
	public static final Logger logger = Logger.getLogger(StreamClear.class);
	InputStream stream;

	public StreamClear(InputStream stream) {
		this.stream = stream;
	}

	@Override
	public void run() {
		BufferedReader buff = null;
		try {
			InputStreamReader read = new InputStreamReader(this.stream);
			buff = new BufferedReader(read);
			String str = null;
			// readLine returns null once the process closes its end, which ends the thread.
			while ((str = buff.readLine()) != null) {
				System.out.println(str);
				System.out.flush();//清空缓冲区里的内容
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			try {
				if (stream != null) {
					// Runs after a normal end and after a read error, so the stream is closed in
					// both cases.
					stream.close();
					stream = null;
				}
				if (buff != null) {
					buff.close();
					buff = null;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
}
