/*
 * Binds each entry of a class's shared-items JSONArray to a row showing its fileName and a
 * checkbox. A click on the box reports the box's new state and the row's current position to the
 * listener. The adapter never writes the pick back into the JSON. The listener must set
 * "isSeleced" on the entry, or the box will show the old state the next time the row is bound.
 */
package app.note.interact.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.chaoxingcore.recordereditor.R;

/**
 * The items shared in a synced class, {"data":{item}} each, with a box to pick them.
 */
public class FlowDataAdapter extends RecyclerView.Adapter<FlowDataAdapter.Holder> {
    private final LayoutInflater inflater;
    /**
     * The caller's array is kept by reference, so changes to it appear after the adapter is
     * notified.
     */
    private final JSONArray data;
    private final FlowDataItemListener listener;

    public interface FlowDataItemListener {
        void onItemSelected(boolean isSelected, int position);
    }

    /**
     * userId: the signed-in user's.
     */
    public FlowDataAdapter(Context context, JSONArray data, String userId, FlowDataItemListener listener) {
        this.inflater = LayoutInflater.from(context);
        this.data = data;
        this.listener = listener;
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new Holder(inflater.inflate(R.layout.item_flow_data, parent, false));
    }

    @Override
    public void onBindViewHolder(final Holder holder, int position) {
        JSONObject item = data.getJSONObject(position).getJSONObject("data");
        // Each entry is read from its inner "data" object, as in {"data":{"fileName":...}}.
        holder.name.setText(item.getString("fileName"));
        // An entry without "isSeleced" binds unchecked.
        holder.check.setChecked(item.getBooleanValue("isSeleced"));
        // A new listener is set on every bind, so a recycled row never reports for the item it
        // showed before.
        holder.check.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The box has already toggled when onClick runs, so isChecked gives the new state.
                // getAdapterPosition is read at click time, so it gives the row's current place,
                // not the one at bind.
                listener.onItemSelected(holder.check.isChecked(), holder.getAdapterPosition());
            }
        });
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    static class Holder extends RecyclerView.ViewHolder {
        final CheckBox check;
        final TextView name;

        Holder(View view) {
            super(view);
            check = view.findViewById(R.id.cbFlowData);
            name = view.findViewById(R.id.tvFlowDataName);
        }
    }
}
