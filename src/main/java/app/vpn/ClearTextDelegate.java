package app.vpn;

import android.view.View;
import android.widget.EditText;

/**
 * Shows the clear icon only while the field holds text.
 */
public final class ClearTextDelegate {
    public final EditText editText;
    public final View clearIcon;

    public ClearTextDelegate(EditText editText, View clearIcon) {
        this.editText = editText;
        this.clearIcon = clearIcon;
    }

    public void refreshIconState() {
        // GONE rather than INVISIBLE, so the icon takes no space while the field is empty.
        clearIcon.setVisibility(editText.length() > 0 ? View.VISIBLE : View.GONE);
    }
}
