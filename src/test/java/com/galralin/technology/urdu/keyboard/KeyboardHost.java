package com.galralin.technology.urdu.keyboard;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.inputmethodservice.Keyboard;
import android.os.Binder;
import android.os.IBinder;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputBinding;
import android.view.inputmethod.InputConnection;
import android.view.inputmethod.InputMethod;
import android.widget.EditText;

import com.android.internal.infra.AndroidFuture;
import com.android.internal.inputmethod.IInputMethodPrivilegedOperations;
import com.android.internal.inputmethod.InputMethodPrivilegedOperations;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

/**
 * Does the system's part for the keyboard: starts GalraLinSoftKeyboard, binds it to a focused text
 * field, shows its window, and taps its keys as a finger would.
 */
public final class KeyboardHost {
    private final ActivityController<Activity> app = Robolectric.buildActivity(Activity.class).setup();
    public final Activity activity = app.get();
    public final GalraLinSoftKeyboard ime = Robolectric.setupService(GalraLinSoftKeyboard.class);
    private final InputMethod inputMethod = ime.onCreateInputMethodInterface();
    public EditText field;

    public KeyboardHost() {
        // The window token that the system hands an input method; its display-area checks are the
        // system's own, so the token goes straight to the service and its window.
        IBinder token = new Binder();
        ReflectionHelpers.setField(ime, "mToken", token);
        ReflectionHelpers.callInstanceMethod(ReflectionHelpers.getField(ime, "mWindow"), "setToken",
                ReflectionHelpers.ClassParameter.from(IBinder.class, token));
    }

    /** Focuses a new text field with the given input type and IME options and shows the keyboard over it. */
    public EditText focus(int inputType, int imeOptions) {
        field = new EditText(activity);
        field.setInputType(inputType);
        field.setImeOptions(imeOptions);
        activity.setContentView(field);
        field.requestFocus();
        EditorInfo editorInfo = new EditorInfo();
        InputConnection connection = field.onCreateInputConnection(editorInfo);
        inputMethod.bindInput(new InputBinding(connection, null, 0, 0));
        inputMethod.startInput(connection, editorInfo);
        ime.showWindow(true);
        // The input method's window takes no focus: the app's window keeps it and gets the keys.
        app.windowFocusChanged(true);
        idle();
        return field;
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Taps the key whose first code is this one on the layout shown. */
    public void tap(int code) {
        for (Keyboard.Key key : ime.keyboardView.getKeyboard().getKeys()) {
            if (key.codes[0] == code) {
                touch(key);
                return;
            }
        }
        throw new AssertionError("no key " + code + " on the layout shown");
    }

    /** Taps the key with this label on the layout shown. */
    public void tap(String label) {
        for (Keyboard.Key key : ime.keyboardView.getKeyboard().getKeys()) {
            if (label.equals(String.valueOf(key.label))) {
                touch(key);
                return;
            }
        }
        throw new AssertionError("no key " + label + " on the layout shown");
    }

    private void touch(Keyboard.Key key) {
        float x = ime.keyboardView.getPaddingLeft() + key.x + key.width / 2f;
        float y = ime.keyboardView.getPaddingTop() + key.y + key.height / 2f;
        long now = SystemClock.uptimeMillis();
        ime.keyboardView.onTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        ime.keyboardView.onTouchEvent(MotionEvent.obtain(now, now + 40, MotionEvent.ACTION_UP, x, y, 0));
        idle();
    }

    /** Takes the system's side of the requests the service makes of it, such as to hide itself; returns their names. */
    public List<String> recordRequests() {
        List<String> requests = new ArrayList<>();
        Object system = Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[]{IInputMethodPrivilegedOperations.class}, (proxy, method, args) -> {
                    requests.add(method.getName());
                    for (Object arg : args == null ? new Object[0] : args) {
                        if (arg instanceof AndroidFuture) {
                            ((AndroidFuture<?>) arg).complete(null);
                        }
                    }
                    return null;
                });
        ((InputMethodPrivilegedOperations) ReflectionHelpers.getField(ime, "mPrivOps"))
                .set((IInputMethodPrivilegedOperations) system);
        return requests;
    }

    public String text() {
        return field.getText().toString();
    }
}
