package cn.com.sellato.tomcat;

/**
 * 启动/停止 Tomcat 的线程基类。
 * app 为 true 时 Tomcat 在程序内运行，为 false 时作为系统服务（Windows）运行。
 */
public class TomcatThread extends StartServiceThread {

	private boolean app = false;

	public boolean isApp() {
		return app;
	}

	public void setApp(boolean app) {
		this.app = app;
	}
}
