/*
 * Builds and shows the app's modal dialogs on one stored Context: delete confirmations, admin
 * login or logout, list filter, feedback, forum question and question submission. Each zeige
 * method builds its dialog, fills it from the arguments, wires the button handlers, calls show()
 * and returns at once, so results reach the caller only later through the listener interfaces
 * declared here. The delete and question dialogs share the field mOnDialogClick, and the admin and
 * filter dialogs each have their own field. The handlers read these fields when clicked, so a
 * second dialog shown through the same instance before the first is answered routes the first
 * dialog's clicks to the newer listener. The filter dialog also loads themes asynchronously and
 * reads the admin flag from the offline data helper.
 */
package de.branovex.etquiz.objekte;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;

import de.branovex.etquiz.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds only the context and the last listener given to each kind of dialog, so one instance can
 * serve a whole screen.
 */
public class HelperDialog {
    //region Varibalen und Konstante
    private final Context mContext;

    /**
     * Values of the Aktiv filter: the filter dialog uses them to preselect a radio button, but it
     * reports the choice as the checked button's child index. The reported value therefore matches
     * these constants only while the buttons stand in this order in the layout's RadioGroup.
     */
    public static final int FILTER_Aktiv_aktiv = 0, FILTER_Aktiv_neu = 1, FILTER_Aktiv_alle = 2;

    /**
     * First entry of the theme spinner; it is passed back as sThemengebiet when no single theme is
     * picked.
     */
    public static final String FILTER_Thema_alle = "alle";

    /**
     * Set by zeigeAdminDialog and read by its login or logout button at click time.
     */
    private OnAdminDialogListener mOnAdminDialog;

    /**
     * Set by zeigeFilterDialog and read only when Anzeigen is pressed.
     */
    private OnFilterDialogListener mOnFilterDialog;

    /**
     * Shared by both delete dialogs and the question dialog; each call overwrites it, and every Ja
     * or Nein handler reads its current value when pressed.
     */
    private OnDialogClickListener mOnDialogClick;

    /**
     * Modes for zeigeNeueFrageDialog that pick the heading and the background colour; any other
     * value shows an error heading.
     */
    public static final int MODE_Neu=0, MODE_Bearbeiten=1, MODE_Aktivieren=2, MODE_Deaktivieren=3;

    //endregion

    //region Konstruktoren
    public HelperDialog(Context Context) {
        // Every dialog, adapter, inflater and activity start in this class is built on this
        // context.
        this.mContext = Context;
    }

    //endregion

    //region Interfacens
    public interface OnFilterDialogListener{
        /**
         * Called once when Anzeigen is pressed, before the dialog closes. sSortieren is always one
         * of Votes, createdAt or updatedAt, and iAktiv is the index of the checked Aktiv button.
         */
        void OnOK(boolean bOnlineSuche, String sSortieren, boolean bAbsteigend, String sThemengebiet, int iAktiv);
    }

    public interface OnAdminDialogListener{
        /**
         * Gets the raw texts of both fields, untrimmed and possibly empty; no check is made here.
         */
        void OnLogin(String Benutzername, String Passwort);
        void OnLogout();
    }

    public interface OnForumFrageDialogListener{
        /**
         * Gets the entered text as typed, including an empty string.
         */
        void OnOK(String Fragentext);
    }

    /**
     * Each Ja or Nein button of the delete and question dialogs dismisses its dialog and then
     * calls exactly one of these.
     */
    public interface OnDialogClickListener{
        void OnOK();
        void OnCancel();
    }
    //endregion

    //region Dialogs
    public void zeigeLoeschenDialog(int Anzahl, OnDialogClickListener onDialogClick){
        // Stored in the field rather than captured, so the handlers below use whatever listener
        // the field holds when they are clicked.
        mOnDialogClick = onDialogClick;

        // Title-less dialog sized to its content. With Anzahl 3 the prompt reads "Wollen Sie 3
        // beantwortet Fragen löschen?"; any int, including zero or a negative value, is printed as
        // it is.
        final Dialog dialog = new Dialog(mContext);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_loeschen);
        dialog.getWindow().setLayout(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT);
        // The back key and outside taps don't close it, so every close goes through one of the two
        // buttons and thus through OnOK or OnCancel.
        dialog.setCancelable(false);

