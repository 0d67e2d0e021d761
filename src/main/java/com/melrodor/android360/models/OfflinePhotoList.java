/*
 * Wraps a list of OfflinePhoto; the getter creates an empty ArrayList when none is set, so it
 * never returns null, even after setOfflinePhotos(null).
 */
package com.melrodor.android360.models;

import java.util.ArrayList;
import java.util.List;

public class OfflinePhotoList {


    private List<OfflinePhoto> op = null;

    public List<OfflinePhoto> getOfflinePhotos() {
        if (op==null)
            op = new ArrayList<>();
        return op;
    }

    public void setOfflinePhotos(List<OfflinePhoto> allOfflinePhotos) {
        this.op = allOfflinePhotos;
    }

}
