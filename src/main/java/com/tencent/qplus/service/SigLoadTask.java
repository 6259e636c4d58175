/*
 * Loads buddy signatures for the current user in the background, sets them on the buddy list and
 * broadcasts them to listeners. The first run fetches all signatures remotely, stores them in a
 * per-user database and marks the cache ready in preferences; later runs read the database
 * instead.
 */
package com.tencent.qplus.service;

import android.content.Context;
import android.content.SharedPreferences;

import com.tencent.qplus.task.AsyncTask2;
import com.tencent.qplus.log.Logger2;
import com.tencent.qplus.data.Pair;

import java.util.List;

class SigLoadTask extends AsyncTask2<Void, Pair<String,String>>{
	final ImManagerService service;
		
		SigLoadTask(ImManagerService service, Context context) {
			super(context);
			this.service = service;
		}

		@Override
		protected Void doInBackground() throws Exception {
			Logger2.d("ImManagerService","allBuddySigTask doInBackground..");
			SharedPreferences prefs = service.getSharedPreferences("sig_"+ImManagerService.userInfo.getUin(), Context.MODE_PRIVATE);
			boolean isCacheInit = prefs.getBoolean("isCacheInit", false);
			Logger2.d("SIGTEST", "isCacheInit:"+isCacheInit+" " + prefs.contains("isCacheInit"));
			// isCacheInit is set only after saveAll and close, so a fetch that throws leaves the
			// next run fetching again.
			if(isCacheInit){
				FriendSigDbHelper db = new FriendSigDbHelper(service, ImManagerService.userInfo.getUin());
				List<Pair<String,String>> resultP = db.listAll();
				publishProgress(resultP.toArray(new Pair[0]));
			}else{
				Pair<String, Pair<Long, String>>[] result = BuddyInfoFetcher.fetchAllSigs(ImManagerService.userInfo);
				
				
				FriendSigDbHelper db = new FriendSigDbHelper(service, ImManagerService.userInfo.getUin());
				db.saveAll(result);
				db.close();
				SharedPreferences.Editor ed = prefs.edit();
				ed.putBoolean("isCacheInit", true);
				ed.commit();
				// From each fetched pair, only the uin and the inner pair's second value are
				// published, one pair per call.
				for(Pair<String, Pair<Long, String>> p:result){
					publishProgress(new Pair<String,String>(p.first,p.second.second));
				}
			}

			return null;
		}
		@Override
		protected void onProgressUpdate(List<Pair<String, String>> result) {
			super.onProgressUpdate(result);
	
			for(Pair<String, String> p:result){
				// Buddies not found in the list are skipped, but every pair is still broadcast.
				BuddyInfoExt buddy = (BuddyInfoExt)ImManagerService.buddyList.findBuddyInfo(p.first);
				if(buddy != null)
					buddy.setSignature(p.second);
			}

			service.notifyBuddySigChanged(result.toArray(new Pair[0]));
		}
	}
