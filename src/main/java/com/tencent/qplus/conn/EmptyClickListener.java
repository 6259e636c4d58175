/*
 * Dialog click listener whose onClick does nothing, so a click on the button it is attached to
 * adds no action of its own.
 */
package com.tencent.qplus.conn;

import android.content.DialogInterface;

class EmptyClickListener implements DialogInterface.OnClickListener
	{
		EmptyClickListener(VoiceFileDownloadTask task)
		{
			owner = task;
		}

		@Override
		public void onClick(DialogInterface dialog, int which)
		{
		}

		final VoiceFileDownloadTask owner;
	}
