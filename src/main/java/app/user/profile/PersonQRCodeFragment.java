/*
 * Shows the logged-in account's personal QR code screen. On view creation it checks the login,
 * inflates the layout, fills in the avatar, nickname, school name and hint from the account, and
 * then encodes the account uid into a QR bitmap. The activity captured in onAttach is used for the
 * size conversion, for closing on back press and for closing when no one is logged in. Most
 * lifecycle overrides wrap the super call in instrumentation session begin and end calls.
 */
package app.user.profile;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.elnoren.core.widget.CircleProgressBar;
import com.elnoren.mobile.R;
import com.elnoren.mobile.group.widget.GroupHead;
import com.elnoren.study.account.AccountManager;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSFragmentSession;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;

import app.common.base.BaseFragment;
import app.qrcode.QRCodeEncoder;
import lib.util.DensityUtils;

/**
 * 个人二维码
 */
@NBSInstrumented
public class PersonQRCodeFragment extends BaseFragment implements View.OnClickListener {

    public TextView titleText;
    public GroupHead avatarHead;
    public TextView nameText;
    public ImageView qrCodeImage;
    public CircleProgressBar loadingBar;
    public Button backButton;
    public TextView unitText;
    public TextView tipText;

    /**
     * Set in onAttach; onCreateView, showQRCode and onClick all dereference it, so they depend on
     * attach having happened first.
     */
    public Activity hostActivity;

    private void showQRCode(String uid) {
        // The QR side length is 146 dp, turned into pixels for the host's screen by DensityUtils
        // before encoding.
        Bitmap bmp = QRCodeEncoder.createQRCode(uid, DensityUtils.dpToPx(hostActivity, 146.0F));
        // If encoding returns no bitmap, the image stays empty, but the loading spinner is still
        // hidden below, so the screen never stays stuck on loading.
        if (bmp != null) {
            qrCodeImage.setImageBitmap(bmp);
        }
        loadingBar.setVisibility(View.GONE);
    }

    /**
     * Binds the views and fills them from the current account; it is only reached after
     * onCreateView has seen a login, so getAccount is expected to hold an account here.
     */
    private void initView(View rootView) {
        titleText = rootView.findViewById(R.id.tvTitle);
        titleText.setText("我的二维码");
        avatarHead = rootView.findViewById(R.id.ivGroupAvatar);
        nameText = rootView.findViewById(R.id.tvGroupName);
        backButton = rootView.findViewById(R.id.btnLeft);
        loadingBar = rootView.findViewById(R.id.pbLoading);
        qrCodeImage = rootView.findViewById(R.id.ivQRCode);
        unitText = rootView.findViewById(R.id.tvUnitName);
        tipText = rootView.findViewById(R.id.tip_text);

        avatarHead.setUrl(AccountManager.getInstance().getAccount().getPic());
        nameText.setText(AccountManager.getInstance().getAccount().getNick());
        unitText.setText(AccountManager.getInstance().getAccount().getSchoolname());
        // The unit line is made visible explicitly rather than relying on the layout's default.
        unitText.setVisibility(View.VISIBLE);
        tipText.setText(R.string.hint_scan_user_qrcode);
        backButton.setOnClickListener(this);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        hostActivity = activity;
    }

    @Override
    public void onClick(View v) {
        // The enter and exit calls bracket the whole handler, so the exit call must stay after any
        // branch.
        NBSActionInstrumentation.onClickEventEnter(v, this);
        // Only the back button registers this listener, and pressing it closes the entire host
        // activity, not just this fragment.
        if (v.equals(backButton)) {
            hostActivity.finish();
        }
        NBSActionInstrumentation.onClickEventExit();
    }

    public NBSTraceUnit _nbs_trace;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        NBSFragmentSession.fragmentOnCreateViewBegin(PersonQRCodeFragment.class.getName(), "com.elnoren.mobile.login.ui.PersonQRCodeFragment", container);
        // Without a usable account, ask for login and leave this screen
        if (AccountManager.getInstance().isNotLoggedIn()) {
            AccountManager.getInstance().requestLogin();
            hostActivity.finish();
            NBSFragmentSession.fragmentOnCreateViewEnd(PersonQRCodeFragment.class.getName(), "com.elnoren.mobile.login.ui.PersonQRCodeFragment");
            // Returning null leaves the fragment without a view while the activity finishes; the
            // end call above still closes the instrumentation span first.
            return null;
        }

        View rootView = inflater.inflate(R.layout.view_group_qrcode, container, false);
        initView(rootView);
        // The account uid is the only data encoded into the QR code.
        showQRCode(AccountManager.getInstance().getAccount().getUid());
        NBSFragmentSession.fragmentOnCreateViewEnd(PersonQRCodeFragment.class.getName(), "com.elnoren.mobile.login.ui.PersonQRCodeFragment");
        return rootView;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Tracing starts before super.onCreate so the measured span includes it.
        NBSTraceEngine.startTracingInFragment(PersonQRCodeFragment.class.getName());
        super.onCreate(savedInstanceState);
        NBSFragmentSession.fragmentOnCreateEnd(PersonQRCodeFragment.class.getName());
    }

    @Override
    public void onPause() {
        // The pause report carries whether the fragment was visible at that moment.
        NBSFragmentSession.getInstance().fragmentSessionPause(PersonQRCodeFragment.class.getName(), isVisible());
        super.onPause();
    }

    @Override
    public void onResume() {
        NBSFragmentSession.fragmentSessionResumeBegin(PersonQRCodeFragment.class.getName(), "com.elnoren.mobile.login.ui.PersonQRCodeFragment");
        super.onResume();
        NBSFragmentSession.fragmentSessionResumeEnd(PersonQRCodeFragment.class.getName(), "com.elnoren.mobile.login.ui.PersonQRCodeFragment");

    }

    @Override
    public void onStart() {
        NBSFragmentSession.getInstance().fragmentSessionStarted(PersonQRCodeFragment.class.getName(), "com.elnoren.mobile.login.ui.PersonQRCodeFragment");
        super.onStart();
        NBSFragmentSession.fragmentStartEnd(PersonQRCodeFragment.class.getName(), "com.elnoren.mobile.login.ui.PersonQRCodeFragment");

    }
}
