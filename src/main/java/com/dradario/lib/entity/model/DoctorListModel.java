package com.dradario.lib.entity.model;

import com.dradario.lib.entity.BaseModel;
import com.dradario.lib.entity.primitive.Doctor;

import java.util.ArrayList;
import java.util.List;

public class DoctorListModel extends BaseModel {
    /**
     * Starts empty, so a response that omits doctors still gives an empty list.
     */
    private List<Doctor> doctors = new ArrayList<Doctor>();

    public List<Doctor> getDoctors() {
        return doctors;
    }
}
