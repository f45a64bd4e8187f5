/*
 * Shows the signed-in account's avatar, name, nickname, unit and email straight from the local
 * account, with no network request. A signed-out user is sent to login and the activity is closed.
 */
package app.user.profile;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.elnoren.mobile.R;
import com.elnoren.mobile.group.widget.GroupHead;
import com.elnoren.study.account.Account;
import com.elnoren.study.account.AccountManager;

import app.common.base.BaseFragment;

/**
 * 个人资料: the signed-in user's own profile, as the account holder keeps it.
 */
public class PersonProfileFragment extends BaseFragment implements View.OnClickListener {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Checked before inflating, because the fields below read the current account.
        if (AccountManager.getInstance().isNotLoggedIn()) {
            AccountManager.getInstance().requestLogin();
            getActivity().finish();
            return null;
        }
        View view = inflater.inflate(R.layout.fragment_person_profile, container, false);
        ((TextView) view.findViewById(R.id.tvTitle)).setText("个人资料");
        view.findViewById(R.id.btnLeft).setOnClickListener(this);
        // Each label is a fixed prefix joined to the account value by string concatenation, so a
        // null value appears as the text "null" after its prefix.
        Account account = AccountManager.getInstance().getAccount();
        ((GroupHead) view.findViewById(R.id.ivAvatar)).setUrl(account.getPic());
        ((TextView) view.findViewById(R.id.tvName)).setText("姓名：" + account.getName());
        ((TextView) view.findViewById(R.id.tvNick)).setText("昵称：" + account.getNick());
        ((TextView) view.findViewById(R.id.tvUnit)).setText("单位：" + account.getSchoolname());
        ((TextView) view.findViewById(R.id.tvEmail)).setText("邮箱：" + account.getEmail());
        return view;
    }

    @Override
    public void onClick(View v) {
        // Back is the only registered click, so every click leaves.
        getActivity().onBackPressed();
    }
}
