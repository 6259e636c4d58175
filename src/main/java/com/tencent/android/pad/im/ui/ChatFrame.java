package com.tencent.android.pad.im.ui;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.TouchDelegate;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.tencent.android.pad.drawable.BuddyHeadDrawable;
import com.tencent.android.pad.iphone5.R;
import com.tencent.android.pad.paranoid.ui.Frame;
import com.tencent.android.pad.paranoid.ui.FrameTab;
import com.tencent.qplus.data.BuddyInfo;
import com.tencent.qplus.data.MessageSession;

import java.util.Vector;

/**
 * Tab strip frame: each tab pairs a component of type T with a RadioButton in tabGroup. The tabs
 * vector and tabGroup's children keep the same order. selectedIndex is -1 when nothing is
 * selected.
 */
public class ChatFrame<T> extends Frame
{
  private Drawable closeIcon;
  private Rect hitRect;
  private int nextTabId;

  int selectedIndex = -1;
  private T selectedComponent = null;
  HorizontalScrollView tabScroll;
  ChatFrame<T>.TabRadioGroup tabGroup;
  Vector<ChatFrame<T>.Tab> tabs;

  public ChatFrame(Context paramContext)
  {
    super(paramContext);
  }

  public ChatFrame(Context paramContext, AttributeSet paramAttributeSet)
  {
    super(paramContext, paramAttributeSet);
  }

  public ChatFrame(Context paramContext, AttributeSet paramAttributeSet, int paramInt)
  {
    super(paramContext, paramAttributeSet, paramInt);
  }

  @Override
  protected void init(Context paramContext, AttributeSet paramAttributeSet, int paramInt)
  {
    this.tabs = new Vector<>();
    super.init(paramContext, paramAttributeSet, paramInt);
    findViewById(R.id.title_bar).getLayoutParams().height = (int)(55.0F * 1.0F);
    setStatusBar(null);
    updateLayout();
    FrameLayout localFrameLayout = (FrameLayout)this.headerView.findViewById(R.id.title_bar);
    localFrameLayout.removeAllViews();
    this.tabScroll = ((HorizontalScrollView)LayoutInflater.from(paramContext).inflate(R.layout.chat_frame_title, localFrameLayout).findViewById(R.id.tab_container));
    this.tabGroup = new TabRadioGroup(paramContext);
    // 83 is Gravity.BOTTOM | Gravity.LEFT (80 | 3), so tabs sit at the lower left of the strip.
    this.tabGroup.setGravity(83);
    this.tabScroll.addView(this.tabGroup, -1, -1);
    this.closeIcon = getResources().getDrawable(R.drawable.s0_close_tab);
    // Bounds are required because setCompoundDrawables draws a drawable with its own bounds.
    this.closeIcon.setBounds(0, 0, this.closeIcon.getIntrinsicWidth(), this.closeIcon.getIntrinsicHeight());
    onFinishInit();
  }

  public int getSelectedIndex()
  {
    return this.selectedIndex;
  }

  public void setSelectedIndex(int paramInt)
  {
    // -1 clears the selection; any other value must be a valid tab index.
    if (paramInt != -1)
      checkIndex(paramInt);
    updateSelection(paramInt, true);
  }

  /**
   * Acts only when the index changes. The old tab is shrunk first. Its index is range-checked
   * because a removal can leave selectedIndex past the end.
   */
  private void updateSelection(int paramInt, boolean paramBoolean)
  {
    if (paramInt != this.selectedIndex)
    {
      if ((this.selectedIndex >= 0) && (this.selectedIndex < this.tabs.size()))
      {
        Tab localTab = (Tab)this.tabs.get(this.selectedIndex);
        updateTabLayout(false, localTab, localTab.view.getLayoutParams());
      }
      this.selectedIndex = paramInt;
      applySelection();
    }
  }

