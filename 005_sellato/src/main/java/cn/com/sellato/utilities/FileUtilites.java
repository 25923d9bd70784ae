/*
 * Checks whether the online help file for a given name exists on disk, with the path resolved
 * through MyConstants; any exception is reported as not found.
 */
package cn.com.sellato.utilities;

import cn.com.sellato.monitorconstants.MyConstants;

import java.io.File;

public class FileUtilites {

	public static boolean checkFile(String fileName) {
		boolean isExists = false;
		try {
			String path = MyConstants.getOnLineHelpPath(fileName);
			File f = new File(path);
			if (f.exists()) {
				isExists = true;
			} else {
				isExists = false;
			}
			return isExists;
		} catch (Exception e) {
			return false;
		}
	}
	
	
	public static void main(String[] args) {
		System.out.println(checkFile("help_en.swf"));
	}
}
