/*
 * Converts IPv4 addresses to and from big-endian ints and builds prefix masks.
 */
package util.com;

import java.net.InetAddress;
import java.net.UnknownHostException;

/**
 * IPv4 アドレスと int の変換
 */
public class InetAddressEx {

	public static int toInt( InetAddress ip ){
		byte[] address = ip.getAddress();
		int nValue = 0;
		for( int i = 0; i < address.length; i++ ){
			nValue = ( nValue << 8 ) | ( address[i] & 0xff );
		}
		return nValue;
	}

	public static InetAddress create( int nValue ) throws UnknownHostException {
		return InetAddress.getByAddress( new byte[]{ (byte)( nValue >> 24 ), (byte)( nValue >> 16 ), (byte)( nValue >> 8 ), (byte)nValue } );
	}

	// 0..32 以外は UnknownHostException
	public static InetAddress makeSubnetMask( int nBits ) throws UnknownHostException {
		if( ( nBits < 0 ) || ( 32 < nBits ) ){
			throw new UnknownHostException( "mask bits " + nBits );
		}
		// Java masks int shift counts to five bits, so -1 << 32 would stay -1; that is why zero
		// bits is handled apart. E.g. 24 gives -1 << 8 = 0xFFFFFF00, which is 255.255.255.0.
		return create( ( 0 == nBits ) ? 0 : ( -1 << ( 32 - nBits ) ) );
	}

	public static int getNetid( InetAddress ip, InetAddress mask ){
		return toInt( ip ) & toInt( mask );
	}
}
