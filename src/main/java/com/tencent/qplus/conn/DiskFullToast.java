/*
 * Runnable that shows a short toast, in the owning task's context, saying there is too little disk
 * space to receive a voice message.
 */
package com.tencent.qplus.conn;

import android.widget.Toast;

class DiskFullToast implements Runnable
	{

		@Override
		public void run()
		{
			Toast.makeText(owner.context, 
					"\t磁盘空间不足，不能接收语音留言\t", 
					Toast.LENGTH_SHORT).show();
		}
		
		DiskFullToast(VoiceFileDownloadTask task)
		{
			owner = task;
		}
		
		final VoiceFileDownloadTask owner;
	}
