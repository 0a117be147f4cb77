/*
 * Picks each row's background drawable from its position and the adapter's flags, on top of the
 * view the base adapter builds. The constructor loads the drawable ids into fields, and each
 * getView call sets one of them on the returned row.
 */
package net.mivorio.dev529694.app548746;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

/**
 * List adapter that sets panel selector backgrounds by item position
 */
public final class SelectorListAdapter extends BaseListAdapter {
	private boolean stretched;
	/**
	 * While this or backgroundStyle is 0, getView gives every row defaultBackground and skips the
	 * position rules.
	 */
	private int customBackgrounds = 0;
	private int backgroundStyle = 3;
	private int defaultBackground;
	private int stretchedTopBackground;
	private int stretchedMiddleBackground;
	private int singleBackground;
	private int topBackground;
	private int middleBackground;
	private int bottomBackground;

	public SelectorListAdapter(final Context context) {
		super(context);
		defaultBackground = R.drawable.dash_list_selector_holo_light_000;
		stretchedTopBackground = R.drawable.selector_panel_list_top_when_stretched_000;
		stretchedMiddleBackground = R.drawable.selector_panel_list_middle_when_stretched_000;
		singleBackground = R.drawable.selector_panel_list_single_000;
		topBackground = R.drawable.selector_panel_list_top_000;
		middleBackground = R.drawable.selector_panel_list_middle_000;
		bottomBackground = R.drawable.selector_panel_list_bottom_000;
	}

	@Override
	public final View getView(int position, View convertView, ViewGroup parent) {
		View ret = super.getView(position, convertView, parent);
		// A null view from the base adapter goes back unchanged, with no background set.
		if(ret == null) return null;
		if(customBackgrounds == 0 || backgroundStyle == 0) {
			ret.setBackgroundResource(defaultBackground);
			return ret;
		}

		// Stretched lists use only the top and middle drawables: row 0 gets the top one and every
		// later row, the last included, gets the middle one.
		if(stretched) {
			if (position == 0) {
				ret.setBackgroundResource(stretchedTopBackground);
			} else {
				ret.setBackgroundResource(stretchedMiddleBackground);
			}
			return ret;
		}

		// For 3 rows this gives top, middle and bottom; a list of one row gets singleBackground
		// instead of top.
		if(position == 0) {
			if(super.getCount() == 1) {
				ret.setBackgroundResource(singleBackground);
				return ret;
			} else ret.setBackgroundResource(topBackground);
		}
		else if(position == super.getCount()-1) ret.setBackgroundResource(bottomBackground);
		else ret.setBackgroundResource(middleBackground);
		return ret;
	}
}
