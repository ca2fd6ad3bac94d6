/*
 * Maps page 10 to P0010V36 and page 40 to P0040V37, both with sub-number offset 0; any other page
 * number has no handler and yields null.
 */
package system;

import http.HttpRequestAnalyzer;
import http.HttpdThread;

import page.PageBase;
import page.v36.P0010V36;
import page.v37.P0040V37;

import sit.v3.SystemInformationTable;

import util.nwg.NwgManager;

/**
 * ページ番号から最新のページクラスを作る
 */
public class PageRelationManager {

	public PageBase create( int nPage, Operation op, HttpdThread ht, HttpRequestAnalyzer hra, NwgManager nm,
							PageInformationTable[] pit, SystemInformationTable[] sit ){
		if( 10 == nPage ){
			return new P0010V36( op, ht, hra, nm, nPage, 0, pit, sit, this );
		}
		if( 40 == nPage ){
			return new P0040V37( op, ht, hra, nm, nPage, 0, pit, sit, this );
		}
		return null;
	}
}
