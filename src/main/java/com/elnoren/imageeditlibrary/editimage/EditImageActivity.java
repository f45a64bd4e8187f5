/*
 * Loads the image named by the start intent, shows it with a paint layer and a sticker layer over
 * it, and lets the user work with one tool at a time. Opening a tool shows its fragment, swaps the
 * menu for the edit bar and sets the shared SaveMode. Apply asks the open fragment to render into
 * a bitmap, which is reported through onEditResult, and updateMainBitmap replaces the shown image
 * and marks it edited. Save either applies the open tool first and saves from onEditResult, or
 * saves at once. The result carries the start extras plus the output path and the edited flag.
 */
package com.elnoren.imageeditlibrary.editimage;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.ImageView;

import com.elnoren.imageeditlibrary.R;
import com.elnoren.imageeditlibrary.editimage.contorl.SaveMode;
import com.elnoren.imageeditlibrary.editimage.view.CustomPaintView;
import com.elnoren.imageeditlibrary.editimage.view.StickerView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import app.base.util.ToastUtils;
import app.editor.fragment.BaseEditFragment;
import app.editor.fragment.PaintFragment;
import app.editor.fragment.StickerFragment;
import app.image.edit.editor.listener.EditOperationListener;
import app.image.edit.editor.listener.EditResultCallback;
import shared.core.ui.base.BaseActivity;

/**
 * The image editor: draws on the image (PaintFragment) or adds stickers (StickerFragment), then
 * saves the edited image to the given path and returns save_file_path and image_is_edit, beside the
 * extras it was started with.
 */
public class EditImageActivity extends BaseActivity implements View.OnClickListener, EditResultCallback {
    public static final String FILE_PATH = "file_path";
    public static final String EXTRA_OUTPUT = "extra_output";
    public static final String COLOR_CONFIG = "colorConfig";
    public static final String SAVE_FILE_PATH = "save_file_path";
    public static final String IMAGE_IS_EDIT = "image_is_edit";
    public static final int REQUEST_STICKER = 240;

    public ImageView mainImage;
    public CustomPaintView paintView;
    public StickerView stickerView;
    public Bitmap mainBitmap;
    public View menuLayout;
    public View editBar;
    public PaintFragment paintFragment;
    public StickerFragment stickerFragment;
    public BaseEditFragment currentFragment;
    public String filePath;
    public String saveFilePath;
    /**
     * Set only by updateMainBitmap; while it is false, saveImage writes no file and returns
     * image_is_edit false.
     */
    public boolean isEdit;
    /**
     * Set by the save button while a tool is open, so the save waits until onEditResult has closed
     * that tool.
     */
    public boolean saveAfterApply;

