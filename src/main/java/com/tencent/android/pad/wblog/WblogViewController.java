/*
 * Singleton that drives the timeline widget's list and detail views inside a ViewFlipper. Child 0
 * shows the list, with a header and footer view, and child 1 shows a message's detail. init must
 * run first, because it captures the widget, frame and top buttons that later calls use.
 * inflateContent then builds the list views, which releaseViews drops and showHomeList or
 * showPublicList rebuild. The global login state decides whether the home or the public adapter is
 * used and which buttons each screen shows.
 */
package com.tencent.android.pad.wblog;

import android.graphics.drawable.Drawable;
import android.text.SpannableStringBuilder;
import android.text.method.LinkMovementMethod;
import android.text.method.MovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewFlipper;

import com.tencent.android.pad.appselector.WblogWidget;
import com.tencent.android.pad.im.business.ImBusiness;
import com.tencent.android.pad.im.ui.WeiboImageCache;
import com.tencent.android.pad.im.utils.TextViewUtils;
import com.tencent.android.pad.iphone5.R;
import com.tencent.android.pad.paranoid.desktop.BaseDesktopApplication;
import com.tencent.android.pad.paranoid.ui.Frame;
import com.tencent.android.pad.paranoid.ui.QQMsgTextView;
import com.tencent.android.pad.paranoid.ui.URLImageView;
import com.tencent.android.pad.paranoid.utils.TimeFormatter;

/**
 * 管理详情和列表之间的切换
 */
public class WblogViewController {

    /**
     * Page size passed to every load request.
     */
    private static final int PAGE_SIZE = 20;

    /**
     * Each state picks one combination of button, footer and detail-action visibility in
     * updateButtons.
     */
    private static enum ViewState {
        PUBLIC_MESSAGE, // 公共消息列表
        MY_HOME, // 主页消息列表
        PUBLIC_MESSAGE_DETAIL, // 公共消息点详情
        MESSAGE_DETAIL,// 登陆时点详情
    }

    private static WblogViewController instance;

    /**
     * Created on first call and reused after that, so init state persists across widget views.
     */
    public static WblogViewController getInstance() {
        if (instance == null) {
            instance = new WblogViewController();
        }
        return instance;
    }

    /**
     * Null before inflateContent and after releaseViews; the show methods use this to decide
     * whether to re-inflate.
     */
    ListView listView;

    /**
     * Adapter for the logged-in home timeline.
     */
    HomeListCache homeListCache = new HomeListCache();

    /**
     * Adapter for the public timeline.
     */
    DetailCache detailCache = new DetailCache();

    WblogWidget widget;

    Toast loadingToast;

    Toast moreToast;

    private Frame frame;

    ViewFlipper flipper;

    public WblogMessage currentMessage;

    private View backButton;

    View headerView;

    View footerView;

    private View responseView;

    private View rebroadcastView;

    private View moreButton;

    private View inputButton;

    private WblogViewController() {
    }

    /**
     * Must be called before updateButtons, which dereferences backButton, moreButton and
     * inputButton.
     */
    public void init(WblogWidget widget, Frame frame) {
        this.widget = widget;
        this.frame = frame;
        loadingToast = Toast.makeText(widget, "刷新微博列表...", Toast.LENGTH_SHORT);
        moreToast = Toast.makeText(widget, "获取更多微博...", Toast.LENGTH_SHORT);
        backButton = widget.findViewById(R.id.button_back);
        moreButton = widget.findViewById(R.id.button_more);
        inputButton = widget.findViewById(R.id.button_input);
    }

