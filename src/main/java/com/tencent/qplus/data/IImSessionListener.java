package com.tencent.qplus.data;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import java.util.List;

/**
 * Binder callback through which the service tells a client about chat sessions and system
 * messages. All calls are two-way: onNewSystemMessage and onChatSessionAdded return the client's
 * answer (whether it took the message, which sessions it has already read).
 */
public interface IImSessionListener
  extends IInterface
{
  /**
   * messages is sent as a value list, so its elements must be Parcelable messages.
   */
  public abstract boolean onNewSystemMessage(List messages)
    throws RemoteException;

  public abstract String[] onChatSessionAdded(List<MessageSession> sessions)
    throws RemoteException;

  public abstract void onChatSessionReaded(String[] uins)
    throws RemoteException;

  public abstract void onChatSessionRemoved(String uin)
    throws RemoteException;

  public abstract void onChatSessionCleared(String uin)
    throws RemoteException;

  public abstract void onChatHistoryCleared()
    throws RemoteException;

  public static abstract class Stub extends Binder
    implements IImSessionListener
  {
    private static final String DESCRIPTOR = "com.tencent.qplus.data.IImSessionListener";
    static final int TRANSACTION_onNewSystemMessage = 1;
    static final int TRANSACTION_onChatSessionAdded = 2;
    static final int TRANSACTION_onChatSessionReaded = 3;
    static final int TRANSACTION_onChatSessionRemoved = 4;
    static final int TRANSACTION_onChatSessionCleared = 5;
    static final int TRANSACTION_onChatHistoryCleared = 6;

    public Stub()
    {
      attachInterface(this, DESCRIPTOR);
    }

    public static IImSessionListener asInterface(IBinder binder)
    {
      if (binder == null)
        return null;
      IInterface localInterface = binder.queryLocalInterface(DESCRIPTOR);
      if ((localInterface != null) && ((localInterface instanceof IImSessionListener)))
        return (IImSessionListener)localInterface;
      return new Proxy(binder);
    }

    public IBinder asBinder()
    {
      return this;
    }

    public boolean onTransact(int code, Parcel data, Parcel reply, int flags)
      throws RemoteException
    {
      switch (code)
      {
      case INTERFACE_TRANSACTION:
        reply.writeString(DESCRIPTOR);
        return true;
      case TRANSACTION_onNewSystemMessage:
      {
        data.enforceInterface(DESCRIPTOR);
        List messages = data.readArrayList(getClass().getClassLoader());
        boolean taken = onNewSystemMessage(messages);
        reply.writeNoException();
        reply.writeInt(taken ? 1 : 0);
        return true;
      }
      case TRANSACTION_onChatSessionAdded:
      {
        data.enforceInterface(DESCRIPTOR);
        List<MessageSession> sessions = data.createTypedArrayList(MessageSession.CREATOR);
        String[] result = onChatSessionAdded(sessions);
        reply.writeNoException();
        reply.writeStringArray(result);
        return true;
      }
      case TRANSACTION_onChatSessionReaded:
        data.enforceInterface(DESCRIPTOR);
        onChatSessionReaded(data.createStringArray());
        reply.writeNoException();
        return true;
      case TRANSACTION_onChatSessionRemoved:
        data.enforceInterface(DESCRIPTOR);
        onChatSessionRemoved(data.readString());
        reply.writeNoException();
        return true;
      case TRANSACTION_onChatSessionCleared:
        data.enforceInterface(DESCRIPTOR);
        onChatSessionCleared(data.readString());
        reply.writeNoException();
        return true;
      case TRANSACTION_onChatHistoryCleared:
        data.enforceInterface(DESCRIPTOR);
        onChatHistoryCleared();
        reply.writeNoException();
        return true;
      default:
        return super.onTransact(code, data, reply, flags);
      }
    }

    private static class Proxy
      implements IImSessionListener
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

      public boolean onNewSystemMessage(List messages)
        throws RemoteException
      {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try
        {
          data.writeInterfaceToken(DESCRIPTOR);
          data.writeList(messages);
          this.mRemote.transact(TRANSACTION_onNewSystemMessage, data, reply, 0);
          reply.readException();
          return reply.readInt() != 0;
        }
        finally
        {
          reply.recycle();
          data.recycle();
        }
      }

      public String[] onChatSessionAdded(List<MessageSession> sessions)
        throws RemoteException
      {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try
        {
          data.writeInterfaceToken(DESCRIPTOR);
          data.writeTypedList(sessions);
          this.mRemote.transact(TRANSACTION_onChatSessionAdded, data, reply, 0);
          reply.readException();
          return reply.createStringArray();
        }
        finally
        {
          reply.recycle();
          data.recycle();
        }
      }

      public void onChatSessionReaded(String[] uins)
        throws RemoteException
      {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try
        {
          data.writeInterfaceToken(DESCRIPTOR);
          data.writeStringArray(uins);
          this.mRemote.transact(TRANSACTION_onChatSessionReaded, data, reply, 0);
          reply.readException();
        }
        finally
        {
          reply.recycle();
          data.recycle();
        }
      }

      public void onChatSessionRemoved(String uin)
        throws RemoteException
      {
        sendString(TRANSACTION_onChatSessionRemoved, uin);
      }

      public void onChatSessionCleared(String uin)
        throws RemoteException
      {
        sendString(TRANSACTION_onChatSessionCleared, uin);
      }

      public void onChatHistoryCleared()
        throws RemoteException
      {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try
        {
          data.writeInterfaceToken(DESCRIPTOR);
          this.mRemote.transact(TRANSACTION_onChatHistoryCleared, data, reply, 0);
          reply.readException();
        }
        finally
        {
          reply.recycle();
          data.recycle();
        }
      }

      private void sendString(int code, String value)
        throws RemoteException
      {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try
        {
          data.writeInterfaceToken(DESCRIPTOR);
          data.writeString(value);
          this.mRemote.transact(code, data, reply, 0);
          reply.readException();
        }
        finally
        {
          reply.recycle();
          data.recycle();
        }
      }
    }
  }
}
