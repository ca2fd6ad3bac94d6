/*
 * Exercises the AWT tools with no user. Helpers find components in live windows and fire button
 * listeners directly, and every window is closed after each test. The syslog tests send real UDP
 * datagrams to port 514, and the monitor and DMZ tests use the stub at 127.0.0.2.
 */
package tools;

import java.awt.Button;
import java.awt.Component;
import java.awt.Label;
import java.awt.TextArea;
import java.awt.TextField;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowEvent;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.SocketException;

import org.junit.After;
import org.junit.Test;

import system.NwgSetting;
import system.NwgTestCase;

import tools.dmzhost.DmzHost;
import tools.statusmonitor.MonitorMain;
import tools.statusmonitor.TimerManager;
import tools.syslogd.SyslogAWT;

import util.com.ToolKitEx;

import static org.junit.Assert.assertEquals;

public class ToolsTest extends NwgTestCase {

	// 表示中の windowType のウィンドウにある nIndex 番目の componentType
	@SuppressWarnings( "unchecked" )
	private static <T extends Component> T find( Class<? extends Window> windowType, Class<T> componentType, int nIndex ){
		// getWindows can include windows already disposed, hence the isDisplayable check below.
		for( Window window : Window.getWindows() ){
			int n = 0;
			for( Component component : window.getComponents() ){
				// n++ runs only when the earlier checks pass, so n counts matching components in
				// matching windows. getComponents isn't recursive, so only direct children count.
				if( windowType.isInstance( window ) && window.isDisplayable() && componentType.isInstance( component ) && nIndex == n++ ){
					return (T)component;
				}
			}
		}
		return null;
	}

	private static int count( Class<? extends Window> windowType ){
		int n = 0;
		for( Window window : Window.getWindows() ){
			n += ( windowType.isInstance( window ) && window.isDisplayable() ) ? 1 : 0;
		}
		return n;
	}

	private static void press( Button button ){
		for( ActionListener listener : button.getActionListeners() ){
			// Calls the listeners on the test thread, so the action has finished when press
			// returns.
			listener.actionPerformed( new ActionEvent( button, ActionEvent.ACTION_PERFORMED, button.getLabel() ) );
		}
	}

	@After
	public void closeWindows(){
		// dispose sends no WINDOW_CLOSING, so Control's System.exit handler doesn't run; monitor
		// tasks see their window gone and cancel themselves.
		for( Window window : Window.getWindows() ){
			window.dispose();
		}
	}

	@Test
	public void syslogViewerShowsReceivedMessages() throws Exception {
		NwgSetting.StartSyslog( InetAddress.getByName( "127.0.0.1" ) );
		byte[] message = "<13>hello nwg\n".getBytes();
		try( DatagramSocket sender = new DatagramSocket() ){
			sender.send( new DatagramPacket( message, message.length, InetAddress.getByName( "127.0.0.1" ), 514 ) );
			sender.send( new DatagramPacket( message, message.length, InetAddress.getByName( "127.0.0.1" ), 514 ) );
		}
		// The watcher trims each trailing newline and append adds one back, which gives exactly
		// two lines.
		waitUntil( () -> "<13>hello nwg\n<13>hello nwg\n".equals( find( SyslogAWT.class, TextArea.class, 0 ).getText() ) );
		// 閉じると UDP 514 も閉じる
		SyslogAWT syslog = (SyslogAWT)find( SyslogAWT.class, TextArea.class, 0 ).getParent();
		syslog.dispatchEvent( new WindowEvent( syslog, WindowEvent.WINDOW_CLOSING ) );
		// Binding 514 succeeds only after closing the viewer has closed the watcher's socket.
		waitUntil( () -> {
			try( DatagramSocket port = new DatagramSocket( 514 ) ){
				return true;
			} catch( SocketException e ){
				return false;
			}
		} );
	}

	@Test
	public void syslogViewerWithoutAddressShowsEveryHost() throws Exception {
		NwgSetting.StartSyslog( null );
		byte[] message = "<13>any host".getBytes();
		try( DatagramSocket sender = new DatagramSocket( 0, InetAddress.getByName( "127.0.0.9" ) ) ){
			sender.send( new DatagramPacket( message, message.length, InetAddress.getByName( "127.0.0.1" ), 514 ) );
		}
		waitUntil( () -> "<13>any host\n".equals( find( SyslogAWT.class, TextArea.class, 0 ).getText() ) );
		SyslogAWT syslog = (SyslogAWT)find( SyslogAWT.class, TextArea.class, 0 ).getParent();
		// Closing the viewer frees port 514 for the next syslog test.
		syslog.dispatchEvent( new WindowEvent( syslog, WindowEvent.WINDOW_CLOSING ) );
	}

	@Test
	public void monitorShowsTheNwgStatus() throws Exception {
		new MonitorMain( "127.0.0.2", new TimerManager() );
		// No protected suffix appears, because this stub has no protect flag.
		waitUntil( () -> "OEM 33 Firmware 3.701".equals( find( MonitorMain.class, Label.class, 0 ).getText() ) );
	}

	@Test
	public void dmzHostIsWrittenToTheNwg() throws Exception {
		new DmzHost().show( ToolKitEx.POS_CENTERSCREEN );
		// Field 0 is the NWG address and field 1 the DMZ address; button 0 is Set and label 0 is
		// the status.
		find( DmzHost.class, TextField.class, 0 ).setText( "127.0.0.2" );
		find( DmzHost.class, TextField.class, 1 ).setText( "127.0.0.9" );
		press( find( DmzHost.class, Button.class, 0 ) );
		assertEquals( "Done", find( DmzHost.class, Label.class, 0 ).getText() );
		assertEquals( "127.0.0.9", readTable( "127.0.0.2" ).getSystemCommonTable().mDmzHost.getHostAddress() );
	}

	@Test
	public void controlOpensATool() throws Exception {
		new Control();
		// Button 2 is DMZ Host, after Syslog and Monitor.
		press( find( Control.class, Button.class, 2 ) );
		assertEquals( 1, count( DmzHost.class ) );
	}
}
