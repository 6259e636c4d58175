/*
 * Backs an expandable buddy list. Groups are read by position from the FriendsManager's buddy
 * list, and each child row shows one buddy with a head image from HeadImgProvider. Counts and rows
 * are read from the buddy list on each call rather than kept here, so the list only changes on
 * screen after notifyDataSetChanged. Group and child views are recycled through bindGroupView and
 * bindBuddyView, which either fill a freshly inflated layout or reuse a convertView that the same
 * method built earlier.
 */
package com.tencent.android.pad.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tencent.android.pad.drawable.BuddyHeadDrawable;
import com.tencent.android.pad.iphone5.R;
import com.tencent.android.pad.im.business.FriendsManager;
import com.tencent.android.pad.paranoid.desktop.BaseDesktopApplication;
import com.tencent.android.pad.paranoid.ui.URLImageView;
import com.tencent.qplus.log.Logger2;
import com.tencent.qplus.data.BuddyGroup;
import com.tencent.qplus.data.BuddyInfo;
import com.tencent.qplus.data.BuddyInfo.ClientType;

/**
 * 好友适配器
 * 用于显示好友分组列表
 */
public class BuddyListAdapter extends BaseExpandableListAdapter {
    /**应用上下文*/
    private Context appContext;
    /**被显示的BuddyList*/
    private FriendsManager buddyListSource;

    /**
     * 构造器
     * @param buddyListSource 被显示的BuddyList
     */
    public BuddyListAdapter(FriendsManager buddyListSource) {
        super();
        // The application instance, not an activity, is used to inflate and style the group
        // headers.
        appContext = BaseDesktopApplication.instance;

        this.buddyListSource = buddyListSource;
    }

