/*
 * Keeps a floating overlay window, added through WindowManager, that shows a one-line ticker for
 * the newest message session and can expand into a list of all sessions. Login status callbacks
 * attach it to the system message manager through a MessageBoxAdapter. Session updates notify that
 * adapter, whose observer callback onChanged rewrites the ticker and counter, and then try show().
 * show() passes a chain of guards before it adds the window, and each later size change is made by
 * recomputing layout params in updateLayoutParams and pushing them with updateViewLayout. Clicks,
 * the back key and back presses collapse or toggle the list, and rows open the matching chat or
 * dialog activity.
 */
package com.tencent.android.pad.im.ui;

import android.content.Context;
import android.content.Intent;
import android.database.DataSetObserver;
import android.graphics.PixelFormat;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.tencent.android.pad.adapter.MessageBoxAdapter;
import com.tencent.android.pad.im.business.ImBusiness;
import com.tencent.android.pad.im.business.MessageBo;
import com.tencent.android.pad.im.client.ImClient;
import com.tencent.android.pad.iphone5.R;
import com.tencent.android.pad.paranoid.BackRunManager;
import com.tencent.android.pad.paranoid.desktop.BaseDesktopApplication;
import com.tencent.android.pad.paranoid.desktop.DesktopActivity;
import com.tencent.android.pad.paranoid.desktop.WidgetView;
import com.tencent.android.pad.paranoid.utils.AndroidUtils;
import com.tencent.android.pad.paranoid.utils.DeviceAdapter;
import com.tencent.qplus.log.Logger2;
import com.tencent.qplus.data.BaseInfo;
import com.tencent.qplus.data.BuddyInfo;
import com.tencent.qplus.data.DiscussInfo;
import com.tencent.qplus.data.GroupInfo;
import com.tencent.qplus.data.Message;
import com.tencent.qplus.data.MessageSession;
import com.tencent.qplus.data.StrangerInfo;
import com.tencent.qplus.data.SystemInfo;
import com.tencent.qplus.im.SessionListener;

import java.util.ArrayList;

/**
 * MessageBoxImpl类通过WindowManager实现的消息通知盒子，每一个逻辑MessageSession为一条记录, 
 * 显示具体的消息联系人，最新消息内容，未读消息数，点击可跳转到聊天窗口
 */
