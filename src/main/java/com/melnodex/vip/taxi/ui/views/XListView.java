/*
 * ListView with pull-down-to-refresh and pull-up-to-load-more. onTouchEvent turns a drag at the
 * top into header height and a drag at the bottom into footer bottom margin, and switches each
 * into its ready state past a threshold. On release it starts a refresh or a load through the
 * LoadMoreListener, then springs the view back with a Scroller that computeScroll advances frame
 * by frame. The list registers itself as its own scroll listener and forwards events to the
 * caller's listener. Pull-up loading only works after enableLoadMore, and callers end a load with
 * stopLoadMore.
 */
package com.melnodex.vip.taxi.ui.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.widget.AbsListView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Scroller;
import android.widget.TextView;

import com.melnodex.vip.taxi.R;

public class XListView extends ListView implements AbsListView.OnScrollListener {

	public XListView(Context context) {
		super(context);
		initView(context);
	}

	public XListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}

	public XListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initView(context);
	}

	/**
	 * 初始化
	 * 
	 * @param context
	 */
	private void initView(Context context) {
		scroller = new Scroller(context, new DecelerateInterpolator());
		// This goes to super because setOnScrollListener is overridden to store the caller's
		// listener; the list keeps receiving scroll events itself and forwards them.
		super.setOnScrollListener(this);

		// 初始化header
		header = new XListViewHeader(context);
		// The height of headerContent becomes headerHeight, the pull distance past which a release
		// starts a refresh.
		headerContent = (RelativeLayout) header.findViewById(R.id.header_content);
		headerHint = (TextView) header.findViewById(R.id.tv_listview_header_time);
		// 将header加入
		addHeaderView(header);

		// 初始化footer
		footer = new XListViewFooter(context);

		// 计算header内容高度
		header.getViewTreeObserver().addOnGlobalLayoutListener(new HeaderHeightListener(this));
	}
	
	private void dispatchScroll() {
		// Only scroll listeners that also implement ScrollCallback get onXScrolling, which is
		// called while the header or footer moves.
		if (scrollListener instanceof ScrollCallback) {
			((ScrollCallback) scrollListener).onXScrolling(this);
		}
	}
	
	/**
	 * 滚动到顶部
	 */
	public final void scrollToTop() {
		post(new ScrollToTopTask(this));
	}

	/**
	 * 启动加载更多
	 */
	final void startLoadMore() {
		// Set before the listener is told, so the touch code neither changes the footer state nor
		// starts another load until stopLoadMore or enableLoadMore clears it.
		loadingMore = true;
		footer.setState(XListViewFooter.STATE_LOADING);
		if (refreshListener != null) {
			refreshListener.onLoadMore();
		}
	}

	/**
	 * 移除尾部加载视图
	 */
	public final void removeFooter() {
		post(new RemoveFooterTask(this));
	}

	/**
	 * 移除头部视图
	 */
	public final void removeHeader() {
		post(new RemoveHeaderTask(this));
	}

	@Override
	public void computeScroll() {
		// computeScrollOffset is true while a spring-back runs. Each frame applies the current Y
		// to the target that onTouchEvent chose, and postInvalidate asks for the next frame.
		if (scroller.computeScrollOffset()) {
			if (scrollTarget == SCROLLTYPE_HEADER) {
				header.setVisibleHeight(scroller.getCurrY());
			} else {
				footer.setBottomMargin(scroller.getCurrY());
			}

			postInvalidate();
			dispatchScroll();
		}
		super.computeScroll();
	}

	/**
	 * 禁用下拉刷新功能
	 */
	public final void disablePullRefresh() {
		pullRefreshEnabled = false;
		// The flag has just been cleared, so this always hides the header content; from then on,
		// drags and releases no longer change the header state or start a refresh.
		if (!pullRefreshEnabled) {
			headerContent.setVisibility(View.INVISIBLE);
		} else {
			headerContent.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * 加载完成， 允许继续加载更多 *
	 */
	public final void enableLoadMore() {
		loadMoreEnabled = true;
		// The flag has just been set, so the else branch runs: it clears loadingMore, shows the
		// footer in its normal state and makes a click on it start a load.
		if (!loadMoreEnabled) {
			footer.collapse();
			footer.setOnClickListener(null);
		} else {
			loadingMore = false;
			footer.expand();
			footer.setState(XListViewFooter.STATE_NORMAL);
			footer.setOnClickListener(new LoadMoreClickListener(this));
		}
	}

	/**
	 * 停止加载更多
	 */
	public final void stopLoadMore() {
		if (loadingMore == true) {
			loadingMore = false;
			footer.setState(XListViewFooter.STATE_NORMAL);
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		// 发送到监听器
		totalItems = totalItemCount;
		// onTouchEvent compares totalItems with the last visible position to decide whether the
		// footer can be reached.
		if (scrollListener != null) {
			scrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
		}
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// 发送到监听器
		if (scrollListener != null) {
			scrollListener.onScrollStateChanged(view, scrollState);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// -1 means no earlier point is known, for example when ACTION_DOWN went to a child view,
		// so the first event seeds lastY.
		if (lastY == -1) {
			lastY = ev.getRawY();
		}

		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			lastY = ev.getRawY();
			break;

		case MotionEvent.ACTION_MOVE:
			final float deltaY = ev.getRawY() - lastY;
			lastY = ev.getRawY();
			if (getFirstVisiblePosition() == 0 && (header.getVisibleHeight() > 0 || deltaY > 0)) {
				// 滚动头部
				float newHeight = deltaY / OFFSET_RADIO;
				// Drags are damped by OFFSET_RADIO: a 90px finger move changes the header by 50px,
				// and the int cast drops fractions, so a 1px move changes nothing.
				header.setVisibleHeight((int) newHeight + header.getVisibleHeight());
				if (pullRefreshEnabled && !headerRefreshing) {
					// Before HeaderHeightListener has run, headerHeight is 0, so any open header
					// counts as ready.
					if (header.getVisibleHeight() > headerHeight) {
						header.setState(XListViewHeader.STATE_READY);
					} else {
						header.setState(XListViewHeader.STATE_NORMAL);
					}
				}

				dispatchScroll();

			} else if (getLastVisiblePosition() == totalItems - 1
					&& (footer.getBottomMargin() > 0 || deltaY < 0)) {
				// 滚动尾部
				float newHeight = deltaY / OFFSET_RADIO;
				// Pulling up (negative deltaY) adds margin, 50px for a 90px upward move;
				// setBottomMargin ignores a negative result and keeps the previous margin.
				int newBottomMargin = footer.getBottomMargin() + (int) (-newHeight);
				if (loadMoreEnabled && !loadingMore) {
					if (newBottomMargin > PULL_LOAD_MORE_DELTA) {
						footer.setState(XListViewFooter.STATE_READY);
					} else {
						footer.setState(XListViewFooter.STATE_NORMAL);
					}
				}

				footer.setBottomMargin(newBottomMargin);
			}

			break;

		default:
			// 重置
			lastY = -1;
			if (getFirstVisiblePosition() == 0) {
				// 头部是可见的
				if (pullRefreshEnabled && header.getVisibleHeight() > headerHeight) {
					// A release beyond the content height starts a refresh; while headerRefreshing
					// is set, drags no longer change the header state.
					headerRefreshing = true;
					header.setState(XListViewHeader.STATE_REFRESHING);
					if (refreshListener != null) {
						refreshListener.onRefresh();
					}
				}
				
				int scrollValue = header.getVisibleHeight();
				// The header springs back only when it is open and either no refresh is running or
				// it is taller than headerHeight; a refreshing header at or below headerHeight
				// stays where it is.
				if (scrollValue != 0 && (!headerRefreshing || scrollValue > headerHeight)) {
					// 刷新中回弹到头部高度，否则完全收起
					int finalHeight = headerRefreshing && scrollValue > headerHeight ? headerHeight : 0;
					
					scrollTarget = SCROLLTYPE_HEADER;
					// With headerHeight 120, a release at 200 starts a refresh and animates from
					// 200 to 120 over 400 ms; a release at 80 without a refresh animates from 80
					// to 0.
					scroller.startScroll(0, scrollValue, 0, finalHeight - scrollValue, SCROLLER_DURATION);
					invalidate();
				}
			} else if (getLastVisiblePosition() == totalItems - 1) {
				// Loading starts from the margin at release, not from the footer state, unless a
				// load is still running; the footer then always springs back to 0.
				if (loadMoreEnabled && !loadingMore && footer.getBottomMargin() > PULL_LOAD_MORE_DELTA) {
					startLoadMore();
				}
				
				int scrollValue = footer.getBottomMargin();
				if (scrollValue > 0) {
					scrollTarget = SCROLLTYPE_FOOTER;
					// The margin always animates back to 0, for example from 70 to 0 over 400 ms.
					scroller.startScroll(0, scrollValue, 0, -scrollValue, SCROLLER_DURATION);
					invalidate();
				}
			}
			break;
		}
		// The event always goes on to ListView, so normal scrolling and clicks still work.
		return super.onTouchEvent(ev);
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		// 确认加载更多是最后加入
		if (!footerAdded) {
			footerAdded = true;
			// Added only while footerAdded is false, with no data and not selectable; adding it
			// here instead of in initView places it after any footers added before the first
			// setAdapter call.
			addFooterView(footer, null, false);
		}
		super.setAdapter(adapter);
	}

	/**
	 * 设置下拉刷新，加载更多的监听器
	 * 
	 * @param listener
	 */
	public final void setRefreshListener(LoadMoreListener listener) {
		// The same listener receives onRefresh and onLoadMore; while it is null those calls are
		// skipped.
		this.refreshListener = listener;
	}

	@Override
	public void setOnScrollListener(AbsListView.OnScrollListener l) {
		// Stores the listener without calling super, so the registration made in initView stays in
		// place and forwards events to it.
		scrollListener = l;
	}

	/** 尾部是否添加 */
	boolean footerAdded = false;

	/** 刷新监听器 */
	private LoadMoreListener refreshListener;

	/** 头部高度 */
	int headerHeight;
	/** 是否启用下拉刷新 */
	private boolean pullRefreshEnabled = true;
	/** 是否正在下拉刷新 */
	private boolean headerRefreshing = false;
	/** 头部内容 */
	RelativeLayout headerContent;
	/** 头部提示 */
	private TextView headerHint;

	/** 是否启用加载更多 */
	private boolean loadMoreEnabled;
	/** 是否正在加载更多 */
	private boolean loadingMore;

	private float lastY = -1;
	private Scroller scroller;
	private AbsListView.OnScrollListener scrollListener;
	/**
	 * Item count from the last onScroll, including the header and footer rows.
	 */
	private int totalItems;

	private int scrollTarget;

	/** header */
	XListViewHeader header;
	/** footer */
	XListViewFooter footer;

	/** 滚动类型：头部 */
	private final static int SCROLLTYPE_HEADER = 0;
	/** 滚动类型：尾部 */
	private final static int SCROLLTYPE_FOOTER = 1;
	/** 回弹持续时间(ms) */
	private final static int SCROLLER_DURATION = 400;
	/** 上拉加载更多越过距离 */
	private final static int PULL_LOAD_MORE_DELTA = 50;
	/** 手指的移动距离和View滚动的距离的比例 */
	private final static float OFFSET_RADIO = 1.8f;
}
