/*
 * Streams the events of one port within a date range as a CSV download. doGet reads the language
 * from the saved settings and picks Chinese or English column headers and text. It asks
 * EventsHandler for the events between the start date and one day after the end date, then writes
 * one comma-separated line per event.
 */
package cn.com.sellato.servlet;

import cn.com.sellato.data.bean.EventInfo;
import cn.com.sellato.data.bean.GlobalConfig;
import cn.com.sellato.exception.EventsHandler;
import cn.com.voltronic.util.DateUtils;

import java.io.IOException;
import java.io.PrintWriter;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class DownloadEvents
        extends HttpServlet
{
    private static final long serialVersionUID = -8479658811796643548L;

    public DownloadEvents()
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

        // A fresh bean filled from the shared properties, so the language reflects the last saved
        // value.
        GlobalConfig config = new GlobalConfig();
        ContextUtil.wrapProperties(config);

        String header = "";

        if("zh_CN".equalsIgnoreCase(config.getLanguage()))
        {
            header = "级别,时间,事件,类型\r\n";
            // This is set before getWriter is called because the writer's encoding is fixed once
            // it is obtained; GBK is the charset applied to the Chinese text.
            response.setContentType("application/x-msdownload;charset=GBK");
        }
        else
        {
            header = "Level,Time,Event,Type\r\n";
            response.setContentType("application/x-msdownload");
        }
        
        PrintWriter pw = null;

        String startDateStr = request.getParameter("startDate");
        Date startDate = DateUtils.parseDate(startDateStr);

        Date endDate = DateUtils.parseDate(request.getParameter("endDate"));
        Calendar ca = Calendar.getInstance();
        ca.setTime(endDate);
        // The end date is moved one day later so the queried range reaches past the chosen end
        // day; for example, an end on the 5th queries up to the 6th.
        ca.add(Calendar.DAY_OF_YEAR, 1);

        // 创建文件
        String queryport = request.getParameter("port");
        // The file name is port-event-startDate.csv, with both parts passed through headerText.
        response.setHeader("Content-Disposition", "attachment;filename=" + headerText(queryport) + "-event-" + headerText(startDateStr) + ".csv");

        List<EventInfo> events = EventsHandler.queryPortEvents(startDate,ca.getTime(),queryport);

        try
        {
            pw = response.getWriter();
            pw.print(header);
            StringBuilder sb;
            for (EventInfo event : events)
            {
                sb = new StringBuilder();
                sb.append(event.getLevel());
                sb.append(",");
                sb.append(DateUtils.getFormatTimestamp(event.getOccurTime()));
                sb.append(",");
                // Chinese settings use the name and type columns, and any other language uses the
                // English ones.
                if("zh_CN".equalsIgnoreCase(config.getLanguage())){
                    sb.append(event.getName());
                    sb.append(",");
                    sb.append(event.getType());
                } else {
                    sb.append(event.getEnName());
                    sb.append(",");
                    sb.append(event.getEnType());
                }
                pw.println(sb.toString());
            }//end for
            pw.flush();
        }//end try

        catch (Exception e)
        {
            e.printStackTrace();
        }//end catch
        finally
        {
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
     * Drops control characters below 0x20, such as CR and LF, and also DEL, so a request value
     * can't end the header line. A null value passes through, and concatenation then turns it into
     * a file name beginning with null.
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
