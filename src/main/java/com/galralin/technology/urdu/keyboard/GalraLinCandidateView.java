package com.galralin.technology.urdu.keyboard;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

/**
 * The suggestion strip over the keyboard: one word a cell. A tap on the i-th word asks the service
 * to pick candidate i.
 */
public class GalraLinCandidateView extends LinearLayout {

    public GalraLinSoftKeyboard service;

    public List<String> suggestions;

    public GalraLinCandidateView(Context context) {
        super(context);
    }

    public void setService(GalraLinSoftKeyboard service) {
        this.service = service;
    }

    /**
     * Shows the given words, or none for null or an empty list; the other arguments do not change
     * what is shown.
     */
    public void setSuggestions(List<String> suggestions, String[][] alternatives, String typedWord,
                               boolean typedWordValid, boolean haveMinimalSuggestion) {
        this.suggestions = suggestions;
        removeAllViews();
        if (suggestions == null) {
            return;
        }
        for (int i = 0; i < suggestions.size(); i++) {
            final int index = i;
            TextView word = new TextView(getContext());
            word.setText(suggestions.get(i));
            word.setTextSize(18);
            word.setSingleLine();
            word.setPadding(24, 12, 24, 12);
            word.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    service.pickCandidate(index);
                }
            });
            addView(word);
        }
    }

    public List<String> getSuggestions() {
        return suggestions;
    }

    public void clear() {
        setSuggestions(null, null, "", false, false);
    }
}
