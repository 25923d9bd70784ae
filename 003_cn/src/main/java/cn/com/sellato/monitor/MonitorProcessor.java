package cn.com.sellato.monitor;

import cn.com.sellato.communicate.IProtocol;
import cn.com.sellato.data.bean.BatLowVoltage;
import cn.com.sellato.data.bean.BatteryNumber;
import cn.com.sellato.data.bean.BuyInfo;
import cn.com.sellato.data.bean.Bypass;
import cn.com.sellato.data.bean.Capability;
import cn.com.sellato.data.bean.HighEfficiencyVoltage;
import cn.com.sellato.data.bean.LineVoltage;
import cn.com.sellato.data.bean.ParameterSettings;
import cn.com.sellato.data.bean.PhaseAngle;
import cn.com.sellato.data.bean.RatingInfo;
import cn.com.sellato.data.bean.SnmpEnvInfo;
import cn.com.sellato.data.bean.UpsIdentity;
import cn.com.sellato.data.bean.WorkInfo;
import cn.com.sellato.exception.UnsupportException;

import java.io.IOException;
import java.util.Date;

/**
 * 监控器的接口
 * 
 * 
 */
public interface MonitorProcessor {
	/**
	 * 取消取消开关机倒计时
	 * 
	 * @return
	 * @throws IOException
	 */
	String cancelSwitchCtrl() throws IOException;

	/**
	 * 整流器逆变器控制接口。用于增机操作
	 * 
	 * @param n
	 *            增加的逆变器或整流器的数量
	 * @throws IOException
	 *             <ul>
	 *             <li>直接抛出传输操作上的异常</li>
	 *             <li>已经增机操作返回<code>false</code>
	 *             <li>
	 *             <li>无法接受应答或应答解析错误</li>
	 *             <li>ups问答结果<code>false</code></li>
	 *             </ul>
	 */
	String rectifierInverterCtrl(int n) throws IOException;

	/**
	 * 关闭监控器实例
	 */
	void close();

	/**
	 * 判断监控器实例是否已经关闭
	 * 
	 * @return true无法在进行传输操作，false正常
	 */
	boolean closed();

	/**
	 * 电池深度测试.
	 * 
	 * @throws IOException
	 *             传输上的错误
	 * @throws UnsupportException
	 *             查询指令是否支持，不支持的情况下返回。
	 */
	String deepBatteryTestCtrl() throws IOException, UnsupportException;

	/**
	 * 执行命令
	 * 
	 * @param command
	 * @param flag
	 * @return
	 * @throws IOException
	 */
	String excuteCommand(String command, boolean flag) throws IOException;

	/**
	 * 执行SEF命令
	 * 
	 * @param commandType
	 * @return
	 * @throws IOException
	 */
	String excuteCommand(int commandType, short value) throws IOException;

	/**
	 * 执行SSOC命令服务
	 * 
	 * @param name
	 *            组对象
	 * @param ss
	 *            目标值
	 * @return
	 */
	String excuteCommand(String name, String ss, int type);

	IProtocol getProtocol();

	/**
	 * 获取电池信息
	 * 
	 * @return
	 */
	BatteryNumber getBatteryNumber();

	BuyInfo getBuyInfo();

	void setBuyInfo(BuyInfo buyInfo);

	/**
	 * 获取当前监控器的id
	 * 
	 * @return
	 */
	String getDeviceId();

	/**
	 * 获取旁路信息
	 * 
	 * @return 旁路信息
	 */
	Bypass getBypass() throws IOException;

	/**
	 * 获取ups的capability信息
	 * 
	 * @return ups的capability信息
	 */
	Capability getCapability() throws IOException, UnsupportException;

	/**
	 * 获取设备的名字
	 * 
	 * @return
	 */
	String getDeviceName();

	/**
	 * 得到输出模式
	 */
	HighEfficiencyVoltage getHighEfficiencyVoltage() throws IOException;

	PhaseAngle getPPD() throws IOException;

	UpsIdentity getIdentity();

	/**
	 * 获取额定信息
	 * 
	 * @return 额定信息
	 */
	RatingInfo getRatingInfo();

	/**
	 * 获取工作信息
	 * 
	 * @return 工作信息
	 */
	WorkInfo getWorkInfo();

	/**
	 * 获取设备环境信息
	 * 
	 * @return 环境信息
	 */
	SnmpEnvInfo getSnmpInfo();

	String munitesBatteryTestCtrl(float t) throws IOException, UnsupportException;

	/**
	 * 停止电池测试
	 * 
	 * @throws IOException
	 *             传输上的错误
	 */
	String cancelBatteryTest() throws IOException;

