/*
 * Full-screen viewer for one saved image whose path arrives in the "imageID" extra. onCreate
 * decodes and shows the file, styles the toolbar with a white back arrow, and loads two Google
 * banners and a Facebook banner. The menu offers delete, which confirms, removes the file and its
 * MediaStore row and restarts at HomeActivity. It also offers share, which sends the file through
 * a chooser. Back presses try to show the interstitial before leaving.
 */
package com.jallera.cartoonartpicsphotoeditor.otherlib;

import android.annotation.SuppressLint;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.jallera.cartoon.art.pics.photo.editor.R;
import com.jallera.cartoonartpicsphotoeditor.neurallib.HomeActivity;

import java.io.File;
import java.io.IOException;

public class GalleryActivity extends AppCompatActivity implements View.OnClickListener {

    Context appContext;

    String appName, imagePath;

    com.google.android.gms.ads.AdView adView;
    private InterstitialAd interstitialAd;

    public AdView facebookBanner;
    public LinearLayout bannerContainer;

    /**
     * Removes the file's row from the external MediaStore files table so gallery apps stop listing
     * it. It matches DATA against the canonical path first. Only if nothing was deleted and the
     * absolute path differs does it retry with the absolute path, since a path through a symlink
     * can be stored in either form. All exceptions are swallowed.
     */
    @SuppressLint("NewApi")
    public static void deleteMediaEntry(
            ContentResolver contentResolver, File file) {

        try {
            String canonicalPath;
            // The canonical path resolves links and "..", and the plain absolute path is used if
            // that resolution throws.
            try {
                canonicalPath = file.getCanonicalPath();
            } catch (IOException e) {
                canonicalPath = file.getAbsolutePath();
            }
            final Uri uri = MediaStore.Files.getContentUri("external");
            final int result = contentResolver.delete(uri,
                    MediaStore.Files.FileColumns.DATA + "=?", new String[]{canonicalPath});
            if (result == 0) {
                final String absolutePath = file.getAbsolutePath();
                if (!absolutePath.equals(canonicalPath)) {
                    contentResolver.delete(uri,
                            MediaStore.Files.FileColumns.DATA + "=?", new String[]{absolutePath});
                }
            }
        } catch (Exception e) { }
    }

    @Override
    public void onBackPressed() {
        try {
            // Any exception here is ignored so that super.onBackPressed below always runs.
            if (interstitialAd.isLoaded())
                interstitialAd.show();
        }
        catch (Exception e){

        }

        super.onBackPressed();
    }

