/*
 * Reads the advertising ID and the limit-tracking flag from the Play services identifier service.
 * getAdvertisingIdInfo binds that service, waits on a one-slot queue for the binder that the
 * connection callback hands over, and then makes two raw binder transactions through getId and
 * isLimitAdTrackingEnabled. Once the bind has succeeded, it always unbinds.
 */
package ym.android.analytics;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.Looper;
import android.os.Parcel;
import android.os.RemoteException;

import java.io.IOException;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/**
 * 不依赖Play services客户端库获取广告ID: 直接绑定Play services的广告ID服务，经binder读取。
 * Blocks, so it must not run on the main thread.
 */
public class CustomAdvertisingIdClient {
    /**
     * Written as the interface token at the head of each request parcel built below.
     */
    private static final String DESCRIPTOR = "com.google.android.gms.ads.identifier.internal.IAdvertisingIdService";

    public static final class AdInfo {
        private final String advertisingId;
        private final boolean limitAdTrackingEnabled;

        AdInfo(String advertisingId, boolean limitAdTrackingEnabled) {
            this.advertisingId = advertisingId;
            this.limitAdTrackingEnabled = limitAdTrackingEnabled;
        }

        public String getId() {
            return advertisingId;
        }

        public boolean isLimitAdTrackingEnabled() {
            return limitAdTrackingEnabled;
        }
    }

    /**
     * Throws when called on the main thread, when the service cannot be bound, connects without a
     * binder or not within 10 s, or when the binder call fails.
     */
    public static AdInfo getAdvertisingIdInfo(Context context) throws Exception {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            throw new IllegalStateException("Cannot be called from the main thread");
        }
        // Capacity one: only the first offer is stored, and a later offer returns false instead of
        // blocking the callback thread.
        final LinkedBlockingQueue<Object> queue = new LinkedBlockingQueue<>(1);
        ServiceConnection connection = new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName name, IBinder service) {
                // A connection without a binder is a failure too, reported at once.
                queue.offer(service == null ? Boolean.FALSE : service);
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {
            }
        };
        Intent intent = new Intent("com.google.android.gms.ads.identifier.service.START");
        intent.setPackage("com.google.android.gms");
        // False means no binding was made, so nothing needs unbinding and this throw sits before
        // the try.
        if (!context.bindService(intent, connection, Context.BIND_AUTO_CREATE)) {
            throw new IOException("Google Play connection failed");
        }
        try {
            // Gives null after 10 s, or Boolean.FALSE for a connection without a binder; both fail
            // the instanceof test below.
            Object binder = queue.poll(10, TimeUnit.SECONDS);
            if (!(binder instanceof IBinder)) {
                throw new IOException("Google Play service not connected");
            }
            return new AdInfo(getId((IBinder) binder), isLimitAdTrackingEnabled((IBinder) binder));
        } finally {
            // Runs on success and on every throw after a successful bind, so the connection never
            // outlives this call.
            context.unbindService(connection);
        }
    }

    private static String getId(IBinder binder) throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            data.writeInterfaceToken(DESCRIPTOR);
            // Flags 0 make this a synchronous call; the reply holds an exception header and then
            // the ID string.
            binder.transact(1, data, reply, 0);
            // Rethrows any exception the service wrote into the reply before the string is read.
            reply.readException();
            return reply.readString();
        } finally {
            // Both parcels came from the pool via obtain, so they go back whether the transaction
            // returned or threw.
            reply.recycle();
            data.recycle();
        }
    }

    private static boolean isLimitAdTrackingEnabled(IBinder binder) throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            data.writeInterfaceToken(DESCRIPTOR);
            data.writeInt(1);
            binder.transact(2, data, reply, 0);
            reply.readException();
            // Any non-zero int counts as true, so a reply of 1 means tracking is limited.
            return reply.readInt() != 0;
        } finally {
            reply.recycle();
            data.recycle();
        }
    }
}
