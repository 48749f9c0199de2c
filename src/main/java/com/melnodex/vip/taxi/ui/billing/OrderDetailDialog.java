/*
 * Shows a read-only detail dialog for one past order. setOrder stores a HistoryOrder. onCreateView
 * inflates the detail layout into the base dialog's main container and binds its views, and
 * onViewCreated then fills them from the order. setOrder must therefore be called before the
 * dialog is shown, or onViewCreated only shows a server-error toast. Bits of orderProps pick the
 * tag and assigned label, status picks tag and action text, and prodType picks icon, backgrounds
 * and label; while open, a 30018 command for the same order id switches the tag to the serviced
 * look.
 */
package com.melnodex.vip.taxi.ui.billing;

import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melnodex.driver.R;
import com.melnodex.driver.app.DriverApplication;
import com.melnodex.driver.data.CommandData;
import com.melnodex.driver.data.parsers.HistoryOrder;
import com.melnodex.driver.data.parsers.OrderStatus;
import com.melnodex.driver.dialog.DialogUtils;
import com.melnodex.vip.taxi.ui.views.ViewCustomOrderItem;
import com.melnodex.vip.taxi.ui.views.ViewCustomTextTag;
import com.melnodex.vip.taxi.ui.views.ViewCustomTextViewImg;

import java.util.ArrayList;

public class OrderDetailDialog extends BaseTaxiDialog
{
    /**
     * The fallback in onClick looks the fragment up by this tag, so the dialog needs to be shown
     * under this same tag for that removal to find it.
     */
    public static final String TAG = OrderDetailDialog.class.getSimpleName();
    
    private LinearLayout itemsLayout; ///项目集合布局
    private LinearLayout remarkLayout; //评价布局
    private TextView remarkText; ///评价信息
    /**
     * Set through setOrder; onViewCreated fills every bound view from it and onEventMainThread
     * compares its orderId.
     */
    private HistoryOrder order; /// 详情订单对象
    private ViewCustomTextViewImg departureView; //上车地点布局
    private ViewCustomTextViewImg destinationView; ///目的地布局
    private TextView timeText; ///时间文本
    
    private ViewCustomTextTag tagView;  //待服务标签
    private TextView actionText; //动作文本
    
    private ImageView statusIcon; //产品类型图标
    private TextView stateLabel; //中间状态文本
    private LinearLayout leftBackground; //左背景
    private LinearLayout rightBackground; //右背景
    
    private TextView assignedLabel;

    /**
     * 实例化
     * @return OrderDetailDialog
     */
    public static OrderDetailDialog newInstance()
    {
        return new OrderDetailDialog();
    }

    /**
     * 设置历史工单对象
     * @param order HistoryOrder object
     */
    public final void setOrder(HistoryOrder order)
    {
        // Stores the reference only; views are filled from it in onViewCreated, so calling this
        // after the view exists does not refresh what is shown.
        this.order = order;
    }
    
    @Override
    public void onClick(final View v)
    {
        switch (v.getId())
        {
            case R.id.close: /// 点击Close关闭对话框
                try
                {
                    // dismiss can throw, for example when called after the fragment state has been
                    // saved; the catch then removes the fragment by TAG through DialogUtils
                    // instead.
                    dismiss();
                }
                catch (Exception e)
                {
                    DialogUtils.removeDialogFragment(getFragmentManager(), TAG);
                }
                break;
            default:
                break;
        }
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState)
    {
        // The base view is returned to the framework, while the detail layout is attached inside
        // its main container (attachToRoot true), so dialogContentView is that container and all
        // lookups below search it.
        View contentView = super.onCreateView(inflater, container, savedInstanceState);
        View dialogContentView = inflater.inflate(R.layout.dialog_order_detail, getMainContainer(), true);
        // Hides the base dialog's bottom area and shows its close control, whose clicks arrive in
        // onClick as R.id.close.
        viewHolder.bottomLayout.setVisibility(View.GONE);
        viewHolder.closeLayout.setVisibility(View.VISIBLE);
        viewHolder.closeButton.setOnClickListener(this); // close clicked listener
        itemsLayout = (LinearLayout) dialogContentView.findViewById(R.id.items_layout);
        remarkLayout = (LinearLayout) dialogContentView.findViewById(R.id.remark_layout);
        remarkText = (TextView) dialogContentView.findViewById(R.id.tv_evaluate_content);

        departureView = (ViewCustomTextViewImg) dialogContentView.findViewById(R.id.view_departure);
        destinationView = (ViewCustomTextViewImg) dialogContentView.findViewById(R.id.view_destination);
        timeText = (TextView) dialogContentView.findViewById(R.id.tv_time);
        destinationView.setIconBackground();
        
        actionText = (TextView) dialogContentView.findViewById(R.id.tv_order_action);
        tagView = (ViewCustomTextTag) dialogContentView.findViewById(R.id.view_order_tag);
        
        statusIcon = (ImageView) dialogContentView.findViewById(R.id.iv_status_icon);
        stateLabel = (TextView) dialogContentView.findViewById(R.id.tv_state);
        leftBackground = (LinearLayout) dialogContentView.findViewById(R.id.ll_state_left);
        rightBackground = (LinearLayout) dialogContentView.findViewById(R.id.ll_state_right);
        
        assignedLabel = (TextView) dialogContentView.findViewById(R.id.tv_assigned);
        return contentView;
    }
    
