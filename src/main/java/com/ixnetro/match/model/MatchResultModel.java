/*
 * Holds one match's result data and turns it into a display string. getShowingStatus picks the
 * text by the status value: a score, a fixed label, or the start time from getShowingStartTime.
 * The start time comes from the startTime text when it is present, and otherwise from
 * startTimestamp shown as HH:mm in GMT+08:00.
 */
package com.ixnetro.match.model;

import android.text.TextUtils;

import com.ixnetro.base.utils.TimeUtils;

import java.text.SimpleDateFormat;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

public class MatchResultModel {
    public String key;

    public String code="";

    public String leagueName = "";

    public String teamHome = "";

    public String teamAway = "";

    // normal
    // pending
    // playing
    // finished
    // interrupted
    // cancelled
    // delayed
    private String status = "normal";
    public String state;

    public String startTime = "";

    public String scoreH = "";

    public String scoreF = "";

    public Long halfTimestamp;

    /**
     * getStartTimestamp reads this value, and getShowingStartTime uses it only when startTime is
     * empty.
     */
    private Long startTimestamp;

    public String date;

    public String oddRang = "0";

    public String oddSpf;

    public List<String> playResult;

    public String homeLogo;

    public String awayLogo;

    public String getStatus() {
        return this.status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public long getStartTimestamp() {
        return startTimestamp;
    }

    public void setStartTimestamp(long startTimestamp) {
        this.startTimestamp = startTimestamp;
    }

    /**
     * A status that matches none of the cases yields an empty string.
     */
    public String getShowingStatus() {
        String result = "";
        switch (this.status) {
            case "normal":
                result = this.getShowingStartTime();
                break;
            case "playing":
                // Until a half-time timestamp is set (null or 0), the scoreH value is shown; after
                // that, scoreF is shown.
                if (this.halfTimestamp == null || this.halfTimestamp == 0) {
                    result = this.scoreH;
                } else {
                    result = this.scoreF;
                }
                break;
            case "pending":
                result = "待定";
                break;
            case "cancelled":
                result = "取消";
                break;
            case "interrupted":
                result = "中断";
                break;
            case "delayed":
                result = "延期";
                break;

            case "finished":
                result = this.scoreF;
                break;

            default:
                break;

        }
        return result;
    }

    public String getShowingStartTime() {
        String result;
        if (!TextUtils.isEmpty(startTime)) {
            // Takes the text between the first space and the last colon, so a value of the form
            // "date 19:30:00" gives "19:30".
            int timeStart = startTime.indexOf(" ") + 1;
            int timeEnd = startTime.lastIndexOf(":");
            result = startTime.substring(timeStart, timeEnd);
        } else {
            SimpleDateFormat sdf = new SimpleDateFormat("HH:mm", Locale.CHINA);
            // The zone is fixed instead of taken from the device, so the shown time does not
            // change with the phone's settings.
            sdf.setTimeZone(TimeZone.getTimeZone("GMT+08:00"));

            result = TimeUtils.formatTime(startTimestamp.longValue(), sdf);
        }
        return result;
    }
}
