/*
 * Drives the HTTP setting server end to end through raw HTTP/1.0 over sockets; each answer is the
 * whole response, read until the server closes. One server and its ObjectManager are shared by
 * every test, so most tests first search a stub NWG to load its tables. readTable then reads the
 * stub back to show that a write reached it.
 */
package http;

import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.Scanner;

import org.junit.BeforeClass;
import org.junit.Test;

import sit.v3.FactoryDefault;
import sit.v3.SITtoBin;
import sit.v3.SystemInformationTable;

import system.NwgTestCase;
import system.ObjectManager;

import util.com.InetAddressEx;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

public class WebServerTest extends NwgTestCase {

	private static final String START_PAGE = "<h1>NWG Setting</h1>";
	private static final String SET = "0101=&0201=192.168.5.1&0202=255.255.255.0";

	private static int mPort;
	private static ObjectManager mObjectManager;

	// NwgSetting と同じく ObjectManager と HttpdMain をつなぐ
	@BeforeClass
	public static void startServer() throws Exception {
		// Binding port 0 lets the system pick a free port, which is closed again so HttpdMain can
		// bind it.
		ServerSocket free = new ServerSocket( 0 );
		mPort = free.getLocalPort();
		free.close();
		mObjectManager = new ObjectManager();
		new HttpdMain( mPort, mObjectManager );
	}

	private static String request( String sRequest, String sFrom ) throws Exception {
		// Binds the client to sFrom so the server sees that source address, which the
		// trusted-network check uses.
		try( Socket socket = new Socket( InetAddress.getByName( "127.0.0.1" ), mPort, InetAddress.getByName( sFrom ), 0 ) ){
			// ISO-8859-1 maps each char to one byte, which keeps binary upload bodies intact and
			// makes sBody.length() a correct Content-Length.
			socket.getOutputStream().write( sRequest.getBytes( StandardCharsets.ISO_8859_1 ) );
			Scanner answer = new Scanner( socket.getInputStream(), "UTF-8" ).useDelimiter( "\\A" );
			// The \\A delimiter reads to end of stream; a connection closed with no reply gives an
			// empty string.
			return answer.hasNext() ? answer.next() : "";
		}
	}

	private static String post( String sPath, String sContentType, String sBody ) throws Exception {
		return request( "POST " + sPath + " HTTP/1.0\r\nContent-Type: " + sContentType + "\r\nContent-Length: " + sBody.length()
						+ "\r\n\r\n" + sBody, "127.0.0.1" );
	}

	private static String post( String sPath, String sBody ) throws Exception {
		return post( sPath, "application/x-www-form-urlencoded", sBody );
	}

	private static String search( String sAddress ) throws Exception {
		return post( "/0010", "0105=&0401=1202&0501=" + sAddress );
	}

	// 保存した設定ファイル: FW バージョン 4byte + 本体
	private static String download( int nFw, String sLanAddress ) throws Exception {
		SystemInformationTable sit = FactoryDefault.fromBinary( (short)33, nFw, 8 );
		sit.getLanTable( 0 ).mIpAddress = InetAddress.getByName( sLanAddress );
		byte[] body = SITtoBin.toBinary( (short)33, nFw, 8, sit );
		// Prepends the firmware as four big-endian bytes, e.g. 0x03070100 as 03 07 01 00, ahead of
		// the table body.
		String sFile = new String( ByteBuffer.allocate( 4 + body.length ).putInt( nFw ).put( body ).array(), StandardCharsets.ISO_8859_1 );
		return post( "/download", "multipart/form-data; boundary=B",
				"--B\r\nContent-Disposition: form-data; name=\"0901\"; filename=\"nwg.bin\"\r\n\r\n" + sFile + "\r\n--B--\r\n" );
	}

	@Test
	public void searchLoadsTheNwgAndShowsTheMenu() throws Exception {
		assertTrue( search( "127.0.0.2" ).contains( "<h1>Menu</h1>" ) );
		// The first table slot holds the LAN address read from the stub, and the second slot is
		// filled as well.
		assertEquals( "192.168.0.1", mObjectManager.getSystemInformationTable()[ 0 ].getLanTable( 0 ).mIpAddress.getHostAddress() );
		assertNotNull( mObjectManager.getSystemInformationTable()[ 1 ] );
	}

	@Test
	public void searchOutcomes() throws Exception {
		assertTrue( search( "" ).contains( "Address error (code 0)" ) );
		assertTrue( search( "256.1.1.1" ).contains( "Address error (code 1)" ) );
		assertTrue( search( "0.0.0.0" ).contains( "Address error (code 1)" ) );
		assertTrue( post( "/0010", "0105=&0401=1201&0201=127.0.0.2" ).contains( "Address error (code 7)" ) );
		assertTrue( search( "127.0.0.6" ).contains( "Address error (code 8)" ) );
		assertTrue( search( "127.0.0.99" ).contains( "NWG communication error (code 0)" ) );
		assertTrue( search( "127.0.0.5" ).contains( "NWG communication error (code 1)" ) );
		// The protect stub isn't refused; its page links to /0100 and /0010.
		String sProtected = search( "127.0.0.4" );
		assertTrue( sProtected.contains( "href=\"/0100\"" ) && sProtected.contains( "href=\"/0010\"" ) );
	}

