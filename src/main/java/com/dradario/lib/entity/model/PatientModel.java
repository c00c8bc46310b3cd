/*
 * Wraps a reply carrying one patient, read back through getPatient.
 */
package com.dradario.lib.entity.model;

import com.dradario.lib.entity.BaseModel;
import com.dradario.lib.entity.primitive.Patient;

public class PatientModel extends BaseModel {
    private Patient patient;

    public Patient getPatient() {
        return patient;
    }
}
