/*
 * Exposes the app's C2D_MESSAGE permission name as a compile-time constant.
 */
package jalvabex.testing;

public final class Manifest
{
    public static final class permission
    {
        public static final String C2D_MESSAGE = "jalvabex.testing.permission.C2D_MESSAGE";
    }
}
