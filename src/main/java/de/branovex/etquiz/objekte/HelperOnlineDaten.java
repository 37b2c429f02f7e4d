/*
 * Reads and writes quiz questions, topics and forum questions held in the Parse backend. Each
 * ParseObject is turned into the app's Frage, Themengebiet or ForumFrage objects, and results go
 * back through the nested listener interfaces. A read builds a ParseQuery that goes either to the
 * server or, with fromLocalDatastore, to the copy pinned on the device. Synchronisiere_Daten
 * refreshes that pinned copy by unpinning it and pinning what the server returns. Question writes
 * chain into that sync and into the two Synchronisiere_Anzahl methods, which recount questions per
 * topic and store the counts on each Themengebiet record. Every Parse call runs in the background,
 * and apart from isUserAktive, which reports false, an error only shows a Toast and the listener
 * is never called.
 */
package de.branovex.etquiz.objekte;

import android.content.Context;
import android.util.Log;
import android.widget.Toast;

import com.parse.CountCallback;
import com.parse.DeleteCallback;
import com.parse.FindCallback;
import com.parse.GetCallback;
import com.parse.LogInCallback;
import com.parse.ParseACL;
import com.parse.ParseException;
import com.parse.ParseObject;
import com.parse.ParseQuery;
import com.parse.ParseUser;
import com.parse.SaveCallback;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

public class HelperOnlineDaten {

    /**
     * Used only to show the Toasts that report results and errors.
     */
    private Context mContext;
    /**
     * Gives the admin flag, which decides whether sync Toasts appear, and stores the question
     * totals that Synchronisiere_Daten computes.
     */
    private HelperOfflineDaten mHelperOfflineDaten;

    /**
     * The offline helper is built here from the same Context, so the admin flag and totals are
     * available to every later call.
     */
    public HelperOnlineDaten(Context Context) {
        this.mContext = Context;
        mHelperOfflineDaten = new HelperOfflineDaten(mContext);
    }

    /**
     * Callback for isUserAktive, which passes true when the login succeeded and false otherwise.
     */
    public static interface OnIsUserAktiveFinishedListener {
        void OnFinish(Boolean aktiv);
    }

    /**
     * Checks the credentials by really logging in through ParseUser, so a successful call also
     * leaves that user logged in as the current Parse user. Any non-null user counts as success. A
     * failed login reaches the listener only as false, and its exception is dropped.
     */
    public void isUserAktive(String Benutzername, String Passwort, final OnIsUserAktiveFinishedListener OnIsUserAktive) {

        ParseUser.logInInBackground(Benutzername, Passwort, new LogInCallback() {
            public void done(ParseUser user, ParseException e) {
                if (user != null) {
                    OnIsUserAktive.OnFinish(true);

                } else {
                    OnIsUserAktive.OnFinish(false);
                }
            }
        });
    }

    /**
     * Callback carrying one count. Besides the question counts, Synchronisiere_Daten uses it for
     * the number of objects fetched and updateForumFragen_Antworten uses it for the number of
     * answers.
     */
    public static interface OnGetAnzahlFinishedListener {
        void OnFinish(int anzahl);
    }

    /**
     * Counts the questions of one topic that have the given isAktive value. The inner query picks
     * the Themengebiet by objectId, and whereMatchesQuery keeps only questions whose
     * objectId_Themengebiet pointer is among its results. OnlineSuche decides for both queries
     * together whether the server or the pinned copy is read. Example: for a topic with 4 active
     * and 2 new questions, isAktiv true gives 4 and false gives 2.
     */
    public void getAnzahlFragen(boolean OnlineSuche, String Thema_ID, boolean isAktiv, final OnGetAnzahlFinishedListener OnGetAnzahl) {
        ParseQuery<ParseObject> innerQuery = ParseQuery.getQuery("Themengebiet");
        innerQuery.whereEqualTo("objectId", Thema_ID);
        if (!OnlineSuche)
            innerQuery.fromLocalDatastore();

        ParseQuery<ParseObject> query1 = ParseQuery.getQuery("Fragen");
        query1.setLimit(1000);
        query1.whereEqualTo("isAktive", isAktiv);
        query1.whereMatchesQuery("objectId_Themengebiet", innerQuery);
        if (!OnlineSuche)
            query1.fromLocalDatastore();

        // Failure shows only a Toast and OnGetAnzahl is never called, so a caller waiting for the
        // count gets no answer.
        query1.countInBackground(new CountCallback() {
            @Override
            public void done(int count, ParseException e) {
                if (e == null) {
                    OnGetAnzahl.OnFinish(count);
                } else {
                    Toast.makeText(mContext, "Fehler: bei getAnzahlFragen", Toast.LENGTH_LONG).show();
                }
            }
        });
    }

    /**
     * Counts pinned questions with the given isAktive value across all topics. Unlike the overload
     * above, this one always reads the local store and has no topic filter.
     */
    public void getAnzahlFragen(boolean isAktiv, final OnGetAnzahlFinishedListener OnGetAnzahl) {

        ParseQuery<ParseObject> query = ParseQuery.getQuery("Fragen");
        query.setLimit(1000);
        query.whereEqualTo("isAktive", isAktiv);
        query.fromLocalDatastore();

        query.countInBackground(new CountCallback() {
            @Override
            public void done(int count, ParseException e) {
                if (e == null) {
                    OnGetAnzahl.OnFinish(count);
                } else {
                    Toast.makeText(mContext, "Fehler: bei getAnzahlFragen", Toast.LENGTH_LONG).show();
                }
            }
        });
    }


    /**
     * Callback with the mapped questions; when nothing matched it gets an empty list rather than
     * null.
     */
    public static interface OnGetFragenFinishedListener {
        void OnFinish(List<Frage> fragen);
    }

