/*
 * Desktop widget that lists the user's friends, groups, discussion lists and recent sessions in a
 * four-tab flipper, with a search popup over the friend list. onCreate builds the frame, wires the
 * views, registers for client status and picks the logged-in or logged-out view. Logging in builds
 * fresh adapters around the friends and system-message managers and registers with both. Status 0
 * unregisters, drops every adapter and empties every list view. Manager and session callbacks
 * funnel into onListChanged or a plain refresh, and they touch only adapters that exist, so
 * updates that arrive while logged out do nothing.
 */
package com.tencent.android.pad.im.ui;

import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.ViewFlipper;
import android.widget.ViewSwitcher;

import com.tencent.android.pad.adapter.BuddyListAdapter;
import com.tencent.android.pad.adapter.BuddySearchAdapter;
import com.tencent.android.pad.adapter.DiscussListAdapter;
import com.tencent.android.pad.adapter.GroupListAdapter;
import com.tencent.android.pad.adapter.RecentContactAdapter;
import com.tencent.android.pad.im.business.FriendsManager;
import com.tencent.android.pad.im.business.ImBusiness;
import com.tencent.android.pad.im.business.MessageBo;
import com.tencent.android.pad.im.client.ImClient;
import com.tencent.android.pad.im.utils.TabAnimator;
import com.tencent.android.pad.iphone5.R;
import com.tencent.android.pad.paranoid.desktop.BaseDesktopApplication;
import com.tencent.android.pad.paranoid.desktop.DesktopWidgetActivity;
import com.tencent.android.pad.paranoid.ui.FloatWindow;
import com.tencent.android.pad.paranoid.ui.Frame;
import com.tencent.android.pad.paranoid.utils.AndroidUtils;
import com.tencent.qplus.conn.TrafAdapter;
import com.tencent.qplus.data.BaseInfo;
import com.tencent.qplus.data.ImException;
import com.tencent.qplus.data.MessageSession;
import com.tencent.qplus.im.SessionListener;
import com.tencent.qplus.log.Logger2;
import com.tencent.qplus.task.MainHandler;

import java.util.ArrayList;

