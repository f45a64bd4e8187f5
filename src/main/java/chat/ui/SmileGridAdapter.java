/*
 * Adapter for one page of emoji cells, each a centred TextView showing the emoji character at a
 * size chosen by mode.
 */
package chat.ui;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.elnoren.mobile.chat.util.SmileUtils;

import java.util.List;

/**
 * One page of the emoji panel: a cell per emoji.
 */
public class SmileGridAdapter extends BaseAdapter {
    private final Context context;
    private final int mode;
    private final List<SmileUtils.SmileEntry> smiles;

    /**
     * @param mode 1: the chat's panel, cells of 40dp
     */
    public SmileGridAdapter(Context context, int mode, List<SmileUtils.SmileEntry> smiles) {
        this.context = context;
        this.mode = mode;
        this.smiles = smiles;
    }

    @Override
    public int getCount() {
        return smiles.size();
    }

    @Override
    public Object getItem(int position) {
        return smiles.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView cell = (TextView) convertView;
        // Size and height are set only on new cells; recycled cells keep them, which works because
        // mode is fixed per adapter.
        if (cell == null) {
            cell = new TextView(context);
            cell.setGravity(Gravity.CENTER);
            // setTextSize without a unit is in sp: 24sp in mode 1, 18sp otherwise.
            cell.setTextSize(mode == 1 ? 24 : 18);
            // Height is dp times density, truncated to whole pixels: at density 1.5, mode 1 gives
            // 60px and other modes give 48px.
            cell.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    (int) (context.getResources().getDisplayMetrics().density * (mode == 1 ? 40 : 32))));
        }
        cell.setText(smiles.get(position).emoji);
        return cell;
    }
}
