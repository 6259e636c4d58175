package com.tencent.qplus.data;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.Parcelable;
import android.os.RemoteException;

/**
 * Binder callback through which the service reports list, status and message events to a client.
 * Every call is two-way; arguments are copies made when the call is sent.
 */
public interface IImListener
  extends IInterface
{
  public abstract void onFriendListStatChanaged(int status)
    throws RemoteException;

  public abstract void onNewChatMessageReceived()
    throws RemoteException;

  public abstract void onMessageSendFailed(ChatMessage message)
    throws RemoteException;

  public abstract void onNewSystemMessageReceived()
    throws RemoteException;

  public abstract void onBuddyOnlineStatusChanged(BuddyInfo[] buddies)
    throws RemoteException;

  public abstract void onGroupInfoChanged(GroupInfo group)
    throws RemoteException;

  public abstract void onDiscussInfoChanged(DiscussInfo discuss)
    throws RemoteException;

  public abstract void onGroupMaskSetup(GroupMaskData mask)
    throws RemoteException;

  public abstract void onRecentContactChanged(Contact[] contacts)
    throws RemoteException;

  /**
   * Each pair is (uin, signature).
   */
  public abstract void onBuddySigChanged(Pair[] sigs)
    throws RemoteException;

  public static abstract class Stub extends Binder
    implements IImListener
  {
    private static final String DESCRIPTOR = "com.tencent.qplus.data.IImListener";
    static final int TRANSACTION_onFriendListStatChanaged = 1;
    static final int TRANSACTION_onNewChatMessageReceived = 2;
    static final int TRANSACTION_onMessageSendFailed = 3;
    static final int TRANSACTION_onNewSystemMessageReceived = 4;
    static final int TRANSACTION_onBuddyOnlineStatusChanged = 5;
    static final int TRANSACTION_onGroupInfoChanged = 6;
    static final int TRANSACTION_onDiscussInfoChanged = 7;
    static final int TRANSACTION_onGroupMaskSetup = 8;
    static final int TRANSACTION_onRecentContactChanged = 9;
    static final int TRANSACTION_onBuddySigChanged = 10;

    public Stub()
    {
      attachInterface(this, DESCRIPTOR);
    }

    public static IImListener asInterface(IBinder binder)
    {
      if (binder == null)
        return null;
      IInterface localInterface = binder.queryLocalInterface(DESCRIPTOR);
      if ((localInterface != null) && ((localInterface instanceof IImListener)))
        return (IImListener)localInterface;
      return new Proxy(binder);
    }

    public IBinder asBinder()
    {
      return this;
    }

    // A presence marker precedes every Parcelable argument: 0 means null.
    private static <T> T readOptional(Parcel data, Parcelable.Creator<T> creator)
    {
      return data.readInt() != 0 ? creator.createFromParcel(data) : null;
    }

    public boolean onTransact(int code, Parcel data, Parcel reply, int flags)
      throws RemoteException
    {
      if (code == INTERFACE_TRANSACTION)
      {
        reply.writeString(DESCRIPTOR);
        return true;
      }
      if (code < TRANSACTION_onFriendListStatChanaged || code > TRANSACTION_onBuddySigChanged)
        return super.onTransact(code, data, reply, flags);
      data.enforceInterface(DESCRIPTOR);
      switch (code)
      {
      case TRANSACTION_onFriendListStatChanaged:
        onFriendListStatChanaged(data.readInt());
        break;
      case TRANSACTION_onNewChatMessageReceived:
        onNewChatMessageReceived();
        break;
      case TRANSACTION_onMessageSendFailed:
        onMessageSendFailed(readOptional(data, ChatMessage.CREATOR));
        break;
      case TRANSACTION_onNewSystemMessageReceived:
        onNewSystemMessageReceived();
        break;
      case TRANSACTION_onBuddyOnlineStatusChanged:
        onBuddyOnlineStatusChanged(data.createTypedArray(BuddyInfo.CREATOR));
        break;
      case TRANSACTION_onGroupInfoChanged:
        onGroupInfoChanged(readOptional(data, GroupInfo.CREATOR));
        break;
      case TRANSACTION_onDiscussInfoChanged:
        onDiscussInfoChanged(readOptional(data, DiscussInfo.CREATOR));
        break;
      case TRANSACTION_onGroupMaskSetup:
        onGroupMaskSetup(readOptional(data, GroupMaskData.CREATOR));
        break;
      case TRANSACTION_onRecentContactChanged:
        onRecentContactChanged(data.createTypedArray(Contact.CREATOR));
        break;
      default:
        onBuddySigChanged(data.createTypedArray(Pair.CREATOR));
        break;
      }
      reply.writeNoException();
      return true;
    }

    private static class Proxy
      implements IImListener
    {
      private IBinder mRemote;

      Proxy(IBinder remote)
      {
        this.mRemote = remote;
      }

      public IBinder asBinder()
      {
        return this.mRemote;
      }

      private Parcel begin()
      {
        Parcel data = Parcel.obtain();
        data.writeInterfaceToken(DESCRIPTOR);
        return data;
      }

      private static void writeOptional(Parcel data, Parcelable value)
      {
        if (value != null)
        {
          data.writeInt(1);
          value.writeToParcel(data, 0);
        }
        else
        {
          data.writeInt(0);
        }
      }

      // Sends data, waits for the reply and recycles both parcels.
      private void call(int code, Parcel data)
        throws RemoteException
      {
        Parcel reply = Parcel.obtain();
        try
        {
          this.mRemote.transact(code, data, reply, 0);
          reply.readException();
        }
        finally
        {
          reply.recycle();
          data.recycle();
        }
      }

      public void onFriendListStatChanaged(int status)
        throws RemoteException
      {
        Parcel data = begin();
        data.writeInt(status);
        call(TRANSACTION_onFriendListStatChanaged, data);
      }

      public void onNewChatMessageReceived()
        throws RemoteException
      {
        call(TRANSACTION_onNewChatMessageReceived, begin());
      }

      public void onMessageSendFailed(ChatMessage message)
        throws RemoteException
      {
        Parcel data = begin();
        writeOptional(data, message);
        call(TRANSACTION_onMessageSendFailed, data);
      }

      public void onNewSystemMessageReceived()
        throws RemoteException
      {
        call(TRANSACTION_onNewSystemMessageReceived, begin());
      }

      public void onBuddyOnlineStatusChanged(BuddyInfo[] buddies)
        throws RemoteException
      {
        Parcel data = begin();
        data.writeTypedArray(buddies, 0);
        call(TRANSACTION_onBuddyOnlineStatusChanged, data);
      }

      public void onGroupInfoChanged(GroupInfo group)
        throws RemoteException
      {
        Parcel data = begin();
        writeOptional(data, group);
        call(TRANSACTION_onGroupInfoChanged, data);
      }

      public void onDiscussInfoChanged(DiscussInfo discuss)
        throws RemoteException
      {
        Parcel data = begin();
        writeOptional(data, discuss);
        call(TRANSACTION_onDiscussInfoChanged, data);
      }

      public void onGroupMaskSetup(GroupMaskData mask)
        throws RemoteException
      {
        Parcel data = begin();
        writeOptional(data, mask);
        call(TRANSACTION_onGroupMaskSetup, data);
      }

      public void onRecentContactChanged(Contact[] contacts)
        throws RemoteException
      {
        Parcel data = begin();
        data.writeTypedArray(contacts, 0);
        call(TRANSACTION_onRecentContactChanged, data);
      }

      public void onBuddySigChanged(Pair[] sigs)
        throws RemoteException
      {
        Parcel data = begin();
        data.writeTypedArray(sigs, 0);
        call(TRANSACTION_onBuddySigChanged, data);
      }
    }
  }
}
