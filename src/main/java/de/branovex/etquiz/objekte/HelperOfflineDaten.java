package de.branovex.etquiz.objekte;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Schnittstelle der offline gespeicherten Daten auf dem Smartphone.
 * 
 * 
 */
public class HelperOfflineDaten
{
	// Static-Variablen
	private static final String	NAME_SharedPreferences			= "Daten auf Smartphone";

	/**
	 * Every accessor reopens the preferences file under this name, so renaming it or any key below
	 * leaves previously stored values unread. Apart from the context, this object holds no state.
	 */
	private Context				mContext;

	// Alle Speicherkeys für den SharedPreferences
	private static final String	KEY_Admin						= "Admin";
	/**
	 * These strings are the persisted key names. KEY_BewerteteFragen is only used to delete the
	 * old version-1 entry when version 2 is written.
	 */
	private static final String	KEY_GesamtanzahlFragen			= "GesamtanzahlFragen";
	private static final String	KEY_GesamtanzahlNeuerFragen		= "GesamtanzahlNeuerFragen";
	private static final String	KEY_GesamtanzahlAktiverFragen	= "GesamtanzahlAktiverFragen";
	private static final String	KEY_GeloesteFragen				= "GeloesteFragen";
	private static final String	KEY_AnzahlVotes					= "AnzahlVotes";
	private static final String	KEY_BewerteteFragen				= "BewerteteFragen";
	private static final String	KEY_BewerteteFragen_v2			= "BewerteteFragen_v2";
	private static final String	KEY_NeueFragen					= "NeueFragen";
	private static final String	KEY_SynchronisationsDatum		= "SynchDatum";

	/**
	 * Erstellt den Helper.
	 * 
	 * @param context
	 */
	public HelperOfflineDaten(Context context)
	{
		mContext = context;

	}

	// =========================================================
	// Admin
	// =========================================================

