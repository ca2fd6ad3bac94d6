/*
 * Encodes a SIT into the byte layout V37BintoSIT reads, so the field order in both must change
 * together; the unnumbered bytes are written only for V3.7 firmware, giving 93 or 95 bytes.
 */
package sit.v3.v37;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;

import sit.v3.LanTable;
import sit.v3.NwgDefine;
import sit.v3.SystemCommonTable;
import sit.v3.SystemInformationTable;

import util.nwg.v37.V37NwgUtl;

/**
 * SIT ⇒ バイナリ（V37BintoSIT と同じ並び）
 */
public class V37SITtoBin {

	public static byte[] toBinary( short nOem, int nFw, int nRom, SystemInformationTable sit ){
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		DataOutputStream out = new DataOutputStream( bytes );
		try {
			for( int i = 0; i < NwgDefine.LAN_TABLE_COUNT; i++ ){
				LanTable lan = sit.getLanTable( i );
				out.write( lan.mIpAddress.getAddress() );
				out.write( lan.mSubnetMask.getAddress() );
			}
			SystemCommonTable sct = sit.getSystemCommonTable();
			out.write( sct.mDefaultGateway.getAddress() );
			out.write( sct.mDmzHost.getAddress() );
			// writeByte keeps only the low 8 bits, e.g. 256 is written as 0.
			out.writeByte( sct.mDefaultModem );
			out.writeByte( sct.mScheduleStart );
			out.writeByte( sct.mScheduleEnd );
			out.writeByte( sit.getDhcpServerTable().mUse );
			out.writeByte( sit.getDhcpClientTable().mUse );
			// copyOf pads with zero bytes or cuts to 32 bytes, so a longer UTF-8 value loses its
			// tail, possibly mid-character.
			out.write( Arrays.copyOf( sit.getPppoeTable().mUserName.getBytes( StandardCharsets.UTF_8 ), NwgDefine.STRING_LENGTH ) );
			out.write( Arrays.copyOf( sit.getPppoeTable().mPassword.getBytes( StandardCharsets.UTF_8 ), NwgDefine.STRING_LENGTH ) );
			if( true == V37NwgUtl.isV37( nFw, true ) ){
				for( int i = 0; i < NwgDefine.LAN_TABLE_COUNT; i++ ){
					out.writeByte( sit.getLanTable( i ).mUnnumbered );
				}
			}
		} catch( IOException e ){
			// ByteArrayOutputStream は失敗しない
		}
		return bytes.toByteArray();
	}
}
