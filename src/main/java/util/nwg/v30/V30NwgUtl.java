/*
 * Converts firmware versions between x.yyy text and ints whose top three bytes hold major, minor
 * and revision, and compares their upper halves.
 */
package util.nwg.v30;

/**
 * バージョン番号の変換 ("3.701" = 0x03070100)
 */
public class V30NwgUtl {

	public static int changeVersion( String sVersion ){
		if( ( null == sVersion ) || ( false == sVersion.matches( "\\d{1,3}\\.\\d{3}" ) ) ){
			return 0;
		}
		int nMajor = Integer.parseInt( sVersion.substring( 0, sVersion.indexOf( '.' ) ) );
		int nMinor = Integer.parseInt( sVersion.substring( sVersion.length() - 3 ) );
		// E.g. 3.701 gives major 3, 701/100 = 7 and 701%100 = 1, so 0x03070100; text that doesn't
		// match gives 0.
		return ( nMajor << 24 ) | ( ( nMinor / 100 ) << 16 ) | ( ( nMinor % 100 ) << 8 );
	}

	public static String changeVersion( int nVersion ){
		// E.g. 0x03070100 prints 3, a dot, 7 and a zero-padded 01, giving 3.701.
		return ( nVersion >>> 24 ) + "." + ( ( nVersion >> 16 ) & 0xff ) + String.format( "%02d", ( nVersion >> 8 ) & 0xff );
	}

	// 上位16bit が nVersion か（bOver なら nVersion 以上）
	protected static boolean isVersion( int nFw, int nVersion, boolean bOver ){
		return ( true == bOver ) ? ( nVersion <= ( nFw >>> 16 ) ) : ( nVersion == ( nFw >>> 16 ) );
	}
}
