package app;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

import java.util.Locale;

import run.vpn.R;

/**
 * The item_server layout's binding: one server's flag, country and city.
 */
public final class ItemServerBinding extends ViewDataBinding {
    public final ImageView flag;
    public final TextView country;
    public final TextView city;

    public ItemServerBinding(View root) {
        super(null, root, 0);
        flag = root.findViewById(R.id.flag);
        country = root.findViewById(R.id.country);
        city = root.findViewById(R.id.city);
    }

    /** An unknown flag leaves the image empty; "do" is drawn as "do_", like on the main screen. */
    public void setServer(ServerInfo server) {
        // Locale.ENGLISH keeps lowercasing fixed; under a Turkish locale, "I" would become a
        // dotless i and miss the drawable.
        final String asset = server.flagName.toLowerCase(Locale.ENGLISH);
        // getIdentifier returns 0 when nothing matches. "do" is a Java keyword, so it cannot be a
        // resource name.
        flag.setImageResource(getRoot().getResources().getIdentifier(asset.equals("do") ? "do_" : asset, "drawable", getRoot().getContext().getPackageName()));
        country.setText(server.country);
        city.setText(server.city);
    }

    @Override
    public boolean setVariable(int variableId, Object value) {
        return false;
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
