/*
 * Message box dialog whose single ListView shows either the message list or the announcement list,
 * switched by two tabs. onCreateView reads the start tab from the arguments, where 0 means
 * messages, and starts loader 3; its UnreadCountLoaderCallbacks shows the unread dots and then
 * opens that tab. Opening a tab marks all of its entries read through the content provider, sets
 * showingMessages and calls reloadData. reloadData starts loader 0 or 1 through
 * MessageListLoaderCallbacks the first time and afterwards only refreshes visibility. The
 * package-private views, adapters and flag are shared with those two callback classes.
 */
package com.melnodex.vip.taxi.ui.billing;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.widget.CursorAdapter;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;

import com.melnodex.driver.data.CommandData;
import com.melnodex.driver.dialog.DialogUtils;
import com.melnodex.driver.providers.MessageContentProvider;
import com.melnodex.vip.taxi.R;
import com.melnodex.vip.taxi.ui.adapters.MessageCursorAdapter;
import com.melnodex.vip.taxi.ui.adapters.NoticeCursorAdapter;
import com.melnodex.vip.taxi.ui.home.ContentItemClickListener;
import de.greenrobot.event.EventBus;

/**
 * 消息盒子
 */
public class UserMessageDialogFragment extends BaseTaxiDialog {

    public static final String TAG = UserMessageDialogFragment.class.getSimpleName();

    private Button messageTab;
    /**
     * Stays null until loader 0 delivers its first cursor; announcementAdapter does the same with
     * loader 1.
     */
    NoticeCursorAdapter messageAdapter;

    private Button announcementTab;
    MessageCursorAdapter announcementAdapter;

    private ListView messageListView;

    /**
     * Divider height from the layout, captured before any change so the message tab can restore it
     * after the announcement tab sets it to 0.
     */
    private int dividerHeight;

    private View emptyView;

    View loadingView;

    View messageDot;

    View announcementDot;

    /**
     * Overwritten from the arguments in onCreateView; reloadData and refreshVisibility use it to
     * pick the loader and the adapter.
     */
    boolean showingMessages = true;// true 显示消息  false 显示公告

    /**
     * Any type other than 0 opens the dialog on the announcement tab.
     */
    public static UserMessageDialogFragment createWithType(int messageType) {
        UserMessageDialogFragment fragment = new UserMessageDialogFragment();
        Bundle args = new Bundle();
        args.putInt("com.melnodex.vip.taxi.ui.dialogfrag.UserMessageDialogFragment.showType", messageType);
        fragment.setArguments(args);
        return fragment;
    }

    public static UserMessageDialogFragment newInstance() {
        return createWithType(0);
    }

    /**
     * Example: the first switch to announcements finds no announcementAdapter, so loader 1 is
     * started; switching back finds messageAdapter set and only calls refreshVisibility. Later
     * data changes reach the adapters through the loaders' own onLoadFinished.
     */
    private void reloadData() {
        int loaderId = 0;
        CursorAdapter adapter = messageAdapter;
        if (!showingMessages) {
            loaderId = 1;
            adapter = announcementAdapter;
        }
        if (adapter == null) {
            getLoaderManager().initLoader(loaderId, null, new MessageListLoaderCallbacks(this));
        } else {
            refreshVisibility();
        }
    }

