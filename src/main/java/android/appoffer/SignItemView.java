/*
 * One row of the sign-in list for an installed app, showing its label, icon, a tips line and one
 * button. bind stores the position and InstalledAppInfo, colours the row and compares today with
 * the app's update date. If at least one day has passed, the button signs in; otherwise it opens
 * the app. Both listeners are made once per row and read this row's fields when clicked, so they
 * act on whichever app was bound last.
 */
package android.appoffer;

import android.ads.InstalledAppInfo;
import android.ads.Tools;
import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.sql.Date;

final class SignItemView extends RelativeLayout
{
    private ImageView iconView;
    //动作按钮
    private Button operationButton;
    //标题
    private TextView titleText;
    //提示
    private TextView tipsText;
    //位置
    int position;
    //广告信息
    InstalledAppInfo info;
    /**
     * Owning page, used here for resource ids and kept for the click listeners.
     */
    final OfferListPage owner;
    //签到动作事件
    private View.OnClickListener signListener = new SignInClickListener(this);
    //打开动作事件
    private View.OnClickListener openListener = new OpenAppClickListener(this);

    public SignItemView(OfferListPage owner, Context context)
    {
        super(context);
        this.owner = owner;

        //加载视图
        int layoutId = owner.getResourceId("android_ad_sign_item", "layout");
        inflate(context, layoutId, this);

        //图标
        int iconId = owner.getResourceId("icon", "id");
        iconView = (ImageView) findViewById(iconId);

        //动作按钮
        operationButton = (Button) findViewWithTag("btnSign");
        //标题
        titleText = (TextView) findViewWithTag("txtTitle");
        //提示
        tipsText = (TextView) findViewWithTag("txtTips");
    }

    /**
     * 填充数据
     *
     * @param anInfo     广告信息
     * @param positionId 位置
     */
    public final void bind(int positionId, InstalledAppInfo anInfo)
    {
        //广告对象
        position = positionId;
        // Stored before the listeners can fire, since they act on these fields.
        info = anInfo;

        //1、3、5。。行为白色，2、4、6。。行为兰色
        if (positionId % 2 == 0)
        {
            setBackgroundColor(Color.rgb(255, 255, 255));
        }
        else
        {
            setBackgroundColor(Color.rgb(238, 242, 247));
        }
        //名称
        titleText.setText(anInfo.label);
        //图标
        iconView.setImageDrawable(anInfo.icon);

        //当前日期
        long currentTime = System.currentTimeMillis();
        // java.sql.Date wraps the current time so it can be passed to Tools.getDates with the
        // update date.
        Date today = new Date(currentTime);
        //距包的更新日期的天数
        int days = Tools.getDates(today, anInfo.updateDate);
        // Example: an app updated today gives 0 days, so it shows "打开"; 3 days gives "签到". The
        // second test always holds when reached, so each bind sets one of the two listeners.
        if (days <= 0)
        {
            tipsText.setText("1天后签到即可获得2积分");
            operationButton.setText("打开");
            operationButton.setOnClickListener(openListener);
        }
        else if (days > 0)
        {
            //注册签到事件
            tipsText.setText("签到即可获得2积分");
            operationButton.setText("签到");
            operationButton.setOnClickListener(signListener);
        }
    }
}
