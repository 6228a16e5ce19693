package com.solviria.clock.util;

/**
 * Shared values: display sizes that BaseAdActivity stores on creation, the interstitial counter,
 * the preference keys and the names of the art under assets/working.
 */
public final class Constants {
    /** Display width in pixels; the clock size runs from 0 to this. */
    public static int maxClockSize;
    /** Display width in pixels; the clock position runs from minus half of this to half of it. */
    public static int clockPositionRange;
    /** Interstitial counter shared by the settings and the choosers. */
    public static int adCounter = 0;
    /** How many pages the choosers move while offline before they stop. */
    public static final int maxRetries = 1;

    public static final String clockIdKey = "PREF_ClockId";
    public static final String bgIdKey = "PREF_BgId";
    public static final String secondHandKey = "PREF_SecondHand";
    public static final String secondAnimKey = "PREF_SecondAnim";
    public static final String soundKey = "PREF_Sound";

    public static final String[] backgroundNames = { "bg1.png", "bg2.png", "bg3.png", "bg4.png" };
    public static final String[] dialNames = { "dial1.png", "dial2.png", "dial3.png", "dial4.png" };
    public static final String[] hourHandNames = { "hour1.png", "hour2.png", "hour3.png", "hour4.png" };
    public static final String[] minuteHandNames = { "minute1.png", "minute2.png", "minute3.png", "minute4.png" };
    public static final String[] secondHandNames = { "second1.png", "second2.png", "second3.png", "second4.png" };
}
