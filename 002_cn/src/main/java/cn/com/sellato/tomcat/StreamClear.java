/*
 * Drains an input stream on its own thread, copying each line to standard output as it arrives,
 * then closes the stream when it ends or fails.
 */
package cn.com.sellato.tomcat;

import cn.com.sellato.utilities.Log;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;

public class StreamClear extends Thread{
	protected final static Log logger = new Log();
	
	InputStream stream;
	public StreamClear(InputStream stream) {
		this.stream = stream;
	}
	
	@Override
	public void run() {
		BufferedReader buff = null;
		try {
			InputStreamReader reader = new InputStreamReader(stream);
			buff = new BufferedReader(reader);
			String line = null;
			// Reading blocks until a line or end of stream arrives, so the thread runs as long as
			// the source keeps the stream open.
			while ((line = buff.readLine()) != null) {
				System.out.println(line);
				System.out.flush();
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			try {
				if (stream != null)
					stream.close();
				if (buff != null)
					buff.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

}
