/*
 * Owns one UDP socket and a daemon thread that receives datagrams in a loop. The thread hands each
 * datagram's text to the viewer registered for its sender. It ends on the first IOException, which
 * closing the socket causes.
 */
package tools.syslogd;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.SocketException;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

// Receives syslog datagrams on a UDP port and hands each to the viewer of its sender (or of no address).
public class UdpPortWatcher {

	private DatagramSocket mSocket;
	/**
	 * Synchronized because the receive thread reads the map while Regist writes to it from other
	 * threads; HashMap allows the null key that serves as the fallback.
	 */
	private Map<InetAddress, SyslogAWT> mViewers = Collections.synchronizedMap( new HashMap<>() );

	public UdpPortWatcher( int nPort ) throws SocketException {
		mSocket = new DatagramSocket( nPort );
		Thread thread = new Thread( this::receive );
		thread.setDaemon( true );
		thread.start();
	}

	public boolean isRegist( InetAddress address ){
		return mViewers.containsKey( address );
	}

	public void Regist( InetAddress address, SyslogAWT viewer ) throws SocketException {
		if( true == mSocket.isClosed() ){
			throw new SocketException( "Socket closed" );
		}
		mViewers.put( address, viewer );
	}

	public void close(){
		mSocket.close();
	}

	private void receive(){
		try{
			while( true ){
				// A fresh 65535-byte buffer each round holds any UDP datagram whole.
				DatagramPacket packet = new DatagramPacket( new byte[ 65535 ], 65535 );
				mSocket.receive( packet );
				SyslogAWT viewer = mViewers.get( packet.getAddress() );
				// the viewer registered without an address takes every other host
				if( null == viewer ){
					viewer = mViewers.get( null );
				}
				if( null != viewer ){
					// The text is decoded with the platform charset and trimmed, so a trailing
					// newline is dropped before append adds its own.
					viewer.append( new String( packet.getData(), 0, packet.getLength() ).trim() );
				}
			}
		}catch( IOException e ){
			// the socket was closed
		}
	}
}