	/**
	 * 控制输出开关
	 * 
	 * @param id
	 *            输出开关的id
	 * @return
	 * @throws IOException
	 *             1.协议不支持的情况下会抛出，2.通信异常
	 */
	String onOutletCtrl(String id) throws IOException;

	/**
	 * 控制输出开关
	 * 
	 * @param id
	 *            输出开关的id
	 * @return
	 * @throws IOException
	 *             1.协议不支持的情况下会抛出，2.通信异常
	 */
	String offOutletCtrl(String id) throws IOException;

	/**
	 * 关UPS蜂鸣器<br>
	 * BZOFUPS
	 * 
	 * @return500，null
	 * @throws IOException
	 */
	String offBuzzerCtrl() throws IOException;

	/**
	 * 关UPS<br>
	 * SHDUP0\r 500 shutdown
	 * 
	 * @return
	 * @throws IOException
	 */
	String offSwitchCtrl() throws IOException;

	void offSwitchCtrl(int Tm) throws IOException;

	String offSwitchCtrlOntime() throws IOException;

	String onSwitchCtrlOntime() throws IOException;

	/**
	 * 关UPS<br>
	 * SHDDPUPS\r 500 shutdown
	 * 
	 * @return
	 * @throws IOException
	 */
	String offSwitchCtrlOntime(int tm) throws IOException;

	/**
	 * 开UPS蜂鸣器<br>
	 * ONBZUPS\r 500 null
	 * 
	 * @return
	 * @throws IOException
	 */
	String onBuzzerCtrl() throws IOException;

	/**
	 * 进行UPS信息的查询
	 * 
	 * @throws IOException
	 *             传输上的错误
	 */
	void queryUpsInfo() throws IOException;

	WorkInfo queryWorkInfo();

	/**
	 * 进行电池模式掉电器关闭
	 */
	void shutdownOnBatteryMode();

	/**
	 * 十秒电池容量测试
	 * 
	 * @throws IOException
	 *             传输上的错误
	 */
	String tenSencondsBatteryTestCtrl() throws IOException;

	void testOperation() throws IOException;

	String setCapability(String abnormalError, boolean b) throws IOException;

	String setBypassLowVoltage(int i) throws IOException;

	String setBypassHighVoltage(int i) throws IOException;

	String setBypassLowFrequency(float b) throws IOException;

	String setBypassHighFrequency(float b) throws IOException;

	String setBatn(int parseInt) throws IOException;

	String setBatgn(int parseInt) throws IOException;

	String setHeh(int i) throws IOException;

	String setHel(int i) throws IOException;

	String setPPD(String string) throws IOException;

	String setFreh(float f) throws IOException;

	String setFrel(float f) throws IOException;

	String setOutputSocketDelayTime(String string, int parseInt) throws IOException;

	String setDefault() throws IOException;;

	/**
	 * 获取ups第一个输出插槽的延迟关机时间
	 * 
	 * @return
	 * @throws IOException
	 */
	int getOutputSocketDelayTime(String string) throws IOException;

	/**
	 * 获取电池低电压
	 * 
	 * @return 电池低电压
	 * @throws IOException
	 *             传输上的异常，不支持该指令也会抛出该异常
	 */
	BatLowVoltage getBatLow() throws IOException;

	/**
	 * 设置电池低电压
	 * 
	 * @param parseInt
	 * @return
	 * @throws IOException
	 */
	boolean setBatLow(int parseInt) throws IOException;

	/**
	 * 设置负载分组低百分比
	 * 
	 * @param na
	 * @return
	 * @throws IOException
	 */
	boolean setPGR(String na) throws IOException;

	/**
	 * 设置电池掉电器阈值
	 * 
	 * @param na
	 * @return
	 * @throws IOException
	 */
	boolean setPBT(String na) throws IOException;

	/**
	 * 查询负载分组低百分比设置
	 * 
	 * @return
	 * @throws IOException
	 */
	String queryQGR() throws IOException;

	/**
	 * 查询电池掉电器阈值设置
	 * 
	 * @return
	 * @throws IOException
	 */
	String queryQBT() throws IOException;

	boolean isSupportBatNum() throws IOException;

	void setSupportBatNum(boolean b) throws IOException;

	String setBatMaxBakTime(int i) throws IOException;

	int getBatMaxBakTime() throws IOException;

	String setBatLowCapacity(int i) throws IOException;

	String setBatLowVoltage(double i) throws IOException;

	String setBatMinCutOffVol(double i) throws IOException;

	String setBatShutdownCapacity(int i) throws IOException;

	String setBatShutdownDelay(int i) throws IOException;

	String setBatTestStopCapacity(int i) throws IOException;

	String setBatTestStopTime(int i) throws IOException;

	String setBatTestStopVol(double i) throws IOException;

	String setChargingCurrent(int i) throws IOException;

