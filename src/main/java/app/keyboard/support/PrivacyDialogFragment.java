/*
 * Shows a non-cancelable opt-in dialog with the app icon, the app name, a consent message and a
 * link view, and stores the user's choice in default SharedPreferences under "privacy". onCreate
 * locks the activity orientation and loads the preferences. onCreateDialog builds the AlertDialog,
 * onStart replaces the button handlers so they store the choice and notify the listener, and
 * onDismiss releases the orientation lock. Callers set a PrivacyChoiceListener before showing the
 * dialog to receive onAccept or onDecline.
 */
package app.keyboard.support;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.galralin.technology.urdu.keyboard.R;

public class PrivacyDialogFragment extends androidx.fragment.app.DialogFragment {
    public Button positiveButton;
    public Button negativeButton;
    public SharedPreferences preferences;

    public static PrivacyDialogFragment newInstance(String message) {
        PrivacyDialogFragment fragment = new PrivacyDialogFragment();

        Bundle args = new Bundle();

        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onStart() {
        super.onStart();

        // AlertDialog buttons exist only after the dialog is shown, which super.onStart() does, so
        // these lookups must come after it. Setting View click listeners replaces the builder's
        // DialogInterface listeners, so those no longer run once this code has executed.
        positiveButton = ((AlertDialog) getDialog()).getButton(AlertDialog.BUTTON_POSITIVE);
        negativeButton = ((AlertDialog) getDialog()).getButton(AlertDialog.BUTTON_NEGATIVE);

        positiveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getDialog().dismiss();

                // The listener runs before the flag is written, so a listener that reads "privacy"
                // at this point still sees the earlier value.
                if (listener != null) {
                    listener.onAccept();
                }

                Log.d("TAGGGG_G", "privacy accepted");

                preferences.edit().putBoolean("privacy", true).apply();
            }
        });

        negativeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getDialog().dismiss();

                if (listener != null) {
                    listener.onDecline();
                }

                Log.d("TAGGGG_G", "privacy declined");

                preferences.edit().putBoolean("privacy", false).apply();
            }
        });
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder builder  = new AlertDialog.Builder(getActivity());
        builder.setIcon(R.drawable.icon)
                .setTitle(getResources().getString(R.string.ime_name));

        builder.setCancelable(false);
        // The DialogFragment applies its own flag to the dialog, so this call is what stops back
        // presses and outside touches from closing it; only the buttons can.
        setCancelable(false);

        builder.setMessage(getResources().getString(R.string.optin_message));

        builder.setPositiveButton(getActivity().getResources().getString(R.string.optin_yesbtn), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {

            }
        });

        builder.setNegativeButton(getActivity().getResources().getString(R.string.optin_nobtn), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                dialog.dismiss();

                if (listener != null) {
                    listener.onDecline();
                }
            }
        });

        View v = getActivity().getLayoutInflater().inflate(R.layout.frg_privacy_policy, null);

        TextView tv = v.findViewById(R.id.link_tv);

        // Opens the privacy policy address with ACTION_VIEW. If no installed app handles it, the
        // exception is printed and the dialog stays open.
        tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    Intent i = new Intent(Intent.ACTION_VIEW);
                    i.setData(Uri.parse(getString(R.string.privacy_link)));
                    startActivity(i);
                } catch (ActivityNotFoundException e) {
                    e.printStackTrace();
                }
            }
        });

        builder.setView(v);

        return builder.create();
    }

    /**
     * May be null, and every use checks for that. A fragment that the system recreates starts with
     * this field null, so choices made then reach no listener until setListener is called again.
     */
    public PrivacyChoiceListener listener;
    public void setListener(PrivacyChoiceListener listener) {
        this.listener = listener;
    }

    @Override
    public void onDismiss(DialogInterface dialogInterface) {
        // Releases the orientation that onCreate held while the dialog was shown.
        getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
        super.onDismiss(dialogInterface);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setStyle(STYLE_NO_FRAME, getActivity().getApplicationInfo().theme);

        // Loaded here, before onStart attaches the button handlers that write to it.
        preferences = PreferenceManager.getDefaultSharedPreferences(getContext());
        int orientation = getResources().getConfiguration().orientation;

        // Holds the current orientation while shown, until onDismiss. Portrait stays portrait, and
        // any other value, undefined included, is locked to landscape.
        if (orientation == Configuration.ORIENTATION_PORTRAIT) {
            getActivity().setRequestedOrientation (ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        } else {
            getActivity().setRequestedOrientation (ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }
    }


    public interface PrivacyChoiceListener {
        void onAccept();
        void onDecline();
    }
}
