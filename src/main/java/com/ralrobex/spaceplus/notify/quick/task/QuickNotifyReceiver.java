/*
 * Receives the quick-notify broadcasts and hands each intent to a thread pool, so onReceive
 * returns without doing the work. The pooled task reads service_check_type from the extras. For 11
 * it passes the whole bundle to QuickNotifyHandler, and it ignores any other value. Every
 * throwable on the worker thread is swallowed.
 */
package com.ralrobex.spaceplus.notify.quick.task;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.ralrobex.spaceplus.notify.quick.common.QuickNotifyHandler;
import com.ralsadex.mig.commonframework.thread.ThreadPool;

public class QuickNotifyReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        if(intent==null)return;
        //默认通过线程池执行逻辑
        ThreadPool.execute(new DispatchTask(intent));
    }


    /**
     * Carries the received intent to the pool thread. It has no other state.
     */
    static class DispatchTask implements Runnable {
        private Intent intent;

        public DispatchTask(Intent intent) {
            this.intent = intent;
        }

        @Override
        public void run() {
            try{
                dispatch(intent);
            }catch (Throwable t){

            }
        }

        private void dispatch(Intent intent) throws Exception{
            if(intent==null)return;
            Bundle bundle=intent.getExtras();
            if(bundle==null)return;
            // A missing key reads as 0, which falls through to the default branch and does
            // nothing.
            int type=bundle.getInt("service_check_type",0);
            switch (type){
                case 11:
                    try {
                        QuickNotifyHandler.handle(bundle);
                    }catch (Throwable e){
                    }
                    break;
                default:
                    break;
            }
        }


    }
}
