/*
 * Holds one V3.7 SIT as sub-tables created up front, with two LAN tables. Getters return the
 * stored objects, so callers edit the table in place; only the common table can be replaced.
 */
package sit.v3.v37;

import sit.v3.DhcpClientTable;
import sit.v3.DhcpServerTable;
import sit.v3.LanTable;
import sit.v3.NwgDefine;
import sit.v3.PppoeTable;
import sit.v3.SystemCommonTable;

/**
 * V3.7 システム情報テーブル
 */
public class V37SystemInformationTable implements NwgDefine {

	private LanTable[] mLanTable = new LanTable[]{ new LanTable(), new LanTable() };
	private SystemCommonTable mSystemCommonTable = new SystemCommonTable();
	private DhcpServerTable mDhcpServerTable = new DhcpServerTable();
	private DhcpClientTable mDhcpClientTable = new DhcpClientTable();
	private PppoeTable mPppoeTable = new PppoeTable();

	/**
	 * Valid indexes are 0 and 1; others throw ArrayIndexOutOfBoundsException.
	 */
	public LanTable getLanTable( int nIndex ){
		return mLanTable[ nIndex ];
	}

	public SystemCommonTable getSystemCommonTable(){
		return mSystemCommonTable;
	}

	public void setSystemCommonTable( SystemCommonTable sct ){
		mSystemCommonTable = sct;
	}

	public DhcpServerTable getDhcpServerTable(){
		return mDhcpServerTable;
	}

	public DhcpClientTable getDhcpClientTable(){
		return mDhcpClientTable;
	}

	public PppoeTable getPppoeTable(){
		return mPppoeTable;
	}
}
