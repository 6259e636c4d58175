/*
 * Turns chat messages into list rows and keeps the voice-playback state for those rows. getView
 * finds who sent each message, then bindView reuses or inflates a row through a ViewHolder and
 * sets the avatar and title according to the message class. bindMessageBody then either fills the
 * voice bubble or passes the message parts to renderContents, which appends text, emoji and image
 * spans. Subclasses supply the chat partner through getTarget and the items through the
 * BaseAdapter methods. The fields playing, playingFileName and animation are shared between row
 * binding and onStateChanged, which starts or resets the voice icon animation as recorder events
 * arrive.
 */
package com.tencent.android.pad.adapter;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.Html;
import android.text.Spannable;
import android.text.format.DateFormat;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.tencent.android.pad.drawable.BuddyHeadDrawable;
import com.tencent.android.pad.drawable.UacInfo;
import com.tencent.android.pad.im.business.ImBusiness;
import com.tencent.android.pad.im.utils.TextViewUtils;
import com.tencent.android.pad.iphone5.R;
import com.tencent.android.pad.imservice.VoiceRecorder;
import com.tencent.android.pad.paranoid.cache.FileHelper;
import com.tencent.android.pad.paranoid.ui.ImageDrawable;
import com.tencent.android.pad.paranoid.ui.ImageLoadListener;
import com.tencent.android.pad.paranoid.ui.LinkMovement;
import com.tencent.android.pad.paranoid.ui.QQMsgTextView;
import com.tencent.android.pad.paranoid.ui.URLImageView;
import com.tencent.android.pad.paranoid.utils.AndroidUtils;
import com.tencent.qplus.log.Logger2;
import com.tencent.qplus.data.BaseInfo;
import com.tencent.qplus.data.BaseQQInfo;
import com.tencent.qplus.data.BuddyInfo;
import com.tencent.qplus.data.ChatMessage;
import com.tencent.qplus.data.DiscussInfo;
import com.tencent.qplus.data.DiscussMessage;
import com.tencent.qplus.data.GroupInfo;
import com.tencent.qplus.data.GroupMessage;
import com.tencent.qplus.data.MessageContent;
import com.tencent.qplus.data.MessageContent.MessageContentCFace;
import com.tencent.qplus.data.MessageContent.MessageContentGroupCFace;
import com.tencent.qplus.data.MessageContent.MessageContentOfflineImg;
import com.tencent.qplus.data.MessageContent.MessageContentSysFace;
import com.tencent.qplus.data.MessageContent.MessageContentText;
import com.tencent.qplus.data.MessageContent.MessageVoiceChat;
import com.tencent.qplus.data.StrangerInfo;
import com.tencent.qplus.data.StrangerMessage;
import com.tencent.qplus.data.UserInfo;
import com.tencent.qplus.task.MainHandler;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.lang.ref.WeakReference;
import java.net.URLEncoder;

public abstract class AbstractMessageAdapter extends BaseAdapter implements VoiceRecorder.RecorderListener {
	/**
	 * Directory passed to FileHelper.getFile when checking whether an image is already stored; the
	 * file name inside it is the CRC32 hex of the URL-encoded image name.
	 */
	private static final String IMAGE_DIR = "image";

	private UserInfo userInfo;
	/**
	 * resolveSenderInfo casts the result to GroupInfo for group messages and to DiscussInfo for
	 * discussion messages, so a subclass must return the matching type.
	 */
	protected abstract BaseInfo getTarget();
	/**
	 * Optional; while it is null, outgoing voice messages in state -1 are neither handed on nor
	 * made to blink.
	 */
	private OnVoiceChatListener voiceChatListener;
	/**
	 * The leading space separates the time from the sender name when they are joined, so a sender
	 * "Ann" at 09:05:07 gives the title "Ann 09:05:07"; kk is the 01–24 hour field of Android's
	 * DateFormat.
	 */
	private static final String TIME_FORMAT = " kk:mm:ss";
	/**
	 * Read once in the constructor; its isGPicture flag decides whether an image that is not yet
	 * available is loaded or shown as a placeholder.
	 */
	private UacInfo settings;
	private BaseQQInfo selfInfo;
	