    final void refreshVisibility() {
        if (showingMessages) {
            messageListView.setDividerHeight(dividerHeight);
        } else
            messageListView.setDividerHeight(0);
        CursorAdapter adapter;
        if (showingMessages)
            adapter = messageAdapter;
        else
            adapter = announcementAdapter;
        // With no adapter or no rows, the list is hidden and the empty view shown. setAdapter runs
        // only when the list holds a different adapter, so refreshing the same tab leaves the list
        // untouched.
        if (adapter == null || adapter.getCount() == 0) {
            if (messageListView.getVisibility() != View.GONE) {
                messageListView.setVisibility(View.GONE);
            }
            if (emptyView.getVisibility() != View.VISIBLE) {
                emptyView.setVisibility(View.VISIBLE);
            }
        } else {
            if (messageListView.getAdapter() != adapter) {
                messageListView.setAdapter(adapter);
            }
            if (messageListView.getVisibility() != View.VISIBLE) {
                messageListView.setVisibility(View.VISIBLE);
            }
            if (emptyView.getVisibility() != View.GONE) {
                emptyView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Removes the fragment by TAG when dismiss throws.
     */
    private void dismissSafely() {
        try {
            dismiss();
        } catch (Exception x) {
            DialogUtils.removeDialogFragment(getFragmentManager(), TAG);
        }
    }

    @Override
    protected final void onBroadcast(Context context, Intent intent) {
        if (intent.getAction().equalsIgnoreCase("com.duodu.vip.base.frag_change")) {
            int changeFlag = intent.getIntExtra("flag", 0);
            // Only bit 0x80 of "flag" closes this dialog; a missing flag reads as 0.
            if ((changeFlag & 0x80) == 128) {
                dismissSafely();
            }
        }
    }

    @Override
    public final void dispatch(Message message) {
        // Reloads the current tab before passing the message on to the base dialog.
        reloadData();
        super.dispatch(message);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.button_messagebox_close:
                dismissSafely();
                break;

            case R.id.button_messagebox_message_tab:
                com.umeng.analytics.MobclickAgent.onEvent(getActivity(), "click_user_center_message");
                showMessages();
                break;

            case R.id.button_messagebox_announcement_tab:
                com.umeng.analytics.MobclickAgent.onEvent(getActivity(), "click_user_center_announcement");
                showAnnouncements();
                break;

            default:
                break;
        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // With attachToRoot true this returns getMainContainer() itself, and that container is
        // what this method returns as the view.
        View rootView = inflater.inflate(R.layout.layout_messagebox, getMainContainer(), true);

        View closeButton = rootView.findViewById(R.id.button_messagebox_close);
        closeButton.setVisibility(View.VISIBLE);
        closeButton.setOnClickListener(this);

        messageTab = (Button) rootView.findViewById(R.id.button_messagebox_message_tab);
        messageTab.setSelected(true);
        announcementTab = (Button) rootView.findViewById(R.id.button_messagebox_announcement_tab);
        messageTab.setOnClickListener(this);
        announcementTab.setOnClickListener(this);

        loadingView = rootView.findViewById(R.id.view_group_loading_container);
        emptyView = rootView.findViewById(R.id.txt_empty);
        messageListView = (ListView) rootView.findViewById(R.id.messageListView);
        messageListView.setOnItemClickListener(new ContentItemClickListener(getFragmentManager()));

        dividerHeight = messageListView.getDividerHeight();

        messageDot = rootView.findViewById(R.id.v_msgbox_msg_dot);
        announcementDot = rootView.findViewById(R.id.v_msgbox_announce_dot);

        Bundle arguments = getArguments();
        // Needs the arguments set by createWithType or newInstance; the key matches the one
        // written there.
        int typeShowed = arguments.getInt("com.melnodex.vip.taxi.ui.dialogfrag.UserMessageDialogFragment.showType");
        showingMessages = typeShowed == 0;
        // Id 3 keeps the unread-count loader apart from ids 0 and 1, which the two lists use.
        getLoaderManager().initLoader(3, null, new UnreadCountLoaderCallbacks(this));
        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Posts the same command that each finished list load posts.
        EventBus.getDefault().post(new CommandData(30008));
    }

    @Override
    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        // The back key closes the dialog on release and the event is consumed; every other key
        // returns false.
        if (event.getAction() == KeyEvent.ACTION_UP && keyCode == KeyEvent.KEYCODE_BACK) {
            dismissSafely();
            return true;
        }
        return false;
    }

  @Override
  public void onEventMainThread(CommandData event) {
  }

    /**
     * showingMessages must change before reloadData, which reads it to choose loader 1 and the
     * announcement adapter.
     */
    public final void showAnnouncements() {
        messageTab.setSelected(false);
        announcementTab.setSelected(true);
        announcementDot.setVisibility(View.GONE);
        /** 点击公告的时候 把所有的公告改成已读 */
        getActivity().getContentResolver().update(MessageContentProvider.updateReadAnnouncementUri, null, null, null);
        showingMessages = false;
        reloadData();
    }

    /**
     * Mirrors showAnnouncements: marks all messages read, then loads or refreshes the list through
     * loader 0.
     */
    public final void showMessages() {
        messageTab.setSelected(true);
        announcementTab.setSelected(false);
        messageDot.setVisibility(View.GONE);
        /** 点击消息的时候 把所有的消息全部改成已读 */
        getActivity().getContentResolver().update(MessageContentProvider.updateReadMessageUri, null, null, null);
        showingMessages = true;
        reloadData();
    }

}
