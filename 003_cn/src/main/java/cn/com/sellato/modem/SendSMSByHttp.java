/*
 * Sends an SMS batch as a form-encoded HTTP POST and logs the gateway's reply. callWebService
 * turns the semicolon-separated phone list into a comma-separated one and, from an optional delay
 * in seconds, works out a send time. It opens a connection, directly or through an HTTP proxy
 * taken from SmsInfo, then writes the form body and reads the whole reply. It passes that reply to
 * sendStatesForLadis, which extracts the <Code> value and logs a status message for it. Separate
 * helpers build SOAP-style XML from the same SmsInfo fields and parse <Id>/<State> replies.
 */
package cn.com.sellato.modem;

import cn.com.sellato.data.bean.SmsInfo;
import cn.com.sellato.utilities.StrConvert;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.URL;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.apache.log4j.Logger;

public class SendSMSByHttp {
	private static Logger log = Logger.getLogger(SendSMSByHttp.class);
	private String  wsdl = "http://203.0.113.10:8180/Service.asmx";	
	/**
	 * Wraps Id, Name, Psw, Message, Phone and Timestamp in a SOAP 1.1 SendMessage envelope. Values
	 * are concatenated as-is, so callers must pass text that is already valid XML content.
	 */
	private String actionBySOAP(SmsInfo info,String phones,String content){
		StringBuilder sb = new StringBuilder();
		sb.append("<soap:Envelope xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\" xmlns:xsd=\"http://www.w3.org/2001/XMLSchema\" xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\">");
		sb.append("<soap:Body>");
		sb.append("<SendMessage xmlns=\"http://tempuri.org/\">");
		sb.append("<Id>"+info.getId()+"</Id>");
		sb.append("<Name>"+info.getName()+"</Name>");
		sb.append("<Psw>"+info.getPassword()+"</Psw>");
		sb.append("<Message>"+content+"</Message>");
		sb.append("<Phone>"+phones+"</Phone>");	
		sb.append("<Timestamp>"+info.getTimestamp()+"</Timestamp>");			
		sb.append("</SendMessage>");
		sb.append("</soap:Body>");
		sb.append("</soap:Envelope>");
		return sb.toString();
	}


