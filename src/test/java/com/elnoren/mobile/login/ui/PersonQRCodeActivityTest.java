/*
 * Tests the QR code screen in three states. When signed in, it should show the nick and school and
 * draw a QR image that decodes back to the account uid. When recreated, it should keep a single
 * fragment. When no account is saved, it should toast a login prompt and close.
 */
package com.elnoren.mobile.login.ui;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.elnoren.mobile.R;
import com.elnoren.study.account.Account;
import com.elnoren.study.account.AccountManager;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PersonQRCodeActivityTest {

    @Test
    public void signedInShowsNameAndQrCodeOfUid() throws Exception {
        Account account = new Account();
        account.setUid("u1001");
        account.setPuid("p2002");
        // The title row shows the nick, not the name. The puid is set on purpose so the decode
        // below proves the code carries the uid and not the puid.
        account.setNick("Alice");
        account.setSchoolname("North School");
        AccountManager.getInstance().saveAccount(account);

        PersonQRCodeActivity activity = Robolectric.buildActivity(PersonQRCodeActivity.class).setup().get();

        assertEquals("Alice", ((TextView) activity.findViewById(R.id.tvGroupName)).getText().toString());
        assertEquals("North School", ((TextView) activity.findViewById(R.id.tvUnitName)).getText().toString());
        // No looper idling happens before these checks. The hidden spinner and the readable image
        // show the QR code is drawn during setup.
        assertEquals(View.GONE, activity.findViewById(R.id.pbLoading).getVisibility());
        Bitmap qr = ((BitmapDrawable) ((ImageView) activity.findViewById(R.id.ivQRCode)).getDrawable()).getBitmap();
        // Copies the bitmap's ARGB pixels into an array so ZXing can binarize them and read the
        // code back. This checks the encoded content rather than comparing images pixel by pixel.
        int[] pixels = new int[qr.getWidth() * qr.getHeight()];
        qr.getPixels(pixels, 0, qr.getWidth(), 0, 0, qr.getWidth(), qr.getHeight());
        BinaryBitmap image = new BinaryBitmap(new HybridBinarizer(
                new RGBLuminanceSource(qr.getWidth(), qr.getHeight(), pixels)));
        assertEquals("u1001", new QRCodeReader().decode(image).getText());

        activity.findViewById(R.id.btnLeft).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void recreatedHoldsOneQrScreen() {
        Account account = new Account();
        account.setUid("u1001");
        AccountManager.getInstance().saveAccount(account);
        ActivityController<PersonQRCodeActivity> controller = Robolectric.buildActivity(PersonQRCodeActivity.class).setup();

        // Recreation brings back the fragments saved with the old instance. A count of one shows
        // the screen reuses the restored fragment instead of adding a second one on top.
        controller.recreate();
        assertEquals(1, controller.get().getSupportFragmentManager().getFragments().size());
    }

    @Test
    public void signedOutAsksForLoginAndLeaves() {
        PersonQRCodeActivity activity = Robolectric.buildActivity(PersonQRCodeActivity.class).setup().get();
        // Idles the main looper so that work the screen posted during setup runs before the toast
        // and the finishing state are checked.
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(activity.getString(R.string.please_login), ShadowToast.getTextOfLatestToast());
        assertTrue(activity.isFinishing());
    }
}
