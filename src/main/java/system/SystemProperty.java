package system;

import system.v37.V37SystemProperty;

/**
 * システム全体が参照するプロパティクラスです。<BR>
 * このクラスではシステム全体のオプションの設定や取得を行います。<BR>
 */
public class SystemProperty extends V37SystemProperty {
}
