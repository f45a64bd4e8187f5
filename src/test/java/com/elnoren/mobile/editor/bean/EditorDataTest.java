/*
 * Robolectric test that an EditorData written to a Parcel and read back through its CREATOR keeps
 * its fields and either form of attachment list, the object list or the JSON string.
 */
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
        // Rewinds to the start; without it createFromParcel would begin reading at the end of what
        // was just written.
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
        Attachment attachment = new Attachment();
        attachment.cid = "c1";
        data.setAttachmentList(new ArrayList<>(Arrays.asList(attachment, new Attachment())));
        EditorData copy = roundTrip(data);
        assertEquals("e1", copy.getId());
        // The title was never set yet comes back as an empty string.
        assertEquals("", copy.getTitle());
        assertEquals("<p>c</p>", copy.getContent());
        assertEquals(Arrays.asList("a.png", "b.png"), copy.getImgList());
        assertEquals("c1", copy.getAttachmentList().get(0).getCid());
        assertEquals(2, copy.getAttachmentList().size());
        assertEquals("t", copy.getText());

        // Once the attachments are given as a JSON string, the copy has no attachmentList field
        // but getAttachmentList parses the string; text that is not JSON makes it return null.
        data.setAttachmentListStr("[{\"cid\":\"c2\"},{}]");
        copy = roundTrip(data);
        assertNull(copy.attachmentList);
        assertEquals("c2", copy.getAttachmentList().get(0).getCid());
        copy.setAttachmentListStr("not json");
        assertNull(copy.getAttachmentList());
    }
}
