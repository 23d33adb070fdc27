/*
 * Main screen of the keyboard app. Its buttons, banner and privacy prompt are set up only after
 * the Mobile Ads SDK finishes initializing, while onCreate requests an interstitial ad in
 * parallel. A loaded interstitial sits in the shared interstitialAd field. The help and settings
 * listeners read that field: if an ad is there they show it, and when it is dismissed they open
 * their target, clear the field and request a new ad. If no ad is loaded they open the target
 * directly. An options menu links to store pages, sharing and exit.
 */
package com.galralin.technology.urdu.keyboard;

import android.annotation.SuppressLint;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentManager;

import app.keyboard.support.DampedCosineInterpolator;
import app.keyboard.support.PrivacyDialogFragment;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;

@SuppressLint({"NewApi", "WrongConstant"})
public class MainGalraLin extends AppCompatActivity {

    // Reused by the "more apps" and share menu items, each of which assigns a new Intent before
    // starting it.
    public Intent shareIntent;
    public AdView adView;

    // Null until a load succeeds, after a failed load, and after each shown ad is dismissed; a
    // non-null value means an ad is ready to show.
    public InterstitialAd interstitialAd;

    // Called from the SDK initialization callback in onCreate, after the layout is set, so every
    // findViewById here resolves against galralin_main.
    @SuppressLint("WrongConstant")
    public void setupViews() {

        adView = findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);

        final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
        // A missing key reads as false, so the privacy dialog appears on first launch and on every
        // launch until true is stored under "privacy".
        boolean checkAccepted = prefs.getBoolean("privacy", false);

        // One translate animation instance is shared by all four buttons; each starts it on its
        // own view when clicked.
        final Animation animation = AnimationUtils.loadAnimation(this, R.anim.anim_translate);
        final Animation animation1 = AnimationUtils.loadAnimation(this, R.anim.bounce);
        DampedCosineInterpolator interpolator = new DampedCosineInterpolator(0.2,
                20.00);
        animation1.setInterpolator(interpolator);


