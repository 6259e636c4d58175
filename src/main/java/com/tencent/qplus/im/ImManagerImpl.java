/*
 * Wraps a bound remote IM service for client code. bind requests the service; onServiceConnected
 * stores the interface, registers imListener and reads the login status. Most calls then pass
 * ensureLoggedIn before forwarding to the service, and a RemoteException goes through
 * handleServiceDeath, which drops the interface, unbinds and posts a status refresh. Service
 * callbacks come in through ImListenerAdapter on other threads, and each dispatch method reposts
 * itself through mHandler to the thread that built this object before walking the listener arrays.
 * Message history is paged in batches of 50 and fed to a progress listener by MessageFetcher.
 */
package com.tencent.qplus.im;

import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.RemoteException;

import com.tencent.qplus.log.Logger2;
import com.tencent.qplus.data.BaseQQInfo;
import com.tencent.qplus.data.BuddyInfo;
import com.tencent.qplus.data.BuddyList;
import com.tencent.qplus.data.ChatMessage;
import com.tencent.qplus.data.Contact;
import com.tencent.qplus.data.DiscussInfo;
import com.tencent.qplus.data.DiscussList;
import com.tencent.qplus.data.DiscussMessage;
import com.tencent.qplus.data.GetMessageProgressListener;
import com.tencent.qplus.data.GroupInfo;
import com.tencent.qplus.data.GroupList;
import com.tencent.qplus.data.GroupMaskData;
import com.tencent.qplus.data.GroupMessage;
import com.tencent.qplus.data.IImListener;
import com.tencent.qplus.data.IImManager;
import com.tencent.qplus.data.IImageUploadProcessListener;
import com.tencent.qplus.data.ImException;
import com.tencent.qplus.data.Message;
import com.tencent.qplus.data.MessageListener;
import com.tencent.qplus.data.Pair;
import com.tencent.qplus.data.RecentContact;
import com.tencent.qplus.data.StrangerInfo;
import com.tencent.qplus.data.StrangerMessage;

import java.util.ArrayList;
import java.util.List;

/**
 * IM服务帮助类。
 * 
 */
public class ImManagerImpl implements ImManager {

    private final static String TAG = "ImManagerImpl";

    private final static String EXTRA_IM_STATUS = "com.tencent.android.pad.extra.EXTRA_IM_STATUS";

    /**
     * 分页大小
     */
    public static final int MESSAGE_PAGE_SIZE = 50;
    public static final int MESSAGE_PAGE_SIZE_ALT = 49;

    
    protected final Context mContext;
    /**
     * Remote interface; it is null until onServiceConnected and null again after
     * handleServiceDeath, release or a disconnect.
     */
    protected IImManager service;
    protected ConnectionState connectionState = ConnectionState.UNBIND;
    // 用户登录状态
    protected int loginStatus = 0;

    
    /**
     * Coalesces the pages produced by a fetch loop into batched deliveries on mHandler's thread.
     * All state is guarded by this object's lock, and a non-null pendingMessages means a delayed
     * run is already queued.
     */
    private class MessageFetcher implements Runnable
    {
        private List<Message> pendingMessages = null;
        private boolean complete = false;
        private Exception pendingException = null;
        private GetMessageProgressListener listener;
        public MessageFetcher(GetMessageProgressListener listener)
        {
            this.listener = listener;
        }

        /**
         * Only the first append after a delivery posts the 500 ms delayed run; later appends join
         * the same list, so pages arriving inside that window reach the listener as one batch. For
         * example, three pages of 50 appended before the run fires are delivered as one list of
         * 150.
         */
        public final synchronized void appendMessages(List<Message> messages)
        {
            // post the messages to the handler's thread
            boolean needPost = false;
            if (pendingMessages == null)
            {
                pendingMessages = new ArrayList<Message>();
                needPost = true;
            } else
            {
                needPost = false;
            }
            pendingMessages.addAll(messages);
            if (needPost)
            {
                mHandler.postDelayed(this, 500);
            }
        }

