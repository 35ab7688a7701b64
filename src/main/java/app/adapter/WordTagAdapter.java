/*
 * Horizontal tag list for LocateCenterHorizontalView. It binds one text per item, reports taps by
 * position and recolors a tag when the view marks it selected or not. The context is captured when
 * view holders are created, and onSelectionChanged uses it.
 */
package app.adapter;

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

public class WordTagAdapter extends RecyclerView.Adapter<WordTagAdapter.TagViewHolder> implements LocateCenterHorizontalView.SelectionAdapter {
    private List<String> items;
    private OnTagClickListener listener;
    /**
     * Holds the row inflated most recently and is returned by getItemView; with several rows that
     * is whichever was created last.
     */
    private View rootView;
    /**
     * Taken from the parent in onCreateViewHolder, so onSelectionChanged needs at least one view
     * holder created first.
     */
    private Context context;
    @Override
    public void onSelectionChanged(boolean selected, int position, RecyclerView.ViewHolder viewHolder, int itemWidth) {
        if (selected){
            ((TagViewHolder) viewHolder).textView.setTextColor(context.getResources().getColor(R.color.color_1c2));
        }else {
            ((TagViewHolder) viewHolder).textView.setTextColor(context.getResources().getColor(R.color.color_17f));
        }
    }
    @Override
    public View getItemView() {
        return rootView;
    }

    /**
     * Keeps the caller's list reference rather than a copy, so later changes to that list show
     * after a notify call.
     */
    public WordTagAdapter(List<String> items) {
        this.items = items;
    }

    @NonNull
    @Override
    public TagViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        context = parent.getContext();
        rootView = LayoutInflater.from(context).inflate(R.layout.item_tag, parent, false);
        return new TagViewHolder(rootView);
    }


    @Override
    public void onBindViewHolder(@NonNull TagViewHolder holder, int position) {
        holder.textView.setText(items.get(position));
        holder.textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sends the position captured at bind time; setListener must be called before any
                // tag can be tapped.
                listener.onTagClick(position);
            }
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    static class TagViewHolder extends RecyclerView.ViewHolder {
        UIText textView;

        TagViewHolder(View itemView) {
            super(itemView);
            textView = itemView.findViewById(R.id.tag_tv);
        }
    }



    public void setListener(OnTagClickListener listener) {
        this.listener = listener;
    }

    public interface OnTagClickListener {
        void onTagClick(int parentPosition);
    }
}
