/*
 * Stands in for the Android system in Robolectric tests. The constructor resets SharedData's
 * statics and fakes media, network and storage. launch follows the app to MainScreen. until
 * repeatedly idles the main looper and passes queued service intents to one service instance per
 * class. Started activities are taken one at a time from the shadow application and built by class
 * name. openOver and returnResult add the pause, resume and result delivery a device performs
 * around an activity started for a result.
 */
package com.iq.irfanulquran;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;

import com.iq.irfanulquran.utils.SharedData;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowCloseGuard;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowInstrumentation;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

/**
 * Plays the system's part for the app under Robolectric, as a device would: it starts the
 * activities and services that the app asks for and runs the main looper while the app's worker
 * threads post to it.
 */
public class Host {

	public final Application app = RuntimeEnvironment.getApplication();
	/** Every service intent the app sent, in order. */
	public final List<Intent> serviceIntents = new ArrayList<>();
	/**
	 * One instance per service class lives as long as the Host, as a running service would, so
	 * later intents reach the same object.
	 */
	private final Map<String, Service> services = new HashMap<>();

	/** A fresh install: no static state left from an earlier run in this process. */
	public Host() throws Exception {
		for (Field f : SharedData.class.getDeclaredFields()) {
			if (Modifier.isStatic(f.getModifiers()) && !Modifier.isFinal(f.getModifiers())) {
				f.setAccessible(true);
				// Ints become 0, booleans false and references null, so state from an earlier test
				// in the same process cannot leak in.
				f.set(null, f.getType() == int.class ? 0 : f.getType() == boolean.class ? false : null);
			}
		}
		// The recitation server cannot be had: every source "plays" for ten seconds.
		ShadowMediaPlayer.setMediaInfoProvider(
				(DataSource source) -> new ShadowMediaPlayer.MediaInfo(10000, 0));
		online();
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
	}

