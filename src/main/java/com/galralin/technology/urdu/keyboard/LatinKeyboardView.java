/*
 * Keyboard view that narrows its keyboard to ActionKeyboard and stops class-cast failures from
 * propagating out of keyboard lookup or drawing.
 */
package com.galralin.technology.urdu.keyboard;

import android.content.Context;
import android.graphics.Canvas;
import android.inputmethodservice.KeyboardView;
import android.util.AttributeSet;

import app.keyboard.support.ActionKeyboard;

public class LatinKeyboardView extends KeyboardView {

    public LatinKeyboardView(Context context, AttributeSet attrs) {
        super(context, attrs);

    }

    public LatinKeyboardView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);


    }

    @Override
    public ActionKeyboard getKeyboard() {

        // If the current keyboard is not an ActionKeyboard, the stack trace is printed and callers
        // get null, so they must check for it.
        try {
            return (ActionKeyboard) super.getKeyboard();
        } catch (ClassCastException e) {
            e.printStackTrace();
            return null;
        }
    }

    @Override
    public void onDraw(Canvas canvas) {

        // A ClassCastException while drawing is printed, and the rest of the superclass drawing
        // for this frame is skipped.
        try {
            super.onDraw(canvas);

        } catch (ClassCastException e) {
            e.printStackTrace();
        }

    }

}
