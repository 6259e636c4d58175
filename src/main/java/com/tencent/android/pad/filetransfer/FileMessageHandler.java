/*
 * Receives system messages from the IM layer, acts only on file messages, and keeps one shared
 * TransferTaskList of transfer tasks matched by session id. An incoming offer (cmdType 0) creates
 * a task, puts it first in the list and notifies observers, except for voice files, which go
 * straight to the chat as a message. A cancel (cmdType 1) marks the task cancelled, removes it and
 * notifies observers. Replies 11 and 12 only produce a text notice. The singleton is created on
 * first getInstance and dropped by resetInstance. Observers live in an array that add and remove
 * replace rather than change.
 */
package com.tencent.android.pad.filetransfer;

import com.tencent.android.pad.im.business.MessageBo;
import com.tencent.android.pad.im.client.ImClient;
import com.tencent.android.pad.im.business.ImBusiness;
import com.tencent.android.pad.im.utils.MessageContentCodec;
import com.tencent.android.pad.im.utils.MessageUtils;
import com.tencent.android.pad.iphone5.R;
import com.tencent.android.pad.paranoid.desktop.BaseDesktopApplication;
import com.tencent.android.pad.paranoid.utils.DeviceAdapter;
import com.tencent.qplus.log.Logger2;
import com.tencent.qplus.data.BuddyInfo;
import com.tencent.qplus.data.ChatMessage;
import com.tencent.qplus.data.FileMessage;
import com.tencent.qplus.data.ImException;
import com.tencent.qplus.data.Message;

import java.util.ArrayList;

public class FileMessageHandler implements MessageBo.SystemMessageListener{
	/**
	 * Created lazily by getInstance; resetInstance sets it back to null.
	 */
	private static FileMessageHandler instance =null;
	private TransferTaskList taskList;
	public final String TAG = "FileMessageListenerImpl";

	private FileMessageHandler() {
		taskList = new TransferTaskList();
	}

	public TransferTaskList getTaskList() {
		return taskList;
	}

	/**
	 * Replaces the list that incoming messages are written to; observers and adapters holding the
	 * old list keep the old one.
	 */
	public void setTaskList(TransferTaskList taskList) {
		this.taskList = taskList;
	}

	public static FileMessageHandler getInstance(){
		if(instance==null){
			instance = new FileMessageHandler();
		}
		return instance;
	}

	@Override
	public boolean onNewSystemMessage(Message message) {
		// Returning true tells the caller the message was consumed; any non-file message returns
		// false.
		if(message instanceof FileMessage){
			FileMessage fileMessage = (FileMessage) message;
			handleMessage(fileMessage);
			return true;
		}
		return false;
	}
	
	private void handleMessage(FileMessage fileMessage) {
		Logger2.verbose(TAG, fileMessage.toString());
		FileTransferTask finishedTask = getTaskList().findTaskById(fileMessage.sessionId);
		// A task that is already finished with a non-zero status makes repeated messages for that
		// session id do nothing.
		if(finishedTask != null&&finishedTask.isFinished()&&finishedTask.getStatus()!=0)//该任务已完成，忽略
			return;
		FileTransferTask information=getTaskList().findTaskById(fileMessage.sessionId);	
		
		// 显示的系统消息
		ChatMessage systemMsg = new ChatMessage(
				fileMessage.msgId, 4,
				fileMessage.getFromUin(), fileMessage.getToUin(),
				false, fileMessage.messageTimeMillseconds);
		// Collects the notice text; it is sent once at the end through sendChatMessageText unless
		// a branch returns first.
		StringBuilder systemMessage = new StringBuilder();
			// 对方发送取消文件
			if(fileMessage.cmdType==1){
				//没有该任务,直接返回
			if(information==null)
				return;
			// Show type 6 is also used below for a rejection notice.
			systemMsg.setShowType(6);
			DeviceAdapter.getInstance().recordEvent((short) 136);
			// 显示的系统消息
			systemMessage.append(BaseDesktopApplication.instance.getString(R.string.friend_cancle_send,information.getShowName()));

			information.setCancelled(true);
			// getInstance().taskList is this same list when this object is the singleton.
			getInstance().taskList.removeTask(information);
			notifyTaskCancelled(information);
			}else if(fileMessage.cmdType==0){
				
				//已经有该任务
				if(information!=null)
					return;
				
				// 向我发送文件请求
				BuddyInfo sender = ImBusiness.getFriendsManager().getBuddyList()
								.findBuddyInfo(fileMessage.fromUin);
				// When the sender is not in the buddy list, the raw fromUin is used as the display
				// name.
				information = new FileTransferTask(fileMessage,
						sender != null ? sender.getShowName() : fileMessage.fromUin);
				// 非语音文件传送类型，才显示文件系统消息
				if (fileMessage.fileType != 3) {
					systemMsg.setShowType(5);
					systemMessage.append(BaseDesktopApplication.instance.getString(R.string.have_new_filemsg,
							information.getShowName()));

					// New offers go to the front so the newest request is listed first.
					getInstance().getTaskList()
							.addTaskFirst(information);
					notifyTaskReceived(information);
				} else {
					// 如果为语音文件，则直接生成消息
					systemMsg.setShowType(7);
					systemMessage.append("您的好友给你语音留言.");

					systemMsg.contents = fileMessage.contents;
					// contentsText must be encoded from contents before the message is shown.
					systemMsg.contentsText = MessageContentCodec
									.encodeContents(systemMsg.contents);
					try {
						ImClient.getInstance().showMessage(systemMsg);
					} catch (ImException e) {
						Logger2.error(TAG, e);
					}
					// Returning here skips the shared text notice at the end, so a voice message
					// is shown once, only as the chat message above, in the sender's chat.
					return;
				}
				
			}
			// 对方对我发送的文件作出答复
			else {
				if (fileMessage.cmdType == 11) {// 对方成功接收我发送的文件
					systemMessage.append("您的好友成功接收文件\"").append(fileMessage.fileName)
							.append("\"");
					systemMsg.setShowType(4);
				} else if (fileMessage.cmdType == 12) {
					// 对方拒绝接收
					systemMessage.append(BaseDesktopApplication.instance.getString(R.string.friend_reject_recv,
							fileMessage.fileName));

					systemMsg.setShowType(6);
				} else {
					return;
				}
				
			}
			// Reached only for a cancel, a non-voice offer, or reply 11 or 12.
			MessageUtils.sendChatMessageText(systemMsg, systemMessage.toString());
	}