public class QQWidget extends DesktopWidgetActivity implements TextWatcher, FriendsManager.FriendListListener,
        MessageBo.ChatListener, SessionListener {
    private static final String TAG = "QQWidget";
    /**
     * Static, so every instance shares it; it is reset to false on logout only when a friends
     * manager was attached.
     */
    public static boolean contactsLoaded = false;
    /**
     * Set true at most once per login by checkLoginSuccess and cleared together with
     * contactsLoaded.
     */
    public static boolean loginSynced = false;
    /**
     * True from the end of showLoggedInView until showLoggedOutView.
     */
    private boolean uiReady = false;
    private ViewGroup bottomBar;
    private View friendListButton;
    private View groupListButton;
    private View discussListButton;
    private View contactListButton;
    /**
     * Children by tab index: 0 friends, 1 groups, 2 discussion lists, 3 recent contacts, matching
     * the indices passed to TabClickListener in initViews.
     */
    private ViewFlipper popupFlipper;
    /**
     * Child 0 is the logged-in contact view and child 1 is shown when logged out.
     */
    private ViewSwitcher contactSwitcher;
    private ExpandableListView friendListView;
    /**
     * Null while logged out, like every adapter field.
     */
    BuddyListAdapter friendAdapter;
    private GroupListAdapter groupAdapter;
    private FriendsManager buddyManager;
    private DiscussListAdapter discussListAdapter;
    private MessageBo discussManager;
    /**
     * A RecentContactAdapter over the system-message manager, bound to contact_ListView; group and
     * discussion-list changes refresh it too.
     */
    private RecentContactAdapter discussAdapter;
    private FloatWindow loadingDialog;
    private Frame rootFrame;
    BuddySearchAdapter searchAdapter;
    private EditText searchEditText;
    private PopupWindow searchPopup;
    private ListView searchListView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Inflated with no parent; the bottom container is filled from qqwidget_bottom before the
        // frame becomes the content view.
        rootFrame = (Frame) LayoutInflater.from(this).inflate(R.layout.contact_widget, null);
        bottomBar = (ViewGroup) rootFrame.getBottomContainer();
        getWindow().getLayoutInflater().inflate(R.layout.qqwidget_bottom, bottomBar);
        setContentView(rootFrame);
        contactSwitcher = (ViewSwitcher) rootFrame.findViewById(R.id.contact_vs);
        ImageButton btnSwitch = (ImageButton) bottomBar.findViewById(R.id.fullScreenButton);
        super.setFullScreenButton(btnSwitch);
        TrafAdapter.startTraf();

        // initViews must run before updateLoginView, because both view builders use popupFlipper,
        // friendListView and searchListView, which are assigned only there.
        this.initViews();
        // Removed again in onDestroy.
        ImClient.getInstance().addStatusListener(this);
        this.updateLoginView();
    }

    public void updateLoginView() {
        // Status 30 or higher picks the logged-in view, so 30 builds adapters and 29 clears them.
        if (ImClient.getInstance().getImStatus() >= 30) {
            showLoggedInView();
        } else {
            showLoggedOutView();
        }

    }

    private void showLoggedOutView() {
        bottomBar.findViewById(R.id.qqwidget_addfriend).setVisibility(View.GONE);
        bottomBar.findViewById(R.id.qqwidget_adddiscuss).setVisibility(View.GONE);
        contactSwitcher.setDisplayedChild(1);
        AndroidUtils.hideKeyboardInActivity(this);
        // Dismisses the popup and empties search results while searchAdapter is still set; it is
        // nulled a few lines below.
        clearAdapters();
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
        // The static flags are reset only inside this guard, so a logout with no prior login view
        // leaves them as they were.
        if (buddyManager != null) {
            contactsLoaded = false;
            loginSynced = false;
            buddyManager.removeListener(QQWidget.this);
        }
        if (discussManager != null) {
            discussManager.removeChatListener(QQWidget.this);
        }
        // Nulling these makes onListChanged, the session callbacks and onTextChanged skip their
        // work until the next login.
        buddyManager = null;
        discussManager = null;
        discussAdapter = null;
        friendAdapter = null;
        groupAdapter = null;
        discussListAdapter = null;
        searchAdapter = null;
        // The cast selects the ExpandableListAdapter overload; the ListAdapter overload of
        // ExpandableListView throws.
        friendListView.setAdapter((ExpandableListAdapter) null);
        ((ListView) contactSwitcher.findViewById(R.id.contact_ListView)).setAdapter(null);
        ((ListView) findViewById(R.id.grouplist_popupwin)).setAdapter(null);
        ((ListView) findViewById(R.id.discusslist_popupwin)).setAdapter(null);
        searchListView.setAdapter(null);

        uiReady = false;
    }

    private void showLoggedInView() {

        // Same add-button rule as showTab: tab 0 shows add-friend, tab 2 shows add-discussion, and
        // every other tab shows neither.
        switch (popupFlipper.getDisplayedChild()) {
        case 0:
            bottomBar.findViewById(R.id.qqwidget_addfriend).setVisibility(View.VISIBLE);
            bottomBar.findViewById(R.id.qqwidget_adddiscuss).setVisibility(View.GONE);
            break;
        case 2:
            bottomBar.findViewById(R.id.qqwidget_addfriend).setVisibility(View.GONE);
            bottomBar.findViewById(R.id.qqwidget_adddiscuss).setVisibility(View.VISIBLE);
            break;
        default:
            bottomBar.findViewById(R.id.qqwidget_addfriend).setVisibility(View.GONE);
            bottomBar.findViewById(R.id.qqwidget_adddiscuss).setVisibility(View.GONE);
            break;
        }

        // Each login fetches the manager and registers this widget; showLoggedOutView and
        // onDestroy remove it again.
        this.buddyManager = ImBusiness.getFriendsManager();
        this.buddyManager.addListener(this);
        Logger2.d(TAG, "group count:" + buddyManager.getBuddyList().buddyGroupCount());

        this.discussManager = ImBusiness.getSystemMessageManager();
        this.discussManager.addChatListener(this);
        // New adapters for each login, so nothing from the previous account's lists is reused.
        this.discussAdapter = new RecentContactAdapter(discussManager);
        this.friendAdapter = new BuddyListAdapter(buddyManager);
        this.groupAdapter = new GroupListAdapter(buddyManager);
        this.discussListAdapter = new DiscussListAdapter(buddyManager);
        this.searchAdapter = new BuddySearchAdapter(buddyManager);
        // The search adapter gets the popup and the edit text as anchor, so it can show results
        // below the field.
        this.searchAdapter.bindPopup(this.searchPopup);
        this.searchAdapter.setAnchor(this.searchEditText);
        friendListView.setAdapter(friendAdapter);
        ((ListView) contactSwitcher.findViewById(R.id.contact_ListView)).setAdapter(discussAdapter);
        ((ListView) findViewById(R.id.grouplist_popupwin)).setAdapter(groupAdapter);
        ((ListView) findViewById(R.id.discusslist_popupwin)).setAdapter(discussListAdapter);
        searchListView.setAdapter(searchAdapter);
        contactSwitcher.setDisplayedChild(0);

        uiReady = true;
        // Posted to the main handler rather than run inline; onFriendListReady posts the same
        // task.
        MainHandler.post(new ContactsLoadTask(this));
    }

    private void clearSearchState() {
    }

    final void onFriendListChanged() {

    }

    private void hideSearchPopup() {
    }

    private void resetGroupView() {
    }

    private void resetDiscussView() {
    }

    private void onGroupSelected(String groupUin) {

    }

    private void clearAdapters() {
        // The search results belong to the account that is logging out.
        if (searchPopup != null && searchPopup.isShowing()) {
            searchPopup.dismiss();
        }
        if (searchAdapter != null) {
            searchAdapter.clear();
        }
    }

    private void onListItemChanged(String id, boolean inGroup) {
    }

    private void onListItemRemoved(String id, boolean inGroup) {
    }

    /**
     * Refreshes friends (1), groups plus recent contacts (2) and discussion lists plus recent
     * contacts (12), using the mapping in onListChanged.
     */
    public void refreshContacts() {
        onListChanged(1);
        onListChanged(2);
        onListChanged(12);
    }

    public void initViews() {
        contactListButton = rootFrame.findViewById(R.id.bottom_btn_contact_list);
        friendListButton = rootFrame.findViewById(R.id.bottom_btn_friend_list);
        groupListButton = rootFrame.findViewById(R.id.bottom_btn_group_list);
        discussListButton = rootFrame.findViewById(R.id.bottom_btn_discuss_list);
        popupFlipper = (ViewFlipper) rootFrame.findViewById(R.id.popupwin_vf);
        friendListView = (ExpandableListView) rootFrame.findViewById(R.id.friendlist_popupwin);
        searchEditText = (EditText) findViewById(R.id.et_search_friend);
        View searchWindow = LayoutInflater.from(this).inflate(R.layout.search_pop_win, null);
        searchListView = (ListView) searchWindow.findViewById(R.id.list_view_searchfriend);
        searchPopup = new PopupWindow(searchWindow);
        // A background is set so that the outside-touch setting below can dismiss the popup.
        searchPopup.setBackgroundDrawable(new BitmapDrawable());
        searchPopup.setAnimationStyle(0);
        // -2 is WRAP_CONTENT for both width and height.
        searchPopup.setWindowLayoutMode(-2, -2);
        // Not focusable, so the search field keeps focus and typing continues while results show.
        searchPopup.setFocusable(false);
        searchPopup.setOutsideTouchable(true);
        searchPopup.setOnDismissListener(new PopupDismissListener(this));
        searchEditText.addTextChangedListener(this);
        // Each button carries its flipper index; clicks go through selectTab.
        friendListButton.setOnClickListener(new TabClickListener(0));
        groupListButton.setOnClickListener(new TabClickListener(1));
        discussListButton.setOnClickListener(new TabClickListener(2));
        contactListButton.setOnClickListener(new TabClickListener(3));
    }

    /**
     * Holds the tab index fixed at construction and forwards clicks to selectTab.
     */
    class TabClickListener implements View.OnClickListener {
        int index;

        TabClickListener(int index) {
            this.index = index;
        }

        @Override
        public void onClick(View v) {
            selectTab(index);
        }
    }

    public void selectTab(int index) {
        // Animates from the current child to the new one before showTab changes it, because the
        // animator needs the old index.
        TabAnimator.animate(this, this.popupFlipper, this.popupFlipper.getDisplayedChild(), index);

        // Reports a key for tabs 1–3 but none for tab 0; only the group tab also runs
        // checkLoginSuccess.
        switch (index) {
        case 1:
            reportKey((short) 23);
            checkLoginSuccess();
            break;
        case 2:
            reportKey((short) 25);
            break;
        case 3:
            reportKey((short) 24);
            break;
        default:
            break;
        }
        showTab(index);
    }

    /**
     * Switches without animation or reporting. For an index of 0–3, exactly one tab button ends up
     * selected.
     */
    public void showTab(int index) {
        if (index == 2) {
            bottomBar.findViewById(R.id.qqwidget_addfriend).setVisibility(View.GONE);
            bottomBar.findViewById(R.id.qqwidget_adddiscuss).setVisibility(View.VISIBLE);
        } else if (index == 0) {
            bottomBar.findViewById(R.id.qqwidget_addfriend).setVisibility(View.VISIBLE);
            bottomBar.findViewById(R.id.qqwidget_adddiscuss).setVisibility(View.GONE);
        } else {
            bottomBar.findViewById(R.id.qqwidget_addfriend).setVisibility(View.GONE);
            bottomBar.findViewById(R.id.qqwidget_adddiscuss).setVisibility(View.GONE);
        }
        this.popupFlipper.setDisplayedChild(index);

        friendListButton.setSelected(index == 0);
        groupListButton.setSelected(index == 1);
        discussListButton.setSelected(index == 2);
        contactListButton.setSelected(index == 3);
    }

    /**
     * Flips loginSynced once when the app login state is LOGIN and contacts are loaded; later
     * calls do nothing until logout resets it.
     */
    private void checkLoginSuccess() {
        if (BaseDesktopApplication.loginState == BaseDesktopApplication.LoginState.LOGIN && contactsLoaded
                && !loginSynced) {
            loginSynced = true;
        }
    }

    @Override
    public void onResume() {
        Logger2.d(TAG, "onResume: " + getClass().getName());
        super.onResume();
    }

    @Override
    public void onDestroy() {
        Logger2.d(TAG, "onDestroy: " + getClass().getName());
        // Mirrors the registrations made in onCreate and showLoggedInView; the manager guards
        // cover destruction while logged out, when both are null.
        if (searchAdapter != null) {
            searchAdapter.clear();
        }
        ImClient.getInstance().removeStatusListener(this);
        if (buddyManager != null) {
            buddyManager.removeListener(QQWidget.this);
        }
        if (discussManager != null) {
            discussManager.removeChatListener(QQWidget.this);
        }
        super.onDestroy();
    }

    @Override
    protected void onStop() {
        Logger2.d(TAG, "onStop: " + getClass().getName());
        super.onStop();
    }

    @Override
    public void onConfigChanged(Configuration config) {
        super.onConfigChanged(config);
        if (searchPopup != null && searchPopup.isShowing()) {
            searchPopup.dismiss();
        }
    }

    public void goLogin(View v) {
        reportKey((short) 2);
        try {
            // If starting login throws ImException, nothing further happens.
            ImClient.getInstance().startLoginActivity();
        } catch (ImException e) {
        }
    }

    public void goDiscussAdded(View v) {
        // Opens friend selection with createDiscuss set to true, in a new task, unlike
        // goBuddyAdded, which uses startActivity.
        Intent targetFriendList = new Intent(QQWidget.this, FriendSelectActivity.class);
        targetFriendList.putExtra("createDiscuss", true);
        AndroidUtils.startActivityInNewTask(this, targetFriendList);
    }

    public void goBuddyAdded(View v) {
        Intent searchFriend = new Intent(QQWidget.this, BuddySearchActivity.class);
        startActivity(searchFriend);
    }

    @Override
    public void onStatusChanged(int prevStatus, int curStatus) {
        // Only a move from 0 to 30 or above builds the logged-in view: 0→40 builds it, 10→30
        // changes nothing, and status 0 always tears it down.
        if (curStatus >= 30 && prevStatus == 0) {
            showLoggedInView();
            TrafAdapter.addUnloginTraf();
        } else if (curStatus == 0) {
            showLoggedOutView();
            TrafAdapter.startTraf();
        }
    }

    @Override
    public void afterTextChanged(Editable s) {

    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

        if (searchAdapter != null) {
            // Filters only while logged in, since searchAdapter is null otherwise.
            this.searchAdapter.filter.filter(s.toString());
        }
    }

    @Override
    public void onInfoChanged(int what, BaseInfo... infos) {
        // Only the list id is forwarded; the infos are ignored.
        onListChanged(what);
    }

    @Override
    public void onListChanged(int listId) {
        // Ids: 1 friends, 2 groups, 3 recent contacts, 4–6 friends and recent contacts, 12
        // discussion lists; others are ignored. Cases 2 and 12 check one adapter but refresh two,
        // which relies on all adapters being set and cleared together.
        switch (listId) {
        case 1:
            if (friendAdapter != null) {
                friendAdapter.notifyDataSetChanged();
                onFriendListChanged();
            }
            break;
        case 2:
            if (groupAdapter != null) {
                groupAdapter.notifyDataSetChanged();
                discussAdapter.notifyDataSetChanged();
            }
            break;
        case 3:
            if (discussAdapter != null) {
                discussAdapter.notifyDataSetChanged();
            }
            break;
        case 4:
        case 5:
        case 6:
            if (friendAdapter != null) {
                friendAdapter.notifyDataSetChanged();
            }
            if (discussAdapter != null) {
                discussAdapter.notifyDataSetChanged();
            }
            break;
        case 12:
            if (discussListAdapter != null) {
                discussListAdapter.notifyDataSetChanged();
                discussAdapter.notifyDataSetChanged();
            }
            break;
        default:
            break;
        }
    }

    @Override
    public void onListenersReady() {
    }

    @Override
    public void onSessionsAdded(ArrayList<MessageSession> sessions) {
        // Every session callback refreshes only the recent-contact list.
        if (discussAdapter != null) {
            discussAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onSessionUpdated(MessageSession session) {
        if (discussAdapter != null) {
            discussAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onSessionsChanged(ArrayList<MessageSession> sessions) {
        if (discussAdapter != null) {
            discussAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onSessionRead(MessageSession session) {
        if (discussAdapter != null) {
            discussAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onSessionRemoved(MessageSession session) {
        if (discussAdapter != null) {
            discussAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onFriendListReady() {
        // Repeats the contact load that login posts, once the friend list reports ready.
        MainHandler.post(new ContactsLoadTask(this));
    }

    @Override
    public void onChatHistoryCleared() {

    }
}