  /**
   * true gives the selected layout, 120 px wide with the close icon on the right. false gives the
   * compact one, 60 px with the icon only. Text is always cleared.
   */
  private void updateTabLayout(boolean paramBoolean, ChatFrame<T>.Tab paramTab, ViewGroup.LayoutParams paramLayoutParams)
  {
    FrameTab localFrameTab = (FrameTab)paramTab.view;
    if (paramBoolean)
    {
      paramTab.icon.setBounds(0, 0, 40, 40);
      localFrameTab.setCompoundDrawables(paramTab.icon, null, this.closeIcon, null);
      localFrameTab.setCompoundDrawablePadding(5);
      localFrameTab.setText("");
      localFrameTab.setMinWidth((int)(120.0F * 1.0F));
      localFrameTab.setMaxWidth((int)(120.0F * 1.0F));
      paramLayoutParams.width = ((int)(120.0F * 1.0F));
      localFrameTab.setPadding(10, 0, 10, 0);
      return;
    }
    paramTab.icon.setBounds(0, 0, 40, 40);
    localFrameTab.setCompoundDrawables(paramTab.icon, null, null, null);
    localFrameTab.setCompoundDrawablePadding(0);
    localFrameTab.setText("");
    localFrameTab.setMinWidth(0);
    localFrameTab.setMaxWidth((int)(60.0F * 1.0F));
    paramLayoutParams.width = ((int)(60.0F * 1.0F));
    localFrameTab.setPadding(10, 0, 10, 0);
  }

  // Area of a selected tab button that covers its close icon.
  public Rect getHitRect()
  {
    // Created once and shared by every tab's TouchDelegate. On a 120 px selected tab, x 70..120 is
    // its rightmost 50 px, 52 px tall.
    if (this.hitRect == null)
      this.hitRect = new Rect(70, 0, 120, 0 + 52);
    return this.hitRect;
  }

  private void onTabEvent(int paramInt1, int paramInt2)
  {
  }

  private void checkIndex(int paramInt)
  {
    if ((paramInt < 0) || (paramInt >= this.tabs.size()))
      throw new IndexOutOfBoundsException("Index: " + paramInt + ", Tab count: " + this.tabs.size());
  }

  /**
   * Runs after selectedIndex is set, so it equals i here. Nothing happens when the tab's component
   * is null or already selected.
   */
  protected void applySelection()
  {
    int i = getSelectedIndex();
    if (i < 0)
    {
      this.selectedComponent = null;
    }
    else
    {
      T localT = getTabComponent(i);
      if ((localT != null) && (localT != this.selectedComponent))
      {
        if (this.selectedIndex >= 0)
        {
          Tab localTab = (Tab)this.tabs.get(this.selectedIndex);
          // Expands the new tab, then checks its button. That fires onCheckedChanged, which
          // re-enters with the same index and stops in updateSelection.
          updateTabLayout(true, localTab, localTab.view.getLayoutParams());
          ((RadioButton)getTabView(i)).setChecked(true);
        }
        // The listener gets (new, old). selectedComponent changes only afterwards, so it still
        // holds the old one here.
        onComponentChanged(localT, this.selectedComponent);
        post(new ScrollToSelectedRunnable(this));
        this.selectedComponent = localT;
      }
    }
  }

  protected void onComponentChanged(T paramT1, T paramT2)
  {
  }

  protected void onComponentRemoved(T paramT)
  {
  }

  public T getSelectedComponent()
  {
    int i = getSelectedIndex();
    if (i == -1)
      return null;
    return getTabComponent(i);
  }

  public void setSelectedComponent(T paramT)
  {
    int i = indexOfComponent(paramT);
    if (i == -1)
      throw new IllegalArgumentException("component not found in tabbed pane");
    setSelectedIndex(i);
  }

  /**
   * A component already in a tab is removed first. The target index shifts down if the old tab lay
   * before it: component at 1, insert at 4, lands at 3. A null title is stored as "".
   */
  public void addTab(String paramString1, Drawable paramDrawable, T paramT, String paramString2, int paramInt)
  {
    int i = indexOfComponent(paramT);
    if ((paramT != null) && (i != -1))
    {
      removeTab(i);
      if (paramInt > i)
        paramInt--;
    }
    int j = getSelectedIndex();
    RadioButton localRadioButton = createTabButton(paramDrawable);
    Tab localTab = new Tab(this, paramString1 != null ? paramString1 : "", paramDrawable, null, paramT, paramString2, localRadioButton);
    this.tabs.insertElementAt(localTab, paramInt);
    RadioGroup.LayoutParams localLayoutParams = createTabLayoutParams();
    updateTabLayout(false, localTab, localLayoutParams);
    this.tabGroup.addView(localRadioButton, paramInt, localLayoutParams);
    // Selection moves only for a non-null component while a tab is selected. A selected tab at or
    // after the insert point shifts right by one.
    if ((paramT == null) || (j < 0))
      return;
    if (this.tabs.size() == 1)
      setSelectedIndex(0);
    if (j >= paramInt)
      updateSelection(j + 1, false);
    invalidate();
  }

