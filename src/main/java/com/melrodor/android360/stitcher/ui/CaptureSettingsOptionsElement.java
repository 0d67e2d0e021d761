/*
 * Declares an empty public class with no members of its own.
 */
package com.melrodor.android360.stitcher.ui;

public class CaptureSettingsOptionsElement {
}
