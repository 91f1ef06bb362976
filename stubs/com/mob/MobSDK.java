// Stand-in for MobSDK (Mob share SDK, not served): records the user's privacy-policy grant.
package com.mob;

public class MobSDK {
    private static volatile Boolean policyGranted;

    public static void submitPolicyGrantResult(boolean granted) {
        policyGranted = granted;
    }

    public static void submitPolicyGrantResult(boolean granted, OperationCallback<Void> callback) {
        submitPolicyGrantResult(granted);
        if (callback != null) {
            callback.onComplete(null);
        }
    }

}
