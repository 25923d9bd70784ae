/*
 * Starts the web application and then holds its settings in static fields. On context start it
 * stores the ServletContext and loads the properties file named by the "systemPath" init
 * parameter. It copies matching entries into the shared GlobalConfig and Shutdownconfigure beans
 * by reflection and builds a port-keyed map of ModBus settings. It then trims stored work data and
 * events to the configured limits and starts the serial-port search, the UDP search and the UPS
 * scheduler. Every static accessor depends on state set there, so contextInitialized must run
 * first, and the update methods write changed values back to the same file.
 */
package cn.com.sellato.servlet;

import cn.com.sellato.communicate.CommConnector;
import cn.com.sellato.communicate.UDPController;
import cn.com.sellato.configure.SystemEnv;
import cn.com.sellato.constants.Constants;
import cn.com.sellato.data.bean.GlobalConfig;
import cn.com.sellato.data.bean.ModBusConfig;
import cn.com.sellato.data.bean.Shutdownconfigure;
import cn.com.sellato.data.dao.EventDao;
import cn.com.sellato.data.dao.WorkDataDao;
import cn.com.sellato.monitor.MonitorProcesser;
import cn.com.sellato.work.UpsScheduler;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Properties;

import javax.servlet.ServletContext;
import javax.servlet.ServletContextEvent;
import javax.servlet.ServletContextListener;

import org.springframework.beans.BeanWrapper;
import org.springframework.beans.BeanWrapperImpl;

public class ContextUtil implements ServletContextListener
{
    /**
     * Set once in contextInitialized. Every path lookup and getMoniotrProcesser go through it.
     */
    private static ServletContext servletContext;
    /**
     * In-memory copy of the system properties file. wrapProperties reads it, and the update
     * methods change it and then rewrite the whole file.
     */
    private static Properties properties;

    private static GlobalConfig globalConfig = new GlobalConfig();
    private static Shutdownconfigure shutdown = new Shutdownconfigure();

    /**
     * Maps a ComPort to its ModBus settings and is rebuilt by setModBusConfigs.
     */
    private static HashMap<String, ModBusConfig> modbusconfigMap = new HashMap<String, ModBusConfig>();

    public void contextInitialized(ServletContextEvent event)
    {
        servletContext = event.getServletContext();

        // 初始化Properties
        initProperties();

        // 初始化ModBus配置
        setModBusConfigs();

        // This runs after initProperties and setModBusConfigs, so globalConfig already holds the
        // configured limits that these DAO calls apply.
        WorkDataDao workDataDao = new WorkDataDao();
        workDataDao.limitRecord(globalConfig.getDataLimit());

        EventDao eventDao = new EventDao();
        eventDao.limitRecord(globalConfig.getEventLimit());

        // Device searching starts only after the settings are loaded, and the scheduler is started
        // last.
        CommConnector.getInstance().autoSearchLocalcomms();
        UDPController.startSearch(SystemEnv.getLocalHostAddress());

        UpsScheduler scheduler = new UpsScheduler();
        scheduler.start();
    }

    private void initProperties()
    {
        // The init parameter is a path relative to the web application, turned here into a
        // file-system path. A missing or unreadable file only prints a stack trace and leaves
        // properties empty.
        String propFile = servletContext.getRealPath(servletContext.getInitParameter("systemPath"));
        properties = new Properties();

        InputStream in = null;
        try
        {
            in = new FileInputStream(propFile);
            properties.load(in);
        }
        catch (FileNotFoundException e)
        {
            e.printStackTrace();
        }
        catch (IOException e)
        {
            e.printStackTrace();
        }
        finally
        {
            try
            {
                if (in != null)
                {
                    in.close();
                }
            }
            catch (IOException e)
            {
            }
        }
        // This runs even when loading failed. Both shared beans are then filled with defaults:
        // false for booleans, 0 for ints and an empty string otherwise.
        wrapProperties(globalConfig);
        wrapProperties(shutdown);
    }

