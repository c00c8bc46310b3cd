/*
 * Wraps a reply carrying one doctor, read back through getDoctor.
 */
package com.dradario.lib.entity.model;

import com.dradario.lib.entity.BaseModel;
import com.dradario.lib.entity.primitive.Doctor;

public class DoctorModel extends BaseModel {
    private Doctor doctor;

    public Doctor getDoctor() {
        return doctor;
    }
}
