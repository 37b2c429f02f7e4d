package de.branovex.etquiz;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.widget.Button;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

public class ActivityWillkommenTest extends AppTestBasis {

    @Test
    public void ohneNetzFuehrtDerOfflineButtonZuDenThemengebieten() {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(null);

        ActivityWillkommen activity = Robolectric.setupActivity(ActivityWillkommen.class);
        TextView text = activity.findViewById(R.id.Willkommen_textView_Internetverbindung);
        Button offline = activity.findViewById(R.id.Willkommen_Button_OfflineWeiter);
        assertEquals("Keine Internetverbindung", text.getText().toString());
        assertTrue(sichtbar(offline));

        offline.performClick();
        assertEquals(ActivityThemengebiete.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }
}
