package app;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.databinding.DataBindingUtil;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import run.vpn.R;

/**
 * The server rows, bound through ItemServerBinding; a tap hands the row's server to the listener.
 */
public final class LocationsAdapter extends RecyclerView.Adapter<LocationsAdapter.Holder> {
    /**
     * Replacing this list needs a notify call or a DiffUtil pass before rows update.
     */
    public List<ServerInfo> servers = new ArrayList<>();
    public ServerSelectListener listener;

    public static final class Holder extends RecyclerView.ViewHolder {
        public final ItemServerBinding binding;

        public Holder(ItemServerBinding binding) {
            super(binding.getRoot());
            this.binding = binding;
        }
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new Holder(DataBindingUtil.inflate(LayoutInflater.from(parent.getContext()), R.layout.item_server, parent, false));
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        final ServerInfo server = servers.get(position);
        holder.binding.setServer(server);
        // The listener must be set before rows are tapped. The row's server is captured at bind
        // time, so a recycled view gets its new server on rebind.
        holder.itemView.setOnClickListener(v -> listener.onServerSelected(server));
    }

    @Override
    public int getItemCount() {
        return servers.size();
    }
}
