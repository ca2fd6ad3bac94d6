/*
 * Program entry point. It reads command-line options into V30SystemProperty settings and static
 * launch flags, then either opens the requested desktop tools (control panel, syslog viewer,
 * packet monitor, DMZ host) or starts the web setting server. The server path prints a banner,
 * starts HttpdMain on the configured port, and blocks on console input until the user confirms
 * termination. It then disposes the ObjectManager and exits. Option "-VV" is handled during
 * parsing: it prints version and OEM codes, waits for confirmation and exits there.
 */
package system;

import http.HttpdMain;

import java.awt.Frame;
import java.io.BufferedReader;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.InetAddress;
import java.net.SocketException;
import java.net.UnknownHostException;
import java.util.StringTokenizer;

import system.v30.V30SystemProperty;
import system.v34.V34SystemProperty;

import tools.Control;
import tools.dmzhost.DmzHost;
import tools.statusmonitor.MonitorMain;
import tools.statusmonitor.TimerManager;
import tools.syslogd.SyslogAWT;
import tools.syslogd.UdpPortWatcher;

import util.com.InetAddressEx;
import util.com.ToolKitEx;

public class NwgSetting extends SystemProperty {

	/**
	 * When true, main prints the startup banner before starting the server.
	 */
	protected static final boolean verbose = true;
	/**
	 * Launch flags set by analyzeArgument and read by main. Setting any of them means the web
	 * server is not started.
	 */
	private static boolean bgotoControl = false;
	private static boolean bgotoSyslog = false;
	private static boolean bgotoMonitor = false;
	private static boolean bgotoDmzHost = false;
	/**
	 * Option names are compared after the whole argument is uppercased. So "-bl:xx" matches, and
	 * the value arrives as "XX".
	 */
	private static final String OPTION_BASE_LANGUAGE		= "-BL";
	private static final String OPTION_ACCESS_LIMIT_COUNT	= "-AL";
	private static final String OPTION_TRUST_NETWORK		= "-TN";
	private static final String OPTION_TIME_OUT				= "-TO";
	private static final String OPTION_HTTPD_SERVER_PORT	= "-SP";
	private static final String OPTION_GOTO_CONTROL			= "-CL";
	private static final String OPTION_GOTO_SYSLOG			= "-SL";
	private static final String OPTION_GOTO_MONITOR			= "-MN";
	private static final String OPTION_SOURCE_IP_ADDRESS	= "-ZZ";
	private static final String OPTION_SUPPORT_OEM_CODE		= "-VV";
	private static final String OPTION_GOTO_DMZHOST			= "-DH";
	/**
	 * syslogIp comes from the "-SL" value and monitorIp from the "-MN" value. Null means no value
	 * was given.
	 */
	private static InetAddress	syslogIp;
	private static String		monitorIp;
	
	/*
	 * Static initializer
	 */
	static{
		syslogIp = null;
		monitorIp = null;
	}
	
	/*
	 * メイン処理
	 */
	public static void main( String[] args ){

		// A rejected command line ends the program silently, even though flags from earlier
		// arguments may already be set.
		if( false == analyzeArgument( args, true ) ){
			return;
		}
		
		// Tools are opened in this order, and several can be requested in one run.
		if( true == bgotoControl ){
			new Control();
		}
		if( true == bgotoSyslog ){
			StartSyslog( syslogIp );
		}
		if( true == bgotoMonitor ){
			TimerManager tm = new TimerManager();
			if(null == monitorIp){
				new MonitorMain( tm );
			}
			else{
				new MonitorMain( monitorIp, tm );
			}
		}
		if( true == bgotoDmzHost ){
			new DmzHost().show( ToolKitEx.POS_CENTERSCREEN );
		}

		// When any tool was opened, main returns without starting the web server.
		if( ( true == bgotoControl ) ||
			( true == bgotoSyslog )	 ||
			( true == bgotoMonitor ) ||
			( true == bgotoDmzHost )	){
			return;
		}
		
		// print startup message
		if( true == verbose ){
			V30SystemProperty.println( 1, "" );
			V30SystemProperty.println(
						1,
							"NWG WWW Setting Server " +
							V30SystemProperty.getProgramVersionString( "V" ) + "(" +
							V30SystemProperty.getBuildNumberString( "Build " ) + ")"	+ " Start.." );
			V30SystemProperty.println( 1, "" );
		}
		
		// start WebServer
		ObjectManager om = new ObjectManager();
		// The port is the "-SP" value if one was accepted, otherwise whatever V30SystemProperty
		// holds by default.
		new HttpdMain( V30SystemProperty.getHttpdServerPortNumber(), om );

		// wai for system menu
		WaitFor();
		// Runs only after WaitFor returns, that is after "Y"/"YES" or end of input. System.exit
		// then stops the server's threads too.
		om.dispose();
		System.exit(0);
	}
	
