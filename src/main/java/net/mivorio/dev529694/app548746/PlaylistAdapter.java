/*
 * Adapts a Playlist to a list view. Each row is inflated from the given layout and shows the
 * track's title, its description, and an icon only on the playlist's current track. setPlaylist
 * swaps the list and triggers a redraw, and a null playlist shows no rows.
 */
package net.mivorio.dev529694.app548746;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * Shows a playlist's tracks as rows of the given layout: title, description, and a marker on
 * the current track.
 */
public class PlaylistAdapter extends BaseAdapter {
    private final LayoutInflater inflater;
    private final int layoutId;
    private Playlist playlist;

    public PlaylistAdapter(Context context, Playlist playlist, int layoutId) {
        this.inflater = LayoutInflater.from(context);
        this.playlist = playlist;
        this.layoutId = layoutId;
    }

    public void setPlaylist(Playlist playlist) {
        this.playlist = playlist;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return playlist == null ? 0 : playlist.size();
    }

    /** The track at position, or null out of range. */
    @Override
    public AudioItem getItem(int position) {
        return playlist == null ? null : playlist.getItem(position);
    }

    @Override
    public long getItemId(int position) {
        // Positions double as ids, so ids do not stay with a track when tracks move.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // New rows cache their three views in a holder stored as the view's tag, so recycled rows
        // skip findViewById; the layout must contain row_title, row_subtitle and row_icon.
        if (convertView == null) {
            convertView = inflater.inflate(layoutId, parent, false);
            holder = new ViewHolder();
            holder.titleView = (TextView) convertView.findViewById(R.id.row_title);
            holder.subtitleView = (TextView) convertView.findViewById(R.id.row_subtitle);
            holder.iconView = (ImageView) convertView.findViewById(R.id.row_icon);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        AudioItem item = getItem(position);
        holder.titleView.setText(item.getTitle());
        holder.subtitleView.setText(item.getDescription());
        // INVISIBLE rather than GONE keeps the icon's space, so row text does not shift when the
        // current track changes.
        holder.iconView.setVisibility(playlist.isCurrentTrack(position) ? View.VISIBLE : View.INVISIBLE);
        return convertView;
    }
}
