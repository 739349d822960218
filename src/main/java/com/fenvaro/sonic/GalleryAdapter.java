/*
 * Supplies the image slider with one page per SliderItem. Each page is a bare ImageView made on
 * demand, and Glide loads that item's image URL into it. The adapter keeps the list it was given
 * and reads its size on every getCount call.
 */
package com.fenvaro.sonic;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.smarteist.autoimageslider.SliderViewAdapter;

import java.util.List;

public class GalleryAdapter extends SliderViewAdapter<GalleryAdapter.SliderAdapterVH> {

    private final Context context;
    private final List<SliderItem> mSliderItems;

    public GalleryAdapter(Context context, List<SliderItem> sliderItems) {
        this.context = context;
        this.mSliderItems = sliderItems;
    }

    @Override
    public SliderAdapterVH onCreateViewHolder(ViewGroup parent) {
        return new SliderAdapterVH(new ImageView(parent.getContext()));
    }

    @Override
    public void onBindViewHolder(SliderAdapterVH viewHolder, int position) {
        // The cast holds because onCreateViewHolder always wraps an ImageView.
        Glide.with(context).load(mSliderItems.get(position).getImageUrl()).into((ImageView) viewHolder.itemView);
    }

    @Override
    public int getCount() {
        return mSliderItems.size();
    }

    static class SliderAdapterVH extends SliderViewAdapter.ViewHolder {
        SliderAdapterVH(View itemView) {
            super(itemView);
        }
    }
}
