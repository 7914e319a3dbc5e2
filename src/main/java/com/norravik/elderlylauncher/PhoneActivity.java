/*
 * A full-screen dial pad. onCreate binds every key, the call button and the cancel button to this
 * activity as the one click listener, then checks the CALL_PHONE permission. Each press vibrates
 * briefly, then appends a string resource to the number display, deletes its last character,
 * closes the screen or places a call. The callPermissionGranted flag is set at startup or from the
 * permission result, and it gates placeCall. Immersive mode is re-applied on resume, on focus gain
 * and whenever the bars reappear. The activity finishes itself on stop, so a typed number never
 * outlives the screen.
 */
package com.norravik.elderlylauncher;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Vibrator;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

public class PhoneActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * numberDisplay's text is the only store of the typed number; appendToNumber, deleteLastDigit
     * and placeCall all read it back from the view.
     */
    private TextView numberDisplay, callStatusView;
    private ImageView cancelView, callStartView;

    private Button digit1Button, digit2Button, digit3Button, digit4Button,
           digit5Button, digit6Button, digit7Button, digit8Button, digit9Button,
           digit0Button, starButton, plusButton, hashButton;
    private ImageView backspaceView;

    /**
     * True only once CALL_PHONE is known to be granted, either already at onCreate or from the
     * dialog result; while false, placeCall starts nothing.
     */
    private boolean callPermissionGranted = false;

    /**
     * Drops one trailing character, e.g. "0123" becomes "012"; empty text is left as is, so
     * repeated backspace presses stop at an empty display.
     */
    private void deleteLastDigit(TextView displayView) {
        try {
            String currentText = displayView.getText().toString();
            if (!currentText.isEmpty()) {
                String trimmedText = currentText.substring(0, currentText.length() - 1);
                displayView.setText(trimmedText);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * With empty text the input becomes the whole number; otherwise it is concatenated, e.g. ""
     * then "5" gives "5", then "+" gives "5+".
     */
    private void appendToNumber(String input) {
        String currentNumber = numberDisplay.getText().toString();
        String newNumber = currentNumber.isEmpty() ? input : currentNumber + input;
        numberDisplay.setText(newNumber);
    }

    private void enterImmersiveMode() {
        View decorView = getWindow().getDecorView();
        // Hides the status and navigation bars and lays content out as if they were absent, so the
        // keypad does not shift when the bars show or hide.
        int uiOptions = View.SYSTEM_UI_FLAG_IMMERSIVE
                | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                | View.SYSTEM_UI_FLAG_FULLSCREEN
                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;
        decorView.setSystemUiVisibility(uiOptions);
        // Re-apply full screen whenever the system bars come back
        decorView.setOnSystemUiVisibilityChangeListener(new View.OnSystemUiVisibilityChangeListener() {
            @Override
            public void onSystemUiVisibilityChange(int visibility) {
                // Acts only when the fullscreen flag has been cleared, meaning the bars came back;
                // re-applying sets the flag again, so the callback that follows takes no action.
                if ((visibility & View.SYSTEM_UI_FLAG_FULLSCREEN) == 0) {
                    enterImmersiveMode();
                }
            }
        });
    }

    /**
     * Builds a tel: URI from the display text and starts ACTION_CALL directly. Nothing happens for
     * an empty number, when no activity resolves the intent, or while the permission flag is
     * false.
     */
    private void placeCall() {
        try {
            String numberUri = numberDisplay.getText().toString();
            if (!numberUri.isEmpty()) {
                // Encoding stops characters such as '#' from being read as URI syntax, e.g. '#'
                // becomes "%23" before "tel:" is prefixed.
                numberUri = Uri.encode(numberUri);
                Intent callIntent = new Intent(Intent.ACTION_CALL);
                callIntent.setData(Uri.parse("tel:" + numberUri));
                if (callIntent.resolveActivity(getPackageManager()) != null && callPermissionGranted) {
                    try {
                        // startActivity throws SecurityException if CALL_PHONE is not held at this
                        // moment; it is logged and no call is made.
                        startActivity(callIntent);
                    } catch (SecurityException e) {
                        e.printStackTrace();
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void requestCallPermission() {
        // If the permission is already granted, the flag is set at once and no dialog appears;
        // otherwise the answer arrives in onRequestPermissionsResult under request code 101, which
        // must match the case there.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.CALL_PHONE) == PackageManager.PERMISSION_GRANTED) {
            callPermissionGranted = true;
        } else {
            ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.CALL_PHONE);
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CALL_PHONE}, 101);
        }
    }

    /**
     * Every looked-up view except the two text views registers this activity as its listener, so
     * onClick dispatches on view id alone.
     */
    private void bindViews() {

        callStartView = findViewById(R.id.phoneAct_iV_call_start);
        callStartView.setOnClickListener(this);
        callStatusView = findViewById(R.id.phoneAct_txtV_call);
        cancelView = findViewById(R.id.phoneAct_iV_cancel);
        cancelView.setOnClickListener(this);
        numberDisplay = findViewById(R.id.phoneAct_tV_number);
        numberDisplay.setSelected(true);
        backspaceView = findViewById(R.id.phoneAct_backspace);
        backspaceView.setOnClickListener(this);

        digit1Button = findViewById(R.id.phoneAct_number_1);
        digit1Button.setOnClickListener(this);
        digit2Button = findViewById(R.id.phoneAct_number_2);
        digit2Button.setOnClickListener(this);
        digit3Button = findViewById(R.id.phoneAct_number_3);
        digit3Button.setOnClickListener(this);
        digit4Button = findViewById(R.id.phoneAct_number_4);
        digit4Button.setOnClickListener(this);
        digit5Button = findViewById(R.id.phoneAct_number_5);
        digit5Button.setOnClickListener(this);
        digit6Button = findViewById(R.id.phoneAct_number_6);
        digit6Button.setOnClickListener(this);
        digit7Button = findViewById(R.id.phoneAct_number_7);
        digit7Button.setOnClickListener(this);
        digit8Button = findViewById(R.id.phoneAct_number_8);
        digit8Button.setOnClickListener(this);
        digit9Button = findViewById(R.id.phoneAct_number_9);
        digit9Button.setOnClickListener(this);
        digit0Button = findViewById(R.id.phoneAct_number_0);
        digit0Button.setOnClickListener(this);
        plusButton = findViewById(R.id.phoneAct_number_plus);
        plusButton.setOnClickListener(this);
        hashButton = findViewById(R.id.phoneAct_number_raute);
        hashButton.setOnClickListener(this);
        starButton = findViewById(R.id.phoneAct_number_stern);
        starButton.setOnClickListener(this);
    }

    /**
     * The vibrator service is fetched on each call; if it is null, the press stays silent instead
     * of failing.
     */
    public void vibrate(long milliseconds) {
        try {
            Vibrator vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
            if (vibrator != null) {
                vibrator.vibrate(milliseconds);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void dial() {
        placeCall();
    }

    @Override
    public void onClick(View view) {
        // Every click, cancel and call included, gives 60 ms of haptic feedback before its action
        // runs.
        vibrate(60);

        // Ids not listed here do nothing beyond the vibration.
        switch (view.getId()) {

            case R.id.phoneAct_iV_cancel:
                finish();
                break;
            case R.id.phoneAct_backspace:
                deleteLastDigit(numberDisplay);
                break;
            case R.id.phoneAct_number_1:
                // The appended characters come from string resources, not from the button labels,
                // so both must be changed to alter what a key enters.
                appendToNumber(getString(R.string.phone_number_1));
                break;
            case R.id.phoneAct_number_2:
                appendToNumber(getString(R.string.phone_number_2));
                break;
            case R.id.phoneAct_number_3:
                appendToNumber(getString(R.string.phone_number_3));
                break;
            case R.id.phoneAct_number_4:
                appendToNumber(getString(R.string.phone_number_4));
                break;
            case R.id.phoneAct_number_5:
                appendToNumber(getString(R.string.phone_number_5));
                break;
            case R.id.phoneAct_number_6:
                appendToNumber(getString(R.string.phone_number_6));
                break;
            case R.id.phoneAct_number_7:
                appendToNumber(getString(R.string.phone_number_7));
                break;
            case R.id.phoneAct_number_8:
                appendToNumber(getString(R.string.phone_number_8));
                break;
            case R.id.phoneAct_number_9:
                appendToNumber(getString(R.string.phone_number_9));
                break;
            case R.id.phoneAct_number_0:
                appendToNumber(getString(R.string.phone_number_0));
                break;
            case R.id.phoneAct_iV_call_start:
                dial();
                break;
            case R.id.phoneAct_number_plus:
                appendToNumber(getString(R.string.phone_number_plus));
                break;
            case R.id.phoneAct_number_raute:
                appendToNumber(getString(R.string.phone_number_raute));
                break;
            case R.id.phoneAct_number_stern:
                appendToNumber(getString(R.string.phone_number_stern));
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_phone);
        // bindViews must run first: a denied permission result hides callStartView and
        // callStatusView, which must already be bound.
        bindViews();
        requestCallPermission();
    }

    // Volume keys and a single back press are swallowed
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first back event (repeat count 0) is consumed; repeats generated while the key
        // is held pass on to the superclass.
        if ((keyCode == KeyEvent.KEYCODE_VOLUME_DOWN)
                || keyCode == KeyEvent.KEYCODE_VOLUME_UP) {
            return true;
        } else if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getRepeatCount() == 0)) {
            return true;
        }

        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case 101:
                // An empty grantResults array counts as a denial: the flag is cleared, the call
                // button and status view are hidden, and a long toast explains why.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    callPermissionGranted = true;
                } else {
                    callPermissionGranted = false;
                    callStartView.setVisibility(View.INVISIBLE);
                    callStatusView.setVisibility(View.INVISIBLE);
                    Toast.makeText(PhoneActivity.this,
                            R.string.permission_disabled_call_phone,
                            Toast.LENGTH_LONG).show();
                }
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        enterImmersiveMode();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Finishing here destroys the activity whenever it stops being visible, including when the
        // outgoing call screen covers it; opening it again starts with an empty number.
        finish();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Regaining focus, for example after the permission dialog closes, re-applies the
        // immersive flags.
        if (hasFocus) {
            enterImmersiveMode();
        }
    }
}
