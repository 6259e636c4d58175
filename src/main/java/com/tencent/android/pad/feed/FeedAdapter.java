/*
 * Backs a list view with the entries held by the shared QZoneWidget.qzoneLoader, reading its size
 * and items on every call, so the list shows whatever that loader holds at the time the view asks.
 */
package com.tencent.android.pad.feed;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.tencent.android.pad.appselector.QZoneWidget;
import com.tencent.android.pad.drawable.BuddyHeadDrawable;
import com.tencent.android.pad.adapter.HeadImgProvider;

public class FeedAdapter extends BaseAdapter {

    @Override
    public int getCount() {
        return QZoneWidget.qzoneLoader.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the position itself as an Integer, not the FeedItem; callers needing the entry
        // read it from qzoneLoader.getItem.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        FeedItem feedItem = QZoneWidget.qzoneLoader.getItem(position);
        BuddyHeadDrawable head = HeadImgProvider.getInstance().getHeadView(
                feedItem.getUin());
        // Progress is set to 100 on every bind, whatever state the head image was in.
        head.setProgress(100);
        return FeedItemRenderer.bindItemView(convertView, parent, feedItem,
                head);
    }
}
