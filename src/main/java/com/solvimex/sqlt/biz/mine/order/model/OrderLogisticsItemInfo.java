/*
 * One logistics tracking entry. The time and status strings and a city list have setters. The date
 * and hour-minute parts are derived from time on each call instead of being read from the timeDate
 * and timeHourMinute fields.
 */
package com.solvimex.sqlt.biz.mine.order.model;

import android.text.TextUtils;

import java.io.Serializable;
import java.util.List;

public class OrderLogisticsItemInfo implements Serializable {
    private String time;
    private String status;

    private List<String> cityLoeLae;

    private String logisticsStatus;
    private int icon;
    private int statusType;
    private String timeDate;
    private String timeHourMinute;

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public List<String> getCityLoeLae() {
        return cityLoeLae;
    }

    public void setCityLoeLae(List<String> cityLoeLae) {
        this.cityLoeLae = cityLoeLae;
    }

    /**
     * Splits time on single spaces and returns the first piece only when there are exactly two
     * pieces. For example, "A B" gives "A", while null, "", "A", "A B C" and "A  B" (with a double
     * space, which gives three pieces) all give "".
     */
    public String getTimeDate(){
        if(!TextUtils.isEmpty(time) && time.split(" ").length == 2){
            return time.split(" ")[0];
        }else{
            return "";
        }

    }

    /**
     * Uses the same two-piece check but returns the second piece, so "A B" gives "B".
     */
    public String getTimeHourMinute(){
        if(!TextUtils.isEmpty(time) && time.split(" ").length == 2){
            return time.split(" ")[1];
        }else{
            return "";
        }
    }

    /**
     * Returns the stored icon value. status must not be null, because contains is called on it
     * first.
     */
    public int getIcon() {
        if(status.contains("本人已签收")){

        }
        return icon;
    }

    public String getLogisticsStatus() {
        return logisticsStatus;
    }
}
