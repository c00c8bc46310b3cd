/*
 * Stand-in for AndroidPicker's Province (cn.qqtheme.framework.entity), which no registry serves: a province
 * name and its cities, as Gson reads them from city.json ({"areaName":..., "cities":[...]}).
 */
package cn.qqtheme.framework.entity;

import java.util.ArrayList;

public class Province {
    private String areaName;
    private ArrayList<City> cities = new ArrayList<>();

    public String getAreaName() {
        return areaName;
    }

    public void setAreaName(String areaName) {
        this.areaName = areaName;
    }

    public ArrayList<City> getCities() {
        return cities;
    }
}
