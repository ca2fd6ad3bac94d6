/*
 * Applies the settings form to the SIT in slot 1 and writes it to the NWG. processPOST picks an
 * action by which button field is present: "0101" copies the form in, validates the LAN address
 * and default gateway, then sets and re-reads the NWG; "0102" discards the session; otherwise page
 * 40 is shown again. Validation failures store page 9004 with an error sub number that the
 * template shows through $SUB$.
 */
package page.v35;

import http.HttpRequestAnalyzer;
import http.HttpdThread;

import java.net.InetAddress;
import java.net.UnknownHostException;

import page.PageBase;

import sit.v3.DhcpClientTable;
import sit.v3.DhcpServerTable;
import sit.v3.LanTable;
import sit.v3.PppoeTable;
import sit.v3.SystemCommonTable;
import sit.v3.SystemInformationTable;

import system.EditBox;
import system.Operation;
import system.PageInformationTable;
import system.PageRelationManager;

import util.com.InetAddressEx;
import util.nwg.NwgException;
import util.nwg.NwgManager;

/**
 * 設定ページ V3.5（V3.7 より前の NWG）
 */
public class P0040V35 extends PageBase {

	/**
	 * mDT, mDCT and mPT are never assigned in this class, so they must refer to tables before
	 * getParameter runs.
	 */
	protected DhcpServerTable	mDT;
	protected DhcpClientTable	mDCT;
	protected PppoeTable		mPT;
	protected SystemCommonTable	mSCT;
	protected boolean			blSnapFlag;

	// Construct
	public P0040V35(
		Operation			op,
		HttpdThread			ht,
		HttpRequestAnalyzer	hra,
		NwgManager			nm,
		int					nActionPageNumber,
		int					lSubNumberOffset,
		PageInformationTable[] pit,
		SystemInformationTable[]	sit,
		PageRelationManager	prm
	) {
		super( op, ht, hra, nm, nActionPageNumber, lSubNumberOffset, pit, sit, prm );
	}

	public int processPOST() {

		if( true == mHttpRequest.existence( "0101" ) ) {
			getParameter();
			mSit[ 1 ].setSystemCommonTable( mSCT );
			// In snap mode the default modem and schedule fields from the form are not applied.
			if( false == isSnap() ) {
				setDefaultModem();
				setSchedule();
			}
			// V37BintoSIT stops a string at the first NUL, LF or CR, so this terminator does not
			// come back when the SIT is read.
			addTerminatorToParam();

			int nErrorSubNum = 0;
			// Each check returns 9004 after storing it with endPage, and that nonzero value ends
			// processPOST on the error page.
			if( 0 != ( nErrorSubNum = NwgPageErrorCheck( mSit ) ) ) {
				return nErrorSubNum;
			}
			if( 0 != ( nErrorSubNum = DefaultGatewayCheck( mSit ) ) ) {
				return nErrorSubNum;
			}
			try {
				mNm.setSIT( mSit[ 1 ] );
				mNm.research();
			} catch( NwgException e ) {
				// An NWG write or re-read failure shows page 8170 with sub 1.
				return endPage( false, 8170, 1 );
			}
			return endPage( false, 10, 2 );
		}
		if( true == mHttpRequest.existence( "0102" ) ) {
			return endPage( true, 10, 2 );
		}
		return endPage( false, 40, 1 );
	}

	protected boolean isSnap() {
		return mNm.isSnap();
	}

	// フォームの値を mSit[1] へ
	protected void getParameter() {
		LanTable lan = mSit[ 1 ].getLanTable( 0 );
		lan.mIpAddress = getAddress( "0201" );
		lan.mSubnetMask = getAddress( "0202" );
		mSit[ 1 ].getLanTable( 1 ).mUnnumbered = getNumber( 203 );
		mSCT = mSit[ 1 ].getSystemCommonTable();
		mSCT.mDefaultGateway = getAddress( "0204" );
		mDT.mUse = getNumber( 301 );
		mDCT.mUse = getNumber( 302 );
		mPT.mUserName = getText( "0303" );
		mPT.mPassword = getText( "0304" );
	}

	protected void setDefaultModem() {
		mSCT.mDefaultModem = getNumber( 401 );
	}

	protected void setSchedule() {
		mSCT.mScheduleStart = getNumber( 402 );
		mSCT.mScheduleEnd = getNumber( 403 );
	}

	// [LF][CR][NULL] を付ける
	protected void addTerminatorToParam() {
		mPT.mUserName += "\n\r\0";
		mPT.mPassword += "\n\r\0";
	}

	// LAN のアドレスがネットワークアドレスかブロードキャストアドレス
	protected int NwgPageErrorCheck( SystemInformationTable[] sit ) {
		LanTable lan = sit[ 1 ].getLanTable( 0 );
		int nHostMask = ~InetAddressEx.toInt( lan.mSubnetMask );
		int nHost = InetAddressEx.toInt( lan.mIpAddress ) & nHostMask;
		if( ( 0 == nHost ) || ( nHostMask == nHost ) ) {
			return endPage( false, 9004, 1, 1 );
		}
		return 0;
	}

	// デフォルトゲートウェイが LAN のネットワーク外
	protected int DefaultGatewayCheck( SystemInformationTable[] sit ) {
		LanTable lan = sit[ 1 ].getLanTable( 0 );
		InetAddress gateway = sit[ 1 ].getSystemCommonTable().mDefaultGateway;
		if( ( 0 != InetAddressEx.toInt( gateway ) )
				&& ( InetAddressEx.getNetid( gateway, lan.mSubnetMask ) != InetAddressEx.getNetid( lan.mIpAddress, lan.mSubnetMask ) ) ) {
			return endPage( false, 9004, 1, 2 );
		}
		return 0;
	}

	// スケジュールの時刻が 0-23 の外
	protected int ScheduleCheck( SystemInformationTable[] sit, int nErrorSub ) {
		SystemCommonTable sct = sit[ 1 ].getSystemCommonTable();
		// getNumber never yields a negative hour, so only values above 23 fail; the caller picks
		// the error sub number.
		if( ( 23 < sct.mScheduleStart ) || ( 23 < sct.mScheduleEnd ) ) {
			return endPage( false, 9004, 1, nErrorSub );
		}
		return 0;
	}

	// DHCP クライアントと PPPoE ユーザ名の両方
	protected int WorningCheck( SystemInformationTable[] sit ) {
		// trim removes the appended LF, CR and NUL, so a name made only of the terminator does not
		// count.
		if( ( 1 == sit[ 1 ].getDhcpClientTable().mUse ) && ( 0 < sit[ 1 ].getPppoeTable().mUserName.trim().length() ) ) {
			return endPage( false, 9004, 1, 3 );
		}
		return 0;
	}

	// 数字でなければ 0
	private int getNumber( int nName ) {
		// getParam returns -1 for a missing or non-numeric field, and negative numbers also become
		// 0 here.
		return Math.max( 0, mHttpRequest.getParam( nName ) );
	}

	private String getText( String sName ) {
		String sText = mHttpRequest.getParam( sName );
		return ( null == sText ) ? "" : sText;
	}

	// IPv4 アドレスでなければ 0.0.0.0
	private InetAddress getAddress( String sName ) {
		EditBox eb = new EditBox( "ip_address_ex" );
		eb.setEditData( mHttpRequest.getParam( sName ) );
		try {
			return InetAddress.getByName( ( true == eb.certify( false ) ) ? mHttpRequest.getParam( sName ) : "0.0.0.0" );
		} catch( UnknownHostException e ) {
			return null;
		}
	}
}