	String setConverterModeOutFre(int i) throws IOException;

	String setEpoFunction(int i) throws IOException;

	String setPeriodSelfTest(int i) throws IOException;

	/**
	 * 设置电池总容量
	 * 
	 * @param i
	 * @return
	 * @throws IOException
	 */
	String setTotalCapacity(int i) throws IOException;

	/**
	 * 获取很多参数设置。1.电池总容量，2.延迟关机时间，3.充电限流值，4.转换模式输出频率，<br>
	 * 5.十秒电池测试参数设置，6.电池掉电器阈值，7.电池静默阈值，8.定时自检设置，<br>
	 * 9.输出插槽延迟开启时间，10.负载最小百分比, 11.电池放电关闭设置，12.EPO动作保持使能设置
	 * 
	 * @return
	 * @throws IOException
	 */
	ParameterSettings getParameterSettings() throws IOException;

	/**
	 * 转旁路
	 * 
	 * @return
	 * @throws IOException
	 */
	String turnToBypass() throws IOException;

	/**
	 * 取旁路电缆信息
	 * 
	 * @return
	 * @throws IOException
	 */
	LineVoltage getLine() throws IOException;

	/**
	 * 电池开始放电日期
	 * 
	 * @param SID
	 * @return
	 * @throws IOException
	 */
	Date querySID(String SID) throws IOException;

	/**
	 * 设置电池开始放电日期
	 * 
	 * @param sID
	 * @param date
	 * @return
	 * @throws IOException
	 */
	String setSID(String sID, Date date) throws IOException;

	/**
	 * 电池最后放电日期
	 * 
	 * @param SID
	 * @return
	 * @throws IOException
	 */
	Date querySMD(String SID) throws IOException;

	/**
	 * 设置电池最后放电日期
	 * 
	 * @param SID
	 * @param date
	 * @return
	 * @throws IOException
	 */
	String setSMD(String SID, Date date) throws IOException;

	/**
	 * 查询安装日期
	 * 
	 * @param SID
	 * @return
	 * @throws IOException
	 */
	Date queryBID(String SID) throws IOException;

	/**
	 * 设置安装日期
	 * 
	 * @param SID
	 * @param date
	 * @return
	 * @throws IOException
	 */
	String setBID(String SID, Date date) throws IOException;

	/**
	 * 查询电池最后动作日期
	 * 
	 * @param SID
	 * @return
	 * @throws IOException
	 */
	Date queryBMD(String SID) throws IOException;

	/**
	 * 设置电池最后动作日期
	 * 
	 * @param SID
	 * @param date
	 * @return
	 * @throws IOException
	 */
	String setBMD(String SID, Date date) throws IOException;

	/**
	 * 设置电池配置，如电池数量，电池类型，电池容量，电池组数
	 * 
	 * @param string
	 * @return
	 * @throws IOException
	 */
	String setSCB(String string) throws IOException;

	/**
	 * 电池冗余配置
	 * 
	 * @return
	 * @throws IOException
	 */
	String querySPR() throws IOException;

	/**
	 * 查询电池配置
	 * 
	 * @return
	 * @throws IOException
	 */
	String querySCB() throws IOException;

	/**
	 * 电池安时数
	 * 
	 * @param ampHours
	 * @return
	 * @throws IOException
	 */
	String setBATAH(int ampHours) throws IOException;

	String setBaud(int parseInt) throws Exception;

	/**
	 * 自检周期
	 * 
	 * @return
	 * @throws IOException
	 */
	String setCFTD() throws IOException;

	/**
	 * 充电最大电流百分比
	 * 
	 * @param f
	 * @return
	 * @throws IOException
	 */
	String setCHMC(float f) throws IOException;

	/**
	 * 充电电流阈值
	 * 
	 * @param i
	 * @return
	 * @throws IOException
	 */
	String setCHTC(int i) throws IOException;

	/**
	 * 查询掉电保护状态
	 * 
	 * @return
	 * @throws IOException
	 */
	String setCLDL() throws IOException;

	/**
	 * 设置MODBUS地址
	 * 
	 * @return
	 * @throws IOException
	 */
	String setMADD(int i) throws IOException;

	/**
	 * 保养自检周期
	 * 
	 * @return
	 * @throws IOException
	 */
	String setPFTD() throws IOException;

	/**
	 * 旁路频率上限
	 * 
	 * @param f
	 * @return
	 * @throws IOException
	 */
	String setPLFH(float f) throws IOException;

	/**
	 * 旁路频率下限
	 * 
	 * @param f
	 * @return
	 * @throws IOException
	 */
	String setPLFL(float f) throws IOException;

	/**
	 * 旁路电压上限
	 * 
	 * @param i
	 * @return
	 * @throws IOException
	 */
	String setPLVH(int i) throws IOException;

