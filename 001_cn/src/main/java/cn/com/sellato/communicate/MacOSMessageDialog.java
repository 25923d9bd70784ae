/*
 * Shows a small window that holds the type text, the content text and a close button, all built
 * anew from the constructor's two strings on each call to showMessage. The window closes when the
 * button is pressed or when a timer fires 10 seconds later, whichever comes first.
 */
package cn.com.sellato.communicate;

import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Timer;
import java.util.TimerTask;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;

/*
 * 显示消息类型和内容，
 * 以及一个关闭按钮，10秒后自动关闭
 */
public class MacOSMessageDialog{
	private String type;
	private String content;
	public MacOSMessageDialog(String type,String content){
		this.type = type;
		this.content = content;
	}
	public void showMessage(){
		final JFrame frame = new JFrame("Viewpower Message");
		// Closing from the title bar frees only this frame and does not end the application.
		frame.setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
		/*关闭按钮*/
		final  JButton b1 = new JButton("close");
	
		/*布置窗口信息*/
		JPanel panel = new JPanel();
		JLabel label = new JLabel(type);
		JLabel label2 = new JLabel(content);
		panel.setLayout(new FlowLayout());
		panel.add(label);
		panel.add(label2);
		panel.add(b1);
		/*监听按钮*/
		ActionListener listener = new ActionListener(){
			public void actionPerformed(ActionEvent e)
			{
				
				frame.dispose();
			}
		};
		/*将Listener 指派到按钮上*/
		b1.addActionListener(listener);
		
		/*显示frame*/
		frame.add(panel);
		frame.setSize(300, 150);
		frame.setLocation(500,300);
		frame.setVisible(true);
		
		// The java.util.Timer runs the dispose on its own thread after 10000 ms, even if the
		// button already closed the frame.
		Timer timer = new Timer();
	    timer.schedule(new TimerTask() {
	      public void run() {
	    	  frame.dispose();
	      }
	    }, 10 * 1000);

	}
	
}
