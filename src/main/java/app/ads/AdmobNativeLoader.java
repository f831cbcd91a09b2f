/*
 * Requests an AdMob native ad that may come back as either an app-install ad or a content ad, and
 * shows it in the activity's nativeAdContainer layout. The constructor initializes MobileAds with
 * the app id from resources. It then starts the first request at once through refreshAd, which
 * resets the flags and calls loadAd with both formats enabled. Whichever format is served triggers
 * its own callback, which inflates a fresh ad view, fills it through the matching populate method
 * and swaps it in as the container's only child. The shared AdListener records the outcome in the
 * public adLoaded and adFailed flags and forwards it to the optional listener.
 */
package app.ads;

import android.app.Activity;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.formats.NativeAd;
import com.google.android.gms.ads.formats.NativeAppInstallAd;
import com.google.android.gms.ads.formats.NativeAppInstallAdView;
import com.google.android.gms.ads.formats.NativeContentAd;
import com.google.android.gms.ads.formats.NativeContentAdView;
import com.jallera.cartoon.art.pics.photo.editor.R;

import java.util.List;

public class AdmobNativeLoader {
    Activity activity;
    private String adUnitId;
    private String appId;
    /**
     * Public so callers can poll the result: refreshAd clears both before each request,
     * onAdFailedToLoad sets adFailed and clears adLoaded, and onAdLoaded sets adLoaded.
     */
    public boolean adFailed = false;
    public boolean adLoaded = false;
    /**
     * Optional and null-checked in each callback, so with no listener the outcome is only visible
     * through the flags.
     */
    AdmobLoadListener listener;

    public AdmobNativeLoader(Activity activity) {
        this.activity = activity;
        adUnitId = activity.getString(R.string.admob_neural_native);
        appId = activity.getString(R.string.admob_app_id);
        // Initialization comes before refreshAd, because the constructor builds and sends the
        // first request right away.
        MobileAds.initialize(activity, appId);
        refreshAd();
    }

    /**
     * Registers each asset view with the ad view by id, then fills the text, icon and first image
     * and hides the views of missing optional assets. Finally it attaches the ad and records an
     * impression. The layout must provide the appinstall ids with matching view types for the
     * casts and setText calls to work.
     */
    private void populateAppInstallAdView(NativeAppInstallAd install,
                                          NativeAppInstallAdView adView) {

        // Views are registered before setNativeAd, so the ad view knows which child shows which
        // asset when the ad is attached.
        adView.setHeadlineView(adView.findViewById(R.id.appinstall_headline));
        adView.setImageView(adView.findViewById(R.id.appinstall_image));
        adView.setBodyView(adView.findViewById(R.id.appinstall_body));
        adView.setCallToActionView(adView.findViewById(R.id.appinstall_call_to_action));
        adView.setIconView(adView.findViewById(R.id.appinstall_app_icon));

        ((TextView)adView.getHeadlineView()).setText(install.getHeadline());
        ((TextView) adView.getBodyView()).setText(install.getBody());
        ((Button) adView.getCallToActionView()).setText(install.getCallToAction());
        ((ImageView) adView.getIconView()).setImageDrawable(install.getIcon().getDrawable());

        // Only the first image is shown, and an empty list leaves the image view as it was
        // inflated.
        List<NativeAd.Image> images = install.getImages();
        if (images.size() > 0) {
            ImageView adImage=(ImageView)adView.getImageView();
            if(adImage!=null){
                adImage.setImageDrawable(images.get(0).getDrawable());
            }

        }

        // Optional assets may be missing, so hide their views when they are.
        if (install.getPrice() == null) {
            View pricesView = adView.getPriceView();
            if (pricesView != null) {
                // INVISIBLE rather than GONE keeps the view's space, so the rest of the layout
                // does not shift.
                pricesView.setVisibility(View.INVISIBLE);
            }
        }

        if (install.getStore() == null) {
            View storesView = adView.getStoreView();
            if (storesView != null) {
                storesView.setVisibility(View.INVISIBLE);
            }
        }

        if (install.getStarRating() == null) {
            View ratingView = adView.getStarRatingView();
            if (ratingView != null) {
                ratingView.setVisibility(View.INVISIBLE);
            }
        }

        // Assign native ad object to the native view.
        adView.setNativeAd(install);

        // The impression is recorded as soon as the view is filled, before the callback adds it to
        // the container.
        install.recordImpression();

    }

