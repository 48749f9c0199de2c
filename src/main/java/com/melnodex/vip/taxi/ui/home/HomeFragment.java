/*
 * Home screen of the driver app, showing the driver's name, today's order count, star score and
 * avatar above menu rows that open dialogs and web pages. onCreateView inflates and injects the
 * layout, wires the rows to onClick, and then either restores the driver record from saved state
 * or requests it under code 11. onSuccess parses the answer, binds it, copies listen status and
 * props into AppState and the cache, and posts command 30029. driverInfoLoaded gates most rows,
 * and EventBus commands reload the record, rebind it or update the badges.
 */
package com.melnodex.vip.taxi.ui.home;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.d.a.ImageLoader;
import com.d.a.inject.ViewInjector;
import com.d.a.inject.annotation.ViewInject;
import com.melnodex.vip.taxi.R;
import com.melnodex.driver.common.DebugLog;
import com.melnodex.driver.app.DriverApplication;
import com.melnodex.driver.data.CommandData;
import com.melnodex.driver.data.parsers.ApiResponse;
import com.melnodex.driver.data.parsers.DriverInfoParser;
import com.melnodex.driver.data.parsers.ListenStatusParser;
import com.melnodex.driver.dialog.DialogUtils;
import com.melnodex.driver.http.RequestError;
import com.melnodex.driver.http.RequestTask;
import com.melnodex.driver.state.AppState;
import com.melnodex.driver.state.Urls;
import com.melnodex.vip.taxi.ui.billing.OrderHistoryFragment;
import com.melnodex.vip.taxi.ui.billing.SettingsFragment;
import com.melnodex.vip.taxi.ui.billing.UserCenterFragment;
import com.melnodex.vip.taxi.ui.billing.UserMessageDialogFragment;
import com.melnodex.vip.taxi.ui.billing.WebViewFragment;
import com.melnodex.driver.common.CacheManager;
import com.jalsania.device.NetworkChecker;
import com.melnodex.driver.common.SessionChecker;
import com.umeng.analytics.MobclickAgent;
import com.jalsania.device.DeviceInfo;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

import de.greenrobot.event.EventBus;

public final class HomeFragment extends BaseDriverFragment
{
  public static final String TAG = HomeFragment.class.getSimpleName();

  @ViewInject(viewId = R.id.avatar_view)
  private ImageView avatarView;

  @ViewInject(viewId = R.id.customer_info_layout)
  private RelativeLayout customerInfoLayout;

  /**
   * Last driver record, which comes from the request, from saved state or from command 30025. It
   * is bound to the views, handed to the user center, read by the more row for cityAbbr, and
   * written out in onSaveInstanceState.
   */
  private DriverInfoParser driverInfo;
  /**
   * Set to true only in onSuccess and never reset here. A record restored from saved state or
   * delivered by command 30025 binds the views but leaves this flag unchanged, so the rows stay
   * gated until a request succeeds.
   */
  private boolean driverInfoLoaded = false;

  @ViewInject(viewId = R.id.income_layout)
  private RelativeLayout incomeLayout;

  @ViewInject(viewId = R.id.loading_view)
  private LinearLayout loadingView;

  @ViewInject(viewId = R.id.more_layout)
  private RelativeLayout moreLayout;

  @ViewInject(viewId = R.id.name_view)
  private TextView nameView;

  @ViewInject(viewId = R.id.notice_layout)
  private RelativeLayout noticeLayout;

  @ViewInject(viewId = R.id.order_count_view)
  private TextView orderCountView;

  @ViewInject(viewId = R.id.order_history_layout)
  private RelativeLayout orderHistoryLayout;

  @ViewInject(viewId = R.id.question_layout)
  private RelativeLayout questionLayout;

  @ViewInject(viewId = R.id.reward_layout)
  private RelativeLayout rewardLayout;

  @ViewInject(viewId = R.id.score_view)
  private TextView scoreView;

  @ViewInject(viewId = R.id.message_dot_view)
  private ImageView messageDotView;

