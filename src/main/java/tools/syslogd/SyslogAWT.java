/*
 * Shows one host's syslog lines in a read-only, non-modal dialog titled with that host.
 */
package tools.syslogd;

import java.awt.Dialog;
import java.awt.Frame;
import java.awt.TextArea;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

// Syslog viewer: lists the messages received from one host.
public class SyslogAWT extends Dialog {

	private TextArea mText = new TextArea();

	public SyslogAWT( Frame owner, String sHost, UdpPortWatcher watcher ){
		super( owner, sHost, false );
		mText.setEditable( false );
		add( mText );
		setSize( 600, 400 );
		// Closing tears down the dialog, its owner frame and the watcher's socket, which ends the
		// receive thread and frees the UDP port.
		addWindowListener( new WindowAdapter(){
			public void windowClosing( WindowEvent e ){
				dispose();
				owner.dispose();
				watcher.close();
			}
		} );
	}

	public void append( String sMessage ){
		mText.append( sMessage + "\n" );
	}
}
