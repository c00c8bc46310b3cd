package com.dradario.lib.entity.model;

import com.dradario.lib.entity.BaseModel;
import com.dradario.lib.entity.primitive.Treatment;

import java.util.ArrayList;
import java.util.List;

public class TreatmentListModel extends BaseModel {
    /**
     * Starts empty, so a response that omits treatments still gives an empty list.
     */
    private List<Treatment> treatments = new ArrayList<Treatment>();

    public List<Treatment> getTreatments() {
        return treatments;
    }
}
