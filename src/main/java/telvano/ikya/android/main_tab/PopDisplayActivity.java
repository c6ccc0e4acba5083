/*
 * Walks the user through a required set of pop images one at a time, with back navigation blocked.
 * The keys of the model's required-pop map set the display order, and mCurrentPosition indexes
 * that list. Each step starts a spinning animation and disables both buttons until showPopImage
 * finds the image present, either at once or when a download result for the current key arrives.
 * After a failed download the spinner stops and the buttons stay enabled for the rest of the walk.
 * Done marks the required pops as seen for today and moves on to the sync or attendance screen.
 */
package telvano.ikya.android.main_tab;

import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.Button;
import android.widget.ImageView;

import telvano.ikya.android.R;
import telvano.ikya.android.activity.BaseActivity;
import telvano.ikya.android.apistatesetter.Api;
import telvano.ikya.android.constants.OpStates;
import telvano.ikya.android.data.DPop;
import telvano.ikya.android.util.DateTimeUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Activity to display pops after login.
 *
 */
public class PopDisplayActivity extends BaseActivity {

    /**
     * Holds the keys of mPopsRequired copied into a list. The display order follows the HashMap's
     * iteration order, not the numeric order of the keys.
     */
    private List<Integer> mIndex;
    private HashMap<Integer, DPop> mPopsRequired;
    /**
     * -1 means no pop is shown. It stays -1 when the map is null or empty.
     */
    private int mCurrentPosition = -1;
    private ImageView mImageView;
    private Button mNextScreen;
    private Button mDone;
    private int mTotalImages;
    private boolean mShowSyncOnLogin;
    private boolean mDownloadFailed;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_pop);

        mImageView = (ImageView) findViewById(R.id.imageDisplay);
        mNextScreen = (Button) findViewById(R.id.nextScreen);
        mDone = (Button) findViewById(R.id.done);

        mNextScreen.setOnClickListener(mNextScreenClickListener);
        mDone.setOnClickListener(mDoneClickListener);

        // Both buttons stay disabled until showPopImage finds the current image (or there are
        // no pops), so the user cannot move past an image that is still downloading.
        mNextScreen.setEnabled(false);
        mDone.setEnabled(false);

        mPopsRequired = applicationModel.getPopModel().getPopsRequired();

        if (mPopsRequired != null) {
            mIndex = new ArrayList<Integer>(mPopsRequired.keySet());

            if (mIndex.size() > 0) {
                callAnimation();

                mCurrentPosition = 0;
                showPopImage(mIndex.get(mCurrentPosition));
            }

            mTotalImages = mIndex.size();
        }

        // With no pops, the position is -1 and mTotalImages is 0. showButton(-1) takes the Done
        // branch because -1 == 0 - 1, and Done is enabled just below, so an empty set can be
        // dismissed at once.
        showButton(mCurrentPosition);
        if (mCurrentPosition < 0) {
            mDone.setEnabled(true);
        }

        mShowSyncOnLogin = applicationModel.getGetCompanyInfoModel()
                .isShowsyncscreenonlogin();
    }

    @Override
    public void onRecieveMajorUpdate(Api api, OpStates opState, Object object) {
        switch (api) {
            case GET_POPALLIMAGEDOWNLOADED:
                switch (opState) {
                    case OPERATION_RESULT_TRUE:
                        // object carries the key of the pop that finished downloading. Only a
                        // result for the key currently shown calls showPopImage, and results that
                        // arrive before any pop is shown are ignored.
                        if (object != null && mCurrentPosition >= 0) {
                            int indexReturned = (Integer) object;
                            int currentIndex = mIndex.get(mCurrentPosition);

                            if (indexReturned == currentIndex) {
                                showPopImage(currentIndex);
                            }
                        }

                        break;

                    case OPERATION_RESULT_FALSE:
                        // On a failed download the spinner stops and the buttons are enabled so
                        // the user can move on.
                        mDownloadFailed = true;
                        clearAnimation();
                        mNextScreen.setEnabled(true);
                        mDone.setEnabled(true);
                        break;

                    default:
                        break;
                }
                break;

            default:
                break;
        }
    }

    @Override
    public void onRecieveMinorUpdate(Api api, OpStates opState) {

    }

    private View.OnClickListener mNextScreenClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View arg0) {

            // If application model is null then initialise this.
            if (applicationModel == null) {
                initActivity();
            }

            // The position is advanced first because showButton and showPopImage both use the new
            // value. Next is hidden on the last position, which keeps mIndex.get within range.
            mCurrentPosition++;

            // After a failed download, whose pop is not known, the buttons stay enabled so the
            // user is not held on an image that never arrives.
            if (!mDownloadFailed) {
                mNextScreen.setEnabled(false);
                mDone.setEnabled(false);
                callAnimation();
            }

            showButton(mCurrentPosition);
            showPopImage(mIndex.get(mCurrentPosition));
        }
    };

    private View.OnClickListener mDoneClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View arg0) {

            // If application model is null then initialise this.
            if (applicationModel == null) {
                initActivity();
            }

            // Records that the required pops were seen, using today's date formatted as yyyy-MM-dd
            // and the value 1, before leaving for the next screen.
            applicationModel.getPopModel().setPopRequiredSeen(
                    DateTimeUtil.getTodaysDate("yyyy-MM-dd"), 1);
            showNextScreen();
            finish();
        }
    };

    /**
     * With 3 images, positions 0 and 1 show "Continue (1 of 3)" and "Continue (2 of 3)", and
     * position 2 shows "Done (3 of 3)". The Continue label reads mCurrentPosition rather than
     * position, but both callers pass mCurrentPosition, so the two match.
     */
    private void showButton(int position) {
        if (position == mTotalImages - 1) {
            mDone.setText("Done (" + mTotalImages + " of " + mTotalImages + ")");
            mDone.setVisibility(View.VISIBLE);
            mNextScreen.setVisibility(View.GONE);
        } else {
            mNextScreen.setText("Continue (" + (mCurrentPosition + 1) + " of "
                    + mTotalImages + ")");
            mNextScreen.setVisibility(View.VISIBLE);
            mDone.setVisibility(View.GONE);
        }
    }

    /**
     * Spins the image view endlessly around its centre, one full turn every 700 ms at constant
     * speed, as a loading indicator until clearAnimation stops it.
     */
    private void callAnimation() {
        RotateAnimation rAnim = new RotateAnimation(0, 360,
                Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f);
        rAnim.setRepeatCount(Animation.INFINITE);
        rAnim.setInterpolator(new LinearInterpolator());
        rAnim.setDuration(700);
        mImageView.startAnimation(rAnim);
    }

    public void clearAnimation() {
        if (mImageView.getAnimation() != null) {
            mImageView.clearAnimation();
        }
    }

    /**
     * When isPopExist is false nothing changes: the spinner keeps turning and the buttons stay
     * disabled until a download result for this key calls the method again.
     */
    public void showPopImage(int position) {
        if (applicationModel.getPopModel().isPopExist(position)) {
            applicationModel.getPopModel().getOriginalpopimagethumb(position,
                    mImageView);
            clearAnimation();

            mNextScreen.setEnabled(true);
            mDone.setEnabled(true);
        }
    }

    @Override
    public void onBackPressed() {
        // Back navigation is disabled on this screen.

    }

    private void showNextScreen() {
        showSyncOrAttendanceScreen();
    }
}
