/*
 * ListView with an optional pull-to-refresh header and a load-more footer. Touch events drive a
 * small state machine that moves the header by changing its top padding, and releasing past the
 * header height calls onRefresh. Stopping a scroll with the last row visible calls onLoad, and no
 * further load starts until the owner calls onLoadComplete. The owner reports result counts
 * through setResultSize and setLoadResultSize, which choose the footer text and decide whether
 * further loads are allowed.
 */
package com.neusoft.learning.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.neusoft.onlinelearning.R;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 下拉刷新、上拉加载更多的ListView<br>
 * 顶部是刷新头（占列表第0行），底部是加载更多的脚。<br>
 * 每页条数 pageSize 与课程列表每次取的条数一致：一页取满说明还有更多。
 */
public class AutoListView extends ListView implements OnScrollListener {

	/** 下拉刷新监听 */
	public interface OnRefreshListener {
		void onRefresh();
	}

	/** 加载更多监听 */
	public interface OnLoadListener {
		void onLoad();
	}

	// 头部状态
	private static final int NONE = 0;
	/**
	 * PULL means pulled less than one header height, RELEASE means pulled past it so letting go
	 * refreshes, and REFRESHING lasts until onRefreshComplete.
	 */
	private static final int PULL = 1;
	private static final int RELEASE = 2;
	private static final int REFRESHING = 3;
	/** 下拉距离是头部偏移的倍数 */
	private static final int RATIO = 2;

	private View header;
	private View footer;
	private TextView tip;
	private TextView lastUpdate;
	private ImageView arrow;
	private ProgressBar refreshing;
	private TextView noData;
	private TextView loadFull;
	private TextView more;
	private ProgressBar loading;

	private OnRefreshListener onRefreshListener;
	private OnLoadListener onLoadListener;

	/**
	 * A page with fewer rows than this marks the list as fully loaded. There is no setter, so it
	 * stays 20.
	 */
	private int pageSize = 20;
	private int headerContentHeight;
	/**
	 * Updated by onScroll. A pull starts only when position 0, the header row, is the first
	 * visible item.
	 */
	private int firstVisibleItem;
	/**
	 * startY is the touch-down position when the list is at the top, and isRecorded says whether
	 * the current gesture may pull.
	 */
	private int startY;
	private boolean isRecorded;
	private int state = NONE;
	/**
	 * isLoading blocks a second onLoad until onLoadComplete, and isLoadFull blocks loading after a
	 * short page.
	 */
	private boolean isLoading;
	private boolean isLoadFull;
	private boolean refreshEnable = true;
	/** 加载更多前最后一行的位置，加载完后回到这里 */
	private int loadPosition = -1;

	public AutoListView(Context context, AttributeSet attrs) {
		// The XML constructor always adds the header.
		this(context, attrs, true);
	}

	/**
	 * @param withHeader 是否带下拉刷新头
	 */
	protected AutoListView(Context context, AttributeSet attrs, boolean withHeader) {
		super(context, attrs);
		LayoutInflater inflater = LayoutInflater.from(context);
		if (withHeader) {
			header = inflater.inflate(R.layout.pull_to_refresh_header, this, false);
			tip = (TextView) header.findViewById(R.id.tip);
			lastUpdate = (TextView) header.findViewById(R.id.lastUpdate);
			arrow = (ImageView) header.findViewById(R.id.arrow);
			refreshing = (ProgressBar) header.findViewById(R.id.refreshing);
			// measure(0, 0) gives the header's natural height before layout. A negative top
			// padding of that size then hides it above the list.
			header.measure(0, 0);
			headerContentHeight = header.getMeasuredHeight();
			topPadding(-headerContentHeight);
			// Added as not selectable, so the header row ignores clicks. It sits at position 0,
			// which is what the firstVisibleItem check relies on.
			addHeaderView(header, null, false);
		} else {
			// Without a header, refreshEnable stays false and setRefreshEnable cannot turn it on.
			refreshEnable = false;
		}
		footer = inflater.inflate(R.layout.listview_footer, this, false);
		loadFull = (TextView) footer.findViewById(R.id.loadFull);
		noData = (TextView) footer.findViewById(R.id.noData);
		more = (TextView) footer.findViewById(R.id.more);
		loading = (ProgressBar) footer.findViewById(R.id.loading);
		addFooterView(footer, null, false);
		// The list listens to its own scrolling. Another OnScrollListener set by a caller replaces
		// this one and stops load-more and the firstVisibleItem tracking.
		setOnScrollListener(this);
	}

	public void setOnRefreshListener(OnRefreshListener onRefreshListener) {
		this.onRefreshListener = onRefreshListener;
	}

	public void setOnLoadListener(OnLoadListener onLoadListener) {
		this.onLoadListener = onLoadListener;
	}

	/** 是否允许下拉刷新（没有刷新头时总是不允许） */
	public void setRefreshEnable(boolean refreshEnable) {
		this.refreshEnable = refreshEnable && header != null;
	}

