package galrorel.gautam.com.musicplayer.ui;

import android.widget.EditText;

import galrorel.gautam.com.musicplayer.util.ActivityUtils;

/**
 * On d, hides the keyboard and then applies the typed name using the activity's current edit
 * state.
 */
class RenameCallback extends b.a.a.l.b_2 {

    final BaseActivity activity;
    final EditText editText;

    RenameCallback(BaseActivity activity, EditText editText) {
        this.activity = activity;
        this.editText = editText;
    }

    @Override
    public void d(b.a.a.l t) {
        super.d(t);
        ActivityUtils.hideKeyboard(activity, editText);
        activity.applyEdit(activity.isEditMode, activity.editPlaylist, editText.getText().toString(), activity.editCallback);
    }
}