    /**
     * Loads from the local store the questions of one topic whose objectId is in geloesteFragenID,
     * with no isAktive filter. Example: ids a, b and c, where only a and c belong to the topic,
     * give two Frage objects. The include below makes each question come back with its topic's
     * fields.
     */
    public void getGeloestenFragen(String Thema_ID, ArrayList<String> geloesteFragenID, final OnGetFragenFinishedListener OnGetFragen) {
        final List<Frage> FragenListe = new ArrayList<>();
        ParseQuery<ParseObject> innerQuery = ParseQuery.getQuery("Themengebiet");
        innerQuery.whereEqualTo("objectId", Thema_ID);
        innerQuery.fromLocalDatastore();

        ParseQuery<ParseObject> query2 = ParseQuery.getQuery("Fragen");
        query2.setLimit(1000);
        query2.whereMatchesQuery("objectId_Themengebiet", innerQuery);
        query2.whereContainedIn("objectId", geloesteFragenID);
        query2.include("objectId_Themengebiet");
        query2.fromLocalDatastore();
        query2.findInBackground(new FindCallback<ParseObject>() {
            @Override
            public void done(List<ParseObject> ParseList, ParseException e) {
                if (e == null) {
                    for (ParseObject mParseObject : ParseList) {
                        ParseObject ObjectThemengebiet = mParseObject.getParseObject("objectId_Themengebiet");

                        Frage mFrage = new Frage();
                        mFrage.setObjectId(mParseObject.getObjectId());
                        mFrage.setFragentext(mParseObject.getString("Frage"));
                        mFrage.setRichtige_Antwort(mParseObject.getString("Richtige_Antwort"));
                        mFrage.setFalsche_Antwort_1(mParseObject.getString("Falsche_Antwort_1"));
                        mFrage.setFalsche_Antwort_2(mParseObject.getString("Falsche_Antwort_2"));
                        mFrage.setFalsche_Antwort_3(mParseObject.getString("Falsche_Antwort_3"));
                        // Questions without these fields map to 0 or false, as getInt and
                        // getBoolean return those defaults for missing keys.
                        mFrage.setZeit_fuer_Antwort(mParseObject.getInt("Zeit_fuer_Antwort"));
                        mFrage.setIsAktive(mParseObject.getBoolean("isAktive"));
                        mFrage.setVotes(mParseObject.getInt("Votes"));
                        mFrage.setUpdatedAt(mParseObject.getUpdatedAt());
                        mFrage.setCreatedAt(mParseObject.getCreatedAt());
                        // The topic name can be read here because the query used include;
                        // otherwise the pointer would carry little more than the topic's objectId.
                        mFrage.setThemengebiet(ObjectThemengebiet.getString("Name"));
                        mFrage.setIDThemengebiet(ObjectThemengebiet.getObjectId());

                        FragenListe.add(mFrage);
                    }
                    OnGetFragen.OnFinish(FragenListe);
                } else {
                    Toast.makeText(mContext, "Fehler: bei getAlleFragen", Toast.LENGTH_LONG).show();
                }
            }
        });
    }

    /**
     * Counterpart of getGeloestenFragen: it returns the questions of the topic whose objectId is
     * not in geloesteFragenID and whose isAktive equals isAktiv, again only from the local store.
     * Example: for active questions a, b and c with geloesteFragenID holding b and isAktiv true,
     * the result is a and c.
     */
    public void getUngeloestenFragen(String Thema_ID, boolean isAktiv, ArrayList<String> geloesteFragenID, final OnGetFragenFinishedListener OnGetFragen) {

        final List<Frage> FragenListe = new ArrayList<>();
        ParseQuery<ParseObject> innerQuery = ParseQuery.getQuery("Themengebiet");
        innerQuery.whereEqualTo("objectId", Thema_ID);

        innerQuery.fromLocalDatastore();
        ParseQuery<ParseObject> query2 = ParseQuery.getQuery("Fragen");
        query2.setLimit(1000);

        query2.whereMatchesQuery("objectId_Themengebiet", innerQuery);
        query2.whereNotContainedIn("objectId", geloesteFragenID);
        query2.whereEqualTo("isAktive", isAktiv);
        // Without include the callback could not read the topic Name from each question.
        query2.include("objectId_Themengebiet");

        query2.fromLocalDatastore();
        query2.findInBackground(new FindCallback<ParseObject>() {
            @Override
            public void done(List<ParseObject> ParseList, ParseException e) {
                if (e == null) {
                    for (ParseObject mParseObject : ParseList) {
                        ParseObject ObjectThemengebiet = mParseObject.getParseObject("objectId_Themengebiet");

                        Frage mFrage = new Frage();
                        mFrage.setObjectId(mParseObject.getObjectId());
                        mFrage.setFragentext(mParseObject.getString("Frage"));
                        mFrage.setRichtige_Antwort(mParseObject.getString("Richtige_Antwort"));
                        mFrage.setFalsche_Antwort_1(mParseObject.getString("Falsche_Antwort_1"));
                        mFrage.setFalsche_Antwort_2(mParseObject.getString("Falsche_Antwort_2"));
                        mFrage.setFalsche_Antwort_3(mParseObject.getString("Falsche_Antwort_3"));
                        mFrage.setZeit_fuer_Antwort(mParseObject.getInt("Zeit_fuer_Antwort"));
                        mFrage.setIsAktive(mParseObject.getBoolean("isAktive"));
                        mFrage.setVotes(mParseObject.getInt("Votes"));
                        mFrage.setUpdatedAt(mParseObject.getUpdatedAt());
                        mFrage.setCreatedAt(mParseObject.getCreatedAt());
                        mFrage.setThemengebiet(ObjectThemengebiet.getString("Name"));
                        mFrage.setIDThemengebiet(ObjectThemengebiet.getObjectId());

                        FragenListe.add(mFrage);
                    }
                    OnGetFragen.OnFinish(FragenListe);
                } else {
                    Toast.makeText(mContext, "Fehler: bei getAlleFragen", Toast.LENGTH_LONG).show();
                }
            }
        });
    }


