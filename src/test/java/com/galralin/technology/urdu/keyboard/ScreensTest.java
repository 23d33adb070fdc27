/*
 * Checks the app's screens and the settings the keyboard reads, all under Robolectric. Started
 * activities are not launched: their intents are recorded and read back from the application's
 * shadow. Most tests build an activity, idle the main looper so posted work such as dialogs and ad
 * callbacks runs, click views, and then check the next recorded intent, a dialog's state or the
 * default shared preferences. Tests that want the main screen without the privacy prompt store
 * "privacy" as true before starting it.
 */
package com.galralin.technology.urdu.keyboard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.text.InputType;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.webkit.WebView;
import android.widget.PopupMenu;

import androidx.fragment.app.DialogFragment;
import androidx.preference.PreferenceFragmentCompat;
import androidx.preference.SwitchPreferenceCompat;

import app.keyboard.support.PrivacyDialogFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.security.Permission;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ScreensTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * This is the default preferences file, the same one the activities and the keyboard service
     * use, so writes here and reads there meet.
     */
    private final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(app);

    /**
     * Each call takes one intent off the recorded queue, so the next call gives the following one,
     * or null when none is left.
     */
    private Intent nextStarted() {
        return shadowOf(app).getNextStartedActivity();
    }

    private void assertStarted(Class<?> screen) {
        assertEquals(screen.getName(), nextStarted().getComponent().getClassName());
    }

    /**
     * Idles after setup so posted work, such as showing the privacy prompt, has run before tests
     * look for it.
     */
    private MainGalraLin startMain() {
        MainGalraLin main = Robolectric.buildActivity(MainGalraLin.class).setup().get();
        KeyboardHost.idle();
        return main;
    }

    /**
     * Null when no fragment is attached under the prompt's tag, which is how a later start after
     * acceptance is checked.
     */
    private AlertDialog privacyDialog(MainGalraLin main) {
        DialogFragment fragment = (DialogFragment) main.getSupportFragmentManager().findFragmentByTag("frg_privacy_policy");
        return fragment == null ? null : (AlertDialog) fragment.getDialog();
    }

    @Test
    public void splashHandsOnToTheMainScreen() throws InterruptedException {
        GalraLinSplashActivity splash = Robolectric.buildActivity(GalraLinSplashActivity.class).setup().get();
        Intent next = null;
        // Polls up to 100 times, 50 ms apart, for the splash's next intent. If none comes, next
        // stays null and the line below throws.
        for (int i = 0; i < 100 && next == null; i++) {
            Thread.sleep(50);
            next = nextStarted();
        }
        assertEquals(MainGalraLin.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }

    @Test
    public void privacyPromptOutlastsBackOpensItsLinkAndYesIsNotAskedAgain() {
        MainGalraLin main = startMain();
        AlertDialog dialog = privacyDialog(main);
        // A back press sent as key down then up. The prompt is still showing afterwards, so back
        // does not dismiss it.
        dialog.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        dialog.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        KeyboardHost.idle();
        assertTrue(dialog.isShowing());
        dialog.findViewById(R.id.link_tv).performClick();
        Intent link = nextStarted();
        assertEquals(Intent.ACTION_VIEW, link.getAction());
        assertEquals(main.getString(R.string.privacy_link), link.getDataString());
        // Yes hides the dialog, keeps the main screen and stores "privacy" as true, so a second
        // main screen has no prompt.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        KeyboardHost.idle();
        assertFalse(dialog.isShowing());
        assertFalse(main.isFinishing());
        assertTrue(prefs.getBoolean("privacy", false));
        assertNull(privacyDialog(startMain()));
    }

    @Test
    public void privacyPromptNoClosesTheApp() {
        MainGalraLin main = startMain();
        SecurityManager before = System.getSecurityManager();
        // An exit inside the test JVM would stop the run, so this manager turns it into an
        // exception. The empty checkPermission lets every other check pass, including restoring
        // the previous manager.
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(Permission permission) {
            }

            @Override
            public void checkExit(int status) {
                throw new SecurityException("exit " + status);
            }
        });
        try {
            privacyDialog(main).getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
            fail("the app did not exit");
        } catch (SecurityException e) {
            // The message carries the status passed to exit, here 0.
            assertEquals("exit 0", e.getMessage());
        } finally {
            System.setSecurityManager(before);
        }
        assertTrue(main.isFinishing());
    }

    @Test
    public void privacyButtonsTellTheListenerTheChoice() {
        MainGalraLin main = startMain();
        List<String> choices = new ArrayList<>();
        PrivacyDialogFragment.PrivacyChoiceListener listener = new PrivacyDialogFragment.PrivacyChoiceListener() {
            @Override
            public void onAccept() {
                choices.add("accept");
            }

            @Override
            public void onDecline() {
                choices.add("decline");
            }
        };
        // A fresh fragment per button, with the same listener, so the choices arrive as accept
        // then decline.
        for (int button : new int[]{AlertDialog.BUTTON_POSITIVE, AlertDialog.BUTTON_NEGATIVE}) {
            PrivacyDialogFragment fragment = PrivacyDialogFragment.newInstance("");
            fragment.setListener(listener);
            fragment.show(main.getSupportFragmentManager(), "choice");
            KeyboardHost.idle();
            ((AlertDialog) fragment.getDialog()).getButton(button).performClick();
            KeyboardHost.idle();
        }
        assertEquals(Arrays.asList("accept", "decline"), choices);
        // A missing key would give the default true, so false here means a false value was
        // written.
        assertFalse(prefs.getBoolean("privacy", true));
    }

    @Test
    public void mainScreenButtonsAndPolicyTextOpenTheirScreens() {
        prefs.edit().putBoolean("privacy", true).commit();
        MainGalraLin main = startMain();
        main.findViewById(R.id.configure_imes_setup_btn).performClick();
        assertEquals(Settings.ACTION_INPUT_METHOD_SETTINGS, nextStarted().getAction());
        View choose = main.findViewById(R.id.setup_input_lang);
        choose.performClick();
        // Only the presence of an animation on the choose-keyboard button is checked.
        assertNotNull(choose.getAnimation());
        // Help and Settings open once the interstitial shown before them is closed.
        assertNotNull(main.interstitialAd);
        main.findViewById(R.id.generl_setup).performClick();
        // No intent exists right after the click. Idling runs the posted ad work, after which Help
        // starts and a new interstitial is ready for Settings.
        assertNull(nextStarted());
        KeyboardHost.idle();
        assertStarted(Help.class);
        assertNotNull(main.interstitialAd);
        main.findViewById(R.id.setting_keyboard).performClick();
        KeyboardHost.idle();
        assertStarted(SettingsActivity.class);
        // The policy text starts the privacy screen directly, with no idle needed.
        main.findViewById(R.id.privacypolicy).performClick();
        assertStarted(privacy.class);
    }

    @Test
    public void menuItemsRateMoreShareAndExit() {
        prefs.edit().putBoolean("privacy", true).commit();
        MainGalraLin main = startMain();
        // A PopupMenu supplies a real Menu for the activity to fill, and it gets four items.
        Menu menu = new PopupMenu(main, main.getWindow().getDecorView()).getMenu();
        main.onCreateOptionsMenu(menu);
        assertEquals(4, menu.size());
        shadowOf(main).clickMenuItem(R.id.Rate_Us);
        assertEquals("https://play.google.com/store/apps/details?id=com.galralin.technology.urdu.keyboard",
                nextStarted().getDataString());
        shadowOf(main).clickMenuItem(R.id.MoreApp);
        assertEquals(Intent.ACTION_VIEW, nextStarted().getAction());
        shadowOf(main).clickMenuItem(R.id.Share_App);
        // Share wraps its SEND intent in another intent, so the inner one is read from
        // EXTRA_INTENT.
        Intent share = nextStarted().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        shadowOf(main).clickMenuItem(R.id.btn_exit);
        assertTrue(main.isFinishing());
    }

    @Test
    public void helpShowsItsBannerAndPrivacyLoadsThePolicyPage() {
        Help help = Robolectric.buildActivity(Help.class).setup().get();
        KeyboardHost.idle();
        assertTrue(help.adView.isShown());
        privacy page = Robolectric.buildActivity(privacy.class).setup().get();
        // Reads the URL the privacy screen's WebView last loaded.
        assertEquals("https://example-developer.example/p/blog-page.html",
                shadowOf((WebView) page.findViewById(R.id.webview)).getLastLoadedUrl());
    }

    @Test
    public void settingsSwitchesAreWhatTheKeyboardReads() {
        // The service is started first, so it is already running when the switch changes its
        // preference.
        GalraLinSoftKeyboard ime = Robolectric.setupService(GalraLinSoftKeyboard.class);
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        KeyboardHost.idle();
        PreferenceFragmentCompat fragment = (PreferenceFragmentCompat) settings.getSupportFragmentManager()
                .findFragmentById(R.id.settings);
        String[] keys = {"prefVibrate", "prefSound", "prefKeyPreview", "prefPrediction", "prefAutoComplate"};
        // Auto-complete is the only switch that starts off.
        boolean[] defaults = {true, true, true, true, false};
        for (int i = 0; i < keys.length; i++) {
            SwitchPreferenceCompat preference = fragment.findPreference(keys[i]);
            assertEquals(keys[i], defaults[i], preference.isChecked());
        }
        // The first list row is the vibration switch. One click stores false, and the running
        // service's flag follows.
        fragment.getListView().getChildAt(0).performClick();
        KeyboardHost.idle();
        assertFalse(prefs.getBoolean("prefVibrate", true));
        assertFalse(ime.vibrateEnabled);
    }

    @Test
    public void themePickerStoresTheThemeAndTheKeyboardOpensWithIt() {
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        KeyboardHost.idle();
        settings.findViewById(R.id.theme_btn).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.findViewById(R.id.theme_c).performClick();
        // theme_c stores theme 2, shows a toast and closes the picker.
        assertEquals(2, prefs.getInt("theme", -1));
        assertEquals("Theme is changed", ShadowToast.getTextOfLatestToast());
        assertFalse(dialog.isShowing());
        // A new service reads the stored theme when it starts, so the keyboard opens with theme
        // 2's background.
        KeyboardHost host = new KeyboardHost();
        host.focus(InputType.TYPE_CLASS_TEXT, EditorInfo.IME_ACTION_NONE);
        assertEquals(R.drawable.flag_a, shadowOf(host.ime.keyboardView.getBackground()).getCreatedFromResId());
    }
}
