/*
 * Sets up this version's daemon settings by copying its constants into the static fields inherited
 * from V36SystemProperty when the class loads. Most values are assigned by reference and replace
 * what the parent set. The firmware version list, file index table and file path table are merged
 * with the parent's arrays instead of replaced. After the copies, the build type picks the debug
 * or release OEM code list and the print flags. The old HTML directory is then rebuilt as a path
 * under the system directory. getV37LatestFwVersion turns this class's own latest firmware string
 * into a number.
 */
package system.v37;

import java.net.InetAddress;

import system.v36.V36SystemProperty;

import util.nwg.v30.V30NwgUtl;

/**************************************************************
 * デーモン設定情報クラス 
 *
 */
public class V37SystemProperty extends V36SystemProperty {

	// リリースビルドタイプ（"Debug" or "Release"）
	private static final String m_sV37BuildType = "Release";

	// プログラムバージョン
	private static final String m_sV37ProgramVersion = "";

	// Build番号
	private static final String m_sV37BuildNumber = "97";

	// 最新のBootLoaderバージョン
	private static final String m_sV37LatestBlVersion = "2.401";

	// 最新のSNAP BootLoaderバージョン
	private static final String m_sV37LatestSNAPBlVersion = "3.700";

	// 最新のFirmwareバージョン
    private static final String m_sV37LatestFwVersion = "";

	// サポートFirmwareバージョン
	private static final String[] m_sV37SupportFwVersion = new String[]{
																		"3.700",
																		"3.701"
																	  };

	// HTMLファイルのフォルダ名
	private static final String m_sV37HtmlDir = "html";

	// HTMLファイルの拡張子
	private static final String m_sV37HtmlExt = ".html";

	// スタートページのHTMLファイル名
	private static final String[] m_sV37StartPage = new String[]{"us0010.html","jp0010.html"};

	// ファームウェア言語
	private static String m_sV37BaseLanguage = "";

	// システムファイルの置き場ディレクトリ
	private static final String m_sV37SystemDir = "bin";

	// 旧HTMLファイルの置き場ディレクトリ
	private static String m_sV37SystemOldDir = "";

	// BootLoaderのファイル接頭辞
	private static final String mV37BlPrefixName = "";

	// Firmwareのファイル接頭辞
	private static final String mV37FwPrefixName = "";

	// SystemFileのファイル接頭辞
	private static final String mV37SiPrefixName = "";

	// SystemFile(SH)のファイル接頭辞
	private static final String mV37SHSiPrefixName = "";

	// SystemFile(SH)のHeader部分のオフセット値
	private static final int iV37SH_SI_OFFFSET = 0;

	// BootLoaderのファイル接尾辞
	private static final String mV37BlSuffixName = ".bin";

	// Firmwareのファイル接尾辞
	private static final String mV37FwSuffixName = ".bin";

	// SystemFileのファイル接尾辞
	private static final String mV37SiSuffixName = ".bin";

	// 1M用のOEMコード
	private static final short[] mV371MOemCode = new short[]{
	};

	// 2M用
	private static final short[] mV372MOemCode = new short[]{
		                                     3
		                                     ,4
                                             ,7
                                             ,8
                                             ,9
                                             ,10
                                             ,11
                                             ,12
                                             ,13
                                             ,14
                                             ,15
                                             ,16
                                             ,17
                                             ,18
                                             ,19
                                             ,20
                                             ,21
                                             ,22
                                             ,23
                                             ,24
                                             ,25
                                             ,26
                                             ,27
                                             ,28
                                             ,29
                                             ,30
                                             ,-5
                                             ,-4
                                             ,-3
                                             ,34
                                             ,36
	};

	// 8M用
	private static final short[] mV3708MOemCode = new short[]{
		                                     33 //XC2000
		                                     ,-6 //XC2001
	                                         ,35 //XC0001
	};

