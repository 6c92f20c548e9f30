/*
 * Holds shared integer job IDs and string keys as compile-time constants for use across the
 * program.
 */
package com.yz.common.util;

public class Constants {

    /**
     * The four job IDs run consecutively from 1 to 4.
     */
    public static final int JOB_ID_MgBSSJbS = 1;

    public static final int JOB_ID_NaLsJbS = 2;

    public static final int JOB_ID_LiSSJbS = 3;

    public static final int JOB_ID_MPRSJbS = 4;

    public static final String STRATEGY_TYPE_GROUP = "8";

    public static final String EXTRA_SIM_TEST_REFER = "str";

    public static final String EXTRA_SIM_TEST_GAID = "stg";

    public static final String EXTRA_SIM_TEST_STOP = "ststp";

    /**
     * These preference keys reuse the same string values as the matching extra keys above.
     */
    public static final String PREF_KEY_REFER = "str";

    public static final String PREF_KEY_GAID = "stg";

    public static final String ACTION_SIM_TEST = "com.yz.acton.st.rf";
}
