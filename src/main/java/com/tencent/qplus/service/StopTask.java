/*
 * Stops the service and shuts down the client on a background thread, then posts a
 * StopFinishRunnable to the service's handler.
 */
package com.tencent.qplus.service;

import android.content.Context;

import com.tencent.qplus.task.AsyncTask2;

class StopTask extends AsyncTask2<Void, Void>{

		final ImManagerService service;
		StopTask(ImManagerService service, Context context){
			super(context);
			this.service = service;
		}

		@Override
		protected Void doInBackground() throws Exception {
			service.stopSelf();

			ImManagerService.imClient.shutdown();

			
			service.mHandler.post(new StopFinishRunnable(this));
			return null;
		}
		
	}
