// Stand-in for the Facebook Audience Network SDK: no network, delivers a plain test ad.
package com.facebook.ads;

public interface AdListener {
    void a(Ad ad); // loaded

    void onError(Ad ad, AdError adError);

    void b(Ad ad); // clicked

    void c(Ad ad); // impression logged
}
