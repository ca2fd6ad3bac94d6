/*
 * Final sit.v3 name for V37BintoSIT, adding no members.
 */
package sit.v3;

import sit.v3.v37.V37BintoSIT;

public final class BintoSIT extends V37BintoSIT {
}
