/*
 * Gateway, DMZ host, default modem and schedule hours; each int is stored as one byte.
 */
package sit.v3;

import java.net.InetAddress;

/**
 * 共通設定（スケジュールは時）
 */
public class SystemCommonTable {
	public InetAddress mDefaultGateway;
	public InetAddress mDmzHost;
	public int mDefaultModem;
	public int mScheduleStart;
	public int mScheduleEnd;
}