	public interface OnVoiceChatListener{
		public void onVoiceChatSend(MessageVoiceChat voiceChat);
	}
	
	public void setVoiceChatListener(OnVoiceChatListener listener){
		this.voiceChatListener = listener;
	}

	public AbstractMessageAdapter(BaseQQInfo info,UserInfo info2) {
		this.selfInfo = info;
		this.userInfo = info2;
		// The system message manager must already exist when an adapter is built, because the
		// settings are read here and never fetched again.
		this.settings = ImBusiness.getSystemMessageManager().getUacInfo();
	}

	// Blinks the background of a voice message while it is still being sent
	private class VoiceAnimationRunnable implements Runnable{
		View voiceLayout;
		MessageVoiceChat voiceChat;
		/**
		 * Counts ticks while blinking; odd ticks show the light background and even ticks the
		 * normal one, so ticks 1, 2, 3 give light, normal, light at 500 ms steps.
		 */
		private int time ;
		public VoiceAnimationRunnable(View layout,MessageVoiceChat voiceChat){
			this.voiceChat = voiceChat;
			this.voiceLayout = layout;
		}
		
		@Override
		public void run() {
			// Posts itself again every 500 ms while the state is -1; once the state changes it
			// restores the normal background, resets the counter and stops posting.
			int state = voiceChat.getState();
			Logger2.d(TAG,"voiceMsg.getState=" + state);
			if(state!=-1){
				voiceLayout.setBackgroundResource(R.drawable.chat_voice_msg_bg);
				time = 0;
			}else{
				time ++;
				if(time%2==0)
					voiceLayout.setBackgroundResource(R.drawable.chat_voice_msg_bg);
				else
					voiceLayout.setBackgroundResource(R.drawable.chat_voice_msg_bg_light);
				voiceLayout.postDelayed(this, 500);
			}
		}
		
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// getItem must return a ChatMessage or a subtype, since the cast is unchecked.
		ChatMessage msg = (ChatMessage) getItem(position);
		Context context = parent.getContext();
		BaseInfo senderInfo = resolveSenderInfo(msg);
		// The parent is cast to ListView, so this adapter may only back a ListView;
		// ImageScrollCallback also scrolls that same list.
		return bindView(msg, convertView,(ListView) parent, context, senderInfo);
	}

	/**
	 * Own messages use selfInfo, group and discussion messages look up the member by sender uin in
	 * the target, and anything else is the target itself; the result is null when the member
	 * lookup fails or the discussion target is null.
	 */
	private BaseInfo resolveSenderInfo(ChatMessage msg){
		BaseInfo senderInfo ;
		if (msg.isSender) {
			senderInfo = selfInfo;
		} else if(msg instanceof GroupMessage){
			GroupInfo groupInfo = (GroupInfo) getTarget();
				senderInfo = groupInfo.getGroupBuddy(((GroupMessage) msg).getSenderUin());
		}else if(msg instanceof DiscussMessage){
			DiscussInfo groupInfo = (DiscussInfo) getTarget();
			if(groupInfo==null)
				senderInfo = null;
			else
				senderInfo = groupInfo.getDiscussBuddy(((DiscussMessage) msg).getSenderUin());
		}else {
			senderInfo = getTarget();
		}
		return senderInfo;
	}
	
