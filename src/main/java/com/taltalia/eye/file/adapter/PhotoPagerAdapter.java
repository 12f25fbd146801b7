/*
 * Shows each FileItem of a shared list as one ViewPager page, inflating a fresh view per position
 * and loading the item's path into it asynchronously. The list is kept by reference from the
 * constructor, so positions match the hosting screen's indexes. Only when the image is ready does
 * the page set its play sign and zoom: items of type 0 are zoomable photos, and any other type
 * shows a play sign. Tapping that sign opens PlayLocalVideoActivity for the item. Pages are keyed
 * by their own root view, which destroyItem removes again.
 */
package com.taltalia.eye.file.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

import com.ikam.eye.R;
import com.velvelix.mvpart.util.ImageLoadUtils;
import com.taltalia.eye.file.view.PhotoPagerActivity;
import com.taltalia.eye.file.view.PlayLocalVideoActivity;
import com.taltalia.eye.publico.widget.photoview.PhotoViewHelper;

import entity.FileItem;

import java.util.List;

public class PhotoPagerAdapter extends PagerAdapter {

    private List<FileItem> items;
    private Context context;

    public PhotoPagerAdapter(Context context, List<FileItem> items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        container.removeView((View) object);
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        View itemView = LayoutInflater.from(context)
                .inflate(R.layout.file_pager_item_photo, null);
        ImageView photo = ((ImageView) itemView.findViewById(R.id.iv_file_photo));
        ImageView videoSign = ((ImageView) itemView.findViewById(R.id.iv_file_video_sign));
        FileItem item = items.get(position);
        // Type 0 is the only photo value; every other type is handled as a video, with the sign
        // shown and zoom turned off.
        boolean isPhoto = (item.getType() == 0);
        videoSign.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The photo height is read at tap time, so it is the laid-out height;
                // PlayLocalVideoActivity finishes when it receives 0.
                Intent intent = new Intent(context, PlayLocalVideoActivity.class);
                intent.putExtra("filePath", item.getPath());
                intent.putExtra("imageHeight", photo.getHeight());
                // The title extra is only added when the pager is hosted by PhotoPagerActivity;
                // otherwise the player gets a null title.
                if (context instanceof PhotoPagerActivity)
                    intent.putExtra("title", ((PhotoPagerActivity) context).getTitlebarText());
                context.startActivity(intent);
            }
        });

        ImageLoadUtils.loadImageWithCallback(context, item.getPath(), photo, new ImageLoadUtils.ResourceReadyCallback() {
            @Override
            public boolean onResourceReady2(Drawable resource) {
                // The sign's visibility and zoom are set only here, so they take effect only after
                // the drawable has arrived.
                photo.setImageDrawable(resource);

                videoSign.setVisibility(isPhoto ? View.GONE : View.VISIBLE);

                PhotoViewHelper photoViewHandler = new PhotoViewHelper(photo);
                photoViewHandler.setZoomable(isPhoto);
                photoViewHandler.setScaleType(ImageView.ScaleType.FIT_CENTER);
                return true;
            }
        });
        // Returning the root view as the page key lets isViewFromObject match by identity and
        // destroyItem remove the same view.
        container.addView(itemView);
        return itemView;
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        return view == object;
    }
}
