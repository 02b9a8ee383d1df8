// Stand-in for the MPAndroidChart charting library, which is not served here; written for this project.
package com.github.mikephil.charting.data;

import java.util.List;

public class BarData extends ChartData<BarDataSet> {

    private float groupSpace = 80f;

    public BarData(List<String> xVals, List<BarDataSet> dataSets) {
        super(xVals, dataSets);
    }

    /**
     * Space between bar groups, in percent of one bar width.
     */
    public void setGroupSpace(float percent) {
        groupSpace = percent;
    }

    public float getGroupSpace() {
        return groupSpace;
    }
}
