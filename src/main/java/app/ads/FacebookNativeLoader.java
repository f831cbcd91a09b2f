package app.ads;

import android.content.Context;
import android.graphics.Color;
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

import java.util.Locale;

/**
 * Loads a Facebook native ad into the given container and binds it to the inflated layout.
 */
public class FacebookNativeLoader implements AdListener {
    Context context;
    ViewGroup adContainer;
    /**
     * Your native ad unit id
     */
    String placementId;
    protected static final String TAG = FacebookNativeLoader.class.getSimpleName();
    /**
     * Native Ad
     */
    private NativeAd nativeAd;
    /**
     * AdChoiceView
     */
    private AdChoicesView adChoicesView;
    private LinearLayout container;
    FacebookLoadListener listener;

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

        // Set the Text.
        String adTitle = nativeAd.getAdTitle();
        String adSubtitle = nativeAd.getAdSubtitle();
        String adBody = nativeAd.getAdBody();
        // Body text rule: a body shorter than 64 characters is always used. Otherwise the subtitle
        // is kept when the social context looks like a domain (see the next condition), and the
        // social context is used when it does not.
        if (adBody.length() >= 64) {
            if (isValidDomain(nativeAd.getAdSocialContext())) {
                // The subtitle is replaced by the body if the title or subtitle is null, if the
                // title already contains the subtitle (ignoring case), or if the subtitle itself
                // looks like a domain.
                if (adTitle == null || adSubtitle == null ||
                        adTitle.toLowerCase(Locale.ENGLISH)
                                .contains(adSubtitle.toLowerCase()) || isValidDomain(adSubtitle)) {
                    adSubtitle = adBody;
                }
            } else {
                adSubtitle = nativeAd.getAdSocialContext();
            }
        } else {
            adSubtitle = adBody;
        }
        nativeAdBody.setText(adSubtitle);

        // Downloading and setting the ad icon.
        NativeAd.Image adIcon = nativeAd.getAdIcon();
        NativeAd.downloadAndDisplayImage(adIcon, nativeAdIcon);

        // Size the media view from the cover image.
        NativeAd.Image adCoverImage = nativeAd.getAdCoverImage();

        // The media view spans the screen width and keeps the cover's aspect ratio, capped at a
        // third of the screen height. For example, a 1200x628 cover on a 1080x1920 screen gives
        // 1080/1200*628 = 565.2, so 565, which is under the 640 cap.
        int width = adCoverImage.getWidth();
        int height = adCoverImage.getHeight();

        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        DisplayMetrics dm = new DisplayMetrics();
        display.getMetrics(dm);
        int screenWidth = dm.widthPixels;

        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(screenWidth,
                Math.min((int) (((double) screenWidth / (double) width) * (double) height),
                        dm.heightPixels / 3));
        nativeAdMedia.setLayoutParams(params);

        nativeAdMedia.setNativeAd(nativeAd);
        nativeAd.registerViewForInteraction(adView);
    }

    /**
     * Checks whether the given text looks like a domain name.
     *
     * @param domain
     * @return true if it is a valid domain
     */
    static boolean isValidDomain(String domain) {
        // domain must be non-null, since toLowerCase on null throws NullPointerException.
        domain = domain.toLowerCase(Locale.ENGLISH);
        // ".co" also matches ".com" and ".co.uk". Otherwise any dot that is not the last character
        // counts: "a.b" is true, while "end." and "example" are false.
        boolean result = domain.contains(".co") || domain.contains(".net") || domain.contains(".org");
        if (!result) {
            int firstDotPos = domain.indexOf(".");
            result = (firstDotPos >= 0 && firstDotPos != domain.length() - 1);
        }
        return result;
    }

    public FacebookNativeLoader(LinearLayout layout, Context ctx, String placementId) {
        context = ctx;
        adContainer = layout;
        this.placementId = placementId;
        loadAd(layout, ctx);
    }

    public void loadAd(LinearLayout layout, Context ctx) {
        final LayoutInflater inflater = (LayoutInflater) ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflating with a parent attaches the views to layout. container is layout itself, so
        // later lookups search all of it.
        inflater.inflate(R.layout.fan_native_ad_unit2, layout);
        container = layout;

        // Create a native ad request with the placement ID.
        nativeAd = new NativeAd(ctx, placementId);

        // Create a native ad listener
        nativeAd.setAdListener(this);

        // Request an ad
        nativeAd.loadAd(NativeAd.MediaCacheFlag.ALL);

    }

    ///////////////////////////////////////////////
    // Implementing AdListener
    ///////////////////////////////////////////////
    @Override
    public void onAdLoaded(Ad ad) {

        // Ignores callbacks for any ad object other than the current one.
        if ((nativeAd == null) || (nativeAd != ad)) {
            return;
        }
        nativeAd.unregisterView();

        adContainer.setVisibility(View.VISIBLE);

        // Add adChoices icon
        if (adChoicesView == null) {
            // Created once per instance, so a later load reuses the icon instead of adding a
            // second one.
            adChoicesView = new AdChoicesView(context, nativeAd, true);
            adChoicesView.setBackgroundColor(Color.WHITE);
            FrameLayout adChoicesContainer = (FrameLayout) container.findViewById(R.id.adUnit);
            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                    (int) context.getResources()
                            .getDimension(R.dimen.fan_ad_choices_width),
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            layoutParams.gravity = Gravity.TOP | Gravity.RIGHT;
            // Index 1 requires adUnit to already hold at least one child, otherwise addView
            // throws. The icon is placed after that child so it draws above it.
            adChoicesContainer.addView(adChoicesView, 1, layoutParams);
        }
        // Binding happens after the container is shown and the AdChoices icon is in place. The
        // listener is told only after binding.
        bindNativeAd(nativeAd, container, context);
        if (listener != null) {
            listener.onAdLoaded();
        }
        // Log which part of the ad the user touched.
        nativeAd.setOnTouchListener(new View.OnTouchListener() {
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
                // Returning false leaves the touch unconsumed, so the view's own click handling
                // still receives it.
                return false;
            }
        });
    }

    @Override
    public void onError(Ad ad, AdError adError) {
        // This class keeps no outcome flags, so the listener is the only signal of failure.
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

    public void setListener(FacebookLoadListener listener) {
        this.listener = listener;
    }

    public interface FacebookLoadListener {
        void onAdLoaded();

        void onAdFailed();
    }

}