	@Test
	public void settingsAreWrittenToTheNwg() throws Exception {
		search( "127.0.0.2" );
		assertTrue( post( "/0040", SET + "&0204=192.168.5.254&0303=user&0402=1&0403=5" ).contains( START_PAGE ) );
		// Reads the stub's table over TFTP, which proves the post was written to it and not only
		// kept in ObjectManager.
		SystemInformationTable sit = readTable( "127.0.0.2" );
		assertEquals( "192.168.5.1", sit.getLanTable( 0 ).mIpAddress.getHostAddress() );
		assertEquals( "user", sit.getPppoeTable().mUserName );
		assertEquals( 5, sit.getSystemCommonTable().mScheduleEnd );
		// V3.7 より前の NWG は P0040V35
		search( "127.0.0.7" );
		assertTrue( post( "/0040", "0101=&0201=192.168.6.1&0202=255.255.255.0" ).contains( START_PAGE ) );
		assertEquals( "192.168.6.1", readTable( "127.0.0.7" ).getLanTable( 0 ).mIpAddress.getHostAddress() );
	}

	@Test
	public void settingsChecksEndOnPage9004() throws Exception {
		search( "127.0.0.2" );
		// Each row pairs the expected setting error code with a form body that should trigger it;
		// the code also serves as the assertion message.
		String[][] cases = {
			{ "1", "0101=&0201=192.168.5.0&0202=255.255.255.0" },
			{ "2", SET + "&0204=192.168.6.1" },
			{ "30", SET + "&0402=24" },
			{ "3", SET + "&0302=1&0303=user" },
			{ "91", SET + "&0203=1" }
		};
		for( String[] check : cases ){
			assertTrue( check[ 0 ], post( "/0040", check[ 1 ] ).contains( "Setting error (code " + check[ 0 ] + ")" ) );
		}
		search( "127.0.0.3" );
		// On the SNAP stub the same page answers with the WAN mode page instead.
		assertTrue( post( "/0040", "0161=" ).contains( "<h1>WAN mode</h1>" ) );
	}

	@Test
	public void downloadWritesTheSavedFile() throws Exception {
		search( "127.0.0.2" );
		assertTrue( download( 0x03070100, "192.168.7.1" ).contains( START_PAGE ) );
		assertEquals( "192.168.7.1", readTable( "127.0.0.2" ).getLanTable( 0 ).mIpAddress.getHostAddress() );
	}

	@Test
	public void downloadConvertsAn36FileAndRefusesANewerOne() throws Exception {
		search( "127.0.0.2" );
		assertTrue( download( 0x03060000, "192.168.8.1" ).contains( START_PAGE ) );
		assertEquals( "192.168.8.1", readTable( "127.0.0.2" ).getLanTable( 0 ).mIpAddress.getHostAddress() );
		// A 3.8 file is refused with address code 0.
		assertTrue( download( 0x03080000, "192.168.9.1" ).contains( "Address error (code 0)" ) );
	}

	@Test
	public void expiredSessionAnswersTheStartPage() throws Exception {
		search( "127.0.0.2" );
		// Shrinks the session lifetime so that sleeping 300 ms outlasts it; the finally restores
		// 1800000 so later tests keep their session.
		mExpireTime = 100;
		try {
			Thread.sleep( 300 );
			assertTrue( request( "GET /0100 HTTP/1.0\r\n\r\n", "127.0.0.1" ).contains( START_PAGE ) );
			// Expiry also clears the second table slot that the search loaded.
			assertNull( mObjectManager.getSystemInformationTable()[ 1 ] );
		} finally {
			mExpireTime = 1800000;
		}
	}

	// -TN, -AL, -BL:JP
	@Test
	public void serverOptions() throws Exception {
		setTrustIp( InetAddress.getByName( "127.0.0.3" ), InetAddressEx.makeSubnetMask( 32 ) );
		try {
			assertEquals( "", request( "GET / HTTP/1.0\r\n\r\n", "127.0.0.1" ) );
			assertTrue( request( "GET / HTTP/1.0\r\n\r\n", "127.0.0.3" ).contains( START_PAGE ) );
		} finally {
			setTrustIp( InetAddressEx.create( 0 ), InetAddressEx.create( 0 ) );
		}
		setAccessLimitCount( 1 );
		// With a limit of one, this idle open connection takes the only slot, so the next request
		// gets an empty reply.
		try( Socket waiting = new Socket( "127.0.0.1", mPort ) ){
			assertEquals( "", request( "GET / HTTP/1.0\r\n\r\n", "127.0.0.1" ) );
		} finally {
			setAccessLimitCount( 10 );
		}
		setBaseLanguage( "JP" );
		try {
			assertTrue( request( "GET / HTTP/1.0\r\n\r\n", "127.0.0.1" ).contains( "<h1>NWG設定</h1>" ) );
		} finally {
			setBaseLanguage( "US" );
		}
	}
}
