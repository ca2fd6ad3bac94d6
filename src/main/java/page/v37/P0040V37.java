package page.v37;

import http.HttpRequestAnalyzer;
import http.HttpdThread;

import page.v35.P0040V35;

import sit.v3.LanTable;
import sit.v3.SystemInformationTable;

import system.Operation;
import system.PageInformationTable;
import system.PageRelationManager;

import util.nwg.NwgException;
import util.nwg.NwgManager;

/**
 * Version 3.700 setting page. On V37 devices it applies the form to mSit[1] and writes it back.
 * Otherwise it defers to P0040V35.
 */
public class P0040V37 extends P0040V35 {

	// constant
	protected static final String	sMODULE_VERSION = "3.700";

	protected static final String sWAN_MODE_SELECT_PAGE_NUMBER	= "5100";
	protected static final int iWAN_MODE_SELECT_PAGE_NUMBER	= 5100;
	
	protected static final int	iERROR_USE_TO_UNNUMBERED = 91;
	
	protected LanTable			mGLT;
	protected LanTable			mLLT;


	// Construct
	public P0040V37(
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
		mModuleVersion = sMODULE_VERSION;
	}

	// * ------------------------------------------------ *
	// * 					process POST					  *
	// * ------------------------------------------------ *
	public int processPOST() {

		// get reference
		mDT = mSit[ 1 ].getDhcpServerTable();
		mDCT = mSit[ 1 ].getDhcpClientTable();
		mPT = mSit[ 1 ].getPppoeTable();

		// get snap flag
		blSnapFlag = isSnap();
	
		try {

			// All V37 handling sits inside this try. An exception is printed, and the request then
			// falls to super.processPOST().
			if( true == mNm.isV37( true ) ) {
			
				if( mHttpRequest.existence( "0102" ) ) {
					// end page to initialize page
					return endPage( true, 10, 2 );
				}

				// get parameter
				super.getParameter();
				// The common table filled by getParameter goes into slot 1 before the checks read
				// mSit.
				mSit[ 1 ].setSystemCommonTable( mSCT );
			
				// analyze V3 set table
				if( false == mNm.isSnap() ) {
					super.setDefaultModem();
					super.setSchedule();
				}
			
				if( ( true == mHttpRequest.existence( "0161" ) )
						&& ( true == mNm.isSnap() ) ) {
					return endPage( false, iWAN_MODE_SELECT_PAGE_NUMBER, 1 );
				}
			
				// get action request
				if( true == mHttpRequest.existence( "0101" ) ) {
					
					// append ascii code [LF][CR][NULL] to all string param
					super.addTerminatorToParam();
					
					// error check
					int nErrorSubNum = 0;
					
					// check page settings
					if( 0 != ( nErrorSubNum = NwgPageErrorCheck( mSit ) ) ) {
						return nErrorSubNum;
					}
					
					if( 0 != ( nErrorSubNum = DefaultGatewayCheck( mSit ) ) ) {
						return nErrorSubNum;
					}

					// check schedule
					nErrorSubNum = ScheduleCheck( mSit, 30 );
					if( 0 != nErrorSubNum ) {
						return nErrorSubNum;
					}
				
					// warning check
					nErrorSubNum = WorningCheck( mSit );
					if( 0 != nErrorSubNum ) {
						return nErrorSubNum;
					}
				
					// analyze reset parameter
					try {				
						// set system information table
						mNm.setSIT( mSit[ 1 ] );
					} catch( NwgException e ) {
						return endPage( false, 8170, 1 );
					}
				
					// reset
					mNm.research();

					// to iniialize page
					return endPage( false, 10, 2 );
				}
			} // isV37
		} catch( Exception e ) {
			e.printStackTrace();
		}
		
		// default action
		return( super.processPOST() );
	}

	// * ------------------------------------------------ *
	// * 				check user setting page             *
	// * ------------------------------------------------ *
	protected int NwgPageErrorCheck( SystemInformationTable[] sit ) {

		try {
			if( true == mNm.isV37( true ) ) {
				// get LanTable
				mGLT = mSit[ 1 ].getLanTable( 1 );
				// Table 1 is tested for unnumbered use, and table 0 supplies the subnet mask.
				mLLT = mSit[ 1 ].getLanTable( 0 );
			
				// check use to iunnumbered
				if( 1 == mGLT.mUnnumbered ) {
					// check tx rx size ( 2/6/14 host )
					if( false == mLLT.mSubnetMask.getHostAddress().equals( "255.255.255.252" ) ) {	// 2 host
						if( false == mLLT.mSubnetMask.getHostAddress().equals( "255.255.255.248" ) ) {	// 6 host
							if( false == mLLT.mSubnetMask.getHostAddress().equals( "255.255.255.240" ) ) {	// 14 host
								// error = bad tx/rx size
								return endPage( false, 9004, 1, iERROR_USE_TO_UNNUMBERED );
							}
						}
					}
				}
			}
		} catch( Exception e ) {
			// An exception here is printed, and the superclass check still runs.
			e.printStackTrace();
		}
		
		// no error
		return( super.NwgPageErrorCheck( mSit ) );
	}
}
