/*
 * Shows the sort names of ISortApi entries as tabs. The entry at selectedPosition has its name
 * view selected and its line button visible, and the rest hide the line. A TempSortClickHandler is
 * kept as each item view's tag and gets its position on every bind. It moves the selection,
 * redraws every tab and reports only the position to the listener.
 */
package com.dalrivio.lite.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.dalrivio.lite.R;
import com.dalrivio.publik.adapter.BaseRVAdapter;
import com.dalrivio.publik.model.ISortApi;

import java.util.ArrayList;

public class TempSortAdapter extends BaseRVAdapter<TempSortAdapter.TempSortViewHolder> {
    public ArrayList<ISortApi> sortApis = new ArrayList<>();

    @Override
    public int getItemCount() {
        return this.sortApis.size();
    }

    @Override
    public void onBindViewHolder(@NonNull TempSortViewHolder holder, int position) {
        ((TempSortClickHandler)holder.itemView.getTag()).setPosition(position);
        ISortApi api = this.sortApis.get(position);
        // The sort name is trimmed before display, so getSortName must not return null.
        holder.nameView.setText(api.getSortName().trim());
        holder.nameView.setSelected(this.selectedPosition == position);
        holder.lineButton.setVisibility(this.selectedPosition == position ? View.VISIBLE : View.GONE);
    }

    @Override
    public TempSortViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View itemView = inflater.inflate(R.layout.veliteuisdk_item_temp_sort_layout, parent, false);
        TempSortClickHandler handler = new TempSortClickHandler();
        itemView.setOnClickListener(handler);
        itemView.setTag(handler);
        return new TempSortViewHolder(itemView);
    }

    public class TempSortClickHandler extends BaseRVAdapter<TempSortViewHolder>.ItemClickHandler {
        public TempSortClickHandler() {
            super();
        }

        @Override
        public void onClick(View view) {
            // Tapping the tab that is already selected does nothing.
            if(TempSortAdapter.this.selectedPosition != this.position) {
                TempSortAdapter.this.selectedPosition = this.position;
                TempSortAdapter.this.notifyDataSetChanged();
                if(null != TempSortAdapter.this.listener) {
                    // The item argument is null, so the listener has to read the chosen entry from
                    // sortApis by position.
                    TempSortAdapter.this.listener.onItemClick(this.position, null);
                }
            }
        }
    }

    public class TempSortViewHolder extends RecyclerView.ViewHolder {
        public TextView nameView;
        public Button lineButton;

        public TempSortViewHolder(View itemView) {
            super(itemView);
            this.nameView = (TextView) itemView.findViewById(R.id.tv_name);
            this.lineButton = (Button) itemView.findViewById(R.id.line);
        }
    }
}
