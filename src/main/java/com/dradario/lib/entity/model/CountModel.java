package com.dradario.lib.entity.model;

import com.dradario.lib.entity.BaseModel;

/**
 * A bare count, e.g. the number of open consultations between a patient and a doctor.
 */
public class CountModel extends BaseModel {
    private int count;

    public int getCount() {
        return count;
    }
}
