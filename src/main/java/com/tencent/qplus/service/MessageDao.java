/*
 * Stores and loads one account's messages in a SQLite database file named "<uin>_msg.db". Incoming
 * messages are turned into ContentValues by saveMessages and queued through the BatchTask base.
 * schedule and processItems then write each batch in one transaction on a background task and tell
 * the MessageStoreListener what was stored. Ordinary chat, group, discuss and stranger messages go
 * to the message table, and buddy-add, video, file and system messages go to system_message. Reads
 * run on the caller's thread and rebuild typed Message objects by fixed column index through
 * MessageColumns.MESSAGE_PROJECTION. The nested helper creates the schema, copies a legacy
 * "MessageLog" file when present and migrates older layouts.
 */
package com.tencent.qplus.service;

import com.tencent.android.pad.im.utils.MessageContentCodec;
import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Environment;
import android.util.Pair;
import android.widget.Toast;

import com.tencent.qplus.task.AsyncTask2;
import com.tencent.qplus.conn.CommonLib;
import com.tencent.qplus.conn.IMLib;
import com.tencent.qplus.conn.MsgDecoder;
import com.tencent.qplus.log.Logger2;
import com.tencent.qplus.data.ChatMessage;
import com.tencent.qplus.data.DiscussMessage;
import com.tencent.qplus.data.FileMessage;
import com.tencent.qplus.data.GroupMessage;
import com.tencent.qplus.data.Message;
import com.tencent.qplus.data.MessageContent;
import com.tencent.qplus.data.StrangerMessage;
import com.tencent.qplus.data.SystemMessage;
import com.tencent.qplus.task.BatchTask;
import com.tencent.qplus.task.MainHandler;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Writes are asynchronous: batched inserts and chat clearing run as AsyncTask2 tasks. Every query
 * method blocks on the calling thread against the same helper.
 */
public class MessageDao extends BatchTask<ContentValues>
{
  /**
   * Tags written to text1 of chat rows; readChatMessage checks text1 only for the stranger and
   * discuss tags and tells group from plain chat by whether group_code is empty.
   */
  public static final String TYPE_STRANGER = "10";
  public static final String TYPE_CHAT = "1";
  public static final String TYPE_GROUP = "5";
  public static final String TYPE_DISCUSS = "20";
  private static final String TAG = "MessageDAO";
  private static final String IS_SYSTEM_TYPE_KEY = "isSystemType";
  /**
   * Values of the type column in system_message; readMessageRow switches on the same numbers 0 to
   * 4, so the two places must change together.
   */
  private static final int TYPE_BUDDY_ADD = 0;
  private static final int TYPE_VIDEO = 1;
  private static final int TYPE_FILE = 2;
  private static final int TYPE_FILE_SPECIAL = 3;
  private static final int TYPE_SYSTEM = 4;
  /**
   * Preference keys in the per-account preferences file; ClearChatTask rewrites the chat key after
   * deleting rows.
   */
  static final String LAST_CHAT_MESSAGE_ID_KEY = "last_chat_message_id";
  static final String LAST_SYSTEM_MESSAGE_ID_KEY = "last_system_message_id";
  static final String TASK_NAME = "MessageGetter";
  private static final int DELAY_MS = 800;
  /**
   * Evaluated once when the class loads, from the external storage root at that moment.
   */
  public static final String RECORDER_DIR = Environment.getExternalStorageDirectory().getAbsolutePath() + "/tencent/QQ_for_Pad/Recorder";

  /**
   * Called after each committed batch with whether user rows and whether system rows were
   * inserted.
   */
  private ImManagerService.MessageStoreListener callback;
  private MessageDbHelper dbHelper;
  /**
   * Per-account preferences file "Message.<uin>", opened with mode 0 (private).
   */
  private SharedPreferences preferences;

  /**
   * The helper constructor may copy a legacy database file, which is why this can throw
   * IOException; the database itself is only opened on first use.
   */
  public MessageDao(Context context, String uin, ImManagerService.MessageStoreListener listener)
    throws IOException
  {
    dbHelper = new MessageDbHelper(context, uin);
    callback = listener;
    preferences = ImManagerService.appContext.getSharedPreferences("Message." + uin, 0);
  }

  /**
   * Runs any pending schema upgrade for the account while reporting progress to listener, then
   * closes the helper. If the upgrade throws, the file is deleted and reopened, so onCreate builds
   * empty tables and the old history is lost.
   */
  public static void upgradeDatabase(Context context, String uin, ProgressListener listener) throws IOException
  {
    MessageDbHelper messageDbHelper = new MessageDbHelper(context, uin);
    try
    {
      messageDbHelper.upgradeWithListener(listener);
    }
    catch (Exception e)
    {
      messageDbHelper.deleteDatabaseFile();
      messageDbHelper.getWritableDatabase();
    }
    messageDbHelper.close();
  }

  /**
   * Opens the database synchronously so any pending onUpgrade runs now and reports to listener.
   */
  public void setUpgradeListener(ProgressListener listener)
  {
    dbHelper.upgradeWithListener(listener);
  }

  public void close()
  {
    dbHelper.close();
  }