  private RadioGroup.LayoutParams createTabLayoutParams()
  {
    // -1 (MATCH_PARENT) width is replaced at once by updateTabLayout. -2 is WRAP_CONTENT height,
    // and the 1 px margin separates tabs.
    RadioGroup.LayoutParams localLayoutParams = new RadioGroup.LayoutParams(-1, -2);
    localLayoutParams.rightMargin = 1;
    return localLayoutParams;
  }

  private RadioButton createTabButton(Drawable paramDrawable)
  {
    RadioButton localRadioButton = (RadioButton)LayoutInflater.from(getContext()).inflate(R.layout.chat_tab, null);
    // Ids run 0, 1, 2 and so on per frame. onCheckedChanged looks buttons up by id, so ids must
    // stay distinct.
    localRadioButton.setId(this.nextTabId++);
    // Touches in the hit rect go to a TabCloseView, which closes the tab only while it is
    // selected.
    localRadioButton.setTouchDelegate(new TouchDelegate(getHitRect(), new TabCloseView(getContext(), localRadioButton)));
    return localRadioButton;
  }

  public void addTab(String paramString1, Drawable paramDrawable, T paramT, String paramString2)
  {
    addTab(paramString1, paramDrawable, paramT, paramString2, this.tabs.size());
  }

  public void addTab(String paramString, Drawable paramDrawable, T paramT)
  {
    addTab(paramString, paramDrawable, paramT, null, this.tabs.size());
  }

  public void addTab(String paramString, T paramT)
  {
    addTab(paramString, null, paramT, null, this.tabs.size());
  }

  public void addTab(String paramString, Drawable paramDrawable, T paramT, int paramInt)
  {
    addTab(paramString, paramDrawable, paramT, null, paramInt);
  }

  public int getTabCount()
  {
    return this.tabs.size();
  }

  /**
   * Removing before the selected tab shifts the selection down by one. Removing the selected last
   * tab selects the new last, or -1 when none are left. Removing a selected middle tab keeps the
   * index, which now names the next tab. With 4 tabs and 2 selected, removing 2 shows the old tab
   * 3 at index 2.
   */
  public void removeTab(int paramInt)
  {
    checkIndex(paramInt);
    T localT = getTabComponent(paramInt);
    View localView = getTabView(paramInt);
    int i = getSelectedIndex();
    // Cleared first so applySelection treats the tab now at this index as a change.
    if (localT == this.selectedComponent)
      this.selectedComponent = null;
    this.tabs.removeElementAt(paramInt);
    onComponentRemoved(localT);
    if (i > paramInt)
      updateSelection(i - 1, false);
    else if (i >= getTabCount())
      updateSelection(i - 1, false);
    else if (paramInt == i)
      applySelection();
    if (localView != null)
      this.tabGroup.removeView(localView);
    invalidate();
  }

  public void removeAllTabs()
  {
    // Walks from the end so lower indices stay valid; the selection follows removeTab's rules.
    for (int i = tabs.size() - 1; i >= 0; i--)
    {
      T localT = getTabComponent(i);
      onComponentRemoved(localT);
      View localView = getTabView(i);
      int k = getSelectedIndex();
      if (localT == this.selectedComponent)
        this.selectedComponent = null;
      this.tabs.removeElementAt(i);
      if (k > i)
        updateSelection(k - 1, false);
      else if (k >= getTabCount())
        updateSelection(k - 1, false);
      else if (i == k)
        applySelection();
      if (localView != null)
        this.tabGroup.removeView(localView);
    }
    invalidate();
  }

  public String getTabTitle(int paramInt)
  {
    return ((Tab)this.tabs.elementAt(paramInt)).title;
  }

  public Drawable getTabIcon(int paramInt)
  {
    return ((Tab)this.tabs.elementAt(paramInt)).icon;
  }

  public String getTabTag(int paramInt)
  {
    return ((Tab)this.tabs.elementAt(paramInt)).tag;
  }

  public T getTabComponent(int paramInt)
  {
    return ((Tab)this.tabs.elementAt(paramInt)).component;
  }

