/*
 * Stand-in for the billing SDK's panel style: the text size (j) and the
 * paddings (k to n of the progress bar, o to r of its label, left, top, right,
 * bottom) that ProgressLabel reads.
 */
package com.boku.mobile.android.ui;

public class c_2 {
    public float j() { return 16; }
    public int k() { return 4; }
    public int l() { return 4; }
    public int m() { return 4; }
    public int n() { return 4; }
    public int o() { return 8; }
    public int p() { return 4; }
    public int q() { return 8; }
    public int r() { return 4; }
}