	private View bindView(ChatMessage msg, View convertView,
			ListView parent, Context context,BaseInfo senderInfo) {
		// False only for MessageListAdapter; the flag chooses between a file-cache check and an
		// in-memory drawable check in renderContents, and when true it forces a fixed client type
		// and full progress on head drawables.
		boolean supportPinch = !(this instanceof MessageListAdapter);
		ViewHolder viewHolder;
		if (convertView == null) {
			LayoutInflater inflater = LayoutInflater.from(context);
			convertView = inflater.inflate( R.layout.chatlog_item, null);
			viewHolder = new ViewHolder();
			viewHolder.photo = (URLImageView) convertView.findViewById(R.id.chatmsg_item_ImageView01);
			viewHolder.titleText = (TextView) convertView.findViewById(R.id.chatmsgTitle);
			viewHolder.dateLayout = (FrameLayout) convertView.findViewById(R.id.chatlog_item_date);
			viewHolder.dateText = (TextView) convertView.findViewById(R.id.chat_log_date_text);
			viewHolder.contentView = (QQMsgTextView) convertView.findViewById(R.id.chatmsgContent);
			// The movement method lets link spans react to touches, and turning off focus keeps
			// the TextView from taking focus away from the list row.
			viewHolder.contentView.setMovementMethod(LinkMovement.getInstance());
			viewHolder.contentView.setFocusable(false);
			viewHolder.contentView.setFocusableInTouchMode(false);
			// The image-load scroll callback is attached only when isVoiceClickEnabled returns
			// true, which the base class always does.
			if(isVoiceClickEnabled()){
				viewHolder.contentView.setImageLoadListener(new ImageScrollCallback(parent,convertView));
			}
			viewHolder.voiceLayout = (LinearLayout)convertView.findViewById(R.id.voicechatmsgContent);
			viewHolder.voiceIcon = (ImageView)convertView.findViewById(R.id.voice_msg_image); 
			viewHolder.voiceTimeText = (TextView)convertView.findViewById(R.id.voice_msg_text_time);
			convertView.setTag(viewHolder);
		} else {
			// A recycled row may have shown a voice message, so the text view is shown again, the
			// voice layout hidden with its background cleared, and the icon animation stopped and
			// rewound to its first frame; this expects the voice icon's drawable to be an
			// AnimationDrawable.
			viewHolder = (ViewHolder) convertView.getTag();
			viewHolder.contentView.setVisibility(View.VISIBLE);
			viewHolder.voiceLayout.setVisibility(View.GONE);
			viewHolder.voiceLayout.setBackgroundDrawable(null);
			AnimationDrawable anim= (AnimationDrawable)viewHolder.voiceIcon.getDrawable();
			anim.stop();
			anim.selectDrawable(0); 
		}
		
		// Records the sender uin on the holder, falling back to the raw sender uin for group and
		// discussion messages whose member lookup failed, and to an empty string otherwise.
		if (senderInfo != null) {
			viewHolder.uin = senderInfo.getUin();
		} else if (msg instanceof GroupMessage) {
			viewHolder.uin = ((GroupMessage) msg).getSenderUin();
		} else if(msg instanceof DiscussMessage){
			viewHolder.uin = ((DiscussMessage) msg).getSenderUin();
		} else {
			viewHolder.uin = "";
		}
		int showType = msg.getShowType();
		CharSequence time = DateFormat.format(TIME_FORMAT, msg.getMessageTimeMillseconds());
		if (msg instanceof GroupMessage) {
			// In group messages, showType 3 shows the s0_icon_ok image instead of an avatar.
			if(showType == 3) {
				viewHolder.photo.setImageResource(R.drawable.s0_icon_ok);
			} else {
				if (senderInfo == null) {
					viewHolder.photo.setImageResource(R.drawable.dface);
				} else {
					BuddyHeadDrawable headDrawable = HeadImgProvider.getInstance().getHeadView(senderInfo.getUin());
					if (headDrawable == null) {
						viewHolder.photo.setImageResource(R.drawable.dface);
					} else {
						// Group and discussion avatars always get progress 100, while one-to-one
						// avatars take their progress from online status.
						headDrawable.setProgress(100);
						viewHolder.photo.setImageDrawable(headDrawable);
					}
				}
			}
			// For any showType other than 0 and 7 the title is the time alone and its colour is
			// left as it was; for 0 and 7 it is the name plus the time, blue for own messages and
			// gray otherwise.
			if (showType != 0
					&& showType != 7) {
				viewHolder.titleText.setText(time);
			} else {
				// Falls back to the raw sender uin when the member lookup returned null.
				String buddyName = senderInfo==null?((GroupMessage) msg).getSenderUin() : senderInfo.getShowName();
				if (msg.isSender) {
					viewHolder.titleText.setTextColor(context.getResources().getColor(R.color.textcolor_message_blue));
				} else {
					viewHolder.titleText.setTextColor(context.getResources().getColor(R.color.textcolor_common_gray));
				}
				viewHolder.titleText.setText(buddyName + time);
			}
			bindMessageBody(viewHolder, msg, context, supportPinch,showType);
		} else if(msg instanceof StrangerMessage){
			// Each head drawable starts with the sender's online status as its progress; when
			// supportPinch is true, the client type is set to PCQQ and the progress is set back to
			// 100, which overrides that status.
			BuddyHeadDrawable headDrawable = HeadImgProvider.getInstance().getHeadView(senderInfo.getUin());
			if (headDrawable == null) {
				viewHolder.photo.setImageResource(R.drawable.dface);
			} else {
				if (msg.isSender) {
					headDrawable.setProgress(100);
				}else{
					if(senderInfo instanceof BuddyInfo)
						headDrawable.setProgress(((BuddyInfo)senderInfo).getOnlineStatus());
					else if(senderInfo instanceof StrangerInfo){
						headDrawable.setProgress(((StrangerInfo)senderInfo).getOnlineState());
					}
					
					if(supportPinch){
						headDrawable.setClientType(BuddyInfo.ClientType.PCQQ);
						headDrawable.setProgress(100);
					}else{
						if(senderInfo instanceof BuddyInfo)
							headDrawable.setClientType(((BuddyInfo)senderInfo).getClientType());
						else if(senderInfo instanceof StrangerInfo){
							headDrawable.setClientType(((StrangerInfo)senderInfo).getCl());
						}
					}
				}
				viewHolder.photo.setImageDrawable(headDrawable);
			}
			String buddyName = senderInfo.getShowName();
			if (msg.isSender) {
				viewHolder.titleText.setTextColor(context.getResources().getColor(R.color.textcolor_message_blue));
			} else {
				viewHolder.titleText.setTextColor(context.getResources().getColor(R.color.textcolor_common_gray));
			}
			viewHolder.titleText.setText(buddyName + time);
			bindMessageBody(viewHolder, msg, context,  supportPinch,showType);
		}else if(msg instanceof DiscussMessage) {
			if (senderInfo == null) {
				viewHolder.photo.setImageResource(R.drawable.dface);
			} else {
				BuddyHeadDrawable headDrawable = HeadImgProvider.getInstance().getHeadView(senderInfo.getUin());
				if (headDrawable == null) {
					viewHolder.photo.setImageResource(R.drawable.dface);
				} else {
					headDrawable.setProgress(100);
					viewHolder.photo.setImageDrawable(headDrawable);
				}
			}
			if (showType != 0
					&& showType != 7) {
				viewHolder.titleText.setText(time);
			} else {
				String buddyName = senderInfo==null?((DiscussMessage) msg).getSenderUin() : senderInfo.getShowName();
				if (msg.isSender) {
					viewHolder.titleText.setTextColor(context.getResources().getColor(R.color.textcolor_message_blue));
				} else {
					viewHolder.titleText.setTextColor(context.getResources().getColor(R.color.textcolor_common_gray));
				}
				viewHolder.titleText.setText(buddyName + time);
			}
			bindMessageBody(viewHolder, msg, context, supportPinch,showType);
		} else if (msg instanceof ChatMessage) {
			// showType 2 shows a camera image instead of the buddy's head drawable.
			if(showType == 2){
				viewHolder.photo.setImageResource(R.drawable.s0_chatwin_camera_big);
			}else{
				BuddyHeadDrawable headDrawable = HeadImgProvider.getInstance().getHeadView(senderInfo.getUin());
				if (headDrawable == null) {
					viewHolder.photo.setImageResource(R.drawable.dface);
				} else {
					if (msg.isSender) {
						headDrawable.setProgress(100);
					}else{
						if(senderInfo instanceof BuddyInfo)
							headDrawable.setProgress(((BuddyInfo)senderInfo).getOnlineStatus());
						else if(senderInfo instanceof StrangerInfo){
							headDrawable.setProgress(((StrangerInfo)senderInfo).getOnlineState());
						}
						if(supportPinch){
							headDrawable.setClientType(BuddyInfo.ClientType.PCQQ);
							headDrawable.setProgress(100);
						}else{
							if(senderInfo instanceof BuddyInfo)
								headDrawable.setClientType(((BuddyInfo)senderInfo).getClientType());
							else if(senderInfo instanceof StrangerInfo){
								headDrawable.setClientType(((StrangerInfo)senderInfo).getCl());
							}
						}
					}
					viewHolder.photo.setImageDrawable(headDrawable);
				}
			}
			
			if (showType != 0
					&& showType != 7) {
				viewHolder.titleText.setText(time);
			} else {
				String buddyName = senderInfo.getShowName();
				if (msg.isSender) {
					viewHolder.titleText.setTextColor(context.getResources().getColor(R.color.textcolor_message_blue));
				} else {
					viewHolder.titleText.setTextColor(context.getResources().getColor(R.color.textcolor_common_gray));
				}
				viewHolder.titleText.setText(buddyName + time);
			}
			// Runs after the avatar setup, so showTypes 4, 5 and 6 replace whatever avatar was
			// just set with a file icon.
			if(showType == 4){
				viewHolder.photo.setImageResource(R.drawable.file_msg_send_icon);
			}else if(showType == 5){
				viewHolder.photo.setImageResource(R.drawable.file_msg_receive_icon);
			}else if(showType == 6){
				viewHolder.photo.setImageResource(R.drawable.file_msg_reject_icon);
			}
			bindMessageBody(viewHolder, msg, context, supportPinch,showType);
		}
		// Applies to every message class and comes last, so showType 8 always ends with the
		// msg_fail image as the avatar.
		if(showType == 8){
			viewHolder.photo.setImageResource(R.drawable.msg_fail);
		}
		return convertView;
	}
	
