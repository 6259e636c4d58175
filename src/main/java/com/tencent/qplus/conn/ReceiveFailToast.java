/*
 * Runnable that shows a long toast saying a file could not be received because of the network,
 * unless the owning task is canceled.
 */
package com.tencent.qplus.conn;

import android.widget.Toast;

class ReceiveFailToast implements Runnable
	{
		ReceiveFailToast(VoiceFileDownloadTask task)
		{
			owner = task;
		}

		@Override
		public void run()
		{
			if (!owner.canceled)
				Toast.makeText(owner.context, 
						"由于网络原因，文件接收失败", 
						Toast.LENGTH_LONG).show();
		}

		final VoiceFileDownloadTask owner;
	}
