// Stand-in for easypermissions' pub.devrel.easypermissions.AfterPermissionGranted. The served
// easypermissions (3.0.0) is built on AndroidX and cannot live beside support library 28.
package pub.devrel.easypermissions;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Marks a no-argument method that EasyPermissions runs again once every permission of the request
 * code is granted.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface AfterPermissionGranted {
    int value();
}
