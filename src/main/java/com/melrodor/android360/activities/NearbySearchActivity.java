package com.melrodor.android360.activities;

/**
 * The search screen as the nearby screen and search links open it ("search_term" extra): the
 * panorama and people search of SearchActivity.
 */
public class NearbySearchActivity extends SearchActivity {
}
