/*
 * Shows a full-screen, swipeable preview of album images and videos, where the user can tick items
 * up to a maximum, choose to send originals and open an image in an editor, then returns the
 * selection to the caller. onCreate builds the views first and then reads the intent. The item
 * list either comes serialized in the intent or is loaded by a LoaderManager loader that scans the
 * media store and filters by folder id; both paths end in setupPager. The lists items and
 * selectedItems are the shared state: page changes refresh the check box, selection number and
 * confirm count from them, and clicks change them. Finishing puts backType in the result, and the
 * selected list as well once selectionChanged is set.
 */
package com.elnoren.mobile.group.ui;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;

import com.elnoren.imageeditlibrary.editimage.EditImageActivity;
import com.elnoren.mobile.R;
import com.fanzhou.common.AlbumBucket;
import com.fanzhou.common.AlbumItem;
import com.fanzhou.loader.Result;
import com.fanzhou.loader.support.DataLoader;

import shared.core.ui.base.BaseActivity;
import app.mobile.common.util.FileNameHelper;
import app.client.common.util.NetworkUtils2;
import shared.app.imaging.name.FileNameSuffix;
import shared.app.module.album.preview.ImageFragment;
import shared.app.module.album.preview.MediaTypeUtil;
import shared.app.module.album.preview.VideoFragment;
import shared.app.module.media.AlbumScanner;
import shared.app.storage.file.size.FileSizeUtil;
import support.common.file.ImagePathUtils;
import support.common.util.PathUtil;
import app.base.util.StringUtils;
import app.base.util.ToastUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

@SuppressWarnings("all")
public class AlbumPreviewActivity extends BaseActivity implements View.OnClickListener {
    /**
     * These are the values passed back in the backType result extra, so the caller can tell a back
     * exit from a confirm.
     */
    public static final int MODE_BACK = 0;// 点击左上角返回按钮
    public static final int MODE_SURE = 1;// 点击右上角确定按钮

    /**
     * Loader id used by initLoader and onLoadFinished to create and destroy the album loader.
     */
    public static final int REQUEST_LOAD_ALBUM = 43536;
    /**
     * Request code passed to EditImageActivity.start and matched in onActivityResult. It holds the
     * same number as REQUEST_LOAD_ALBUM, but one is a loader id and the other an activity request
     * code.
     */
    public static final int REQUEST_EDIT_IMAGE = 43536;

    private Button leftButton;// 返回按钮
    private TextView sureButton;// 确定按钮
    private ImageViewPager viewPager;
    private CheckBox chooseCheckBox;// 是否选择某张图片
    private CheckBox originalCheckBox;// 是否原图
    private TextView pageTitleText;
    private TextView selPositionText;// 显示图片选择页码
    private View titleBarView;
    private View bottomLayout;
    private View editView;

    /**
     * These are loaded on the first toggleBars call and then reused.
     */
    private Animation slideInTopAnim = null, slideOutTopAnim = null;
    private Animation slideInBottomAnim = null, slideOutBottomAnim = null;

    private LoaderManager loaderManager;
    private ArrayList<AlbumItem> selectedItems = new ArrayList<>();// 已选择的图片列表
    private List<AlbumItem> items = new ArrayList<AlbumItem>();// 用来显示的图片列表

    private PreviewPagerAdapter adapter;

    /**
     * Only the value 1 makes initData restore the original-image check state from the selected
     * items.
     */
    private int canChooseOriginal;// 是否可选择原图
    private boolean uploadOriginal;// 是否需要原图
    private String folderId;// 文件夹id
    private int maxChooseCount;// 最大可选择数量
    /**
     * Index of the page on screen. setupPager and onPageSelected keep it current, and the choose
     * check box acts on the item at this index.
     */
    private int currentIndex = 0;
    /**
     * Any change to the selection or to the original flag sets this. finishWithResult adds
     * selectedImages only when it is true, so merely browsing returns no list.
     */
    private boolean selectionChanged = false;// 选择了图片

