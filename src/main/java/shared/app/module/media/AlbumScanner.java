/*
 * Groups the device's pictures or videos into per-folder buckets read from MediaStore.
 * getImageBuckets and getVideoBuckets each run one query through scan on their kind's external
 * content URI and tag every item with that kind's ordinal; getAllBuckets joins the two results.
 * The only shared state is the ContentResolver taken at construction, and each scan builds its own
 * map, so the methods can be called in any order.
 */
package shared.app.module.media;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import com.fanzhou.common.AlbumBucket;
import com.fanzhou.common.AlbumItem;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Reads the device's pictures and videos from MediaStore, folder by folder, newest first.
 */
public class AlbumScanner {
    private final ContentResolver resolver;

    public AlbumScanner(Context context) {
        resolver = context.getContentResolver();
    }

    public List<AlbumBucket> getAllBuckets(Context context) {
        List<AlbumBucket> buckets = getImageBuckets(context);
        // Video buckets are appended after the image buckets and the two scans are never merged,
        // so a folder holding both pictures and videos appears twice, once per kind.
        buckets.addAll(getVideoBuckets(context));
        return buckets;
    }

    public List<AlbumBucket> getImageBuckets(Context context) {
        return scan(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, AlbumItem.MEDIATYPE.TYPE_PICTURE);
    }

    public List<AlbumBucket> getVideoBuckets(Context context) {
        return scan(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, AlbumItem.MEDIATYPE.TYPE_VIDEO);
    }

    /**
     * Nothing is held between scans.
     */
    public void release() {
    }

    private List<AlbumBucket> scan(Uri uri, AlbumItem.MEDIATYPE type) {
        // Keyed by bucket id. LinkedHashMap keeps each folder at the position of its first row,
        // and rows arrive newest first, so the folder with the newest file comes first and every
        // folder's items stay newest first.
        Map<String, AlbumBucket> buckets = new LinkedHashMap<>();
        Cursor cursor = resolver.query(uri, new String[]{MediaStore.MediaColumns.DATA, MediaStore.Images.ImageColumns.BUCKET_ID},
                null, null, MediaStore.MediaColumns.DATE_MODIFIED + " DESC");
        if (cursor != null) {
            try {
                while (cursor.moveToNext()) {
                    // Column 1 is BUCKET_ID and column 0 is DATA, following the order of the
                    // projection above.
                    String bucketId = cursor.getString(1);
                    AlbumBucket bucket = buckets.get(bucketId);
                    if (bucket == null) {
                        bucket = new AlbumBucket(bucketId);
                        buckets.put(bucketId, bucket);
                    }
                    AlbumItem item = new AlbumItem();
                    item.setMediaPath(cursor.getString(0));
                    item.setMediaType(type.ordinal());
                    bucket.getImageList().add(item);
                }
            } finally {
                cursor.close();
            }
        }
        // Returns an empty list when the query gives no cursor or no rows.
        return new ArrayList<>(buckets.values());
    }
}
