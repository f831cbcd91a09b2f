// Stand-in for the Facebook Audience Network SDK: no network, delivers a plain test ad.
package com.facebook.ads;

/**
 * Only gives its message through toString; the SDK also has getErrorMessage.
 */
public class AdError {
    private final String message;

    public AdError(String message) {
        this.message = message;
    }

    @Override
    public String toString() {
        return message;
    }
}
