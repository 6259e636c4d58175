package com.tencent.qplus.task;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** Every hook name a task or callback overrides is called, in order, whichever name a file uses. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class AsyncTask2Test {
	final List<String> calls = new ArrayList<String>();

	void runToEnd(AsyncTask2<?, ?> task) throws Exception {
		try {
			task.getResult();
		} catch (Exception expected) {
		}
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void successReachesTheOtherHookNames() throws Exception {
		AsyncTask2<String, Integer> task = new AsyncTask2<String, Integer>() {
			@Override
			protected String saveInBackground() {
				publishProgress(1, 2);
				return "saved";
			}

			@Override
			protected void onProgressUpdate(List<Integer> values) {
				calls.add("progress" + values);
			}

			@Override
			protected void onSaved(String result) {
				calls.add("onSaved " + result);
			}

			@Override
			protected void onFinally() {
				calls.add("onFinally");
			}
		};
		task.addCallback(new ResultCallback.ProcessTask<String, Integer>() {
			@Override
			public void onResult(AsyncResult<String> result) {
				calls.add("callback " + result.getValue());
			}
		});
		task.execute();
		runToEnd(task);
		assertEquals("[progress[1, 2], onSaved saved, callback saved, onFinally]", calls.toString());
	}

	@Test
	public void failureReachesOnFailureAndOnFinished() throws Exception {
		AsyncTask2<String, Void> task = new AsyncTask2<String, Void>() {
			@Override
			protected String runInBackground() throws Exception {
				throw new java.io.IOException("down");
			}

			@Override
			protected void onSuccess(String result) {
				calls.add("onSuccess");
			}

			@Override
			protected void onFailure(Throwable error) {
				calls.add("onFailure " + error.getMessage());
			}

			@Override
			protected void onFinished() {
				calls.add("onFinished");
			}
		};
		task.setCallback(new ResultCallback.ProcessTask<String, Void>() {
			@Override
			public void onFailure(AsyncResult<Throwable> error) {
				calls.add("callback " + error.getValue().getMessage());
			}
		});
		task.execute();
		runToEnd(task);
		assertEquals("[onFailure down, callback down, onFinished]", calls.toString());
	}

	@Test
	public void cancelledBeforeItsDelayNeverRuns() throws Exception {
		AsyncTask2<String, Void> task = new AsyncTask2<String, Void>() {
			@Override
			protected String doInBackground() {
				calls.add("work");
				return "x";
			}

			@Override
			protected void onCancelled() {
				calls.add("onCancelled");
			}
		};
		task.executeDelayed(1000);
		task.cancel(true);
		shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(2));
		assertEquals("[onCancelled]", calls.toString());
		assertFalse(calls.contains("work"));
	}
}
