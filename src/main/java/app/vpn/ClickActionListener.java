/*
 * One click listener whose action code picks what a click does: 0 empties a delegate's EditText
 * and refreshes its icon, 1 toggles password masking on a delegate's TextView and keeps the cursor
 * in place, and any other code finishes a LocationsActivity. The target must be of the type its
 * action expects, or the cast throws ClassCastException.
 */
package app.vpn;

import android.text.Editable;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import run.vpn.LocationsActivity;

public final class ClickActionListener implements View.OnClickListener {
    public final int action;
    public final Object target;

    public ClickActionListener(int action, Object target) {
        this.action = action;
        this.target = target;
    }

    @Override
    public final void onClick(View view) {
        switch (action) {
            case 0:
                ClearTextDelegate clearDelegate = (ClearTextDelegate) target;
                EditText editText = clearDelegate.editText;
                // Nothing happens when the delegate has no field attached.
                if (editText != null) {
                    Editable text = editText.getText();
                    if (text != null) {
                        text.clear();
                    }
                    clearDelegate.refreshIconState();
                }
                return;
            case 1:
                PasswordToggleDelegate toggleDelegate = (PasswordToggleDelegate) target;
                TextView textView = toggleDelegate.textField;
                if (textView != null) {
                    int selectionEnd = textView.getSelectionEnd();
                    TextView textView2 = toggleDelegate.textField;
                    boolean hidden = false;
                    // If the text is masked now, the toggle removes the transformation to show
                    // plain text; otherwise it applies the password mask.
                    if (textView2 != null && textView2.getTransformationMethod() instanceof PasswordTransformationMethod) {
                        hidden = true;
                    }
                    toggleDelegate.textField.setTransformationMethod(hidden ? null : PasswordTransformationMethod.getInstance());
                    // The cursor end saved before the swap is put back afterwards; a negative
                    // value means there was no selection, so it is skipped.
                    if (selectionEnd >= 0) {
                        toggleDelegate.textField.setSelection(selectionEnd);
                    }
                    toggleDelegate.refreshIconState();
                }
                return;
            default:
                LocationsActivity locationsActivity = (LocationsActivity) target;
                int marker = LocationsActivity.DEFAULT_INDEX;
                locationsActivity.finish();
                return;
        }
    }
}
