/*
 * Stand-in for the SF platform SDK (see com.sf.sdk.SFPlatform): one stored cloud save.
 */
package com.sf.sdk.data;

public class SFGameSnapshot {
    private final String uniqueName;
    private final byte[] snapshotData;

    public SFGameSnapshot(String uniqueName, byte[] snapshotData) {
        this.uniqueName = uniqueName;
        this.snapshotData = snapshotData.clone();
    }

    public String getUniqueName() {
        return uniqueName;
    }

    public byte[] getSnapshotData() {
        return snapshotData.clone();
    }
}
