/*
 * Holds process-wide settings as static fields and range-checks them on set: log switches,
 * language, idle timeout, connection limit, server port and trusted network, plus helpers that
 * build template and system file names and map OEM codes to ROM sizes. Setters reject out-of-range
 * values by returning false and keep the old value. Nothing here is synchronized, and request
 * threads read these fields.
 */
package system.v30;

import java.net.InetAddress;

import util.com.InetAddressEx;
import util.nwg.v30.V30NwgUtl;

/**************************************************************
 * 設定情報の基本クラス（値は V37SystemProperty の static ブロックが設定する）
 */
public class V30SystemProperty {

	protected static String m_sBuildType;
	protected static String m_sProgramVersion;
	protected static String m_sBuildNumber;
	protected static String m_sLatestBlVersion;
	protected static String m_sLatestFwVersion;
	protected static String[] m_sSupportFwVersion;
	protected static String m_sHtmlDir;
	protected static String m_sHtmlExt;
	protected static String[] m_sStartPage;
	protected static String m_sBaseLanguage;
	protected static String m_sSystemDir;
	protected static String m_sSystemOldDir;
	protected static String mBlPrefixName;
	protected static String mFwPrefixName;
	protected static String mSiPrefixName;
	protected static String mSHSiPrefixName;
	protected static String mBlSuffixName;
	protected static String mFwSuffixName;
	protected static String mSiSuffixName;
	protected static short[] m1MOemCode;
	protected static short[] m2MOemCode;
	protected static short[] m8MOemCode;
	protected static short[] m16MOemCode;
	protected static short[] mSupportDebugOemCode;
	protected static short[] mSupportReleaseOemCode;
	protected static short[] mSupportOemCode;
	protected static long mExpireTime;
	protected static int MIN_EXPIRE_TIME;
	protected static int MAX_EXPIRE_TIME;
	protected static int mAccessLimitCount;
	protected static int MIN_ACCESS_LIMIT_COUNT;
	protected static int MAX_ACCESS_LIMIT_COUNT;
	protected static int mHttpdServerPortNumber;
	protected static int MIN_HTTPD_SERVER_PORT_NUMBER;
	protected static int MAX_HTTPD_SERVER_PORT_NUMBER;
	protected static int mTrustIpAddress;
	protected static int mTrustSubnetMask;
	protected static InetAddress mSourceIp;
	protected static long[][] ENTRY_INDEX;
	protected static String[] FILE_PRIVATE_TABLE;
	protected static boolean m_bDebugPrint;
	protected static boolean m_bInfoPrint;
	protected static String m_sSeparator;

	// level 0 はデバッグ表示、1 は情報表示
	public static void print( int nLevel, String sText ){
		// Any other level prints nothing.
		if( ( ( 0 == nLevel ) && ( true == m_bDebugPrint ) ) || ( ( 1 == nLevel ) && ( true == m_bInfoPrint ) ) ){
			System.out.print( sText );
			System.out.flush();
		}
	}

	public static void println( int nLevel, String sText ){
		// Uses the platform line separator, not CRLF.
		print( nLevel, sText + System.getProperty( "line.separator" ) );
	}

	public static String getProgramVersionString( String sPrefix ){
		return sPrefix + m_sProgramVersion;
	}

	public static String getBuildNumberString( String sPrefix ){
		return sPrefix + m_sBuildNumber;
	}

	// このプログラムが知る最新のFirmwareバージョン
	public static int getLatestFwVersion(){
		// The result is the largest changeVersion value among the latest version and every
		// supported version.
		int nLatest = V30NwgUtl.changeVersion( m_sLatestFwVersion );
		for( int i = 0; i < m_sSupportFwVersion.length; i++ ){
			nLatest = Math.max( nLatest, V30NwgUtl.changeVersion( m_sSupportFwVersion[i] ) );
		}
		return nLatest;
	}

