/*
 * Holds one topic as a plain data object with its id, name, image (as a Parse file and as a
 * Bitmap) and its counts of active and new questions. The static string constants are kept here
 * for callers; nothing in this class reads them. Fields change only through the constructor and
 * setters, with no checks or conversions between them.
 */
package de.branovex.etquiz.objekte;

import android.graphics.Bitmap;

import com.parse.ParseFile;

public class Themengebiet
{
	
	// Alias
	public final static String NAME_PARSE_Themengebiet 		= "Themengebiet";
	public final static String	KEY_THEMENGEBIET_Name					= "Name";		
	public final static String KEY_THEMENGEBIET_ObjectId				= "objectId";
	public final static String	KEY_THEMENGEBIET_Bild					= "Bild";
	public final static String	KEY_THEMENGEBIET_Anzahl_aktive_Fragen	= "Anzahl_aktive_Fragen";
	public final static String	KEY_THEMENGEBIET_Anzahl_neuer_Fragen	= "Anzahl_neuer_Fragen";
	
	
	// Daten
	private String ObjectId ="";
	private String Name = "";
	/**
	 * The field shares its name with its type, so inside this class the bare name ParseFile in an
	 * expression means this field, not the class.
	 */
	private ParseFile ParseFile;
	/**
	 * Bild is kept apart from ParseFile; setting one never fills or clears the other.
	 */
	private Bitmap Bild;
	private int AnzahlAktiveFragen;
	private int AnzahlNeuerFragen;
	
	// =========================================================
	// Konstruktoren
	// =========================================================
	
	/**
	 * Standardkonstruktor ohne Parameter.
	 */
	public Themengebiet()
	{
	}
	
	/**
	 * Konstruktor für ein Themengebiet
	 * 
	 * @param objectId
	 * @param name
	 * @param bild
	 * @param anzahlAktiveFragen
	 */
	public Themengebiet(String objectId, String name, Bitmap bild, int anzahlAktiveFragen)
	{
		ObjectId = objectId;
		Name = name;
		Bild = bild;
		// AnzahlNeuerFragen is not set here and stays 0 until setAnzahlNeuerFragen is called;
		// ParseFile stays null.
		AnzahlAktiveFragen = anzahlAktiveFragen;
	}

	// =========================================================
	// Getter und Setter
	// =========================================================
	
	public String getObjectId()
	{
		return ObjectId;
	}

	public void setObjectId(String objectId)
	{
		ObjectId = objectId;
	}

	public String getName()
	{
		return Name;
	}

	public void setName(String name)
	{
		Name = name;
	}

	public ParseFile getParseFile()
	{
		return ParseFile;
	}

	public void setParseFile(ParseFile parseFile)
	{
		ParseFile = parseFile;
	}

	public Bitmap getBild()
	{
		return Bild;
	}

	public void setBild(Bitmap bild)
	{
		Bild = bild;
	}

	public int getAnzahlAktiveFragen()
	{
		return AnzahlAktiveFragen;
	}

	public void setAnzahlAktiveFragen(int anzahlAktiveFragen)
	{
		AnzahlAktiveFragen = anzahlAktiveFragen;
	}

	public int getAnzahlNeuerFragen()
	{
		return AnzahlNeuerFragen;
	}

	public void setAnzahlNeuerFragen(int anzahlNeuerFragen)
	{
		AnzahlNeuerFragen = anzahlNeuerFragen;
	}
	

}
