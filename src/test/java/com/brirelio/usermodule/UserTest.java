/*
 * Helpers shared by the user module's tests, built on AppTest. They search a view tree for a text,
 * poll a list until a row shows a text, click a button in the latest dialog, and take the Intent
 * an activity started. row() and started() poll with waitFor, because the screens fill
 * asynchronously.
 */
package com.brirelio.usermodule;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.brirelio.testing.AppTest;

import org.robolectric.shadows.ShadowDialog;

/** Helpers of the user module's tests: finding views by text, the screens the app started. */
public abstract class UserTest extends AppTest {

    /** The first view in the tree whose text is the given one, or null. */
    public static View withText(View root, String text) {
        // Matches the whole text, not a substring. contentEquals compares styled CharSequences as
        // well. The search is depth-first in child order, so the first match in layout order wins.
        if (root instanceof TextView && text.contentEquals(((TextView) root).getText())) {
            return root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = withText(((ViewGroup) root).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The row of the list that shows the text, once the list shows it. */
    public static View row(View screen, String text) {
        // Needs a RecyclerView with id recycler_view. Only rows currently attached are searched,
        // so a row scrolled out of view is not found and the wait fails.
        RecyclerView list = screen.findViewById(R.id.recycler_view);
        // A one-element array lets the lambda hand the found row out.
        View[] found = new View[1];
        waitFor("a row with " + text, () -> {
            for (int i = 0; i < list.getChildCount(); i++) {
                if (withText(list.getChildAt(i), text) != null) {
                    // Returns the list's direct child, the whole row, so callers can find the
                    // row's buttons inside it.
                    found[0] = list.getChildAt(i);
                    return true;
                }
            }
            return false;
        });
        return found[0];
    }

    /** Clicks the button of the dialog shown last (MessageDialog, DateDialog). */
    public static void clickInDialog(String text) {
        // Only the dialog shown last is searched. idle() then lets the click's effects run.
        Dialog dialog = ShadowDialog.getLatestDialog();
        withText(dialog.getWindow().getDecorView(), text).performClick();
        idle();
    }

    /** Waits for the activity's next started Intent and takes it. */
    public static Intent started(Activity from) {
        waitFor("a started screen", () -> shadowOf(from).peekNextStartedActivity() != null);
        // peek only checks; getNext removes the Intent, so the next call waits for a new start.
        return shadowOf(from).getNextStartedActivity();
    }

    /** The fragment route or class a single-fragment screen was started with. */
    public static String target(Intent intent) {
        // The class extra wins when both are present. The route extra is the fallback.
        String cls = intent.getStringExtra("key_fragment_class");
        return cls != null ? cls : intent.getStringExtra("key_fragment_url");
    }
}
