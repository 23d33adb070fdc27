/*
 * Settings screen. After the Mobile Ads SDK initializes, its callback logs adapter statuses and
 * calls initSettings, which loads a banner and places a preference fragment built from
 * R.xml.preferences. showThemes opens a theme dialog whose clicks go to onClick, which writes a
 * theme index from 0 to 14 under "theme" through the shared editor, commits it and closes the
 * dialog.
 */
package com.galralin.technology.urdu.keyboard;

import android.app.Dialog;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentTransaction;
import androidx.preference.PreferenceFragmentCompat;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.AdapterStatus;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

import java.util.Map;

public class SettingsActivity extends AppCompatActivity implements View.OnClickListener {
    /**
     * Created once in onCreate and reused for every theme click; each click commits it.
     */
    public SharedPreferences.Editor editor;
    public AdView adView;
    /**
     * Set by showThemes and dismissed by onClick; it stays null until the picker is first opened.
     */
    public Dialog dialog;

    /**
     * Runs only from the MobileAds callback.
     */
    public void initSettings() {

        adView = findViewById(R.id.adVieww);

        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);

        // replace swaps out whatever fragment occupies the settings container, so a repeated call
        // leaves one fragment rather than stacking them.
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.settings, new SettingsFragment());
        transaction.commit();
    }

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


        setContentView(R.layout.settings_activity);
        // Edits the default shared preferences, the same store MainGalraLin reads "privacy" from.
        editor = PreferenceManager.getDefaultSharedPreferences(this).edit();

        MobileAds.initialize(this, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
                // Same per-adapter debug logging as in Help, under the "MyApp" tag.
                Map<String, AdapterStatus> statusMap = initializationStatus.getAdapterStatusMap();
                for (String adapterClass : statusMap.keySet()) {
                    AdapterStatus status = statusMap.get(adapterClass);
                    Log.d("MyApp", String.format(
                            "Adapter name: %s, Description: %s, Latency: %d",
                            adapterClass, status.getDescription(), status.getLatency()));
                }

                initSettings();
            }
        });



    }

    /**
     * Opens the theme picker, whose views hand their clicks to onClick; the settings screen's
     * theme button calls it.
     */
    public void showThemes(View view) {
        // Each call creates a new Dialog, replacing the field's previous reference.
        dialog = new Dialog(this);
        dialog.setContentView(R.layout.theme_dialog);
        dialog.show();
    }

    public static class SettingsFragment extends PreferenceFragmentCompat {
        public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
            // rootKey lets the fragment show a nested preference screen from the same XML; null
            // loads the root screen.
            setPreferencesFromResource(R.xml.preferences, rootKey);
        }
    }

    @Override
    public void onClick(View v) {
        try {
            // Each theme button id maps to its index, from theme_a as 0 through theme_o as 14; for
            // example, theme_d stores 3.
            switch (v.getId()) {
                case R.id.theme_a:
                    editor.putInt("theme", 0);
                    break;
                case R.id.theme_b:
                    editor.putInt("theme", 1);
                    break;
                case R.id.theme_c:
                    editor.putInt("theme", 2);
                    break;
                case R.id.theme_d:
                    editor.putInt("theme", 3);
                    break;
                case R.id.theme_e:
                    editor.putInt("theme", 4);
                    break;
                case R.id.theme_f:
                    editor.putInt("theme", 5);
                    break;
                case R.id.theme_g:
                    editor.putInt("theme", 6);
                    break;
                case R.id.theme_h:
                    editor.putInt("theme", 7);
                    break;
                case R.id.theme_i:
                    editor.putInt("theme", 8);
                    break;
                case R.id.theme_j:
                    editor.putInt("theme", 9);
                    break;
                case R.id.theme_k:
                    editor.putInt("theme", 10);
                    break;
                case R.id.theme_l:
                    editor.putInt("theme", 11);
                    break;
                case R.id.theme_m:
                    editor.putInt("theme", 12);
                    break;
                case R.id.theme_n:
                    editor.putInt("theme", 13);
                    break;
                case R.id.theme_o:
                    editor.putInt("theme", 14);
                    break;
                // An unmatched id writes nothing, yet the commit, toast and dismissal below still
                // run.
                default:
                    break;
            }
            // commit writes synchronously to the default preferences before the toast appears.
            editor.commit();
            Toast.makeText(this, "Theme is changed", Toast.LENGTH_SHORT).show();
            dialog.dismiss();
        } catch (Exception ex) {
            ex.printStackTrace();
        }

    }
}
