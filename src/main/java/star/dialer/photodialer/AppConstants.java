/*
 * Final class with no members, so it holds no constants and no behavior.
 */
package star.dialer.photodialer;

public final class AppConstants {
}
