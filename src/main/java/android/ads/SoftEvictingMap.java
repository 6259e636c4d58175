package android.ads;

import java.lang.ref.SoftReference;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * LinkedHashMap in access order. After an insert pushes its size past the owner's maxSize, it
 * drops the least recently used entry and keeps that entry's value in the owner's softCache as a
 * SoftReference.
 */
final class SoftEvictingMap extends LinkedHashMap {
	SoftEvictingMap(LruCache paramLruCache, int paramInt) {
		super(paramInt, 0.75F, true);
		this.owner = paramLruCache;
	}

	// Evicted entries are kept in the owner's soft-reference cache
	protected final boolean removeEldestEntry(Map.Entry paramEntry) {
		// For example, with maxSize 30, inserting a 31st key evicts the eldest entry and leaves
		// 30.
		if (size() > this.owner.maxSize) {
			this.owner.softCache.put(paramEntry.getKey(), new SoftReference(
					paramEntry.getValue()));
			return true;
		}
		return false;
	}

	private LruCache owner;
}
