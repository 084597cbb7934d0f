package com.solledex.QuoteNOW.beans;

import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;

import java.util.Date;

/** One slot of the stamp card; an empty stampId marks a slot whose details are not loaded. */
public class Stamp
{
	public String stampId = "";
	public Date collectionDate;
	public Date activationDate;
	public Date expirationDate;
	public boolean isAnimationPlayed;
	public Animation animationGain = newAnimationGain();

	public void clear()
	{
		stampId = "";
		collectionDate = null;
		activationDate = null;
		expirationDate = null;
		clearAnimation();
	}

	public void clearAnimation()
	{
		isAnimationPlayed = false;
		animationGain = newAnimationGain();
	}

	// the stamp is pressed onto the card: it shrinks from three times its size into place
	private static Animation newAnimationGain()
	{
		Animation animation = new ScaleAnimation(3f, 1f, 3f, 1f,
				Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
		animation.setDuration(500);
		return animation;
	}
}
