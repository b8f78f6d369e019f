package id.ac.telvario.ft.jarvis;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import id.ac.telvario.ft.jarvis.service.MessagingService;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the app as the Android host would, under Robolectric (not a test; run it with
 * mvn -q test -Dtest=AppHost): plays the push service's first start, starts the manifest's
 * launcher activity, follows it while it hands on, and prints the texts its screen shows.
 */
@RunWith(RobolectricTestRunner.class)
public class AppHost {

    @Test
    public void start() throws Exception {
        Robolectric.setupService(MessagingService.class).onNewToken("reg-token");
        Context app = RuntimeEnvironment.getApplication();
        Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
        ActivityInfo launcher = app.getPackageManager().resolveActivity(intent, 0).activityInfo;
        intent.setClassName(launcher.packageName, launcher.name);
        Activity screen = null;
        while (intent != null) {
            Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            screen = Robolectric.buildActivity(type, intent).setup().get();
            intent = screen.isFinishing() ? shadowOf(screen).getNextStartedActivity() : null;
        }
        print(screen.getWindow().getDecorView());
    }

    /** Prints the text of each shown TextView, or the hint of an empty text field, one per line. */
    private static void print(View view) {
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView) {
            TextView text = (TextView) view;
            CharSequence shown = view instanceof EditText && text.length() == 0 ? text.getHint() : text.getText();
            if (shown != null && shown.length() > 0) System.out.println(shown);
        } else if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) print(group.getChildAt(i));
        }
    }
}
