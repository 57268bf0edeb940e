/*
 * Keeps the ordered list of emoji package ids shown to the user, the ids the user removed, and an
 * in-memory map of package details, and saves both id lists to preferences. The constructor
 * restores the order from preferences, or on first run builds it from an older JSON order string
 * plus every package in the local cache database. It then loads cached packages and their emojis
 * into the map and listens for local package add and remove broadcasts. Callers get packages, ids
 * or recommendations on background tasks, and details absent from the map are fetched in one batch
 * request and written to the cache database. Listeners are held weakly and are told of additions,
 * removals and reorders.
 */
package com.valnezo.store.recommend;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.text.TextUtils;

import com.valnezo.store.net.Callback;
import com.valnezo.sdk.image2.ResourceCallback;
import com.valnezo.store.StoreManager;
import com.valnezo.store.api.PackageBatchApi;
import com.valnezo.store.broadcast.LocalBroadcaster;
import com.valnezo.store.data.emoji.EmojiCategory;
import com.valnezo.store.data.emoji.EmojiPackageDetail;
import com.valnezo.store.net.OpenIdAuthHandler;
import com.valnezo.task.TaskScheduler;
import com.ixdetec.baseframe.util.PrefsUtils;
import com.ixdetec.bqmmsdk.bean.Emoji;
import com.ixdetec.bqmmsdk.bean.EmojiPackage;
import com.ixdetec.bqmmsdk.cache.PackageParser;
import com.ixdetec.bqmmsdk.cache.CacheDatabase;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

public class EmojiPackageStore {

  private final Context context;

  private final RecommendCache recommendCache;

  /**
   * Ids in display order, saved by saveOrder after changes; package-private so the callback
   * classes here can read it and insert into it.
   */
  final ArrayList<String> showingIds = new ArrayList<>();

  /**
   * Details keyed by package guid, filled at construction from the cache database, from add
   * broadcasts and from batch fetches; the whole map is what loadMissingPackages callbacks
   * receive.
   */
  final HashMap<String, EmojiPackageDetail> packagesById = new HashMap<>();

  /**
   * Ids removed through a remove broadcast; recommendations skip them, and the default package is
   * not re-added once its guid is here.
   */
  final ArrayList<String> deletedIds = new ArrayList<>();

  /**
   * Weak references, so this list alone does not keep a listener reachable; cleared references are
   * dropped in notifyListeners.
   */
  private final LinkedList<WeakReference<PackageListener>> listeners = new LinkedList<>();

  public interface PackageListener {

    void onPackageAdded(EmojiPackageDetail pkg);

    void onOrderChanged(ArrayList<String> ids);

    void onPackageRemoved(EmojiPackageDetail pkg);
  }

  public EmojiPackageStore(Context context) {
    this.context = context;
    recommendCache = new RecommendCache(context);
    // A saved order wins; the migration branch below runs only when nothing is stored under this
    // key.
    List<String> showingIds = (List<String>) PrefsUtils
        .getObject(context, "showing_emoji_package", "showing_emoji_package_ids");
    if (showingIds != null) {
      this.showingIds.addAll(showingIds);
    } else {
      // The older order is a JSON array string of ids; a bad element is skipped, and an unparsable
      // array is skipped whole.
      String oldOrder = PrefsUtils.getString3(context, "key_order_file", "key_order");
      if (!TextUtils.isEmpty(oldOrder)) {
        try {
          JSONArray oldOrderJsonArr = new JSONArray(oldOrder);
          for (int i = 0; i < oldOrderJsonArr.length(); i++) {
            try {
              this.showingIds.add(oldOrderJsonArr.getString(i));
            } catch (JSONException e) {
              e.printStackTrace();
            }
          }
          saveOrder();
        } catch (Exception e) {
          e.printStackTrace();
        }
      }
      List<EmojiPackage> packages = CacheDatabase.getInstance().getAllPackages();
      if (packages != null) {
        // Cached packages are appended from last to first after any migrated ids, skipping
        // duplicates; migrated [b] with cached [a, b, c] gives [b, c, a].
        for (int i = packages.size() - 1; i >= 0; i--) {
          EmojiPackage pkg = packages.get(i);
          if (pkg != null) {
            String guid = pkg.getGuid();
            if (!this.showingIds.contains(guid)) {
              this.showingIds.add(guid);
            }
          }
        }
      }
      saveOrder();
    }
    List<String> deletedIds = (List<String>) PrefsUtils
        .getObject(context, "deleted_emoji_package", "deleted_emoji_package_ids");
    if (deletedIds != null) {
      this.deletedIds.addAll(deletedIds);
    }
    // Must run after deletedIds is loaded, since it checks that list.
    addCurrentPackage();
    // Emojis are grouped by package id in one pass so each detail below is built with its own
    // emojis.
    HashMap<String, List<Emoji>> emojisByPackageId = new HashMap<>();
    List<Emoji> emojis = CacheDatabase.getInstance().getAllEmojis();
    if (emojis != null) {
      for (Emoji emoji : emojis) {
        if (emoji != null) {
          String pkgId = emoji.getPackageId();
          List<Emoji> pkgEmojis = emojisByPackageId.get(pkgId);
          if (pkgEmojis == null) {
            pkgEmojis = new ArrayList<>();
            emojisByPackageId.put(pkgId, pkgEmojis);
          }
          pkgEmojis.add(emoji);
        }
      }
    }
    List<EmojiPackage> packages = CacheDatabase.getInstance().getAllPackages();
    if (packages != null) {
      for (EmojiPackage pkg : packages) {
        if (pkg != null) {
          String guid = pkg.getGuid();
          // Only packages with a non-empty author guid enter the map; any others stay in
          // showingIds but count as missing in loadMissingPackages and get fetched.
          if (!TextUtils.isEmpty(pkg.getAuthorGUID())) {
            EmojiPackageDetail detail = new EmojiPackageDetail(pkg, emojisByPackageId.get(guid));
            packagesById.put(guid, detail);
          }
        }
      }
    }
    IntentFilter filter = new IntentFilter();
    filter.addAction("notification_package");
    LocalBroadcaster.getInstance(context).registerReceiver(new PackageChangeReceiver(), filter);
  }

