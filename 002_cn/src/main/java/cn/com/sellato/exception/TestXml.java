/*
 * Reads an XML file from the xml folder under the working directory with dom4j and prints the type
 * attribute of every event element under the root; main runs this for one file name and reports
 * failures.
 */
package cn.com.sellato.exception;

import java.io.File;
import java.io.FileInputStream;
import java.util.ArrayList;
import java.util.List;

import org.dom4j.Document;
import org.dom4j.Element;
import org.dom4j.io.SAXReader;

public class TestXml
{

    public static void testXML(String file)throws Exception{
        Document document = null;
        SAXReader reader = new SAXReader();
        String sysDir = System.getProperty("user.dir") + "\\xml\\";
        String filePath = sysDir + file;
        File fileExt = new File(filePath);
        if (fileExt != null && fileExt.exists() && fileExt.isFile()) {
        
            FileInputStream fisExt = null ;
            fisExt = new FileInputStream(fileExt);
            document = reader.read(fisExt);
            if (fisExt != null) {
                try {
                    fisExt.close();
                } catch (Exception localException) {}
            }
        }
        // If the file does not exist, document stays null and this line throws
        // NullPointerException, which main catches and reports as the file name followed by " is
        // error".
        List<Element> list = document.getRootElement().elements("event");
        for(Element e : list){
            System.out.println(e.attributeValue("type"));
        }
    }
    
	public static void main(String[] args)
	{
		List<String> list = new ArrayList<String>();
		list.add("eletricEvents_P09.xml");
		for(String fileName : list){
			try {
				testXML(fileName);
			} catch (Exception e) {
				System.err.println(fileName + " is error");
			}
		}

	}

}