	/**
	 * Speichert in den Preferences, ob der Nutzer Administratorrechte besitzt, oder nicht.
	 * 
	 * @param isAdmin
	 */
	public void setAdmin(boolean isAdmin)
	{
		// Shared Preferences. Schreibe Daten.
		SharedPreferences settings = mContext.getSharedPreferences(NAME_SharedPreferences, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();
		editor.putBoolean(KEY_Admin, isAdmin);
		// commit() writes synchronously, so a read directly after this call already sees the new
		// value.
		editor.commit();
	}

	/**
	 * LIEST die Information, ob der Nutzer Administrator ist.
	 * 
	 * @return isAdmin
	 */
	public boolean isAdmin()
	{
		SharedPreferences Daten = mContext.getSharedPreferences(NAME_SharedPreferences, Context.MODE_PRIVATE);
		// Returns false when nothing has been stored yet, so a fresh installation is never treated
		// as admin.
		return Daten.getBoolean(KEY_Admin, false);
	}

	// =========================================================
	// Synchronisation Daten
	// =========================================================

	/**
	 * Speichert in den Preferences, wann die offline Daten das letzte Mal geupdatet wurden.
	 * 
	 * @param SyncDatum
	 */
	public void setSyncDatum(String SyncDatum)
	{
		// Shared Preferences. Schreibe Daten.
		SharedPreferences settings = mContext.getSharedPreferences(NAME_SharedPreferences, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();
		editor.putString(KEY_SynchronisationsDatum, SyncDatum);
		editor.commit();
	}

	/**
	 * LIEST das letzte Update der Offline Daten.
	 * 
	 * @return SyncDatum
	 */
	public String getSyncDatum()
	{
		SharedPreferences Daten = mContext.getSharedPreferences(NAME_SharedPreferences, Context.MODE_PRIVATE);
		// Returns an empty string when no date has been stored.
		return Daten.getString(KEY_SynchronisationsDatum, "");
	}

	// =========================================================
	// Puntestand
	// =========================================================

	/**
	 * Berechnet Puntestand.
	 * 
	 * @return Puntestand
	 */
	public int getPuntestand()
	{
		// Sum of getErspielte_Punkte over all solved entries. For example, entries worth 10, 5 and
		// 0 give 15. A question added twice is counted twice.
		int Puntestand = 0;

		// ArrayList mit gelösten Fragen
		ArrayList<Frage> ListGeloesteFragen = getListGeloesteFragen();

		// Anzahl der gelösten Fragen
		if (ListGeloesteFragen == null) ListGeloesteFragen = new ArrayList<Frage>();

		if (ListGeloesteFragen.size() > 0)
		{

			for (Frage mFrage : ListGeloesteFragen)
			{
				Puntestand = Puntestand + mFrage.getErspielte_Punkte();
			}
		}

		return Puntestand;
	}

	/**
	 * Berechnet Puntestand für ein bestimmtes Themengebiet.
	 * 
	 * @param Themengebiet_Name
	 * @return Puntestand_Thema
	 */
	public int getPuntestand(String Themengebiet_Name)
	{
		// Zähler
		int Puntestand_Thema = 0;

		// ArrayList mit gelösten Fragen
		ArrayList<Frage> ListGeloesteFragen = getListGeloesteFragen();

		// Anzahl der gelösten Fragen
		if (ListGeloesteFragen == null) ListGeloesteFragen = new ArrayList<Frage>();

		// Durchsuche ListGeloesteFragen nach allen gelösten Fragen zum Thema
		// und addiere Punkte.
		if (ListGeloesteFragen.size() > 0)
		{

			for (Frage mFrage : ListGeloesteFragen)
			{
				// Every stored question needs a non-null Themengebiet, otherwise equals throws. A
				// null Themengebiet_Name matches nothing and yields 0.
				if (mFrage.getThemengebiet().equals(Themengebiet_Name)) Puntestand_Thema = Puntestand_Thema + mFrage.getErspielte_Punkte();
			}
		}

		return Puntestand_Thema;
	}

	// =========================================================
	// Gesamtanzahl Aktiver Fragen
	// =========================================================

	/**
	 * Setzt Gesamtanzahl an Aktiven Fragen.
	 * 
	 * @param neueGesamtanzahlAktiverFragen
	 */
	public void setGesamtanzahlAktiverFragen(int neueGesamtanzahlAktiverFragen)
	{
		// Shared Preferences. Schreibe Daten.
		SharedPreferences Daten = mContext.getSharedPreferences(NAME_SharedPreferences, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = Daten.edit();
		editor.putInt(KEY_GesamtanzahlAktiverFragen, neueGesamtanzahlAktiverFragen);
		editor.commit();
	}

	/**
	 * Liest Gesamtanzahl an Aktiven Fragen.
	 * 
	 * @return GesamtanzahlFragen
	 */
	public int getGesamtanzahlAktiverFragen()
	{
		SharedPreferences Daten = mContext.getSharedPreferences(NAME_SharedPreferences, Context.MODE_PRIVATE);
		// Returns 0 when no value has been stored yet. The other counters use the same default.
		return Daten.getInt(KEY_GesamtanzahlAktiverFragen, 0);
	}
	
	// =========================================================
		// Gesamtanzahl Neuer Fragen
	// =========================================================
	
	/**
	 * Setzt Gesamtanzahl an Neuer Fragen.
	 * 
	 * @param neueGesamtanzahlNeuerFragen
	 */
	public void setGesamtanzahlNeuerFragen(int neueGesamtanzahlNeuerFragen)
	{
		// Shared Preferences. Schreibe Daten.
		SharedPreferences Daten = mContext.getSharedPreferences(NAME_SharedPreferences, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = Daten.edit();
		editor.putInt(KEY_GesamtanzahlNeuerFragen, neueGesamtanzahlNeuerFragen);
		editor.commit();
	}
	
	/**
	 * Liest Gesamtanzahl an Neuer Fragen.
	 * 
	 * @return GesamtanzahlFragen
	 */
	public int getGesamtanzahlNeuerFragen()
	{
		SharedPreferences Daten = mContext.getSharedPreferences(NAME_SharedPreferences, Context.MODE_PRIVATE);
		return Daten.getInt(KEY_GesamtanzahlNeuerFragen, 0);
	}

	// =========================================================
	// Gesamtanzahl Fragen
	// =========================================================

	/**
	 * Setzt Gesamtanzahl an Fragen.
	 * 
	 * @param neueGesamtanzahlFragen
	 */
	public void setGesamtanzahlFragen(int neueGesamtanzahlFragen)
	{
		// Shared Preferences. Schreibe Daten.
		SharedPreferences Daten = mContext.getSharedPreferences(NAME_SharedPreferences, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = Daten.edit();
		editor.putInt(KEY_GesamtanzahlFragen, neueGesamtanzahlFragen);
		editor.commit();
	}

	/**
	 * Liest Gesamtanzahl an Fragen.
	 * 
	 * @return GesamtanzahlFragen
	 */
	public int getGesamtanzahlFragen()
	{
		SharedPreferences Daten = mContext.getSharedPreferences(NAME_SharedPreferences, Context.MODE_PRIVATE);
		return Daten.getInt(KEY_GesamtanzahlFragen, 0);
	}

	// =========================================================
	// Anzahl gelöster Fragen
	// =========================================================

	/**
	 * Berechnet wie viele Aufgaben gelöst wurden.
	 * 
	 * @return Anzahl der gelösten Aufgaben
	 */
	public int getAnzahlGeloesteFragen()
	{
		// ArrayList mit gelösten Fragen
		ArrayList<Frage> ListGeloesteFragen = getListGeloesteFragen();

		// Anzahl der gelösten Fragen
		if (ListGeloesteFragen == null) ListGeloesteFragen = new ArrayList<Frage>();

		// Counts entries, not distinct questions, because addGeloesteFrage does not check for
		// duplicates.
		return ListGeloesteFragen.size();
	}

	/**
	 * Berechnet wie viele Fragen zu einem bestimmten Themengebiet gelöst wurden.
	 * 
	 * @param Themengebiet_Name
	 * @return AnzahlGeloeste_Thema
	 */
	public int getAnzahlGeloesteFragen(String Themengebiet_Name)
	{
		// Zähler
		int AnzahlGeloeste_Thema = 0;

		// ArrayList mit gelösten Fragen
		ArrayList<Frage> ListGeloesteFragen = getListGeloesteFragen();

		// Anzahl der gelösten Fragen
		if (ListGeloesteFragen == null) ListGeloesteFragen = new ArrayList<Frage>();

		// Durchsuche ListGeloesteFragen nach allen gelösten Fragen zum Thema
		if (ListGeloesteFragen.size() > 0)
		{

			for (Frage mFrage : ListGeloesteFragen)
			{
				if (mFrage.getThemengebiet().equals(Themengebiet_Name)) AnzahlGeloeste_Thema = AnzahlGeloeste_Thema + 1;
			}
		}

		return AnzahlGeloeste_Thema;
	}

	// =========================================================
	// CRUD Gelöste Fragen
	// =========================================================

	/**
	 * Helfermethode: Speichert ArrayList von Fragen mit den gelösten Fragen.
	 * 
	 * @param ListGeloesteFragen
	 */
	private void saveGeloesteFragen(ArrayList<Frage> ListGeloesteFragen)
	{
		// Shared Preferences. Schreibe Daten.
		SharedPreferences settings = mContext.getSharedPreferences(NAME_SharedPreferences, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();

		// Erstelle Gson
		Gson gson = new Gson();
		// Erstelle Json String
		String jsonFavorites = gson.toJson(ListGeloesteFragen);

		// Speichere String
		editor.putString(KEY_GeloesteFragen, jsonFavorites);
		// The list is always stored as one JSON string and replaced as a whole. Every change
		// reads, modifies and rewrites the complete list.
		editor.commit();
	}

	/**
	 * Controller: Fügt der Liste der gelösten Fragen eine Frage hinzu.
	 * 
	 * @param Frage
	 */
	public void addGeloesteFrage(Frage Frage)
	{
		// Lese Liste ein
		ArrayList<Frage> ListGeloesteFragen = getListGeloesteFragen();
		// There is no duplicate check, so adding an already solved question stores it a second
		// time.
		if (ListGeloesteFragen == null) ListGeloesteFragen = new ArrayList<Frage>();

		// Füge Frage hinzu
		ListGeloesteFragen.add(Frage);

		// Speicher Liste
		saveGeloesteFragen(ListGeloesteFragen);
	}

	/**
	 * Controller: Entfernt eine geloeste Frage aus der Liste.
	 * 
	 * @param Frage
	 */
	public void removeGeloesteFrage(Frage Frage)
	{
		// Lese Liste ein
		ArrayList<Frage> ListGeloesteFragen = getListGeloesteFragen();

		// Nothing is written when the stored list is null. remove(Object) drops only the first
		// entry that is equal to Frage according to Frage.equals.
		if (ListGeloesteFragen != null)
		{
			// Entferne Frage
			ListGeloesteFragen.remove(Frage);

			// Speicher Liste
			saveGeloesteFragen(ListGeloesteFragen);
		}

	}
	
	/**
	 * Entfernt alle Fragen in der ListFrage aus der Liste der gelösten Fragen.
	 * @param ListFrage
	 */
	public void removeGeloesteFrage(ArrayList<Frage> ListFrage)
	{
		// Lese Liste ein
		ArrayList<Frage> ListGeloesteFragen = getListGeloesteFragen();
		// Matches are collected first and removed afterwards, because removing from
		// ListGeloesteFragen inside the for-each loop would throw ConcurrentModificationException.
		ArrayList<Frage> toRemoveGeloesteFragen = new ArrayList<Frage>();

		if (ListGeloesteFragen != null)
		{
			// Entferne Fragen
			for (Frage mFrage : ListFrage)
			{
				for (Frage mGeloesteFragen : ListGeloesteFragen)
				{
					// Matching is by ObjectId, so a stored copy with different field values is
					// still removed. Stored entries need a non-null ObjectId for this call.
					if (mGeloesteFragen.getObjectId().equals(mFrage.getObjectId())) 
					{
						toRemoveGeloesteFragen.add(mGeloesteFragen);
					}
				}
			}
			ListGeloesteFragen.removeAll(toRemoveGeloesteFragen);
			// Entries equal by Frage.equals are then removed as well, in addition to the ObjectId
			// matches.
			ListGeloesteFragen.removeAll(ListFrage);
			
			saveGeloesteFragen(ListGeloesteFragen);
		}

	}

	/**
	 * Controller: Löscht alle gelösten Fragen.
	 */
	public void removeAlleGeloesteFragen()
	{
		// Shared Preferences. Schreibe Daten.
		SharedPreferences Daten = mContext.getSharedPreferences(NAME_SharedPreferences, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = Daten.edit();
		// In SharedPreferences, putString with null removes the key. getListGeloesteFragen then
		// takes the else branch and returns an empty list.
		editor.putString(KEY_GeloesteFragen, null);
		editor.commit();
	}

	/**
	 * Liest ArrayList von der Frage-Klasse mit den gelösten Fragen.
	 * 
	 * @return ListGeloesteFragen
	 */
	public ArrayList<Frage> getListGeloesteFragen()

	{
		ArrayList<Frage> ListGeloesteFragen;
		SharedPreferences settings = mContext.getSharedPreferences(NAME_SharedPreferences, Context.MODE_PRIVATE);
		// Gson returns null for a null or empty JSON string, so callers still guard against a null
		// result.
		if (settings.contains(KEY_GeloesteFragen))
		{
			// Lese String
			String jsonFavorites = settings.getString(KEY_GeloesteFragen, null);
			// Erzeuge typisierte Liste
			Type listType = new TypeToken<ArrayList<Frage>>()
			{
			}.getType();

			// Wandle JSON in DatenKlasse um
			ListGeloesteFragen = (new Gson()).fromJson(jsonFavorites, listType);
		}
		else
			// falls keine geloesten Fragen vorhanden sind, erzeuge eine ArrayList
			ListGeloesteFragen = new ArrayList<Frage>();

		return ListGeloesteFragen;
	}

	/**
	 * Liest ArrayList von der Frage-Klasse mit den gelösten Fragen zu einem bestimmten Themengebiet.
	 * 
	 * @param Themengebiet_Name
	 * @return ArrayList von der Frage-Klasse mit den gelösten Fragen zu einem bestimmten Themengebiet
	 */
	public ArrayList<Frage> getListGeloesteFragen(String Themengebiet_Name)
	{
		// ArrayList mit gelösten Fragen
		ArrayList<Frage> ListGeloesteFragen = getListGeloesteFragen();
		// Erzeuge neue Liste für Ergebnis
		ArrayList<Frage> ListGeloesteFragenbyThama = new ArrayList<Frage>();

		// Anzahl der gelösten Fragen
		if (ListGeloesteFragen == null) ListGeloesteFragen = new ArrayList<Frage>();

		// Durchsuche ListGeloesteFragen nach allen gelösten Fragen zum Thema
		// und füge sie in Liste hinzu
		if (ListGeloesteFragen.size() > 0)
		{

			for (Frage mFrage : ListGeloesteFragen)
			{
				// Returns a new list. The stored list is neither changed nor rewritten.
				if (mFrage.getThemengebiet().equals(Themengebiet_Name)) ListGeloesteFragenbyThama.add(mFrage);
			}
		}

		return ListGeloesteFragenbyThama;
	}

	/**
	 * Liest ArrayList von ObjectIDs mit allen geloesten Fragen.
	 * 
	 * @return
	 */
	public ArrayList<String> getIDListGeloesteFragen()
	{
		// ArrayList mit ID der gelösten Fragen
		ArrayList<String> IDList = new ArrayList<String>();

		// Liest ArrayList von der Frage-Klasse mit den gelösten Fragen
		ArrayList<Frage> ListGeloesteFragen = getListGeloesteFragen();

		// Anzahl der gelösten Fragen
		if (ListGeloesteFragen == null) ListGeloesteFragen = new ArrayList<Frage>();

		// Sammle die ObjectIds aller gelösten Fragen
		if (ListGeloesteFragen.size() > 0)
		{

			for (Frage mFrage : ListGeloesteFragen)
			{
				// One ID is added per entry, so duplicate entries in the solved list give
				// duplicate IDs.
				IDList.add(mFrage.getObjectId());
			}
		}

		return IDList;
	}

	// =========================================================
	// CRUD Upvotes/Downvotes
	// =========================================================

	/**
	 * Liest die Anzahl an verfügbaren Votes.
	 * 
	 * @return Anzahl an verfügbaren Votes
	 */
	public int getAnzahlVotes()
	{
		SharedPreferences Daten = mContext.getSharedPreferences(NAME_SharedPreferences, Context.MODE_PRIVATE);
		// Returns 0 when no vote count has been stored.
		return Daten.getInt(KEY_AnzahlVotes, 0);
	}

	/**
	 * Setzt eine bestimmte Anzahl an Votes.
	 * 
	 * @param Votes
	 */
	public void setAnzahlVotes(int Votes)
	{

		// Shared Preferences. Schreibe Daten.
		SharedPreferences settings = mContext.getSharedPreferences(NAME_SharedPreferences, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();
		editor.putInt(KEY_AnzahlVotes, Votes);
		editor.commit();
	}
	
	/**
	 * Speicher ArrayList von Fragen, die bereits bewertet wurden (Version 2).
	 * 
	 * @param ListBewerteteFrage
	 */
	private void saveBewerteteFragen_v2(List<BewerteteFragen> ListBewerteteFrage)
	{
		// Shared Preferences. Schreibe Daten.
		SharedPreferences settings = mContext.getSharedPreferences(NAME_SharedPreferences, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();

		// Erstelle Gson
		Gson gson = new Gson();
		// Erstelle Json String
		String jsonFavorites = gson.toJson(ListBewerteteFrage);

		// Speichere String
		editor.putString(KEY_BewerteteFragen_v2, jsonFavorites);
		
		// Der alte Eintrag (Version 1) wird gelöscht, wenn er denn existiert.
		if(settings.contains(KEY_BewerteteFragen))
		{
			// Writing the new list and removing the version-1 entry go into the same commit, so
			// both take effect together. The old entry's content is not read.
			editor.remove(KEY_BewerteteFragen);
		}
		
		editor.commit();
	}
	
	/**
	 * Lese ArrayList von Fragen, die bereits bewertet wurden (Version 2).
	 * 
	 * @return ListBewerteteFragen
	 */
	private ArrayList<BewerteteFragen> getListBewerteteFragen_v2()
	{
		ArrayList<BewerteteFragen> ListBewerteteFragen;

		SharedPreferences settings = mContext.getSharedPreferences(NAME_SharedPreferences, Context.MODE_PRIVATE);
		// Only the version-2 key is read. Anything still stored under KEY_BewerteteFragen is not
		// considered.
		if (settings.contains(KEY_BewerteteFragen_v2))
		{
			// Lese String
			String jsonFavorites = settings.getString(KEY_BewerteteFragen_v2, null);
			// Erzeuge typisierte Liste
			Type listType = new TypeToken<ArrayList<BewerteteFragen>>()
			{
			}.getType();

			// Wandle JSON in DatenKlasse um
			ListBewerteteFragen = (new Gson()).fromJson(jsonFavorites, listType);
		}
		else
			// falls keine bewerteten Fragen vorhanden sind, erzeuge eine ArrayList
			ListBewerteteFragen = new ArrayList<BewerteteFragen>();

		return ListBewerteteFragen;
	}
	
	/**
	 * Hilfsobjekt einer ArrayList zur Speicherung aller bewerteter Fragen.
	 */
	public class BewerteteFragen{
		// Speichere ObjectId und Fragentext.
		private String ObjectId = "";
		/**
		 * Gson maps these fields by their names, so renaming a field means entries saved earlier
		 * no longer fill it.
		 */
		private String Fragentext = "";
		// true = upvoted
		// false = downvoted
		private boolean isUpvoted = true;
		
		/**
		 * @param objectId
		 * @param fragentext
		 * @param isUpvoted Als false gilt downvoted, als true gilt upvoted.
		 */
		public BewerteteFragen(String objectId, String fragentext, boolean isUpvoted)
		{
			ObjectId = objectId;
			Fragentext = fragentext;
			this.isUpvoted = isUpvoted;
		}

		public String getFragentext()
		{
			return Fragentext;
		}

		public String getObjectId()
		{
			return ObjectId;
		}

		public boolean isUpvoted()
		{
			return isUpvoted;
		}										
	}
	
	/**
	 * Fügt der Liste der bewerteten Fragen (Version 2) eine Frage an Fragetext und ObjectId hinzu.
	 * 
	 * @param Frage
	 * @param isUpvoted Als false gilt downvoted, als true gilt upvoted.
	 */
	public void addBewerteteFrage_v2(Frage Frage, boolean isUpvoted)
	{
		// Lese Liste ein
		List<BewerteteFragen> ListBewerteteFrage = getListBewerteteFragen_v2();
		// Each call appends a new entry, even if the question was already rated. isVoted uses the
		// first matching entry, which is the oldest one.
		if (ListBewerteteFrage == null) ListBewerteteFrage = new ArrayList<BewerteteFragen>();

		// Füge neues BewerteteFragen-Objekt hinzu
		ListBewerteteFrage.add((new HelperOfflineDaten.BewerteteFragen(Frage.getObjectId(), Frage.getFragentext(), isUpvoted)));

		// Speicher Liste
		saveBewerteteFragen_v2(ListBewerteteFrage);
	}	
	
	/**
	 * Fügt der Liste der bewerteten Fragen (Version 2) eine Frage an Fragetext und ObjectId hinzu.
	 * 
	 * @param Frage
	 * @param isUpvoted Als false gilt downvoted, als true gilt upvoted.
	 */
	public void addBewerteteFrage_v2(ForumFrage Frage, boolean isUpvoted)
	{
		// Lese Liste ein
		List<BewerteteFragen> ListBewerteteFrage = getListBewerteteFragen_v2();
		if (ListBewerteteFrage == null) ListBewerteteFrage = new ArrayList<BewerteteFragen>();

		// Füge neues BewerteteFragen-Objekt hinzu
		ListBewerteteFrage.add((new HelperOfflineDaten.BewerteteFragen(Frage.getObjectId(), Frage.getFragentext(), isUpvoted)));

		// Speicher Liste
		saveBewerteteFragen_v2(ListBewerteteFrage);
	}
	

	/**
	 * Prüft ob die Fragen bereits gestimmt wurde. Vergleicht Fragetext und ObjectId um
     * dies zu bestätigen.
	 * 
	 * @param PruefFrage
	 * @return UPVOTED, DOWNVOTED oder NOTVOTED
	 */
	public int isVoted(Frage PruefFrage)
	{
		// Admins always get NOTVOTED, whatever is stored. Both ObjectId and Fragentext must match,
		// so a question whose text changed after the vote counts as NOTVOTED again. Stored entries
		// need a non-null ObjectId and Fragentext.
		int Ergebnis = NOTVOTED;

		// Fuer Admins wird keine Bewertung geprueft.
		if (this.isAdmin() == false)
		{
			List<BewerteteFragen> ListBewerteteFrage = getListBewerteteFragen_v2();

			if (ListBewerteteFrage != null)
			{
				// Prueft ob Frage bereits bewertet ist.

				for (BewerteteFragen mBewerteteFrage : ListBewerteteFrage)
				{
					// Vergleiche ObjectId und Fragentext.
					if (mBewerteteFrage.getObjectId().equals(PruefFrage.getObjectId()) && mBewerteteFrage.getFragentext().equals(PruefFrage.getFragentext()))
					{
						if (mBewerteteFrage.isUpvoted())
						{
							Ergebnis = UPVOTED;
							break;
						}
						else
						{
							Ergebnis = DOWNVOTED;
							break;
						}
					}
				}

			}

		}

		return Ergebnis;
	}
	
	/**
	 * Prüft ob die Fragen bereits gestimmt wurde. Vergleicht Fragetext und ObjectId um
     * dies zu bestätigen.
	 * 
	 * @param PruefFrage
	 * @return UPVOTED, DOWNVOTED oder NOTVOTED
	 */
	public int isVoted(ForumFrage PruefFrage)
	{
		// Same rules as isVoted(Frage): admins get NOTVOTED, and the first entry matching both
		// ObjectId and Fragentext decides.
		int Ergebnis = NOTVOTED;

		// Fuer Admins wird keine Bewertung geprueft.
		if (this.isAdmin() == false)
		{
			List<BewerteteFragen> ListBewerteteFrage = getListBewerteteFragen_v2();

			if (ListBewerteteFrage != null)
			{
				// Prueft ob Frage bereits bewertet ist.

				for (BewerteteFragen mBewerteteFrage : ListBewerteteFrage)
				{
					// Vergleiche ObjectId und Fragentext.
					if (mBewerteteFrage.getObjectId().equals(PruefFrage.getObjectId()) && mBewerteteFrage.getFragentext().equals(PruefFrage.getFragentext()))
					{
						if (mBewerteteFrage.isUpvoted())
						{
							Ergebnis = UPVOTED;
							break;
						}
						else
						{
							Ergebnis = DOWNVOTED;
							break;
						}
					}
				}

			}

		}

		return Ergebnis;
	}
	
	/**
	 * Konstante für die Übergabe, wenn die Frage mit up bewertet ist.
	 */
	public static final int UPVOTED = 1;
	/**
	 * Konstante für die Übergabe, wenn die Frage NICHT bewertet ist.
	 */
	public static final int NOTVOTED = 0;
	/**
	 * Konstante für die Übergabe, wenn die Frage mit down gelikt ist.
	 */
	public static final int DOWNVOTED = -1;

}
