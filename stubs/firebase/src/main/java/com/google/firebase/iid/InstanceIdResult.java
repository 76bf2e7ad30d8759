// Stand-in for Firebase Instance ID (needs Google's servers): the result carrying this device's token.
package com.google.firebase.iid;

public interface InstanceIdResult {
    String getToken();
}
