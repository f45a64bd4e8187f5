/*
 * Drives AlbumPreviewActivity under Robolectric with album items backed by temporary files of
 * chosen sizes, then checks the selection it hands back. The file helper gives each item a file of
 * an exact length. The open helper launches the activity with a limit of two items and a 1000-byte
 * video cap. The page helper moves the ViewPager and drains the main looper before choose, text or
 * finishWith read the per-page views. finishWith clicks a finishing button and reads backType and
 * the selectedImages list from the result intent, and tearDown clears the server property that
 * open sets.
 */
package com.elnoren.mobile.group.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.elnoren.imageeditlibrary.editimage.EditImageActivity;
import com.elnoren.mobile.R;
import com.fanzhou.common.AlbumItem;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.RandomAccessFile;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import app.net.ServerSetting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AlbumPreviewActivityTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    private AlbumPreviewActivity activity;

    @After
    public void tearDown() {
        System.clearProperty(ServerSetting.PROPERTY);
    }

    /**
     * Creates a real file of exactly the given length through setLength, so size checks in the
     * activity see that many bytes; the item stores the enum ordinal as its media type.
     */
    private AlbumItem file(String name, int bytes, AlbumItem.MEDIATYPE type) throws Exception {
        File file = folder.newFile(name);
        try (RandomAccessFile out = new RandomAccessFile(file, "rw")) {
            out.setLength(bytes);
        }
        AlbumItem item = new AlbumItem();
        item.setMediaPath(file.getAbsolutePath());
        item.setMediaType(type.ordinal());
        return item;
    }

    private void open(List<AlbumItem> items, List<AlbumItem> selected) {
        // network images go to a closed local port, not out
        System.setProperty(ServerSetting.PROPERTY, "http://127.0.0.1:9");
        Intent intent = new Intent().putExtra("imgChooseMax", 2).putExtra("val_limitVideoSize", 1000L)
                .putExtra("showImgList", new ArrayList<>(items)).putExtra("selectedBmp", new ArrayList<>(selected));
        // setup() takes the activity through create, start and resume, so the views exist when the
        // helpers look them up.
        activity = Robolectric.buildActivity(AlbumPreviewActivity.class, intent).setup().get();
    }

    private void page(int position) {
        ((ViewPager) activity.findViewById(R.id.vpGallery)).setCurrentItem(position);
        // Runs queued main-looper work, so anything posted by the page change has run before the
        // next assertion.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private CheckBox choose() {
        return (CheckBox) activity.findViewById(R.id.cbChoose);
    }

    private String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @SuppressWarnings("unchecked")
    private List<AlbumItem> finishWith(int buttonId, int backType) {
        activity.findViewById(buttonId).performClick();
        // This is the intent the activity passed to setResult; the backType check fails first if
        // the button chose another mode.
        Intent result = shadowOf(activity).getResultIntent();
        assertEquals(backType, result.getIntExtra("backType", -1));
        // Comes back null when the activity put no selectedImages extra, as the back and
        // empty-list tests expect.
        return (List<AlbumItem>) result.getSerializableExtra("selectedImages");
    }

    @Test
    public void selectionKeepsToTheLimitsOfTheExtras() throws Exception {
        AlbumItem a = file("a.jpg", 2048, AlbumItem.MEDIATYPE.TYPE_PICTURE);
        AlbumItem b = file("b.jpg", 10, AlbumItem.MEDIATYPE.TYPE_PICTURE);
        AlbumItem web = new AlbumItem();
        web.setMediaPath("https://files.example/c.jpg");
        AlbumItem video = file("v.mp4", 3000, AlbumItem.MEDIATYPE.TYPE_VIDEO);
        open(Arrays.asList(a, b, web, video, file("d.jpg", 10, AlbumItem.MEDIATYPE.TYPE_PICTURE)), new ArrayList<AlbumItem>());

        // The first click selects a, on page 0; the position label shows its place in the
        // selection, 1.
        choose().performClick();
        assertEquals("1", text(R.id.tvSelPosition));
        // Page 2 is web, whose path is a URL, so it cannot be chosen; page 3 is the 3000-byte
        // video, over the 1000-byte limit.
        page(2);
        choose().performClick();
        assertFalse(choose().isChecked()); // a network path
        page(3);
        assertEquals(View.GONE, activity.findViewById(R.id.tvEdit).getVisibility());
        choose().performClick();
        assertEquals("文件大小超过上限！", ShadowToast.getTextOfLatestToast());
        // b becomes the second pick, so the confirm button counts 2.
        page(1);
        choose().performClick();
        assertEquals("确定(2)", text(R.id.btnRight));
        // A third pick would exceed imgChooseMax 2, so the box stays unchecked and the limit toast
        // shows.
        page(4);
        choose().performClick();
        assertFalse(choose().isChecked());
        assertEquals("最多只能选择2个图片或视频", ShadowToast.getTextOfLatestToast());

        // The original-image label shows the size of a's file: 2048 bytes reads as 2k.
        page(0);
        activity.findViewById(R.id.cbOriginalImg).performClick();
        assertEquals("原图(2k)", text(R.id.cbOriginalImg));
        choose().performClick(); // unselects a
        // With a removed only b is left, and the original-image flag turned on earlier is carried
        // by b.
        List<AlbumItem> selected = finishWith(R.id.btnRight, AlbumPreviewActivity.MODE_SURE);
        assertEquals(Arrays.asList(b), selected);
        assertEquals(true, b.isUploadOriginal());
    }

    @Test
    public void sureWithNothingSelectedTakesTheShownItemAndBackAloneReturnsNoList() throws Exception {
        List<AlbumItem> items = Arrays.asList(file("a.jpg", 10, AlbumItem.MEDIATYPE.TYPE_PICTURE),
                file("b.jpg", 10, AlbumItem.MEDIATYPE.TYPE_PICTURE));
        open(items, new ArrayList<AlbumItem>());
        assertNull(finishWith(R.id.btnLeft, AlbumPreviewActivity.MODE_BACK));
        // A fresh activity is needed because the first one finished.
        open(items, new ArrayList<AlbumItem>());
        page(1);
        // Sure with an empty selection returns the item on the current page, here index 1.
        assertEquals(items.subList(1, 2), finishWith(R.id.btnRight, AlbumPreviewActivity.MODE_SURE));
    }

    @Test
    public void editedCopyTakesTheSourcesPlaceInTheSelection() throws Exception {
        AlbumItem a = file("a.jpg", 10, AlbumItem.MEDIATYPE.TYPE_PICTURE);
        open(Arrays.asList(a), Arrays.asList(a));
        // Edit starts EditImageActivity for a result, with the output path placed in the same
        // folder as the source file.
        activity.findViewById(R.id.tvEdit).performClick();
        ShadowActivity.IntentForResult edit = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(EditImageActivity.class.getName(), edit.intent.getComponent().getClassName());
        File output = new File(edit.intent.getStringExtra("extra_output"));
        assertEquals(folder.getRoot(), output.getParentFile());

        // Creates the output file before delivering the result, so the returned path names an
        // existing file.
        output.createNewFile();
        shadowOf(activity).receiveResult(edit.intent, Activity.RESULT_OK,
                new Intent().putExtra("save_file_path", output.getPath()).putExtra("image_is_edit", true));
        // The selection now holds the edited copy's path where a's used to be.
        List<AlbumItem> selected = finishWith(R.id.btnRight, AlbumPreviewActivity.MODE_SURE);
        assertEquals(Arrays.asList(output.getPath()), Arrays.asList(selected.get(0).getMediaPath()));
    }

    @Test
    public void emptyListsAndServerItemsDoNotCrash() throws Exception {
        open(new ArrayList<AlbumItem>(), new ArrayList<AlbumItem>());
        // With no items the edit button is hidden, and sure returns no list instead of failing on
        // the empty pager.
        assertEquals(View.GONE, activity.findViewById(R.id.tvEdit).getVisibility());
        assertNull(finishWith(R.id.btnRight, AlbumPreviewActivity.MODE_SURE));

        AlbumItem a = file("a.jpg", 10, AlbumItem.MEDIATYPE.TYPE_PICTURE);
        AlbumItem server = new AlbumItem();
        // A server item has only a URL and no local media path; on its page the choose box stays
        // unchecked.
        server.setFromServer(true);
        server.setMediaUrl("https://files.example/s.jpg");
        open(Arrays.asList(a, server), Arrays.asList(a));
        page(1);
        assertFalse(choose().isChecked());
    }
}
