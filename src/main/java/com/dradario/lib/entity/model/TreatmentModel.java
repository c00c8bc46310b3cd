/*
 * Wraps a reply carrying a single treatment, read back through getTreatment.
 */
package com.dradario.lib.entity.model;

import com.dradario.lib.entity.BaseModel;
import com.dradario.lib.entity.primitive.Treatment;

public class TreatmentModel extends BaseModel {
    private Treatment treatment;

    public Treatment getTreatment() {
        return treatment;
    }
}
