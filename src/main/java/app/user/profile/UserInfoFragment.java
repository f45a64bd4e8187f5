/*
 * Loads another user's profile for display and lets the signed-in user edit the remark shown for
 * them. onCreateView builds the request from the "uid" and "puid" arguments plus the viewer's uid,
 * then starts a loader. onLoadFinished keeps the parsed profile and first remark, and showProfile
 * fills the views. The remark button opens UserRemarkActivity with that profile. Its OK result
 * both updates the shown remark and is kept whole for the host through buildResultIntent.
 */
package app.user.profile;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.elnoren.mobile.R;
import com.elnoren.mobile.group.UserProfile;
import com.elnoren.mobile.group.widget.GroupHead;
import com.elnoren.mobile.login.ui.UserRemarkActivity;
import com.elnoren.study.account.AccountManager;
import com.fanzhou.loader.DataParser;
import com.fanzhou.loader.Result;
import com.fanzhou.loader.support.DataLoader;

import app.base.util.StringUtils;
import app.common.base.BaseFragment;
import d.g.i.f.e.ApiUrls;

/**
 * 详细资料: the user that the "uid" (else "puid") argument names, as the signed-in user sees
 * them, with their remark. The remark and labels are set on UserRemarkActivity; its result is
 * what buildResultIntent hands back to the host.
 */
public class UserInfoFragment extends BaseFragment implements View.OnClickListener,
        LoaderManager.LoaderCallbacks<Result> {
    private static final int LOADER_USER_INFO = 1;
    /**
     * Shares the value 1 with LOADER_USER_INFO without conflict: one numbers loaders, the other
     * activity requests.
     */
    private static final int REQUEST_REMARK = 1;

    private View loadingView;
    private TextView messageText;
    private View infoLayout;
    private GroupHead avatarHead;
    private TextView nameText;
    private TextView remarkText;
    private TextView unitText;
    private TextView deptText;
    private TextView phoneText;
    private TextView emailText;

    /**
     * Null until a load succeeds; the remark button and showProfile both read it.
     */
    private UserProfile profile;
    /**
     * Null means no remark is known yet, so the first successful load may fill it from the
     * profile's alias; once set, later loads keep it.
     */
    private String remark;
    /**
     * Null until UserRemarkActivity returns OK; each later OK return replaces it.
     */
    private Intent resultIntent;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_user_info, container, false);
        ((TextView) view.findViewById(R.id.tvTitle)).setText("详细资料");
        view.findViewById(R.id.btnLeft).setOnClickListener(this);
        view.findViewById(R.id.btnRemark).setOnClickListener(this);
        loadingView = view.findViewById(R.id.pbLoading);
        messageText = (TextView) view.findViewById(R.id.tvMessage);
        infoLayout = view.findViewById(R.id.llInfo);
        avatarHead = (GroupHead) view.findViewById(R.id.ivAvatar);
        nameText = (TextView) view.findViewById(R.id.tvName);
        remarkText = (TextView) view.findViewById(R.id.tvRemark);
        unitText = (TextView) view.findViewById(R.id.tvUnit);
        deptText = (TextView) view.findViewById(R.id.tvDept);
        phoneText = (TextView) view.findViewById(R.id.tvPhone);
        emailText = (TextView) view.findViewById(R.id.tvEmail);

        // Missing arguments become an empty bundle and missing keys become "", so the URL is
        // always built, with "" for any id not passed.
        Bundle args = getArguments() == null ? new Bundle() : getArguments();
        Bundle loaderArgs = new Bundle();
        loaderArgs.putString("apiUrl", ApiUrls.getUserInfoUrl(args.getString("uid", ""), args.getString("puid", ""),
                AccountManager.getInstance().getAccount().getUid()));
        getLoaderManager().initLoader(LOADER_USER_INFO, loaderArgs, this);
        return view;
    }

    private void showProfile() {
        infoLayout.setVisibility(View.VISIBLE);
        avatarHead.setUrl(profile.getPic());
        nameText.setText(profile.getName());
        remarkText.setText("备注：" + remark);
        // An empty remark hides the row, though its text is still set, for example to "备注：" when
        // remark is "".
        remarkText.setVisibility(StringUtils.isEmpty(remark) ? View.GONE : View.VISIBLE);
        unitText.setText("单位：" + profile.getSchoolname());
        deptText.setText("院系：" + profile.getDept());
        phoneText.setText("电话：" + profile.getPhone());
        emailText.setText("邮箱：" + profile.getEmail());
    }

    /**
     * The result of UserRemarkActivity ("args" with the saved "remark"), or null when no remark
     * was saved here.
     */
    public Intent buildResultIntent() {
        return resultIntent;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btnLeft) {
            getActivity().onBackPressed();
        } else if (v.getId() == R.id.btnRemark) {
            // Only editing the remark checks sign-in; loading and viewing the profile do not.
            if (AccountManager.getInstance().isNotLoggedIn()) {
                AccountManager.getInstance().requestLogin();
                return;
            }
            Bundle args = new Bundle();
            args.putSerializable("userInfo", profile);
            args.putString("friendMark", remark);
            // The remark screen gets the loaded profile, the current remark and the profile's
            // isMyAttent flag.
            args.putBoolean("isMyAttent", profile.isMyAttent());
            Intent intent = new Intent(getActivity(), UserRemarkActivity.class);
            intent.putExtra("args", args);
            startActivityForResult(intent, REQUEST_REMARK);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or data-less results change nothing, so the shown remark and buildResultIntent
        // stay as they were.
        if (requestCode == REQUEST_REMARK && resultCode == Activity.RESULT_OK && data != null) {
            resultIntent = data;
            // Reads the "args" bundle of the result; a missing "remark" key reads as "", which
            // hides the remark row.
            remark = data.getBundleExtra("args").getString("remark", "");
            showProfile();
        }
    }

    @Override
    public Loader<Result> onCreateLoader(int id, Bundle args) {
        DataLoader loader = new DataLoader(getActivity(), args);
        loader.setOnCompleteListener(new DataLoader.OnCompleteListener() {
            @Override
            public void onCompleteInBackground(Context context, int id, Result result) {
                DataParser.parseObject(context, result, UserProfile.class);
            }
        });
        return loader;
    }

    @Override
    public void onLoadFinished(Loader<Result> loader, Result result) {
        loadingView.setVisibility(View.GONE);
        if (result.getStatus() == 1 && result.getData() != null) {
            messageText.setVisibility(View.GONE);
            profile = (UserProfile) result.getData();
            // Skipped when a remark came back from UserRemarkActivity, so a reload does not
            // replace it with the server alias; a null alias becomes "". Example: remark saved as
            // "Tom", then a reload with alias null leaves "Tom".
            if (remark == null) {
                remark = profile.getAlias() == null ? "" : profile.getAlias();
            }
            showProfile();
        } else {
            // Failure leaves infoLayout as it was and shows the server message or "加载失败".
            messageText.setText(StringUtils.isEmpty(result.getMessage()) ? "加载失败" : result.getMessage());
            messageText.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onLoaderReset(Loader<Result> loader) {
    }
}
