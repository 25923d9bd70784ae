package cn.com.sellato.servlet;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

/**
 * 当前线程所处理的 HTTP 请求上下文，由 AMFFilter 在每个请求开始时设置，
 * 供远程调用的服务类取会话属性。
 */
public class AMFContext {

	private static final ThreadLocal<AMFContext> currentContext = new ThreadLocal<AMFContext>();

	private final HttpServletRequest request;

	private AMFContext(HttpServletRequest request) {
		this.request = request;
	}

	/**
	 * 设置当前线程的请求上下文（会话属性只需 request，response 不保存）
	 */
	public static void setCurrentContext(HttpServletRequest request, HttpServletResponse response) {
		currentContext.set(new AMFContext(request));
	}

	/**
	 * 取当前线程的请求上下文
	 * @return AMFContext 不在请求中时为 null
	 */
	public static AMFContext getCurrentContext() {
		return currentContext.get();
	}

	/**
	 * 取会话属性
	 * @param name 属性名
	 * @return Object 没有会话或没有该属性时为 null
	 */
	public Object getSessionAttribute(String name) {
		HttpSession session = request.getSession(false);
		return session == null ? null : session.getAttribute(name);
	}

	/**
	 * 设置会话属性，没有会话时创建
	 */
	public void setSessionAttribute(String name, Object value) {
		request.getSession(true).setAttribute(name, value);
	}
}