  @ViewInject(viewId = R.id.subsidy_badge_view)
  private TextView subsidyBadgeView;

  @ViewInject(viewId = R.id.withdraw_layout)
  private RelativeLayout withdrawLayout;

  @ViewInject(viewId = R.id.badge_view)
  private TextView badgeView;

  /**
   * Fills the header from a record, and does nothing for null. With isNeedToRefreshAvatar false,
   * or with no photo, the avatar falls back to the default icon, so a rebind from command 30025
   * always shows that icon.
   */
  private void bindDriverInfo(DriverInfoParser driverinfo, boolean isNeedToRefreshAvatar)
  {
    if (driverinfo == null)
    {
      return;
    }
    else
    {
      nameView.setText(driverinfo.name);
      // The today_order_count string is used as a format and receives the count as its single
      // argument.
      orderCountView.setText(String.format(getResources().getString(R.string.today_order_count), Integer.valueOf(driverinfo.todayOrderCount)));
      scoreView.setText(Double.toString(driverinfo.star));
      if (isNeedToRefreshAvatar && !TextUtils.isEmpty(driverinfo.photo))
      {
	ImageLoader imgLoader = new ImageLoader(getActivity().getBaseContext());
	imgLoader.display(avatarView, driverinfo.photo);
      }
      else
      {
	avatarView.setImageResource(R.drawable.icon_user);
      }
      {
	    // The withdraw row shows only when canWithDrawCash is 1. Inside it, the badge turns
	    // INVISIBLE rather than GONE when isWithDrawCashDate is not 1, so the badge keeps its
	    // space.
	    if (driverinfo.canWithDrawCash == 1)
	    {
	      this.withdrawLayout.setVisibility(View.VISIBLE);
	      if (driverinfo.isWithDrawCashDate == 1)
	      {	 
		  this.badgeView.setVisibility(View.VISIBLE);
	      }
	      else
	      {    
	     	  this.badgeView.setVisibility(View.INVISIBLE);
	      }
	    }
	    else
	    {
	      this.withdrawLayout.setVisibility(View.GONE);
	    }
      }

    }
    

   // Reached only for a non-null record; the city abbreviation is cached under the key city_addr.
   CacheManager.getInstance().putString(getActivity(), "city_addr", driverinfo.cityAbbr);
  }
  
  private void loadDriverInfo()
  {
    // onSuccess and onError hide this view again, and both do so for any request code.
    loadingView.setVisibility(View.VISIBLE);
    // Request code 11 tags the call so that the result callbacks take their case 11 branch; the
    // parameter map is empty.
    new RequestTask().execute(new HashMap<String, String>(), Integer.valueOf(11), this, "/driver/vipDriverInfo");
  }

  @Override
  public final void onError(int what, RequestError error)
  {
    this.loadingView.setVisibility(View.GONE);
    switch (what)
    {
    default:
      return;
    case 11:
    }
    // Only a failure of request 11 shows the generic error toast; other codes just hide the
    // loading view.
    Toast.makeText(DriverApplication.getAppContext(), R.string.dapi_error, Toast.LENGTH_SHORT).show();
  }

  @Override
  public final void onMessage(Message msg)
  {
  }

