/*
 * Stand-in for the marshmallow permission helper's PermissionCallback: the answer to one
 * PermissionActivity.askCompactPermission request.
 */
package permission.auron.com.marshmallowpermissionhelper;

public interface PermissionCallback {
    void permissionGranted();

    /** Refused, and Android would ask again. */
    void permissionDenied();

    /** Refused, and Android will not ask again ("don't ask again", or blocked by policy). */
    void permissionForeverDenied();
}
