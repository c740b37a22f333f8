/*
 * Forwards each segment-control selection to the order fragment, passing the selected segment
 * index unchanged to onTabSelected.
 */
package com.renmera.fragment;

import com.renmera.specialcomponent.segment.SegmentControl;

class OrderSegmentListener implements SegmentControl.SegmentListener {
    final OrderFragment fragment;

    OrderSegmentListener(OrderFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onSegmentSelected(int whichSegment) {
        fragment.onTabSelected(whichSegment);
    }
}
