package cn.pelmedex.ibidu;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.TabActivity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TabHost;
import android.widget.TextView;

import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import com.pelmedex.net.ApiConfig;

import stubs.StubServer;

/** Base of the app's tests: the stubs run on 127.0.0.1 at the port of the ibidu.server setting (pom.xml), which points the app at them. */
@RunWith(RobolectricTestRunner.class)
public abstract class StubbedTest {
	static {
		if (System.getProperty("stubs.port") == null) {
			try {
				String server = System.getProperty("ibidu.server", "http://127.0.0.1:18642");
				System.setProperty("stubs.port", "" + StubServer.start(Integer.parseInt(server.substring(server.lastIndexOf(':') + 1))).port());
			} catch (Exception e) {
				throw new IllegalStateException(e);
			}
		}
	}

	/** Runs the main looper until the condition holds (the app's requests answer on their own threads). */
	protected static void waitFor(BooleanSupplier condition) {
		long end = System.currentTimeMillis() + 15000;
		while (!condition.getAsBoolean()) {
			assertTrue("timed out", System.currentTimeMillis() < end);
			shadowOf(Looper.getMainLooper()).idle();
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new IllegalStateException(e);
			}
		}
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Registers the current reader at the sign-in stand-in (as the registration SMS would) and returns its phone. */
	protected static String registerReader(String password) throws Exception {
		new URL(System.getProperty("ibidu.server") + "/client/register.html?muid=" + ApiConfig.muid + "&pass=" + password).openStream().close();
		return String.format("139%08d", Long.parseLong(ApiConfig.muid));
	}

	/** Waits for the activity to start another one, then starts that one as Android would. */
	protected static Activity follow(Activity from) {
		Intent[] next = new Intent[1];
		waitFor(() -> (next[0] = shadowOf(from).getNextStartedActivity()) != null);
		return start(next[0]);
	}

	protected static Activity start(Intent intent) {
		try {
			Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
			return Robolectric.buildActivity(cls, intent).setup().get();
		} catch (ClassNotFoundException e) {
			throw new IllegalStateException(e);
		}
	}

	/** The labels of a tab activity's tabs, in order (Robolectric's TabHost keeps them in its shadow). */
	@SuppressWarnings("unchecked")
	protected static List<String> tabLabels(TabActivity screen) {
		List<String> out = new ArrayList<>();
		for (TabHost.TabSpec spec : (List<TabHost.TabSpec>) ReflectionHelpers.getField(shadowOf(screen.getTabHost()), "tabSpecs")) {
			out.add(shadowOf(spec).getIndicatorLabel());
		}
		return out;
	}

	/** What the TabHost shows as its current tab: the activity of its content intent, started as the host does. */
	protected static Activity currentTab(TabActivity screen) {
		return start(shadowOf(shadowOf(screen.getTabHost()).getCurrentTabSpec()).getContentAsIntent());
	}

	/** The texts that the view tree shows. */
	protected static List<String> texts(View view) {
		List<String> out = new ArrayList<>();
		collect(view, out);
		return out;
	}

	private static void collect(View view, List<String> out) {
		if (view instanceof TextView && view.getVisibility() == View.VISIBLE && ((TextView) view).getText().length() > 0) {
			out.add(((TextView) view).getText().toString());
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				collect(((ViewGroup) view).getChildAt(i), out);
			}
		}
	}
}
