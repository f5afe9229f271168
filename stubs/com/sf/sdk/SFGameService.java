/*
 * Stand-in for the SF platform SDK's cloud saves (see SFPlatform): snapshots are kept in memory
 * under their key, and each answer is delivered on the main thread as the platform's are.
 */
package com.sf.sdk;

import android.util.Log;

import com.sf.sdk.data.SFGameSnapshot;
import com.sf.sdk.data.SFSnapshotMetadata;

import java.util.HashMap;
import java.util.Map;

public class SFGameService {
    /** The platform's code for "no snapshot under this key". */
    public static final int SNAPSHOT_NOT_FOUND = 1050;
    private final Map<String, SFGameSnapshot> snapshots = new HashMap<>();
    private int saves = 0;

    public void writeSnapshot(String key, byte[] data, SFSnapshotMetadata metadata, boolean createIfNotFound,
                              SFRequestResultListener<SFGameSnapshot> listener) {
        SFGameSnapshot snapshot;
        synchronized (snapshots) {
            snapshot = new SFGameSnapshot(key + "_" + (++saves), data);
            snapshots.put(key, snapshot);
        }
        Log.i(SFPlatform.TAG, "snapshot written: " + snapshot.getUniqueName() + " (" + data.length + " bytes)");
        SFPlatform.onMain(() -> listener.onSuccess(snapshot));
    }

    public void readSnapshots(String key, boolean forceReload, SFRequestResultListener<SFGameSnapshot> listener) {
        SFGameSnapshot snapshot;
        synchronized (snapshots) {
            snapshot = snapshots.get(key);
        }
        if (snapshot == null) {
            SFPlatform.onMain(() -> listener.onFailed(SNAPSHOT_NOT_FOUND, "no snapshot for " + key));
        } else {
            SFPlatform.onMain(() -> listener.onSuccess(snapshot));
        }
    }

    public void deleteSnapshot(String key, boolean forceReload, SFRequestResultListener<String> listener) {
        SFGameSnapshot removed;
        synchronized (snapshots) {
            removed = snapshots.remove(key);
        }
        if (removed == null) {
            SFPlatform.onMain(() -> listener.onFailed(SNAPSHOT_NOT_FOUND, "no snapshot for " + key));
        } else {
            SFPlatform.onMain(() -> listener.onSuccess(removed.getUniqueName()));
        }
    }
}
