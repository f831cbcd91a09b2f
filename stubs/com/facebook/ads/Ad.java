// Stand-in for the Facebook Audience Network SDK: no network, delivers a plain test ad.
package com.facebook.ads;

/**
 * Declares no methods here, unlike the SDK's Ad, which has destroy.
 */
public interface Ad {
}
