/*
 * Reports whether an online help file exists: checkFile resolves the name to a path through
 * MyConstants, and answers false when that path is missing or resolving it throws.
 */
package cn.com.sellato.utilities;

import cn.com.sellato.constants.MyConstants;

import java.io.File;

public class FileUtilites {

	public static boolean checkFile(String fileName){
		boolean isExists=false;
		try{
			String path=MyConstants.getOnLineHelpPath(fileName);
			File f=new File(path);
			if(f.exists()){
				isExists=true;
			}else{
				isExists=false;
			}
		}catch(Exception e){
			return false;
		}
		return isExists;
	}

	public static void main(String[] args){
		System.out.println(checkFile("help_en.swf"));
	}
}
