/*
 * Prints the visible text of each screen as the app starts. It prints the welcome screen right
 * after setup, then the topic overview, built from the Intent the welcome screen started, once all
 * its rows are bound. The output is indented by walking each screen's view tree recursively.
 */
package de.branovex.etquiz;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.time.Duration;

/**
 * Starts the app the way its launcher does, under Robolectric: ActivityWillkommen, the welcome
 * screen's sync and forward, then the topic overview; prints what each screen shows.
 * Run with: server/start.sh && mvn -B test -Dtest=AppStart
 */
public class AppStart extends AppTestBasis {

    @Test
    public void start() {
        ActivityWillkommen willkommen = Robolectric.setupActivity(ActivityWillkommen.class);
        zeige(willkommen);
        // Advances the main looper in 100 ms steps of simulated time so the delayed forward can
        // fire. Peek leaves the Intent in place for the get that follows.
        warteBis(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            return shadowOf(willkommen).peekNextStartedActivity() != null;
        });
        Intent weiter = shadowOf(willkommen).getNextStartedActivity();
        ActivityThemengebiete themen = Robolectric.buildActivity(ActivityThemengebiete.class, weiter).setup().get();
        RecyclerView liste = themen.findViewById(R.id.Themengebiete_RecyclerView_Themen);
        // Waits until every adapter item has a child view, so that the printout contains all topic
        // rows.
        warteBis(() -> liste.getAdapter() != null && liste.getChildCount() == liste.getAdapter().getItemCount());
        zeige(themen);
    }

    private static void zeige(Activity activity) {
        System.out.println("== " + activity.getClass().getSimpleName());
        zeige(activity.getWindow().getDecorView(), "");
    }

    private static void zeige(View view, String einzug) {
        // A view that is not visible is skipped together with its whole subtree.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println(einzug + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            // Lists and their rows each add two spaces for their children, so a text inside a
            // row's layout prints four spaces deeper than the list itself.
            String tiefer = view instanceof RecyclerView || view.getParent() instanceof RecyclerView ? einzug + "  " : einzug;
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                zeige(((ViewGroup) view).getChildAt(i), tiefer);
            }
        }
    }
}
