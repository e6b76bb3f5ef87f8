/*
 * Stand-in for the guide-view library's dismiss types (the library is not served here), under the
 * name the app's code calls.
 */
package h5;

public enum a_2 {
    // A tap anywhere on the screen removes the guide.
    anywhere
}
