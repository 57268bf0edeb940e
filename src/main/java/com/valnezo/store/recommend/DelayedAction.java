/*
 * Keeps the user's collection of GIFs and stickers, its listeners, and a preference cache of the
 * list and the open id. Each public operation is wrapped in a QueuedAction and dispatched inside a
 * CollectionLoadTask. That task runs the action only once a collection for the current user is
 * available, and asks the server when it is not. The constructor starts this at once with a
 * refresh that notifies listeners.
 */
package com.valnezo.store.recommend;

import android.content.Context;
import android.text.TextUtils;
import android.util.Pair;

import com.valnezo.sdk.OnSuccessCallback;
import com.valnezo.data.PreferenceStore;
import com.valnezo.task.TaskScheduler;
import com.valnezo.sdk2.DTGifKeyboard;
import com.valnezo.sdk.visible.DTOutcomeListener;
import com.valnezo.store.model2.EmojiEntry;
import com.valnezo.store.model2.EmojiList;
import com.valnezo.store.visible.callback.CollectionExistsCallback;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class DelayedAction {
  /**
   * Cleared by CollectionLoadTask when the collection must be fetched from the server.
   */
  boolean loaded;
  /**
   * Set while a server request for the list is in flight, so that only one runs at a time.
   */
  boolean requesting;
  boolean pending;
  /**
   * Actions waiting for the collection; CollectionLoadTask runs them in order and then clears the
   * queue.
   */
  LinkedList<QueuedAction> pendingCallbacks;
  final PreferenceStore preferences;
  String openId;
  /**
   * Null until a cached or fetched list is set.
   */
  EmojiList collection;
  private ArrayList<WeakReference<CollectionUpdateListener>> weakListeners;
  private ArrayList<CollectionUpdateListener> listeners;

  public DelayedAction(Context context) {
    loaded = false;
    requesting = false;
    pending = false;
    pendingCallbacks = new LinkedList<QueuedAction>();
    weakListeners = new ArrayList<WeakReference<CollectionUpdateListener>>();
    listeners = new ArrayList<CollectionUpdateListener>();
    preferences = new PreferenceStore("valnezo.api.plus.COLLECTION", context);
    load();
  }

  public void load() {
    dispatch(new CollectionRefreshTask(this));
  }

  void dispatch(QueuedAction queuedAction) {
    // Every operation reaches CollectionLoadTask as a message with what 0, sent to the request
    // queue.
    DTGifKeyboard.getRequestQueue().obtainMessage(0,
            new CollectionLoadTask(this, queuedAction)).sendToTarget();
  }

  public void checkExists(CollectionType collectionType, String entryId,
                          CollectionExistsCallback callback) {
    dispatch(new CollectionExistsTask(this, callback, collectionType, entryId));
  }

  public void addItem(CollectionType collectionType, String entryId, DTOutcomeListener listener) {
    dispatch(new CollectionAddTask(this, listener, collectionType, entryId));
  }

  public void deleteItems(List<Pair<CollectionType, String>> entries, DTOutcomeListener listener) {
    dispatch(new CollectionDeleteTask(this, listener, entries));
  }

  public void moveItemsToTop(List<Pair<CollectionType, String>> entries, DTOutcomeListener listener) {
    dispatch(new CollectionTopTask(this, listener, entries));
  }

  /**
   * Only the list is written here, and a null collection writes nothing.
   */
  final void saveList() {
    if (collection != null) {
      preferences.putString2(CollectionKey.LIST, collection.toJson().toString());
    }
  }

  final void notifyListeners() {
    // Every listener gets its own ArrayList copy, so changes a listener makes do not reach the
    // shared collection. A null collection is reported as null.
    for (WeakReference<CollectionUpdateListener> weakListener : weakListeners) {
      // Listeners that have already been collected return null here and are skipped.
      CollectionUpdateListener listener = weakListener.get();
      if (listener != null) {
        if (collection != null) {
          listener.update(new ArrayList<EmojiEntry>(collection));
        } else {
          listener.update(null);
        }
      }
    }
    for (CollectionUpdateListener listener : listeners) {
      if (listener != null) {
        if (collection != null) {
          listener.update(new ArrayList<EmojiEntry>(collection));
        } else {
          listener.update(null);
        }
      }
    }
  }

  // 添加弱引用收藏监听器。
  public void addListener(CollectionUpdateListener listener) {
    // Registration runs on the background handler, and the new listener gets the current list, or
    // null, right away.
    TaskScheduler.backgroundHandler.post(() -> registerListener(listener));
  }

  private void registerListener(CollectionUpdateListener listener) {
    weakListeners.add(new WeakReference<CollectionUpdateListener>(listener));
    if (collection != null) {
      listener.update(new ArrayList<EmojiEntry>(collection));
    } else {
      listener.update(null);
    }
  }

  // 添加强引用收藏监听器。
  public void addListenerWithInitFailure(CollectionUpdateListener listener,
                                         InitFailureListener failureListener) {
    TaskScheduler.runOnBackground(() -> registerListenerWithInitFailure(listener, failureListener));
  }

  private void registerListenerWithInitFailure(CollectionUpdateListener listener,
                                               InitFailureListener failureListener) {
    // Unlike addListener, this holds the listener strongly, and a CollectionLoadTask2 is
    // dispatched for it with the failure listener.
    listeners.add(listener);
    dispatch(new CollectionLoadTask2(this, listener, failureListener));
  }

  public interface CollectionUpdateListener {
    public void update(ArrayList<EmojiEntry> collection);
  }

  // 初始化收藏失败时的回调。
  public interface InitFailureListener {
    public void onCollectionInitFailure();
  }

  public enum CollectionType {
    GIF("gif"), STICKER("emoji");

    /**
     * Any value other than "gif" or "emoji", including null, gives null. STICKER's stored value is
     * "emoji".
     */
    public static CollectionType fromValue(String value) {
      if (TextUtils.equals(value, "gif")) {
        return GIF;
      } else if (TextUtils.equals(value, "emoji")) {
        return STICKER;
      }
      return null;
    }

    public final String value;

    CollectionType(String value) {
      this.value = value;
    }
  }

  /**
   * Names of the two preference entries that cache the open id and the list.
   */
  enum CollectionKey implements PreferenceStore.PreferenceKey {
    OPEN_ID("O_ccc"),
    LIST("L_LLa");

    private String keyName;

    CollectionKey(String keyName) {
      this.keyName = keyName;
    }

    @Override
    public String key() {
      return keyName;
    }
  }

  abstract class QueuedAction implements OnSuccessCallback {
    /**
     * Time in milliseconds at which the action was created.
     */
    final long createdAt = System.currentTimeMillis();
  }
}