  /**
   * Closing first releases the open handle before the file is removed; reopening then runs
   * onCreate, leaving empty tables.
   */
  public void resetDatabase()
  {
    dbHelper.close();
    dbHelper.deleteDatabaseFile();
    dbHelper.getWritableDatabase();
  }

  /**
   * Maps each message to one ContentValues row and queues the whole array for the next batch
   * insert. Nothing is written here, so rows reach the database only after the delayed batch or an
   * explicit flush.
   */
  public void saveMessages(Message... messages)
  {
    ContentValues[] allValues = new ContentValues[messages.length];
    ContentValues values;
    Message message;
    for (int i = 0; i < messages.length; i++)
    {
      message = messages[i];
      values = new ContentValues();

      values.put("from_uin", message.fromUin);
      values.put("to_uin", message.toUin);
      // Blank defaults keep these columns set for every row; only the discuss and group branches
      // overwrite them. readChatMessage treats an empty group_code as a private chat.
      values.put("send_uin", "");
      values.put("group_code", "");
      values.put("is_sender", Boolean.valueOf(message.isSender));
      values.put("message_time", Long.valueOf(message.messageTimeMillseconds));
      values.put("receiver_time", Long.valueOf(message.receiverTimeMillseconds));
      values.put("content", message.contentsText);
      values.put("contetn_byte", message.contentsByte);//保存二进制源数据
      values.put("sender_client", message.senderClient);

      // The instanceof order matters: stranger, discuss and group messages are all read back into
      // a ChatMessage variable, so their branches must be tested before the ChatMessage branch or
      // they would be stored as plain chats.
      if ((message instanceof DiscussMessage)) {
        values.put("send_uin", ((DiscussMessage) message).getSenderUin());
        values.put("group_code", ((DiscussMessage) message).getDiscussCode());
        // isSystemType is not a table column; InsertMessagesTask reads it to choose the table and
        // removes it before inserting.
        values.put("isSystemType", Boolean.valueOf(false));
        values.put("text1", "20");
        values.put("type", Integer.valueOf(((DiscussMessage) message).showType));
        values.put("numeric1", Integer.valueOf(((DiscussMessage) message).resultCode));
      } else if ((message instanceof GroupMessage)) {
        //存储群聊信息
        values.put("text1", "5");//标记类型在进行读取的时候判类型
        values.put("send_uin", ((GroupMessage) message).getSenderUin());
        values.put("group_code", ((GroupMessage) message).getGroupCode());
        values.put("isSystemType", Boolean.valueOf(false));
        values.put("type", Integer.valueOf(((GroupMessage) message).showType));
      } else if ((message instanceof StrangerMessage)) {
        values.put("text1", "10");//标记类型在进行读取的时候判类型
        // Stranger rows put the guin into group_code, so readChatMessage must recognise the
        // stranger tag before it falls back to the non-empty group_code check for groups.
        values.put("group_code", ((StrangerMessage) message).getGuin());
        values.put("long1", Integer.valueOf(((StrangerMessage) message).getMsgType()));
        values.put("numeric1", Integer.valueOf(((StrangerMessage) message).getServiceType()));
        values.put("isSystemType", Boolean.valueOf(false));
        values.put("type", Integer.valueOf(((StrangerMessage) message).showType));
      } else if ((message instanceof ChatMessage)) {
        values.put("text1", "1");
        values.put("isSystemType", Boolean.valueOf(false));
        values.put("type", Integer.valueOf(((ChatMessage) message).showType));
        // long1 carries the file session id; readChatMessage reads it at projection index 12 and
        // restores it with setFileMessageSessionId.
        values.put("long1", Integer.valueOf(((ChatMessage) message).getFileMessageSessionId()));
      } else if ((message instanceof BuddyAddMessage)) {
        values.put("isSystemType", Boolean.valueOf(true));
        values.put("type", Integer.valueOf(0));
        values.put("text1", ((BuddyAddMessage) message).getQuestion());
        values.put("text2", ((BuddyAddMessage) message).getAnswer());
        values.put("text3", ((BuddyAddMessage) message).getStranger().getNickname());
      } else if ((message instanceof VideoMessage)) {
        values.put("isSystemType", Boolean.valueOf(true));
        values.put("type", Integer.valueOf(1));
      } else if ((message instanceof FileMessage)) {
        values.put("isSystemType", Boolean.valueOf(true));
        // File type 3 is stored as system type 3 and any other file type as 2; readMessageRow maps
        // 3 back to 3 and 2 to 0.
        if (((FileMessage) message).fileType == 3)
          values.put("type", Integer.valueOf(3));
        else {
          values.put("type", Integer.valueOf(2));
        }
        long l = ((FileMessage) message).cmdType;
        Logger2.e(TAG, "DAO:::::::::" + message.contentsText);
        values.put("long1", Long.valueOf(l));
        values.put("numeric1", Integer.valueOf(((FileMessage) message).receiveType));
        values.put("text3", ((FileMessage) message).fileName);
        // sessionId and fileSize are stored as text in text1 and text2 and read back with getInt
        // and getLong, which rely on SQLite converting the numeric text.
        values.put("text1", String.valueOf(((FileMessage) message).sessionId));
        values.put("text2", String.valueOf(((FileMessage) message).fileSize));
      } else if ((message instanceof SystemMessage)) {
        values.put("isSystemType", Boolean.valueOf(true));
        values.put("type", Integer.valueOf(4));
      }

      allValues[i] = values;
    }
    // Hands the whole array to BatchTask in one call, so all messages of this call queue together.
    addItems(allValues);
  }

