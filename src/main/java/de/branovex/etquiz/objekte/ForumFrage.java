/*
 * Holds one forum question with its answers, vote count and timestamps, plus the string keys
 * naming its Parse class and columns. toJson and fromJson convert an instance to JSON and back
 * with Gson. Gson uses the Java field names, so the JSON holds Fragentext where the stored key is
 * Frage.
 */
package de.branovex.etquiz.objekte;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class ForumFrage
{
    public static final String NAME_PARSE_ForumFrage = "ForumFrage";
    public static final String KEY_FRAGEN_ObjectId = "objectId";
    public static final String KEY_FRAGEN_Fragentext = "Frage";
    public static final String KEY_FRAGEN_Antworten = "Antworten";
    public static final String KEY_FRAGEN_Votes = "Votes";
    
    
    //zusätzliche KeyValues von Parse
    public static final String KEY_FRAGEN_updatedAt = "updatedAt";
    public static final String KEY_FRAGEN_createdAt = "createdAt";
    
    //Daten
    private String ObjectId = "";
    private String Fragentext = "";
    /**
     * Both constructors start this as an empty list, but setAntworten can still make it null.
     */
    private List<String> Antworten;
    private int Votes;
    
    private Date updatedAt;
    private Date createdAt;
    
    
    //Konstruktor
    public ForumFrage()
    {
    	Antworten = new ArrayList<String>();
    }
    
    public ForumFrage(String mFragentext)
    {
    	this.Fragentext = mFragentext;
    	Antworten = new ArrayList<String>();
    }
    
	public int getVotes() { return Votes;}
    public void setVotes(int Votes) { this.Votes = Votes;}
    public Date getUpdatedAt() { return updatedAt;}
    public void setUpdatedAt(Date updatedAt) { this.updatedAt = updatedAt;}
    public Date getCreatedAt() { return createdAt;}
    public void setCreatedAt(Date createdAt) { this.createdAt = createdAt;}
	public String getObjectId() { return ObjectId;}
	public void setObjectId(String objectId) { ObjectId = objectId;}
	public String getFragentext() { return Fragentext;}
	public void setFragentext(String frage) { Fragentext = frage;}
	public List<String> getAntworten() { return Antworten;}
	public void setAntworten(List<String> antworten) { Antworten = antworten;}
	
	public int getAnzahlAntworten()
	{
		// -1 marks a null list, which keeps it apart from 0 for a question whose list is empty.
		return Antworten != null ? Antworten.size() : -1;
	}
   
    
	public String toJson()
	{
		return new Gson().toJson(this);
	}

	public static ForumFrage fromJson(String json)
	{
		return new Gson().fromJson(json, ForumFrage.class);
	}
}
