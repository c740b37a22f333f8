/*
 * Forwards each segment-control selection to the drivers list fragment, passing the selected
 * segment index unchanged to setViewMode.
 */
package com.renmera.fragment;

import com.renmera.specialcomponent.segment.SegmentControl;

class DriversListSegmentListener implements SegmentControl.SegmentListener {
    final DriversListFragment fragment;

    DriversListSegmentListener(DriversListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onSegmentSelected(int whichSegment) {
        fragment.setViewMode(whichSegment);
    }
}
