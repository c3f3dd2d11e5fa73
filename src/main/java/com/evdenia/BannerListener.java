package com.evdenia;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.google.android.gms.ads.AdListener;

/**
 * Only onAdLoaded acts; the other ad events are ignored.
 */
public class BannerListener extends AdListener {
    private Context mContext;
    Handler handler;
    public BannerListener(Context context, Handler handler) {
        // Store the context of the Activity we are in
        mContext = context;
        this.handler=handler;
    }

    @Override
    public void onAdClosed() {
    }

    @Override
    public void onAdFailedToLoad(int errorCode) {
    }

    @Override
    public void onAdLeftApplication() {
    }

    @Override
    public void onAdOpened() {
    }

    @Override
    public void onAdLoaded() {
        // Notify the handler that an ad has loaded
        Message message=new Message();
        // Receivers tell an ad load apart from other messages by what == 123.
        message.what=123;
        // With no handler the load notification is silently dropped.
        if (handler!=null)
            handler.sendMessage(message);
    }

}