	/*
	 * コマンドライン解析
	 */
	private static boolean analyzeArgument( String[] args, boolean flag ){
		
		String opt;
		String value;
		// One guard per option. A second use of the same option rejects the whole command line.
		int bl_flag = 0;
		int al_flag = 0;
		int tn_flag = 0;
		int to_flag = 0;
		int sp_flag = 0;
		int ip_flag = 0;
		int cl_flag = 0;
		int sl_flag = 0;
		int mn_flag = 0;
		int dh_flag = 0;
		opt = null;
		value = null;
		
		// Each argument is "OPTION" or "OPTION:VALUE". For example "-SP:8080" gives opt "-SP" and
		// value "8080", while "-CL" leaves value null.
		for( int i = 0; i < args.length; i++ ){
			
			// 一律大文字
			String arg = args[i].toUpperCase();

			// 解析開始
			StringTokenizer param = new StringTokenizer( arg, ":" );

			// パラメータの数が正しくなければ無視
			if( 2 < param.countTokens() ){
				// An argument with more than one colon, such as "-TN:a:b", is skipped silently
				// rather than rejected.
				continue;
			}
			
			// オプション取得
			opt = param.nextToken();
			
			// countTokens counts only the tokens left after the option, so 1 means a value
			// follows.
			if( 1 == param.countTokens() ){
				value = param.nextToken();
			}
			else{
				value = null;
			}

			// Base Language
			if( opt.equals( OPTION_BASE_LANGUAGE ) ){
				if( 1 == bl_flag ){
					return false;
				}
				bl_flag = 1;
				
				// The setter validates the language and may receive null when no value was given.
				// A refusal rejects the command line.
				if( false == V30SystemProperty.setBaseLanguage( value ) ){
					return false;
				}
				else{
					if( true == flag ){
						V30SystemProperty.println( 1, "Base Language.." + value );
					}
				}
			}
			
			// Access Limit Count
			else if( opt.equals( OPTION_ACCESS_LIMIT_COUNT ) ){
				if( 1 == al_flag ){
					return false;
				}
				al_flag = 1;
				
				try{
					// Integer.parseInt throws NumberFormatException for null or non-numeric text,
					// so "-AL" without a value is rejected.
					int limit = Integer.parseInt( value );

					if( false == V30SystemProperty.setAccessLimitCount( limit ) ){
						return false;
					}
					else{
						if( true == flag ){
							V30SystemProperty.println( 1, "Access Limit.." + limit );
						}
					}
				}catch( NumberFormatException nfex ){
					return false;
				}
			}

			// Trust Network
			else if( opt.equals( OPTION_TRUST_NETWORK ) ){
				if( 1 == tn_flag ){
					return false;
				}
				tn_flag = 1;
				
				StringTokenizer network = new StringTokenizer( ( null == value ) ? "" : value, "/" );
				
				if( 2 != network.countTokens() ){
					return false;
				}
				
				String trustIP			= network.nextToken();
				String subnetMaskBits	= network.nextToken();
				
				try {
					// getByName accepts a literal address or a host name, which may need a name
					// lookup. An unknown host rejects the line.
					InetAddress ip = InetAddress.getByName( trustIP );
					int bits = Integer.parseInt( subnetMaskBits );
					InetAddress subnetMask = InetAddressEx.makeSubnetMask( bits );

					// The stored trust address is rebuilt from the network part computed with the
					// mask, not taken as typed.
					ip = InetAddressEx.create( InetAddressEx.getNetid(ip,subnetMask) );

					if( false == V30SystemProperty.setTrustIp( ip, subnetMask ) ){
						return false;
					}
					else{
						if( true == flag ){
							V30SystemProperty.println( 1,
														"Trusted Network.." +
														ip.getHostAddress() + "/" +
														bits
														);
						}
					}
				}catch( UnknownHostException ex ){
					return false;
				}catch( NumberFormatException nfe ){
					return false;
				}
			}
			
			// Timeout
			else if( opt.equals( OPTION_TIME_OUT ) ){
				if( 1 == to_flag ){
					return false;
				}
				to_flag = 1;
				
				try{
					int timeout = Integer.parseInt( value );
				
					if( false == V30SystemProperty.setExpireTime( timeout ) ){
						return false;
					}
					else{
						if( true == flag ){
							V30SystemProperty.println( 1, "WWW Browser Timeout.." + timeout );
						}
					}
				}catch( NumberFormatException nfe ){
					return false;
				}
			}
			
			// Server Port
			else if( opt.equals( OPTION_HTTPD_SERVER_PORT ) ){
				if( 1 == sp_flag ){
					return false;
				}
				sp_flag = 1;
				
				try{
					// Unlike the other numeric options, an accepted port is not echoed to the
					// console.
					int portNumber = Integer.parseInt( value );

					if( false == V30SystemProperty.setHttpdServerPortNumber( portNumber ) ){
						return false;
					}
				}catch( NumberFormatException nfe ){
					return false;
				}				
			}
			
			// Specific Source IP
			else if( opt.equals( OPTION_SOURCE_IP_ADDRESS ) ){
				if( 1 == ip_flag ){
					return false;
				}
				ip_flag = 1;
				
				try{
					// InetAddress.getByName with null returns the loopback address, so "-ZZ" with
					// no value sets loopback as the source.
					InetAddress ip = InetAddress.getByName( value );

					if( false == V30SystemProperty.setSourceIp( ip ) ){
						return false;
					}
					else{
						if( true == flag ){
							V30SystemProperty.println( 1, "Source IP.." + ip.getHostAddress() );
						}
					}
				}catch( UnknownHostException uhe ){
					return false;
				}
			}

			// Control
			else if( opt.equals( OPTION_GOTO_CONTROL ) ){
				if( 1 == cl_flag ){
					return false;
				}
				cl_flag = 1;

				bgotoControl = true;
			}
			
			// Syslog Viewer
			else if( opt.equals( OPTION_GOTO_SYSLOG ) ){
				if( 1 == sl_flag ){
					return false;
				}
				sl_flag = 1;
				
				try{
					// The syslog address is optional. Without one, syslogIp stays null and the viewer
					// shows every host.
					if( null != value ){
						syslogIp = InetAddress.getByName( value );
					}
					else{
						syslogIp = null;
					}
					bgotoSyslog = true;
				}catch( UnknownHostException uhe ){
					return false;
				}
			}

			// Packet Monitor
			else if( opt.equals( OPTION_GOTO_MONITOR ) ){
				if( 1 == mn_flag ){
					return false;
				}
				mn_flag = 1;
				
				if( null != value ){
					// The value is already uppercased, so a host name is passed to MonitorMain in
					// capitals.
					monitorIp = new String( value );
				}
				else{
					monitorIp = null;
				}
				bgotoMonitor = true;
			}
			
			// Show Version
			else if( opt.equals( OPTION_SUPPORT_OEM_CODE ) ){
				// With flag true this branch never returns, because it ends in System.exit. With
				// flag false the option is accepted and does nothing. It has no duplicate guard.
				if( true == flag ){
					V30SystemProperty.println( 1, "" );
					V30SystemProperty.println(
							1,
								V30SystemProperty.getProgramVersionString( "V" ) + "(" +
								V30SystemProperty.getBuildNumberString( "Build " )	+ ")" );
					V30SystemProperty.println( 1, "" );

					// Fills the shared OEM code list from V34SystemProperty before printing one
					// line per code.
					V30SystemProperty.mSupportOemCode = V34SystemProperty.getSupportOemCode();
					for( int idx =0; idx < V30SystemProperty.mSupportOemCode.length; idx++ ){
						V30SystemProperty.println(
								1,
									"Support OEM Code:" + Integer.toString( V30SystemProperty.mSupportOemCode[idx] )
									);
					}
					V30SystemProperty.println( 1, "" );	
					
					ObjectManager om = new ObjectManager();

					// wait for terminate input
					try {
						BufferedReader br = new BufferedReader( new InputStreamReader( System.in ) );
						String str;
						while( true ) {
							V30SystemProperty.print( 1, "Terminate?(Y(es)/N(o))" );
							// Only "Y" or "YES", in any case, or the end of input ends the wait.
							// Any other reply prompts again.
							str = readAnswer( br ).toUpperCase();
							if( str.equals( "Y" ) || str.equals( "YES" ) ) {
								break;
							}
						}
					} catch( IOException ioe ) {}

					om.dispose();
					System.exit(0);
				}
			}
			
			// DmzHost
			else if( opt.equals( OPTION_GOTO_DMZHOST ) ){
				if( 1 == dh_flag ){
					return false;
				}
				dh_flag = 1;
				
				bgotoDmzHost = true;
				
			}
			
			// default
			else{
				// Any unrecognised option rejects the whole command line.
				return false;
			}			
		}
		
		// All arguments were accepted or skipped.
		return true;
	}
	
