/*
 * Walks through app start the way the launcher would and prints each step instead of asserting
 * anything. The splash's handoff intent is awaited, and the main screen is built from that same
 * intent. Its button labels and whether the privacy prompt is attached are printed. Last, the
 * keyboard's shown layout is dumped row by row.
 */
package com.galralin.technology.urdu.keyboard;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.inputmethodservice.Keyboard;
import android.text.InputType;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Starts the app in Robolectric as Android would, and prints what came up: the launcher's splash
 * hands on to the main screen, then the keyboard is bound to a text field and shown.
 * Run with: mvn -q test -Dtest=Start (the test suite leaves it out).
 */
@RunWith(RobolectricTestRunner.class)
public class Start {
    @Test
    public void start() throws InterruptedException {
        Robolectric.buildActivity(GalraLinSplashActivity.class).setup();
        Intent next = null;
        // Polls up to 100 times, 100 ms apart. If no intent comes, next stays null and the print
        // below throws.
        for (int i = 0; i < 100 && next == null; i++) {
            Thread.sleep(100);
            next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        }
        System.out.println("Splash handed on to " + next.getComponent().getShortClassName());
        // Builds the main screen from the recorded intent, so it gets whatever extras the splash
        // put on it.
        MainGalraLin main = Robolectric.buildActivity(MainGalraLin.class, next).setup().get();
        KeyboardHost.idle();
        System.out.println("Main screen \"" + main.getTitle() + "\":");
        for (int id : new int[]{R.id.configure_imes_setup_btn, R.id.setup_input_lang, R.id.generl_setup,
                R.id.setting_keyboard, R.id.privacypolicy}) {
            System.out.println("  [" + ((TextView) main.findViewById(id)).getText() + "]");
        }
        System.out.println("Privacy prompt shown: "
                + (main.getSupportFragmentManager().findFragmentByTag("frg_privacy_policy") != null));

        KeyboardHost host = new KeyboardHost();
        host.focus(InputType.TYPE_CLASS_TEXT, EditorInfo.IME_ACTION_NONE);
        System.out.println("Keyboard shown over a text field (" + host.ime.keyboardView.getWidth() + "x"
                + host.ime.keyboardView.getHeight() + " px):");
        StringBuilder row = new StringBuilder();
        int rowY = 0;
        // Keys come in row order, so a new y starts a new row. With rows at y 0 and 60, the first
        // row prints when the first key at 60 arrives.
        for (Keyboard.Key key : host.ime.keyboardView.getKeyboard().getKeys()) {
            if (key.y != rowY) {
                System.out.println("  " + row);
                row.setLength(0);
                rowY = key.y;
            }
            // Keys with only an icon have a null label and print as [icon].
            row.append('[').append(key.label == null ? "icon" : key.label).append(']');
        }
        // No key follows the last row to trigger its print, so it prints here.
        System.out.println("  " + row);
    }
}
