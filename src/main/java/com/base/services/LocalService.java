/*
 * Android service that runs a background HandlerThread whose Handler routes messages to
 * handleMessage. It hands itself to same-process clients through LocalBinder. It keeps listener
 * lists for subclasses, while handleMessage and receive do nothing here.
 */
package com.base.services;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.Message;

import java.util.ArrayList;

public class LocalService extends Service implements Handler.Callback, MessageReceiver {

    public static final String TAG = LocalService.class.getSimpleName();

    private final IBinder binder = new LocalBinder(this);

    private HandlerThread handlerThread;
    public Handler handler;

    protected ArrayList<MessageListener> listeners = new ArrayList<>();
    protected ArrayList<IDataAcceptorManager.IDataAcceptor> dataAcceptors = new ArrayList<>();


    @Override
    public boolean handleMessage(Message msg) {
        // Returning false tells the Handler the message was not consumed, so it falls through to
        // the Handler's own handleMessage.
        return false;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    @Override
    public void receive(Message msg) {
    }

    @Override
    public void onCreate() {
        super.onCreate();
        handlerThread = new HandlerThread(TAG);
        handlerThread.start();
        // handler stays null until onCreate runs.
        handler = new Handler(handlerThread.getLooper(), this);
    }

    @Override
    public void onDestroy() {
        // quit discards any messages still queued on the thread.
        handlerThread.quit();
        super.onDestroy();
    }

    /**
     * 本地添加监听器
     */
    final public void addListener(MessageListener listener) {
        // Both add and remove lock on the list itself, so code that reads it should hold the same
        // lock.
        synchronized (listeners) {
            listeners.add(listener);
        }
    }

    /**
     * 移除指定监听器
     */
    final public void removeListener(MessageListener listener) {
        synchronized (listeners) {
            listeners.remove(listener);
        }
    }
}
