/*
 * Lets the user enter a new quiz question or edit, delete, activate or deactivate an existing one.
 * onCreate builds a Frage either empty, with a preset theme, or fully from intent extras, then
 * asks HelperOnlineDaten for the themes and passes itself as the callback. OnFinish fills the
 * three spinners, copies the Frage into the form and only then attaches the listeners. Each later
 * edit or spinner change reruns prüfe_Abgabe, which shows or hides the OK and delete buttons. Each
 * action is confirmed through HelperDialog, and on OK the question is written through
 * HelperOnlineDaten and the screen closes.
 */
package de.branovex.etquiz;

import android.app.Activity;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.Switch;
import android.widget.TextView;

import de.branovex.etquiz.objekte.Frage;
import de.branovex.etquiz.objekte.HelperDialog;
import de.branovex.etquiz.objekte.HelperOfflineDaten;
import de.branovex.etquiz.objekte.HelperOnlineDaten;
import de.branovex.etquiz.objekte.Themengebiet;

import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

public class ActivityNeueFrage extends Activity implements HelperOnlineDaten.OnGetThemenFinishedListener {
	private TextView TextView_Aktionsbar,TextView_ID,TextView_createdAt,TextView_updatedAt;
	private ImageButton ImageButton_Loeschen,ImageButton_OK,ImageButton_Zurueck;
	private EditText EditText_Frage,EditText_Richtige_Antwort,EditText_Antwort1,EditText_Antwort2,EditText_Antwort3;
	private Spinner Spinner_Thema,Spinner_AnzahlAntworten,Spinner_Schwierigkeitsgrad;
	private Switch Switch_Aktiviert;
	/**
	 * Stays empty until OnFinish delivers the themes; the theme spinner's position p maps to entry
	 * p-1 here, because position 0 is the placeholder.
	 */
	private List<Themengebiet> ThemengebietListe=Collections.emptyList();
	private ImageView ImageView_Aktiviert;
	private LinearLayout LinearLayout_Admin;
	/**
	 * Total number of answers (2, 3 or 4), or 0 when none is chosen; it decides which wrong-answer
	 * fields are shown and which ones leseEingabeAus reads.
	 */
	private int intAnzahlAntworten;
	private Frage mFrage;
	/**
	 * True when an existing question was passed in the extras; it gates the admin panel and the
	 * delete button.
	 */
	private boolean isBearbeitenMode=false;
	private HelperDialog mHelperDialog;
	private HelperOnlineDaten mHelperOnlineDaten;
	private HelperOfflineDaten mHelperOfflineDaten;
		
	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_neue_frage);
		

		TextView_Aktionsbar=findViewById(R.id.Neue_Frage_TextView_Aktionsbar);
		TextView_ID=findViewById(R.id.Neue_Frage_TextView_ID);
		TextView_createdAt=findViewById(R.id.Neue_Frage_TextView_createdAt);
		TextView_updatedAt=findViewById(R.id.Neue_Frage_TextView_updatedAt);
		
		EditText_Frage=findViewById(R.id.Neue_Frage_EditText_Frage);
		EditText_Richtige_Antwort=findViewById(R.id.Neue_Frage_EditText_Richtige_Antwort);
		EditText_Antwort1=findViewById(R.id.Neue_Frage_EditText_Antwort1);
		EditText_Antwort2=findViewById(R.id.Neue_Frage_EditText_Antwort2);
		EditText_Antwort3=findViewById(R.id.Neue_Frage_EditText_Antwort3);
		
		Spinner_Thema = findViewById(R.id.Neue_Frage_Spinner_Thema);
		Spinner_AnzahlAntworten = findViewById(R.id.Neue_Frage_Spinner_AnzahlAntworten);
		Spinner_Schwierigkeitsgrad = findViewById(R.id.Neue_Frage_Spinner_Schwierigkeitsgrad);
		
		Switch_Aktiviert =findViewById(R.id.Neue_Frage_Switch_Aktiviert);
		ImageButton_OK=findViewById(R.id.Neue_Frage_ImageButton_OK);
		ImageButton_Zurueck=findViewById(R.id.Neue_Frage_ImageButton_Zurueck);
		ImageButton_Loeschen=findViewById(R.id.Neue_Frage_ImageButton_Loeschen);
		
		ImageView_Aktiviert=findViewById(R.id.Neue_Frage_ImageView_Aktiviert);
		LinearLayout_Admin=findViewById(R.id.Neue_Frage_LinearLayout_Admin);
		// The helpers must exist before setBearbeitenMode runs below, because that method asks
		// mHelperOfflineDaten whether the user is an admin.
		mHelperOnlineDaten = new HelperOnlineDaten(this);
		mHelperOfflineDaten = new HelperOfflineDaten(this);
		mHelperDialog=new HelperDialog(this);
		
		//Neues oder bearbeiten Aus Intent entnehmen
		Bundle extras = getIntent().getExtras();
		// Without extras, the screen starts as an empty new question.
		if(extras==null){
			setBearbeitenMode(false);
			mFrage= new Frage();			
		}else{
			mFrage= new Frage();	
			// A "Name" extra means a new question for that theme; the FILTER_Thema_alle value
			// leaves the theme unset, so the spinner stays on the placeholder.
			if (extras.getString("Name")!=null){
				setBearbeitenMode(false);
				String sThemengebiet=extras.getString("Name");
				if(sThemengebiet!=null){
					if(sThemengebiet.equals(HelperDialog.FILTER_Thema_alle)){
						//keine themenuebergabe
					}else{
						mFrage.setThemengebiet(extras.getString("Name"));
					}
				}
				
			}else{
				// Any other extras are read as an existing question to edit; the value set as
				// Themengebiet here is later looked up by getIndex among the theme names in the
				// spinner.
				setBearbeitenMode(true);
				mFrage.setObjectId(extras.getString("objectId"));
				mFrage.setFragentext(extras.getString("Frage"));
				mFrage.setRichtige_Antwort(extras.getString("Richtige_Antwort"));
				mFrage.setFalsche_Antwort_1(extras.getString("Falsche_Antwort_1"));
				mFrage.setFalsche_Antwort_2(extras.getString("Falsche_Antwort_2"));
				mFrage.setFalsche_Antwort_3(extras.getString("Falsche_Antwort_3"));
				mFrage.setZeit_fuer_Antwort(extras.getInt("Zeit_fuer_Antwort"));
				mFrage.setThemengebiet(extras.getString("objectId_Themengebiet"));
				mFrage.setIDThemengebiet(extras.getString("IDThemengebiet"));
				mFrage.setVotes(extras.getInt("Votes"));
				mFrage.setIsAktive(extras.getBoolean("isAktive"));
				mFrage.setCreatedAt((Date) getIntent().getSerializableExtra("createdAt"));
				mFrage.setUpdatedAt((Date) getIntent().getSerializableExtra("updatedAt"));
				
			}			
		}

		//Aktuelle Themen dynamisch einlesen
		//this = OnGetThemenFinishedListener
		mHelperOnlineDaten.getAlleThemen(true,this);
		
		//Eingabe checken
		prüfe_Abgabe();
		
		
	}
	

	@Override
	protected void onDestroy() {
		super.onDestroy();	
	}
	
	


	/**
	 * Callback from getAlleThemen. The spinners get their adapters only here, so the form is
	 * filled and the listeners are wired only after the themes have arrived.
	 */
	@Override
	public void OnFinish(List<Themengebiet> ThemenListe) {
		this.ThemengebietListe=ThemenListe;
		
		//Spinner Füllung
		// Spinner Drop down elements
		List<String> list = new ArrayList<String>();
		
		// The placeholder keeps position 0 in every spinner, and prüfe_Abgabe treats position 0 as
		// "nothing chosen"; with themes A and B, A is at position 1 and B at position 2.
		list.add("Bitte wählen..");
		for (Themengebiet mThemengebiet : ThemenListe) {
			list.add(mThemengebiet.getName());
		}
		// Positions 1 to 4 match the time constants Leicht, Mittel, Schwer and sehrSchwer in the
		// selection listener.
		List<String> Schwierigkeitsgrad_Liste = new ArrayList<String>();
		Schwierigkeitsgrad_Liste.add("Bitte wählen..");
		Schwierigkeitsgrad_Liste.add("Leicht");
		Schwierigkeitsgrad_Liste.add("Mittel");
		Schwierigkeitsgrad_Liste.add("Schwer");
		Schwierigkeitsgrad_Liste.add("sehr Schwer");
		
		// Position p stands for p+1 answers; for example, position 2 is "3", so intAnzahlAntworten
		// becomes 3.
		List<String> AnzahlAntworten_Liste = new ArrayList<String>();
		AnzahlAntworten_Liste.add("Bitte wählen..");
		AnzahlAntworten_Liste.add("2");
		AnzahlAntworten_Liste.add("3");
		AnzahlAntworten_Liste.add("4");
		
		// Creating adapter for spinner
		ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(this,android.R.layout.simple_spinner_item, list);
		dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		Spinner_Thema.setAdapter(dataAdapter);
		
		// Creating adapter for spinner
		ArrayAdapter<String> dataAdapter1 = new ArrayAdapter<String>(this,android.R.layout.simple_spinner_item, Schwierigkeitsgrad_Liste);
		dataAdapter1.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		Spinner_Schwierigkeitsgrad.setAdapter(dataAdapter1);
		
		// Creating adapter for spinner
		ArrayAdapter<String> dataAdapter2 = new ArrayAdapter<String>(this,android.R.layout.simple_spinner_item, AnzahlAntworten_Liste);
		dataAdapter2.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		Spinner_AnzahlAntworten.setAdapter(dataAdapter2);		
		
		// Filling the form before setOnMethoden means the TextWatchers are not yet attached when
		// setText runs.
		setAlteDaten(mFrage);
		setOnMethoden();
	}
	

	/**
	 * Shows OK only when all three spinners are off the placeholder, the question text has at
	 * least 4 characters, and the correct answer and the first wrong answer are non-empty. "Was?"
	 * passes and "Wie" fails. The second and third wrong answers are never checked. When called
	 * from onCreate, the text fields are still empty, so both buttons start hidden.
	 */
	private void prüfe_Abgabe(){
		//Pruefen ob Antworten konform
		if(
				Spinner_Thema.getSelectedItemPosition()!=0 &&
				Spinner_Schwierigkeitsgrad.getSelectedItemPosition()!=0	&&			
				Spinner_AnzahlAntworten.getSelectedItemPosition()!=0 &&
				EditText_Frage.getText().toString().length()>3 &&
				EditText_Richtige_Antwort.getText().toString().length()>0 &&
				EditText_Antwort1.getText().toString().length()>0
				)
		{
			ImageButton_OK.setVisibility(View.VISIBLE);
			// The delete button shows only for an admin in edit mode, and only while the form is
			// valid; if the input becomes invalid, the else branch hides it again.
			if(mHelperOfflineDaten.isAdmin() && isBearbeitenMode()){
				//Nur wenn Bearbeiten und Admin
				ImageButton_Loeschen.setVisibility(View.VISIBLE);
			}
			
		}else{
			ImageButton_OK.setVisibility(View.GONE);
			ImageButton_Loeschen.setVisibility(View.GONE);
		}
	}
	
	/**
	 * Copies the question into the form. The answer time becomes a difficulty position: 0 or less
	 * gives the placeholder, up to Frage.Leicht gives 1, up to Mittel gives 2, up to Schwer gives
	 * 3, and anything above gives 4.
	 */
	private void setAlteDaten(Frage mFrage) {
		TextView_ID.setText("" + mFrage.getObjectId());
		
		EditText_Frage.setText("" + mFrage.getFragentext());
		EditText_Richtige_Antwort.setText(""+mFrage.getRichtige_Antwort());
		EditText_Antwort1.setText(""+mFrage.getFalsche_Antwort_1());
		EditText_Antwort2.setText(""+mFrage.getFalsche_Antwort_2());
		EditText_Antwort3.setText(""+mFrage.getFalsche_Antwort_3());
		
		Switch_Aktiviert.setChecked(mFrage.isAktive());
		if(mFrage.isAktive()){
			ImageView_Aktiviert.setImageResource(R.drawable.ic_aktiv);
		}else{
			ImageView_Aktiviert.setImageResource(R.drawable.ic_new);
		}
		// Timestamps are shown only when both exist, which is the case for a question loaded in
		// edit mode with both dates in the extras.
		if(mFrage.getUpdatedAt()!=null && mFrage.getCreatedAt()!=null){
			TextView_updatedAt.setText("" +  DateFormat.getDateTimeInstance().format(mFrage.getUpdatedAt()));
			TextView_createdAt.setText("" +  DateFormat.getDateTimeInstance().format(mFrage.getCreatedAt()));			
		}
		
		//Spinner ListenElemente setzen
		Spinner_Thema.setSelection(getIndex(Spinner_Thema, mFrage.getThemengebiet()));
		
		
		
		//Anzahl der Antworten bestimmen falls altes set geladen
		if(mFrage.getFalsche_Antwort_1()!=null && mFrage.getFalsche_Antwort_1().length()>0){
			// The checks run in order, so the last non-empty wrong answer decides the count: wrong
			// answers 1 and 3 filled with 2 empty still gives 4. If none is filled, the value
			// stays as it was, 0 on first load.
			intAnzahlAntworten=2;
		}
		if(mFrage.getFalsche_Antwort_2()!=null && mFrage.getFalsche_Antwort_2().length()>0){
			intAnzahlAntworten=3;
		} 
		if(mFrage.getFalsche_Antwort_3()!=null && mFrage.getFalsche_Antwort_3().length()>0){
			intAnzahlAntworten=4;
		}
		
		//Antwortfelder dynamisch anzeigen
		switch (intAnzahlAntworten) {
		// The spinner position is the answer count minus one, which matches the "2", "3" and "4"
		// entries.
		case 2:				
			EditText_Antwort1.setVisibility(View.VISIBLE);
			EditText_Antwort2.setVisibility(View.GONE);
			EditText_Antwort3.setVisibility(View.GONE);
			Spinner_AnzahlAntworten.setSelection(1);
			break;
		case 3:
			EditText_Antwort1.setVisibility(View.VISIBLE);
			EditText_Antwort2.setVisibility(View.VISIBLE);
			EditText_Antwort3.setVisibility(View.GONE);
			Spinner_AnzahlAntworten.setSelection(2);
			break;
		case 4:
			EditText_Antwort1.setVisibility(View.VISIBLE);
			EditText_Antwort2.setVisibility(View.VISIBLE);
			EditText_Antwort3.setVisibility(View.VISIBLE);
			Spinner_AnzahlAntworten.setSelection(3);
			break;
		// A count of 0 hides all wrong-answer fields and returns the spinner to the placeholder.
		default:
			//Bitte wählen..
			EditText_Antwort1.setVisibility(View.GONE);
			EditText_Antwort2.setVisibility(View.GONE);
			EditText_Antwort3.setVisibility(View.GONE);
			Spinner_AnzahlAntworten.setSelection(0);				
			break;
		}
		
		//Schwierigkeitsgrad setzen
		if(mFrage.getZeit_fuer_Antwort()<=0){
			//Bitte wählen..
			Spinner_Schwierigkeitsgrad.setSelection(0);
		}else if(mFrage.getZeit_fuer_Antwort()<=Frage.Leicht){
			//leicht
			Spinner_Schwierigkeitsgrad.setSelection(1);
		}else if(mFrage.getZeit_fuer_Antwort()<=Frage.Mittel){
			//mittel
			Spinner_Schwierigkeitsgrad.setSelection(2);
		}else if(mFrage.getZeit_fuer_Antwort()<=Frage.Schwer){
			//schwer
			Spinner_Schwierigkeitsgrad.setSelection(3);
		}else{
			//sehr schwer
			Spinner_Schwierigkeitsgrad.setSelection(4);
		}
	}
	
	/**
	 * Scans every entry and keeps the last one equal to the text. The result is 0, the
	 * placeholder, when nothing matches, when the text is null, or when the spinner is empty.
	 */
	private int getIndex(Spinner spinner, String myString){
		int index = 0;
		for (int i=0;i<spinner.getCount();i++){
			if (spinner.getItemAtPosition(i).equals(myString)){
				index = i;
			}
		}
		return index;
	}

	
	/**
	 * Writes the switch and text fields back into mFrage. Theme and difficulty are not read here,
	 * because the spinner listener already stores them in mFrage on each selection.
	 */
	private void leseEingabeAus(){
		mFrage.setIsAktive(Switch_Aktiviert.isChecked());		
		
		mFrage.setFragentext(""+EditText_Frage.getText().toString());
		mFrage.setRichtige_Antwort(""+EditText_Richtige_Antwort.getText().toString());
		
		// Wrong answers beyond the chosen count are stored as empty strings, even if their hidden
		// fields still hold text. With count 0, all three fields are read.
		switch (intAnzahlAntworten) {
		case 2:				
			mFrage.setFalsche_Antwort_1(""+EditText_Antwort1.getText().toString());
			mFrage.setFalsche_Antwort_2("");
			mFrage.setFalsche_Antwort_3("");
			break;
		case 3:
			mFrage.setFalsche_Antwort_1(""+EditText_Antwort1.getText().toString());
			mFrage.setFalsche_Antwort_2(""+EditText_Antwort2.getText().toString());
			mFrage.setFalsche_Antwort_3("");
			break;
		case 4:
			mFrage.setFalsche_Antwort_1(""+EditText_Antwort1.getText().toString());
			mFrage.setFalsche_Antwort_2(""+EditText_Antwort2.getText().toString());
			mFrage.setFalsche_Antwort_3(""+EditText_Antwort3.getText().toString());
			break;
		default:
			mFrage.setFalsche_Antwort_1(""+EditText_Antwort1.getText().toString());
			mFrage.setFalsche_Antwort_2(""+EditText_Antwort2.getText().toString());
			mFrage.setFalsche_Antwort_3(""+EditText_Antwort3.getText().toString());
			break;
		}
		
		
		
		
	}
	
	/**
	 * The admin panel is visible only in edit mode and only when HelperOfflineDaten reports an
	 * admin; new questions always hide it.
	 */
	private void setBearbeitenMode(boolean mIsBearbeitenMode){
		isBearbeitenMode=mIsBearbeitenMode;
		if (isBearbeitenMode){
			TextView_Aktionsbar.setText("Frage Bearbeiten");
			if(mHelperOfflineDaten.isAdmin()){
				LinearLayout_Admin.setVisibility(View.VISIBLE);
			}else{
				LinearLayout_Admin.setVisibility(View.GONE);
			}

		}else{
			TextView_Aktionsbar.setText("Neue Frage Eingeben");
			LinearLayout_Admin.setVisibility(View.GONE);
		}
	}
	private boolean isBearbeitenMode(){
		return isBearbeitenMode;
	}
	
	/**
	 * Wires the buttons, the switch, the spinners and the text fields. It is called once from
	 * OnFinish, after the form has been filled.
	 */
	private void setOnMethoden(){
		ImageButton_Zurueck.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				//Zurück zur letzten Activity
				finish();		
			}
		});
		
		// The form is read before the dialog opens, so the dialog gets mFrage with the current
		// input.
		ImageButton_OK.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				
				leseEingabeAus();
                
                // MODE_Bearbeiten confirms an update and MODE_Neu a new question. The
                // question is saved and the screen closed only on OK.
                if(isBearbeitenMode){
                	// Edit mode updates the existing question through HelperOnlineDaten, and new
                	// mode adds it. Cancel leaves the screen open with the input unchanged.
                	mHelperDialog.zeigeNeueFrageDialog(mFrage, HelperDialog.MODE_Bearbeiten, new HelperDialog.OnDialogClickListener() {
						
						@Override
						public void OnOK() {
							mHelperOnlineDaten.updateFrage(mFrage);
							finish();		
						}

						@Override
						public void OnCancel() {
						}
					});
                }else{
                	mHelperDialog.zeigeNeueFrageDialog(mFrage, HelperDialog.MODE_Neu, new HelperDialog.OnDialogClickListener() {
						
						@Override
						public void OnOK() {
							mHelperOnlineDaten.addFrage(mFrage);
							finish();		
						}

						@Override
						public void OnCancel() {
						}
					});
                }      
            }
		});
		
		// Reachable only when prüfe_Abgabe made the button visible, so only for an admin in edit
		// mode with valid input. Deletion and closing happen only on OK.
		ImageButton_Loeschen.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				leseEingabeAus();
				mHelperDialog.zeigeLoeschenDialog(mFrage, new HelperDialog.OnDialogClickListener() {
					@Override
					public void OnOK() {
						mHelperOnlineDaten.deleteFrage(mFrage);
						finish();
					}
					
					@Override
					public void OnCancel() {
					}
				});            	
               
            }
		});
		
		// Each toggle opens a confirmation at once; on OK, the whole form is saved together with
		// the new activation state and the screen closes.
		Switch_Aktiviert.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {			
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					final boolean isChecked) {
				// MODE_Aktivieren asks to activate the question, MODE_Deaktivieren to deactivate it. On
				// OK the whole form is read and saved together with the new state.
				int mode;
				if(isChecked){
					mode=HelperDialog.MODE_Aktivieren;
				}else{
					mode=HelperDialog.MODE_Deaktivieren;
				}
				// Keeps a reference to this listener so the cancel path can detach it while
				// resetting the switch and attach it again afterwards.
				final CompoundButton.OnCheckedChangeListener mOnCheckedChangeListener = this;
				
				mHelperDialog.zeigeNeueFrageDialog(mFrage, mode,new HelperDialog.OnDialogClickListener() {			
					@Override
					public void OnOK() {
						leseEingabeAus();
						// Unlike the OK button, this saves with the chosen state passed along, and
						// it reads the form only after confirmation.
						mHelperOnlineDaten.updateFrage(mFrage,isChecked);
						finish();
					}
					
					@Override
					public void OnCancel() {
							// Cancel flips the switch back to its state before the tap, without asking
							// again.
							Switch_Aktiviert.setOnCheckedChangeListener(null);
							if(isChecked){
								Switch_Aktiviert.setChecked(false);
							}else{
								Switch_Aktiviert.setChecked(true);
							}
							Switch_Aktiviert.setOnCheckedChangeListener(mOnCheckedChangeListener);
					}
				});
				
			}
		});
		
		
		// One listener serves all three spinners, told apart by the view id of the parent. Every
		// path ends in prüfe_Abgabe.
		AdapterView.OnItemSelectedListener mOnItemSelectedListener=new AdapterView.OnItemSelectedListener() {			
			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
			
			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				if(parent.getId()==Spinner_AnzahlAntworten.getId() ){
					// The position is turned into an answer count (1 to 2, 2 to 3, 3 to 4), and
					// only the matching wrong-answer fields are shown; the placeholder sets the
					// count to 0 and hides them all.
					switch (position) {
					case 1:				
						intAnzahlAntworten=2;
						EditText_Antwort1.setVisibility(View.VISIBLE);
						EditText_Antwort2.setVisibility(View.GONE);
						EditText_Antwort3.setVisibility(View.GONE);
						break;
					case 2:			
						intAnzahlAntworten=3;
						EditText_Antwort1.setVisibility(View.VISIBLE);
						EditText_Antwort2.setVisibility(View.VISIBLE);
						EditText_Antwort3.setVisibility(View.GONE);
						break;
					case 3:			
						intAnzahlAntworten=4;
						EditText_Antwort1.setVisibility(View.VISIBLE);
						EditText_Antwort2.setVisibility(View.VISIBLE);
						EditText_Antwort3.setVisibility(View.VISIBLE);
						break;
					default:
						intAnzahlAntworten=0;
						EditText_Antwort1.setVisibility(View.GONE);
						EditText_Antwort2.setVisibility(View.GONE);
						EditText_Antwort3.setVisibility(View.GONE);
						break;
					}
				}else if(parent.getId()==Spinner_Schwierigkeitsgrad.getId()){
					// Stores the answer time constant for the chosen difficulty. The placeholder
					// leaves the earlier time in mFrage unchanged.
					switch (position) {
					case 1:			
						mFrage.setZeit_fuer_Antwort(Frage.Leicht);
						break;
					case 2:			
						mFrage.setZeit_fuer_Antwort(Frage.Mittel);
						break;
					case 3:			
						mFrage.setZeit_fuer_Antwort(Frage.Schwer);
						break;
					case 4:			
						mFrage.setZeit_fuer_Antwort(Frage.sehrSchwer);
						break;
					default:
						//Bitte wählen..
						break;
					}
				}else if(parent.getId()==Spinner_Thema.getId() ){
					// Position 2 stores the id and name of ThemengebietListe entry 1. The
					// placeholder leaves the theme of mFrage as it was.
					if(position>0){
						mFrage.setIDThemengebiet(ThemengebietListe.get(position-1).getObjectId());
						mFrage.setThemengebiet(ThemengebietListe.get(position-1).getName());
					}
					
				}
				
				
				prüfe_Abgabe();				
			}
		};
		
		Spinner_AnzahlAntworten.setOnItemSelectedListener(mOnItemSelectedListener);
		Spinner_Schwierigkeitsgrad.setOnItemSelectedListener(mOnItemSelectedListener);
		Spinner_Thema.setOnItemSelectedListener(mOnItemSelectedListener);
		
		
		// One watcher is shared by the three fields that prüfe_Abgabe checks, so validity is
		// rechecked on every keystroke; the second and third wrong answers are not watched.
		TextWatcher mTextWatcher=new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,int count) {
				
				prüfe_Abgabe();
				
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable mEditable) {
				
			}
		};
		
		EditText_Frage.addTextChangedListener(mTextWatcher);
		EditText_Richtige_Antwort.addTextChangedListener(mTextWatcher);
		EditText_Antwort1.addTextChangedListener(mTextWatcher);
		
	}
	
}
