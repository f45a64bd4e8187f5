package app.shared.mobile.notice.ui;

import com.elnoren.mobile.R;
import com.elnoren.mobile.notify.NoticeInfo;
import com.fanzhou.to.TData;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.List;

import d.g.i.f.e.ApiUrls;

/**
 * The signed-in user's notices that wait to be sent: title and receivers.
 */
public class NoticeToBeSendFragment extends NoticeListFragment<NoticeInfo> {

    @Override
    int getTitle() {
        return R.string.notice_to_be_send;
    }

    @Override
    String getUrl(String puid, String keyword) {
        return ApiUrls.getNoticeToBeSendUrl(puid);
    }

    @Override
    Type getType() {
        return new TypeToken<TData<List<NoticeInfo>>>() {
        }.getType();
    }

    @Override
    String[] getTexts(NoticeInfo item) {
        return new String[]{item.getTitle(), item.getToNameStr()};
    }
}
