/*
 * Runs the widget setup screen: the user enters a QQ uin and password on the account page, the
 * login result comes back through onActivityResult under REQUEST_LOGIN, and onLoginSucceeded moves
 * mainFlipper to the friend page and fills the picker. BuddyGroupAdapter and FriendSearchAdapter
 * share the checkBoxes map (keyed by uin) and the selectedBuddies list with this class.
 * refreshFriendSlots copies selectedBuddies into the fixed row of slot views. listFlipper switches
 * between the full list and search results as SearchTextWatcher reacts to typing. onCreate fills
 * the view fields that every other method relies on, and accountPopup exists only after
 * createAccountPopup has run.
 */
package com.tencent.android.pad.im.widget;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Pair;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AutoCompleteTextView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.Filter;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewFlipper;

import com.tencent.android.pad.drawable.BuddyHeadDrawable;
import com.tencent.android.pad.drawable.UacInfo;
import com.tencent.android.pad.iphone5.R;
import com.tencent.android.pad.paranoid.ui.URLImageView;
import com.tencent.android.pad.paranoid.utils.DeviceAdapter;
import com.tencent.qplus.data.BuddyInfo;
import com.tencent.qplus.data.BuddyList;
import com.tencent.qplus.log.Logger2;
import com.tencent.qplus.task.MainHandler;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Two-step setup for the message widget: sign in with a QQ account, then choose up to
 * MAX_SELECTED_FRIENDS followed friends. mainFlipper child 0 goes with STEP_TITLE_0, child 1 with
 * STEP_TITLE_1, child 2 with STEP_TITLE_2.
 */
public class MessageWidgetConfigure extends Activity {

    private static final String TAG = "MessageWidgetConfigure";

    /**
     * Request code checked in onActivityResult; results for any other code are ignored.
     */
    public static final int REQUEST_LOGIN = 10;

    /**
     * Sizes the three slot arrays and the initial capacity of selectedBuddies. refreshFriendSlots
     * writes slot i for the i-th selected buddy, so selectedBuddies must not grow past this count.
     */
    public static final int MAX_SELECTED_FRIENDS = 6;

    /**
     * Title restored when the back key moves mainFlipper from child 1 to child 0.
     */
    private static final String STEP_TITLE_0 = "绑定QQ帐号";

    /**
     * Title restored when the back key moves mainFlipper from child 2 to child 1.
     */
    static final String STEP_TITLE_1 = "轻松两步，设置QQ小插件：输入帐户";

    /**
     * Title set by onLoginSucceeded when it jumps straight to child 2.
     */
    private static final String STEP_TITLE_2 = "轻松两步，设置QQ小插件：设置关注好友";

    static final String PASSWORD_MASK = "**********";

    TextView titleView;

    /**
     * Step pages: onBackPressed walks back one child at a time, and onRestart rewinds to child 0.
     */
    ViewFlipper mainFlipper;

    private Button tipNextStepButton;

    AutoCompleteTextView uinInput;

    EditText passwordInput;

    /**
     * Child 0 is the closed look of the account dropdown button and child 1 the open look;
     * showAccountPopup and hideAccountPopup switch it together with the popup.
     */
    private ViewFlipper accountChoiceFlipper;

    /**
     * Null until createAccountPopup runs, so onPause and onConfigurationChanged test for null
     * before touching it.
     */
    private PopupWindow accountPopup;

    Button nextStepButton;

    static final Uri CONTENT_URI = Uri
            .parse("content://com.android.launcher2.settings/favorites?notify=false");

    EditText searchInput;

    ImageButton searchButton;

    ExpandableListView groupListView;

    /**
     * Typing in searchInput moves it from child 0 to child 1, and the back key returns it to 0
     * before any step navigation happens.
     */
    ViewFlipper listFlipper;

    ListView filterListView;

    ImageView clearSearchButton;

    Button finishButton;

    ProgressDialog progressDialog;

    Filter filter;

    private BuddyGroupAdapter groupAdapter;

    /**
     * Null until onLoginSucceeded, so SearchTextWatcher can flip pages before login but cannot
     * filter.
     */
    FriendSearchAdapter filterAdapter;

