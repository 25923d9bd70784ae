/*
 * Holds one Modbus TCP connection to a gateway at a configured IP and port, and the list of
 * per-device handlers that share it. The constructor connects at once. generateHandlers builds
 * handlers from the database device id list, and execute sends each request through the shared
 * connection with its unit id set. Handlers report failures to processError, whose counters lower
 * the retry count and, after repeated connect failures, mark every handler to close. close removes
 * handlers one at a time and drops the connection after the last one.
 */
package cn.com.sellato.communicate;

import cn.com.sellato.data.dao.ModbusTCPDao;
import cn.com.sellato.data.dao.bean.ModbusTCPSet;

import java.net.InetAddress;
import java.util.ArrayList;
import java.util.List;

import net.wimpi.modbus.ModbusException;
import net.wimpi.modbus.ModbusIOException;
import net.wimpi.modbus.io.ModbusTCPTransaction;
import net.wimpi.modbus.msg.ModbusRequest;
import net.wimpi.modbus.msg.ModbusResponse;
import net.wimpi.modbus.net.TCPMasterConnection;

/**
 * ModbusTCP的主从关系模型
 * 1：modbusTCP作为主设备与子设备1：N关系
 * 以IP地址作为唯一识别号的地址建立
 * 2：具有检测丢机功能
 */
public class ModbusTCPHandlerMaster {

	
	/**
	 * Shared by every handler and set to null once all handlers are closed, after which execute
	 * refuses requests.
	 */
	private volatile TCPMasterConnection _modbus;
	
	/** 每次请求的重发次数 */
	private volatile int _retries = 2;
	
	private String _ipAddress;
	private int _port = 502;
	private ModbusTCPSet _config;
	
	/**
	 * Kept sorted by machine id through generateHandlers; close leaves null slots in place, so
	 * every reader must skip nulls.
	 */
	private List<ModbusTCPHandler> _handlers;
	
	private static ModbusTCPDao dao =  new ModbusTCPDao();
	
	/**
	 * Count of non-null handlers; close decrements it and disconnects when it reaches zero.
	 */
	private volatile int _handlersize = 0;
	
	
	/** jamod 1.2: the gateway cannot be connected */
	private static final String WRITE_FAIL = "Connecting failed.";
	
	/** jamod 1.2: no valid answer within the tries, "Executing transaction failed (tried N times)" */
	private static final String READ_FAIL = "Executing transaction failed";
	
	private static final int MAX_WRITE_FAIL = 10;
	
	private static final int MAX_READ_FAIL = 20;
	
	private FairLock lock = new FairLock();
	
	
	public void lock() throws  Exception{
		lock.lock();
	}
	
	public void unlock(){
		lock.unlock();
	}
	
	/**
	 * 连续读设备失败次数达到上限后，判定为丢机状态
	 */
	public boolean maybeLost(){
		if(readfailcount >= MAX_READ_FAIL ){//读设备失败次数达到上限
			return true;
		}
		return false;
	}
	
	/**
	 * 统计当前处于活动状态的handler数量
	 */
	public int getActiveHandlesSize(){
		int activehandlers = 0;
		for(ModbusTCPHandler handler : _handlers){
			if(handler != null && handler.isActive()){
				activehandlers++;
			}
		}
		return activehandlers;
	}
	
	
	/**
	 * Both counters are reset together by resetError, and readfailcount grows only for active
	 * handlers.
	 */
	private int readfailcount = 0;
	private int writefailcount = 0;
	
	/**
	 * 出现错误后，做以下修改
	 * 活动设备读数据错误次数达到上限，则减少重发次数
	 * 连续写数据错误次数达到上限，则减少重发次数并关闭所有设备
	 * 其他情况则重置错误计数
	 */
	public void processError(boolean isActiveHandler , String errMessage){
		// Read failures are matched by prefix because the message ends with the try count, while
		// connect failures must match the whole text, ignoring case; errMessage must not be null.
		if(errMessage.startsWith(READ_FAIL)){
			if(isActiveHandler){
				readfailcount++;
				if(readfailcount >= MAX_READ_FAIL ){//读设备失败次数达到上限
					_retries = 1;
				}
			}
		}else if(errMessage.equalsIgnoreCase(WRITE_FAIL)){//写设备失败
			writefailcount++;
			if(writefailcount >= MAX_WRITE_FAIL){//连续10次写失败，则关闭该批设备
				_retries = 1;
				for(ModbusTCPHandler handler : _handlers){
					if(handler != null){
						handler.setMustClose();
					}
				}
			}else{//连续错在10次以内，则不做处理
				// Below the limit, the counters and retry count stay as they are, unlike any other
				// message, which clears them.
				return;
			}
		}else{
			// Any other error clears both counters and restores 2 retries.
			resetError();
		}
		
	}
	