public class MessageBoxImpl extends DataSetObserver implements View.OnClickListener, View.OnKeyListener,
		ViewTreeObserver.OnGlobalLayoutListener, MessageBo.SessionListener, BackRunManager.BackRunListener, WidgetView, SessionListener {

	protected static final String TAG = "MessageBoxImpl";
	private FrameLayout rootView;
	private View contentView;
	private View messageBox;
	private ListView messageList;
    private TextView counterText;
    private TextView clearButton;
    private View newMessageView;
    private ImageView newMessageIcon;
    private TextView newMessageText;
    /**
     * True exactly while rootView is added to the WindowManager; show() and hide() flip it so the
     * window is never added or removed twice.
     */
    private boolean shown = false;
    private MessageBo sessionManager;
    private Context mContext;
    // true blocks show() until new sessions arrive
    private boolean autoShow = true;
    /**
     * Orientation the current layout params were last computed for; onGlobalLayout compares
     * against it to detect a rotation.
     */
    private boolean landscape;
    /**
     * Set through setInteractive; while it is true, show() does nothing.
     */
    private boolean suppressed = false;

    /**
     * Views are built before the listeners are registered, so status and foreground callbacks
     * always find them in place.
     */
    public MessageBoxImpl(Context context) {
		this.mContext = context;
		init();
		ImClient.getInstance().addStatusListener(this);
		BackRunManager.getInstance().addListener(this);
	}

	private void init() {
		rootView = (FrameLayout) LayoutInflater.from(mContext).inflate(
				R.layout.message_box, null);
		contentView = rootView.findViewById(R.id.message_box_content);
		newMessageView = rootView.findViewById(R.id.t_newmessage);
		newMessageIcon = (ImageView) rootView.findViewById(R.id.t_newmessage_icon);
		newMessageText = (TextView) rootView.findViewById(R.id.t_newmessage_content);
		messageList = (ListView) rootView.findViewById(R.id.msg_box_list);
		counterText = (TextView) rootView.findViewById(R.id.msgbox_counter);
		clearButton = (TextView) rootView.findViewById(R.id.clear_msg_box);
		messageBox = rootView.findViewById(R.id.message_box);
		clearButton.setOnClickListener(this);
		newMessageView.setOnClickListener(this);
		rootView.setOnClickListener(this);
		rootView.setOnKeyListener(this);
		// The root carries WindowManager.LayoutParams because it becomes a top-level window:
		// anchored bottom-centre, transparent, of system-alert type.
		WindowManager.LayoutParams rootParams = new WindowManager.LayoutParams();
		rootParams.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
		rootParams.format = PixelFormat.TRANSPARENT;
		rootParams.type = WindowManager.LayoutParams.TYPE_SYSTEM_ALERT;
		if (BaseDesktopApplication.HAS_SDK_11) {
			rootParams.flags |= WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED;
		}
		rootView.setLayoutParams(rootParams);
		DisplayMetrics metrics = mContext.getResources().getDisplayMetrics();
		ViewGroup.LayoutParams params = contentView.getLayoutParams();
		params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
		params.width = ViewGroup.LayoutParams.WRAP_CONTENT;
		contentView.setLayoutParams(params);
		params = messageBox.getLayoutParams();
		params.height = ViewGroup.LayoutParams.MATCH_PARENT;
		params.width = ViewGroup.LayoutParams.MATCH_PARENT;
		messageBox.setLayoutParams(params);
		params = newMessageView.getLayoutParams();
		// The ticker width is 60% of the shorter screen side, so it is the same in both
		// orientations, e.g. 0.6 × 800 = 480 px on an 800×1280 screen; its height is 30 dip.
		params.width = (int) (0.6 * Math.min(metrics.widthPixels, metrics.heightPixels));
		params.height =  (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 30, metrics);
		newMessageView.setLayoutParams(params);
		if (AndroidUtils.isLandscape(mContext)) {
			landscape = true;
		} else {
			landscape = false;
		}
		// Fills in the window params for the starting orientation; they take effect only when
		// show() adds the window.
		updateLayoutParams(landscape);
	}
	
	/**
	 * Only changes the existing params objects of contentView and rootView; callers must pass them
	 * to addView or updateViewLayout for them to take effect.
	 */
	private void updateLayoutParams(boolean currentLandSpace) {
		DisplayMetrics metrics = mContext.getResources().getDisplayMetrics();
		FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) contentView.getLayoutParams();
		WindowManager.LayoutParams rootParams = (WindowManager.LayoutParams) rootView.getLayoutParams();
		// Expanded, the window fills the screen and the panel is 0.7 × the shorter side wide and
		// 0.4 × the longer side tall (560 × 512 px on 800×1280), raised by a bottom margin;
		// collapsed, the window wraps the ticker and the offset moves the window itself through y.
		if (messageBox.getVisibility() == View.VISIBLE) {
			params.bottomMargin = getBottomOffset(currentLandSpace);
			params.width = (int) (0.7 * Math.min(metrics.widthPixels, metrics.heightPixels));
			params.height =  (int) (0.4 * Math.max(metrics.widthPixels, metrics.heightPixels));
			rootParams.width = WindowManager.LayoutParams.MATCH_PARENT;
			rootParams.height = WindowManager.LayoutParams.MATCH_PARENT;
			rootParams.y = 0;
		} else {
			params.bottomMargin = 0;
			params.height = WindowManager.LayoutParams.WRAP_CONTENT;
			params.width = WindowManager.LayoutParams.WRAP_CONTENT;
			rootParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
			rootParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
			rootParams.y = getBottomOffset(currentLandSpace);
		}
		// Flags are rebuilt from scratch on every call, so the hardware flag set in init is added
		// again below; NOT_TOUCH_MODAL lets touches outside the window go to the windows behind
		// it.
		rootParams.flags = WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN|WindowManager.LayoutParams.FLAG_IGNORE_CHEEK_PRESSES|
				WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL|WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
		if (BaseDesktopApplication.HAS_SDK_11) {
			rootParams.flags |= WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED;
		} else {
			rootParams.flags |= WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM;
		}
	}

	/**
	 * Returns the gap above the screen bottom in pixels: 10 dip, or 52 dip in portrait when
	 * accountName starts with DesktopActivity's class name; at density 1.5 that is 15 or 78 px.
	 */
	private int getBottomOffset(boolean currentLandSpace) {
		DisplayMetrics metrics = mContext.getResources().getDisplayMetrics();
		int bottomOffset = 10;
		if (!currentLandSpace && BaseDesktopApplication.accountName != null && BaseDesktopApplication.accountName.startsWith(DesktopActivity.class.getName())) {
			bottomOffset += 42;
		}
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, bottomOffset, metrics);
	}
	
	@Override
	public void show() {
		// Each guard returns silently, so a call does nothing unless the box is not yet shown, a
		// manager with at least one session exists, autoShow was cleared, it is not suppressed and
		// the app runs in front.
		if (shown) {
			return;
		}
		if (sessionManager == null) {
			return;
		}
		if (sessionManager.getAllSessions().size() <= 0) {
			return;
		}
		if (autoShow) {
			return;
		}
		if (suppressed) {
			return;
		}
		if (!BackRunManager.getInstance().isFrontRunning()) {
			return;
		}
		// Orientation is read fresh and stored only after the params are recomputed, so
		// onGlobalLayout compares against what the window was actually laid out for.
		boolean currentLandSpace = AndroidUtils.isLandscape(mContext);
		Logger2.v("MessageBox", "currentLandSpace = " + currentLandSpace);
		updateLayoutParams(currentLandSpace);
		landscape = currentLandSpace;
		WindowManager wm = (WindowManager) mContext
				.getSystemService(Context.WINDOW_SERVICE);
		wm.addView(rootView, rootView.getLayoutParams());
		// The layout listener lives as long as the window; hide() removes it again.
		rootView.getViewTreeObserver().addOnGlobalLayoutListener(this);
		shown = true;
	}
	
	@Override
	public void hide() {
		// Guarded by shown because WindowManager.removeView throws for a view that is not
		// attached.
		if (shown) {
			WindowManager wm = (WindowManager) mContext
					.getSystemService(Context.WINDOW_SERVICE);
			wm.removeView(rootView);
			rootView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
			shown = false;
		}
	}

	@Override
	public void setInteractive(boolean suppressed) {
		// The flag is stored before acting, so true both hides now and keeps show() blocked; false
		// only attempts show(), which its other guards may still stop.
		this.suppressed = suppressed;
		if (this.suppressed) {
			hide();
		} else {
			show();
		}
	}

	@Override
	public void onStatusChanged(int loginStatus, int imstatus) {
		// Status 30 or above with login status 0 builds a fresh adapter with the row click handler
		// and makes this object listen to both session updates and the adapter's data changes.
		// Status 0 detaches and hides, and any other combination changes nothing.
		if (imstatus >= 30 && loginStatus == 0) {
			sessionManager = ImBusiness.getSystemMessageManager();
			if (sessionManager != null) {
				MessageBoxAdapter adapter = new MessageBoxAdapter(sessionManager, new MessageSessionClickListener());
				sessionManager.addSessionListener(this);
				messageList.setAdapter(adapter);
				adapter.registerDataSetObserver(this);
			}
		} else if (imstatus == 0) {
			messageList.setAdapter(null);
			sessionManager = null;
			hide();
		}
	}

	@Override
	public void onChanged() {
		if (sessionManager != null) {
			// The counter shows how many sessions have unread messages, not how many messages;
			// null sessions are skipped.
			int count = 0;
			ArrayList<MessageSession> list = sessionManager.getAllSessions();
			for (MessageSession ms : list) {
				if (ms != null && ms.getUnReadCount() > 0) {
					count++;
				}
			}
			int size = list.size();
			if (size > 0) {
				// The last session in the list is treated as the newest and its last message feeds
				// the ticker, which expects that session to hold at least one message.
				MessageSession ms = list.get(size - 1);
				BaseInfo info = ms.getTarget();
				Message msg = ms.getMessages().getLast();
				if (info instanceof BuddyInfo) {
					newMessageIcon.setImageResource(R.drawable.s0_message_tips_friend);
					String str = ((BuddyInfo) info).getShowName() + ": ";
					// If the TextView holds an editable buffer it is cleared and refilled in
					// place, otherwise its text is replaced; each branch below repeats this with
					// its own icon and prefix.
					if (newMessageText.getEditableText() == null) {
						newMessageText.setText(str);
					} else {
						newMessageText.getEditableText().clear();
						newMessageText.getEditableText().append(str);
					}
					MessageBoxAdapter.appendMessageContent(newMessageText, msg.getContent(), false);
				} else if (info instanceof GroupInfo) {
					newMessageIcon.setImageResource(R.drawable.s0_message_tips_group);
					String str = ((GroupInfo) info).getShowName() + ": ";
					if (newMessageText.getEditableText() == null) {
						newMessageText.setText(str);
					} else {
						newMessageText.getEditableText().clear();
						newMessageText.getEditableText().append(str);
					}
					MessageBoxAdapter.appendMessageContent(newMessageText, msg.getContent(), false);
				} else if (info instanceof DiscussInfo) {
					newMessageIcon.setImageResource(R.drawable.s0_message_tips_group);
					String str = ((DiscussInfo) info).getShowName() + ": ";
					if (newMessageText.getEditableText() == null) {
						newMessageText.setText(str);
					} else {
						newMessageText.getEditableText().clear();
						newMessageText.getEditableText().append(str);
					}
					MessageBoxAdapter.appendMessageContent(newMessageText, msg.getContent(), false);
				} else if (info instanceof StrangerInfo) {
					// A stranger session of type 1 gets the system icon and a fixed label with no
					// message content; other stranger sessions read like a buddy's.
					if (ms.getType() == 1) {
						newMessageIcon.setImageResource(R.drawable.s0_message_tips_system);
						if (newMessageText.getEditableText() == null) {
							newMessageText.setText("验证消息");
						} else {
							newMessageText.getEditableText().clear();
							newMessageText.getEditableText().append("验证消息");
						}
					} else {
						newMessageIcon.setImageResource(R.drawable.s0_message_tips_friend);
						String str = ((StrangerInfo) info).getShowName() + ": ";
						if (newMessageText.getEditableText() == null) {
							newMessageText.setText(str);
						} else {
							newMessageText.getEditableText().clear();
							newMessageText.getEditableText().append(str);
						}
						MessageBoxAdapter.appendMessageContent(newMessageText, msg.getContent(), false);
					}
				} else if (info instanceof SystemInfo) {
					// Only system sessions of type 2 rewrite icon and text; for any other type the
					// previous ticker text stays and just gets the count appended.
					if (ms.getType() == 2) {
						newMessageIcon.setImageResource(R.drawable.s0_message_tips_system);
						if (newMessageText.getEditableText() == null) {
							newMessageText.setText("系统消息");
						} else {
							newMessageText.getEditableText().clear();
							newMessageText.getEditableText().append("系统消息");
						}
					}
				}
				// For example, a buddy whose show name is N with 3 unread messages gives "N: "
				// followed by the message content and " (3)".
				newMessageText.append(" (" + ms.getUnReadCount() + ")");
			} else {
				// all read: nothing left to show
				hide();
			}
			counterText.setText("(" + count + ")");
		} else {
			hide();
		}
	}

	@Override
	public void onInvalidated() {
		super.onInvalidated();
	}

	@Override
	public void onSessionsUpdated(ArrayList<MessageSession> sessions) {
		// Notifying the adapter runs onChanged first, so ticker and counter are current before
		// show(); autoShow is cleared only when rows exist, which is what lets show() pass after a
		// clear.
		BaseAdapter adapter = (BaseAdapter) messageList.getAdapter();
		if (adapter != null) {
			adapter.notifyDataSetChanged();
			if (adapter.getCount() > 0) {
				autoShow = false;
				show();
			}
		}
	}
	
	public void setMessageBoxVisible(boolean setVisible) {
		WindowManager wm = (WindowManager) mContext
				.getSystemService(Context.WINDOW_SERVICE);
		// Acts only while rootView has a parent, that is while the window is added, because
		// updateViewLayout fails for a view that is not attached.
		if (rootView.getParent() != null) {
			if (setVisible) {
				messageBox.setVisibility(View.VISIBLE);
				// Params are recomputed after the visibility change because updateLayoutParams
				// picks expanded or collapsed sizes from messageBox's visibility.
				updateLayoutParams(landscape);
				wm.updateViewLayout(rootView, rootView.getLayoutParams());
			} else {
				messageBox.setVisibility(View.GONE);
				updateLayoutParams(landscape);
				wm.updateViewLayout(rootView, rootView.getLayoutParams());
			}
		}
	}

	@Override
	public void release() {
		// Re-applies the params for the stored orientation to a shown window; a hidden window is
		// left as it is.
		if (shown) {
			WindowManager wm = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
			updateLayoutParams(landscape);
			wm.updateViewLayout(rootView, rootView.getLayoutParams());
		}
	}
	
	@Override
	public void onClick(View v) {
		// A tap that reaches the root view itself collapses the list, and a tap on the ticker
		// toggles it.
		if (v == rootView) {
			setMessageBoxVisible(false);
		} else if (v == newMessageView) {
			DeviceAdapter.getInstance().recordEvent((short) 47);
			if (messageBox.getVisibility() == View.VISIBLE) {
				setMessageBoxVisible(false);
			} else {
				setMessageBoxVisible(true);
			}
		} else if (v == clearButton) {
			// Clear empties only the buddy-add and system session lists, collapses the list and
			// sets autoShow, so the window stays hidden until onSessionsUpdated finds rows again.
			sessionManager.getBuddyAddSessions().clear();
			sessionManager.getSystemSessions().clear();
			DeviceAdapter.getInstance().recordEvent((short) 49);
			messageBox.setVisibility(View.GONE);
			updateLayoutParams(landscape);
			autoShow = true;
			hide();
		}
	}

	@Override
	public boolean onKey(View v, int keyCode, KeyEvent event) {
		// Acts on the back key's release only and consumes it; the down event and other keys
		// return false and pass on.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
			setMessageBoxVisible(false);
			return true;
		} else {
			return false;
		}
	}

	@Override
	public void onGlobalLayout() {
		// Every layout pass of a shown window checks orientation, but params are pushed only when
		// it differs from the stored one, so a pass without rotation changes nothing.
		if (shown) {
			boolean currentLandSpace = AndroidUtils.isLandscape(mContext);
			if (currentLandSpace != landscape) {
				updateLayoutParams(currentLandSpace);
				WindowManager wm = (WindowManager) mContext
						.getSystemService(Context.WINDOW_SERVICE);
				wm.updateViewLayout(rootView, rootView.getLayoutParams());
				landscape = currentLandSpace;
			}
		}
	}

	/**
	 * Handles taps on list rows, whose tag must be a MessageBoxAdapter.MessageViewHolder. Rows
	 * with no target do nothing; otherwise the list collapses first and a new task opens a chat
	 * with fuin, guin or duin, or, for a stranger, the holder's own listener when set or else a
	 * chat with msg_type 4, or SystemMessageDialog for system info.
	 */
	public class MessageSessionClickListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			DeviceAdapter.getInstance().recordEvent((short) 48);
			MessageBoxAdapter.MessageViewHolder holder = (MessageBoxAdapter.MessageViewHolder) v.getTag();
			if (holder.target != null) {
				setMessageBoxVisible(false);
				if (holder.target instanceof BuddyInfo) {
					Intent intent = new Intent(BaseDesktopApplication.instance, ChatFrameActivity.class);
					intent.putExtra("fuin", holder.target.getUin());
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					AndroidUtils.startActivityInNewTask(BaseDesktopApplication.instance, intent);
				} else if (holder.target instanceof GroupInfo) {
					Intent intent = new Intent(BaseDesktopApplication.instance, ChatFrameActivity.class);
					intent.putExtra("guin", holder.target.getUin());
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					AndroidUtils.startActivityInNewTask(BaseDesktopApplication.instance, intent);
				} else if (holder.target instanceof DiscussInfo) {
					Intent intent = new Intent(BaseDesktopApplication.instance, ChatFrameActivity.class);
					intent.putExtra("duin", holder.target.getUin());
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					AndroidUtils.startActivityInNewTask(BaseDesktopApplication.instance, intent);
				} else if (holder.target instanceof StrangerInfo) {
					if (holder.clickListener != null) {
						holder.clickListener.onClick(v);
					} else {
						Intent intent = new Intent(BaseDesktopApplication.instance, ChatFrameActivity.class);
						intent.putExtra("fuin", holder.target.getUin());
						intent.putExtra("msg_type", 4);
						intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						AndroidUtils.startActivityInNewTask(BaseDesktopApplication.instance, intent);
					}
				} else if (holder.target instanceof SystemInfo) {
					Intent intent = new Intent(BaseDesktopApplication.instance, SystemMessageDialog.class);
					intent.putExtra("systeminfo", holder.target);
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					AndroidUtils.startActivityInNewTask(BaseDesktopApplication.instance, intent);
				}
			}
		}
	}

	@Override
	public boolean isActive() {
		// True only when the box is shown with the list expanded, and then it collapses the list,
		// so one call both reports and uses up the expanded state.
		if (!shown) {
			return false;
		}
		if (messageBox.getVisibility() == View.VISIBLE) {
			setMessageBoxVisible(false);
			return true;
		}
		return false;
	}

	@Override
	public void setForeground(boolean foreground) {
		// A screen that comes to the front lays the box out again and shows what is unread; leaving the
		// front changes nothing here (the app going to the background hides it, onBackRunChanged).
		if (foreground) {
			release();
			show();
		}
	}

	@Override
	public boolean handleBackPressed() {
		// A back press is consumed only to collapse an expanded list; otherwise it passes on.
		return isActive();
	}

	@Override
	public void onBackRunChanged(boolean isBackRun) {
		// Hides the window when called with false; true leaves it as it is.
		if (!isBackRun) {
			hide();
		}
		
	}
}
