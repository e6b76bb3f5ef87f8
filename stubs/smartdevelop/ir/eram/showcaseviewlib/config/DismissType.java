/*
 * Stand-in for the ShowCaseView library's dismiss types (the library is not served here).
 */
package smartdevelop.ir.eram.showcaseviewlib.config;

/**
 * Only anywhere is defined here, unlike the library, which also offers outside and targetView.
 */
public enum DismissType {
    // A tap anywhere on the screen removes the guide.
    anywhere
}
