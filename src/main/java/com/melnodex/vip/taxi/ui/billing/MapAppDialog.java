/*
 * Shows a dialog with a default option, two map-app options and a cancel option, and reports the
 * chosen option's view id to an OnOptionSelectedListener. onCreateView inflates the option layout
 * into the base dialog's main container, hides both map-app rows and sends every row's clicks to
 * onClick. onViewCreated, which runs after it, then shows each map row only when its package is
 * among the installed packages. Any click other than cancel or the dismiss area goes to the
 * listener before the dialog closes.
 */
package com.melnodex.vip.taxi.ui.billing;

import android.content.DialogInterface;
import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.melnodex.vip.taxi.R;
import com.d.a.inject.ViewInjector;
import com.d.a.inject.annotation.ViewInject;

import java.util.List;

public class MapAppDialog extends BaseTaxiDialog {
    public final static String TAG = MapAppDialog.class.getSimpleName();

    @ViewInject(viewId = R.id.dismiss_area)
    private View dismissArea;
    @ViewInject(viewId = R.id.default_option)
    private TextView defaultOption;
    @ViewInject(viewId = R.id.amap_option)
    private TextView amapOption;
    @ViewInject(viewId = R.id.baidumap_option)
    private TextView baiduMapOption;
    @ViewInject(viewId = R.id.cancel_option)
    private TextView cancelOption;

    /**
     * Receives the tapped option's id. onClick reads it without a null check, so setListener must
     * be called before any option other than cancel can be tapped.
     */
    private OnOptionSelectedListener listener;

    public static MapAppDialog newInstance() {
        return new MapAppDialog();
    }

    public final void setListener(OnOptionSelectedListener listener) {
        this.listener = listener;
    }

    @Override
    public final void clickAction() {
        this.dismiss();
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);
        // Closes the dialog once the base class has handled the cancel.
        dialog.dismiss();
    }

    @Override
    public void onClick(View v) {
        // Cancel and the area around the options close the dialog without telling the listener.
        if (v.getId() == R.id.cancel_option || v.getId() == R.id.dismiss_area) {
            this.dismiss();
        } else {
            // Passes the raw view id, for example R.id.default_option, so the listener tells
            // options apart by resource id.
            listener.onOptionSelected(v.getId());
            this.dismiss();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = super.onCreateView(inflater, container, savedInstanceState);
        View innerView = inflater.inflate(R.layout.dialog_option, getMainContainer(), true);
        ViewInjector.inject(this, innerView);
        this.getSecondaryContainer().setVisibility(View.GONE);
        this.setMainBackground(R.color.transparent_color);
        defaultOption.setOnClickListener(this);
        baiduMapOption.setOnClickListener(this);
        // Both map rows start hidden, and only onViewCreated can show them again.
        baiduMapOption.setVisibility(View.GONE);
        amapOption.setOnClickListener(this);
        amapOption.setVisibility(View.GONE);
        cancelOption.setOnClickListener(this);
        dismissArea.setOnClickListener(this);
        return root;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Only offer the map apps that are installed on the device
        List<PackageInfo> pinfo = getActivity().getPackageManager().getInstalledPackages(0);
        int size = pinfo.size();
        for (int i = 0; i < size; i++) {
            PackageInfo pi = pinfo.get(i);
            // Package names are compared ignoring case; a package that matches neither name leaves
            // both rows as they are.
            if (pi.packageName.equalsIgnoreCase("com.baidu.BaiduMap")) {
                baiduMapOption.setVisibility(View.VISIBLE);
            } else if (pi.packageName.equalsIgnoreCase("com.autonavi.minimap")) {
                amapOption.setVisibility(View.VISIBLE);
            }
        }
    }

}
