/*
 * Accepts connections on one port in a daemon thread and hands each to a new HttpdThread, closing
 * at once any connection from an untrusted address or beyond the live-request limit. If the port
 * cannot be opened it logs and starts no thread.
 */
package http;

import java.io.IOException;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.ArrayList;
import java.util.List;

import system.ObjectManager;
import system.v30.V30SystemProperty;

/**
 * Web サーバ（-TN 外と -AL 超過の接続はすぐ閉じる）
 */
public class HttpdMain implements Runnable {

	private ServerSocket mServerSocket;
	private ObjectManager mObjectManager;
	private List<Thread> mThreads = new ArrayList<Thread>();

	public HttpdMain( int nPort, ObjectManager om ){
		mObjectManager = om;
		try {
			mServerSocket = new ServerSocket( nPort );
		} catch( IOException e ){
			V30SystemProperty.println( 1, "Httpd port open error!" );
			return;
		}
		Thread thread = new Thread( this );
		thread.setDaemon( true );
		thread.start();
	}

	public void run(){
		while( true ){
			try {
				Socket socket = mServerSocket.accept();
				// Pruning finished threads first makes the size the count of live requests, e.g.
				// with a limit of 5 the sixth concurrent connection is closed.
				mThreads.removeIf( thread -> false == thread.isAlive() );
				if( ( false == V30SystemProperty.isTrustIp( socket.getInetAddress() ) )
						|| ( V30SystemProperty.getAccessLimitCount() <= mThreads.size() ) ){
					socket.close();
					continue;
				}
				Thread thread = new HttpdThread( socket, mObjectManager );
				mThreads.add( thread );
				thread.start();
			} catch( IOException e ){
				return;
			}
		}
	}
}