  @Override
  protected void schedule() {
    MainHandler.postDelayed(this, 800L);
  }

  @Override
  protected void processItems(List<ContentValues> items) {
    if (items != null)
    {
      new InsertMessagesTask(items).execute();
    }
  }

  /**
   * Runs the batch now on the calling thread instead of waiting for the delayed post, so queued
   * rows are handed to an insert task at once.
   */
  public void flush()
  {
    run();
  }

  public int countMessagesForUin(String uin)
    throws SQLException
  {
    SQLiteDatabase database = dbHelper.getReadableDatabase();
    // Counts rows in the message table where uin appears as sender or receiver under this where
    // clause; system_message rows are not counted.
    Cursor cursor = database.query("message", new String[] { "count(*)" }, "from_uin = ? OR to_uin = ? and type<>8", new String[] { uin, uin }, null, null, null);
    int i = 0;

    if (cursor.moveToNext())
      i = cursor.getInt(0);

    cursor.close();
    return i;
  }

  /**
   * Counts rows where uin is both sender and receiver, the same filter queryChatMessages pages
   * through.
   */
  public int countSelfChatMessages(String uin) throws SQLException
  {
    SQLiteDatabase database = dbHelper.getReadableDatabase();
    int i = 0;
    Cursor cursor = database.query("message", new String[] { "count(*)" }, "from_uin = ? AND to_uin = ?", new String[] { uin, uin }, null, null, null);

    if (cursor.moveToNext())
      i = cursor.getInt(0);

    cursor.close();
    return i;
  }

  /**
   * 获取本地数据库存储的聊天信息
   */
  public List<Message> queryMessages(String mAccount, int offset, int limit, boolean ascending)
          throws SQLException {
    // Orders by receiver_time, then _id to break ties, and uses SQLite's "offset,limit" form:
    // offset 20 with limit 10 returns the 21st to 30th rows. Rows that fail to decode are logged
    // and skipped, so the list can be shorter than limit.
    SQLiteDatabase database = dbHelper.getReadableDatabase();
    String str = ascending ? " ASC" : " DESC";

    Cursor cursor = database.query("message", MessageColumns.MESSAGE_PROJECTION, "from_uin = ? OR to_uin = ? and +type<>8", new String[] { mAccount, mAccount }, null, null, "receiver_time" + str + ",_id" + str, offset + "," + limit);
    List<Message> messages = new ArrayList<>(cursor.getCount());
    cursor.moveToFirst();
    while (!cursor.isAfterLast()) {
      try {
        messages.add(readChatMessage(cursor));
      } catch (Exception e) {
        Logger2.logException("MessageDAO", e);
      }
      cursor.moveToNext();
    }
    cursor.close();

    return messages;
  }

  public List<Message> queryRecentMessages(String mAccount, int offset, int limit)
          throws SQLException
  {
    // Always ascending, so callers get oldest first within the requested page.
    List<Message> list = queryMessages(mAccount, offset, limit, true);

    return list;
  }

  public List<Message> queryChatMessages(String uin, int offset, int limit)
          throws SQLException
  {
    SQLiteDatabase database = dbHelper.getReadableDatabase();
    // Same self-to-self filter as countSelfChatMessages, so that count sizes the pages of this
    // query.
    Cursor cursor = database.query("message", MessageColumns.MESSAGE_PROJECTION, "from_uin = ? AND to_uin = ? and +type<>8", new String[] { uin, uin }, null, null, "receiver_time ASC,_id ASC", offset + "," + limit);
    List<Message> messages = new ArrayList<>(cursor.getCount());

    for (cursor.moveToFirst(); !cursor.isAfterLast(); cursor.moveToNext())
      try {
        messages.add(readChatMessage(cursor));
      }
      catch (Exception e) {
        Logger2.logException("MessageDAO", e);
      }
    cursor.close();

    return messages;
  }

  public void clearChatMessages(String mAccount, String toAccount)
          throws SQLException
  {
    // Returns immediately; voice files and rows are removed later on a background task.
    new ClearChatTask(mAccount, toAccount).execute();
  }

  public long getMaxMessageId()
  {
    SQLiteDatabase database = dbHelper.getReadableDatabase();
    // An aggregate without GROUP BY yields one row even on an empty table, so the loop reads at
    // most that single value and the result starts at 0.
    Cursor cursor = database.rawQuery("select max(_id) from message", new String[0]);
    cursor.moveToFirst();
    long i = 0L;

    while (!cursor.isAfterLast())
    {
      i = cursor.getLong(0);
      break;
    }
    cursor.close();
    return i;
  }