        //region Referenzen lesen
        TextView Text_Anzahl = dialog.findViewById(R.id.Loeschen_TextView_Anzahl);
        Button Button_ja = dialog.findViewById(R.id.Loeschen_imageButton_ja);
        Button Button_nein = dialog.findViewById(R.id.Loeschen_imageButton_nein);
        //endregion

        //region Anzeigen setzen
        Text_Anzahl.setText("Wollen Sie " + Anzahl + " beantwortet Fragen löschen?");
        //endregion

        //region ButtonClick
        Button_ja.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                mOnDialogClick.OnOK();
            }
        });
        Button_nein.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                mOnDialogClick.OnCancel();
            }
        });
        //endregion

        dialog.show();
    }

    /**
     * Same layout, sizing and button wiring as the count overload; only the prompt differs, fixed
     * to the single-question wording.
     */
    public void zeigeLoeschenDialog(Frage mNeueFrage, OnDialogClickListener onDialogClick){
        mOnDialogClick = onDialogClick;

        final Dialog dialog = new Dialog(mContext);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_loeschen);
        dialog.getWindow().setLayout(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT);
        // Not cancelable, so the answer always arrives through OnOK or OnCancel.
        dialog.setCancelable(false);

        //region Referenzen lesen
        TextView Text_Anzahl = dialog.findViewById(R.id.Loeschen_TextView_Anzahl);
        Button Button_ja = dialog.findViewById(R.id.Loeschen_imageButton_ja);
        Button Button_nein = dialog.findViewById(R.id.Loeschen_imageButton_nein);
        //endregion

        //region Anzeigen setzen
        Text_Anzahl.setText("Wollen Sie diese Frage unwiderruflich löschen?");
        //endregion

        //region ButtonClick
        Button_ja.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                mOnDialogClick.OnOK();
            }
        });
        Button_nein.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                mOnDialogClick.OnCancel();
            }
        });
        //endregion

        dialog.show();
    }

    /**
     * isAdmin decides both which panel is visible and what the main button does. It is captured
     * when the dialog is shown, so a change of login state while the dialog is open doesn't switch
     * it.
     */
    public void zeigeAdminDialog(final boolean isAdmin, final OnAdminDialogListener onAdminDialog) {
        mOnAdminDialog = onAdminDialog;

        final Dialog dialog = new Dialog(mContext);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_admin);
        dialog.getWindow().setLayout(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT);
        // Only the two buttons can close this dialog.
        dialog.setCancelable(false);

        //region Referenze lesen
        LinearLayout LinearLayout_Login = dialog.findViewById(R.id.Admin_LinearLayout_Login);
        LinearLayout LinearLayout_Logout = dialog.findViewById(R.id.Admin_LinearLayout_Logout);
        Button Button_LoginLogout = dialog.findViewById(R.id.Admin_imageButton_LoginLogout);
        Button Button_Zurueck = dialog.findViewById(R.id.Admin_imageButton_zurück);
        final EditText EditText_Benutzername = dialog.findViewById(R.id.Admin_EditText_Benutzername);
        final EditText EditText_Passwort = dialog.findViewById(R.id.Admin_EditText_Paswort);
        //endregion

        //region Inhalte
        if (isAdmin){
            // Admin state: the login fields are hidden, so the typed name and password are never
            // read on this path.
            Button_LoginLogout.setText("logout");

            LinearLayout_Login.setVisibility(View.GONE);
            LinearLayout_Logout.setVisibility(View.VISIBLE);
        } else {
            Button_LoginLogout.setText("login");

            LinearLayout_Login.setVisibility(View.VISIBLE);
            LinearLayout_Logout.setVisibility(View.GONE);
        }
        //endregion

        //region OnClick
        Button_LoginLogout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog closes after the callback whatever the login later turns out to be,
                // so the caller must report failure itself.
                if (isAdmin)
                    mOnAdminDialog.OnLogout();
                else {
                    mOnAdminDialog.OnLogin(EditText_Benutzername.getText().toString(), EditText_Passwort.getText().toString());
                }
                dialog.dismiss();
            }
        });

        // Zurück closes without any callback, so the listener never hears about a cancel.
        Button_Zurueck.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        //endregion

        dialog.show();

    }

    /**
     * Preselects every control from the current filter values and reports the edited values
     * through OnOK only when Anzeigen is pressed; Zurück drops all changes silently.
     */
    public void zeigeFilterDialog(boolean OnlineSuche, int Aktiv, final String Thema_Name, String Sortieren, boolean Absteigend,
                                         OnFilterDialogListener OnFilterDialog) {

        this.mOnFilterDialog = OnFilterDialog;

        final Dialog dialog = new Dialog(mContext);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_filter);
        dialog.getWindow().setLayout(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT);
        dialog.setCancelable(false);

        //region Referenzen lesen
        Button Button_Anzeigen = dialog.findViewById(R.id.Filter_imageButton_Anzeigen);
        Button Button_Zurueck = dialog.findViewById(R.id.Filter_imageButton_zurück);

        final Spinner Spinner_Thema = dialog.findViewById(R.id.Filter_Spinner_Thema);
        final Spinner Spinner_Sortieren = dialog.findViewById(R.id.Filter_Spinner_Sortien);

        final LinearLayout LinearLayout_Aktiv = dialog.findViewById(R.id.Filter_LinearLayout_Aktiv);
        final RadioGroup RadioGroup_Aktiv = dialog.findViewById(R.id.Filter_RadioGroup_Aktiv);
        final RadioGroup RadioGroup_OnineOffline = dialog.findViewById(R.id.Filter_RadioGroup_OnineOffline);
        final RadioGroup RadioGroup_AbAufSteigend = dialog.findViewById(R.id.Filter_RadioGroup_AbAufSteigend);
        //endregion

        //region Anzeigen vorbereiten
        final HelperOnlineDaten mHelperOnlineDaten = new HelperOnlineDaten(mContext);
        final HelperOfflineDaten mHelperOfflineDaten = new HelperOfflineDaten(mContext);

        // Non-admins get no Aktiv choice. The group is hidden and the preselection forced to neu,
        // so they always report the neu button's index whatever Aktiv was passed.
        if (mHelperOfflineDaten.isAdmin())
            LinearLayout_Aktiv.setVisibility(View.VISIBLE);
        else {
            LinearLayout_Aktiv.setVisibility(View.GONE);
            Aktiv = FILTER_Aktiv_neu;
        }

        // Display names in the same order as the keys Votes, createdAt and updatedAt used in both
        // switches below. The position is the only link between name and key, so this list and
        // both switches must change together.
        List<String> Sortieren_Liste = new ArrayList<>();
        Sortieren_Liste.add("Bewertung");
        Sortieren_Liste.add("erstellt am");
        Sortieren_Liste.add("geändert am");

        ArrayAdapter<String> dataAdapter = new ArrayAdapter<>(mContext, android.R.layout.simple_spinner_item, Sortieren_Liste);
        dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        Spinner_Sortieren.setAdapter(dataAdapter);

        // Themes arrive later through this callback. Until then the theme spinner has no adapter
        // and Anzeigen falls back to the passed Thema_Name. The list starts with
        // FILTER_Thema_alle, so theme i of the result sits at position i+1.
        mHelperOnlineDaten.getAlleThemen(true, new HelperOnlineDaten.OnGetThemenFinishedListener() {
            @Override
            public void OnFinish(List<Themengebiet> ThemenListe) {
                List<String> list = new ArrayList<>();
                list.add(FILTER_Thema_alle);
                for (Themengebiet mThemengebiet: ThemenListe)
                    list.add(mThemengebiet.getName());

                ArrayAdapter<String> dataAdapter = new ArrayAdapter<>(mContext, android.R.layout.simple_spinner_item, list);
                dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                Spinner_Thema.setAdapter(dataAdapter);

                // Restores the passed theme by its name. ArrayAdapter.getPosition returns -1 for a
                // name that is not in the loaded list.
                Spinner_Thema.setSelection(dataAdapter.getPosition(Thema_Name));
            }
        });

        // Maps the stored key to a spinner position. For example, updatedAt selects "geändert am"
        // at position 2, and any unknown key falls back to position 0, Bewertung.
        switch (Sortieren){
            case "Votes":
                Spinner_Sortieren.setSelection(0);
                break;
            case "createdAt":
                Spinner_Sortieren.setSelection(1);
                break;
            case "updatedAt":
                Spinner_Sortieren.setSelection(2);
                break;
            default:
                Spinner_Sortieren.setSelection(0);
        }

        if (Absteigend)
            RadioGroup_AbAufSteigend.check(R.id.Filter_RadioButton_Ábsteigend);
        else
            RadioGroup_AbAufSteigend.check(R.id.Filter_RadioButton_Aufsteigend);

        if (OnlineSuche)
            RadioGroup_OnineOffline.check(R.id.Filter_RadioButton_Online);
        else
            RadioGroup_OnineOffline.check(R.id.Filter_RadioButton_Offline);

        // Values outside the three constants select neu. Since some button is always checked and a
        // user can't uncheck a radio button, the index read on Anzeigen is never -1.
        switch (Aktiv){
            case FILTER_Aktiv_aktiv:
                RadioGroup_Aktiv.check(R.id.Filter_RadioButton_Aktiv);
                break;
            case FILTER_Aktiv_neu:
                RadioGroup_Aktiv.check(R.id.Filter_RadioButton_Neu);
                break;
            case FILTER_Aktiv_alle:
                RadioGroup_Aktiv.check(R.id.Filter_RadioButton_Alle);
                break;
            default:
                RadioGroup_Aktiv.check(R.id.Filter_RadioButton_Neu);
        }
        //endregion

        //region Button Click
        Button_Anzeigen.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Inverse of the mapping above: position 2 yields updatedAt, so for a known key an
                // unchanged dialog returns the same key it was given.
                String sSortieren = null;
                switch (Spinner_Sortieren.getSelectedItemPosition()){
                    case 0:
                        sSortieren = "Votes";
                        break;
                    case 1:
                        sSortieren = "createdAt";
                        break;
                    case 2:
                        sSortieren = "updatedAt";
                        break;
                    default:
                        sSortieren = "Votes";
                }

                // The chosen theme is passed on by its display name, or as FILTER_Thema_alle when
                // the first entry is chosen. Before the themes have arrived the given one stays.
                String sThemengebiet = Spinner_Thema.getSelectedItem() == null ? Thema_Name : Spinner_Thema.getSelectedItem().toString();

                // Converts the checked button to its position among the group's children rather
                // than to its id. That position equals a FILTER_Aktiv value only while the layout
                // keeps the matching order.
                int radioButtonID = RadioGroup_Aktiv.getCheckedRadioButtonId();
                View radioButton = RadioGroup_Aktiv.findViewById(radioButtonID);
                int iAktiv = RadioGroup_Aktiv.indexOfChild(radioButton);

                // Compares against the Online button id; anything else, including the Offline
                // button, counts as offline.
                boolean bOnlineSuche;
                if (RadioGroup_OnineOffline.getCheckedRadioButtonId() == R.id.Filter_RadioButton_Online)
                    bOnlineSuche = true;
                else
                    bOnlineSuche = false;

                boolean bAbsteigend;
                if (RadioGroup_AbAufSteigend.getCheckedRadioButtonId() == R.id.Filter_RadioButton_Ábsteigend)
                    bAbsteigend = true;
                else
                    bAbsteigend = false;

                // The listener runs while the dialog is still on screen; it is dismissed right
                // after.
                mOnFilterDialog.OnOK(bOnlineSuche, sSortieren, bAbsteigend, sThemengebiet, iAktiv);
                dialog.dismiss();
            }
        });

        // Closes without calling the filter listener, so the caller keeps its previous filter.
        Button_Zurueck.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        //endregion

        dialog.show();
    }

    /**
     * Cancelable AlertDialog with a custom body and three buttons. AlertDialog closes itself after
     * any of these buttons is pressed, so the negative handler's dismiss only repeats that.
     */
    public void zeigeFeedbackDialog () {

        //region Inflaten
        LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated without a parent because the builder attaches the view itself through setView.
        View layout = inflater.inflate(R.layout.dialog_feedback, null);

        AlertDialog.Builder alertDialog = new AlertDialog.Builder(mContext);

        alertDialog.setView(layout);
        //endregion

        //region Style
        alertDialog.setIcon(android.R.drawable.ic_menu_help);
        alertDialog.setCancelable(true);
        //endregion

        //region Buttons
        alertDialog.setPositiveButton(mContext.getString(R.string.Belohnung_Dialog_zum_google_play), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                // Store page URI built from the running package name, so it follows the app id
                // without change.
                Intent marketIntent = new Intent(
                        Intent.ACTION_VIEW,
                        Uri.parse("http://play.google.com/store/apps/details?id="
                                + mContext.getPackageName()));
                mContext.startActivity(marketIntent);
            }
        });
        alertDialog.setNeutralButton(mContext.getString(R.string.Belohnung_Dialog_Kontaktieren), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                // ACTION_SENDTO with a mailto URI limits the targets to mail apps. The chooser
                // lets the user pick one, and the subject is the app name followed by " App".
                Intent emailIntent = new Intent(Intent.ACTION_SENDTO, Uri.fromParts("mailto", "kontakt@example.com", null));
                emailIntent.putExtra(Intent.EXTRA_SUBJECT, mContext.getString(R.string.app_name) + " App");
                mContext.startActivity(Intent.createChooser(emailIntent, mContext.getString(R.string.Belohnung_Dialog_Sende_Email)));
            }
        });
        alertDialog.setNegativeButton(mContext.getString(R.string.Belohnung_Dialog_Abbrechen), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                dialog.dismiss();
            }
        });
        //endregion

        alertDialog.show();
    }

    /**
     * The EditText is created in code as the dialog's only content. Senden passes its text on, and
     * Abbrechen, having a null listener, just closes the dialog with no callback.
     */
    public void zeigeForumFrageDialog(final OnForumFrageDialogListener onForumFrageDialog) {
        final EditText EditText_Frage = new EditText(mContext);

        AlertDialog.Builder alertDialog = new AlertDialog.Builder(mContext);
        alertDialog.setTitle("Neue Forumfrage");
        alertDialog.setView(EditText_Frage);
        alertDialog.setPositiveButton("Senden", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                onForumFrageDialog.OnOK(EditText_Frage.getText().toString());
            }
        });
        alertDialog.setNegativeButton("Abbrechen", null);
        alertDialog.show();
    }

    /**
     * Shows a question with its answers for confirmation; Mode picks the heading and colour, and
     * the answer is reported through mOnDialogClick.
     */
    public void  zeigeNeueFrageDialog(Frage mFrage, int Mode, OnDialogClickListener onDialogClick){
        mOnDialogClick = onDialogClick;

        final Dialog dialog = new Dialog(mContext);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_neuefrage);
        dialog.getWindow().setLayout(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT);
        // Not cancelable, so the dialog ends only through Ja or Nein.
        dialog.setCancelable(false);

        //region Referenzen lesen
        TextView Text_Frage = dialog.findViewById(R.id.Einreichen_TextView_Frage);
        TextView Text_Ueberschrift = dialog.findViewById(R.id.Einreichen_TextView_Ueberschrift);
        LinearLayout LinearLayout_root = dialog.findViewById(R.id.Einreichen_LinearLayout_root);
        LinearLayout LinearLayout_c = dialog.findViewById(R.id.Einreichen_LinearLayout_c);
        LinearLayout LinearLayout_d = dialog.findViewById(R.id.Einreichen_LinearLayout_d);

        TextView TextView_Antwort1 = dialog.findViewById(R.id.Einreichen_TextView_Richtige_Antwort);
        TextView TextView_Antwort2 = dialog.findViewById(R.id.Einreichen_TextView_falsche_Antwort_1);
        TextView TextView_Antwort3 = dialog.findViewById(R.id.Einreichen_TextView_falsche_Antwort_2);
        TextView TextView_Antwort4 = dialog.findViewById(R.id.Einreichen_TextView_falsche_Antwort_3);

        Button Button_ja = dialog.findViewById(R.id.Einreichen_imageButton_ja);
        Button Button_nein = dialog.findViewById(R.id.Einreichen_imageButton_nein);
        //endregion

        //region Überschrift setzten
        switch (Mode){
            case MODE_Neu:
                Text_Ueberschrift.setText("Frage einreichen?");
                break;
            case MODE_Bearbeiten:
                Text_Ueberschrift.setText("Frage bearbeiten?");
                LinearLayout_root.setBackgroundResource(R.color.fbutton_color_nephritis);
                break;
            case MODE_Aktivieren:
                Text_Ueberschrift.setText("Frage aktivieren?");
                LinearLayout_root.setBackgroundResource(R.color.fbutton_color_peter_river);
                break;
            case MODE_Deaktivieren:
                Text_Ueberschrift.setText("Frage deaktivieren?");
                LinearLayout_root.setBackgroundResource(R.color.fbutton_color_concrete);
                break;
            default:
                Text_Ueberschrift.setText("Fehler!!!!");
        }
        //endregion

        //region Antworten rein setzen und LinearLayouts anpassen
        ArrayList<String> Antwortmoeglichkeiten = new ArrayList<>();
        // The right answer always goes first. A wrong answer is added only when it is non-null and
        // non-empty, and gaps close up: with wrong answers "a", "" and "c" the list is [right, a,
        // c], so "c" lands in the third view and row d is hidden.
        Antwortmoeglichkeiten.add(mFrage.getRichtige_Antwort());
        if (mFrage.getFalsche_Antwort_1() != null && mFrage.getFalsche_Antwort_1().length()>0)
            Antwortmoeglichkeiten.add(mFrage.getFalsche_Antwort_1());
        if (mFrage.getFalsche_Antwort_2() != null && mFrage.getFalsche_Antwort_2().length()>0)
            Antwortmoeglichkeiten.add(mFrage.getFalsche_Antwort_2());
        if (mFrage.getFalsche_Antwort_3() != null && mFrage.getFalsche_Antwort_3().length()>0)
            Antwortmoeglichkeiten.add(mFrage.getFalsche_Antwort_3());

        // Rows c and d hold the third and fourth answers; the first two rows stay visible in every
        // case.
        if (Antwortmoeglichkeiten.size()==4){
            TextView_Antwort1.setText(Antwortmoeglichkeiten.get(0));
            TextView_Antwort2.setText(Antwortmoeglichkeiten.get(1));
            TextView_Antwort3.setText(Antwortmoeglichkeiten.get(2));
            TextView_Antwort4.setText(Antwortmoeglichkeiten.get(3));

            LinearLayout_c.setVisibility(View.VISIBLE);
            LinearLayout_d.setVisibility(View.VISIBLE);
        } else if (Antwortmoeglichkeiten.size()==3){
            TextView_Antwort1.setText(Antwortmoeglichkeiten.get(0));
            TextView_Antwort2.setText(Antwortmoeglichkeiten.get(1));
            TextView_Antwort3.setText(Antwortmoeglichkeiten.get(2));

            LinearLayout_c.setVisibility(View.VISIBLE);
            LinearLayout_d.setVisibility(View.GONE);
        }
        else if (Antwortmoeglichkeiten.size()==2){
            TextView_Antwort1.setText(Antwortmoeglichkeiten.get(0));
            TextView_Antwort2.setText(Antwortmoeglichkeiten.get(1));

            LinearLayout_c.setVisibility(View.GONE);
            LinearLayout_d.setVisibility(View.GONE);
        }
        else {
            // Reached when only the right answer is present, that is, with no wrong answer. Every
            // view shows Fehler and Ja is hidden, so the dialog can end only through Nein and
            // OnCancel.
            TextView_Antwort1.setText("Fehler");
            TextView_Antwort2.setText("Fehler");
            TextView_Antwort3.setText("Fehler");
            TextView_Antwort4.setText("Fehler");

            Button_ja.setVisibility(View.INVISIBLE);
        }
        //endregion

        //region Frage anzeigen
        Text_Frage.setText(""+mFrage.getFragentext());
        //endregion

        //region Button OnClick
        Button_ja.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same dismiss-then-callback order as the delete dialogs, through the shared
                // mOnDialogClick field.
                dialog.dismiss();
                mOnDialogClick.OnOK();
            }
        });

        Button_nein.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Nein always reports OnCancel, including in the error case where Ja is hidden.
                dialog.dismiss();
                mOnDialogClick.OnCancel();
            }
        });
        //endregion

        dialog.show();
    }
    //endregion
}
