/*
 * Gets the message sent after a package's files are deleted. On the adapter's thread it broadcasts
 * the removal, removes the package from the list, redraws and closes the progress dialog.
 */
package com.ixdetec.bqmmsdk.adapter;

import android.os.Handler;
import android.os.Message;

import com.valnezo.store.data.emoji.EmojiPackageDetail;

class RemoveHandler extends Handler {

    final MyEmojisAdapter owner;

    RemoveHandler(MyEmojisAdapter owner) {
        super();
        this.owner = owner;
    }

    @Override
    public void handleMessage(Message msg) {
        // Messages with any other code are ignored.
        if (msg.what == 74599) {
            EmojiPackageDetail o = (EmojiPackageDetail) msg.obj;
            owner.sendRemoveBroadcast(o.guid, o.toEmojiPackage());
            owner.packages.remove(o);
            owner.notifyDataSetChanged();
            owner.progressDialog.dismiss();
        }
    }
}