	public void resetError(){
		readfailcount = writefailcount = 0;
		_retries = 2;//恢复正常重发次数
	}
	
	
	
	/**
	 * 查询所有ModbusTCP网关配置
	 */
	public static List<ModbusTCPSet> getallModbusGatway(){
		return dao.queryModbusTCPSet();
	}
	
	public ModbusTCPHandlerMaster(ModbusTCPSet set) throws Exception{
		this._ipAddress = set.getIpAddress();
		this._port = set.getPort();
		this._config = set;
		// A failed host lookup or connect propagates, so no master exists without an open
		// connection; the timeout is applied only after connecting.
		this._modbus = new TCPMasterConnection(InetAddress.getByName(_ipAddress));
		_modbus.setPort(_port);
		_modbus.connect();//连接
		_modbus.setTimeout(set.getTimeOut());//超时时间设置
		this._handlers = new ArrayList<ModbusTCPHandler>();

	}
	
	public void setTimeOut(int ms){
		_modbus.setTimeout(ms);
	}
	
	/**
	 * 向网关下的一台设备发送请求并返回其应答（jamod 1.2 的 ModbusTCPMaster 没有带设备id的调用）：
	 * 请求带上设备id，按当前重发次数执行
	 *
	 * @param unitId 设备id
	 * @param request 请求
	 * @return 设备的应答
	 * @throws ModbusException 无有效应答或设备返回异常码
	 */
	ModbusResponse execute(int unitId, ModbusRequest request) throws ModbusException{
		// Reading the field once keeps the null check and the transaction on the same connection
		// even if close runs meanwhile.
		TCPMasterConnection connection = _modbus;
		if(connection == null){//连接已断开
			throw new ModbusIOException("Modbus TCP gateway " + _ipAddress + " is closed");
		}
		request.setUnitID(unitId);
		ModbusTCPTransaction transaction = new ModbusTCPTransaction(connection);
		// Uses 2 tries normally and 1 after a failure limit was reached.
		transaction.setRetries(_retries);
		transaction.setRequest(request);
		transaction.execute();
		return transaction.getResponse();
	}
	
	/**
	 * 根据数据库配置，为新增的设备id创建handler
	 */
	public void generateHandlers(){
		ModbusTCPSet modbusSet = dao.queryModbusTCPSetByIP(_ipAddress);
		if(modbusSet != null){
			String[] deviceList = modbusSet.getDeviceIds().split(",");
			int lastindex = 0;
			//将空项去掉
			while(_handlers.contains(null)){
				_handlers.remove(null);
			}
			for(int i = 0;i < deviceList.length; i++){
				// Entries must be plain integers; a blank or spaced entry makes parseInt throw
				// NumberFormatException.
				int id = Integer.parseInt(deviceList[i]);
				
				//查找第一个id不小于当前id的位置
				for(;lastindex < _handlers.size(); lastindex++){//注意这里只做id的比较
					if(_handlers.get(lastindex).getMachineID() >= id){
						break;
					}
				}
				
				//不存在则添加
				if(lastindex < _handlers.size()){
					if(_handlers.get(lastindex).getMachineID() == id){//已存在则跳过
						
					}else{
						_handlers.add(lastindex, new ModbusTCPHandler(this, _modbus, id ));
					}
				}else{
					_handlers.add(new ModbusTCPHandler(this, _modbus, id ));
				}
			}
			_handlersize = _handlers.size();
		}
	}
	

	
	/**
	 * 获取当前的handler列表
	 */
	public List<ModbusTCPHandler> getHandlers(){
		return _handlers;
	}
	
	/**
	 * 关闭指定设备的handler，全部关闭后断开连接
	 *
	 * @param machineID
	 */
	public void close(int machineID){
		for(int index = 0; index < _handlers.size(); index++){
			ModbusTCPHandler handler = _handlers.get(index);
			if(handler != null && handler.getMachineID() == machineID){
				_handlersize--;
				// The slot is nulled rather than removed, so the positions of other handlers do
				// not shift.
				_handlers.set(index, null);
				break;
			}
		}
		if(_handlersize <= 0){//如果为0的话，说明所有设备已关闭
			// A failure while closing is swallowed and leaves the connection field set.
			try{
				_handlers.clear();
				if(_modbus != null){
					_modbus.close();
					_modbus = null;
				}
			}catch(Exception e){
				
			}

		}
	}
	
	/**
	 * 用于标志端口
	 */
	public String getDeviceName(){
		return _ipAddress;
	}
	
	public static void main(String[] args){
	}

}
