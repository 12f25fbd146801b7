// Stand-in for com.google.firebase.iid.InstanceIdResult (Firebase instance id; Firebase messaging
// is not served by Maven Central): the registration token of this install.
package com.google.firebase.iid;

public interface InstanceIdResult {
    String getToken();
}
