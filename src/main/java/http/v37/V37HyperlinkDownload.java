/*
 * Converts a saved binary system information table (SIT) into a SystemInformationTable and looks
 * up a 512-byte private cipher table, both chosen by firmware version. When the manager reports
 * V3.7, a V3.7-format saved file is parsed directly, a version matching the second isV37 check
 * returns null, and any other version is parsed and then converted against a factory-default SIT
 * built from the current firmware version. When the manager is not V3.7, the parent class does the
 * work. The table lookup matches version and OEM code against ENTRY_INDEX and copies the string
 * row with the same index.
 */
package http.v37;

import http.HttpRequestAnalyzer;
import http.HttpdThread;
import http.v36.V36HyperlinkDownload;

import sit.v3.SystemInformationTable;
import sit.v3.v37.V36toV37SIT;
import sit.v3.v37.V37BintoSIT;
import sit.v3.v37.V37FactoryDefault;

import util.nwg.NwgException;
import util.nwg.NwgManager;
import util.nwg.v37.V37NwgUtl;

/**
 * V3.7 ダウンロード処理クラス
 */
public class V37HyperlinkDownload extends V36HyperlinkDownload {

	/** 暗号テーブルエントリ数 */
    private static final short shMAX_ENCRYPTION_TABLE_COUNT   = 512;

	/** MD5の出力データ長 */
	private static final int iMD5_ENCODE_LENGTH				= 16;
	/**
	 * 暗号線編集時に利用する、最初のテーブルの位置
	 */
	private static final short shENCRYPTION_KEY_FIRST_TABLE_OFFSET	= 0x1ff;
	/**
	 * 暗号線編集時に利用する、エンコード割り当て先のキー長
	 */
	private static final short shENCRYPTION_KEY_RESERVED			= 0x200;
	/**
	 * 暗号線編集時にXORを取る回数
	 */
	private static final short shENCRYPTION_KEY_XOR_COUNT			= 0xC00;
	/**
	 * テーブルの次のテーブル位置(MD5から次に保持するテーブル位置への計算)
	 */
	private static final short shENCRYPTION_KEY_NEXT_TABLE_OFFSET	= (short)0xF000;
	/**
	 * MD5から暗号線を編集し、それを8byteにするために、4byte後方のデータにデータを付与する。
	 */
	private static final byte bMD5_FIRMDATA_ADD_LENGTH				= 0x05;
   
	/** 暗号テーブルを保持するエントリ */
	private static final long ENTRY_INDEX[][] = {
	};
	/**
	 * 各機種のプライベート暗号テーブル
	 * 各文字を1byteとして暗号テーブルデータを構成する。
	*/
	private static final String FILE_PRIVATE_TABLE[] = {
		"",
		"",
		"",
		""
	};

	/**
	 * コンストラクタ。
	 * @param ht HTTPDスレッド
	 * @param hra HTTPリクエスト解析
	 * @param nm NWG管理
	 */
    public V37HyperlinkDownload(HttpdThread ht, HttpRequestAnalyzer hra, NwgManager nm){
    	super(ht, hra, nm);
    }

    protected SystemInformationTable fromBinary(byte bnSit[]) throws NwgException {
    	SystemInformationTable sit  = null;

    	if (true == mNm.isV37()) {
    		// The exact V3.7 check runs first, so only versions failing it can reach the null
    		// branch below.
    		if(V37NwgUtl.isV37(getSaveFileFwVersion()) ){
        		//バイナリデータ⇒SITデータへ書き込み(V3.7形式)
    			sit = V37BintoSIT.fromBinary(mNm.getOemCode(), getSaveFileFwVersion(), mNm.getRomSize(), bnSit);
    		}else if(V37NwgUtl.isV37(getSaveFileFwVersion(),true)) {//対象外の形式はnullを返す
    			// Null is returned instead of an exception, so callers must check for it.
    			sit = null;
    		}else{
        		//バイナリデータ⇒SITデータへ書き込み(V3.6形式)
    			SystemInformationTable saveSitV36 = V37BintoSIT.fromBinary(mNm.getOemCode(), getSaveFileFwVersion(), mNm.getRomSize(), bnSit);
    			// SITデータ(デフォルト値)の作成
    			SystemInformationTable factorySit = V37FactoryDefault.fromBinary(mNm.getOemCode(), mNm.getFwVersion(), mNm.getRomSize());
    			
    			//V3.6のSITをV3.7のSITに変換する
    			sit = V36toV37SIT.change(mNm.getOemCode() ,mNm.getFwVersion(), mNm.getRomSize(), factorySit, saveSitV36);
    		}

    	}else{
    		//V3.7以外の場合は、親クラスの処理を使う。
    		return super.fromBinary(bnSit);
    	}

		return sit;
    }

    /**
     * バージョン情報からプライベート暗号テーブルを取得する。
     * V3.7でプライベート暗号テーブルの対象外の場合にはnullを、V3.7以外の場合には親クラスの結果を返す
     * @param shOem OEMコード
     * @param iFwVer ファームウェアバージョン
     * @return プライベート暗号テーブルデータ(512byte)
     */
    protected byte[] getPrivateTable(short shOem, int iFwVer){
    	byte[] bTable = null;

    	//上位のバージョン情報のみでプライベート暗号テーブルか否かを判断する
    	if(V37NwgUtl.isV37(iFwVer)){
        	// Clears the low 16 bits so only the upper version part is compared, e.g. 0x03070012
        	// becomes 0x03070000.
        	int iNewVer = iFwVer & ~0x0000FFFF;
        	int iIndex;

        	for( iIndex=0; iIndex<ENTRY_INDEX.length; iIndex++ ){
        		// An entry matches only if its column 0, masked the same way, and its column 1,
        		// cast to short, both agree; the first match stops the search.
        		if( ((int)ENTRY_INDEX[iIndex][0] & ~0x0000FFFF) == iNewVer &&
        			(short)ENTRY_INDEX[iIndex][1] == shOem ){
        			break;
        		}
        	}

            // iIndex equals the length only when no entry matched, and then null is returned.
            if( iIndex != ENTRY_INDEX.length ){
            	bTable = new byte[shMAX_ENCRYPTION_TABLE_COUNT];
	            
	            for( int iTableIndex=0; iTableIndex<shMAX_ENCRYPTION_TABLE_COUNT; iTableIndex++ ){
		            // Each char becomes one byte, keeping its low 8 bits; the row must hold at
		            // least 512 chars or charAt throws StringIndexOutOfBoundsException.
		            bTable[iTableIndex] = (byte)FILE_PRIVATE_TABLE[iIndex].charAt(iTableIndex);
	            }
            }
    	}else{
        	// For versions other than V3.7, the parent class's lookup is used unchanged.
        	bTable = super.getPrivateTable(shOem, iFwVer);
    	}

    	return bTable;
    }

}
