package galrorel.gautam.com.musicplayer.ui;

import android.widget.EditText;

import com.afollestad.materialdialogs.MaterialDialog;

import galrorel.gautam.com.musicplayer.util.ActivityUtils;

/**
 * On onPositive, hides the keyboard and then applies the typed name using the activity's current edit
 * state.
 */
class RenameCallback extends MaterialDialog.ButtonCallback {

    final BaseActivity activity;
    final EditText editText;

    RenameCallback(BaseActivity activity, EditText editText) {
        this.activity = activity;
        this.editText = editText;
    }

    @Override
    public void onPositive(MaterialDialog dialog) {
        super.onPositive(dialog);
        ActivityUtils.hideKeyboard(activity, editText);
        activity.applyEdit(activity.isEditMode, activity.editPlaylist, editText.getText().toString(), activity.editCallback);
    }
}
