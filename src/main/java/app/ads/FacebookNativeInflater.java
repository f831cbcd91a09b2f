/*
 * Inflates a caller-chosen layout into a LinearLayout, requests a Facebook native ad for the
 * placement and, on success, binds it into that layout. The constructor calls inflateAd, which
 * inflates the layout and then calls loadAd. loadAd resets the flags and creates a new NativeAd
 * with this object as its listener. onAdLoaded ignores any ad other than the current one, adds the
 * AdChoices view the first time and binds the assets through bindNativeAd. It then sets adLoaded
 * and notifies the listener, while onError sets adFailed and notifies it.
 */
package app.ads;

import android.content.Context;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.ads.Ad;
import com.facebook.ads.AdChoicesView;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;
import com.facebook.ads.MediaView;
import com.facebook.ads.NativeAd;
import com.jallera.cartoon.art.pics.photo.editor.R;

/**
 * Works like FacebookNativeLoader, but the caller supplies the layout id and the body text is
 * always getAdBody(). It also keeps adLoaded and adFailed for polling.
 */
public class FacebookNativeInflater implements AdListener {
    /**
     * Public for polling: loadAd clears both, onAdLoaded sets adLoaded after binding, and onError
     * sets adFailed.
     */
    public boolean adFailed = false;
    public boolean adLoaded = false;
    Context context;
    ViewGroup adContainer;
    /**
     * Your native ad unit id
     */
    String placementId;
    /**
     * Native Ad
     */
    private NativeAd nativeAd;
    /**
     * AdChoiceView
     */
    private AdChoicesView adChoicesView;
    /**
     * Holds the view returned by inflate with an attached root, which is the passed layout itself,
     * so binding searches the whole layout for the ad ids.
     */
    private LinearLayout container;
    protected static final String TAG = FacebookNativeInflater.class.getSimpleName();
    FacebookCardListener listener;

    /**
     * Loading starts inside the constructor, so a listener set afterwards is reached only by
     * callbacks that arrive after setListener.
     */
    public FacebookNativeInflater(LinearLayout layout, Context ctx, String placementId, int layoutId) {
        context = ctx;
        adContainer = layout;
        this.placementId = placementId;
        inflateAd(layout, ctx, layoutId);
    }

    /**
     * Resets both flags and replaces nativeAd, so callbacks still arriving for the previous ad
     * fail the identity check in onAdLoaded and are ignored.
     */
    public void loadAd() {
        adLoaded = false;
        adFailed = false;

        // Create a native ad request with the placement ID.
        nativeAd = new NativeAd(context, placementId);

        // Create a native ad listener
        nativeAd.setAdListener(this);

        // Request an ad
        nativeAd.loadAd(NativeAd.MediaCacheFlag.ALL);

    }

    /**
     * Each call inflates layoutId into the layout again, appending to its children, and then
     * starts a new request.
     */
    public void inflateAd(LinearLayout layout, Context ctx, int layoutId) {
        final LayoutInflater inflater = (LayoutInflater) ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        LinearLayout adView = (LinearLayout) inflater.inflate(layoutId, layout);
        container = adView;
        loadAd();
    }

