/*
 * Streams the stored work data of the devices on one port within a date range as a CSV download.
 * doGet reads the language and temperature unit from the saved settings and finds every device
 * whose port name equals the port parameter. It gathers each device's records from WorkDataDao by
 * record number and writes one thirteen-column line per record. A missing port parameter matches
 * no device, which gives a file with only the header line.
 */
package cn.com.sellato.servlet;

import cn.com.sellato.data.bean.DeviceBean;
import cn.com.sellato.data.bean.GlobalConfig;
import cn.com.sellato.data.bean.WorkInfo;
import cn.com.sellato.data.dao.DeviceDao;
import cn.com.sellato.data.dao.WorkDataDao;
import cn.com.voltronic.util.DateUtils;

import java.io.IOException;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.lang.StringUtils;

public class DownloadServlet
        extends HttpServlet
{
    private static final long serialVersionUID = -2667574124172565278L;
    
    public DownloadServlet()
    {
    }
    
    @Override
    public void destroy()
    {
        super.destroy();
    }
    
    @Override
    public void doGet(HttpServletRequest request,
                      HttpServletResponse response)
            throws ServletException,
                IOException
    {
        // Filled from the shared properties, so both the language and the temperature unit follow
        // the last saved settings.
        GlobalConfig config = new GlobalConfig();
        ContextUtil.wrapProperties(config);

        String header = "";

        if ("zh_CN".equalsIgnoreCase(config.getLanguage()))
        {
            header = "输入电压L1-N,输入电压L2-N,输入电压L3-N,输入频率,输出电压L1,输出电压L2,输出电压L3,输出频率,电池电压,负载容量,负载电流,内部温度,时间\r\n";
            // This is set before getWriter so the writer uses GBK for the Chinese header.
            response.setContentType("application/x-msdownload;charset=GBK");
        }
        else
        {
            header = "Input voltage L1-N,Input voltage L2-N,Input voltage L3-N,Input frequency,Output voltage L1,Output voltage L2,Output voltage L3,Output frequency,Battery voltage,Load level,Load current,Temperature,Time\r\n";
            response.setContentType("application/x-msdownload");
        }
        PrintWriter pw = null;

        String startDateStr = request.getParameter("startDate");
        Date startDate = DateUtils.parseDate(startDateStr);
        
        Date endDate = DateUtils.parseDate(request.getParameter("endDate"));
        Calendar ca = Calendar.getInstance();
        ca.setTime(endDate);
        // One day is added to the end date so the range extends past the chosen end day.
        ca.add(Calendar.DAY_OF_YEAR,1);

        // 创建文件
        String queryport = request.getParameter("port");
        // The file name is port-startDate.csv, with control characters removed by headerText.
        response.setHeader("Content-Disposition", "attachment;filename=" + headerText(queryport) + "-" + headerText(startDateStr) + ".csv");

        WorkDataDao workDataDao = new WorkDataDao();
        // the records are kept by device: those of the devices on the port
        List<WorkInfo> workInfos = new ArrayList<WorkInfo>();
        // Records are collected device by device in device-list order, so rows come out grouped by
        // device rather than merged by time.
        for (DeviceBean device : new DeviceDao().selectDeviceList())
        {
            if (queryport != null && queryport.equals(device.getPortName()))
            {
                workInfos.addAll(workDataDao.getWorkDatasByPtid(startDate,ca.getTime(),device.getF_recno()));
            }
        }
        try
        {
            pw = response.getWriter();
            pw.print(header);
            StringBuilder sb;
            for (WorkInfo workInfo : workInfos)
            {
                sb = new StringBuilder();
                // Missing readings become empty cells, so each line keeps the thirteen columns of
                // the header.
                sb.append(workInfo.getInputVoltage() != null ? workInfo.getInputVoltage() : "");
                sb.append(",");
                sb.append(workInfo.getInputVoltageS() != null ? workInfo.getInputVoltageS() : "");
                sb.append(",");
                sb.append(workInfo.getInputVoltageT() != null ? workInfo.getInputVoltageT() : "");
                sb.append(",");
                sb.append(workInfo.getInputFrequency() != null ? workInfo.getInputFrequency() : "");
                sb.append(",");
                sb.append(workInfo.getOutputVoltage() != null ? workInfo.getOutputVoltage() : "");
                sb.append(",");
                // The output voltage L2 and L3 columns are always left empty; only the L1 reading
                // is written.
                sb.append("");
                sb.append(",");
                sb.append("");
                sb.append(",");
                sb.append(workInfo.getOutputFrequency() != null ? workInfo.getOutputFrequency() : "");
                sb.append(",");
                sb.append(workInfo.getBatteryVoltage());
                sb.append(",");
                sb.append(workInfo.getOutputLoadPercent() != null ? workInfo.getOutputLoadPercent() : "");
                sb.append(",");
                sb.append(workInfo.getOutputCurrent() != null ? workInfo.getOutputCurrent() : "");
                sb.append(",");
                String temp = "";
                // An empty temperature or the text 0 leaves the cell empty.
                if(StringUtils.isNotEmpty(workInfo.getTemperature()) && !workInfo.getTemperature().equals("0")){
                    // Only the exact value celsiur keeps Celsius, and any other setting converts
                    // to Fahrenheit; for example, 25 becomes 1.8*25+32 = 77.0.
                    if (!config.getTemperature().equals("celsiur"))
                    {
                        float c = Float.parseFloat(workInfo.getTemperature());
                        float fc = (float) (1.8 * c + 32);
                        temp = String.valueOf(fc);
                    }
                    else
                    {
                        temp = workInfo.getTemperature();
                    }
                }
                sb.append(temp);
                sb.append(",");
                // The time column comes last, matching the header.
                sb.append(DateUtils.getFormatTimestamp(workInfo.getCurrentTime()));
                pw.println(sb.toString());
            }//end for
        }//end try

        catch (Exception e)
        {
            // An exception while writing is ignored. The rows written so far are still flushed and
            // closed in finally, so the client receives a shortened file.
            ;
        }//end catch
        finally
        {
            pw.flush();
            pw.close();
        }
    }//end doget()
    
    /**
     * POST requests get an empty response.
     */
    @Override
    public void doPost(HttpServletRequest request,
                       HttpServletResponse response)
            throws ServletException,
            IOException
    {
    }
    
    @Override
    public void init()
            throws ServletException
    {
    }

    /**
     * Removes control characters below 0x20, CR and LF among them, and also DEL, so the value
     * stays on the header line. A null value is returned as is.
     */
    private static String headerText(String value)
    {
        if (value == null)
        {
            return null;
        }
        StringBuilder sb = new StringBuilder(value.length());
        for (int i = 0; i < value.length(); i++)
        {
            char c = value.charAt(i);
            if (c >= 0x20 && c != 0x7f)
            {
                sb.append(c);
            }
        }
        return sb.toString();
    }
}