        /**
         * While a batch is still queued, the delayed run will see complete and report it after the
         * batch, so an extra post is needed only when nothing is pending.
         */
        public final synchronized void markComplete()
        {
            complete = true;
            if (pendingMessages == null)
            {
                mHandler.post(this);
            }
        }

        /**
         * Same rule as markComplete: a queued run reports the error after its batch, otherwise a
         * run is posted now.
         */
        public final synchronized void setError(Exception e)
        {
            pendingException = e;
            if (pendingMessages == null)
            {
                mHandler.post(this);
            }
        }

        /**
         * Taking the list under the lock resets pendingMessages to null, so appends that arrive
         * during delivery start a new list and a new post instead of changing the list being
         * delivered.
         */
        @Override
        public void run()
        {
            List<Message> messages = takePendingMessages();
            deliver(messages);
        }
        /**
         * Delivers the batch first, then either the error or completion but never both; an error
         * wins even when complete is also set. A run with no batch, posted by markComplete or
         * setError, only signals the end. Because this method is synchronized, listener callbacks
         * run under the lock and block concurrent appends.
         */
        private synchronized void deliver(List<Message> messages)
        {
            if(messages!=null)
            {
                listener.onMessageProcess(messages);
            }
            if(pendingException!=null)
            {
                listener.onException(pendingException);
            }else if(complete)
            {
                listener.onMessageComplete();
            }
        }
        private final synchronized List<Message> takePendingMessages()
        {
            List<Message> messages = pendingMessages;
            pendingMessages = null;
            return messages;
        }
        
    }
    /**
     * Pages through the service from offset 0 in steps of MESSAGE_PAGE_SIZE, giving each page to
     * the fetcher and also collecting it into the returned list. A short or empty page ends the
     * loop: 120 messages come as pages of 50, 50 and 20 at offsets 0, 50 and 100, and the short
     * third page marks completion. With exactly 100 messages, the third request returns empty and
     * completes. A RemoteException hands the error to the fetcher and returns the pages already
     * read.
     */
    @Override
    public List<Message> getChatMessagesAfter(long timeStamp, GetMessageProgressListener listener) {
        int start = 0;
        List<Message> list = new ArrayList<Message>();
        MessageFetcher fetcher = new MessageFetcher(listener);
        try {
            while (true) {
                List<Message> oneList = service.getChatMessageAfter(timeStamp, start,
                        MESSAGE_PAGE_SIZE);
                if (oneList.size() == 0) {
                    // the result is completed.
                    fetcher.markComplete();
                    return list;
                }
                if (oneList.size() < MESSAGE_PAGE_SIZE) {
                    fetcher.appendMessages(oneList);
                    list.addAll(oneList);
                    // the result is complete.
                    fetcher.markComplete();
                    break;
                }
                fetcher.appendMessages(oneList);
                list.addAll(oneList);
                // Advances by the size actually received, so the next request starts right after
                // this page.
                start += oneList.size();
            }
        } catch (RemoteException e) {
            fetcher.setError(e);
        }
        return list;
    }

    /**
     * Same paging and completion rules as getChatMessagesAfter, using the service's system-message
     * call.
     */
    @Override
    public List<Message> getSystemMessagesAfter(long timeStamp, GetMessageProgressListener listener) {
        int start = 0;
        List<Message> list = new ArrayList<Message>();
        MessageFetcher fetcher = new MessageFetcher(listener);
        try {
            while (true) {
                List<Message> oneList = service.getSystemMessageAfter(timeStamp, start,
                        MESSAGE_PAGE_SIZE);
                if (oneList.size() == 0) {
                    // the result is completed.
                    fetcher.markComplete();
                    return list;
                } else if (oneList.size() < MESSAGE_PAGE_SIZE) {
                    fetcher.appendMessages(oneList);
                    list.addAll(oneList);
                    // the result is complete.
                    fetcher.markComplete();
                    break;
                }
                fetcher.appendMessages(oneList);
                list.addAll(oneList);
                start += oneList.size();
            }
        } catch (RemoteException e) {
            fetcher.setError(e);
        }
        return list;
    }