    /**
     * The caller gets the answer in its onActivityResult under requestCode; colorConfig goes to
     * both tool fragments, and outputPath is the file saveImage writes.
     */
    public static void start(Activity context, int colorConfig, String editImagePath, String outputPath, int requestCode) {
        Intent intent = new Intent(context, EditImageActivity.class);
        intent.putExtra(COLOR_CONFIG, colorConfig);
        intent.putExtra(FILE_PATH, editImagePath);
        intent.putExtra(EXTRA_OUTPUT, outputPath);
        context.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The tool fragments hold this activity and its views, so none is restored from a saved state.
        super.onCreate(null);
        setContentView(R.layout.image_edit_activity);
        filePath = getIntent().getStringExtra(FILE_PATH);
        saveFilePath = getIntent().getStringExtra(EXTRA_OUTPUT);
        // A missing path and a file the decoder cannot read both give a null bitmap, and either
        // one ends the activity before any view is bound.
        mainBitmap = filePath == null ? null : BitmapFactory.decodeFile(filePath);
        if (mainBitmap == null) {
            ToastUtils.show(this, R.string.image_edit_load_failed);
            finish();
            return;
        }
        mainImage = findViewById(R.id.main_image);
        mainImage.setImageBitmap(mainBitmap);
        paintView = findViewById(R.id.custom_paint_view);
        stickerView = findViewById(R.id.sticker_panel);
        menuLayout = findViewById(R.id.menu_layout);
        editBar = findViewById(R.id.edit_bar);
        findViewById(R.id.btn_paint).setOnClickListener(this);
        findViewById(R.id.btn_sticker).setOnClickListener(this);
        findViewById(R.id.btn_apply).setOnClickListener(this);
        findViewById(R.id.btn_save).setOnClickListener(this);
        findViewById(R.id.btn_back).setOnClickListener(this);
        // Falls back to 0 when the caller passed no colour config.
        int colorConfig = getIntent().getIntExtra(COLOR_CONFIG, 0);
        paintFragment = PaintFragment.newInstance(this, colorConfig);
        stickerFragment = StickerFragment.newInstance(this, colorConfig);
        // Both fragments are added hidden up front, so startEdit only has to show one of them; no
        // tool is current until a button is pressed.
        getSupportFragmentManager().beginTransaction()
                .add(R.id.edit_container, paintFragment)
                .add(R.id.edit_container, stickerFragment)
                .hide(paintFragment)
                .hide(stickerFragment)
                .commit();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.btn_paint) {
            startEdit(paintFragment, SaveMode.EditMode.PAINT);
        } else if (id == R.id.btn_sticker) {
            startEdit(stickerFragment, SaveMode.EditMode.STICKERS);
        } else if (id == R.id.btn_apply) {
            // Apply does nothing while no tool is open.
            if (currentFragment != null) {
                currentFragment.applyToBitmap(this);
            }
        } else if (id == R.id.btn_save) {
            if (currentFragment != null) {
                // The open tool's work has to be rendered before saving, so the save itself runs
                // from onEditResult.
                saveAfterApply = true;
                currentFragment.applyToBitmap(this);
            } else {
                saveImage();
            }
        } else if (id == R.id.btn_back) {
            finish();
        }
    }

    private void startEdit(BaseEditFragment fragment, SaveMode.EditMode mode) {
        currentFragment = fragment;
        SaveMode.getInstance().setEditMode(mode);
        menuLayout.setVisibility(View.GONE);
        editBar.setVisibility(View.VISIBLE);
        // commitNow makes the fragment's views exist before onEditStart runs; every tool fragment
        // must implement EditOperationListener or this cast throws.
        getSupportFragmentManager().beginTransaction().show(fragment).commitNow();
        ((EditOperationListener) fragment).onEditStart();
    }

    @Override
    public void onEditResult(Bitmap result) {
        // A result that comes while no tool is open is dropped.
        if (currentFragment == null) {
            return;
        }
        ((EditOperationListener) currentFragment).onEditEnd();
        getSupportFragmentManager().beginTransaction().hide(currentFragment).commitNow();
        currentFragment = null;
        SaveMode.getInstance().setEditMode(SaveMode.EditMode.NONE);
        editBar.setVisibility(View.GONE);
        menuLayout.setVisibility(View.VISIBLE);
        if (saveAfterApply) {
            saveImage();
        }
    }

    /**
     * Swaps the bitmap that saveImage compresses and marks the image as edited.
     */
    public void updateMainBitmap(Bitmap bitmap) {
        mainBitmap = bitmap;
        mainImage.setImageBitmap(bitmap);
        isEdit = true;
    }

    /**
     * Writes the edited image to the output path (PNG when it ends in .png, else JPEG) and returns it.
     */
    public void saveImage() {
        // Starts from a copy of the start extras, so the caller also gets file_path, extra_output
        // and colorConfig back.
        Intent data = new Intent().putExtras(getIntent());
        if (isEdit) {
            File file = new File(saveFilePath);
            file.getParentFile().mkdirs();
            try (FileOutputStream out = new FileOutputStream(file)) {
                // Quality 100 keeps JPEG at full quality and has no effect on PNG; for example,
                // out.PNG is lower-cased, matches .png and is saved as PNG, while photo.jpg is
                // saved as JPEG.
                mainBitmap.compress(saveFilePath.toLowerCase().endsWith(".png")
                        ? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG, 100, out);
            } catch (IOException e) {
                // After a write failure the activity stays open with no result set, so the user
                // can save again.
                ToastUtils.show(this, R.string.image_edit_save_failed);
                return;
            }
        }
        data.putExtra(SAVE_FILE_PATH, saveFilePath);
        data.putExtra(IMAGE_IS_EDIT, isEdit);
        setResult(RESULT_OK, data);
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The sticker picker is started from this activity, so its answer is handed to the fragment.
        if (requestCode == REQUEST_STICKER && stickerFragment != null) {
            stickerFragment.onActivityResult(requestCode, resultCode, data);
        }
    }
}
