/*
 * Chains animations on one image. When the first animation ends, the circle animation is loaded,
 * set on the same image, started at once and stored in bookView.secondaryAnimation. The start and
 * repeat callbacks only log.
 */
package com.bridetra.coolreader.reader;

import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import com.bridetra.coolreader.R;

class ImageAnimationListener implements Animation.AnimationListener {
    final  BookView bookView;
    final ImageView imageView;
	
	ImageAnimationListener(BookView bookView,final ImageView imageView){
		this.bookView = bookView;
		this.imageView = imageView;
	}

	public void onAnimationEnd(Animation animation) {
		bookView.logger.debug(" onAnimationEnd ...");

		Animation circleAnimation = AnimationUtils.loadAnimation(bookView,
				R.anim.circle);
		imageView.setAnimation(circleAnimation);
		circleAnimation.startNow();
		// Keeping the reference lets the activity reach the running circle animation after this
		// callback returns.
		bookView.secondaryAnimation = circleAnimation;
	}

	public void onAnimationRepeat(Animation animation) {
		bookView.logger.debug(" onAnimationRepeat ...");
	}

	public void onAnimationStart(Animation animation) {
		bookView.logger.debug(" onAnimationStart ...");
	}

}
