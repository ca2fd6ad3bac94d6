/*
 * Opens a small AWT frame whose address field feeds three launcher buttons, added in the order
 * Syslog, Monitor, DMZ Host. Syslog resolves the text and hands the address to
 * NwgSetting.StartSyslog. Monitor opens a status window that polls the address. DMZ Host opens an
 * empty DMZ tool centred on screen. Closing this frame ends the whole JVM, and every tool it
 * opened goes with it.
 */
package tools;

import java.awt.Button;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.TextField;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.net.InetAddress;
import java.net.UnknownHostException;

import system.NwgSetting;
import tools.dmzhost.DmzHost;
import tools.statusmonitor.MonitorMain;
import tools.statusmonitor.TimerManager;
import util.com.ToolKitEx;

// Control window: starts the syslog viewer, the status monitor or the DMZ host tool.
public class Control extends Frame {

	private TextField mAddress = new TextField( 25 );

	public Control(){
		super( "Control" );
		setLayout( new FlowLayout() );
		add( mAddress );
		addButton( "Syslog", e -> {
			try{
				NwgSetting.StartSyslog( InetAddress.getByName( mAddress.getText().trim() ) );
			}catch( UnknownHostException ex ){}
		} );
		// Each press makes its own TimerManager, so every monitor window gets its own daemon timer
		// thread.
		addButton( "Monitor", e -> new MonitorMain( mAddress.getText().trim(), new TimerManager() ) );
		addButton( "DMZ Host", e -> new DmzHost().show( ToolKitEx.POS_CENTERSCREEN ) );
		addWindowListener( new WindowAdapter(){
			public void windowClosing( WindowEvent e ){
				System.exit( 0 );
			}
		} );
		pack();
		setVisible( true );
	}

	private void addButton( String sLabel, ActionListener listener ){
		Button button = new Button( sLabel );
		button.addActionListener( listener );
		add( button );
	}
}
