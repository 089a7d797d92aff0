/*
 * A plain holder for one track point. The five values are set in the constructor, and isChecked
 * starts false until BusLocusAdapter's users set it.
 */
package com.dravevel.android.emergentpro.dao;

/**
 * 大巴轨迹上的一个点
 */
public class BusLocusModel {
    /** 逆地址解析得到的城市 */
    public String city;
    public String btime;
    public String x;
    public String y;
    public String speed;
    /** 是否为当前选中的点 */
    public boolean isChecked;

    public BusLocusModel(String city, String btime, String x, String y, String speed) {
        this.city = city;
        this.btime = btime;
        this.x = x;
        this.y = y;
        this.speed = speed;
    }
}