	/**
	 * 旁路电压下限
	 * 
	 * @param i
	 * @return
	 * @throws IOException
	 */
	String setPLVL(int i) throws IOException;

	/**
	 * 设置EPO标志
	 * 
	 * @return
	 * @throws IOException
	 */
	String setREEP() throws IOException;

	/**
	 * 芯眠模式延迟
	 * 
	 * @param i
	 * @return
	 * @throws IOException
	 */
	String setSBDT(int i) throws IOException;

	/**
	 * 芯眠电池高电压
	 * 
	 * @param f
	 * @return
	 * @throws IOException
	 */
	String setSBHV(float f) throws IOException;

	/**
	 * 芯眠电池标称电压
	 * 
	 * @param f
	 * @return
	 * @throws IOException
	 */
	String setSBNV(float f) throws IOException;

	/**
	 * 芯眠电池放电基准电压
	 * 
	 * @param f
	 * @return
	 * @throws IOException
	 */
	String setSBSV(float f) throws IOException;

	/**
	 * 芯眠统计时间
	 * 
	 * @param i
	 * @return
	 * @throws IOException
	 */
	String setSBTT(int i) throws IOException;

	/**
	 * 芯眠电池低压
	 * 
	 * @param f
	 * @return
	 * @throws IOException
	 */
	String setSBTV(float f) throws IOException;

	/**
	 * 设置插槽延迟表
	 * 
	 * @param j
	 * @param parseInt
	 * @return
	 * @throws IOException
	 */
	String setSIPT(int j, int parseInt) throws IOException;

	/**
	 * 设置引入电压
	 * 
	 * @param i
	 * @return
	 * @throws IOException
	 */
	String setSIPV(int i) throws IOException;

	/**
	 * 设置输出频率
	 * 
	 * @param f
	 * @return
	 * @throws IOException
	 */
	String setSOPF(float f) throws IOException;

	/**
	 * 插槽动作星期数
	 * 
	 * @param i
	 * @param j
	 * @return
	 * @throws IOException
	 */
	String setSOPT(int i, int j) throws IOException;

	/**
	 * 电池测试星期
	 * 
	 * @param j
	 * @param i
	 * @return
	 * @throws IOException
	 */
	String setSSTN(int j, int i) throws IOException;

	/**
	 * 设置时间，将转化成星期栏位
	 * 
	 * @param date
	 * @return
	 * @throws IOException
	 */
	String setSTIME(Date date) throws IOException;

	/**
	 * 设置电池电压
	 * 
	 * @param parseInt
	 * @return
	 * @throws IOException
	 */
	String setSVOL(int parseInt) throws IOException;

	/**
	 * 设置掉电电压
	 * 
	 * @param i
	 * @return
	 * @throws IOException
	 */
	String setSOPV(int i) throws IOException;

	/**
	 * 设置选择阈值
	 * 
	 * @param parseInt
	 * @return
	 * @throws IOException
	 */
	String setSPWIT(int parseInt) throws IOException;

	/**
	 * 设置选择频率
	 * 
	 * @param parseInt
	 * @return
	 * @throws IOException
	 */
	String setSPWID(int parseInt) throws IOException;

	/**
	 * 设置静音前UPS在电池模式下的时间阈值
	 * 
	 * @param parseInt
	 * @return
	 * @throws IOException
	 */
	String setSBLF(int parseInt) throws IOException;

	/**
	 * 设置工作模式
	 * 
	 * @param parseInt
	 * @return
	 * @throws IOException
	 */
	String setSMOD(int parseInt) throws IOException;

	/**
	 * 设置阈值日期
	 * 
	 * @param sBHD
	 * @param parseDate
	 * @return
	 * @throws IOException
	 */
	String setSDATE(String sBHD, Date parseDate) throws IOException;

	Date queryTIME() throws IOException;

	/**
	 * 设置电池动作时间表
	 * 
	 * @param parseInt
	 * @param parseInt2
	 * @param parseInt3
	 * @param parseInt4
	 * @param parseInt5
	 * @param parseInt6
	 * @return
	 * @throws IOException
	 */
	String setSABTP(int parseInt, int parseInt2, int parseInt3, int parseInt4, int parseInt5, int parseInt6)
			throws IOException;

	/**
	 * 设置BULK电压
	 * 
	 * @param f
	 * @return
	 * @throws IOException
	 */
	String setBULKV(float f) throws IOException;

	String setFLATV(float f) throws IOException;

	String setCTFT(int parseInt) throws IOException;

	String setUSID(String name) throws IOException;

	String setBATT(int parseInt) throws IOException;

	void setStartTimeAndPort(String startTime, String port);

	public String getStartTime();

	String setNewParameter(String string, String string2) throws IOException;
}
