// The host's start command: runs the app in Robolectric as a phone's launcher would (see README).
package host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.util.concurrent.TimeUnit;
import java.util.stream.Stream;

import in.cdac.ners.psa.mobile.android.national.AppApplication;
import in.cdac.ners.psa.mobile.android.national.modules.service.EmergencyAppService;
import ners.server.NersServer;

/**
 * Keeps the app's storage in target/app-data between starts, as a phone keeps it. -Dinput takes
 * steps separated by ";": "name=text" types into the view with that id (or picks that position in
 * a list), "name" taps it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = StartApp.Phone.class, qualifiers = "w360dp-h640dp")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {
    /**
     * Relative to the working directory. Phone.onCreate copies from it into the app's data
     * directory, and start copies the data directory back into it after the last screen, so each
     * run sees what the previous run saved.
     */
    private static final Path STORAGE = Paths.get("target/app-data");

    /** The app, with the phone's storage put back before it starts. */
    public static class Phone extends AppApplication {
        @Override
        public void onCreate() {
            // Runs before super.onCreate so the app's own start-up already finds the restored
            // preferences and databases. On the first run the folder is missing and copy skips it,
            // so the app starts empty.
            copy(STORAGE, getDataDir().toPath());
            super.onCreate();
        }
    }

    @Test
    public void start() throws Exception {
        NersServer server = NersServer.start();
        // The screens bind EmergencyAppService; the host hands them its binder.
        EmergencyAppService service = Robolectric.setupService(EmergencyAppService.class);
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(
                new ComponentName(RuntimeEnvironment.getApplication(), EmergencyAppService.class), service.onBind(null));
        // The package's main launcher intent, so the first screen is the one a phone's home screen
        // would open.
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        Activity screen = open(launch);
        String input = System.getProperty("input", "");
        // The empty check matters because "".split(";") gives one empty step, which would look up
        // a view with the id name "".
        for (String step : input.isEmpty() ? new String[0] : input.split(";")) {
            // Limit 2 keeps any later "=" in the text: "edt_otp=a=b" types "a=b".
            String[] parts = step.split("=", 2);
            View view = screen.findViewById(screen.getResources().getIdentifier(parts[0].trim(), "id", screen.getPackageName()));
            // No "=" means a tap, e.g. "btn_sign_in". With "=", a TextView (EditText included)
            // gets the text. Anything else is taken as a list, or as a group whose first child is
            // the list, so "spinner_state=5" selects position 5.
            if (parts.length == 1) {
                view.performClick();
            } else if (view instanceof TextView) {
                ((TextView) view).setText(parts[1]);
            } else {
                ((AdapterView<?>) (view instanceof AdapterView ? view : ((android.view.ViewGroup) view).getChildAt(0))).setSelection(Integer.parseInt(parts[1]));
            }
            // After each step the app gets up to three seconds to start a screen. If it does, that
            // screen, or the last one it leads to, takes the next steps.
            Intent next = nextStarted();
            screen = next != null ? open(next) : screen;
        }
        System.out.println("Screen: " + screen.getClass().getSimpleName() + " (" + screen.getTitle() + ")");
        View root = screen.getWindow().getDecorView();
        // Sized from the decor view laid out at 360x640 dp; native graphics mode makes draw
        // produce real pixels for the PNG.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(new File("target/screen.png"))) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // PreferencesManager writes with apply(), which finishes on disk later; waiting here makes
        // the copy below include those writes.
        android.app.QueuedWork.waitToFinish();
        copy(RuntimeEnvironment.getApplication().getDataDir().toPath(), STORAGE);
        server.stop();
    }

    /** Opens the screen, and the one it goes on to, if it goes on. */
    private static Activity open(Intent intent) throws Exception {
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(type, intent).setup().get();
        Intent next = nextStarted();
        // Recursive: if a splash screen starts the login screen, open(splash) returns whatever
        // open(login) returns.
        return next != null ? open(next) : activity;
    }

    /** Gives the app up to three seconds to answer and returns the screen it started, if any. */
    private static Intent nextStarted() throws InterruptedException {
        for (int i = 0; i < 100; i++) {
            // Each of the 100 rounds advances the main looper's clock by 30 ms and sleeps 30 ms of
            // real time for background work, so 100 × 30 ms gives the three seconds.
            ShadowLooper.idleMainLooper(30, TimeUnit.MILLISECONDS);
            Thread.sleep(30);
            for (Intent started; (started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null; ) {
                // Starts with no component, such as implicit intents, are dropped and the queue is
                // read on.
                if (started.getComponent() != null) {
                    return started;
                }
            }
        }
        return null;
    }

    /**
     * Copies only the files directly inside shared_prefs and databases. A missing source folder is
     * skipped, same-named files are replaced, and files found only in the target stay. IOException
     * becomes unchecked so onCreate can call it.
     */
    private static void copy(Path from, Path to) {
        for (String dir : new String[]{"shared_prefs", "databases"}) {
            if (!Files.isDirectory(from.resolve(dir))) {
                continue;
            }
            try (Stream<Path> files = Files.list(from.resolve(dir))) {
                Files.createDirectories(to.resolve(dir));
                for (Path file : (Iterable<Path>) files::iterator) {
                    Files.copy(file, to.resolve(dir).resolve(file.getFileName()), StandardCopyOption.REPLACE_EXISTING);
                }
            } catch (IOException e) {
                throw new RuntimeException(e);
            }
        }
    }
}
