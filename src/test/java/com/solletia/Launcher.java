package com.solletia;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ServiceInfo;
import android.content.res.Configuration;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Binder;
import android.os.Environment;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Looper;
import android.os.Parcel;
import android.os.RemoteException;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.solletia.player.core.stat.StatisticsCrypt;
import com.solletia.player.utils.EncodeUtils;
import com.solletia.plugin.for_360yunpan.R;
import com.solletia.plugin.for_360yunpan.activity.PluginPlayerActivity;
import com.solletia.stubs.ShadowP2PJniWrapper;
import com.solletia.stubs.StandInServer;

import org.codehaus.jackson.map.ObjectMapper;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.file.Files;
import java.util.BitSet;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.concurrent.TimeUnit;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * Starts the program as the host would: mvn -q test -Dtest=Launcher -Duri=file:///path/video.mp4
 * Settings: uri, network (wifi|mobile|none), sdcard (SD card folder kept between runs),
 * server.dir (folder served by the stand-in server, the JVM's HTTP proxy), seconds (simulated
 * time to run), battery (level, default 80), libs=none (no native libraries installed),
 * installed=package (another installed app), p2p.file=path (a video put into the P2P engine's
 * download folder; plays its P2P URL instead of uri), actions ("sec:action ..." with tap,
 * doubletap, click=viewIdName, key=KEYCODE_NAME, crash=message, drag=up|down|left|right[@left|@right],
 * seek=seconds). Prints what the screen shows as it changes.
 */
@RunWith(RobolectricTestRunner.class)
public class Launcher {
	/**
	 * Length of each tick in run; actions are checked only after a tick, so one set for 0.25 s
	 * runs at the first check at or past 250 ms elapsed.
	 */
	private static final long STEP_MS = 100;

	/**
	 * One controller per service class name, created on first request by service();
	 * started-service intents and the on-demand binders both go through it, so a service that is
	 * both started and bound is one instance.
	 */
	private final Map<String, ServiceController<? extends Service>> services = new HashMap<String, ServiceController<? extends Service>>();
	/** What the screen shows, by part (title bar, bottom bar, dialog, ...). */
	public final Map<String, String> screen = new LinkedHashMap<String, String>();
	/**
	 * Silences print only; the screen map is still kept up to date.
	 */
	public boolean quiet;
	/**
	 * SurfaceViews that already got their created and changed callbacks; Set.add returning false
	 * keeps any of them from getting these twice.
	 */
	private final Set<SurfaceView> surfaces = new HashSet<SurfaceView>();
	/**
	 * Set by launch, which must run before step, act or the end of run can use it.
	 */
	private ActivityController<PluginPlayerActivity> controller;
	/**
	 * Uptime at launch: the zero for action times, for the run's time limit and for printed
	 * timestamps.
	 */
	private long startedAt;
	/**
	 * toasts is the toast count already printed; startId grows by one per startCommand, so ids run
	 * 1, 2, 3 and so on.
	 */
	private int toasts, startId;

