/*
 * Handles one connection: parses the request, picks the page number while holding the
 * ObjectManager lock, then fills that page's HTML template and writes it as an HTTP/1.0 response.
 * Page processing is serialized across threads because pages edit the shared session tables and
 * PageInformationTable slot 0; reading the request and sending run outside the lock.
 */
package http;

import http.v37.V37HyperlinkDownload;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import page.PageBase;

import sit.v3.SystemInformationTable;

import system.ObjectManager;
import system.PageInformationTable;
import system.v30.V30SystemProperty;

/**
 * 1 リクエストの処理（ページ番号を決め、その html を返す）
 */
public class HttpdThread extends Thread {

	/**
	 * Group 1 is either four digits or SUB, e.g. "$0301$" gives "0301".
	 */
	private static final Pattern PLACE_HOLDER = Pattern.compile( "\\$(\\d{4}|SUB)\\$" );

	private Socket mSocket;
	private ObjectManager mObjectManager;

	public HttpdThread( Socket socket, ObjectManager om ){
		mSocket = socket;
		mObjectManager = om;
	}

	public void run(){
		try {
			HttpRequestAnalyzer request = new HttpRequestAnalyzer( new BufferedInputStream( mSocket.getInputStream() ) );
			int nPage;
			int nErrorSub;
			synchronized( mObjectManager ){
				PageInformationTable pit = mObjectManager.getPageInformationTable()[ 0 ];
				// Reset so an error sub number left by an earlier request does not appear on this
				// page; endPage sets it when a page reports an error.
				pit.mErrorSubNumber = 0;
				try {
					nPage = answerPage( request );
				} catch( RuntimeException e ){
					e.printStackTrace();
					// Any runtime failure during page processing shows page 9901 instead of
					// dropping the connection.
					nPage = 9901;
				}
				// Read inside the lock because another request may overwrite the slot once the
				// lock is released.
				nErrorSub = pit.mErrorSubNumber;
			}
			send( request, nPage, nErrorSub );
		} catch( IOException e ){
			// 相手が切断した
		} finally {
			try {
				mSocket.close();
			} catch( IOException e ){
			}
		}
	}

	private int answerPage( HttpRequestAnalyzer request ){
		SystemInformationTable[] sit = mObjectManager.getSystemInformationTable();
		// access() also restarts the idle clock, so every request, expired or not, begins a new
		// timeout period.
		if( true == mObjectManager.getOperation().access() ){
			// 期限切れ: セッションを捨ててスタートページへ
			sit[ 0 ] = null;
			sit[ 1 ] = null;
			return 10;
		}
		boolean bPost = "POST".equals( request.getMethod() );
		if( ( true == bPost ) && "/download".equals( request.getPath() ) ){
			// The download result is used directly as the page number; no PageBase runs for this
			// path.
			return new V37HyperlinkDownload( this, request, mObjectManager.getNwgManager() ).download();
		}
		int nPage = -1;
		if( "/".equals( request.getPath() ) ){
			nPage = 10;
		}
		else if( request.getPath().matches( "/\\d{4}" ) ){
			// e.g. "/0040" gives 40; any other path leaves -1.
			nPage = Integer.parseInt( request.getPath().substring( 1 ) );
		}
		if( true == bPost ){
			PageInformationTable[] pit = mObjectManager.getPageInformationTable();
			PageBase page = mObjectManager.getPageRelationManager().create( nPage, mObjectManager.getOperation(), this, request,
											mObjectManager.getNwgManager(), pit, sit );
			if( null != page ){
				page.processPOST();
				// The page shown is what endPage stored in slot 0, not the return value of
				// processPOST; when no page class exists the number from the path stays.
				nPage = pit[ 0 ].mPageNumber;
			}
		}
		return nPage;
	}

	// $NNNN$ はリクエストパラメータ、$SUB$ はエラーサブ番号
	private void send( HttpRequestAnalyzer request, int nPage, int nErrorSub ) throws IOException {
		OutputStream out = mSocket.getOutputStream();
		byte[] html;
		try {
			html = Files.readAllBytes( Paths.get( V30SystemProperty.getHtmlFileName( nPage ) ) );
		} catch( IOException e ){
			out.write( "HTTP/1.0 404 Not Found\r\nContent-Length: 0\r\n\r\n".getBytes( StandardCharsets.ISO_8859_1 ) );
			return;
		}
		Matcher matcher = PLACE_HOLDER.matcher( new String( html, StandardCharsets.UTF_8 ) );
		StringBuffer page = new StringBuffer();
		while( true == matcher.find() ){
			String sValue = "SUB".equals( matcher.group( 1 ) ) ? String.valueOf( nErrorSub ) : request.getParam( matcher.group( 1 ) );
			// quoteReplacement keeps $ and \ in parameter values literal; an absent parameter is
			// replaced by nothing.
			matcher.appendReplacement( page, Matcher.quoteReplacement( ( null == sValue ) ? "" : sValue ) );
		}
		matcher.appendTail( page );
		// Content-Length is taken from the UTF-8 bytes after substitution, so it matches what is
		// written.
		html = page.toString().getBytes( StandardCharsets.UTF_8 );
		out.write( ( "HTTP/1.0 200 OK\r\nContent-Type: text/html; charset=UTF-8\r\nContent-Length: " + html.length + "\r\n\r\n" )
					.getBytes( StandardCharsets.ISO_8859_1 ) );
		out.write( html );
	}
}
