/*
 * Checks the OEM 33 system-table binary in both directions. A V3.7 image round-trips, and a V3.6
 * image is two bytes shorter and has no unnumbered value. A V3.6 image can't be read as V3.7.
 */
package sit.v3;

import org.junit.Test;

import system.SystemProperty;

import util.nwg.NwgException;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

public class SitLayoutTest {

	private static final int V37 = 0x03070100;
	private static final int V36 = 0x03060000;

	@Test
	public void bodyLayoutBothWays() throws Exception {
		new SystemProperty();
		// bin/33.bin: 192.168.0.1/24, DHCP サーバとクライアントが有効
		SystemInformationTable sit = FactoryDefault.fromBinary( (short)33, V37, 8 );
		assertEquals( "255.255.255.0", sit.getLanTable( 0 ).mSubnetMask.getHostAddress() );
		assertEquals( 1, sit.getDhcpClientTable().mUse );
		// The appended control characters are dropped on the round trip, leaving only user.
		sit.getPppoeTable().mUserName = "user\n\r\0";
		sit.getLanTable( 1 ).mUnnumbered = 1;

		byte[] v37 = SITtoBin.toBinary( (short)33, V37, 8, sit );
		assertEquals( 95, v37.length );
		assertEquals( (byte)192, v37[ 0 ] );
		assertEquals( 1, v37[ 94 ] );
		SystemInformationTable back = BintoSIT.fromBinary( (short)33, V37, 8, v37 );
		assertEquals( "user", back.getPppoeTable().mUserName );
		assertEquals( 1, back.getLanTable( 1 ).mUnnumbered );

		// V3.6 には unnumbered が無い
		byte[] v36 = SITtoBin.toBinary( (short)33, V36, 8, sit );
		assertEquals( 93, v36.length );
		assertEquals( 0, BintoSIT.fromBinary( (short)33, V36, 8, v36 ).getLanTable( 1 ).mUnnumbered );
		try {
			// Reading the 93-byte V3.6 image as V3.7 must throw nFAILED_READ_SYSTEMFILE.
			BintoSIT.fromBinary( (short)33, V37, 8, v36 );
			fail();
		} catch( NwgException e ) {
			assertEquals( NwgException.nFAILED_READ_SYSTEMFILE, e.getErrorNumber() );
		}
	}
}
