/*
 * Shows a paged window of the chat log with one contact, loading pages from ImClient on background
 * tasks. At most 51 messages are held at a time. currentIndex is the log position of the first of
 * them and totalCount is the log size; together they decide whether the header (older messages)
 * and footer (newer messages) drag controls are offered. The scroll callbacks post tasks to the
 * main handler. showReleaseHints arms a control that is pulled fully into view, and onDragReleased
 * either starts a 25-message PageLoadTask for an armed control or scrolls a half-visible one back
 * out. Every load checks that its target is still current before it changes the window.
 */
package com.tencent.android.pad.adapter;

import android.graphics.Color;
import android.graphics.Rect;
import android.os.Build;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.RotateAnimation;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.tencent.android.pad.iphone5.R;
import com.tencent.android.pad.im.client.ImClient;
import com.tencent.android.pad.paranoid.ui.DragForMoreContainer;
import com.tencent.qplus.task.AsyncTask2;
import com.tencent.qplus.log.Logger2;
import com.tencent.qplus.data.BaseInfo;
import com.tencent.qplus.data.BaseQQInfo;
import com.tencent.qplus.data.ChatMessage;
import com.tencent.qplus.data.ImException;
import com.tencent.qplus.data.Message;
import com.tencent.qplus.data.UserInfo;
import com.tencent.qplus.task.MainHandler;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.TimeZone;

public class MessageLogAdapter extends AbstractMessageAdapter implements OnScrollListener {

	private final String TAG = "MessageLogAdapter";
	
    /**
     * One page of older or newer messages; PAGE_SIZE + 26 = 51 is the size of a full window.
     */
    public static final int PAGE_SIZE = 25;

	private BaseInfo target;
    /**
     * Log position of messages.getFirst(); 0 means there are no older messages to load.
     */
    private int currentIndex;
	/**
	 * Message count of the log, as last reported by a load task.
	 */
	private int totalCount = 0;
	/**
	 * The loaded window, oldest first, trimmed to at most 51 messages.
	 */
	private LinkedList<Message> messages = new LinkedList<Message>();
	
	private ProgressBar headerProgress;
    private ImageView headerArrow;
    private TextView headerText;
    
    private ProgressBar footerProgress;
    private ImageView footerArrow;
    private TextView footerText;
    
	ListView listView;
	
	/**
	 * 一天的毫秒数，用于判断消息是否属于同一天
	 */
    private long dayMillis = 1000 * 60 * 60 * 24;
    
    /**
     * 拖拽状态
     */
    public static enum RefreshState {
    	DRAG_FOR_UPDATE,  // 拖拽显示更多
    	RELEASE_FOR_MORE, // 松开获取更多
    	LOADING,          // 正在载入
    	NONE;             // 不显示更多
    }
    
    /**
     * Each side moves from DRAG_FOR_UPDATE to RELEASE_FOR_MORE to LOADING, and is NONE when
     * nothing remains to load in that direction.
     */
    RefreshState headerState = RefreshState.DRAG_FOR_UPDATE;
    RefreshState footerState = RefreshState.DRAG_FOR_UPDATE;
    
    /**
     * 拖拽控件的容器
     */
    DragForMoreContainer headerContainer;
    DragForMoreContainer footerContainer;
    
    /**
     * Last system scroll state; the non-system value 100 is never stored here.
     */
    private int scrollState = OnScrollListener.SCROLL_STATE_IDLE;
    
    /**
     * Reused by onDragReleased to measure how much of the header or footer is on screen.
     */
    Rect hitRect = new Rect();
    
