/*
 * Holds the app's permission name as a string constant inside a nested permission class.
 */
package ua.com.lanvaza.a4pic_2_en;

public final class Manifest {
    public Manifest() {
    }

    public static final class permission {
        public static final String C2D_MESSAGE = "ua.com.lanvaza.a4pic_2_en.permission.C2D_MESSAGE";

        public permission() {
        }
    }
}
