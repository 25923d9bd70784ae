package cn.com.sellato.tomcat;

/**
 * 启动/停止服务（MySQL、Tomcat）的线程基类。
 * 子类在 run() 中先 setComplete(false)，做完后 setResult(1 成功 / -1 失败) 再 setComplete(true)；
 * 调用者轮询 isComplete() 等待结束。
 */
public class StartServiceThread extends Thread {

	/** 是否已执行完，由其他线程轮询 */
	private volatile boolean complete = false;

	/** 执行结果：1 成功，-1 失败，0 尚无结果 */
	private volatile int result = 0;

	public boolean isComplete() {
		return complete;
	}

	public void setComplete(boolean complete) {
		this.complete = complete;
	}

	public int getResult() {
		return result;
	}

	public void setResult(int result) {
		this.result = result;
	}
}
