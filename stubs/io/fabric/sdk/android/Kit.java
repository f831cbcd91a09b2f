// Stand-in for the Fabric SDK: a kit is only a marker here.
package io.fabric.sdk.android;

public abstract class Kit {
}
