package cn.com.sellato.monitor;

import cn.com.sellato.data.bean.WebMapping;

/**
 * <p>
 * A protocol of the {@link P010203} family whose events are described by the common event file and whose pages
 * use the default web layout: the protocol classes written in this package from their processors (P00 ... P14,
 * P33, P35, P71, P73 and their subclasses).
 * </p>
 * <p>
 * Only the protocol classes extend it; which class takes which UPS is still told apart by their
 * <code>matchProtocol</code>.
 * </p>
 **/
abstract class CommonPagesProtocol extends P010203 {

	/**
	 * The protocol has no event description file of its own; events are described by code.
	 */
	@Override
	public String getEventFileName() {
		return null;
	}

	/**
	 * The web page uses its default layout for the protocol (no page mapping).
	 */
	@Override
	public WebMapping getWebMapping() {
		return null;
	}
}