    public void inflateContent() {
        frame.setContentLayout(R.layout.wblog_content);
        listView = (ListView) frame.findViewById(R.id.wblog_home_page_listview);
        flipper = (ViewFlipper) frame.findViewById(R.id.wblog_widget_vf);
        responseView = flipper.findViewById(R.id.wblog_response);
        rebroadcastView = flipper.findViewById(R.id.wblog_rebroadcast);
        headerView = LayoutInflater.from(widget).inflate(R.layout.wblog_top_button, null);
        footerView = LayoutInflater.from(widget).inflate(R.layout.wblog_buttom_button, null);
        // The header and footer share one listener instance, each wrapped in its own click
        // listener.
        final OnHeadFootButtonClickListener onHeadFootButtonClickListener = new OnHeadFootButtonClickListener(this);

        headerView.setOnClickListener(new HeaderClickListener(this, onHeadFootButtonClickListener));
        footerView.setOnClickListener(new com.tencent.android.pad.wblog.FooterClickListener(this, onHeadFootButtonClickListener));
        listView.addHeaderView(headerView);
        listView.addFooterView(footerView);
        // buildUnregisteredView reads this tag, so both views can be removed later without holding
        // fields.
        listView.setTag(new View[] { headerView, footerView });
    }

    /**
     * Shows the home timeline (logged in), inflating the list first if it was released.
     */
    void showHomeList() {
        // The adapter is set only on fresh inflation; if the list already exists, it keeps
        // whichever adapter it had.
        if (listView == null) {
            inflateContent();
            listView.setAdapter(homeListCache);
        }
        homeListCache.notifyDataSetChanged();
        goBack();
    }

    /**
     * Shows the public timeline (logged out).
     */
    void showPublicList() {
        if (listView == null) {
            inflateContent();
            listView.setAdapter(detailCache);
        }
        detailCache.notifyDataSetChanged();
        goBack();
    }

    /**
     * Only these four are cleared; the next showHomeList or showPublicList rebuilds them.
     */
    public void releaseViews() {
        flipper = null;
        listView = null;
        headerView = null;
        footerView = null;
    }

    /**
     * 加载更多
     */
    public void loadMore() {
        // SendMode.UP feeds LoadMoreListener with the next page.
        final LoadMoreListener aWblogMessageBaseListOnListener = new LoadMoreListener(this);
        WblogSender.loadHomeMessages(ImBusiness.getMyInfo(), PAGE_SIZE, WblogSender.SendMode.UP,
                aWblogMessageBaseListOnListener);
    }

    /**
     * 加载新的
     */
    public void loadNewer() {
        final LoadNewerListener aWblogMessageBaseListOnListener = new LoadNewerListener(this);
        WblogSender.loadMessages(ImBusiness.getMyInfo(), 0, PAGE_SIZE, aWblogMessageBaseListOnListener);
    }

    /**
     * 刷新首页微博
     */
    public void refreshFirstPage() {
        final RefreshFirstPageListener aWblogMessageBaseListOnListener = new RefreshFirstPageListener(this);
        // FRISTPAGE mode requests the newest page of the home timeline.
        WblogSender.loadHomeMessages(ImBusiness.getMyInfo(), PAGE_SIZE, WblogSender.SendMode.FRISTPAGE,
                aWblogMessageBaseListOnListener);
    }

    /**
     * 返回列表
     */
    public void goBack() {
        // Requires flipper to be non-null, so content must already be inflated.
        flipper.setDisplayedChild(0);
        if (BaseDesktopApplication.LoginState.LOGIN == BaseDesktopApplication.loginState) {
            updateButtons(ViewState.MY_HOME);
        } else {
            updateButtons(ViewState.PUBLIC_MESSAGE);
        }
    }

