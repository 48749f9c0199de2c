/*
 * Runs off the main thread and reads all ForceOrderDBBean rows with order_props equal to 1 from
 * "vvip.db". Null entries and entries whose isAES() is false are dropped from the in-memory list.
 * clearForPost() is called on the rest, and every stage is written to DebugLog.
 */
package com.melnodex.vip.taxi.ui.container;

import com.d.a.LocalDatabase;
import com.melnodex.driver.common.AppUtil;
import com.melnodex.driver.common.DebugLog;
import com.melnodex.driver.data.parsers.ForceOrderDBBean;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

final class DbCleanThread extends Thread {

    DbCleanThread(DbCleanClickListener listener) {
        super();
        this.clickListener = listener;
    }

    private final DbCleanClickListener clickListener;

    @Override
    public final void run() {
        super.run();
        DSettingActivity activity = clickListener.activity;

        LocalDatabase dbUtils = null;
        // The open, query and close all run while holding the AppUtil class monitor, so they never
        // overlap with other code synchronized on that class.
        synchronized (AppUtil.class) {
            try {
                dbUtils = LocalDatabase.open(activity.getApplicationContext(), "vvip.db");
                com.d.a.c.c.Selector query = com.d.a.c.c.Selector.from(ForceOrderDBBean.class);
                query.where("order_props", "=", Integer.valueOf(1));
                List<ForceOrderDBBean> orderList = dbUtils.findAll(query);

                // 记录不合法（为空或未加密）数据的下标，合法数据清理提交字段
                List<Integer> removeList = new ArrayList<Integer>();
                DebugLog.debug("----------原始数据-----------------------------------------------------------------------");
                // A null result from findAll leaves removeList empty, so the removal loop below
                // never touches the null list.
                for (int i = 0; orderList != null && i < orderList.size(); i++) {
                    DebugLog.debug("DB1 " + i + " = " + new Gson().toJson(orderList.get(i)));
                    if (orderList.get(i) == null || !orderList.get(i).isAES()) {
                        removeList.add(i);
                    } else {
                    	orderList.get(i).clearForPost();
                    }
                }
                DebugLog.debug("----------不合法数据-----------------------------------------------------------------------");
                // Removal goes from the highest index down so earlier positions stay valid.
                // Example: with bad rows at 1 and 3, removing 3 first leaves row 1 still at index
                // 1. Because index is an int, remove(int) removes by position and not by value.
                for (int i = removeList.size() - 1; i >= 0; i--) {
                    int index = removeList.get(i);
                    DebugLog.debug("DBE " + index + " = " + new Gson().toJson(orderList.get(index)));
                    orderList.remove(index);
                }
                DebugLog.debug("----------合法数据-----------------------------------------------------------------------");
                if (orderList != null && orderList.size() > 0)
                    for (int i = 0; orderList != null && i < orderList.size(); i++) {
                        DebugLog.debug("DB2 " + i + " = " + new Gson().toJson(orderList.get(i)));
                    }
                DebugLog.debug("----------数据展示结束-----------------------------------------------------------------------");
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (dbUtils != null)
                    dbUtils.close();
            }
        }
    }
}
