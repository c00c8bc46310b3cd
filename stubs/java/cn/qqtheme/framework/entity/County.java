/*
 * Stand-in for AndroidPicker's County (cn.qqtheme.framework.entity), which no registry serves: a county name,
 * as Gson reads it from city.json ({"areaName":...}).
 */
package cn.qqtheme.framework.entity;

public class County {
    private String areaName;

    public String getAreaName() {
        return areaName;
    }

    public void setAreaName(String areaName) {
        this.areaName = areaName;
    }
}
