/*
 * Hosts a tabbed chat window in which each tab wraps one MessageSession from MessageBo. A
 * ViewFlipper switches the current tab between the profile or member page (child 0), the
 * conversation (child 1), the history list (child 2) and the friend picker (child 3). onCreate
 * registers the activity with ImClient, MessageBo, its FriendsManager and FileMessageHandler,
 * reads the target from the launching Intent and selects or opens that session; if sessions are
 * not loaded yet, it shows a loading dialog and leaves that choice to onListenersReady.
 * switchSession sets currentSession, the field nearly every other handler reads, and rebuilds the
 * toolbar for the target type, while text and voice messages are built with MessageContentCodec
 * and sent through ImClient. Voice recording is driven by VoiceRecorder state callbacks and
 * ChatHandler's delayed messages, uploads appear in a PopupWindow fed by FileMessageHandler's task
 * list, and finish undoes the registrations.
 */
package com.tencent.android.pad.im.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.ResultReceiver;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.InputFilter;
import android.text.SpannableString;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewFlipper;
import android.widget.ViewSwitcher;

import com.tencent.IcuApp.ICUMgrImpl;
import com.tencent.IcuApp.IcuPrepareActivity;
import com.tencent.android.pad.filetransfer.FileBrowserActivity;
import com.tencent.android.pad.filetransfer.FileMessageHandler;
import com.tencent.android.pad.filetransfer.FileTransferAdapter;
import com.tencent.android.pad.filetransfer.FileTransferTask;
import com.tencent.android.pad.filetransfer.FileUploadTask;
import com.tencent.android.pad.filetransfer.TransferTaskList;
import com.tencent.android.pad.im.business.FriendsManager;
import com.tencent.android.pad.im.business.ImBusiness;
import com.tencent.android.pad.im.business.MessageBo;
import com.tencent.android.pad.im.client.ImClient;
import com.tencent.android.pad.im.utils.MessageContentCodec;
import com.tencent.android.pad.im.utils.MessageUtils;
import com.tencent.android.pad.im.utils.TabAnimator;
import com.tencent.android.pad.im.utils.TextViewUtils;
import com.tencent.android.pad.im.widget.MessageWidgetStorage;
import com.tencent.android.pad.im.widget.WidgetData;
import com.tencent.android.pad.imservice.BuddyAddFacade;
import com.tencent.android.pad.imservice.VoiceRecorder;
import com.tencent.android.pad.iphone5.R;
import com.tencent.android.pad.paranoid.BackRunManager;
import com.tencent.android.pad.paranoid.desktop.BaseDesktopApplication;
import com.tencent.android.pad.paranoid.ui.FacePageChangeListener;
import com.tencent.android.pad.paranoid.ui.FlipperNotificator;
import com.tencent.android.pad.paranoid.ui.Frame;
import com.tencent.android.pad.paranoid.ui.FrameActivity;
import com.tencent.android.pad.paranoid.ui.MarkerImageSpan;
import com.tencent.android.pad.paranoid.ui.PageFlipper;
import com.tencent.android.pad.paranoid.ui.QQMsgTextView;
import com.tencent.android.pad.paranoid.ui.URLImageView;
import com.tencent.android.pad.paranoid.utils.AndroidUtils;
import com.tencent.android.pad.paranoid.utils.BitmapUtils;
import com.tencent.android.pad.paranoid.utils.DeviceUtils;
import com.tencent.android.pad.paranoid.utils.SizeFormatter;
import com.tencent.android.pad.paranoid.utils.policy.DefaultPolicy;
import com.tencent.android.pad.paranoid.utils.policy.Policy;
import com.tencent.android.pad.drawable.BuddyHeadDrawable;
import com.tencent.android.pad.adapter.AbstractMessageAdapter;
import com.tencent.android.pad.adapter.DiscussMemberAdapter;
import com.tencent.android.pad.adapter.FaceGridAdapter;
import com.tencent.android.pad.adapter.FriendListAdapter;
import com.tencent.android.pad.adapter.GroupMemberAdapter;
import com.tencent.android.pad.adapter.HeadImgProvider;
import com.tencent.android.pad.adapter.MessageListAdapter;
import com.tencent.android.pad.adapter.MessageLogAdapter;
import com.tencent.qplus.data.BaseInfo;
import com.tencent.qplus.data.BaseQQInfo;
import com.tencent.qplus.data.BuddyInfo;
import com.tencent.qplus.data.ChatMessage;
import com.tencent.qplus.data.Contact;
import com.tencent.qplus.data.DiscussInfo;
import com.tencent.qplus.data.DiscussMessage;
import com.tencent.qplus.data.GroupInfo;
import com.tencent.qplus.data.GroupMaskData;
import com.tencent.qplus.data.GroupMessage;
import com.tencent.qplus.data.ImException;
import com.tencent.qplus.data.Message;
import com.tencent.qplus.data.MessageContent;
import com.tencent.qplus.data.MessageSession;
import com.tencent.qplus.data.Pair;
import com.tencent.qplus.data.StrangerInfo;
import com.tencent.qplus.data.UserInfo;
import com.tencent.qplus.im.ImEventListener;
import com.tencent.qplus.im.SessionListener;
import com.tencent.qplus.log.Logger2;
import com.tencent.qplus.service.StrangerInfoExt;
import com.tencent.qplus.task.MainHandler;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.json.JSONException;

/**
 * 聊天窗口，包括聊天对话、资料、聊天记录以及选择好友等页面。
 */