	/**
	 * Produces the same six elements as actionBySOAP, in the same order, but with no envelope or
	 * SendMessage wrapper.
	 */
	private String actionBySOAP2(SmsInfo info,String phones,String content){
		StringBuilder sb = new StringBuilder();
		
		sb.append("<Id>"+info.getId()+"</Id>");
		sb.append("<Name>"+info.getName()+"</Name>");
		sb.append("<Psw>"+info.getPassword()+"</Psw>");
		sb.append("<Message>"+content+"</Message>");
		sb.append("<Phone>"+phones+"</Phone>");	
		sb.append("<Timestamp>"+info.getTimestamp()+"</Timestamp>");				
		return sb.toString();
	}	
	public String callWebService(SmsInfo info,String phones,String content)
			throws Exception {
		// A null or empty phone list returns null before any network work is done.
		if(phones==null||phones.equals("")){
			return null;
		}

		
		// phones is cleared here and reused to collect the converted list.
		String[] mobie=phones.split(";");
		phones="";

		// getTimestamp() must not be null, because it is trimmed here and again below.
		System.out.println("-----------delay:"+(info.getTimestamp().trim()==null)+"   :"+""+info.getTimestamp().trim().equals("")+"  :"+info.getTimestamp().trim());
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		long current=0;
		String  delayTimes=info.getTimestamp().trim();
		if(delayTimes==null||"".equals(delayTimes)){
			current=System.currentTimeMillis();
		}else{
			// The trimmed timestamp is read as a delay in seconds. For example, "300" gives now
			// plus 300000 ms, which is formatted as a time five minutes ahead.
			current=System.currentTimeMillis()+Long.parseLong(info.getTimestamp())*1000;
		}

		Date dates= new Date(current);
		// Formatted in the JVM's default time zone.
		String Timestamp= sdf.format(dates);
		System.out.println("TimestampTimestamp:"+Timestamp);
		
		// drop the two-digit country code and join the numbers with commas
		for(int i=0;i<mobie.length;i++)
		{
			// Each entry is trimmed and its first two characters are dropped.
			// "8613800000000;8613900000000" becomes "13800000000,13900000000". An entry shorter
			// than two characters throws StringIndexOutOfBoundsException.
			mobie[i]=mobie[i].trim();
			
			// A comma follows every entry except the last, so the list has no trailing separator.
			if(i==mobie.length-1)
			{
				phones+=mobie[i].substring(2);
			}else{
			   phones+=mobie[i].substring(2)+",";
			}
		}

		String res="";
		URL wsUrl;
		// A null or blank service falls back to the built-in SendSmsExt address.
		String UE_WEBSERVICE_URL = (info.getService()==null||"".equals(info.getService().trim()))?"http://dx.rs18.com/WebAPI/SmsAPI.asmx/SendSmsExt":info.getService().trim();
		wsUrl = new URL(UE_WEBSERVICE_URL);
		// With a proxy set, the host is trimmed and the port must parse as an int, or
		// NumberFormatException is thrown.
		HttpURLConnection conn = (HttpURLConnection) (info.isUseProxySet()
				? wsUrl.openConnection(new Proxy(Proxy.Type.HTTP, new InetSocketAddress(info.getProxy().trim(), Integer.parseInt(info.getProxyPort().trim()))))
				: wsUrl.openConnection());
		conn.setDoOutput(true);
		conn.setDoInput(true);
		conn.setRequestMethod("POST");
		conn.setUseCaches(false);
		conn.setInstanceFollowRedirects(true);
		conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
		conn.connect();

		// Only sendtime is URL-encoded, and it stays empty when no delay is given. The other
		// values go in raw, so an '&' or '=' inside them would change the fields the server sees.
		String data="user="+info.getName()+"&pwd="+info.getPassword()+"&mobiles="+phones+"&contents="+content+"&chid="+info.getChid()+"&sendtime="+("".equals(delayTimes)?"":URLEncoder.encode(Timestamp,"utf-8"));
		// Masks the password in the log by replacing the exact "&pwd=" value written into data.
		log.info("data:"+data.replace("&pwd="+info.getPassword(), "&pwd=***"));
		OutputStream output = conn.getOutputStream();  
		 OutputStreamWriter osw = new OutputStreamWriter(output, "utf-8");
		 osw.write(data);
		 osw.flush();
		osw.close();
		output.close();
		
		// HttpURLConnection throws an IOException here for an HTTP error status (400 or above), so
		// such failures reach the caller as exceptions.
		BufferedReader in = new BufferedReader( new InputStreamReader(conn.getInputStream(),"UTF-8"));
		String line = "";
		while ((line = in.readLine()) != null) {
			// Lines are joined without separators, so res is the reply with its line breaks
			// removed.
			res +=line;
			log.info("line:"+line);
		}
		in.close();

		// The reply must contain <Code> and </Code>. Otherwise the indexOf results of -1 produce a
		// wrong substring or an exception.
		sendStatesForLadis(res);
		log.info("phone: " + phones);
		log.info("id: " + info.getId());
		log.info("Name: " + info.getName());
		log.info("Timestamp: " + info.getTimestamp());
		log.info("proxy:"+info.isUseProxySet());
		log.info("proxy ip:"+info.getProxy());
		log.info("proxy port:"+info.getProxyPort());
		log.info("content: " + content);
		return res;

	}