  @Override
  public final void onSuccess(int what, ApiResponse response, Object extra)
  {
    this.loadingView.setVisibility(View.GONE);
    switch (what)
    {
    default:
      return;
    case 11:
      try
      {
	// A code of 0 leads to parsing the record. Otherwise the server's message is shown if it has
	// one, else the generic error.
	if (response.ret.code == 0)
	{
	  this.driverInfo = new DriverInfoParser();
	  this.driverInfo.parseJson(new JSONObject(response.getData()));
	  // Set only once the record parsed, so a record that fails to parse keeps the menus locked.
	  this.driverInfoLoaded = true;
	  AppState.locationInfo.setDriverId(this.driverInfo.driverId);
	  AppState.locationInfo.setCityId(this.driverInfo.cityId);
	  DebugLog.debug("----= mDriverInfoParser.cityId = " + this.driverInfo.cityId);
	  bindDriverInfo(this.driverInfo, true);
	  // A listen status of 0 is stored as 1 before it reaches pushMode. So 0 gives push mode 1
	  // with listening on, 4 gives listening off, and any other value keeps listening on.
	  if (this.driverInfo.listenStatus == 0)
	    this.driverInfo.listenStatus = 1;
	  
	  AppState.pushMode = this.driverInfo.listenStatus;
	  AppState.driverProps = this.driverInfo.props;
	  if (AppState.pushMode == 4)
	    AppState.locationInfo.setListening(false);
	  else
	    AppState.locationInfo.setListening(true);
	  // Posted after AppState is updated, so subscribers to 30029 read the new push mode and
	  // props.
	  EventBus.getDefault().post(new CommandData(30029));
	  CacheManager.getInstance().putInt(DriverApplication.getAppContext(), "driver_status", AppState.pushMode);
	  CacheManager.getInstance().putInt(DriverApplication.getAppContext(), "driver_props", AppState.driverProps);
	}
	else if (!TextUtils.isEmpty(response.ret.message))
	{
	  Toast.makeText(getActivity(), response.ret.message, Toast.LENGTH_SHORT).show();
	  return;
	} 
	else
	{
	  Toast.makeText(getActivity(), R.string.dapi_error, Toast.LENGTH_SHORT).show();
	}
      }
      catch (Exception e)
      {
	  // Any parse or binding exception ends here and is only printed; the loading view is already
	  // hidden and no toast appears.
	  e.printStackTrace();
      }
    }
  }

  @Override
  public final void onActivityCreated(Bundle savedInstanceState)
  {
    super.onActivityCreated(savedInstanceState);
    // The unread dot starts from the application's unread count; command 30008 refreshes it later.
    if (DriverApplication.getInstance().getUnreadCount() > 0)
      messageDotView.setVisibility(View.VISIBLE);
   else
      messageDotView.setVisibility(View.INVISIBLE);
    
    // Repeats the restore-or-load choice made in onCreateView, using the same driver_info key that
    // onSaveInstanceState writes.
    if ((savedInstanceState != null) && (savedInstanceState.getParcelable("driver_info") != null))
    {
      this.driverInfo = ((DriverInfoParser)savedInstanceState.getParcelable("driver_info"));
	bindDriverInfo(this.driverInfo, true);
    }
    else if (AppState.locationInfo.isLoggedIn())
    {
      loadDriverInfo();
    }
  }

