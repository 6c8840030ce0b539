/*
 * Runs a one-dialog activity for reading and changing the phone's SMS service center address. On
 * create it builds the dialog and asks the phone for the current address; the reply reaches
 * mHandler, which fills the text field. OK checks the entry and sends it to the phone. On a
 * rejected entry or a failed read, mIsShown is set so that onDismiss shows the dialog again
 * instead of finishing. The write result also comes back through mHandler, is reported by toast
 * and, on success, is followed by a fresh read.
 */
package com.motorola.smscSettings;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.AsyncResult;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.telephony.PhoneNumberUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.android.internal.telephony.Phone;
import com.android.internal.telephony.PhoneFactory;

/**
 * Acts as the listener for both dialog buttons and for dismissal, so each press runs onClick and
 * then onDismiss.
 */
public class SmscSettings extends Activity implements
        DialogInterface.OnClickListener, DialogInterface.OnDismissListener {
    private static final String TAG = "SmscSettings";

    private static final int EVENT_GET_SMSC_DONE = 100;
    private static final int EVENT_SET_SMSC_DONE = 200;

    /**
     * Holds the last address read from the phone, or the text last taken from the field on OK.
     */
    private String mSMSC = null;
    private EditText mSMSCNumber = null;
    private TextView mErrorText = null;
    private Phone mPhone = null;
    /**
     * True while an error message needs the dialog kept open; onDismiss reads it and clears it.
     */
    private boolean mIsShown = false;
    private Dialog mDialog = null;
    /**
     * Set after a failed read and cleared after a good one; while set, OK shows the read-failed
     * message and never writes.
     */
    private boolean mGetError = false;

    private void smsc_get() {
        if (Log.isLoggable(TAG, Log.DEBUG)) {
            Log.d(TAG, "Enter smsc_get().");
        }

        // The reply arrives as EVENT_GET_SMSC_DONE through mHandler.
        mPhone.getSmscAddress(mHandler.obtainMessage(EVENT_GET_SMSC_DONE));
    }

    private void smsc_set(String smsc) {
        if (smsc != null) {
            if (Log.isLoggable(TAG, Log.DEBUG)) {
                Log.d(TAG, "Enter smsc_set(), smsc is: " + smsc);
            }

            // A null address is ignored; the outcome arrives as EVENT_SET_SMSC_DONE.
            mPhone.setSmscAddress(smsc, mHandler.obtainMessage(EVENT_SET_SMSC_DONE));
        }
    }

    private void showDialog() {

        if (Log.isLoggable(TAG, Log.DEBUG)) {
            Log.d(TAG, "Show Dialog.");
        }

        View view = View.inflate(this, R.layout.smsc, null);
        mSMSCNumber = view.findViewById(R.id.smsc_number);

        // The read starts only when the layout has the field, because the reply handler writes
        // into it.
        if (mSMSCNumber != null) {
            smsc_get();
        }

        mDialog = new AlertDialog.Builder(this)
                .setView(view).setTitle(R.string.smsc_title)
                .setOnKeyListener(new DialogInterface.OnKeyListener() {
                    public boolean onKey(DialogInterface dialog,
                        int keyCode, KeyEvent event) {
                        boolean handled = false;
                        // Search is consumed and does nothing. Back is not consumed, so the dialog
                        // cancels; clearing mIsShown makes the following dismissal finish the
                        // activity.
                        if (keyCode == KeyEvent.KEYCODE_SEARCH) {
                            handled = true;
                        } else if (keyCode == KeyEvent.KEYCODE_BACK) {
                            mIsShown = false;
                        }
                        return handled;
                    }
                })
                .setPositiveButton(android.R.string.ok, this)
                .setNegativeButton(android.R.string.cancel, this).create();

        // Dismissal is the only path to finish(), through onDismiss.
        mDialog.setOnDismissListener(this);
        mDialog.show();
    }

    private void showError(String error_string) {
        // Setting mIsShown afterwards makes the dismissal that follows the button press show the
        // dialog again, with this message visible.
        mErrorText = mDialog.findViewById(R.id.error);
        if (mErrorText != null) {
            mErrorText.setText(error_string);
            mErrorText.setVisibility(View.VISIBLE);
        }

        mIsShown = true;
    }

    public void onClick(DialogInterface dialog, int button) {

        if (Log.isLoggable(TAG, Log.DEBUG)) {
            Log.d(TAG, "onClick button. Button is " + button);
        }

        if (button == DialogInterface.BUTTON_POSITIVE) {
            // The field never received the phone's value, so nothing is written.
            if (mGetError) {
                showError(getString(R.string.smsc_number_failed));
            } else {
                // Without the field, mSMSC keeps the value last read.
                if (mSMSCNumber != null && mSMSCNumber.getText() != null) {
                    mSMSC = mSMSCNumber.getText().toString();
                }

                if (mSMSC != null) {
                    if (Log.isLoggable(TAG, Log.DEBUG)) {
                        Log.d(TAG, "onClick, SMSC is " + mSMSC);
                    }

                    // An empty entry and an entry failing the global number check, such as one
                    // containing a letter, both keep the dialog open with a message.
                    if (mSMSC.length() == 0) {
                        if (Log.isLoggable(TAG, Log.DEBUG)) {
                            Log.d(TAG, "show empty error message.");
                        }
                        showError(getString(R.string.empty_smsc_number));
                    } else if (PhoneNumberUtils.isGlobalPhoneNumber(mSMSC)) {
                        if (Log.isLoggable(TAG, Log.DEBUG)) {
                            Log.d(TAG, "Set new smsc number: " + mSMSC);
                        }

                        smsc_set(mSMSC);
                        // The dialog closes and the activity finishes while the write is still
                        // pending.
                        mIsShown = false;
                    } else {
                        if (Log.isLoggable(TAG, Log.DEBUG)) {
                            Log.d(TAG, "show invalid error message.");
                        }
                        showError(getString(R.string.invalid_smsc_number));
                    }
                }
            }
        } else if (button == DialogInterface.BUTTON_NEGATIVE) {
            mIsShown = false;
            // The flag is cleared first so that this dismissal finishes the activity.
            mDialog.dismiss();

        }
    }

    public void onDismiss(DialogInterface dialog) {
        // Clearing the flag before showing means the next dismissal finishes unless another error
        // sets it again.
        if (mIsShown) {
            mIsShown = false;
            mDialog.show();
        } else {
            finish();
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Must be set before showDialog, which starts a read at once.
        mPhone = PhoneFactory.getDefaultPhone();

        showDialog();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        // The dialog would otherwise outlive the activity's window. A read error leaves mIsShown
        // set, which would make this dismissal show the dialog again.
        mIsShown = false;
        mDialog.dismiss();
        super.onDestroy();
    }

    /**
     * Created with the activity and handles the replies to both the read and the write.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case EVENT_GET_SMSC_DONE:
                    if (Log.isLoggable(TAG, Log.DEBUG)) {
                        Log.d(TAG, "Enter EVENT_GET_SMSC_DONE.");
                    }

                    AsyncResult ar = (AsyncResult)msg.obj;
                    // On a failed read the field stays empty and the flag blocks writes.
                    if (ar.exception != null) {
                        if (Log.isLoggable(TAG, Log.DEBUG)) {
                            Log.d(TAG, "GETSMSC_ERROR");
                        }
                        mGetError = true;
                        showError(getString(R.string.smsc_number_failed));
                        break;
                    }

                    mSMSC = (String)ar.result;
                    mGetError = false;

                    if (mSMSC != null) {
                        if (Log.isLoggable(TAG, Log.DEBUG)) {
                            Log.d(TAG, "SMSC is: " + mSMSC);
                        }
                        mSMSCNumber.setText(mSMSC);
                        // Places the cursor after the last character; a 12-character address puts
                        // it at 12.
                        mSMSCNumber.setSelection(mSMSCNumber.getText().length());
                        mSMSCNumber.setImeOptions(EditorInfo.IME_FLAG_NO_EXTRACT_UI);
                    }
                    break;

                case EVENT_SET_SMSC_DONE:
                    if (Log.isLoggable(TAG, Log.DEBUG)) {
                        Log.d(TAG, "Enter EVENT_SET_SMSC_DONE.");
                    }

                    ar = (AsyncResult)msg.obj;
                    // The activity has closed by now, so a failed write is told in a toast.
                    if (ar.exception != null) {
                        if (Log.isLoggable(TAG, Log.DEBUG)) {
                            Log.d(TAG, "SETSMSC_ERROR");
                        }
                        Toast.makeText(SmscSettings.this,
                            R.string.smsc_number_set_failed,
                            Toast.LENGTH_LONG).show();
                        break;
                    }

                    // Reads the address back so that mSMSC holds the value now stored.
                    smsc_get();
                    // Notify the user.
                    Toast.makeText(SmscSettings.this,
                        R.string.smsc_number_set,
                        Toast.LENGTH_LONG).show();
                    break;
            }
        }
    };

}
