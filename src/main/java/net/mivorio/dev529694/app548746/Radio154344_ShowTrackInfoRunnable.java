/*
 * Shows the track info dialog for an item together with its stream status. It closes dialog 3, has
 * fillTrackInfo copy the item and status into the activity's fields, resets the scroll offset,
 * marks the dialog as showing and opens dialog 2, then logs an analytics event chosen by
 * isNewBadHtmlFor.
 */
package net.mivorio.dev529694.app548746;

final class Radio154344_ShowTrackInfoRunnable
    implements Runnable
{
final Radio154344 radio;
        final AudioItem item;
        final ShoutcastStatus streamInfo;

        Radio154344_ShowTrackInfoRunnable(Radio154344 radio, AudioItem audioitem, ShoutcastStatus status)
        {
            this.radio = radio;
            item = audioitem;
            streamInfo = status;
        }

        @Override
        public final void run()
        {
            // Dialog 3 is closed and the fields are filled before dialog 2 appears.
            radio.removeDialog(3);
            Radio154344.fillTrackInfo(radio, item, streamInfo);
            Radio154344.resetTrackInfoScrollY(radio);
            radio.showingTrackInfo = true;
            radio.showDialog(2);
            // The analytics label follows isNewBadHtml for the item's URL; true reports the Valid
            // label.
            if(Radio154344.isNewBadHtmlFor(radio, item.getUri()))
                Analytics.trackEvent("Radio", "Show Track Info", "Valid 7.html");
            else
                Analytics.trackEvent("Radio", "Show Track Info", "Invalid 7.html");
        }
}
