/*
 * Walks a view tree depth-first in child order and collects the text of each shown TextView.
 */
package com.pelnenix.tutors.main;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/** The text a user sees under a view: every shown TextView's text, in layout order. */
public final class ShownText {

    private ShownText() {
    }

    public static List<String> of(View root) {
        List<String> texts = new ArrayList<>();
        collect(root, texts);
        return texts;
    }

    private static void collect(View view, List<String> texts) {
        // isShown is false when the view or any ancestor is not visible, so a hidden group's
        // children are never visited and a hidden root gives an empty list.
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView) {
            // Subclasses such as buttons and edit fields count too.
            texts.add(((TextView) view).getText().toString());
        } else if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), texts);
            }
        }
    }
}