	private void sendStatesForLadis(String result){
		int id=0;
		int stateNo=0;
		// The 6 is the length of "<Code>", so "<Code>1</Code>" yields "1".
		String idStr=result.substring(result.indexOf("<Code>")+6,result.indexOf("</Code>"));
		id=StrConvert.toInteger(idStr );
		result.substring(result.indexOf("<Result>")+8,result.indexOf("</Result>"));
		stateNo=StrConvert.toInteger(idStr );	
		// Codes -10 to -1 and 1 each have their own message, and any other value falls to default.
		switch (id) {
		case -10:
			log.info( "发送短信的批号："+id+"。发送状态：通道ID有误！");
			break;
		case -9:
			log.info( "发送短信的批号："+id+"。发送状态：帐户未开通！");
			break;
		case -8:
			log.info( "发送短信的批号："+id+"。发送状态：网络连接错误！");
			break;
		case -7:
			log.info( "发送短信的批号："+id+"。发送状态：短信提交失败！");
			break;
		case -6:
			log.info( "发送短信的批号："+id+"。发送状态：账户余额不足！");
			break;
		case -5:
			log.info( "发送短信的批号："+id+"。发送状态：用户名或密码错误！");
			break;		
		case -4:
			log.info( "发送短信的批号："+id+"。发送状态：内容含敏感词！");
			break;
		case -3:
			log.info( "发送短信的批号："+id+"。发送状态：内容超过70字！");
			break;
		case -2:
			log.info( "发送短信的批号："+id+"。发送状态：号码超过50000个！");
			break;
		case -1:
			log.info( "发送短信的批号："+id+"。发送状态：参数传递错误！");
			break;
		case 1:
			log.info( "发送短信的批号："+id+"。发送状态：短信发送成功！");
			break;
		default:
			log.info( "发送短信的批号："+id+"。发送状态：短信提交成功！");
			break;			
		}
	}
	
	
	/**
	 * Reads the batch id between <Id> tags (offset 4) and the state between <State> tags (offset
	 * 7), then picks a message from the state. For example, "<Id>12</Id><State>-8</State>" logs
	 * batch 12 with the -8 message.
	 */
	private void sendStates(String result){
		int id=0;
		int stateNo=0;
		String idStr=result.substring(result.indexOf("<Id>")+4,result.indexOf("</Id>"));
		id=StrConvert.toInteger(idStr );
		String stateStr=result.substring(result.indexOf("<State>")+7,result.indexOf("</State>"));
		stateNo=StrConvert.toInteger(stateStr );	
		switch (stateNo) {
			case -16:
				log.info( "发送短信的批号："+id+"。发送状态：发送号码在黑名单库中！");
				break;
			case -15:
				log.info( "发送短信的批号："+id+"。发送状态：信息没带签名！");
				break;		
			case -14:
				log.info( "发送短信的批号："+id+"。发送状态：信息内容格式与限定格式不符！");
				break;
			case -13:
				log.info( "发送短信的批号："+id+"。发送状态：内容信息含关键字！");
				break;			
			case -10:
				log.info( "发送短信的批号："+id+"。发送状态：号码错误！");
				break;
			case -9:
				log.info( "发送短信的批号："+id+"。发送状态：接收数据失败！");
				break;
			case -8:
				log.info( "发送短信的批号："+id+"。发送状态：余额不足！");
				break;
			case -7:
				log.info( "发送短信的批号："+id+"。发送状态：发送号码为空！");
				break;
			case -6:
				log.info( "发送短信的批号："+id+"。发送状态：短信内容字数长度超过系统限定！");
				break;
			case -5:
				log.info( "发送短信的批号："+id+"。发送状态：发送短信内容为空！");
				break;
			case -1:
				log.info( "发送短信的批号："+id+"。发送状态：短信发送失败！");
				break;				
			case 1:
				log.info( "发送短信的批号："+id+"。发送状态：短信发送成功！");
				break;			
			default:
				log.info( "发送短信的批号："+id+"。发送状态：客户端获取状态失败！");
				break;			
		}
	}	
	/**
	 * Sample run: sends one prefixed number through a proxy with no delay, so sendtime goes out
	 * empty, and prints the raw reply.
	 */
	public static void main(String[] args) throws Exception {
		SmsInfo info = new SmsInfo();
		info.setId("300");
		info.setName("sms-user");
		info.setPassword("<password>");
		info.setTimestamp("");
		info.setUseProxySet(true);
		info.setProxy("203.0.113.20");
		info.setProxyPort("8118");
		info.setChid("17");
		info.setService("http://dx.rs18.com/WebAPI/SmsAPI.asmx/SendSmsExt");
		System.out.println("server:"+info.getService());
		String content="【示例UPS】USB2FC95641,Event: AC recovery,Type: Input event,Contact: contact@mail.example, DateTime: " + "2017-08-30 14:08:45";
		String phones = "8613800000000";
		
		String result=new SendSMSByHttp().callWebService(info, phones, content);
		System.out.println(result);
	}
}
