/*
 * Draws a row of nine tool icons for the edit screen and tracks which one is selected. Each row
 * binds option code position+1 and shows the _sel drawable only for the selected position. A tap
 * on another icon moves the selection and rebinds the old and new rows, so only one icon stays
 * highlighted. It then passes the tapped option code to the hosting EditActivity through
 * refreshOptions.
 */
package com.solvafen.adapters;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.solvafen.R;
import com.solvafen.activity.EditActivity;

import java.util.ArrayList;

public class HeaderAdapter extends RecyclerView.Adapter<HeaderAdapter.ItemHolder> {

    /**
     * Option codes 1 to 9 in display order, so position n holds code n+1; onBindViewHolder
     * switches on the code, not the position.
     */
    private ArrayList<Integer> headerOptions = new ArrayList<>();
    /**
     * Must be an EditActivity, because the click listener casts it to call refreshOptions.
     */
    private Activity activity;
    /**
     * Adapter position of the highlighted icon; starts at the first one.
     */
    private int selected = 0;


    public HeaderAdapter(Activity act) {
        activity = act;
        headerOptions.add(1);
        headerOptions.add(2);
        headerOptions.add(3);
        headerOptions.add(4);
        headerOptions.add(5);
        headerOptions.add(6);
        headerOptions.add(7);
        headerOptions.add(8);
        headerOptions.add(9);
    }

    @Override
    public ItemHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ItemHolder(LayoutInflater.from(activity).inflate(R.layout.item_header, parent, false));
    }

    @Override
    public void onBindViewHolder(ItemHolder holder, final int position) {
        // Example: with selected 0, position 3 binds code 4 and gets R.drawable.font, while
        // position 0 gets R.drawable.picture_sel.
        final int option = headerOptions.get(position);
        switch (option) {
            case 1:
                if (selected == position)
                    holder.image.setImageResource(R.drawable.picture_sel);
                else
                    holder.image.setImageResource(R.drawable.picture);
                break;
            case 2:
                if (selected == position)
                    holder.image.setImageResource(R.drawable.bg_color_sel);
                else
                    holder.image.setImageResource(R.drawable.bg_color);
                break;
            case 3:
                if (selected == position)
                    holder.image.setImageResource(R.drawable.clock_skin_sel);
                else
                    holder.image.setImageResource(R.drawable.clock_skin);
                break;
            case 4:
                if (selected == position)
                    holder.image.setImageResource(R.drawable.font_sel);
                else
                    holder.image.setImageResource(R.drawable.font);
                break;
            case 5:
                if (selected == position)
                    holder.image.setImageResource(R.drawable.color_sel);
                else
                    holder.image.setImageResource(R.drawable.color);
                break;
            case 6:
                if (selected == position)
                    holder.image.setImageResource(R.drawable.date_sel);
                else
                    holder.image.setImageResource(R.drawable.date);
                break;
            case 7:
                if (selected == position)
                    holder.image.setImageResource(R.drawable.week_day_sel);
                else
                    holder.image.setImageResource(R.drawable.week_day);
                break;
            case 8:
                if (selected == position)
                    holder.image.setImageResource(R.drawable.size_clock_sel);
                else
                    holder.image.setImageResource(R.drawable.size_clock);
                break;
            case 9:
                if (selected == position)
                    holder.image.setImageResource(R.drawable.position_sel);
                else
                    holder.image.setImageResource(R.drawable.position);
                break;
        }
        // The tag carries the position into the listener, which reads it back from the clicked
        // view.
        holder.image.setTag(position);
        holder.image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int old = selected;
                int pos = (Integer) v.getTag();
                // Tapping the icon already selected does nothing. Example: with selected 0, a tap
                // on position 3 sets selected to 3, rebinds rows 0 and 3, and calls
                // refreshOptions(4) with the code, not the position.
                if (pos != selected) {
                    selected = pos;
                    notifyItemChanged(old);
                    notifyItemChanged(selected);
                    ((EditActivity) activity).refreshOptions(option);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return headerOptions.size();
    }

    class ItemHolder extends RecyclerView.ViewHolder {
        ImageView image;

        public ItemHolder(View view) {
            super(view);
            image = view.findViewById(R.id.image);
        }
    }
}