	/*
	 * 	Syslog 処理メイン
	 */
	public static void StartSyslog( InetAddress inetAddress ){

		// The invisible Frame serves only as the parent window for the syslog viewer.
		Frame f = new Frame();
		UdpPortWatcher watchLog = null;
		
		if( null == watchLog ){
			try {
				// Port 514 is the standard syslog UDP port. If it cannot be opened, a message is
				// printed and no viewer starts.
				watchLog = new UdpPortWatcher( 514 );
			} catch( SocketException se ) {
				V30SystemProperty.println( 1, "Syslog port open error!" );
				return;
			}
		}
		
		// duplicate check
		if( true == watchLog.isRegist( inetAddress ) ) {
			// if matched, not start
			return;
		}
			
		// create
		SyslogAWT syslog = new SyslogAWT( f, ( null == inetAddress ) ? "*" : inetAddress.getHostAddress(), watchLog );
	
		// regist
		try {
			// Binds the viewer to the chosen sender, or to all senders when null. If binding
			// fails, the viewer is disposed before it is shown.
			watchLog.Regist( inetAddress, syslog );
			syslog.show();
		} catch( SocketException e ) {
			V30SystemProperty.println( 1, "Can not use Syslog port" );
			syslog.dispose();
			return;
		}
	}
	
	/*
	 * Wait method	
	 */
	private static void WaitFor() {
	
		// to terminate display
		try {
			BufferedReader br = new BufferedReader( new InputStreamReader( System.in ) );
			String str;
			while( true ) {
				// First wait for an empty line (Enter), then ask. Any answer other than Y or YES
				// goes back to waiting for another empty line. The end of input ends the wait.
				while( true ) {
					if( readAnswer( br ).equals( "" ) ) {
						break;
					}
				}
				V30SystemProperty.print( 1, "Terminate?(Y(es)/N(o))" );
				str = readAnswer( br ).toUpperCase();
				if( str.equals( "Y" ) || str.equals( "YES" ) ) {
					break;
				}
			}
		} catch( IOException ioe ) {}
	}

	/*
	 * 標準入力の 1 行。入力の終わりは EOFException で待ちを終える
	 */
	private static String readAnswer( BufferedReader br ) throws IOException {
		String str = br.readLine();
		if( null == str ) {
			// EOFException is an IOException, so the callers' catch blocks end their wait loops at
			// end of input instead of looping on a null line.
			throw new EOFException();
		}
		return str;
	}
}