	public static void resetInstance() {
		// The next getInstance builds a fresh handler with an empty task list and no observers.
		instance = null;
	}
	// 文件消息的监听器Observer列表
		private FileMessageObserver[] observers;

		/**
		 * 注册文件消息监听器
		 * 
		 * @param observer
		 */
		public void addObserver(FileMessageObserver observer) {
			// The array grows by one per call; the same observer can be added twice and will then
			// be notified twice.
			if (observers == null) {
				observers = new FileMessageObserver[] { observer };
			} else {
				FileMessageObserver[] result = new FileMessageObserver[observers.length + 1];
				System.arraycopy(observers, 0, result, 0, observers.length);
				result[result.length - 1] = observer;
				observers = result;
			}
		}

		/**
		 * 移除文件消息监听器
		 * 
		 * @param observer
		 */
		public void removeObserver(FileMessageObserver observer) {
			if (observers != null) {
				int location = -1;
				// The search runs from the end, so only the last entry equal to observer is
				// removed; for example [A, B, A] minus A gives [A, B].
				for (int i = observers.length - 1; i >= 0; i--) {
					if (observers[i].equals(observer)) {
						location = i;
						break;
					}
				}
				if (location != -1) {
					FileMessageObserver[] result = new FileMessageObserver[observers.length - 1];
					System.arraycopy(observers, 0, result, 0, location);
					// Copies the tail after the removed slot; for length 4 and location 1,
					// elements 2 and 3 move to slots 1 and 2 of the 3-slot result.
					if ((location + 1) < observers.length) {
						System.arraycopy(observers, location + 1, result,
								location, result.length - location);
					}
					// A new array is assigned instead of changing the old one, so a notify loop
					// already running keeps walking the array it started with.
					observers = result;
				}
			}
		}

		/**
		 * 接受到新的文件消息
		 * 
		 * @param task
		 */
		public void notifyTaskReceived(FileTransferTask task) {
			if (observers != null) {
				// The for-each reads the observers field once, so adds or removes made by a
				// callback take effect from the next notification.
				for (FileMessageObserver observer : observers) {
					observer.onTaskReceived(task);
				}
			}
		}
		
		/**
		 * 接受到文件取消消息的方法
		 * 
		 * @param task
		 */
		public void notifyTaskCancelled(FileTransferTask task) {
			if (observers != null) {
				for (FileMessageObserver observer : observers) {
					observer.onTaskCancelled(task);
				}
			}
		}

		/**
		 * 通知恢复的方法
		 */
		public void notifyResume() {
			if (observers != null) {
				for (FileMessageObserver observer : observers) {
					// notifyResume calls onTaskStateChanged, while notifyPause below calls
					// onTaskListChanged.
					observer.onTaskStateChanged();
				}
			}
		}

		/**
		 * 通知暂停的方法
		 */
		public void notifyPause() {
			if (observers != null) {
				for (FileMessageObserver observer : observers) {
					observer.onTaskListChanged();
				}
			}
		}

		/**
		 * 遍历所有接收任务，逐一提交传输结果
		 */
		public void commitUnfinishedResults() {
			// Works on a copy so the list can change while results are committed.
			ArrayList<FileTransferTask> tasks = getTaskList().getTasksCopy();
			for (FileTransferTask task : tasks) {
				// Every task not marked as sending gets a result, whatever its progress.
				if (!task.isSending()) {
					ImClient
							.getInstance()
							.commitFileTransferResult(task.getToUin(), 0,
									task.transferId, 1);
				}
			}
		}
		/**
		 * 文件消息监听接口 客户端程序通过该接口监听各种文件消息
		 * 
		 */
		public interface FileMessageObserver {
			/**
			 * 接受到文件(发送)请求的回调方法
			 * 
			 * @param task
			 */
			public void onTaskReceived(FileTransferTask task);

			/**
			 * 取消文件(发送)的回调方法
			 * 
			 * @param task
			 */
			public void onTaskCancelled(FileTransferTask task);

			/**
			 * 恢复时的回调方法
			 * 
			 */
			public void onTaskStateChanged();

			/**
			 * 暂停时的回调方法
			 * 
			 */
			public void onTaskListChanged();

		}
}
