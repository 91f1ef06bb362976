/*
 * Binds a list of InscriptionFragment.InscriptionData items to RecyclerView rows, each showing a
 * title, a usage count and a preview built from the item's first two lines. Taps are reported
 * through the listener inherited from BaseRVAdapter. Instead of a position, the listener receives
 * the item itself and a negative code that tells the use button apart from the row. The list is
 * kept by reference, so changes the caller makes to it appear only after the adapter is notified.
 */
package com.dalrivio.lite.demo.zishuo.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dalrivio.lite.R;
import com.dalrivio.lite.demo.zishuo.InscriptionFragment;
import com.dalrivio.publik.adapter.BaseRVAdapter;

import java.util.ArrayList;

public class InscriptionAdapter extends BaseRVAdapter<InscriptionAdapter.InscriptionViewHolder> {
    public ArrayList<InscriptionFragment.InscriptionData> items;

    public InscriptionAdapter(Context context, ArrayList<InscriptionFragment.InscriptionData> items) {
        this.items = items;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onBindViewHolder(InscriptionViewHolder holder, int position) {
        final InscriptionFragment.InscriptionData item = items.get(position);
        holder.titleView.setText(item.getTitle());
        holder.peopleView.setText(item.getUseCount() + "人使用");
        // Each item must have at least two lines, since get(1) throws for a shorter list; any
        // lines after the second are shown only as the "..." suffix.
        holder.contentView.setText(item.getLines().get(0) + "\n" + item.getLines().get(1) + "...");

        holder.useButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    // The code -1 replaces a position here and marks a tap on the use button.
                    listener.onItemClick(-1, item);
                }
            }
        });

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    // The code -2 marks a tap anywhere else on the row, so the listener can tell
                    // it apart from the button's -1.
                    listener.onItemClick(-2, item);
                }
            }
        });
    }

    public class InscriptionViewHolder extends RecyclerView.ViewHolder {
        public TextView titleView;
        public TextView contentView;
        public TextView peopleView;
        public Button useButton;

        public InscriptionViewHolder(View itemView) {
            super(itemView);
            titleView = (TextView) itemView.findViewById(R.id.tv_title);
            contentView = (TextView) itemView.findViewById(R.id.tv_content);
            peopleView = (TextView) itemView.findViewById(R.id.tv_people);
            useButton = (Button) itemView.findViewById(R.id.btn_use);
        }
    }

    @Override
    public InscriptionViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The row is inflated with attachToRoot false because RecyclerView adds the view to the
        // parent itself.
        return new InscriptionViewHolder(
                LayoutInflater.from(parent.getContext()).inflate(R.layout.veliteuisdk_recycler_inscription, parent, false));
    }
}