	public MessageLogAdapter(ListView listView, BaseQQInfo info, UserInfo myInfo) {
		super(info, myInfo);
		this.listView = listView;
		LayoutInflater inflater = LayoutInflater.from(listView.getContext());
		// 列表头部
		headerContainer = (DragForMoreContainer) inflater.inflate(R.layout.drag_for_more, null);
		headerProgress = (ProgressBar)headerContainer.findViewById(R.id.icon_loading);
		headerArrow = (ImageView)headerContainer.findViewById(R.id.drag_icon);
		headerArrow.setImageResource(R.drawable.arrow);
		headerText = (TextView)headerContainer.findViewById(R.id.text);
		headerText.setTextColor(Color.BLACK);
		
		// 列表尾部
		footerContainer = (DragForMoreContainer) inflater.inflate(R.layout.drag_for_more, null);
		footerProgress = (ProgressBar)footerContainer.findViewById(R.id.icon_loading);
		footerArrow = (ImageView)footerContainer.findViewById(R.id.drag_icon);
		
		footerArrow.setImageLevel(10000);
		footerArrow.setImageResource(R.drawable.arrow);
		footerText = (TextView)footerContainer.findViewById(R.id.text);
		footerText.setTextColor(Color.BLACK);
		
		// Both drag controls start hidden; updateDragVisibility shows them once a load finishes.
		headerProgress.setVisibility(View.GONE);
        headerArrow.setVisibility(View.GONE);
        headerText.setVisibility(View.GONE);
        
        footerProgress.setVisibility(View.GONE);
        footerArrow.setVisibility(View.GONE);
        footerText.setVisibility(View.GONE);
        
        // The header takes list position 0 and the footer takes getCount() + 1, so data row i sits
        // at list position i + 1. The setSelection calls below rely on this.
        listView.addHeaderView(headerContainer);
        listView.addFooterView(footerContainer);

        listView.setOnScrollListener(this);
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		Logger2.d(TAG, "onScroll");
		// Only finger-driven scrolls post a RefreshTask; flings and idle states do not.
		if (scrollState == OnScrollListener.SCROLL_STATE_TOUCH_SCROLL) {
			MainHandler.post(new RefreshTask(this));
		}
	}
	
	final void showReleaseHints() {
		// The RELEASE_FOR_MORE check stops the 250 ms arrow flip from restarting on every scroll
		// event. NONE means there is nothing more to load on that side.
		if (headerContainer.getParent() != null && headerState != RefreshState.NONE
				&& headerContainer.isWithinParent() && (headerState != RefreshState.RELEASE_FOR_MORE)) {
			headerText.setText("松开获取更多...");
			headerState = RefreshState.RELEASE_FOR_MORE;
			RotateAnimation ra = new RotateAnimation(0, 180, 
					RotateAnimation.RELATIVE_TO_SELF, 0.5f,
					RotateAnimation.RELATIVE_TO_SELF,
					0.5f);
	        // fillAfter keeps the arrow turned 180 degrees after the animation ends.
	        ra.setFillAfter(true);
	        ra.setDuration(250);
	        headerArrow.startAnimation(ra);
		}
		if (footerContainer.getParent() != null && footerState != RefreshState.NONE
				&& footerContainer.isWithinParent() && (footerState != RefreshState.RELEASE_FOR_MORE)
				) {
			footerText.setText("松开获取更多...");
			footerState = RefreshState.RELEASE_FOR_MORE;
			RotateAnimation ra = new RotateAnimation(0, 180, 
					RotateAnimation.RELATIVE_TO_SELF, 0.5f,
					RotateAnimation.RELATIVE_TO_SELF,
					0.5f);
	        ra.setFillAfter(true);
	        ra.setDuration(250);
	        footerArrow.startAnimation(ra);
		}
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		Logger2.d(TAG, "onScrollStateChanged:"+scrollState);
		// 100 不是系统定义的滚动状态，不记录
		if (scrollState != 100)
			this.scrollState = scrollState;
		
		if (scrollState == OnScrollListener.SCROLL_STATE_IDLE || scrollState == OnScrollListener.SCROLL_STATE_FLING 
				|| scrollState == 100) {
			MainHandler.post(new ScrollToPositionTask(this, scrollState));
		}
	}

