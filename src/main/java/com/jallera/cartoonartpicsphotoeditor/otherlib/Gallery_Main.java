package com.jallera.cartoonartpicsphotoeditor.otherlib;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Environment;
import android.support.v7.app.d_2;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;

import com.c.a.a.a.b.c_2;
import com.facebook.ads.f_2;
import com.facebook.ads.g_2;
import com.google.android.gms.ads.AdView;
import com.jallera.cartoon.art.pics.photo.editor.R;
import com.jallera.cartoonartpicsphotoeditor.common_libs.ActivityUtils;

import java.io.File;
import java.util.ArrayList;

public class Gallery_Main extends d_2 {
    com.c.a.b.b_2 displayOptions;
    File imageFiles[];
    AdView adView;
    public LinearLayout bannerContainer;
    public g_2 facebookBanner;

    ArrayList<String> imagePaths = new ArrayList<String>();

    /**
     * Sets up the global image loader; it must run before any image is loaded. The LIFO order
     * loads the most recently requested image first.
     */
    public static void initImageLoader(Context context) {
        com.c.a.b.d_2 config = new com.c.a.b.d_2.a_2(context)
                .a(3)
                .a()
                .a(new c_2())
                .a(com.c.a.b.a.b_2.LIFO)
                .b();

        com.c.a.b.c_2.a().a(config);
    }

    /**
     * Appends to the shared imagePaths list and returns it. Entries from earlier calls stay at the
     * front, so positions already shown keep pointing at the same paths.
     */
    public ArrayList<String> loadImagePaths() {


        File sdDir = new File(Environment.getExternalStorageDirectory(), getResources().getString(R.string.directory_gallery));
        // The folder is created if missing, so an empty gallery gives an empty list, not a
        // failure.
        if (!sdDir.exists()) {
            sdDir.mkdirs();
        }

        if (sdDir.isDirectory()) {
            imageFiles = sdDir.listFiles();

            // Every entry is added, including subdirectories, in whatever order listFiles returns.
            for (int i = 0; i < imageFiles.length; i++) {
                // Get the path of the image file
                imagePaths.add(imageFiles[i].getAbsolutePath());
            }
        }

        // return image paths
        return imagePaths;
    }


    @Override
    public void onBackPressed() {
        super.onBackPressed();

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initImageLoader(getApplicationContext());


        // RGB_565 uses 2 bytes per pixel instead of 4 for ARGB_8888; a 1000×1000 image takes 2 MB
        // instead of 4 MB.
        displayOptions = new com.c.a.b.b_2.a_2()
                .a(0)
                .b(Color.GREEN)
                .c(Color.BLACK)
                .a(true)
                .b(true)
                .a(Bitmap.Config.RGB_565)
                .a();

        setContentView(R.layout.errowsactivity_save__images__show);

        ActivityUtils.init(Gallery_Main.this, this);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setBackgroundColor(getResources().getColor(R.color.zalnovio__black));
        toolbar.setTitleTextColor(getResources().getColor(R.color.zalnovio__white));
        final Drawable upArrow = getResources().getDrawable(R.drawable.ic_arrow_back);
        upArrow.setColorFilter(Color.parseColor("#ffffff"), PorterDuff.Mode.SRC_ATOP);
        toolbar.setNavigationIcon(upArrow);
        a(toolbar);

        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Gallery_Main.this.finish();
            }
        });

        adView = (AdView) findViewById(R.id.colmir_main_ad_id1);
        com.google.android.gms.ads.c_2 adRequest = new com.google.android.gms.ads.c_2.a_2().a();
        adView.a(adRequest);

        facebookBanner = new g_2(this, getResources().getString(R.string.facebook_banner_id), f_2.e);
        bannerContainer = (LinearLayout) findViewById(R.id.banner_container);

        bannerContainer.addView(facebookBanner);
        bannerContainer.bringToFront();

        // Whether the Facebook banner loads or fails decides if the AdMob view is shown, so only
        // one banner shows at a time.
        facebookBanner.setAdListener(new com.facebook.ads.d_2() {
            @Override
            public void a(com.facebook.ads.a_2 ad) {
                Log.e("TAG", "onAdLoaded: From Collage Activity ");
                ((AdView) Gallery_Main.this.findViewById(R.id.colmir_main_ad_id1)).setVisibility(View.GONE);

            }

            @Override
            public void a(com.facebook.ads.a_2 ad, com.facebook.ads.c_2 error) {
                ((AdView) Gallery_Main.this.findViewById(R.id.colmir_main_ad_id1)).setVisibility(View.VISIBLE);
            }

            @Override
            public void b(com.facebook.ads.a_2 ad) {
            }

            @Override
            public void c(com.facebook.ads.a_2 ad) {
            }
        });

        facebookBanner.a();

        GridView gridview = (GridView) findViewById(R.id.gridView1);
        gridview.setAdapter(new GalleryGridAdapter(this, loadImagePaths()));
        gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {


                Intent intent = new Intent(getApplicationContext(), GalleryActivity.class);
                // The path is read by position from a rebuilt list and passed as "imageID", which
                // GalleryActivity reads.
                intent.putExtra("imageID", new GalleryGridAdapter(getApplicationContext(), loadImagePaths()).getImagePath(position));
                startActivity(intent);
            }
        });

    }

    /**
     * The banner is destroyed before super.onDestroy so it does not outlive the activity.
     */
    @Override
    protected void onDestroy() {
        if (facebookBanner != null) {
            facebookBanner.b();
        }
        super.onDestroy();
    }


}
