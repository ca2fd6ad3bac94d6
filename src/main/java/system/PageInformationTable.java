/*
 * Written by endPage; HttpdThread reads the page and error sub numbers after each POST.
 */
package system;

/**
 * endPage が選んだページ
 */
public class PageInformationTable {
	public int mPageNumber;
	public int mSubNumber;
	public int mErrorSubNumber;
}
