/*
 * Sizes for the SIT binary layout: LAN table count and fixed string width.
 */
package sit.v3;

/**
 * システム情報テーブルの共通定数
 */
public interface NwgDefine {
	int LAN_TABLE_COUNT = 2;
	int STRING_LENGTH = 32;
}
