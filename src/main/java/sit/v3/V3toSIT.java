/*
 * Final sit.v3 name for the V36toV37SIT table conversion.
 */
package sit.v3;

import sit.v3.v37.V36toV37SIT;

public final class V3toSIT extends V36toV37SIT {
}
