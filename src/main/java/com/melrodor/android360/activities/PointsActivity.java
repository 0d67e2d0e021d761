package com.melrodor.android360.activities;

import android.content.Context;

import com.melrodor.android360.R;

/**
 * The points and levels of a user (started by BaseNonSlidingActivity.showPoints). Holds the level
 * names the profile cards show.
 */
public class PointsActivity extends BaseNonSlidingActivity {

    /**
     * The name of a level; levels past the last name keep the last one.
     */
    public static String getLevelName(Context context, int level) {
        String[] names = context.getResources().getStringArray(R.array.level_names);
        // The level is clamped both ways: with six names, level 9 gives the sixth name and -1
        // gives the first.
        return names[Math.max(0, Math.min(level, names.length - 1))];
    }

    /** The points a level starts at (level 5 is the last). */
    public static long getLevelPoints(int level) {
        long[] points = {0, 10, 100, 500, 2000, 10000};
        // For example, level 3 starts at 500, and any level above 5 gets 10000.
        return points[Math.max(0, Math.min(level, points.length - 1))];
    }

    /** The points still missing to the next level; 0 at the last level. */
    public static long getLevelProgress(int level, long points) {
        // At level 2 with 150 points this gives 500 - 150 = 350. More points than needed give 0.
        return level >= 5 ? 0 : Math.max(0, getLevelPoints(level + 1) - points);
    }

    /** The background of a level's badge. */
    public static int getLevelBackground(int level) {
        // Every level gets the same badge.
        return R.drawable.background_level_badge;
    }
}
