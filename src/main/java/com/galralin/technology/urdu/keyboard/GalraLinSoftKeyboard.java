/*
 * Runs an Android input method that shows Urdu, English, symbol, emoji and sorted key layouts,
 * turns key taps into text in the focused field, and offers word predictions above the keys. Taps
 * arrive in onKey, which handles separators first, then command codes, then ordinary characters.
 * Characters go through handleCharacter, which either commits them at once or grows composingWord;
 * updatePredictions shows that word as composing text and feeds dictionary matches to the
 * candidate view through showSuggestions. pickSuggestion later commits the word or a chosen
 * suggestion, and is driven by separators, candidate taps, closing and cursor moves. The lifecycle
 * order matters: onCreate loads preferences and the dictionary, onInitializeInterface builds the
 * layouts, onCreateInputView builds the views, and onStartInput picks the layout and the
 * prediction settings for each field.
 */
package com.galralin.technology.urdu.keyboard;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.drawable.Drawable;
import android.inputmethodservice.InputMethodService;
import android.inputmethodservice.Keyboard;
import android.inputmethodservice.KeyboardView;
import android.media.AudioManager;
import android.os.Build;
import android.os.Vibrator;
import android.preference.PreferenceManager;
import android.text.InputType;
import android.text.method.MetaKeyKeyListener;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.CompletionInfo;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.widget.LinearLayout;

import app.keyboard.support.ActionKeyboard;
import app.keyboard.support.CaseUtil;
import app.keyboard.support.DictionaryTrie;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

import github.ankushsachdeva.emojicon.EmojiconGridView;
import github.ankushsachdeva.emojicon.EmojiconsPopup;
import github.ankushsachdeva.emojicon.emoji.Emojicon;

import java.util.ArrayList;
import java.util.List;

/**
 * Serves as the key listener for its own keyboard view and as the listener for its own default
 * preferences, so it handles taps and also reloads its option flags.
 */
