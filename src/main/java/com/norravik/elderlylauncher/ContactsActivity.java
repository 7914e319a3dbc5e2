/*
 * Shows the device's phone contacts one at a time in a full-screen activity, with up and down
 * arrows, a call button, a delete button and a cancel button. Each arrow tap queries all phone
 * rows sorted by sort_key, moves currentPosition with wrap-around in moveSelection, and shows that
 * row's name and number. Calling needs CALL_PHONE, and browsing needs READ_CONTACTS. Deleting
 * looks up the raw contact by the displayed name and removes its data, raw contact and contact
 * rows. The activity hides the system bars, swallows the volume keys and the first back press, and
 * finishes itself in onStop.
 */
package com.norravik.elderlylauncher;

import android.Manifest;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.norravik.elderlylauncher.funktionen.Funktionen;

public class ContactsActivity extends Funktionen implements View.OnClickListener {

    private TextView contactName;
    private TextView contactNumber;
    private ImageView arrowUp;
    private ImageView arrowDown;
    private ImageView callButton;
    private ImageView cancelButton;
    private TextView callLabel;
    private Button deleteButton;
    private boolean callPermissionGranted = false;
    /**
     * -1 means no contact has been shown yet; the delete button and the first arrow move both
     * depend on this value.
     */
    private int currentPosition = -1;
    /**
     * Recomputed from the row count on each move, so it follows contacts that were added or
     * removed since the last query.
     */
    private int lastPosition = 0;

    private SharedPreferences prefs;
    Funktionen helper = new Funktionen();

    //----------------------Einträge erkennen-------Anfang------------------------------------
    private long findRawContactId(String name) {
        // Stays -1 when the cursor is null or empty; when several raw contacts share the name,
        // only the first row's id is returned.
        long personId = -1;
        ContentResolver cr = getContentResolver();
        String[] projection = new String[]{ContactsContract.RawContacts._ID};
        String selection = ContactsContract.RawContacts.DISPLAY_NAME_PRIMARY + " = ?";
        String[] selectionArgs = new String[]{name};
        Cursor c = cr.query(ContactsContract.RawContacts.CONTENT_URI, projection, selection, selectionArgs, null);
        if (c != null) {
            if (c.getCount() > 0) {
                c.moveToFirst();
                int idIndex = c.getColumnIndex(ContactsContract.RawContacts._ID);
                personId = c.getLong(idIndex);
            }
            c.close();
        }
        return personId;


    }//----------------------Einträge erkennen-------Ende--------------------------------------

    //----------------------Eintrag-verschieben-----Anfang------------------------------------
    private void moveSelection(int contacts, boolean next) {

        // Example for 5 rows, lastPosition 4: moving forward from -1 gives 0 and from 4 wraps to
        // 0; moving backward from 2 gives 1, from 0 goes to -1 and is then caught below and set to
        // 4, and from -1 jumps straight to 4.
        lastPosition = contacts - 1;

        if (next) {
            //Array am Ende
            if (currentPosition >= lastPosition)
                currentPosition = 0;
            else
                currentPosition++;
        } else {
            //normal Abstieg
            if (currentPosition < lastPosition && currentPosition != -1)
                currentPosition--;

            //ganz unten - kehre um
            if (currentPosition < lastPosition && currentPosition == -1) {
                // The return keeps the branch below from stepping this fresh value down by one
                // again.
                currentPosition = lastPosition;
                return;
            }

            //ganz oben - kehre um
            if (currentPosition == lastPosition && lastPosition > 0)
                currentPosition--;

        }


    }//----------------------Eintrag-verschieben--------Ende--------------------------------------

