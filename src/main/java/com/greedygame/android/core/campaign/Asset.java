/*
 * Pairs a unit's data with the path of its rendered image file, so the active campaign can look
 * that image up by unit id.
 */
package com.greedygame.android.core.campaign;

import com.greedygame.android.core.campaign.units.UnitData;

/**
 * A unit's rendered image on disk.
 */
public class Asset {

    private UnitData mUnitData;
    private String mPath;

    public Asset(UnitData unitData, String path) {
        mUnitData = unitData;
        mPath = path;
    }

    public UnitData getUnitData() {
        return mUnitData;
    }

    public String getPath() {
        return mPath;
    }
}