  @Override
  public final void onClick(View view)
  {
    // When SessionChecker.shouldBlock returns true, the click is dropped before any analytics
    // event.
    if (SessionChecker.shouldBlock())
      return;
    String webHost;
    Map params;
    switch (view.getId())
    {
    default:
      return;
    case R.id.customer_info_layout:
      MobclickAgent.onEvent(getActivity(), "click_customer_info");
      // Unlike the other gated rows, an unloaded record here triggers a new request instead of a
      // loading toast.
      if (!this.driverInfoLoaded)
      {
	loadDriverInfo();
	return;
      }
      UserCenterFragment userCenterFragment = UserCenterFragment.newInstance();
      userCenterFragment.setDriverInfo(this.driverInfo);
      DialogUtils.showDialogFragment(getFragmentManager(), userCenterFragment, UserCenterFragment.TAG);
      return;
    case R.id.income_layout:
      MobclickAgent.onEvent(getActivity(), "click_my_income");
      if (!this.driverInfoLoaded)
      {
	Toast.makeText(getActivity(), R.string.driver_info_loading, Toast.LENGTH_SHORT).show();
      }
      else
      {
	String incomeHost;
	// Debuggable builds point at serverHost and others at customerHost; the withdraw and reward
	// pages make the same choice.
	if (DriverApplication.debuggable)
	{
	  incomeHost = Urls.serverHost;	
	}
	else
        {    
	   incomeHost = Urls.customerHost;
        }
	
	DialogUtils.showDialogFragment(getFragmentManager(), WebViewFragment.newInstance(R.string.income_title, incomeHost + "/web-customer/driver/income/income.htm"), WebViewFragment.TAG);
      }
      return;
    case R.id.withdraw_layout:
      MobclickAgent.onEvent(getActivity(), "click_user_Withdrawals");
      if (!this.driverInfoLoaded)
      {
	Toast.makeText(getActivity(), R.string.driver_info_loading, Toast.LENGTH_SHORT).show();
      }
      else
      {
      if (!NetworkChecker.isNetworkAvailable(DriverApplication.getAppContext()))
      {
	Toast.makeText(getActivity(), R.string.msg_network_unreachable, Toast.LENGTH_SHORT).show();
      }
      else
      {
	if (DriverApplication.debuggable)
	{
	  webHost = Urls.serverHost;
	}
	else
	{
	  webHost = Urls.customerHost;
	}
	
	params = new HashMap<String, String>();
	DeviceInfo.getInstance(getActivity());
	// The target page travels as the url parameter of the login page, with the device's Wi-Fi MAC
	// address appended to its query.
	params.put("url", "/driver/driverWithdrawIndex.html?isDriver=1"+"&phoneMac="+DeviceInfo.getWifiMacAddress());
	
	String loginUrl = webHost + "/web-customer/login.html";

	DialogUtils.showDialogFragment(
	    getFragmentManager(), 
	    WebViewFragment.newInstance(R.string.withdraw_title, loginUrl,  params, 0), 
	    WebViewFragment.TAG
	    );
      }
      }
      return;
      
    case R.id.order_history_layout:
      MobclickAgent.onEvent(getActivity(), "click_order_history");
      if (!this.driverInfoLoaded)
      {
	Toast.makeText(getActivity(), R.string.driver_info_loading, Toast.LENGTH_SHORT).show();
      }
      else
      {
	OrderHistoryFragment orderHistoryFragment = OrderHistoryFragment.newInstance();
	DialogUtils.showDialogFragment(getActivity().getSupportFragmentManager(), orderHistoryFragment, OrderHistoryFragment.TAG);
      }
      return;
      
    case R.id.reward_layout:
      MobclickAgent.onEvent(getActivity(), "click_reward_center");
      if (!this.driverInfoLoaded)
      {
	Toast.makeText(getActivity(), R.string.driver_info_loading, Toast.LENGTH_SHORT).show();
      }
      else
      {
	if (!NetworkChecker.isNetworkAvailable(DriverApplication.getAppContext()))
	{
	  Toast.makeText(getActivity(), R.string.msg_network_unreachable, Toast.LENGTH_SHORT).show();
	}
	else
        {      
	if (DriverApplication.debuggable)
	{
	  webHost = Urls.serverHost; 
	}
	else
	{
	  webHost = Urls.customerHost;
	}
	
	params = new HashMap<String, String>();
	params.put("url", "/driver/subsidyRule.html?isDriver=1");
	
	String loginUrl = webHost + "/web-customer/login.html";
	
	DialogUtils.showDialogFragment(getFragmentManager(), 
	                               WebViewFragment.newInstance(R.string.str_money_detail, loginUrl, params), WebViewFragment.TAG);
	// Hides the badge that command 30005 shows, once the reward page is opened; only a later 30005
	// shows it again.
	this.subsidyBadgeView.setVisibility(View.INVISIBLE);
       }  
      }      
      return;
      
    case R.id.notice_layout:
      // The tag is read and cleared before the loading check, so a tag set by simulateClick(2)
      // affects only this one click, even when that click only shows the loading toast. A tag
      // gives message type 1, and no tag gives type 0.
      Object tag = view.getTag();
      view.setTag(null);
      MobclickAgent.onEvent(getActivity(), "click_notice");
      if (!this.driverInfoLoaded)
      {
	Toast.makeText(getActivity(), R.string.driver_info_loading, Toast.LENGTH_SHORT).show();
      }
      else
      {
	UserMessageDialogFragment messageFragment = UserMessageDialogFragment.createWithType(tag == null ? 0 : 1);
	DialogUtils.showDialogFragment(getActivity().getSupportFragmentManager(), messageFragment, UserMessageDialogFragment.TAG);
      }
      return;
    case R.id.question_layout:
      MobclickAgent.onEvent(getActivity(), "click_common_qustion");
      if (!this.driverInfoLoaded)
      {
	Toast.makeText(getActivity(), R.string.driver_info_loading, Toast.LENGTH_SHORT).show();
      }
      else
      {
    	if (!NetworkChecker.isNetworkAvailable(DriverApplication.getAppContext()))
    	{
    	  Toast.makeText(getActivity(), R.string.msg_network_unreachable, Toast.LENGTH_SHORT).show();
    	}
    	else
        {     
    	DialogUtils.showDialogFragment(getFragmentManager(), WebViewFragment.newInstance(R.string.faq_title, "http://www.support.example/active/kf/list.html"), WebViewFragment.TAG);
        }      
      }  
      return;
    case R.id.more_layout:
      MobclickAgent.onEvent(getActivity(), "click_user_center_more");
      if (!this.driverInfoLoaded)
      {
	Toast.makeText(getActivity(), R.string.driver_info_loading, Toast.LENGTH_SHORT).show();
      }
      else
      {
	if (!NetworkChecker.isNetworkAvailable(DriverApplication.getAppContext()))
	{
	  Toast.makeText(getActivity(), R.string.msg_network_unreachable, Toast.LENGTH_SHORT).show();
        }
	else
        {  
	int props = AppState.driverProps;
	// This row always uses serverHost, whatever debuggable says.
	String host = Urls.serverHost;
	
	HashMap<String, Object> hashMap = new HashMap<String, Object>();
	hashMap.put("cityid", this.driverInfo.cityAbbr);
	// Bit 0x10 of the props decides useid. For example, props 0x13 masks to 0x10 and sends 1,
	// while props 0x0F masks to 0 and sends 0.
	if ((props & 0x10) == 16)
	{
	  hashMap.put("useid", Integer.valueOf(1));
	}
	else
	{
	  hashMap.put("useid", Integer.valueOf(0));
	}
	
	DialogUtils.showDialogFragment(getFragmentManager(), WebViewFragment.newInstance(R.string.more_title, host + "/driver/more/index.htm", hashMap), WebViewFragment.TAG);
      }
      }  
      return;
    case R.id.setting_layout:
      MobclickAgent.onEvent(getActivity(), "click_setting");
      SettingsFragment settingsFragment = SettingsFragment.newInstance();
      DialogUtils.showDialogFragment(getActivity().getSupportFragmentManager(), settingsFragment, SettingsFragment.TAG);
      return;
    case R.id.searching_layout:
      // The search row is passed to the hosting activity as message 20005 through
      // activityCallback.
      Message msg = Message.obtain();
      msg.what = 20005;
      this.activityCallback.onMessage(msg);
      return;
    }
  }

