/*
 * Runs once per test JVM, when the first subclass loads. It starts one stub NWG process per
 * DEVICES row, then blocks until each stub has a UDP socket on port 69, so tests can reach them
 * with NwgManager at fixed loopback addresses.
 */
package system;

import java.io.File;
import java.net.InetAddress;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.function.BooleanSupplier;

import sit.v3.SystemInformationTable;

import util.nwg.NwgManager;

import static org.junit.Assert.assertTrue;

/**
 * テストの共通部分: 代役の NWG（stubs/NwgDevice.java）を 127.0.0.2 から起動する
 */
public abstract class NwgTestCase extends SystemProperty {

	/**
	 * Each row is passed to the stub as its arguments: address, OEM code, firmware and an optional
	 * flag.
	 */
	private static final String[][] DEVICES = {
		{ "127.0.0.2", "33", "3.701" },
		{ "127.0.0.3", "37", "3.701" },				// SNAP
		{ "127.0.0.4", "33", "3.701", "protect" },
		{ "127.0.0.5", "33", "3.701", "secret" },
		{ "127.0.0.6", "33", "3.800" },				// このプログラムより新しい
		{ "127.0.0.7", "33", "3.600" }
	};

	static {
		try {
			for( String[] device : DEVICES ){
				String[] command = new String[ device.length + 2 ];
				command[ 0 ] = System.getProperty( "java.home" ) + "/bin/java";
				// Launched as a single source file, found relative to the working directory; its
				// output goes to target/nwg-<address>.log.
				command[ 1 ] = "stubs/NwgDevice.java";
				System.arraycopy( device, 0, command, 2, device.length );
				Process process = new ProcessBuilder( command ).redirectErrorStream( true )
											.redirectOutput( new File( "target/nwg-" + device[ 0 ] + ".log" ) ).start();
				// Shutdown hooks kill the stubs when the test JVM exits.
				Runtime.getRuntime().addShutdownHook( new Thread( process::destroy ) );
			}
			// ポート 69 が開くまで待つ（IPv4 でも IPv6 でも末尾は同じ）
			for( String[] device : DEVICES ){
				byte[] address = InetAddress.getByName( device[ 0 ] ).getAddress();
				String sPort = String.format( "%02X%02X%02X%02X:0045", address[ 3 ], address[ 2 ], address[ 1 ], address[ 0 ] );
				waitUntil( () -> {
					try {
						return ( new String( Files.readAllBytes( Paths.get( "/proc/net/udp" ) ) )
									+ new String( Files.readAllBytes( Paths.get( "/proc/net/udp6" ) ) ) ).contains( sPort );
					} catch( Exception e ){
						return false;
					}
				} );
			}
		} catch( Exception e ){
			throw new RuntimeException( e );
		}
	}

	protected static void waitUntil( BooleanSupplier condition ) throws InterruptedException {
		// Polls up to 300 times, 100 ms apart, about 30 s in all, then asserts, so a timeout fails
		// the test.
		for( int i = 0; ( i < 300 ) && ( false == condition.getAsBoolean() ); i++ ){
			Thread.sleep( 100 );
		}
		assertTrue( condition.getAsBoolean() );
	}

	// 代役の NWG が今持っているテーブル
	protected static SystemInformationTable readTable( String sAddress ) throws Exception {
		NwgManager nm = new NwgManager();
		nm.setTarget( sAddress );
		nm.setAccessInformation( "administrator", "" );
		return nm.getSIT();
	}
}
