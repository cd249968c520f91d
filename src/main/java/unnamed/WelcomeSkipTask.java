/*
 * A Runnable that stops the welcome screen's two animators and then calls
 * WelcomeActivity.navigateNext on the given activity. Both kinds run the same steps, and any other
 * kind throws a NullPointerException.
 */
package unnamed;

import android.animation.Animator;
import android.animation.ObjectAnimator;

import com.dradanor.orunningplus.function.welcome.WelcomeActivity;

public final class WelcomeSkipTask implements Runnable {
    public final int kind;
    public final Object activity;
    public final Object primaryAnimator;
    public final Object secondaryAnimator;

    public WelcomeSkipTask(int kind, Object activity, Object primaryAnimator, Object secondaryAnimator) {
        this.kind = kind;
        this.activity = activity;
        this.primaryAnimator = primaryAnimator;
        this.secondaryAnimator = secondaryAnimator;
    }

    @Override
    public final void run() {
        switch (kind) {
            case 0: {
                Animator animator = ((ObjectAnimator) primaryAnimator);
                // end() jumps the animator to its final values and notifies its listeners, and the
                // cancel() that follows acts on an animator that is no longer running. Both
                // animators are stopped before navigating, so neither keeps running afterwards.
                animator.end();
                animator.cancel();
                // The second animator is cast only to Animator, so any Animator subclass works
                // here, while the first must be an ObjectAnimator.
                animator = (Animator) secondaryAnimator;
                animator.end();
                animator.cancel();
                WelcomeActivity.navigateNext((WelcomeActivity) activity);
                return;
            }
            case 1: {
                Animator animator = ((ObjectAnimator) primaryAnimator);
                animator.end();
                animator.cancel();
                animator = (Animator) secondaryAnimator;
                animator.end();
                animator.cancel();
                WelcomeActivity.navigateNext((WelcomeActivity) activity);
                return;
            }
            default:
                throw null;
        }
    }
}