  @Override
  public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
  {
    // super builds the title bar frame held in viewHolder. The title, back icon and settings icon
    // set here come before BaseDriverFragment.onViewCreated, which runs afterwards and replaces
    // the action button background.
    View contentView = super.onCreateView(inflater, container, savedInstanceState);
    getSecondaryContainer().setBackgroundResource(R.color.title_bg);
    this.viewHolder.titleText.setTextColor(Color.WHITE);
    this.viewHolder.titleText.setText(R.string.home_title);
    this.viewHolder.navIcon.setImageResource(R.drawable.icon_back);
    this.viewHolder.navIcon.setVisibility(View.VISIBLE);
    this.viewHolder.navLayout.setOnClickListener(this);
    this.viewHolder.actionButton.setVisibility(View.VISIBLE);
    this.viewHolder.actionButton.setBackgroundResource(R.drawable.icon_settings);
    this.viewHolder.actionButton.setText(null);
    this.viewHolder.actionLayout.setOnClickListener(this);
    // With attachToRoot true, inflate returns the main container itself, so injection searches the
    // whole container for the annotated views.
    View stub = inflater.inflate(R.layout.home_layout, getMainContainer(), true);
    ViewInjector.inject(this, stub);
    // Listeners are set only after injection has filled these fields; setting them earlier would
    // hit null fields.
    this.customerInfoLayout.setOnClickListener(this);
    this.incomeLayout.setOnClickListener(this);
    this.withdrawLayout.setOnClickListener(this);
    this.orderHistoryLayout.setOnClickListener(this);
    this.rewardLayout.setOnClickListener(this);
    this.noticeLayout.setOnClickListener(this);
    this.questionLayout.setOnClickListener(this);
    this.moreLayout.setOnClickListener(this);
    if ((savedInstanceState != null) && (savedInstanceState.getParcelable("driver_info") != null))
    {
      this.driverInfo = ((DriverInfoParser)savedInstanceState.getParcelable("driver_info"));
      bindDriverInfo(this.driverInfo, true);
    }
    else if (AppState.locationInfo.isLoggedIn())
    {
      loadDriverInfo();
    }
    return contentView;
  }

