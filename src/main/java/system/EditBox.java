/*
 * Validates an edit value by type; only "ip_address_ex" is known, and any other type fails.
 */
package system;

/**
 * 入力値の検査
 */
public class EditBox {

	private String mType;
	private String mEditData;

	public EditBox( String sType ){
		mType = sType;
	}

	public void setEditData( String sData ){
		mEditData = sData;
	}

	// ip_address_ex: 0.0.0.0 と 255.255.255.255 以外の IPv4 アドレス
	public boolean certify( boolean bEmptyOk ){
		if( false == "ip_address_ex".equals( mType ) ){
			return false;
		}
		if( ( null == mEditData ) || mEditData.equals( "" ) ){
			return bEmptyOk;
		}
		if( false == mEditData.matches( "(\\d{1,3}\\.){3}\\d{1,3}" ) ){
			return false;
		}
		for( String sPart : mEditData.split( "\\." ) ){
			if( 255 < Integer.parseInt( sPart ) ){
				return false;
			}
		}
		return ( false == mEditData.matches( "0+\\.0+\\.0+\\.0+|0*255\\.0*255\\.0*255\\.0*255" ) );
	}
}
