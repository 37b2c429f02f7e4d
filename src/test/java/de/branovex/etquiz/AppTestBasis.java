package de.branovex.etquiz;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.os.Looper;
import android.view.View;

import com.parse.ParseTestReset;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.function.BooleanSupplier;

/** Grants the app's permissions, resets Parse after each test and waits for Parse's callbacks. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBasis {

    @Before
    public void erlaubeBerechtigungen() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.INTERNET, Manifest.permission.ACCESS_NETWORK_STATE,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    @After
    public void setzeParseZurueck() {
        ParseTestReset.reset();
    }

    /** Runs the main looper until the condition holds; fails after about 20 seconds. */
    static void warteBis(BooleanSupplier bedingung) {
        for (int i = 0; i < 1000 && !bedingung.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        assertTrue("Zeit abgelaufen", bedingung.getAsBoolean());
    }

    static boolean sichtbar(View view) {
        return view.getVisibility() == View.VISIBLE;
    }
}
