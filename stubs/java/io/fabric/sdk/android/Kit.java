// Stand-in for the Fabric SDK (not served by any registry): only the members this app calls.
package io.fabric.sdk.android;

/**
 * A library that Fabric starts. The stand-in kits need no set-up of their own.
 */
public abstract class Kit {
}
