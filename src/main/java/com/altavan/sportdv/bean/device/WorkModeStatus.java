/*
 * Mutable snapshot pairing a WorkMode with a working flag and an int time. workMode is null,
 * isWorking false and time 0 until their setters run.
 */
package com.altavan.sportdv.bean.device;

public class WorkModeStatus {
    private WorkMode workMode;
    private boolean isWorking;
    private int time;

    public int getTime() {
        return time;
    }

    public WorkMode getWorkMode() {
        return workMode;
    }

    public boolean isWorking() {
        return isWorking;
    }

    public void setTime(int time) {
        this.time = time;
    }

    public void setWorkMode(WorkMode workMode) {
        this.workMode = workMode;
    }

    public void setWorking(boolean working) {
        isWorking = working;
    }
}
