package app;

import android.view.View;

import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import run.vpn.R;

/**
 * The activity_locations layout's binding: the view model (variable 5) gives the list its adapter.
 */
public final class ActivityLocationsBinding extends ViewDataBinding {
    public final RecyclerView serverList;

    /**
     * No observable fields are bound, so the count of local fields is 0.
     */
    public ActivityLocationsBinding(View root) {
        super(null, root, 0);
        serverList = root.findViewById(R.id.serverList);
    }

    @Override
    public boolean setVariable(int variableId, Object value) {
        // Any other variable is refused with false. The value must be a LocationsViewModel, or the
        // cast throws.
        if (variableId != 5) return false;
        serverList.setAdapter(((LocationsViewModel) value).adapter);
        return true;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
    }

    @Override
    public void invalidateAll() {
    }

    @Override
    public boolean hasPendingBindings() {
        return false;
    }
}
