/*
 * Base for pages that handle a form POST: it keeps the shared clock, request, NWG manager, page
 * and session tables, and subclasses report the next page through endPage, which writes
 * PageInformationTable slot 0 for HttpdThread to read after processPOST returns.
 */
package page;

import http.HttpRequestAnalyzer;
import http.HttpdThread;

import sit.v3.SystemInformationTable;

import system.Operation;
import system.PageInformationTable;
import system.PageRelationManager;

import util.nwg.NwgManager;

/**
 * ページ処理の基本クラス
 */
public abstract class PageBase {

	protected Operation				mOperation;
	protected HttpdThread			mHttpd;
	protected HttpRequestAnalyzer	mHttpRequest;
	protected NwgManager			mNm;
	protected int					mActionPageNumber;
	protected int					mSubNumberOffset;
	protected PageInformationTable[] mPit;
	protected SystemInformationTable[] mSit;
	protected PageRelationManager	mPrm;
	protected String				mModuleVersion;

	public PageBase(
		Operation			op,
		HttpdThread			ht,
		HttpRequestAnalyzer	hra,
		NwgManager			nm,
		int					nActionPageNumber,
		int					lSubNumberOffset,
		PageInformationTable[] pit,
		SystemInformationTable[]	sit,
		PageRelationManager	prm
	) {
		mOperation = op;
		mHttpd = ht;
		mHttpRequest = hra;
		mNm = nm;
		mActionPageNumber = nActionPageNumber;
		mSubNumberOffset = lSubNumberOffset;
		mPit = pit;
		mSit = sit;
		mPrm = prm;
	}

	public abstract int processPOST();

	protected int endPage( boolean bInit, int nPage, int nSub ) {
		// The three-argument form records error sub number 0.
		return endPage( bInit, nPage, nSub, 0 );
	}

	// 次のページを mPit[0] へ（bInit なら SIT を捨てる）
	protected int endPage( boolean bInit, int nPage, int nSub, int nErrorSub ) {
		if( true == bInit ) {
			mSit[ 0 ] = null;
			mSit[ 1 ] = null;
		}
		mPit[ 0 ].mPageNumber = nPage;
		mPit[ 0 ].mSubNumber = nSub + mSubNumberOffset;
		mPit[ 0 ].mErrorSubNumber = nErrorSub;
		return nPage;
	}
}
