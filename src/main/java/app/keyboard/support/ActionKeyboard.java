/*
 * Builds every key of an XML layout as an ActionKey and remembers the key whose first code is the
 * newline character. The platform Keyboard constructor parses the layout and calls
 * createKeyFromXml for each key, so actionKey is set before the constructor returns. Callers then
 * pass the editor's imeOptions to applyImeAction to relabel that key. If the layout has no newline
 * key, applyImeAction does nothing.
 */
package app.keyboard.support;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.XmlResourceParser;
import android.inputmethodservice.Keyboard;
import android.view.inputmethod.EditorInfo;

import com.galralin.technology.urdu.keyboard.R;

/**
 * Keyboard that keeps track of the enter key so its label or icon can follow the editor's IME action.
 */
public class ActionKeyboard extends Keyboard {
    /**
     * This field has no initializer, so the value stored while the super constructor parses the
     * layout is kept. An explicit "= null" would run after super() returns and erase it.
     */
    public Key actionKey;

    public ActionKeyboard(Context context, int xmlLayoutResId) {
        super(context, xmlLayoutResId);
    }

    public void applyImeAction(Resources res, int imeOptions) {
        if (this.actionKey != null) {
            // The flag stays in the mask so that, for example, IME_ACTION_SEARCH combined with
            // IME_FLAG_NO_ENTER_ACTION matches no action case and falls to default. Actions
            // without a case of their own, such as IME_ACTION_DONE, also get the default icon.
            switch (imeOptions & (EditorInfo.IME_MASK_ACTION | EditorInfo.IME_FLAG_NO_ENTER_ACTION)) {
                case EditorInfo.IME_ACTION_GO:
                    actionKey.iconPreview = null;
                    actionKey.icon = null;
                    actionKey.label = res.getText(R.string.label_go_key);
                    break;
                case EditorInfo.IME_ACTION_NEXT:
                    actionKey.iconPreview = null;
                    actionKey.icon = null;
                    actionKey.label = res.getText(R.string.label_next_key);
                    break;
                case EditorInfo.IME_ACTION_SEARCH:
                    actionKey.icon = res.getDrawable(R.drawable.sym_keyboard_search_holo_dark);
                    actionKey.label = null;
                    break;
                case EditorInfo.IME_ACTION_SEND:
                    actionKey.iconPreview = null;
                    actionKey.icon = null;
                    actionKey.label = res.getText(R.string.label_send_key);
                    break;
                default:
                    actionKey.icon = res.getDrawable(R.drawable.next);
                    actionKey.label = null;
                    break;
            }
        }
    }

    @Override
    public Key createKeyFromXml(Resources res, Row parent, int x, int y, XmlResourceParser parser) {
        Key key = new ActionKey(res, parent, x, y, parser);

        if (key.codes[0] == '\n') {
            actionKey = key;
        }
        return key;
    }

    public static class ActionKey extends Key {
        public ActionKey(Resources res, Keyboard.Row parent, int x, int y, XmlResourceParser parser) {
            super(res, parent, x, y, parser);
        }

        @Override
        public boolean isInside(int x, int y) {
            int actualY = y;
            if (codes[0] == Keyboard.KEYCODE_CANCEL) {
                // the cancel key is hit-tested 10 units higher than the touch point
                actualY -= 10;
            }
            return super.isInside(x, actualY);
        }
    }
}
