package app.shared.mobile.notice.ui;

import android.content.Intent;

import com.elnoren.mobile.R;
import com.elnoren.mobile.group.Group;
import com.fanzhou.to.TData;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.List;

import d.g.i.f.e.ApiUrls;

/**
 * The signed-in user's groups; a tap picks one as a notice's receiver (groupId, groupName).
 */
public class SelGroupReceiverFragment extends NoticeListFragment<Group> {

    @Override
    int getTitle() {
        return R.string.notice_sel_group;
    }

    @Override
    String getUrl(String puid, String keyword) {
        return ApiUrls.getNoticeGroupsUrl(puid);
    }

    @Override
    Type getType() {
        return new TypeToken<TData<List<Group>>>() {
        }.getType();
    }

    @Override
    String[] getTexts(Group item) {
        return new String[]{item.getName(), null};
    }

    @Override
    Intent toResult(Group item) {
        return new Intent().putExtra("groupId", item.getId()).putExtra("groupName", item.getName());
    }
}
