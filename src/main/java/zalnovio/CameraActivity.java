/*
 * Runs the photo capture screen: on creation it lays out the view, checks camera permission, shows
 * CameraFragment in the fragment container, wires a gallery button that slides a GalleryFragment
 * over it on the support back stack, and loads banner ads unless the app is ad-free. A captured
 * image arrives through onImageCaptured. That method decodes the image near screen width, shrinks
 * wide images to a maxImageSize square, saves the result to a fixed file and starts NeuralActivity
 * with that path. Permission request code 1 shows the camera fragment once granted. onDestroy
 * releases whichever ad views were created.
 */
package zalnovio;

import android.Manifest;
import android.app.FragmentManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.google.android.gms.ads.AdView;
import com.jallera.cartoon.art.pics.photo.editor.R;
import com.jallera.cartoonartpicsphotoeditor.common_libs.ActivityUtils;
import com.jallera.cartoonartpicsphotoeditor.common_libs.AdsHelper;
import com.jallera.cartoonartpicsphotoeditor.core.ActivityHooks;
import com.jallera.cartoonartpicsphotoeditor.neurallib.GalleryFragment;
import com.jallera.cartoonartpicsphotoeditor.neurallib.NeuralActivity;
import com.jallera.cartoonartpicsphotoeditor.neurallib.NeuralHelper;
import com.jallera.cartoonartpicsphotoeditor.neurallib.PreferenceActivity;

import java.io.File;
import java.io.IOException;

import nocropper.BitmapUtils;


/**
 * Houses the flow of UI for capturing photos.
 */
public class CameraActivity extends AppCompatActivity {
    /**
     * Width limit for captured images: a decoded bitmap wider than this is scaled to a
     * maxImageSize by maxImageSize square, and the value also goes to NeuralActivity as the
     * MAX_SIZE extra.
     */
    int maxImageSize = 720;


    /***
     * FACEBOOK AD******************/

    com.facebook.ads.AdView facebookAdView;
    /**
     * The Facebook banner is added to bannerContainer, while adView is the Google banner already
     * in the layout; all three stay null when the app is ad-free.
     */
    LinearLayout bannerContainer;
    AdView adView;


    public static final String TAG = CameraActivity.class.getSimpleName();

    /**
     * Every request made here uses request code 1, so a grant of whatever permission is passed in
     * ends in showCameraFragment through onRequestPermissionsResult.
     */
    private void requestPermission(String permission) {
        ActivityCompat.requestPermissions(this, new String[]{permission}, 1);
    }