    /**
     * Resolves the "systemConfigPath" init parameter, which is a different parameter from the
     * "systemPath" file loaded here.
     */
    public static String getConfigFile(){
        return servletContext.getRealPath(servletContext.getInitParameter("systemConfigPath"));
    }

    public static void wrapProperties(Object obj)
    {
        // Only fields declared by the object's own class are used, not inherited ones, and each is
        // set through the bean property of the same name.
        Field[] fields = obj.getClass().getDeclaredFields();
        String className = obj.getClass().getSimpleName();
        BeanWrapperImpl impl = new BeanWrapperImpl(obj);
        int i;
        for (i = 0; i < fields.length; i++)
        {
            String fieldName = fields[i].getName();
            // Keys take the form SimpleClassName.fieldName; for example, a field named port in
            // GlobalConfig reads the key GlobalConfig.port.
            String key = className + "." + fieldName;
            if (fields[i].getType().getSimpleName().equals("boolean"))
            {
                String valueStr = properties.getProperty(key);
                // The value is trimmed before parsing. Anything other than a case-insensitive
                // true, including a missing key, gives false.
                impl.setPropertyValue(fieldName, Boolean.parseBoolean(valueStr != null ? valueStr.trim() : null));
            }
            else if (fields[i].getType().getSimpleName().equals("int"))
            {
                String valueStr = properties.getProperty(key);
                // The value is parsed without trimming. A missing key gives 0, and a non-numeric
                // value throws NumberFormatException out of this method.
                int value = valueStr != null ? Integer.parseInt(valueStr) : 0;
                impl.setPropertyValue(fieldName, value);
            }
            else
            {
                // Every other field type is set from the raw string, and a missing key gives an
                // empty string.
                String value = properties.getProperty(key);
                value = value != null ? value : "";
                impl.setPropertyValue(fieldName, value);
            }
        }
    }

    public static void setModBusConfigs()
    {
        // Refreshes globalConfig from properties first, so a setting saved through
        // updateProperties is picked up.
        wrapProperties(globalConfig);

        modbusconfigMap.clear();
        String modbusInfo = getGlobalConfig().getModBusComConfig();
        if ((modbusInfo != null) && (!"".equals(modbusInfo)))
        {
            // Entries are separated by semicolons, and each one is handed to
            // ModBusConfig.parseString.
            String[] modbusconfigs = modbusInfo.split(";");
            for (String config : modbusconfigs)
            {
                ModBusConfig modbusconfig = new ModBusConfig();
                modbusconfig.parseString(config);
                // When two entries share a port, the first one listed is kept and the later one is
                // dropped.
                if (!modbusconfigMap.containsKey(modbusconfig.getComPort()))
                {
                    modbusconfigMap.put(modbusconfig.getComPort(), modbusconfig);
                }
            }
        }
    }

    /**
     * Returns the live map itself, so callers see each rebuild, and any change they make affects
     * every other user.
     */
    public static HashMap<String, ModBusConfig> getModBusConfig()
    {
        return modbusconfigMap;
    }

    public static ModBusConfig getModBusConfigbyComPort(String comPort)
    {
        if (getModBusConfig().containsKey(comPort))
        {
            return (ModBusConfig) getModBusConfig().get(comPort);
        }
        // An unknown port gets a fresh default ModBusConfig instead of null, and that object is
        // not added to the map.
        return new ModBusConfig();
    }

    public static void updateProperties(Object obj) throws Exception
    {
        Field[] fields = obj.getClass().getDeclaredFields();
        String className = obj.getClass().getSimpleName();
        BeanWrapperImpl impl = new BeanWrapperImpl(obj);
        int i;
        for (i = 0; i < fields.length; i++)
        {
            String fieldName = fields[i].getName();
            String key = className + "." + fieldName;

            // Concatenating with an empty string turns each value into text, so a null value is
            // stored as the text null.
            properties.setProperty(key, impl.getPropertyValue(fieldName) + "");
        }
        // The whole property set is rewritten to the systemPath file, not just this object's keys.
        FileOutputStream fileOut = new FileOutputStream(
                servletContext.getRealPath(servletContext.getInitParameter("systemPath")));
        properties.store(fileOut, "last update time" + new Date().toString());
        if (fileOut != null)
        {
            fileOut.close();
        }
    }