  public void setTabTitle(int paramInt, String paramString)
  {
    Tab localTab = (Tab)this.tabs.elementAt(paramInt);
    String str = localTab.title;
    localTab.title = paramString;
    // Redraws unless both titles are non-null and equal.
    if ((paramString == null) || (str == null) || (!paramString.equals(str)))
      invalidate();
  }

  public void setTabIcon(int paramInt, Drawable paramDrawable)
  {
    Tab localTab = (Tab)this.tabs.elementAt(paramInt);
    if (paramDrawable != localTab.icon)
    {
      localTab.icon = paramDrawable;
      invalidate();
    }
  }

  public void setTabTag(int paramInt, String paramString)
  {
    ((Tab)this.tabs.elementAt(paramInt)).tag = paramString;
  }

  public void setTabComponent(int paramInt, T paramT)
  {
    Tab localTab = (Tab)this.tabs.elementAt(paramInt);
    if (paramT != localTab.component)
    {
      if (localTab.component != null)
      {
        int k = this.childContainer.getChildCount();
        for (int j = 0; j < k; j++)
        {
          if (this.childContainer.getChildAt(j) == localTab.component)
            this.childContainer.removeViewAt(paramInt);
        }
      }
      localTab.component = paramT;
      int i;
      if (getSelectedIndex() == paramInt)
        i = 1;
      else
        i = 0;
      if (i != 0)
        this.selectedComponent = paramT;
      if ((paramT != null) && (i != 0))
        onComponentChanged(paramT, localTab.component);
      invalidate();
    }
  }

  public int indexOfTabTitle(String paramString)
  {
    for (int i = 0; i < getTabCount(); i++)
    {
      // A null query is matched as "", the value addTab stores for a null title.
      if (getTabTitle(i).equals(paramString == null ? "" : paramString))
        return i;
    }
    return -1;
  }

  public int indexOfTabIcon(Drawable paramDrawable)
  {
    for (int i = 0; i < getTabCount(); i++)
    {
      Drawable localDrawable = getTabIcon(i);
      if (((localDrawable != null) && (localDrawable.equals(paramDrawable))) || ((localDrawable == null) && (localDrawable == paramDrawable)))
        return i;
    }
    return -1;
  }

  public int indexOfComponent(T paramT)
  {
    for (int i = 0; i < getTabCount(); i++)
    {
      T localT = getTabComponent(i);
      if (((localT != null) && (localT.equals(paramT))) || ((localT == null) && (localT == paramT)))
        return i;
    }
    return -1;
  }

  /**
   * Finds a tab by its button view, not by its component.
   */
  public int indexOfTabComponent(View paramView)
  {
    for (int i = 0; i < getTabCount(); i++)
    {
      View localView = getTabView(i);
      if (((localView != null) && (localView.equals(paramView))) || ((localView == null) && (localView == paramView)))
        return i;
    }
    return -1;
  }

  public View getTabView(int paramInt)
  {
    return ((Tab)this.tabs.elementAt(paramInt)).view;
  }

  public void setTabUnread(int paramInt1, int paramInt2)
  {
    ((FrameTab)getTabView(paramInt1)).setUnreadCount(paramInt2);
  }

  public void clearTabUnread(int paramInt)
  {
    ((FrameTab)getTabView(paramInt)).setUnreadCount(0);
  }

  /**
   * Redraws one MessageSession tab with its session's current unread count.
   */
  public void refreshTab(int paramInt)
  {
    if ((paramInt < 0) || (paramInt >= this.tabs.size()))
      return;
    Tab tab = (Tab)this.tabs.get(paramInt);
    if (tab.component instanceof MessageSession)
      setTabUnread(paramInt, ((MessageSession)tab.component).getUnReadCount());
    tab.view.invalidate();
  }

  /**
   * Renames the MessageSession tabs whose target uin is uin to the target's current show name.
   */
  public void refreshTabTitle(String uin)
  {
    for (int i = 0; i < this.tabs.size(); i++)
    {
      Tab tab = (Tab)this.tabs.get(i);
      if ((tab.component instanceof MessageSession) && ((MessageSession)tab.component).getTarget().getUin().equals(uin))
        setTabTitle(i, ((MessageSession)tab.component).getTarget().getShowName());
    }
  }

