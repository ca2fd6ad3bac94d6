/*
 * Final sit.v3 system table over V37SystemInformationTable, with clone made public.
 */
package sit.v3;

import sit.v3.v37.V37SystemInformationTable;

public final class SystemInformationTable
					extends V37SystemInformationTable
						implements NwgDefine, Cloneable {

	public Object clone() throws CloneNotSupportedException {
		return super.clone();
	}
}