	// 16M用
	private static final short[] mV3716MOemCode = new short[]{
		                                     37 //SNAP XC2002
		                                     ,38 //SNAP XC4000
		                                     ,39 //SNAP XC2200
	};


	// デバッグ表示で使用可能なOEMコード
	private static final short[] mV37SupportDebugOemCode = new short[]{
																		1	//16/32LSI
																		,17 //BC-SI200
																		,18 //BN-SI200
																		,19 //BN-SI200FT
																		,20 //BN-SI210
																		,33
																		,34
                                                                        ,35
                                                                        ,36
                                                                        ,37
                                                                        ,38
                                                                        ,39
																		,-5	//AC-PK
																		,-4	//AC-EX
																		,-3 //XC2000 WINDOWS user program用
                                                                        ,-2 //SNAP XC2002 WINDOWS user program用
                                                                        ,-1 //SNAP XC4000 WINDOWS user program用
                                                                        };

	// リリース表示で使用可能なOEMコード
	private static final short[] mV37SupportReleaseOemCode = new short[]{
                                                                         33,
                                                                         37,
                                                                         38,
                                                                         39
																		};

	// 接続解除までの時間ミリ秒 SystemProperty上は秒
	private static long mV37ExpireTime = 1800000;	// 最低 1分 
	/**
	 * Bounds for the connection expiry setting, copied into MIN_EXPIRE_TIME and MAX_EXPIRE_TIME in
	 * the static block. The default above is kept in milliseconds: 1800000 ms is 30 minutes.
	 */
	private static final int V37MIN_EXPIRE_TIME = 1;
    // 最大60
	private static final int V37MAX_EXPIRE_TIME = 60;

	// アクセス制限回数
	private static int mV37AccessLimitCount = 10;	// 最低 1 
	/**
	 * The access limit default of 10 equals this maximum, so the default sits at the top of the 1
	 * to 10 range.
	 */
	private static final int V37MIN_ACCESS_LIMIT_COUNT = 1;
	private static final int V37MAX_ACCESS_LIMIT_COUNT = 10;

	// HTTPDサーバのポート番号
	private static int mV37HttpdServerPortNumber = 80;	// 最低 1 
	/**
	 * Port bounds cover the full unsigned 16-bit TCP range except 0. The default of 80 lies inside
	 * it.
	 */
	private static final int V37MIN_HTTPD_SERVER_PORT_NUMBER = 1;
	private static final int V37MAX_HTTPD_SERVER_PORT_NUMBER = 65535;
	
	/**
	 * Trusted address held as a plain int, not an InetAddress, and copied unchanged into
	 * mTrustIpAddress.
	 */
	private static int mV37TrustIpAddress	= 0;
	
	/**
	 * Held as an int like the address above and copied into mTrustSubnetMask.
	 */
	private static int mV37TrustSubnetMask	= 0;

	// FactoryDefault用バイト数
	private static int iV37FACTORY_DEFAULT_LENGTH = 0x10000;

	// SH用Firmware最大長
	private static int iV37SH_FW_LENGTH = 0x10000 * 9;

	// 送信元IPアドレス
	private static InetAddress mV37SourceIp = null;

	// 復号キー情報テーブルの数（初回と2回目以降両方合わせての数）
	private static final short shMAX_ENCRYPTION_TABLE_COUNT = 512;

	// １回の処理でMD5暗号化する長さ
	private static final int iMD5_ENCODE_LENGTH = 16;

	// 初回の復号キー情報を見る場所（ファイルの末尾からのオフセット）
	private static final short shENCRYPTION_KEY_FIRST_TABLE_OFFSET = 511;
	/**
	 * 512 is the same as shMAX_ENCRYPTION_TABLE_COUNT and one more than the first-table offset of
	 * 511.
	 */
	private static final short shENCRYPTION_KEY_RESERVED = 512;

	// XORに必要な文字数
	private static final short shENCRYPTION_KEY_XOR_COUNT = 3072;

