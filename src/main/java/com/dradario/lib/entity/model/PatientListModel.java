package com.dradario.lib.entity.model;

import com.dradario.lib.entity.BaseModel;
import com.dradario.lib.entity.primitive.Patient;

import java.util.ArrayList;
import java.util.List;

public class PatientListModel extends BaseModel {
    /**
     * Starts empty, so a response that omits patients still gives an empty list.
     */
    private List<Patient> patients = new ArrayList<Patient>();

    public List<Patient> getPatients() {
        return patients;
    }
}