  @Override
  public final void onEventMainThread(CommandData data)
  {
    // 30022 reloads the record, 30025 rebinds a record carried in the event, 30005 may show the
    // subsidy badge, and 30008 refreshes the unread dot; all other commands are ignored.
    switch (data.command)
    {
    default:
      return;
    case 30022:
      loadDriverInfo();
      return;
    case 30025:
      this.driverInfo = ((DriverInfoParser)data.data);
      // Passing false skips the photo, so bindDriverInfo sets the default avatar icon.
      bindDriverInfo(this.driverInfo, false);
      return;
    case 30005:
      ListenStatusParser statusParser = (ListenStatusParser)data.data;
      // This is the only place the badge is shown, and only when haveNewPriceRule is 1; a null
      // status or any other value leaves the badge as it is.
      if ((statusParser != null) && (1 == statusParser.haveNewPriceRule))
	this.subsidyBadgeView.setVisibility(View.VISIBLE);
      return;
    // 30008 falls out of the switch into the unread-dot update below.
    case 30008:
    }
    if (DriverApplication.getInstance().getUnreadCount() > 0)
    {
      this.messageDotView.setVisibility(View.VISIBLE);
      return;
    }
    this.messageDotView.setVisibility(View.INVISIBLE);
  }

  @Override
  public final void onPause()
  {
    super.onPause();
  }

  @Override
  public final void onResume()
  {
    super.onResume();
    // Re-applies the settings icon that BaseDriverFragment.onViewCreated replaced with its own
    // button background.
    this.viewHolder.actionButton.setBackgroundResource(R.drawable.icon_settings);
    this.viewHolder.actionButton.setVisibility(View.VISIBLE);
  }

  @Override
  public final void onSaveInstanceState(Bundle outState)
  {
    // Saved under driver_info, the key that onCreateView and onActivityCreated read back; with no
    // record, nothing is stored.
    if (this.driverInfo != null)
      outState.putParcelable("driver_info", this.driverInfo);
  }

  /**
   * Lets other code open a row as if it were tapped. Codes 1 and 2 open notices, and 2 first tags
   * the row so the dialog gets type 1. Codes 4 to 10 map to history, reward, income, withdraw,
   * FAQ, more and customer info. Code 3 and any other code do nothing.
   */
  public final void simulateClick(int code)
  {
    View target;
    switch (code)
    {
    case 1:
      target = this.noticeLayout;
      break;
    case 2:
      target = this.noticeLayout;
      target.setTag(new Object());
      break;
    case 4:
      target = this.orderHistoryLayout;
      break;
    case 5:
      target = this.rewardLayout;
      break;
    case 6:
      target = this.incomeLayout;
      break;
    case 7:
      target = this.withdrawLayout;
      break;
    case 8:
      target = this.questionLayout;
      break;
    case 9:
      target = this.moreLayout;
      break;
    case 10:
      target = this.customerInfoLayout;
      break;
    default:
      return;
    }
    // performClick goes through onClick, so the session check and the loading gate still apply;
    // the null check skips the click when the views have not been injected yet.
    if (target != null)
      target.performClick();
  }
  

}