        // When the activity is launched with extras, the "data" extra is treated as a link: it is
        // parsed to a URI and opened by a browsable viewer with CLEAR_TOP. Any exception from
        // parsing or launching is discarded, so the main screen still comes up.
        if (getIntent().getExtras() != null){

            Log.d("TAGG_CHECK_", String.valueOf(getIntent().getExtras().getString("data")));
            try{
                Intent intent2=new Intent(Intent.ACTION_VIEW);
                intent2.setData(Uri.parse(getIntent().getExtras().getString("data")));
                intent2.addCategory(Intent.CATEGORY_BROWSABLE);
                intent2.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent2);
            }catch(Exception e){}

        }else {
            Log.d("TAGG_CHECK_", "NULL");
        }
        if (!checkAccepted){
        showPrivacyPolicy();
        }

        TextView t = findViewById(R.id.privacypolicy);
        // ORing in the underline flag keeps the text's existing paint flags and adds underlining
        // to the privacy policy text.
        t.setPaintFlags(t.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);



        final Button button = findViewById(R.id.configure_imes_setup_btn);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                button.startAnimation(animation);
                // Opens the system input method settings, where the user can enable the keyboard.
                startActivityForResult(new Intent(android.provider.Settings.ACTION_INPUT_METHOD_SETTINGS), 0);
            }
        });
        final Button button2 = findViewById(R.id.setup_input_lang);
        button2.setOnClickListener(new View.OnClickListener() {
            @SuppressLint("WrongConstant")
            public void onClick(View v) {


                button2.startAnimation(animation);

                InputMethodManager imeManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                // Opens the system picker for switching the active input method.
                imeManager.showInputMethodPicker();
            }
        });


        final Button button3 = findViewById(R.id.generl_setup);
        // The setup and settings buttons get static listener classes that hold the activity,
        // button and animation as explicit fields instead of capturing them in anonymous classes.
        button3.setOnClickListener(new SetupClickListener(this,button3,animation));

        final Button button4 = findViewById(R.id.setting_keyboard);
        button4.setOnClickListener(new SettingsClickListener(this,button4,animation));

    }

    // Sends the setup button to the Help screen, first showing an interstitial when one is loaded.
    private static class SetupClickListener implements View.OnClickListener {
        private final MainGalraLin activity;
        private final Button button;
        private final Animation animation;

        public SetupClickListener(final MainGalraLin activity, final Button button, final Animation animation){
            this.activity = activity;
            this.button = button;
            this.animation = animation;
        }

        public void onClick(final View v) {

            // With an ad loaded, navigation waits for the ad's dismissal callback; without one,
            // the button animates and Help opens at once.
            if (activity.interstitialAd != null){

                activity.interstitialAd.show(activity);
                // The callback is attached right after show, and it is the only path to Help in
                // this branch.
                activity.interstitialAd.setFullScreenContentCallback(new HelpAdCallback(this));

            } else {

                button.startAnimation(animation);

                activity.startActivity(new Intent(activity, Help.class));
            }
        }

        /**
         * Completes the deferred navigation once the user closes the interstitial.
         */
        private static class HelpAdCallback extends FullScreenContentCallback {
            private final SetupClickListener owner;
            public HelpAdCallback(final SetupClickListener owner){
                this.owner = owner;
            }

            @Override
            public void onAdDismissedFullScreenContent() {
                super.onAdDismissedFullScreenContent();
                owner.button.startAnimation(owner.animation);
                owner.activity.startActivity(new Intent(owner.activity, Help.class));
                // Clearing the field before reloading means a shown ad is never offered twice;
                // until the new load completes, clicks go straight to their target.
                owner.activity.interstitialAd = null;
                owner.activity.loadInterstitialAd();
            }
        }
    }

    // Same flow as SetupClickListener, but the target is SettingsActivity.
    private static class SettingsClickListener implements View.OnClickListener {
        private final MainGalraLin activity;
        private final Button button;
        private final Animation animation;

        public SettingsClickListener(final MainGalraLin activity, final Button button, final Animation animation){
            this.activity = activity;
            this.button = button;
            this.animation = animation;
        }

        public void onClick(final View v) {

            if (activity.interstitialAd != null){

                activity.interstitialAd.show(activity);
                activity.interstitialAd.setFullScreenContentCallback(new SettingsAdCallback(this));

            } else {

                button.startAnimation(animation);

                Intent intent1 = new Intent(activity, SettingsActivity.class);
                // NEW_TASK is set here and in the dismissal callback below, so both paths launch
                // settings the same way.
                intent1.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                activity.startActivity(intent1);
            }
        }

        private static class SettingsAdCallback extends FullScreenContentCallback {
            private final SettingsClickListener owner;
            public SettingsAdCallback(final SettingsClickListener owner){
                this.owner = owner;
            }

            @Override
            public void onAdDismissedFullScreenContent() {
                super.onAdDismissedFullScreenContent();
                owner.button.startAnimation(owner.animation);
                Intent intent1 = new Intent(owner.activity, SettingsActivity.class);
                intent1.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                owner.activity.startActivity(intent1);
                // Same clear-then-reload step as in HelpAdCallback.
                owner.activity.interstitialAd = null;
                owner.activity.loadInterstitialAd();
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);


        setContentView(R.layout.galralin_main);


        // setupViews runs inside this callback, so the buttons, banner and privacy dialog are not
        // ready until the SDK reports initialization; the interstitial request below does not wait
        // for it.
        MobileAds.initialize(this, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {

                setupViews();
            }
        });

        loadInterstitialAd();

    }

    // Requests an interstitial asynchronously; the callbacks store the ad, or null on failure, in
    // interstitialAd, so listeners see an ad only after loading finishes. Called once from
    // onCreate and again after each dismissal.
    public void loadInterstitialAd(){

        InterstitialAd.load(this, "ca-app-pub-0000000000000000/0000000000",
                new AdRequest.Builder().build(),
                new InterstitialAdLoadCallback() {
                    @Override
                    public void onAdFailedToLoad(LoadAdError loadAdError) {
                        interstitialAd = null;
                    }

                    @Override
                    public void onAdLoaded(InterstitialAd ad) {
                        interstitialAd = ad;
                    }
                });
    }

    // Opens the privacy activity, which loads the policy page in a WebView.
    public void openprivacy(View view) {

        Intent intent1 = new Intent(this, privacy.class);
        startActivity(intent1);
    }

    // The accept callback has an empty body; declining finishes the activity and then ends the
    // whole process with System.exit.
    public final void showPrivacyPolicy() {
        final FragmentManager fm = getSupportFragmentManager();
        final PrivacyDialogFragment dialog = PrivacyDialogFragment.newInstance("www.google.com");
        dialog.setListener(new PrivacyDialogFragment.PrivacyChoiceListener() {
            @Override
            public void onAccept() {

            }

            @Override
            public void onDecline() {
                finish();
                System.exit(0);
            }
        });
        // The tag identifies this dialog fragment within the support FragmentManager.
        dialog.show(fm, "frg_privacy_policy");
    }

    @Override
    public void onBackPressed() {
        // Back finishes this activity directly instead of going through the default back handling.
        finish();
    }


    public boolean onCreateOptionsMenu(Menu menu) {

        getMenuInflater().inflate(R.menu.options_menu, menu);
        // Returning true makes the inflated menu visible.
        return true;
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        return super.onPrepareOptionsMenu(menu);
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {

            case R.id.Rate_Us:


                // If no app can handle the store link, the ActivityNotFoundException is caught and
                // a toast is shown instead.
                try {
                    Intent intent=new Intent(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse("https://play.google.com/store/apps/details?id=com.galralin.technology.urdu.keyboard"));
                    startActivity(intent);
                }
                catch(ActivityNotFoundException anf)
                {
                    Toast.makeText(MainGalraLin.this," unable to find market app",Toast.LENGTH_LONG).show();
                }
                return true;

            case R.id.MoreApp:

                // Opens the developer's store listing through whichever app handles the
                // ACTION_VIEW link.
                shareIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/developer?id=Example+Developer"));
                startActivity(shareIntent);
                return true;

            case R.id.Share_App:

                // Builds a plain-text ACTION_SEND carrying the store link and a subject, wrapped
                // in a chooser so the user picks the target app each time.
                shareIntent = new Intent();
                shareIntent.setAction(Intent.ACTION_SEND);
                shareIntent.putExtra(Intent.EXTRA_TEXT, "https://play.google.com/store/apps/details?id=com.galralin.technology.urdu.keyboard");
                shareIntent.setType("text/plain");
                shareIntent.putExtra(Intent.EXTRA_SUBJECT, "Try New Islamic App");
                Intent chooser = Intent.createChooser(shareIntent, "Share via");
                startActivity(chooser);

                return true;

            case R.id.btn_exit:
                // There is no return here: after finish, control falls into default, so the
                // superclass result is returned.
                finish();

            default:
                return super.onOptionsItemSelected(item);

        }

    }

}
