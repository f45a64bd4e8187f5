package app.shared.mobile.notice.ui;

import android.os.Bundle;

import com.elnoren.mobile.R;
import com.elnoren.study.contacts.ContactPersonInfo;
import com.fanzhou.to.TData;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.List;

import d.g.i.f.e.ApiUrls;
import lib.study.mobile.search.SearchableFragment;

/**
 * The receivers who have not read the notice of the argument "noticeId"; a search narrows them
 * by name.
 */
public class NoticeUnreadFragment extends NoticeListFragment<ContactPersonInfo> implements SearchableFragment {

    public static NoticeUnreadFragment newInstance(Bundle args) {
        NoticeUnreadFragment fragment = new NoticeUnreadFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void search(String keyword) {
        load(keyword);
    }

    @Override
    int getTitle() {
        return R.string.notice_unread_readers;
    }

    @Override
    String getUrl(String puid, String keyword) {
        String noticeId = getArguments() == null ? null : getArguments().getString("noticeId");
        return ApiUrls.getNoticeUnreadUrl(puid, noticeId == null ? "" : noticeId, keyword);
    }

    @Override
    Type getType() {
        return new TypeToken<TData<List<ContactPersonInfo>>>() {
        }.getType();
    }

    @Override
    String[] getTexts(ContactPersonInfo item) {
        return new String[]{item.getName(), item.getDept()};
    }
}
