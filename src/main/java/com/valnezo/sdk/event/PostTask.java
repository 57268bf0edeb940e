/*
 * Runnable that passes its stored record to the owning uploader's handleRecord when the handler
 * runs it.
 */
package com.valnezo.sdk.event;

class PostTask implements Runnable {

    final BaseUploader owner;
    final Object obj;

    PostTask(BaseUploader owner, Object obj) {
        this.owner = owner;
        this.obj = obj;
    }

    @Override
    public void run() {
        owner.handleRecord(obj);
    }
}
