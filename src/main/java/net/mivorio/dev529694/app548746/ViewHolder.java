/*
 * Holds a title view, a subtitle view and an icon view together so they can be reused.
 */
package net.mivorio.dev529694.app548746;

import android.widget.ImageView;
import android.widget.TextView;

@SuppressWarnings({"WeakerAccess", "UnusedDeclaration"})
final class ViewHolder {
    TextView titleView;
    TextView subtitleView;
    ImageView iconView;
}