  /**
   * Appends the package from PackageParser.loadDefaultPackage to the end of the order and stores
   * it with its emojis in the cache database, unless it is already shown or was removed; the order
   * is saved either way.
   */
  private void addCurrentPackage() {
    com.ixdetec.bqmmsdk.bean.EmojiPackage currentPackage = PackageParser.loadDefaultPackage();
    boolean showing = false;
    boolean isDeleted = false;
    for (String id : showingIds) {
      if (TextUtils.equals(id, currentPackage.getGuid())) {
        showing = true;
      }
    }
    for (String id : deletedIds) {
      if (TextUtils.equals(id, currentPackage.getGuid())) {
        isDeleted = true;
      }
    }
    if (!showing && !isDeleted) {
      showingIds.add(showingIds.size(), currentPackage.getGuid());
      CacheDatabase cacheDb = CacheDatabase.getInstance();
      cacheDb.saveEmojiPackage(currentPackage);
      for (int i = 0; i < currentPackage.getEmojis().size(); i++) {
        cacheDb.saveEmoji(currentPackage.getEmojis().get(i));
      }
    }
    saveOrder();
  }

  public interface PackagesCallback {

    void onGot(EmojiCategory category, ArrayList<String> ids);

  }

  /**
   * Chain: RecommendCache, then RecommendFetchCallback, then possibly loadMissingPackages and
   * MergeCallback; the callback gets the category and the live showingIds, and the listener is
   * registered once that result is delivered.
   */
  public void fetchRecommendPackages(PackagesCallback callback, PackageListener listener) {
    recommendCache.getRecommend(new RecommendFetchCallback(this, callback, listener));
  }

  /**
   * Only ids absent from packagesById are requested; with none missing the callback runs at once
   * on this thread, otherwise after StoreFetchCallback has added the fetched details. Either way
   * it receives the store's own whole map, not just the requested entries.
   */
  public void loadMissingPackages(Collection<String> packageIds,
      Callback<HashMap<String, EmojiPackageDetail>> callback) {
    ArrayList<String> missingIds = new ArrayList<>();
    for (String id : packageIds) {
      if (!packagesById.containsKey(id)) {
        missingIds.add(id);
      }
    }
    if (!missingIds.isEmpty()) {
      StoreManager.withCollectionManager(auth -> requestPackages(missingIds, callback, auth));
    } else {
      callback.onResult(packagesById);
    }
  }

  private void requestPackages(ArrayList<String> missingIds,
      Callback<HashMap<String, EmojiPackageDetail>> callback, OpenIdAuthHandler auth) {
    PackageBatchApi.loadPackageBatch(auth, missingIds, new StoreFetchCallback(this, callback));
  }

  /**
   * Writes the detail, converted to the SDK package type, and each of its emojis to the cache
   * database so the next construction finds them.
   */
  void applyPackage(CacheDatabase cacheDb, EmojiPackageDetail pkg) {
    EmojiPackage ePkg = pkg.toEmojiPackage();
    cacheDb.saveEmojiPackage(ePkg);
    List<Emoji> emojis = ePkg.getEmojis();
    if (emojis != null) {
      for (int i = 0; i < emojis.size(); i++) {
        cacheDb.saveEmoji(emojis.get(i));
      }
    }
  }

  public void getPackages(Callback<ArrayList<EmojiPackageDetail>> callback,
      PackageListener listener) {
    TaskScheduler.runOnBackground(() -> sendPackages(listener, callback));
  }

  private void sendPackages(PackageListener listener, Callback callback) {
    // A copy, so inserts or reorders during the fetch don't change the ids being resolved or their
    // order.
    ArrayList<String> requestedIds = new ArrayList<>(showingIds);
    registerListener(listener);
    loadMissingPackages(requestedIds, new OrderedPackagesCallback(this, requestedIds, callback));
  }

