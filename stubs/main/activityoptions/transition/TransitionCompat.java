// Stand-in for the ActivityOptionsICS scene-transition library (not served here): runs the enter animation of a started activity and its listener callbacks.
package activityoptions.transition;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import activityoptions.ActivityCompatICS;
import activityoptions.ActivityOptionsCompatICS;

/**
 * The enter animation of an activity started through ActivityCompatICS: the target view grows from
 * where the shared view was to its own place (or fades in when no place was given), and the
 * registered listener hears each step.
 */
public class TransitionCompat {

	/** The steps of the enter animation. */
	public interface ViewAnimationListener {
		void onInitAnimationViews(View view, int id);

		void onViewAnimationStart(View view, Animator animator);

		void onViewAnimationUpdate(View view, ValueAnimator animator, float fraction);

		void onViewAnimationEnd(View view, Animator animator);

		void onViewAnimationCancel(View view, Animator animator);
	}

	private static final long DURATION = 300;

	private static ViewAnimationListener listener;

	private TransitionCompat() {
	}

	/** The listener of the next startTransition. */
	public static void addViewAnimListener(ViewAnimationListener l) {
		listener = l;
	}

	/**
	 * Runs the enter animation once the activity's views (of layoutResId, set as its content) are
	 * laid out. The target is the view whose id the options name; without one, the content view.
	 */
	public static void startTransition(final Activity activity, int layoutResId) {
		final ViewAnimationListener l = listener;
		listener = null;
		Bundle options = activity.getIntent().getBundleExtra(ActivityCompatICS.EXTRA_OPTIONS);
		final int targetId = options != null ? options.getInt(ActivityOptionsCompatICS.KEY_TARGET_ID, 0) : 0;
		final int[] startRect = options != null ? options.getIntArray(ActivityOptionsCompatICS.KEY_START_RECT) : null;
		View found = targetId != 0 ? activity.findViewById(targetId) : null;
		final View target = found != null ? found : activity.findViewById(android.R.id.content);
		if (l != null) {
			l.onInitAnimationViews(target, targetId);
		}
		activity.getWindow().getDecorView().post(new Runnable() {
			@Override
			public void run() {
				animate(target, startRect, l);
			}
		});
	}

	private static void animate(final View target, int[] startRect, final ViewAnimationListener l) {
		int[] location = new int[2];
		target.getLocationOnScreen(location);
		final boolean grow = startRect != null && target.getWidth() > 0 && target.getHeight() > 0;
		final float scaleX = grow ? (float) startRect[2] / target.getWidth() : 1f;
		final float scaleY = grow ? (float) startRect[3] / target.getHeight() : 1f;
		final float dx = grow ? startRect[0] - location[0] : 0f;
		final float dy = grow ? startRect[1] - location[1] : 0f;
		target.setPivotX(0);
		target.setPivotY(0);
		final ValueAnimator animator = ValueAnimator.ofFloat(0f, 1f);
		animator.setDuration(DURATION);
		animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				float f = (Float) animation.getAnimatedValue();
				if (grow) {
					target.setScaleX(scaleX + (1f - scaleX) * f);
					target.setScaleY(scaleY + (1f - scaleY) * f);
					target.setTranslationX(dx * (1f - f));
					target.setTranslationY(dy * (1f - f));
				} else {
					target.setAlpha(f);
				}
				if (l != null) {
					l.onViewAnimationUpdate(target, animator, f);
				}
			}
		});
		animator.addListener(new AnimatorListenerAdapter() {
			@Override
			public void onAnimationStart(Animator animation) {
				if (l != null) {
					l.onViewAnimationStart(target, animation);
				}
			}

			@Override
			public void onAnimationEnd(Animator animation) {
				reset(target);
				if (l != null) {
					l.onViewAnimationEnd(target, animation);
				}
			}

			@Override
			public void onAnimationCancel(Animator animation) {
				reset(target);
				if (l != null) {
					l.onViewAnimationCancel(target, animation);
				}
			}
		});
		animator.start();
	}

	private static void reset(View target) {
		target.setScaleX(1f);
		target.setScaleY(1f);
		target.setTranslationX(0f);
		target.setTranslationY(0f);
		target.setAlpha(1f);
	}

	/** Closes the activity without a return animation. */
	public static void finishAfterTransition(Activity activity) {
		activity.finish();
		activity.overridePendingTransition(0, 0);
	}
}
