// Stand-in for com.tbruyelle.rxpermissions2.Permission (RxPermissions, not served by Maven
// Central): the outcome of asking for one permission.
package com.tbruyelle.rxpermissions2;

/**
 * Lacks the equals and hashCode overrides of the library's Permission, so two instances compare by
 * identity.
 */
public class Permission {
    public final String name;
    public final boolean granted;
    /** After a denial: true if the user may be asked again, false after "don't ask again". */
    public final boolean shouldShowRequestPermissionRationale;

    public Permission(String name, boolean granted, boolean shouldShowRequestPermissionRationale) {
        this.name = name;
        this.granted = granted;
        this.shouldShowRequestPermissionRationale = shouldShowRequestPermissionRationale;
    }

    @Override
    public String toString() {
        return "Permission{name='" + name + "', granted=" + granted
                + ", shouldShowRequestPermissionRationale=" + shouldShowRequestPermissionRationale + '}';
    }
}
