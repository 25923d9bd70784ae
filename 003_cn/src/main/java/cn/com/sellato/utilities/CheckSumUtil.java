/*
 * Checks a command whose last character is a checksum: doValidate adds the codes of the other
 * characters, keeps the low byte and compares it with the last character's code, got by
 * hex-encoding it with toHexString and parsing it back.
 */
package cn.com.sellato.utilities;

public class CheckSumUtil {
	
	public static boolean doValidate(String command){
		boolean result=false;
		
		if(command==null||"".equals(command)){
			return result;
		}
		
		try{
			String reValue=command.substring(0,command.length()-1);
			String checkSum=command.substring(command.length()-1);
			
			char ch;
			int temp = 0;  
			  
			for(int i=0; i<reValue.length(); i=i+1) {  
			    ch = reValue.charAt(i);  
			    temp = temp + (int) ch;  
			}  
			  
			temp = temp & 0xFF;  
			// A byte sum of 0x28 or 0x0d is raised by one, so it must match the next code; for
			// example, "AA" passes because 'A' sums to 0x41, its own code.
			if (temp == 0x28 || temp == 0x0d) {  
			    temp = temp + 1;  
			}
			
			String checkStr=toHexString(checkSum);
			int checkHex=Integer.parseInt(checkStr, 16);  
			if(temp==checkHex){
				result=true;
				return result;
			}
			result=false;
		}catch(Exception ex){
			result=false;
		}

		return result;
	}

	public static String toHexString(String s) {
		String str = "";
		for (int i = 0; i < s.length(); i++) {
			short ch = (short) s.charAt(i);
			if (ch < 0) {
				ch += 256;
			}
			String s4 = Integer.toHexString(ch);
			if (s4.length() < 2) {
				s4 = "0" + s4;
			}
			str = str + s4;
		}

		return str;
	}
}