    /**
     * The list states also set the footer, shown only when logged in; the detail states leave the
     * footer as it was.
     */
    private void updateButtons(final ViewState viewState) {
        switch (viewState) {
            case PUBLIC_MESSAGE: // 公共消息列表
                footerView.setVisibility(View.GONE);
                backButton.setVisibility(View.INVISIBLE);
                // responseView and rebroadcastView come from findViewById and may be null, so each
                // is checked before use.
                if (responseView != null) {
                    responseView.setVisibility(View.INVISIBLE);
                }
                if (rebroadcastView != null) {
                    rebroadcastView.setVisibility(View.INVISIBLE);
                }
                moreButton.setVisibility(View.VISIBLE);
                inputButton.setVisibility(View.INVISIBLE);
                break;
            case MY_HOME:
                footerView.setVisibility(View.VISIBLE);
                backButton.setVisibility(View.INVISIBLE);
                if (responseView != null) {
                    responseView.setVisibility(View.INVISIBLE);
                }
                if (rebroadcastView != null) {
                    rebroadcastView.setVisibility(View.INVISIBLE);
                }
                moreButton.setVisibility(View.VISIBLE);
                inputButton.setVisibility(View.VISIBLE);
                break;
            case PUBLIC_MESSAGE_DETAIL:
                backButton.setVisibility(View.VISIBLE);
                if (responseView != null) {
                    responseView.setVisibility(View.INVISIBLE);
                }
                if (rebroadcastView != null) {
                    rebroadcastView.setVisibility(View.INVISIBLE);
                }
                moreButton.setVisibility(View.INVISIBLE);
                inputButton.setVisibility(View.INVISIBLE);
                break;
            case MESSAGE_DETAIL:
                backButton.setVisibility(View.VISIBLE);
                if (responseView != null) {
                    responseView.setVisibility(View.VISIBLE);
                }
                if (rebroadcastView != null) {
                    rebroadcastView.setVisibility(View.VISIBLE);
                }
                moreButton.setVisibility(View.INVISIBLE);
                inputButton.setVisibility(View.INVISIBLE);
                break;
            default:
                break;
        }
    }

    /**
     * 显示详情
     */
    public void showDetail(final WblogMessage message, final Drawable drawable, boolean fromPublic) {
        widget.reportKey((short) 51);
        currentMessage = message;
        // Reply and rebroadcast actions appear only when logged in.
        if (BaseDesktopApplication.LoginState.LOGIN == BaseDesktopApplication.loginState) {
            updateButtons(ViewState.MESSAGE_DETAIL);
        } else {
            updateButtons(ViewState.PUBLIC_MESSAGE_DETAIL);
        }
        // Switches to child 1 before binding, so getCurrentView returns the detail view.
        flipper.setDisplayedChild(1);
        bindDetailView(widget, flipper.getCurrentView(), message, drawable, fromPublic);
    }

