/*
 * Applies a typed name when the keyboard's Done action is pressed, using the edit mode, playlist
 * and callback held on the activity at that moment, and then dismisses the dialog.
 */
package galrorel.gautam.com.musicplayer.ui;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;

class EditorActionListener implements TextView.OnEditorActionListener {

    final BaseActivity activity;
    final EditText editText;
    final MaterialDialog dialog;

    EditorActionListener(BaseActivity activity, EditText editText, MaterialDialog dialog) {
        this.activity = activity;
        this.editText = editText;
        this.dialog = dialog;

    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // Only the Done action is handled. Any other action returns false, so the default editor
        // handling still runs.
        if (actionId == EditorInfo.IME_ACTION_DONE) {
            activity.applyEdit(activity.isEditMode, activity.editPlaylist, editText.getText().toString(), activity.editCallback);
            dialog.dismiss();
            return true;
        }
        return false;
    }
}
