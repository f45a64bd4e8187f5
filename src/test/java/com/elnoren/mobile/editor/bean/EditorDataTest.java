package com.elnoren.mobile.editor.bean;

import android.os.Parcel;

import com.elnoren.mobile.attachment.Attachment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

@RunWith(RobolectricTestRunner.class)
public class EditorDataTest {

    private static EditorData roundTrip(EditorData data) {
        Parcel parcel = Parcel.obtain();
        data.writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        return EditorData.CREATOR.createFromParcel(parcel);
    }

    @Test
    public void fieldsAndEitherAttachmentFormSurviveTheParcel() {
        EditorData data = new EditorData();
        data.setId("e1");
        data.setContent("<p>c</p>");
        data.setImgList(new ArrayList<>(Arrays.asList("a.png", "b.png")));
        data.setText("t");
        data.setAttachmentList(new ArrayList<>(Arrays.asList(new Attachment(), new Attachment())));
        EditorData copy = roundTrip(data);
        assertEquals("e1", copy.getId());
        assertEquals("", copy.getTitle());
        assertEquals("<p>c</p>", copy.getContent());
        assertEquals(Arrays.asList("a.png", "b.png"), copy.getImgList());
        assertEquals(2, copy.getAttachmentList().size());
        assertEquals("t", copy.getText());
        assertEquals("[{},{}]", copy.getAttachmentListStr());

        data.setAttachmentListStr("[{},{},{}]");
        copy = roundTrip(data);
        assertNull(copy.attachmentList);
        assertEquals(3, copy.getAttachmentList().size());
        copy.setAttachmentListStr("not json");
        assertNull(copy.getAttachmentList());
    }
}
