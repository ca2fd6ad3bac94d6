/*
 * Tells whether a firmware int's upper 16 bits equal 0x0305 or, with bOver, are at least 0x0305.
 */
package util.nwg.v35;

import util.nwg.v30.V30NwgUtl;

/**
 * V3.5 の判定
 */
public class V35NwgUtl extends V30NwgUtl {

	public static boolean isV35( int nFw ){
		return isVersion( nFw, 0x0305, false );
	}

	public static boolean isV35( int nFw, boolean bOver ){
		return isVersion( nFw, 0x0305, bOver );
	}
}
