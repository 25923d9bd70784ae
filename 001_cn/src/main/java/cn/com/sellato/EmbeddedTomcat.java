/*
 * Runs a Tomcat server inside the process through one eagerly created instance rooted at the
 * working directory. startTomcat builds an engine, a "localhost" host and a root web context over
 * the WebContent folder, then adds one connector bound to the local address and the configured
 * port. stopTomcat removes contexts named after WebContent entries and stops the server, so it
 * must come after startTomcat, which sets the host and server fields it uses.
 */
package cn.com.sellato;

import cn.com.sellato.configure.Config;
import cn.com.sellato.configure.SystemEnv;
import cn.com.sellato.constants.Constants;

import java.io.File;
import java.net.InetAddress;

import org.apache.catalina.Context;
import org.apache.catalina.Engine;
import org.apache.catalina.Host;
import org.apache.catalina.LifecycleException;
import org.apache.catalina.connector.Connector;
import org.apache.catalina.startup.Embedded;
import org.apache.tomcat.util.IntrospectionUtils;

public class EmbeddedTomcat {
	/**
	 * Created when the class loads, so every getInstance call returns this same object.
	 */
	private static EmbeddedTomcat tomcat=new EmbeddedTomcat();
	private String path=null;
	private Embedded embedded=null;
	private Host host=null;
	private static String dirchar= System.getProperty("file.separator");
	private EmbeddedTomcat(){
		File baseDirectory=new File("");
		// An empty relative File resolves against the process working directory, so every server
		// path depends on where the program was started.
		path=baseDirectory.getAbsolutePath();	
	}
	public  static EmbeddedTomcat getInstance(){
		return tomcat;
	}
	public String getPath(){
		
		return path; 
	}
	public void startTomcat() {
		Engine engine = null;
		System.setProperty("catalina.home", getPath());
		embedded = new Embedded();
		engine = embedded.createEngine();
		engine.setDefaultHost("localhost");

		host = embedded.createHost("localhost", path);
		engine.addChild(host);

		Context rootContext=embedded.createContext("",path+dirchar+"WebContent");
		host.addChild(rootContext);		
		
		embedded.addEngine(engine);
		Connector connector = null; // Initialize Connector
		InetAddress address = null;
		
		try {
			connector = new Connector();
			String ipaddress=SystemEnv.getLocalHostAddress()+"";
			if(!Config.getBoolean("usehttps")){
				connector.setSecure(false);
				connector.setEnableLookups(false);
			}
			// getLocalHost throws instead of returning null when the name cannot be resolved; that
			// exception skips the address and port settings below, and the connector is still
			// added with its defaults.
			address = InetAddress.getLocalHost();
			if(address!=null){
				IntrospectionUtils.setProperty(connector,"address",ipaddress);
			}						
			IntrospectionUtils.setProperty(connector,"port",""+Constants.SERVER_PORT);
		} catch (Exception ex) {
			ex.printStackTrace();
		}

		embedded.addConnector(connector);
		try {
			embedded.start();			
		} catch (LifecycleException e) {

			e.printStackTrace();
		}
	}
	 public void stopTomcat() throws Exception {
			// list returns null when WebContent is missing or is not a directory, and then no
			// context is removed before the server stops.
			String[] apps = new File(path+dirchar+"WebContent").list();
		    if (apps != null) {
		        for (int i = 0; i < apps.length; i++) {
		           
		        	Context context=host.map(apps[i]);		        	
		        	if(context!=null){
		        		
		        		embedded.removeContext(context);
		        	}		        		       		          
		        }
		    }
		    embedded.stop();
	}
}