  public List<Message> getChatMessageAfter(long afterId, int offset, int limit) throws SQLException
  {
    SQLiteDatabase database = dbHelper.getReadableDatabase();
    // Pages forward through the message table by _id after afterId, skipping rows whose
    // receiver_time is NULL; ordering by _id keeps paging stable while new rows are appended.
    Cursor cursor = database.query("message", MessageColumns.MESSAGE_PROJECTION, "_id > ? AND receiver_time IS NOT NULL ", new String[] { String.valueOf(afterId) }, null, null, "_id ASC", offset + "," + limit);
    List<Message> messages = new ArrayList<>(cursor.getCount());

    for (cursor.moveToFirst(); !cursor.isAfterLast(); cursor.moveToNext())
      try {
        messages.add(readChatMessage(cursor));
      } catch (Exception e) {
        Logger2.logException("MessageDAO", e);
      }
    cursor.close();

    return messages;
  }

  public List<Message> getSystemMessageAfter(long afterId, int offset, int limit) throws SQLException
  {
    SQLiteDatabase database = dbHelper.getReadableDatabase();
    // Same paging over system_message, decoded with readMessageRow instead of readChatMessage.
    Cursor cursor = database.query("system_message", MessageColumns.MESSAGE_PROJECTION, "_id > ?", new String[] { String.valueOf(afterId) }, null, null, "_id ASC", offset + "," + limit);
    List<Message> messages = new ArrayList<>(cursor.getCount());

    for (cursor.moveToFirst(); !cursor.isAfterLast(); cursor.moveToNext())
      try {
        messages.add(readMessageRow(cursor));
      } catch (Exception e) {
        Logger2.logException("MessageDAO", e);
      }
    cursor.close();
    return messages;
  }

  /**
   * Rebuilds a system_message row by projection index, choosing the class from the type column
   * written by saveMessages. It parses the content column as a JSON array first; if parsing
   * throws, it falls back to the blob for video and system rows and otherwise leaves empty
   * contents.
   */
  private Message readMessageRow(Cursor cursor) {
    long id = cursor.getLong(0);
    int type = cursor.getInt(1);
    String fromUin = cursor.getString(2);
    String toUin = cursor.getString(3);
    String sendUin = cursor.getString(4);
    String groupCode = cursor.getString(5);
    boolean isSenderIsSender = false;
    // is_sender is stored from a Boolean and read back as an int, so any positive value counts as
    // true.
    if (cursor.getInt(6) > 0) {
      isSenderIsSender = true;
    }
    long messageTimeMillseconds = cursor.getLong(7);
    long receiverTimeMillseconds = cursor.getLong(8);
    String contentString = cursor.getString(9);
    String senderClient = cursor.getString(10);
    Message message = null;
    if (type == 0) {
      // saveMessages keeps the question in text1, the answer in text2 and the requester's nick in text3.
      BuddyAddMessage buddyAddMessage = new BuddyAddMessage(id, fromUin, toUin, messageTimeMillseconds, receiverTimeMillseconds);
      buddyAddMessage.question = cursor.getString(15);
      buddyAddMessage.answer = cursor.getString(16);
      // JSONObject.quote escapes both values, so a nick containing quotes still yields valid JSON
      // for fromJson.
      buddyAddMessage.setStranger(StrangerInfoExt.fromJson("{\"u\":" + JSONObject.quote(fromUin) + ",\"n\":" + JSONObject.quote(cursor.getString(14)) + "}"));
      message = buddyAddMessage;
    }
    else if (type == 1)
      message = new VideoMessage(id, fromUin, toUin, isSenderIsSender, messageTimeMillseconds, receiverTimeMillseconds);
    else if ((type == 2) || (type == 3)) {
      // For file rows, columns 12 to 16 are long1, numeric1, text3, text1 and text2, where saveMessages
      // stored cmdType, receiveType, fileName, sessionId and fileSize. Type 3 maps back to file type 3 and type 2 to 0.
      int cmdType = (int)cursor.getLong(12);
      int receiverType = cursor.getInt(13);
      String sender = cursor.getString(14);
      int mType = type == 3 ? 3 : 0;
      message = new FileMessage(id, fromUin, toUin, isSenderIsSender, messageTimeMillseconds, receiverTimeMillseconds, cmdType, receiverType, sender, mType);
      ((FileMessage) message).sessionId = cursor.getInt(15);
      ((FileMessage) message).fileSize = cursor.getLong(16);
    }
    else if (type == 4)//读取系统消息
      message = new SystemMessage(id, fromUin, toUin, isSenderIsSender, messageTimeMillseconds, receiverTimeMillseconds);


    message.senderClient = senderClient;
    try
    {
      // JSONException and NullPointerException from parsing or decoding both land in the fallback
      // below rather than escaping to the caller.
      JSONArray messageJSONArray = new JSONArray(contentString);
      MessageContentCodec.decodeContents(message, messageJSONArray);
    } catch (JSONException | NullPointerException e) {
      if (type == 1) {
        // The blob holds three big-endian ints (ByteBuffer's default order): videoType, sessionId
        // and a byte count n, followed by n bytes of video data. For example, a 20-byte blob with
        // n = 8 fills videoData with its last 8 bytes.
        ByteBuffer contentsByte = ByteBuffer.wrap(cursor.getBlob(11));
        int videoType = contentsByte.getInt();
        int sessionId = contentsByte.getInt();
        int dataLength = contentsByte.getInt();
        byte[] videoData = new byte[dataLength];
        contentsByte.get(videoData);
        VideoMessage videoMessage = (VideoMessage)message;
        videoMessage.videoType = videoType;
        videoMessage.sessionId = sessionId;
        videoMessage.videoData = videoData;
        // Business keys are fetched fresh from the logged-in user's native instance for each row
        // instead of being stored.
        videoMessage.businessKey0 = IMLib.getBusinessKey(CommonLib.getJNIInstance(ImManagerService.userInfo.getUin()), 0);
        videoMessage.businessKey1 = IMLib.getBusinessKey(CommonLib.getJNIInstance(ImManagerService.userInfo.getUin()), 1);
      }
      else if(type == 4){//如果是系统消息 读取二进制数据
        // System rows keep a UTF-8 JSON object in the blob; optString returns an empty string for
        // any of the four keys that is missing, so partial objects still produce a SystemInfoExt.
        byte[] asdValue = cursor.getBlob(11);
        SystemMessage videoMessage = (SystemMessage)message;
        try{
          String str = new String(asdValue, "UTF-8");
          JSONObject jsonObject = new JSONObject(str);
          String title = jsonObject.optString("title");
          String msgcontent = jsonObject.optString("msgcontent");
          String imgurl = jsonObject.optString("imgurl");
          String detailurl = jsonObject.optString("detailurl");
          SystemInfoExt systemInfoExt = new SystemInfoExt(fromUin,title,msgcontent,imgurl,detailurl);
          videoMessage.setSysInfo(systemInfoExt);
        }catch (JSONException jsonErr){
          Logger2.e("MessageDAO",jsonErr.toString());
        }catch (UnsupportedEncodingException decErr){
          Logger2.e("MessageDAO",decErr.toString());
        }

      }
      else
      {
        // Any other type that fails parsing gets empty contents so callers never see null contents
        // from this path.
        message.contents = new MessageContent[0];
        message.contentsText = "";
      }
    }
    return message;
  }

