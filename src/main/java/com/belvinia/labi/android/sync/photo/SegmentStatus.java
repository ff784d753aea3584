/*
 * Two outcomes for a segment: SUCCEED or FAIL.
 */
package com.belvinia.labi.android.sync.photo;

public enum SegmentStatus
{
    SUCCEED,FAIL
}
