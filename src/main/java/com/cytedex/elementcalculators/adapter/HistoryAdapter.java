/*
 * Inflates history_item rows and gives each ViewHolder the shared typeface once. Each bind sets
 * the expression and result text from the current list. A tap is reported through
 * HistoryItemClickListener with the row's position at that moment.
 */
package com.cytedex.elementcalculators.adapter;

import android.graphics.Typeface;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cytedex.elementcalculators.R;
import com.cytedex.elementcalculators.bean.HistoryItem;

import java.util.List;

/**
 * One row per history item: its expression above its result, in the display's typeface. A tap
 * reports the row's position.
 */
public class HistoryAdapter extends RecyclerView.Adapter<HistoryAdapter.ViewHolder> {
    /**
     * Read on every bind and count, so it must not be null.
     */
    private List<HistoryItem> historyList;
    private HistoryItemClickListener listener;
    private Typeface typeface;

    public HistoryAdapter(List<HistoryItem> historyList, HistoryItemClickListener listener, Typeface typeface) {
        this.historyList = historyList;
        this.listener = listener;
        this.typeface = typeface;
    }

    /**
     * Only swaps the reference and sends no change notification, so the caller must notify or
     * RecyclerView keeps the old rows.
     */
    public void setHistoryList(List<HistoryItem> historyList) {
        this.historyList = historyList;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.history_item, parent, false);
        final ViewHolder holder = new ViewHolder(view);
        // Set once here rather than on each bind, because a holder keeps its typeface while being
        // rebound to other rows.
        holder.expressionText.setTypeface(typeface);
        holder.resultText.setTypeface(typeface);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is read at tap time, so it follows changes made since binding, and
                // it can be RecyclerView.NO_POSITION while a change is pending. listener is called
                // without a null check.
                listener.onItemClick(v, holder.getAdapterPosition());
            }
        });
        return holder;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        HistoryItem item = historyList.get(position);
        holder.expressionText.setText(item.getExpression());
        holder.resultText.setText(item.getResult());
    }

    @Override
    public int getItemCount() {
        return historyList.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        TextView expressionText;
        TextView resultText;

        ViewHolder(View itemView) {
            super(itemView);
            expressionText = itemView.findViewById(R.id.history_expression);
            resultText = itemView.findViewById(R.id.history_result);
        }
    }

    public interface HistoryItemClickListener {
        void onItemClick(View view, int position);
    }
}
