/*
 * Supplies one page of a face-picker grid. Page groupIndex covers emojiResIds entries from
 * groupIndex*pageSize onward, each shown as a 56-pixel square image loaded through
 * ZipResourceLoader.
 */
package com.tencent.android.pad.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.tencent.android.pad.im.utils.TextViewUtils;
import com.tencent.android.pad.paranoid.desktop.ZipResourceLoader;

public class FaceGridAdapter extends BaseAdapter {

    private Context context = null;
    private int groupIndex = 0;
    private int pageSize = 0;

    public FaceGridAdapter(Context context, int groupIndex, int pageSize) {
        this.context = context;
        this.groupIndex = groupIndex;
        this.pageSize = pageSize;
    }

    /**
     * The count is the smaller of pageSize and the entries left after dropping the last 30 ids.
     * For example, with 130 ids, pageSize 21 and page 4, that is 130-30-84=16 items.
     */
    public int getCount() {
        return ((TextViewUtils.emojiResIds.length - 30 - groupIndex * pageSize) < pageSize ?
                TextViewUtils.emojiResIds.length - 30 - groupIndex * pageSize : pageSize);
    }

    public Object getItem(int position) {
        // The item and its id are the absolute emoji index, not the position within the page.
        return groupIndex * pageSize + position;
    }

    public long getItemId(int position) {
        return groupIndex * pageSize + position;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        ImageView imageView = null;
        // New cells get fixed 56-pixel layout params; recycled cells keep theirs and only receive
        // a new drawable.
        if (convertView == null) {
            imageView = new ImageView(context);
            imageView.setLayoutParams(new AbsListView.LayoutParams(56, 56));

            imageView.setAdjustViewBounds(false);
            imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
            imageView.setPadding(0, 0, 0, 0);
        } else {
            imageView = (ImageView) convertView;
        }
        imageView.setImageDrawable(ZipResourceLoader.getInstance().loadFaceDrawable(
                TextViewUtils.emojiResIds[groupIndex * pageSize + position]));
        return imageView;
    }

}