    /**
     * Static and stateless. The view must contain the nativeAd ids with these view types, because
     * a missing id gives a null view and the first call on it throws. The ad must be loaded, so
     * that its cover image is available.
     */
    public static void bindNativeAd(final NativeAd nativeAd, View adView, Context context) {


        ImageView nativeAdIcon = (ImageView) adView.findViewById(R.id.nativeAdIcon);
        TextView nativeAdTitle = (TextView) adView.findViewById(R.id.nativeAdTitle);
        TextView nativeAdBody = (TextView) adView.findViewById(R.id.nativeAdBody);
        MediaView nativeAdMedia = (MediaView) adView.findViewById(R.id.nativeAdMedia);
        Button nativeAdCallToAction = (Button) adView.findViewById(R.id.nativeAdCallToAction);

        // Setting the Text
        nativeAdCallToAction.setText(nativeAd.getAdCallToAction());
        nativeAdCallToAction.setVisibility(View.VISIBLE);
        nativeAdTitle.setText(nativeAd.getAdTitle());
        // The body is set from getAdBody() directly, with none of the domain-based selection
        // FacebookNativeLoader performs.
        nativeAdBody.setText(nativeAd.getAdBody());

        // Downloading and setting the ad icon.
        NativeAd.Image adIcon = nativeAd.getAdIcon();
        NativeAd.downloadAndDisplayImage(adIcon, nativeAdIcon);

        // Size the media view from the cover image.
        NativeAd.Image adCoverImage = nativeAd.getAdCoverImage();

        int width = adCoverImage.getWidth();
        int height = adCoverImage.getHeight();

        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        DisplayMetrics dm = new DisplayMetrics();
        display.getMetrics(dm);
        int screenWidth = dm.widthPixels;

        // The media view takes the full screen width and the cover's aspect ratio, capped at a
        // third of the screen height. For example, a 1200x628 cover on a 1080x1920 screen gives
        // 1080/1200*628 = 565.2, which is cut to 565 and stays below the cap of 640. A zero cover
        // width with a non-zero height makes the ratio infinite; the int cast then gives
        // Integer.MAX_VALUE, and the cap wins.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(screenWidth,
                Math.min((int) (((double) screenWidth / (double) width) * (double) height),
                        dm.heightPixels / 3));
        nativeAdMedia.setLayoutParams(params);

        nativeAdMedia.setNativeAd(nativeAd);
        // Registers the whole ad view for clicks and impressions on this ad.
        nativeAd.registerViewForInteraction(adView);
    }

    @Override
    public void onAdLoaded(Ad ad) {
        Log.e(TAG, "onAdLoaded: Native Facebook Ad Loaded");
        if ((nativeAd == null) || (nativeAd != ad)) {
            return;
        }
        // Clears any earlier view registration before the views are bound to this ad again.
        nativeAd.unregisterView();
        adContainer.setVisibility(View.VISIBLE);

        // Add adChoices icon
        if (adChoicesView == null) {
            adChoicesView = new AdChoicesView(context, nativeAd, true);
            // Fully transparent white background
            adChoicesView.setBackgroundColor(0x00FFFFFF);
            FrameLayout adChoicesContainer = (FrameLayout) container.findViewById(R.id.adUnit);
            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                    (int) context.getResources()
                            .getDimension(R.dimen.fan_ad_choices_width),
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            layoutParams.gravity = Gravity.TOP | Gravity.RIGHT;
            // Inserted at child index 1 of the adUnit frame, so that frame must already have at
            // least one child, or addView throws IndexOutOfBoundsException.
            adChoicesContainer.addView(adChoicesView, 1, layoutParams);
        }

        //bind data of ad in loader view
        bindNativeAd(nativeAd, container, context);

        // Log which part of the ad the user touched.
        nativeAd.setOnTouchListener(new View.OnTouchListener() {
            // Logging only. Returning false leaves the touch unconsumed, so the ad's own click
            // handling still runs.
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    switch (v.getId()) {
                        case R.id.nativeAdCallToAction:
                            Log.d(TAG, "Call to action button clicked");
                            break;
                        case R.id.nativeAdMedia:
                            Log.d(TAG, "Main image clicked");
                            break;
                        default:
                            Log.d(TAG, "Other ad component clicked");
                    }
                }
                return false;
            }
        });
        // Set only after binding, so a caller polling adLoaded sees true only once the views show
        // the ad.
        adLoaded = true;
        if (listener != null) {
            listener.onAdLoaded();
        }
    }

    @Override
    public void onError(Ad ad, AdError adError) {
        // adLoaded is not changed here.
        adFailed = true;
        Log.e(TAG, "facebook native onError");
        if (listener != null) {
            listener.onAdFailed();
        }
    }

    @Override
    public void onAdClicked(Ad ad) {

    }

    @Override
    public void onLoggingImpression(Ad ad) {

    }

    public void setListener(FacebookCardListener listener) {
        this.listener = listener;
    }

    /**
     * Notified after the matching public flag has been set.
     */
    public interface FacebookCardListener {
        void onAdLoaded();

        void onAdFailed();
    }
}
