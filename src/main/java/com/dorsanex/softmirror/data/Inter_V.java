/*
 * Process-wide mutable flags and fixed strings, kept as statics so any class reads and writes the
 * same values without passing an instance.
 */
package com.dorsanex.softmirror.data;

import com.google.android.gms.ads.AdView;

public class Inter_V {
    /**
     * Static, so a single AdView reference is shared by all callers until reassigned.
     */
    public static AdView closeadView;
    public static String sc_path = "";
    public static boolean GiveStar = false;
    public static boolean adoff = false;

    public static final String PREF_NAME = "MR_SETTING";

    public static final String CLOSE_AD_UNIT_ID = "ca-app-pub-0000000000000000/0000000000";

    public static final String LICENCE = "\n" +
            "illustration designed by Freepik (www.flaticon.com)";
}