    /**
     * The loader uses 0 for all buckets, 1 for image buckets and any other value for video
     * buckets. The value also names the media type in the count-limit toast.
     */
    private int chooseMediaType = 0;
    /**
     * When this is 1, canSelectItem rejects videos larger than videoSizeLimit bytes. The default
     * limit is 200 * 1024 * 1024 = 209715200 bytes.
     */
    private int limitVideoSize = 1;
    private long videoSizeLimit = 0;
    /**
     * Start page requested by the caller. setupPager clamps it into the list before use.
     */
    private int initialPosition;

    /**
     * The result code is RESULT_OK for both back and confirm, so callers must read backType to
     * tell them apart.
     */
    private void finishWithResult(int backType) {
        Intent data = new Intent();
        if (selectionChanged) {
            data.putExtra("selectedImages", selectedItems);
        }
        data.putExtra("backType", backType);
        setResult(Activity.RESULT_OK, data);
        finish();
    }

    /**
     * An item counts as selected if selectedItems contains it or if any selected item has the same
     * media path. The shown number is its 1-based place in selectedItems.
     */
    private void updateCheckState(int itemIndex) {
        // An index past the end leaves the controls as they are.
        if (itemIndex >= items.size()) {
            return;
        }
        AlbumItem item = items.get(itemIndex);
        if (!selectedItems.contains(item) && findSelectedItem(item.getMediaPath()) == null) {// 未选中
            chooseCheckBox.setChecked(false);
            selPositionText.setText("");
        } else {// 选中
            chooseCheckBox.setChecked(true);
            int selectedPosition = getSelectedPosition(item);
            selPositionText.setText(selectedPosition + "");
        }
    }

