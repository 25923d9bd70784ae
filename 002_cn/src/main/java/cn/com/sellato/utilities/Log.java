/*
 * Appends time-stamped messages to one file per level under the working directory's log folder and
 * also prints each one to standard output. Every write opens the file in append mode, writes one
 * formatted line and closes it. The public level methods ignore null content and never filter by
 * level.
 */
package cn.com.sellato.utilities;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.text.MessageFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

public class Log {

	/**
	 * Each level carries a number and a display name; the display name, lower-cased, becomes the
	 * log file name.
	 */
	public enum Level {
		ERROR(40, "ERROR"),
		WARN(30, "WARN"),
		INFO(20, "INFO"),
		DEBUG(10, "DEBUG"),
		TRACE(0, "TRACE");
		private int levelInt;

		private String levelStr;

		Level(int levelInt, String levelStr) {
			this.levelInt = levelInt;
			this.levelStr = levelStr;
		}

		public int toInt() {
			return levelInt;
		}

		@Override
		public String toString() {
			return this.levelStr;
		}
	}

	SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss SSS");

	private static final Log log = new Log();

	/**
	 * Stack index 3 skips getLineInfo, write and the public level method, so the tag shows the
	 * class and line of the code that called info, warn, error or debug.
	 */
	private static String getLineInfo() {
		StackTraceElement ste = new Throwable().getStackTrace()[3];
		return MessageFormat.format("[{0}:{1}]", ste.getClassName(),
				ste.getLineNumber());
	}

	public static void main(String[] args) {
		String m =null;
		log.error("-----test--");
	}

	private void write(Level logLevel, String content) {
		boolean isContinue = true;
		if (!isContinue) {
			return;
		}
		FileOutputStream out = null;
		BufferedOutputStream buff = null;
		try {
			Date currentDate = new Date();

			String logRoot = System.getProperty("user.dir");
			if (logRoot == null || logRoot.isEmpty()) {
				logRoot = "";
			}
			// For example, INFO writes to user.dir + "/log/info.log".
			String fileName = logRoot + "/log/" + logLevel.toString().toLowerCase() + ".log";
			File file = new File(fileName);
			// The first write at each level creates the log directory and the file.
			if(file.exists()==false){
				file.getParentFile().mkdirs();
				file.createNewFile();
			}
			out = new FileOutputStream(fileName, true);

			buff = new BufferedOutputStream(out);

			// Each line is "timestamp LEVEL [class:line] - content" and ends with CRLF on every
			// platform.
			String msg = MessageFormat.format("{0} {1} {2} - {3}\r\n", df
					.format(currentDate), logLevel.toString(), getLineInfo(),content);
			// The message is encoded as UTF-8 regardless of the platform's default charset.
			buff.write(msg.getBytes("utf-8"));
			System.out.println("--Msg:"+msg);
			buff.flush();
			buff.close();

		} catch (Exception ex) {
			ex.printStackTrace();
		} finally {
			try {
				buff.close();
				out.close();
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}

	}


	public void info(Object content) {
		if(content!=null) {
			this.write(Level.INFO, content.toString());
		}
	}

	public void warn(Object content) {
		if(content!=null) {
			this.write(Level.WARN, content.toString());
		}
	}

	public void error(Object content) {
		if(content!=null) {
			this.write(Level.ERROR, content.toString());
		}
	}

	public void debug(Object content) {
		if(content!=null) {
			this.write(Level.DEBUG, content.toString());
		}
	}

}
