/*
 * Tracks the notifications this helper has posted so that a small fixed set of ids can be reused,
 * and lets chosen ids be reposted to refresh them. notify posts through the NotificationManager
 * from PushManager, caches the Notification by id, and records the id in a posting-order queue;
 * addPendingNotifyId reserves an id before it is posted. getNextNotifyId picks a free id from
 * NOTIFY_IDS by checking the cache and the pending map, and falls back to that queue when every id
 * is taken. keepNotificationTop reposts each id in mKeepTop that is still cached, and removeNotify
 * clears an id from all four collections, with the cache and pending map changed under
 * mNotifyLock.
 */
package com.cydelor.common.push.pushCore;

import android.app.Notification;
import android.app.NotificationManager;
import android.os.Handler;
import android.util.Log;

import androidx.collection.ArrayMap;

import com.cydelor.common.push.util.CacheThreadPool;
import com.cydelor.common.push.util.SetQueue;

import java.util.Iterator;
import java.util.concurrent.locks.ReentrantLock;

public class NotifyHelper {

    /**
     * The pool of ids handed out by getNextNotifyId; their order decides which free id is chosen
     * first.
     */
    public final int[] NOTIFY_IDS = new int[]{22168, 22169, 22272, 22424, 22425};
    private static final String TAG = "NotifyHelper";
    /**
     * Notifications already posted, keyed by id; an id present here counts as in use.
     */
    private ArrayMap<Integer, Notification> mCacheNotification;
    /**
     * Ids in the order they were last posted; getNextNotifyId polls this once every id in
     * NOTIFY_IDS is taken.
     */
    private SetQueue<Integer> mNotifyIdQueue;
    private SetQueue<Integer> mKeepTop;
    private ArrayMap<Integer, Notification> mPendingQueue; //still not notified;
    private Integer mNextNotifyId = 0;
    private Handler mHandler;
    final ReentrantLock mNotifyLock = new ReentrantLock();

    public NotifyHelper() {
        mCacheNotification = new ArrayMap<>();
        mNotifyIdQueue = new SetQueue<>();
        mKeepTop = new SetQueue<>();
        mPendingQueue = new ArrayMap<>();
        // The no-argument Handler binds to the Looper of the constructing thread, which is
        // whichever thread first calls getInstance, so reNotify work runs on that thread.
        mHandler = new Handler();
    }

    public static NotifyHelper getInstance() {
        return SingleTon.instance;
    }

    /**
     * Posted to the handler thread, it cancels and reposts the same id with sound off, a zero
     * vibration pattern, defaults set to 8 and when set to now, so the entry comes back with a
     * current timestamp.
     */
    private void reNotify(final NotificationManager notificationManager, final Integer notifyId, final Notification notification) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (notificationManager != null && notification != null) {
                    notificationManager.cancel(notifyId);
                    notification.defaults = 8;
                    notification.sound = null;
                    notification.vibrate = new long[]{0};
                    notification.when = System.currentTimeMillis();
                    notificationManager.notify(notifyId, notification);
                }
            }
        });
    }

    /**
     * Any earlier entry for the id is removed before it is offered, so a repeated call re-enqueues
     * the id instead of leaving it where it was.
     */
    public void addKeepTopId(int notifyId) {
        mKeepTop.remove(Integer.valueOf(notifyId));
        mKeepTop.offer(notifyId);
    }

    public void addPendingNotifyId(int notifyId, Notification notification) {
        try {
            mNotifyLock.lock();
            mPendingQueue.remove(notifyId);
            mPendingQueue.put(notifyId, notification);
        } finally {
            mNotifyLock.unlock();
        }


    }

    /**
     * Returns the first id in NOTIFY_IDS that is neither cached nor pending; for example, with
     * 22168 and 22169 in use and 22272 free, it returns 22272. Only when the last id is also in
     * use does it poll the head of mNotifyIdQueue, or use NOTIFY_IDS[0] if that queue is empty; a
     * polled id leaves the queue until notify adds it again.
     */
    public int getNextNotifyId() {
        for (int i = 0; i < NOTIFY_IDS.length; i++) {
            if (mCacheNotification.containsKey(NOTIFY_IDS[i]) || mPendingQueue.containsKey(NOTIFY_IDS[i])) {
                if (i == (NOTIFY_IDS.length - 1)) {
                    if (!mNotifyIdQueue.isEmpty()) {
                        mNextNotifyId = mNotifyIdQueue.poll();
                        Log.e(TAG, "getNextNotifyId queue get current=" + mNextNotifyId);
                    } else {
                        mNextNotifyId = NOTIFY_IDS[0];
                    }
                }
            } else {
                mNextNotifyId = NOTIFY_IDS[i];
                break;
            }
        }
        return mNextNotifyId;
    }

    /**
     * Runs on the shared pool; ids whose notification is no longer cached are dropped from
     * mKeepTop during the iteration, and each remaining id is handed to reNotify.
     */
    public void keepNotificationTop() {
        CacheThreadPool.getInstance().addTask(new Runnable() {
            @Override
            public void run() {
                NotificationManager notificationManager = PushManager.getNotificationManager();
                if (notificationManager == null) {
                    return;
                }
                Iterator iterator = mKeepTop.iterator();
                Notification notification;
                while (iterator.hasNext()) {
                    Integer cur = (Integer) iterator.next();
                    if (cur == null || !mCacheNotification.containsKey(cur)) {
                        iterator.remove();
                        continue;
                    }
                    notification = mCacheNotification.get(cur);
                    if (notification != null)
                        reNotify(notificationManager, cur, notification);
                }
            }
        });
    }

    /**
     * Returns without posting or caching when no NotificationManager is available, that is, before
     * PushManager.init. After posting, the id moves from pending to cached and is offered again to
     * the posting-order queue.
     */
    public void notify(final int extraId, final Notification notification, String notifyTag) {
        NotificationManager notificationManager = PushManager.getNotificationManager();
        if (notificationManager == null) {
            return;
        }
        notificationManager.notify(extraId, notification);
        try {
            mNotifyLock.lock();
            mCacheNotification.put(extraId, notification);
            mPendingQueue.remove(extraId);
        } finally {
            mNotifyLock.unlock();
        }
        mNotifyIdQueue.remove(Integer.valueOf(extraId));
        mNotifyIdQueue.offer(extraId);
    }

    /**
     * Forgets the id everywhere, so getNextNotifyId can hand it out again and keepNotificationTop
     * stops reposting it; it does not cancel the notification that was already posted.
     */
    public void removeNotify(int notifyId) {
        try {
            mNotifyLock.lock();
            mCacheNotification.remove(notifyId);
            mPendingQueue.remove(notifyId);
        } finally {
            mNotifyLock.unlock();
        }

        mNotifyIdQueue.remove(Integer.valueOf(notifyId));
        mKeepTop.remove(Integer.valueOf(notifyId));
    }

    public void removeTopId(int notifyId) {
        mKeepTop.remove(Integer.valueOf(notifyId));
    }

    private static class SingleTon {
        private static NotifyHelper instance = new NotifyHelper();
    }


}
