/*
 * Stand-in for the marshmallow permission helper's PermissionActivity: a base activity that asks
 * Android for one runtime permission and reports the answer to a PermissionCallback.
 */
package permission.auron.com.marshmallowpermissionhelper;

import android.content.pm.PackageManager;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

public class PermissionActivity extends AppCompatActivity {
    private static final int REQUEST_PERMISSION = 1;

    private String askedPermission;
    private PermissionCallback permissionCallback;

    /**
     * Calls back granted at once when the permission is already held; otherwise asks Android, and
     * onRequestPermissionsResult calls back with the answer.
     */
    public void askCompactPermission(String permission, PermissionCallback callback) {
        if (ContextCompat.checkSelfPermission(this, permission) == PackageManager.PERMISSION_GRANTED) {
            callback.permissionGranted();
            return;
        }
        askedPermission = permission;
        permissionCallback = callback;
        ActivityCompat.requestPermissions(this, new String[]{permission}, REQUEST_PERMISSION);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode != REQUEST_PERMISSION || permissionCallback == null) {
            return;
        }
        PermissionCallback callback = permissionCallback;
        permissionCallback = null;
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            callback.permissionGranted();
        } else if (ActivityCompat.shouldShowRequestPermissionRationale(this, askedPermission)) {
            // Android would still show its request dialog next time.
            callback.permissionDenied();
        } else {
            callback.permissionForeverDenied();
        }
    }
}