    @Override
    public boolean isEmpty() {
        // Empty means there are no groups at all; a list whose groups all hold zero buddies is not
        // empty.
        return buddyListSource.getBuddyList().buddyGroupCount() == 0;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return false;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
    	Logger2.d("BuddyListAdapter", "getGroupView" + groupPosition);
    	BuddyGroup group = buddyListSource.getBuddyList().getBuddyGroup(groupPosition);
    	
    	// Counts the buddies that are not offline; this number is shown before the slash in the
    	// header.
    	int onlineBuddy = group.getUnOffLineBuddyCount();
    	
    	View vg = null;
    	// The name comes from the buddy list by position, while the size and online count come
    	// from the group object.
    	vg = bindGroupView(convertView, appContext,buddyListSource.getBuddyList().getBuddyGroupName(groupPosition), group.size(),onlineBuddy,isExpanded);
    	return vg;
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public int getGroupCount() {
        return buddyListSource.getBuddyList().buddyGroupCount();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return groupPosition;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        return buddyListSource.getBuddyList().getBuddyGroup(groupPosition).size();
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild,
                             View convertView, ViewGroup parent) {

    	Logger2.d("BuddyListAdapter", "getChildView" + childPosition);
        BuddyInfo buddyInfo = buddyListSource.getBuddyList().getBuddyGroup(groupPosition).getBuddyInfo(childPosition);
        
        BuddyHeadDrawable drawable = null;
        
        // The head drawable is fetched by uin and updated with the buddy's online status and
        // client type before it is bound.
        drawable =  HeadImgProvider.getInstance().getHeadView(buddyInfo.getUin());
        drawable.setProgress(buddyInfo.getOnlineStatus());
        drawable.setClientType(buddyInfo.getClientType());
        
        
        // Passing -1 for both colours leaves the name and signature colours from the layout
        // untouched.
        View vg = bindBuddyView(convertView, parent.getContext(),
                buddyInfo.getShowName(),buddyInfo.getSignature(),buddyInfo.getUin(),drawable,-1,-1,buddyInfo.getClientType(),buddyInfo.getOnlineStatus());
        
        
        return vg;

    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
    	return 0;
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
    	return null;
    }

    
    /**
     * 绑定分组视图
     * @param convertView 可复用的视图
     * @param content 上下文
     * @param groupname 分组名
     * @param buddysize 分组好友数
     * @param onlineBuddy 在线好友数
     * @param expanded 是否展开
     * @return 分组视图
     */
    private View bindGroupView(View convertView, Context content, String groupname, int buddysize,int onlineBuddy,boolean expanded) {
    	LinearLayout vg = null;
    	TextView tv = null;
    	ImageView imgView = null;
    	// A recycled header is assumed to be the friend_group layout built below, with the text at
    	// child 0 and the arrow image at child 1.
    	if (convertView != null) {
    		vg = (LinearLayout)convertView;
    		tv = (TextView)vg.getChildAt(0);
    		imgView = (ImageView)vg.getChildAt(1);
    	}	else {
			vg = (LinearLayout) LayoutInflater.from(content).inflate(
					R.layout.friend_group, null);
			tv = (TextView) vg.findViewById(R.id.friend_group_text);
			// Text size and colour are set only when a header is inflated; recycled headers keep
			// them.
			tv.setTextSize(16);
			tv.setTextColor(Color.WHITE);
			imgView = (ImageView) vg.findViewById(R.id.friend_group_image);
    		vg.setBackgroundResource(R.drawable.s0_friend_group_bg);
		}
		
		// An expanded group with no buddies still shows the collapsed arrow.
		if (expanded&&buddysize>0) {
			imgView.setBackgroundDrawable(content.getResources().getDrawable(	R.drawable.s0_friend_group_isexpand));
			
		} else {
			imgView.setBackgroundDrawable(content.getResources().getDrawable(	R.drawable.s0_friend_group_unexpand));
			
		}
		// For example, group Friends with 3 of 10 buddies online reads "  Friends(3/10)" followed
		// by a full-width space.
		tv.setText("  " + groupname + "(" + onlineBuddy + "/" + buddysize + ")　");
    	
    	return vg;
    }
    /**
     * 绑定好友视图，有可复用的视图时复用
     * @param buddysView 可复用的视图
     * @param context 上下文
     * @param name 显示名
     * @param signature 签名
     * @param uin 好友uin
     * @param drawab 头像
     * @param color 名字颜色，-1为不设置
     * @param color2 签名及登录方式的颜色，-1为不设置
     * @param type 登录客户端类型
     * @param status 在线状态
     * @return 好友视图
     */
    private View bindBuddyView(View buddysView, Context context,
			String name, String signature,String uin,Drawable drawab,int color, int color2,ClientType type,int status) {
    	
		BuddyViewHolder buddyViewHolder;
		
		View vg = null;
		LayoutInflater inflater = LayoutInflater.from(context);
		
		// A recycled row carries the BuddyViewHolder that was set as its tag when it was inflated,
		// so its child views are not looked up again.
		if (buddysView != null) {
			vg = buddysView;
			buddyViewHolder = (BuddyViewHolder) vg.getTag();
			
		} else {
				
				vg = inflater.inflate(R.layout.qqwidget_friend_list_item, null);
				
				buddyViewHolder = new BuddyViewHolder();
				
				vg.setTag(buddyViewHolder);
				
				buddyViewHolder.avatarImage = (URLImageView) vg.findViewById(R.id.friendlist_item_ImageView01);
				buddyViewHolder.videoChatButton = (ImageButton) vg.findViewById(R.id.video_chat);
				buddyViewHolder.nameText = (TextView) vg.findViewById(R.id.friendlistTextView01);
				buddyViewHolder.signatureText = (TextView) vg.findViewById(R.id.friendlistTextView02);
				buddyViewHolder.clientTypeText = (TextView) vg.findViewById(R.id.friendlistTextView03);
				
				// Click listeners are attached once per inflated row. Everything specific to a
				// buddy is rewritten on each bind below, so a recycled row reflects the buddy now
				// bound to it.
				buddyViewHolder.videoChatButton.setOnClickListener(new VideoClickListener(this, context));
				
				vg.setOnClickListener(new MemberClickListener(this, context));

			}
		
		if (drawab != null) {
			buddyViewHolder.avatarImage.setImageDrawable(drawab);
		} else {
			buddyViewHolder.avatarImage.setImageResource(R.drawable.dface);
		}
		// The uin is stored both on the video button's tag and in the holder, and both are
		// refreshed on every bind.
		buddyViewHolder.videoChatButton.setTag(uin);
		buddyViewHolder.uin = uin;
		
		buddyViewHolder.nameText.setText(name);
		if (color != -1)
			buddyViewHolder.nameText.setTextColor(color);
		buddyViewHolder.signatureText.setText(signature);
		if (color2 != -1)
			buddyViewHolder.signatureText.setTextColor(color2);
		
		
		// Client types other than these three leave the label empty.
		if (ClientType.PADQQ == type) {
			buddyViewHolder.clientTypeText.setText("  [QQ for Pad登录]");
		} else if (ClientType.PhoneQQ == type) {
			buddyViewHolder.clientTypeText.setText("  [手机QQ登录]");
		} else if (ClientType.WebQQ == type) {
			buddyViewHolder.clientTypeText.setText("  [WebQQ登录]");
		} else {
			buddyViewHolder.clientTypeText.setText("");
		}
		// An online status below 100 clears the label whatever the client type. For example,
		// status 40 with PhoneQQ shows nothing.
		if (status < 100)
			buddyViewHolder.clientTypeText.setText("");
		if (color2 != -1)
			buddyViewHolder.clientTypeText.setTextColor(color2);
		return vg;
	}

    
    
    /**
     * Caches the child views and the uin of one buddy row; it is stored as the row's tag.
     */
    class BuddyViewHolder {
    	
    	URLImageView avatarImage;
		TextView nameText;
		TextView signatureText;
		TextView clientTypeText;
		ImageButton videoChatButton;
		String uin;
    	
    }
}