    /**
     * Lists questions for the filter settings. mThemengebiet is compared with the topic Name, not
     * its id, unless it equals HelperDialog.FILTER_Thema_alle, and it must not be null. Aktiv
     * takes one of the HelperDialog.FILTER_Aktiv values, and mSortieren is the field to sort by,
     * in the direction set by Aufsteigend. With OnlineSuche false, the topic query and the
     * question query both read the pinned copy.
     */
    public void getAlleFragen(boolean OnlineSuche, final int Aktiv, String mThemengebiet, String mSortieren, boolean Aufsteigend, final OnGetFragenFinishedListener OnGetFragen) {
        final List<Frage> FragenListe = new ArrayList<>();
        ParseQuery<ParseObject> mQuery = ParseQuery.getQuery("Fragen");
        mQuery.setLimit(1000);


        if (!mThemengebiet.equals(HelperDialog.FILTER_Thema_alle)) {
            ParseQuery<ParseObject> innerQuery = ParseQuery.getQuery("Themengebiet");
            innerQuery.whereEqualTo("Name", mThemengebiet);
            if (!OnlineSuche)
                innerQuery.fromLocalDatastore();
            mQuery.whereMatchesQuery("objectId_Themengebiet", innerQuery);
        }

        // Only FILTER_Aktiv_alle leaves isAktive open. FILTER_Aktiv_neu asks for false, and
        // FILTER_Aktiv_aktiv as well as any unknown value ask for true.
        switch (Aktiv) {
            case HelperDialog.FILTER_Aktiv_aktiv:
                mQuery.whereEqualTo("isAktive", true);
                break;
            case HelperDialog.FILTER_Aktiv_neu:
                mQuery.whereEqualTo("isAktive", false);
                break;
            case HelperDialog.FILTER_Aktiv_alle:
                break;
            default:
                mQuery.whereEqualTo("isAktive", true);
                break;
        }
        // mSortieren goes to Parse unchanged as the key to order by.
        if (Aufsteigend)
            mQuery.orderByAscending(mSortieren);
        else
            mQuery.orderByDescending(mSortieren);

        mQuery.include("objectId_Themengebiet");
        if (!OnlineSuche)
            mQuery.fromLocalDatastore();

        mQuery.findInBackground(new FindCallback<ParseObject>() {
            @Override
            public void done(List<ParseObject> ParseList, ParseException e) {
                if (e == null) {
                    for (ParseObject mParseObject : ParseList) {
                        ParseObject ObjectThemengebiet = mParseObject.getParseObject("objectId_Themengebiet");

                        Frage mFrage = new Frage();
                        mFrage.setObjectId(mParseObject.getObjectId());
                        mFrage.setFragentext(mParseObject.getString("Frage"));
                        mFrage.setRichtige_Antwort(mParseObject.getString("Richtige_Antwort"));
                        mFrage.setFalsche_Antwort_1(mParseObject.getString("Falsche_Antwort_1"));
                        mFrage.setFalsche_Antwort_2(mParseObject.getString("Falsche_Antwort_2"));
                        mFrage.setFalsche_Antwort_3(mParseObject.getString("Falsche_Antwort_3"));
                        mFrage.setZeit_fuer_Antwort(mParseObject.getInt("Zeit_fuer_Antwort"));
                        mFrage.setIsAktive(mParseObject.getBoolean("isAktive"));
                        mFrage.setVotes(mParseObject.getInt("Votes"));
                        mFrage.setUpdatedAt(mParseObject.getUpdatedAt());
                        mFrage.setCreatedAt(mParseObject.getCreatedAt());
                        mFrage.setThemengebiet(ObjectThemengebiet.getString("Name"));
                        mFrage.setIDThemengebiet(ObjectThemengebiet.getObjectId());

                        FragenListe.add(mFrage);
                    }
                    OnGetFragen.OnFinish(FragenListe);
                } else {
                    Toast.makeText(mContext, "Fehler: bei getAlleFragen", Toast.LENGTH_LONG).show();
                }
            }
        });
    }

    /** A new object of the class that everybody may read and write. */
    private static ParseObject neuesOeffentlichesObjekt(String Klasse) {
        ParseObject ParseObjekt = new ParseObject(Klasse);
        // The ACL is attached before the first save, so the object is created on the server
        // already publicly readable and writable.
        ParseACL ParseBerechtigung = new ParseACL();
        ParseBerechtigung.setPublicReadAccess(true);
        ParseBerechtigung.setPublicWriteAccess(true);
        ParseObjekt.setACL(ParseBerechtigung);
        return ParseObjekt;
    }

    /** Pins the server's questions anew, then updates every topic's question counts. */
    private void synchronisiereFragenUndAnzahlen() {
        // The counts are recomputed only once Synchronisiere_Daten has fetched the server's
        // questions. The two recounts then run side by side, each writing a different field of the
        // topics.
        Synchronisiere_Daten("Fragen", new OnGetAnzahlFinishedListener() {
            @Override
            public void OnFinish(int Anzahl) {
                // Only admins see this progress Toast; the recount below runs for every user.
                if (mHelperOfflineDaten.isAdmin())
                    Toast.makeText(mContext, "Fragen Synchronisiere", Toast.LENGTH_SHORT).show();
                Synchronisiere_AnzahlNeuerFragen();
                Synchronisiere_AnzahlAktiveFragen();
            }
        });
    }

