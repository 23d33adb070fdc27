// Replacement for the emojicon library, which no registry here serves; written from the keyboard's calls.
package github.ankushsachdeva.emojicon;

import github.ankushsachdeva.emojicon.emoji.Emojicon;

/** Holds the listener of the emoji grid; EmojiconsPopup builds the grid itself. */
public class EmojiconGridView {
    public interface OnEmojiconClickedListener {
        void onEmojiconClicked(Emojicon emojicon);
    }
}
