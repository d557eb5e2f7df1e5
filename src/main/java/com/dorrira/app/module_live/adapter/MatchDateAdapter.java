/*
 * Shows dates as rows of seven in a RecyclerView. The flat date list is chunked into sublists, and
 * each row's MatchDateViewHolder gets one sublist plus the shared selectedIndex, matchTime and
 * date values and the ResultCallback. Setters only store values; rows pick them up on their next
 * bind.
 */
package com.dorrira.app.module_live.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dorrira.app.lib_common.base.adapter.EmptyRecyclerAdapter;
import com.dorrira.app.module_live.R;
import com.dorrira.app.module_live.listener.ResultCallback;
import com.dorrira.app.module_live.viewholder.MatchDateViewHolder;

import java.util.ArrayList;
import java.util.List;

public class MatchDateAdapter extends EmptyRecyclerAdapter {
    private Context context = null;
    private List<List<String>> dateRows = null;
    private ResultCallback listener = null;
    private String date = null;
    private String matchTime = null;
    /**
     * Starts at -1 and is passed unchanged to every row.
     */
    private int selectedIndex = -1;

    public MatchDateAdapter(Context context, ArrayList<String> dates, ResultCallback listener) {
        this.context = context;
        dateRows = chunk(dates, 7);
        this.listener = listener;
    }

    /**
     * Re-chunks a new date list into rows of seven; the adapter must be notified for the rows to
     * change.
     */
    public void setDateRows(ArrayList<String> dates) {
        dateRows = chunk(dates, 7);
    }

    public void setDate(String date) {
        this.date = date;
    }

    public void setSelectedIndex(int selectedIndex) {
        this.selectedIndex = selectedIndex;
    }


    public void setMatchTime(String matchTime) {
        this.matchTime = matchTime;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.module_live_item_match_date, parent, false);
        return new MatchDateViewHolder(view, listener);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        MatchDateViewHolder dateViewHolder = (MatchDateViewHolder) holder;
        dateViewHolder.bindDates(dateRows.get(position), selectedIndex, matchTime, date);
    }

    @Override
    public int getItemCount() {
        return dateRows == null ? 0 : dateRows.size();
    }


    // Splits the list into consecutive rows of at most "row" items.
    public List<List<String>> chunk(ArrayList<String> list, int row) {
        List<List<String>> result = new ArrayList<>();
        int listSize = list.size();
        // Rounds up: 10 dates with row 7 give 10 / 7 + 1 = 2 rows, 14 dates give exactly 2, and an
        // empty list gives 0, which leaves the adapter with no rows.
        int arrSize = listSize % row == 0 ? listSize / row : listSize / row + 1;

        for (int i = 1; i <= arrSize; i++) {
            // Row i covers indexes (i-1)*row up to i*row, capped at the list size, so 10 dates
            // give [0,7) and [7,10); each row is a subList view of the passed list, not a copy.
            result.add(list.subList((i - 1) * row, i * row > listSize ? listSize : i * row));
        }

        return result;
    }
}