	@Test
	public void run() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		String dir = System.getProperty("server.dir");
		// the code's servers are always reached through the stand-in server (an empty folder if none is given)
		StandInServer server = StandInServer.start(dir != null ? new File(dir) : Files.createTempDirectory("www").toFile());
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(server.port()));
		if (dir != null) {
			System.out.println("stand-in server on port " + server.port() + " serving " + dir);
			// the update APKs are downloaded to the SD card
			ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		}
		if (System.getProperty("sdcard") != null) {
			// an SD card folder kept between runs (offline statistics, device id)
			ShadowEnvironment.setExternalStorageDirectory(new File(System.getProperty("sdcard")).getAbsoluteFile().toPath());
			ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		}
		// Defaults to wifi; setNetwork treats any value other than wifi or mobile as no network.
		setNetwork(app, System.getProperty("network", "wifi"));
		// Only the exact value none skips the library files; an absent libs property installs
		// them.
		if (!"none".equals(System.getProperty("libs"))) {
			installNativeLibs(app);
		}
		// Registers a bare PackageInfo carrying just the given package name.
		if (System.getProperty("installed") != null) {
			PackageInfo info = new PackageInfo();
			info.packageName = System.getProperty("installed");
			shadowOf(app.getPackageManager()).installPackage(info);
		}
		String uri = System.getProperty("uri");
		// A P2P file replaces uri with the URL that place returns; storage is mounted before place
		// is called.
		if (System.getProperty("p2p.file") != null) {
			ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
			uri = ShadowP2PJniWrapper.place(new File(System.getProperty("p2p.file")));
			System.out.println("P2P URL: " + uri);
		}
		// With no uri the VIEW intent carries no data or type; battery defaults to 80.
		Activity activity = launch(uri == null ? null : Uri.parse(uri), Integer.getInteger("battery", 80));
		TreeMap<Long, String> actions = new TreeMap<Long, String>();
		// Splits on whitespace: 2.5:seek=30 becomes key 2500 ms with action seek=30. Tokens
		// without a colon are skipped, including the single empty token an empty property gives.
		// Only the first colon splits, so 3:crash=a:b keeps crash=a:b. Two actions at the same
		// time keep only the later one, since put replaces the first.
		for (String a : System.getProperty("actions", "").trim().split("\\s+")) {
			if (a.contains(":")) {
				actions.put((long) (Double.parseDouble(a.substring(0, a.indexOf(':'))) * 1000), a.substring(a.indexOf(':') + 1));
			}
		}
		// Time limit counted from startedAt: the default of 20 gives startedAt + 20000 ms, and
		// seconds=7.5 gives startedAt + 7500 ms.
		long end = startedAt + (long) (Double.parseDouble(System.getProperty("seconds", "20")) * 1000);
		long finishedAt = -1;
		// Ends at the limit, or one second after finishing was first seen: finishing noticed at
		// 5.0 s stops the loop at about 6.0 s even with seconds=20.
		while (SystemClock.uptimeMillis() < end && (finishedAt < 0 || SystemClock.uptimeMillis() < finishedAt + 1000)) {
			step(activity, STEP_MS);
			// Drains every due action in time order; act itself advances the clock through its
			// touches, so one action can make the next due within the same drain.
			while (!actions.isEmpty() && actions.firstKey() <= SystemClock.uptimeMillis() - startedAt) {
				String action = actions.remove(actions.firstKey());
				print("action", action);
				act(activity, action);
			}
			// Recorded once, at the first tick that sees finishing.
			if (finishedAt < 0 && activity.isFinishing()) {
				finishedAt = SystemClock.uptimeMillis();
			}
		}
		// A finishing activity is taken through pause, stop and destroy, and one more step runs
		// work posted by those callbacks and prints the final screen.
		if (activity.isFinishing()) {
			controller.pause().stop().destroy();
			step(activity, STEP_MS);
		}
		printStats(server);
		server.stop();
	}

	/** The statistics posted to the stats server, decrypted as that server would. */
	private void printStats(StandInServer server) throws Exception {
		// Only posts to /report/ are decoded and others are ignored: the JSON body's static field
		// goes through EncodeUtils.decode and is then decrypted with AES in ECB mode, keyed by the
		// bytes of StatisticsCrypt.getQlak(null).
		for (StandInServer.Post post : server.posts()) {
			if (post.path.equals("/report/")) {
				Cipher cipher = Cipher.getInstance("AES/ECB/PKCS7Padding");
				cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(StatisticsCrypt.getQlak(null).getBytes(), "AES"));
				String data = new ObjectMapper().readTree(post.bodyText()).get("static").getTextValue();
				print("stats posted", new String(cipher.doFinal(EncodeUtils.decode(data))));
			}
		}
	}

	/** Sends the battery state, then starts the player screen with ACTION_VIEW on the uri. */
	public PluginPlayerActivity launch(Uri uri, int battery) throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		// Sent sticky, so receivers the player registers later still get this battery state; with
		// scale 100 the level reads as a percentage.
		app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra("level", battery)
				.putExtra("scale", 100).putExtra("status", 3));
		// The binders are registered before the activity is built, so binds made while it is being
		// created find them.
		bindServicesOnDemand(app);
		Intent intent = new Intent(Intent.ACTION_VIEW);
		if (uri != null) {
			intent.setDataAndType(uri, "video/*");
		}
		// Clock zero is taken before setup, so activity creation counts as elapsed time.
		startedAt = SystemClock.uptimeMillis();
		controller = Robolectric.buildActivity(PluginPlayerActivity.class, intent);
		// setup takes the activity through create, start and resume to a visible state.
		PluginPlayerActivity activity = controller.setup().get();
		show(activity);
		return activity;
	}

	/** Empty library files where LibLoadHelper looks for them (the host installs them). */
	public static void installNativeLibs(Context context) throws Exception {
		android.content.pm.ApplicationInfo info = context.getApplicationInfo();
		// When nativeLibraryDir is unset, it is pointed at lib under dataDir.
		if (info.nativeLibraryDir == null) {
			info.nativeLibraryDir = new File(info.dataDir, "lib").getPath();
		}
		File dir = new File(info.nativeLibraryDir);
		dir.mkdirs();
		// Two libraries times four suffixes make eight empty files, for example libffmpeg-7neon.so
		// and libplayer-x86atom.so; createNewFile leaves an existing file as it is.
		for (String lib : new String[] { "ffmpeg", "player" }) {
			for (String cpu : new String[] { "7neon", "7", "6", "x86atom" }) {
				new File(dir, "lib" + lib + "-" + cpu + ".so").createNewFile();
			}
		}
	}

	public static void setNetwork(Context context, String type) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo wifi = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED);
		NetworkInfo mobile = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.CONNECTED);
		// wifi or mobile is reported CONNECTED both as the active network and under its own type,
		// with the other type absent; any other value, such as none, gives no active network and
		// both types absent.
		NetworkInfo active = "wifi".equals(type) ? wifi : "mobile".equals(type) ? mobile : null;
		shadowOf(cm).setActiveNetworkInfo(active);
		shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, active == wifi ? wifi : null);
		shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, active == mobile ? mobile : null);
	}

	/**
	 * Advances the simulated clock, turning the screen to the orientation the activity asks for,
	 * creating new surfaces and running started services.
	 */
	public void step(Activity activity, long ms) throws Exception {
		// Runs in 20 ms slices, rounding up, so step(activity, 30) advances 40 ms; each slice
		// idles the main looper for 20 ms of simulated time, then sleeps 4 ms of real time so
		// other threads can post their work.
		for (long t = 0; t < ms; t += 20) {
			shadowOf(Looper.getMainLooper()).idleFor(20, TimeUnit.MILLISECONDS);
			Thread.sleep(4);
			// Requested orientations 0 and 1 are ActivityInfo's landscape and portrait; any other
			// request, such as unspecified, asks for nothing.
			int asked = activity.getRequestedOrientation() == 0 ? Configuration.ORIENTATION_LANDSCAPE
					: activity.getRequestedOrientation() == 1 ? Configuration.ORIENTATION_PORTRAIT : 0;
			// Only an explicit request that differs from the current one, on an activity that is
			// not finishing, changes the qualifiers and runs a configuration change through the
			// controller, as turning the device would.
			if (asked != 0 && asked != activity.getResources().getConfiguration().orientation && !activity.isFinishing()) {
				RuntimeEnvironment.setQualifiers(asked == Configuration.ORIENTATION_LANDSCAPE ? "+land" : "+port");
				controller.configurationChange();
			}
			// Surfaces and services are handled after every slice, so views added by the looper's
			// work get their surfaces within 20 ms.
			createSurfaces(activity.getWindow().getDecorView());
			runStartedServices();
		}
		show(activity);
	}

	private void createSurfaces(View view) {
		// Each surface seen for the first time gets surfaceCreated and then surfaceChanged for
		// each registered callback, with format 0 and the view's size at that moment, which is 0x0
		// before layout.
		if (view instanceof SurfaceView && surfaces.add((SurfaceView) view)) {
			SurfaceHolder holder = ((SurfaceView) view).getHolder();
			for (SurfaceHolder.Callback c : shadowOf((SurfaceView) view).getFakeSurfaceHolder().getCallbacks()) {
				c.surfaceCreated(holder);
				c.surfaceChanged(holder, 0, view.getWidth(), view.getHeight());
			}
		}
		// Walks the whole tree depth first, so nested surfaces are found.
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				createSurfaces(((ViewGroup) view).getChildAt(i));
			}
		}
	}

	private ServiceController<? extends Service> service(String name) throws Exception {
		ServiceController<? extends Service> c = services.get(name);
		// On first request builds the service from its class name; only onCreate runs here, while
		// start and bind come from the callers.
		if (c == null) {
			c = Robolectric.buildService(Class.forName(name).asSubclass(Service.class)).create();
			services.put(name, c);
			print("service", "created " + name.substring(name.lastIndexOf('.') + 1));
		}
		return c;
	}

	private void runStartedServices() throws Exception {
		ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
		// Drains Robolectric's queue of startService intents; each becomes onStartCommand with
		// flags 0 and the next startId, and the service is created first if needed.
		for (Intent i = app.getNextStartedService(); i != null; i = app.getNextStartedService()) {
			service(i.getComponent().getClassName()).withIntent(i).startCommand(0, ++startId);
		}
	}

	/** Each declared service gets a binder that creates the service on first use, as a bind would. */
	private void bindServicesOnDemand(Application app) throws Exception {
		// Reads the services the manifest declares; a null array means none.
		ServiceInfo[] declared = app.getPackageManager().getPackageInfo(app.getPackageName(), PackageManager.GET_SERVICES).services;
		for (final ServiceInfo info : declared == null ? new ServiceInfo[0] : declared) {
			final ComponentName name = new ComponentName(app, info.name);
			// A bind intent naming this component gets the proxy binder below in place of a real
			// connection.
			shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(new Intent().setComponent(name), name, new Binder() {
				private IBinder target;

				// Creates the service and calls onBind on the binder's first use, then keeps the
				// result; a failure is rethrown unchecked because the Binder methods cannot
				// declare it.
				private IBinder target() {
					if (target == null) {
						try {
							target = service(info.name).get().onBind(new Intent().setComponent(name));
						} catch (Exception e) {
							throw new RuntimeException(e);
						}
					}
					return target;
				}

				@Override
				public IInterface queryLocalInterface(String descriptor) {
					// Same-process callers get the service's own local interface, so calls through
					// it skip transact; a null onBind result gives null.
					return target() == null ? null : target().queryLocalInterface(descriptor);
				}

				@Override
				protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
					// Calls that do go through transact are passed unchanged to the service's
					// binder.
					return target().transact(code, data, reply, flags);
				}
			});
		}
	}

	public void act(Activity activity, String action) throws Exception {
		// Tap, doubletap and drag positions are fractions of the content view's current size.
		View root = activity.findViewById(android.R.id.content);
		float w = root.getWidth(), h = root.getHeight();
		// A tap is a touch that does not move: down, 20 ms, then up at the centre. A double tap
		// adds a 60 ms step and a second tap, so the second down comes 80 ms after the first.
		if (action.equals("tap") || action.equals("doubletap")) {
			touch(activity, w / 2, h / 2, w / 2, h / 2);
			if (action.equals("doubletap")) {
				step(activity, 60);
				touch(activity, w / 2, h / 2, w / 2, h / 2);
			}
		} else if (action.startsWith("click=")) {
			// The id is looked up by resource name; a showing latest dialog is searched first,
			// then the activity, and a name found in neither is printed rather than clicked.
			int id = activity.getResources().getIdentifier(action.substring(6), "id", activity.getPackageName());
			Dialog dialog = ShadowDialog.getLatestDialog();
			View v = dialog != null && dialog.isShowing() ? dialog.findViewById(id) : null;
			v = v != null ? v : activity.findViewById(id);
			if (v == null) {
				print("action", "no view " + action.substring(6) + " on screen");
			} else {
				v.performClick();
			}
		} else if (action.startsWith("key=")) {
			// keyCodeFromString takes names such as KEYCODE_BACK; a full press is a down event
			// followed by an up event.
			int code = KeyEvent.keyCodeFromString(action.substring(4));
			activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, code));
			activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, code));
		} else if (action.startsWith("drag=")) {
			String dir = action.substring(5);
			// The suffix picks the start column (a quarter or three quarters across, else the
			// centre), and the prefix picks a move of a third of the width or height: with a
			// 1920x1080 content view, down@right goes from (1440, 540) to (1440, 900).
			float x = dir.endsWith("@left") ? w / 4 : dir.endsWith("@right") ? w * 3 / 4 : w / 2;
			float dx = dir.startsWith("left") ? -w / 3 : dir.startsWith("right") ? w / 3 : 0;
			float dy = dir.startsWith("up") ? -h / 3 : dir.startsWith("down") ? h / 3 : 0;
			touch(activity, x, h / 2, x + dx, h / 2 + dy);
		} else if (action.startsWith("crash=")) {
			// an exception thrown on the screen's thread reaches the uncaught-exception handler
			Thread.currentThread().getUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), new RuntimeException(action.substring(6)));
			Thread.sleep(500); // the crash dialog is shown from its own thread
		} else if (action.startsWith("seek=")) {
			// The target sits on the bar's track, which starts at the bar's window x plus its left
			// padding and spans its width minus both paddings; the fraction is seconds*1000/max,
			// capped at 1. With max 100000, a track 800 wide starting at x=100 and seek=25, the
			// target is x=300; the drag starts mid-track at x=500, so the finger lands on the bar
			// and slides to the target.
			ProgressBar bar = (ProgressBar) activity.findViewById(R.id.progress_seekbar);
			int[] at = new int[2];
			bar.getLocationInWindow(at);
			float left = at[0] + bar.getPaddingLeft();
			float width = bar.getWidth() - bar.getPaddingLeft() - bar.getPaddingRight();
			float x = left + width * Math.min(1f, Float.parseFloat(action.substring(5)) * 1000 / bar.getMax());
			float y = at[1] + bar.getHeight() / 2f;
			touch(activity, left + width / 2, y, x, y);
		}
	}

	/** A finger down at (x0,y0), moving to (x1,y1) over 200 ms, then up. */
	private void touch(Activity activity, float x0, float y0, float x1, float y1) throws Exception {
		// A touch that stays in place skips the moves and takes 20 ms; a moving one sends ten
		// moves, each at i/10 of the way after a 20 ms step, and takes 220 ms in all; every event
		// shares the down time.
		long down = SystemClock.uptimeMillis();
		activity.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x0, y0, 0));
		if (x0 != x1 || y0 != y1) {
			for (int i = 1; i <= 10; i++) {
				step(activity, 20);
				activity.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_MOVE,
						x0 + (x1 - x0) * i / 10, y0 + (y1 - y0) * i / 10, 0));
			}
		}
		step(activity, 20);
		activity.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x1, y1, 0));
	}

	/**
	 * Rebuilds each screen entry from the current views and passes it to set, where null removes
	 * an entry and only changes are printed.
	 */
	private void show(Activity a) {
		View title = a.findViewById(R.id.paly_title_layout);
		// Without the title layout no player views are present; a finishing activity then drops
		// the screen entry instead of reporting blank.
		if (title == null) {
			set("screen", a.isFinishing() ? null : "blank (no player views)");
		} else {
			set("title bar", !shown(title) ? null : join(text(a, R.id.play_title_info), text(a, R.id.time_info),
					text(a, R.id.battery_info), shown(a.findViewById(R.id.battery_icon)) ? "[battery icon]" : null));
			set("buffering label", text(a, R.id.buffer_info));
			set("prepare logo", shown(a.findViewById(R.id.prepare_logo)) ? "shown" : null);
			// The centre overlay joins its image name, a level when the level bar is visible, and
			// its text.
			ProgressBar level = (ProgressBar) a.findViewById(R.id.center_progress);
			set("centre overlay", !shown(a.findViewById(R.id.play_center)) ? null : join(image(a, R.id.center_image),
					shown(level) ? "level " + level.getProgress() + "/" + level.getMax() : null, text(a, R.id.center_info)));
			set("seek label", text(a, R.id.progress_change_info));
			// The landscape layout is recognised by the presence of control_buttons; seek values
			// are milliseconds shown as whole seconds by integer division, so 65432/180000 prints
			// 65/180 s.
			ProgressBar seek = (ProgressBar) a.findViewById(R.id.progress_seekbar);
			set("bottom bar", !shown(a.findViewById(R.id.control_layout)) ? null : join(a.findViewById(R.id.control_buttons) != null ? "(landscape layout)" : "(portrait layout)", image(a, R.id.control_play_pause),
					text(a, R.id.play_duration), "seek bar " + seek.getProgress() / 1000 + "/" + seek.getMax() / 1000 + " s", pieces(seek),
					text(a, R.id.total_duration)));
			// Every surface writes the same picture key, so with several surfaces the last one in
			// set order stays; layout width and height can be -1 or -2 for match or wrap.
			for (SurfaceView v : surfaces) {
				set("picture", v.getLayoutParams().width + "x" + v.getLayoutParams().height);
			}
			set("orientation", a.getRequestedOrientation() == 1 ? "portrait" : a.getRequestedOrientation() == 0 ? "landscape" : null);
			set("brightness", String.valueOf(a.getWindow().getAttributes().screenBrightness));
			// Volume is the music stream's current level over its maximum.
			AudioManager audio = (AudioManager) a.getSystemService(Context.AUDIO_SERVICE);
			set("volume", audio.getStreamVolume(AudioManager.STREAM_MUSIC) + "/" + audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC));
		}
		// Only the latest dialog is read; the fields of both dialog layouts are joined, and views
		// a layout lacks give null and drop out.
		Dialog dialog = ShadowDialog.getLatestDialog();
		set("dialog", dialog == null || !dialog.isShowing() ? null : join(text(dialog.findViewById(R.id.tv_title)),
				text(dialog.findViewById(R.id.tv_msg)), button(dialog.findViewById(R.id.btn_1)), button(dialog.findViewById(R.id.btn_2)),
				text(dialog.findViewById(R.id.dialog_message)), button(dialog.findViewById(R.id.dialog_ok))));
		// Once set, the process entry is never removed by later calls.
		if (org.robolectric.shadows.ShadowProcess.wasKilled(android.os.Process.myPid())) {
			set("process", "killed");
		}
		// Compared with the count already printed; when several toasts appeared since the last
		// show, only the latest one's text is printed.
		if (toasts < ShadowToast.shownToastCount()) {
			toasts = ShadowToast.shownToastCount();
			print("toast", ShadowToast.getTextOfLatestToast());
		}
		// All notifications write the same keys, so the last one listed is what stays.
		NotificationManager nm = (NotificationManager) a.getSystemService(Context.NOTIFICATION_SERVICE);
		for (Notification n : shadowOf(nm).getAllNotifications()) {
			set("notification", join(n.tickerText == null ? null : n.tickerText.toString(),
					n.extras.getString(Notification.EXTRA_TITLE), n.extras.getString(Notification.EXTRA_TEXT)));
			if (n.contentView != null) {
				// A custom contentView is inflated against the activity so its text and progress
				// bar can be read by the plugin's ids.
				View v = n.contentView.apply(a, null);
				ProgressBar bar = (ProgressBar) v.findViewById(com.solletia.plugin.IdResources.progressBar);
				set("notification view", join(text(v.findViewById(com.solletia.plugin.IdResources.notificationText)),
						bar == null ? null : "progress " + bar.getProgress() + "/" + bar.getMax()));
			}
		}
		// Drains the queue of activities the player started; the same description twice in a row
		// prints once, since set skips unchanged values.
		for (Intent i = shadowOf(a).getNextStartedActivity(); i != null; i = shadowOf(a).getNextStartedActivity()) {
			set("started activity", i.getAction() + " data=" + i.getData() + " type=" + i.getType() + " extras=" + i.getExtras());
		}
		set("activity", a.isFinishing() ? "finishing" : "running");
	}

	/**
	 * A value equal to the stored one prints nothing, and null prints (gone) only when the key was
	 * present.
	 */
	private void set(String key, String value) {
		String old = value == null ? screen.remove(key) : screen.put(key, value);
		if (value == null ? old != null : !value.equals(old)) {
			print(key, value == null ? "(gone)" : value);
		}
	}

	private void print(String key, String value) {
		// Elapsed seconds since launch with one decimal, so 2500 ms prints [   2.5s].
		if (!quiet) System.out.printf("[%6.1fs] %s: %s%n", (SystemClock.uptimeMillis() - startedAt) / 1000.0, key, value);
	}

	/**
	 * True only for a non-null view that is VISIBLE along with every ancestor, up to the first
	 * parent that is not a View.
	 */
	private static boolean shown(View v) {
		if (v == null) {
			return false;
		}
		for (; v != null; v = v.getParent() instanceof View ? (View) v.getParent() : null) {
			if (v.getVisibility() != View.VISIBLE) {
				return false;
			}
		}
		return true;
	}

	private static String text(Activity a, int id) {
		return text(a.findViewById(id));
	}

	/**
	 * Gives null for a missing, hidden or empty text view, so join drops it; a view that exists
	 * must be a TextView.
	 */
	private static String text(View v) {
		return shown(v) && ((TextView) v).getText().length() > 0 ? ((TextView) v).getText().toString() : null;
	}

	/**
	 * Hidden buttons give null; a shown one is bracketed even when its text is empty.
	 */
	private static String button(View v) {
		return shown(v) ? "[" + ((TextView) v).getText() + "]" : null;
	}

	/**
	 * Names the resource the image's drawable was created from; no drawable, or one not created
	 * from a resource, gives null. The view must exist and be an ImageView.
	 */
	private static String image(Activity a, int id) {
		Drawable d = ((ImageView) a.findViewById(id)).getDrawable();
		int res = d == null ? 0 : shadowOf(d).getCreatedFromResId();
		return res == 0 ? null : "(" + a.getResources().getResourceEntryName(res) + ")";
	}

	/** The downloaded pieces the seek bar draws (P2P playback). */
	private static String pieces(View seekBar) {
		// segmentDrawable is null until buffered segments are first set; after that the result is
		// the count of set bits over segmentCount, so 3 bits set out of 10 prints pieces 3/10.
		Object drawable = ReflectionHelpers.getField(seekBar, "segmentDrawable");
		if (drawable == null) {
			return null;
		}
		BitSet segments = ReflectionHelpers.getField(drawable, "segments");
		return "pieces " + segments.cardinality() + "/" + ReflectionHelpers.getField(drawable, "segmentCount");
	}

	/**
	 * Joins the non-null parts with two spaces, so (a, null, b) gives "a  b"; all null gives an
	 * empty string rather than null, so the entry stays.
	 */
	private static String join(String... parts) {
		StringBuilder b = new StringBuilder();
		for (String p : parts) {
			if (p != null) {
				b.append(b.length() > 0 ? "  " : "").append(p);
			}
		}
		return b.toString();
	}
}