    /**
     * Ok repeats the system request; Cancel only closes the dialog, so the camera fragment is not
     * shown on that path.
     */
    private void showPermissionDialog(String message, final String permission) {
        new AlertDialog.Builder(this)
                .setMessage(message)
                .setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        requestPermission(permission);
                    }
                })
                .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                    }
                })
                .create().show();
    }


    // Ask for permission
    public void checkCameraPermission() {
        // A granted permission shows the camera at once, a prior denial shows the explanation
        // dialog first, and otherwise the system prompt is requested directly.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA)
                == PackageManager.PERMISSION_GRANTED) {
            showCameraFragment();
        } else if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.CAMERA)) {
            showPermissionDialog("Test", Manifest.permission.CAMERA);
        } else {
            requestPermission(Manifest.permission.CAMERA);
        }
    }

    /**
     * Pushes the camera fragment into the UI
     */
    private void showCameraFragment() {
        // Because replace removes whatever was added to fragment_container, repeated calls leave a
        // single CameraFragment; the transaction is not put on the back stack.
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.fragment_container, CameraFragment.newInstance(),
                        CameraFragment.TAG)
                .commit();
    }

    /**
     * Set to the application context in onCreate and used for the toast, the neural subdirectory
     * and opening preferences; it is null until onCreate reaches that assignment.
     */
    private Context context;


    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

        // Code 1 matches requestPermission, code 2 is accepted with no action, and any other code
        // goes to the superclass.
        switch (requestCode) {
            case 1: {

                // Exactly one result is expected because requestPermission asks for a single
                // permission; an empty array from an interrupted request skips showCameraFragment.
                if (grantResults.length == 1
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                    // Permission is granted
                    showCameraFragment();
                }
                break;
            }
            case 2: {

                if ((grantResults.length == 1
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED)) {

                    // Permission is granted
                }
                break;
            }
            default: {
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
            }

        }


    }

    /**
     * Undoes the gallery transaction from the button set up in onCreate: the button is shown again
     * and the top entry of the support back stack is popped.
     */
    public void onCancel(View v) {
        galleryButton.setVisibility(View.VISIBLE);
        getSupportFragmentManager().popBackStack();
    }

    public void onImageCaptured(Uri outputUri, boolean canUseOriginalFile) {
        // screenSize must already be set by onCreate; both bounds use the screen width, and the
        // Uri's path is read as a file path. Decoding happens before any delete below.
        Bitmap bitmap = ImageUtility.decodeSampledBitmap(outputUri.getPath(), screenSize.x, screenSize.x);
        if (!canUseOriginalFile) {
            // When the original may not be kept, the file is removed after decoding and the media
            // scanner is given the path so the media index catches up with the removal.
            File original = new File(outputUri.getPath());
            original.delete();
            MediaScannerConnection.scanFile(this, new String[]{outputUri.getPath()}, null, null);
        }
        Bitmap scaled;
        // A null decode result ends the method with no file written, no activity started and no
        // message.
        if (bitmap != null) {
            // Only the width is compared, and the target is square: a 1080 by 1440 bitmap becomes
            // 720 by 720, while 600 by 1200 is kept as is because 600 is not above 720.
            if (bitmap.getWidth() > maxImageSize) {
                scaled = Bitmap.createScaledBitmap(bitmap, maxImageSize, maxImageSize, true);

                // createScaledBitmap can return the same object when no scaling is needed, so the
                // source is recycled only when a new bitmap came back.
                if (bitmap != null && bitmap != scaled) {
                    bitmap.recycle();

                }
            } else {
                scaled = bitmap;
            }

            try {
                // The file name is fixed, so each capture overwrites the previous image in the
                // neural subdirectory.
                String fPath = NeuralHelper.getOrCreateSubdir(context, "/neural/").getAbsolutePath() + "/imgFile";
                File imgFile = new File(fPath);


                // The bitmap is written at quality 90. An IOException is logged and told to the
                // user, and no activity starts.
                BitmapUtils.writeBitmapToFile(scaled, imgFile, 90);
                // The extras hand NeuralActivity the saved path, isSession set to false and the
                // size limit.
                Intent intent = new Intent(getApplicationContext(), NeuralActivity.class);
                intent.putExtra("selectedImagePath", fPath);
                intent.putExtra("isSession", false);
                intent.putExtra("MAX_SIZE", maxImageSize);
                startActivity(intent);
            } catch (IOException e) {
                e.printStackTrace();
                Toast.makeText(context, "Image could not be saved!", Toast.LENGTH_LONG).show();
            }
        }

    }

    private Point screenSize;

    Button galleryButton;

    public void restartActivity() {
        Intent intent = new Intent(getApplicationContext(), CameraActivity.class);
        // finish only schedules this instance to close, so the new one started right after still
        // launches.
        finish();
        startActivity(intent);

    }

    public void openPreferences() {
        startActivity(new Intent(context, PreferenceActivity.class));
    }

    @Override
    public void onBackPressed() {
        // Back first shows the gallery button again. The count checked here comes from the
        // framework FragmentManager; when it is zero, super.onBackPressed runs, which in a support
        // activity pops the support back stack holding the gallery fragment and finishes only when
        // nothing was popped.
        FragmentManager fm = getFragmentManager();
        galleryButton.setVisibility(View.VISIBLE);
        if (fm.getBackStackEntryCount() > 0) {
            Log.i("MainActivity", "popping backstack");
            fm.popBackStack();
        } else {
            Log.i("MainActivity", "nothing on backstack, calling super");
            super.onBackPressed();
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.zalnovio__activity_camera);
        // The permission check runs before context, screenSize and galleryButton are set; its
        // immediate paths touch only the fragment manager or a dialog.
        checkCameraPermission();

        context = getApplicationContext();

        // The display width stored here bounds decoding in onImageCaptured.
        Display display = getWindowManager().getDefaultDisplay();
        screenSize = new Point();
        display.getSize(screenSize);
        ActivityUtils.setupActivity(this, this);

        galleryButton = (Button) findViewById(R.id.galleryBtn);
        galleryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // add, not replace, places the gallery over the camera in its own container; the
                // back stack entry lets onCancel or Back remove it, and the same slide animations
                // serve entering, leaving and popping.
                FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
                transaction.setCustomAnimations(R.anim.slide_in_up, R.anim.slide_out_up, R.anim.slide_in_up, R.anim.slide_out_up);
                transaction.add(R.id.galleryFragment, new GalleryFragment());
                transaction.addToBackStack(null);
                transaction.commit();
            }
        });


        // Ad views are created only when the app is not ad-free; otherwise the ad fields stay
        // null.
        if (!AdsHelper.isAdFree(CameraActivity.this)) {

            facebookAdView = new com.facebook.ads.AdView(this, getResources().getString(R.string.facebook_banner_id), com.facebook.ads.AdSize.BANNER_HEIGHT_50);

            bannerContainer = (LinearLayout) findViewById(R.id.banner_container);
            bannerContainer.bringToFront();

            facebookAdView.loadAd();
            bannerContainer.addView(facebookAdView);
            facebookAdView.setAdListener(new com.facebook.ads.AdListener() {
                @Override
                public void onAdLoaded(com.facebook.ads.Ad ad) {
                    Log.e(TAG, "onAdLoaded: From Collage Activity");
                    findViewById(R.id.neural_camera_ad_id).setVisibility(View.GONE);

                    RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                            RelativeLayout.LayoutParams.WRAP_CONTENT,
                            RelativeLayout.LayoutParams.WRAP_CONTENT
                    );
                    params.addRule(RelativeLayout.ABOVE, R.id.banner_container);

                    findViewById(R.id.galleryBtn).setLayoutParams(params);

                }

                @Override
                public void onError(com.facebook.ads.Ad ad, com.facebook.ads.AdError adError) {
                    findViewById(R.id.neural_camera_ad_id).setVisibility(View.VISIBLE);
                }

                @Override
                public void onAdClicked(com.facebook.ads.Ad ad) {

                }

                @Override
                public void onLoggingImpression(com.facebook.ads.Ad ad) {

                }
            });

            // The Google banner is requested on this path as well; which of the two ends up
            // visible is settled by the Facebook callbacks.
            adView = (AdView) findViewById(R.id.neural_camera_ad_id);
            adView.loadAd(new com.google.android.gms.ads.AdRequest.Builder().build()); // ads.request built.
        }

        // The camera fragment is shown here whatever the permission state; because
        // showCameraFragment replaces, an earlier call from checkCameraPermission still leaves one
        // fragment.
        showCameraFragment();
        ActivityHooks.onActivityCreated(this);
    }

    @Override
    public void onDestroy() {
        // Each ad view is checked for null, as both stay unset when the app is ad-free.
        if (facebookAdView != null) {
            facebookAdView.destroy();
        }

        super.onDestroy();
        if(adView !=null) {
            adView.removeAllViews();
            adView.destroy();
        }
    }
}
