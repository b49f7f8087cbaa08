package app.vpn;

import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.EditText;

/**
 * Marks the toggle icon selected while the password shows as plain text.
 */
public final class PasswordToggleDelegate {
    public final EditText textField;
    public final View toggleIcon;

    public PasswordToggleDelegate(EditText textField, View toggleIcon) {
        this.textField = textField;
        this.toggleIcon = toggleIcon;
    }

    /**
     * Selected means unmasked: any transformation other than PasswordTransformationMethod, null
     * included, counts as plain text.
     */
    public void refreshIconState() {
        toggleIcon.setSelected(!(textField.getTransformationMethod() instanceof PasswordTransformationMethod));
    }
}
