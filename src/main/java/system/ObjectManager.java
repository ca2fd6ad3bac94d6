/*
 * Holds what all request threads share: the idle clock, NWG manager, two SIT slots, one page
 * information slot and the page factory. HttpdThread locks on this object while a page runs, since
 * the slots are edited in place.
 */
package system;

import sit.v3.SystemInformationTable;

import util.nwg.NwgManager;

/**
 * サーバが共有するオブジェクト
 */
public class ObjectManager {

	private Operation mOperation = new Operation();
	private NwgManager mNwgManager = new NwgManager();
	// 0: 工場出荷値, 1: NWG の現在値
	private SystemInformationTable[] mSit = new SystemInformationTable[ 2 ];
	private PageInformationTable[] mPit = new PageInformationTable[]{ new PageInformationTable() };
	private PageRelationManager mPageRelationManager = new PageRelationManager();

	public Operation getOperation(){
		return mOperation;
	}

	public NwgManager getNwgManager(){
		return mNwgManager;
	}

	public SystemInformationTable[] getSystemInformationTable(){
		return mSit;
	}

	public PageInformationTable[] getPageInformationTable(){
		return mPit;
	}

	public PageRelationManager getPageRelationManager(){
		return mPageRelationManager;
	}

	public void dispose(){
		mNwgManager.dispose();
	}
}
