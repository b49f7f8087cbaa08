package app;

import android.app.Application;

import androidx.lifecycle.AndroidViewModel;
import androidx.recyclerview.widget.DiffUtil;

import java.util.List;

/**
 * The locations screen's model: the adapter of its server list.
 */
public final class LocationsViewModel extends AndroidViewModel {
    /**
     * Kept in the view model, so the adapter and its list survive configuration changes such as
     * rotation.
     */
    public final LocationsAdapter adapter = new LocationsAdapter();

    public LocationsViewModel(Application application) {
        super(application);
    }

    /** Rows are the same server by id, and unchanged while flag, country and city are. */
    public static final class DiffCallback extends DiffUtil.Callback {
        public final List<ServerInfo> oldList;
        public final List<ServerInfo> newList;

        public DiffCallback(List<ServerInfo> oldList, List<ServerInfo> newList) {
            this.oldList = oldList;
            this.newList = newList;
        }

        @Override
        public int getOldListSize() {
            return oldList.size();
        }

        @Override
        public int getNewListSize() {
            return newList.size();
        }

        @Override
        public boolean areItemsTheSame(int oldPosition, int newPosition) {
            // Ids are compared with equals, so a null old id throws.
            return oldList.get(oldPosition).id.equals(newList.get(newPosition).id);
        }

        @Override
        public boolean areContentsTheSame(int oldPosition, int newPosition) {
            final ServerInfo oldServer = oldList.get(oldPosition);
            final ServerInfo newServer = newList.get(newPosition);
            // The id is not compared here, since areItemsTheSame already matched it. A change in
            // any of these three fields redraws the row.
            return oldServer.flagName.equals(newServer.flagName) && oldServer.country.equals(newServer.country) && oldServer.city.equals(newServer.city);
        }
    }
}
