/*
 * RecyclerView adapter over GalleryItem cells: each holder's root ImageView is sized to one grid
 * column, filled on bind either from a drawable resource or from a sampled MediaStore picture, and
 * wired to report the item's id and orientation to the listener.
 */
package gallery;

import android.content.ContentUris;
import android.content.Context;
import android.provider.MediaStore;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.jallera.cartoon.art.pics.photo.editor.R;

import java.util.List;

import zalnovio.ImageUtility;

/**
 * Square thumbnails, decoded synchronously on bind. Clicks report type 0 for the picker tile and 1
 * for a device picture.
 */
public class GalleryAdapter extends RecyclerView.Adapter<GalleryAdapter.ViewHolder> {

    public interface ItemClickListener {
        void onItemClick(long itemId, int orientation, int type);
    }

    /**
     * Requested thumbnail size; sampling keeps both sides at least 200 pixels, so a 4000x3000
     * photo decodes at sample 8 to 500x375.
     */
    private static final int THUMB_SIZE = 200;

    private final Context context;
    private final List<GalleryItem> items;
    private final ItemClickListener listener;

    public GalleryAdapter(Context context, List<GalleryItem> items, ItemClickListener listener) {
        this.context = context;
        this.items = items;
        this.listener = listener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.gallery_item, parent, false);
        // Cells get the column width from the grid, so the same height makes them square.
        GridLayoutManager layoutManager = (GridLayoutManager) ((RecyclerView) parent).getLayoutManager();
        // The parent must be a RecyclerView with a GridLayoutManager or the casts fail. Example:
        // 1080 pixels over 3 spans gives 360-pixel-tall cells.
        view.getLayoutParams().height = layoutManager.getWidth() / layoutManager.getSpanCount();
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        final GalleryItem item = items.get(position);
        if (item.isCamera) {
            // For the camera tile the id holds a drawable resource id, narrowed back to int.
            holder.image.setImageResource((int) item.getId());
        } else {
            // A null decode clears the image instead of leaving the recycled holder's previous
            // picture.
            holder.image.setImageBitmap(ImageUtility.decodeSampledBitmap(context,
                    ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, item.getId()),
                    THUMB_SIZE, THUMB_SIZE, item.getOrientation()));
        }
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A new listener per bind captures this bind's item, so a recycled holder reports
                // its current item.
                listener.onItemClick(item.getId(), item.getOrientation(), item.isCamera ? 0 : 1);
            }
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final ImageView image;

        ViewHolder(View itemView) {
            super(itemView);
            // The layout's root view must itself be an ImageView.
            image = (ImageView) itemView;
        }
    }
}