	/** 刷新结束 */
	public void onRefreshComplete() {
		if (header == null) {
			return;
		}
		// Called by the owner when its refresh finishes. It stamps the finish time, then returns
		// to NONE, which hides the header again.
		lastUpdate.setText("最近更新：" + new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA).format(new Date()));
		state = NONE;
		refreshHeaderViewByState();
	}

	/** 加载更多结束 */
	public void onLoadComplete() {
		// Only clears the flag. The footer text changes when setLoadResultSize is called.
		isLoading = false;
	}

	/**
	 * 刷新或第一页的结果条数：0 显示无数据，不足一页显示已全部加载，满一页显示更多
	 */
	public void setResultSize(int resultSize) {
		// With pageSize 20, a result of 0 shows noData, 7 shows loadFull, and 20 shows more and
		// keeps loading enabled.
		if (resultSize == 0) {
			isLoadFull = true;
			showFooter(noData);
		} else {
			setLoadResultSize(resultSize);
		}
	}

	/**
	 * 加载更多的结果条数：不足一页说明已全部加载
	 */
	public void setLoadResultSize(int loadResultSize) {
		// A full page counts as "maybe more" even if it was the last one. The next load then
		// returns 0 and switches the footer to loadFull.
		isLoadFull = loadResultSize < pageSize;
		showFooter(isLoadFull ? loadFull : more);
	}

	/** 加载更多后回到加载前的最后一行（适配器重设后列表会回到顶部） */
	public void setItem() {
		// loadPosition is -1 unless a load started, so a call without a load does nothing. It is
		// reset after one use.
		if (loadPosition >= 0) {
			setSelection(loadPosition);
			loadPosition = -1;
		}
	}

	private void showFooter(View shown) {
		// Views are compared by identity, so exactly the one passed in becomes visible and the
		// other three are hidden.
		noData.setVisibility(shown == noData ? View.VISIBLE : View.GONE);
		loadFull.setVisibility(shown == loadFull ? View.VISIBLE : View.GONE);
		more.setVisibility(shown == more ? View.VISIBLE : View.GONE);
		loading.setVisibility(shown == loading ? View.VISIBLE : View.GONE);
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		this.firstVisibleItem = firstVisibleItem;
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		ifNeedLoad(view, scrollState);
	}

	/** 停止滚动且脚部可见时加载更多 */
	private void ifNeedLoad(AbsListView view, int scrollState) {
		if (onLoadListener == null || isLoading || isLoadFull || state == REFRESHING) {
			return;
		}
		// Fires only when scrolling stops with the final row (the footer) visible and the adapter
		// holds rows besides the header and footer, so an empty list never loads.
		if (scrollState == SCROLL_STATE_IDLE && view.getLastVisiblePosition() == view.getCount() - 1
				&& getAdapter() != null && getAdapter().getCount() > getHeaderViewsCount() + getFooterViewsCount()) {
			// Position of the last data row. With a header, 20 rows and the footer, the last
			// visible position is 21 and the footer count is 1, giving 20, which setItem selects
			// after the reload.
			loadPosition = view.getLastVisiblePosition() - getFooterViewsCount();
			isLoading = true;
			showFooter(loading);
			onLoadListener.onLoad();
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (refreshEnable && onRefreshListener != null) {
			switch (ev.getAction()) {
			case MotionEvent.ACTION_DOWN:
				// A pull is tracked only if the touch starts with the header row at the top.
				// Otherwise moves are ignored until the next down event.
				if (firstVisibleItem == 0) {
					isRecorded = true;
					startY = (int) ev.getY();
				}
				break;
			case MotionEvent.ACTION_MOVE:
				whenMove(ev);
				break;
			case MotionEvent.ACTION_CANCEL:
			case MotionEvent.ACTION_UP:
				// Releasing before the threshold snaps the header back. Releasing past it starts
				// the refresh and keeps the header shown.
				if (state == PULL) {
					state = NONE;
					refreshHeaderViewByState();
				} else if (state == RELEASE) {
					state = REFRESHING;
					refreshHeaderViewByState();
					onRefreshListener.onRefresh();
				}
				isRecorded = false;
				break;
			default:
				break;
			}
		}
		// The event still goes to ListView, so normal scrolling continues during a pull.
		return super.onTouchEvent(ev);
	}

	/** 下拉过程中根据距离切换“下拉刷新”与“松开刷新” */
	private void whenMove(MotionEvent ev) {
		if (!isRecorded || state == REFRESHING) {
			return;
		}
		// Finger travel is halved. With a 60 px header and 150 px of travel, space is 75, which
		// exceeds 60, so the state becomes RELEASE with top padding 15.
		int space = ((int) ev.getY() - startY) / RATIO;
		// Moving back above the start point collapses the header through NONE.
		if (space <= 0) {
			if (state != NONE) {
				state = NONE;
				refreshHeaderViewByState();
			}
			return;
		}
		// The header follows the finger: padding goes from -height (hidden), through 0 (fully
		// shown), and beyond.
		topPadding(space - headerContentHeight);
		int newState = space > headerContentHeight ? RELEASE : PULL;
		// The header texts are refreshed only when the state changes, not on every move.
		if (newState != state) {
			state = newState;
			refreshHeaderViewByState();
		}
	}

	private void topPadding(int topPadding) {
		header.setPadding(header.getPaddingLeft(), topPadding, header.getPaddingRight(), header.getPaddingBottom());
		header.invalidate();
	}

	/** 根据当前状态显示刷新头 */
	private void refreshHeaderViewByState() {
		switch (state) {
		case NONE:
			// Only NONE and REFRESHING set the padding here. PULL and RELEASE keep the padding
			// that whenMove set.
			topPadding(-headerContentHeight);
			tip.setText("下拉刷新");
			refreshing.setVisibility(View.GONE);
			arrow.setVisibility(View.VISIBLE);
			break;
		case PULL:
			tip.setText("下拉刷新");
			refreshing.setVisibility(View.GONE);
			arrow.setVisibility(View.VISIBLE);
			break;
		case RELEASE:
			tip.setText("松开刷新");
			refreshing.setVisibility(View.GONE);
			arrow.setVisibility(View.VISIBLE);
			break;
		case REFRESHING:
			// Padding 0 keeps the whole header visible while the refresh runs.
			topPadding(0);
			tip.setText("正在刷新...");
			refreshing.setVisibility(View.VISIBLE);
			arrow.setVisibility(View.GONE);
			break;
		default:
			break;
		}
	}
}