    //----------------------Eintrag laden--------Anfang--------------------------------------
    private void loadContact(boolean down) {
        //Kontaktname und -nummer laden

        ContentResolver cr = getContentResolver();
        // Phone.CONTENT_URI returns one row per phone number, so a contact with two numbers takes
        // two positions in this list.
        Cursor cursor = cr.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null, null, null, "sort_key ASC");
        // With no rows, currentPosition is left unchanged and the views keep their current text.
        if (cursor != null && cursor.getCount() > 0) {

            moveSelection(cursor.getCount(), down);
            // moveSelection always leaves currentPosition between 0 and lastPosition here, except
            // when the count has shrunk below an older currentPosition on a backward move.
            cursor.moveToPosition(currentPosition);
            String nameValue = cursor.getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME));
            contactName.setText(nameValue);

            String phoneNumber = cursor.getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
            contactNumber.setText(phoneNumber);

        }
        if (cursor != null)
            cursor.close();

    }//----------------------Eintrag laden--------Ende--------------------------------------

    //----------------------------------------------------Anfang--------------------------------------
    private void callNumber(String callNumber) {


        try {
            if (callNumber != null) {
                // The flag is only true once requestCallPermission has found the permission
                // already granted or the result callback has granted it.
                if (callPermissionGranted) {

                    // Encodes the number before adding the tel: prefix, so characters such as #
                    // and spaces survive Uri.parse.
                    String uri = Uri.encode(callNumber);
                    Intent phoneIntent = new Intent(Intent.ACTION_CALL);
                    phoneIntent.setData(Uri.parse("tel:" + uri));
                    // Starts the call only when some activity can handle ACTION_CALL, which avoids
                    // an ActivityNotFoundException.
                    if (phoneIntent.resolveActivity(getPackageManager()) != null) {
                        try {
                            startActivity(phoneIntent);
                        } catch (SecurityException se1) {
                            se1.printStackTrace();
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }//----------------------------------------------------Ende--------------------------------------

    //.............Kontakt löschen.................Anfang
    private void deleteContact(String name) {

        // The raw contact is looked up by the displayed name, so the first raw contact with that
        // name is the one whose rows are removed. Data rows go first, then the raw contact row,
        // then its contact, whose id is read before the raw contact goes.
        long rawContactId = findRawContactId(name);
        ContentResolver cr = getContentResolver();
        // Keeps -1 if the raw contact row cannot be read, and that value then goes into the final
        // delete clause.
        long contactId = -1;
        Cursor c = cr.query(ContactsContract.RawContacts.CONTENT_URI, new String[]{ContactsContract.RawContacts.CONTACT_ID},
                ContactsContract.RawContacts._ID + " = ?", new String[]{String.valueOf(rawContactId)}, null);
        if (c != null) {
            if (c.moveToFirst())
                contactId = c.getLong(0);
            c.close();
        }

        // Where clauses are built by concatenating the numeric ids, so no selection arguments are
        // passed.
        cr.delete(ContactsContract.Data.CONTENT_URI,
                new StringBuffer().append(
                        ContactsContract.Data.RAW_CONTACT_ID)
                        .append(" = ")
                        .append(rawContactId).toString(), null);

        cr.delete(ContactsContract.RawContacts.CONTENT_URI,
                new StringBuffer().append(
                        ContactsContract.RawContacts._ID)
                        .append(" = ")
                        .append(rawContactId).toString(), null);

        //auch aus den Kontakten löschen:

        cr.delete(ContactsContract.Contacts.CONTENT_URI,
                new StringBuffer().append(
                        ContactsContract.Contacts._ID)
                        .append(" = ")
                        .append(contactId).toString(), null);
    }
    //.............Kontakt löschen.................Ende

    //----------------------Toast-wird-angezeigt------------ANFANG----------------------------------------

    private void showToast(String message) {

        try {
            LayoutInflater inflater = getLayoutInflater();
            // The container view is passed as the parent, so the inflated layout gets its layout
            // params; the Toast then shows this custom view in the center of the screen.
            View layout = inflater.inflate(R.layout.toast_fullscreen, findViewById(R.id.custom_toast_container));

            TextView text = layout.findViewById(R.id.toast_fullscreen_text);
            text.setText(message);

            Toast toast = new Toast(getApplicationContext());
            toast.setGravity(Gravity.CENTER, 0, 0);
            toast.setDuration(Toast.LENGTH_LONG);
            toast.setView(layout);
            toast.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }//----------------------Toast-wird-angezeigt----------------ENDE----------------------------------------------------


    //-----Nav Icon verstecken----------Anfang----------------------------------------------
    private void hideSystemUi() {

        final View decorView = getWindow().getDecorView();
        // Immersive mode with hidden navigation and status bars; the layout flags keep the content
        // from resizing when the bars show or hide.
        decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_IMMERSIVE
                | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                | View.SYSTEM_UI_FLAG_FULLSCREEN
                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);


        // A view has one such listener, so each call replaces the earlier listener rather than
        // adding another.
        decorView.setOnSystemUiVisibilityChangeListener(new View.OnSystemUiVisibilityChangeListener() {
            @Override
            public void onSystemUiVisibilityChange(int visibility) {
                // Note that system bars will only be "visible" if none of the
                // LOW_PROFILE, HIDE_NAVIGATION, or FULLSCREEN flags are set.
                if ((visibility & View.SYSTEM_UI_FLAG_FULLSCREEN) == 0) {
                    // Systemleisten sind sichtbar - wieder ausblenden
                    hideSystemUi();
                }
            }
        });
    }
    //-----Nav Icon verstecken----------Ende----------------------------------------------


    //-----------Zugriffserlaubnis für Anrufe erfragen--------Anfang----------------------------------------
    private void requestCallPermission() {
        // When the permission is already granted, the flag is set synchronously, before onClick
        // goes on to callNumber.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.CALL_PHONE) == PackageManager.PERMISSION_GRANTED) {
            // Permission is granted
            callPermissionGranted = true;

        } else {
            //Falls sinnvollerweise noch erklärt werden muss, wieso die Permission benötigt wird
            ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.CALL_PHONE);

            // Falls User ablehnt, kann er/sie nochmal gefragt werden
            ActivityCompat.requestPermissions(this,
                    new String[]{Manifest.permission.CALL_PHONE},
                    101);
        }


    }//-----------Zugriffserlaubnis für Anrufe erfragen--------Ende----------------------------------------

    //-----------Zugriffserlaubnis für Contacts erfragen--------Anfang----------------------------------------
    private void requestContactsPermission() {
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_CONTACTS) != PackageManager.PERMISSION_GRANTED) {
            //Falls sinnvollerweise noch erklärt werden muss, wieso die Permission benötigt wird
            ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.READ_CONTACTS);

            // Falls User ablehnt, kann er/sie nochmal gefragt werden
            ActivityCompat.requestPermissions(this,
                    new String[]{Manifest.permission.READ_CONTACTS, Manifest.permission.WRITE_CONTACTS},
                    102);
        }


    }//-----------Zugriffserlaubnis für Contacts erfragen--------Ende----------------------------------------












    //---------------ALERT DIALOG InTENT BOX----------------Anfang----------------------
    private void showDeleteDialog() {


        //----------------------Lösch-Dialog-wird angezeigt--------------Anfang-----------------
        final AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
        alertDialogBuilder.setMessage(getString(R.string.delete_contact_info));
        alertDialogBuilder.setPositiveButtonIcon(getResources().getDrawable(R.drawable.ic_vector_check_dialog));
        alertDialogBuilder.setPositiveButton(getString(R.string.ok_button), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {
                // The toast is shown before the rows are deleted. Afterwards currentPosition is
                // stepped back by one so that the forward move in loadContact lands on the row
                // that took the deleted one's place: deleting at index 3 sets 2, and the move
                // gives 3 again. Deleting the last row wraps to 0.
                showToast(getString(R.string.delete_contact_confirmed));
                deleteContact(contactName.getText().toString());
                currentPosition = currentPosition - 1;
                loadContact(true);
            }
        });
        alertDialogBuilder.setNegativeButtonIcon(getResources().getDrawable(R.drawable.ic_vector_cancel_dialog));
        alertDialogBuilder.setNegativeButton(getString(R.string.cancel_button), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {
                //nothing happens
            }
        });
        AlertDialog alert = alertDialogBuilder.create();
        alert.show();
        // The message view is looked up after show(), because the dialog builds its content view
        // only then, so an earlier lookup finds nothing.
        TextView textView = alert.findViewById(android.R.id.message);
        if (textView != null) {
            textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.font_size_alert_delete));
            textView.setTextColor(getResources().getColor(R.color.colorPrimaryDark));
        }
    }
    //---------------ALERT DIALOG InTENT BOX----------------Ende----------------------

    private String getDialNumber() {

        // The placeholder name means no contact has been loaded, so null is returned and
        // callNumber does nothing.
        if (contactName.getText().toString().equals(getString(R.string.name_of_contact))) {
            return null;
        } else {
            return contactNumber.getText().toString();
        }


    }

    private void bindViews() {


        //.........Textview für Name und Nummer.........................
        contactName = findViewById(R.id.contactsAct_NAME);
        contactNumber = findViewById(R.id.contactsAct_NUMBER);

        //.........Pfeile für Up und Down de Kontaktordners.........................
        arrowUp = findViewById(R.id.contactsAct_arrow_UP);
        arrowUp.setOnClickListener(this);
        arrowDown = findViewById(R.id.contactsAct_arrow_DOWN);
        arrowDown.setOnClickListener(this);

        //.........Telefon Button und Abbruch Button.........................
        callButton = findViewById(R.id.contactsAct_iV_call_start);
        callButton.setOnClickListener(this);
        cancelButton = findViewById(R.id.contactsAct_iV_cancel);
        cancelButton.setOnClickListener(this);

        //.........Löschbutton.........................
        deleteButton = findViewById(R.id.contactsAct_btn_delete);
        deleteButton.setOnClickListener(this);

        //.........Telefon Label.........................
        callLabel = findViewById(R.id.contactsAct_txtV_call);
    }

    /**
     * Runs on each resume. While the placeholder name is shown, the number field shows the number
     * saved under eigene_nummer, and it falls back to the placeholder number string when that
     * value is empty or missing.
     */
    private void restoreSavedNumber() {
        //eigene nr laden
        try {
            prefs = getSharedPreferences("my_prefs", Context.MODE_PRIVATE);

            //----------------deine-Handynr-im-Kontaktfeld-anzeigen----------Anfang--------------------
            if (contactName.getText().toString().equals(getString(R.string.name_of_contact))) {

                //Zwischenspeicher
                //Variable wird mit einem gespeicherten Wert vergeben
                String yourMobilePhoneNbrContact = prefs.getString("eigene_nummer", "");


                contactNumber.setText(yourMobilePhoneNbrContact);

            }//----------------deine-Handynr-im-Kontaktfeld-anzeigen----------Ende--------------------

            String testNum = contactNumber.getText().toString();
            if (testNum.equals(""))
                contactNumber.setText(getString(R.string.number_of_contact));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

//-----------------------ON-CLICK-OPERATIONEN-----------------------------------Anfang



    @Override
    public void onClick(View v) {

        // Gives feedback on every tap before dispatching on the view id.
        helper.vibrate(60L, this);

        switch (v.getId()) {

            case R.id.contactsAct_arrow_UP:
                loadContact(false);
                break;

            case R.id.contactsAct_arrow_DOWN:
                loadContact(true);
                break;

            //Button Call
            case R.id.contactsAct_iV_call_start:
                // Runs before getDialNumber and callNumber so that an already granted permission
                // sets the flag in time for this same tap.
                requestCallPermission();
                String dialNum = getDialNumber();
                callNumber(dialNum);
                break;

            case R.id.contactsAct_iV_cancel:
                finish();
                break;

            case R.id.contactsAct_btn_delete:
                // Delete is offered only after at least one contact has been shown, since the
                // dialog deletes by the displayed name.
                if (currentPosition != -1)
                    showDeleteDialog();
                break;
            default:
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_contacts);
        bindViews();

        // Lets vector drawables be used from resources on older platform versions; the dialog
        // button icons are vector drawables.
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);


        // Asked on every creation; loading contacts before the grant returns depends on the cursor
        // query succeeding.
        requestContactsPermission();


    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returning true consumes the event, so the volume keys do nothing while this screen is
        // shown.
        if ((keyCode == KeyEvent.KEYCODE_VOLUME_DOWN) || (keyCode == KeyEvent.KEYCODE_VOLUME_UP)) {
            return true;
        }
        // Only the first back press is consumed; repeated back events from a held key fall through
        // to the default handling.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && event.getRepeatCount() == 0) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    //Stelle sicher, dass das die richte Version von RequestPermissionREsult verwendet wird.
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions,
                                           int[] grantResults) {
        switch (requestCode) {
            // A denial hides the call button and its label, so a call cannot be tried again in
            // this instance.
            case 101: {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                    callPermissionGranted = true;


                } else {
                    callPermissionGranted = false;
                    callButton.setVisibility(View.INVISIBLE);
                    callLabel.setVisibility(View.INVISIBLE);

                    Toast.makeText(this, R.string.permission_disabled_call_phone, Toast.LENGTH_LONG).show();
                }
                break;
            }

            // Without read access there is nothing to browse or call, so the arrows and the call
            // controls are hidden.
            case 102: {
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {


                } else {
                    arrowUp.setVisibility(View.INVISIBLE);
                    arrowDown.setVisibility(View.INVISIBLE);
                    callButton.setVisibility(View.INVISIBLE);
                    callLabel.setVisibility(View.INVISIBLE);

                    Toast.makeText(this, R.string.permission_disabled_read_contacts, Toast.LENGTH_LONG).show();
                }
                break;
            }

            // A result with code 103 hides the same controls as 102 but shows the write-contacts
            // message.
            case 103: {
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {


                } else {
                    arrowUp.setVisibility(View.INVISIBLE);
                    arrowDown.setVisibility(View.INVISIBLE);
                    callButton.setVisibility(View.INVISIBLE);
                    callLabel.setVisibility(View.INVISIBLE);

                    Toast.makeText(this, R.string.permission_disabled_write_contacts, Toast.LENGTH_LONG).show();
                }
                break;
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();


        // Restored here and not in onCreate, so the saved number is reread each time the screen
        // comes back.
        restoreSavedNumber();


        //----------------Nav Icon verstecken-Anfang----------------------
        hideSystemUi();
        //--------------Nav Icon verstecken-End------------------------


    }





    @Override
    protected void onStop() {
        super.onStop();
        // Finishing on stop means every new visit starts with currentPosition -1 and the
        // placeholder name.
        finish();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);

        if (hasFocus) {
            // Reapplies the flags when focus returns, for example after the delete dialog closes,
            // since bars shown while focus was elsewhere would otherwise stay visible.
            hideSystemUi();
        }
    }
}
