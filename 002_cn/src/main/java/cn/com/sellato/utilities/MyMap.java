/*
 * Adds nothing to LinkedHashMap beyond a fixed serialization version.
 */
package cn.com.sellato.utilities;

import java.util.LinkedHashMap;

/**
 * 按放入顺序遍历的 Map：导出备份时各表按导出的先后顺序写入文件。
 */
public class MyMap<K, V> extends LinkedHashMap<K, V> {

	private static final long serialVersionUID = 1L;
}
