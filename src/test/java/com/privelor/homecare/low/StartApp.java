/*
 * Starts TitleActivity under a fixed build model and follows the chain of screens it opens,
 * printing each screen's class name, then does it all a second time. After each screen it idles
 * the main looper for two seconds, takes the next started intent and builds the activity that
 * intent names, stopping when a screen starts none.
 */
package com.privelor.homecare.low;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.privelor.homecare.low.activity.TitleActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowBuild;

import java.time.Duration;

/** Starts the app as the tablet would, twice, printing each screen it reaches: mvn test -Dtest=StartApp */
@RunWith(RobolectricTestRunner.class)
public class StartApp {
	@Test
	public void start() throws Exception {
		ShadowBuild.setModel("AURA SP8");
		for (int run = 1; run <= 2; run++) {
			System.out.println("start " + run + ":");
			Activity screen = Robolectric.buildActivity(TitleActivity.class).setup().get();
			while (screen != null) {
				System.out.println("  " + screen.getClass().getSimpleName());
				shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
				Intent next = shadowOf(screen).getNextStartedActivity();
				// The class comes from the intent's component name, and the intent itself is
				// passed on, so the next screen gets its extras.
				screen = next == null ? null
						: Robolectric.buildActivity(Class.forName(next.getComponent().getClassName())
								.asSubclass(Activity.class), next).setup().get();
			}
		}
	}
}
