/*
 * Base class for the driver screens. Each instance is registered with the default EventBus from
 * onCreate to onDestroy, reports page start and end to the analytics agent on resume and pause,
 * and restyles the inherited title bar once the view exists. The listener and request-callback
 * methods are empty, so a subclass overrides only the ones it needs; HomeFragment overrides the
 * click, request-result and event handlers.
 */
package com.melnodex.vip.taxi.ui.home;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.widget.Toast;

import com.base.basecls.BaseFragment;
import com.melnodex.driver.app.DriverApplication;
import com.melnodex.driver.data.CommandData;
import com.melnodex.driver.data.parsers.ApiResponse;
import com.melnodex.driver.http.RequestCallback;
import com.melnodex.driver.http.RequestError;
import com.melnodex.vip.taxi.R;
import com.umeng.analytics.MobclickAgent;

import de.greenrobot.event.EventBus;

public abstract class BaseDriverFragment extends BaseFragment implements View.OnClickListener, RequestCallback
{
  @Override
  public boolean handleMessage(Message msg)
  {
    return super.handleMessage(msg);
  }

  /**
   * support-v4 r7 has no nested fragments: the dialogs this screen opens go to the activity's
   * manager.
   */
  public final FragmentManager getChildFragmentManager()
  {
    return getFragmentManager();
  }

  @Override
  public void onClick(View view)
  {
  }

  @Override
  public void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
    // Registration is paired with the unregister in onDestroy. When EventBus scans this class, the
    // empty onEventMainThread below gives it a handler to find, so a subclass that never overrides
    // it can still register.
    EventBus.getDefault().register(this);
  }

  @Override
  public void onDestroy()
  {
    EventBus.getDefault().unregister(this);
    super.onDestroy();
  }

  public void onEventMainThread(CommandData data)
  {
  }

  @Override
  public void onError(int what, RequestError error)
  {
  }

  public void onMessage(Message msg)
  {
  }

  @Override
  public void onPause()
  {
    super.onPause();
    MobclickAgent.onPause(DriverApplication.getAppContext());
    // The page is named by the inherited TAG, matching the onPageStart call in onResume.
    MobclickAgent.onPageEnd(this.TAG);
  }

  @Override
  public void onResume()
  {
    super.onResume();
    MobclickAgent.onResume(DriverApplication.getAppContext());
    MobclickAgent.onPageStart(this.TAG);
  }

  @Override
  public void onSuccess(int what, ApiResponse response, Object extra)
  {
  }

  @Override
  public void onViewCreated(View view, Bundle savedInstanceState)
  {
    super.onViewCreated(view, savedInstanceState);
    // This runs after a subclass's onCreateView, so these colors and this action button background
    // replace any set there; HomeFragment re-applies its settings icon in onResume for that
    // reason.
    getSecondaryContainer().setBackgroundResource(R.color.title_bg);
    getMainContainer().setBackgroundResource(R.color.main_bg_grey);
    this.viewHolder.titleText.setTextColor(Color.WHITE);
    this.viewHolder.actionButton.setBackgroundResource(R.drawable.button_title_right);
    this.viewHolder.actionButton.setTextColor(getResources().getColor(R.color.right_title_color));
  }

  public final void showMessage(String message)
  {
    Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT).show();
  }

  public final void showToast(int resId)
  {
    Toast.makeText(getActivity(), resId, Toast.LENGTH_SHORT).show();
  }
}
