/*
 * Shows the fixed STICKERS drawables as one row of image views built in code. Tapping one sets
 * RESULT_OK with its drawable id and closes the screen. Leaving with back gives RESULT_CANCELED
 * and no data.
 */
package app.image.edit.picker;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.elnoren.imageeditlibrary.R;

/**
 * The sticker set: a tap returns the sticker's drawable id in extra "rid".
 */
public class StickerPickerActivity extends Activity {
    /**
     * The order here is the order on screen.
     */
    public static final int[] STICKERS = {R.drawable.image_edit_sticker_circle,
            R.drawable.image_edit_sticker_square, R.drawable.image_edit_sticker_triangle};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout layout = new LinearLayout(this);
        // rid is final, so each click listener keeps its own sticker's id.
        for (final int rid : STICKERS) {
            ImageView sticker = new ImageView(this);
            sticker.setImageResource(rid);
            // Padding is in pixels.
            sticker.setPadding(24, 24, 24, 24);
            sticker.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    setResult(RESULT_OK, new Intent().putExtra("rid", rid));
                    finish();
                }
            });
            layout.addView(sticker);
        }
        setContentView(layout);
    }
}