  public void getOrderedIds(ResourceCallback<ArrayList<String>> callback,
      PackageListener listener) {
    TaskScheduler.runOnBackground(() -> sendOrderedIds(listener, callback));
  }

  /**
   * Hands back a copy of the current order, so the caller can't change the store's list through
   * it.
   */
  private void sendOrderedIds(PackageListener listener, ResourceCallback callback) {
    ArrayList<String> requestedIds = new ArrayList<>(showingIds);
    registerListener(listener);
    callback.useResource(requestedIds);
  }

  public void reorder(ArrayList<String> ids) {
    // Applied on TaskScheduler.backgroundHandler, the same handler that handles package
    // broadcasts.
    TaskScheduler.backgroundHandler.post(() -> applyOrder(ids));
  }

  /**
   * Current [a, b, c] accepts [c, a, b]; [a, a, c] has the same size but set {a, c}, so it is
   * ignored.
   */
  private void applyOrder(ArrayList<String> ids) {
    // only accept a permutation of the current ids
    if (showingIds.size() != ids.size()
        || !new HashSet<>(showingIds).equals(new HashSet<>(ids))) {
      return;
    }
    showingIds.clear();
    showingIds.addAll(ids);
    saveOrder();
    notifyListeners(this::sendOrder);
  }

  private void sendOrder(PackageListener listener) {
    // Listeners get the live list, not a copy.
    listener.onOrderChanged(showingIds);
  }

  /**
   * No duplicate check: registering one listener twice gives two references and two calls per
   * event.
   */
  void registerListener(PackageListener listener) {
    if (listener != null) {
      listeners.add(new WeakReference<>(listener));
    }
  }

  /**
   * Cleared references are collected and removed after the loop, because removing from the
   * LinkedList during the for-each would throw ConcurrentModificationException.
   */
  private void notifyListeners(ResourceCallback<PackageListener> callback) {
    ArrayList<WeakReference<PackageListener>> released = new ArrayList<>();
    for (WeakReference<PackageListener> ref : listeners) {
      PackageListener listener = ref.get();
      if (listener != null) {
        callback.useResource(listener);
      } else {
        released.add(ref);
      }
    }
    for (WeakReference<PackageListener> ref : released) {
      listeners.remove(ref);
    }
  }

  final void saveOrder() {
    PrefsUtils.putObject(context, "showing_emoji_package", "showing_emoji_package_ids",
        showingIds);
  }

  /**
   * Moves each notification_package broadcast onto the background handler before touching the
   * store's lists.
   */
  private class PackageChangeReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, final Intent intent) {
      TaskScheduler.backgroundHandler.post(() -> handleIntent(intent));
    }

    private void handleIntent(Intent intent) {
      if (!TextUtils.equals(intent.getAction(), "notification_package")) {
        return;
      }
      String notificationPackage = intent.getStringExtra("notification_package");
      String action = intent.getStringExtra("packagechange_action");
      //添加表情包
      if (notificationPackage.equals("1") && action.equals("packagechange_action_add")) {
        EmojiPackage pkg = ((com.ixdetec.bqmmsdk.bean.EmojiPackage) intent
            .getSerializableExtra("packagechange_package"));
        if (pkg != null) {
          String guid = pkg.getGuid();
          if (guid == null) {
            return;
          }
          boolean showing = false;
          for (String id : showingIds) {
            if (TextUtils.equals(id, guid)) {
              showing = true;
              break;
            }
          }
          // A new guid goes to the front (index 0), unlike the default package, which is appended;
          // an already shown guid is ignored, so a repeated broadcast notifies nobody.
          if (!showing) {
            EmojiPackageDetail detail = new EmojiPackageDetail(pkg);
            packagesById.put(guid, detail);
            showingIds.add(0, guid);
            saveOrder();
            notifyListeners(listener -> notifyAdded(detail, listener));
          }
        }
      } else if (notificationPackage.equals("1")
          && action.equals("packagechange_action_remove")) {
        final com.ixdetec.bqmmsdk.bean.EmojiPackage pkg = (com.ixdetec.bqmmsdk.bean.EmojiPackage)
            intent.getSerializableExtra("packagechange_package");
        if (pkg != null) {
          String guid = pkg.getGuid();
          // The guid leaves the order and is recorded in deletedIds so recommendations don't bring
          // it back; its entry in packagesById stays.
          showingIds.remove(guid);
          deletedIds.add(guid);
          saveOrder();
          notifyListeners(listener -> notifyRemoved(pkg, listener));
        }
      }
    }

    private static void notifyAdded(EmojiPackageDetail detail, PackageListener listener) {
      listener.onPackageAdded(detail);
    }

    /**
     * Listeners receive a new detail built from the broadcast package, not the instance held in
     * packagesById.
     */
    private static void notifyRemoved(final EmojiPackage pkg, PackageListener listener) {
      listener.onPackageRemoved(new EmojiPackageDetail(pkg));
    }
  }
}
