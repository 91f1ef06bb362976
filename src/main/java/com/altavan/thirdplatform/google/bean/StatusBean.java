/*
 * Holds status values as strings (recording, life cycle, privacy) and two made-for-kids flags,
 * plus a nested HealthStatusBean that wraps one status string. Every member is a plain accessor
 * with no checks between values.
 */
package com.altavan.thirdplatform.google.bean;

public class StatusBean {

    private String recordingStatus;
    /**
     * Boolean wrappers stay null until set, so an unset flag differs from false.
     */
    private Boolean madeForKids;
    private Boolean selfDeclaredMadeForKids;

    private String lifeCycleStatus;
    private String privacyStatus;

    public String getLifeCycleStatus() {
        return lifeCycleStatus;
    }

    public Boolean getMadeForKids() {
        return madeForKids;
    }

    public String getPrivacyStatus() {
        return privacyStatus;
    }

    public String getRecordingStatus() {
        return recordingStatus;
    }

    public Boolean getSelfDeclaredMadeForKids() {
        return selfDeclaredMadeForKids;
    }

    public void setLifeCycleStatus(String lifeCycleStatus) {
        this.lifeCycleStatus = lifeCycleStatus;
    }

    public void setMadeForKids(Boolean madeForKids) {
        this.madeForKids = madeForKids;
    }

    public void setPrivacyStatus(String privacyStatus) {
        this.privacyStatus = privacyStatus;
    }

    public void setRecordingStatus(String recordingStatus) {
        this.recordingStatus = recordingStatus;
    }

    public void setSelfDeclaredMadeForKids(Boolean selfDeclaredMadeForKids) {
        this.selfDeclaredMadeForKids = selfDeclaredMadeForKids;
    }

    /**
     * Static nested class holding one status string; it is built and set on its own, apart from
     * any StatusBean instance.
     */
    public static class HealthStatusBean {
        /**
         * status : noData
         */

        private String status;

        public String getStatus() {
            return status;
        }

        public void setStatus(String status) {
            this.status = status;
        }

    }
}
