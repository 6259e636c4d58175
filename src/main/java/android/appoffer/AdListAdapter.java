/*
 * Adapts a list of AdInfo entries to rows built from RecommendItemView. getView reuses a recycled
 * row when one is given, or builds a new one tied to the host page. It then colours the row by
 * position and hands the entry to the row's bind method, which fills every child view.
 */
package android.appoffer;

import android.ads.AdInfo;
import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

final class AdListAdapter extends ArrayAdapter
{
    private AppListPage host;

    /**
     * 推荐列表适配器
     *
     * @param context  上下文
     */
    public AdListAdapter(AppListPage host, Context context)
    {
        super(context, 0);
        this.host = host;
    }

    /**
     * 单元格显示
     */
    public final View getView(final int position, View convertView, ViewGroup parent)
    {
        View itemView = convertView;
        AdInfo info = (AdInfo) getItem(position);
        if (itemView == null)
        {
            // A recycled row is always a RecommendItemView, so the cast below holds for both
            // paths.
            itemView = new RecommendItemView(host, getContext());
        }

        //设置背景色为交替,1、3、5。。行为白色，2、4、6。。行为兰色
        RecommendItemView view = (RecommendItemView) itemView;
        // Position counts from 0, so the first row is white and the second light blue; bind sets
        // the same colour again.
        if (position % 2 == 0)
        {
            view.setBackgroundColor(Color.rgb(255, 255, 255));
        }
        else
        {
            view.setBackgroundColor(Color.rgb(238, 242, 247));
        }

        //绑定
        view.bind(position, info);
        return itemView;
    }
}
