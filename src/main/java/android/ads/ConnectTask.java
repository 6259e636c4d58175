package android.ads;

import android.content.Context;

import java.lang.ref.WeakReference;

/**
 * Runnable that runs one AppConnect step chosen by state: 0 runs the startup check, 1 pushes ad
 * messages, and any other value does nothing. The constructors set state to 0, and nothing here
 * changes it. The context passed on is taken from the weak reference.
 */
final class ConnectTask implements Runnable {
	private int state;
	private AppConnect connect;
	private Context context;
	private WeakReference contextRef;

	private ConnectTask(AppConnect connector, Context mContext) {
		this.connect = connector;
		this.context = mContext;
		contextRef = new WeakReference(context);
		state = 0;
	}	

	/**
	 * The byte argument is not read; it only selects this overload.
	 */
	public ConnectTask(AppConnect connector, Context mContext, byte flag) {
		this(connector, mContext);
	}

	public final void run() {
		switch (state) {
		case 1:
			AppConnect.getInstance(context).pushAdMsg((Context) contextRef.get());
			break;
		case 0:
			AppConnect.runStartupCheck(AppConnect.getInstance(context),(Context) contextRef.get());
			break;
		default:
			break;
		}
	}
}
