/*
 * Talks to one NWG over TFTP. setTarget resolves the address and reads the info file into fields
 * that every getter and the table conversions rely on. setAccessInformation must come before
 * getSIT or setSIT, because the table file name embeds the user and password. Each transfer opens
 * and closes the client socket, and every public method locks the instance, so a timer thread and
 * the UI can share one manager. After dispose, transfers fail with nNOT_FOUND_NWG.
 */
package util.nwg;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.time.Duration;

import org.apache.commons.net.tftp.TFTP;
import org.apache.commons.net.tftp.TFTPClient;

import sit.v3.BintoSIT;
import sit.v3.SITtoBin;
import sit.v3.SystemInformationTable;

import system.v30.V30SystemProperty;

import util.nwg.v35.V35NwgUtl;
import util.nwg.v36.V36NwgUtl;
import util.nwg.v37.V37NwgUtl;

/**
 * NWG との TFTP 通信（info: OEM, FW, フラグ / sit:ユーザ:パスワード: システム情報テーブル）
 */
public class NwgManager {

	/**
	 * Bits of the info file's flag byte, tested by isProtect and isFw.
	 */
	private static final int nFLAG_PROTECT	= 0x01;
	private static final int nFLAG_FW		= 0x02;

	private TFTPClient mTftp = new TFTPClient();
	private InetAddress mTarget;
	private short mOemCode;
	private int mFwVersion;
	private int mFlags;
	private String mUser = "";
	private String mPassword = "";

	public NwgManager(){
		// One-second waits and at most three timeouts per transfer limit how long a silent device
		// can stall a call.
		mTftp.setDefaultTimeout( Duration.ofSeconds( 1 ) );
		mTftp.setMaxTimeouts( 3 );
	}

	public synchronized void setTarget( String sAddress ) throws NwgException {
		try {
			mTarget = InetAddress.getByName( sAddress );
		} catch( UnknownHostException e ){
			// An unresolvable name isn't reported here; research then fails in transfer with
			// nNOT_FOUND_NWG.
			mTarget = null;
		}
		research();
	}

	// 同じ相手の info を読み直す
	public synchronized void research() throws NwgException {
		ByteArrayOutputStream info = new ByteArrayOutputStream();
		transfer( "info", null, info );
		// Expects big-endian data: a short OEM code, an int firmware version and one flag byte,
		// seven bytes in all; a shorter file raises EOFException, which is reported as
		// nTFTP_STRANGE_ERROR_SOCKET.
		DataInputStream in = new DataInputStream( new ByteArrayInputStream( info.toByteArray() ) );
		try {
			mOemCode = in.readShort();
			mFwVersion = in.readInt();
			mFlags = in.readUnsignedByte();
		} catch( IOException e ){
			throw new NwgException( NwgException.nTFTP_STRANGE_ERROR_SOCKET );
		}
	}

	public synchronized short getOemCode(){
		return mOemCode;
	}

	public synchronized int getFwVersion(){
		return mFwVersion;
	}

	public synchronized int getRomSize(){
		return V30SystemProperty.getRomSize( mOemCode );
	}

	public synchronized boolean isProtect(){
		return 0 != ( mFlags & nFLAG_PROTECT );
	}

	public synchronized boolean isFw(){
		return 0 != ( mFlags & nFLAG_FW );
	}

	public synchronized boolean isV3(){
		// E.g. 0x03070100 >>> 24 is 3; the unsigned shift keeps a high first byte from turning
		// negative.
		return 3 == ( mFwVersion >>> 24 );
	}

	public synchronized boolean isV35(){
		return V35NwgUtl.isV35( mFwVersion );
	}

	public synchronized boolean isV36(){
		return V36NwgUtl.isV36( mFwVersion );
	}

	public synchronized boolean isV37(){
		return V37NwgUtl.isV37( mFwVersion );
	}

	public synchronized boolean isV37( boolean bOver ){
		return V37NwgUtl.isV37( mFwVersion, bOver );
	}

	// SNAP 機種は 16M ROM
	public synchronized boolean isSnap(){
		return 16 == getRomSize();
	}

	public synchronized void setAccessInformation( String sUser, String sPassword ){
		mUser = sUser;
		mPassword = sPassword;
	}

	public synchronized SystemInformationTable getSIT() throws NwgException {
		ByteArrayOutputStream sit = new ByteArrayOutputStream();
		transfer( getSitFileName(), null, sit );
		// Converts with the OEM code, firmware and ROM size from the last research, so setTarget
		// must have succeeded first.
		return BintoSIT.fromBinary( mOemCode, mFwVersion, getRomSize(), sit.toByteArray() );
	}

	public synchronized void setSIT( SystemInformationTable sit ) throws NwgException {
		transfer( getSitFileName(), SITtoBin.toBinary( mOemCode, mFwVersion, getRomSize(), sit ), null );
	}

	public synchronized void dispose(){
		mTftp.close();
		mTarget = null;
	}

	private String getSitFileName(){
		return "sit:" + mUser + ":" + mPassword;
	}

	// data が null なら受信、それ以外は送信
	private void transfer( String sFile, byte[] data, ByteArrayOutputStream out ) throws NwgException {
		if( null == mTarget ){
			throw new NwgException( NwgException.nNOT_FOUND_NWG );
		}
		try {
			// Binds any free local port on the source address from V30SystemProperty before each
			// transfer.
			mTftp.open( 0, V30SystemProperty.getSourceIp() );
			if( null == data ){
				mTftp.receiveFile( sFile, TFTP.BINARY_MODE, out, mTarget );
			}
			else{
				mTftp.sendFile( sFile, TFTP.BINARY_MODE, new ByteArrayInputStream( data ), mTarget );
			}
		} catch( IOException e ){
			// String.valueOf turns a null message into text, so the prefix checks can't throw;
			// codes 1 and 2 are TFTP's file-not-found and access-violation errors.
			String sMessage = String.valueOf( e.getMessage() );
			if( sMessage.startsWith( "Error code 1 " ) ){
				throw new NwgException( NwgException.nNOT_FOUND_NWG );
			}
			if( sMessage.startsWith( "Error code 2 " ) ){
				throw new NwgException( NwgException.nTFTP_ACCESS_VIOLATION );
			}
			if( sMessage.startsWith( "Connection timed out" ) ){
				throw new NwgException( NwgException.nNO_RESPONSE_NWG );
			}
			throw new NwgException( NwgException.nTFTP_STRANGE_ERROR_SOCKET );
		} finally {
			mTftp.close();
		}
	}
}
