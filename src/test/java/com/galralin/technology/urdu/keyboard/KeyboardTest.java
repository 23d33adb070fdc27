package com.galralin.technology.urdu.keyboard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.text.InputType;
import android.view.inputmethod.EditorInfo;

import app.keyboard.support.ActionKeyboard;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class KeyboardTest {
    private final KeyboardHost host = new KeyboardHost();
    private final GalraLinSoftKeyboard ime = host.ime;

    private void assertLayout(ActionKeyboard expected) {
        assertSame(expected, ime.keyboardView.getKeyboard());
    }

    @Test
    public void everyLayoutOpensFromItsKeyAndTypesItsCharacters() {
        host.focus(InputType.TYPE_CLASS_TEXT, EditorInfo.IME_ACTION_NONE);
        assertLayout(ime.urduKeyboard);
        host.tap('ب');
        host.tap(-100);
        assertLayout(ime.urduShiftKeyboard);
        host.tap('ٹ');
        assertLayout(ime.urduKeyboard);
        host.tap(-2);
        assertLayout(ime.symbolsUrduKeyboard);
        host.tap('۱');
        host.tap('،');
        host.tap(-100);
        assertLayout(ime.symbolsUrduKeyboard2);
        host.tap('π');
        host.tap(-100);
        assertLayout(ime.smileyKeyboard);
        host.tap(":-)");
        host.tap(-100);
        assertLayout(ime.symbolsUrduKeyboard);
        host.tap(-2);
        assertLayout(ime.urduKeyboard);
        host.tap(-301);
        assertLayout(ime.sortedKeyboard);
        host.tap('ا');
        host.tap(-100);
        assertLayout(ime.urduShiftKeyboard);
        host.tap(-100);
        assertLayout(ime.urduKeyboard);
        host.tap(-300);
        assertLayout(ime.emojiKeyboard);
        host.tap(0x1F600);
        host.tap(-15);
        assertLayout(ime.qwertyEnglishKeyboard);
        host.tap('q');
        host.tap(-11);
        assertLayout(ime.qwertyEnglishShiftKeyboard);
        host.tap('Q');
        host.tap(-12);
        assertLayout(ime.qwertyEnglishKeyboard);
        host.tap(-1);
        assertLayout(ime.qwertyEnglishCapsKeyboard);
        host.tap('A');
        assertLayout(ime.qwertyEnglishKeyboard);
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
    }
}
