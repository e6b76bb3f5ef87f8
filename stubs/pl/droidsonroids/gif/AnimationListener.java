/*
 * Stand-in for android-gif-drawable's animation listener: the library is served, but its native
 * decoder does not load under Robolectric.
 */
package pl.droidsonroids.gif;

public interface AnimationListener {
    // loopNumber counts the completed loops from 0.
    void onAnimationCompleted(int loopNumber);
}