	// 次の復号キーと連結に必要な文字数
	private static final short shENCRYPTION_KEY_NEXT_TABLE_OFFSET = -4096;

	// MD5のFirmwareに付け足す最大長（Byte単位）
	private static final byte bMD5_FIRMDATA_ADD_LENGTH = 10;

	/* ファイルのインデックス
	 *   {ファイルの先頭アドレス,ファイルの最大サイズ}
	 */
	private static final long[][] V37ENTRY_INDEX = new long[][]{
	};

	// ファイル用パス情報
	private static final String[] V37FILE_PRIVATE_TABLE = new String[]{
		"",
		"",
		"",
		""
	};


	// staticイニシャライザ
	static {
		// リリースビルドタイプをスーパークラスへコピー
		m_sBuildType = m_sV37BuildType;

		// ProgramVersionをスーパークラスへコピー
		m_sProgramVersion = m_sV37ProgramVersion;

		// BuildNumberをスーパークラスへコピー
		m_sBuildNumber = m_sV37BuildNumber;

		// 最新のBootLoaderバージョンをスーパークラスへコピー
		m_sLatestBlVersion = m_sV37LatestBlVersion;

		// 最新のFirmwareバージョンをスーパークラスへコピー
		m_sLatestFwVersion = m_sV37LatestFwVersion;

		// サポートFirmwareバージョンをスーパークラスへコピー
		if(null != m_sV37SupportFwVersion){
			// i is declared outside the branches because the append loop below continues from
			// where the parent copy stopped.
			int i = 0;

			// 配列領域を広げる（既存の最後の要素は上書きする）
			if(null != m_sSupportFwVersion){
				// The merged array is one shorter than the sum because the parent's last entry is
				// dropped and replaced. For example, a parent list of 3 versions plus these 2
				// gives 4 slots.
				String[] temp = new String[m_sSupportFwVersion.length + m_sV37SupportFwVersion.length - 1];

				// Copies all but the parent's last entry, leaving i at parent length minus 1,
				// which is the slot the first V37 version overwrites. With a parent of 3, i ends
				// at 2.
				for(i=0; i<m_sSupportFwVersion.length-1; i++){
					temp[i] = m_sSupportFwVersion[i];
				}

				// The inherited field now points at the new array, so the parent's original array
				// is no longer referenced here.
				m_sSupportFwVersion = temp;
			}
			else{
				// With no parent list, i stays 0 and the V37 versions fill a fresh array from the
				// start.
				m_sSupportFwVersion = new String[m_sV37SupportFwVersion.length];
			}

			// 本クラスのサポートFWバージョンを追加
			for(int j=0; j<m_sV37SupportFwVersion.length; j++,i++){
				// j walks the V37 list while i keeps counting from the copy position. With a
				// parent of 3, "3.700" lands at index 2 and "3.701" at index 3.
				m_sSupportFwVersion[i] = m_sV37SupportFwVersion[j];
			}
		}

		// HTMLファイルのフォルダ名をスーパークラスへコピー
		m_sHtmlDir = m_sV37HtmlDir;

		// HTMLファイルの拡張子をスーパークラスへコピー
		m_sHtmlExt = m_sV37HtmlExt;

		// スタートページのHTMLファイル名をスーパークラスへコピー
		m_sStartPage = m_sV37StartPage;

		// ファームウェア言語
		m_sBaseLanguage = m_sV37BaseLanguage;

		// ファイルの置き場ディレクトリ
		m_sSystemDir = m_sV37SystemDir;

		// 旧HTMLファイルの置き場ディレクトリ
		m_sSystemOldDir = m_sV37SystemOldDir;

		// BootLoaderのファイル接頭辞
		mBlPrefixName = mV37BlPrefixName;

		// Firmwareのファイル接頭辞
		mFwPrefixName = mV37FwPrefixName;

		// SystemFileのファイル接頭辞
		mSiPrefixName = mV37SiPrefixName;

		// SystemFile(SH)のファイル接頭辞
		mSHSiPrefixName = mV37SHSiPrefixName;

		// BootLoaderのファイル接尾辞
		mBlSuffixName = mV37BlSuffixName;

		// Firmwareのファイル接尾辞
		mFwSuffixName = mV37FwSuffixName;

		// SystemFileのファイル接尾辞
		mSiSuffixName = mV37SiSuffixName;

		// コードをSytemPropertyへコピー
		// 1Mコード
		m1MOemCode = mV371MOemCode;
		// 2Mコード
		m2MOemCode = mV372MOemCode;

		// 8Mコード
		m8MOemCode = mV3708MOemCode;
		
		// 16Mコード
		m16MOemCode = mV3716MOemCode;

		// 表示で使用可能なOEMコードをスーパークラスへコピー
		mSupportDebugOemCode = mV37SupportDebugOemCode;
		// Both OEM lists are assigned by reference, and they must be set before the build-type
		// branch below reads them.
		mSupportReleaseOemCode = mV37SupportReleaseOemCode;

		// 接続解除までの時間をスーパークラスへコピー
		mExpireTime = mV37ExpireTime;
		// Bounds are overwritten after the value, so the parent's range no longer applies to
		// mExpireTime.
		MIN_EXPIRE_TIME = V37MIN_EXPIRE_TIME;
		MAX_EXPIRE_TIME = V37MAX_EXPIRE_TIME;

		// アクセス制限回数をスーパークラスへコピー
		mAccessLimitCount = mV37AccessLimitCount;
		// Same pattern as the expiry bounds: the value first, then its range.
		MIN_ACCESS_LIMIT_COUNT = V37MIN_ACCESS_LIMIT_COUNT;
		MAX_ACCESS_LIMIT_COUNT = V37MAX_ACCESS_LIMIT_COUNT;

		// HTTPDサーバのポート番号をスーパークラスへコピー
		mHttpdServerPortNumber = mV37HttpdServerPortNumber;
		// Port value and range are replaced together so they stay consistent with each other.
		MIN_HTTPD_SERVER_PORT_NUMBER = V37MIN_HTTPD_SERVER_PORT_NUMBER;
		MAX_HTTPD_SERVER_PORT_NUMBER = V37MAX_HTTPD_SERVER_PORT_NUMBER;


		// 信頼できるIPアドレスをスーパークラスへコピー
		mTrustIpAddress = mV37TrustIpAddress;

		// 信頼できるサブネットマスクをスーパークラスへコピー
		mTrustSubnetMask = mV37TrustSubnetMask;

		// 送信元IPアドレスをスーパークラスへコピー
		mSourceIp = mV37SourceIp;

		// ファイルインデックスをスーパークラスへコピー
		if(null != V37ENTRY_INDEX){
			// Row counter is kept outside both branches so the append loop starts right after any
			// copied parent rows.
			int iTempRow = 0;

			// 配列をコピー
			// 元のサイズを確保
			if(null != ENTRY_INDEX){
				// Unlike the firmware list, nothing is dropped: the size is the plain sum of both
				// tables. Each row has exactly two columns.
				long[][] longTemp = new long[ENTRY_INDEX.length + V37ENTRY_INDEX.length][2];
				// Only columns 0 and 1 (start address and maximum size) are copied per row,
				// matching the two-column rows allocated above.
				for(iTempRow=0;iTempRow<ENTRY_INDEX.length;iTempRow++){
					longTemp[iTempRow][0] = ENTRY_INDEX[iTempRow][0];
					longTemp[iTempRow][1] = ENTRY_INDEX[iTempRow][1];
				}

				// テーブルコピー
				ENTRY_INDEX = longTemp;
			}
			else{
				// Without a parent table, iTempRow stays 0 and the V37 rows fill the table from
				// the start.
				ENTRY_INDEX = new long[V37ENTRY_INDEX.length][2];
			}

			// 本クラスのファイルインデックスを追加
			for(int i=0;i<V37ENTRY_INDEX.length;i++,iTempRow++){
				// V37 rows are appended after the parent rows. With 5 parent rows, the first V37
				// row goes to index 5.
				ENTRY_INDEX[iTempRow][0] = V37ENTRY_INDEX[i][0];
				ENTRY_INDEX[iTempRow][1] = V37ENTRY_INDEX[i][1];
			}

		}

		// Path entries are merged the same way as the file index: the parent entries are kept and
		// the four V37 entries are appended.
		if(null != V37FILE_PRIVATE_TABLE){
			int i=0;
			// Ends at the parent table length after the copy, giving the index where the V37
			// entries begin.
			int iTempRow = 0;

			// 配列をコピー
			// 元のサイズを確保
			if(null != FILE_PRIVATE_TABLE){
				// A parent table of n entries grows to n + 4 here.
				String[] strTemp = new String[FILE_PRIVATE_TABLE.length + V37FILE_PRIVATE_TABLE.length];
				for(iTempRow=0;iTempRow<FILE_PRIVATE_TABLE.length;i++,iTempRow++){
					strTemp[iTempRow] = FILE_PRIVATE_TABLE[iTempRow];
				}

				// テーブルコピー
				FILE_PRIVATE_TABLE = strTemp;
			}
			else{
				// With no parent table, the array holds exactly the four V37 entries.
				FILE_PRIVATE_TABLE = new String[V37FILE_PRIVATE_TABLE.length];
			}


			// 本クラスのパス情報を追加
			for(i=0;i<V37FILE_PRIVATE_TABLE.length;i++,iTempRow++){
				// i restarts at 0 for the V37 table, while iTempRow continues after the parent's
				// entries.
				FILE_PRIVATE_TABLE[iTempRow] = V37FILE_PRIVATE_TABLE[i];
			}
		}

		// リリースとデバッグの切り替え
		if(true == m_sBuildType.equals("Debug")){
			// The debug build turns on both debug and info printing.
			m_bDebugPrint = true;
			m_bInfoPrint  = true;

			// 表示用OEMコード情報取得
			mSupportOemCode = new short[mSupportDebugOemCode.length];
			// The support list is a new array filled element by element, so writes to
			// mSupportOemCode do not reach the debug list it came from.
			for(int i=0;i<mSupportOemCode.length;i++){
				mSupportOemCode[i] = mSupportDebugOemCode[i];
			}

		}
		else {
			// The release build keeps info printing on and turns debug printing off. With
			// m_sBuildType set to "Release" above, this branch is the one taken.
			m_bDebugPrint = false;
			m_bInfoPrint  = true;

			// 表示用OEMコード情報取得
			mSupportOemCode = new short[mSupportReleaseOemCode.length];
			// Copies the release codes {33, 37, 38, 39} into a new array of length 4.
			for(int i=0;i<mSupportOemCode.length;i++){
				mSupportOemCode[i] = mSupportReleaseOemCode[i];
			}

		}

		// ディレクトリの区切り文字(OS依存)
		m_sSeparator = System.getProperty("file.separator");

		// 旧HTMLファイルの置き場ディレクトリ
		m_sSystemOldDir = (new StringBuffer()).append(m_sSystemDir).append(m_sSeparator).append(m_sSystemOldDir).toString();

	}

	// 最新のFirmwareバージョンを数値で取得
	protected static int getV37LatestFwVersion(){
		// Reads this class's own constant, not the inherited m_sLatestFwVersion, so later changes
		// to the superclass field do not affect the result.
		String sTemp = m_sV37LatestFwVersion;
		// The string-to-number conversion is delegated to V30NwgUtl.changeVersion, and its result
		// is returned unchanged.
		int iFwVersion = V30NwgUtl.changeVersion(sTemp);

		return iFwVersion;
	}

}
