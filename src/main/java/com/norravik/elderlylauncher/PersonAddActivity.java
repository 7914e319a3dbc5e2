package com.norravik.elderlylauncher;

import android.Manifest;
import android.content.ContentProviderOperation;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Vibrator;
import android.provider.ContactsContract;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.GridLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import java.util.ArrayList;

/**
 * Two-step entry screen: the letter grid fills the name field, the check button then swaps to the
 * digit grid for the number, and a later check saves both as a new contact. Volume keys and the
 * first back press are swallowed while it is open.
 */
public class PersonAddActivity extends AppCompatActivity implements View.OnClickListener {
    private ImageView cancelButton;
    private ImageView checkButton;
    private ImageView backspaceButton;
    private TextView saveLabel;
    private TextView nameInput;
    private TextView numberInput;
    private TextView nameLabel;

    private GridLayout keyboardGrid;
    private GridLayout numberKeysGrid;

    private String name = "";
    private String number = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_person_add);
        // Views must be bound before the permission request below, because the permission result
        // handler hides checkButton and saveLabel.
        bindViews();
        setupKeyboard();
        setupNumberKeys();
        requestContactsPermission();
    }

    /**
     * Sets up the custom keyboard, short for: sets up all buttons of the keyboard correctly.
     */
    private void setupKeyboard() {
        // Each key's action is tied to the child's position in the grid, not to its view id, so
        // reordering children in the layout changes which string each key types.
        GridLayout grid_keyboard = findViewById(R.id.personAddAct_grid_keyboard);

        int children = grid_keyboard.getChildCount();
        for (int i = 0; i < children; i++) {
            final int index = i;
            grid_keyboard.getChildAt(i).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    vibrate(60);
                    switch (index) {
                        case 0:
                            appendText(nameInput, getResources().getString(R.string.key_0));
                            break;
                        case 1:
                            appendText(nameInput, getResources().getString(R.string.key_1));
                            break;
                        case 2:
                            appendText(nameInput, getResources().getString(R.string.key_2));
                            break;
                        case 3:
                            appendText(nameInput, getResources().getString(R.string.key_3));
                            break;
                        case 4:
                            appendText(nameInput, getResources().getString(R.string.key_4));
                            break;
                        case 5:
                            appendText(nameInput, getResources().getString(R.string.key_5));
                            break;
                        case 6:
                            appendText(nameInput, getResources().getString(R.string.key_6));
                            break;
                        case 7:
                            appendText(nameInput, getResources().getString(R.string.key_7));
                            break;
                        case 8:
                            appendText(nameInput, getResources().getString(R.string.key_8));
                            break;
                        case 9:
                            appendText(nameInput, getResources().getString(R.string.key_9));
                            break;
                        case 10:
                            appendText(nameInput, getResources().getString(R.string.key_10));
                            break;
                        case 11:
                            appendText(nameInput, getResources().getString(R.string.key_11));
                            break;
                        case 12:
                            appendText(nameInput, getResources().getString(R.string.key_12));
                            break;
                        case 13:
                            appendText(nameInput, getResources().getString(R.string.key_13));
                            break;
                        case 14:
                            appendText(nameInput, getResources().getString(R.string.key_14));
                            break;
                        case 15:
                            appendText(nameInput, getResources().getString(R.string.key_15));
                            break;
                        case 16:
                            appendText(nameInput, getResources().getString(R.string.key_16));
                            break;
                        case 17:
                            appendText(nameInput, getResources().getString(R.string.key_17));
                            break;
                        case 18:
                            appendText(nameInput, getResources().getString(R.string.key_18));
                            break;
                        case 19:
                            appendText(nameInput, getResources().getString(R.string.key_19));
                            break;
                        case 20:
                            appendText(nameInput, getResources().getString(R.string.key_20));
                            break;
                        case 21:
                            appendText(nameInput, getResources().getString(R.string.key_21));
                            break;
                        case 22:
                            appendText(nameInput, getResources().getString(R.string.key_22));
                            break;
                        case 23:
                            appendText(nameInput, getResources().getString(R.string.key_23));
                            break;
                        case 24:
                            appendText(nameInput, getResources().getString(R.string.key_24));
                            break;
                        case 25:
                            appendText(nameInput, getResources().getString(R.string.key_25));
                            break;
                        case 26:
                            appendText(nameInput, getResources().getString(R.string.key_26));
                            break;
                        case 27:
                            appendText(nameInput, getResources().getString(R.string.key_27));
                            break;
                        case 28:
                            appendText(nameInput, getResources().getString(R.string.key_28));
                            break;
                        case 29:
                            appendText(nameInput, getResources().getString(R.string.key_29));
                            break;
                        case 30:
                            appendText(nameInput, getResources().getString(R.string.key_30));
                            break;
                        case 31:
                            // Position 31 is the space key, so key_31 is never typed. Positions
                            // above 32 do nothing.
                            appendSpace(nameInput);
                            break;
                        case 32:
                            appendText(nameInput, getResources().getString(R.string.key_32));
                            break;
                        default: break;
                    }
                }
            });
        }
    }

    /**
     * Sets up the custom number-keys, short for: sets up all buttons of the keys (for phone-numbers) correctly.
     */
    private void setupNumberKeys() {
        GridLayout grid = findViewById(R.id.personAddAct_grid_keys_number);
        int children = grid.getChildCount();


        for (int i = 0; i < children; i++) {
            final int index = i;
            grid.getChildAt(i).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    vibrate(60);
                    // Positions 9 and 11 have no action. Position 10 types phone_number_0, and
                    // positions 12 to 14 type phone_number_plus, phone_number_raute and
                    // phone_number_stern.
                    switch (index) {
                        case 0:
                            appendText(numberInput, getResources().getString(R.string.phone_number_1));
                            break;
                        case 1:
                            appendText(numberInput, getResources().getString(R.string.phone_number_2));
                            break;
                        case 2:
                            appendText(numberInput, getResources().getString(R.string.phone_number_3));
                            break;
                        case 3:
                            appendText(numberInput, getResources().getString(R.string.phone_number_4));
                            break;
                        case 4:
                            appendText(numberInput, getResources().getString(R.string.phone_number_5));
                            break;
                        case 5:
                            appendText(numberInput, getResources().getString(R.string.phone_number_6));
                            break;
                        case 6:
                            appendText(numberInput, getResources().getString(R.string.phone_number_7));
                            break;
                        case 7:
                            appendText(numberInput, getResources().getString(R.string.phone_number_8));
                            break;
                        case 8:
                            appendText(numberInput, getResources().getString(R.string.phone_number_9));
                            break;
                        case 10:
                            appendText(numberInput, getResources().getString(R.string.phone_number_0));
                            break;
                        case 12:
                            appendText(numberInput, getResources().getString(R.string.phone_number_plus));
                            break;
                        case 13:
                            appendText(numberInput, getResources().getString(R.string.phone_number_raute));
                            break;
                        case 14:
                            appendText(numberInput, getResources().getString(R.string.phone_number_stern));
                            break;
                        default: break;
                    }
                }
            });
        }
    }

    /**
     * Helper-method to bind all views to their objects.
     */
    private void bindViews() {
        checkButton     = findViewById(R.id.personAddAct_iV_check);
        checkButton.setOnClickListener(this);
        saveLabel       = findViewById(R.id.personAddAct_txtV_save);
        cancelButton    = findViewById(R.id.personAddAct_iV_cancel);
        cancelButton.setOnClickListener(this);
        nameInput       = findViewById(R.id.personAddAct_tV_nameInput);
        nameInput.setSelected(true);
        nameLabel       = findViewById(R.id.personAddAct_tV_name);
        backspaceButton = findViewById(R.id.personAddAct_backspace);
        backspaceButton.setOnClickListener(this);
        numberInput     = findViewById(R.id.personAddAct_tV_numberInput);
        numberInput.setSelected(true);
        keyboardGrid    = findViewById(R.id.personAddAct_grid_keyboard);
        numberKeysGrid  = findViewById(R.id.personAddAct_grid_keys_number);
    }

    /**
     * Sets the visibility of different on- and off-screen elements.
     */
    private void showNumberInput() {
        // The name label is reused as the caption for the number step.
        nameLabel.setText(R.string.person_number);
        // The backspace handler checks nameInput's visibility to pick its field, so hiding it here
        // also points backspace at the number.
        nameInput.setVisibility(View.INVISIBLE);
        numberInput.setVisibility(View.VISIBLE);

        keyboardGrid.setVisibility(View.INVISIBLE);
        numberKeysGrid.setVisibility(View.VISIBLE);
    }

    /**
     * Vibrate for milliseconds for the specific passed value.
     * @param milliseconds as the duration of the vibration.
     */
    public void vibrate(long milliseconds) {
        try {
            // A missing or failing vibrator service is ignored, so a key press never fails because
            // of vibration.
            Vibrator vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
            if (vibrator != null) {
                vibrator.vibrate(milliseconds);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Delete the latest (last) character of the respective string
     * that is shown in the passed field.
     * @param inputField is an argument of type TextView that is the source where the given string will be deleted.
     */
    private void deleteLastChar(TextView inputField) {
        try {
            // An empty field is left as it is. Otherwise one char is removed from the end, e.g.
            // "Anna" becomes "Ann".
            if (!inputField.getText().toString().isEmpty()) {
                String originalValue = inputField.getText().toString();
                String updatedValue = originalValue.substring(0, (originalValue.length() - 1));
                inputField.setText(updatedValue);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Appends a specific text to an input-field.
     * The function should be used whenever the user presses an button of the custom keyboard.
     * @param inputField Type: TextView as the source.
     * @param value Type: String as the value that will be set.
     */
    private void appendText(TextView inputField, String value) {
        String oldInput = inputField.getText().toString();
        String newInput;
        // An empty field simply takes value; otherwise value goes at the end, e.g. "An" plus "n"
        // gives "Ann".
        if (!oldInput.isEmpty())
            newInput = oldInput + value;
        else
            newInput = value;
        inputField.setText(newInput);
    }

    /**
     * Appends only a single space to the input-field.
     * @param inputField Type: TextView as the source.
     */
    private void appendSpace(TextView inputField) {
        try {
            // A space is never added to an empty field, so an entry cannot start with one.
            // Repeated spaces later on are still accepted.
            if (!inputField.getText().toString().isEmpty()) {
                inputField.setText(inputField.getText().toString() + " ");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Hides the navigation bar (contains 3 buttons; back, home and the overview/open-programs-button)
     * and the status bar, both are used on most phones.
     */
    @SuppressWarnings("deprecation")
    private void hideSystemUi() {
        View decorView = getWindow().getDecorView();
        // IMMERSIVE keeps the bars hidden until the user swipes from an edge. The LAYOUT_ flags
        // lay content out as if the bars were already gone, so the screen does not shift when they
        // appear or hide.
        int uiOptions = View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION // hide nav bar
                | View.SYSTEM_UI_FLAG_FULLSCREEN // hide status bar
                | View.SYSTEM_UI_FLAG_IMMERSIVE;
        decorView.setSystemUiVisibility(uiOptions);

        // Each call sets this listener again, replacing the previous one. When the bars come back,
        // which clears the fullscreen flag, they are hidden again.
        decorView.setOnSystemUiVisibilityChangeListener(new View.OnSystemUiVisibilityChangeListener() {
            @Override
            public void onSystemUiVisibilityChange(int visibility) {
                if ((visibility & View.SYSTEM_UI_FLAG_FULLSCREEN) == 0) {
                    hideSystemUi();
                }
            }
        });
    }

    /**
     * Helper-method to request access to write contacts, if not already granted.
     */
    private void requestContactsPermission() {
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_CONTACTS)
                != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_CONTACTS);
            // Request code 103 must match the case in onRequestPermissionsResult.
            ActivityCompat.requestPermissions(this, new String[] {Manifest.permission.WRITE_CONTACTS}, 103);
        }
    }

    /**
     * Setter-method for this.name.
     * @param name is the name of the contact.
     */
    public void setName(String name) {
        this.name = name;
    }

    /**
     * Setter-method for this.number.
     * @param number is the phone-number of the contact.
     */
    public void setNumber(String number) {
        this.number = number;
    }

    /**
     * Getter-method for this.name.
     * @return the contact-name of this class.
     */
    public String getName() {
        return name;
    }

    /**
     * getter-method for this.number.
     * @return the contact-number of this class.
     */
    public String getNumber() {
        return number;
    }

    /**
     * Submit the data. It checks if the name and phone-number are valid.
     * If so, it adds the data to the contacts.
     */
    private void submitContact() {
        // On the first press with a name typed, the name is stored and the number step is shown.
        // The number field is still empty then, so the save below does not run on that press. With
        // an empty name, nothing happens at all.
        if (!nameInput.getText().toString().isEmpty()) {
            setName(nameInput.getText().toString());
            showNumberInput();
        }
        // On a later press with both fields filled, the contact is saved; once it is, check does
        // nothing more, the toast is shown and the screen closes after a delay. A press with an
        // empty number does nothing more, and a failed save leaves the screen open.
        if (!nameInput.getText().toString().isEmpty() && !numberInput.getText().toString().isEmpty()) {
            setNumber(numberInput.getText().toString());
            if (saveContact(getName(), getNumber())) {
                checkButton.setOnClickListener(null);
                showToast(getString(R.string.toast_person_saved));
                finishDelayed();
            }
        }
    }

    /**
     * Adds the contact-data to the android contacts-list.
     * @param name as the name of the contact.
     * @param number as the contact's telephone-number.
     * @return whether the contacts took the rows.
     */
    private boolean saveContact(String name, String number) {
        ArrayList<ContentProviderOperation> contentProviderOperations = new ArrayList<>();
        // This insert must stay at index 0. The name and phone rows use a back reference to index
        // 0 to take the new raw contact's id.
        contentProviderOperations.add(ContentProviderOperation
                .newInsert(ContactsContract.RawContacts.CONTENT_URI)
                .withValue(ContactsContract.RawContacts.ACCOUNT_TYPE, null)
                .withValue(ContactsContract.RawContacts.ACCOUNT_NAME, null)
                .build());

        //------------------------------------------------------ Names
        if (name != null) {
            contentProviderOperations.add(ContentProviderOperation
                    .newInsert(ContactsContract.Data.CONTENT_URI)
                    .withValueBackReference(
                            ContactsContract.Data.RAW_CONTACT_ID,
                            0)
                    .withValue(ContactsContract.Data.MIMETYPE,
                            ContactsContract.CommonDataKinds.StructuredName.CONTENT_ITEM_TYPE)
                    .withValue(
                            ContactsContract.CommonDataKinds.StructuredName.DISPLAY_NAME,
                            name).build());
        }

        //------------------------------------------------------ Mobile Number
        if (number != null) {
            contentProviderOperations.add(ContentProviderOperation.
                    newInsert(ContactsContract.Data.CONTENT_URI)
                    .withValueBackReference(
                            ContactsContract.CommonDataKinds.Phone.RAW_CONTACT_ID,
                            0)
                    .withValue(ContactsContract.Data.MIMETYPE,
                            ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE)
                    .withValue(ContactsContract.CommonDataKinds.Phone.NUMBER, number)
                    .withValue(ContactsContract.CommonDataKinds.Phone.TYPE, ContactsContract.CommonDataKinds.Phone.TYPE_MOBILE)
                    .build());
        }
        // All rows go in one batch. An error is printed and reported back to the caller as false.
        try {
            getContentResolver().applyBatch(ContactsContract.AUTHORITY, contentProviderOperations);
            return true;
        } catch (Exception e) {
            /* In case there will be any error message when registering a contact. */
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Handles the result of the write-contacts permission request.
     * When the permission is denied, the check-button and its label are hidden.
     * @param requestCode the requestCode for the permission-result, only WRITE_CONTACTS is handled.
     * @param permissions contains all permissions.
     * @param grantResults contains whether a specific permission was permitted or denied.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String[] permissions,
                                           int[] grantResults) {
        switch (requestCode) {
            case 103:
            {
                // An empty grantResults array, as for an interrupted request, counts as a denial.
                // Hiding the check button and its label leaves no way to submit, while cancel
                // still works.
                if (grantResults.length <= 0 || grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                    checkButton.setVisibility(View.INVISIBLE);
                    saveLabel.setVisibility(View.INVISIBLE);

                    Toast toast = Toast.makeText(this, R.string.permission_disabled_write_contacts, Toast.LENGTH_LONG);
                    toast.show();
                }
                break;
            }
        }
    }

    /**
     * Ignores possible volume changes.
     * @param keyCode Key-code of the clicked key-button.
     * @param event get if any buttons has been pressed or not, used for KEYCODE_BACK to disable the use of the back-button.
     * @return return true if [VOLUME_DOWN|VOLUME_UP|KEYCODE_BACK] were pressed.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Volume keys are consumed so the volume cannot be changed from this screen.
        if ((keyCode == KeyEvent.KEYCODE_VOLUME_DOWN) || (keyCode == KeyEvent.KEYCODE_VOLUME_UP)) {
            return true;
        } else if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    public void showToast(String text) {
        try {
            LayoutInflater inflater = getLayoutInflater();
            // The layout is inflated against custom_toast_container looked up in this activity's
            // views. Any failure is printed and no toast appears.
            View layout = inflater.inflate(R.layout.toast_fullscreen, findViewById(R.id.custom_toast_container));

            TextView textView = layout.findViewById(R.id.toast_fullscreen_text);
            textView.setText(text);

            Toast toast = new Toast(getApplicationContext());
            toast.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER, 0, 0);
            toast.setDuration(Toast.LENGTH_LONG);
            toast.setView(layout);
            toast.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The on-click event handler of this class. This is where all sorts of actions happen that are
     * done by clicking on a view that was bound in the onClickListener().
     * @param view as a sort of class-reference that is used to decide which actions should take place.
     */
    @Override
    public void onClick(View view) {
        vibrate(60);
        switch (view.getId()) {
            case R.id.personAddAct_iV_check:
                submitContact();
                break;
            case R.id.personAddAct_iV_cancel:
                finish();
                break;
            case R.id.personAddAct_backspace:
                // Once showNumberInput has run, nameInput stays invisible, so backspace can no
                // longer edit the name.
                if (nameInput.getVisibility() == View.VISIBLE)
                    deleteLastChar(nameInput);
                else
                    deleteLastChar(numberInput);
                break;
            default: break;
        }
    }

    /**
     * Get called by android whenever this app returns into focus.
     */
    @Override
    protected void onResume() {
        super.onResume();
        // The bars are hidden again whenever the screen resumes or regains focus, e.g. after the
        // permission prompt closes.
        hideSystemUi();
    }

    /**
     * Returns back to previous activity.
     */
    @Override
    protected void onStop() {
        super.onStop();
        // The activity ends whenever it stops being visible, so leaving the screen discards a
        // half-typed entry.
        finish();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus)
    {
        super.onWindowFocusChanged(hasFocus);
        if (hasFocus)
        {
            hideSystemUi();
        }
    }

    /**
     * Starts a new thread that waits a few seconds and returns back to the previous activity.
     */
    public void finishDelayed() {
        Thread waiterThread = new Thread() {
            public void run() {
                try {
                    // The 3500 ms wait runs on a background thread so the UI stays responsive
                    // while the saved toast is showing. finish() is then called from that thread.
                    sleep(3500);
                    finish();
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        };
        waiterThread.start();
    }
}
