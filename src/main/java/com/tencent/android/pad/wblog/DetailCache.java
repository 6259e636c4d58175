package com.tencent.android.pad.wblog;

import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.tencent.android.pad.appselector.WblogWidget;
import com.tencent.android.pad.im.ui.WeiboImageCache;
import com.tencent.android.pad.im.utils.TextViewUtils;
import com.tencent.android.pad.iphone5.R;
import com.tencent.android.pad.paranoid.ui.QQMsgTextView;
import com.tencent.android.pad.paranoid.ui.URLImageView;
import com.tencent.android.pad.paranoid.utils.TimeFormatter;

/**
 * The public timeline's rows (logged out). A row opens the post's detail page.
 */
class DetailCache extends BaseAdapter {

    @Override
    public int getCount() {
        return WblogWidget.wblogList.size();
    }

    @Override
    public Object getItem(int position) {
        return WblogWidget.wblogList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView != null ? convertView : LayoutInflater.from(parent.getContext()).inflate(
                R.layout.wblog_home_page_item, parent, false);
        WblogMessage message = (WblogMessage) getItem(position);
        Drawable head = message.getHead() != null ? WeiboImageCache.getInstance().getHeadDrawable(message.getHead())
                : parent.getContext().getResources().getDrawable(R.drawable.weibo_face);
        ((URLImageView) view.findViewById(R.id.wblog_home_page_item_avata)).setImageDrawable(head);
        ((TextView) view.findViewById(R.id.wblog_home_page_item_nick)).setText(message.getNick());
        ((TextView) view.findViewById(R.id.wblog_home_page_item_time)).setText(TimeFormatter.formatTimeDiff(
                message.getSendTimestamp().getTime(), System.currentTimeMillis()));
        QQMsgTextView content = (QQMsgTextView) view.findViewById(R.id.wblog_home_page_item_content);
        content.setText(TextViewUtils.linkifyTopics(message.getContentAsString(content)));
        view.findViewById(R.id.wblog_home_page_item_auth_img).setVisibility(message.isVip() ? View.VISIBLE : View.GONE);
        URLImageView pic = (URLImageView) view.findViewById(R.id.wblog_home_page_item_pic);
        String image = message.getImage() != null ? message.getImage()
                : message.getSource() != null ? message.getSource().getImage() : null;
        if (image != null) {
            pic.setVisibility(View.VISIBLE);
            pic.setImageDrawable(WeiboImageCache.getInstance().getImageDrawable(image, "160"));
        } else {
            pic.setVisibility(View.GONE);
        }
        view.setOnClickListener(rowClickListener(message, head));
        return view;
    }

    View.OnClickListener rowClickListener(WblogMessage message, Drawable head) {
        return new ImageShowClickListener(this, message, head);
    }
}