  /**
   * Rebuilds a message-table row into the right ChatMessage kind. Column indexes follow
   * MESSAGE_PROJECTION; an index change there silently shifts every value read here.
   */
  private Message readChatMessage(Cursor cursor) {
    long l = cursor.getLong(0); //id
    int type = cursor.getInt(1); //类型
    String fromUin = cursor.getString(2);
    String toUin = cursor.getString(3);
    String sendUin = cursor.getString(4);
    String groupCode = cursor.getString(5);
    boolean isSender = false;
    if (cursor.getInt(6) > 0) {
      isSender = true;
    }
    long messageTimeMillseconds = cursor.getLong(7);
    long receiverTimeMillseconds = cursor.getLong(8);

    String contentString = cursor.getString(9);
    byte[] contentsByte = cursor.getBlob(11);
    String senderClient = cursor.getString(10);
    // Indexes 12 and 13 are long1 and numeric1, which hold different fields per kind: the file
    // session id for chats, message type and service type for strangers, and the result code
    // (numeric1) for discuss rows.
    int showType = cursor.getInt(12);
    int resultCode = cursor.getInt(13);

    ChatMessage msg = null;
    // The tag checks come before the group_code test because stranger and discuss rows also store
    // a non-empty group_code.
    if (TYPE_STRANGER.equals(cursor.getString(15))) {//陌生人信息
      msg = new StrangerMessage(l, type, showType, resultCode, groupCode, fromUin, toUin, isSender, messageTimeMillseconds, receiverTimeMillseconds);
    } else if (TYPE_DISCUSS.equals(cursor.getString(cursor.getColumnIndex("text1")))) {//讨论组
      msg = new DiscussMessage(l, type, fromUin, toUin, isSender, messageTimeMillseconds, groupCode, sendUin);
      ((DiscussMessage) msg).resultCode = resultCode;
    } else if ((groupCode != null) && (!"".equals(groupCode))) {//群聊
      msg = new GroupMessage(l, type, fromUin, toUin, isSender, messageTimeMillseconds, receiverTimeMillseconds, groupCode, sendUin);
    } else {//个人私聊信息
      msg = new ChatMessage(l, type, fromUin, toUin, isSender, messageTimeMillseconds, receiverTimeMillseconds);
      msg.setFileMessageSessionId(showType);
    }
    msg.senderClient = senderClient;
    // Rows with no JSON text are decoded from the raw bytes kept in the blob column; otherwise the
    // stored JSON array is decoded.
    if ((contentString == null) || (contentString.length() == 0)) {
      MsgDecoder.decodeMessage(msg, contentsByte);
    } else {
      try {
        JSONArray jsonArray = new JSONArray(contentString);
        MessageContentCodec.decodeContents(msg, jsonArray);
      }
      catch (JSONException e)
      {
        Logger2.logException("MessageDAO", e);
        Logger2.e("MessageDAO", e.getMessage());
        Logger2.e("MessageDAO", "xxxxxxxxxxxxxxxx");
        msg.contents = new MessageContent[0];
        msg.contentsText = "";
      }
    }
    return msg;
  }

  /**
   * Deletes the conversation between two uins in both directions, first deleting any voice files
   * its messages reference, then the rows. Afterwards it records the table's highest remaining _id
   * in the preferences.
   */
  class ClearChatTask extends AsyncTask2<Void, Void>
  {
    String toUin;
    String fromUin;

