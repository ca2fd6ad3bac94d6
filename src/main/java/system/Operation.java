/*
 * Tracks the last request time; the first call never expires and each call restarts the clock.
 */
package system;

import system.v30.V30SystemProperty;

/**
 * ブラウザ操作の時計（-TO で期限切れ）
 */
public class Operation {

	private long mLastAccess = 0;

	// 前回のアクセスが期限より古ければ true
	public synchronized boolean access(){
		long now = System.currentTimeMillis();
		// e.g. with 600000 ms, a gap of 600001 ms expires and 600000 does not.
		boolean bExpired = ( 0 != mLastAccess ) && ( V30SystemProperty.getExpireTime() < now - mLastAccess );
		mLastAccess = now;
		return bExpired;
	}
}