	/** Starts the launcher activity and follows the app to MainScreen with its first page. */
	public MainScreen launch() {
		// The launcher activity is looked up rather than named, so whatever it starts next must be
		// MainScreen, or open fails.
		start(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
		MainScreen main = open(MainScreen.class);
		// MainScreen adds its first page asynchronously, so launch returns only once content_frame
		// holds a fragment.
		until(() -> main.getFragmentManager().findFragmentById(R.id.content_frame) != null);
		return main;
	}

	@SuppressWarnings("unchecked")
	public <T extends Activity> T start(Intent intent) {
		try {
			Class<T> cls = (Class<T>) Class.forName(intent.getComponent().getClassName());
			// setup runs create, start, postCreate, resume and visible, so the activity returned
			// is already resumed and laid out.
			return Robolectric.buildActivity(cls, intent).setup().get();
		} catch (ClassNotFoundException e) {
			throw new AssertionError(e);
		}
	}

	/** Waits for the app to start an activity, which must be of the given class, and starts it. */
	public <T extends Activity> T open(Class<T> cls) {
		Intent intent = nextActivity();
		if (!cls.getName().equals(intent.getComponent().getClassName()))
			throw new AssertionError("started " + intent.getComponent().getClassName() + ", not " + cls.getName());
		return start(intent);
	}

	/** Waits for the next activity intent the app sends. */
	public Intent nextActivity() {
		Intent[] next = new Intent[1];
		// getNextStartedActivity removes the intent from the shadow's queue, so each started
		// activity is returned only once. The one-element array carries the intent out of the
		// lambda.
		until(() -> (next[0] = shadowOf(app).getNextStartedActivity()) != null);
		return next[0];
	}

	/** Runs the main looper and the services the app starts until done holds, for 20 s at most. */
	public void until(BooleanSupplier done) {
		// Each round idles the looper, delivers service intents, then checks done. It sleeps 10 ms
		// so worker threads get time to run, and throws AssertionError after 20 s.
		long end = System.currentTimeMillis() + 20000;
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			runServices();
			if (done.getAsBoolean())
				return;
			if (System.currentTimeMillis() > end)
				throw new AssertionError("timed out");
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
	}

	/** Waits, without running the main looper, until a worker thread has posted to the page's handler. */
	public static Handler posted(Object page) throws InterruptedException {
		// The page must have a field named handler. Polling hasMessages(0) without idling the
		// looper means the message is still undelivered when this returns.
		Handler handler = ReflectionHelpers.getField(page, "handler");
		for (long end = System.currentTimeMillis() + 20000; !handler.hasMessages(0); Thread.sleep(10))
			if (System.currentTimeMillis() > end)
				throw new AssertionError("timed out");
		return handler;
	}

	/** Database cursors opened and not closed so far. */
	public static long openCursors() {
		// Counts CloseGuard errors that name AbstractCursor.close. Tests compare the count before
		// and after an action instead of expecting zero.
		return ShadowCloseGuard.getErrors().stream()
				.filter(e -> e.getMessage().contains("'AbstractCursor.close'")).count();
	}

	/** Hands each service intent to one running instance of its service, as the system does. */
	public void runServices() {
		Intent intent;
		// Each intent is dequeued once. A service that starts another service from onStartCommand
		// is handled by this same loop.
		while ((intent = shadowOf(app).getNextStartedService()) != null) {
			serviceIntents.add(intent);
			String name = intent.getComponent().getClassName();
			Service service = services.get(name);
			if (service == null) {
				try {
					service = Robolectric.buildService(Class.forName(name).asSubclass(Service.class), intent)
							.create().get();
				} catch (ClassNotFoundException e) {
					throw new AssertionError(e);
				}
				services.put(name, service);
			}
			// onStartCommand is called directly with the running intent count as startId, for
			// example 3 for the third intent so far.
			service.onStartCommand(intent, 0, serviceIntents.size());
		}
	}

	@SuppressWarnings("unchecked")
	public <T extends Service> T service(Class<T> cls) {
		return (T) services.get(cls.getName());
	}

	/** Brings the row at position of a list into view and returns it. */
	public View row(ListView list, int position) {
		list.setSelection(position);
		// setSelection takes effect only on layout, so the looper runs until position is visible.
		// The child index is position minus the first visible position, for example 5 - 3 = 2.
		until(() -> list.getChildCount() > 0 && list.getFirstVisiblePosition() <= position
				&& position <= list.getLastVisiblePosition());
		return list.getChildAt(position - list.getFirstVisiblePosition());
	}

	/** Long-presses a view and picks the item at index in the context menu that opens. */
	public void contextMenu(View view, int index) {
		view.performLongClick();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(index);
		// One looper and service round is run so that the chosen item's effects, such as a started
		// service, are in place on return.
		until(() -> true);
	}

	/** The app started an activity of cls over caller: pauses caller, as the system does, and starts it. */
	public <T extends Activity> T openOver(Activity caller, Class<T> cls) {
		// The caller is paused before the new activity is built, in the order a device uses, so
		// the caller's onPause code runs.
		ShadowInstrumentation.getInstrumentation().callActivityOnPause(caller);
		T activity = open(cls);
		// Robolectric gives an activity's Resources the JVM's class loader, so framework drawables
		// named by class (the Material progress spinner) fail to inflate: the app's, as on a device.
		ReflectionHelpers.setField(activity.getResources(), "mClassLoader", activity.getClassLoader());
		// With the inflater cleared, Resources builds a new one on next use with the class loader
		// set above.
		ReflectionHelpers.setField(activity.getResources(), "mDrawableInflater", null);
		return activity;
	}

	/** finished, started over caller for a result, has finished: hands the result to caller and resumes it. */
	public void returnResult(Activity caller, Activity finished) {
		// receiveResult matches finished's starting intent to the request the caller made, then
		// delivers the result code and data. The resume that follows matches the device order.
		shadowOf(caller).receiveResult(finished.getIntent(), shadowOf(finished).getResultCode(),
				shadowOf(finished).getResultIntent());
		ShadowInstrumentation.getInstrumentation().callActivityOnResume(caller);
	}

	/** Connects the device's Wi-Fi and mobile networks, with the type names a device reports. */
	public void online() {
		ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
		for (int type : new int[] {ConnectivityManager.TYPE_WIFI, ConnectivityManager.TYPE_MOBILE}) {
			NetworkInfo info = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, type, 0, true,
					NetworkInfo.State.CONNECTED);
			// newInstance takes no type name, so the name is written into the field directly.
			ReflectionHelpers.setField(info, "mTypeName", type == ConnectivityManager.TYPE_WIFI ? "WIFI" : "MOBILE");
			shadowOf(cm).setNetworkInfo(type, info);
		}
	}
}