    /**
     * Uploads a new question as a publicly writable Fragen object. The topic is stored as a
     * pointer built by createWithoutData from getIDThemengebiet, so no topic fetch is needed, but
     * that id must be set. Only after a successful save are the pinned questions and the per-topic
     * counts refreshed; a failed save leaves everything as it was.
     */
    public void addFrage(Frage mFrage) {

        final ParseObject ParseNeueFrage = neuesOeffentlichesObjekt("Fragen");

        ParseNeueFrage.put("Frage", mFrage.getFragentext());
        ParseNeueFrage.put("Richtige_Antwort", mFrage.getRichtige_Antwort());

        ParseNeueFrage.put("Falsche_Antwort_1", mFrage.getFalsche_Antwort_1());
        ParseNeueFrage.put("Falsche_Antwort_2", mFrage.getFalsche_Antwort_2());
        ParseNeueFrage.put("Falsche_Antwort_3", mFrage.getFalsche_Antwort_3());

        ParseNeueFrage.put("Zeit_fuer_Antwort", mFrage.getZeit_fuer_Antwort());
        ParseNeueFrage.put("objectId_Themengebiet", ParseObject.createWithoutData("Themengebiet", mFrage.getIDThemengebiet()));
        ParseNeueFrage.put("isAktive", mFrage.isAktive());
        ParseNeueFrage.put("Votes", mFrage.getVotes());

        ParseNeueFrage.saveInBackground(new SaveCallback() {
            @Override
            public void done(ParseException e) {
                if (e == null) {
                    // The sync is only started here, so this Toast shows before the pinned copy
                    // and the counts are updated.
                    synchronisiereFragenUndAnzahlen();
                    Toast.makeText(mContext, "Die Frage wurde hochgeladen!", Toast.LENGTH_LONG).show();
                } else {
                    Toast.makeText(mContext, "Fehler: bei addFrage", Toast.LENGTH_LONG).show();
                }
            }
        });
    }

