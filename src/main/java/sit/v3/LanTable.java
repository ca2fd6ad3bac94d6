/*
 * One LAN interface's address, mask and unnumbered flag, as public fields.
 */
package sit.v3;

import java.net.InetAddress;

/**
 * LAN 設定（0: LAN, 1: グローバル LAN）
 */
public class LanTable {
	public InetAddress mIpAddress;
	public InetAddress mSubnetMask;
	// 1 = unnumbered
	public int mUnnumbered;
}
