/*
 * Renders the topic body as HTML through Html.fromHtml instead of plain text, and opens
 * TopicBodySearchActivityNew for search. Everything else comes from TopicBodyFragment.
 */
package lib.study.mobile.group.topic;

import android.app.Activity;
import android.os.Bundle;
import android.text.Html;
import android.widget.TextView;

import com.elnoren.mobile.group.ui.TopicBodySearchActivityNew;

/**
 * A rich-text topic: its content is HTML. The rich-text search screen builds it with the no-arg
 * constructor; its base hands it the intent's extras as arguments.
 */
public class RtfTopicBodyFragment extends TopicBodyFragment {

    /**
     * Declared again so the result has the rich-text type; the parent's newInstance would build a
     * plain fragment.
     */
    public static RtfTopicBodyFragment newInstance(Bundle args) {
        RtfTopicBodyFragment fragment = new RtfTopicBodyFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    void showContent(TextView view, String content) {
        view.setText(content == null ? null : Html.fromHtml(content));
    }

    @Override
    Class<? extends Activity> getSearchActivity() {
        return TopicBodySearchActivityNew.class;
    }
}
