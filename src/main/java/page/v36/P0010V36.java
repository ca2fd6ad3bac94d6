/*
 * Handles the POST for a device search page. When the request has "0105", it takes an address from
 * "0201" or "0501" as selected by parameter 401, checks its format, points the NwgManager at it
 * and reads the device's state. Each outcome ends through endPage with its own page and sub
 * number. For V3 firmware devices it also replaces mSit[0] with factory defaults and mSit[1] with
 * the device's current table, and later pages such as P0040V37 read these slots. Requests without
 * "0105" go to the superclass.
 */
package page.v36;

import http.HttpRequestAnalyzer;
import http.HttpdThread;

import page.v35.P0010V35;

import sit.v3.SystemInformationTable;
import sit.v3.v37.V37FactoryDefault;

import system.EditBox;
import system.Operation;
import system.PageInformationTable;
import system.PageRelationManager;
import system.v30.V30SystemProperty;

import util.nwg.NwgException;
import util.nwg.NwgManager;

public class P0010V36 extends P0010V35 {

	protected static final String sMODULE_VERSION = "3.600";

	// Construct
	public P0010V36(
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


	public int processPOST() {

		// "0105" marks a search request. Anything else is handled as the initial page display by
		// the superclass.
		if( true == mHttpRequest.existence( "0105" ) ) {

			// undecide sub number
			if( true != mHttpRequest.existence( "0401" ) ) {
				// With no "0401" in the request there is nothing to act on, so page 10 sub 0 is
				// shown.
				return endPage( false, 10, 0 );
			}

			// set information
			String szSearchAddress = null;
			// Parameter 401 picks the source field: 1201 reads "0201", 1202 reads "0501". Any
			// other value ends with page 9901.
			if( 1201 == mHttpRequest.getParam( 401 ) ) { 
				szSearchAddress	= mHttpRequest.getParam( "0201" );
			} else if( 1202 == mHttpRequest.getParam( 401 ) ) {
				szSearchAddress = mHttpRequest.getParam( "0501" );
			} else {
				return endPage( false, 9901, 1 );
			}
		
			// check
			if( ( null == szSearchAddress ) || szSearchAddress.equals( "" ) ) {
				// An absent or empty address fails before any format check, with sub number 0.
				int nErrorSubNum = 0;
				return endPage( false, 9001, 1, nErrorSubNum );
			}
			// The "ip_address_ex" edit box rules decide whether the text is an acceptable address.
			// A rejection gives sub number 1.
			EditBox eb = new EditBox( "ip_address_ex" );
			eb.setEditData( szSearchAddress );
			if( false == eb.certify( false ) ) {
				int nErrorSubNum = 1;
				return endPage( false, 9001, 1, nErrorSubNum );
			} else {
			
				try {
					// search address set
					mNm.setTarget( szSearchAddress );

					sBottonString = "";	// defender v3
					// With selector 1201 the page stops here with sub 7, after the target is set,
					// so the version and protection checks below run only for 1202.
					if( ( 1201 == mHttpRequest.getParam( 401 ) ) ) {
						// end page ( but not initialize page)
						int nErrorSubNum = 7;
						return endPage( false, 9001, 1, nErrorSubNum );
					}

					// final decision
					if( ( true == mNm.isProtect() )
						|| ( true == mNm.isFw() ) )  {
						// A protected or firmware device is refused with sub 8 when its firmware
						// is newer than the latest version this program knows. For V3 the low byte
						// is masked: 0x01020305 and 0x01020304 both become 0x01020300, compare
						// equal and pass.
						int nMyVer = V30SystemProperty.getLatestFwVersion();
						int nItVer = mNm.getFwVersion();
						if( true == mNm.isV3() ) {
							// ignore the lowest byte of the version
							nMyVer = ( nMyVer & 0xffffff00 );
							nItVer = ( nItVer & 0xffffff00 );
						}
						if( nMyVer < nItVer ) {
							int nErrorSubNum = 8;
							return endPage( false, 9001, 1, nErrorSubNum );
						}
					}
				
					// error check
					if( true == mNm.isProtect() ) {
						// not supoort ( defender v3 )
						mHttpRequest.setParam( "0743", "0010" );
						// A protected device goes to page 80, with these parameters carrying the
						// page and sub number to use next.
						mHttpRequest.setParam( "0741", "0100" );
						mHttpRequest.setParam( "0742", String.valueOf( 1 ) );	// page #0100, sub #1
						return endPage( false, 80, 1 );
					}
					
					if( true == mNm.isV3() ) {
						// set V3 parameter
						mNm.setAccessInformation( "administrator", "" );

						if( true == mNm.isFw() ) {
							SystemInformationTable nwgSit;
							SystemInformationTable factorySit;

							// Factory defaults are rebuilt from the device's OEM code, firmware
							// version and ROM size. Slot 0 gets them, slot 1 gets the device's
							// live table.
							factorySit = V37FactoryDefault.fromBinary( mNm.getOemCode(), mNm.getFwVersion(), mNm.getRomSize() );
							nwgSit = mNm.getSIT();
							mSit[ 0 ] = factorySit;
							mSit[ 1 ] = nwgSit;
						}
					}
					// Every check passed, so the flow moves on to page 100 sub 1.
					return endPage( false, 100, 1 );
				} catch( NwgException e ) {
					// Each known NwgException number maps to page 9910 or 9001 with its own sub
					// number. Any other error ends on page 9901.
					if( NwgException.nNO_RESPONSE_NWG == e.getErrorNumber() ) {
						int nErrorSubNum = 0;
						return endPage( false, 9910, 1, nErrorSubNum );
					} else if( NwgException.nTFTP_STRANGE_ERROR_SOCKET == e.getErrorNumber() ) {
						int nErrorSubNum = 2;
						return endPage( false, 9910, 1, nErrorSubNum );
					} else if( NwgException.nNOT_FOUND_NWG == e.getErrorNumber() ) {
						int nErrorSubNum = 11;
						return endPage( false, 9001, 1, nErrorSubNum );
					} else if( NwgException.nFAILED_READ_SYSTEMFILE == e.getErrorNumber() ) {
						int nErrorSubNum = 15;
						return endPage( false, 9001, 1, nErrorSubNum );
					} else if( NwgException.nTFTP_ACCESS_VIOLATION == e.getErrorNumber() ) {
						int nErrorSubNum = 1;
						return endPage( false, 9910, 1, nErrorSubNum );
					} else {
						return endPage( false, 9901, 1 );
					}
				}
			}
			
		} else {
		
			// * ------------------------------------------------ *
			// * 					Initialize Page					  *
			// * 				- reference super class -             *
			// * ------------------------------------------------ *
			return( super.processPOST() );
		}
	}
}
