/*
 * Holds one media bucket's id, name and url, with identity defined by the id alone.
 */
package com.zalvenor.mediachooser.Utilities;

public class BucketEntry {
    public int bucketId;
    public String bucketName;
    public String bucketUrl = null;

    public BucketEntry(int bucketId, String bucketName, String bucketUrl) {
        this.bucketId = bucketId;
        this.bucketName = ensureNotNull(bucketName);
        this.bucketUrl = bucketUrl;
    }

    /**
     * Equality and hashing use only bucketId, so entries with the same id but different names
     * collapse to one in a set or map.
     */
    public int hashCode() {
        return this.bucketId;
    }

    public boolean equals(Object object) {
        if (!(object instanceof BucketEntry)) {
            return false;
        }
        return this.bucketId == ((BucketEntry) object).bucketId;
    }

    /**
     * Turns null into an empty string, so bucketName is never null after construction.
     */
    public static String ensureNotNull(String str) {
        return str == null ? "" : str;
    }
}
