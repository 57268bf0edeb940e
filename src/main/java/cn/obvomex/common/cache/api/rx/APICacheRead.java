/*
 * Runs an APICache lookup as a single-step job that reads on the middle scheduler and delivers the
 * decoded result on the main thread. A Date passed to the constructor receives the stored time.
 */
package cn.obvomex.common.cache.api.rx;

import cn.obvomex.common.cache.api.APICache;
import cn.obvomex.common.net.api.APIRequest;
import cn.obvomex.common.rx.SingleStepJob;
import cn.obvomex.common.rx.inner.schedulers.AndroidSchedulers;

import java.util.Date;

import rx.functions.Action1;

public class APICacheRead<T> extends SingleStepJob<T> {

    private APIRequest mApiRequest;
    private Date mOutDate;

    public APICacheRead(APIRequest apiRequest) {
        mApiRequest = apiRequest;
        executeOn(AndroidSchedulers.middle());
        callbackOn(AndroidSchedulers.mainThread());
    }

    public APICacheRead(APIRequest apiRequest, Date outDate) {
        mApiRequest = apiRequest;
        mOutDate = outDate;
        executeOn(AndroidSchedulers.middle());
        callbackOn(AndroidSchedulers.mainThread());
    }

    @Override
    protected T doJob() throws Throwable {
        // With the one-argument constructor mOutDate stays null, so no store time is copied.
        return APICache.getIns().get(mApiRequest, mOutDate);
    }

    /**
     * Registers onNext as the completion callback first, then starts the job.
     */
    public void read(final Action1<T> onNext) {
        whenCompleted(onNext);
        execute();
    }
}