    /**
     * Fills one detail layout from a message; the avatar uses the caller's drawable rather than
     * loading one here.
     */
    public void bindDetailView(final WblogWidget widget, View view, final WblogMessage message, Drawable drawable,
            boolean fromPublic) {
        final URLImageView subImageView = (URLImageView) view.findViewById(R.id.wblog_itemmore_sub_image);
        final URLImageView contentImageView = (URLImageView) view.findViewById(R.id.wblog_itemmore_ct_image);
        final URLImageView avatarView = (URLImageView) view.findViewById(R.id.wblog_itemmore_avata);
        final TextView nickView = (TextView) view.findViewById(R.id.wblog_itemmore_nick);
        final TextView timeView = (TextView) view.findViewById(R.id.wblog_itemmore_time);
        final QQMsgTextView contentView = (QQMsgTextView) view.findViewById(R.id.wblog_itemmore_content);
        final ImageView authImageView = (ImageView) view.findViewById(R.id.wblog_itemmore_auth_img);
        final TextView typeView = (TextView) view.findViewById(R.id.wblog_itemmore_type);

        nickView.setText(message.getNick());
        timeView.setText(TimeFormatter.formatTimeDiff(message.getSendTimestamp().getTime(),
                System.currentTimeMillis()));
        final SpannableStringBuilder spStringBuffer = message.getContentAsStringWithoutSource(contentView);
        // Hides the content view when the text is empty or only whitespace.
        if (!"".equals(spStringBuffer.toString()) && spStringBuffer.toString().trim().length() > 0) {
            contentView.setVisibility(View.VISIBLE);
            contentView.setText(TextViewUtils.linkifyTopics(TextViewUtils.linkifyUrls(spStringBuffer)));
            contentView.setLinkTextColor(widget.getResources().getColor(R.color.link_blue));
            final MovementMethod mov = contentView.getMovementMethod();
            // A link movement method is installed only if links are clickable and none is set yet,
            // so re-binding keeps an existing one.
            if (mov == null || !(mov instanceof LinkMovementMethod)) {
                if (contentView.getLinksClickable()) {
                    contentView.setMovementMethod(LinkMovementMethod.getInstance());
                }
            }
        } else {
            contentView.setVisibility(View.GONE);
        }
        // The quoted source's image, at size tag "160", is shown whenever the message has a source
        // with an image.
        if (message.getSource() != null && message.getSource().getImage() != null) {
            subImageView.setVisibility(View.VISIBLE);
            subImageView.setImageDrawable(WeiboImageCache.getInstance().getImageDrawable(
                    message.getSource().getImage(), "160"));
            subImageView.setOnClickListener(new SourceImageClickListener(this, message, subImageView));
        } else {
            subImageView.setVisibility(View.GONE);
        }

        // The message's own image is shown only when there is no source, so a rebroadcast never
        // shows both images.
        if (message.getImage() != null && message.getSource() == null) {
            contentImageView.setVisibility(View.VISIBLE);
            contentImageView.setImageDrawable(WeiboImageCache.getInstance().getImageDrawable(
                    message.getImage(), "160"));
            contentImageView.setOnClickListener(new ContentImageClickListener(this, message, contentImageView));
        } else {
            contentImageView.setVisibility(View.GONE);
        }

        if (message.isVip()) {
            authImageView.setVisibility(View.VISIBLE);
        } else {
            authImageView.setVisibility(View.GONE);
        }

        // Type 1 hides the label, 2 shows "转播" and 4 shows "对话"; other types leave the label as an
        // earlier binding set it.
        switch (message.getType()) {
            case 1:
                typeView.setVisibility(View.GONE);
                break;
            case 2:
                typeView.setVisibility(View.VISIBLE);
                typeView.setText("转播");
                break;
            case 4:
                typeView.setVisibility(View.VISIBLE);
                typeView.setText("对话");
                break;
            default:
                break;
        }

        avatarView.setImageDrawable(drawable);
        // Shows the divider and the quoted block with the source's nick and linkified content only
        // when a source exists.
        if (message.getSource() != null) {
            view.findViewById(R.id.line_01).setVisibility(View.VISIBLE);
            view.findViewById(R.id.wblog_itemmore_ly10).setVisibility(View.VISIBLE);
            ((TextView) view.findViewById(R.id.wblog_itemmore_org_nick)).setText(message.getSource().getNick());
            final QQMsgTextView nickContentView = (QQMsgTextView) view.findViewById(R.id.wblog_itemmore_org_content);
            nickContentView.setText(TextViewUtils.linkifyTopics(TextViewUtils.linkifyUrls(message.getSource()
                    .getContentAsString(nickContentView))));
            nickContentView.setLinkTextColor(widget.getResources().getColor(R.color.link_blue));
            final MovementMethod mov = nickContentView.getMovementMethod();
            if (mov == null || !(mov instanceof LinkMovementMethod)) {
                if (nickContentView.getLinksClickable()) {
                    nickContentView.setMovementMethod(LinkMovementMethod.getInstance());
                }
            }
        } else {
            view.findViewById(R.id.line_01).setVisibility(View.GONE);
            view.findViewById(R.id.wblog_itemmore_ly10).setVisibility(View.GONE);
        }
    }

    /**
     * 构建未注册的视图
     */
    public View buildUnregisteredView(final ListView listView) {
        // Depends on the tag set in inflateContent; without it the cast or the indexing fails.
        final View[] tagArray = (View[]) listView.getTag();
        final View headerView = tagArray[0];
        final View footerView = tagArray[1];
        listView.removeHeaderView(headerView);
        listView.removeFooterView(footerView);
        final ViewFlipper emptyFilpper = (ViewFlipper) LayoutInflater.from(listView.getContext()).inflate(
                R.layout.wblog_unregist, null);
        // Shows the third child of the unregistered layout; the header and footer were already
        // removed from the list.
        emptyFilpper.setDisplayedChild(2);
        return emptyFilpper;
    }
}
