package app.shared.mobile.notice.ui;

import android.content.Intent;

import com.elnoren.mobile.R;
import com.elnoren.mobile.notify.bean.Course;
import com.fanzhou.to.TData;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.List;

import d.g.i.f.e.ApiUrls;

/**
 * The signed-in user's courses; a tap picks one as a notice's receiver (courseId, courseName).
 */
public class SelMyCoursesFragment extends NoticeListFragment<Course> {

    @Override
    int getTitle() {
        return R.string.notice_sel_course;
    }

    @Override
    String getUrl(String puid, String keyword) {
        return ApiUrls.getNoticeCoursesUrl(puid);
    }

    @Override
    Type getType() {
        return new TypeToken<TData<List<Course>>>() {
        }.getType();
    }

    @Override
    String[] getTexts(Course item) {
        return new String[]{item.getName(), item.getTeacher()};
    }

    @Override
    Intent toResult(Course item) {
        return new Intent().putExtra("courseId", item.getId()).putExtra("courseName", item.getName());
    }
}
