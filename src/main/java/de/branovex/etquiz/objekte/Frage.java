/*
 * Plain data holder for one quiz question: its text, one right and three wrong answers, the
 * seconds allowed to answer, votes, an active flag and timestamps. The string constants name the
 * Parse class and its columns for code that reads or writes questions. The int constants give the
 * answer time for each difficulty level. There is no logic beyond getters and setters.
 */
package de.branovex.etquiz.objekte;

import java.util.Date;

public class Frage
{
    public static final String NAME_PARSE_Fragen = "Fragen";
    public static final String KEY_FRAGEN_ObjectId = "objectId";
    public static final String KEY_FRAGEN_Themengebiet = "objectId_Themengebiet";
    public static final String KEY_FRAGEN_Fragentext = "Frage";
    public static final String KEY_FRAGEN_Richtige_Antwort = "Richtige_Antwort";
    public static final String KEY_FRAGEN_Falsche_Antwort_1 = "Falsche_Antwort_1";
    public static final String KEY_FRAGEN_Falsche_Antwort_2 = "Falsche_Antwort_2";
    public static final String KEY_FRAGEN_Falsche_Antwort_3 = "Falsche_Antwort_3";
    public static final String KEY_FRAGEN_Zeit_fuer_Antwort = "Zeit_fuer_Antwort";
    public static final String KEY_FRAGEN_Votes = "Votes";
    public static final String KEY_FRAGEN_IDThemengebiet = "IDThemengebiet";
    public static final String KEY_FRAGEN_isAktive = "isAktive";
    
    //zusätzliche KeyValues von Parse
    public static final String KEY_FRAGEN_updatedAt = "updatedAt";
    public static final String KEY_FRAGEN_createdAt = "createdAt";
    
    //Daten
    private String ObjectId = "";
    private String Fragentext = "";
    private String Themengebiet = "";
    private String IDThemengebiet = "";
    private String Richtige_Antwort = "";
    private String Falsche_Antwort_1 = "";
    private String Falsche_Antwort_2 = "";
    private String Falsche_Antwort_3 = "";
    private int Zeit_fuer_Antwort;
    private int Votes;
    /**
     * False by default, so a new question counts as inactive until setIsAktive(true) is called.
     */
    private boolean isAktive = false;
    private Date updatedAt;
    private Date createdAt;

    //nicht Parse
    private int Erspielte_Punkte;
	
    //Konstruktor
    public Frage() { }
    /**
     * Sets only the text fields and the time. IDThemengebiet stays empty, Votes and
     * Erspielte_Punkte stay 0, isAktive stays false and both dates stay null.
     */
    public Frage(String ObjectId, String Fragentext, String Themengebiet, String Richtige_Antwort, String Falsche_Antwort_1, String Falsche_Antwort_2, String Falsche_Antwort_3, int Zeit_fuer_Antwort)
	{
    	this.ObjectId = ObjectId;
		this.Fragentext = Fragentext;
		this.Themengebiet = Themengebiet;
		this.Richtige_Antwort = Richtige_Antwort;
		this.Falsche_Antwort_1 = Falsche_Antwort_1;
		this.Falsche_Antwort_2 = Falsche_Antwort_2;
		this.Falsche_Antwort_3 = Falsche_Antwort_3;
		this.Zeit_fuer_Antwort = Zeit_fuer_Antwort;
	}
	
	//Schwierigkeitsgrade: Zeit_fuer_Antwort in Sekunden
	public static final int sehrSchwer = 70;
	public static final int Schwer = 40;
	public static final int Mittel = 20;
	public static final int Leicht = 10;

	//Get/Set Methoden -----------------
    public String getObjectId() { return ObjectId; }
    public void setObjectId(String objectId) { ObjectId = objectId; }
	public int getZeit_fuer_Antwort() { return Zeit_fuer_Antwort; }
	public void setZeit_fuer_Antwort(int Zeit_fuer_Antwort) {this.Zeit_fuer_Antwort = Zeit_fuer_Antwort; }
	public String getFalsche_Antwort_3() { return Falsche_Antwort_3; }
	public void setFalsche_Antwort_3(String Falsche_Antwort_3) { this.Falsche_Antwort_3 = Falsche_Antwort_3; }
	public String getFalsche_Antwort_2() { return Falsche_Antwort_2; }
	public void setFalsche_Antwort_2(String Falsche_Antwort_2) { this.Falsche_Antwort_2 = Falsche_Antwort_2; }
	public String getFalsche_Antwort_1() { return Falsche_Antwort_1; }
	public void setFalsche_Antwort_1(String Falsche_Antwort_1) { this.Falsche_Antwort_1 = Falsche_Antwort_1; }
	public String getRichtige_Antwort() { return Richtige_Antwort; }
	public void setRichtige_Antwort(String Richtige_Antwort) { this.Richtige_Antwort = Richtige_Antwort; }
	public String getThemengebiet() { return Themengebiet; }
	public void setThemengebiet(String Themengebiet) { this.Themengebiet = Themengebiet; }
	public String getFragentext() { return Fragentext; }
	public void setFragentext(String Fragentext) { this.Fragentext = Fragentext; }
	public int getErspielte_Punkte() { return Erspielte_Punkte; }
	public void setErspielte_Punkte(int Erspielte_Punkte) { this.Erspielte_Punkte = Erspielte_Punkte; }
	public String getIDThemengebiet() { return IDThemengebiet;}
	public void setIDThemengebiet(String IDThemengebiet) { this.IDThemengebiet = IDThemengebiet; }
	public int getVotes() { return Votes;}
	public void setVotes(int votes) { Votes = votes;}
	public boolean isAktive() { return isAktive;}
	public void setIsAktive(boolean isAktive) { this.isAktive = isAktive;}
	public Date getUpdatedAt() { return updatedAt;}
	public void setUpdatedAt(Date updatedAt) { this.updatedAt = updatedAt;}
	public Date getCreatedAt() { return createdAt;}
	public void setCreatedAt(Date createdAt) { this.createdAt = createdAt;}
}
