/*
 * Tells whether a firmware int's upper 16 bits equal 0x0307 or, with bOver, are at least 0x0307.
 */
package util.nwg.v37;

import util.nwg.v30.V30NwgUtl;

/**
 * V3.7 の判定
 */
public class V37NwgUtl extends V30NwgUtl {

	public static boolean isV37( int nFw ){
		return isVersion( nFw, 0x0307, false );
	}

	public static boolean isV37( int nFw, boolean bOver ){
		return isVersion( nFw, 0x0307, bOver );
	}
}
