/*
 * Exposes V37FactoryDefault under sit.v3 unchanged and left open to subclassing.
 */
package sit.v3;

import sit.v3.v37.V37FactoryDefault;

public class FactoryDefault extends V37FactoryDefault {
}
