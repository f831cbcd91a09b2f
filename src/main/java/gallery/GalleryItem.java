/*
 * Immutable id and orientation, plus a public isCamera flag that starts false and changes only by
 * direct assignment.
 */
package gallery;

import android.content.Context;

/**
 * A grid cell: a MediaStore image id, or a drawable resource id when isCamera is set.
 */
public class GalleryItem {

    private final long id;
    private final int orientation;
    public boolean isCamera;

    public GalleryItem(Context context, long id, int orientation) {
        this.id = id;
        this.orientation = orientation;
    }

    public long getId() {
        return id;
    }

    public int getOrientation() {
        return orientation;
    }
}
