/*
 * Carries one of the numeric codes below; the message is only NWG error plus that number, so
 * callers branch on getErrorNumber.
 */
package util.nwg;

/**
 * NWG との通信・ファイル読込の失敗
 */
public class NwgException extends Exception {

	public static final int nNO_RESPONSE_NWG			= 1;
	public static final int nNOT_FOUND_NWG				= 2;
	public static final int nTFTP_STRANGE_ERROR_SOCKET	= 3;
	public static final int nTFTP_ACCESS_VIOLATION		= 4;
	public static final int nFAILED_READ_SYSTEMFILE		= 5;

	private int mErrorNumber;

	public NwgException( int nErrorNumber ){
		super( "NWG error " + nErrorNumber );
		mErrorNumber = nErrorNumber;
	}

	public int getErrorNumber(){
		return mErrorNumber;
	}
}
