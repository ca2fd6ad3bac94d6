/*
 * Final sit.v3 name for V37SITtoBin, also implementing NwgDefine.
 */
package sit.v3;

import sit.v3.v37.V37SITtoBin;

public final class SITtoBin extends V37SITtoBin implements NwgDefine {
}
