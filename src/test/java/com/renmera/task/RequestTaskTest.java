/*
 * Checks the app's request tasks and the base task class under them. The first test starts the
 * backend server and sends one GET and one signed POST, each through run, which starts a task and
 * waits until its callback fills an AtomicReference. The other two tests use Noted, a BaseTask
 * that records each ending it is told of. They show that an exception in the background work is
 * raised through Screen.await rather than posted as a result, and that every cancelled task
 * reports exactly one cancelled ending.
 */
package com.renmera.task;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import backend.StubBackend;

import com.dortefen.android.lib.util.task.BaseTask;
import com.renmera.Screen;
import com.renmera.data.model.ResponseResult;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.Supplier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The app's signed requests to the backend: GET through ApiClient.queryApi, POST over https through SignedPostTask. */
@RunWith(RobolectricTestRunner.class)
public class RequestTaskTest {

	private ResponseResult run(BaseRequestTask task, AtomicReference<ResponseResult> result) {
		task.start(new String[0]);
		// The callback given to the task writes into result, so a non-null value means the reply
		// has been delivered.
		Screen.await(() -> result.get() != null);
		return result.get();
	}

	@Test
	public void getAndPostReachTheBackend() {
		// start() returns at once when its started flag is already set, so repeated calls are
		// harmless.
		StubBackend.start();
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		AtomicReference<ResponseResult> found = new AtomicReference<ResponseResult>();
		Map<Object, Object> params = new HashMap<Object, Object>();
		params.put("lat", 39.9087);
		params.put("lng", 116.3975);
		params.put("sid", "");	// empty values are left out
		params.put("bmobile", null);	// and so are null ones
		ResponseResult drivers = run(new MapRequestTask(activity, params, "api/guest/findDrivers", found::set), found);
		// The raw JSON is the assertion message, so a failing code shows the whole reply.
		assertEquals(drivers.getRawJson(), 0, drivers.getCode());
		assertTrue(drivers.getRawJson(), drivers.getRawJson().contains("20001"));

		AtomicReference<ResponseResult> sent = new AtomicReference<ResponseResult>();
		params = new HashMap<Object, Object>();
		params.put("mobile", "13700000011");
		ResponseResult code = run(new SignedPostTask(activity, "https://passport.example/mclientmobilereglogingetmobilecode", params, sent::set), sent);
		assertEquals(code.getRawJson(), 0, code.getCode());
		// The POST must have reached the server's send-code handler; sentCode reads the code it
		// stored for this number in the system properties.
		assertNotNull(StubBackend.sentCode("13700000011"));
	}

	/** A task whose work is given; it notes how it ended. */
	static class Noted extends BaseTask<Void, Void, String> {
		final List<String> ends = new ArrayList<String>();
		final Supplier<String> work;

		Noted(Supplier<String> work) {
			this.work = work;
		}

		@Override
		protected String doInBackground(Void... params) {
			return work.get();
		}

		@Override
		protected void onPostExecute(String result) {
			// Endings are kept as strings so a test can compare the whole list through toString.
			ends.add("post " + result);
		}

		@Override
		protected void onCancelled() {
			ends.add("cancelled");
		}
	}

	@Test
	public void aFailingTaskRaisesItsErrorOnTheMainThreadAndPostsNoResult() {
		Noted task = new Noted(() -> {
			throw new IllegalStateException("no answer");
		});
		task.execute();
		try {
			// Screen.await is expected to throw here. fail throws AssertionError, which is not a
			// RuntimeException, so the catch below does not swallow it.
			Screen.await(() -> task.getStatus() == BaseTask.TaskStatus.FINISHED);
			fail("the error was swallowed: " + task.ends);
		} catch (RuntimeException e) {
			// The thrown exception wraps the one from the work, so the message is read from its
			// cause.
			assertEquals("no answer", e.getCause().getMessage());
		}
		// An empty list means neither onPostExecute nor onCancelled ran.
		assertEquals("[]", task.ends.toString());
	}

	@Test
	public void aCancelledTaskEndsOnceAsCancelledWhetherItsWorkHadStartedOrNot() throws Exception {
		Supplier<String> slow = () -> {
			try {
				// An interrupt from cancel(true) is ignored and "done" is still returned, so a
				// wrongly delivered result would show up as a post ending.
				Thread.sleep(100);
			} catch (InterruptedException e) {
			}
			return "done";
		};
		List<Noted> queued = new ArrayList<Noted>();
		for (int i = 0; i < 20; i++) {	// cancelled at once: most before the pool has started their work
			Noted task = new Noted(slow);
			task.execute();
			task.cancel(true);
			queued.add(task);
		}
		// The latch guarantees running's work has begun before the cancel, the case that the
		// queued tasks mostly miss.
		CountDownLatch started = new CountDownLatch(1);
		Noted running = new Noted(() -> {
			started.countDown();
			return slow.get();
		});
		running.execute();
		started.await();
		running.cancel(false);	// left to finish its work, whose ending then arrives too
		Screen.await(() -> running.getStatus() == BaseTask.TaskStatus.FINISHED);
		// 300 ms of real time lets any queued task whose 100 ms work had started finish it; idling
		// the main looper then runs every ending they posted.
		Thread.sleep(300);
		shadowOf(Looper.getMainLooper()).idle();
		// Each task must show exactly one ending, the cancellation: no "post done" and no second
		// entry.
		assertEquals("[cancelled]", running.ends.toString());
		for (Noted task : queued) {
			assertEquals("[cancelled]", task.ends.toString());
		}
	}
}