	private void bindMessageBody(ViewHolder viewHolder, ChatMessage msg,
			Context context, boolean support,int showType) {
		if(showType == 7){
			Logger2.d(TAG,"voice message get.");
			// The voice branch replaces the text view with the voice layout and expects the first
			// content element to be a MessageVoiceChat.
			int length = msg.contents.length;
			LinearLayout voiceContainer = viewHolder.voiceLayout;
			ImageView voiceIcon = viewHolder.voiceIcon;
			TextView time = viewHolder.voiceTimeText;
			voiceContainer.setVisibility(View.VISIBLE);
			viewHolder.contentView.setVisibility(View.GONE);
			Logger2.d(TAG,"voice message get.................................." + msg.contents[0]);
			MessageVoiceChat messageVoiceChat = (MessageVoiceChat)msg.contents[0];
			Logger2.d(TAG,"state=" + messageVoiceChat.getState());
			// For an outgoing message in state -1 with a listener set, the listener is called on
			// every bind and the row's runnable is reused and pointed at the new message before
			// blinking starts; in any other state, pending blinks are removed so a recycled row
			// stops blinking.
			if(msg.isSender){
				if(voiceChatListener!=null&&messageVoiceChat.getState()==-1){
					voiceChatListener.onVoiceChatSend(messageVoiceChat);
					if(viewHolder.voiceRunnable==null)
						viewHolder.voiceRunnable = new VoiceAnimationRunnable(voiceContainer,messageVoiceChat);
					else {
						viewHolder.voiceRunnable.voiceChat = messageVoiceChat;
						viewHolder.voiceRunnable.voiceLayout = voiceContainer;
					}
					voiceContainer.postDelayed(viewHolder.voiceRunnable, 500);
				}else {
					if(messageVoiceChat.getState()!=-1){
						viewHolder.voiceLayout.removeCallbacks(viewHolder.voiceRunnable);
					}
				}
			}else{
				viewHolder.voiceLayout.removeCallbacks(viewHolder.voiceRunnable);
			}
			String fileName = messageVoiceChat.getFileName();
			// While anything is playing, only the row whose file name matches playingFileName
			// (case ignored) animates its icon; every other row is rewound to its first frame.
			if(playing){
				AnimationDrawable anim= (AnimationDrawable)voiceIcon.getDrawable();
				if(fileName.equalsIgnoreCase(playingFileName))
					anim.start();
				else{
						anim.stop();
						anim.selectDrawable(0); 
					}
			}
			Logger2.d(TAG,"voice message get.................................." + fileName);
			// A new click listener is built on every bind, tied to this row's icon and file name.
			voiceContainer.setOnClickListener(new VoicePlayClickListener(this,voiceIcon, fileName, context));
			
			int second = messageVoiceChat.getTime();
			Logger2.d(TAG,"voice message time.................................." + second);
			StringBuilder sb=new StringBuilder();
			// Pads the label with duration-minus-one spaces, capped at 45, so the bubble widens
			// with length: 5 seconds gives 4 spaces then "5''", 60 seconds gives 45 spaces, and 0
			// or 1 seconds gives none.
			int maxSpace = second-1;
			
			// pad the duration text with spaces, at most 45
			for(int s = 0;s<(maxSpace>45?45:maxSpace);s++){
				sb.append(" ");
			}
			sb.append(second).append("''");
			time.setText(sb.toString());
			// State 1 adds a red exclamation mark after the duration.
			if(messageVoiceChat.getState()==1){
				time.append("  ");
				time.append(Html.fromHtml("<font color=\"red\" size=\"15\">!</font>"));
			}
			
			// This background is set after the blink runnable was posted, so it shows until the
			// runnable's first tick 500 ms later.
			if(msg.isSender){
				voiceContainer.setBackgroundResource(R.drawable.chat_voice_msg_bg);
			}else{
				voiceContainer.setBackgroundResource(R.drawable.chat_voice_msg_buddy_bg);
			}
			viewHolder.voiceLayout = voiceContainer;
			Logger2.d(TAG,"state=" + messageVoiceChat.getState());
		}else{
			QQMsgTextView contentView = viewHolder.contentView;
			renderContents(contentView, msg, context, support);
		}
	}

