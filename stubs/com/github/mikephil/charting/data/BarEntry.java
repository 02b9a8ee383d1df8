// Stand-in for the MPAndroidChart charting library, which is not served here; written for this project.
package com.github.mikephil.charting.data;

public class BarEntry extends Entry {

    public BarEntry(float val, int xIndex) {
        super(val, xIndex);
    }
}
