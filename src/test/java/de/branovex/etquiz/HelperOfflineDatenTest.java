/*
 * Tests HelperOfflineDaten in two ways: solved questions add up points and counts per topic and
 * can be removed by topic, and stored votes read back as up or down only for the same question
 * text and outside admin mode.
 */
package de.branovex.etquiz;

import static org.junit.Assert.assertEquals;

import de.branovex.etquiz.objekte.ForumFrage;
import de.branovex.etquiz.objekte.Frage;
import de.branovex.etquiz.objekte.HelperOfflineDaten;

import org.junit.Test;

public class HelperOfflineDatenTest extends AppTestBasis {

    @Test
    public void punkteUndGeloesteZaehlenJeThemaUndLoeschenNurDessenFragen() {
        HelperOfflineDaten offline = offlineDaten();
        offline.addGeloesteFrage(geloest("a", "Grundlagen", 30));
        offline.addGeloesteFrage(geloest("b", "Grundlagen", 45));
        offline.addGeloesteFrage(geloest("c", "Elektronik", 5));
        // The third argument of geloest adds up as points: 30 + 45 + 5 = 80 overall and 75 for
        // Grundlagen, while a topic with no solved questions counts 0.
        assertEquals(80, offline.getPuntestand());
        assertEquals(75, offline.getPuntestand("Grundlagen"));
        assertEquals(2, offline.getAnzahlGeloesteFragen("Grundlagen"));
        assertEquals(0, offline.getAnzahlGeloesteFragen("Messtechnik"));

        // Removing the Grundlagen list leaves only c, so the count is 1 and the points are 5.
        offline.removeGeloesteFrage(offline.getListGeloesteFragen("Grundlagen"));
        assertEquals(1, offline.getAnzahlGeloesteFragen());
        assertEquals(5, offline.getPuntestand());
        assertEquals("[c]", offline.getIDListGeloesteFragen().toString());
    }

    @Test
    public void abstimmungSperrtNurNutzerUndNurFuerDenselbenText() {
        HelperOfflineDaten offline = offlineDaten();
        Frage hoch = geloest("h", "Grundlagen", 0);
        Frage runter = geloest("r", "Grundlagen", 0);
        ForumFrage forum = new ForumFrage("Forumfrage");
        forum.setObjectId("f");
        offline.addBewerteteFrage_v2(hoch, true);
        offline.addBewerteteFrage_v2(runter, false);
        // A ForumFrage is voted on like a Frage and reads back the same way.
        offline.addBewerteteFrage_v2(forum, false);
        assertEquals(HelperOfflineDaten.UPVOTED, offline.isVoted(hoch));
        assertEquals(HelperOfflineDaten.DOWNVOTED, offline.isVoted(runter));
        assertEquals(HelperOfflineDaten.DOWNVOTED, offline.isVoted(forum));

        // Same id h but a changed text, so the earlier upvote no longer counts.
        Frage geaendert = geloest("h", "Grundlagen", 0);
        geaendert.setFragentext("anderer Text");
        assertEquals(HelperOfflineDaten.NOTVOTED, offline.isVoted(geaendert));

        // In admin mode even stored votes read as NOTVOTED.
        offline.setAdmin(true);
        assertEquals(HelperOfflineDaten.NOTVOTED, offline.isVoted(hoch));
        assertEquals(HelperOfflineDaten.NOTVOTED, offline.isVoted(forum));
    }
}
