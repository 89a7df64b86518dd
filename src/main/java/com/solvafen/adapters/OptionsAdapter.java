/*
 * Fills the edit screen's option strip for whichever tool headerOption names, on top of
 * AdapterWithNative, which supplies the data list mData. Each item of mData is an index. bind
 * turns that index into a background preview, a color swatch, a clock skin, a font sample or a
 * text label, depending on headerOption. Taps report headerOption and the index to
 * EditActivity.applyStyle. For the text tools, the adapter also moves its own highlight by
 * rebinding the old and new rows. Selection starts from PreferencesManager values in the
 * constructor and afterwards changes only through taps here.
 */
package com.solvafen.adapters;

import android.app.Activity;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.solvafen.R;
import com.solvafen.UIApplication;
import com.solvafen.activity.EditActivity;
import com.solvafen.utils.Constants;
import com.solvafen.utils.ImageHelper;
import com.solvafen.utils.PreferencesManager;

import java.util.ArrayList;

public class OptionsAdapter extends AdapterWithNative {
    private Activity activity;
    /**
     * Target width and height for preview bitmaps: a fifth of UIApplication.WIDTH, truncated to
     * int.
     */
    private int size;
    /**
     * Tool code in HeaderAdapter order, 1 to 9. Listeners read this field at tap time, so a tap
     * reports the code current at that moment.
     */
    private int headerOption = 1;
    /**
     * Highlighted index for each text tool, compared with the item index in bind.
     */
    private int selectedFont;
    private int selectedSize;
    private int selectedDate;
    private int selectedPos;
    private int selectedWeek;

    public class ItemHolder extends RecyclerView.ViewHolder {
        ImageView image;
        TextView text;

        public ItemHolder(View view) {
            super(view);
            image = view.findViewById(R.id.image);
            text = view.findViewById(R.id.text);
        }
    }

    public OptionsAdapter(Activity activity, ArrayList<Object> array, AdapterWithNative.NativeAdSettings nativeAdSettings) {
        super(activity, array, nativeAdSettings, false);
        this.activity = activity;
        this.size = (int) UIApplication.WIDTH / 5;
        selectedFont = PreferencesManager.getInstance(this.activity).getIntValue("clock_font", 0);
        // The stored size is inverted: the default 8 gives selectedSize 2, and a stored 3 gives 7.
        selectedSize = 10 - PreferencesManager.getInstance(this.activity).getIntValue("clock_size", 8);
        // True marks index 1 and false marks index 3, the two odd rows that the date and week
        // lists accept.
        selectedDate = PreferencesManager.getInstance(this.activity).getBooleanValue("clock_date", true) ? 1 : 3;
        selectedWeek = PreferencesManager.getInstance(this.activity).getBooleanValue("clock_week", true) ? 1 : 3;
        selectedPos = PreferencesManager.getInstance(this.activity).getIntValue("clock_position", 0);
        // Stored -1, 0 and 1 map to indices 0, 2 and 4, the even rows that case 9 accepts; any
        // other stored value stays as it is. The default 0 gives 2.
        if (selectedPos == -1)
            selectedPos = 0;
        else if (selectedPos == 0)
            selectedPos = 2;
        else if (selectedPos == 1)
            selectedPos = 4;
    }

    @Override
    public RecyclerView.ViewHolder createViewHolder(LayoutInflater inflater, ViewGroup parent, int viewType) {
        // The passed inflater is not used; rows inflate from the activity.
        return new ItemHolder(LayoutInflater.from(activity).inflate(R.layout.item_option, parent, false));
    }