    /**
     * Deserialized from the login result. refreshFriendSlots and onLoginSucceeded read its head
     * loader, so both need a successful login first.
     */
    WidgetAccount loginInfo;

    /**
     * Stored uins, read once in initLoginViews; AccountAdapter treats null as an empty list.
     */
    String[] accountUins;

    LinearLayout friendLayout;


    /**
     * Starts empty and is replaced by the list returned from login, which collectAllBuddies then
     * walks.
     */
    private BuddyList buddyList = new BuddyList();

    /**
     * 选择的好友集合
     */
    Map<String, CheckBox> checkBoxes = new HashMap<String, CheckBox>();

    /**
     * 选择的好友结果
     */
    List<BuddyInfo> selectedBuddies = new ArrayList<BuddyInfo>(
            MAX_SELECTED_FRIENDS);

    /**
     * Refilled in place with clear and addAll, so the instance never changes. onLoginSucceeded
     * casts it to ArrayList for FriendSearchAdapter, and the cast holds because it is created as
     * one.
     */
    private List<BuddyInfo> allBuddies = new ArrayList<BuddyInfo>();



    UacInfo helper = new UacInfo();

    /**
     * Stays INVALID_APPWIDGET_ID when the launching intent has no extras or no widget id.
     */
    int appWidgetId = AppWidgetManager.INVALID_APPWIDGET_ID;

    /**
     * The three arrays are parallel: index i holds the container, avatar and overlay icon of slot
     * i, all filled by bindFriendSlotViews.
     */
    public RelativeLayout[] friendSlots = new RelativeLayout[MAX_SELECTED_FRIENDS];

    URLImageView[] headImages = new URLImageView[MAX_SELECTED_FRIENDS];

    ImageView[] slotButtons = new ImageView[MAX_SELECTED_FRIENDS];

    @Override
    public void onCreate(Bundle savedInstanceState) {


        super.onCreate(savedInstanceState);
        Logger2.v(TAG, "onCreate");


        // The widget id comes from the launching intent, and the event is recorded only when a
        // valid id was found.
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            appWidgetId = extras.getInt(
                    AppWidgetManager.EXTRA_APPWIDGET_ID,
                    AppWidgetManager.INVALID_APPWIDGET_ID);
        }

        if (appWidgetId != AppWidgetManager.INVALID_APPWIDGET_ID) {
            DeviceAdapter.getInstance().recordEvent((short) 140);
        }

        setContentView(R.layout.messagewidget_configure);

        mainFlipper = (ViewFlipper) findViewById(R.id.widget_flipper);
        searchInput = (EditText) findViewById(R.id.search_friend_autocomplete);
        searchButton = (ImageButton) findViewById(R.id.widget_friend_searchButton);
        listFlipper = (ViewFlipper) findViewById(R.id.list_flipper);
        groupListView = (ExpandableListView) findViewById(R.id.group_list);
        filterListView = (ListView) findViewById(R.id.filter_friend_lsit);
        finishButton = (Button) findViewById(R.id.finish_btn);
        // The watcher reads filterAdapter, which stays null until login, so typing before login
        // only flips listFlipper.
        searchInput.addTextChangedListener(new SearchTextWatcher());
        titleView = (TextView) findViewById(R.id.widget_title);

        clearSearchButton = (ImageView) findViewById(R.id.friendsearch_clear_btn);

        // A plain TextView serves as the footer row of the search results, labelled as a way back
        // to the friend list; its click goes to BackToListClickListener.
        TextView itemTotal = new TextView(this);
        itemTotal.setOnClickListener(new BackToListClickListener(this));
        View.OnClickListener clearListener = new ClearSearchClickListener(this);

        clearSearchButton.setOnClickListener(clearListener);

        View.OnClickListener searchClick = new SearchClickListener(this);
        searchButton.setOnClickListener(searchClick);