    public ClearChatTask(String fromUin,String toUin)
    {
      super(ImManagerService.appContext);
      setTaskName("MessageGetter");
      this.fromUin = fromUin;
      this.toUin = toUin;

    }

    @Override
    protected Void doInBackground()
      throws Exception
    {
      SQLiteDatabase database = dbHelper.getWritableDatabase();
      // Rows are read before the delete because the voice file paths are only known from the
      // decoded message contents.
      Cursor cursor = database.query("message", MessageColumns.MESSAGE_PROJECTION, "(from_uin = ? AND to_uin = ? ) OR (from_uin = ? AND to_uin = ?)", new String[] { fromUin, toUin, toUin, fromUin }, null, null, null);

      for (cursor.moveToFirst(); !cursor.isAfterLast(); cursor.moveToNext())
        try {
          Message message = readChatMessage(cursor);
          int i = 0;
          // Messages without contents have nothing to delete on disk and are skipped.
          if (message.contents == null) continue;
          for (i = 0; i < message.contents.length; i++) {
            if (!(message.contents[i] instanceof MessageContent.MessageVoiceChat))
              continue;
            String str = ((MessageContent.MessageVoiceChat)message.contents[i]).getFileName();
            try {
              File voiceFile = new File(str);
              if (voiceFile.exists())
                voiceFile.delete();
            }
            catch (Exception ignored) {
              // 删除语音文件失败时忽略
            }

          }

        }
        catch (Exception e)
        {
          Logger2.logException("Task", e);
        }

      cursor.close();

      database = dbHelper.getWritableDatabase();
      // The delete uses the same two-direction filter as the read above, so exactly the rows whose
      // files were checked are removed.
      database.delete("message", "(from_uin = ? AND to_uin = ? ) OR (from_uin = ? AND to_uin = ?)", new String[] { fromUin, toUin, toUin, fromUin });
      int i = 0;
      cursor = database.rawQuery("select max(_id) from message", new String[0]);
      cursor.moveToFirst();

      while (!cursor.isAfterLast())
      {
        i = cursor.getInt(0);
        cursor.moveToNext();
      }

      cursor.close();
      // commit writes the preference synchronously on this background thread before the task ends.
      preferences.edit().putLong(MessageDao.LAST_CHAT_MESSAGE_ID_KEY, i).commit();
      return null;
    }

    @Override
    protected void onFailure(Throwable throwable) {
      // Shows a short failure toast to the user before logging and passing the error on.
      Toast.makeText(ImManagerService.appContext, "聊天纪录删除失败", 0).show();
      Logger2.logException("ClearChatMessageTask", throwable);
      super.onFailure(throwable);
    }
  }

  /**
   * Owns the per-account database file: creates both tables, copies a legacy file on construction
   * and migrates older schema versions. The progress listener is set only while
   * upgradeWithListener opens the database.
   */
  private static class MessageDbHelper extends SQLiteOpenHelper
  {
    private ProgressListener progressListener;
    /**
     * Version 3 adds nothing in onUpgrade beyond the blob columns; files at version 2 get those
     * columns there.
     */
    private static int DB_VERSION = 3;
    private String uin;
    private Context mContext;

    public MessageDbHelper(Context context, String uin) throws IOException {
      super(context, uin + "_msg" + ".db", null, DB_VERSION);
      mContext = context;
      this.uin = uin;
      // The copy runs before any open, so the copied file is then opened and upgraded from
      // whatever version it carries.
      copyLegacyDatabase(uin + "_msg.db");
    }

