/*
 * Shows the signed-in user's invitation code fetched from the server. onCreateView sends
 * signed-out users to login and closes the activity. Otherwise it builds the request URL from the
 * account's uid and puid and starts a loader. The loader's background step parses the reply as a
 * String, and its finish callback shows either the code or an error message.
 */
package app.user.profile;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.elnoren.mobile.R;
import com.elnoren.study.account.Account;
import com.elnoren.study.account.AccountManager;
import com.fanzhou.loader.DataParser;
import com.fanzhou.loader.Result;
import com.fanzhou.loader.support.DataLoader;

import app.base.util.StringUtils;
import app.common.base.BaseFragment;
import d.g.i.f.e.ApiUrls;

/**
 * 我的邀请码: the signed-in user's invitation code, as the server gives it.
 */
public class InvitationCodeFragment extends BaseFragment implements View.OnClickListener,
        LoaderManager.LoaderCallbacks<Result> {
    private static final int LOADER_CODE = 1;

    private View loadingView;
    private TextView codeText;
    private TextView messageText;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (AccountManager.getInstance().isNotLoggedIn()) {
            AccountManager.getInstance().requestLogin();
            getActivity().finish();
            // Returning null leaves the fragment with no view while the activity finishes.
            return null;
        }
        View view = inflater.inflate(R.layout.fragment_invitation_code, container, false);
        ((TextView) view.findViewById(R.id.tvTitle)).setText("我的邀请码");
        view.findViewById(R.id.btnLeft).setOnClickListener(this);
        loadingView = view.findViewById(R.id.pbLoading);
        codeText = (TextView) view.findViewById(R.id.tvCode);
        messageText = (TextView) view.findViewById(R.id.tvMessage);

        Account account = AccountManager.getInstance().getAccount();
        Bundle loaderArgs = new Bundle();
        loaderArgs.putString("apiUrl", ApiUrls.getInvitationCodeUrl(account.getUid(), account.getPuid()));
        // initLoader reuses a loader already registered under the same id, for example after a
        // configuration change, so the request is not sent again.
        getLoaderManager().initLoader(LOADER_CODE, loaderArgs, this);
        return view;
    }

    @Override
    public void onClick(View v) {
        // Only the back button is registered, so every click means back.
        getActivity().onBackPressed();
    }

    @Override
    public Loader<Result> onCreateLoader(int id, Bundle args) {
        DataLoader loader = new DataLoader(getActivity(), args);
        loader.setOnCompleteListener(new DataLoader.OnCompleteListener() {
            @Override
            public void onCompleteInBackground(Context context, int id, Result result) {
                // Runs off the main thread, before onLoadFinished reads result.getData() as a
                // String.
                DataParser.parseObject(context, result, String.class);
            }
        });
        return loader;
    }

    @Override
    public void onLoadFinished(Loader<Result> loader, Result result) {
        loadingView.setVisibility(View.GONE);
        // Status 1 with data counts as success. Any other status, or no data, shows the server's
        // message, or "加载失败" when that is empty.
        if (result.getStatus() == 1 && result.getData() != null) {
            codeText.setText((String) result.getData());
        } else {
            messageText.setText(StringUtils.isEmpty(result.getMessage()) ? "加载失败" : result.getMessage());
        }
    }

    @Override
    public void onLoaderReset(Loader<Result> loader) {
    }
}
