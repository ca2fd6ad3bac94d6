/*
 * Tells whether a firmware int's upper 16 bits equal 0x0306 or, with bOver, are at least 0x0306.
 */
package util.nwg.v36;

import util.nwg.v30.V30NwgUtl;

/**
 * V3.6 の判定
 */
public class V36NwgUtl extends V30NwgUtl {

	public static boolean isV36( int nFw ){
		return isVersion( nFw, 0x0306, false );
	}

	public static boolean isV36( int nFw, boolean bOver ){
		return isVersion( nFw, 0x0306, bOver );
	}
}
