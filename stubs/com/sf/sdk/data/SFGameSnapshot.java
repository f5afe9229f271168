/*
 * Stand-in for the SF platform SDK (see com.sf.sdk.SFPlatform): one stored cloud save.
 */
package com.sf.sdk.data;

public class SFGameSnapshot {
    private final String uniqueName;
    private final byte[] snapshotData;
    private final SFSnapshotMetadata metadata;

    public SFGameSnapshot(String uniqueName, byte[] snapshotData, SFSnapshotMetadata metadata) {
        this.uniqueName = uniqueName;
        this.snapshotData = snapshotData.clone();
        this.metadata = metadata;
    }

    public String getUniqueName() {
        return uniqueName;
    }

    public byte[] getSnapshotData() {
        return snapshotData.clone();
    }
}
