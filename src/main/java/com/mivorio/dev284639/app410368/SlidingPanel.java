/*
 * A FrameLayout whose visibility is its open state. open shows the panel and slides it up from one
 * height below. close slides it down and leaves hiding it to HidePanelAnimationListener. The open
 * flag is saved in a SavedState and restored without animation.
 */
package com.mivorio.dev284639.app410368;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;

/**
 * A panel that slides up into view and back down out of it; once out, it is GONE. Its open state
 * survives the activity's recreation.
 */
public class SlidingPanel extends FrameLayout {
	private static final int SLIDE_DURATION_MS = 300;

	public SlidingPanel(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public final boolean isOpen() {
		// The panel stays VISIBLE until the close animation's listener hides it, so isOpen is
		// still true while it slides out.
		return getVisibility() == View.VISIBLE;
	}

	public final void open() {
		// Visibility is set before the animation starts so that the animation is drawn.
		setVisibility(View.VISIBLE);
		startAnimation(slide(1.0f, 0.0f));
	}

	public final void close() {
		final Animation slide = slide(0.0f, 1.0f);
		slide.setAnimationListener(new HidePanelAnimationListener(this));
		startAnimation(slide);
	}

	private static Animation slide(float fromHeights, float toHeights) {
		// The offsets are fractions of the panel's own height on the y axis only: 1.0 is fully
		// below its place and 0.0 is in place.
		final Animation slide = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f,
				Animation.RELATIVE_TO_SELF, fromHeights, Animation.RELATIVE_TO_SELF, toHeights);
		slide.setDuration(SLIDE_DURATION_MS);
		return slide;
	}

	@Override
	protected Parcelable onSaveInstanceState() {
		final SavedState state = new SavedState(super.onSaveInstanceState());
		state.open = isOpen();
		return state;
	}

	@Override
	protected void onRestoreInstanceState(Parcelable state) {
		// The cast expects the state that onSaveInstanceState produced.
		final SavedState saved = (SavedState) state;
		super.onRestoreInstanceState(saved.getSuperState());
		setVisibility(saved.open ? View.VISIBLE : View.GONE);
	}

	static class SavedState extends BaseSavedState {
		public static final Parcelable.Creator<SavedState> CREATOR = new SavedStateCreator();

		boolean open;

		SavedState(Parcelable superState) {
			super(superState);
		}

		SavedState(Parcel in) {
			super(in);
			// The flag is read after the super state and in the same order that writeToParcel
			// writes it.
			open = in.readInt() != 0;
		}

		@Override
		public void writeToParcel(Parcel out, int flags) {
			super.writeToParcel(out, flags);
			out.writeInt(open ? 1 : 0);
		}
	}
}
