/*
 * Keeps one user's chat sessions and undelivered system messages in memory, loaded in pages of 50
 * from a MessageDao by background tasks. ChatMessageTask groups stored chat messages by peer and
 * merges them into the shared session list. SystemMessageTask offers each system message to the
 * system listener and queues the rest for drainPendingMessages. Read positions are kept in
 * SharedPreferences named "Message." plus the uin, so each load starts after the last id saved.
 * Session state is guarded by this object's monitor, and listener callbacks run outside it; a chat
 * listener must be set before sessions are added, cleared, read or removed.
 */
package com.tencent.qplus.service;

import android.content.Context;
import android.content.SharedPreferences;

import com.tencent.qplus.task.AsyncTask2;
import com.tencent.qplus.log.Logger2;
import com.tencent.qplus.data.DiscussMessage;
import com.tencent.qplus.data.Message;
import com.tencent.qplus.data.MessageSession;
import com.tencent.qplus.data.StrangerMessage;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class MessageBox{
	public interface ChatSessionListener{
		String[] onChatSessionAdded(List<MessageSession> added);
		void onChatSessionReaded(String... uins);
		void onChatSessionRemoved(String uin);
		void onChatSessionCleared(String uin);
	}
	
	public interface SystemMessageListener{
		boolean onNewSystemMessage(Message m); 
	}
	
	private String uin;
	/**
	 * Live sessions, one per peer uin: getOrCreateSession adds a session only when findSession
	 * finds no match.
	 */
	private ArrayList<MessageSession> sessions; 
	/**
	 * System messages that no listener consumed, waiting for drainPendingMessages; a video message
	 * that has begun is held separately in pendingVideo.
	 */
	private ArrayList<Message> pendingMessages;
	private SharedPreferences prefs;
	private MessageDao store;
	
	private ChatSessionListener chatListener;
	private SystemMessageListener systemListener;
	
	public MessageBox(String uin,MessageDao dao){
		sessions = new ArrayList<MessageSession>(20);
		pendingMessages=new ArrayList<Message>(20);
		this.prefs = ImManagerService.appContext.getSharedPreferences("Message." + uin, Context.MODE_PRIVATE);
		this.uin = uin;
		this.store = dao;
	}
	
	/**
	 * Builds a new list of new MessageSession objects, each constructed from a live session, so
	 * the caller never receives the shared list.
	 */
	public synchronized ArrayList<MessageSession> getSessionsCopy(){
		ArrayList<MessageSession> clone = new ArrayList<MessageSession>(sessions.size());
		for(int i = 0; i < sessions.size(); ++i){
			clone.add(new MessageSession(sessions.get(i)));
		}
		return clone;
	}
	/**
	 * Hands the current pending list to the caller and starts a fresh one, so each message is
	 * returned only once; a held video message is put first and then cleared.
	 */
	public synchronized ArrayList<Message> drainPendingMessages(){
		ArrayList<Message> copy;
		if(pendingVideo!=null){
			copy=pendingMessages;
			copy.add(0, pendingVideo);
			pendingVideo=null;
		}
		else
			copy = pendingMessages;
		pendingMessages=new ArrayList<Message>();
		return copy;
	}
	public synchronized int getTotalUnread(){
		int sum = 0;
		for(MessageSession ses : sessions)
			sum += ses.getUnReadCount();
		// Pending system messages count as unread too; for example, sessions with 2 and 3 unread
		// plus 4 pending messages give 9.
		return sum+ pendingMessages.size();
	}
	/**
	 * Same sum as getTotalUnread, but without pending system messages.
	 */
	public synchronized int getUnReadCount(){
		int sum = 0;
		for(MessageSession ses : sessions)
			sum += ses.getUnReadCount();
		return sum;
	}
	public synchronized void logout(){
		// With a null uin, later load tasks skip fetching; the chat task then only moves its saved
		// position to the store's max id.
		uin = null;
	}
	
	
	public void loadSystemMessages(){
		new SystemMessageTask(ImManagerService.appContext).execute();
	}
	public void loadChatMessages(){
		new ChatMessageTask(ImManagerService.appContext).execute();
	}
	
	public synchronized int getSessionUnRead(String chatUin)
	{
		MessageSession session = findSession(chatUin);
		return (null == session) ? 0 : session.unRead;
	}
	/**
	 * The lookup and the add happen under the lock, and the listener is called outside it. An
	 * existing session is returned without any notification; a new one is reported as a copy only
	 * when isOwner is set.
	 */
	public MessageSession getOrCreateSession(String chatUin,boolean isOwner){
		MessageSession ret;
		synchronized (this){
			ret = findSession(chatUin);
			if(ret != null)
				return ret;
			
			ret = new MessageSession(chatUin);
			sessions.add(ret);
		}

		if(isOwner){
			ArrayList<MessageSession> sess = new ArrayList<MessageSession>();
			sess.add(new MessageSession(ret));
			fireChatSessionAdded(sess);
		}
		

		return ret;
	}
	public void clearChatSession(String uin){
		synchronized (this){
			MessageSession sess = findSession(uin);
			if(sess != null){
				if(sess.unRead>0);
				sess.unRead = 0;
				sess.messages.clear();
			}
		}
		// The listener is notified even when no session matched the uin.
		chatListener.onChatSessionCleared(uin);
	}
	public void setReaded(String uin){
		synchronized(this){
			MessageSession sess = findSession(uin);
			if(sess != null && sess.unRead>0){
				sess.unRead = 0;
			}
		}
		chatListener.onChatSessionReaded(uin);
	}
	public void removedChatSession(String uin){
		synchronized (this){
			for (int i = 0; i < sessions.size(); i ++) {
				// Removes only the first session with this uin.
				if (sessions.get(i).uin.equals(uin)) {
					sessions.remove(i);
					break;
				}
			}
		}
		chatListener.onChatSessionRemoved(uin);
	}
	
	/**
	 * Fills in a discuss target for discuss sessions that lack one, then lets the listener return
	 * the chats that count as read. Those get unRead reset in both the live list and the passed
	 * list before the readed callback. The listener must return a non-null array.
	 */
	private String[] fireChatSessionAdded(List<MessageSession> sess){
		
		for(MessageSession s : sess){
			boolean isDiscuss = s.isDiscuss();
			if(isDiscuss && s.target == null){
				long user = ImManagerService.userInfo.longUin();
				String gid = s.uin;
				s.target = ImManagerService.getDiscussTarget(user, gid);
				Logger2.d("DiscussTag", "MessageBoService.fireChatSessionAdded 491() : uin:" + s.uin + ", isDisucss:" + s.isDiscuss() + ", target:" + s.target + ", messages:" + (s.messages.isEmpty() ? null : s.messages.getLast().getClass()));
			}
		}
		
		String[] readChats = chatListener.onChatSessionAdded(sess);
		synchronized (this){
			for(int i = 0; i < readChats.length; ++i){
				String uin = readChats[i];
				for(int j = 0; j < sessions.size(); ++j){
					if(sessions.get(j).uin.equals(uin)){
						sessions.get(j).unRead = 0;
						break;
					}
				}
				for(int j = 0; j < sess.size(); ++j){
					if(sess.get(j).uin.equals(uin)){
						sess.get(j).unRead = 0;
						break;
					}
				}
			}
		}
		chatListener.onChatSessionReaded(readChats);
		return readChats;
	}
	public synchronized void setChatListener(ChatSessionListener listener){
		chatListener = listener;
	}
	
	/**
	 * Drops the oldest entries from the front so that at most 50 remain; for example, 63 messages
	 * lose their first 13.
	 */
	private void trimMessages(LinkedList<Message> list){
		
		final int SIZE_LIMIT = 50;
		int cc = list.size();
		if(cc > SIZE_LIMIT){
			int remove = cc - SIZE_LIMIT;
			for(int i = 0; i < remove; ++i){
				list.removeFirst();
			}
		}
	}
	/**
	 * Callers must hold the monitor, because this iterates the shared sessions list.
	 */
	private MessageSession findSession(String uin){
		MessageSession ret = null;
		
		java.util.Iterator<MessageSession> it = sessions.iterator();
		while(it.hasNext()){
			MessageSession t = it.next();
			if(t.uin.equals(uin)){
				ret = t;
				break;
			}
		}
		
		return ret;
	}
	
	/**
	 * Groups a batch by peer: sent messages go under the recipient and are not counted as unread,
	 * while each received message goes under its sender and adds one to unread.
	 */
	private MessageSession[] groupBySession(List<Message> msgs){
		ArrayList<MessageSession> result = new ArrayList<MessageSession>();
		
		for(Message m : msgs){
			if(m.isSender()){
				addToSession(result, m.getToUin(), m,false);
			}
			else{
				addToSession(result, m.getFromUin(), m,true);
			}
		}

		MessageSession[] array = new MessageSession[result.size()];
		result.toArray(array);
		return array;
	}
	private void addToSession(ArrayList<MessageSession> result, String uin, Message m, boolean bump){
		MessageSession ses = findSessionIn(result, uin);
		if(ses == null){
			// The third constructor argument is 0 when getMsgType is 0, 5 when getServiceType is
			// 1, and 4 otherwise.
			if(m instanceof StrangerMessage){
				int sType = ((StrangerMessage)m).getMsgType();
				if(sType == 0){
					ses = new MessageSession(uin, ((StrangerMessage)m).getGuin(), 0);
				}else if(1==((StrangerMessage)m).getServiceType()){
					ses = new MessageSession(uin, ((StrangerMessage)m).getGuin(), 5);
				}else
					ses = new MessageSession(uin, ((StrangerMessage)m).getGuin(), 4);
			}else{
				ses = new MessageSession(uin);
			}
			result.add(ses);
		}
		// A discuss session gets its target looked up once, from the logged-in user's uin and the
		// session uin.
		if(m instanceof DiscussMessage && ses.target == null){
			long user = ImManagerService.userInfo.longUin();
			String gid = ses.uin;
			ses.target = ImManagerService.getDiscussTarget(user, gid);
		}
		Logger2.d("DiscussTag","MessageBoService.addToList uin:"+uin+", isDiscuss : " + ((m instanceof DiscussMessage)) + ", target : " + ses.target);
		
		ses.messages.add(m);
		if(bump){
			++ses.unRead;
		}
	}
	private MessageSession findSessionIn(ArrayList<MessageSession> list, String uin){
		MessageSession ret = null;
		java.util.Iterator<MessageSession> it = list.iterator();
		while(it.hasNext()){
			MessageSession t = it.next();
			if(uin.equals(t.uin)){
				ret = t;
				break;
			}
		}
		return ret;
	}
	
	
	public synchronized void setSystemListener(SystemMessageListener l){
		systemListener = l;
	}
	
	/**
	 * The system listener must be set before SystemMessageTask delivers messages; a true return
	 * means the listener took the message.
	 */
	private boolean dispatchSystemMessage(Message m){
		return systemListener.onNewSystemMessage(m);
	}
	
	/**
	 * Pages through chat messages after the saved id, 50 at a time, publishing each page as
	 * grouped sessions and saving the page's last id after each page.
	 */
	private class ChatMessageTask extends AsyncTask2<Void, MessageSession>{

		public ChatMessageTask(Context context) {
			super(context);
			setThreadName("MessageGetter");
		}
		
		@Override
		protected Void doInBackground() throws Exception {
			if(uin != null){
				long last_message_id = prefs.getLong("last_chat_message_id", 0);
				int offset = 0;
				while(true){
					// The starting id stays fixed while offset advances, so the second page asks
					// for rows 50 to 99 after the same id.
					List<Message> buffer = store.getChatMessageAfter(last_message_id,offset, 50);
					// An empty page moves the saved position to the store's max id, so the next
					// load starts past everything stored now.
					if(buffer.size() == 0){
						SharedPreferences.Editor ed = prefs.edit();
						ed.putLong("last_chat_message_id", store.getMaxMessageId());
						ed.commit();
						break;
					}
					else if(buffer.size() < 50){
						publishProgress(groupBySession(buffer));
						Message lastM = buffer.get(buffer.size() - 1);
						SharedPreferences.Editor ed = prefs.edit();
						ed.putLong("last_chat_message_id", lastM.getId());
						ed.commit();
						break;
					}
					else{
						publishProgress(groupBySession(buffer));
						
						Message lastM = buffer.get(buffer.size() - 1);
						SharedPreferences.Editor ed = prefs.edit();
						ed.putLong("last_chat_message_id", lastM.getId());
						ed.commit();
						offset += buffer.size();
						continue;
					}
				}
			}
			else{
				SharedPreferences.Editor ed = prefs.edit();
				ed.putLong("last_chat_message_id", store.getMaxMessageId());
				ed.commit();
			}

			return null;
		}


		@Override
		protected void onProgressUpdate(List<MessageSession> result) {
		
			// The listener sees each page's grouped sessions first, so any unread count it clears
			// is zeroed before being added. Each session is then merged into its live session,
			// which is created without notification if needed, and trimmed to 50 messages.
			fireChatSessionAdded(result);
			synchronized (MessageBox.this) {
				for (MessageSession session : result) {
					MessageSession real_session = getOrCreateSession(session.uin, false);
					if (real_session != null) {
						real_session.unRead += session.unRead;
						real_session.messages.addAll(session.messages);
						trimMessages(real_session.messages);
					}
				}
			}
			
		}
	}
	/**
	 * A video message that began (isBegin, command 129) and has not yet been drained or ended;
	 * drainPendingMessages puts it first.
	 */
	private VideoMessage pendingVideo = null;
	/**
	 * Uses the same paging as ChatMessageTask but over system messages, except that an empty first
	 * page leaves the saved position unchanged.
	 */
	private class SystemMessageTask extends AsyncTask2<Void, Message>{

		public SystemMessageTask(Context c) {
			super(c);
			setThreadName("MessageGetter");
		}

		@Override
		protected Void doInBackground() throws Exception {
			if(uin != null){
				long last_message_id = prefs.getLong("last_system_message_id", 0);
				int offset = 0;
				while(true){
					List<Message> buffer = store.getSystemMessageAfter(last_message_id,offset, 50);
					if(buffer.size() == 0){
						break;
					}
					else if(buffer.size() < 50){
						publishProgress(buffer.toArray(new Message[0]));
						
						Message lastM = buffer.get(buffer.size() - 1);
						SharedPreferences.Editor ed = prefs.edit();
						ed.putLong("last_system_message_id", lastM.getId());
						ed.commit();
						break;
					}
					else{
						publishProgress(buffer.toArray(new Message[0]));
						
						Message lastM = buffer.get(buffer.size() - 1);
						SharedPreferences.Editor ed = prefs.edit();
						ed.putLong("last_system_message_id", lastM.getId());
						ed.commit();
						offset += buffer.size();
						continue;
					}
				}
			}

			return null;
		}

		
		@Override
		protected void onProgressUpdate(List<Message> values) {
		
			// Messages the listener declines are split: video messages only update pendingVideo,
			// and everything else is queued under the lock.
			ArrayList<Message> pending = new ArrayList<Message>();
			for(Message m : values){
				if(!dispatchSystemMessage(m)){
					
					if(m instanceof VideoMessage){
						boolean isBegin;
						VideoMessage vm = (VideoMessage)m;
						isBegin = 129==vm.getVideoCmd();
						if(isBegin){
							pendingVideo = vm;
						}else{
							// A non-begin video message clears the held one only when it comes
							// from the same sender with command 133; video messages are never
							// queued as pending.
							if(pendingVideo!=null && pendingVideo.getFromUin().equals(vm.getFromUin()) && 133==vm.getVideoCmd()){
								pendingVideo = null;
							}
						}
					}else
						pending.add(m);

				}

			}
			synchronized(MessageBox.this){
				pendingMessages.addAll(pending);

			}
		}
		
		
	}

}
