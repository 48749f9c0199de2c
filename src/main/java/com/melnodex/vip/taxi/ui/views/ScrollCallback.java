package com.melnodex.vip.taxi.ui.views;

import android.view.View;
import android.widget.AbsListView;

/**
 * A scroll listener that XListView also tells while its header or footer is dragged or springs
 * back.
 */
public interface ScrollCallback extends AbsListView.OnScrollListener {

	void onXScrolling(View view);
}
