/*
 * Reads the factory default SIT for an OEM code from the system file named by V30SystemProperty
 * and decodes it with BintoSIT; a missing or unreadable file becomes NwgException with the
 * read-failure code.
 */
package sit.v3.v37;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;

import sit.v3.BintoSIT;
import sit.v3.SystemInformationTable;

import system.v30.V30SystemProperty;

import util.nwg.NwgException;

/**
 * 工場出荷値（bin/<OEM>.bin）
 */
public class V37FactoryDefault {

	public static SystemInformationTable fromBinary( short nOem, int nFw, int nRom ) throws NwgException {
		try {
			byte[] data = Files.readAllBytes( Paths.get( V30SystemProperty.getSystemFileName( nOem ) ) );
			return BintoSIT.fromBinary( nOem, nFw, nRom, data );
		} catch( IOException e ){
			throw new NwgException( NwgException.nFAILED_READ_SYSTEMFILE );
		}
	}
}
