package android.ads;

import java.lang.ref.SoftReference;
import java.util.HashMap;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Two-level cache. hotCache keeps recently used values strongly in access order. softCache
 * receives entries evicted from it, wrapped in SoftReference, so the garbage collector may reclaim
 * them. A hit in softCache is promoted back into hotCache.
 */
public final class LruCache {
	/**
	 * This is the eviction bound that SoftEvictingMap enforces. Half of it is used only as the
	 * initial capacity of each map.
	 */
	int maxSize = 30;
	final ConcurrentHashMap softCache;
	private final HashMap hotCache;

	public LruCache() {
		this(30);
	}

	public LruCache(int paramInt) {
		this.maxSize = paramInt;
		this.hotCache = new SoftEvictingMap(this, this.maxSize / 2);
		this.softCache = new ConcurrentHashMap(this.maxSize / 2);
	}

	public final Object get(String paramString) {
		Object localObject1;
		synchronized (this.hotCache) {
			localObject1 = this.hotCache.get(paramString);
			if (localObject1 != null) {
				this.hotCache.remove(paramString);
				this.hotCache.put(paramString, localObject1);
				return localObject1;
			}
		}
		// Fall back to the soft-reference cache and promote a surviving entry
		SoftReference localSoftReference = (SoftReference) this.softCache
				.get(paramString);
		// A reference that has already been cleared still drops the key and returns null.
		if (localSoftReference != null) {
			localObject1 = localSoftReference.get();
			if (localObject1 != null)
				put(paramString, localObject1);
			// The promoting put may evict another entry into softCache; removing this key
			// afterwards leaves that entry in place.
			this.softCache.remove(paramString);
			return localObject1;
		}
		return null;
	}

	public final Object put(String paramString, Object paramObject) {
		synchronized (this.hotCache) {
			this.hotCache.remove(paramString);
			// Returns the previous value from hotCache only; an older value held in softCache is
			// ignored.
			return this.hotCache.put(paramString, paramObject);
		}
	}

	public final void clear() {
		this.softCache.clear();
		this.hotCache.clear();
		// Asks the JVM to collect garbage after dropping both maps.
		System.gc();
	}
}