    /**
     * Videos cannot be edited or sent as originals, so both controls are hidden on video pages,
     * and with no page at all.
     */
    private void updateOriginalVisibility(int itemIndex) {
        // adapter stays null until setupPager runs, for example while the album loader is still
        // working.
        if (adapter == null)
            return;

        AlbumItem albumItem = adapter.getAlbumItem(itemIndex);
        if (albumItem == null || albumItem.getMediaType() == AlbumItem.MEDIATYPE.TYPE_VIDEO.ordinal()) {
            editView.setVisibility(View.GONE);
            originalCheckBox.setVisibility(View.GONE);
        } else {
            editView.setVisibility(View.VISIBLE);
            originalCheckBox.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Size is shown in whole KB by integer division, so 2560000 bytes shows as 2500k. A missing
     * file reads as 0k because File.length returns 0.
     */
    private void updateOriginalSize(int itemIndex) {
        AlbumItem item = adapter.getAlbumItem(itemIndex);
        if (item != null) {
            if (!StringUtils.isBlank(item.getMediaPath())) {
                File f = new File(item.getMediaPath());
                long size = f.length() / 1024;
                originalCheckBox.setText(getString(R.string.original_img) + "(" + size + "k)");
            }
        }
    }

    /**
     * Builds a save path in the same directory: the base name joined without dots, plus a fresh
     * suffix, encoded, then the last extension. For example, /dcim/a.b.jpg gives parts [a, b,
     * jpg], prefix "ab", and the name encode("ab" + suffix) + ".jpg".
     */
    private void editCurrentImage() {
        int currentIndex = viewPager.getCurrentItem();// 获取当前显示图片的位置
        final AlbumItem albumItem = items.get(currentIndex);
        if (albumItem == null)
            return;
        String albumPath = albumItem.getMediaPath();
        if (StringUtils.isEmpty(albumPath)) {
            return;
        }
        File f = new File(albumPath);
        if (!f.exists())
            return;
        String imageName = f.getName();
        if (StringUtils.isEmpty(imageName)) {
            return;
        }
        // A name with no dot has no extension to keep, so editing is not offered for it.
        String[] nameParts = imageName.split("\\.");
        if (nameParts.length < 2) {
            return;
        }

        String imageNamePrefix = joinNameParts(nameParts);
        if (StringUtils.isEmpty(imageNamePrefix)) {
            return;
        }
        String appendStr = FileNameSuffix.create();
        //图片编辑保存的路径
        String saveFilePath = albumPath.replace(imageName,
                FileNameHelper.encode(imageNamePrefix + appendStr) + "." + nameParts[nameParts.length - 1]);

        // The edited file comes back through onActivityResult under REQUEST_EDIT_IMAGE.
        EditImageActivity.start(this, 0, albumPath, saveFilePath, REQUEST_EDIT_IMAGE);
    }

    /**
     * Must run after initViews, because it reads originalCheckBox and may reach setupPager, which
     * uses viewPager.
     */
    private void initData() {
        loaderManager = getSupportLoaderManager();

        Intent intent = getIntent();
        initialPosition = intent.getIntExtra("position", 0);
        currentIndex = initialPosition;
        // Defaults when the caller omits an extra: at most 9 selections, no original choice, all
        // media types and a video size limit turned on.
        maxChooseCount = intent.getIntExtra("imgChooseMax", 9);
        canChooseOriginal = intent.getIntExtra("canChooseOriginalImg", 0);
        chooseMediaType = intent.getIntExtra("chooseMediaType", 0);
        limitVideoSize = intent.getIntExtra("isLimitVideoSize", 1);
        videoSizeLimit = intent.getLongExtra("val_limitVideoSize", 200 * 1024 * 1024);
        boolean isLoadImgsFromDB = intent.getBooleanExtra("isLoadImgsFromDB", false);

        // In folder mode the list stays empty until the loader fills it. Otherwise the list comes
        // straight from the showImgList extra.
        if (isLoadImgsFromDB) {
            folderId = intent.getStringExtra("imgFolderId");
        } else {
            List<AlbumItem> images = (List<AlbumItem>) intent.getSerializableExtra("showImgList");
            if (images != null && !images.isEmpty()) {
                items.addAll(images);
            }
        }

        ArrayList<AlbumItem> selectedImages = (ArrayList<AlbumItem>) intent.getSerializableExtra("selectedBmp");
        if (selectedImages != null && !selectedImages.isEmpty()) {
            selectedItems.addAll(selectedImages);
        }
        // The pager is built now from the intent list, or later from onLoadFinished once the scan
        // is done.
        if (isLoadImgsFromDB) {
            initLoader();
        } else {
            setupPager();
        }
        // The loop stops at the first selected item flagged as original, so the assignment inside
        // the condition leaves uploadOriginal true. If no item is flagged, it ends false.
        if (canChooseOriginal == 1) {
            if (selectedItems != null && !selectedItems.isEmpty()) {
                for (AlbumItem item : selectedItems) {
                    if ((uploadOriginal = item.isUploadOriginal())) {
                        break;
                    }
                }
            }
            originalCheckBox.setChecked(uploadOriginal);
        }
    }

    /**
     * For example, three selected items show the sure text followed by "(3)". With none selected,
     * the plain text is shown.
     */
    private void updateSureText() {
        int selectedSize = selectedItems.size();
        if (selectedSize > 0) {
            sureButton.setText(getString(R.string.sure) + "(" + selectedSize + ")");
        } else {
            sureButton.setText(getString(R.string.sure));
        }
    }

    /**
     * The original check box has its own listener. Every other clickable control routes to
     * onClick.
     */
    private void initViews() {
        titleBarView = findViewById(R.id.viewTitleBar);
        bottomLayout = findViewById(R.id.bottom_layout);
        leftButton = findViewById(R.id.btnLeft);
        viewPager = findViewById(R.id.vpGallery);
        viewPager.addOnPageChangeListener(pageChangeListener);
        chooseCheckBox = findViewById(R.id.cbChoose);
        sureButton = findViewById(R.id.btnRight);
        originalCheckBox = findViewById(R.id.cbOriginalImg);
        editView = findViewById(R.id.tvEdit);
        selPositionText = findViewById(R.id.tvSelPosition);

        editView.setOnClickListener(this);
        leftButton.setOnClickListener(this);
        chooseCheckBox.setOnClickListener(this);
        sureButton.setOnClickListener(this);
        // Toggling the original flag copies it onto every item already selected. Items ticked
        // later pick it up in onClick from uploadOriginal. The label shows the current file size
        // only while the box is on.
        originalCheckBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                boolean checked = originalCheckBox.isChecked();
                for (AlbumItem item : selectedItems) {
                    item.setUploadOriginal(checked);
                }
                uploadOriginal = checked;
                selectionChanged = true;
                if (checked) {
                    updateOriginalSize(viewPager.getCurrentItem());
                } else {
                    resetOriginalText();
                }
            }
        });
    }

    public void setupPager() {
        // Clamps the start page into the list, e.g. position 12 with 10 items becomes 9, and an
        // empty list starts at 0.
        if (initialPosition > items.size() - 1) {
            initialPosition = items.size() - 1;
        }
        if (initialPosition < 0) {
            initialPosition = 0;
        }
        // The adapter keeps the same items reference, so any later change to items needs
        // notifyDataSetChanged.
        adapter = new PreviewPagerAdapter(getSupportFragmentManager(), items);
        viewPager.setAdapter(adapter);
        viewPager.setPageMargin(getResources().getDimensionPixelOffset(R.dimen.ui_10_dip));
        viewPager.setCurrentItem(initialPosition);
        // Only page 0 refreshes the check box and confirm text directly here. For other start
        // pages these refreshes are left to pageChangeListener when a page is selected.
        if (initialPosition == 0) {
            currentIndex = 0;
            updateCheckState(0);
            updateSureText();
        } else {
            currentIndex = initialPosition;
        }
        updateOriginalVisibility(currentIndex);
    }

    /**
     * Destroying first makes initLoader build a new loader with the current folderId, rather than
     * reconnect to an existing loader under the same id.
     */
    private void initLoader() {
        loaderManager.destroyLoader(REQUEST_LOAD_ALBUM);
        loaderManager.initLoader(REQUEST_LOAD_ALBUM, null, new AlbumLoaderCallbacks(this, folderId, chooseMediaType));
    }

    /**
     * Takes effect on API 23 and above only. It lets the layout draw under the status bar and
     * makes the navigation bar transparent. onCreate calls it before super.onCreate.
     */
    void setStatusBarTransparent() {
        if (Build.VERSION.SDK_INT >= 23) {
            getWindow().getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_LAYOUT_STABLE |
                            View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
            getWindow().setNavigationBarColor(Color.TRANSPARENT);
        }
    }

    /**
     * Each bar flips by its own visibility, so the two move together as long as they start in the
     * same state. Image fragments call this on any tap.
     */
    public void toggleBars() {
        if (slideInTopAnim == null) {
            slideInTopAnim = AnimationUtils.loadAnimation(AlbumPreviewActivity.this, R.anim.slide_alpha_in_top);
        }
        if (slideOutTopAnim == null) {
            slideOutTopAnim = AnimationUtils.loadAnimation(AlbumPreviewActivity.this, R.anim.slide_alpha_out_top);
        }

        if (slideInBottomAnim == null) {
            slideInBottomAnim = AnimationUtils.loadAnimation(AlbumPreviewActivity.this, R.anim.slide_alpha_in_bottom);
        }
        if (slideOutBottomAnim == null) {
            slideOutBottomAnim = AnimationUtils.loadAnimation(AlbumPreviewActivity.this, R.anim.slide_alpha_out_bottom);
        }

        if (titleBarView.getVisibility() == View.VISIBLE) {
            titleBarView.startAnimation(slideOutTopAnim);
            titleBarView.setVisibility(View.GONE);
        } else {
            titleBarView.startAnimation(slideInTopAnim);
            titleBarView.setVisibility(View.VISIBLE);
        }

        if (bottomLayout.getVisibility() == View.VISIBLE) {
            bottomLayout.startAnimation(slideOutBottomAnim);
            bottomLayout.setVisibility(View.GONE);
        } else {
            bottomLayout.startAnimation(slideInBottomAnim);
            bottomLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Keeps currentIndex and every per-page control in step with the page shown.
     */
    ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {

        @Override
        public void onPageSelected(int position) {
            currentIndex = position;
            updateCheckState(position);//更新选中状态
            updateSureText();//更新确定按钮文本
            // The size label is recomputed only while the original box is checked; otherwise it
            // keeps its plain text.
            if (originalCheckBox.isChecked()) {
                updateOriginalSize(position);
            }
            updateOriginalVisibility(position);
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }
    };

    /**
     * The order matters: the window flags, then the layout, then the views, and data last, because
     * initData uses the views.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        setStatusBarTransparent();
        super.onCreate(savedInstanceState);
        setContentView(R.layout.plugin_gallery_preview);
        initViews();
        initData();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public int getBaseStatusBarColor() {
        return 0;
    }

    @Override
    public void onClick(View v) {
        if (v == leftButton) {// 左上角返回按钮
            finishWithResult(MODE_BACK);
        } else if (v == sureButton) {
            // Confirming with nothing selected adds the current page's item, so MODE_SURE returns
            // at least one item unless the list is empty. This bypasses canSelectItem and the count
            // limit.
            if (selectedItems.size() == 0) {
                int index = viewPager.getCurrentItem();
                AlbumItem item = adapter.getAlbumItem(index);
                if (item != null) {
                    selectedItems.add(item);
                    selectionChanged = true;
                }
            }
            finishWithResult(MODE_SURE);
        } else if (v == chooseCheckBox) {  // 选中或者取消选中某张图片(单击)
            // This flag is set even when the tick is then rejected by the limit or by
            // canSelectItem.
            selectionChanged = true;
            selPositionText.setText("");
            if (chooseCheckBox.isChecked()) {
                // With a maximum of 9 and 9 already selected, a new tick is undone and a toast
                // shows the limit.
                if (selectedItems.size() >= maxChooseCount) {
                    chooseCheckBox.setChecked(false);
                    String mediaTypeName = MediaTypeUtil.getMediaTypeName(getApplicationContext(), chooseMediaType);
                    ToastUtils.showText(this, String.format(getString(R.string.choose_pic_max_count_2),
                            maxChooseCount, mediaTypeName));
                } else if (items.size() > currentIndex) {// 防止数据出错
                    AlbumItem item = items.get(currentIndex);
                    if (canSelectItem(item)) {
                        // A newly ticked item takes the current original flag before it joins the
                        // list.
                        item.setUploadOriginal(uploadOriginal);
                        selectedItems.add(item);
                        // The item was appended, so its number is the new list size.
                        selPositionText.setText(selectedItems.size() + "");
                    } else {
                        chooseCheckBox.setChecked(false);
                    }
                }
            } else {
                // Unticking removes the item by a list match first and otherwise by media path,
                // mirroring how updateCheckState decides the state.
                if (items.size() <= currentIndex) {
                    return;
                }
                if (selectedItems.contains(items.get(currentIndex))) {
                    selectedItems.remove(items.get(currentIndex));
                } else {
                    AlbumItem item = findSelectedItem(items.get(currentIndex).getMediaPath());
                    if (item != null) {
                        selectedItems.remove(item);
                    }
                }
            }
            updateSureText();
        } else if (v == editView) {
            editCurrentImage();
        }
    }

    /**
     * Creates one fragment per item, a VideoFragment or an ImageFragment. The fragment state is
     * managed by FragmentStatePagerAdapter.
     */
    public class PreviewPagerAdapter extends FragmentStatePagerAdapter {

        private List<AlbumItem> items;
        FragmentManager fragmentManager;

        public PreviewPagerAdapter(FragmentManager fm, List<AlbumItem> items) {
            super(fm);
            this.items = items;
            fragmentManager = fm;
        }

        private String getMediaSource(int position) {
            String mediaSource = "";
            if (items.get(position).isFromServer()) {//如果缓存存在则使用本地文件，否则使用网络地址
                String cachePath = ImagePathUtils.getCachePath(items.get(position).getMediaUrl());
                if (PathUtil.isEmpty(cachePath)) {
                    mediaSource = items.get(position).getMediaUrl();
                } else {
                    File f = new File(cachePath);
                    if (f.exists()) {
                        mediaSource = "file://" + cachePath;
                    } else {
                        mediaSource = items.get(position).getMediaUrl();
                    }
                }
            } else {
                mediaSource = items.get(position).getMediaPath();
            }
            return mediaSource;
        }

        /**
         * Returns null for an out-of-range index, and callers check for that null.
         */
        public AlbumItem getAlbumItem(int position) {
            return position >= 0 && position < items.size() ? items.get(position) : null;
        }

        @Override
        public int getCount() {
            return items == null ? 0 : items.size();
        }

        @Override
        public Fragment getItem(final int position) {
            AlbumItem albumItem = items.get(position);
            // A video gets its media path under the videoUrl argument. An image gets its resolved
            // source and a tap listener that toggles the bars.
            if (albumItem.getMediaType() == AlbumItem.MEDIATYPE.TYPE_VIDEO.ordinal()) {
                Fragment fragment = new VideoFragment();
                Bundle bundle = new Bundle();
                bundle.putString("videoUrl", albumItem.getMediaPath());
                fragment.setArguments(bundle);
                return fragment;
            } else {
                ImageFragment fragment = ImageFragment.newInstance(getMediaSource(position));
                fragment.setListener(new ImageFragment.ImageFragmentListener() {
                    @Override
                    public void onPhotoTap() {
                        toggleBars();
                    }

                    @Override
                    public void onOutsidePhotoTap() {
                        toggleBars();
                    }
                });
                return fragment;
            }
        }

        /**
         * Image fragments report POSITION_NONE, so notifyDataSetChanged rebuilds them after an
         * edit inserts a page. The match is on the exact class name. Other fragments fall back to
         * the PagerAdapter default, POSITION_UNCHANGED.
         */
        @Override
        public int getItemPosition(Object object) {
            if (object.getClass().getName().equals(ImageFragment.class.getName())) {
                return POSITION_NONE;
            }
            return super.getItemPosition(object);
        }
    }

    /**
     * 按文件夹加载要显示的图片列表
     */
    public class AlbumLoaderCallbacks implements LoaderManager.LoaderCallbacks<Result> {
        /**
         * The bucket id is matched against each scanned bucket, and sourceType picks which bucket
         * set to scan.
         */
        Activity activity;// 选择图片的Activity
        String bucketId;// 要显示的图片文件夹id
        int sourceType;

        public AlbumLoaderCallbacks(Activity activity, String bucketId, int sourceType) {
            this.activity = activity;
            this.bucketId = bucketId;
            this.sourceType = sourceType;
        }

        @Override
        public Loader<Result> onCreateLoader(int id, Bundle args) {
            // The work runs in onLoadingInBackground. Items from every bucket whose id equals
            // bucketId are concatenated, a null scan result counts as empty, and the status is set
            // to 1 before the data.
            DataLoader dataLoader = new DataLoader(activity, null);
            dataLoader.setOnLoadingListener(new DataLoader.OnLoadingListener() {

                @Override
                public void onLoadingInBackground(DataLoader loader, Result data) {
                    AlbumScanner scanner = new AlbumScanner(
                            getApplicationContext());
                    List<AlbumBucket> buckets;
                    if (sourceType == 0) {
                        buckets = scanner.getAllBuckets(getApplicationContext());
                    } else if (sourceType == 1) {
                        buckets = scanner.getImageBuckets(getApplicationContext());
                    } else {
                        buckets = scanner.getVideoBuckets(getApplicationContext());
                    }
                    if (buckets == null) {
                        buckets = new ArrayList<AlbumBucket>();
                    }
                    List<AlbumItem> imgList = new ArrayList<AlbumItem>();
                    for (AlbumBucket bucket : buckets) {
                        if (StringUtils.isEqual(bucketId, bucket.getBucketId())) {
                            imgList.addAll(bucket.getImageList());
                        }
                    }
                    data.setStatus(1);
                    data.setData(imgList);
                    // The scanner is released after the list has been copied into the result.
                    scanner.release();// 释放资源
                }
            });
            return dataLoader;
        }

        @Override
        public void onLoadFinished(Loader<Result> loader, Result data) {
            // The loader is destroyed at once so it does not deliver again. initLoader builds a
            // fresh one whenever it is needed.
            loaderManager.destroyLoader(REQUEST_LOAD_ALBUM);
            List<AlbumItem> imgList = (List<AlbumItem>) data.getData();
            // An empty or null result keeps the current list. setupPager still runs, so an empty
            // pager is shown.
            if (imgList != null && !imgList.isEmpty()) {
                items.clear();
                items.addAll(imgList);
            }
            setupPager();
        }

        @Override
        public void onLoaderReset(Loader<Result> loader) {

        }
    }

    /**
     * The edited copy is inserted at the current index, pushing the source image one page later,
     * and it takes the source's place in the selection. It keeps the source's URL and token time
     * and is typed as a picture.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (REQUEST_EDIT_IMAGE == requestCode
                && data != null && resultCode == Activity.RESULT_OK) {
            String path = data.getStringExtra("save_file_path");
            boolean isEdit = data.getBooleanExtra("image_is_edit", false);
            if (isEdit && !StringUtils.isEmpty(path) && new File(path).exists()) {
                int currentIndex = viewPager.getCurrentItem();// 获取当前显示图片的位置
                final AlbumItem albumItem = items.get(currentIndex);
                AlbumItem item = new AlbumItem();
                if (albumItem != null) {
                    item.setMediaUrl(albumItem.getMediaUrl());
                    item.setTokenTime(albumItem.getTokenTime());
                }
                item.setMediaPath(path);
                item.setMediaType(AlbumItem.MEDIATYPE.TYPE_PICTURE.ordinal());
                items.add(currentIndex, item);
                // The source is dropped from selectedItems by URL or path before the copy is
                // added, so the copy replaces it rather than adding a second entry.
                removeDuplicateSelected(albumItem);
                selectedItems.add(item);
                selectionChanged = true;
                if (currentIndex >= 0 && currentIndex < items.size()) {
                    updateCheckState(currentIndex);//更新选中状态
                }
                updateSureText();
                // getItemPosition returns POSITION_NONE for image pages, so this rebuilds them and
                // the inserted item is shown.
                adapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * Removes at most one entry: the first selected item whose non-empty URL, or else non-empty
     * path, equals the given item's.
     */
    private void removeDuplicateSelected(AlbumItem item) {
        if (item == null) {
            return;
        }
        for (int i = 0; i < selectedItems.size(); i++) {
            AlbumItem selected = selectedItems.get(i);
            if (!StringUtils.isEmpty(selected.getMediaUrl()) && StringUtils.isEqual(selected.getMediaUrl(), item.getMediaUrl())) {
                selectedItems.remove(i);
                return;
            }
            if (!StringUtils.isEmpty(selected.getMediaPath()) && StringUtils.isEqual(selected.getMediaPath(), item.getMediaPath())) {
                selectedItems.remove(i);
                return;
            }
        }
    }

    /**
     * Items with a network path cannot be ticked. Videos over the limit show a toast and are
     * refused while limitVideoSize is 1.
     */
    private boolean canSelectItem(AlbumItem item) {
        if (item == null || NetworkUtils2.isNetworkPath(item.getMediaPath())) {
            return false;
        }
        if (item.getMediaType() == AlbumItem.MEDIATYPE.TYPE_VIDEO.ordinal() && limitVideoSize == 1) {// 视频文件大小限制
            File file = new File(item.getMediaPath());
            if (FileSizeUtil.getFileSize(file) > videoSizeLimit) {
                ToastUtils.showText(this, "文件大小超过上限！");
                return false;
            }
        }
        return true;
    }

    /**
     * Returns a 1-based position, using a list match first and then a path match. If neither
     * matches it returns 1, and the second of three selected returns 2.
     */
    private int getSelectedPosition(AlbumItem item) {
        int position = 1;
        if (!selectedItems.contains(item)) {
            for (int i = 0; i < selectedItems.size(); i++) {
                AlbumItem selected = selectedItems.get(i);
                if (StringUtils.isEqual(item.getMediaPath(), selected.getMediaPath())) {
                    position = i + 1;
                    break;
                }
            }
        } else {
            position = selectedItems.indexOf(item) + 1;
        }
        return position;
    }

    /**
     * A null path never matches.
     */
    private AlbumItem findSelectedItem(String localPath) {
        for (AlbumItem item : selectedItems) {
            if (localPath != null && localPath.equals(item.getMediaPath())) {
                return item;
            }
        }
        return null;
    }

    private void resetOriginalText() {
        originalCheckBox.setText(R.string.original_img);
    }

    /**
     * Back finishes with MODE_BACK. Returning true reports every key as handled, not only back.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finishWithResult(MODE_BACK);
        }
        return true;
    }

    /**
     * Concatenates every part except the last, with no dots, so ["my", "photo", "png"] gives
     * "myphoto". A one-part array gives an empty string.
     */
    private String joinNameParts(String[] nameParts) {
        if (nameParts == null) {
            return null;
        }
        String imageNamePrefix = "";
        for (int i = 0; i < nameParts.length - 1; i++) {
            imageNamePrefix += nameParts[i];
        }
        return imageNamePrefix;
    }
}
