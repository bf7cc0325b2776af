/*
 * Holds one public constant string, named as a tag for log messages.
 */
package studio.dorvedor.navigationbar.common;

public class Utils {

    public static final String LogTag = "NavigationBar";
}
