/*
 * Looks up the device's advertising ID by binding to the Google Play services advertising-ID
 * service, and caches it in a static field that all callers share. getAdId and requestAdId decide
 * whether a fetch is needed. fetchAdId binds with an AdIdServiceConnection and blocks in
 * takeBinder until onServiceConnected delivers the binder. It then reads the ID through
 * AdIdService's raw Binder transaction and unbinds. A call on the main thread hands the blocking
 * fetch to a new thread and returns whatever is cached, often null the first time; a call on any
 * other thread blocks until the fetch ends.
 */
package com.zy.advert.polymers.polymer;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.PackageManager;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;
import android.text.TextUtils;

import com.zy.advert.basics.BaseAgent;
import com.zy.advert.basics.utils.AppUtils;
import com.zy.advert.basics.utils.Constant;
import com.zy.advert.basics.utils.LogUtils;

import java.util.concurrent.LinkedBlockingQueue;

/**
 * get ad id
 */
public class AdIdProvider {
    /**
     * Created eagerly; the private constructor makes this the only instance.
     */
    private static final AdIdProvider instance = new AdIdProvider();
    /**
     * Stays set after the first successful read. While it is empty, every getAdId call starts
     * another fetch.
     */
    private static String adId;

    private Thread fetchThread;

    public static AdIdProvider getInstance() {
        return instance;
    }

    private AdIdProvider() {
    }

    /**
     * Returns null without fetching when Constant.isDomestic is set. Otherwise an empty cache
     * triggers a fetch first. On a worker thread that fetch finishes before the return; on the
     * main thread it does not, so the result may still be null.
     */
    public String getAdId(Context context) {
        if (Constant.isDomestic) {
            return null;
        }

        if (TextUtils.isEmpty(adId)) {
            requestAdId(context);
        }
        return adId;
    }

    /**
     * Returns early when Constant.isDomestic is set or an ID is already cached, so calls after a
     * success cost nothing.
     */
    public void requestAdId(Context context) {
        if (Constant.isDomestic) return;

        if (!TextUtils.isEmpty(adId)) return;

        // A null context falls back to the application object from BaseAgent. If that is also
        // null, nothing is fetched.
        if (context == null) {
            context = BaseAgent.getApplication();
            if (context == null) return;
        }
        // Worker-thread fetches run one at a time under the class lock. Main-thread callers hold
        // the lock only while a thread is started.
        synchronized (AdIdProvider.class) {
            // ServiceConnection callbacks arrive on the main thread, so the blocking wait in
            // fetchAdId must not run there: the binder could never be delivered.
            if (AppUtils.isMainThread()) {
                startFetchThread(context);
            } else {
                fetchAdId(context);
            }
        }
    }

    /**
     * Runs fetchAdId on a new thread and clears the reference when the thread finishes. An
     * IllegalThreadStateException from start is only printed.
     */
    private void startFetchThread(final Context context) {
        if (fetchThread != null) {
            fetchThread = null;
        }
        fetchThread = new Thread(new Runnable() {
            @Override
            public void run() {
                fetchAdId(context);
                fetchThread = null;
            }
        });
        try {
            fetchThread.start();
        } catch (IllegalThreadStateException e) {
            e.printStackTrace();
        }
    }

    /**
     * Binds, waits, reads and unbinds in one pass on the calling thread. If bindService returns
     * false, nothing is read. A RemoteException or an interruption is printed. In both cases adId
     * keeps its previous value.
     */
    private void fetchAdId(Context context) {
        try {
            context.getPackageManager().getPackageInfo("com.android.vending", 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        // A new connection is made for each attempt, because takeBinder may be used only once per
        // connection.
        AdIdServiceConnection connection = new AdIdServiceConnection();
        Intent intent = new Intent("com.google.android.gms.ads.identifier.service.START");
        intent.setPackage("com.google.android.gms");

        if (context.bindService(intent, connection, Context.BIND_AUTO_CREATE)) {
            try {
                // takeBinder blocks until onServiceConnected has put the binder into the queue.
                AdIdService adIdService = new AdIdService(connection.takeBinder());
                adId = adIdService.getAdvertisingId();
            } catch (RemoteException e) {
                e.printStackTrace();
            } catch (InterruptedException e) {
                e.printStackTrace();
            } finally {
                // Unbinding in finally releases the service even when the read throws.
                context.unbindService(connection);
            }
        }
    }

    /**
     * Minimal client for the advertising-ID Binder interface, built on the raw IBinder rather than
     * a generated stub.
     */
    private static final class AdIdService implements IInterface {
        private IBinder remote;

        private AdIdService(IBinder remote) {
            this.remote = remote;
        }

        @Override
        public IBinder asBinder() {
            return remote;
        }

        /**
         * Sends call code FIRST_CALL_TRANSACTION with the interface token, which the service
         * checks. readException rethrows any exception the service wrote into the reply before the
         * string is read. Both parcels are recycled in finally, whatever the outcome.
         */
        public String getAdvertisingId() throws RemoteException {
            Parcel data = Parcel.obtain();
            Parcel reply = Parcel.obtain();
            try {
                String interfaceToken = "com.google.android.gms.ads.identifier.internal.IAdvertisingIdService";
                data.writeInterfaceToken(interfaceToken);
                remote.transact(IBinder.FIRST_CALL_TRANSACTION, data, reply, 0);
                reply.readException();
                return reply.readString();
            } finally {
                reply.recycle();
                data.recycle();
            }
        }
    }

    /**
     * Passes the binder from the main-thread callback to the waiting fetch thread through a
     * one-slot queue.
     */
    private static final class AdIdServiceConnection implements ServiceConnection {

        /**
         * Set by takeBinder. A second take on the same connection throws IllegalStateException
         * instead of waiting forever on the now empty queue.
         */
        boolean retrieved = false;
        /**
         * Capacity 1: the first binder fills the slot, and a second onServiceConnected before a
         * take would wait in put.
         */
        private final LinkedBlockingQueue<IBinder> binderQueue = new LinkedBlockingQueue<>(1);

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            try {
                // put waits for room. An interruption is only logged, and that binder is dropped.
                this.binderQueue.put(service);
            } catch (InterruptedException e) {
                LogUtils.e(e.getMessage());
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {

        }

        /**
         * Marks the connection as used, then waits with no timeout. If the service never connects,
         * the caller waits until it is interrupted.
         */
        private IBinder takeBinder() throws InterruptedException {
            if (this.retrieved) {
                throw new IllegalStateException();
            }
            this.retrieved = true;
            return this.binderQueue.take();
        }
    }
}
