package telvano.ikya.android.view;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.Scroller;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Queue;

/**
 * A list that lays its adapter's items out side by side and scrolls them horizontally by drag
 * or fling. Only the items on screen are attached; items that leave the screen are handed back
 * to the adapter as convert views. Taps on an item reach the OnItemClickListener.
 * <p>
 * An item inflated without layout params is as wide and as high as the list, so with a
 * full-width list each item is one screen wide and item n starts at x = width * n, which is
 * what callers pass to {@link #scrollTo(int)}. HorizontialListView (collaterals) and
 * HorizontalListPOPView (pops) are this same view under their screens' names.
 */
public class HorizontalListViewProducts extends AdapterView<ListAdapter> {

	private ListAdapter mAdapter;
	/**
	 * Adapter positions just left of the first attached child and just right of the last one.
	 */
	private int mLeftViewIndex = -1;
	private int mRightViewIndex = 0;
	/**
	 * Scroll position of the last layout and the one the next layout moves to, in pixels from
	 * the start of the first item.
	 */
	private int mCurrentX;
	private int mNextX;
	/**
	 * Largest scroll position, known once the last item has been measured.
	 */
	private int mMaxX = Integer.MAX_VALUE;
	/**
	 * Left edge of the first attached child relative to this view.
	 */
	private int mDisplayOffset = 0;
	private boolean mDataChanged = false;
	private final Scroller mScroller;
	private final GestureDetector mGesture;
	/**
	 * Detached item views per adapter view type, reused as convert views.
	 */
	private final List<Queue<View>> mRemovedViews = new ArrayList<Queue<View>>();

	private final DataSetObserver mDataObserver = new DataSetObserver() {
		@Override
		public void onChanged() {
			mDataChanged = true;
			invalidate();
			requestLayout();
		}

		@Override
		public void onInvalidated() {
			reset();
			invalidate();
			requestLayout();
		}
	};

	private final Runnable mRequestLayout = new Runnable() {
		@Override
		public void run() {
			requestLayout();
		}
	};

	public HorizontalListViewProducts(Context context, AttributeSet attrs) {
		super(context, attrs);
		mScroller = new Scroller(context);
		mGesture = new GestureDetector(context, mOnGesture);
	}

	@Override
	public ListAdapter getAdapter() {
		return mAdapter;
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		if (mAdapter != null) {
			mAdapter.unregisterDataSetObserver(mDataObserver);
		}
		// The old adapter's views are dropped; they are no convert views for the new one.
		reset();
		mRemovedViews.clear();
		mAdapter = adapter;
		int typeCount = 1;
		if (mAdapter != null) {
			mAdapter.registerDataSetObserver(mDataObserver);
			typeCount = mAdapter.getViewTypeCount();
		}
		for (int i = 0; i < typeCount; i++) {
			mRemovedViews.add(new LinkedList<View>());
		}
		requestLayout();
	}

	/**
	 * Lists have no selection; always null.
	 */
	@Override
	public View getSelectedView() {
		return null;
	}

	/**
	 * Brings item position to the left edge, taking items as one list width each.
	 */
	@Override
	public void setSelection(int position) {
		scrollTo(getWidth() * position);
	}

	/**
	 * Scrolls smoothly to x pixels from the start of the first item. It may be called before the
	 * first layout; the scroll then starts with it.
	 */
	public void scrollTo(int x) {
		mScroller.startScroll(mNextX, 0, x - mNextX, 0);
		requestLayout();
	}

	// Detaches every item and goes back to the start of the list.
	private synchronized void reset() {
		for (int i = getChildCount() - 1; i >= 0; i--) {
			recycle(mLeftViewIndex + 1 + i, getChildAt(i));
		}
		removeAllViewsInLayout();
		mLeftViewIndex = -1;
		mRightViewIndex = 0;
		mDisplayOffset = 0;
		mCurrentX = 0;
		mNextX = 0;
		mMaxX = Integer.MAX_VALUE;
		mScroller.forceFinished(true);
	}

	@Override
	protected synchronized void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		if (mAdapter == null) {
			return;
		}
		if (mDataChanged) {
			// Items are rebuilt from the current adapter while the scroll position is kept.
			int oldCurrentX = mCurrentX;
			reset();
			mNextX = oldCurrentX;
			mDataChanged = false;
		}
		if (mScroller.computeScrollOffset()) {
			mNextX = mScroller.getCurrX();
		}
		if (mNextX <= 0) {
			mNextX = 0;
			mScroller.forceFinished(true);
		}
		if (mNextX >= mMaxX) {
			mNextX = mMaxX;
			mScroller.forceFinished(true);
		}

		int dx = mCurrentX - mNextX;
		removeNonVisibleItems(dx);
		fillList(dx);
		positionItems(dx);
		mCurrentX = mNextX;

