package com.base.basecls;

import com.melnodex.vip.taxi.R;

/**
 * Ids of the views in the shared layout LayoutIds.mainLayout that FragmentViewHolder binds.
 */
public final class ViewIds {

	public static final int mainContainer = R.id.main_container;
	public static final int secondaryContainer = R.id.secondary_container;
	public static final int panel = R.id.loading_panel;
	public static final int imageTop = R.id.image_top;
	public static final int titleText = R.id.title_text;
	public static final int imageBottom = R.id.image_bottom;
	public static final int messageText = R.id.message_text;
	public static final int closeIcon = R.id.close_icon;
	public static final int subtitleText = R.id.subtitle_text;
	public static final int actionContainer = R.id.close;
	public static final int thirdContainer = R.id.third_container;
	public static final int fourthContainer = R.id.fourth_container;

	// Title bar and footer views. Where a screen's onClick compares a view with an id, the view
	// carries that id.
	public static final int actionButton = R.id.actionButton;
	public static final int actionLayout = R.id.setting_layout;
	public static final int backButton = R.id.close;
	public static final int backLayout = R.id.close_layout;
	public static final int bottomLayout = R.id.bottom_layout;
	/** LoginDialog and ResetPasswordDialog compare a tapped view with this id (R.id.close). */
	public static final int closeButton = R.id.close;
	public static final int closeLayout = R.id.close_layout;
	public static final int footer = R.id.footer;
	public static final int hiddenView = R.id.hidden_view;
	public static final int iconView = R.id.icon_view;
	public static final int leftButton = R.id.actionButton;
	public static final int leftView = R.id.close_layout;
	public static final int listenSettingButton = R.id.btn_list_action;
	public static final int menuButton = R.id.menu_button;
	public static final int navIcon = R.id.nav_icon;
	public static final int navLayout = R.id.searching_layout;
	public static final int orderCountText = R.id.order_count_text;
	/** EndBillingDialog compares a tapped view with this id (R.id.titlebar_primary_button). */
	public static final int primaryButton = R.id.titlebar_primary_button;
	public static final int primaryText = R.id.primary_text;
	public static final int rightButton = R.id.button_us_mc_right_text;
	public static final int rightLabel = R.id.right_text;
	public static final int rightText = R.id.right_text;
	public static final int rightView = R.id.right_view;
	public static final int secondaryButton = R.id.secondary_button;
	public static final int statusText = R.id.status_text;
	public static final int titleBackButton = R.id.title_back_btn;
	public static final int titleDivider = R.id.title_divider;
	public static final int titleImage = R.id.title_image;
	public static final int unreadBadge = R.id.unread_badge;
}
