package cn.com.sellato.monitor.protocol;

import cn.com.sellato.monitor.P33;

public class P39 extends P33 {

	public static final String QPAR = "QPAR"; // 查询机器额定信息
	public static final String QIDN = "QIDN";// 设备型号
	public static final String Q3GSN = "Q3GSN";// 查询零序电流CT 检测出的对地故障电流(只支持3 相3 线)
	public static final String Q3YVN = "Q3YVN";// 查询零序电压检测出的对地故障电压
	public static final String QYFN = "QYFN";// 查询发电机与逆变器电压的相角
	public static final String QYF = "QYF";// 查询发电机与逆变器的电压频率差
	public static final String Q3LDN = "Q3LDN";// 查询机器零线和地线的电压(只支持3 相4 线)
	public static final String QMODN = "QMODN";// 机型
	public static final String QFSN = "QFSN";// 查询输入频率变化率
	public static final String QWSN = "Q3WSN";// 查询对地电流的有效频率分量(只支持3 相3 线制)
	public static final String QNBV = "QNBV";// 查询电池放电截止电压
	public static final String Q3GS = "Q3GS";// 查询对地电压和频率差
	public static final String Q3WS = "Q3WS";// 查询零序电流(只支持3 相3 线)
	public static final String QMID = "QMID";
	public static final String Q3PVN = "Q3PVN";// 查询零序电流值
	public static final String QCHGC = "QCHGC";// 查询内置充电器电流
	public static final String QBCO = "QBCO";// 查询机内电池数量
	public static final String QBTAH = "QBTAH";// 查询机内电池节数
	public static final String QPST = "QPST";// 查询机内电池保护信息
	public static final String QBID = "QBID";// 查询备机从机标号
	public static final String QBTD = "QBTD";// 查询备机从机电池温度
	public static final String CHGC = "CHGC";// 内置充电器电流设置
	public static final String BATCO = "BATCO";// 机内电池数量设置
	public static final String BATTAH = "BATTAH";// 机内电池配置
	public static final String PST = "PST";// 临时设置电池保护信息
	public static final String TSET = "TSET";// 设置最大恒压充电时间,U0 需大于70.0v
	public static final String SBDT = "SBDT";// 设置均充/浮充转换条件，电流下限(除者1050)
	public static final String SBLV = "SBLV";// 设置均充电压电压值,40 - 60V
	public static final String SBLC = "SBLC";// 设置均充电池电压的最大充电电流
	public static final String SBSC = "SBSC";// 设置充电二段充电占空比
	public static final String SBTSV = "SBTSV";// 设置恒压充电的电压值
	public static final String SBTSC = "SBTSC";// 设置恒压充电的充电电流
	public static final String SBTST = "SBTST";// 设置恒压充电总时间
	public static final String SEAF = "SEAF";// 警告屏蔽去除
	public static final String SCVF = "SCVF";// 电池使用方式
	public static final String UPSBYP = "UPSBYP";
	public static final String QPRI = "QPRI";// 查询输出市电/电池转换阈值设置
	public static final String QBMD = "QBMD";// 备机从机模式设置说明
	public static final String QSID = "QSID";// 单机模式设置说明
	public static final String QSMD = "QSMD";// 查询单机设置说明
	public static final String QRBAT = "QRBAT";
	public static final String SCB = "SCB";
	public static final String SSID = "SSID";// 单机模式设置说明
	public static final String SSMD = "SSMD";// 单机模式设置说明
	public static final String SBID = "SBID";// 设置备机从机标号
	public static final String SBMD = "SBMD";// 双机时获取对方设置模式

	@Override
	public String getProtocolID() {
		return "P39";
	}

}
