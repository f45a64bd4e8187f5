package app.shared.mobile.notice.ui;

import android.content.Intent;

import com.elnoren.mobile.R;
import com.elnoren.study.contacts.ContactPersonInfo;
import com.fanzhou.to.TData;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.List;

import d.g.i.f.e.ApiUrls;
import lib.study.mobile.search.SearchableFragment;

/**
 * Finds the people a notice can be sent to by name; a tap picks one (uid, puid, name).
 */
public class SearchReceiverFragment extends NoticeListFragment<ContactPersonInfo> implements SearchableFragment {

    @Override
    boolean loadsOnStart() {
        return false;
    }

    @Override
    public void search(String keyword) {
        load(keyword);
    }

    @Override
    int getTitle() {
        return R.string.notice_receivers;
    }

    @Override
    String getUrl(String puid, String keyword) {
        return ApiUrls.getNoticeReceiversUrl(puid, keyword);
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

    @Override
    Intent toResult(ContactPersonInfo item) {
        return new Intent().putExtra("uid", item.getUid()).putExtra("puid", item.getPuid())
                .putExtra("name", item.getName());
    }
}
