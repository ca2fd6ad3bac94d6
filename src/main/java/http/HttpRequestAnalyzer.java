/*
 * Parses one HTTP request from a stream into method, path, a name-to-value map and at most one
 * uploaded file. The constructor does everything in order: it reads the header block, takes query
 * parameters from the target, then reads exactly Content-Length body bytes and hands them to the
 * urlencoded or multipart parser by Content-Type. Query, form and multipart fields share one map,
 * so a later field with the same name replaces an earlier one.
 */
package http;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Pattern;

/**
 * HTTP リクエストの解析（クエリ、urlencoded、multipart の最初のファイル）
 */
public class HttpRequestAnalyzer {

	private String mMethod = "";
	private String mPath = "";
	private Map<String, String> mParam = new HashMap<String, String>();
	private byte[] mFileData;

	public HttpRequestAnalyzer( InputStream input ) throws IOException {
		// ヘッダは空行まで（ISO-8859-1 で 1 byte = 1 文字）
		StringBuilder head = new StringBuilder();
		int nByte;
		// The header test runs before each read and short-circuits it, so the loop stops right
		// after the blank line and leaves the body unread in the stream; end of stream also stops
		// it.
		while( ( false == head.toString().endsWith( "\r\n\r\n" ) ) && ( -1 != ( nByte = input.read() ) ) ){
			head.append( (char)nByte );
		}
		String[] lines = head.toString().split( "\r\n" );
		String[] request = lines[ 0 ].split( " " );
		if( 2 <= request.length ){
			mMethod = request[ 0 ];
			String[] target = request[ 1 ].split( "\\?", 2 );
			mPath = target[ 0 ];
			if( 2 == target.length ){
				parseUrlEncoded( target[ 1 ] );
			}
		}
		int nLength = 0;
		String sContentType = "";
		for( int i = 1; i < lines.length; i++ ){
			String[] header = lines[ i ].split( ":", 2 );
			if( header[ 0 ].equalsIgnoreCase( "Content-Length" ) ){
				nLength = Integer.parseInt( header[ 1 ].trim() );
			}
			else if( header[ 0 ].equalsIgnoreCase( "Content-Type" ) ){
				sContentType = header[ 1 ].trim();
			}
		}
		// With no Content-Length header the length stays zero and no body is read; readFully
		// throws EOFException if the peer sends fewer bytes than announced.
		byte[] body = new byte[ nLength ];
		new DataInputStream( input ).readFully( body );
		// ISO-8859-1 maps each byte to one char and back, so slicing multipart parts by string
		// index keeps binary file bytes intact.
		String sBody = new String( body, StandardCharsets.ISO_8859_1 );
		if( sContentType.startsWith( "application/x-www-form-urlencoded" ) ){
			parseUrlEncoded( sBody );
		}
		else if( sContentType.startsWith( "multipart/form-data" ) ){
			// e.g. "multipart/form-data; boundary=XYZ" yields "--XYZ", the delimiter that starts
			// each part.
			parseMultipart( sBody, "--" + sContentType.substring( sContentType.indexOf( "boundary=" ) + 9 ) );
		}
	}

	private void parseUrlEncoded( String sText ) throws IOException {
		for( String sPair : sText.split( "&" ) ){
			// Limit 2 keeps any further '=' inside the value; a pair without '=' gets an empty
			// value. URLDecoder turns '+' into a space and %XX sequences into UTF-8 text.
			String[] pair = sPair.split( "=", 2 );
			setParam( URLDecoder.decode( pair[ 0 ], "UTF-8" ), ( 2 == pair.length ) ? URLDecoder.decode( pair[ 1 ], "UTF-8" ) : "" );
		}
	}

	// 各パートは「ヘッダ 空行 内容 CRLF」
	private void parseMultipart( String sBody, String sBoundary ){
		String[] parts = sBody.split( Pattern.quote( sBoundary ) );
		for( int i = 1; i < parts.length; i++ ){
			int nHeadEnd = parts[ i ].indexOf( "\r\n\r\n" );
			if( -1 == nHeadEnd ){
				continue;
			}
			String sHead = parts[ i ].substring( 0, nHeadEnd );
			// Drops the CRLF that precedes the next delimiter; Math.max keeps the end from falling
			// below the start when the content is shorter than two chars.
			String sContent = parts[ i ].substring( nHeadEnd + 4, Math.max( nHeadEnd + 4, parts[ i ].length() - 2 ) );
			byte[] content = sContent.getBytes( StandardCharsets.ISO_8859_1 );
			// Checked before name= because a file part's header carries both; only the first file
			// part is kept, later ones are ignored.
			if( sHead.contains( "filename=" ) ){
				if( null == mFileData ){
					mFileData = content;
				}
			}
			else if( sHead.contains( "name=\"" ) ){
				int nStart = sHead.indexOf( "name=\"" ) + 6;
				setParam( sHead.substring( nStart, sHead.indexOf( '"', nStart ) ), new String( content, StandardCharsets.UTF_8 ) );
			}
		}
	}

	public String getMethod(){
		return mMethod;
	}

	public String getPath(){
		return mPath;
	}

	public byte[] getFileData(){
		return mFileData;
	}

	public boolean existence( String sName ){
		return mParam.containsKey( sName );
	}

	public String getParam( String sName ){
		return mParam.get( sName );
	}

	// パラメータ n（4桁）の数値、無いか数値でなければ -1
	public int getParam( int nName ){
		try {
			// e.g. 301 looks up "0301"; a missing name passes null to parseInt, which throws
			// NumberFormatException and gives -1.
			return Integer.parseInt( getParam( String.format( "%04d", nName ) ) );
		} catch( NumberFormatException e ){
			return -1;
		}
	}

	public void setParam( String sName, String sValue ){
		mParam.put( sName, sValue );
	}
}
