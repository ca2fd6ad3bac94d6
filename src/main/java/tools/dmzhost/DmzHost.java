/*
 * Shows a one-column form that writes a DMZ host address into an NWG's system table over TFTP. The
 * Set button runs write, which reads the table from the NWG named in the first field and replaces
 * its DMZ host with the second field's address. It then sends the whole table back and reports the
 * outcome in the status label.
 */
package tools.dmzhost;

import java.awt.Button;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.Label;
import java.awt.TextField;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.net.InetAddress;
import java.net.UnknownHostException;

import sit.v3.SystemInformationTable;
import tools.statusmonitor.MonitorMain;
import util.com.ToolKitEx;
import util.nwg.NwgException;
import util.nwg.NwgManager;

// DMZ host tool: writes a DMZ host address into an NWG's settings.
public class DmzHost extends Frame {

	private TextField mNwgAddress = new TextField( 25 );
	private TextField mDmzAddress = new TextField( 25 );
	private Label mStatus = new Label();

	public DmzHost(){
		super( "DMZ Host" );
		setLayout( new GridLayout( 0, 1 ) );
		try{
			// Prefills the DMZ field with this machine's own address; if the local host can't be
			// resolved, the field stays empty.
			mDmzAddress.setText( InetAddress.getLocalHost().getHostAddress() );
		}catch( UnknownHostException e ){}
		Button set = new Button( "Set" );
		set.addActionListener( e -> write() );
		add( mNwgAddress );
		add( mDmzAddress );
		add( set );
		add( mStatus );
		addWindowListener( new WindowAdapter(){
			public void windowClosing( WindowEvent e ){
				dispose();
			}
		} );
		pack();
	}

	public void show( int nPos ){
		ToolKitEx.setPosition( this, nPos );
		setVisible( true );
	}

	private void write(){
		NwgManager nm = new NwgManager();
		try{
			nm.setTarget( mNwgAddress.getText().trim() );
			nm.setAccessInformation( "administrator", "" );
			SystemInformationTable sit = nm.getSIT();
			// An unresolvable DMZ address throws here, before setSIT, so the NWG keeps its old
			// table and the status reads Bad address.
			sit.getSystemCommonTable().mDmzHost = InetAddress.getByName( mDmzAddress.getText().trim() );
			nm.setSIT( sit );
			mStatus.setText( "Done" );
		}catch( NwgException e ){
			mStatus.setText( MonitorMain.getErrorText( e ) );
		}catch( UnknownHostException e ){
			mStatus.setText( "Bad address" );
		}
		nm.dispose();
	}
}
