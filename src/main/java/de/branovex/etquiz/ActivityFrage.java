/*
 * Shows one randomly chosen question of a topic, lets the player pick an answer, and scores a
 * correct answer by how fast it came. onCreate reads the topic ID from the intent extra "objectId"
 * and asks HelperOnlineDaten for questions, passing the IDs in HelperOfflineDaten's solved list.
 * The callback fills the question text and shuffled answers, then zeigeStart_Ende runs a 3.5
 * second intro, after which a delayed answer timer lowers the points from 100 toward 5. A click
 * stops the timer and opens a result dialog that stores correct answers offline and can restart
 * this activity for the next question. One timer field is shared by the intro and the answer
 * timer, so stopCountDownTimer cancels whichever one exists.
 */
package de.branovex.etquiz;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import de.branovex.etquiz.objekte.Frage;
import de.branovex.etquiz.objekte.HelperOfflineDaten;
import de.branovex.etquiz.objekte.HelperOnlineDaten;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Random;

/**
 * Serves as the click listener for the four answer buttons, but the listener is attached only
 * after a question has loaded, so earlier clicks do nothing.
 */
public class ActivityFrage extends Activity implements View.OnClickListener{
	
	// Variablen für die Designelemente
	private TextView textView_Frage;
	private Button button_Antwort1, button_Antwort2, button_Antwort3, button_Antwort4;
	/**
	 * Holds the current countdown: first the intro from zeigeStart_Ende, then the answer timer
	 * from startCountDownTimer.
	 */
	private CountDownTimer CountDownTimer_Zeit_fuer_Antwort;
	/**
	 * Kept as fields so stopCountDownTimer can remove the delayed start of the answer timer before
	 * it fires.
	 */
	private Handler handlerTimer;
	private Runnable runnableTimer;
	private HelperOfflineDaten mHelperOfflineDaten;
	private HelperOnlineDaten mHelperOnlineDaten;
	/**
	 * Points a correct answer earns: 100 until the answer timer ticks, then the remaining share of
	 * time in percent, with 5 as the floor.
	 */
	private int ErspielbarePunkte;
	
	// Variablen für eine Frage
	private String Thema_ID;
	/**
	 * Compared by text with the clicked button's label in onClick.
	 */
	private String Richtige_Antwort ;
	private String Falsche_Antwort_1 ;
	private String Falsche_Antwort_2 ;
	private String Falsche_Antwort_3 ;
	private String Fragentext ;
	private String Fragen_ID ;
	private String Thema ;
	private int Zeit_fuer_Antwort_in_sekunden ;
	private Frage mFrage;
	
