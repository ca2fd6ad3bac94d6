/*
 * Runs NwgSetting as a separate JVM with the test's own java and classpath, so option parsing and
 * exit paths are checked as a user would see them.
 */
package system;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Scanner;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class NwgSettingTest {

	// NwgSetting を別プロセスで起動し、標準入力に sInput を渡す
	private static String run( String sInput, String... options ) throws Exception {
		List<String> command = new ArrayList<String>( Arrays.asList( System.getProperty( "java.home" ) + "/bin/java", "-cp",
											System.getProperty( "java.class.path" ), "system.NwgSetting" ) );
		command.addAll( Arrays.asList( options ) );
		// Stderr is merged into stdout; closing stdin after the input gives the program end of
		// file, and the \\A read waits until the process closes its output.
		Process process = new ProcessBuilder( command ).redirectErrorStream( true ).start();
		process.getOutputStream().write( sInput.getBytes() );
		process.getOutputStream().close();
		Scanner output = new Scanner( process.getInputStream() ).useDelimiter( "\\A" );
		return output.hasNext() ? output.next() : "";
	}

	@Test
	public void versionPrintsOptionsAndSupportedOemCodes() throws Exception {
		String sOutput = run( "n\ny\n", "-BL:JP", "-AL:2", "-TN:127.0.0.9/8", "-TO:5", "-ZZ:127.0.0.1", "-VV" );
		for( String sLine : new String[]{ "Base Language..JP", "Access Limit..2", "Trusted Network..127.0.0.0/8",
				"WWW Browser Timeout..5", "Source IP..127.0.0.1", "V(Build 97)", "Support OEM Code:33", "Support OEM Code:37",
				"Support OEM Code:38", "Support OEM Code:39" } ){
			assertTrue( sLine, sOutput.contains( sLine ) );
		}
	}

	@Test
	public void badOptionsEndTheProgramSilently() throws Exception {
		String[][] cases = { { "-AL:11" }, { "-TO:61" }, { "-SP:70000" }, { "-BL:FR" }, { "-TN:127.0.0.1/33" }, { "-SP:8080", "-SP:8081" }, { "-XX" } };
		for( String[] options : cases ){
			// Out-of-range values, an unknown language, a 33-bit mask, a repeated -SP and an
			// unknown option must each end with no output at all.
			assertEquals( options[ 0 ], "", run( "", options ) );
		}
	}
}