public class ChatFrameActivity extends FrameActivity implements DialogInterface.OnCancelListener,
        FileMessageHandler.FileMessageObserver, FriendsManager.FriendListListener, MessageBo.ChatListener,
        VoiceRecorder.RecorderListener, SessionListener, ImEventListener {
    /**
     * ITEM_SECOND doubles as the menu id of the option that unmasks a group; buildMenu and
     * onOptionsItemSelected both key on it.
     */
    private static final int ITEM_NONE = 0;
    private static final int ITEM_FIRST = 1;
    private static final int ITEM_SECOND = 2;
    private static final int ITEM_THIRD = 3;
    
    private static final int TITLE_CHILD_INDEX = 2;
    private static final int CONTENT_CHILD_INDEX = 2;
    private static final int MENU_ID_MASK_GROUP = 22;
    private static final int HISTORY_CHILD_INDEX = 3;
    private static final int MENU_ID_DELETE_HISTORY = 3;
    
    /**
     * Public page identifiers whose values are not the ViewFlipper child indexes used in this
     * class: those are 0 for profile or members, 1 for chat, 2 for history and 3 for the friend
     * picker.
     */
    public final static int P_CHAT_PAGE = 1;
    public final static int P_CHAT_LOG_PAGE = 2;
    public final static int P_FRIEND_INFO_PAGE = 3;
    public final static int P_QUOTE_PAGE = 6;
    public final static int P_CHAT_MEMBER_PAGE = 5;
    public static final int P_GROUP_MSG_PAGE = 7;
    public final static int P_FRIEND_SELECT_PAGE = 4;
    
    private static final int DIALOG_DEFAULT_TARGET = 99;
    
    /**
     * Intent extra keys read by onCreate and onNewIntent; EXTRA_FUIN, EXTRA_GUIN and EXTRA_DUIN
     * are tested in that order, only the first one present supplies the target uin, and EXTRA_DUIN
     * also marks the target as a discussion.
     */
    public static final String EXTRA_WEAK_LOGIN = "weaklogin";
    public static final String EXTRA_NEED_REMOVE = "needremove";
    public static final String EXTRA_MSG_TYPE = "msg_type";
    public static final String EXTRA_TEMP_GUIN = "temp_guin";
    public static final String EXTRA_DUIN = "duin";
    public static final String EXTRA_GUIN = "guin";
    public static final String EXTRA_FUIN = "fuin";
    
    private static final String TAG = "Pandroid.ChatFrameActivity";
    
    /**
     * Delays in milliseconds; DELAY_MEDIUM_MS is how long after recording starts the first volume
     * update runs.
     */
    private static final long DELAY_LONG_MS = 800L;
    private static final long DELAY_SHORT_MS = 400L;
    private static final int DELAY_MEDIUM_MS = 500;
    
    public static final String INDEX_URL = "http://portal.example/index.jsp";
    
    private static final String PRESS_TO_TALK_LABEL = "按住讲话";
    private static final String RELEASE_TO_END_LABEL = "松开结束";
    
    /**
     * ChatHandler message codes. MSG_VOLUME and MSG_VOLUME_ALT are both 1, so the volume refresh
     * the handler posts to itself and the first one posted at recording start are the same
     * message, and a single removeMessages(MSG_VOLUME) cancels both.
     */
    private static final int MSG_VOLUME = 1;
    private static final int MSG_COUNTDOWN_ALT = 2;
    private static final int MSG_VOLUME_ALT = 1;
    
    /**
     * Id of the indeterminate wait dialog; onCreateDialog makes it cancelable, and cancelling it
     * finishes the activity through onCancel.
     */
    static final int DIALOG_LOADING = 100;
    
    // 已发送过消息的会话，发送时不再追加消息尾巴
    public static Map<String, Boolean> sentSessions = new HashMap<String, Boolean>();
    
    /**
     * 音量条个数
     */
    private static int volumeBarCount = 5;
    /**
     * With five bars and a maximum of 100, volumeStep below is 100 / 5 = 20, so each bar stands
     * for 20 units of the reduced amplitude.
     */
    private static int volumeMax = 100;
    
    /**
     * 录音开始多久后开始倒计时（毫秒）
     */
    private static long recordMaxDelay = 50000L;
    
    /**
     * 倒计时秒数
     */
    private static int recordCountdownSeconds = 10;
    /**
     * Computed once from the two static fields above; a larger volumeBarCount would also need more
     * than the five slots initRecordViews allocates in volumeBars.
     */
    private static int volumeStep = volumeMax / volumeBarCount;
    
    /**
     * SharedPreferences key in the file named "default"; it reads true until
     * disableIcuCpuLowDialog stores false.
     */
    public static String showIcuCpuLowDialogKey = "show_icu_cpu_low_dialog";
    
    static Policy defaultPolicy = new DefaultPolicy();
    
    /**
     * 截屏
     */
    private ImageButton btnScreenshot;
    
    /**
     * 选择图片
     */
    private ImageButton btnPicFolder;
    
    /**
     * 视频聊天
     */
    private ImageButton btnVideoChat;
    
    /**
     * 消息输入框
     */
    MsgEditText etContent;
    
    /**
     * Message view picked for the context menu; onContextItemSelected copies from it only when it
     * is non-null and holds text besides image markers.
     */
    QQMsgTextView selectedMsgView;
    
    /**
     * 当前会话
     */
    MessageSession currentSession;
    
    /**
     * 图片路径
     */
    private String imagePath;
    
    /**
     * 聊天列表
     */
    MessageListAdapter messageAdapter;
    
    /**
     * log 列表
     */
    MessageLogAdapter historyAdapter;
    
    /**
     * 选择好友适配器
     */
    private FriendListAdapter friendListAdapter;
    
    /**
     * Own account data from ImBusiness, handed to the message and history adapters built in
     * onCreate.
     */
    BaseQQInfo qqInfo;
    
    /**
     * The same object getFrame() returns, cast once in onCreate; tab selection, refreshing and
     * removal all go through it, and each tab's component is the MessageSession itself.
     */
    ChatFrame<MessageSession> chatFrame;
    
    private ImageView qzoneImage;
    
    /**
     * Target from the launching Intent, stored with tempGuin, msgType and isDiscuss so that
     * onListenersReady can open the same session when the session list was not ready during
     * onCreate.
     */
    private String targetUin;
    
    private String tempGuin;
    
    private boolean isDiscuss;
    
    private boolean dialogShown;
    
    /**
     * Holds the text input as child 0 (set in initRecordViews) and the record button as the other
     * child; switchSession calls showNext when it finds the button bar hidden.
     */
    ViewSwitcher inputSwitcher;
    
    Button btnRecord;
    
    /**
     * 倒计时和音量条布局
     */
    private RelativeLayout recordVolumeLayout;
    
    private LinearLayout recordTipsLayout;
    
    private TextView countdownText;
    
    ImageButton btnWriteMode;
    
    private ImageButton btnRecordMode;
    
    /**
     * 表情面板
     */
    View facePanel;
    
    /**
     * buildMenu picks the options menu from this flipper's displayed child, and most page switches
     * set the child directly.
     */
    ViewFlipper pageFlipper;
    
    ViewSwitcher titleSwitcher;
    
    ViewSwitcher contentSwitcher;
    
    TextView historyTitle;
    
    TextView infoTitle;
    
    /**
     * 显示消息列表界面
     */
    ListView chatListView;
    
    /**
     * 显示消息Log列表界面
     */
    ListView historyListView;
    
    /**
     * 显示群成员列表界面
     */
    ListView groupMemberListView;
    
    /**
     * 显示讨论组成员列表界面
     */
    ListView discussMemberListView;
    
    /**
     * Built by showSelectFriendPage; onDiscussInfoChanged passes it refreshed discussion data so
     * the picker sees current members.
     */
    FriendSelectListener friendSelectListener;
    
    Button btnQuitDiscuss;
    
    /**
     * 添加陌生人按钮
     */
    Button btnAddStranger;
    
    RelativeLayout chatTitleFrame;
    
    /**
     * 讨论组标题栏
     */
    RelativeLayout discussTitleFrame;
    
    TextView explainInfoText;
    
    ImageView titleDivider;
    
    EditText discussNameEdit;
    
    RelativeLayout buttonBar;
    
    RelativeLayout contentLayout;
    
    /**
     * 发送文件
     */
    private ImageButton btnSendFile;
    
    /**
     * 传输文件的面板
     */
    PopupWindow transferPopup;
    
    Dialog alertDialog;
    
    /**
     * 查看传输列表
     */
    ImageButton btnTransferMgr;
    
    private View frameView;
    
    /**
     * 音量条
     */
    private ImageView[] volumeBars;
    
    /**
     * 录音管理
     */
    VoiceRecorder voiceRecorder;
    
    HashMap<String, MessageContent.MessageVoiceChat> voiceChats;
    
    /**
     * 弹出发送文件面板
     */
    private ImageButton btnSendFilePop;
    
    private Button btnInfoInto;
    
    /**
     * 选择好友列表
     */
    ExpandableListView selectFriendList;
    
    /**
     * Shared message manager from ImBusiness; the activity adds itself as chat listener in
     * onCreate and removes itself in finish.
     */
    MessageBo messageBo;
    
    /**
     * 自身信息
     */
    private UserInfo userInfo;
    
    /**
     * ChatHandler created in initRecordViews; it must exist before VoiceRecorder state callbacks
     * arrive, because onStateChanged and stopRecord post to it and clear it.
     */
    Handler handler;
    
    TextView titleText;
    
    private int msgType;
    
    /**
     * 15 faces per page in 5 columns gives 3 rows per grid, and initFacePages builds 105 / 15 = 7
     * such pages.
     */
    int facesPerPage = 15;
    int faceColumns = 5;
    
    /**
     * 消息尾巴
     */
    String messageTail = "\n";
    
    /**
     * 是否正在创建讨论组
     */
    boolean creatingDiscuss = false;
    
    /**
     * 已选择的好友
     */
    Map<String, FriendListAdapter.Buddy> selectedBuddies = new HashMap<String, FriendListAdapter.Buddy>();
    
    /**
     * Set from EXTRA_WEAK_LOGIN; when true, finish clears the transfer task list and, as task
     * root, logs out instead of only leaving the foreground.
     */
    private boolean weakLogin = false;
    
    /**
     * 从创建讨论组进入
     */
    private boolean fromCreateDiscuss = false;
    
    int historyTitleHeight = 0;
    
    /**
     * Values matching ChatHandler's cases: 2 is a countdown tick, 3 sends the finished recording,
     * 4 to 6 show error toasts and 7 reveals the volume panel.
     */
    private final int msgCountdown = 2;
    private final int msgStopRecord = 3;
    private final int msgRecordError = 4;
    private final int msgNoSdCard = 5;
    private final int msgUnknownError = 6;
    private final int msgShowRecordTips = 7;
    
    /**
     * 录音是否已因倒计时结束而停止
     */
    private boolean recordTimeout = false;

    /**
     * Finishes and returns before registering anything when not logged in; finish checks messageBo
     * for null to cover that early exit.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        Logger2.v(TAG, "oncreate");
        
        super.onCreate(savedInstanceState);
        
        // Everything below depends on ImBusiness data (messageBo, qqInfo, userInfo), which is only
        // used once logged in.
        if (BaseDesktopApplication.loginState != BaseDesktopApplication.LoginState.LOGIN) {
            Logger2.v(TAG, "BaseDesktopApplication.loginState != Status.LOGIN");
            finish();
            
            return;
        }
        
        // Paired with removeStatusListener and removeEventListener in finish; onStatusChanged
        // closes the window when the new status is 0.
        ImClient.getInstance().addStatusListener(this);
        
        // 获取消息BO
        messageBo = ImBusiness.getSystemMessageManager();
        messageBo.addChatListener(this);
        
        // Removed again in both onDestroy and finish; its callbacks drive the transfer popup.
        FileMessageHandler.getInstance().addObserver(this);
        
        // 获取基础信息保留引用
        qqInfo = ImBusiness.getMyQQInfo();
        userInfo = ImBusiness.getMyInfo();
        
        // 注册好友信息监听
        messageBo.getFriendsManager().addListener(this);
        
        // Only an explicit extra changes weakLogin here; onNewIntent can later switch it on but
        // never off.
        if (getIntent().hasExtra(EXTRA_WEAK_LOGIN)) {
            weakLogin = getIntent().getBooleanExtra(EXTRA_WEAK_LOGIN, false);
        }
        
        closeOnBack = false;
        ImClient.getInstance().addEventListener(this);
        
        setContentView(R.layout.chatwin_frame_main);
        
        buttonBar = (RelativeLayout) findViewById(R.id.et_content_button_bar);
        contentLayout = (RelativeLayout) findViewById(R.id.et_content_ly02);
        
        pageFlipper = (ViewFlipper) findViewById(R.id.chatwin_frame_vf);
        // With no animations set, the setDisplayedChild(1) call further down jumps straight to the
        // chat page.
        pageFlipper.setInAnimation(null);
        pageFlipper.setOutAnimation(null);
        
        titleSwitcher = (ViewSwitcher) findViewById(R.id.info_isgroup_title_vs);
        contentSwitcher = (ViewSwitcher) findViewById(R.id.info_isgroup_content_vs);
        titleText = (TextView) findViewById(R.id.chat_win_title);
        historyTitle = (TextView) findViewById(R.id.t_history_title);
        infoTitle = (TextView) findViewById(R.id.chat_win_finfo_title_text);
        infoTitle.setFocusable(true);
        infoTitle.setFocusableInTouchMode(true);

        // 初始化组件
        chatListView = (ListView) findViewById(R.id.chatlog_ListView);
        
        // 在聊天对话框首部加入说明信息
        View view = getLayoutInflater().inflate(R.layout.chatwin_frame_chat_msgheader, null);
        // The explain text sits in the list header, so it scrolls with the messages; it is shown
        // only for a newly created discussion.
        explainInfoText = (TextView) view.findViewById(R.id.chatwin_chat_explain_info_tv);
        
        // The header is added before setAdapter below, as older ListView versions reject
        // addHeaderView after an adapter is set; list position 0 is therefore the header.
        chatListView.addHeaderView(view);
        
        historyTitleHeight = ((RelativeLayout) findViewById(R.id.chatwin_history_title_frame)).getHeight();
        historyListView = (ListView) findViewById(R.id.chatlog_history_ListView);
        
        facePanel = findViewById(R.id.faceGridPageLayout);
        
        // Needs facePanel, which is assigned just above.
        initFacePages();
        
        groupMemberListView = (ListView) findViewById(R.id.chatwin_groupmember_GridView);
        discussMemberListView = (ListView) findViewById(R.id.chatwin_discussmember_GridView);
        btnQuitDiscuss = (Button) findViewById(R.id.chatwin_discuss_quit);
        selectFriendList = (ExpandableListView) findViewById(R.id.chatwin_select_friend_list);
        chatTitleFrame = (RelativeLayout) findViewById(R.id.chatwin_chat_title_frame);
        discussTitleFrame = (RelativeLayout) findViewById(R.id.chatwin_chat_title_discuss_frame);
        discussNameEdit = (EditText) findViewById(R.id.chat_win_discuss_name_et);
        etContent = (MsgEditText) findViewById(R.id.et_content);
        frameView = findViewById(R.id.chatwin_frame_vf);
        
        // Child 1 is the conversation, so the window always opens on the chat page.
        pageFlipper.setDisplayedChild(1);
        
        titleDivider = (ImageView) findViewById(R.id.chatwin_title_divider_top2);
        
        // 初始化个人资料相关组件
        ImageView backBtn = (ImageView) findViewById(R.id.chatwin_finfo_back_btn);
        
        // These two entry buttons are looked up in the inflated header view, not in the activity
        // layout, because that is where they were inflated.
        btnInfoInto = (Button) view.findViewById(R.id.chatwin_finfo_into_btn);
        Button historyIntoBtn = (Button) view.findViewById(R.id.chatwin_history_into_btn);
        ImageView historyBackBtn = (ImageView) findViewById(R.id.chatwin_history_back_btn);
        
        chatListView.setOnTouchListener(new ChatListTouchListener(this));
        
        // 构造listview的Adapter 并设置触发监听等
        messageAdapter = new MessageListAdapter(messageBo, qqInfo, userInfo);
        // Renders the current session's messages; switchSession later points it at another session
        // with loadSession.
        messageAdapter.setVoiceChatListener(new VoiceChatListener(this));
        historyAdapter = new MessageLogAdapter(historyListView, qqInfo, userInfo);
        
        chatListView.setAdapter(messageAdapter);
        historyListView.setAdapter(historyAdapter);
        
        // One listener instance serves both lists; handleIntent installs a new one again later.
        ChatContextMenuListener chatContextMenu = new ChatContextMenuListener(this);
        
        historyListView.setOnCreateContextMenuListener(chatContextMenu);
        chatListView.setOnCreateContextMenuListener(chatContextMenu);
        
        // Keeps the message list from taking focus away from etContent.
        chatListView.setFocusable(false);
        
        etContent.setOnClickListener(new InputClickListener(this));
        etContent.setOnEditorActionListener(new InputEditorActionListener(this));
        etContent.addTextChangedListener(new InputTextWatcher(this));
        etContent.setOnLongClickListener(new InputLongClickListener(this));
        etContent.setOnKeyListener(new InputKeyListener(this));
        
        historyBackBtn.setOnClickListener(new HistoryBackClickListener(this));
        historyIntoBtn.setOnClickListener(new PanelOpenClickListenerB(this));
        
        view.findViewById(R.id.chatwin_history_into_layout).setOnClickListener(new PanelOpenClickListener(this));
        
        backBtn.setOnClickListener(new SimpleActionClickListener(this));

        btnInfoInto.setOnClickListener(new ChatOptionClickListener(this));
        
        view.findViewById(R.id.chatwin_finfo_into_layout).setOnClickListener(new ChatOptionClickListenerB(this));
        
        // 发送
        ((Button) findViewById(R.id.btn_send)).setOnClickListener(new SendMessageClickListener(this));
        ((ImageButton) findViewById(R.id.btn_open_face_selector)).setOnClickListener(new FaceToggleClickListener(this));
        ((ImageButton) findViewById(R.id.btn_clear_chat)).setOnClickListener(new PerformActionClickListener(this));

        btnVideoChat = (ImageButton) findViewById(R.id.btn_video_chat);
        btnVideoChat.setOnClickListener(new VideoStartClickListener(this));
        
        // The send-file popup layout is inflated once here; the screenshot, picture and file
        // buttons below are found in this detached view rather than the activity, and
        // ShowDialogClickListener receives the view to display.
        View sendFilePopView = getLayoutInflater().inflate(R.layout.chatwin_sendfile_pop, null);
        // 发送文件面板
        btnSendFilePop = (ImageButton) findViewById(R.id.btn_send_file_pop);
        btnSendFilePop.setOnClickListener(new ShowDialogClickListener(this, sendFilePopView));
        
        // 截屏
        btnScreenshot = (ImageButton) sendFilePopView.findViewById(R.id.btn_screenshot);
        btnScreenshot.setOnClickListener(new ShotClickListener(this));

        // 查看图片
        btnPicFolder = (ImageButton) sendFilePopView.findViewById(R.id.btn_picfolder);
        btnPicFolder.setOnClickListener(new FolderClickListener(this));

        // 发送文件
        btnSendFile = (ImageButton) sendFilePopView.findViewById(R.id.btn_send_file);
        btnSendFile.setOnClickListener(new SendFileClickListener(this));

        // 查看文件传输
        btnTransferMgr = (ImageButton) findViewById(R.id.file_transfer_mgr_btn);
        // The transfer manager button starts hidden unless tasks already exist in
        // FileMessageHandler's shared list.
        if (FileMessageHandler.getInstance().getTaskList().getCount() > 0) {
            btnTransferMgr.setVisibility(View.VISIBLE);
        }
        btnTransferMgr.setOnClickListener(new FileTransferMgrClickListener(this));
        
        // 添加陌生人按钮
        btnAddStranger = (Button) findViewById(R.id.btn_buddy_stranger_add);

        // The tail is a newline plus the message_tail string; getMessageLength and sendTextMessage
        // add it only while the session has not yet sent a message.
        messageTail = new StringBuilder(String.valueOf('\n')).append(getResources().getString(R.string.message_tail)).toString();
        
        // Default header for buddies and groups; the EXTRA_DUIN branch below swaps in the
        // discussion title bar.
        chatTitleFrame.setVisibility(View.VISIBLE);
        discussTitleFrame.setVisibility(View.GONE);
        
        String guin = null;
        boolean discuss = false;
        int type = 0;
        String tmpguin = "";
        // Because the keys are tested in a fixed order, an Intent carrying both EXTRA_FUIN and
        // EXTRA_DUIN opens the fuin target as a non-discussion chat.
        if (getIntent().getExtras() != null) {
            if (getIntent().getExtras().containsKey(EXTRA_FUIN)) {
                guin = getIntent().getExtras().getString(EXTRA_FUIN);
                explainInfoText.setVisibility(View.GONE);
                Logger2.v("getFuin", guin);
            } else if (getIntent().getExtras().containsKey(EXTRA_GUIN)) {
                guin = getIntent().getExtras().getString(EXTRA_GUIN);
                explainInfoText.setVisibility(View.GONE);
                Logger2.v("getGuin", guin);
            } else if (getIntent().getExtras().containsKey(EXTRA_DUIN)) {
                guin = getIntent().getExtras().getString(EXTRA_DUIN);
                chatTitleFrame.setVisibility(View.GONE);
                discussTitleFrame.setVisibility(View.VISIBLE);
                // An "addMemberList" extra marks a just-created discussion: both creation flags
                // are set and the list text, followed by discuss_add_member_list_end, becomes the
                // header line.
                if (getIntent().getExtras() != null &&
                        getIntent().getExtras().getString("addMemberList") != null) {
                    creatingDiscuss = true;
                    fromCreateDiscuss = true;
                    explainInfoText.setVisibility(View.VISIBLE);
                    explainInfoText.setText(getIntent().getExtras().getString("addMemberList") + getResources()
                            .getString(R.string.discuss_add_member_list_end));
                }
                discuss = true;
            }

            if (getIntent().getExtras().containsKey(EXTRA_MSG_TYPE)) {
                type = getIntent().getExtras().getInt(EXTRA_MSG_TYPE);
            }
            
            if (getIntent().getExtras().containsKey(EXTRA_TEMP_GUIN)) {
                tmpguin = getIntent().getExtras().getString(EXTRA_TEMP_GUIN);
            }
        }
        // Copied into fields for onListenersReady; tempGuin defaults to an empty string, not null.
        targetUin = guin;
        
        msgType = type;
        
        tempGuin = tmpguin;
        
        isDiscuss = discuss;
        
        chatFrame = (ChatFrame) getFrame();

        // Runs before the early return below, so the record views and the handler exist even while
        // the loading dialog is up.
        initRecordViews();
        
        // Sessions not loaded yet: the loading dialog stays until onListenersReady or
        // onSessionsAdded dismisses it, and those callbacks choose the tab; in this path
        // handleIntent runs from onListenersReady instead of here.
        if (!messageBo.isSessionsLoaded()) {
            showDialog(DIALOG_LOADING);
            return;
        }
        
        // 初始化所有的消息Tab
        int pos = -1;
        // One tab per existing session in MessageBo order; pos ends as the index of the last
        // session whose uin equals the target. Example: sessions A, B, C with target B give pos 1.
        for (MessageSession session : messageBo.getChatSessions()) {
            addSessionTab(session);
            if (session.uin.equals(guin)) {
                pos = chatFrame.getTabCount() - 1;
            }
        }

        // Three outcomes: select the existing tab; open a new session and select the last tab,
        // where its tab is expected to land; or fall back to the first tab. With no target and no
        // tabs, nothing is selected.
        if (pos >= 0) {
            chatFrame.setSelectedIndex(pos);
        } else if (guin != null) {
            // 毋须等待刷新消息列表或联系人列表，凭本地缓存信息创建Session Tab
            try {
                messageBo.openSession(guin, tmpguin, type, discuss);
                chatFrame.setSelectedIndex(chatFrame.getTabCount() - 1);
            } catch (ImException e) {
                // A failed open leaves the window on the first tab rather than closing it.
                Logger2.logException(TAG, e);
                // 回溯到首页
                chatFrame.setSelectedIndex(0);
            }
        } else if (chatFrame.getTabCount() > 0) {
            // 回溯到首页
            chatFrame.setSelectedIndex(0);
        }
        
        // Runs last so that extras acting on the chosen session (auto video, fast image upload)
        // find it selected.
        handleIntent(getIntent());
    }

    /**
     * Item 1 copies the long-pressed message and item 2 opens a temporary chat with its sender;
     * both fall through to the superclass except when copying is refused.
     */
    @Override
    public boolean onContextItemSelected(MenuItem item) {
        // Only item 2 reads info; the target view's tag is the adapter's ViewHolder carrying the
        // sender's uin.
        AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();
        
        switch (item.getItemId()) {
        case 1:
            if (selectedMsgView == null) {
                return false;
            }
            
            Editable s = selectedMsgView.getEditableText();
            if (s != null) {
                int length = 0;
                // Adds up the file-name lengths of every image marker. Example: markers whose
                // names total 12 characters in a message 12 characters long leave no text, so
                // copying is refused; with two more typed characters the message is 14 long and
                // the copy dialog opens.
                MarkerImageSpan[] spans = s.getSpans(0, s.length(), MarkerImageSpan.class);
                if (spans != null && spans.length > 0) {
                    for (MarkerImageSpan span : spans) {
                        length += span.getFileName().length();
                    }
                }
                
                // 只有图片时不能复制
                if (length >= selectedMsgView.getText().length()) {
                    return false;
                }
                
                showCopyDialog();
            }
            break;
        case 2:
            // The sender of the long-pressed item becomes the target of a temporary session whose
            // source is the current group or discussion.
            String guin = ((AbstractMessageAdapter.ViewHolder) info.targetView.getTag()).uin;
            
            String sessionUin = currentSession.target.getUin();
            
            // Session type for the temporary chat: 5 when the current target is a discussion,
            // otherwise 4; getSessionTitle uses the same codes to append the source name.
            int type = currentSession.target instanceof GroupInfo ? 4
                    : currentSession.target instanceof DiscussInfo ? 5 : 4;
                
            // An existing session with that sender is reselected, so repeated long presses do not
            // open duplicates.
            MessageSession session = messageBo.findSession(guin);
            if (session != null) {
                int index = chatFrame.indexOfComponent(session);
                if (index >= 0) {
                    chatFrame.setSelectedIndex(index);
                }
            } else if (guin != null) {
                try {
                    // The current session's uin goes in as the temp guin, which getSessionTitle
                    // later resolves to the source group or discussion.
                    messageBo.openSession(guin, sessionUin, type, false);
                    chatFrame.setSelectedIndex(chatFrame.getTabCount() - 1);
                } catch (ImException e) {
                    Logger2.logException(TAG, e);
                    chatFrame.setSelectedIndex(0);
                }
            } else if (chatFrame.getTabCount() > 0) {
                chatFrame.setSelectedIndex(0);
            }
            break;
        default:
            break;
        }
        
        return super.onContextItemSelected(item);
    }

    /**
     * 处理启动意图中的附加操作
     * 
     * @param intent 意图
     */
    private void handleIntent(Intent intent) {
        // "autovideo" must be present and true; startVideoChat then reads currentSession, so a
        // session has to be selected before this runs.
        if (intent.getExtras() != null && intent.getExtras().containsKey("autovideo")
                && intent.getBooleanExtra("autovideo", false)) {
            startVideoChat();
        }
        
        // Image upload results can come in the launching Intent as well as through
        // onActivityResult; a failure logs and returns before the adapters are reattached below.
        if (intent.getBooleanExtra("isFastImageUpload", false)) {
            try {
                insertImageFromIntent(intent);
            } catch (Exception e) {
                Logger2.logException(TAG, e);
                return;
            }
        }
        
        // Reattaches both adapters and a new context-menu listener on every handled Intent, so
        // onNewIntent leaves the lists set up the same way onCreate does.
        ChatContextMenuListener onLongClick = new ChatContextMenuListener(this);
        
        chatListView.setAdapter(messageAdapter);
        historyListView.setAdapter(historyAdapter);
        
        historyListView.setOnCreateContextMenuListener(onLongClick);
        chatListView.setOnCreateContextMenuListener(onLongClick);
        
        chatListView.setFocusable(false);
    }

    /**
     * 初始化录音相关
     */
    private void initRecordViews() {
        handler = new ChatHandler();

        inputSwitcher = (ViewSwitcher) findViewById(R.id.et_chat_text);
        btnRecord = (Button) findViewById(R.id.btn_press_to_record);
        recordVolumeLayout = (RelativeLayout) findViewById(R.id.record_ing_jj_volumn);

        recordTipsLayout = (LinearLayout) findViewById(R.id.record_tips);
        countdownText = (TextView) findViewById(R.id.record_djs_number);
        
        // Five slots to match volumeBarCount; ChatHandler indexes them from 0 to volumeBarCount -
        // 1.
        volumeBars = new ImageView[5];
        volumeBars[0] = (ImageView) findViewById(R.id.record_volumn_rang_1);
        volumeBars[1] = (ImageView) findViewById(R.id.record_volumn_rang_2);
        volumeBars[2] = (ImageView) findViewById(R.id.record_volumn_rang_3);
        volumeBars[3] = (ImageView) findViewById(R.id.record_volumn_rang_4);
        volumeBars[4] = (ImageView) findViewById(R.id.record_volumn_rang_5);

        btnRecordMode = (ImageButton) findViewById(R.id.btn_chat_with_video);
        btnWriteMode = (ImageButton) findViewById(R.id.btn_chat_with_write);
        
        // Starts in text mode with the volume panel and tips hidden; ChatHandler reveals them only
        // after recording has actually started.
        inputSwitcher.setDisplayedChild(0);
        recordVolumeLayout.setVisibility(View.INVISIBLE);
        recordTipsLayout.setVisibility(View.INVISIBLE);
        
        // Recording starts on a long press, not a click, and the touch listener only ends it, so
        // the button must stay long-clickable.
        btnRecord.setClickable(false);
        btnRecord.setLongClickable(true);
        // RecordTouchListener returns false for down and up, which lets the Button's own touch
        // handling run and detect the long press.
        btnRecord.setOnTouchListener(new RecordTouchListener());
        
        btnRecord.setOnLongClickListener(new RecordLongClickListener(this));
        btnRecordMode.setOnClickListener(new SwitchToNextViewClickListener(this));
        
        btnWriteMode.setOnClickListener(new ShowPanelClickListener(this));
    }

    /**
     * Every id gets a cancelable ProgressDialog whose cancel finishes the activity; only
     * DIALOG_DEFAULT_TARGET and DIALOG_LOADING use it, and other ids return the superclass dialog
     * instead.
     */
    @Override
    protected Dialog onCreateDialog(int id) {
        ProgressDialog dialog = new ProgressDialog(this);
        Dialog result = dialog;
        dialog.setIndeterminate(true);
        dialog.setCancelable(true);
        dialog.setOnCancelListener(this);

        // Set for any created dialog and not cleared anywhere in this class; onListenersReady and
        // onSessionsAdded check it before dismissDialog, which throws for a dialog id that was
        // never shown.
        dialogShown = true;
        
        switch (id) {
        case DIALOG_DEFAULT_TARGET:
            dialog.setMessage(getText(R.string.default_chat_target_name));
            break;
        case DIALOG_LOADING:
            dialog.setMessage("请稍候...");
            break;
        default:
            result = super.onCreateDialog(id);
            break;
        }

        return result;
    }

    /**
     * 显示视频聊天提醒对话框
     */
    private void showVideoChatDialog(Activity activity) {
        // A non-cancelable two-button dialog; stopping or continuing is handled by
        // CancelDialogListenerB and ClearCacheDialogListener.
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        
        builder.setMessage(activity.getString(R.string.video_video_toast))
               .setTitle("视频聊天")
               .setCancelable(false)
               .setPositiveButton("停止视频", new CancelDialogListenerB(this))
               .setNegativeButton("继续视频", new ClearCacheDialogListener(this, activity));
        
        builder.create().show();
    }
    
    /**
     * 是否显示CPU负载高的提醒
     */
    public static boolean shouldShowIcuCpuLowDialog(Context context) {
        // Defaults to true, so the warning shows until disableIcuCpuLowDialog has stored false.
        return context.getSharedPreferences("default", 0).getBoolean(showIcuCpuLowDialogKey, true);
    }
    
    /**
     * 从此不再显示CPU负载高的对话框
     */
    public static void disableIcuCpuLowDialog(Context context) {
        // commit writes synchronously, so a following shouldShowIcuCpuLowDialog call already reads
        // false.
        context.getSharedPreferences("default", 0).edit().putBoolean(showIcuCpuLowDialogKey, false).commit();
    }
    
    /**
     * 显示无线网络提醒对话框
     */
    private void showNotWifiDialog(Activity activity) {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        
        // Not cancelable, so Back cannot dismiss it; the positive button goes to
        // OpenWifiSettingsListener and the negative one to CancelDialogListener.
        builder.setMessage(activity.getString(R.string.video_not_wifi))
               .setTitle("网络连接")
               .setCancelable(false)
               .setPositiveButton("设置", new OpenWifiSettingsListener(this, activity))
               .setNegativeButton("取消", new CancelDialogListener(this));
        
        builder.create().show();
    }
    
    /**
     * 视频聊天 入口
     */
    final void startVideoChat() {
        // Checks run in order and the first match wins: chatting with oneself shows a toast; a
        // non-Wi-Fi network shows the settings dialog; when ICUMgrImpl reports no started activity
        // and the preference allows it, the warning dialog appears. Only when none apply does
        // launchVideoChat run.
        Logger2.d("ChatFrameActivity", "start video chat");
        
        // 如果是自己给自己发视频就给出提示
        if (userInfo.getUin().equals(currentSession.uin)) {
            Toast.makeText(this, R.string.video_video_toast_self, Toast.LENGTH_LONG).show();
        } else if (AndroidUtils.isNotWifi(this)) {
            Logger2.d("ChatFrameAvtivity", "is not WIFI network.");

            // 显示对话框提示视频聊天需要wifi网络
            showNotWifiDialog(this);
        } else if (!ICUMgrImpl.IsStartActivity() && shouldShowIcuCpuLowDialog(this)) {
            showVideoChatDialog(this);
        } else {
            launchVideoChat();
        }
    }
    
    /**
     * 视频聊天
     */
    final void launchVideoChat() {
        // Starts IcuPrepareActivity under request code 3, which onActivityResult maps to a failure
        // toast for result 0, the Wi-Fi dialog for 117 and a report for anything else.
        Logger2.d("ChatFrameAvtivity", "all conditions satisfied. start video chat.");
        reportKey((short) 65);
        Intent intentvideo = new Intent(this, IcuPrepareActivity.class);
        intentvideo.putExtra("fuin", currentSession.uin);
        intentvideo.putExtra("type", "send_video_request");
        intentvideo.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        intentvideo.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

        startActivityForResult(intentvideo, 3);
    }
    
    /**
     * 待发送消息的长度（含消息尾巴）
     */
    private int getMessageLength() {
        // Returns 0 without a session or with an empty box, otherwise the text length plus the
        // tail while the session has not sent. Example: 495 typed characters and a tail of a
        // newline plus 9 characters give 505, which sendTextMessage rejects as over 500; after a
        // first send the same text measures 495.
        int length = 0;
        if (currentSession == null) {
            return length;
        }
        
        if ("".equals(etContent.getText().toString())) {
            return length;
        }

        StringBuilder temp = new StringBuilder(etContent.getText().toString());
        // sentSessions is static, so the sent mark outlives this activity instance within the same
        // process.
        if (!sentSessions.containsKey(currentSession.uin)) {
            temp.append(messageTail);
        }
 
        length = temp.length();
        
        return length;
    }
    
    /**
     * 表情滑页视图，用于实现多页
     */
    private void initFacePages() {
        // Binds the page indicator to the flipper before the pages are added.
        PageFlipper pf = (PageFlipper) facePanel.findViewById(R.id.faceGridPageFlipper);
        ((FlipperNotificator) findViewById(R.id.faceChangePageIndex)).attachFlipper(pf);

        // 105 faces split into pages of facesPerPage gives 7 grids, each given its page index so
        // FaceGridAdapter and PageItemClickListener can map a cell to a face.
        for (int j = 0; j < (105 / facesPerPage); j++) {
            GridView gridV = new GridView(this);
            gridV.setNumColumns(faceColumns);
            gridV.setHorizontalSpacing(5);
            gridV.setVerticalSpacing(5);

            // -1 is MATCH_PARENT for both width and height.
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(-1, -1);
            params.addRule(RelativeLayout.CENTER_HORIZONTAL);
            gridV.setLayoutParams(params);
            gridV.setGravity(Gravity.CENTER_HORIZONTAL);

            gridV.setAdapter(new FaceGridAdapter(this, j, facesPerPage));
            
            gridV.setOnItemClickListener(new PageItemClickListener(this, j));

            // Added at index j so flipper order matches page numbers.
            pf.addView(gridV, j);
        }
        pf.setPageFlipListener(new FacePageChangeListener(this));
        
        // 表情控件获得焦点，否则软键盘无法跳出
        facePanel.setFocusable(true);
        facePanel.setFocusableInTouchMode(true);
        facePanel.setOnFocusChangeListener(new FaceFocusChangeListener(this));
        facePanel.setOnTouchListener(new FaceTouchListener(this));
    }

    /**
     * 插入表情图片
     */
    final void insertFace(int faceImageId, long index) {
        // Inserts at the selection end, so any highlighted text stays and the face goes after it;
        // the panel closes after each pick.
        etContent.getText().insert(etContent.getSelectionEnd(), TextViewUtils.createEmojiSpanByTable("[表情]", faceImageId, etContent));
        facePanel.setVisibility(View.GONE);
    }

    /**
     * 在输入框的游标处插入指定的图片。
     */
    private void insertImageSpan(Bitmap bitmap, String path, String sig, String key, int size, String ip, String port, String imgFileId, String imgMD5) {
        // The span carries the upload data (signature, key, server address and port, file id and
        // MD5) and stays in etContent's Editable, which sendTextMessage later passes to
        // MessageContentCodec.
        SpannableString spanString = TextViewUtils.createBitmapSpan(this, bitmap, path, sig, ip, size, port, imgFileId, key, imgMD5);
        
        etContent.getText().insert(etContent.getSelectionEnd(), spanString);
        // Moves the cursor to the current selection end after the insertion, so typing continues
        // past the image.
        etContent.setSelection(etContent.getSelectionEnd());
    }
    
    /**
     * Builds a ChatSessionLoader with this activity for both constructor arguments and gives its
     * tab bar the s0_frame_activity background.
     */
    @Override
    protected Frame createFrame() {
        Frame mFrame = new ChatSessionLoader(this, this);
        
        // 设置默认情况下TabBar的背景
        mFrame.setTabBarBackground(getResources().getDrawable(R.drawable.s0_frame_activity));
        return mFrame;
    }
    
    /**
     * 关闭会话
     * 
     * @param session 要关闭的会话
     */
    void closeSession(MessageSession session) {
        // 以防万一，停止录音
        VoiceRecorder.getInstance().stopPlayer();
        
        reportKey((short) 40);
        
        // A failed close is only logged; the check below still runs, so the window closes once no
        // sessions remain, whatever the outcome.
        try {
            messageBo.closeSession(session);
        } catch (ImException e) {
            Logger2.logException(TAG, e);
        }
        
        // 无任何Session则关闭窗口
        if (messageBo.getChatSessions().size() <= 0) {
            Logger2.v(TAG, "messageBO.getChatSessions().size() <= 0");
            finish();
        }
    }
    
    /**
     * 切换到新的会话
     * 
     * @param from 要显示的会话
     * @param to
     */
    void switchSession(MessageSession from, MessageSession to) {
        // 先停止录音
        VoiceRecorder.getInstance().stopPlayer();
        
        // The first parameter is the session that becomes current; all code below reads
        // currentSession or from.
        this.currentSession = from;
        
        // The title comes from getSessionTitle, so temporary chats show their source group or
        // discussion.
        String name = getSessionTitle(this.currentSession);
        titleText.setText(name);

        // 重置 ViewFlipper
        pageFlipper.setInAnimation(null);
        pageFlipper.setOutAnimation(null);
        
        // Always returns to the chat page without animation, so a tab left on the profile or
        // history page does not carry that page over.
        pageFlipper.setDisplayedChild(1);
        // Points the shared message list at the new session's messages.
        messageAdapter.loadSession(from.uin);
        
        if (from.target instanceof GroupInfo) {
            // 更新群成员数据
            GroupInfo group = messageBo.getFriendsManager().getGroupList().getGroupInfo(from.uin);
            // Member details are requested only when not yet initialised; errors are ignored.
            if (group != null && !group.isBuddyInit()) {
                try {
                    ImClient.getInstance().getGroupDetailInfo(from.uin);
                } catch (ImException e) {
                    // 暂时没必要处理异常
                }
            }
            // Groups can send pictures and screenshots but not files, video or voice, and the
            // transfer manager button is hidden.
            btnTransferMgr.setVisibility(View.GONE);
            btnSendFile.setVisibility(View.GONE);
            btnVideoChat.setVisibility(View.GONE);
            btnScreenshot.setVisibility(View.VISIBLE);
            btnPicFolder.setVisibility(View.VISIBLE);
            btnSendFilePop.setVisibility(View.VISIBLE);
            btnRecordMode.setVisibility(View.GONE);
            btnInfoInto.setText("群成员");
            explainInfoText.setVisibility(View.GONE);
            chatTitleFrame.setVisibility(View.VISIBLE);
            discussTitleFrame.setVisibility(View.GONE);
            // The same restore appears in the first four branches: if the button bar is hidden,
            // showNext flips the input switcher and both bars become visible again.
            if (buttonBar.getVisibility() == View.GONE) {
                inputSwitcher.showNext();
                buttonBar.setVisibility(View.VISIBLE);
                contentLayout.setVisibility(View.VISIBLE);
            }
        } else if (from.target instanceof BuddyInfo) {
            // 更新好友签名
            if (from.target != null) {
                try {
                    ImClient.getInstance().updateBuddySig(from.uin);
                } catch (ImException e) {
                    // 暂时没必要处理异常
                }
            }
            // The transfer button is only ever shown here, never hidden, so it stays visible once
            // any transfer exists.
            if (FileMessageHandler.getInstance().getTaskList().getCount() > 0) {
                btnTransferMgr.setVisibility(View.VISIBLE);
            }
            // Buddies get the full set of tools, with video hidden when DeviceUtils.isLePad() is
            // true; this branch does not set screenshot visibility, which keeps the value left by
            // the previous target.
            btnInfoInto.setText("好友资料");
            btnSendFile.setVisibility(View.VISIBLE);
            btnPicFolder.setVisibility(View.VISIBLE);
            btnSendFilePop.setVisibility(View.VISIBLE);
            btnSendFilePop.setVisibility(View.VISIBLE);
            explainInfoText.setVisibility(View.GONE);
            chatTitleFrame.setVisibility(View.VISIBLE);
            discussTitleFrame.setVisibility(View.GONE);
            btnRecordMode.setVisibility(View.VISIBLE);
            if (DeviceUtils.isLePad()) {
                btnVideoChat.setVisibility(View.GONE);
            } else {
                btnVideoChat.setVisibility(View.VISIBLE);
            }
            if (buttonBar.getVisibility() == View.GONE) {
                inputSwitcher.showNext();
                buttonBar.setVisibility(View.VISIBLE);
                contentLayout.setVisibility(View.VISIBLE);
            }
        } else if (from.target instanceof StrangerInfo) {
            // Strangers keep only text input: file, picture, screenshot, video and voice controls
            // are hidden.
            btnInfoInto.setText("好友资料");
            btnTransferMgr.setVisibility(View.GONE);
            btnSendFile.setVisibility(View.GONE);
            btnScreenshot.setVisibility(View.GONE);
            btnPicFolder.setVisibility(View.GONE);
            explainInfoText.setVisibility(View.GONE);
            chatTitleFrame.setVisibility(View.VISIBLE);
            discussTitleFrame.setVisibility(View.GONE);
            btnSendFilePop.setVisibility(View.GONE);
            btnVideoChat.setVisibility(View.GONE);
            btnRecordMode.setVisibility(View.GONE);
            if (buttonBar.getVisibility() == View.GONE) {
                inputSwitcher.showNext();
                buttonBar.setVisibility(View.VISIBLE);
                contentLayout.setVisibility(View.VISIBLE);
            }
        } else if (from.target instanceof DiscussInfo) {
            // Discussions show the editable name field instead of the normal title and request
            // member details when they are not initialised.
            btnInfoInto.setText("讨论组成员");
            // 更新讨论组成员
            DiscussInfo group = messageBo.getFriendsManager().getDiscussList().getDiscussInfo(from.uin);
            if (group != null && !group.isBuddyInit()) {
                try {
                    ImClient.getInstance().getDiscussDetailInfo(from.uin);
                } catch (ImException e) {
                    // 暂时没必要处理异常
                }
            }
            btnTransferMgr.setVisibility(View.GONE);
            btnSendFile.setVisibility(View.GONE);
            btnVideoChat.setVisibility(View.GONE);
            btnTransferMgr.setVisibility(View.GONE);
            discussTitleFrame.setVisibility(View.VISIBLE);
            btnScreenshot.setVisibility(View.VISIBLE);
            btnPicFolder.setVisibility(View.VISIBLE);
            btnSendFilePop.setVisibility(View.VISIBLE);
            chatTitleFrame.setVisibility(View.GONE);
            discussNameEdit.setText(((DiscussInfo) from.target).getShowName());
            // The creation notice in the header survives only when this window was reached by
            // creating a discussion.
            if (explainInfoText.getVisibility() == View.VISIBLE && !fromCreateDiscuss) {
                explainInfoText.setVisibility(View.GONE);
            }
            btnRecordMode.setVisibility(View.GONE);
            btnRecordMode.setVisibility(View.GONE);
            if (buttonBar.getVisibility() == View.GONE) {
                inputSwitcher.showNext();
                buttonBar.setVisibility(View.VISIBLE);
                contentLayout.setVisibility(View.VISIBLE);
            }
        } else {
            // Fallback for any other target type: file and video controls appear and the
            // discussion bar is hidden, but the input bars are not restored here.
            if (FileMessageHandler.getInstance().getTaskList().getCount() > 0) {
                btnTransferMgr.setVisibility(View.VISIBLE);
            }
            btnSendFile.setVisibility(View.VISIBLE);
            if (DeviceUtils.isLePad()) {
                btnVideoChat.setVisibility(View.GONE);
            } else {
                btnVideoChat.setVisibility(View.VISIBLE);
            }
            discussTitleFrame.setVisibility(View.GONE);
            chatTitleFrame.setVisibility(View.VISIBLE);
            btnRecordMode.setVisibility(View.GONE);
        }

        // 清除未读数并刷新Tab
        from.unRead = 0;
        // The unread count is cleared locally first so the tab redraws without a badge, then
        // markRead reports the read state to MessageBo.
        chatFrame.refreshTab(chatFrame.indexOfComponent(from));
        
        try {
            messageBo.markRead(from);
        } catch (ImException e) {
            Logger2.logException(TAG, e);
        }
        
        // onStop clears the active uin and onResume sets it again.
        messageBo.setActiveUin(currentSession.uin);
        
        scrollToBottom(DELAY_SHORT_MS);
        
        // An explicit collection request after the list content has been swapped.
        System.gc();

        if (getCurrentFocus() != null) {
            Logger2.d(TAG, getCurrentFocus().toString());
        }
    }

    /**
     * 为会话添加Tab
     */
    public void addSessionTab(MessageSession session) {
        // Each branch picks a tab icon by target type: a group head by group code, a fixed
        // drawable for discussions, and buddy or stranger heads decorated with online state and
        // client type. A target of any other type gets no tab.
        if (session.target instanceof GroupInfo) {
            GroupInfo info = (GroupInfo) session.target;
            Drawable avatar = HeadImgProvider.getInstance().getGroupHead(info.getGroupCode());
            chatFrame.addTab(info.getShowName(), avatar, session);
        } else if (session.target instanceof DiscussInfo) {
            DiscussInfo info = (DiscussInfo) session.target;
            Drawable avatar = getResources().getDrawable(R.drawable.ddface);
            chatFrame.addTab(info.getShowName(), avatar, session);
        } else if (session.target instanceof BuddyInfo) {
            BuddyInfo info = (BuddyInfo) session.target;
            BuddyHeadDrawable bhd = HeadImgProvider.getInstance().getHeadView(session.uin);
            bhd.setProgress(info.getOnlineStatus());
            bhd.setClientType(info.getClientType());
            chatFrame.addTab(info.getShowName(), bhd, session);
        } else if (session.target instanceof StrangerInfo) {
            String name = getSessionTitle(session);
            StrangerInfo info = (StrangerInfo) session.target;
            // 加载陌生人的详细信息
            try {
                // Stranger tabs also request full stranger details from ImClient, using the source
                // guin and the session type; a failure is logged and the tab is still added.
                ImClient.getInstance().addStrangerInfo(session.uin, session.getGuinFromStranger(), session.getType());
            } catch (ImException e) {
                Logger2.logException(TAG, e);
            }
            BuddyHeadDrawable bhd = HeadImgProvider.getInstance().getHeadView(session.uin);
            bhd.setProgress(info.getOnlineState());
            bhd.setClientType(info.getCl());
            chatFrame.addTab(name, bhd, session);
        }
        // The tab just added is the last one, so its unread badge goes on getTabCount() - 1.
        if (session.unRead > 0) {
            chatFrame.setTabUnread(chatFrame.getTabCount() - 1, session.unRead);
        }
    }

    /**
     * 会话标题，临时会话附加来源群或讨论组
     */
    private String getSessionTitle(MessageSession s) {
        // Example: a type 4 session for a member carded "X" in group "G" returns "X-来自群：G"; if the
        // group is not in the list, the plain show name is returned with no suffix.
        BaseInfo info = s.target;
        String groupName = "";
        String tmpName = info.getShowName();
        // Types 4 and 5 are the temporary-session codes also used in onContextItemSelected; other
        // types get no suffix.
        if (s.getType() == 4) {
            GroupInfo group = ImBusiness.getFriendsManager().getGroupList().getGroupInfo(s.getGuinFromStranger());
            if (group != null) {
                GroupInfo.GroupBuddy groupBuddy = group.getGroupBuddy(info.getUin());
                if (groupBuddy != null) {
                    tmpName = groupBuddy.getShowName();
                }
                groupName = "-来自群：" + group.getGroupName();
            }
        } else if (s.getType() == 5) {
            DiscussInfo group = ImBusiness.getFriendsManager().getDiscussList().getDiscussInfo(s.getGuinFromStranger());
            if (group != null) {
                DiscussInfo.DiscussBuddy discussBuddy = group.getDiscussBuddy(info.getUin());
                if (discussBuddy != null) {
                    tmpName = discussBuddy.getShowName();
                }
                groupName = "-来自讨论组：" + group.getDiscussName();
            }
        }
        
        return tmpName + groupName;
    }
    
    /**
     * 补充陌生人的资料
     */
    private void addStrangerSession(MessageSession old, StrangerInfoExt stranger, String showName) {
        // BuddyAddFacade receives a SessionTitleUpdateTask holding the old session, the stranger
        // data and the display name.
        BuddyAddFacade.updateStrangerInfo2(old.uin, stranger, new SessionTitleUpdateTask(this, old, stranger, showName));
    }
    
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        
        Logger2.v("result code ", new StringBuilder(String.valueOf(requestCode)).append(";").append(resultCode).append(";").append(intent).toString());
        // Request codes: 1 camera (openCamera), 2 file browser (openFileBrowser), 3 video request
        // (launchVideoChat), 6 image picker (pickImage) and 5 music picker (pickMusic).
        if (1 == requestCode) { // img
            if (Activity.RESULT_OK == resultCode) {
                try {
                    // The camera result carries the uploaded image's data in extras;
                    // insertImageFromIntent turns it into a span.
                    insertImageFromIntent(intent);
                } catch (IOException e) {
                    Logger2.logException(TAG, e);
                    return;
                }
            } else {
                imagePath = null;
            }
        } else if (2 == requestCode) { // file
            if (Activity.RESULT_OK != resultCode) {
                imagePath = null;
            } else {
                // The file browser returns the chosen path in the FILEPATH extra.
                uploadFile(getFileFromIntent(intent, "file", intent.getExtras().getString("FILEPATH")));
            }
        } else if (3 == requestCode) { // 视频申请
            if (resultCode == 0) {
                Toast.makeText(this, "视频发起失败", Toast.LENGTH_SHORT).show();
            } else if (resultCode == 117) {
                // 视频过程中网络切换为手机网络了，给出提示
                showNotWifiDialog(this);
            } else {
                reportKey((short) 66);
            }
        } else if (6 == requestCode) { // getimage
            // The image and music branches test only for a non-null Intent, not for resultCode.
            if (intent != null) {
                uploadFile(getFileFromIntent(intent, "image", null));
            }
        } else if (5 == requestCode && intent != null) { // getmusic
            uploadFile(getFileFromIntent(intent, "music", null));
        }
        
        // Runs for every request code, cancelled results included.
        scrollToBottom(DELAY_LONG_MS);
    }
    
    /**
     * @param intent
     * @param type music, image, file
     * @param path type 为 file 时的文件路径
     * @return 选取的文件，失败为 null
     */
    public File getFileFromIntent(Intent intent, String type, String path) {
        // Returns null for an unknown type, an unhandled URI scheme or an empty query result;
        // uploadFile turns null into a "failed to pick file" toast.
        if ("music".equals(type)) {
            Logger2.d(TAG, "File URI:" + intent.getData().toString());
            String[] proj = { "_data" };
            // managedQuery ties the cursor to the activity lifecycle; column 0 of the first row is
            // the "_data" path.
            Cursor actualimagecursor = managedQuery(intent.getData(), proj, null, null, null);
            if (actualimagecursor != null && actualimagecursor.moveToFirst()) {
                return new File(actualimagecursor.getString(0));
            }
        } else if ("image".equals(type)) {
            Logger2.d(TAG, "File URI:" + intent.getData().toString());
            // content URIs are resolved to a path through AndroidUtils.getPathFromUri; an
            // exception returns null, because file is only assigned after that lookup succeeds.
            if ("content".equals(intent.getData().getScheme())) { // 在系统相册中的返回为content
                File file = null;
                try {
                    String paths = AndroidUtils.getPathFromUri(intent.getData(), this);
                    file = new File(paths);
                    Logger2.d(TAG, paths);
                    return file;
                } catch (Exception e) {
                    return file;
                }
            }
            if ("file".equals(intent.getData().getScheme())) { // 在查看相册的返回为file
                File file = null;
                try {
                    // file URIs carry the path directly.
                    file = new File(intent.getData().getPath());
                    intent.getData().getPath();
                    Logger2.d(TAG, intent.getData().getPath());
                    return file;
                } catch (Exception e) {
                    return file;
                }
            }
        } else if ("file".equals(type)) {
            // path must be non-null here, because new File(null) throws NullPointerException.
            Logger2.d(TAG, "file path:" + path);
            return new File(path);
        }
        return null;
    }
    
    /**
     * 确认后上传文件
     * 
     * @param file
     */
    public void uploadFile(File file) {
        // Null means getFileFromIntent found nothing.
        if (file == null) {
            Logger2.d(TAG, "file is null!!");
            Toast.makeText(this, "选取文件失败", Toast.LENGTH_SHORT).show();
            return;
        }
        // Builds the task up front with a fresh id and the current target as peer; nothing starts
        // until the user confirms, after which FileTransferHolder queues and uploads it. The last
        // constructor argument is 0 here and 3 in sendVoiceMessage.
        FileTransferTask task = new FileTransferTask(ImBusiness.getMyInfo().getUin(), currentSession.getTarget().getUin(), true, FileTransferTask.nextId(), file.getName(), 0, 0);
        task.setSenderName(currentSession.getTarget().getShowName());
        task.setFilePath(file.getAbsolutePath());
        
        // Non-cancelable confirmation showing the file name and formatted size.
        new AlertDialog.Builder(this).setIcon(R.drawable.icon).setTitle(getString(R.string.uploadfile_dialog))
                .setMessage(getString(R.string.uploadfile_request2) + '\n' + getString(R.string.uploadfile_name) + file.getName() + '\n' + getString(R.string.uploadfile_size) + SizeFormatter.format(file))
                .setCancelable(false)
                .setPositiveButton(getString(R.string.dialog_ok), new FileTransferHolder(file, task))
                .setNegativeButton(getString(R.string.cancel), new CancelClickListener()).show();
    }
    
    // 告知对方发送了文件
    public void notifyUploadRequest(FileTransferTask task) {
        // Groups get no notice; other targets receive a type 4 text with name and size, sent to
        // the task's peer.
        if (!(currentSession.getTarget() instanceof GroupInfo)) {
            MessageUtils.sendText(this.getString(R.string.uploadfile_request) + '\n' + this.getString(R.string.uploadfile_name) + task.getShowName() + '\n' + this.getString(R.string.uploadfile_size)
                    + task.getTotalSize() + '\n' + "(文件上传成功后好友才会收到接收文件的请求并接收文件)", 4,
                    task.getPeerUin());
        }
    }

    /**
     * 文件是否正在上传中
     * 
     * @param peerUin 接收方
     * @param file
     * @return
     */
    public boolean isFileUploading(String peerUin, File file) {
        // Iterates getTasksCopy(); the answer comes from the first outgoing task to this peer that
        // is below 100 percent, by comparing absolute file paths.
        for (FileTransferTask task : FileMessageHandler.getInstance().getTaskList().getTasksCopy()) {
            if (task.isSending() && peerUin.equals(task.getPeerUin()) && task.getProgress() < 100) {
                return file.getAbsolutePath().equals(new File(task.getFilePath()).getAbsolutePath());
            }
        }
        return false;
    }

    /**
     * 把上传好的图片插入输入框
     */
    private void insertImageFromIntent(Intent intent) throws FileNotFoundException, IOException {
        // Without IMGPATH nothing is inserted.
        imagePath = intent.getStringExtra("IMGPATH");
        if (imagePath != null) {
            String sig = intent.getStringExtra("IMGSIG");
            String key = intent.getStringExtra("IMGKEY");
            String imgData = intent.getStringExtra("IMGDATA");
            String ip = intent.getStringExtra("IMGSIP");
            String port = intent.getStringExtra("IMGSPORT");
            String imgFileId = intent.getStringExtra("IMGFILEID");
            String md5str = intent.getStringExtra("MD5STR");
            
            // IMGDATA names a local file holding the image bytes; its available() count is passed
            // on as the image size.
            FileInputStream fis = new FileInputStream(new File(imgData));
            int totalLength = fis.available();
            insertImageSpan(BitmapFactory.decodeStream(fis, null, BitmapUtils.createDefaultOptions()), imagePath, sig,
                    key, totalLength, ip, port, imgFileId, md5str);
        }
    }
    
    @Override
    public void onDestroy() {
        Logger2.v(TAG, "onDestroy");
        // Repeats two steps of finish so they also happen when the activity is destroyed without
        // finish being called.
        super.onDestroy();
        
        // 注销
        FileMessageHandler.getInstance().removeObserver(this);
        
        // 删除面板
        transferPopup = null;
    }

    /**
     * 显示好友信息
     * 
     * @param buddyinfo
     */
    public void fillBuddyInfo(BuddyInfo buddyinfo) {
        // Writes the buddy's fields into the profile page views; fillStrangerInfo does the same
        // for strangers without the signature lines.
        View rootView = frameView;
        TextView signEdit = (TextView) findViewById(R.id.t_chatwin_finfo_sign);
        signEdit.setText(buddyinfo.getSignature());
        
        // 昵称
        TextView nickEdit = (TextView) rootView.findViewById(R.id.t_finfo_nick);
        nickEdit.setText(buddyinfo.getNickname());

        // 性别
        TextView genderEdit = (TextView) rootView.findViewById(R.id.textView_gender2);
        genderEdit.setText(buddyinfo.getGenderAsString());

        // 生肖
        TextView shengxiaoEdit = (TextView) rootView.findViewById(R.id.textView_shengxiao2);
        // getShengxiao is unboxed and used directly as the index into getZodiacName's table.
        shengxiaoEdit.setText(getZodiacName(buddyinfo.getShengxiao().intValue()));

        TextView birthdayEdit = (TextView) rootView.findViewById(R.id.textView_birthday2);
        birthdayEdit.setText(formatBirthday(buddyinfo.getBirthday()));
        
        // 个签
        TextView signatureEdit = (TextView) findViewById(R.id.textView_signature2);
        signatureEdit.setText(buddyinfo.getSignature());
        
        // 省份
        TextView placeEdit = (TextView) rootView.findViewById(R.id.textView_place2);
        placeEdit.setText(buddyinfo.getProvince());
        // 年龄
        TextView ageEdit = (TextView) rootView.findViewById(R.id.textView_age2);
        // The age view uses getAgeText, which treats only a year of 0 as unknown, while
        // formatBirthday treats every year below 1900 as unknown.
        ageEdit.setText(getAgeText(buddyinfo.getBirthday()));
        // 手机
        TextView mobileEdit = (TextView) rootView.findViewById(R.id.textView_mobile2);
        mobileEdit.setText(String.valueOf(buddyinfo.getMobile()));
        // 住宅电话
        TextView phoneEdit = (TextView) rootView.findViewById(R.id.textView_phone2);
        phoneEdit.setText(String.valueOf(buddyinfo.getPhone()));
        // 电子邮件
        TextView emailEdit = (TextView) rootView.findViewById(R.id.textView_email2);
        emailEdit.setText(String.valueOf(buddyinfo.getEmail()));
        // 主页
        TextView homepageEdit = (TextView) rootView.findViewById(R.id.textView_home_page2);
        homepageEdit.setText(String.valueOf(buddyinfo.getHomepage()));
        // 个人说明
        TextView personalEdit = (TextView) rootView.findViewById(R.id.textView_personal_note2);
        personalEdit.setText(String.valueOf(buddyinfo.getPersonal()));
    }
    
    /**
     * 格式化输出生日
     * 
     * @param birthdayData 生日
     * @return 生日文字
     */
    public String formatBirthday(int[] birthdayData) {
        // birthdayData holds year, month and day; {Y, 5, 3} with Y at least 1900 yields "Y年5月3日",
        // and any year below 1900 yields "-".
        if (birthdayData[0] < 1900) {
            return "-";
        }

        StringBuilder sb = new StringBuilder();
        sb.append(birthdayData[0]);
        sb.append("年");
        sb.append(birthdayData[1]);
        sb.append("月");
        sb.append(birthdayData[2]);
        sb.append("日");

        return sb.toString();
    }
    
    /**
     * 根据生肖表，返回生肖对应的名称。
     * 
     * @param shengxiao 生肖代码
     * @return 生肖名称
     */
    public String getZodiacName(int shengxiao) {
        // Index 0 is "-" for unknown and 1 to 12 are the twelve animals in order; the code is used
        // directly as the index, so it must lie between 0 and 12.
        String[] zodiac = new String[] { "-", "鼠", "牛", "虎", "兔", "龙", "蛇", "马", "羊", "猴", "鸡", "狗", "猪" };

        return zodiac[shengxiao];
    }
    
    /**
     * 年龄文字，没有生日时为 "-"
     * 
     * @param birthdayData 生日
     * @return 年龄
     */
    public String getAgeText(int[] birthdayData) {
        // Example: a birthday of {0, 0, 0} gives "-"; any other year is passed to calculateAge.
        if (birthdayData[0] == 0) {
            return "-";
        } else {
            return String.valueOf(calculateAge(birthdayData));
        }
    }
    
    /**
     * 根据生日和当前时间计算得到年龄。
     * 
     * @param birthdayData 生日
     * @return 年龄
     */
    public int calculateAge(int[] birthdayData) {
        // The current date and the birthday are both read through the same Calendar, first as now
        // and then after c1.setTime with the adjusted Date.
        Date now = new Date();
        Calendar c1 = Calendar.getInstance();
        
        if (c1.before(now)) {
            return 0;
        }
        
        int nowYear = c1.get(Calendar.YEAR);
        int nowMonth = c1.get(Calendar.MONTH);
        int nowDay = c1.get(Calendar.DAY_OF_MONTH);
        
        // Date.setYear counts years from 1900, hence the subtraction.
        now.setYear(birthdayData[0] - 1900);
        // The birthday month is 1-based (formatBirthday shows it as is); Date months are 0-based.
        now.setMonth(birthdayData[1] - 1);
        now.setDate(birthdayData[2]);
        
        c1.setTime(now);
        int gYear = c1.get(Calendar.YEAR);
        int gMonth = c1.get(Calendar.MONTH);
        int gDay = c1.get(Calendar.DAY_OF_MONTH);
        
        // Starts from the year difference and subtracts one while this year's birthday has not
        // arrived. Example: same month, birthday on day 20 and today day 19 gives the difference
        // minus one; on day 20 itself the difference stands.
        int age = nowYear - gYear;
        if (nowMonth > gMonth) {
            return age;
        } else if (nowMonth == gMonth) {
            if (nowDay >= gDay) {
                return age;
            } else {
                return age - 1;
            }
        } else {
            return age - 1;
        }
    }
    
    /**
     * 显示陌生人的详细资料
     * 
     * @param buddyinfo
     */
    public void fillStrangerInfo(StrangerInfo buddyinfo) {
        // Same fields as fillBuddyInfo apart from the signature views.
        View rootView = frameView;
        // 昵称
        TextView nickEdit = (TextView) rootView.findViewById(R.id.t_finfo_nick);
        nickEdit.setText(buddyinfo.getNickname());

        // 性别
        TextView genderEdit = (TextView) rootView.findViewById(R.id.textView_gender2);
        genderEdit.setText(buddyinfo.getGenderAsString());

        // 生肖
        TextView shengxiaoEdit = (TextView) rootView.findViewById(R.id.textView_shengxiao2);
        shengxiaoEdit.setText(getZodiacName(buddyinfo.getShengxiao().intValue()));

        TextView birthdayEdit = (TextView) rootView.findViewById(R.id.textView_birthday2);
        birthdayEdit.setText(formatBirthday(buddyinfo.getBirthday()));

        // 省份
        TextView placeEdit = (TextView) rootView.findViewById(R.id.textView_place2);
        placeEdit.setText(buddyinfo.getProvince());
        // 年龄
        TextView ageEdit = (TextView) rootView.findViewById(R.id.textView_age2);
        ageEdit.setText(getAgeText(buddyinfo.getBirthday()));
        // 手机
        TextView mobileEdit = (TextView) rootView.findViewById(R.id.textView_mobile2);
        mobileEdit.setText(String.valueOf(buddyinfo.getMobile()));
        // 住宅电话
        TextView phoneEdit = (TextView) rootView.findViewById(R.id.textView_phone2);
        phoneEdit.setText(String.valueOf(buddyinfo.getPhone()));
        // 电子邮件
        TextView emailEdit = (TextView) rootView.findViewById(R.id.textView_email2);
        emailEdit.setText(String.valueOf(buddyinfo.getEmail()));
        // 主页
        TextView homepageEdit = (TextView) rootView.findViewById(R.id.textView_home_page2);
        homepageEdit.setText(String.valueOf(buddyinfo.getHomepage()));
        // 个人说明
        TextView personalEdit = (TextView) rootView.findViewById(R.id.textView_personal_note2);
        personalEdit.setText(String.valueOf(buddyinfo.getPersonal()));
    }

    /**
     * 打开拍照/选图界面
     */
    final void openCamera(String uin) {
        // The keyboard is hidden before CameraActivity starts with the GETPHOTO, ISGROUP and UIN
        // extras; its result comes back under request code 1.
        AndroidUtils.hideSoftInput(this, etContent);

        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        bundle.putString("GETPHOTO", uin);
        bundle.putBoolean("ISGROUP", (currentSession.target instanceof GroupInfo));
        bundle.putString("UIN", currentSession.uin);
        intent.putExtras(bundle);
        intent.setClass(this, CameraActivity.class);
        this.startActivityForResult(intent, 1);
    }

    /**
     * 打开文件浏览器
     * 
     * @param uin 用户id
     * @param isDownloadPage 是否为下载页面
     */
    final void openFileBrowser(String uin, boolean isDownloadPage) {
        // Same extras as openCamera plus isDownload; the chosen file returns under request code 2
        // in the FILEPATH extra.
        AndroidUtils.hideSoftInput(this, etContent);

        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        bundle.putString("GETFILE", uin);
        bundle.putBoolean("ISGROUP", (currentSession.target instanceof GroupInfo));
        bundle.putString("UIN", currentSession.uin);
        bundle.putBoolean("isDownload", isDownloadPage);
        intent.putExtras(bundle);
        intent.setClass(this, FileBrowserActivity.class);
        this.startActivityForResult(intent, 2);
    }

    /**
     * 从资料页切换回聊天视图
     */
    public void showChatPage() {
        // Animates from child 0 to child 1, then clears the flipper animations so later direct
        // switches, such as the one in switchSession, happen without animation.
        TabAnimator.animate(ChatFrameActivity.this, pageFlipper, 0, 1);
        pageFlipper.setDisplayedChild(1);
        pageFlipper.setInAnimation(null);
        pageFlipper.setOutAnimation(null);
    }

    /**
     * 从聊天记录切换回聊天视图
     */
    final void backFromHistory() {
        // Stops voice playback started from the history page before leaving it.
        VoiceRecorder.getInstance().stopPlayer();
        TabAnimator.animate(ChatFrameActivity.this, pageFlipper, 2, 1);
        pageFlipper.setDisplayedChild(1);
        pageFlipper.setInAnimation(null);
        pageFlipper.setOutAnimation(null);
    }

    /**
     * 显示群成员，成员未初始化时拉取群详细信息
     */
    private void showGroupMembers() {
        // The adapter is built even when the group is not in the list; details are requested when
        // members are not initialised, and onGroupInfoChanged replaces the adapter while the list
        // is visible.
        GroupInfo info = messageBo.getFriendsManager().getGroupList().getGroupInfo(this.currentSession.uin);
        GroupMemberAdapter gridAdapter = new GroupMemberAdapter(info);
        
        groupMemberListView.setAdapter(gridAdapter);
        
        if (info != null && !info.isBuddyInit()) {
            try {
                ImClient.getInstance().getGroupDetailInfo(this.currentSession.uin);
            } catch (ImException e) {
                // 暂时没必要处理异常
            }
        }
    }
    
    /**
     * 添加陌生人为好友
     */
    private void addStranger(StrangerInfoExt stranger) {
        // StrangerInfoLoadTask receives the outcome of the update.
        BuddyAddFacade.updateStrangerInfo2(currentSession.uin, stranger, new StrangerInfoLoadTask(this, stranger));
    }

    /**
     * 切换至资料/成员页面
     */
    final void showMemberPage() {
        // Playback stops before the page changes; strangers stay on the chat page and get
        // BuddyAddDetailActivity, while every other type flips to child 0.
        VoiceRecorder.getInstance().stopPlayer();
        TabAnimator.animate(ChatFrameActivity.this, pageFlipper, 1, 0);
        if (!(this.currentSession.target instanceof StrangerInfo)) {
            TabAnimator.animate(ChatFrameActivity.this, pageFlipper, 1, 0);
            pageFlipper.setDisplayedChild(0);
        }
        // The buddy branch shows the profile layout (child 0 of both switchers), the avatar with
        // online state and the "name(uin)" title, then starts LoadBuddyInfoTask.
        if (this.currentSession.target instanceof BuddyInfo) {
            // 个人信息展示
            BuddyInfo info = (BuddyInfo) this.currentSession.target;
            
            titleSwitcher.setVisibility(View.VISIBLE);
            titleSwitcher.setDisplayedChild(0);
            
            discussMemberListView.setVisibility(View.GONE);
            btnQuitDiscuss.setVisibility(View.GONE);
            groupMemberListView.setVisibility(View.GONE);
            btnAddStranger.setVisibility(View.GONE);
            titleDivider.setVisibility(View.VISIBLE);
            contentSwitcher.setVisibility(View.VISIBLE);
            contentSwitcher.setDisplayedChild(0);
            
            infoTitle.setText(getString(R.string.friend_info_title));
            
            // 显示联系人头像
            BuddyHeadDrawable bhd = HeadImgProvider.getInstance().getHeadView(this.currentSession.uin);
            bhd.setProgress(info.getOnlineStatus());
            bhd.setClientType(info.getClientType());

            TextView tNickVuin = (TextView) findViewById(R.id.t_chatwin_finfo_nick_uin);
            // Example: show name "X" with uin 12345 reads "X(12345)".
            tNickVuin.setText(new StringBuilder(String.valueOf(info.getShowName())).append("(")
                    .append(this.currentSession.uin).append(")").toString());
            URLImageView finfoImg = (URLImageView) findViewById(R.id.chatwin_finfo_avata_img);
            finfoImg.setImageDrawable(bhd);
            qzoneImage = (ImageView) findViewById(R.id.chatwin_finfo_qzone_img);
            qzoneImage.setOnClickListener(new OpenQzoneClickListener(this));
            
            new LoadBuddyInfoTask(this, this).execute();
        } else if (this.currentSession.target instanceof GroupInfo) {
            // The group branch shows content child 1 with only the group member list visible.
            contentSwitcher.setDisplayedChild(1);
            titleDivider.setVisibility(View.GONE);
            titleSwitcher.setVisibility(View.GONE);
            groupMemberListView.setVisibility(View.VISIBLE);
            
            discussMemberListView.setVisibility(View.GONE);
            btnQuitDiscuss.setVisibility(View.GONE);
            btnAddStranger.setVisibility(View.GONE);
            
            infoTitle.setText(getString(R.string.group_member_title));
       
            showGroupMembers();
        } else if (this.currentSession.target instanceof StrangerInfo) {
            // Prefers fresh stranger data from ImClient and falls back to the session's own target
            // when the lookup fails or returns null; the result goes out as the "strangerInfo"
            // extra.
            StrangerInfo parent = null;
            try {
                parent = ImClient.getInstance().getStrangerInfo(this.currentSession.uin);
            } catch (ImException e) {
                Logger2.logException(TAG, e);
            }
            
            if (parent == null) {
                parent = (StrangerInfo) this.currentSession.target;
            }
            Intent intent = new Intent(this, BuddyAddDetailActivity.class);
            intent.putExtra("strangerInfo", parent);
            startActivity(intent);
        } else {
            // Every remaining target is handled as a discussion: the member list and the quit
            // button are shown.
            Logger2.i("discuss", "showDiscussMember2");
            
            contentSwitcher.setDisplayedChild(1);
            titleDivider.setVisibility(View.GONE);
            titleSwitcher.setVisibility(View.GONE);
            btnAddStranger.setVisibility(View.GONE);
            btnQuitDiscuss.setVisibility(View.VISIBLE);
            discussMemberListView.setVisibility(View.VISIBLE);
            groupMemberListView.setVisibility(View.GONE);
            infoTitle.setText(getString(R.string.discuss_member_title));
            showDiscussMembers();
        }
    }
    
    /**
     * 切换至聊天记录列表
     */
    final void showHistoryPage() {
        VoiceRecorder.getInstance().stopPlayer();
        
        TabAnimator.animate(ChatFrameActivity.this, pageFlipper, 1, 2);
        
        pageFlipper.setDisplayedChild(2);
        
        // 显示所有的历史记录
        historyAdapter.setTarget(this.currentSession.getTarget());
        // A new gesture listener is installed on every visit to the history page.
        historyListView.setOnTouchListener(new ChatGestureTouchListener(this));
    }
    
    /**
     * 清除聊天记录
     */
    private void confirmDeleteHistory() {
        // Reached from the history page's menu; DismissAfterClearListener performs the clearing.
        new AlertDialog.Builder(this).setTitle(getString(R.string.delete_message_history))
                .setPositiveButton(getString(R.string.dialog_ok), new DismissAfterClearListener(this))
                .setNegativeButton(getString(R.string.cancel), new DialogNoopListenerB(this)).show();
    }
    
    /**
     * 删除当前Session
     */
    final void confirmCloseSession() {
        new AlertDialog.Builder(this).setTitle(getString(R.string.delete_message_window))
                .setPositiveButton(getString(R.string.dialog_ok), new ClearChatHistoryListener(this))
                .setNegativeButton(getString(R.string.cancel), new DialogNoopListener(this)).show();
    }
    
    /**
     * 发送输入框中的消息
     * 
     * @throws JSONException 
     * @throws UnsupportedEncodingException 
     */
    final void sendTextMessage() throws UnsupportedEncodingException, JSONException {
        // The order matters: offline returns first (isOnline shows its own toast), then the
        // 500-character limit, then an empty box returns silently.
        if (!isOnline()) {
            return;
        }
        
        if (getMessageLength() > 500) {
            Toast.makeText(this, R.string.message_threshold, Toast.LENGTH_SHORT).show();
            return;
        }
        
        // Read before sending because it decides both the discussion rename and whether the tail
        // is appended.
        boolean isSent = sentSessions.containsKey(currentSession.uin);
        
        if ("".equals(etContent.getText().toString())) {
            return;
        }
        
        boolean isGroup = currentSession.target instanceof GroupInfo;
        boolean isDiscussTarget = currentSession.target instanceof DiscussInfo;
        
        // groupCode is the group's code for groups, the discussion code for discussions, and
        // otherwise the source guin of a temporary session.
        String groupCode = isGroup ? messageBo.getFriendsManager().getGroupList().getGroupInfo(currentSession.uin).getGroupCode() : currentSession.getGuinFromStranger();
        if (isDiscussTarget) {
            groupCode = messageBo.getFriendsManager().getDiscussList().getDiscussInfo(currentSession.uin).getDiscussCode();
            // 新建讨论组后第一次发送消息时，用消息内容修改默认的讨论组名称
            if (fromCreateDiscuss && !isSent) {
                // The new name is the message cut to 20 characters; a 25-character message gives
                // its first 20.
                String newName = etContent.getText().toString().length() <= 20 ? etContent.getText().toString()
                        : etContent.getText().toString().substring(0, 20);
                DiscussInfo discussInfo = (DiscussInfo) currentSession.target;
                // Renames only while the discussion still has the default name, so a user-chosen
                // name is left alone.
                if (discussInfo.getDiscussName().equals(getString(R.string.discuss_default_name))) {
                    int ret;
                    try {
                        // subgroupuin is set to "0" before each discussion request in this class:
                        // here, when adding members and when quitting.
                        discussInfo.setSubgroupuin("0");
                        
                        ret = ImBusiness.getFriendsManager().modifyDiscussGroupTitle(Long.valueOf(ImBusiness.getMyInfo().getUin()), discussInfo, newName);
                    } catch (Exception e) {
                        Logger2.e(TAG, "modify discuss name err");
                        ret = 0;
                    }
                    // A zero return counts as success and puts the new name in the title field;
                    // any other value is logged.
                    if (ret != 0) {
                        Logger2.e(TAG, "modify discuss name err");
                    } else {
                        discussNameEdit.setText(discussInfo.getDiscussName());
                    }
                }
            }
            
            reportKey((short) 264);
        }
        
        // 发送消息
        Message textMessage = MessageContentCodec.createMessageFromEditable(etContent.getText(), isSent ? null : messageTail,
                isGroup, isDiscussTarget, this.currentSession.type, this.currentSession.uin, groupCode);
        
        try {
            ImClient.getInstance().sendMessage(textMessage);
        } catch (ImException e) {
            // Not sent: the text stays in the box and the session keeps its unsent state.
            Toast.makeText(this, R.string.send_message_fail, Toast.LENGTH_LONG).show();
            return;
        }

        // 清空已经发送的消息
        etContent.setText("");
        
        scrollToBottom(DELAY_SHORT_MS);
        
        // Marks the session as sent so later messages go without the tail; only the key matters
        // here, since the stored value is never read.
        sentSessions.put(currentSession.uin, false);
        
        if (AndroidUtils.isSoftInputActive(this)) {
            AndroidUtils.hideSoftInput(this, etContent);
        }
    }
    
    /**
     * 滚动到消息列表底部，只能在主线程中调用
     * 
     * @param interval 间隔时间
     */
    public void scrollToBottom(long interval) {
        // A list with zero width has not been laid out yet, so scrolling is deferred to a
        // DelayedScrollTask on the main handler.
        if (chatListView != null) {
            if (chatListView.getWidth() > 0) {
                scrollToLast();
            } else {
                MainHandler.post(new DelayedScrollTask(this));
            }
        }
    }
    
    /**
     * 将ListView滚动到最后一个子项的位置
     */
    void scrollToLast() {
        // getCount includes the header view; a ScrollToLastTask is then posted to run after the
        // current work on the main thread.
        chatListView.setSelection(chatListView.getCount());
        
        MainHandler.post(new ScrollToLastTask(this));
    }
    
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // 如果传输面板显示则关闭之
        if (transferPopup != null && transferPopup.isShowing()) {
            transferPopup.dismiss();
        }
        
        Logger2.v("ChatFrameActivity", "onConfigurationChanged");
        
        // The transfer popup is dismissed before the superclass handles the change, so it is not
        // left over the old layout.
        super.onConfigurationChanged(newConfig);
        
        scrollToBottom(DELAY_LONG_MS);
        
        // The history list reloads its latest entries for the new configuration.
        historyAdapter.reloadLatest();
    }
    
    @Override
    public void onBackPressed() {
        Logger2.v("ChatFrameActivity", "onBackPressed");
        
        // Back first closes the face panel; only a further press reaches the superclass.
        if (facePanel.getVisibility() == View.VISIBLE) {
            facePanel.setVisibility(View.GONE);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void finish() {
        // messageBo is checked for null below because onCreate can finish before assigning it.
        super.finish();

        // With weak login, the shared transfer task list is cleared when the window closes.
        if (weakLogin) {
            FileMessageHandler.getInstance().getTaskList().clear();
        }
        
        ImClient.getInstance().removeStatusListener(this);
        ImClient.getInstance().removeEventListener(this);
        
        if (messageBo != null) {
            messageBo.removeChatListener(this);
            messageBo.getFriendsManager().removeListener(this);
        }

        // 如果有键盘请消除之
        AndroidUtils.hideSoftInput(this, etContent);
        
        FileMessageHandler.getInstance().removeObserver(this);
        
        // 删除面板
        transferPopup = null;
        
        // As the last activity of its task, the window either logs out (weak login) or tells
        // BackRunManager it is no longer in front, then calls AndroidUtils.killApp.
        if (isTaskRoot()) {
            if (weakLogin) {
                try {
                    ImClient.getInstance().logout(true);
                } catch (ImException e) {
                    Logger2.logException(TAG, e);
                }
            } else {
                BackRunManager.getInstance().setFrontRunning(false);
            }
            AndroidUtils.killApp();
        }
        
        // 回收资源
        VoiceRecorder.getInstance().stopPlayer();
        // Released and dropped here, whereas onStop releases the recorder but keeps the reference.
        if (voiceRecorder != null) {
            voiceRecorder.release();
            voiceRecorder = null;
        }
    }
    
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        Logger2.d(TAG, "onCreateOptionsMenu");
        
        return buildMenu(menu);
    }
    
    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        Logger2.d(TAG, "onPrepareOptionsMenu");
        
        // The menu is cleared and rebuilt before every display, so the mask option always reflects
        // the current stored state.
        menu.clear();
        
        super.onPrepareOptionsMenu(menu);
        
        return buildMenu(menu);
    }
    
    @Override
    protected void onRefresh() {
    }
    
    /**
     * Only the chat page of a group (child 1) and the history page (child 2) get a menu; returning
     * false elsewhere suppresses it.
     */
    private boolean buildMenu(Menu menu) {
        switch (pageFlipper.getDisplayedChild()) {
        case 0:
            return false;
        case 1:
            // currentSession is read without a null check, so it must be set whenever the chat
            // page shows.
            if (this.currentSession.target instanceof GroupInfo) {
                // 增加是否屏蔽群消息的按钮
                int sigGroupStatus = messageBo.getFriendsManager().getGroupList().groupMaskData.getSingleGroupMaskFromSp(this, userInfo.getUin(), this.currentSession.uin);
                Logger2.d(TAG, "now sigGroupStatus : " + sigGroupStatus);
                // A stored mask of 1 means masked, so the menu offers to receive again under
                // ITEM_SECOND; otherwise it offers to mask under MENU_ID_MASK_GROUP. Both items
                // use group 2 and shortcut 'M'.
                if (sigGroupStatus == 1) {
                    menu.add(2, ITEM_SECOND, 0, "接收群消息")
                            .setIcon(R.drawable.ic_menu_group_receive)
                            .setAlphabeticShortcut('M');
                } else {
                    menu.add(2, MENU_ID_MASK_GROUP, 0, "屏蔽群消息")
                            .setIcon(R.drawable.ic_menu_group_mask)
                            .setAlphabeticShortcut('M');
                }
                optionsMenu = menu;
                return true;
            }
            return false;
        case 2:
            menu.add(3, MENU_ID_DELETE_HISTORY, 0, "删除记录").setIcon(R.drawable.ic_menu_delete_history);
            return true;
        default:
            return false;
        }
    }
    
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
        // Both mask items share this branch and differ only by id: ITEM_SECOND sends 0 (receive),
        // MENU_ID_MASK_GROUP sends 1 (mask).
        case ITEM_SECOND:
        case MENU_ID_MASK_GROUP:
            // 如果设置了全局的，则不能设置单个群消息
            if (messageBo.getFriendsManager().getGroupList().groupMaskData.globalMask == 0) {
                // A globalMask of 0 means no global setting, so the per-group choice goes through
                // ImClient.setSingleGroupMask.
                try {
                    if (item.getItemId() == ITEM_SECOND) {
                        ImClient.getInstance().setSingleGroupMask(currentSession.uin, 0);
                        
                        reportKey((short) 76);
                    } else {
                        ImClient.getInstance().setSingleGroupMask(currentSession.uin, 1);
                        
                        reportKey((short) 77);
                    }
                } catch (Exception e) {
                    Logger2.logException(TAG, e);
                }
            } else {
                // With a global mask in force, a group message built from
                // group_mask_not_use_config is passed to MessageUtils.sendChatMessageText, and the
                // choice is only saved to SharedPreferences, which buildMenu reads next time.
                String tuin = currentSession.uin;
                MessageUtils.sendChatMessageText(new GroupMessage(0L, 3, userInfo.getUin(), this.currentSession.uin,
                        true, System.currentTimeMillis(),
                        messageBo.getFriendsManager().getGroupList().getGroupInfo(tuin).getGroupCode(),
                        userInfo.getUin()),
                        getString(R.string.group_mask_not_use_config));
                if (item.getItemId() == ITEM_SECOND) {
                    reportKey((short) 76);
                    messageBo.getFriendsManager().getGroupList().groupMaskData.commitSigGroupMaskToSp(this, userInfo.getUin(), tuin, 0);
                } else {
                    messageBo.getFriendsManager().getGroupList().groupMaskData.commitSigGroupMaskToSp(this, userInfo.getUin(), tuin, 1);
                    
                    reportKey((short) 77);
                }
            }
            break;
        case MENU_ID_DELETE_HISTORY:
            confirmDeleteHistory();
            break;
        default:
            break;
        }
        // Returns true for every item, unknown ids included.
        return true;
    }
    
    @Override
    public void onPanelClosed(int featureId, Menu menu) {
        Logger2.v(TAG, "ID = " + featureId + " menu = " + menu.size());
        super.onPanelClosed(featureId, menu);
    }

    /**
     * Example: a known group uin resolves to the group's show name, an unknown uin to "", and a
     * found entry whose show name is null to the uin itself.
     */
    public String getDisplayName(String uin) {
        String ret;
        if (messageBo.getFriendsManager().getGroupList().isGroup(uin)) {
            if (messageBo.getFriendsManager().getGroupList().getGroupInfo(uin) == null) {
                ret = "";
            } else {
                ret = messageBo.getFriendsManager().getGroupList().getGroupInfo(uin).getShowName();
            }
        } else {
            if (messageBo.getFriendsManager().getBuddyList().findBuddyInfo(uin) == null) {
                ret = "";
            } else {
                ret = messageBo.getFriendsManager().getBuddyList().findBuddyInfo(uin).getShowName();
            }
        }

        if (null == ret) {
            ret = uin;
        }
        return ret;
    }

    /**
     * Mirrors onCreate's target handling for an Intent delivered to the running activity, but
     * never sets creatingDiscuss.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        
        // Weak login can only be switched on here, never off.
        if (intent.hasExtra(EXTRA_WEAK_LOGIN) && !weakLogin) {
            weakLogin = intent.getBooleanExtra(EXTRA_WEAK_LOGIN, false);
        }
        
        // "needremove" closes every tab before the new target is opened.
        if (intent.getBooleanExtra(EXTRA_NEED_REMOVE, false)) {
            ((ChatFrame) getFrame()).removeAllTabs();
        }
        
        // 显示传输列表按钮
        if (FileMessageHandler.getInstance().getTaskList().getCount() > 0) {
            btnTransferMgr.setVisibility(View.VISIBLE);
        }
        
        String tuin = null;
        String tmpguin = "";
        boolean discuss = false;
        int type = 0;
        
        chatTitleFrame.setVisibility(View.VISIBLE);
        discussTitleFrame.setVisibility(View.GONE);
        
        if (intent.getExtras() != null) {
            if (intent.getExtras().containsKey(EXTRA_FUIN)) {
                tuin = intent.getExtras().getString(EXTRA_FUIN);
                explainInfoText.setVisibility(View.GONE);
            } else if (intent.getExtras().containsKey(EXTRA_GUIN)) {
                tuin = intent.getExtras().getString(EXTRA_GUIN);
                explainInfoText.setVisibility(View.GONE);
            } else if (intent.getExtras().containsKey(EXTRA_DUIN)) {
                // isDiscuss becomes true here and is not reset for other targets; openSession
                // below receives the local discuss flag instead.
                isDiscuss = true;
                tuin = intent.getExtras().getString(EXTRA_DUIN);
                Logger2.i("discuss", "duin2:" + tuin);
                chatTitleFrame.setVisibility(View.GONE);
                discussTitleFrame.setVisibility(View.VISIBLE);
                if (intent.getExtras().getString("addMemberList") != null) {
                    fromCreateDiscuss = true;
                    explainInfoText.setVisibility(View.VISIBLE);
                    explainInfoText.setText(intent.getExtras().getString("addMemberList")
                            + getResources().getString(R.string.discuss_add_member_list_end));
                }
                discuss = true;
            }

            if (intent.getExtras().containsKey(EXTRA_TEMP_GUIN)) {
                tmpguin = intent.getExtras().getString(EXTRA_TEMP_GUIN);
            }

            if (intent.getExtras().containsKey(EXTRA_MSG_TYPE)) {
                type = intent.getExtras().getInt(EXTRA_MSG_TYPE);
            }
        }
        
        // An existing session is reselected; otherwise a new one is opened and the last tab
        // selected, with the first tab as fallback on failure or when no target was given.
        MessageSession session = messageBo.findSession(tuin);
        if (session != null) {
            int pos = chatFrame.indexOfComponent(session);
            if (pos >= 0) {
                chatFrame.setSelectedIndex(pos);
            }
        } else if (tuin != null) {
            try {
                messageBo.openSession(tuin, tmpguin, type, discuss);
                chatFrame.setSelectedIndex(chatFrame.getTabCount() - 1);
            } catch (ImException e) {
                Logger2.logException(TAG, e);
                chatFrame.setSelectedIndex(0);
            }
        } else if (chatFrame.getTabCount() > 0) {
            // 回溯到首页
            chatFrame.setSelectedIndex(0);
        }
        
        // Always lands on the chat page.
        pageFlipper.setDisplayedChild(1);
        
        handleIntent(intent);
    }
    
    @Override
    public boolean onKeyLongPress(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // 按住后退按钮关闭软键盘
            AndroidUtils.hideSoftInput(this, etContent);
        }
        
        return super.onKeyLongPress(keyCode, event);
    }
    
    @Override
    protected void onResume() {
        super.onResume();
        
        // Marks the app as in the foreground, then makes the current session active and read
        // again, undoing setActiveUin(null) from onStop.
        BaseDesktopApplication.appState.setForeground(true);
        
        if (currentSession != null) {
            messageBo.setActiveUin(currentSession.uin);
            
            try {
                messageBo.markRead(currentSession);
            } catch (ImException e) {
                Logger2.logException(TAG, e);
            }
        }
    }
    
    /**
     * Performs the target selection that onCreate skipped while sessions were loading, and
     * finishes the window when there is neither a target nor a tab.
     */
    @Override
    public void onListenersReady() {
        if (dialogShown) {
            dismissDialog(DIALOG_LOADING);
        }
        // Under weak login, a target that is not in the buddy list has its entries removed from
        // MessageWidgetStorage.
        if (targetUin != null) {
            // 非好友的留言所创建的WIDGET立即移除之
            if ((ImBusiness.getFriendsManager().getBuddyList().findBuddyInfo(targetUin) == null) && weakLogin) {
                WidgetData data = MessageWidgetStorage.loadWidgetData(this);
                data.removeUin(targetUin);
                MessageWidgetStorage.saveWidgetData(data);
                MessageWidgetStorage.removeFlowUin(this, targetUin, userInfo.getUin());
            }
            // Matches tabs by uin, so only sessions that already have a tab are found.
            int pos = -1;
            for (int i = 0; i < chatFrame.getTabCount(); i++) {
                if (chatFrame.getTabComponent(i).uin.equals(targetUin)) {
                    pos = i;
                    break;
                }
            }
            if (pos >= 0) {
                chatFrame.setSelectedIndex(pos);
            } else {
                // 毋须等待刷新消息列表或联系人列表，凭本地缓存信息创建Session Tab
                try {
                    messageBo.openSession(targetUin, tempGuin, msgType, isDiscuss);
                    chatFrame.setSelectedIndex(chatFrame.getTabCount() - 1);
                } catch (ImException e) {
                    Logger2.logException(TAG, e);
                    chatFrame.setSelectedIndex(0);
                }
            }
        } else if (chatFrame.getTabCount() > 0) {
            chatFrame.setSelectedIndex(0);
        } else {
            finish();
        }
        // In the loading path handleIntent runs here; onCreate calls it only when sessions were
        // already loaded.
        handleIntent(getIntent());
    }
    
    @Override
    public void onSessionsAdded(ArrayList<MessageSession> sessions) {
        int pos = -1;
        if (dialogShown) {
            dismissDialog(DIALOG_LOADING);
        }
    
        // Only when no tab is selected yet does this batch choose one: the target's tab if it was
        // added now, otherwise the first tab.
        boolean defaultActive = (chatFrame.getSelectedIndex() == -1);
        for (MessageSession session : sessions) {
            addSessionTab(session);
            if (defaultActive && session.uin.equals(targetUin)) {
                pos = chatFrame.getTabCount() - 1;
            }
        }
        // An empty tab bar after the batch closes the window.
        if (chatFrame.getTabCount() == 0) {
            Logger2.v(TAG, "mFrame.getTabCount() == 0");
            finish();
        }

        if (defaultActive) {
            if (pos >= 0) {
                chatFrame.setSelectedIndex(pos);
            } else {
                chatFrame.setSelectedIndex(0);
            }
        }
    }

    /**
     * Only sessions that have a tab are refreshed.
     */
    @Override
    public void onSessionUpdated(MessageSession session) {
        int pos = chatFrame.indexOfComponent(session);
        if (pos >= 0) {
            chatFrame.refreshTab(pos);
            messageAdapter.notifyDataSetChanged();
        }
    }
    
    /**
     * currentSession must be set; its target's tab title is refreshed because contact names may
     * have changed.
     */
    @Override
    public void onSessionsChanged(ArrayList<MessageSession> sessions) {
        // 联系人名称可能刷新了，因此要更新
        chatFrame.refreshTabTitle(currentSession.target.getUin());
        
        messageAdapter.notifyDataSetChanged();
        MessageSession currentTabSession = chatFrame.getSelectedComponent();
        for (MessageSession session : sessions) {
            // A session whose newest message is a DiscussMessage with resultCode 3 is treated as
            // removal from the discussion: the local entry is flagged -10000, quit is sent, the
            // tab removed and the method returns. If quitting throws, the loop goes on to the
            // scroll check.
            LinkedList<Message> msgs = session.getMessages();
            if (msgs != null && msgs.size() > 0) {
                Message last = msgs.getLast();
                // 被踢出讨论组
                if (last instanceof DiscussMessage && ((DiscussMessage) last).resultCode == 3) {
                    DiscussInfo info = ImBusiness.getFriendsManager().getDiscussList().getDiscussInfo(session.uin);
                    info.flag = -10000;
                    try {
                        ImBusiness.getFriendsManager().quitDiscussGroup(Long.valueOf(ImBusiness.getMyInfo().getUin()), info);
                        chatFrame.removeTab(chatFrame.indexOfComponent(session));
                        Toast.makeText(this, "讨论组被删除", Toast.LENGTH_LONG).show();
                        return;
                    } catch (Exception e) {
                        // ignore
                    }
                }
            }
            
            // 当前对话有更新则刷新之
            if (session == currentTabSession) {
                // Scrolls only when the selected tab's session is in the batch, and stops there,
                // so sessions after it are not checked for removal.
                scrollToBottom(DELAY_SHORT_MS);
                break;
            }
        }
    }

    /**
     * Same refresh as onSessionUpdated, for a session that became read.
     */
    @Override
    public void onSessionRead(MessageSession session) {
        int pos = chatFrame.indexOfComponent(session);
        if (pos >= 0) {
            chatFrame.refreshTab(pos);
            messageAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Removes the tab only if the session still has one.
     */
    @Override
    public void onSessionRemoved(MessageSession session) {
        int pos = chatFrame.indexOfComponent(session);
        if (pos >= 0) {
            chatFrame.removeTab(pos);
        }
    }
    
    @Override
    protected void onStop() {
        super.onStop();
        
        // No session counts as active while stopped; onResume restores it.
        messageBo.setActiveUin(null);
        
        // 回收资源
        if (voiceRecorder != null) {
            voiceRecorder.release();
        }
    }
    
    /**
     * 复制聊天内容
     */
    final void showCopyDialog() {
        // CopyEditTextListener does the copying; the dialog is only reached after
        // onContextItemSelected has confirmed that the message holds text besides images.
        DialogInterface.OnClickListener ocl = new CopyEditTextListener(this);
        
        new AlertDialog.Builder(this)
                .setMessage(R.string.copy_dialog_msg)
                .setTitle(R.string.confirm)
                .setPositiveButton(R.string.copy_button, ocl)
                .setNegativeButton(getString(R.string.cancel), new DialogDismissNoopListener(this))
                .show();
    }

    @Override
    public void onGroupInfoChanged(GroupInfo groupInfo) {
        // currentSession must be non-null here; the chat list redraws when the changed group is
        // the current target, and the member list gets a new adapter while visible.
        if (currentSession.target.getUin().equals(groupInfo.getUin()) && messageAdapter != null) {
            messageAdapter.notifyDataSetChanged();
        }
        
        if (groupMemberListView.isShown()) {
            GroupMemberAdapter m = new GroupMemberAdapter(groupInfo);
            groupMemberListView.setAdapter(m);
            m.notifyDataSetChanged();
        }
 
        // While the friend picker is visible, the group at FriendSelectListener.selectedGroupIndex
        // is replaced and the picker's loading dialog closed; dismissDialog throws when that
        // dialog was never shown, so the exception is ignored.
        if (selectFriendList.isShown()) {
            friendListAdapter.updateGroup(groupInfo, FriendSelectListener.selectedGroupIndex);
            friendListAdapter.notifyDataSetChanged();
            
            try {
                dismissDialog(FriendSelectListener.LOADING_DIALOG_ID);
            } catch (Exception e) {
                // ignore
            }
        }
    }
    
    @Override
    public void onDiscussInfoChanged(DiscussInfo discussInfo) {
        // An open friend picker receives the new discussion data, so member changes show up in it.
        if (currentSession.target.getUin().equals(discussInfo.getUin())) {
            if (friendSelectListener != null) {
                friendSelectListener.setDiscussInfo(discussInfo);
            }
            if (messageAdapter != null) {
                messageAdapter.notifyDataSetChanged();
            }
        }
        if (discussMemberListView.isShown()) {
            DiscussMemberAdapter m = new DiscussMemberAdapter(discussInfo);
            discussMemberListView.setAdapter(m);
            m.notifyDataSetChanged();
        }
    }
    
    public void onUnreadCountChanged(int unreadQQCount) {
    }

    @Override
    public void onFriendListStatusChanged(int status) {
    }
    
    @Override
    public void onBuddyOnlineStatusChanged(BuddyInfo[] buddyInfos) {
    }

    /**
     * 选择要发送的文件来源
     */
    final void showFileSourceDialog() {
        // Gallery and music rows appear only when some activity handles the matching pick Intent.
        // Example: with a gallery but no music app, the list holds "图片" (type 0) and "其他文件" (type
        // 2); the last row is always added.
        List<ResolveInfo> musics = getPackageManager().queryIntentActivities(createMusicPickIntent(), PackageManager.MATCH_DEFAULT_ONLY);
        List<ResolveInfo> gallaries = getPackageManager().queryIntentActivities(createImagePickIntent(), PackageManager.MATCH_DEFAULT_ONLY);
        
        boolean enableMusic = (musics.size() > 0);
        boolean enableGallary = (gallaries.size() > 0);

        AlertDialog.Builder dlgBuilder = new AlertDialog.Builder(this);

        dlgBuilder.setTitle("选择文件来源");
        
        List<Map<String, Object>> data = new ArrayList<Map<String, Object>>();
        Map<String, Object> item;
        
        if (enableGallary) {
            item = new HashMap<String, Object>();
            item.put("img", R.drawable.file_send_img_icon);
            item.put("name", "图片");
            item.put("type", 0);
            
            data.add(item);
        }
        
        if (enableMusic) {
            item = new HashMap<String, Object>();
            item.put("img", R.drawable.file_send_music_icon);
            item.put("name", "歌曲");
            item.put("type", 1);
            
            data.add(item);
        }
        
        item = new HashMap<String, Object>();
        item.put("img", R.drawable.file_send_other_icon);
        item.put("name", "其他文件");
        item.put("type", 2);
        
        data.add(item);
        
        // Each row binds its icon and label; FileSourceChoiceListener gets the same data list, so
        // a clicked position maps back to its "type".
        SimpleAdapter adapter = new SimpleAdapter(this, data, R.layout.file_send_list_item,
                new String[] { "img", "name" },
                new int[] { R.id.img, R.id.name });

        dlgBuilder.setAdapter(adapter, new FileSourceChoiceListener(this, data));

        dlgBuilder.create().show();
    }
    
    final void pickImage() {
        // Request code 6; onActivityResult uploads the picked image.
        startActivityForResult(Intent.createChooser(createImagePickIntent(), "选择图片"), 6);
    }
    
    private Intent createImagePickIntent() {
        Intent i = new Intent(Intent.ACTION_PICK);
        i.setData(MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        return i;
    }
    
    private Intent createMusicPickIntent() {
        Intent i = new Intent();
        i.setAction(Intent.ACTION_PICK);
        i.setData(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI);
        return i;
    }
    
    final void pickMusic() {
        // Request code 5; onActivityResult uploads the picked track.
        startActivityForResult(createMusicPickIntent(), 5);
    }

    /**
     * 有非录音的传输任务时显示文件传输面板
     */
    private void showTransferPopup(TransferTaskList taskList) {
        // Creates the popup lazily, then shows it only if some task is not type 3, the type
        // sendVoiceMessage gives recordings, so voice uploads alone never open the panel.
        if (transferPopup == null) {
            createTransferPopup(taskList);
        }

        Logger2.d(TAG, "showFileTransferPopupWindow111");

        if (taskList.getCount() > 0) {
            for (int i = 0; i < taskList.getCount(); i++) {
                FileTransferTask task = taskList.getTask(i);
                Logger2.d(TAG, "showFileTransferPopupWindow。。。。。。。。。。。。。。" + task.getFileType());
                Logger2.d(TAG, "showFileTransferPopupWindow。。。。。。。。。。。。。。" + task.getFileName());
                Logger2.d(TAG, "showFileTransferPopupWindow。。。。。。。。。。。。。。" + taskList.getCount());
                
                if (task.getFileType() != 3) {
                    showTransferPopupWindow();
                    return;
                }
            }
        }
    }
    
    /**
     * transferPopup must already exist; PopupPositionTask is posted through MainHandler only when
     * the popup is not showing.
     */
    private void showTransferPopupWindow() {
        btnTransferMgr.setVisibility(View.VISIBLE);
        
        if (!transferPopup.isShowing()) {
            MainHandler.post(new PopupPositionTask(this));
        }
    }
    
    private void createTransferPopup(TransferTaskList taskList) {
        LinearLayout mLinearLayout = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.file_transfer_dialog, null);

        ListView listView = (ListView) mLinearLayout.findViewById(R.id.listView);
        Button btnOpenFolder = (Button) mLinearLayout.findViewById(R.id.openfolder);

        // 去掉点击效果
        listView.setChoiceMode(ListView.CHOICE_MODE_NONE);
        // The adapter starts with the list passed in; updateTransferPopup later hands it the
        // current list.
        listView.setAdapter(new FileTransferAdapter(this, taskList));
   
        btnOpenFolder.setOnClickListener(new OpenFolderClickListener(this));

        // Wrap-content sizing with no animation; a background drawable is set alongside
        // outside-touchable so touches outside the popup dismiss it.
        transferPopup = new PopupWindow(mLinearLayout);
        transferPopup.setAnimationStyle(0);
        transferPopup.setWindowLayoutMode(WindowManager.LayoutParams.WRAP_CONTENT,
                WindowManager.LayoutParams.WRAP_CONTENT);

        transferPopup.setFocusable(true);
        transferPopup.setBackgroundDrawable(new BitmapDrawable());
        transferPopup.setOutsideTouchable(true);
        transferPopup.setTouchable(true);
    }

    /**
     * 初始化传送文件面板
     */
    private void refreshTransferPopup() {
        // Posted so PopupRefreshTask runs after the current work on the main thread.
        MainHandler.post(new PopupRefreshTask(this));
    }
    
    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        // On attach, the transfer button appears if any non-voice task exists, then the popup is
        // refreshed.
        TransferTaskList taskList = FileMessageHandler.getInstance().getTaskList();
        
        for (int i = 0; i < taskList.getCount(); i++) {
            if (taskList.getTask(i).getFileType() != 3) {
                btnTransferMgr.setVisibility(View.VISIBLE);
                break;
            }
        }
        
        refreshTransferPopup();
    }

    @Override
    public void onTaskListChanged() {
        // getFileTransferAdapter creates the popup first when needed, so an adapter is always
        // available here.
        getFileTransferAdapter().notifyDataSetChanged();
    }
    
    @Override
    public void onTaskCancelled(FileTransferTask task) {
        updateTransferPopup();
        
        Logger2.d(TAG, "onFileSessionRemoved");
    }
    
    @Override
    public void onTaskReceived(FileTransferTask task) {
        updateTransferPopup();
        
        Logger2.d(TAG, "onFileSessionAdded");
    }
    
    @Override
    public void onTaskStateChanged() {
        updateTransferPopup();
    }
    
    /**
     * 用最新的任务列表刷新传输面板
     */
    public void updateTransferPopup() {
        Logger2.d(TAG, "performTransferPopuWindow");
        
        // With a popup, the adapter gets the current list and the popup is shown whatever the task
        // types; without one, showTransferPopup creates it and shows it only for non-voice tasks.
        if (transferPopup != null) {
            FileTransferAdapter adapter = getFileTransferAdapter();
            adapter.setTaskList(FileMessageHandler.getInstance().getTaskList());
            adapter.notifyDataSetChanged();
            
            showTransferPopupWindow();
        } else {
            showTransferPopup(FileMessageHandler.getInstance().getTaskList());
        }
    }
    
    /**
     * 得到传送文件adapter，面板不存在时先创建。
     * 
     * @return FileTransferAdapter 传送文件适配器
     */
    public FileTransferAdapter getFileTransferAdapter() {
        Logger2.d(TAG, "getFileTransferAdapter");
        
        FileTransferAdapter transferAdapter;
        
        // The adapter lives in the popup's ListView; without a popup, one is created and the
        // method calls itself once, which then takes the first branch.
        if (transferPopup != null) {
            Logger2.d(TAG, "getFileTransferAdapter != null");
            
            View mUserPage = transferPopup.getContentView();
            transferAdapter = (FileTransferAdapter) ((ListView) mUserPage.findViewById(R.id.listView)).getAdapter();
        } else {
            Logger2.d(TAG, "getFileTransferAdapter == null");
            
            createTransferPopup(FileMessageHandler.getInstance().getTaskList());
            
            transferAdapter = getFileTransferAdapter();
        }
        return transferAdapter;
    }
    
    @Override
    protected void onPause() {
        super.onPause();
        
        // Pausing stops playback and ends a running recording through stopRecord, which also
        // clears the pending record messages.
        VoiceRecorder.getInstance().stopPlayer();
        if (voiceRecorder != null && voiceRecorder.started) {
            stopRecord();
            voiceRecorder.release();
        }
    }
    
    @Override
    protected void onPostResume() {
        super.onPostResume();
        
        // Zero delay; scrollToBottom defers on its own while the list is not laid out.
        scrollToBottom(0L);
    }
    
    @Override
    public void onRecentContactChanged(Contact[] recentContacts) {
    }
    
    @Override
    public void onStatusChanged(int statusChanged, int newStatus) {
        // A new status of 0 closes the window.
        if (newStatus == 0) {
            finish();
        }
    }
    
    @Override
    public void onCancel(DialogInterface dialog) {
        // Cancelling any dialog built by onCreateDialog closes the window.
        finish();
    }
    
    @Override
    public void onChatHistoryCleared() {
        // Empties the current session's in-memory message list and redraws it.
        currentSession.getMessages().clear();
        messageAdapter.notifyDataSetChanged();
    }
    
    @Override
    public void onStateChanged(VoiceRecorder r, VoiceRecorder.RecorderState newState) {
        // OK_STARTED schedules the recording UI: tips after 200 ms, volume updates from 500 ms,
        // and the countdown with 10 seconds after 50 s. If the button was already released,
        // nothing is scheduled, since the touch listener has run stopRecord.
        switch (newState) {
        case OK_STARTED:
            if (!btnRecord.isPressed()) {
                Logger2.w(TAG, "VoiceRecorder startup but already action up, so do nothing here.");
                break;
            }
            
            // 延迟显示提示，避免快速录制一小段语音时无谓的刷新
            handler.sendEmptyMessageDelayed(7, 200L);
            handler.sendEmptyMessageDelayed(MSG_VOLUME, DELAY_MEDIUM_MS);
            handler.sendMessageDelayed(android.os.Message.obtain(handler, MSG_COUNTDOWN_ALT, recordCountdownSeconds, 0), recordMaxDelay);
            break;
        case OK_STOPED:
            // OK_STOPED posts message 3, where ChatHandler checks length and online state before
            // sending.
            handler.sendEmptyMessage(3);
            break;
        default:
            break;
        }
    }
    
    /**
     * 发送语音消息并上传录音文件
     */
    public void sendVoiceMessage(int time, String fileName) {
        // Voice messages always carry messageTail, unlike text messages, which drop it after the
        // first send.
        String tuin = currentSession.getTarget().getUin();
        boolean isGroup = currentSession.target instanceof GroupInfo;
        boolean isDiscussTarget = currentSession.target instanceof DiscussInfo;
        // code is the discussion code for discussions, the group code for groups and "" otherwise.
        String groupCode = isGroup ? messageBo.getFriendsManager().getGroupList().getGroupInfo(currentSession.uin).getGroupCode() : "";
        String code = isDiscussTarget ? messageBo.getFriendsManager().getDiscussList().getDiscussInfo(currentSession.uin).getDiscussCode() : groupCode;

        // 构造消息
        ChatMessage voiceMessage = MessageContentCodec.createVoiceMessage(time, fileName, messageTail, isGroup, isDiscussTarget, tuin, code);
        // The plain-text encoding of the contents is filled in before sending.
        voiceMessage.contentsText = MessageContentCodec.encodeContents(voiceMessage.contents);
        
        // 发送消息
        try {
            // The upload below starts only after ImClient has accepted the message.
            ImClient.getInstance().sendMessage(voiceMessage);
        } catch (ImException e) {
            Logger2.logException(TAG, e);
            // Not sent: the recording is not uploaded either.
            Toast.makeText(this, R.string.send_message_fail, Toast.LENGTH_LONG).show();
            return;
        }

        scrollToBottom(DELAY_SHORT_MS);
        
        // 上传录音文件
        File file = new File(fileName);
        // Type 3 marks the task as a recording, which showTransferPopup skips when deciding
        // whether to show the panel.
        FileTransferTask task = new FileTransferTask(ImBusiness.getMyInfo().getUin(), 
                currentSession.getTarget().getUin(), true, FileTransferTask.nextId(), file.getName(), 
                0, 3);
        task.setSenderName(currentSession.getTarget().getShowName());
        task.setFilePath(file.getAbsolutePath());
        
        SendFileCallback cb = new SendFileCallback(this, task, fileName);
        
        try {
            // If the upload cannot start, the peer gets a type 4 text naming the file and its
            // size.
            FileUploadTask fileUploadTask = new FileUploadTask(BaseDesktopApplication.instance, task.getPeerUin(), file, 3, task);
            fileUploadTask.setCallback(cb);
            fileUploadTask.execute();
        } catch (Exception e) {
            Logger2.logException(TAG, e);
            
            MessageUtils.sendText("发送文件\"" + file.getName() + "\"(" + SizeFormatter.format(file) + 
                    ")出错", 4, task.getPeerUin());
        }
    }
    
    /**
     * 收起录音界面并停止录音
     */
    private void stopRecord() {
        // Removes every pending record message (7 for the tips, 1 for volume, 2 for the countdown)
        // so that none of them re-shows the panel after the press ends. The recorder is stopped
        // online or not; ChatHandler case 3 sends the recording only while online.
        btnRecord.setPressed(false);
        btnRecord.setText(PRESS_TO_TALK_LABEL);
        handler.removeMessages(7);
        handler.removeMessages(MSG_VOLUME);
        handler.removeMessages(MSG_COUNTDOWN_ALT);
        
        btnWriteMode.setClickable(true);
        recordVolumeLayout.setVisibility(View.INVISIBLE);
        recordTipsLayout.setVisibility(View.INVISIBLE);
        
        voiceRecorder.stopRecording();
    }
    
    /**
     * Centered short toast, used by ChatHandler for recording results.
     */
    final void showToast(String msg) {
        Toast toast = Toast.makeText(this, msg, Toast.LENGTH_SHORT);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
    }
    
    /**
     * The adapter is built even when the discussion is not found; details are requested when
     * members are not initialised.
     */
    private void showDiscussMembers() {
        DiscussInfo discussInfo = messageBo.getFriendsManager().getDiscussList().getDiscussInfo(currentSession.uin);
        DiscussMemberAdapter adapter = new DiscussMemberAdapter(discussInfo);
        
        Logger2.i("discuss", "showDiscussMember===");
        discussMemberListView.setAdapter(adapter);
        discussMemberListView.invalidate();
        if (discussInfo != null && !discussInfo.isBuddyInit()) {
            try {
                ImClient.getInstance().getDiscussDetailInfo(this.currentSession.uin);
            } catch (ImException e) {
                // 暂时没必要处理异常
            }
        }
    }
    
    /**
     * Takes the clicked View, the signature of a layout onClick handler, and shows the member list
     * on page 0 with title child 1.
     */
    public void onShowDiscussMember(View v) {
        TabAnimator.animate(ChatFrameActivity.this, pageFlipper, 1, 0);
        pageFlipper.setDisplayedChild(0);
        titleSwitcher.setDisplayedChild(1);
        titleDivider.setVisibility(View.GONE);
        contentSwitcher.setVisibility(View.GONE);
        discussMemberListView.setVisibility(View.VISIBLE);
        groupMemberListView.setVisibility(View.GONE);
        infoTitle.setText(getString(R.string.discuss_member_title));
        showDiscussMembers();
    }
    
    public void onShowHistory(View v) {
        // 切换至聊天记录列表
        showHistoryPage();
    }
    
    /**
     * Opens the picker to add members to the current discussion; a pending creation flag carries
     * into fromCreateDiscuss and is then cleared, so showSelectFriendPage casts the target to
     * DiscussInfo, which needs a discussion session.
     */
    public void onShowSelectFriend(View v) {
        if (creatingDiscuss) {
            fromCreateDiscuss = true;
        }
        creatingDiscuss = false;
        showSelectFriendPage();
    }
    
    /**
     * Returning to chat discards the selection by replacing the map; the next showSelectFriendPage
     * builds its adapter around the new map.
     */
    public void onSelectFriendCancel(View v) {
        TabAnimator.animate(ChatFrameActivity.this, pageFlipper, 3, 1);
        pageFlipper.setDisplayedChild(1);
        pageFlipper.setInAnimation(null);
        pageFlipper.setOutAnimation(null);
        selectedBuddies = new HashMap<String, FriendListAdapter.Buddy>();
    }
    
    /**
     * Does nothing when FriendSelectListener.checkOnline fails. In add mode the selected uins are
     * sent and the page returns to chat even on failure; in create mode more than one selection is
     * needed, and CreateDiscussTask runs under the loading dialog.
     */
    public void onSelectFriendOK(View v) {
        if (FriendSelectListener.checkOnline(this)) {
            if (!creatingDiscuss) {
                // 向打开的讨论组添加成员
                try {
                    ((DiscussInfo) currentSession.target).setSubgroupuin("0");
                    ImBusiness.getFriendsManager().addDiscussGroupMembers(Long.valueOf(ImBusiness.getMyInfo().getUin()),
                            (DiscussInfo) currentSession.target, selectedBuddies.keySet().toArray(new String[0]));
                } catch (ImException e) {
                    Logger2.logException(TAG, e);
                }
                onSelectFriendCancel(v);
            } else if (selectedBuddies.size() > 1 && (selectedBuddies.size() != 1 || !selectedBuddies.containsKey(ImBusiness.getMyInfo().getUin()))) {
                // Creating requires at least two selected buddies; once the size is above 1, the
                // second condition always holds.
                showDialog(DIALOG_LOADING);
                new CreateDiscussTask(this, this).execute();
            } else {
                Toast.makeText(this, R.string.discuss_add_member_null, Toast.LENGTH_LONG).show(); 
            }
        }
    }
    
    /**
     * Creation mode sets both flags, so the first message sent later can rename the new
     * discussion.
     */
    public void onShowSelectFriendForCreate(View v) {
        creatingDiscuss = true;
        fromCreateDiscuss = true;
        showSelectFriendPage();
    }
    
    /**
     * 显示选择好友界面
     */
    private void showSelectFriendPage() {
        // Each visit builds a new adapter and listener over the shared selectedBuddies map; in add
        // mode the listener receives the current DiscussInfo and member details are requested.
        TabAnimator.animate(ChatFrameActivity.this, pageFlipper, 1, 3);
        
        pageFlipper.setDisplayedChild(3);
        
        friendListAdapter = new FriendListAdapter(messageBo.getFriendsManager(), selectedBuddies);
        
        friendSelectListener = new FriendSelectListener(this, friendListAdapter, selectedBuddies, creatingDiscuss ? null : (DiscussInfo) currentSession.target);
        selectFriendList.setOnChildClickListener(friendSelectListener);
        selectFriendList.setOnGroupExpandListener(friendSelectListener);
        selectFriendList.setAdapter(friendListAdapter);
        // 讨论组初始化成员
        if (!creatingDiscuss) {
            try {
                ImClient.getInstance().getDiscussDetailInfo(((DiscussInfo) currentSession.target).getUin());
            } catch (Exception e) {
                // 暂时没必要处理异常
            }
        }
        // 默认选中当前聊天对象
        if (currentSession.target instanceof BuddyInfo) {
            // The current buddy or stranger is preselected, so creating from a one-to-one chat
            // starts with one entry and needs one more to pass onSelectFriendOK's size check.
            BuddyInfo info = (BuddyInfo) currentSession.target;
            FriendListAdapter.Buddy buddy = friendListAdapter.findBuddy(String.valueOf(info.getGroupId()), info.getUin());
            if (buddy != null) {
                selectedBuddies.put(info.getUin(), buddy);
            }
        } else if (currentSession.target instanceof StrangerInfo) {
            StrangerInfo stranger = (StrangerInfo) currentSession.target;
            FriendListAdapter.Buddy buddy = friendListAdapter.findBuddyByUin(stranger.getUin());
            if (buddy != null) {
                selectedBuddies.put(stranger.getUin(), buddy);
            }
        }
    }

    /**
     * dismissDialog throws when the dialog was never shown; this swallows that exception.
     */
    final void dismissDialogSafely(int id) {
        try {
            dismissDialog(id);
        } catch (Exception e) {
            // ignore
        }
    }
    
    /**
     * A nonzero return from quitDiscussGroup is turned into an exception, so success and failure
     * each dismiss the loading dialog and show one toast; on success the selected tab is removed.
     */
    public void onQuitDiscuss(View v) {
        if (FriendSelectListener.checkOnline(this)) {
            showDialog(DIALOG_LOADING);
            DiscussInfo info = (DiscussInfo) (currentSession.target);
            info.setSubgroupuin("0");
            try {
                if (ImBusiness.getFriendsManager().quitDiscussGroup(Long.valueOf(ImBusiness.getMyInfo().getUin()).longValue(), info) != 0) { // 失败
                    throw new ImException();
                }

                chatFrame.removeTab(chatFrame.getSelectedIndex());

                dismissDialogSafely(DIALOG_LOADING);
                Toast.makeText(this,
                        getResources().getString(R.string.discuss_quit_success), Toast.LENGTH_SHORT)
                        .show();
            } catch (Exception e) {
                dismissDialogSafely(DIALOG_LOADING);
                Toast.makeText(this,
                        getResources().getString(R.string.discuss_quit_fail),
                        Toast.LENGTH_SHORT).show();
            }
        }
    }
    
    public void onModifyDiscussName(View v) {
        EditText nameET = new EditText(this);
        // Names are capped at 20 characters, the same limit the automatic rename in
        // sendTextMessage uses.
        nameET.setFilters(new InputFilter[] { new InputFilter.LengthFilter(20) });
        nameET.setSingleLine();
        new AlertDialog.Builder(this).setTitle("请输入").setIcon(
                android.R.drawable.ic_dialog_info).setView(nameET).setPositiveButton("确定",
                new ModifyDiscussNameListener(this, nameET)).setNegativeButton("取消", null).show();
    }
    
    @Override
    public void onGroupMaskSetup(GroupMaskData data) {
    }
    
    /**
     * 当前是否在线，不在线时显示提醒并返回false
     */
    final boolean isOnline() {
        // Any status below 100 counts as offline.
        if (ImClient.getInstance().getImStatus() < 100) {
            Toast.makeText(this, "您已经处于离线状态，不能进行当前操作，请上线后再次尝试。", 
                    Toast.LENGTH_LONG).show();
            
            return false;
        }
        
        return true;
    }
    
    @Override
    public void onBuddySigChanged(Pair<String, String>[] pairs) {
    }

    @Override
    public void onInfoChanged(int type, BaseInfo... infos) {
        // Only BuddyInfo entries matter: the chat list redraws when the current target changed,
        // and every changed buddy's tab gets its status updated.
        for (BaseInfo info : infos) {
            if (info instanceof BuddyInfo) {
                // 当前聊天对象资料变化时刷新消息列表
                if (currentSession != null && currentSession.target != null && currentSession.target.getUin().equals(info.getUin()) && messageAdapter != null) {
                    messageAdapter.notifyDataSetChanged();
                }
                
                // 可能会更新tab title 和icon
                chatFrame.updateBuddyStatus((BuddyInfo) info);
            }
        }
    }
    
    public void onSessionsLoading() {
    }

    @Override
    public void onFriendListReady() {
        if (messageAdapter != null) {
            messageAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onListChanged(int listType) {
        if (messageAdapter != null) {
            messageAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Negative button of the upload confirmation; cancel closes the dialog without starting a
     * transfer.
     */
    class CancelClickListener implements DialogInterface.OnClickListener {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            dialog.cancel();
        }
    }

    /**
     * 录音界面的音量、倒计时以及结果提示
     */
    private class ChatHandler extends Handler {
        /**
         * Created in initRecordViews on the main thread, so it handles messages there and may
         * update views directly.
         */
        @Override
        public void handleMessage(android.os.Message message) {
            switch (message.what) {
            case 1:
                // 音量变化通知
                int volume = voiceRecorder.getAmplitude() % 100;
                // amplitude % 100 keeps the value under 100. Example: 145 becomes 45, and with a
                // step of 20 the loop lights bars 0, 1 and 2 (45, 25 and 5 are non-negative),
                // stopping when 5 - 20 goes negative; a value of 0 still lights one bar.
                for (int i = 0; i < volumeBarCount; i++) {
                    volumeBars[i].setVisibility(View.INVISIBLE);
                }
                for (int i = 0; (volume >= 0) && (i < volumeBarCount); i++) {
                    volume -= volumeStep;
                    volumeBars[i].setVisibility(View.VISIBLE);
                }
                // Reposts itself every 300 ms until stopRecord removes MSG_VOLUME.
                sendEmptyMessageDelayed(MSG_VOLUME_ALT, 300L);
                break;
            // arg1 is the seconds left. The first tick arrives 50 s after the start with 10; each
            // tick shows the number and reposts one less a second later, so the tick with 0
            // arrives at 60 s, stops the recording and sets recordTimeout.
            case 2:
                int second = message.arg1;
                if (second == 0) {
                    // 倒计时结束，停止录音
                    stopRecord();
                    // recordTimeout tells RecordTouchListener not to stop a second time when the
                    // finger lifts.
                    recordTimeout = true;
                    break;
                }
                if (recordTipsLayout.getVisibility() != View.VISIBLE) {
                    recordTipsLayout.setVisibility(View.VISIBLE);
                }
                countdownText.setText(String.valueOf(second));
                second--;
                sendMessageDelayed(android.os.Message.obtain(this, MSG_COUNTDOWN_ALT, second, 0), 1000L);
                break;
            // Message 3 follows the OK_STOPED state; recordings under one second are dropped with
            // a toast.
            case 3:
                int time = voiceRecorder.getElapsedTime();
                Logger2.d(TAG, "time: " + time);
                if (time < 1) {
                    showToast("录音时间太短");
                    break;
                }
                // Offline, isOnline shows its toast and the recording is not sent.
                if (!isOnline()) {
                    break;
                }
                reportKey((short) 266);
                reportKey((short) 268);
                sendVoiceMessage(time, voiceRecorder.getFilename());
                break;
            // Cases 4 to 6 match msgRecordError, msgNoSdCard and msgUnknownError.
            case 4:
                showToast("录音出错");
                break;
            case 5:
                showToast("没有SD存储卡");
                break;
            case 6:
                showToast("未知录音错误");
                break;
            // Posted 200 ms after the start, so a very short press never flashes the volume panel.
            case 7:
                recordVolumeLayout.setVisibility(View.VISIBLE);
                break;
            default:
                super.handleMessage(message);
                break;
            }
        }
    }

    /**
     * When the input method reports its result, the face panel is shown and takes focus.
     */
    class InputResultReceiver extends ResultReceiver {
        public InputResultReceiver(Handler handler) {
            super(handler);
        }

        @Override
        protected void onReceiveResult(int resultCode, Bundle resultData) {
            Logger2.v("resultCode", String.valueOf(resultCode));
            Logger2.v("resultData", "" + resultData);
            facePanel.setVisibility(View.VISIBLE);
            facePanel.requestFocus();
        }
    }
    
    /**
     * 按住录音按钮的触摸处理
     */
    private class RecordTouchListener implements View.OnTouchListener {

        /**
         * Down clears recordTimeout and stops any playing voice message; move is consumed, while
         * down and up return false so the Button still receives them and can detect the long press
         * that starts recording.
         */
        @Override
        public boolean onTouch(View v, MotionEvent motionEvent) {
            switch (motionEvent.getAction()) {
            case MotionEvent.ACTION_DOWN:
                recordTimeout = false;
                // 如果正在播放语音，则停止播放语音
                if (messageAdapter.isPlaying()) {
                    messageAdapter.stopAndReleasePlay();
                }
                break;
            case MotionEvent.ACTION_UP:
                // Up stops the recording unless the countdown has already done so.
                Logger2.d(TAG, "stop record: " + Looper.myLooper());
                
                // 如果语音已经因超时发送出去了，则不用再停止
                if (!recordTimeout) {
                    stopRecord();
                    break;
                }
                Logger2.d(TAG, "消息已经发送");
                break;
            case MotionEvent.ACTION_MOVE:
                return true;
            default:
                break;
            }
            return false;
        }
    }
    
    /**
     * 确认上传文件
     */
    class FileTransferHolder implements DialogInterface.OnClickListener {
        final ChatFrameActivity chatFrame = ChatFrameActivity.this;
        private File file;
        FileTransferTask transferTask;

        public FileTransferHolder(File file, FileTransferTask transferTask) {
            this.file = file;
            this.transferTask = transferTask;
        }

        /**
         * Refuses a second upload of a file that is already going to the same peer; otherwise it
         * resets progress, puts the task first in the shared list, shows the panel, notifies the
         * peer and starts a type 0 FileUploadTask.
         */
        @Override
        public void onClick(DialogInterface dialog, int which) {
            if (isFileUploading(transferTask.getPeerUin(), file)) {
                String name = file.getName();
                Toast.makeText(ChatFrameActivity.this, "\"" + name + "\"正在上传中,不能重复上传。", Toast.LENGTH_SHORT).show();
            } else {
                transferTask.setProgress(0);
                if (FileMessageHandler.getInstance().getTaskList() != null) {
                    // getFileTransferAdapter creates the popup if needed, so transferPopup exists
                    // when showTransferPopupWindow runs below.
                    FileMessageHandler.getInstance().getTaskList().addTaskFirst(transferTask);
                    getFileTransferAdapter().notifyDataSetChanged();
                    showTransferPopup(FileMessageHandler.getInstance().getTaskList());
                }
                showTransferPopupWindow();

                notifyUploadRequest(transferTask);
                FileUploadCallback callback = new FileUploadCallback(this);
                try {
                    FileUploadTask task = new FileUploadTask(BaseDesktopApplication.instance, transferTask.getPeerUin(), file, 0, transferTask);
                    task.setCallback(callback);
                    task.execute();
                } catch (Exception e) {
                    Logger2.logException(TAG, e);
                    // If the upload cannot start, the peer gets a text naming the file and its
                    // formatted size.
                    MessageUtils.sendText("发送文件\"" + file.getName() + "\"(" + SizeFormatter.format(file) + ")出错", 4, transferTask.getPeerUin());
                }
            }
        }
    }
}
