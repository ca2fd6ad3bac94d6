/*
 * Decodes the fixed binary SIT layout in stream order: two LAN address and mask pairs, gateway,
 * DMZ host, five one-byte values, two 32-byte strings, and for V3.7 firmware two unnumbered bytes.
 * That is 93 bytes, or 95 with the unnumbered bytes; extra trailing bytes are ignored, and too few
 * make a read fail, which is reported as NwgException.
 */
package sit.v3.v37;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.nio.charset.StandardCharsets;

import sit.v3.LanTable;
import sit.v3.NwgDefine;
import sit.v3.SystemCommonTable;
import sit.v3.SystemInformationTable;

import util.nwg.NwgException;
import util.nwg.v37.V37NwgUtl;

/**
 * バイナリ ⇒ SIT（V3.6 以前は unnumbered なし）
 */
public class V37BintoSIT {

	public static SystemInformationTable fromBinary( short nOem, int nFw, int nRom, byte[] data ) throws NwgException {
		SystemInformationTable sit = new SystemInformationTable();
		DataInputStream in = new DataInputStream( new ByteArrayInputStream( data ) );
		try {
			for( int i = 0; i < NwgDefine.LAN_TABLE_COUNT; i++ ){
				LanTable lan = sit.getLanTable( i );
				lan.mIpAddress = readAddress( in );
				lan.mSubnetMask = readAddress( in );
			}
			SystemCommonTable sct = sit.getSystemCommonTable();
			sct.mDefaultGateway = readAddress( in );
			sct.mDmzHost = readAddress( in );
			sct.mDefaultModem = in.readUnsignedByte();
			sct.mScheduleStart = in.readUnsignedByte();
			sct.mScheduleEnd = in.readUnsignedByte();
			sit.getDhcpServerTable().mUse = in.readUnsignedByte();
			sit.getDhcpClientTable().mUse = in.readUnsignedByte();
			sit.getPppoeTable().mUserName = readString( in );
			sit.getPppoeTable().mPassword = readString( in );
			// Data for older firmware has no unnumbered bytes, so those flags are not read.
			if( true == V37NwgUtl.isV37( nFw, true ) ){
				for( int i = 0; i < NwgDefine.LAN_TABLE_COUNT; i++ ){
					sit.getLanTable( i ).mUnnumbered = in.readUnsignedByte();
				}
			}
		} catch( IOException e ){
			throw new NwgException( NwgException.nFAILED_READ_SYSTEMFILE );
		}
		return sit;
	}

	private static InetAddress readAddress( DataInputStream in ) throws IOException {
		byte[] address = new byte[ 4 ];
		in.readFully( address );
		return InetAddress.getByAddress( address );
	}

	// NUL, LF, CR の手前まで
	private static String readString( DataInputStream in ) throws IOException {
		byte[] text = new byte[ NwgDefine.STRING_LENGTH ];
		in.readFully( text );
		int nLength = 0;
		// e.g. a field holding "abc" then LF, CR and NUL gives "abc"; a field with none of these
		// bytes uses all 32.
		while( ( nLength < text.length ) && ( 0 != text[ nLength ] ) && ( '\n' != text[ nLength ] ) && ( '\r' != text[ nLength ] ) ){
			nLength++;
		}
		return new String( text, 0, nLength, StandardCharsets.UTF_8 );
	}
}
