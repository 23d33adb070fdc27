/*
 * Drives GalraLinSoftKeyboard through KeyboardHost the way a user would. Each test focuses a field
 * with some input type and IME action, taps keys by code or label, and then checks the layout the
 * keyboard view shows, the field's text, the candidate strip or the stored preferences. JUnit
 * builds a new instance per test method, so each test gets a fresh host and service. Tests that
 * look at word suggestions first wait for the background dictionary load, then switch to the
 * English layout to type Latin prefixes.
 */
package com.galralin.technology.urdu.keyboard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.drawable.Drawable;
import android.text.InputType;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.BaseInputConnection;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import com.google.android.gms.ads.AdView;

import app.keyboard.support.ActionKeyboard;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class KeyboardTest {
    private final KeyboardHost host = new KeyboardHost();
    private final GalraLinSoftKeyboard ime = host.ime;

    /**
     * Compares by identity: each layout is one ActionKeyboard object held by the service, so a
     * switch must install that very object.
     */
    private void assertLayout(ActionKeyboard expected) {
        assertSame(expected, ime.keyboardView.getKeyboard());
    }

    /**
     * Uses Robolectric's record of the resource a Drawable was inflated from, since drawables have
     * no equals to compare by.
     */
    private static void assertDrawable(int expected, Drawable drawable) {
        assertEquals(expected, shadowOf(drawable).getCreatedFromResId());
    }

    /** The word list loads in the background when the service starts; a user types after it has. */
    private void awaitDictionary() throws InterruptedException {
        // Polls up to 100 times, 50 ms apart, so about five seconds, until the prefix "th" yields
        // suggestions. Idling between sleeps lets results posted to the main looper run. If the
        // list never loads, the loop just ends and later assertions fail.
        for (int i = 0; i < 100 && ime.dictionary.getSuggestions("th").isEmpty(); i++) {
            Thread.sleep(50);
            KeyboardHost.idle();
        }
    }

    @Test
    public void opensOnUrduAndTypesUrduWords() {
        host.focus(InputType.TYPE_CLASS_TEXT, EditorInfo.IME_ACTION_NONE);
        assertLayout(ime.urduKeyboard);
        // A char argument widens to its UTF-16 code and picks the tap(int) overload, which matches
        // the key whose first code is that letter.
        host.tap('ک');
        host.tap('ل');
        host.tap(' ');
        host.tap('ا');
        // The space after the first word stays in the field, and the second word stays as typed.
        assertEquals("کل ا", host.text());
    }

    @Test
    public void backspaceShortensTheWordThenDeletesText() {
        host.focus(InputType.TYPE_CLASS_TEXT, EditorInfo.IME_ACTION_NONE);
        host.tap('ک');
        host.tap('ل');
        // The first backspace drops the last letter from both the field and the composing word.
        // Once the word is empty, the next one deletes from the field itself.
        host.tap(-5);
        assertEquals("ک", host.text());
        assertEquals("ک", ime.composingWord.toString());
        host.tap(-5);
        assertEquals("", host.text());
        host.tap('ب');
        host.tap(' ');
        // After a space has ended the word, backspace removes only that space.
        host.tap(-5);
        assertEquals("ب", host.text());
    }

    @Test
    public void everyLayoutOpensFromItsKeyAndTypesItsCharacters() {
        host.focus(InputType.TYPE_CLASS_TEXT, EditorInfo.IME_ACTION_NONE);
        assertLayout(ime.urduKeyboard);
        host.tap('ب');
        // From the base Urdu layout, -100 opens the shifted one, and one letter there brings back
        // the base layout.
        host.tap(-100);
        assertLayout(ime.urduShiftKeyboard);
        host.tap('ٹ');
        assertLayout(ime.urduKeyboard);
        // -2 toggles between Urdu letters and Urdu symbols. On the symbols pages, -100 steps to
        // page two, then smileys, then back to page one.
        host.tap(-2);
        assertLayout(ime.symbolsUrduKeyboard);
        host.tap('۱');
        host.tap('،');
        host.tap(-100);
        assertLayout(ime.symbolsUrduKeyboard2);
        host.tap('π');
        host.tap(-100);
        assertLayout(ime.smileyKeyboard);
        // The smiley key is found by its label, and its whole ":-)" appears in the expected text.
        host.tap(":-)");
        host.tap(-100);
        assertLayout(ime.symbolsUrduKeyboard);
        host.tap(-2);
        assertLayout(ime.urduKeyboard);
        // From the sorted layout, -100 leads to the shifted Urdu layout, and a second -100 leads
        // to plain Urdu.
        host.tap(-301);
        assertLayout(ime.sortedKeyboard);
        host.tap('ا');
        host.tap(-100);
        assertLayout(ime.urduShiftKeyboard);
        host.tap(-100);
        assertLayout(ime.urduKeyboard);
        host.tap(-300);
        assertLayout(ime.emojiKeyboard);
        // 0x1F600 is above the 16-bit range, so it lands in the field as two chars. Then -15
        // leaves the emoji layout for English.
        host.tap(0x1F600);
        host.tap(-15);
        assertLayout(ime.qwertyEnglishKeyboard);
        host.tap('q');
        // After one letter, both the shifted layout from -11 and the caps layout from -1 are back
        // to plain English.
        host.tap(-11);
        assertLayout(ime.qwertyEnglishShiftKeyboard);
        host.tap('Q');
        host.tap(-12);
        assertLayout(ime.qwertyEnglishKeyboard);
        host.tap(-1);
        assertLayout(ime.qwertyEnglishCapsKeyboard);
        host.tap('A');
        assertLayout(ime.qwertyEnglishKeyboard);
        // -200 opens English symbols, where -1 cycles page two, smileys and page one, and -12
        // returns to the letters.
        host.tap(-200);
        assertLayout(ime.symbolsEnglishKeyboard);
        host.tap('1');
        host.tap(-1);
        assertLayout(ime.symbolsEnglishKeyboard2);
        host.tap('~');
        host.tap(-1);
        assertLayout(ime.smileyKeyboard);
        host.tap(-1);
        assertLayout(ime.symbolsEnglishKeyboard);
        host.tap(-12);
        assertLayout(ime.qwertyEnglishKeyboard);
        host.tap(-14);
        assertLayout(ime.urduKeyboard);
        assertEquals("بٹ۱،π:-)ا\uD83D\uDE00qQA1~", host.text());
        // Robolectric records the settings intent instead of launching it.
        host.tap(-16);
        assertEquals(SettingsActivity.class.getName(),
                shadowOf(ime.getApplication()).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void enterKeyFollowsTheFieldsImeAction() {
        // Each focus starts input again with a new EditorInfo. The Urdu action key follows it: a
        // text label for Go, Next and Send, and an icon with no label for Search and Done.
        host.focus(InputType.TYPE_CLASS_TEXT, EditorInfo.IME_ACTION_GO);
        assertEquals("Go", ime.urduKeyboard.actionKey.label);
        host.focus(InputType.TYPE_CLASS_TEXT, EditorInfo.IME_ACTION_NEXT);
        assertEquals("Next", ime.urduKeyboard.actionKey.label);
        host.focus(InputType.TYPE_CLASS_TEXT, EditorInfo.IME_ACTION_SEND);
        assertEquals("Send", ime.urduKeyboard.actionKey.label);
        host.focus(InputType.TYPE_CLASS_TEXT, EditorInfo.IME_ACTION_SEARCH);
        assertNull(ime.urduKeyboard.actionKey.label);
        assertDrawable(R.drawable.sym_keyboard_search_holo_dark, ime.urduKeyboard.actionKey.icon);
        host.focus(InputType.TYPE_CLASS_TEXT, EditorInfo.IME_ACTION_DONE);
        assertDrawable(R.drawable.next, ime.urduKeyboard.actionKey.icon);
        // The next field after a switch to English shows the English layout with its action.
        host.tap(-15);
        host.focus(InputType.TYPE_CLASS_TEXT, EditorInfo.IME_ACTION_GO);
        assertLayout(ime.qwertyEnglishKeyboard);
        assertEquals("Go", ime.qwertyEnglishKeyboard.actionKey.label);
    }

    @Test
    public void themeKeyCyclesTheBackgroundAndWrapsAfterTwelve() {
        // Theme 0 shows until a preference says otherwise. Each -17 tap adds one to the stored
        // "theme" int and redraws the background.
        host.focus(InputType.TYPE_CLASS_TEXT, EditorInfo.IME_ACTION_NONE);
        assertDrawable(R.drawable.flag_d, ime.keyboardView.getBackground());
        host.tap(-17);
        assertEquals(1, ime.prefs.getInt("theme", -1));
        assertDrawable(R.drawable.flag_b, ime.keyboardView.getBackground());
        // Eleven taps, for themes 2 through 12, leave the stored value at 12.
        for (int theme = 2; theme <= 12; theme++) {
            host.tap(-17);
        }
        assertEquals(12, ime.prefs.getInt("theme", -1));
        // The next step wraps to 0 rather than 13, which restores the first background.
        host.tap(-17);
        assertEquals(0, ime.prefs.getInt("theme", -1));
        assertDrawable(R.drawable.flag_d, ime.keyboardView.getBackground());
    }

    @Test
    public void numberFieldOpensEnglishSymbols() {
        // A number-class field opens on English symbols, not the Urdu letters a text field gets.
        host.focus(InputType.TYPE_CLASS_NUMBER, EditorInfo.IME_ACTION_NONE);
        assertLayout(ime.symbolsEnglishKeyboard);
        host.tap('4');
        host.tap('2');
        assertEquals("42", host.text());
    }

    @Test
    public void predictionShowsDictionaryWordsAndTypesThePickedOne() throws InterruptedException {
        // Waits before focusing, so the first typed prefix already finds the word list.
        awaitDictionary();
        host.focus(InputType.TYPE_CLASS_TEXT, EditorInfo.IME_ACTION_NONE);
        host.tap(-15);
        host.tap('t');
        host.tap('h');
        assertTrue(ime.candidateView.getSuggestions().size() > 5);
        for (String word : ime.candidateView.getSuggestions()) {
            assertTrue(word, word.startsWith("th"));
        }
        // Cells are added in list order, so child 2 is the third word. Its click calls
        // pickCandidate(2), which writes that word followed by a space.
        TextView third = (TextView) ime.candidateView.getChildAt(2);
        third.performClick();
        assertEquals(third.getText() + " ", host.text());
        // A prefix with no dictionary words gives an empty list, not null, and the space commits
        // it as typed.
        host.tap('x');
        host.tap('q');
        assertTrue(ime.candidateView.getSuggestions().isEmpty());
        host.tap(' ');
        assertEquals(third.getText() + " xq ", host.text());
    }

    @Test
    public void suggestionsFollowTheTypedCase() throws InterruptedException {
        awaitDictionary();
        host.focus(InputType.TYPE_CLASS_TEXT, EditorInfo.IME_ACTION_NONE);
        host.tap(-15);
        host.tap(-11);
        host.tap('T');
        host.tap('H');
        // Suggestions keep the case of each typed letter and take the rest from the dictionary
        // word, so "TH" offers "THe".
        assertTrue(ime.candidateView.getSuggestions().contains("THe"));
    }

    @Test
    public void punctuationEndsTheWordAsTypedOrAutoCompleted() throws InterruptedException {
        awaitDictionary();
        host.focus(InputType.TYPE_CLASS_TEXT, EditorInfo.IME_ACTION_NONE);
        host.tap(-15);
        host.tap('t');
        host.tap('h');
        // Auto-complete is off by default, so a space commits the prefix exactly as typed.
        host.tap(' ');
        assertEquals("th ", host.text());
        host.tap('t');
        host.tap('h');
        // Punctuation from the symbols layout also ends the word as typed. Then -12 returns to the
        // letters.
        host.tap(-200);
        host.tap('?');
        host.tap(-12);
        host.tap('a');
        assertEquals("th th?a", host.text());
        // The preference is written straight into storage while the keyboard is shown, and the
        // very next word already follows it.
        ime.prefs.edit().putBoolean("prefAutoComplate", true).commit();
        // Removes the 'a', so the next word follows the '?' directly.
        host.tap(-5);
        host.tap('t');
        host.tap('h');
        // With auto-complete on, the comma writes the first suggestion in place of the typed
        // prefix.
        String first = ime.candidateView.getSuggestions().get(0);
        host.tap(-200);
        host.tap(',');
        assertEquals("th th?" + first + ",", host.text());
    }

    /**
     * Letters go straight to the field: no composing word is kept and the candidate strip gets no
     * cells.
     */
    private void assertTypesAbWithoutPrediction() {
        host.tap('a');
        host.tap('b');
        assertEquals(0, ime.composingWord.length());
        assertEquals(0, ime.candidateView.getChildCount());
        host.tap(' ');
        assertEquals("ab ", host.text());
    }

    @Test
    public void passwordFieldsTypeWithoutPredictionFirstAndAfterALanguageSwitch() throws InterruptedException {
        awaitDictionary();
        // The stored input language is set before the first focus, so the first password field
        // opens in whatever layout that value selects.
        ime.prefs.edit().putInt("INPUT_LANGUAGE", 1).commit();
        int password = InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD;
        host.focus(password, EditorInfo.IME_ACTION_NONE);
        assertTypesAbWithoutPrediction();
        // Refocusing and switching layouts twice, with -14 then -15, must not turn prediction back
        // on for the same password type.
        host.focus(password, EditorInfo.IME_ACTION_NONE);
        host.tap(-14);
        host.tap(-15);
        assertTypesAbWithoutPrediction();
    }

    @Test
    public void closeKeyKeepsTheWordAndHidesTheKeyboard() {
        host.focus(InputType.TYPE_CLASS_TEXT, EditorInfo.IME_ACTION_NONE);
        host.tap(-15);
        // The recorder is installed after focus, so only requests from here on are captured.
        List<String> requests = host.recordRequests();
        host.tap('x');
        host.tap('q');
        host.tap(-3);
        assertEquals("xq", host.text());
        // -3 finishes the composing text: the field keeps "xq", and a span start of -1 means no
        // composing span is left.
        assertEquals(-1, BaseInputConnection.getComposingSpanStart(host.field.getText()));
        assertTrue(requests.contains("hideMySoftInput"));
    }

    @Test
    public void emojiPopupTypesEmojiAndItsBackspaceDeletesOne() {
        host.focus(InputType.TYPE_CLASS_TEXT, EditorInfo.IME_ACTION_NONE);
        // -999 opens the emoji popup instead of changing the layout.
        host.tap(-999);
        assertTrue(ime.emojiPopup.isShowing());
        ViewGroup grid = (ViewGroup) ime.emojiPopup.getContentView();
        grid.getChildAt(0).performClick();
        grid.getChildAt(1).performClick();
        assertEquals("\uD83D\uDE00\uD83D\uDE02", host.text());
        // The last grid cell deletes, and it removes one whole emoji, both chars of its surrogate
        // pair.
        grid.getChildAt(grid.getChildCount() - 1).performClick();
        KeyboardHost.idle();
        assertEquals("\uD83D\uDE00", host.text());
    }

    @Test
    public void candidateStripShowsItsBanner() {
        host.focus(InputType.TYPE_CLASS_TEXT, EditorInfo.IME_ACTION_NONE);
        // The banner is the second child of the candidate strip's parent. isShown is true only if
        // it and all its ancestors are visible.
        View banner = ((ViewGroup) ime.candidateView.getParent()).getChildAt(1);
        assertTrue(banner instanceof AdView);
        assertTrue(banner.isShown());
    }
}