    /**
     * Looks the question up on the server by objectId and deletes every match, normally one. An
     * empty result deletes nothing and shows no message at all.
     */
    public void deleteFrage(Frage mFrage) {
        ParseQuery<ParseObject> query = ParseQuery.getQuery("Fragen");
        query.whereEqualTo("objectId", mFrage.getObjectId());
        query.findInBackground(new FindCallback<ParseObject>() {
            @Override
            public void done(List<ParseObject> parseObjects, ParseException e) {
                if (e == null) {
                    for (ParseObject delete : parseObjects) {
                        // The sync and the message wait until the server has deleted the question.
                        delete.deleteInBackground(new DeleteCallback() {
                            @Override
                            public void done(ParseException e) {
                                if (e == null) {
                                    synchronisiereFragenUndAnzahlen();
                                    Toast.makeText(mContext, "Frage gelöscht!", Toast.LENGTH_SHORT).show();
                                } else {
                                    Toast.makeText(mContext, "Fehler:\nDie Frage konnte nicht gelöscht werden", Toast.LENGTH_SHORT).show();
                                }
                            }
                        });
                    }
                } else {
                    Toast.makeText(mContext, "Fehler:\nDie Frage konnte nicht gelöscht werden", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * Fetches the stored question by objectId, overwrites all its content fields including the
     * topic pointer with those of mFrage, and saves it. Afterwards only the pinned questions are
     * refreshed; the per-topic counts stay as they are.
     */
    public void updateFrage(Frage mFrage) {

        ParseQuery<ParseObject> query = ParseQuery.getQuery("Fragen");
        query.getInBackground(mFrage.getObjectId(), new GetCallback<ParseObject>() {
            public void done(ParseObject ParseNeueFrage, ParseException e) {
                if (e == null) {

                    ParseNeueFrage.put("Frage", mFrage.getFragentext());
                    ParseNeueFrage.put("Richtige_Antwort", mFrage.getRichtige_Antwort());

                    ParseNeueFrage.put("Falsche_Antwort_1", mFrage.getFalsche_Antwort_1());
                    ParseNeueFrage.put("Falsche_Antwort_2", mFrage.getFalsche_Antwort_2());
                    ParseNeueFrage.put("Falsche_Antwort_3", mFrage.getFalsche_Antwort_3());

                    ParseNeueFrage.put("Zeit_fuer_Antwort", mFrage.getZeit_fuer_Antwort());
                    ParseNeueFrage.put("isAktive", mFrage.isAktive());
                    ParseNeueFrage.put("Votes", mFrage.getVotes());

                    ParseNeueFrage.put("objectId_Themengebiet", ParseObject.createWithoutData("Themengebiet", mFrage.getIDThemengebiet()));

                    ParseNeueFrage.saveInBackground(new SaveCallback() {
                        @Override
                        public void done(ParseException e) {
                            if (e == null) {
                                Synchronisiere_Daten("Fragen", new OnGetAnzahlFinishedListener() {
                                    @Override
                                    public void OnFinish(int Anzahl) {
                                        if (mHelperOfflineDaten.isAdmin())
                                            Toast.makeText(mContext, "Fragen Synchronisiere", Toast.LENGTH_SHORT).show();
                                    }
                                });
                                // This shows as soon as the sync has been started, not when it has
                                // finished.
                                Toast.makeText(mContext, "Die Frage wurde bearbeitet!", Toast.LENGTH_LONG).show();
                            } else {
                                Toast.makeText(mContext, "Fehler: bei updateNeueFrage(NeueFrage):\n" + e.toString(), Toast.LENGTH_LONG).show();
                            }
                        }
                    });
                } else {
                    Toast.makeText(mContext, "Fehler: bei updateNeueFrage(NeueFrage)", Toast.LENGTH_LONG).show();

                }
            }
        });
    }


    /**
     * Sets only isAktive on the stored question and leaves its other fields untouched. After
     * saving, it recounts per topic but does not call Synchronisiere_Daten.
     */
    public void updateFrage(Frage mFrage, final boolean isAktiv) {

        ParseQuery<ParseObject> query = ParseQuery.getQuery("Fragen");
        query.getInBackground(mFrage.getObjectId(), new GetCallback<ParseObject>() {
            public void done(ParseObject ParseNeueFrage, ParseException e) {
                if (e == null) {
                    ParseNeueFrage.put("isAktive", isAktiv);
                    ParseNeueFrage.saveInBackground(new SaveCallback() {
                        @Override
                        public void done(ParseException e) {
                            if (e == null) {
                                if (isAktiv)
                                    Toast.makeText(mContext, "Die Frage wurde Aktiviert", Toast.LENGTH_LONG).show();
                                else
                                    Toast.makeText(mContext, "Die Frage wurde Deaktiviert", Toast.LENGTH_LONG).show();
                                // The recount starts only after the save succeeded, so the server
                                // counts already reflect the new isAktive value.
                                Synchronisiere_AnzahlNeuerFragen();
                                Synchronisiere_AnzahlAktiveFragen();
                            } else {
                                Toast.makeText(mContext, "Fehler: bei updateNeueFrage(NeueFrage,neuVote)\n" + e.toString(), Toast.LENGTH_LONG).show();
                            }
                        }
                    });
                } else {
                    Toast.makeText(mContext, "Fehler: bei updateNeueFrage(NeueFrage,neuVote)", Toast.LENGTH_LONG).show();

                }
            }
        });
    }

    /**
     * Fetches the question by objectId and changes its Votes by one, up or down. Success reports
     * nothing back to the caller.
     */
    public void updateFragen_Votes(String Fragen_ObjectId, final boolean isUpvoted) {

        ParseQuery<ParseObject> query = ParseQuery.getQuery("Fragen");
        query.getInBackground(Fragen_ObjectId, new GetCallback<ParseObject>() {
            @Override
            public void done(ParseObject mParseObject, ParseException e) {
                if (e == null) {
                    // The server adds the step to its own count, so votes cast at the same time
                    // all count.
                    mParseObject.increment("Votes", isUpvoted ? 1 : -1);
                    mParseObject.saveInBackground(new SaveCallback() {
                        @Override
                        public void done(ParseException e) {
                            if (e != null) {
                                Toast.makeText(mContext, "Fehler: bei updateFragen_Votes(Fragen_ObjectId,isUpvoted)\n" + e.toString(), Toast.LENGTH_LONG).show();
                            }
                        }
                    });
                } else {
                    Toast.makeText(mContext, "Fehler: bei updateFragen_Votes(Fragen_ObjectId,isUpvoted)", Toast.LENGTH_LONG).show();

                }
            }
        });
    }

    /**
     * Callback with the mapped topics.
     */
    public static interface OnGetThemenFinishedListener {
        void OnFinish(List<Themengebiet> themen);
    }

    /**
     * Loads all topics, oldest first, from the server or the pinned copy. Each topic carries its
     * picture as a ParseFile and the two stored question counts that the Synchronisiere_Anzahl
     * methods keep up to date.
     */
    public void getAlleThemen(boolean OnlineSuche, final OnGetThemenFinishedListener OnGetThemen) {
        final List<Themengebiet> ThemenListe = new ArrayList<>();
        ParseQuery<ParseObject> Query = ParseQuery.getQuery("Themengebiet");
        Query.setLimit(1000);
        Query.orderByAscending("createdAt");

        if (!OnlineSuche)
            Query.fromLocalDatastore();

        Query.findInBackground(new FindCallback<ParseObject>() {
            @Override
            public void done(List<ParseObject> ParseList, ParseException e) {
                if (e == null) {
                    for (ParseObject mParseObject : ParseList) {
                        Themengebiet mThemengebiet = new Themengebiet();
                        mThemengebiet.setObjectId(mParseObject.getObjectId());
                        mThemengebiet.setName(mParseObject.getString("Name"));
                        mThemengebiet.setParseFile(mParseObject.getParseFile("Bild"));
                        mThemengebiet.setAnzahlAktiveFragen(mParseObject.getInt("Anzahl_aktive_Fragen"));
                        mThemengebiet.setAnzahlNeuerFragen(mParseObject.getInt("Anzahl_neuer_Fragen"));
                        ThemenListe.add(mThemengebiet);
                    }
                    OnGetThemen.OnFinish(ThemenListe);
                } else {
                    Toast.makeText(mContext, "Fehler: bei getAlleThemen", Toast.LENGTH_LONG).show();
                }
            }
        });
    }


    /**
     * Fetches the topic by its objectId and writes a new Anzahl_aktive_Fragen. The only outcome
     * reported is a Toast on failure.
     */
    private void updateThemengebietAktiveFragen(final Themengebiet mThemengebiet, final int mAnzahlAktiveFragen) {

        ParseQuery<ParseObject> query = ParseQuery.getQuery("Themengebiet");
        query.getInBackground(mThemengebiet.getObjectId(), new GetCallback<ParseObject>() {
            public void done(ParseObject ParseThemengebiet, ParseException e) {
                if (e == null) {
                    ParseThemengebiet.put("Anzahl_aktive_Fragen", mAnzahlAktiveFragen);
                    ParseThemengebiet.saveInBackground(new SaveCallback() {
                        @Override
                        public void done(ParseException e) {
                            if (e != null) {
                                Toast.makeText(mContext, "Fehler: bei updateThemengebiet()\n" + e.toString(), Toast.LENGTH_LONG).show();
                            }
                        }
                    });
                } else {
                    Toast.makeText(mContext, "Fehler: bei updateThemengebiet()", Toast.LENGTH_LONG).show();
                }
            }
        });
    }


    /**
     * Same fetch-then-save as updateThemengebietAktiveFragen, but for Anzahl_neuer_Fragen.
     */
    private void updateThemengebietNeuerFragen(final Themengebiet mThemengebiet, final int mAnzahlNeuerFragen) {

        ParseQuery<ParseObject> query = ParseQuery.getQuery("Themengebiet");
        query.getInBackground(mThemengebiet.getObjectId(), new GetCallback<ParseObject>() {
            public void done(ParseObject ParseThemengebiet, ParseException e) {
                if (e == null) {
                    ParseThemengebiet.put("Anzahl_neuer_Fragen", mAnzahlNeuerFragen);
                    ParseThemengebiet.saveInBackground(new SaveCallback() {
                        @Override
                        public void done(ParseException e) {
                            if (e != null) {
                                Toast.makeText(mContext, "Fehler: bei updateThemengebiet()\n" + e.toString(), Toast.LENGTH_LONG).show();
                            }
                        }
                    });
                } else {
                    Toast.makeText(mContext, "Fehler: bei updateThemengebiet()", Toast.LENGTH_LONG).show();
                }
            }
        });
    }


    // Diese Methode synchronisiert die lokal gepinnten Daten mit den Online Daten

    public void Synchronisiere_Daten(final String NAME_PARSE, final OnGetAnzahlFinishedListener OnGetAnzahl) {
        // Refreshes the pinned copy of one Parse class. It reads what is pinned, unpins it, then
        // fetches up to 1000 objects from the server and pins them. For the class Fragen, the
        // fetched list is also split by isAktive. Example: 10 questions with 7 active store a
        // total of 10, 7 active and 3 new in HelperOfflineDaten. The listener always gets the
        // number of fetched objects.
        ParseQuery<ParseObject> QueryUnpin = ParseQuery.getQuery(NAME_PARSE);
        QueryUnpin.setLimit(1000);
        QueryUnpin.fromLocalDatastore();

        QueryUnpin.findInBackground(new FindCallback<ParseObject>() {
            @Override
            public void done(List<ParseObject> pinedParseObjectList, ParseException e) {
                if (e == null) {

                    // The unpin is started and not awaited; the server query below begins right
                    // away.
                    ParseObject.unpinAllInBackground(pinedParseObjectList);
                    Log.i(this.getClass().getName(), "unpinAllInBackground " + pinedParseObjectList.size());

                    ParseQuery<ParseObject> QueryPin = ParseQuery.getQuery(NAME_PARSE);
                    QueryPin.setLimit(1000);
                    // This query has no fromLocalDatastore, so it reads the server.
                    QueryPin.findInBackground(new FindCallback<ParseObject>() {
                        @Override
                        public void done(List<ParseObject> ListParseObject, ParseException e) {
                            if (e == null) {
                                // Pinning is not awaited either, so the listener can run before
                                // the new objects are in the local store.
                                ParseObject.pinAllInBackground(ListParseObject);
                                Log.i(this.getClass().getName(), "pinAllInBackground " + ListParseObject.size());
                                if (NAME_PARSE.equals("Fragen")) {
                                    // The listener is called before the totals below are stored,
                                    // so it still reads the previous values from
                                    // HelperOfflineDaten.
                                    OnGetAnzahl.OnFinish(ListParseObject.size());
                                    mHelperOfflineDaten.setGesamtanzahlFragen(ListParseObject.size());
                                    int iAnzahlAktiverFragen = 0, iAnzahlNeuerFragen = 0;
                                    // Each question falls into exactly one of the two counts, so
                                    // active plus new equals the total stored above.
                                    for (ParseObject mParseObject : ListParseObject) {
                                        if (mParseObject.getBoolean("isAktive"))
                                            iAnzahlAktiverFragen++;
                                        else
                                            iAnzahlNeuerFragen++;
                                    }
                                    Log.i(this.getClass().getName(), " Gesammtanzahl AktiverFragen: " + iAnzahlAktiverFragen);
                                    Log.i(this.getClass().getName(), " Gesammtanzahl NeuerFragen: " + iAnzahlNeuerFragen);
                                    mHelperOfflineDaten.setGesamtanzahlAktiverFragen(iAnzahlAktiverFragen);
                                    mHelperOfflineDaten.setGesamtanzahlNeuerFragen(iAnzahlNeuerFragen);

                                } else {
                                    OnGetAnzahl.OnFinish(ListParseObject.size());
                                }

                            } else {
                                Toast.makeText(mContext, "Fehler: bei der Synchronisation der Daten bei Pin " + NAME_PARSE, Toast.LENGTH_LONG).show();
                            }
                        }
                    });

                } else {
                    Toast.makeText(mContext, "Fehler: bei der Synchronisation der Daten bei Unpin " + NAME_PARSE, Toast.LENGTH_LONG).show();
                }
            }
        });
    }

    /**
     * Recounts active questions per topic on the server. It loads every topic online, runs one
     * count query per topic, and writes a count back only where it differs from the stored
     * Anzahl_aktive_Fragen. Example: a topic stored with 5 whose server count is 7 is updated to
     * 7, while one that still counts 5 is not written. The count queries are started one after
     * another without waiting, so they finish in no set order.
     */
    public void Synchronisiere_AnzahlAktiveFragen() {
        getAlleThemen(true, new OnGetThemenFinishedListener() {
            @Override
            public void OnFinish(List<Themengebiet> ThemenListe) {
                // mThemengebiet is final per iteration, so each count callback compares against
                // its own topic.
                for (final Themengebiet mThemengebiet : ThemenListe)
                    getAnzahlFragen(true, mThemengebiet.getObjectId(), true, new OnGetAnzahlFinishedListener() {
                        @Override
                        public void OnFinish(int Anzahl) {
                            if (mThemengebiet.getAnzahlAktiveFragen() != Anzahl) {
                                updateThemengebietAktiveFragen(mThemengebiet, Anzahl);
                                if (mHelperOfflineDaten.isAdmin())
                                    Toast.makeText(mContext, mThemengebiet.getName() + " Anzahl aktive Fragen wurde aktualisiert", Toast.LENGTH_LONG).show();
                            }
                        }
                    });
            }
        });
    }

    /**
     * Same flow as Synchronisiere_AnzahlAktiveFragen, for questions with isAktive false, compared
     * with and written to Anzahl_neuer_Fragen.
     */
    public void Synchronisiere_AnzahlNeuerFragen() {
        getAlleThemen(true, new OnGetThemenFinishedListener() {
            @Override
            public void OnFinish(List<Themengebiet> ThemenListe) {
                for (final Themengebiet mThemengebiet : ThemenListe)
                    getAnzahlFragen(true, mThemengebiet.getObjectId(), false, new OnGetAnzahlFinishedListener() {
                        @Override
                        public void OnFinish(int Anzahl) {
                            if (mThemengebiet.getAnzahlNeuerFragen() != Anzahl) {
                                updateThemengebietNeuerFragen(mThemengebiet, Anzahl);
                                if (mHelperOfflineDaten.isAdmin())
                                    Toast.makeText(mContext, mThemengebiet.getName() + " Anzahl neu Fragen wurde aktualisiert", Toast.LENGTH_LONG).show();
                            }
                        }
                    });
            }
        });
    }

    /**
     * Callback for forum questions; the calls that handle one question pass a list with that one
     * element.
     */
    public static interface OnGetForumFragenFinishedListener {
        void OnFinish(List<ForumFrage> forumFragen);
    }

    /**
     * Loads up to 1000 forum questions from the server, the least recently changed first.
     */
    public void getAlleForumFragen(final OnGetForumFragenFinishedListener OnForumFragen) {
        final List<ForumFrage> ForumFrageListe = new ArrayList<>();
        ParseQuery<ParseObject> Query = ParseQuery.getQuery("ForumFrage");
        Query.setLimit(1000);
        Query.orderByAscending("updatedAt");
        Query.findInBackground(new FindCallback<ParseObject>() {
            @Override
            public void done(List<ParseObject> ParseList, ParseException e) {
                if (e == null) {
                    for (ParseObject mParseObject : ParseList) {
                        ForumFrage mForumFrage = new ForumFrage();
                        mForumFrage.setObjectId(mParseObject.getObjectId());
                        mForumFrage.setVotes(mParseObject.getInt("Votes"));
                        mForumFrage.setFragentext(mParseObject.getString("Frage"));
                        mForumFrage.setUpdatedAt(mParseObject.getUpdatedAt());
                        mForumFrage.setCreatedAt(mParseObject.getCreatedAt());

                        ArrayList<String> listdata = new ArrayList<String>();
                        // Answers are stored as a JSON array. A missing array gives an empty
                        // answer list, and an entry that getString cannot read is skipped after
                        // its stack trace is printed.
                        JSONArray jArray = mParseObject.getJSONArray("Antworten");
                        if (jArray != null) {
                            for (int i = 0; i < jArray.length(); i++) {
                                try {
                                    listdata.add(jArray.getString(i));
                                } catch (JSONException e1) {
                                    e1.printStackTrace();
                                }
                            }
                        }
                        mForumFrage.setAntworten(listdata);
                        ForumFrageListe.add(mForumFrage);
                    }
                    OnForumFragen.OnFinish(ForumFrageListe);
                } else {
                    Toast.makeText(mContext, "Fehler: bei getAlleForumFragen", Toast.LENGTH_LONG).show();
                }
            }
        });
    }

    /**
     * Saves a new publicly writable forum question. On success, the objectId the server gave it is
     * written into the passed mForumFrage, so the caller's object is changed and then handed back
     * alone in a list.
     */
    public void addForumFrage(final ForumFrage mForumFrage, final OnGetForumFragenFinishedListener OnForumFragen) {

        final ParseObject ParseNeueForumFrage = neuesOeffentlichesObjekt("ForumFrage");

        ParseNeueForumFrage.put("Frage", mForumFrage.getFragentext());
        ParseNeueForumFrage.put("Antworten", mForumFrage.getAntworten());
        ParseNeueForumFrage.put("Votes", mForumFrage.getVotes());

        ParseNeueForumFrage.saveInBackground(new SaveCallback() {
            @Override
            public void done(ParseException e) {
                if (e == null) {
                    // The objectId exists only after the first save, which is why it is copied
                    // inside this callback.
                    mForumFrage.setObjectId(ParseNeueForumFrage.getObjectId());
                    List<ForumFrage> FragenListe = new ArrayList<>();
                    FragenListe.add(mForumFrage);
                    OnForumFragen.OnFinish(FragenListe);
                } else {
                    Toast.makeText(mContext, "Fehler: bei addForumFrage", Toast.LENGTH_LONG).show();
                }
            }
        });
    }

    /**
     * Appends one answer to a forum question and reports the number of answers once the save
     * succeeded. The count comes from jsonArray, which is the fetched list with the new answer put
     * in, or a fresh array with only that answer. Example: a question with 2 answers reports 3,
     * and one without answers reports 1.
     */
    public void updateForumFragen_Antworten(String ForumFragen_ObjectId, final String neueAntwort, final OnGetAnzahlFinishedListener OnGespeichert) {

        ParseQuery<ParseObject> query = ParseQuery.getQuery("ForumFrage");
        query.getInBackground(ForumFragen_ObjectId, new GetCallback<ParseObject>() {
            @Override
            public void done(ParseObject mParseObject, ParseException e) {
                if (e == null) {
                    JSONArray jsonArray = mParseObject.getJSONArray("Antworten");
                    if (jsonArray != null)
                        jsonArray.put(neueAntwort);
                    else {
                        jsonArray = new JSONArray();
                        jsonArray.put(neueAntwort);
                    }
                    // The server appends the answer to its own list, so answers given at the same
                    // time all stay.
                    mParseObject.add("Antworten", neueAntwort);
                    // The count is taken before saving and kept final so the save callback can
                    // pass it on.
                    final int AnzahlAntworten = jsonArray.length();
                    mParseObject.saveInBackground(new SaveCallback() {
                        @Override
                        public void done(ParseException e) {
                            if (e == null) {
                                OnGespeichert.OnFinish(AnzahlAntworten);
                            } else {
                                Toast.makeText(mContext, "Fehler: bei updateForumFragen_Votes(ForumFragen_ObjectId,neueAntwort)\n" + e.toString(), Toast.LENGTH_LONG).show();
                            }
                        }
                    });
                } else {
                    Toast.makeText(mContext, "Fehler: bei updateForumFragen_Votes(ForumFragen_ObjectId,neueAntwort)", Toast.LENGTH_LONG).show();

                }
            }
        });
    }

    /**
     * Same as updateFragen_Votes, but for a ForumFrage looked up by its objectId.
     */
    public void updateForumFragen_Votes(String ForumFragen_ObjectId, final boolean isUpvoted) {

        ParseQuery<ParseObject> query = ParseQuery.getQuery("ForumFrage");
        query.getInBackground(ForumFragen_ObjectId, new GetCallback<ParseObject>() {
            @Override
            public void done(ParseObject mParseObject, ParseException e) {
                if (e == null) {
                    // The server adds the step to its own count, so votes cast at the same time
                    // all count.
                    mParseObject.increment("Votes", isUpvoted ? 1 : -1);
                    mParseObject.saveInBackground(new SaveCallback() {
                        @Override
                        public void done(ParseException e) {
                            if (e != null) {
                                Toast.makeText(mContext, "Fehler: bei updateForumFragen_Votes(ForumFragen_ObjectId,isUpvoted)\n" + e.toString(), Toast.LENGTH_LONG).show();
                            }
                        }
                    });
                } else {
                    Toast.makeText(mContext, "Fehler: bei updateForumFragen_Votes(ForumFragen_ObjectId,isUpvoted)", Toast.LENGTH_LONG).show();

                }
            }
        });
    }


    /**
     * Loads one forum question by objectId from the server, maps it the same way as
     * getAlleForumFragen, and returns it as a one-element list.
     */
    public void getForumFrage(String ForumFragen_ObjectId, final OnGetForumFragenFinishedListener OnForumFragen) {
        ParseQuery<ParseObject> query = ParseQuery.getQuery("ForumFrage");
        query.getInBackground(ForumFragen_ObjectId, new GetCallback<ParseObject>() {
            @Override
            public void done(ParseObject mParseObject, ParseException e) {
                if (e == null) {
                    ForumFrage mForumFrage = new ForumFrage();
                    mForumFrage.setObjectId(mParseObject.getObjectId());
                    mForumFrage.setVotes(mParseObject.getInt("Votes"));
                    mForumFrage.setFragentext(mParseObject.getString("Frage"));
                    mForumFrage.setUpdatedAt(mParseObject.getUpdatedAt());
                    mForumFrage.setCreatedAt(mParseObject.getCreatedAt());

                    ArrayList<String> listdata = new ArrayList<String>();
                    JSONArray jArray = mParseObject.getJSONArray("Antworten");
                    if (jArray != null) {
                        for (int i = 0; i < jArray.length(); i++) {
                            try {
                                listdata.add(jArray.getString(i));
                            } catch (JSONException e1) {
                                e1.printStackTrace();
                            }
                        }
                    }
                    mForumFrage.setAntworten(listdata);
                    List<ForumFrage> FragenListe = new ArrayList<>();
                    FragenListe.add(mForumFrage);
                    OnForumFragen.OnFinish(FragenListe);
                } else {
                    Toast.makeText(mContext, "Fehler: bei getForumFrage(ForumFragen_ObjectId)", Toast.LENGTH_LONG).show();
                }
            }
        });
    }

    /**
     * Finds the forum question on the server by objectId and deletes every match. Each delete is
     * started without a callback, so the Toast shows for each match as soon as its delete begins.
     * No sync of the pinned data follows.
     */
    public void deleteForumFragen(ForumFrage mForumFrage) {
        ParseQuery<ParseObject> query = ParseQuery.getQuery("ForumFrage");
        query.whereEqualTo("objectId", mForumFrage.getObjectId());
        query.findInBackground(new FindCallback<ParseObject>() {
            @Override
            public void done(List<ParseObject> parseObjects, ParseException e) {
                if (e == null) {
                    for (ParseObject delete : parseObjects) {
                        delete.deleteInBackground();
                        Toast.makeText(mContext, "Frage gelöscht!", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(mContext, "Fehler:\nDie Frage konnte nicht gelöscht werden", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }
}