    @Override
    public void onEventMainThread(final CommandData command)
    {
        switch (command.command)
        {
            case 30018: // order status notification
            {
                OrderStatus orderStatus = (OrderStatus) command.data;
                // Events for other orders are ignored. Only tag text and background change;
                // visibility stays as onViewCreated set it, so a tag hidden because bit 2 of
                // orderProps is clear stays hidden.
                if (order.orderId.equals(orderStatus.orderId))
                {
                    tagView.setTagText(R.string.serviced);
                    tagView.setTagBackground(R.drawable.bg_serviced);
                }
                
            }
                break;
            default:
                break;
        }
    }
    
    @Override
    public void onViewCreated(final View view, final Bundle savedInstanceState)
    {
        super.onViewCreated(view, savedInstanceState);
        // Without an order nothing is filled; the inflated layout stays as it is and a
        // server-error toast appears.
        if (null == order)
        {
            showToastRes(R.string.server_error);
            return;
        }
        // The order id is appended directly after the localized label, with no separator added
        // here.
        viewHolder.titleText.setText((DriverApplication.getAppContext().getString(R.string.order_order_id) + order.orderId));
        departureView.setLabelText(order.startLoc.addr);
        // A null or empty destination address hides the whole destination row instead of showing a
        // blank label.
        if(TextUtils.isEmpty(order.destLoc.addr))
        {
        	destinationView.setVisibility(View.GONE);
        }
        else
        {
        	destinationView.setLabelText(order.destLoc.addr);
        }
        timeText.setText(order.appointTime);
        
        //////////待服务标签///////////////////
        
        if ((order.orderProps & 2) == 2)
        {
            // Bit 2 of orderProps turns the tag on: orderProps 2 or 3 shows it, 0 or 1 hides it.
            // Status 50 and any status not listed share the wait-to-service look; 51 and 70 share
            // the serviced background, but 70 uses the undeal text.
            tagView.setVisibility(View.VISIBLE);
            if (order.status == 50)
            {
                tagView.setTagText(R.string.wait_to_service);
                tagView.setTagBackground(R.drawable.bg_wait_to_serve);
            } 
            else if (order.status == 51)
            {
                tagView.setTagText(R.string.serviced);
                tagView.setTagBackground(R.drawable.bg_serviced);
            }
            else if (order.status == 70)
            {
                tagView.setTagText(R.string.undeal);
                tagView.setTagBackground(R.drawable.bg_serviced);
            } 
            else
            {
                tagView.setTagText(R.string.wait_to_service);
                tagView.setTagBackground(R.drawable.bg_wait_to_serve);
            }
        } 
        else
        {
            tagView.setVisibility(View.GONE);
        }
        
        //////////指派单///////////////////
        
        if((order.orderProps & 1) == 1)
        {
        	// Bit 1 controls this label independently of the tag, so orderProps 3 shows both the
        	// label and the tag.
        	assignedLabel.setText("指派单");
        	assignedLabel.setVisibility(View.VISIBLE);
        }
        else
        {
        	assignedLabel.setVisibility(View.GONE);
        }
        
        //////////服务项目///////////////////
        
        if (order.status == 70 || order.status == 44)
        {
            // Statuses 70 and 44 show 乘客取消; every other status shows 已完成 in green (#2bc05c).
            actionText.setVisibility(View.VISIBLE);
        	actionText.setText("乘客取消");
        }
        else
        {
        	actionText.setText("已完成");
        	actionText.setTextColor(Color.parseColor("#2bc05c"));
        }
        // A null fee list ends setup with an error toast before the remark and product-type
        // sections run.
        ArrayList<String> items = order.feeDetail.feeItems;
        if (null == items)
        {
            showToastRes(R.string.server_error);
            return;
        }
        
        for (int i = 0; i < items.size(); i++)
        {
            ViewCustomOrderItem orderItem = new ViewCustomOrderItem(getActivity(), null);
            // Each entry holds value then title joined by #/#, so "12.5#/#Fare" gives value 12.5
            // and title Fare. split drops trailing empty parts: "12.5#/#" yields one part and
            // fails the length check, as does an entry with two separators.
            String[] item = items.get(i).split("#/#");
            if (item.length != 2)
            {
                showToastRes(R.string.server_error);
                // Returning here keeps the rows already added and skips the remaining entries plus
                // the remark and product-type sections.
                return;
            }
            orderItem.setValue(item[0]);
            orderItem.setTitle(item[1]);
            itemsLayout.addView(orderItem);
        }
        
        //////////评价信息/////////////////////
        String order_evalute = order.orderNote;
        // A null or empty note hides the whole remark section rather than leaving an empty text.
        if (!TextUtils.isEmpty(order_evalute))
        {
            remarkText.setText(order_evalute);
        }
        else
        {
            remarkLayout.setVisibility(View.GONE);
        }
        
        //////////状态设定///////////////////
        
        switch (order.prodType)
        {
            // Each product type sets the icon, both side backgrounds and the middle label; types 1
            // and 6 use the same drawables and differ only in label text.
            case 1:
                statusIcon.setBackgroundResource(R.drawable.status_hire);
                rightBackground.setBackgroundResource(R.drawable.bg_task_hire);
                leftBackground.setBackgroundResource(R.drawable.hire_state_background);
                stateLabel.setText(DriverApplication.getAppContext().getString(R.string.product_type_econmical_car));
                break;
            case 2:
                statusIcon.setBackgroundResource(R.drawable.status_comfortable);
                rightBackground.setBackgroundResource(R.drawable.bg_task_comfortable);
                leftBackground.setBackgroundResource(R.drawable.comfortable_state_background);
                stateLabel.setText(DriverApplication.getAppContext().getString(R.string.product_type_comfortable));
                break;
            case 3:
                statusIcon.setBackgroundResource(R.drawable.status_car);
                rightBackground.setBackgroundResource(R.drawable.bg_task_car);
                leftBackground.setBackgroundResource(R.drawable.car_state_background);
                stateLabel.setText(DriverApplication.getAppContext().getString(R.string.product_type_taxi_car));
                break;
            case 4:
                statusIcon.setBackgroundResource(R.drawable.status_business);
                rightBackground.setBackgroundResource(R.drawable.bg_task_business);
                leftBackground.setBackgroundResource(R.drawable.business_state_background);
                stateLabel.setText(DriverApplication.getAppContext().getString(R.string.business_7seat));
                break;
            case 5:
                statusIcon.setBackgroundResource(R.drawable.status_business_s);
                rightBackground.setBackgroundResource(R.drawable.bg_task_business_s);
                leftBackground.setBackgroundResource(R.drawable.business_s_state_background);
                stateLabel.setText(DriverApplication.getAppContext().getString(R.string.business_s));
                break;
            case 6:
                statusIcon.setBackgroundResource(R.drawable.status_hire);
                rightBackground.setBackgroundResource(R.drawable.bg_task_hire);
                leftBackground.setBackgroundResource(R.drawable.hire_state_background);
                stateLabel.setText(DriverApplication.getAppContext().getString(R.string.business_luxury));
                break;
            default:
                // An unknown type shows an error toast and leaves icon, backgrounds and label as
                // inflated.
                showToast(DriverApplication.getAppContext().getString(R.string.order_type_error));
                break;
        }
    }
}