    /**
     * Returns false without launching when loginStatus is already non-zero. Otherwise it starts
     * another package's login activity by explicit class name. NEW_TASK is required because
     * mContext need not be an activity, and CLEAR_TOP with REORDER_TO_FRONT reuse a running
     * instance. A missing activity becomes an ImException.
     */
    @Override
    public boolean startLoginActivity() throws ImException {
        if (loginStatus != 0) {
            return false;
        }
        Intent intent = new Intent();
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT
                | Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setClassName("com.tencent.android.pad.iphone5", "com.tencent.android.pad.im.ui.RequestLoginActivity");
        
        try {
            mContext.startActivity(intent);
            return true;
        } catch (ActivityNotFoundException e) {
            throw new ImException("can't find login activity,did't you installed qq for pad?", e);
        }

    }

    /**
     * Unlike most calls, any Exception here, not only a RemoteException, is treated as service
     * death.
     */
    @Override
    public void logout(boolean isQuit) throws ImException {
        ensureLoggedIn();
        try {
            service.logout(isQuit);
        } catch (Exception e) {
            throw handleServiceDeath(e);
        }
    }

    /**
     * ensureLoggedIn runs again inside sendMessage; this first check fails before any work is
     * done.
     */
    @Override
    public void sendGroupMessage(GroupMessage msg) throws ImException {
        ensureLoggedIn();
        sendMessage(msg);
    }

    @Override
    public void sendDiscussMessage(DiscussMessage msg) throws ImException {
        ensureLoggedIn();
        sendMessage(msg);
    }

    /**
     * Stamps the sender client name, then routes by runtime type. GroupMessage, DiscussMessage and
     * StrangerMessage are tested before ChatMessage, so any of them that is also a ChatMessage
     * still reaches its own service call. A Message of none of the four types is not sent, and
     * nothing is thrown.
     */
    @Override
    public void sendMessage(Message msg) throws ImException {
        ensureLoggedIn();
        try {
            msg.setSenderClient(senderClient);
            if (msg instanceof GroupMessage) {
                service.sendGroupMessage((GroupMessage) msg);
            } else if (msg instanceof DiscussMessage) {
                service.sendDiscussMessage((DiscussMessage) msg);
            } else if (msg instanceof StrangerMessage) {
                service.sendStrangerMessage((StrangerMessage) msg);
            } else if (msg instanceof ChatMessage) {
                service.sendMessage((ChatMessage) msg);
            }
        } catch (RemoteException e) {
            throw handleServiceDeath(e);
        }
    }

    /**
     * Passes the message and the uin list to the service in one call; unlike sendMessage,
     * senderClient is not stamped here.
     */
    @Override
    public void sendMessages(ChatMessage msg, List<String> uins) throws ImException {
        ensureLoggedIn();
        try {
            service.sendMessages(msg, uins);
        } catch (RemoteException e) {
            throw handleServiceDeath(e);
        }
    }

    @Override
    public void sendAVMessageData(int requestCode, long buddyID, int cid, byte[] data)
            throws ImException {
        ensureLoggedIn();
        try {
            // The log line reads data.length, so data must be non-null before the service is even
            // called.
            Logger2.i("Test", "sendAVMessageData" + " cmd:" + Integer.toHexString(requestCode)
                    + "peerUin:" + buddyID + "sessionId:" + cid + "length:" + data.length);
            service.sendAVMessageData(requestCode, buddyID, cid, data);
        } catch (RemoteException e) {
            throw handleServiceDeath(e);
        }
    }

    @Override
    public void getAVSessionAndSig(byte[] session, byte[] sig) throws ImException {
        ensureLoggedIn();
        try {
            service.getAVSessionAndSig(session, sig);
        } catch (RemoteException e) {
            throw handleServiceDeath(e);
        }
    }

    /**
     * UNBIND becomes BINDING when bind issues a request, and BINDING becomes BOUND in
     * onServiceConnected. The state returns to UNBIND on a failed bind, unbind, release,
     * handleServiceDeath or a disconnect.
     */
    public enum ConnectionState {
        UNBIND, BINDING, BOUND,
    }