    public static void updateProperty(String key, String value) throws Exception
    {
        // Memory is updated first, then the full file is rewritten the same way updateProperties
        // does it.
        properties.setProperty(key, value);
        FileOutputStream fileOut = new FileOutputStream(
                servletContext.getRealPath(servletContext.getInitParameter("systemPath")));
        properties.store(fileOut, "last update time" + new Date().toString());
        if (fileOut != null)
        {
            fileOut.close();
        }
    }

    public static String getProperty(String key)
    {
        // Returns null when the key is absent.
        return properties.getProperty(key);
    }

    /**
     * The serial ports the user left out of the UPS search (property "limitComs", comma separated).
     *
     * @return the port names, empty if none is left out
     */
    public static List<String> getExcludeComs()
    {
        List<String> nonComs = new ArrayList<String>();
        String notComs = properties.getProperty(Constants.LIMITCOMS);
        if (notComs != null && !"".equals(notComs))
        {
            // Items are not trimmed, so a value of "COM1, COM2" yields COM1 and a second name with
            // a leading space.
            String[] strComs = notComs.split(",");
            for (int coms_i = 0; coms_i < strComs.length; coms_i++)
            {
                nonComs.add(strComs[coms_i]);
            }
        }
        return nonComs;
    }

    /**
     * Reads the settings file of one UPS, WEB-INF/config/ups/&lt;port&gt;_conf.properties of this web
     * application; its keys are "ClassName.field" (e.g. "FreeRunFrequency.settingFrequency").
     *
     * @param deviceName the device name of the UPS (its port; a path keeps only its last part)
     * @return the settings, empty if the UPS has no file
     */
    public static Properties getUpsProperties(String deviceName)
    {
        Properties upsProperties = new Properties();
        // Keeps what follows the last slash, so /dev/ttyS0 becomes ttyS0 and the file read is
        // ttyS0_conf.properties. A name without a slash is used whole.
        String portName = deviceName.substring(deviceName.lastIndexOf("/") + 1);
        String realPath = servletContext.getRealPath("/WEB-INF/config/ups/" + portName + "_conf.properties");
        // getRealPath can return null when the application is not unpacked. Both that case and an
        // absent file return an empty set.
        if (realPath == null || !new File(realPath).exists())
        {
            return upsProperties;
        }
        InputStream in = null;
        try
        {
            in = new FileInputStream(realPath);
            upsProperties.load(in);
        }
        catch (IOException e)
        {
            // A read error is only printed, and any keys loaded before it stay in the result.
            e.printStackTrace();
        }
        finally
        {
            try
            {
                if (in != null)
                {
                    in.close();
                }
            }
            catch (IOException e)
            {
            }
        }
        return upsProperties;
    }

    public static ServletContext getServletContext()
    {
        return servletContext;
    }

    public void contextDestroyed(ServletContextEvent sce)
    {
    }

    public static MonitorProcesser getMoniotrProcesser()
    {
        // Returns null unless other code has stored a MonitorProcesser under the monitorComm
        // attribute.
        MonitorProcesser monitor = (MonitorProcesser) servletContext.getAttribute("monitorComm");
        return monitor;
    }

    public static GlobalConfig getGlobalConfig()
    {
        return globalConfig;
    }

    public static Shutdownconfigure getShutdownconfigure()
    {
        return shutdown;
    }

    public static void setShutdownconfigure(Shutdownconfigure shutdown)
    {
        ContextUtil.shutdown = shutdown;
    }

    public static void main(String[] args)
    {
        // A stand-alone entry point that only prints the JVM working directory.
        String path = System.getProperty("user.dir");
        System.out.println(path);
    }

}
