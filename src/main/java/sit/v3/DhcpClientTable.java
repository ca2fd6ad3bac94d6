/*
 * Use flag for the DHCP client; WorningCheck treats 1 as on.
 */
package sit.v3;

/**
 * DHCP クライアント設定
 */
public class DhcpClientTable {
	public int mUse;
}
