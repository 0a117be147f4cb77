/*
 * Integer division drops partial seconds: 3,725,400 ms gives 3725 s, which is 1 h, 2 min and 5 s,
 * so "1:02:05"; 65,000 ms gives "1:05".
 */
package net.mivorio.dev529694.app548746;

/**
 * Formats a playback position in milliseconds for the time label: m:ss, and h:mm:ss from one hour
 * on. 0 gives "0:00".
 */
final class TimeFormat {

    private TimeFormat() {
    }

    static String format(int millis) {
        int seconds = millis / 1000;
        int hours = seconds / 3600;
        // seconds / 60 counts all minutes; % 60 keeps only those past the last full hour.
        int minutes = seconds / 60 % 60;
        seconds %= 60;
        String rest = (seconds < 10 ? ":0" : ":") + seconds;
        if (hours > 0) {
            return hours + (minutes < 10 ? ":0" : ":") + minutes + rest;
        }
        return minutes + rest;
    }
}
