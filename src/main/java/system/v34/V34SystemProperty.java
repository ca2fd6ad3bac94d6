/*
 * Extends the V3.0 settings with a static getter returning the inherited mSupportOemCode array
 * itself.
 */
package system.v34;

import system.v30.V30SystemProperty;

/**************************************************************
 * 設定情報クラス V3.4
 */
public class V34SystemProperty extends V30SystemProperty {

	// 表示で使用可能なOEMコード
	public static short[] getSupportOemCode(){
		return mSupportOemCode;
	}
}
