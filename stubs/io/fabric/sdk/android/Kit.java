/** Stand-in for Fabric's Kit (not served by Maven Central): a component Fabric starts. */
package io.fabric.sdk.android;

public abstract class Kit {
}
