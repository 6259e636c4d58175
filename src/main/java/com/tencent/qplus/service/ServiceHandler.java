/*
 * Runs on the handler's thread and turns message codes posted to the service into callbacks on
 * every registered remote listener, passing msg.obj or msg.arg1 as each code requires. Each
 * broadcast wraps its loop in beginBroadcast and finishBroadcast, and a RemoteException from one
 * listener is ignored so the rest still get the call. Code 10800 refreshes the session key and
 * reschedules itself; code 10900 removes a message listener by id.
 */
package com.tencent.qplus.service;

import android.os.Handler;
import android.os.Message;
import android.os.RemoteException;

import com.tencent.qplus.conn.LoginFacade;
import com.tencent.qplus.log.Logger2;
import com.tencent.qplus.data.BuddyInfo;
import com.tencent.qplus.data.Contact;
import com.tencent.qplus.data.DiscussInfo;
import com.tencent.qplus.data.GroupInfo;
import com.tencent.qplus.data.Pair;

import java.util.ArrayList;

class ServiceHandler extends Handler {
    final ImManagerService service;
    ServiceHandler(ImManagerService service) {
        this.service = service;
    }
    public void handleMessage(Message msg) {
        int i;
        int N;


        switch (msg.what) {
            case 100:
                N = service.listeners.beginBroadcast();
                for (i = 0; i < N; i++) {
                    try {
                		service.listeners.getBroadcastItem(i).onNewChatMessageReceived();
                    } catch (RemoteException ex) {
                    }
                }
                service.listeners.finishBroadcast();
                break;
            case 0:
                int flag = msg.arg1;
            	// Stage 100 is broadcast only once; a repeat while friendListStat is already 100
            	// is dropped.
            	if(flag == 100 && service.friendListStat == 100){
            		return;
            	}
            	// Stage 350 sends the group list's mask data to listeners, skips
            	// onFriendListStatChanaged and leaves friendListStat unchanged.
            	if(flag == 350){
            		N = service.listeners.beginBroadcast();
            		for (i = 0; i < N; i++) {
            			try {
            				service.listeners.getBroadcastItem(i).onGroupMaskSetup(ImManagerService.groupList.groupMaskData);
            			} catch (RemoteException ex) {
            			}
            		}
            		service.listeners.finishBroadcast();
            		return;
            	}
                // Only stage 100 is remembered; other stages are broadcast without changing
                // friendListStat.
                if(flag == 100){
                	service.friendListStat = flag;
                }
                N = service.listeners.beginBroadcast();
                for (i = 0; i < N; i++) {
                    try {
                		service.listeners.getBroadcastItem(i).onFriendListStatChanaged(flag);
                    } catch (RemoteException ex) {
                    }
                }
                service.listeners.finishBroadcast();
                break;
            case 200:
                N = service.listeners.beginBroadcast();
                for (i = 0; i < N; i++) {
                    try {
                		service.listeners.getBroadcastItem(i).onNewSystemMessageReceived();
                    } catch (RemoteException ex) {
                    }
                }
                service.listeners.finishBroadcast();
                break;
            case 300:
                N = service.listeners.beginBroadcast();
                for (i = 0; i < N; i++) {
                    try {
                		service.listeners.getBroadcastItem(i).onBuddyOnlineStatusChanged((BuddyInfo[])msg.obj);
                    } catch (RemoteException ex) {
                    }
                }
                service.listeners.finishBroadcast();
                break;
            case 700:
            	N = service.listeners.beginBroadcast();
                for (i = 0; i < N; i++) {
                    try {
                		service.listeners.getBroadcastItem(i).onDiscussInfoChanged((DiscussInfo)msg.obj);
                    } catch (RemoteException ex) {
                    }
                }
                service.listeners.finishBroadcast();
            	break;
            case 400:
                N = service.listeners.beginBroadcast();
                for (i = 0; i < N; i++) {
                    try {
                		service.listeners.getBroadcastItem(i).onGroupInfoChanged((GroupInfo)msg.obj);
                    } catch (RemoteException ex) {
                    }
                }
                service.listeners.finishBroadcast();
                break;
            case 800:
                Pair[] sigs = (Pair[])msg.obj;
                N = service.listeners.beginBroadcast();
                for (i = 0; i < N; i++) {
                    try {
                		service.listeners.getBroadcastItem(i).onBuddySigChanged(sigs);
                    } catch (RemoteException ex) {
                    }
                }
                service.listeners.finishBroadcast();
                break;
            case 500:
                // msg.obj must be an ArrayList of Contact; the array is sized to the list so that
                // toArray fills it.
                ArrayList<Contact> contacts = (ArrayList<Contact>)msg.obj;
                Contact[] contactss = new Contact[contacts.size()];
                N = service.listeners.beginBroadcast();
                for (i = 0; i < N; i++) {
                    try {
                		service.listeners.getBroadcastItem(i).onRecentContactChanged((Contact[])contacts.toArray(contactss));
                    } catch (RemoteException ex) {
                    }
                }
                service.listeners.finishBroadcast();
                break;
            case 10800:
            	// An IllegalStateException while getting the extended key is ignored, and the
            	// finally block still schedules the next refresh.
            	try{	
	            	String extendSkey = LoginFacade.getExtendsKey(ImManagerService.userInfo.getUin());			
					ImManagerService.userInfo.setSkey(extendSkey);
					service.setOnlineStatus(service.onlineStatus);
					Logger2.v("extendSkey", "skey extended");
            	}catch(IllegalStateException e){
            		;
            	}finally{
            		// Removing queued 10800 messages first keeps a single refresh pending; the
            		// next one runs in 30*60*1000 = 1,800,000 ms, which is 30 minutes.
            		service.mHandler.removeMessages(10800);
            		service.mHandler.sendEmptyMessageDelayed(10800, 30*60*1000);
            	}
            	break;
            case 10900:
            	// msg.obj is the id string passed to removeMessageListener.
            	String qid = (String)msg.obj;
            	service.removeMessageListener(qid);
            	break;
        }
    }
}