	/**
	 * Hook that subclasses may override; in this class it only decides whether ImageScrollCallback
	 * is installed.
	 */
	protected boolean isVoiceClickEnabled(){
		return true;
	}

	/**
	 * Clears the view, then appends one span for each content part according to getType; showType
	 * 8 wraps the parts in a failure sentence and a resend link, and parts of any type not handled
	 * here add nothing.
	 */
	private void renderContents(QQMsgTextView contentView, ChatMessage msg,
			Context context, boolean support) {
		contentView.setLinkTextColor(context.getResources().getColor(R.color.link_blue));
		
		contentView.setText("");//清空缓存内容
		
		// Opening half of the failure sentence; the closing half and the link are appended after
		// the loop.
		if(msg.showType == 8){
			contentView.append("可能由于网络原因,\"");
		}
		
		for (MessageContent content : msg.getContent()) {
			if (content.getType() == 0) {
				// Carriage returns become newlines before URLs are turned into links.
				contentView.append(TextViewUtils.linkifyUrls(((MessageContentText) content).getText().replace('\r', '\n')));
			} else if (content.getType() == 1) {
				contentView.append(TextViewUtils.createEmojiSpan("[表情]",((MessageContentSysFace) content).getSystemFaceId(), contentView));
			} else if (content.getType() == 2) {
				// With support set, a file already in the cache gives the real image span, and
				// otherwise isGPicture chooses between loading it and a failed-image span; without
				// support, the weakly held in-memory drawable is checked instead.
				MessageContentCFace cgface = (MessageContentCFace) content;
				if (support) {
					String name =null;
					try {
						name = URLEncoder.encode(cgface.getImgName(), "utf-8");
					} catch (UnsupportedEncodingException e1) {
						Logger2.d("ChatImgProvider","",e1);
					}
					File file = FileHelper.getFile(IMAGE_DIR, AndroidUtils.crc32Hex(name));
					if (file.exists()) {
						contentView.append(TextViewUtils.createCFaceSpan(cgface.getImgName(), msg, cgface,context, userInfo));
					} else {
						if (!settings.isGPicture()) {
							contentView.append(TextViewUtils.createFailedImageSpan("[图片]",context));
						} else {
							
							contentView.append(TextViewUtils.createCFaceSpan(cgface.getImgName(), msg, cgface,context, userInfo));
						}
					}
				} else {
					WeakReference<Drawable> pict = cgface.image;
					Logger2.i("Picture","name:" + cgface.getImgName());
					Logger2.i("isSender","boolean:" + msg.isSender());
					if (pict == null) {
						if (!settings.isGPicture()) {
							contentView.append(TextViewUtils.createCFaceDefaultSpan("[图片]", msg, cgface,context, userInfo));
						} else {
							contentView.append(TextViewUtils.createCFaceSpan(cgface.getImgName(), msg, cgface,context, userInfo));
						}
					} else {
						Logger2.i("Tip","cgface.image no null");
						contentView.append(TextViewUtils.createCFaceSpan(cgface.getImgName(), msg, cgface,context, userInfo));
					}
				}
			} else if (content.getType() == 4) {
				MessageContentGroupCFace cgface = (MessageContentGroupCFace) content;
				if (support) {
					String name =null;
					try {
						name = URLEncoder.encode(cgface.getImgName(), "utf-8");
					} catch (UnsupportedEncodingException e1) {
						Logger2.d("ChatImgProvider","",e1);
					}
					File file = FileHelper.getFile(IMAGE_DIR, AndroidUtils.crc32Hex(name));
					if (file.exists()) {
						contentView.append(TextViewUtils.createGroupCFaceSpan(cgface.getImgName(), msg, cgface,context, userInfo));
					} else {
						if (!settings.isGPicture()) {
							contentView.append(TextViewUtils.createFailedImageSpan("[图片]",context));
						} else {
							contentView.append(TextViewUtils.createGroupCFaceSpan(cgface.getImgName(), msg, cgface,context, userInfo));
						}
					}
				} else {
					WeakReference<Drawable> pict = cgface.image;
					Logger2.i("Picture","name:" + cgface.getImgName());
					if (pict == null) {
						// Unlike type 2, own group images are always loaded even when isGPicture
						// is false.
						if (settings.isGPicture() || msg.isSender) {
							contentView.append(TextViewUtils.createGroupCFaceSpan(cgface.getImgName(), msg, cgface,context, userInfo));
						} else {
							contentView.append(TextViewUtils.createGroupCFaceDefaultSpan("[图片]", msg, cgface,context, userInfo));
						}
					} else {
						contentView.append(TextViewUtils.createGroupCFaceSpan(cgface.getImgName(), msg, cgface,context, userInfo));
					}
				}
			} else if (content.getType() == 3) {
				MessageContentOfflineImg cgface = (MessageContentOfflineImg) content;
				// A null or empty image name gives the generic default image span.
				if(cgface.getImgName() == null || "".equals(cgface.getImgName())){
					contentView.append(TextViewUtils.createDefaultImageSpan("[图片]",context));
				}else {
					if (support) {
						try {
							File file = FileHelper.getFile(IMAGE_DIR, AndroidUtils.crc32Hex(URLEncoder.encode(cgface.getImgName(),"utf-8")));
							// Own offline images always get the real span; for others not yet
							// cached, isGPicture chooses between a loading span and a default
							// span, both given an empty name.
							if (file.exists() || msg.isSender) {
								contentView.append(TextViewUtils.createOfflineImgSpan(cgface.getImgName(), msg, cgface,context, userInfo));
							} else {
								if (settings.isGPicture()) {
									contentView.append(TextViewUtils.createOfflineImgSpan("", msg, cgface,context, userInfo));
								} else {
									contentView.append(TextViewUtils.createOfflineImgDefaultSpan("", msg, cgface,context, userInfo));
								}
							}
						} catch (Exception e) {
							Logger2.d("ChatImgProvider","",e);
						}
					} else {
						WeakReference<Drawable> pict = cgface.image;
						if (pict == null) {
							if (settings.isGPicture() || msg.isSender) {
								contentView.append(TextViewUtils.createOfflineImgSpan(cgface.getImgName(), msg, cgface,context, userInfo));
							} else {
								contentView.append(TextViewUtils.createOfflineImgDefaultSpan("[图片]", msg, cgface,context, userInfo));
							}
						} else {
							contentView.append(TextViewUtils.createOfflineImgSpan(cgface.getImgName(), msg, cgface,context, userInfo));
						}
					}
				}
			}else if(content.getType() == 5){
				// Type 5 always gives a placeholder span whose text depends on isGPicture.
				contentView.append(TextViewUtils.createContentPlaceholderSpan(!settings.isGPicture()?"[图片]":"[对方QQ版本过低,无法显示图片]",msg, content,context, userInfo));
			}
		}
		if(msg.showType == 8){
			contentView.append("\"的消息发送失败。 ");
			Spannable resend = Spannable.Factory.getInstance().newSpannable("重新发送");
			// The span covers the whole resend label and carries both this adapter and the message
			// so it can act on a tap.
			resend.setSpan(new MessageLinkSpan(this,msg), 0, resend.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			// A movement method is set only when none exists; rows built in bindView already have
			// LinkMovement.
			if(contentView.getMovementMethod() == null)
				contentView.setMovementMethod(LinkMovementMethod.getInstance());
			contentView.append(resend);
		}
		// The appended spans can change the text height, so a new layout pass is requested.
		contentView.requestLayout();
	}

	/**
	 * Caches a row's child views so recycled rows skip findViewById; uin is the only public field,
	 * and voiceRunnable is kept per row so it can be pointed at a new message and its pending
	 * posts removed.
	 */
	public static class ViewHolder {
		URLImageView photo;
		TextView titleText;
		QQMsgTextView contentView;
		TextView dateText;
		FrameLayout dateLayout;
		public String uin;
		LinearLayout voiceLayout;
		ImageView voiceIcon;
		TextView voiceTimeText;
		VoiceAnimationRunnable voiceRunnable;
	}

	// Scrolls the list when a loaded image grows beyond its placeholder height
	class ImageScrollCallback implements ImageLoadListener {
		final AbstractMessageAdapter adapter = AbstractMessageAdapter.this;

		public ImageScrollCallback(ListView listview,View view) {
			this.listView = listview;
			this.itemView = view;
		}

		ListView listView;
		View itemView;

		@Override
		public void onLoadCompleted(final View view, ImageDrawable ds) {
			if (view.isShown()) {
				int height = ds.getInnerDrawable().getBounds().height();
				int intrinsicHeight = ds.getIntrinsicHeight();
				int delta = intrinsicHeight - height;
				if (delta > 0) {
					if (Build.VERSION.SDK_INT >= 8) {
						listView.smoothScrollBy(delta, 500);
					} else {
						MainHandler.post(new ScrollIntoViewTask(this, view));
					}
				}
			}
		}

		@Override
		public void onLoadFailed(View view, ImageDrawable ds, Throwable ex) {

		}

		@Override
		public void onLoadInterrupted(View view, ImageDrawable ds, InterruptedException ex) {

		}

		@Override
		public void onLoadStarted(View view, ImageDrawable ds) {

		}
	}
	
	/**
	 * Playback state read by bindMessageBody and reset by stopPlayback; playingFileName and
	 * animation are never assigned in this class, and animation must be set before OK_STARTED
	 * arrives, since start is called on it without a null check.
	 */
	String playingFileName;
	AnimationDrawable animation;
	VoiceRecorder voicePlayer = VoiceRecorder.getInstance();
	boolean playing = false;
	Rect rect = new Rect();
	
	@Override
	public void onStateChanged(VoiceRecorder recorder, VoiceRecorder.RecorderState event) {
		// OK_STARTED starts the icon animation and marks playback as running; every other event,
		// unknown ones included, goes through stopPlayback.
		switch (event) {
		case OK_STARTED:
			animation.start();
			playing = true;
			break;
		case OK_STOPED:
			Logger2.d(TAG,"stop play.");
			stopPlayback();
			break;
		case ERR_MEDIA_ERROR:
			Logger2.d(TAG,"media error ocur.");
			stopPlayback();
			break;
		default:
			Logger2.d(TAG,"unknown error.");
			stopPlayback();
			break;
		}
	
	}
	
	/**
	 * Resets only local state and rewinds the icon to its first frame; it does not stop the player
	 * itself, which stopAndReleasePlay does before calling this.
	 */
	final void stopPlayback(){
		playing = false;
		playingFileName = null;
		if(animation !=null){
			animation.stop();
			animation.selectDrawable(0); 
		}
	}
	
	public boolean isPlaying(){
		return playing;
	}
	
	public void stopAndReleasePlay(){
		Logger2.d(TAG,"post sto play: " + voicePlayer);
		// Stops the shared VoiceRecorder instance's player first, then clears the adapter's
		// playback state.
		if(voicePlayer!=null){
			voicePlayer.stopPlayer();
		}
		stopPlayback();
	}
	
	/**
	 * An instance field is set during construction, so it holds its value before any method that
	 * logs with it can run, even though it is declared last.
	 */
	private final String TAG = "Pandroid.AbstractMessageAdapter";

}
