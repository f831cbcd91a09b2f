// Stand-in for the Google Mobile Ads SDK: no network, delivers a plain test ad.
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.formats.NativeAppInstallAd;
import com.google.android.gms.ads.formats.NativeContentAd;

public class AdLoader {
    public static boolean failLoads = false;

    private final Builder builder;

    private AdLoader(Builder builder) {
        this.builder = builder;
    }

    /**
     * The request is ignored and nothing is fetched. One main-looper turn later, a new app-install
     * ad is delivered if that listener is set, otherwise a content ad, and then onAdLoaded runs.
     * With failLoads, only onAdFailedToLoad(3) is called.
     */
    public void loadAd(AdRequest request) {
        final NativeAppInstallAd.OnAppInstallAdLoadedListener install = builder.install;
        final NativeContentAd.OnContentAdLoadedListener content = builder.content;
        final AdListener listener = builder.listener;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (failLoads) {
                    if (listener != null) {
                        listener.onAdFailedToLoad(3);
                    }
                    return;
                }
                if (install != null) {
                    install.onAppInstallAdLoaded(new NativeAppInstallAd());
                } else if (content != null) {
                    content.onContentAdLoaded(new NativeContentAd());
                }
                if (listener != null) {
                    listener.onAdLoaded();
                }
            }
        });
    }

    public static class Builder {
        private NativeAppInstallAd.OnAppInstallAdLoadedListener install;
        private NativeContentAd.OnContentAdLoadedListener content;
        private AdListener listener;

        /**
         * Context and ad unit id are ignored here.
         */
        public Builder(Context context, String adUnitId) {
        }

        public Builder forAppInstallAd(NativeAppInstallAd.OnAppInstallAdLoadedListener l) {
            install = l;
            return this;
        }

        public Builder forContentAd(NativeContentAd.OnContentAdLoadedListener l) {
            content = l;
            return this;
        }

        public Builder withAdListener(AdListener l) {
            listener = l;
            return this;
        }

        public AdLoader build() {
            return new AdLoader(this);
        }
    }
}