    private void deleteDatabaseFile() {
      File dbFile = mContext.getDatabasePath(uin + "_msg.db");
      if (dbFile.exists())
        dbFile.delete();
    }
    /*
     * 如果存在旧的 MessageLog 数据库而新数据库尚不存在，则复制旧数据库
     * */
    private void copyLegacyDatabase(String fileName) throws IOException {
      // Nothing is copied when no legacy file exists, or when the target already exists, so an
      // existing per-account database is never overwritten.
      File legacyFile = mContext.getDatabasePath("MessageLog");
      if (!legacyFile.exists())
        return;

      File targetFile = mContext.getDatabasePath(fileName);

      if (!targetFile.exists()) {
        targetFile.getParentFile().mkdirs();
        targetFile.createNewFile();
        FileInputStream input = new FileInputStream(legacyFile);
        FileOutputStream output = new FileOutputStream(targetFile);

        byte[] buffer = new byte[8192];

        while (true) {
          int len = input.read(buffer);
          // read returns -1 at end of stream, which ends the copy loop.
          if (len <= 0) {
            break;
          }
          output.write(buffer, 0, len);
        }

        output.close();
        input.close();
      }
    }
    /** 创建数据表 */
    @Override
    public void onCreate(SQLiteDatabase database)
    {
      createTables(database);
      Logger2.d("MessageDAO", "create db. path: " + database.getPath());
    }
    /**  数据库升级。*/
    @Override
    public void onUpgrade(SQLiteDatabase database, int oldVersion, int newVersion)
    {
      // Migrates the old layout, one TB_<uin>_ table per conversation, into the message table.
      // Empty FROMUIN or TOUIN values are first filled with the own uin. Progress runs from 0 to
      // 50 while rows are copied and reaches 100 after the old tables are dropped.
      if (oldVersion < 2) {
        ArrayList<String> tableNames = new ArrayList<>();
        long startTime = System.currentTimeMillis();

        createTables(database);
        boolean notifyProgress = false;

        // The LIKE pattern limits the copy to this account's tables; the drop step further down
        // matches every TB_ table.
        Cursor cursor = database.query("sqlite_master", new String[] { "name" }, "type = ? and name like ?", new String[] { "table", "TB_" + uin + "_%" }, null, null, null);

        int i = cursor.getCount();
        int k;
        if (i > 0) {
          if ((1 != 0) && (progressListener != null)) {
            progressListener.onStart();
            progressListener.onProgress(0);
          }

          cursor.moveToFirst();
          while (!cursor.isAfterLast())
          {
            String tableName = cursor.getString(0);
            tableNames.add(tableName);
            database.execSQL("update " + tableName + " set FROMUIN = ? WHERE length(FROMUIN)= 0;", new Object[] { uin });

            database.execSQL("update " + tableName + " set TOUIN = ? WHERE length(TOUIN)= 0;", new Object[] { uin });

            cursor.moveToNext();
          }

          notifyProgress = true;
        }

        cursor.close();
        k = 0;
        for (String tableName : tableNames) {
          try
          {
            // Rows whose uins are four characters or shorter are left out; a failing table is
            // logged and skipped so the other tables still migrate.
            database.execSQL("insert into message(from_uin,to_uin,is_sender,message_time,content,group_code,send_uin) select FROMUIN,TOUIN,ISMINE,DATE,CONTENT,GROUPCODE,SENDUIN from " + tableName + " tb where length(tb.FROMUIN) > 4 AND length(tb.TOUIN) > 4;");
          }
          catch (Exception e)
          {
            Logger2.logException("MessageDAO", e);
          }
          k++;
          // Copy progress is the share of tables done scaled to 50: with 4 tables, finishing the
          // second reports 2 * 50 / 4 = 25.
          int j = k * 50 / i;
          if ((!notifyProgress) || (progressListener == null)) continue;
          progressListener.onProgress(j);
        }

        // Drops every table starting with TB_, including tables not copied above, so only the new
        // schema remains.
        cursor = database.query("sqlite_master", new String[] { "name" }, "type = ? and name like ?", new String[] { "table", "TB_%" }, null, null, null);

        i = cursor.getCount();
        int j = 0;
        if (i > 0)
        {
          cursor.moveToFirst();

          while (!cursor.isAfterLast())
          {
            String tableName = cursor.getString(0);
            database.execSQL("DROP TABLE IF EXISTS " + tableName + ";");
            int m = 50 + j * 50 / i;
            if ((notifyProgress) && (progressListener != null))
              progressListener.onProgress(m);
            cursor.moveToNext();
          }
        }
        cursor.close();
        long endTime = System.currentTimeMillis();
        Logger2.d("MessageDAO", "update db, used: " + (endTime - startTime) + " ms.");

        if ((notifyProgress) && (progressListener != null)) {
          progressListener.onProgress(100);
        }
      }

      // Version 2 databases get the blob column added here. createTables already includes it
      // for new files and for the version 1 upgrade above.
      if (oldVersion == 2) {
        // Adds the blob column to both tables.
        database.execSQL("alter TABLE message add contetn_byte BLOB null;");
        database.execSQL("alter TABLE system_message add contetn_byte BLOB null;");
      }
    }

    /**
     * Setting and clearing the listener around getWritableDatabase limits progress callbacks to
     * the onUpgrade run that this open triggers.
     */
    public void upgradeWithListener(ProgressListener listener)
    {
      progressListener = listener;
      getWritableDatabase();
      progressListener = null;
    }

    private void createTables(SQLiteDatabase database) {
      // Both tables share one column layout, so a row can be read by either reader with the same
      // projection indexes.
      String sql = String.format("CREATE TABLE IF NOT EXISTS %s (_id INTEGER PRIMARY KEY,%s TEXT NOT NULL,%s TEXT NOT NULL,%s BOOLEAN,%s NUMERIC,%s TEXT,%s TEXT,%s TEXT,%s LONG,%s INTEGER,%s TEXT,%s TEXT,%s TEXT,%s TEXT,%s LONG,%s NUMERIC,%s BLOB)", new Object[] { "message", "from_uin", "to_uin", "is_sender", "message_time", "content", "group_code", "send_uin", "receiver_time", "type", "sender_client", "text1", "text2", "text3", "long1", "numeric1", "contetn_byte" });
      Logger2.d("MessageLogDBHelper", "create table:" + sql);
      database.execSQL(sql);
      // The indexes on (from_uin, to_uin) serve the per-uin filters used by the count, query and
      // clear methods.
      database.execSQL("CREATE INDEX uin_index ON message(from_uin,to_uin);");

      sql = String.format("CREATE TABLE IF NOT EXISTS %s (_id INTEGER PRIMARY KEY,%s TEXT NOT NULL,%s TEXT NOT NULL,%s BOOLEAN,%s NUMERIC,%s TEXT,%s TEXT,%s TEXT,%s LONG,%s INTEGER,%s TEXT,%s TEXT,%s TEXT,%s TEXT,%s LONG,%s NUMERIC,%s BLOB)", new Object[] { "system_message", "from_uin", "to_uin", "is_sender", "message_time", "content", "group_code", "send_uin", "receiver_time", "type", "sender_client", "text1", "text2", "text3", "long1", "numeric1", "contetn_byte" });
      Logger2.d("MessageLogDBHelper", "create table:" + sql);
      database.execSQL(sql);
      database.execSQL("CREATE INDEX uin_index_system ON system_message(from_uin,to_uin);");
    }
  }

