/*
 * PPPoE user name and password, each stored in a 32-byte binary field.
 */
package sit.v3;

/**
 * PPPoE 設定
 */
public class PppoeTable {
	public String mUserName;
	public String mPassword;
}
