/*
 * Gson model for the list returned by the physiclals endpoint; PhysiclalsApi.getPhysiclals builds
 * it through BaseModel.getData.
 */
package com.dradario.lib.entity.model;

import com.dradario.lib.entity.BaseModel;
import com.dradario.lib.entity.primitive.Physiclal;

import java.util.ArrayList;
import java.util.List;

public class PhysiclalModel extends BaseModel {
	/**
	 * Gson creates the object through the no-argument constructor, so a reply without this field
	 * keeps the empty list instead of null.
	 */
	private List<Physiclal> physiclals = new ArrayList<Physiclal>();

	public List<Physiclal> getPhysiclals() {
		return physiclals;
	}

	public void setPhysiclals(List<Physiclal> physiclals) {
		this.physiclals = physiclals;
	}
}
