package cn.com.sellato.data.bean;

import java.io.Serializable;

/**
 * 协议提供给网页的页面映射. 现有协议都不提供映射 (getWebMapping() 返回 null), 网页按默认页面显示;
 * 本类型只作为 IProtocol.getWebMapping() 与 MonitorData 的传递类型.
 */
public class WebMapping implements Serializable {

	private static final long serialVersionUID = -2775071330478470413L;
}