  /**
   * Table and column names shared by the writer and the readers.
   */
  static abstract interface MessageColumns
  {
    public static final String TABLE_MESSAGE = "message";
    public static final String TABLE_SYSTEM_MESSAGE = "system_message";
    public static final String COLUMN_ID = "_id";
    public static final String COLUMN_FROM_UIN = "from_uin";
    public static final String COLUMN_TO_UIN = "to_uin";
    public static final String COLUMN_SEND_UIN = "send_uin";
    public static final String COLUMN_GROUP_CODE = "group_code";
    public static final String COLUMN_IS_SENDER = "is_sender";
    public static final String COLUMN_MESSAGE_TIME = "message_time";
    public static final String COLUMN_RECEIVER_TIME = "receiver_time";
    public static final String COLUMN_CONTENT = "content";
    public static final String COLUMN_CONTENT_BYTE = "contetn_byte";
    public static final String COLUMN_TYPE = "type";
    public static final String COLUMN_SENDER_CLIENT = "sender_client";
    public static final String COLUMN_TEXT1 = "text1";
    public static final String COLUMN_TEXT2 = "text2";
    public static final String COLUMN_TEXT3 = "text3";
    public static final String COLUMN_LONG1 = "long1";
    public static final String COLUMN_NUMERIC1 = "numeric1";

    /**
     * The order here fixes the cursor indexes used by readMessageRow and readChatMessage (0 _id, 1
     * type, ..., 11 blob, 12 long1, 13 numeric1, 14 text3, 15 text1, 16 text2); reordering shifts
     * every value they read.
     */
    static final String[] MESSAGE_PROJECTION = {
            COLUMN_ID,
            COLUMN_TYPE,
            COLUMN_FROM_UIN,
            COLUMN_TO_UIN,
            COLUMN_SEND_UIN,
            COLUMN_GROUP_CODE,
            COLUMN_IS_SENDER,
            COLUMN_MESSAGE_TIME,
            COLUMN_RECEIVER_TIME,
            COLUMN_CONTENT,
            COLUMN_SENDER_CLIENT,
            COLUMN_CONTENT_BYTE,
            COLUMN_LONG1,
            COLUMN_NUMERIC1,
            COLUMN_TEXT3,
            COLUMN_TEXT1,
            COLUMN_TEXT2
    };
  }

  /**
   * Receives onStart once, then percentages from 0 to 100, while the version 1 migration copies
   * tables; nothing is reported when there are none.
   */
  public static abstract interface ProgressListener
  {
    public abstract void onStart();

    public abstract void onProgress(int progress);
  }

  /**
   * Inserts one batch in a single transaction and reports which tables received rows.
   */
  class InsertMessagesTask extends AsyncTask2<Pair<Boolean,Boolean>, Void>
  {
    List<ContentValues>pendingValues;

    public InsertMessagesTask(List<ContentValues> values){
      super(ImManagerService.appContext);
      setTaskName("MessageGetter");
      pendingValues = values;
    }

    @Override
    protected Pair<Boolean, Boolean> doInBackground() throws Exception {
      SQLiteDatabase writableDatabase = dbHelper.getWritableDatabase();
      // One transaction for the whole batch: if any insert throws, endTransaction rolls back every
      // row of the batch.
      writableDatabase.beginTransaction();
      try
      {
        boolean gotUserMessage = false;
        boolean gotSystemMessage = false;
        for (int i = 0; i < pendingValues.size(); i++) {
          ContentValues contentValues = pendingValues.get(i);
          // Reads the routing flag that saveMessages set and removes it, because neither table has
          // such a column.
          boolean isSystemMessage = contentValues.getAsBoolean(MessageDao.IS_SYSTEM_TYPE_KEY);
          contentValues.remove(MessageDao.IS_SYSTEM_TYPE_KEY);
          if (isSystemMessage) {//来自系统消息
            // from_uin is passed as the null-column hack argument to insert.
            writableDatabase.insert("system_message", "from_uin", contentValues);
            gotSystemMessage = true;//系统消息
          } else {
            gotUserMessage = true;
            writableDatabase.insert("message", "from_uin", contentValues);
          }
        }
        // Marked successful only after every row is inserted, so endTransaction in finally commits
        // instead of rolling back.
        writableDatabase.setTransactionSuccessful();
        return Pair.create(gotUserMessage, gotSystemMessage);
      } finally {
        writableDatabase.endTransaction();
      }
    }
    @Override
    protected void onPostExecute(Pair<Boolean, Boolean> pair) {
      // Passes the pair from doInBackground to the listener: first tells whether chat rows were
      // stored, second whether system rows were.
      callback.onMessagesStored(pair.first, pair.second);
    }
  }
}
