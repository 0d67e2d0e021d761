/*
 * Wraps a list of RawFrame, creating an empty ArrayList on demand so the getter never returns
 * null, even after setRawFrames(null).
 */
package com.melrodor.android360.models;

import java.util.ArrayList;
import java.util.List;

public class RawFrameList {

    private List<RawFrame> rawFrames = null;

    public List<RawFrame> getRawFrames() {
        if(rawFrames==null)
            rawFrames = new ArrayList<>();
        return rawFrames;
    }

    public void setRawFrames(List<RawFrame> rawFrames) {
        this.rawFrames = rawFrames;
    }



}
