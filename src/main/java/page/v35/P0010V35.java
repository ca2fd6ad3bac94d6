/*
 * Resets the session on any POST: processPOST discards both SIT slots through endPage and sends
 * the browser to page 10 with sub number 1, reading no form fields.
 */
package page.v35;

import http.HttpRequestAnalyzer;
import http.HttpdThread;

import page.PageBase;

import sit.v3.SystemInformationTable;

import system.Operation;
import system.PageInformationTable;
import system.PageRelationManager;

import util.nwg.NwgManager;

/**
 * アドレス検索ページ V3.5（スタートページの初期化）
 */
public class P0010V35 extends PageBase {

	protected String sBottonString;

	// Construct
	public P0010V35(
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
		super( op, ht, hra, nm, nActionPageNumber, lSubNumberOffset, pit, sit, prm );
	}

	public int processPOST() {
		return endPage( true, 10, 1 );
	}
}