  /**
   * Updates the badge of every MessageSession tab except the one whose target uin equals
   * oppositeUin.
   */
  public void refreshUnreadCounts(String oppositeUin)
  {
    for(int i=0;i<tabs.size();i++)
    {
    	Tab tab = tabs.get(i);
    	if(tab.component instanceof MessageSession)
    	{
    		MessageSession si = (MessageSession)tab.component;
    		if(!si.getTarget().getUin().equals(oppositeUin))
    		{
    			setTabUnread(i, si.getUnReadCount());
    		}
    	}
    }
  }

  @Override
  public void setOnBackClickListener(View.OnClickListener listener)
  {
    super.setOnBackClickListener(listener);
    // The back button inside the tab strip layout gets the same listener.
    findViewById(R.id.chat_back).setOnClickListener(listener);
  }

  /**
   * Every component must be a MessageSession and every icon a BuddyHeadDrawable, or the casts
   * throw. Only the first tab with the buddy's uin is updated.
   */
  public void updateBuddyStatus(BuddyInfo bi)
  {
    for (ChatFrame<T>.Tab tab:tabs)
    {
      if (!((MessageSession)tab.component).getTarget().getUin().equals(bi.getUin()))
        continue;
      BuddyHeadDrawable drawable = (BuddyHeadDrawable)tab.icon;
      drawable.setProgress(bi.getOnlineStatus());
      drawable.setClientType(bi.getClientType());
      tab.view.invalidate();
      return;
    }
  }

  class Tab
  {
    boolean checked;
    boolean enabled = true;
    int lastUnreadCount = -1;
    int unreadCount = -1;
    Drawable icon;
    Drawable selectedIcon;
    T component;
    String tag;
    ChatFrame owner;
    String title;
    View view;
    int background;
    int foreground;

    Tab(ChatFrame owner, String title, Drawable icon, Drawable selectedIcon, T component, String tag, View view)
    {
      this.title = title;
      this.icon = icon;
      this.selectedIcon = selectedIcon;
      this.owner = owner;
      this.component = component;
      this.tag = tag;
      this.view = view;
    }
  }

  // Touch target over a tab's close icon; closes the tab when it is the selected one.
  class TabCloseView extends View
  {
    boolean pressed;
    RadioButton button;

    public TabCloseView(Context context, RadioButton button)
    {
      super(context);
      this.button = button;
      setClickable(true);
    }

    public boolean onTouchEvent(MotionEvent paramMotionEvent)
    {
      // 0 is ACTION_DOWN, 1 ACTION_UP, 3 ACTION_CANCEL. A click fires only on an UP after a DOWN
      // with no CANCEL between. Every event is consumed.
      switch (paramMotionEvent.getAction())
      {
      default:
        return true;
      case 0:
        this.pressed = true;
        return true;
      case 3:
        this.pressed = false;
        return true;
      case 1:
      }
      if (this.pressed)
        performClick();
      this.pressed = false;
      return true;
    }

    public boolean performClick()
    {
      super.performClick();
      // Only the selected tab can be closed this way; on any other tab this returns false. Sound 0
      // is SoundEffectConstants.CLICK.
      if (ChatFrame.this.indexOfTabComponent(this.button) == ChatFrame.this.selectedIndex)
      {
        playSoundEffect(0);
        ChatFrame.this.removeTab(ChatFrame.this.selectedIndex);
        return true;
      }
      return false;
    }
  }

  class TabRadioGroup extends ScrollRadioGroup
    implements RadioGroup.OnCheckedChangeListener
  {
    public TabRadioGroup(Context context, AttributeSet attrs)
    {
      super(context, attrs);
      setChildrenDrawingOrderEnabled(true);
      setOnCheckedChangeListener(this);
    }

    public TabRadioGroup(Context context)
    {
      super(context);
      setChildrenDrawingOrderEnabled(true);
      setOnCheckedChangeListener(this);
    }

    protected int getChildDrawingOrder(int paramInt1, int paramInt2)
    {
      return ChatFrame.this.tabGroup.indexOfChild(ChatFrame.this.getTabView(paramInt2));
    }

    /**
     * Checking a button selects its tab; a button not in tabs gives -1, which clears the
     * selection.
     */
    public void onCheckedChanged(RadioGroup paramRadioGroup, int paramInt)
    {
      RadioButton localRadioButton = (RadioButton)paramRadioGroup.findViewById(paramInt);
      ChatFrame.this.setSelectedIndex(ChatFrame.this.indexOfTabComponent(localRadioButton));
    }
  }
}