        itemTotal.setHeight(60);
        itemTotal.setTextColor(Color.BLACK);
        itemTotal.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        itemTotal.setGravity(Gravity.CENTER_VERTICAL);
        itemTotal.setPadding(5, 0, 0, 0);
        itemTotal.setText("<< 返回好友列表");
        itemTotal.setVisibility(View.VISIBLE);
        // The footer is added here, before onLoginSucceeded gives filterListView its adapter;
        // older Android releases require footers to be added before setAdapter.
        filterListView.addFooterView(itemTotal);



        // The slot arrays are only filled by bindFriendSlotViews, so refreshFriendSlots cannot run
        // before this point.
        initLoginViews();
        bindFriendSlotViews();

    }

    /**
     * Fills slots from selectedBuddies in order and blanks the rest. Example: with 2 selected,
     * slots 0 and 1 show avatars and remove that buddy when clicked, while slots 2 to 5 become
     * unclickable and their images are hidden.
     */
    public void refreshFriendSlots() {

        int i = 0;
        for (BuddyInfo buddy : selectedBuddies) {

            friendSlots[i].setClickable(true);
            friendSlots[i].setOnClickListener(new UinClickListener(buddy.getUin()));
            BuddyHeadDrawable headDrawable = AvatarLoader.getHeadDrawable(this, (buddy.getUin()), loginInfo.getHeadLoader());
            headDrawable.setProgress(100);
            headImages[i].setImageDrawable(headDrawable);
            headImages[i].setVisibility(View.VISIBLE);
            slotButtons[i].setVisibility(View.VISIBLE);
            i++;
        }
        // INVISIBLE rather than GONE keeps empty slots taking space, so the row layout does not
        // shift.
        while (i < MAX_SELECTED_FRIENDS) {

            friendSlots[i].setClickable(false);
            headImages[i].setVisibility(View.INVISIBLE);
            slotButtons[i].setVisibility(View.INVISIBLE);
            i++;
        }
    }

    /**
     * Holds the uin fixed when the listener is created. refreshFriendSlots installs a new listener
     * on each refresh, so a slot's click always matches the buddy it currently shows.
     */
    class UinClickListener implements View.OnClickListener {

        private String uin;

        public UinClickListener(String string) {
            this.uin = string;
        }

        public void onClick(View v) {
            removeSelectedFriend(uin);
        }
    }

    class SearchTextWatcher implements TextWatcher {

        public void afterTextChanged(Editable s) {

        }

        public void beforeTextChanged(CharSequence s, int start, int count,
                int after) {

        }

        /**
         * Each edit switches to the results page and shows the clear button only for non-empty
         * text. It then filters with the whole text; an empty query still runs the filter, with
         * visible set to false.
         */
        public void onTextChanged(CharSequence s, int start, int before,
                int count) {

            if (searchInput == null) {
                return;
            }

            String str = searchInput.getText().toString();

            if (listFlipper != null) {
                // showNext is called only from child 0, because ViewFlipper wraps around and
                // repeated keystrokes would otherwise cycle back to the full list.
                if (listFlipper.getDisplayedChild() == 0) {
                    listFlipper.showNext();
                }

                if ((clearSearchButton != null) && (filterAdapter != null)) {
                    if (str.equals("")) {
                        clearSearchButton.setVisibility(View.INVISIBLE);
                        filterAdapter.visible = false;
                    } else {
                        clearSearchButton.setVisibility(View.VISIBLE);
                        filterAdapter.visible = true;
                    }

                    filterAdapter.getFilter().filter(str);
                }
            }
        }
    }

    /**
     * IDs are matched by their numeric suffix, so friendSlots[i], headImages[i] and slotButtons[i]
     * always describe the same slot.
     */
    private void bindFriendSlotViews() {
        friendSlots[0] = (RelativeLayout) findViewById(R.id.widget_flow_friend0);
        friendSlots[1] = (RelativeLayout) findViewById(R.id.widget_flow_friend1);
        friendSlots[2] = (RelativeLayout) findViewById(R.id.widget_flow_friend2);
        friendSlots[3] = (RelativeLayout) findViewById(R.id.widget_flow_friend3);
        friendSlots[4] = (RelativeLayout) findViewById(R.id.widget_flow_friend4);
        friendSlots[5] = (RelativeLayout) findViewById(R.id.widget_flow_friend5);

        headImages[0] = (URLImageView) findViewById(R.id.widget_flow_headImage0);
        headImages[1] = (URLImageView) findViewById(R.id.widget_flow_headImage1);
        headImages[2] = (URLImageView) findViewById(R.id.widget_flow_headImage2);
        headImages[3] = (URLImageView) findViewById(R.id.widget_flow_headImage3);
        headImages[4] = (URLImageView) findViewById(R.id.widget_flow_headImage4);
        headImages[5] = (URLImageView) findViewById(R.id.widget_flow_headImage5);

        slotButtons[0] = (ImageView) findViewById(R.id.widget_flow_btnImage0);
        slotButtons[1] = (ImageView) findViewById(R.id.widget_flow_btnImage1);
        slotButtons[2] = (ImageView) findViewById(R.id.widget_flow_btnImage2);
        slotButtons[3] = (ImageView) findViewById(R.id.widget_flow_btnImage3);
        slotButtons[4] = (ImageView) findViewById(R.id.widget_flow_btnImage4);
        slotButtons[5] = (ImageView) findViewById(R.id.widget_flow_btnImage5);

        friendLayout = (LinearLayout) findViewById(R.id.widget_flow_friend_layout);
    }

    public void hideKeyboard() {

        // With no focused view there is no window token to hide from, and in that case the method
        // does nothing.
        if ((getCurrentFocus() != null) && (getSystemService(INPUT_METHOD_SERVICE) != null)
                && (getCurrentFocus().getWindowToken() != null)) {

            InputMethodManager inputMgr = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            inputMgr.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),
                    InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    /**
     * Unchecks the buddy's checkbox if one is bound; the value can be null, as onLoginSucceeded
     * leaves it. It then removes the first buddy with this uin from selectedBuddies, drops the key
     * and redraws the slots. An unselected uin only causes a redraw.
     */
    private void removeSelectedFriend(String uin) {

        CheckBox checkBox = checkBoxes.get(uin);
        if (checkBox != null) {
            checkBox.setChecked(false);
        }

        for (BuddyInfo buddy : selectedBuddies) {
            if (buddy.getUin() != null && uin.equals(buddy.getUin())) {
                // Breaking right after remove stops the for-each from advancing its iterator over
                // a list it has just changed, which could throw ConcurrentModificationException.
                selectedBuddies.remove(buddy);
                break;
            }
        }
        checkBoxes.remove(uin);

        refreshFriendSlots();
    }

    @Override
    protected void onPause() {
        super.onPause();

        // The popup window is closed whenever the activity leaves the foreground.
        if ((accountPopup != null) && (accountPopup.isShowing())) {
            accountPopup.dismiss();
        }

        Logger2.v(TAG, "onPause");
    }

    @Override
    public void onBackPressed() {

        // Back undoes the innermost state first: search results go back to the list, then step 2
        // goes to step 1, then step 1 to step 0. Only on child 0 does back leave the activity.
        if (listFlipper.getDisplayedChild() == 1) {
            listFlipper.showPrevious();
            return;
        }

        int index = mainFlipper.getDisplayedChild();
        if (index > 0) {
            if (index == 1) {
                // 第一步：登录
                titleView.setText(STEP_TITLE_0);
                mainFlipper.showPrevious();
            } else if (index == 2) {
                // 第二步：选择好友
                titleView.setText(STEP_TITLE_1);
                mainFlipper.showPrevious();
            }
        } else {
            // 第一步 直接退出
            super.onBackPressed();
        }
    }

    @Override
    protected void onRestart() {
        // Android calls onActivityResult after onRestart, so a login result arriving on return
        // still reaches child 2 after this rewind.
        super.onRestart();

        // 恢复到第一步
        while (mainFlipper.getDisplayedChild() > 0) {
            mainFlipper.showPrevious();
        }
    }

    private void initLoginViews() {
        final Context appContext = getApplicationContext();

        uinInput = (AutoCompleteTextView) findViewById(R.id.widget_username);
        passwordInput = (EditText) findViewById(R.id.widget_password);

        // The watcher is attached before setText below, so prefilling the last used uin also runs
        // UinTextWatcher.
        uinInput.addTextChangedListener(new UinTextWatcher(this, appContext));
        uinInput.setOnClickListener(new UinInputClickListener(this));

        TextView.OnEditorActionListener editorListener = new UinEditorActionListener(this);
        uinInput.setOnEditorActionListener(editorListener);

        String lastInputUin = MessageWidgetStorage.getLastUseUin(this);
        uinInput.setText(lastInputUin);

        tipNextStepButton = (Button) findViewById(R.id.tip_nextstep_button);
        tipNextStepButton.setOnClickListener(new TipNextStepClickListener(this));

        nextStepButton = (Button) findViewById(R.id.nextstep_button);
        // Made clickable here, and made clickable again whenever a REQUEST_LOGIN result arrives.
        nextStepButton.setClickable(true);
        nextStepButton.setOnClickListener(new NextStepClickListener(this));

        accountChoiceFlipper = (ViewFlipper) findViewById(R.id.widget_choice_account_btn_vf);
        accountChoiceFlipper.setDisplayedChild(0);
        // AccountAdapter reads this field directly, so the dropdown shows whatever array is
        // assigned to it.
        accountUins = MessageWidgetStorage.getUserList(this);
        ImageView list = (ImageView) accountChoiceFlipper
                .findViewById(R.id.widget_choice_account_btn);
        list.setOnClickListener(new AccountChoiceClickListener(this));
    }

    final void showLoginError(String message) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("登录失败").setMessage(message)
                .setPositiveButton("设置网络", new NetworkSettingsClickListener(this))
                .setNegativeButton("取消", new LoginErrorCancelClickListener(this));
        AlertDialog dialog = builder.create();
        dialog.show();
    }

    final void showAccountPopup() {
        // Needs createAccountPopup to have run first. The popup drops below widget_uin_layout
        // while the flipper shows its open child.
        accountChoiceFlipper.setDisplayedChild(1);
        accountPopup.showAsDropDown(findViewById(R.id.widget_uin_layout));
    }

    final void createAccountPopup() {

        View accountList = LayoutInflater.from(this).inflate(R.layout.login_account_list, null);
        ListView listView = (ListView) accountList.findViewById(R.id.account_list_view);
        // getWidth returns 0 before the first layout pass, so this must run after layout for the
        // list to match the uin row's width.
        int width = findViewById(R.id.widget_uin_layout).getWidth();
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(width, FrameLayout.LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.CENTER;
        listView.setLayoutParams(params);
        AccountAdapter accountAdapter = new AccountAdapter();
        listView.setAdapter(accountAdapter);
        accountPopup = new PopupWindow(accountList);
        accountPopup.setContentView(accountList);
        accountPopup.setAnimationStyle(0);
        accountPopup.setWindowLayoutMode(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        // A focusable popup takes touches and the back key. Touches on its content go to
        // AccountPopupTouchListener.
        accountPopup.setFocusable(true);
        accountList.setOnTouchListener(new AccountPopupTouchListener(this, accountList));
    }

    class AccountAdapter extends BaseAdapter {

        public int getCount() {
            return accountUins != null ? accountUins.length : 0;
        }

        public Object getItem(int position) {
            return accountUins != null ? accountUins[position] : null;
        }

        public long getItemId(int position) {
            return position;
        }

        /**
         * Listeners are set on every call, recycled rows included, so a reused row gets listeners
         * for its new position rather than the old one.
         */
        public View getView(int position, View convertView, ViewGroup parent) {
            View view = (convertView != null) ? convertView
                    : LayoutInflater.from(MessageWidgetConfigure.this).inflate(
                                            R.layout.widget_login_account_item, null);
                    view.setOnClickListener(new AccountItemClickListener(this, position));
                    TextView textView = (TextView) view.findViewById(R.id.account_item_uin);
                    textView.setText(accountUins[position]);
                    ImageView deleteView = (ImageView) view.findViewById(R.id.account_item_delete);
                    deleteView.setOnClickListener(new AccountDeleteClickListener(this, position));
                    return view;
        }
    }

    final void hideAccountPopup() {
        // Expects accountPopup to be non-null; onConfigurationChanged checks isShowing before
        // calling this.
        accountChoiceFlipper.setDisplayedChild(0);
        accountPopup.dismiss();
    }

    /**
     * position must be in range for accountUins. setText also fires UinTextWatcher, and the cursor
     * is then moved to the end of the text.
     */
    public void selectAccount(int position) {
        String uin = accountUins[position];
        uinInput.setText(uin);
        uinInput.setSelection(uinInput.getText().length());
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Logger2.v("Widget onActivityResult", "result = " + requestCode + "," + resultCode + ","
                + data);

        // Every REQUEST_LOGIN result re-enables nextStepButton. If the result is RESULT_OK and
        // booleanResult is true, the extras supply loginInfo and buddyList and the friend step
        // opens. If booleanResult is false, a non-empty fail_tips is shown in a toast. Any other
        // result code only re-enables the button.
        switch (requestCode) {

            case REQUEST_LOGIN:

                nextStepButton.setClickable(true);

                if (resultCode == RESULT_OK) {
                    Logger2.v(
                            "AccountManager.KEY_BOOLEAN_RESULT ",
                            data.getBooleanExtra("booleanResult", false) + "");
                    if (data.getBooleanExtra("booleanResult", false)) {
                        // 登录成功
                        loginInfo = (WidgetAccount) data.getSerializableExtra("widget_userinfo");
                        // An empty nick falls back to the uin: for example, nick "" with uin
                        // "12345" becomes nick "12345".
                        if (TextUtils.isEmpty(loginInfo.getNick())) {
                            loginInfo.setNick(loginInfo.getUin());
                        }
                        BuddyList bl = (BuddyList) data.getExtras().get("buddyGroup");
                        boolean isAlreadyLogin = data.getBooleanExtra("alreadyLogin", false);

                        // The success toast is shown only for a fresh login, not when alreadyLogin
                        // is set.
                        if (!isAlreadyLogin) {
                            Toast.makeText(this, getString(R.string.widget_login_ok),
                                    Toast.LENGTH_SHORT).show();
                        } else if (TextUtils.equals(bl.getBuddyGroupName(0), "在线好友")) {
                        }
                        buddyList = bl;
                        onLoginSucceeded();

                    } else {
                        // 登录失败或者获取好友失败
                        String failTips = data.getStringExtra("fail_tips");

                        if (!TextUtils.isEmpty(failTips)) {
                            Toast.makeText(MessageWidgetConfigure.this, failTips,
                                    Toast.LENGTH_SHORT).show();
                        }
                    }
                }
                break;

            default:
                break;
        }

    }

    /**
     * Rebuilds the selection by matching stored followed uins against the current buddies. Stored
     * uins that match no buddy are dropped, and the rest keep their stored order. Example: stored
     * [A, B, C] with buddies A and C gives checkBoxes keys {A, C} and selectedBuddies [A, C].
     */
    private void onLoginSucceeded() {

        titleView.setText(STEP_TITLE_2);
        mainFlipper.setDisplayedChild(2);

        allBuddies.clear();
        allBuddies.addAll(collectAllBuddies());

        List<Pair<String, String>> friendList = MessageWidgetStorage.getFlowUinNickList(this,
                loginInfo.getUin());

        checkBoxes.clear();
        Map<String, BuddyInfo> selectedBuddiesMap = new HashMap<String, BuddyInfo>();
        selectedBuddies.clear();

        for (Pair<String, String> p : friendList) {
            // At this point checkBoxes is only a set of stored uins, with null values; duplicate
            // stored uins collapse to a single key.
            checkBoxes.put(p.first, null);
        }

        // When allBuddies is empty this block is skipped, so checkBoxes keeps every stored uin and
        // selectedBuddies stays empty.
        if ((!allBuddies.isEmpty()) && (!checkBoxes.isEmpty())) {
            // 通过设置的关注好友，查询好友列表，得到BuddyInfo，存入新列表中

            for (BuddyInfo buddy : allBuddies) {
                if (checkBoxes.containsKey(buddy.getUin())) {
                    selectedBuddiesMap.put(buddy.getUin(), buddy);
                }
            }

            // A size mismatch means some stored uin matched no buddy. Those keys are removed
            // through the iterator, the permitted way to remove entries while iterating a keySet.
            if (selectedBuddiesMap.size() != checkBoxes.size()) {
                // 删除已被删除的好友
                Iterator<String> keys = checkBoxes.keySet().iterator();
                while (keys.hasNext()) {
                    if (!selectedBuddiesMap.containsKey(keys.next())) {
                        keys.remove();
                    }
                }

            }

            selectedBuddies.clear();
            // The list is rebuilt from friendList rather than from the HashMap, whose order is
            // arbitrary. A uin stored twice in friendList is added twice.
            for (Pair<String, String> p : friendList) { // 按设置中的顺序排序
                if (selectedBuddiesMap.containsKey(p.first)) {
                    selectedBuddies.add(selectedBuddiesMap.get(p.first));
                }
            }
        }

        MainHandler.post(new FriendSlotsRunnable(this));

        // Both adapters receive the same selectedBuddies list and checkBoxes map, so
        // removeSelectedFriend and either list see the same selection.
        groupAdapter = new BuddyGroupAdapter(this, buddyList, selectedBuddies, loginInfo.getHeadLoader(), checkBoxes);
        groupListView.setAdapter(groupAdapter);

        // Only group 0 starts expanded; every other group is collapsed.
        for (int i = 1; i < buddyList.buddyGroupCount(); i++) {
            groupListView.collapseGroup(i);
        }

        groupListView.expandGroup(0);
        filterAdapter = new FriendSearchAdapter(this, (ArrayList<BuddyInfo>) allBuddies,
                selectedBuddies, loginInfo.getHeadLoader(), checkBoxes);
        filterListView.setAdapter(filterAdapter);
        finishButton.setOnClickListener(new FinishClickListener(this));
    }

    protected void showProgress() {
        showDialog(0);
    }

    /**
     * dismissDialog throws when no dialog with this id was shown. Catching the exception lets this
     * be called whether or not showProgress ran.
     */
    protected void hideProgress() {
        try {
            dismissDialog(0);
        } catch (Exception e) {
            // 忽略窗口已销毁
        }
    }

    @Override
    protected Dialog onCreateDialog(int id) {
        // The id is ignored, so every id gets the same cancellable progress dialog; cancelling
        // goes to ProgressCancelListener.
        ProgressDialog dialog = new ProgressDialog(this);
        dialog.setMessage("正在获取好友信息......");
        dialog.setIndeterminate(true);
        dialog.setCancelable(true);
        dialog.setOnCancelListener(new ProgressCancelListener(this));
        return dialog;
    }

    /**
     * Merges the buddies of every group through a HashSet, so a buddy listed in two groups appears
     * once, judged by BuddyInfo's equals and hashCode. The result follows set order, not group
     * order, and a null buddyList gives an empty list.
     */
    private ArrayList<BuddyInfo> collectAllBuddies() {
        // use set to avoid duplicated ones
        Set<BuddyInfo> buddies = new HashSet<BuddyInfo>();

        final BuddyList buddyList = this.buddyList;
        if (buddyList != null) {
            for (int j = 0; j < buddyList.buddyGroupCount(); ++j) {
                for (BuddyInfo buddy : buddyList.getBuddyGroup(j).getBuddyInfoList()) {
                    buddies.add(buddy);
                }
            }
        }
        return new ArrayList<BuddyInfo>(buddies);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {

        // The popup's width was fixed from widget_uin_layout when it was created, so it is closed
        // rather than left at a stale size after a configuration change.
        if ((accountPopup != null) && (accountPopup.isShowing())) {
            hideAccountPopup();
        }

        super.onConfigurationChanged(newConfig);
    }
}