    @Override
    public void bind(RecyclerView.ViewHolder holder, int i) {
        final ItemHolder itemHolder = (ItemHolder) holder;
        // The item value serves as an index into the Constants lists and the EditActivity label
        // lists for the current tool.
        final int pos = (int) mData.get(i);
        // Shared by image tools 1, 2, 3 and 5, which apply the style but keep no highlight of
        // their own.
        View.OnClickListener onClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((EditActivity) activity).applyStyle(headerOption, pos);
            }
        };
        switch (headerOption) {
            case 1:
                itemHolder.image.setVisibility(View.VISIBLE);
                itemHolder.text.setVisibility(View.INVISIBLE);
                itemHolder.image.setBackgroundColor(Color.TRANSPARENT);
                // Decoded through ImageHelper with size as the target width and height.
                itemHolder.image.setImageBitmap(ImageHelper.decodeSampledBitmapFromResource(activity.getResources(), Constants.getInstance().bgPreviewIds.get(pos), size, size));
                itemHolder.image.setOnClickListener(onClickListener);
                break;
            case 5:
            case 2:
                itemHolder.image.setVisibility(View.VISIBLE);
                itemHolder.text.setVisibility(View.INVISIBLE);
                // Clearing the image lets the background color show as the swatch; tools 2 and 5
                // both take that color from Constants.getColor for the index.
                itemHolder.image.setImageResource(android.R.color.transparent);
                itemHolder.image.setBackgroundColor(Constants.getInstance().getColor(pos));
                itemHolder.image.setOnClickListener(onClickListener);
                break;
            case 3:
                itemHolder.image.setVisibility(View.VISIBLE);
                itemHolder.text.setVisibility(View.INVISIBLE);
                itemHolder.image.setBackgroundColor(Color.TRANSPARENT);
                itemHolder.image.setImageResource(Constants.getInstance().skinIds.get(pos));
                itemHolder.image.setOnClickListener(onClickListener);
                break;
            case 4:
                itemHolder.image.setVisibility(View.INVISIBLE);
                itemHolder.text.setVisibility(View.VISIBLE);
                itemHolder.text.setTypeface(Constants.getInstance().fonts.get(pos));
                // Every font shows the same "Aa" sample, so only the typeface differs.
                itemHolder.text.setText("Aa");
                itemHolder.text.setTextColor(selectedFont == pos ? activity.getResources().getColor(R.color.optionSelectedColor) : activity.getResources().getColor(R.color.optionUnselectedColor));
                itemHolder.text.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ((EditActivity) activity).applyStyle(headerOption, pos);
                        int old = selectedFont;
                        selectedFont = pos;
                        // The index is passed as an adapter position, so the old and new highlight
                        // rows line up only while the item at position n holds index n.
                        notifyItemChanged(old);
                        notifyItemChanged(selectedFont);
                    }
                });
                break;
            case 6://date
                itemHolder.image.setVisibility(View.INVISIBLE);
                itemHolder.text.setVisibility(View.VISIBLE);
                // Label tools 6 to 9 all use the first loaded font.
                itemHolder.text.setTypeface(Constants.getInstance().fonts.get(0));
                itemHolder.text.setText(EditActivity.buttons.get(pos));
                itemHolder.text.setTextColor(selectedDate == pos ? activity.getResources().getColor(R.color.optionSelectedColor) : activity.getResources().getColor(R.color.optionUnselectedColor));
                itemHolder.text.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        // Only odd indices react; even rows show a label but ignore taps.
                        // Rebinding the fixed rows 1 and 3 moves the highlight correctly only
                        // while these are the only odd indices in the list, as the constructor's 1
                        // or 3 assumes.
                        if (pos % 2 == 1) {
                            ((EditActivity) activity).applyStyle(headerOption, pos);
                            selectedDate = pos;
                            notifyItemChanged(1);
                            notifyItemChanged(3);
                        }

                    }
                });
                break;
            case 7://week
                itemHolder.image.setVisibility(View.INVISIBLE);
                itemHolder.text.setVisibility(View.VISIBLE);
                itemHolder.text.setTypeface(Constants.getInstance().fonts.get(0));
                itemHolder.text.setText(EditActivity.buttons.get(pos));
                itemHolder.text.setTextColor(selectedWeek == pos ? activity.getResources().getColor(R.color.optionSelectedColor) : activity.getResources().getColor(R.color.optionUnselectedColor));
                itemHolder.text.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Same rule as the date list, applied to selectedWeek.
                        if (pos % 2 == 1) {
                            ((EditActivity) activity).applyStyle(headerOption, pos);
                            selectedWeek = pos;
                            notifyItemChanged(1);
                            notifyItemChanged(3);
                        }

                    }
                });
                break;
            case 8:
                itemHolder.image.setVisibility(View.INVISIBLE);
                itemHolder.text.setVisibility(View.VISIBLE);
                itemHolder.text.setTypeface(Constants.getInstance().fonts.get(0));
                itemHolder.text.setText(EditActivity.sizes.get(pos));
                // Compared against the inverted value from the constructor, so a stored size of 8
                // highlights index 2.
                itemHolder.text.setTextColor(selectedSize == pos ? activity.getResources().getColor(R.color.optionSelectedColor) : activity.getResources().getColor(R.color.optionUnselectedColor));
                itemHolder.text.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ((EditActivity) activity).applyStyle(headerOption, pos);
                        int old = selectedSize;
                        selectedSize = pos;
                        notifyItemChanged(old);
                        notifyItemChanged(selectedSize);
                    }
                });
                break;
            case 9:
                itemHolder.image.setVisibility(View.INVISIBLE);
                itemHolder.text.setVisibility(View.VISIBLE);
                itemHolder.text.setTypeface(Constants.getInstance().fonts.get(0));
                itemHolder.text.setText(EditActivity.positions.get(pos));
                itemHolder.text.setTextColor(selectedPos == pos ? activity.getResources().getColor(R.color.optionSelectedColor) : activity.getResources().getColor(R.color.optionUnselectedColor));
                itemHolder.text.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Only even indices react, the ones to which the constructor maps stored
                        // positions.
                        if (pos % 2 == 0) {
                            ((EditActivity) activity).applyStyle(headerOption, pos);
                            int old = selectedPos;
                            selectedPos = pos;
                            notifyItemChanged(old);
                            notifyItemChanged(selectedPos);
                        }
                    }
                });
                break;
        }
    }

    /**
     * Only stores the code; rows already bound keep the old look until the caller notifies the
     * adapter.
     */
    public void setHeaderOption(int headerOption) {
        this.headerOption = headerOption;
    }
}