	final void onDragReleased(int scrollState) {
		// An armed header starts loading older messages. Its state becomes LOADING, so a second
		// release cannot start another load.
		if (headerState == RefreshState.RELEASE_FOR_MORE) {
			headerState = RefreshState.LOADING;
			headerText.setText("载入中...");
			headerContainer.clearAnimation();
			headerArrow.setVisibility(View.GONE);
			headerProgress.setVisibility(View.VISIBLE);
			loadOlder();
		} else if (headerContainer.getParent() != null
				&& headerState != RefreshState.NONE) {

			// An unarmed header that is still partly visible is scrolled back out. From Froyo on
			// this is done by its visible bottom edge; on older versions the first data row, at
			// list position 1, is selected.
			headerContainer.getHitRect(hitRect);
			if (hitRect.height() > 0) {

				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
					int toScroll = hitRect.bottom;
					listView.smoothScrollBy(toScroll, 500);
				} else {
					listView.setSelection(1);
				}
			}
		}
		if (footerState == RefreshState.RELEASE_FOR_MORE) {
			footerState = RefreshState.LOADING;
			footerText.setText("载入中...");
			footerArrow.clearAnimation();
			footerArrow.setVisibility(View.GONE);
			footerProgress.setVisibility(View.VISIBLE);
			loadNewer();
			
		} else if (footerContainer.getParent() != null
				&& footerState != RefreshState.NONE) {

			footerContainer.getHitRect(hitRect);
			if (hitRect.height() > 0) {

				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
					// This is negative while the footer is on screen, so the list scrolls back up.
					// Before Froyo, the footer at position getCount() + 1 is placed at the list's
					// bottom edge, just out of view.
					int toScroll = hitRect.top - listView.getBottom();
					listView.smoothScrollBy(toScroll, 500);
				} else {
					listView.setSelectionFromTop(getCount() + 1, listView.getHeight());
				}
			}
		}
	}
	
	public void reloadLatest(){
		MainHandler.post(new ScrollToEndTask(this));
	}

	/**
	 * Switching the target drops the window at once. Results of loads still running for the
	 * previous target are ignored by their target check.
	 */
	public void setTarget(BaseInfo target) {
		this.target = target;
		totalCount = 0;
		messages.clear();
		currentIndex = 0;
		
		headerProgress.setVisibility(View.GONE);
        headerArrow.setVisibility(View.GONE);
        headerText.setVisibility(View.GONE);
        
        footerProgress.setVisibility(View.GONE);
        footerArrow.setVisibility(View.GONE);
        footerText.setVisibility(View.GONE);
        
		// 初始加载
		new InitialLoadTask(target).execute();
		// Notified right away so that the old conversation disappears before the first page
		// arrives.
		this.notifyDataSetChanged();
	}
	
	private void loadOlder() {
		// currentIndex and the window size are captured now, when the task is created.
		new PageLoadTask(target, false, currentIndex, messages.size()).execute();
	}
	
	private void loadNewer() {
		new PageLoadTask(target, true, currentIndex, messages.size()).execute();
	}
	
	private void onMessagesLoaded() {
		notifyDataSetChanged();
		// listView.getCount() includes the header and footer, so getCount() - 2 is the last
		// message row and the newest loaded message is selected.
		listView.setSelection(listView.getCount() - 2);
		updateDragVisibility();
	}
	
	private void updateDragVisibility() {
		// Older messages exist when the window does not start at log position 0.
		if (currentIndex > 0) {
			headerText.setVisibility(View.VISIBLE);
			headerArrow.setVisibility(View.VISIBLE);
			listView.setHeaderDividersEnabled(true);
			headerState = RefreshState.DRAG_FOR_UPDATE;
		} else {
			headerText.setVisibility(View.GONE);
			headerArrow.setVisibility(View.GONE);
			headerProgress.setVisibility(View.GONE);
			headerState = RefreshState.NONE;
			listView.setHeaderDividersEnabled(false);
		}
		// Newer messages exist when the window ends before the log does. For example, currentIndex
		// 69 with 51 messages in a 120-message log ends at 120, so the footer is hidden.
		if (currentIndex + messages.size() < totalCount) {
			footerText.setVisibility(View.VISIBLE);
			footerArrow.setVisibility(View.VISIBLE);
			listView.setFooterDividersEnabled(true);
			footerState = RefreshState.DRAG_FOR_UPDATE;
		} else {
			footerText.setVisibility(View.GONE);
			footerArrow.setVisibility(View.GONE);
			footerProgress.setVisibility(View.GONE);
			footerState = RefreshState.NONE;
			listView.setFooterDividersEnabled(false);
		}
	}

	@Override
	public int getCount() {
		int count;
		if(messages == null) {
			count = 0;
		} else {
			// 满页时第一条不显示
			count = messages.size();
			// With a full window of 51, the oldest message is not shown. It stays loaded so the
			// first shown row can be compared with the day before it.
			if(count >= PAGE_SIZE + 26)
				count --;
		}
		
		return count;
	}

	@Override
	public Object getItem(int position) {
		// When the window is full, positions are shifted by one past the hidden oldest message,
		// matching getCount.
		return messages.size() < 51 
			? messages.get(position) : messages.get(position + 1);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = super.getView(position, convertView, parent);
		ViewHolder holder = (ViewHolder) view.getTag();
		ChatMessage msg = (ChatMessage) getItem(position);
		
		// Only the first row of a short window always shows a date. In a full window, position 0
		// is compared with getItem(-1), which maps to the hidden messages.get(0).
		if (position == 0 
				&& messages.size() < 51) {
			
			CharSequence cs = DateFormat.format("日期: yyyy/MM/dd", msg
					.getMessageTimeMillseconds());
			holder.dateText.setText(cs);
			holder.dateLayout.setVisibility(View.VISIBLE);
		} else {
			// 与上一条的时间不是同一天
			Object tmpObj = getItem(position - 1);
			ChatMessage lastMsg = (ChatMessage) tmpObj;
			// Whole days since the epoch in the local time zone, so the split falls on local midnight.
			// Example: in UTC, 86,400,000 ms is day 1.
			long lastDay = (lastMsg.getMessageTimeMillseconds() + TimeZone.getDefault().getOffset(lastMsg.getMessageTimeMillseconds()))
					/ dayMillis;
			// A date line appears only when this message's local day is later than the previous
			// one's; an equal or earlier day hides it.
			if ((msg.getMessageTimeMillseconds() + TimeZone.getDefault().getOffset(msg.getMessageTimeMillseconds())) / dayMillis > lastDay) {
				CharSequence cs = DateFormat.format("日期: yyyy/MM/dd", msg
						.getMessageTimeMillseconds());
				holder.dateText.setText(cs);
				holder.dateLayout.setVisibility(View.VISIBLE);
			} else {
				holder.dateLayout.setVisibility(View.GONE);
			}
		}
		
		return view;
	}

	public void clearLog() {
		if(target != null){
			// A failed clear on the client is ignored, and the local window is reset anyway.
			try {
				ImClient.getInstance().clearChatMessageLog(target.getUin());
			} catch (ImException e) {
			}
		}
		totalCount = 0;
		messages.clear();
		currentIndex = 0;
		headerProgress.setVisibility(View.GONE);
        headerArrow.setVisibility(View.GONE);
        headerText.setVisibility(View.GONE);
        
        footerProgress.setVisibility(View.GONE);
        footerArrow.setVisibility(View.GONE);
        footerText.setVisibility(View.GONE);
        
        // With both sides NONE, no drag can load until a later load runs updateDragVisibility.
        footerState = RefreshState.NONE;
        headerState = RefreshState.NONE;
        notifyDataSetChanged();
	}

	@Override
	protected boolean isVoiceClickEnabled() {
		return false;
	}

	@Override
	protected BaseInfo getTarget() {
		return target;
	}

	/**
	 * Loads the newest 51 messages of the log. For example, count 120 gives startIndex 69 and
	 * positions 69 to 119, while a log of 30 starts at 0.
	 */
	private class InitialLoadTask extends AsyncTask2<List<Message>, Void> {
		private BaseInfo targetInfo;
		private int count;
		private int startIndex;

		public InitialLoadTask(BaseInfo targetInfo) {
			super(null);
			this.targetInfo = targetInfo;
		}

		@Override
		protected List<Message> doInBackground() throws Exception {
			// count and startIndex are set here on the background thread and read later in
			// onSuccess.
			count = ImClient.getInstance().getChatMessageCount(targetInfo.getUin());
			startIndex = count - 51;
			startIndex = startIndex < 0 ? 0 : startIndex;
			return ImClient.getInstance().getChatMessage(targetInfo.getUin(),
					startIndex, 51);
		}

		@Override
		protected void onSuccess(List<Message> list) {
			// Results for a target that was replaced in the meantime are dropped, because the
			// window now belongs to the new target.
			if (targetInfo == target) {
				totalCount = count;
				messages.addAll(list);
				
				currentIndex = startIndex;
				
				onMessagesLoaded();
			}
		}
	}

	/**
	 * Loads one page next to the window and splices it in, keeping at most 51 messages.
	 */
	private class PageLoadTask extends AsyncTask2<List<Message>, Void> {
		private BaseInfo targetInfo;
		private boolean loadNewer;
		private int count;
		private int anchorIndex;
		private int loadedCount;

		public PageLoadTask(BaseInfo targetInfo, boolean newer,
				int anchorIndex, int loadedCount) {
			super(null);
			this.loadNewer = newer;
			this.anchorIndex = anchorIndex;
			this.targetInfo = targetInfo;
			this.loadedCount = loadedCount;
		}

		@Override
		protected List<Message> doInBackground() throws Exception {
			count = ImClient.getInstance().getChatMessageCount(targetInfo.getUin());
			// Newer pages start right after the captured end of the window. Older pages end at the
			// current currentIndex: 69 loads 44 to 68, 10 loads 0 to 9, and 0 loads nothing.
			return loadNewer ? ImClient.getInstance().getChatMessage(targetInfo.getUin(),
					anchorIndex + loadedCount, PAGE_SIZE) : (currentIndex == 0 
							? new ArrayList<Message>(0) : (currentIndex < PAGE_SIZE ? ImClient.getInstance().getChatMessage(targetInfo.getUin(),
									0, currentIndex) : ImClient.getInstance().getChatMessage(targetInfo.getUin(),
									currentIndex - PAGE_SIZE, PAGE_SIZE)));
		}
		
		/**
		 * Resets both controls to DRAG_FOR_UPDATE with their arrows shown; updateDragVisibility
		 * then hides any side that has nothing more to load.
		 */
		@Override
		protected void onFinish() {
			footerProgress.setVisibility(View.GONE);
			headerProgress.setVisibility(View.GONE);
			headerArrow.setVisibility(View.VISIBLE);
			footerArrow.setVisibility(View.VISIBLE);
			headerState = RefreshState.DRAG_FOR_UPDATE;
			footerState = RefreshState.DRAG_FOR_UPDATE;
			updateDragVisibility();
		}
		
		@Override
		protected void onSuccess(List<Message> list) {
			if (targetInfo == target) {
				totalCount = count;
				if(loadNewer) {
					messages.addAll(list);
					
					int originIndex = messages.size();
					// Drops the oldest messages beyond 51 and moves currentIndex by the number
					// dropped. For example, 51 messages at 69 plus 25 newer makes 76, so 25 are
					// dropped and currentIndex becomes 94.
					while(messages.size() > 51) 
						messages.removeFirst();
					
					if(originIndex > 51)
						currentIndex = originIndex - 51 + currentIndex;
					
					notifyDataSetChanged();
					// In that full-window case, list position 26 is the first new message. It is
					// placed just below the bottom edge, so the previous last message stays at the
					// bottom.
					listView.setSelectionFromTop(getCount() - list.size() + 1, listView.getHeight());
				} else if (list.size() > 0 && list.size() >= PAGE_SIZE) {
					for (int i = list.size() - 1; i >= 0; i--) {
						messages.addFirst(list.get(i));
					}
					// Trims the newest messages so the window keeps 51.
					while(messages.size() > 51) 
						messages.removeLast();
					
					currentIndex = currentIndex - list.size();

					notifyDataSetChanged();
					// Assuming a full window before the load, list position 26 is the row that was
					// shown first before it (now messages[26]), so that row stays at the top.
					listView.setSelection(list.size() + 1);
					
				} else {
					// A short page reaches the start of the log, so currentIndex becomes 0.
					for (int i = list.size() - 1; i >= 0; i--) {
						messages.addFirst(list.get(i));
					}
					// Trimmed to 50 rather than 51, so getCount hides nothing and the first
					// message of the log shows with its date.
					while(messages.size() > 50) 
						messages.removeLast();
					
					currentIndex = 0;

					notifyDataSetChanged();
					// Selects the row that was shown first before the load. For example, after 10
					// are prepended to a full window it is messages[11], at list position 12.
					listView.setSelection(list.size() + 2);
				}
			}
		}
	}
}
