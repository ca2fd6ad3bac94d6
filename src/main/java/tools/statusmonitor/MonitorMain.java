/*
 * Opens a window that polls one NWG on the caller's TimerManager thread and shows its OEM code,
 * firmware version and protect flag, or an error text. The timer task owns the window's NwgManager
 * and disposes of it once the window is gone.
 */
package tools.statusmonitor;

import java.awt.BorderLayout;
import java.awt.Frame;
import java.awt.Label;
import java.awt.TextField;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.TimerTask;

import util.nwg.NwgException;
import util.nwg.NwgManager;
import util.nwg.v30.V30NwgUtl;

// Status monitor: shows an NWG's OEM code and firmware, refreshed every 5 seconds.
public class MonitorMain extends Frame {

	private TextField mAddress = new TextField( 25 );
	private Label mStatus = new Label();
	private NwgManager mNm = new NwgManager();

	public MonitorMain( TimerManager tm ){
		this( "", tm );
	}

	public MonitorMain( String sAddress, TimerManager tm ){
		super( "Monitor" );
		mAddress.setText( sAddress );
		add( mAddress, BorderLayout.NORTH );
		add( mStatus, BorderLayout.CENTER );
		addWindowListener( new WindowAdapter(){
			public void windowClosing( WindowEvent e ){
				dispose();
			}
		} );
		pack();
		setVisible( true );
		// Runs at once, then 5000 ms after each run; refresh calls setTarget, which re-reads the
		// info file every time, so the label follows the device.
		tm.schedule( new TimerTask(){
			public void run(){
				// a closed window stops its task
				if( true == isDisplayable() ){
					refresh();
				}
				else{
					cancel();
					mNm.dispose();
				}
			}
		}, 0, 5000 );
	}

	public static String getErrorText( NwgException e ){
		// Only the no-response case gets words; any other code shows as its number, e.g.
		// nNOT_FOUND_NWG as Error 2.
		if( NwgException.nNO_RESPONSE_NWG == e.getErrorNumber() ){
			return "No response from NWG";
		}
		return "Error " + e.getErrorNumber();
	}

	private void refresh(){
		String sAddress = mAddress.getText().trim();
		// An empty field skips the poll, and the label keeps its previous text.
		if( 0 == sAddress.length() ){
			return;
		}
		try{
			mNm.setTarget( sAddress );
			mStatus.setText( "OEM " + mNm.getOemCode() + " Firmware " +
							V30NwgUtl.changeVersion( mNm.getFwVersion() ) +
							( true == mNm.isProtect() ? " protected" : "" ) );
		}catch( NwgException e ){
			mStatus.setText( getErrorText( e ) );
		}
	}
}
