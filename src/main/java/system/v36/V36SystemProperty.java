package system.v36;

import system.v34.V34SystemProperty;

/**************************************************************
 * 設定情報クラス V3.6
 */
public class V36SystemProperty extends V34SystemProperty {
}
