/*
 * Sends one ChatMessage through the native IM library in the background, choosing the call by the
 * message's runtime type. doInBackground returns the native result code, and onPostExecute routes
 * any non-zero code into onException. onException logs the exception when there is one, then
 * passes the message to IMFacade.dispatchMessage. A zero result triggers nothing in this class.
 */
package com.tencent.qplus.conn;

import android.content.Context;

import com.tencent.qplus.log.Logger2;
import com.tencent.qplus.data.ChatMessage;
import com.tencent.qplus.data.DiscussMessage;
import com.tencent.qplus.data.GroupMessage;
import com.tencent.qplus.data.StrangerMessage;
import com.tencent.qplus.service.ImManagerService;
import com.tencent.qplus.task.AsyncTask2;

public class SendMessageTask extends AsyncTask2<Integer, Void> {

    private static final String tag = "SendMessageTask";
    private ChatMessage message;

    public SendMessageTask(Context context, ChatMessage message) {
        super(context);
        this.message = message;
    }

    @Override
    protected Integer doInBackground() throws Exception {
        // Starts at -1, so a StrangerMessage whose type is neither 3 nor 4 sends nothing and is
        // handled as a failure.
        int result = -1;

        // Type checks run in order and the first match wins; a message matching none goes through
        // the final branch with type 0.
        if (message instanceof GroupMessage) {
            result = IMLib.sendMsg(CommonLib.getJNIInstance(message.getFromUin()), 1,
                    message.getToUin(), message.contentsByte, "0", 0);
        } else if (message instanceof DiscussMessage) {
            // Discussion messages go out as a packet carrying the whole contentsByte array and its
            // length; the result is also stored on the message.
            DiscussPacket p = new DiscussPacket();
            p.conftype = 1;
            p.confuin = ((DiscussMessage) message).getDiscussCode();
            p.msglen = message.contentsByte.length;
            p.msgstr = message.contentsByte;
            p.groupuin = "0";
            result = IMLib.sendDGroupMsg(CommonLib.getJNIInstance(message.getFromUin()), p);
            ((DiscussMessage) message).resultCode = result;
            if (result != 0) {
                Logger2.e("DiscussTag", "发送消息返回码: " + result);
            }
        } else if (message instanceof StrangerMessage) {
            // Reported before the type check, so the event fires even when nothing is sent.
            ImManagerService.reporter.onEventCode((short) 1);
            if (((StrangerMessage) message).getMsgType() == 3) {
                result = IMLib.sendMsg(CommonLib.getJNIInstance(message.getFromUin()), 10,
                        message.getToUin(), message.contentsByte,
                        ((StrangerMessage) message).getGuin(),
                        ((StrangerMessage) message).getServiceType());
            } else if (((StrangerMessage) message).getMsgType() == 4) {
                result = IMLib.sendMsg(CommonLib.getJNIInstance(message.getFromUin()), 11,
                        message.getToUin(), message.contentsByte,
                        ((StrangerMessage) message).getGuin(),
                        ((StrangerMessage) message).getServiceType());
            }
        } else {
            result = IMLib.sendMsg(CommonLib.getJNIInstance(message.getFromUin()), 0,
                    message.getToUin(),
                    message.contentsByte, "0", 0);
        }

        return result;
    }

    @Override
    protected void onPostExecute(Integer result) {
        if (result != 0) {
            // Passing null makes onException skip logging and only dispatch the message.
            onException(null);
        }
    }

    @Override
    protected void onException(Throwable error) {
        if (error != null) {
            Logger2.logException(tag, error);
        }
        IMFacade.dispatchMessage(message);
    }
}
