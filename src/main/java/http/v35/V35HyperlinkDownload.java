/*
 * Turns a downloaded settings binary into a system information table and supplies per-model
 * private byte tables. V35-family cases are handled here and all others go to the V34 parent.
 * fromBinary picks a parse path from the device check and the saved file's firmware version.
 * getPrivateTable looks up a row by upper firmware version and OEM code.
 */
package http.v35;

import http.HttpRequestAnalyzer;
import http.HttpdThread;
import http.v34.V34HyperlinkDownload;

import sit.v3.SystemInformationTable;
import sit.v3.v37.V36toV37SIT;
import sit.v3.v37.V37BintoSIT;
import sit.v3.v37.V37FactoryDefault;

import util.nwg.NwgException;
import util.nwg.NwgManager;
import util.nwg.v35.V35NwgUtl;

public class V35HyperlinkDownload extends V34HyperlinkDownload {
	private static final short shMAX_ENCRYPTION_TABLE_COUNT = 512;
	private static final int iMD5_ENCODE_LENGTH = 16;
	private static final short shENCRYPTION_KEY_FIRST_TABLE_OFFSET = 511;
	private static final short shENCRYPTION_KEY_RESERVED = 512;
	private static final short shENCRYPTION_KEY_XOR_COUNT = 3072;
	private static final short shENCRYPTION_KEY_NEXT_TABLE_OFFSET = -4096;
	private static final byte bMD5_FIRMDATA_ADD_LENGTH = 5;

	private static final long[][] ENTRY_INDEX = {

	};

	private static final String[] FILE_PRIVATE_TABLE = {
		"",
		"",
		""
	};
	
	public V35HyperlinkDownload(HttpdThread ht, HttpRequestAnalyzer hra, NwgManager nm) {
		super(ht, hra, nm);
	}

	@Override
	protected SystemInformationTable fromBinary(byte[] bnSit) throws NwgException {	
		SystemInformationTable sit = null;
		
		// Devices that are not V35 are handled entirely by the parent.
		if (true == mNm.isV35()) {
			if (true == V35NwgUtl.isV35(getSaveFileFwVersion())) {
				sit = V37BintoSIT.fromBinary(mNm.getOemCode(), getSaveFileFwVersion(), mNm.getRomSize(), bnSit);
				
			} else if (true == V35NwgUtl.isV35(getSaveFileFwVersion(), true)){
				// A saved file matched only by the flagged isV35 check yields no table (null).
				return null;
			
			} else {
				// A file from another firmware is parsed, then merged with the factory defaults
				// for the device's current firmware, so the result fits the running version.
				SystemInformationTable saveSitV36 = V37BintoSIT.fromBinary(mNm.getOemCode(), getSaveFileFwVersion(), mNm.getRomSize(), bnSit);
				SystemInformationTable factorySit =V37FactoryDefault.fromBinary(mNm.getOemCode(), mNm.getFwVersion(), mNm.getRomSize());
			
				sit = V36toV37SIT.change(mNm.getOemCode(), mNm.getFwVersion(), mNm.getRomSize(), factorySit,saveSitV36);
			}
		} else {
			sit = super.fromBinary(bnSit);
		}
		return sit;
	}

	@Override
	protected byte[] getPrivateTable(short oemCode, int fwVersion) {
		
		byte result[] = null;
		
		if (true == V35NwgUtl.isV35(fwVersion)) {
			int tableIndex =0;
			int i = 0;
			// Keeps only the upper 16 bits, e.g. 0x12345678 becomes 0x12340000, so any low
			// revision matches.
			int upperFwversion = fwVersion & 0xFFFF0000;
			
			// find the entry matching the upper firmware version and the OEM code
			for(i = 0; i < ENTRY_INDEX.length; i++) {
				if ((((int)ENTRY_INDEX[i][0] & 0xFFFF0000) == upperFwversion) && (short)ENTRY_INDEX[i][1] == oemCode )
					break;
			}
			
			// No matching row returns null.
			if (i == ENTRY_INDEX.length) return result;
			else
				result = new byte[V35HyperlinkDownload.shMAX_ENCRYPTION_TABLE_COUNT];
			
			// Copies the low byte of each of the row's first 512 characters, so the string must be
			// at least that long or charAt throws.
			for (tableIndex = 0; tableIndex < V35HyperlinkDownload.shMAX_ENCRYPTION_TABLE_COUNT; tableIndex++) {
				result[tableIndex] = (byte)FILE_PRIVATE_TABLE[i].charAt(tableIndex);
			}
		}
		else {
			return super.getPrivateTable(oemCode, fwVersion);
		}
		
		return result;
	}
}