		if (!mScroller.isFinished()) {
			post(mRequestLayout);
		}
	}

	private void addAndMeasureChild(View child, int viewPos) {
		ViewGroup.LayoutParams params = child.getLayoutParams();
		if (params == null) {
			params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.MATCH_PARENT);
		}
		addViewInLayout(child, viewPos, params, true);
		int widthSpec = getChildMeasureSpec(
				MeasureSpec.makeMeasureSpec(getWidth(), MeasureSpec.EXACTLY), 0, params.width);
		int heightSpec = getChildMeasureSpec(
				MeasureSpec.makeMeasureSpec(getHeight(), MeasureSpec.EXACTLY), 0, params.height);
		child.measure(widthSpec, heightSpec);
	}

	private View obtainView(int position) {
		Queue<View> queue = getQueue(position);
		return mAdapter.getView(position, queue != null ? queue.poll() : null, this);
	}

	private void recycle(int position, View child) {
		Queue<View> queue = mAdapter != null && position >= 0 && position < mAdapter.getCount()
				? getQueue(position) : null;
		if (queue != null) {
			queue.offer(child);
		}
	}

	// Views of an ignored type are never reused.
	private Queue<View> getQueue(int position) {
		int type = mAdapter.getItemViewType(position);
		return type >= 0 && type < mRemovedViews.size() ? mRemovedViews.get(type) : null;
	}

	private void fillList(int dx) {
		int edge = 0;
		View child = getChildAt(getChildCount() - 1);
		if (child != null) {
			edge = child.getRight();
		}
		fillListRight(edge, dx);

		edge = 0;
		child = getChildAt(0);
		if (child != null) {
			edge = child.getLeft();
		}
		fillListLeft(edge, dx);
	}

	private void fillListRight(int rightEdge, int dx) {
		while (rightEdge + dx < getWidth() && mRightViewIndex < mAdapter.getCount()) {
			View child = obtainView(mRightViewIndex);
			addAndMeasureChild(child, -1);
			rightEdge += child.getMeasuredWidth();
			if (mRightViewIndex == mAdapter.getCount() - 1) {
				mMaxX = Math.max(0, mCurrentX + rightEdge - getWidth());
			}
			mRightViewIndex++;
		}
	}

	private void fillListLeft(int leftEdge, int dx) {
		while (leftEdge + dx > 0 && mLeftViewIndex >= 0) {
			View child = obtainView(mLeftViewIndex);
			addAndMeasureChild(child, 0);
			leftEdge -= child.getMeasuredWidth();
			mLeftViewIndex--;
			mDisplayOffset -= child.getMeasuredWidth();
		}
	}

	private void removeNonVisibleItems(int dx) {
		View child = getChildAt(0);
		while (child != null && child.getRight() + dx <= 0) {
			mDisplayOffset += child.getMeasuredWidth();
			mLeftViewIndex++;
			removeViewInLayout(child);
			recycle(mLeftViewIndex, child);
			child = getChildAt(0);
		}

		child = getChildAt(getChildCount() - 1);
		while (child != null && child.getLeft() + dx >= getWidth()) {
			mRightViewIndex--;
			removeViewInLayout(child);
			recycle(mRightViewIndex, child);
			child = getChildAt(getChildCount() - 1);
		}
	}

	private void positionItems(int dx) {
		if (getChildCount() > 0) {
			mDisplayOffset += dx;
			int left = mDisplayOffset;
			for (int i = 0; i < getChildCount(); i++) {
				View child = getChildAt(i);
				int childWidth = child.getMeasuredWidth();
				child.layout(left, 0, left + childWidth, child.getMeasuredHeight());
				left += childWidth;
			}
		}
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		boolean handled = super.dispatchTouchEvent(ev);
		handled |= mGesture.onTouchEvent(ev);
		return handled;
	}

	private final GestureDetector.OnGestureListener mOnGesture = new GestureDetector.SimpleOnGestureListener() {

		@Override
		public boolean onDown(MotionEvent e) {
			mScroller.forceFinished(true);
			return true;
		}

		@Override
		public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
			synchronized (HorizontalListViewProducts.this) {
				mScroller.fling(mNextX, 0, (int) -velocityX, 0, 0, mMaxX, 0, 0);
			}
			requestLayout();
			return true;
		}

		@Override
		public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
			synchronized (HorizontalListViewProducts.this) {
				mNextX += (int) distanceX;
			}
			requestLayout();
			return true;
		}

		@Override
		public boolean onSingleTapConfirmed(MotionEvent e) {
			Rect viewRect = new Rect();
			for (int i = 0; i < getChildCount(); i++) {
				View child = getChildAt(i);
				child.getHitRect(viewRect);
				if (viewRect.contains((int) e.getX(), (int) e.getY())) {
					int position = mLeftViewIndex + 1 + i;
					if (getOnItemClickListener() != null) {
						performItemClick(child, position, mAdapter.getItemId(position));
					}
					break;
				}
			}
			return true;
		}
	};
}
