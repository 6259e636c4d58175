package com.tencent.qplus.data;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Binder callback that receives image upload progress. The call is one-way, so the uploader never
 * waits for the listener.
 */
public interface IImageUploadProcessListener
  extends IInterface
{
  public abstract void onUploadProcess(int progress)
    throws RemoteException;

  public static abstract class Stub extends Binder
    implements IImageUploadProcessListener
  {
    private static final String DESCRIPTOR = "com.tencent.qplus.data.IImageUploadProcessListener";
    static final int TRANSACTION_onUploadProcess = 1;

    public Stub()
    {
      attachInterface(this, DESCRIPTOR);
    }

    public static IImageUploadProcessListener asInterface(IBinder binder)
    {
      if (binder == null)
        return null;
      IInterface localInterface = binder.queryLocalInterface(DESCRIPTOR);
      if ((localInterface != null) && ((localInterface instanceof IImageUploadProcessListener)))
        return (IImageUploadProcessListener)localInterface;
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
      case TRANSACTION_onUploadProcess:
        data.enforceInterface(DESCRIPTOR);
        onUploadProcess(data.readInt());
        return true;
      default:
        return super.onTransact(code, data, reply, flags);
      }
    }

    private static class Proxy
      implements IImageUploadProcessListener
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

      public void onUploadProcess(int progress)
        throws RemoteException
      {
        Parcel data = Parcel.obtain();
        try
        {
          data.writeInterfaceToken(DESCRIPTOR);
          data.writeInt(progress);
          this.mRemote.transact(TRANSACTION_onUploadProcess, data, null, FLAG_ONEWAY);
        }
        finally
        {
          data.recycle();
        }
      }
    }
  }
}
