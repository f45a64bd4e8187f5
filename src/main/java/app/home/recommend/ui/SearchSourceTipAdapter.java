/*
 * Lists suggested words in a RecyclerView, greys the first match of the current query in each
 * word, and reports a tapped word to a listener. setWords replaces the list and redraws every row,
 * while setHighlight only stores the text used by later binds. Callers must therefore set the
 * highlight before the words, as the tip fragment does.
 */
package app.home.recommend.ui;

import android.content.Context;
import android.graphics.Color;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.elnoren.mobile.R;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;

import java.util.ArrayList;
import java.util.List;

public class SearchSourceTipAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public Context context;
    /**
     * Owned list that setWords copies into, so caller lists are never kept.
     */
    public List<String> words = new ArrayList<>();
    public String highlight;
    public OnWordSelectedListener listener;

    public class WordViewHolder extends RecyclerView.ViewHolder {
        public TextView wordView;

        public WordViewHolder(View itemView) {
            super(itemView);

            wordView = itemView.findViewById(R.id.tvWord);
        }
    }

    public SearchSourceTipAdapter(@NonNull Context context) {
        this.context = context;
    }

    @Override
    public int getItemCount() {
        return words == null ? 0 : words.size();
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        WordViewHolder wordViewHolder = (WordViewHolder) holder;
        final String word = words.get(position);
        // Only the first occurrence is coloured. For "android studio" with highlight "stu", start
        // is 8 and the span covers 8 to 11; a result of -1 leaves the word plain.
        int start = word.indexOf(highlight);
        SpannableString text = new SpannableString(word);
        if (start >= 0) {
            text.setSpan(new ForegroundColorSpan(Color.parseColor("#FF999999")), start, start + highlight.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

        wordViewHolder.wordView.setText(text);


        // The listener field is read at click time, so a listener set after binding still gets the
        // captured word.
        wordViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                NBSActionInstrumentation.onClickEventEnter(view, this);
                if (listener != null) {
                    listener.onWordSelected(word);
                }
                NBSActionInstrumentation.onClickEventExit();
            }
        });
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(context).inflate(R.layout
                .item_source_search_word_tip, parent, false);
        return new WordViewHolder(itemView);
    }

    /**
     * Clears and then copies, so null or an empty list leaves no rows; every row is redrawn.
     */
    public void setWords(List<String> words) {
        this.words.clear();
        if (words != null && !words.isEmpty()) {
            this.words.addAll(words);
        }
        notifyDataSetChanged();
    }

    public void setHighlight(String highlight) {
        this.highlight = highlight;
    }

    public void setListener(OnWordSelectedListener listener) {
        this.listener = listener;
    }

    public interface OnWordSelectedListener {
        void onWordSelected(String word);
    }
}