	public static boolean setBaseLanguage( String sLanguage ){
		// Only "US" and "JP" are accepted; any other value, null included, returns false.
		if( ( false == "US".equals( sLanguage ) ) && ( false == "JP".equals( sLanguage ) ) ){
			return false;
		}
		m_sBaseLanguage = sLanguage;
		return true;
	}

	public static boolean setAccessLimitCount( int nCount ){
		// Bounds are inclusive; HttpdMain rejects a connection once the live count reaches this
		// limit, e.g. a limit of 5 allows 5 at once.
		if( ( nCount < MIN_ACCESS_LIMIT_COUNT ) || ( MAX_ACCESS_LIMIT_COUNT < nCount ) ){
			return false;
		}
		mAccessLimitCount = nCount;
		return true;
	}

	public static int getAccessLimitCount(){
		return mAccessLimitCount;
	}

	public static boolean setExpireTime( int nMinutes ){
		if( ( nMinutes < MIN_EXPIRE_TIME ) || ( MAX_EXPIRE_TIME < nMinutes ) ){
			return false;
		}
		// Minutes become milliseconds in long arithmetic, e.g. 10 gives 600000.
		mExpireTime = nMinutes * 60000L;
		return true;
	}

	public static long getExpireTime(){
		return mExpireTime;
	}

	public static boolean setHttpdServerPortNumber( int nPort ){
		if( ( nPort < MIN_HTTPD_SERVER_PORT_NUMBER ) || ( MAX_HTTPD_SERVER_PORT_NUMBER < nPort ) ){
			return false;
		}
		mHttpdServerPortNumber = nPort;
		return true;
	}

	public static int getHttpdServerPortNumber(){
		return mHttpdServerPortNumber;
	}

	public static boolean setTrustIp( InetAddress ip, InetAddress mask ){
		// Both are stored as ints, and the address is kept as given, not masked.
		mTrustIpAddress = InetAddressEx.toInt( ip );
		mTrustSubnetMask = InetAddressEx.toInt( mask );
		return true;
	}

	// マスク 0 なら全て許可、IPv4 以外はその時のみ許可
	public static boolean isTrustIp( InetAddress ip ){
		if( 0 == mTrustSubnetMask ){
			return true;
		}
		// With a mask set, IPv6 peers always fail, and an IPv4 peer passes when its masked address
		// equals the stored trusted address.
		return ( 4 == ip.getAddress().length ) && ( ( InetAddressEx.toInt( ip ) & mTrustSubnetMask ) == mTrustIpAddress );
	}

	public static boolean setSourceIp( InetAddress ip ){
		mSourceIp = ip;
		return true;
	}

	public static InetAddress getSourceIp(){
		return mSourceIp;
	}

	// 例: html/us0010.html
	public static String getHtmlFileName( int nPage ){
		// Index 1 for JP, otherwise 0; the first two characters of that start page name come
		// before the four-digit page number, e.g. page 40 gives 0040 followed by the extension.
		String sStartPage = m_sStartPage[ "JP".equals( m_sBaseLanguage ) ? 1 : 0 ];
		return m_sHtmlDir + m_sSeparator + sStartPage.substring( 0, 2 ) + String.format( "%04d", nPage ) + m_sHtmlExt;
	}

	public static String getSystemFileName( short nOem ){
		// The OEM code is appended in decimal.
		return m_sSystemDir + m_sSeparator + mSiPrefixName + nOem + mSiSuffixName;
	}

	public static int getRomSize( short nOem ){
		// Lists are searched in the order 1, 2, 8, 16 and the first match wins; an unknown code
		// gives 0.
		short[][] oemCodes = new short[][]{ m1MOemCode, m2MOemCode, m8MOemCode, m16MOemCode };
		int[] romSizes = new int[]{ 1, 2, 8, 16 };
		for( int i = 0; i < oemCodes.length; i++ ){
			for( int j = 0; j < oemCodes[i].length; j++ ){
				if( nOem == oemCodes[i][j] ){
					return romSizes[i];
				}
			}
		}
		return 0;
	}
}
