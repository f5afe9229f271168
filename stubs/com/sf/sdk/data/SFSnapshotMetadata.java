/*
 * Stand-in for the SF platform SDK (see com.sf.sdk.SFPlatform): what a cloud save says of itself.
 */
package com.sf.sdk.data;

public class SFSnapshotMetadata {
    private final String description;

    private SFSnapshotMetadata(String description) {
        this.description = description;
    }

    public static class Builder {
        private String description = "";

        public Builder setDescription(String description) {
            this.description = description;
            return this;
        }

        public SFSnapshotMetadata build() {
            return new SFSnapshotMetadata(description);
        }
    }
}
