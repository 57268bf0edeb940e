/*
 * Lets a caller unsubscribe before the real subscription exists. An early unsubscribe is
 * remembered and applied as soon as setRealSubscription receives the real one, and from then on
 * isUnsubscribed and unsubscribe go to it. Every method locks the instance, so setting and
 * unsubscribing cannot interleave, and a null real subscription is ignored.
 */
package cn.obvomex.common.rx;

import rx.Subscription;

public class FutureSubscription implements Subscription {

    private boolean mIsUnsubscribed = false;
    private Subscription mRealSubscription;

    @Override
    public synchronized void unsubscribe() {
        mIsUnsubscribed = true;
        if(mRealSubscription != null) {
            mRealSubscription.unsubscribe();
        }
    }

    @Override
    public synchronized boolean isUnsubscribed() {
        if(mRealSubscription != null) {
            return mRealSubscription.isUnsubscribed();
        }
        return mIsUnsubscribed;
    }

    synchronized void setRealSubscription(Subscription realSubscription) {
        if(realSubscription == null){
            return;
        }
        if (mIsUnsubscribed) {
            realSubscription.unsubscribe();
        }
        mRealSubscription = realSubscription;
    }
}
