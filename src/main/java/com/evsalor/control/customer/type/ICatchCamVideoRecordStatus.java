/*
 * Holds a card status code plus year, month, day, hour, minute and second integers, and converts
 * them to and from a flat JSON object with one key per field. fromString and toString use the same
 * seven key names, so text written by toString parses back into an equal set of values. Both
 * methods print the stack trace and return null when the JSON library throws.
 */
package com.evsalor.control.customer.type;

import org.json.JSONException;

import org.json.JSONObject;

public class ICatchCamVideoRecordStatus {
    private int cardStatus;
    private int years;
    private int months;
    private int days;
    private int hours;
    private int minutes;
    private int seconds;

    /**
     * Every key must be present and numeric, because getInt throws JSONException otherwise. One
     * missing key therefore yields null rather than a partly filled object.
     */
    public static ICatchCamVideoRecordStatus fromString(String str) {
        JSONObject obj = null;
        int cardStatus = 0;
        int years = 0, months = 0, days = 0,
                hours = 0, minutes = 0, seconds = 0;
        try {
            obj = new JSONObject(str);
            cardStatus = obj.getInt("cardStatus");
            years = obj.getInt("years");
            months = obj.getInt("months");
            days = obj.getInt("days");
            hours = obj.getInt("hours");
            minutes = obj.getInt("minutes");
            seconds = obj.getInt("seconds");
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }

        // The object is built only after all seven values have parsed, so callers never see a
        // half-populated instance.
        ICatchCamVideoRecordStatus videoRecordStatus = new ICatchCamVideoRecordStatus();
        videoRecordStatus.setCardStatus(cardStatus);
        videoRecordStatus.setYears(years);
        videoRecordStatus.setMonths(months);

        videoRecordStatus.setDays(days);
        videoRecordStatus.setHours(hours);
        videoRecordStatus.setMinutes(minutes);

        videoRecordStatus.setSeconds(seconds);

        return videoRecordStatus;
    }

    @Override
    public String toString() {
        // Produces text such as {"cardStatus":1,"years":3,...} with key order left to JSONObject,
        // and fromString reads it back.
        JSONObject obj = new JSONObject();
        try {
            obj.put("cardStatus", this.cardStatus);
            obj.put("years", this.years);
            obj.put("months", this.months);

            obj.put("days", this.days);
            obj.put("hours", this.hours);
            obj.put("minutes", this.minutes);

            obj.put("seconds", this.seconds);

        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }

        return obj.toString();

    }

    public int getCardStatus() {
        return cardStatus;
    }

    public int getDays() {
        return days;
    }

    public int getHours() {
        return hours;
    }

    public int getMinutes() {
        return minutes;
    }

    public int getMonths() {
        return months;
    }

    public int getSeconds() {
        return seconds;
    }

    public int getYears() {
        return years;
    }

    public void setCardStatus(int cardStatus) {
        this.cardStatus = cardStatus;
    }

    public void setDays(int days) {
        this.days = days;
    }

    public void setHours(int hours) {
        this.hours = hours;
    }

    public void setMinutes(int minutes) {
        this.minutes = minutes;
    }

    public void setMonths(int months) {
        this.months = months;
    }

    public void setSeconds(int seconds) {
        this.seconds = seconds;
    }

    public void setYears(int years) {
        this.years = years;
    }
}
