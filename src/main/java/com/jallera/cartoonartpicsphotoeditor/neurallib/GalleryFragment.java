/*
 * Shows device photos in a three-column grid and routes the chosen image to CropActivity.
 * onViewCreated sets the shared context, queries the media store, puts a picker tile first and
 * wires the adapter's click listener. A grid photo is sent by media id with type 3, while the
 * picker tile opens the system content chooser, whose result comes back through onActivityResult
 * and is sent by URI with type 4. The fragment also hides the activity's galleryBtn and turns
 * cameraBtn into a back press.
 */
package com.jallera.cartoonartpicsphotoeditor.neurallib;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.Toast;

import com.jallera.cartoon.art.pics.photo.editor.R;

import gallery.GalleryAdapter;
import gallery.GalleryItem;

import java.util.ArrayList;
import java.util.List;

public class GalleryFragment extends Fragment {

    /**
     * Set in onViewCreated; loadImages and pickImage both rely on it, so they must not run before
     * that.
     */
    private Context context;
    private RecyclerView recyclerView;

    public GalleryFragment() {
        // Required empty public constructor
    }

    /**
     * Reads the id and orientation of each row, newest modified first, into GalleryItem objects;
     * an empty or failed query returns an empty list.
     */
    private List<GalleryItem> loadImages() {
        final String[] projection = new String[]{
                MediaStore.Images.Media._ID,
                MediaStore.Images.ImageColumns.BUCKET_DISPLAY_NAME,
                MediaStore.Images.ImageColumns.BUCKET_ID,
                MediaStore.Images.Media._ID,
                MediaStore.Images.Media.ORIENTATION
        };

        List<GalleryItem> images = new ArrayList<>();
        // The provider places the selection inside the WHERE parentheses, so this text closes and
        // reopens them to append a GROUP BY clause rather than filter rows.
        Cursor cursor = context.getContentResolver().query(
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                projection,
                "1) GROUP BY 1,(2",
                null,
                MediaStore.Images.ImageColumns.DATE_MODIFIED + " DESC");
        if ((cursor != null) && cursor.moveToFirst()) {
            int idColumn = cursor.getColumnIndex(MediaStore.Images.Media._ID);
            int orientationColumn = cursor.getColumnIndex(MediaStore.Images.Media.ORIENTATION);
            do {
                int imageId = cursor.getInt(idColumn);
                images.add(new GalleryItem(context, imageId, cursor.getInt(orientationColumn)));
            }
            while (cursor.moveToNext());
        }
        // Closed whether or not any rows were read, so the empty case releases the cursor too.
        if (cursor != null) {
            cursor.close();
        }
        return images;
    }

    /**
     * The result returns to this fragment's onActivityResult; the request code is passed through
     * but not compared there.
     */
    private void pickImage(final int requestCode) {
        Intent intent = new Intent();
        intent.setType("image/*");
        intent.setAction(Intent.ACTION_GET_CONTENT);
        try {
            startActivityForResult(Intent.createChooser(intent, "Select Picture"), requestCode);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(context, getString(R.string.save_image_lib_no_gallery), Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_gallery, container, false);
    }

    @Override
    public void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Any OK result with data is accepted whatever the request code. Some pickers put the
        // image in the stream extra instead of the data field, so that is tried next; with
        // neither, nothing happens.
        if (resultCode == Activity.RESULT_OK && data != null) {
            Uri uri = data.getData();
            if (null == uri) {
                final Bundle extras = data.getExtras();
                if (null == extras) {
                    return;
                }
                uri = (Uri) extras.get("android.intent.extra.STREAM");
                if (null == uri) {
                    return;
                }
            }
            // The URI goes as a string under "uri", and type 4 marks a picked URI as opposed to
            // type 3 for a media-store id.
            Intent intent = new Intent(getActivity(), CropActivity.class);
            intent.putExtra("uri", uri.toString());
            intent.putExtra("type", 4);
            getActivity().startActivity(intent);
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        context = getActivity();
        View parent = getView();
        recyclerView = (RecyclerView) parent.findViewById(R.id.neural_gridView);
        recyclerView.setLayoutManager(new GridLayoutManager(context, 3));
        List<GalleryItem> allItems = loadImages();
        // First tile opens the system picker
        GalleryItem item = new GalleryItem(context, R.drawable.gallery_picker, 0);
        // Marks the tile as the picker; the drawable resource id is passed in the image-id slot.
        item.isCamera = true;
        allItems.add(0, item);
        recyclerView.setAdapter(new GalleryAdapter(context, allItems, new GalleryAdapter.ItemClickListener() {
            @Override
            public void onItemClick(long itemId, int orientation, int type) {
                // Type 0 is treated as the picker tile; any other type is a photo whose id and
                // orientation go to CropActivity.
                if (type == 0) {
                    pickImage(33);
                } else {
                    Intent intent = new Intent(getActivity(), CropActivity.class);
                    intent.putExtra("imageId", itemId);
                    intent.putExtra("type", 3);
                    intent.putExtra("orientation", orientation);
                    getActivity().startActivity(intent);
                }
            }
        }));
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        Button cameraBtn = (Button) parent.findViewById(R.id.cameraBtn);
        cameraBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getActivity().onBackPressed();

            }
        });
        // galleryBtn belongs to the host activity's layout rather than this fragment's and is
        // hidden while the grid is shown; nothing here makes it visible again.
        Button galleryBtn = (Button) getActivity().findViewById(R.id.galleryBtn);
        galleryBtn.setVisibility(View.INVISIBLE);
    }
}