    @Override
    public void onClick(View v) {
        // No view ids are handled, so clicks routed here do nothing.
        switch (v.getId()) {

        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.gallery_view);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
        toolbar.setTitleTextColor(getResources().getColor(R.color.zalnovio__white));
        final Drawable upArrow = getResources().getDrawable(R.drawable.ic_arrow_back);
        upArrow.setColorFilter(Color.parseColor("#ffffff"), PorterDuff.Mode.SRC_ATOP);
        toolbar.setNavigationIcon(upArrow);
        setSupportActionBar(toolbar);

        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GalleryActivity.this.finish();
            }
        });

        // Loads a banner into R.id.adView, and any failure in lookup or loading is ignored.
        try {
            AdRequest req1 = new AdRequest.Builder().build();
            ((com.google.android.gms.ads.AdView) this.findViewById(R.id.adView)).loadAd(req1);


        } catch (Exception e) {
        }

        appContext = this;


        // Precondition: the launching intent must carry an "imageID" extra holding a file path, as
        // Gallery_Main supplies.
        imagePath = getIntent().getExtras().getString("imageID");

        BitmapFactory.Options options = new BitmapFactory.Options();

        // Decoded at full size with default options. decodeFile returns null for a file that is
        // not a decodable image, which leaves the ImageView empty.
        final Bitmap bitmap = BitmapFactory.decodeFile(imagePath, options);


        ImageView imageView = (ImageView) findViewById(R.id.displayimage);
        imageView.setImageBitmap(bitmap);

        // A second Google banner, loaded outside any try block and separate from the one above.
        adView = (com.google.android.gms.ads.AdView) findViewById(R.id.colmir_main_ad_id1);
        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);

        appName = getResources().getString(R.string.app_name);


        // The Facebook banner is built in code and added to banner_container, and bringToFront
        // draws it above sibling views. Its listener only logs a successful load.
        facebookBanner = new AdView(this, getResources().getString(R.string.facebook_banner_id), AdSize.BANNER_HEIGHT_50);
        bannerContainer = (LinearLayout) findViewById(R.id.banner_container);

        bannerContainer.addView(facebookBanner);
        bannerContainer.bringToFront();

        facebookBanner.setAdListener(new com.facebook.ads.AdListener() {
            @Override
            public void onAdLoaded(com.facebook.ads.Ad ad) {
                Log.e("TAG", "onAdLoaded: From Collage Activity ");
            }

            @Override
            public void onError(com.facebook.ads.Ad ad, com.facebook.ads.AdError error) {
            }

            @Override
            public void onAdClicked(com.facebook.ads.Ad ad) {
            }

            @Override
            public void onLoggingImpression(com.facebook.ads.Ad ad) {
            }
        });

        facebookBanner.loadAd();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.gallery_single, menu);
        return true;
    }

    /**
     * Releases the Facebook banner before the activity is torn down.
     */
    @Override
    protected void onDestroy() {
        if (facebookBanner != null) {
            facebookBanner.destroy();
        }
        super.onDestroy();
    }

    /**
     * Returns true for every item, including ones not handled below, so the menu event is always
     * consumed.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        if (id == R.id.mn_delete) {


            new android.support.v7.app.AlertDialog.Builder(this)
                    .setMessage("DO you want to delete image ?")
                    .setCancelable(true).setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // Re-reads the path from the intent instead of using imagePath; both come from
                    // the same extra.
                    String path = getIntent().getExtras().getString("imageID");
                    File file = new File(path);
                    // If the file is already gone, nothing happens beyond the dialog closing.
                    if (file.exists()) {
                        boolean deleted = file.delete();
                        if (deleted) {
                            Log.e("-->", "file Deleted :" + path);
                            // NEW_TASK with CLEAR_TASK starts HomeActivity as the root of a fresh
                            // task, which drops this screen and the grid from the back stack.
                            Intent in = new Intent(getApplicationContext(), HomeActivity.class);
                            in.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                            startActivity(in);
                            // Runs after the file is deleted. deleteMediaEntry matches rows by
                            // path string, so it does not need the file on disk.
                            deleteMediaEntry(getContentResolver(), file);
                            // Goes through this class's onBackPressed, so the interstitial is
                            // tried before the activity finishes.
                            onBackPressed();
                        } else {
                            Log.e("-->", "file not Deleted :" + path);
                        }
                    }
                }
            })
                    .setNegativeButton("No", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    }).create().show();
        } else if (id == R.id.mn_share) {
            String subject = getResources().getString(R.string.app_name);


            Intent share = new Intent(Intent.ACTION_SEND);
            share.putExtra(Intent.EXTRA_SUBJECT, subject);
            Uri uri = Uri.fromFile(new File(imagePath));

            // The MIME type is fixed to image/jpg whatever the file's actual format.
            share.setType("image/jpg");
            // Promotional text with a store link built from getPackageName() is sent alongside the
            // image.
            share.putExtra(Intent.EXTRA_TEXT, "Try this awesome app to Write your name using Name art application different social media plateforms like instagram,facebook,whatsapp,twitter and many more.\n" + "http://play.google.com/store/apps/details?id=" + getPackageName());
            share.putExtra(Intent.EXTRA_STREAM, uri);
            startActivity(Intent.createChooser(share, "Share Image"));
        }


        return true;
    }


}
