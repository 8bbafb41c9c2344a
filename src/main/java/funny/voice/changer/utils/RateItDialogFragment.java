/*
 * Counts app starts in private preferences and shows a rating dialog once the count reaches three,
 * unless the user has already rated or declined. Rate and Never both set the done flag, which ends
 * all further prompts. Later resets the count to zero, so the prompt comes back three starts
 * later.
 */
package funny.voice.changer.utils;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;

/** Asks for a rating from the third start on, until the user rates or says never. */
public class RateItDialogFragment extends DialogFragment {
    private static final int LAUNCHES_UNTIL_PROMPT = 3;
    private static final String LAUNCHES = "launches", DONE = "done";

    private static SharedPreferences preferences(Context context) {
        return context.getSharedPreferences("rate_it", Context.MODE_PRIVATE);
    }

    public static void show(Context context, FragmentManager fragmentManager) {
        SharedPreferences preferences = preferences(context);
        // The count is stored before the check, so every call counts as a start even when no
        // dialog is shown.
        int launches = preferences.getInt(LAUNCHES, 0) + 1;
        preferences.edit().putInt(LAUNCHES, launches).apply();
        // After Later the counts run 1, 2, 3 and the dialog shows again on the third.
        if (!preferences.getBoolean(DONE, false) && launches >= LAUNCHES_UNTIL_PROMPT) {
            new RateItDialogFragment().show(fragmentManager, "rate_it");
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // The preferences are fetched when the dialog is built and captured by the button
        // handlers.
        SharedPreferences preferences = preferences(getActivity());
        return new AlertDialog.Builder(getActivity())
                .setMessage("Enjoying the voice changer? Please rate it.")
                .setPositiveButton("Rate", (dialog, which) -> {
                    preferences.edit().putBoolean(DONE, true).apply();
                    // Opens this package's store page with an ACTION_VIEW intent.
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(
                            "market://details?id=" + getActivity().getPackageName())));
                })
                .setNeutralButton("Later",
                        (dialog, which) -> preferences.edit().putInt(LAUNCHES, 0).apply())
                .setNegativeButton("Never",
                        (dialog, which) -> preferences.edit().putBoolean(DONE, true).apply())
                .create();
    }
}
