/*
 * onCreate resolves a uri from the intent, decodes it into the bitmap field at a bounded size and
 * shows it, finishing with a toast when nothing decodes. onCrop then cuts and scales that bitmap,
 * writes it as a JPEG to a fixed file and hands the path to NeuralActivity, closing this screen.
 */
package com.jallera.cartoonartpicsphotoeditor.neurallib;

import android.content.ContentUris;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.jallera.cartoon.art.pics.photo.editor.R;

import java.io.File;
import java.io.IOException;

import nocropper.BitmapUtils;
import zalnovio.ImageUtility;

/**
 * Shows the chosen picture and passes its centre square, at most 720x720, to NeuralActivity. Type
 * 3 reads "imageId" and "orientation", type 4 reads "uri".
 */
public class CropActivity extends AppCompatActivity {

    private static final String TAG = CropActivity.class.getSimpleName();

    /**
     * Decode target, twice MAX_SIZE; sampling keeps both sides at least this large for big
     * sources, so the crop is scaled down rather than up.
     */
    private static final int LOAD_SIZE = 1440;
    private static final int MAX_SIZE = 720;

    private Bitmap bitmap;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_crop);

        Intent intent = getIntent();
        Uri uri = null;
        int orientation = 0;
        // Only type 3 builds a MediaStore uri from imageId; a missing id appends -1, which fails
        // to decode and reaches the toast. Any other type uses the uri extra.
        if (intent.getIntExtra("type", 0) == 3) {
            uri = ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                    intent.getLongExtra("imageId", -1));
            orientation = intent.getIntExtra("orientation", 0);
        } else if (intent.getStringExtra("uri") != null) {
            uri = Uri.parse(intent.getStringExtra("uri"));
        }
        if (uri != null) {
            bitmap = ImageUtility.decodeSampledBitmap(this, uri, LOAD_SIZE, LOAD_SIZE, orientation);
        }
        // Covers both a missing uri and a failed decode.
        if (bitmap == null) {
            Toast.makeText(this, getString(R.string.save_image_lib_loading_error_message),
                    Toast.LENGTH_SHORT).show();
            finish();
            return;
        }
        ((ImageView) findViewById(R.id.crop_image)).setImageBitmap(bitmap);
    }

    public void onCrop(View v) {
        // Example: 1440x1080 gives side 1080 and a crop starting at x 180, y 0, then scaled to
        // 720x720; squares of 720 or less are kept as they are.
        int side = Math.min(bitmap.getWidth(), bitmap.getHeight());
        Bitmap cropped = Bitmap.createBitmap(bitmap, (bitmap.getWidth() - side) / 2,
                (bitmap.getHeight() - side) / 2, side, side);
        if (side > MAX_SIZE) {
            cropped = Bitmap.createScaledBitmap(cropped, MAX_SIZE, MAX_SIZE, true);
        }
        // Every crop overwrites the same imgFile, so only the latest one survives.
        String path = NeuralHelper.getOrCreateSubdir(this, "/neural/").getAbsolutePath() + "/imgFile";
        try {
            BitmapUtils.writeBitmapToFile(cropped, new File(path), 90);
        } catch (IOException e) {
            Log.e(TAG, "Cannot write " + path, e);
            // On a write failure this screen stays open and nothing is started.
            return;
        }
        Intent intent = new Intent(this, NeuralActivity.class);
        intent.putExtra("selectedImagePath", path);
        intent.putExtra("isSession", false);
        intent.putExtra("MAX_SIZE", MAX_SIZE);
        startActivity(intent);
        finish();
    }
}
