/*
 * Shows a SplashScreen in a Robolectric activity against a SplashConfigServer on a local port. It
 * serves a config built from examples/splash and waits up to 15 s for the first SplashCallback. It
 * then reports whether ggimage got a drawable.
 */
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.daldavel.library.R;
import com.daldavel.library.core.SplashConfig;
import com.daldavel.library.splash.SplashScreen;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import standin.SplashConfigServer;

/** Shows the splash screen against the stand-in config server: mvn -q test -Dtest=SplashExample */
@RunWith(RobolectricTestRunner.class)
public class SplashExample {
    @Test
    public void show() throws Exception {
        Path folder = Paths.get("examples/splash");
        Path config = Files.createTempFile("splash-config", ".json");
        // The server starts before the config is written, because the URL to put into it is known
        // only once the server is up.
        SplashConfigServer server = SplashConfigServer.start(0, config, folder);
        try {
            // Fills every {server} placeholder in the template with the live URL and writes the
            // result to the temporary path handed to the server.
            Files.writeString(config, Files.readString(folder.resolve("config.json")).replace("{server}", server.getUrl()));
            SplashConfig.setRequestUrl(server.getUrl());

            Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
            FrameLayout container = new FrameLayout(activity);
            activity.setContentView(container);
            // The queue lets a callback arrive from any thread while the loop below waits on it.
            BlockingQueue<String> result = new LinkedBlockingQueue<>();
            new SplashScreen(activity, container, true, null, null, null, null, null, new SplashScreen.SplashCallback() {
                public void onSuccess() { result.add("onSuccess"); }
                public void onFailed() { result.add("onFailed"); }
                public void onSkip() { result.add("onSkip"); }
                public void onClick() { result.add("onClick"); }
            }).show();

            String came = null;
            // At most 300 rounds of 50 ms is the 15 s limit; each round first idles the main
            // looper so posted splash work can run.
            for (int i = 0; i < 300 && came == null; i++) {
                shadowOf(Looper.getMainLooper()).idle();
                came = result.poll(50, TimeUnit.MILLISECONDS);
            }
            ImageView picture = container.findViewById(R.id.ggimage);
            System.out.println("Splash callback: " + (came == null ? "none within 15 s" : came));
            System.out.println("ggimage shows a picture: " + (picture.getDrawable() != null));
        } finally {
            server.stop();
            Files.delete(config);
        }
    }
}
