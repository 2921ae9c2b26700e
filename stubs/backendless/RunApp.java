package backendless;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.backendless.Backendless;
import com.velvetra.mitid.StartActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Starts the app here, as a host would: starts the stand-in server, points the SDK at it, runs the
 * launcher under Robolectric and says which screen it shows. Run it with
 * {@code mvn -q test -Dtest=RunApp -Dsurefire.failIfNoSpecifiedTests=false}.
 */
@RunWith(RobolectricTestRunner.class)
public class RunApp {
    @Test
    public void start() throws Exception {
        Backendless.setUrl(StandInServer.get().url());
        Activity launcher = Robolectric.buildActivity(StartActivity.class).setup().get();
        Intent next = shadowOf(launcher).getNextStartedActivity();
        Activity screen = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName())
                .asSubclass(Activity.class), next).setup().get();
        System.out.println("The app shows " + screen.getClass().getSimpleName()
                + " (stand-in Backendless server at " + StandInServer.get().url() + ")");
    }
}
