// Replacement for the emojicon library, which no registry here serves; written from the keyboard's calls.
package github.ankushsachdeva.emojicon;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridLayout;
import android.widget.TextView;

import github.ankushsachdeva.emojicon.emoji.Emojicon;

/** A popup over the keyboard: a grid of emoji and a backspace control, its views built in code. */
public class EmojiconsPopup extends android.widget.PopupWindow {
    /**
     * A fixed set of sixteen emoji on a single grid, with no category pages or recent emoji,
     * unlike the library's popup, which pages through emoji categories.
     */
    private static final int[] EMOJI = {0x1F600, 0x1F602, 0x1F60D, 0x1F618, 0x1F60A, 0x1F609, 0x1F60E,
            0x1F914, 0x1F622, 0x1F621, 0x1F44D, 0x1F44F, 0x1F64F, 0x2764, 0x1F525, 0x1F389};

    private final View rootView;
    private EmojiconGridView.OnEmojiconClickedListener onEmojiconClickedListener;
    private OnEmojiconBackspaceClickedListener onEmojiconBackspaceClickedListener;
    private OnSoftKeyboardOpenCloseListener onSoftKeyboardOpenCloseListener;

    public EmojiconsPopup(View rootView, Context context) {
        super(context);
        this.rootView = rootView;
        GridLayout grid = new GridLayout(context);
        grid.setColumnCount(6);
        for (int codePoint : EMOJI) {
            final Emojicon emojicon = new Emojicon(new String(Character.toChars(codePoint)));
            grid.addView(cell(context, emojicon.getEmoji(), v -> {
                if (onEmojiconClickedListener != null) {
                    onEmojiconClickedListener.onEmojiconClicked(emojicon);
                }
            }));
        }
        grid.addView(cell(context, "⌫", v -> {
            if (onEmojiconBackspaceClickedListener != null) {
                onEmojiconBackspaceClickedListener.onEmojiconBackspaceClicked(v);
            }
        }));
        setContentView(grid);
        setBackgroundDrawable(new ColorDrawable(Color.WHITE));
        // A touch outside the popup closes it.
        setOutsideTouchable(true);
    }

    private static TextView cell(Context context, String text, View.OnClickListener listener) {
        TextView cell = new TextView(context);
        cell.setText(text);
        cell.setTextSize(28);
        cell.setTextColor(Color.BLACK);
        cell.setPadding(16, 8, 16, 8);
        cell.setOnClickListener(listener);
        return cell;
    }

    /** Follows the root view's layout: the popup takes its height, and the listener hears it open or close. */
    public void setSizeForSoftKeyboard() {
        // This stub takes the root view's whole height as the keyboard height, while the library
        // measures the gap between the screen and the visible window frame, so the popup's height
        // and the open or close calls differ.
        rootView.getViewTreeObserver().addOnGlobalLayoutListener(() -> {
            int keyboardHeight = rootView.getHeight();
            if (keyboardHeight > 0) {
                setSize(ViewGroup.LayoutParams.MATCH_PARENT, keyboardHeight);
            }
            if (onSoftKeyboardOpenCloseListener != null) {
                if (keyboardHeight > 0) {
                    onSoftKeyboardOpenCloseListener.onKeyboardOpen(keyboardHeight);
                } else {
                    onSoftKeyboardOpenCloseListener.onKeyboardClose();
                }
            }
        });
    }

    public void setSize(int width, int height) {
        setWidth(width);
        setHeight(height);
    }

    public void showAtBottom() {
        showAtLocation(rootView, Gravity.BOTTOM, 0, 0);
    }

    public void setOnEmojiconClickedListener(EmojiconGridView.OnEmojiconClickedListener listener) {
        this.onEmojiconClickedListener = listener;
    }

    public void setOnEmojiconBackspaceClickedListener(OnEmojiconBackspaceClickedListener listener) {
        this.onEmojiconBackspaceClickedListener = listener;
    }

    public void setOnSoftKeyboardOpenCloseListener(OnSoftKeyboardOpenCloseListener listener) {
        this.onSoftKeyboardOpenCloseListener = listener;
    }

    public interface OnEmojiconBackspaceClickedListener {
        void onEmojiconBackspaceClicked(View v);
    }

    public interface OnSoftKeyboardOpenCloseListener {
        void onKeyboardOpen(int keyBoardHeight);

        void onKeyboardClose();
    }
}
