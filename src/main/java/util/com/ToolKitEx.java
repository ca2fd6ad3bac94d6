/*
 * Positions a window: only POS_CENTERSCREEN acts, centring it on screen, and other values leave it
 * where it is.
 */
package util.com;

import java.awt.Window;

// Window helpers for the tools.
public class ToolKitEx {

	public static final int POS_CENTERSCREEN = 0;

	public static void setPosition( Window w, int nPos ){
		if( POS_CENTERSCREEN == nPos ){
			w.setLocationRelativeTo( null );
		}
	}
}
