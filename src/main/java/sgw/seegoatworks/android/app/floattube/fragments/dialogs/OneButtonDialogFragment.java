/*
 * Builds a dialog fragment that shows a given message with a single OK button.
 */
package sgw.seegoatworks.android.app.floattube.fragments.dialogs;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;

/**
 * Shows a message with one button that closes the dialog.
 */
public class OneButtonDialogFragment extends DialogFragment {
    private static final String ARG_DESCRIPTION = "description";

    /**
     * The message goes into the arguments, not a field, so it survives the fragment being
     * recreated.
     */
    public static OneButtonDialogFragment newInstance(String description) {
        OneButtonDialogFragment fragment = new OneButtonDialogFragment();
        Bundle args = new Bundle();
        args.putString(ARG_DESCRIPTION, description);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // A null listener leaves the button's default behaviour, closing the dialog; getArguments
        // is null if the fragment was made without newInstance.
        return new AlertDialog.Builder(getActivity())
                .setMessage(getArguments().getString(ARG_DESCRIPTION))
                .setPositiveButton(android.R.string.ok, null)
                .create();
    }
}