public class GalraLinSoftKeyboard extends InputMethodService implements
        KeyboardView.OnKeyboardActionListener, SharedPreferences.OnSharedPreferenceChangeListener {

    /**
     * Set to true by switchToShift and to false by switchToLowercase and cycleEnglishLayout.
     * updateShiftState recomputes it while the English lowercase layout is shown, and onKey reads
     * it to decide whether an uppercase letter returns to the lowercase layout.
     */
    public boolean shifted;

    /**
     * Index into themeDrawables, saved under the "theme" key; cycleTheme moves it through 0 to 12
     * and then wraps.
     */
    public int theme = 0;

    /**
     * 0 selects the Urdu layout and any other value selects English. It is saved under
     * "INPUT_LANGUAGE" by saveInputLanguage and read again in onCreate and onStartInputView.
     */
    public int inputLanguage = 0;

    /**
     * Command key codes are negative so they cannot clash with character codes, which onKey treats
     * as text; onKey's switch dispatches each one. CODE_SYMBOL_SWITCH has the same value as
     * Keyboard.KEYCODE_MODE_CHANGE.
     */
    public final static int CODE_THEME = -17;
    public final static int CODE_SHIFT = -11;
    /**
     * Both codes lead to the same place: onKey shows sortedKeyboard for either one.
     */
    public final static int CODE_LANG_RI = -301;
    public final static int CODE_LANG_LI = -402;

    public final static int CODE_ENGLISH = -15;
    public final static int CODE_URDU = -14;
    public final static int ENGLISH_LOWER = -12;
    public final static int CODE_SYMBOL_SWITCH = -2;

    /**
     * These switch between the Urdu alternate layout and the English symbol layout, as handled in
     * onKey.
     */
    private final static int CODE_SYMBOL_SWITCH_URDU = -100;
    private final static int CODE_SYMBOL_SWITCH_ENGLISH = -200;

    private final static int CODE_EMOJI_SWITCH = -300;

    /**
     * CODE_EMOJI opens the emoji popup instead of changing the layout; CODE_SETTINGS starts the
     * settings activity.
     */
    private final static int CODE_EMOJI = -999;
    private final static int CODE_SETTINGS = -16;
    /**
     * Holds the editor's own completions. They are stored only in completionMode, cleared at every
     * onStartInput, and committed by index in pickCandidate.
     */
    public CompletionInfo[] completions;
    /**
     * Created in onCreateInputView with the height of the current layout, so it covers exactly the
     * key area.
     */
    public EmojiconsPopup emojiPopup;
    public LatinKeyboardView keyboardView;
    /**
     * Preferences
     */
    public SharedPreferences prefs;
    /**
     * Each writer fetches a fresh editor into this field before putting values and committing.
     */
    public SharedPreferences.Editor prefsEditor;

    /**
     * Options
     */
    public boolean vibrateEnabled;
    /**
     * Sound and vibration both default to on; handleCharacter reads them on every character.
     */
    public boolean soundEnabled;
    public boolean capsEnabled;
    /**
     * Default on. onPress reads it to show a preview balloon only for character keys.
     */
    public boolean keyPreviewEnabled;
    /**
     * Set to true while urduShiftKeyboard is shown through toggleSymbolKeyboard. When it is set,
     * onKey's default branch returns to urduKeyboard before handling the character, so the
     * alternate layout lasts for one key.
     */
    public boolean symbolsMode = false;
    /**
     * Prediction Engine
     */
    public boolean autoCompleteEnabled;
    /**
     * Decided per field: onStartInput clears it and then reads the preference only for text
     * fields. It is then cleared again for password, email, URI, filter and auto-complete fields.
     * It gates word composing and hardware-key translation.
     */
    public boolean predictionEnabled;
    /**
     * True only for auto-complete text fields in fullscreen mode. In that mode the editor's
     * completions replace dictionary suggestions and updateSuggestions does nothing.
     */
    public boolean completionMode;
    /**
     * Letters and digits typed while prediction is on. updatePredictions mirrors them as the
     * editor's composing text, and every commit path empties this buffer.
     */
    public StringBuilder composingWord = new StringBuilder();
    /**
     * Used when no candidate view exists as the list for pickSuggestion, and as the source list in
     * updateSuggestions.
     */
    public List<String> suggestionList;
    /**
     * Passed as-is to the candidate view by updateSuggestions; the other callers pass null.
     */
    public String[][] alternativeSuggestions;
    public GalraLinCandidateView candidateView;
    /**
     * Loaded from the raw dictionary resource in onCreate and queried with a lowercase prefix in
     * updatePredictions.
     */
    public DictionaryTrie dictionary;

    public Vibrator vibrator;

    /**
     * Keyboards
     */
    public ActionKeyboard urduKeyboard;
    /**
     * Layout objects built in onInitializeInterface. The toggle methods compare the displayed
     * keyboard against these exact instances, so a rebuild only matches again after setKeyboard
     * installs a new instance.
     */
    public ActionKeyboard urduShiftKeyboard;
    public ActionKeyboard symbolsUrduKeyboard;
    public ActionKeyboard symbolsUrduKeyboard2;
    public ActionKeyboard symbolsEnglishKeyboard;
    public ActionKeyboard symbolsEnglishKeyboard2;
    public ActionKeyboard qwertyEnglishKeyboard;
    public ActionKeyboard qwertyEnglishCapsKeyboard;
    public ActionKeyboard qwertyEnglishShiftKeyboard;
    public ActionKeyboard smileyKeyboard;
    public ActionKeyboard emojiKeyboard;
    public ActionKeyboard sortedKeyboard;
    /**
     * The layout chosen in onStartInput, used to apply the field's IME action. It is not always
     * the layout on screen.
     */
    public ActionKeyboard currentKeyboard;
    /**
     * Both strings come from resources. A code in wordSeparators commits the composing word,
     * unless it is also in specialSeparators, in which case it is handled as a character. A
     * special separator is therefore only reached when it also appears in wordSeparators.
     */
    public String wordSeparators;
    public String specialSeparators;
    /**
     * pickCandidate sets this to "ADD_SPACE" so that pickSuggestion appends a space after a chosen
     * suggestion. It is cleared only when a listed suggestion is committed.
     */
    public String pendingAction = "";
    /**
     * Packed modifier state from MetaKeyKeyListener for hardware shift and alt keys. It is zeroed
     * unless the same field restarts.
     */
    public long metaState;
    /**
     * Width of the last layout build. onInitializeInterface skips the rebuild when getMaxWidth
     * still matches it.
     */
    public int maxKeyboardWidth;
    public Drawable themeBackground;

    /*
     * ON CREATE
     */
    @Override
    public void onCreate() {
        super.onCreate();
        // Read only by vibrateKey.
        vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
        prefs = PreferenceManager
                .getDefaultSharedPreferences(this);
        // The service itself listens, so option flags reload whenever a preference is written,
        // including by this class. Prediction is read per field, in onStartInput.
        prefs.registerOnSharedPreferenceChangeListener(this);
        // The field's current value, 0, is the default when nothing is saved.
        theme = prefs.getInt("theme", theme);

        inputLanguage = prefs.getInt("INPUT_LANGUAGE", inputLanguage);

        wordSeparators = this.getResources().getString(
                R.string.word_separators);
        specialSeparators = this.getResources().getString(
                R.string.special_separators);
        // Built once from the raw dictionary stream before any key can reach updatePredictions.
        dictionary = DictionaryTrie.getInstance(getResources()
                .openRawResource(R.raw.dict));
        // defaultWords is static and outlives a single service instance, so it is cleared first to
        // stop a re-created service from adding the same words twice.
        defaultWords.clear();
        defaultWords.add("the");
        defaultWords.add("of");
        defaultWords.add("and");
        defaultWords.add("to");
        defaultWords.add("in");
        defaultWords.add("for");
        defaultWords.add("is");
        defaultWords.add("on");
        defaultWords.add("that");
        defaultWords.add("by");
        defaultWords.add("with");
        defaultWords.add("this");
        defaultWords.add("i");
    }

    /*
     * SOUND & VIBRATE
     */
    public final void loadSoundAndVibrate(SharedPreferences pref) {
        // Both flags default to on when their keys are absent.
        vibrateEnabled = pref.getBoolean("prefVibrate", true);
        soundEnabled = prefs.getBoolean("prefSound", true);
    }

    /**
     * Read by onPress on every key press.
     */
    public final void loadKeyPreview(SharedPreferences pref) {
        keyPreviewEnabled = prefs.getBoolean("prefKeyPreview", true);
    }

    /**
     * Called only from onStartInput for text fields, which may then turn prediction off again for
     * that field.
     */
    public final void loadPrediction(SharedPreferences pref) {
        predictionEnabled = prefs.getBoolean("prefPrediction", true);
    }

    /**
     * Used by swipeRight in completion mode.
     */
    public void pickFirstCandidate() {
        pickCandidate(0);
    }

    /**
     * In completion mode with an index in range, commits the editor's completion, clears the
     * candidates and rechecks shift. Otherwise it marks a trailing space and defers to
     * pickSuggestion, which does nothing while composingWord is empty. Example: composing "th"
     * with candidates ["the","this"] and index 1 commits "this ". An out-of-range index in
     * completion mode falls through to the same suggestion path.
     */
    public void pickCandidate(int index) {
        if (completionMode && completions != null && index >= 0
                && index < completions.length) {
            CompletionInfo ci = completions[index];
            System.out.println("ci ->->->> " + ci);
            getCurrentInputConnection().commitCompletion(ci);
            if (candidateView != null) {
                candidateView.clear();
            }
            updateShiftState(getCurrentInputEditorInfo());
        } else if (composingWord.length() > 0) {
            System.out.println("index " + index);
            pendingAction = "ADD_SPACE";
            pickSuggestion(getCurrentInputConnection(), index);

        } else if (composingWord.length() == 0) {
            System.out.println("index " + index);
            pendingAction = "ADD_SPACE";
            pickSuggestion(getCurrentInputConnection(), index);

        }
    }

    /*
     * Commit Key Code
     */
    public final void commitKeyCode(int primaryCode) {
        // Newline is sent as an Enter key press, so the editor runs its own Enter handling. Digits
        // are sent as key presses because KEYCODE_0 through KEYCODE_9 are consecutive: '7' becomes
        // KEYCODE_0 + 7, which is KEYCODE_7. Any other code is committed as one UTF-16 char. onKey
        // calls this only for separators.
        if (primaryCode == '\n') {
            sendKeyPress(KeyEvent.KEYCODE_ENTER);
        } else if (primaryCode >= '0' && primaryCode <= '9') {
            sendKeyPress(KeyEvent.KEYCODE_0 + (primaryCode - '0'));
        } else {
            getCurrentInputConnection().commitText(String.valueOf((char) primaryCode), 1);
        }
    }

    /**
     * Indexed by theme; cycleTheme only reaches indices 0 through 12.
     */
    public int[] themeDrawables = new int[]{
            R.drawable.flag_d,
            R.drawable.flag_b,
            R.drawable.flag_a,
            R.drawable.flag_c,
            R.drawable.flag_d,
            R.drawable.flag_e,
            R.drawable.flag_f,
            R.drawable.flag_g,
            R.drawable.flag_h,
            R.drawable.back1,
            R.drawable.back2,
            R.drawable.back3,
            R.drawable.back4,
            R.drawable.flag_i,
            R.drawable.flag_j,
            R.drawable.flag_k,
            R.drawable.flag_l,
            R.drawable.flag_m,
            R.drawable.flag_n,
            R.drawable.flag_o,
            R.drawable.flag_p,
            R.drawable.flag_q
    };

    /**
     * Set Theme Background
     */
    public final void setThemeBackground(int theme) {
        // An OutOfMemoryError while decoding is swallowed, so the previous background stays in
        // place. The view's background changes only on API 16 and above, where View.setBackground
        // exists.
        try {
            themeBackground = getResources().getDrawable(themeDrawables[theme]);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                keyboardView.setBackground(themeBackground);
            }
        } catch (OutOfMemoryError e) {
        }
    }
    /*
     * Load Keyboard Layout from last App Run
     */
    public final void applyLanguageKeyboard() {
        // Any value other than 0 selects English, matching the checks in onStartInput.
        if (inputLanguage == 0) {
            keyboardView.setKeyboard(urduKeyboard);
        } else {
            keyboardView.setKeyboard(qwertyEnglishKeyboard);

        }
    }

    public void saveInputLanguage(int inputLanguage) {
        // commit writes synchronously and triggers onSharedPreferenceChanged on this service, so
        // the option flags reload as well.
        prefsEditor = prefs.edit();
        this.inputLanguage = inputLanguage;
        prefsEditor.putInt("INPUT_LANGUAGE", inputLanguage);
        prefsEditor.commit();
    }

    /**
     * Shows the strip when there is something to show or when the extract view is up, but never
     * hides it; onFinishInput does the hiding. The current composingWord is passed along as the
     * typed word.
     */
    public void showSuggestions(List<String> stringList,
                                String[][] alternatives, boolean typedWordValid, boolean haveMinimalSuggestion) {
        if (stringList != null && stringList.size() > 0 || isExtractViewShown()) {
            setCandidatesViewShown(true);
        }
        if (candidateView != null) {
            candidateView.setSuggestions(stringList, alternatives,
                    composingWord.toString(), typedWordValid,
                    haveMinimalSuggestion);
        }
    }

    /*
     * OPEN SETTINGS
     */
    public final void openSettings() {
        Intent intent = new Intent(this, SettingsActivity.class);
        // Starting an activity from a service context requires FLAG_ACTIVITY_NEW_TASK; without it
        // the start throws.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }

    /**
     * Plays the standard key-click effect at half volume; every key sounds the same.
     */
    @SuppressLint("WrongConstant")
    public final void playKeyClick(char c) {
        AudioManager am = (AudioManager) getSystemService(AUDIO_SERVICE);
        am.playSoundEffect(AudioManager.FX_KEY_CLICK, 0.5F);
    }

    /**
     * Cycle Theme
     */
    public final void cycleTheme() {
        // Steps the theme forward and wraps after 12, for example 5 becomes 6 and 12 becomes 0.
        // The background is applied and the index saved in both branches.
        prefsEditor = prefs.edit();
        if (theme < 12) {
            theme++;
            setThemeBackground(theme);
            prefsEditor.putInt("theme", theme);
        } else {
            theme = 0;
            prefsEditor.putInt("theme", theme);
            setThemeBackground(theme);
        }
        prefsEditor.commit();
    }

    /**
     * Translates a hardware key into a character using the tracked shift and alt state, then
     * clears one-shot modifiers. If the last composing char is a dead accent that combines with
     * the new char, for example '`' then 'e' giving 'è', the accent is removed and the combined
     * char is used. The result goes through onKey like a soft key. It returns false when the key
     * gives no character, so the caller passes the event on.
     */
    public final boolean handleMetaKey(int keyCode, KeyEvent event) {
        metaState = MetaKeyKeyListener.handleKeyDown(metaState, keyCode, event);
        int meta = MetaKeyKeyListener.getMetaState(metaState);
        int output = event.getUnicodeChar(meta);
        metaState = MetaKeyKeyListener.adjustMetaAfterKeypress(metaState);
        InputConnection iConn = getCurrentInputConnection();
        if (output != 0 && iConn != null) {
            if (composingWord.length() > 0) {
                char lastChar = composingWord.charAt(composingWord.length() - 1);
                int combining = KeyEvent.getDeadChar(lastChar, output);
                if (combining != 0) {
                    output = combining;
                    composingWord.setLength(composingWord.length() - 1);
                }
            }
            onKey(output, null);
            return true;
        }

        return false;
    }

    @Override
    public View onCreateCandidatesView() {
        // Builds the strip above the keys from the candidate view and an ad banner.
        View parent = ((LayoutInflater) getApplicationContext()
                .getSystemService(LAYOUT_INFLATER_SERVICE)).inflate(
                R.layout.five_mylayout, null);
        LinearLayout wordsLinear = parent.findViewById(R.id.wordsbar);
        final AdView adView = new AdView(this);
        adView.setAdSize(AdSize.BANNER);
        adView.setAdUnitId(getResources().getString(R.string.banner_on_keyboard));
        // The banner stays hidden until the listener below reports a loaded ad, so an empty slot
        // takes no space.
        adView.setVisibility(View.GONE);
        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);
        adView.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                adView.setVisibility(View.VISIBLE);
                candidateView.invalidate();
            }
        });

        // The candidate view exists only from here on, which is why showSuggestions and
        // pickSuggestion check it for null.
        candidateView = new GalraLinCandidateView(this);
        candidateView.setService(this);
        setCandidatesViewShown(true);
        // Since Android 12 the area holding the candidates takes their visibility only when the
        // extract frame is updated, which the first show of the window does before this view
        // exists; hiding and showing the extract view updates it and leaves it as it was.
        setExtractViewShown(false);
        setExtractViewShown(true);

        // Full width and content height for the strip that holds the candidates and the banner.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.weight = .5f;

        wordsLinear.setLayoutParams(params);
        wordsLinear.addView(candidateView);
        wordsLinear.addView(adView);
        return wordsLinear;
    }

    @SuppressLint("InflateParams")
    @Override
    public View onCreateInputView() {
        // keyboardView must exist before setThemeBackground and applyLanguageKeyboard, both of
        // which use it, and a layout must be set before the emoji popup reads its height.
        keyboardView = (LatinKeyboardView) getLayoutInflater().inflate(
                R.layout.input, null);
        theme = prefs.getInt("theme", 0);
        setThemeBackground(theme);
        keyboardView.setOnKeyboardActionListener(this);
        loadSoundAndVibrate(prefs);
        loadKeyPreview(prefs);
        loadAutoComplete(prefs);
        applyLanguageKeyboard();
        setCandidatesView(onCreateCandidatesView());
        // Preview starts off; onPress turns it on per key and onRelease turns it off again.
        keyboardView.setPreviewEnabled(false);

        emojiPopup = new EmojiconsPopup(keyboardView, this);
        emojiPopup.setSizeForSoftKeyboard();
        emojiPopup.setSize(ViewGroup.LayoutParams.MATCH_PARENT, keyboardView
                .getKeyboard().getHeight());

        return keyboardView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onDisplayCompletions(CompletionInfo[] completions) {
        // Outside completion mode the editor's completions are ignored. A null array clears the
        // strip. Null entries are left out of the shown list.
        if (completionMode) {
            this.completions = completions;
            if (completions == null) {
                showSuggestions(null, null, false, false);
                return;
            }
            List<String> stringList = new ArrayList<>();
            for (CompletionInfo ci : completions) {
                if (ci != null)
                    stringList.add(ci.getText().toString());
            }
            showSuggestions(stringList, null, true, true);
        }
    }

    @Override
    public void onFinishInput() {
        // Drops the composing word without committing it, clears and hides the strip, and closes
        // any popup on the keyboard view.
        super.onFinishInput();
        composingWord.setLength(0);
        updateSuggestions();
        setCandidatesViewShown(false);
        currentKeyboard = urduKeyboard;
        if (keyboardView != null) {
            keyboardView.closing();
        }
    }

    @Override
    public void onInitializeInterface() {
        // On the first call urduKeyboard is null, so every layout is built. On later calls they
        // are rebuilt only when the maximum width changed, for example after a rotation. The first
        // build leaves maxKeyboardWidth at 0, so the next call with a nonzero width rebuilds once
        // and records that width.
        if (urduKeyboard != null) {
            int width = getMaxWidth();

            if (width == maxKeyboardWidth) {
                return;
            } else {
                maxKeyboardWidth = width;
            }
        }
        urduKeyboard = new ActionKeyboard(this, R.xml.qwerty_ur);
        urduShiftKeyboard = new ActionKeyboard(this, R.xml.qwerty_ur_c);
        symbolsUrduKeyboard = new ActionKeyboard(this, R.xml.symbols_ur);
        symbolsUrduKeyboard2 = new ActionKeyboard(this, R.xml.symbols_ur2);
        symbolsEnglishKeyboard = new ActionKeyboard(this, R.xml.symbols_eng);
        symbolsEnglishKeyboard2 = new ActionKeyboard(this, R.xml.symbols_eng2);
        qwertyEnglishKeyboard = new ActionKeyboard(this, R.xml.qwerty_eng);
        qwertyEnglishCapsKeyboard = new ActionKeyboard(this, R.xml.qwerty_eng_c);
        qwertyEnglishShiftKeyboard = new ActionKeyboard(this,
                R.xml.qwerty_eng_shift);
        smileyKeyboard = new ActionKeyboard(this,
                R.xml.smily_iconkeyboard);
        emojiKeyboard = new ActionKeyboard(this,
                R.xml.qwerty_emoji);
        sortedKeyboard = new ActionKeyboard(this,
                R.xml.assending_order);
    }

    @Override
    public void onKey(int primaryCode, int[] keyCodes) {
        // Separators are checked before any command code. A plain separator commits the composing
        // word, which with auto-complete on may become the first suggestion, then commits the
        // separator itself and rechecks shift. Example: "teh" followed by space with auto-complete
        // on commits the top suggestion and then the space.
        if (isWordSeparator(primaryCode)) {
            // Don't add this char to the composingWord as it must be a
            // separator!
            if (isSpecialSeparator(primaryCode)) {
                handleCharacter(primaryCode, keyCodes);
            } else {
                commitComposing(getCurrentInputConnection());
                commitKeyCode(primaryCode);
                updateShiftState(getCurrentInputEditorInfo());
            }
        } else {
            switch (primaryCode) {
                case Keyboard.KEYCODE_DELETE:
                    handleBackspace();
                    break;
                case Keyboard.KEYCODE_SHIFT:
                    cycleEnglishLayout();
                    break;
                case Keyboard.KEYCODE_CANCEL:
                    requestClose();
                    break;
                case CODE_SYMBOL_SWITCH:
                    toggleUrduSymbols();
                    break;
                case CODE_SHIFT:
                    switchToShift();
                    break;
                case ENGLISH_LOWER:
                    switchToLowercase();
                    break;
                case CODE_ENGLISH:
                    switchToEnglish();
                    break;
                case CODE_URDU:
                    switchToUrdu();
                    break;
                case CODE_SYMBOL_SWITCH_URDU:
                    toggleSymbolKeyboard();
                    break;
                case CODE_SYMBOL_SWITCH_ENGLISH:
                    switchToEnglishSymbols();
                    break;
                case CODE_EMOJI_SWITCH:
                    switchToEmoji();
                    break;
                case CODE_LANG_RI:
                case CODE_LANG_LI:
                    switchToSortedKeyboard();
                    break;
                case CODE_EMOJI:
                    showEmojiPopup();
                    break;
                case CODE_SETTINGS:
                    openSettings();
                    break;
                case CODE_THEME:
                    cycleTheme();
                    break;
                default:
                    // Only the layout changes here; the letter is still handled as typed. Coming
                    // from the caps layout, where shifted is false, one uppercase letter therefore
                    // returns to lowercase, while the shift layout, which sets shifted to true,
                    // stays up.
                    if (primaryCode >= 'A' && primaryCode <= 'Z') {
                        // Convert from upper to lower case
                        if (!shifted) {
                            switchToLowercase();
                        }
                    }
                    if (symbolsMode) {
                        resetUrduKeyboard();
                    }
                    handleCharacter(primaryCode, keyCodes);
                    break;
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                if (event.getRepeatCount() == 0 && keyboardView != null) {
                    if (keyboardView.handleBack()) {
                        return true;
                    }
                }
                return false;
            case KeyEvent.KEYCODE_DEL:
                // While a word is being composed, Delete shortens the buffer through
                // handleBackspace instead of letting the editor delete committed text.
                if (composingWord.length() > 0) {
                    onKey(Keyboard.KEYCODE_DELETE, null);
                    return true;
                }
                break;
            case KeyEvent.KEYCODE_ENTER:
                return false;
            case KeyEvent.KEYCODE_SPACE:
                if ((event.getMetaState() & KeyEvent.META_ALT_ON) != 0) {
                    InputConnection ic = getCurrentInputConnection();
                    if (ic != null) {
                        // Alt+Space types "android"
                        ic.clearMetaKeyStates(KeyEvent.META_ALT_ON);
                        sendKeyPress(KeyEvent.KEYCODE_A);
                        sendKeyPress(KeyEvent.KEYCODE_N);
                        sendKeyPress(KeyEvent.KEYCODE_D);
                        sendKeyPress(KeyEvent.KEYCODE_R);
                        sendKeyPress(KeyEvent.KEYCODE_O);
                        sendKeyPress(KeyEvent.KEYCODE_I);
                        sendKeyPress(KeyEvent.KEYCODE_D);
                        return true;
                    }
                }
                // fall through
            default:
                // Hardware characters are translated and fed into onKey only while prediction is
                // on; otherwise the base class handles them.
                if (predictionEnabled) {
                    if (handleMetaKey(keyCode, event)) {
                        return true;
                    }
                }
                break;
        }

        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onKeyLongPress(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                if (event.getRepeatCount() == 0 && keyboardView != null) {
                    if (keyboardView.handleBack()) {
                        return true;
                    }
                }
                return false;
            case KeyEvent.KEYCODE_ENTER:
                return false;
            case KeyEvent.KEYCODE_DEL:
                if (composingWord.length() > 0) {
                    onKey(Keyboard.KEYCODE_DELETE, null);
                    return true;
                }
                break;
            case KeyEvent.KEYCODE_SPACE:
                if ((event.getMetaState() & KeyEvent.META_ALT_ON) != 0) {
                    InputConnection ic = getCurrentInputConnection();
                    if (ic != null) {
                        // Alt+Space types "android"
                        ic.clearMetaKeyStates(KeyEvent.META_ALT_ON);
                        sendKeyPress(KeyEvent.KEYCODE_A);
                        sendKeyPress(KeyEvent.KEYCODE_N);
                        sendKeyPress(KeyEvent.KEYCODE_D);
                        sendKeyPress(KeyEvent.KEYCODE_R);
                        sendKeyPress(KeyEvent.KEYCODE_O);
                        sendKeyPress(KeyEvent.KEYCODE_I);
                        sendKeyPress(KeyEvent.KEYCODE_D);
                        return true;
                    }
                }
                // fall through
            default:
                if (predictionEnabled) {
                    if (handleMetaKey(keyCode, event)) {
                        return true;
                    }
                }
                break;
        }

        return super.onKeyLongPress(keyCode, event);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // Release events update the modifier state only while prediction is on, matching the
        // presses that onKeyDown tracks.
        if (predictionEnabled) {
            metaState = MetaKeyKeyListener
                    .handleKeyUp(metaState, keyCode, event);
        }
        return super.onKeyUp(keyCode, event);
    }

    @Override
    public void onPress(int primaryCode) {
        // Command keys, space and Enter never show a preview balloon. Other keys show one when the
        // preference allows it.
        if (primaryCode == Keyboard.KEYCODE_SHIFT || primaryCode == CODE_SYMBOL_SWITCH
                || primaryCode == CODE_SHIFT || primaryCode == ENGLISH_LOWER
                || primaryCode == CODE_URDU || primaryCode == CODE_THEME || primaryCode == CODE_ENGLISH
                || primaryCode == '\n' || primaryCode == ' ' || primaryCode == CODE_SYMBOL_SWITCH_URDU
                || primaryCode == CODE_SYMBOL_SWITCH_ENGLISH || primaryCode == CODE_SETTINGS) {
            keyboardView.setPreviewEnabled(false);
        } else {
            try {
                if (keyPreviewEnabled)
                    keyboardView.setPreviewEnabled(true);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onRelease(int primaryCode) {
        // Clears the preview after every key, so a balloon lasts only while the key is held.
        keyboardView.setPreviewEnabled(false);
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences,
                                          String s) {
        // Reloads on any key change. Prediction is not reloaded here because onStartInput reads it
        // per field.
        loadSoundAndVibrate(sharedPreferences);
        loadKeyPreview(sharedPreferences);
        loadAutoComplete(sharedPreferences);
    }

    @Override
    public void onStartInput(EditorInfo editorinfo, boolean restarting) {
        super.onStartInput(editorinfo, restarting);
        composingWord.setLength(0);
        updateSuggestions();
        if (!restarting) {
            metaState = 0;
        }
        predictionEnabled = false;
        completionMode = false;
        completions = null;
        switch (editorinfo.inputType & InputType.TYPE_MASK_CLASS) {
            case InputType.TYPE_CLASS_TEXT:
                int inputType = editorinfo.inputType;
                if (inputLanguage == 0) {
                    currentKeyboard = urduKeyboard;
                } else {
                    currentKeyboard = qwertyEnglishKeyboard;
                }
                loadPrediction(prefs);
                int variation = inputType & InputType.TYPE_MASK_VARIATION;
                if (variation == InputType.TYPE_TEXT_VARIATION_PASSWORD
                        || variation == InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD) {
                    predictionEnabled = false;
                }
                if (variation == InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS
                        || variation == InputType.TYPE_TEXT_VARIATION_URI
                        || variation == InputType.TYPE_TEXT_VARIATION_FILTER) {
                    predictionEnabled = false;
                }
                if ((inputType & InputType.TYPE_TEXT_FLAG_AUTO_COMPLETE) != 0) {
                    predictionEnabled = false;
                    // Editor completions are used only when the field asks for auto-complete and
                    // the keyboard is fullscreen.
                    completionMode = isFullscreenMode();
                }
                updateShiftState(editorinfo);
                break;
            case InputType.TYPE_CLASS_NUMBER:
            case InputType.TYPE_CLASS_DATETIME:
            case InputType.TYPE_CLASS_PHONE:
                currentKeyboard = symbolsEnglishKeyboard;
                break;
            default:
                if (inputLanguage == 0) {
                    currentKeyboard = urduKeyboard;
                } else {
                    currentKeyboard = qwertyEnglishKeyboard;
                }
                updateShiftState(editorinfo);
                break;
        }

        // Every branch above assigns currentKeyboard, so this applies the field's action label to
        // the layout that was chosen.
        currentKeyboard.applyImeAction(
                this.getResources(),
                editorinfo.imeOptions
        );
    }

    @Override
    public void onStartInputView(EditorInfo attribute, boolean restarting) {
        // Reads the saved language so the layout shown follows the last language switch, not
        // whatever was left from the previous field.
        super.onStartInputView(attribute, restarting);
        inputLanguage = prefs.getInt("INPUT_LANGUAGE", 0);
        applyLanguageKeyboard();
        // Number, date and phone fields keep the symbol layout that onStartInput chose.
        if (currentKeyboard == symbolsEnglishKeyboard) {
            keyboardView.setKeyboard(currentKeyboard);
        }
        keyboardView.closing();
    }

    @Override
    public void onText(CharSequence text) {
        InputConnection ic = getCurrentInputConnection();
        if (ic == null) {
            return;
        }
        ic.beginBatchEdit();

        commitComposing(ic);
        ic.commitText(text, 1);
        ic.endBatchEdit();
        updateShiftState(getCurrentInputEditorInfo());
    }

    @Override
    public void onUpdateSelection(int oldSelStart, int oldSelEnd, int newSelStart, int newSelEnd, int candidatesStart, int candidatesEnd) {
        super.onUpdateSelection(oldSelStart, oldSelEnd, newSelStart, newSelEnd, candidatesStart, candidatesEnd);

        if (composingWord.length() > 0) {
            if (newSelStart != candidatesEnd || newSelEnd != candidatesEnd) {
                composingWord.setLength(0);
                updateSuggestions();
                InputConnection ic = getCurrentInputConnection();
                if (ic != null) {
                    ic.finishComposingText();
                }
            }
        }
    }

    @Override
    public void swipeDown() {
        requestClose();
    }

    @Override
    public void swipeLeft() {
        // Swiping left acts as Backspace.
        handleBackspace();
    }

    @Override
    public void swipeRight() {
        // Swiping right does something only in completion mode, where it takes the first
        // completion.
        if (completionMode) {
            pickFirstCandidate();
        }
    }

    @Override
    public void swipeUp() {
    }

    @Override
    public void onComputeInsets(Insets outInsets) {
        super.onComputeInsets(outInsets);
        if (!isFullscreenMode()) {
            outInsets.contentTopInsets = outInsets.visibleTopInsets;
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        final InputConnection ic = getCurrentInputConnection();
        if (composingWord.length() > 0 && ic != null) {
            ic.commitText(composingWord, 1);
        }
        super.onConfigurationChanged(newConfig);
    }

    /**
     * Changes the layout and the shifted flag together so that onKey's uppercase rule sees the
     * right state.
     */
    public final void switchToLowercase() {
        keyboardView.setKeyboard(qwertyEnglishKeyboard);
        shifted = false;
    }

    public final void switchToShift() {
        keyboardView.setKeyboard(qwertyEnglishShiftKeyboard);
        shifted = true;
    }

    public final void resetUrduKeyboard() {
        keyboardView.setKeyboard(urduKeyboard);
        symbolsMode = false;
    }

    /**
     * Urdu and its alternate layout swap and set symbolsMode. The Urdu symbol pages cycle page 1,
     * page 2, smileys and back to page 1. The emoji layout stays put, and the sorted layout goes
     * to the alternate layout. Any other layout is left unchanged.
     */
    public final void toggleSymbolKeyboard() {
        if (keyboardView != null) {
            ActionKeyboard curr = keyboardView.getKeyboard();
            if (curr == urduKeyboard) {
                keyboardView.setKeyboard(urduShiftKeyboard);
                symbolsMode = true;
            } else if (curr == urduShiftKeyboard) {
                keyboardView.setKeyboard(urduKeyboard);
                symbolsMode = false;
            } else if (curr == symbolsUrduKeyboard) {
                keyboardView.setKeyboard(symbolsUrduKeyboard2);
            } else if (curr == symbolsUrduKeyboard2) {
                keyboardView.setKeyboard(smileyKeyboard);
            } else if (curr == smileyKeyboard) {
                keyboardView.setKeyboard(symbolsUrduKeyboard);
            } else if (curr == emojiKeyboard) {
                keyboardView.setKeyboard(emojiKeyboard);
            } else if (curr == sortedKeyboard) {
                keyboardView.setKeyboard(urduShiftKeyboard);
                symbolsMode = true;
            }

        }
    }

    /**
     * Both branches show the English lowercase layout, and the choice is then saved as language 1.
     */
    public final void switchToEnglish() {
        if (keyboardView != null) {
            ActionKeyboard curr = keyboardView.getKeyboard();
            if (curr != urduKeyboard
                    && curr != urduShiftKeyboard
                    && curr != symbolsUrduKeyboard
                    && curr != symbolsUrduKeyboard2
                    && curr != symbolsEnglishKeyboard
                    && curr != symbolsEnglishKeyboard2
                    && curr != smileyKeyboard && curr != emojiKeyboard)
                keyboardView.setKeyboard(qwertyEnglishKeyboard);
            else {
                keyboardView.setKeyboard(qwertyEnglishKeyboard);
            }
            saveInputLanguage(1);
        }
    }

    /**
     * Both branches show the Urdu layout, and the choice is then saved as language 0.
     */
    public final void switchToUrdu() {
        if (keyboardView != null) {
            ActionKeyboard curr = keyboardView.getKeyboard();
            if (curr != this.qwertyEnglishKeyboard
                    && curr != this.qwertyEnglishCapsKeyboard
                    && curr != this.qwertyEnglishShiftKeyboard
                    && curr != this.symbolsEnglishKeyboard
                    && curr != this.symbolsEnglishKeyboard2
                    && curr != this.smileyKeyboard
                    && curr != this.emojiKeyboard)
                keyboardView.setKeyboard(urduKeyboard);
            else
                keyboardView.setKeyboard(urduKeyboard);
            saveInputLanguage(0);
        }
    }

    public final void switchToEmoji() {
        if (keyboardView != null) {
            keyboardView.setKeyboard(emojiKeyboard);
        }
    }

    public final void switchToEnglishSymbols() {
        if (keyboardView != null) {
            keyboardView.setKeyboard(symbolsEnglishKeyboard);
        }
    }

    public final void switchToSortedKeyboard() {
        if (keyboardView != null) {
            keyboardView.setKeyboard(sortedKeyboard);
        }
    }

    /**
     * English lowercase goes to caps. The English symbol pages cycle page 1, page 2, smileys and
     * back to page 1. Emoji and sorted stay as they are. From any other layout, including caps and
     * shift, nothing changes.
     */
    public final void cycleEnglishLayout() {
        if (keyboardView != null) {
            ActionKeyboard currentKeyboard = keyboardView.getKeyboard();
            if (currentKeyboard == qwertyEnglishKeyboard) {
                keyboardView.setKeyboard(qwertyEnglishCapsKeyboard);
                shifted = false;
            } else if (currentKeyboard == symbolsEnglishKeyboard) {
                keyboardView.setKeyboard(symbolsEnglishKeyboard2);
            } else if (currentKeyboard == symbolsEnglishKeyboard2) {
                keyboardView.setKeyboard(smileyKeyboard);
            } else if (currentKeyboard == smileyKeyboard) {
                keyboardView.setKeyboard(symbolsEnglishKeyboard);
            } else if (currentKeyboard == emojiKeyboard) {
                keyboardView.setKeyboard(emojiKeyboard);
            } else if (currentKeyboard == sortedKeyboard) {
                keyboardView.setKeyboard(sortedKeyboard);
            } else {
                return;
            }
        }
    }

    /**
     * From either Urdu symbol page this returns to Urdu letters; from any other layout it opens
     * symbol page 1 with shift cleared.
     */
    public final void toggleUrduSymbols() {
        if (keyboardView != null) {
            ActionKeyboard curr = keyboardView.getKeyboard();
            ActionKeyboard newKeyboard = symbolsUrduKeyboard;
            if (curr == symbolsUrduKeyboard
                    || curr == symbolsUrduKeyboard2) {
                newKeyboard = urduKeyboard;
            }
            if (newKeyboard == symbolsUrduKeyboard) {
                newKeyboard.setShifted(false);
            }
            keyboardView.setKeyboard(newKeyboard);
        }
    }

    /**
     * Checks letters and digits of any script by code point, so Urdu letters build composing words
     * too.
     */
    public final boolean isWordCharacter(int primaryCode) {
        return Character.isLetter(primaryCode)
                || Character.isDigit(primaryCode);
    }

    /**
     * The code is cast to char before the lookup, so only codes within one UTF-16 unit can match
     * this resource string.
     */
    public boolean isSpecialSeparator(int primaryCode) {
        return specialSeparators.contains(String.valueOf((char) primaryCode));
    }

    public boolean isWordSeparator(int primaryCode) {
        return wordSeparators.contains(String.valueOf((char) primaryCode));
    }

    /**
     * Character.toChars turns a code point above U+FFFF into a surrogate pair, for example 0x1F600
     * into two chars, so such characters are committed whole.
     */
    public final void commitCodePoint(int codePoint) {
        char[] chars = Character.toChars(codePoint);
        getCurrentInputConnection().commitText(String.valueOf(chars), 1);
    }

    public final void commitComposing(InputConnection inputConnection) {
        // Only with auto-complete on does the first suggestion replace the word; otherwise an index
        // past any list commits the word as typed.
        pickSuggestion(inputConnection, autoCompleteEnabled ? 0 : Integer.MAX_VALUE);
    }

    /**
     * Takes the list from the candidate view when one exists, otherwise from suggestionList. A
     * null list or an index at or beyond its size commits the typed word; otherwise the chosen
     * suggestion replaces it, with a space when pendingAction asks for one. Example: a list of 3
     * and Integer.MAX_VALUE commits the typed word. The buffer is then emptied and the strip
     * refreshed.
     */
    public final void pickSuggestion(InputConnection ic, int candidateNo) {
        if (composingWord.length() > 0) {
            List<String> stringList = null;
            CharSequence c = null;
            if (candidateView != null) {
                stringList = candidateView.getSuggestions();
            } else {
                stringList = suggestionList;
            }

            if (stringList == null || stringList.size() <= candidateNo) {
                c = composingWord;
                ic.commitText(c, 1);
            } else {
                String s = stringList.get(candidateNo);
                c = s;

                if (pendingAction.equals("ADD_SPACE")) {
                    ic.commitText(s + " ", 1);
                    pendingAction = "";
                } else {
                    ic.commitText(c, 1);
                }
            }

            composingWord.setLength(0);
            updateSuggestions();
        }
    }

    public final void showEmojiPopup() {
        // Listeners are set again on every call, each time with new objects.
        emojiPopup.showAtBottom();
        emojiPopup
                .setOnEmojiconClickedListener(new EmojiconClickListener());
        emojiPopup
                .setOnEmojiconBackspaceClickedListener(new EmojiconBackspaceListener());
        emojiPopup.setOnSoftKeyboardOpenCloseListener(new SoftKeyboardOpenCloseListener());
    }

    /**
     * Sends a key down and a key up event for the given key code
     */
    public final void sendKeyPress(int keyCode) {
        // Both events go through the input connection, so the editor receives a full press and
        // release.
        getCurrentInputConnection().sendKeyEvent(
                new KeyEvent(KeyEvent.ACTION_DOWN, keyCode));
        getCurrentInputConnection().sendKeyEvent(
                new KeyEvent(KeyEvent.ACTION_UP, keyCode));
    }

    /**
     * Does nothing in completion mode so that the editor's completions stay. With a composing word
     * it shows a copy of suggestionList, or just the typed word when that list is null or empty.
     * With no word it clears the candidates without hiding the strip.
     */
    public final void updateSuggestions() {
        if (!completionMode) {
            if (composingWord.length() > 0) {
                List<String> stringList = new ArrayList<String>();
                if (suggestionList != null && suggestionList.size() > 0) {
                    for (int i = 0; i < suggestionList.size(); i++) {
                        stringList.add(suggestionList.get(i));
                    }
                } else {
                    stringList.add(composingWord.toString());
                }
                showSuggestions(stringList, alternativeSuggestions, true, true);
            } else {
                showSuggestions(null, null, false, false);
            }
        }
    }

    /**
     * Acts only while the English lowercase layout is displayed. The editor's caps mode at the
     * cursor is nonzero where it wants a capital, for example at the start of a sentence in a
     * capitalising field. Either that or capsEnabled turns shift on.
     */
    public final void updateShiftState(EditorInfo attr) {
        if (attr != null && keyboardView != null
                && qwertyEnglishKeyboard == keyboardView.getKeyboard()) {
            EditorInfo ei = getCurrentInputEditorInfo();
            int caps = 0;
            if (ei != null && ei.inputType != InputType.TYPE_NULL) {
                caps = getCurrentInputConnection().getCursorCapsMode(
                        attr.inputType);
            }
            shifted = capsEnabled || caps != 0;
            keyboardView.setShifted(shifted);
        }
    }

    /**
     * Commits the composing word before hiding so the word is not lost.
     */
    public final void requestClose() {
        commitComposing(getCurrentInputConnection());
        requestHideSelf(0);
        keyboardView.closing();
    }

    public final void vibrateKey(char c) {
        // Fixed 15 ms pulse for every key.
        vibrator.vibrate(15);
    }

    /**
     * Static, so all service instances in the process share it; onCreate refills it.
     */
    public static final List<String> defaultWords = new ArrayList<String>();

    /**
     * Both callbacks are empty; the popup only needs a listener object.
     */
    public class SoftKeyboardOpenCloseListener implements
            EmojiconsPopup.OnSoftKeyboardOpenCloseListener {
        @Override
        public void onKeyboardOpen(int keyBoardHeight) {
        }

        @Override
        public void onKeyboardClose() {
        }
    }

    /**
     * Commits the composing word and the emoji in one call, so the emoji follows the word instead
     * of replacing it. The buffer is then emptied without refreshing the suggestions.
     */
    public class EmojiconClickListener implements EmojiconGridView.OnEmojiconClickedListener {

        @Override
        public void onEmojiconClicked(Emojicon emojicon) {
            if (emojicon != null) {
                InputConnection ic = getCurrentInputConnection();
                ic.commitText(composingWord + emojicon.getEmoji(), 1);
                composingWord.setLength(0);
            }
        }
    }

    public class EmojiconBackspaceListener implements
            EmojiconsPopup.OnEmojiconBackspaceClickedListener {

        @Override
        public void onEmojiconBackspaceClicked(View v) {
            // Only a down event is sent, flagged as coming from a soft keyboard.
            KeyEvent event = new KeyEvent(0, 0, KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL, 0, 0,
                    0, 0, KeyEvent.FLAG_SOFT_KEYBOARD | KeyEvent.FLAG_KEEP_TOUCH_MODE);
            // The editor deletes the text itself, so composingWord is not shortened here.
            getCurrentInputConnection().sendKeyEvent(event);
        }
    }

    /**
     * Auto-complete defaults to off when the key is absent.
     */
    public final void loadAutoComplete(SharedPreferences p) {
        autoCompleteEnabled = prefs.getBoolean("prefAutoComplate", false);
    }

    /**
     * Handles input of a Character
     */
    public final void handleCharacter(int primaryCode, int[] keyCodes) {
        if (vibrateEnabled) {
            vibrateKey((char) primaryCode);
        }
        if (soundEnabled) {
            playKeyClick((char) primaryCode);
        }
        if (isInputViewShown()) {
            if (keyboardView.isShifted()) {
                primaryCode = Character.toUpperCase(primaryCode);
            }
        }
        if (predictionEnabled) {
            if (isWordCharacter(primaryCode)) {
                composingWord.append((char) primaryCode);
                updatePredictions();
            } else {
                if (autoCompleteEnabled) {
                    commitComposing(getCurrentInputConnection());
                } else {
                    getCurrentInputConnection().commitText(composingWord, 1);
                    composingWord.setLength(0);
                }
                commitCodePoint(primaryCode);
            }
        } else {
            commitCodePoint(primaryCode);
        }
        updateShiftState(getCurrentInputEditorInfo());
    }

    /**
     * Handles input of an Backspace
     */
    public final void handleBackspace() {
        int length = composingWord.length();
        if (length > 1) {
            composingWord.delete(length - 1, length);
            updatePredictions();
        } else if (length > 0) {
            composingWord.setLength(0);
            getCurrentInputConnection().commitText("", 0);
            updateSuggestions();
        } else {
            sendKeyPress(KeyEvent.KEYCODE_DEL);
        }
        updateShiftState(getCurrentInputEditorInfo());
    }

    public final void updatePredictions() {
        // Shows the word as composing text, so a later commit replaces it rather than adding to
        // it.
        getCurrentInputConnection().setComposingText(composingWord, 1);
        List<String> suggestions = (List<String>) dictionary.getSuggestions(composingWord
                .toString().toLowerCase());
        // Change words to match case of composingWord
        for (int i = 0; i < suggestions.size(); i++) {
            // The dictionary is queried in lowercase, and each match is then recased by
            // CaseUtil.matchCase against the typed word, in place in the returned list.
            suggestions.set(
                    i,
                    CaseUtil.matchCase(composingWord.toString(),
                            suggestions.get(i)));
        }
        showSuggestions(suggestions, null, true, true);
    }

    public void setComposingString(String s) {
        // A null string is ignored; any other string replaces the current composing text.
        if (s != null) {
            getCurrentInputConnection().setComposingText(s, 1);
        }
    }
}
