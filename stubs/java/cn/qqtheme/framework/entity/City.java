/*
 * Stand-in for AndroidPicker's City (cn.qqtheme.framework.entity), which no registry serves: a city name and
 * its counties, as Gson reads them from city.json ({"areaName":..., "counties":[...]}).
 */
package cn.qqtheme.framework.entity;

import java.util.ArrayList;

public class City {
    private String areaName;
    private ArrayList<County> counties = new ArrayList<>();

    public String getAreaName() {
        return areaName;
    }

    public void setAreaName(String areaName) {
        this.areaName = areaName;
    }

    public ArrayList<County> getCounties() {
        return counties;
    }
}
