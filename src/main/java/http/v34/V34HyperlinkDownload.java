/*
 * Loads an uploaded settings file into the NWG: the first four bytes are read as a big-endian
 * firmware version, the rest is XORed with a table chosen by OEM code and that version when one
 * exists, decoded into a SIT, then set and re-read. The returned number is the page to show.
 * download must store the version before fromBinary runs, since fromBinary reads it through
 * getSaveFileFwVersion.
 */
package http.v34;

import http.HttpRequestAnalyzer;
import http.HttpdThread;

import java.nio.ByteBuffer;
import java.util.Arrays;

import sit.v3.BintoSIT;
import sit.v3.SystemInformationTable;

import util.nwg.NwgException;
import util.nwg.NwgManager;

/**
 * 保存した設定ファイル（FW バージョン 4byte + 本体）を NWG へ書き込む
 */
public class V34HyperlinkDownload {

	private HttpdThread mHttpd;
	private HttpRequestAnalyzer mHttpRequest;
	protected NwgManager mNm;
	private int mSaveFileFwVersion;

	public V34HyperlinkDownload( HttpdThread ht, HttpRequestAnalyzer hra, NwgManager nm ){
		mHttpd = ht;
		mHttpRequest = hra;
		mNm = nm;
	}

	// 返す値は表示するページ
	public int download(){
		byte[] file = mHttpRequest.getFileData();
		mSaveFileFwVersion = ByteBuffer.wrap( file ).getInt();
		byte[] body = Arrays.copyOfRange( file, 4, file.length );
		byte[] table = getPrivateTable( mNm.getOemCode(), mSaveFileFwVersion );
		if( null != table ){
			// Each byte is XORed with the table byte at the same index modulo the table length;
			// with the null table returned here the body is decoded as is.
			for( int i = 0; i < body.length; i++ ){
				body[ i ] ^= table[ i % table.length ];
			}
		}
		try {
			SystemInformationTable sit = fromBinary( body );
			if( null == sit ){
				return 9001;
			}
			mNm.setSIT( sit );
			mNm.research();
			return 10;
		} catch( NwgException e ){
			return 9910;
		}
	}

	protected int getSaveFileFwVersion(){
		return mSaveFileFwVersion;
	}

	// V3.5 より前の NWG: ファイルのバージョンで読む
	protected SystemInformationTable fromBinary( byte[] bnSit ) throws NwgException {
		return BintoSIT.fromBinary( mNm.getOemCode(), getSaveFileFwVersion(), mNm.getRomSize(), bnSit );
	}

	protected byte[] getPrivateTable( short nOem, int nFwVersion ){
		return null;
	}
}
