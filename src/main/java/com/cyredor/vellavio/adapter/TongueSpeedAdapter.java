/*
 * Binds a list of strings into a RecyclerView that works with LocateCenterHorizontalView through
 * the IAutoLocateHorizontalView callbacks. onCreateViewHolder stores the parent's context and the
 * view it just inflated. The later callbacks depend on both: getItemView hands that view to the
 * locating view, and onViewSelected uses the context to look up colors. A tap on an item's text
 * sends its position to the listener given to setClickListener. That listener is called without a
 * null check, so it has to be set before the first tap.
 */
package com.cyredor.vellavio.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.cyredor.vellavio.R;
import com.cyredor.vellavio.view.LocateCenterHorizontalView;
import com.cyredor.vellavio.view.UIText;

import java.util.List;

public class TongueSpeedAdapter extends RecyclerView.Adapter<TongueSpeedAdapter.AgeViewHolder> implements LocateCenterHorizontalView.IAutoLocateHorizontalView {
    private Context context;
    /**
     * Each inflation overwrites this field, so it holds only the most recently created item view.
     */
    private View mView;
    private onItemClickListener clickListener;

    public TongueSpeedAdapter(List<String> mDatas) {
        this.mDatas = mDatas;
    }

    private List<String> mDatas;


    @NonNull
    @Override
    public AgeViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {
        context = viewGroup.getContext();
        mView = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_text_zhou_index, viewGroup, false);
        return new AgeViewHolder(mView);
    }

    @Override
    public void onBindViewHolder(@NonNull AgeViewHolder holder, @SuppressLint("RecyclerView") int position) {
        holder.name.setText(mDatas.get(position));
        // The handler captures the position from bind time, so the listener gets the index from
        // this holder's last bind.
        holder.name.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clickListener.onItemClick(position);
            }
        });
    }

    public void setClickListener(onItemClickListener clickListener) {
        this.clickListener = clickListener;
    }
    @Override
    public int getItemCount() {
        return mDatas.size();
    }

    @Override
    public View getItemView() {
        return mView;
    }

    /**
     * Recolors the holder's text, using the vocabulary text color when the item is selected and
     * the stroke color otherwise. The cast assumes the holder came from this adapter, and pos and
     * callbackFrom are not used.
     */
    @Override
    public void onViewSelected(boolean isSelected, int pos, RecyclerView.ViewHolder holder, int callbackFrom) {
        if (isSelected) {
            ((AgeViewHolder) holder).name.setTextColor(context.getResources().getColor(R.color.vocabulary_text_color));
        } else {
            ((AgeViewHolder) holder).name.setTextColor(context.getResources().getColor(R.color.stroke_color));
        }

    }

    /**
     * Holds the UIText with id name, the only view in the row that the adapter reads or changes.
     */
    static class AgeViewHolder extends RecyclerView.ViewHolder {
        UIText name;

        AgeViewHolder(@NonNull View itemView) {
            super(itemView);

            name = itemView.findViewById(R.id.name);

        }
    }
    /**
     * Receives the adapter position of the item whose text was tapped.
     */
    public interface onItemClickListener {
        void onItemClick(int position);

    }
}
