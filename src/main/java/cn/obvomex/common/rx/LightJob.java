/*
 * Base for single-step jobs whose constructor passes AndroidSchedulers.light() to executeOn;
 * subclasses implement doJob.
 */
package cn.obvomex.common.rx;

import cn.obvomex.common.rx.inner.schedulers.AndroidSchedulers;

public abstract class LightJob<T> extends SingleStepJob<T> {

    public LightJob(){
        executeOn(AndroidSchedulers.light());
    }

    @Override
    protected abstract T doJob() throws Throwable;
}
