/*
 * Shows the servers stored in preferences and lets the user pick one. onCreate inflates the layout
 * and obtains its binding, then parses the cached server JSON into ServerInfo items. It applies
 * them to the view model's adapter through a DiffUtil pass, attaches a ServerSelectListener and
 * finally hands the view model to the binding.
 */
package run.vpn;

import android.app.Application;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.DiffUtil;

import java.util.ArrayList;
import java.util.List;

import app.AppPreferences;
import app.vpn.ClickActionListener;
import app.LocationsAdapter;
import app.LocationsViewModel;
import app.ServerInfo;
import app.ServerKeys;
import app.ServerSelectListener;

import org.json.JSONArray;
import org.json.JSONObject;

public class LocationsActivity extends AppCompatActivity {
    public static final int DEFAULT_INDEX = 0;

    public AppPreferences settingsStore;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_locations);
        ViewGroup content = getWindow().getDecorView().findViewById(android.R.id.content);
        int childCount = content.getChildCount();
        ViewDataBinding binding;
        // A single root child is bound directly; several root children go through the array form
        // of getDataBinder.
        if (childCount == 1) {
            binding = new androidx.databinding.DataBinderMapperImpl().getDataBinder(null, content.getChildAt(childCount - 1), R.layout.activity_locations);
        } else {
            View[] views = new View[childCount];
            for (int i = 0; i < childCount; i++) {
                views[i] = content.getChildAt(i);
            }
            binding = new androidx.databinding.DataBinderMapperImpl().getDataBinder(null, views, R.layout.activity_locations);
        }

        Toolbar toolbar = findViewById(R.id.topAppBar);

        toolbar.setNavigationOnClickListener(new ClickActionListener(2, this));

        settingsStore = new AppPreferences(this);
        Application application = getApplication();
        LocationsViewModel viewModel = new LocationsViewModel(application);

        // The catch sits outside the loop, so parsing stops at the first malformed entry and the
        // entries read before it are kept. An empty or unreadable preference string leaves the
        // list empty.
        List<ServerInfo> newServers = new ArrayList<>();
        try {
            String json = settingsStore.prefs.getString(ServerKeys.PREF_SERVERS, "");
            JSONArray servers = new JSONObject(json).getJSONObject(ServerKeys.DATA).getJSONArray(ServerKeys.SERVERS);
            for (int i = 0; i < servers.length(); i++) {
                JSONObject server = servers.getJSONObject(i);
                String id = server.getString(ServerKeys.ID);
                String flagName = server.getString(ServerKeys.FLAG);
                String country = server.getString(ServerKeys.COUNTRY);
                String city = server.getString(ServerKeys.CITY);
                // The host and enabled values are read only so that an entry lacking them throws
                // and ends parsing.
                server.getString(ServerKeys.HOST);
                server.getBoolean(ServerKeys.ENABLED);
                newServers.add(new ServerInfo(id, flagName, country, city));
            }
        } catch (Exception ignored) {}

        LocationsAdapter adapter = viewModel.adapter;
        List<ServerInfo> oldServers = adapter.servers;
        // The diff compares the adapter's current list with the parsed one. The list is swapped
        // before dispatchUpdatesTo so the adapter's notify callbacks read the new items.
        DiffUtil.DiffResult diffResult = DiffUtil.calculateDiff(new LocationsViewModel.DiffCallback(oldServers, newServers));
        adapter.servers = new ArrayList<>(newServers);
        diffResult.dispatchUpdatesTo(adapter);
        adapter.listener = new ServerSelectListener(this);
        binding.setVariable(5, viewModel);
    }
}
