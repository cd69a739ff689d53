/*
 * Header view for pull-to-refresh that shows a status label, an arrow and a progress spinner. Its
 * state methods switch the label and visuals. reset and pullToRefresh show the pull label, with
 * pullToRefresh also turning the arrow back. releaseToRefresh shows the release label and flips
 * the arrow. setRefreshing swaps the arrow for the spinner. The label setters only store strings,
 * so the shown text changes on the next state call.
 */
package com.mivorio.dev284639.app410368;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

public final class RefreshHeaderView extends FrameLayout {
	
	private static final int FLIP_ANIMATION_DURATION = 150;
	/**
	 * Mode value that selects the upward arrow; any other mode value gets the downward arrow.
	 */
	private static final int PULL_FROM_END = 2;
	
	private final TextView labelTextView;
    private final ImageView arrowImageView;
    private final ProgressBar progressBar;
    
    private final Animation flipAnimation;
    private final Animation reverseFlipAnimation;
	
	private String pullLabel;
    private String releaseLabel;
    private String refreshingLabel;
    
    public RefreshHeaderView(Context context, int mode, String releaseLabel, String pullLabel, String refreshingLabel) {
        super(context);

        // Inflating with this as root attaches the layout to this frame and returns this frame, so
        // the lookups below search the inflated header.
        ViewGroup header = (ViewGroup) LayoutInflater.from(context).inflate(R.layout.pull_to_refresh_header, this);
        labelTextView = (TextView) header.findViewById(R.id.pull_to_refresh_text);
        arrowImageView = (ImageView) header.findViewById(R.id.pull_to_refresh_image);
        progressBar = (ProgressBar) header.findViewById(R.id.pull_to_refresh_progress);

        final Interpolator interpolator = new LinearInterpolator();
        // Rotates the arrow a half turn about its centre. Fill-after keeps it pointing the other
        // way once the 150 ms animation ends.
        flipAnimation = new RotateAnimation(0, -180, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        flipAnimation.setInterpolator(interpolator);
        flipAnimation.setDuration(FLIP_ANIMATION_DURATION);
        flipAnimation.setFillAfter(true);

        // Exact inverse of the flip, from -180 back to 0 degrees, used to turn the arrow back when
        // the pull drops below the release point.
        reverseFlipAnimation = new RotateAnimation(-180, 0, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        reverseFlipAnimation.setInterpolator(interpolator);
        reverseFlipAnimation.setDuration(FLIP_ANIMATION_DURATION);
        reverseFlipAnimation.setFillAfter(true);

        // Set Labels
    	this.pullLabel = pullLabel;
    	this.releaseLabel = releaseLabel;
    	this.refreshingLabel = refreshingLabel;
    	
        // Arrow direction depends on the pull mode
        switch (mode) {
        case PULL_FROM_END:
            arrowImageView.setImageResource(R.drawable.pulltorefresh_up_arrow);
            break;
        default:
            arrowImageView.setImageResource(R.drawable.pulltorefresh_down_arrow);
            break;
        }
    }
    
    /**
     * Back to the idle state: pull label, arrow visible, spinner gone. The arrow's rotation is not
     * cleared here.
     */
    public final void reset() {
        labelTextView.setText(pullLabel);
        arrowImageView.setVisibility(View.VISIBLE);
        progressBar.setVisibility(View.GONE);
    }

    /**
     * clearAnimation drops any rotation in progress first, so the flip starts fresh rather than
     * stacking on the previous one.
     */
    public final void releaseToRefresh() {
        labelTextView.setText(releaseLabel);
        arrowImageView.clearAnimation();
        arrowImageView.startAnimation(flipAnimation);
    }

    /**
     * Clears any held flip before hiding the arrow and showing the spinner.
     */
    public final void setRefreshing() {
        labelTextView.setText(refreshingLabel);
        arrowImageView.clearAnimation();
        arrowImageView.setVisibility(View.INVISIBLE);
        progressBar.setVisibility(View.VISIBLE);
    }

    /**
     * Restores the pull label and runs the reverse flip, undoing a previous releaseToRefresh.
     */
    public final void pullToRefresh() {
        labelTextView.setText(pullLabel);
        arrowImageView.clearAnimation();
        arrowImageView.startAnimation(reverseFlipAnimation);
    }

    /**
     * Updates only the stored string; the label text changes on the next reset or pullToRefresh
     * call.
     */
    public final void setPullLabel(String pullLabel) {
    	this.pullLabel = pullLabel;
    }

    public final void setRefreshingLabel(String refreshingLabel) {
    	this.refreshingLabel = refreshingLabel;
    }

    public final void setReleaseLabel(String releaseLabel) {
    	this.releaseLabel = releaseLabel;
    }
    
    public final void setTextColor(int color) {
    	labelTextView.setTextColor(color);
    }
}