    /**
     * Follows the same steps as populateAppInstallAdView, using the contentad ids, with a logo in
     * place of the icon and a TextView as the call-to-action view.
     */
    private void populateContentAdView(NativeContentAd nativeContentAd, NativeContentAdView adView) {
        Log.e("AdmobNativeAdvance", "populateContentAdView: ");
        adView.setHeadlineView(adView.findViewById(R.id.contentad_headline));
        adView.setImageView(adView.findViewById(R.id.contentad_image));
        adView.setBodyView(adView.findViewById(R.id.contentad_body));
        adView.setCallToActionView(adView.findViewById(R.id.contentad_call_to_action));
        adView.setLogoView(adView.findViewById(R.id.contentad_logo));

        ((TextView) adView.getHeadlineView()).setText(nativeContentAd.getHeadline());
        ((TextView) adView.getBodyView()).setText(nativeContentAd.getBody());
        ((TextView) adView.getCallToActionView()).setText(nativeContentAd.getCallToAction());

        // Optional assets may be missing, so check before displaying them.

        List<NativeAd.Image> images = nativeContentAd.getImages();
        if (images.size() > 0) {
            ImageView adImage=(ImageView)adView.getImageView();
            if(adImage!=null){
                adImage.setImageDrawable(images.get(0).getDrawable());
            }

        }

        NativeAd.Image logoImage = nativeContentAd.getLogo();
        // A missing logo hides the logo view, while a present one sets its drawable and makes the
        // view VISIBLE.
        if (logoImage == null) {
            View logoView = adView.getLogoView();
            if (logoView != null) {
                logoView.setVisibility(View.INVISIBLE);
            }
        } else {
            ImageView logoimage=(ImageView)adView.getLogoView();
            if(logoimage!=null){
                logoimage.setImageDrawable(logoImage.getDrawable());
            }
            View logoView = adView.getLogoView();
            if (logoView != null) {
                logoView.setVisibility(View.VISIBLE);

            }
        }

        adView.setNativeAd(nativeContentAd);
    }


    /**
     * Does nothing when both flags are false. Otherwise it registers one callback per requested
     * format plus one shared AdListener and sends a single request. refreshAd always passes true
     * for both, so the response may be either format.
     */
    private void loadAd(boolean appInstall, boolean content) {
        if (appInstall || content) {
            AdLoader.Builder builder = new AdLoader.Builder(activity, adUnitId);
            if (appInstall) {
                Log.e("AdmobNativeAdvance", "refreshAd: requestAppInstallAds");
                builder.forAppInstallAd(new NativeAppInstallAd.OnAppInstallAdLoadedListener() {
                    /**
                     * Callback called when an app install ad is loaded.
                     */
                    @Override
                    public void onAppInstallAdLoaded(NativeAppInstallAd ad) {
                        // The container is looked up on every load, so the activity's current
                        // layout must include nativeAdContainer as a LinearLayout.
                        LinearLayout ad_container = (LinearLayout) activity.findViewById(R.id.nativeAdContainer);
                        // Inflated with a null parent, so the layout root's own layout params are
                        // ignored and the container applies its defaults when the view is added.
                        final NativeAppInstallAdView adView = (NativeAppInstallAdView) activity.getLayoutInflater()
                                .inflate(R.layout.neural_ad_app_install, null);
                        if (adView != null) {
                            populateAppInstallAdView(ad, adView);
                            // Clearing first keeps only the newest ad in the container, so each
                            // refresh replaces the previous ad view.
                            ad_container.removeAllViews();
                            ad_container.addView(adView);
                        }
                    }
                });
            }

            if (content) {
                builder.forContentAd(new NativeContentAd.OnContentAdLoadedListener() {
                    /**
                     * Callback called when a content ad is loaded.
                     */
                    @Override
                    public void onContentAdLoaded(NativeContentAd ad) {
                        LinearLayout ad_container = (LinearLayout) activity.findViewById(R.id.nativeAdContainer);
                        final NativeContentAdView adView = (NativeContentAdView) activity.getLayoutInflater()
                                .inflate(R.layout.neural_admob_ad_content, null);
                        if (adView != null) {
                            populateContentAdView(ad, adView);
                            ad_container.removeAllViews();
                            ad_container.addView(adView);
                        }
                    }
                });
            }

            builder.withAdListener(new AdListener() {
                @Override
                public void onAdFailedToLoad(int errorCode) {
                    // adLoaded is cleared as well, so the two flags never both read true after a
                    // failure.
                    adLoaded = false;
                    adFailed = true;
                    if (listener != null) {
                        listener.onAdFailed();
                    }
                }


                @Override
                public void onAdLoaded() {
                    adLoaded = true;
                    if (listener != null) {
                        listener.onAdLoaded();
                    }
                }

            });
            AdLoader adLoader = builder.build();
            adLoader.loadAd(new AdRequest.Builder().build());

        }
    }

    /**
     * Public entry point for reloading. It clears both flags before requesting, so polling callers
     * do not see the previous result.
     */
    public void refreshAd() {
        adLoaded = false;
        adFailed = false;
        loadAd(true, true);
    }

    public void setListener(AdmobLoadListener listener) {
        this.listener = listener;
    }

    /**
     * Notified after the matching public flag has been updated.
     */
    public interface AdmobLoadListener {
        void onAdLoaded();

        void onAdFailed();
    }
}
