/*
 * Use flag for the DHCP server, stored as one byte in binary form.
 */
package sit.v3;

/**
 * DHCP サーバ設定
 */
public class DhcpServerTable {
	public int mUse;
}
