/*
 * Fills the unnumbered flag of both LAN tables in an older SIT from the factory default SIT;
 * sitOld itself is changed and returned with all other fields kept.
 */
package sit.v3.v37;

import sit.v3.NwgDefine;
import sit.v3.SystemInformationTable;

/**
 * V3.6 の SIT に V3.7 の項目（unnumbered）を工場出荷値から補う
 */
public class V36toV37SIT {

	public static SystemInformationTable change( short nOem, int nFw, int nRom, SystemInformationTable sitDefault, SystemInformationTable sitOld ){
		for( int i = 0; i < NwgDefine.LAN_TABLE_COUNT; i++ ){
			sitOld.getLanTable( i ).mUnnumbered = sitDefault.getLanTable( i ).mUnnumbered;
		}
		return sitOld;
	}
}