    /**
     * Instance field initialisers run before this body, so statusReceiver and serviceConnection
     * already exist when they are registered or bound here. mHandler is created on the calling
     * thread, which must have a Looper, and that thread becomes mThread, where listener callbacks
     * are delivered. senderClient is the context's class name, which is stamped on outgoing
     * messages.
     */
    protected ImManagerImpl(Context context) {
        super();
        mContext = context;
        context.registerReceiver(statusReceiver, new IntentFilter("com.tencent.android.pad.IM_STATUS_CHANGED"));
        if (isAutoBindEnabled()) {
            bind(context);
        }
        mThread = Thread.currentThread();
        mHandler = new Handler();
        senderClient = context.getClass().getName();
    }

    /**
     * Reconnect to the IM service.
     */
    protected void reconnect(Context context) {
        bind(context);
    }

    protected void release() {
        unbind();
        service = null;
        setConnectionState(ConnectionState.UNBIND);
    }

    /**
     * Bind to the services
     */
    protected void bind(Context context) {
        // Only UNBIND starts a bind. BOUND just refreshes the login status from the live service,
        // and BINDING does nothing while the connection callback is pending.
        switch (connectionState) {
            case UNBIND:
                try {
                    Logger2.v("ImManagerService", "BindStatus.BINDING");
                    // BINDING is set before the request, so a second bind call while waiting does
                    // not issue another one.
                    setConnectionState(ConnectionState.BINDING);
                    doBindService(context, new Intent(getServiceAction()));
                } catch (SecurityException e) {
                    // A missing permission surfaces as a SecurityException that names the required
                    // permission; any other failure is logged and the state returns to UNBIND.
                    throw new SecurityException(
                            "Requires com.tencent.android.pad.permission.IM_SERVICE permission");
                } catch (Exception e) {
                    Logger2.v("ImManagerService", "BindStatus.ERROR");
                    setConnectionState(ConnectionState.UNBIND);
                    Logger2.logException(TAG, e);
                }
                break;
            case BOUND:
                try {
                    updateLoginStatus(service.getLoginStatus());
                } catch (RemoteException e) {
                    Logger2.e("ImManager", "service romote exception.", e);
                    // The returned ImException is discarded, so bind itself does not throw on a
                    // dead service.
                    handleServiceDeath(e);
                }
                break;
            default:
                break;
        }

    }
    /**
     * Overridable hooks: the action used to locate the service, how the bind is issued, and
     * whether the constructor binds right away (off in this class).
     */
    protected String getServiceAction()
    {
        return "com.tencent.android.pad.imservice.ImManagerService";
    }
    protected void doBindService(Context context,Intent intent) {
        context.bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE);
    }
    protected boolean isAutoBindEnabled()
    {
        return false;
    }

    @Override
    protected void finalize() throws Throwable {
        unbind();
        super.finalize();
    }

    /**
     * Unbind from the IM service
     */
    public void unbind() {
        // Only a BOUND connection is passed to unbindService; from BINDING or UNBIND, only the
        // state field changes.
        if (connectionState == ConnectionState.BOUND) {
            try {
                this.mContext.unbindService(serviceConnection);
            } catch (Exception e) {
                Logger2.e(TAG, "exception", e);
            }
        }
        setConnectionState(ConnectionState.UNBIND);
    }

    @Override
    public int getImStatus() {
        return loginStatus;
    }

    /**
     * Listeners are told only on a real change; for example, setting 0 when the status is already
     * 0 notifies nobody.
     */
    final void updateLoginStatus(int newStatus) {
        int old = loginStatus;
        loginStatus = newStatus;
        if (loginStatus != old) {
            notifyStatusChanged(old, loginStatus);
        }
    }

    /**
     * BINDING is checked first, so a bind in progress yields code 2 even though loginStatus is
     * still 0. An unbound client or a zero login status yields code 1, and only BOUND with a
     * non-zero status passes.
     */
    protected void ensureLoggedIn() throws ImException {
        if (connectionState == ConnectionState.BINDING) {
            ImException e = new ImException("Im Service is binding.");
            e.code = 2;
            throw e;
        } else if (connectionState == ConnectionState.UNBIND
                || loginStatus == 0) {
            ImException e = new ImException("User is not login.");
            e.code = 1;
            throw e;
        }
    }

    /**
     * Copy-on-write: a new array one element longer replaces the old one, so a dispatch loop
     * already walking the old array is unaffected. Duplicates are allowed.
     */
    @Override
    public synchronized void addStatusListener(SessionListener listener) {
        if (statusListeners == null) {
            statusListeners = new SessionListener[] { listener };
        } else {
            int newLen = statusListeners.length + 1;
            SessionListener[] newarray = new SessionListener[newLen];
            System.arraycopy(statusListeners, 0, newarray, 0, newLen - 1);
            newarray[newLen - 1] = listener;
            statusListeners = newarray;
        }
    }

    /**
     * Searches from the end with equals and removes only the last match, so [A, B, A] minus A
     * gives [A, B]. The tail copy shifts everything after index down by one: [A, B, C] minus B
     * copies A, then copies C into slot 1. Removing the only listener leaves an empty array, not
     * null.
     */
    @Override
    public synchronized void removeStatusListener(SessionListener listener) {
        if (statusListeners != null) {
            // try find the listener
            int index = -1;
            for (int i = statusListeners.length - 1; i >= 0; --i) {
                if (statusListeners[i].equals(listener)) {
                    index = i;
                    break;
                }
            }
            if (index != -1) {
                SessionListener[] newarray = new SessionListener[statusListeners.length - 1];
                System.arraycopy(statusListeners, 0, newarray, 0, index);
                if (index + 1 < statusListeners.length) {
                    System.arraycopy(statusListeners, index + 1, newarray, index, newarray.length
                            - index);
                }
                statusListeners = newarray;
            }
        }
    }

    /**
     * Runs on whichever thread called updateLoginStatus, since unlike the dispatch methods it has
     * no thread hop.
     */
    private void notifyStatusChanged(int oldStatus, int newStatus) {
        if (statusListeners != null) {
            for (SessionListener listener : statusListeners) {
                listener.onStatusChanged(oldStatus, newStatus);
            }
        }
    }

    @Override
    public BaseQQInfo getMyQQInfo() throws ImException {
        ensureLoggedIn();
        try {
            return service.getMyQQInfo();
        } catch (RemoteException e) {
            throw handleServiceDeath(e);
        }
    }

    /**
     * Same copy-on-write growth as addStatusListener.
     */
    @Override
    public synchronized void addEventListener(ImEventListener listener) {
        if (eventListeners == null) {
            eventListeners = new ImEventListener[] { listener };
        } else {
            int newLen = eventListeners.length + 1;
            ImEventListener[] newarray = new ImEventListener[newLen];
            System.arraycopy(eventListeners, 0, newarray, 0, newLen - 1);
            newarray[newLen - 1] = listener;
            eventListeners = newarray;
        }
    }

    /**
     * Same last-match, copy-on-write removal as removeStatusListener.
     */
    @Override
    public synchronized void removeEventListener(ImEventListener listener) {
        if (eventListeners != null) {
            // try find the listener
            int index = -1;
            for (int i = eventListeners.length - 1; i >= 0; --i) {
                if (eventListeners[i].equals(listener)) {
                    index = i;
                    break;
                }
            }
            if (index != -1) {
                ImEventListener[] newarray = new ImEventListener[eventListeners.length - 1];
                System.arraycopy(eventListeners, 0, newarray, 0, index);
                if (index + 1 < eventListeners.length) {
                    System.arraycopy(eventListeners, index + 1, newarray, index, newarray.length
                            - index);
                }
                eventListeners = newarray;
            }
        }
    }

    /**
     * Wraps one buddy in an array and takes the online-status path, including its thread hop.
     */
    public void dispatchBuddyInfo(BuddyInfo buddy) {
        dispatchBuddyOnlineStatus(new BuddyInfo[] { buddy });
    }

    /**
     * Called from binder threads by ImListenerAdapter. Off mThread, it posts a StatusRunnable that
     * calls this method again on mHandler's thread, which then takes the listener branch, so
     * listeners run on mThread.
     */
    final void dispatchFriendListStatus(int status) {
        if (Thread.currentThread() != mThread) {
            mHandler.post(new StatusRunnable(this, status));
        } else if (eventListeners != null) {
            for (ImEventListener listener : eventListeners) {
                listener.onFriendListStatusChanged(status);
            }
        }
    }

    /**
     * Same thread hop as dispatchFriendListStatus, using BuddySigRunnable to re-enter this method.
     */
    void dispatchBuddySig(Pair[] buddyUins) {
        if (Thread.currentThread() != mThread) {
            mHandler.post(new BuddySigRunnable(this, buddyUins));
        } else if (eventListeners != null) {
            for (ImEventListener listener : eventListeners) {
                listener.onBuddySigChanged(buddyUins);
            }
        }
    }

    void dispatchGroupMask(GroupMaskData groupMaskData) {
        if (Thread.currentThread() != mThread) {
            mHandler.post(new GroupMaskRunnable(this, groupMaskData));
        } else if (eventListeners != null) {
            for (ImEventListener listener : eventListeners) {
                listener.onGroupMaskSetup(groupMaskData);
            }
        }
    }

    void dispatchBuddyOnlineStatus(BuddyInfo[] buddies) {
            if (Thread.currentThread() != mThread) {
                mHandler.post(new BuddyOnlineRunnable(this, buddies));
            } else if (eventListeners != null) {
                for (ImEventListener listener : eventListeners) {
                    listener.onBuddyOnlineStatusChanged(buddies);
                }
            }
    }

    void dispatchGroupInfo(GroupInfo group) {
        if (Thread.currentThread() != mThread) {
            mHandler.post(new GroupInfoRunnable(this, group));
        } else if (eventListeners != null) {
            for (ImEventListener listener : eventListeners) {
                listener.onGroupInfoChanged(group);
            }
        }
    }

    void dispatchDiscussInfo(DiscussInfo discuss) {
        if (Thread.currentThread() != mThread) {
            mHandler.post(new DiscussInfoRunnable(this, discuss));
        } else if (eventListeners != null) {
            for (ImEventListener listener : eventListeners) {
                listener.onDiscussInfoChanged(discuss);
            }
        }
    }

    void dispatchRecentContact(Contact[] contacts) {
        if (Thread.currentThread() != mThread) {
            mHandler.post(new DispatchRecentContactTask(this, contacts));
        } else if (eventListeners != null) {
            for (ImEventListener listener : eventListeners) {
                listener.onRecentContactChanged(contacts);
            }
        }
    }

    /**
     * New-message notifications carry no data and go to messageListeners rather than
     * eventListeners, with the same thread hop.
     */
    final void dispatchNewChatMessage() {
        if (Thread.currentThread() != mThread) {
            mHandler.post(new DispatchChatMessageTask(this));
        } else if (messageListeners != null) {
            for (MessageListener listener : messageListeners) {
                listener.onNewChatMessageReceived();
            }
        }
    }

    final void dispatchNewSystemMessage() {
        if (Thread.currentThread() != mThread) {
            mHandler.post(new DispatchSystemMessageTask(this));
        } else if (messageListeners != null) {
            for (MessageListener listener : messageListeners) {
                listener.onNewSystemMessageReceived();
            }
        }
    }

    private void doNothing() {
    }

    @Override
    public BuddyList getBuddyList() throws ImException {
        ensureLoggedIn();
        try {
            return service.getBuddyList();
        } catch (RemoteException e) {
            throw handleServiceDeath(e);
        }
    }

    @Override
    public GroupList getGroupList() throws ImException {
        ensureLoggedIn();
        try {
            return service.getGroupList();
        } catch (RemoteException e) {
            throw handleServiceDeath(e);
        }
    }

    @Override
    public DiscussList getDiscussList() throws ImException {
        ensureLoggedIn();
        try {
            return service.getDiscussList();
        } catch (RemoteException e) {
            throw handleServiceDeath(e);
        }
    }

    @Override
    public RecentContact getRecentContact() throws ImException {
        ensureLoggedIn();
        try {
            return service.getRecentContact();
        } catch (RemoteException e) {
            throw handleServiceDeath(e);
        }
    }

    /**
     * Drops the interface and unbinds, then posts an UpdateLoginStatusTask to mThread and returns
     * an ImException with code 1. The caller decides whether to throw it, and callers that ignore
     * it return normally with no result.
     */
    protected ImException handleServiceDeath(Exception e) {
        service = null;
        unbind();
        ImException exception = new ImException("service is dead..");
        exception.code = 1;
        this.mHandler.post(new UpdateLoginStatusTask(this));
        return exception;
    }

    /**
     * Same copy-on-write growth as addStatusListener.
     */
    @Override
    public void addMessageListener(MessageListener listener) {
        if (messageListeners == null) {
            messageListeners = new MessageListener[] { listener };
        } else {
            int newLen = messageListeners.length + 1;
            MessageListener[] newarray = new MessageListener[newLen];
            System.arraycopy(messageListeners, 0, newarray, 0, newLen - 1);
            newarray[newLen - 1] = listener;
            messageListeners = newarray;
        }
    }

    /**
     * Same last-match removal as removeStatusListener.
     */
    @Override
    public void removeMessageListener(MessageListener listener) {
        if (messageListeners != null) {
            // try find the listener
            int index = -1;
            for (int i = messageListeners.length - 1; i >= 0; --i) {
                if (messageListeners[i].equals(listener)) {
                    index = i;
                    break;
                }
            }
            if (index != -1) {
                MessageListener[] newarray = new MessageListener[messageListeners.length - 1];
                System.arraycopy(messageListeners, 0, newarray, 0, index);
                if (index + 1 < messageListeners.length) {
                    System.arraycopy(messageListeners, index + 1, newarray, index, newarray.length
                            - index);
                }
                messageListeners = newarray;
            }
        }
    }

    /**
     * On a RemoteException, service-death handling runs but nothing is thrown, so the caller gets
     * null.
     */
    @Override
    public Bundle uploadChatImage(String buddyUin, boolean isGroup, boolean isDeleteFileAferUpload,
            String filePath, IImageUploadProcessListener listener) throws ImException {
        ensureLoggedIn();
        Bundle retval = null;
        try {
            retval = service.uploadChatImage(buddyUin, isGroup, isDeleteFileAferUpload, filePath,
                    listener);
        } catch (RemoteException e) {
            handleServiceDeath(e);
        }
        return retval;
    }

    /**
     * mThread is the constructing thread, and mHandler posts to its Looper; the dispatch methods
     * compare against mThread to decide whether to hop.
     */
    public Thread mThread;
    public Handler mHandler;
    /**
     * Listener arrays stay null until the first add; after that they are replaced, never modified
     * in place.
     */
    private SessionListener[] statusListeners;
    private ImEventListener[] eventListeners;
    private MessageListener[] messageListeners;


    private String senderClient;

    public String getSenderClient() {
        return senderClient;
    }

   
    @Override
    public void getDiscussDetailInfo(String discussId) throws ImException {
        ensureLoggedIn();
        try {
            service.getDiscussDetailInfo(discussId);
        } catch (RemoteException e) {
            handleServiceDeath(e);
        }

    }
    @Override
    public void getGroupDetailInfo(String groupCode) throws ImException {
        ensureLoggedIn();
        try {
            service.getGroupDetailInfo(groupCode);
        } catch (RemoteException e) {
            handleServiceDeath(e);
        }

    }
    private ServiceConnection serviceConnection = new ServiceConnectionAdapter(this);
    private BroadcastReceiver statusReceiver = new StatusReceiverAdapter(this);
    /**
     * Registered with the service in onServiceConnected; it forwards each service event to one of
     * the dispatch methods.
     */
    private IImListener imListener = new ImListenerAdapter(this);
    /**
     * If registering imListener fails, handleServiceDeath leaves the state UNBIND and BOUND is
     * never reached. BOUND is set before the login status is read, so status listeners woken by
     * the change can already pass ensureLoggedIn.
     */
    protected void onServiceConnected(ComponentName name, IBinder boundService) {
        Logger2.v("ImManagerService", "onServiceConnected");
        service = IImManager.Stub.asInterface(boundService);
        try {
            service.addListener(imListener);
        } catch (RemoteException e1) {
            handleServiceDeath(e1);
            return;
        }
        setConnectionState(ConnectionState.BOUND);
        try {
            updateLoginStatus(service.getLoginStatus());

        } catch (RemoteException e) {
            Logger2.e("ImManager", "service romote exception.", e);
            handleServiceDeath(e);
        }
        Logger2.v("ImManagerService", "BindStatus.BOUND");
    }

    protected void onServiceDisconnected(ComponentName className) {
        // Login status is zeroed first so status listeners hear of the logout; then the reference
        // is cleared and the state is reset.
        updateLoginStatus(0);
        service = null;
        unbind();
    }

    @Override
    public BuddyInfo getBuddyInfo(String buddyUin) throws ImException {
        ensureLoggedIn();
        try {
            return service.getBuddyExtInfo(buddyUin);
        } catch (RemoteException e) {
            throw handleServiceDeath(e);
        }
    }


    public int getFriendListStatus() throws ImException {
        ensureLoggedIn();
        try {
            return service.getFriendListStatus();
        } catch (RemoteException e) {
            throw handleServiceDeath(e);
        }
    }


    public ConnectionState getConnectionState() {
        return connectionState;
    }


    /**
     * Plain assignment; no listener is told about connection-state changes.
     */
    protected void setConnectionState(ConnectionState connectionState) {
        if (this.connectionState != connectionState) {
            this.connectionState = connectionState;
        }
    }

    /**
     * Stamps senderClient, as sendMessage does, before handing the message to the service.
     */
    @Override
    public void showMessage(ChatMessage msg) throws ImException {
        ensureLoggedIn();
        try {
            msg.setSenderClient(senderClient);
            service.showMessage(msg);
        } catch (RemoteException e) {
            throw handleServiceDeath(e);
        }
    }

    @Override
    public List<Message> getChatMessage(String uin, int offset, int limit) throws ImException {
        ensureLoggedIn();
        try {
            return service.getChatMessage(uin, offset, limit);
        } catch (RemoteException e) {
            throw handleServiceDeath(e);
        }
    }
    @Override
    public int getChatMessageCount(String uin) throws ImException {
        ensureLoggedIn();
        try {
            return service.getChatMessageCount(uin);
        } catch (RemoteException e) {
            throw handleServiceDeath(e);
        }
    }


    public void setSingleGroupMask(String groupCode, int mask) throws ImException {
        ensureLoggedIn();
        try {
            service.setSingleGroupMask(groupCode, mask);
        } catch (RemoteException e) {
            throw handleServiceDeath(e);
        }
    }


    public void setGlobelGroupMask(int mask) throws ImException {
        ensureLoggedIn();
        try {
            service.setGlobelGroupMask(mask);
        } catch (RemoteException e) {
            throw handleServiceDeath(e);
        }
    }

    public StrangerInfo getStrangerInfo(String uin) throws ImException {
        ensureLoggedIn();
        try {
            return service.getStrangerInfo(uin);
        } catch (RemoteException e) {
            throw handleServiceDeath(e);
        }
    }

    public void addStrangerInfo(String uin, String nickName, int terminalType) throws ImException {
        ensureLoggedIn();
        try {
            service.addStrangerInfo(uin, nickName, terminalType);
        } catch (RemoteException e) {
            throw handleServiceDeath(e);
        }
    }
   
}