	// Boolean für Anzeigen Start- oder Ende-Symbol
	private static final boolean START = true;
	private static final boolean ENDE = false;
	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_frage);
		
		// The start overlay is made visible at once and stays so while the question loads;
		// zeigeStart_Ende later fills or hides it.
		TextView textView_startzeit = findViewById(R.id.Frage_textView_startzeit);
		ImageView ImageView_startzeit = findViewById(R.id.Frage_ImageView_startzeit);
		
		textView_startzeit.setVisibility(View.VISIBLE);
		ImageView_startzeit.setVisibility(View.VISIBLE);
		
		// Designelemente werden geladen und zugewiesen
		textView_Frage = findViewById(R.id.Frage_textView_Frage);
		button_Antwort1 = findViewById(R.id.Frage_button_Antwort1);
		button_Antwort2 = findViewById(R.id.Frage_button_Antwort2);
		button_Antwort3 = findViewById(R.id.Frage_button_Antwort3);
		button_Antwort4 = findViewById(R.id.Frage_button_Antwort4);
		
		mHelperOfflineDaten = new HelperOfflineDaten(this);
		mHelperOnlineDaten = new HelperOnlineDaten(this);
		// Each question runs in a fresh instance of this activity, so the score starts at 100
		// here.
		ErspielbarePunkte = 100;
		
		
		
		Bundle extras = getIntent().getExtras();
		// Without extras no question is requested and the screen stays as it was laid out.
		if(extras == null) {
			Toast.makeText(getApplicationContext(), "Fehler: Frage kann nicht geladen werden", Toast.LENGTH_LONG).show();
		} else {
			// Erhalte die ID des Themas aus dem Intent
			Thema_ID = extras.getString("objectId");
			
			// Zeige eine ungelöste Frage an
			zeigeUngeloesteFrageAusParse(Thema_ID);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Cancels a pending or running countdown so its ticks and onFinish no longer touch this
		// screen or start the answer timer after the activity is gone.
		stopCountDownTimer();
	}
	
	
	
	@Override
	public void onClick(View v) {
		// Other view IDs are ignored. For an answer button the timer is stopped first, which
		// freezes ErspielbarePunkte at its value at the click.
		if( v.getId() == R.id.Frage_button_Antwort1 || v.getId() == R.id.Frage_button_Antwort2 ||
				v.getId() == R.id.Frage_button_Antwort3 || v.getId() == R.id.Frage_button_Antwort4 ){
			
			// Beende CountDownTimer
			stopCountDownTimer();
			
			// Prüfe, ob es die richtige Antwort war
			Button b = (Button) v;
			// Judged by label text, so any button showing the same text as Richtige_Antwort counts
			// as correct.
			String buttonText = b.getText().toString();
			
			// A click during the intro or before the delayed answer timer starts still scores 100,
			// because stopCountDownTimer cancels both before any tick.
			if (buttonText.equals(Richtige_Antwort)){
				// Antwort ist richtig. Aktualisiere die Daten.
				//  Zeige ein Pop-Up Fenster
				zeigeRichtigFalschDialog(this, true,ErspielbarePunkte);
			} else {
				// Antwort ist falsch.
				//  Zeige ein Pop-Up Fenster
				zeigeRichtigFalschDialog(this, false, 0);
			}
		}
	}
	
	/**
	 * Asks HelperOnlineDaten for the topic's questions together with the solved IDs from
	 * HelperOfflineDaten. All UI setup happens inside the asynchronous callback: pick a question
	 * at random, copy its fields, fill and size the buttons and the text, then hand over to
	 * zeigeStart_Ende.
	 */
	private void zeigeUngeloesteFrageAusParse(final String Thema_ID){
		
		// Lade die Fragen vom übergebenen Thema
		mHelperOnlineDaten.getUngeloestenFragen(Thema_ID, true, mHelperOfflineDaten.getIDListGeloesteFragen(), new HelperOnlineDaten.OnGetFragenFinishedListener() {
			// An empty list leads straight to the end screen; otherwise one question is drawn from
			// it.
			@Override
			public void OnFinish(List<Frage> FragenListe) {
				
				// Es wurde mindestens eine Frage vom Server geladen. 
				if(FragenListe.size()>0){
					// Wähle eine zufällige Frage aus der Liste
					int Zufallszahl = getZufallszahl(0, FragenListe.size()-1);
					mFrage = FragenListe.get(Zufallszahl);
					
					// Übernimm die Variablen aus der geladenen Frage
					Fragentext = mFrage.getFragentext();
					Fragen_ID = mFrage.getObjectId();
					Thema = mFrage.getThemengebiet();
					Richtige_Antwort = mFrage.getRichtige_Antwort();
					Falsche_Antwort_1 = mFrage.getFalsche_Antwort_1();
					Falsche_Antwort_2 = mFrage.getFalsche_Antwort_2();
					Falsche_Antwort_3 = mFrage.getFalsche_Antwort_3();
					Zeit_fuer_Antwort_in_sekunden = mFrage.getZeit_fuer_Antwort();
					
					// OnClick-Methode wird den Button zugewiesen
					button_Antwort1.setOnClickListener(ActivityFrage.this);
					button_Antwort2.setOnClickListener(ActivityFrage.this);
					button_Antwort3.setOnClickListener(ActivityFrage.this);
					button_Antwort4.setOnClickListener(ActivityFrage.this);
					
					// Fülle eine Liste mit den Antwortmöglichkeiten
					ArrayList<String> Antwortmoeglichkeiten = new ArrayList<String>();
					
					// Füge die richtige Antwort hinzu
					if(Richtige_Antwort == null){
						// A null or empty correct answer is not added to the list, which then
						// holds only wrong answers.
						Toast.makeText(getApplicationContext(), "Fehler: Richtige Antworten fehlt", Toast.LENGTH_LONG).show(); 
					}else if(Richtige_Antwort.length()>0){
						Antwortmoeglichkeiten.add(Richtige_Antwort);
					}
					
					// Füge die falschen Antworten hinzu
					if(Falsche_Antwort_1 != null){
						if(Falsche_Antwort_1.length()>0){
							Antwortmoeglichkeiten.add(Falsche_Antwort_1);
						}
					}
					if(Falsche_Antwort_2 != null){
						if(Falsche_Antwort_2.length()>0){
							Antwortmoeglichkeiten.add(Falsche_Antwort_2);
						}
					}
					if(Falsche_Antwort_3 != null){
						if(Falsche_Antwort_3.length()>0){
							Antwortmoeglichkeiten.add(Falsche_Antwort_3);
						}
					}
					
					// Mische die Antwortmöglichkeiten
					Collections.shuffle(Antwortmoeglichkeiten);
					
					// Variable für die Schriftgröße der vier Buttons
					float Antworten_Text_Groesse = 20;
					// All buttons share one text size, the smallest that any answer needs by its
					// length: over 7 gives 17, over 20 gives 15, over 50 gives 14, over 100 gives 13.
					for(String Antwort : Antwortmoeglichkeiten) {
						// For example, answers of lengths 5, 12 and 30 give min(20, 17, 15) = 15
						// for all four buttons.
						if ( Antwort.length() > 7){
							Antworten_Text_Groesse = Math.min(Antworten_Text_Groesse, 17);
							if ( Antwort.length() > 20){
								Antworten_Text_Groesse = Math.min(Antworten_Text_Groesse, 15);
								if ( Antwort.length() > 50){
									Antworten_Text_Groesse = Math.min(Antworten_Text_Groesse, 14);
									if ( Antwort.length() > 100){
										Antworten_Text_Groesse = 13;
									}
								}
							}
						}
					}
					button_Antwort1.setTextSize(Antworten_Text_Groesse);
					button_Antwort2.setTextSize(Antworten_Text_Groesse);
					button_Antwort3.setTextSize(Antworten_Text_Groesse);
					button_Antwort4.setTextSize(Antworten_Text_Groesse);
					
					// Prüfe die Anzahl der Antwortmöglichkeiten
					if( Antwortmoeglichkeiten.size() == 4){
						// Es gibt genug Antwortmöglichkeiten
						button_Antwort1.setText(Antwortmoeglichkeiten.get(0));
						button_Antwort2.setText(Antwortmoeglichkeiten.get(1));
						button_Antwort3.setText(Antwortmoeglichkeiten.get(2));
						button_Antwort4.setText(Antwortmoeglichkeiten.get(3));
					} else if( Antwortmoeglichkeiten.size() == 3){
						// Es gibt nur drei Antwortmöglichkeiten
						button_Antwort1.setText(Antwortmoeglichkeiten.get(0));
						button_Antwort2.setText(Antwortmoeglichkeiten.get(1));
						button_Antwort3.setText(Antwortmoeglichkeiten.get(2));
						button_Antwort4.setVisibility(View.GONE);
					} else if( Antwortmoeglichkeiten.size() == 2){
						// Es gibt nur zwei Antwortmöglichkeiten
						button_Antwort1.setText(Antwortmoeglichkeiten.get(0));
						// With two answers, the first and third buttons are used and the second
						// and fourth are hidden.
						button_Antwort2.setVisibility(View.GONE);
						button_Antwort3.setText(Antwortmoeglichkeiten.get(1));
						button_Antwort4.setVisibility(View.GONE);
					} else {
						// Fehler. Es gibt weniger als zwei Antwortmöglichkeiten
						Toast.makeText(getApplicationContext(), "Fehler: Antwortmoeglichkeiten < 2", Toast.LENGTH_LONG).show(); 
					}

					// Setze den Text der Frage auf das Textfeld
					float Fragen_Text_Groesse = 23;
					// The size is 23 by default, 18 above 200 characters and 15 above 400.
					if( Fragentext.length() > 200){
						Fragen_Text_Groesse = Fragen_Text_Groesse - 5;
						if( Fragentext.length() > 400){
							Fragen_Text_Groesse = Fragen_Text_Groesse - 3;
						}
					}
					textView_Frage.setTextSize(Fragen_Text_Groesse);
					textView_Frage.setText(Fragentext);
					
					// Drei Sekunden Countdown zum Starten der Frage
					zeigeStart_Ende(START);
					
				} else {
					// Anfrage erfolgreich, aber es wurde keine neue Frage gefunden
					zeigeStart_Ende(ENDE);
				}
			}
		});
    }
	
	
	
	/**
	 * Resets the progress bar to full and builds the answer timer. Its start is only scheduled
	 * through handlerTimer, after a delay that grows with the question length.
	 */
	private void startCountDownTimer(final int Zeit_in_sekunden, int Laenge_der_Frage){
		
		// Warte bis die tatsächliche Antwortzeit beginnt (Extra Sekunden sind abhängig von der Fragenlänge)
		final ProgressBar Frage_progressBar_Zeit_fuer_Antwort = findViewById(R.id.Frage_CircularProgressBar_Punkte);
		final TextView	Frage_textView_Punkte = findViewById(R.id.Frage_textView_Punkte);
		Frage_progressBar_Zeit_fuer_Antwort.setMax(100);
		Frage_progressBar_Zeit_fuer_Antwort.setProgress(100);
		// Shows the current score, which is still 100 at this point.
		Frage_textView_Punkte.setText(""+ErspielbarePunkte);
		
		// Starte die Countdown-Uhr, sobald der Frage-Text fertig eingelesen wurde
		CountDownTimer_Zeit_fuer_Antwort = new CountDownTimer( Zeit_in_sekunden * 1000 , 200) {
		    @Override
		    public void onTick(long millisUntilFinished) {
		    	// Integer division rounds down before the float conversion. For example, with Zeit
		    	// 10 and 7400 ms left this gives 7, so 70 percent and 70 points. In the last
		    	// second it gives 0, and the points drop to the floor of 5.
		    	float sekunden = (millisUntilFinished / 1000);
		    	float prozent = sekunden / Zeit_in_sekunden * 100f;
		    	Frage_progressBar_Zeit_fuer_Antwort.setProgress((int)prozent);
		    	if( (int)prozent == 0){
		    		ErspielbarePunkte = 5;
		    	} else {
		    		ErspielbarePunkte = (int)prozent;
		    	}
		    	Frage_textView_Punkte.setText(""+ErspielbarePunkte);
		    }
		    @Override
		    public void onFinish() {
		    	// Only the bar is cleared here; the points keep their last tick value.
		    	Frage_progressBar_Zeit_fuer_Antwort.setProgress(0);
		    }
		}; 
		
		// Verzögere den Start des Countdowns um eine Sekunde plus die Fragenlänge mal 50 Millisekunden
		handlerTimer = new Handler();
		runnableTimer = new Runnable() {
		     public void run() {
		    	 CountDownTimer_Zeit_fuer_Antwort.start();
		     }
		};
		// The delay is 1000 ms plus 50 ms per character, so a 120-character question waits 7000 ms
		// before the timer runs.
		handlerTimer.postDelayed(runnableTimer, (1000 + Laenge_der_Frage * 50));
	}
	
	
	
	private void stopCountDownTimer(){
		// Beende den CountDownTimer
		if(handlerTimer != null){
			// Removing the runnable prevents an answer timer that has not started yet from ever
			// starting.
			handlerTimer.removeCallbacks(runnableTimer);
		}
		if(CountDownTimer_Zeit_fuer_Antwort != null){
			CountDownTimer_Zeit_fuer_Antwort.cancel();
		}
	}
	
	
	
	/**
	 * With START it runs the intro countdown and then the answer timer; with ENDE it shows the end
	 * text instead.
	 */
	private void zeigeStart_Ende(boolean Start_Ende){
		
		final TextView textView_startzeit = findViewById(R.id.Frage_textView_startzeit);
		final ImageView ImageView_startzeit = findViewById(R.id.Frage_ImageView_startzeit);
		
		// Zeige eine Countdown-Uhr von 3 Sekunden bis zur Frage
		if(Start_Ende){
			
			textView_startzeit.setVisibility(View.VISIBLE);
			ImageView_startzeit.setVisibility(View.VISIBLE);
			
			
		    // Erstelle Countdown-Timer
		    final int zeit = 3500;
		    textView_startzeit.setText("3");
		    textView_startzeit.setTextSize(200);
		    ImageView_startzeit.setAlpha(1.00f);
		    
			// Stored in the shared field, so a click or onDestroy during the intro cancels it and
			// the answer timer is never scheduled.
			CountDownTimer_Zeit_fuer_Antwort = new CountDownTimer(zeit, 50) {
			    @Override
			    public void onTick(long millisUntilFinished) {
			    	// The division is integer before Math.round, so the value is floored: 3499 ms
			    	// gives 3, and 999 ms gives 0, which shows "los".
			    	final int sekunden = Math.round(millisUntilFinished/1000);
			    	
			    	float Alpha = ImageView_startzeit.getAlpha();
			    	// About 70 ticks at 50 ms each lower the image alpha by 0.01 per tick, to
			    	// roughly 0.3 by the end.
			    	ImageView_startzeit.setAlpha(Alpha-0.01f);
			    	
			    	if(sekunden>0){
			    		textView_startzeit.setTextSize(200);
			    		textView_startzeit.setText( ""+sekunden );
			    	} else {
			    		textView_startzeit.setTextSize(150);
			    		textView_startzeit.setText("los");
			    	}
			    }
			    @Override
			    public void onFinish() {
			    	// Only here, after the intro ends, is the answer timer scheduled, with the
			    	// question length setting its extra delay.
			    	ImageView_startzeit.setVisibility(View.GONE);
			    	textView_startzeit.setVisibility(View.GONE);
			    	// Starte die Countdown-Uhr, sobald der Frage-Text fertig eingelesen wurde
			    	startCountDownTimer(Zeit_fuer_Antwort_in_sekunden, Fragentext.length());
			    }
			}.start(); 
			
		// Zeige Ende-Text
		} else if(!Start_Ende){
			// On this path no listener was ever attached, so the answer buttons stay inert behind
			// the end text.
			stopCountDownTimer();
			ImageView_startzeit.setVisibility(View.VISIBLE);
	    	textView_startzeit.setVisibility(View.VISIBLE);
	    	ImageView_startzeit.setAlpha(1.00f);
	    	textView_startzeit.setTextSize(90);
	    	textView_startzeit.setText("Ende");
		}
	}
	
	
	
	/**
	 * Shows the result and its points in a modal dialog, offering either the next question or the
	 * way back.
	 */
	private void zeigeRichtigFalschDialog(Context context, boolean isRichtig, int Punkte){
		
		// Erstelle ein Fenster mit dem Ergebnis der Antwort
		final Dialog dialog = new Dialog(context);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.dialog_antwort);
		dialog.getWindow().setLayout(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		// Because the dialog is not cancelable, the back key and outside touches cannot close it;
		// one of the two buttons must be used.
		dialog.setCancelable(false);
		
		TextView Text_Punkte = dialog.findViewById(R.id.Antwort_textView_Punkte);
		TextView Text_Richtig_Falsch = dialog.findViewById(R.id.Antwort_textView_richtig_falsch);
		ImageView Image_Richtig_Falsch = dialog.findViewById(R.id.Antwort_imageView_richtig_falsch);
		Button Button_Weiter = dialog.findViewById(R.id.Antwort_imageButton_weiter);
		Button Button_Startseite = dialog.findViewById(R.id.Antwort_imageButton_startseite);
		
		Text_Punkte.setText(""+Punkte);
		
		if(isRichtig){
			Image_Richtig_Falsch.setImageResource(R.drawable.ic_richtig_hq);
			Text_Richtig_Falsch.setText("Richtig");
			// Only correct answers are stored, with their points. This offline list supplies the
			// IDs that the next load passes to getUngeloestenFragen.
			mFrage.setErspielte_Punkte(Punkte);
			mHelperOfflineDaten.addGeloesteFrage(mFrage);
		} else {
			Image_Richtig_Falsch.setImageResource(R.drawable.ic_falsch_hq);
			Text_Richtig_Falsch.setText("Falsch");
		}
		
		Button_Weiter.setOnClickListener(new View.OnClickListener() {
			    @Override
			    public void onClick(View v) {
			    	// Loads the next question by starting a fresh instance with the same topic ID
			    	// and finishing this one, so every field starts anew.
			    	Intent myIntent = new Intent(ActivityFrage.this, ActivityFrage.class);
			    	myIntent.putExtra("objectId", Thema_ID);
			    	startActivity(myIntent);
			    	dialog.dismiss();
					finish();
			    }
		});
		
		Button_Startseite.setOnClickListener(new View.OnClickListener() {
		    @Override
		    public void onClick(View v) {
		        onBackPressed();
		       	finish();
		       	dialog.dismiss();
		    }
		});
		
		
		dialog.show();
	}	
	
	
	// Generiere Zufallszahl zwischen zwei definierten Zahlen
	int getZufallszahl(int von, int bis){
	    Random mRandom = new Random(); 
	    // Both bounds are inclusive: von 0 and bis 4 give nextInt(5) + 0, a value from 0 to 4. If
	    // bis is below von, the bound is not positive and nextInt throws.
	    return mRandom.nextInt(bis-von+1)+von;
    }
}
