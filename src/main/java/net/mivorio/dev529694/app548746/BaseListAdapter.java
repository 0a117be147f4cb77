/*
 * Backs a list of stations with two parallel string arrays read once from resources and one icon
 * loader made in the constructor. getCount follows the titles array, so the classes array must be
 * at least as long, or getView throws on the last rows. getView inflates a row and keeps its three
 * views in a ViewHolder stored as the row's tag, or takes that holder back from a recycled row. It
 * then fills the texts and asks the loader for the icon.
 */
package net.mivorio.dev529694.app548746;

import android.content.Context;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * The start screen's rows, one a station: its title, its screen's class suffix under it and its
 * icon from activity_000_icons (index = position), which the loader delivers later.
 */
public class BaseListAdapter extends BaseAdapter {
	private final LayoutInflater inflater;
	private final String[] titles;
	private final String[] classes;
	private final DrawableLoader loader;

	public BaseListAdapter(final Context context) {
		final Resources r = context.getResources();
		inflater = LayoutInflater.from(context);
		titles = r.getStringArray(R.array.activity_000_titles);
		classes = r.getStringArray(R.array.activity_000_classes);
		// One loader, with its memory cache, serves every row for the adapter's whole life.
		loader = new DrawableLoader(new DrawableMemoryCache(context), context);
	}

	@Override
	public int getCount() {
		return titles.length;
	}

	@Override
	public Object getItem(final int position) {
		return titles[position];
	}

	@Override
	public long getItemId(final int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, final ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.activity_000_row, parent, false);
			holder = new ViewHolder();
			holder.titleView = (TextView) convertView.findViewById(R.id.title);
			holder.subtitleView = (TextView) convertView.findViewById(R.id.subtitle);
			holder.iconView = (ImageView) convertView.findViewById(R.id.icon);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.titleView.setText(titles[position]);
		holder.subtitleView.setText(classes[position]);
		// the tag and the target's id must be the same Integer, or the icon is not set
		holder.iconView.setImageDrawable(null);
		holder.iconView.setTag(Integer.valueOf(position));
		loader.loadDrawable(position, new ImageTagTarget(holder.iconView, position));
		return convertView;
	}
}
