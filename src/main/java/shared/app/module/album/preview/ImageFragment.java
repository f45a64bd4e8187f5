/*
 * Builds its view in code: a centred ImageView inside a FrameLayout, with taps on the picture and
 * taps around it sent to the listener as two different calls. A network source loads
 * asynchronously and appears when ImageLoader calls back. Any other source is loaded at once, with
 * the screen size as the bound.
 */
package shared.app.module.album.preview;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import app.common.image.loader.ImageLoadListener;
import app.common.image.loader.ImageLoader;
import app.common.image.loader.ImageSize;
import app.client.common.util.NetworkUtils2;
import lib.util.DensityUtils;

/**
 * Shows one picture of the album preview: a "file://" path, a URL or a local path. Taps on the
 * picture and beside it go to the listener.
 */
public class ImageFragment extends Fragment {
    /**
     * Set after creation and checked at each tap, so taps before setListener are dropped. It is
     * not kept in the arguments, so a recreated fragment has no listener until one is set again.
     */
    private ImageFragmentListener listener;

    public interface ImageFragmentListener {
        void onPhotoTap();

        void onOutsidePhotoTap();
    }

    public static ImageFragment newInstance(String source) {
        ImageFragment fragment = new ImageFragment();
        Bundle args = new Bundle();
        args.putString("source", source);
        fragment.setArguments(args);
        return fragment;
    }

    public void setListener(ImageFragmentListener listener) {
        this.listener = listener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        FrameLayout root = new FrameLayout(getContext());
        final ImageView image = new ImageView(getContext());
        // Wrapping the content with adjusted bounds makes the view's edges follow the scaled
        // picture, so taps beside the picture reach the root.
        image.setAdjustViewBounds(true);
        root.addView(image, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onPhotoTap();
                }
            }
        });
        // The image consumes its own clicks, so the root sees only taps outside the picture.
        root.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onOutsidePhotoTap();
                }
            }
        });
        String source = getArguments().getString("source");
        if (NetworkUtils2.isNetworkPath(source)) {
            ImageLoader.getInstance().loadImage(source, new ImageLoadListener() {
                @Override
                public void onComplete(String imageUri, View view, Bitmap loadedImage) {
                    image.setImageBitmap(loadedImage);
                }
            });
        } else if (source != null) {
            String path = source.startsWith("file://") ? source.substring("file://".length()) : source;
            // The bitmap is read on the main thread, with the screen's width and height as the
            // ImageSize.
            image.setImageBitmap(ImageLoader.getInstance().getBitmap(path, new ImageSize(
                    DensityUtils.getScreenWidth(getContext()), DensityUtils.getScreenHeight(getContext()))));
        }
        return root;
    }
}
