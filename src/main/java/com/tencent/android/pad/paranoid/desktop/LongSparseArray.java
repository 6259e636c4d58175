package com.tencent.android.pad.paranoid.desktop;

import com.tencent.qplus.log.Logger2;

/**
 * LongSparseArrays map longs to Objects. Unlike a normal array of Objects,
 * there can be gaps in the indices. It is intended to be more memory efficient
 * than using a HashMap to map Longs to Objects, both because it avoids
 * auto-boxing keys and its data structure doesn't rely on an extra entry object
 * for each mapping.
 */
public class LongSparseArray<E> {
    /**
     * Sentinel for removed slots. Checks compare by identity, so no stored value can be mistaken
     * for it.
     */
    private static final Object DELETED = new Object();
    /**
     * True while any slot in [0, mSize) holds DELETED. Index-based accessors compact first, so
     * that their indices 0..size()-1 cover only live entries.
     */
    private boolean garbagePending = false;

    /**
     * mKeys and mValues are parallel arrays. Over [0, mSize) the keys are strictly ascending,
     * which binarySearch relies on; slots from mSize up are spare capacity.
     */
    private long[] mKeys;
    private Object[] mValues;
    private int mSize;
    
    /**
     * Creates a new LongSparseArray containing no mappings.
     */
    public LongSparseArray() {
        this(10);
    }

    /**
     * Creates a new LongSparseArray containing no mappings that will not
     * require any additional memory allocation to store the specified
     * number of mappings.
     */
    public LongSparseArray(int initialCapacity) {
        initialCapacity = computeCapacity(initialCapacity);
        mKeys = new long[initialCapacity];
        mValues = new Object[initialCapacity];
        mSize = 0;
    }

    /**
     * Gets the Object mapped from the specified key, or <code>null</code>
     * if no such mapping has been made.
     */
    public E get(long key) {
        return get(key, null);
    }

    /**
     * Gets the Object mapped from the specified key, or the specified Object
     * if no such mapping has been made.
     */
    public E get(long key, E valueIfKeyNotFound) {
        int i = binarySearch(mKeys, 0, mSize, key);

        // A key that is still present but marked DELETED counts as absent.
        if (i < 0 || mValues[i] == DELETED) {
            return valueIfKeyNotFound;
        } else {
            return (E) mValues[i];
        }
    }

    /**
     * Removes the mapping from the specified key, if there was any.
     */
    public void delete(long key) {
        int i = binarySearch(mKeys, 0, mSize, key);

        if (i >= 0) {
            // The key stays in mKeys until compact(), so a later put of the same key finds this
            // slot again. Deleting twice changes nothing.
            if (mValues[i] != DELETED) {
                mValues[i] = DELETED;
                garbagePending = true;
            }
        }
    }

    /**
     * Alias for {@link #delete(long)}.
     */
    public void remove(long key) {
        delete(key);
    }

    /**
     * Slides live entries left over DELETED slots, keeping their key order, and shrinks mSize to
     * the live count.
     */
    private void compact() {
        int n = mSize;
        long[] keys = mKeys;
        Object[] values = mValues;

        int i = 0;
        int j = 0;
        for (; i < n; i++) {
            Object val = values[i];

            if (val != DELETED) {
                if (i != j) {
                    keys[j] = keys[i];
                    values[j] = val;
                }

                j++;
            }
        }

        garbagePending = false;
        mSize = j;
    }

    /**
     * Adds a mapping from the specified key to the specified value,
     * replacing the previous mapping from the specified key if there
     * was one.
     */
    public void put(long key, E value) {
        int i = binarySearch(mKeys, 0, mSize, key);

        if (i >= 0) {
            mValues[i] = value;
        } else {
            // binarySearch returned ~insertionPoint; this turns it back into the index where key
            // belongs.
            i = ~i;

            // A tombstone sitting exactly at the insertion point can be reused in place. The key
            // before it is smaller and the one at it is larger, so order is kept with no shifting.
            if (i < mSize && mValues[i] == DELETED) {
                mKeys[i] = key;
                mValues[i] = value;
                return;
            }

            // Compacting only when full avoids growing the arrays while tombstones could free
            // room. Compaction moves entries, so the insertion point must be found again.
            if (garbagePending && mSize >= mKeys.length) {
                compact();

                // Search again because indices may have changed.
                i = ~binarySearch(mKeys, 0, mSize, key);
            }

            if (mSize >= mKeys.length) {
                // Example: growing from 13 slots gives computeCapacity(14) = (56 rounded up to
                // 116) / 4 = 29, and the next growth gives 61.
                int n = computeCapacity(mSize + 1);

                long[] nkeys = new long[n];
                Object[] nvalues = new Object[n];

                System.arraycopy(mKeys, 0, nkeys, 0, mKeys.length);
                System.arraycopy(mValues, 0, nvalues, 0, mValues.length);

                mKeys = nkeys;
                mValues = nvalues;
            }

            // Shifts the tail right by one to open slot i. Nothing moves when inserting at the
            // end.
            if (mSize - i != 0) {
                System.arraycopy(mKeys, i, mKeys, i + 1, mSize - i);
                System.arraycopy(mValues, i, mValues, i + 1, mSize - i);
            }

            mKeys[i] = key;
            mValues[i] = value;
            mSize++;
        }
    }

    /**
     * Returns the number of key-value mappings that this LongSparseArray
     * currently stores.
     */
    public int size() {
        // Compacts first so the count excludes deleted entries.
        if (garbagePending) {
            compact();
        }

        return mSize;
    }

    /**
     * Given an index in the range <code>0...size()-1</code>, returns
     * the key from the <code>index</code>th key-value mapping that this
     * LongSparseArray stores.
     */
    public long keyAt(int index) {
        // index must be in 0..size()-1. Only the array length is bounds-checked, so an index
        // between size() and capacity returns a spare slot.
        if (garbagePending) {
            compact();
        }

        return mKeys[index];
    }

    /**
     * Given an index in the range <code>0...size()-1</code>, returns
     * the value from the <code>index</code>th key-value mapping that this
     * LongSparseArray stores.
     */
    public E valueAt(int index) {
        if (garbagePending) {
            compact();
        }

        return (E) mValues[index];
    }

    /**
     * Given an index in the range <code>0...size()-1</code>, sets a new
     * value for the <code>index</code>th key-value mapping that this
     * LongSparseArray stores.
     */
    public void setValueAt(int index, E value) {
        if (garbagePending) {
            compact();
        }

        mValues[index] = value;
    }

    /**
     * Returns the index for which {@link #keyAt} would return the
     * specified key, or a negative number if the specified
     * key is not mapped.
     */
    public int indexOfKey(long key) {
        // Compacting here makes the result usable with keyAt/valueAt, and a deleted key then
        // yields a negative result.
        if (garbagePending) {
            compact();
        }

        return binarySearch(mKeys, 0, mSize, key);
    }

    /**
     * Returns an index for which {@link #valueAt} would return the
     * specified key, or a negative number if no keys map to the
     * specified value.
     * Beware that this is a linear search, unlike lookups by key,
     * and that multiple keys can map to the same value and this will
     * find only one of them.
     */
    public int indexOfValue(E value) {
        if (garbagePending) {
            compact();
        }

        // Compares by identity (==), not equals().
        for (int i = 0; i < mSize; i++)
            if (mValues[i] == value)
                return i;

        return -1;
    }

    /**
     * Removes all key-value mappings from this LongSparseArray.
     */
    public void clear() {
        // Nulls live values so they can be collected. Capacity and the key slots are kept.
        int n = mSize;
        Object[] values = mValues;

        for (int i = 0; i < n; i++) {
            values[i] = null;
        }

        mSize = 0;
        garbagePending = false;
    }

    /**
     * Puts a key/value pair into the array, optimizing for the case where
     * the key is greater than all existing keys in the array.
     */
    public void append(long key, E value) {
        // Only a key greater than every current key takes the fast path. Otherwise put() does the
        // sorted insert.
        if (mSize != 0 && key <= mKeys[mSize - 1]) {
            put(key, value);
            return;
        }

        // Compaction keeps order and only drops keys, so key stays greater than the last live key
        // after it.
        if (garbagePending && mSize >= mKeys.length) {
            compact();
        }

        int pos = mSize;
        if (pos >= mKeys.length) {
            int n = computeCapacity(pos + 1);

            long[] nkeys = new long[n];
            Object[] nvalues = new Object[n];

            System.arraycopy(mKeys, 0, nkeys, 0, mKeys.length);
            System.arraycopy(mValues, 0, nvalues, 0, mValues.length);

            mKeys = nkeys;
            mValues = nvalues;
        }

        mKeys[pos] = key;
        mValues[pos] = value;
        mSize = pos + 1;
    }

    /**
     * Returns the index of key within a[start, start+len), or ~insertionPoint (always negative)
     * when absent. The loop keeps a[low] < key <= a[high]. Example: a = {3, 7}, key 5 gives ~1 =
     * -2.
     */
    private static int binarySearch(long[] a, int start, int len, long key) {
        int high = start + len, low = start - 1, guess;

        while (high - low > 1) {
            guess = (high + low) / 2;

            if (a[guess] < key)
                low = guess;
            else
                high = guess;
        }

        if (high == start + len)
            return ~(start + len);
        else if (a[high] == key)
            return high;
        else
            return ~high;
    }

    /**
     * Logs every entry and throws if the keys in [0, mSize) are not strictly ascending.
     */
    private void checkIntegrity() {
        for (int i = 1; i < mSize; i++) {
            if (mKeys[i] <= mKeys[i - 1]) {
                for (int j = 0; j < mSize; j++) {
                    Logger2.e(
                            "FAIL",
                            j + ": " + mKeys[j] + " -> " + mValues[j]);
                }

                throw new RuntimeException();
            }
        }
    }

    // Scales n by 4, rounds it up to the nearest 2^i - 12 value and scales it back.
    private int computeCapacity(int n) {
        // Example: n = 10 gives 40, rounded up to 2^6 - 12 = 52, giving 13. So the default
        // constructor allocates 13 slots.
        n *= 4;

        n = roundUpCapacity(n);
        return n / 4;
    }

    // Returns the smallest 2^i - 12 (4 <= i < 32) that is >= n, or n if there is none.
    private int roundUpCapacity(int n) {
        for (int i = 4; i < 32; i++) {
            if (n <= (1 << i) - 12) {
                n = (1 << i) - 12;
                break;
            }
        }

        return n;
    }

    /**
     * Returns a copy of the whole key array, unused slots included.
     * 
     * @return long[]
     */
    public long[] copyKeys() {
        // Copies the full backing array without compacting. The copy includes spare slots and keys
        // of deleted entries not yet compacted.
        final int max = mKeys.length;
        final long[] copy = new long[max];
        System.arraycopy(mKeys, 0, copy, 0, max);
        return copy;
    }

    /**
     * Maps every given key to the same value.
     */
    public void putAll(long[] keys, E value) {
        // Each key goes through put(), so duplicate keys just overwrite. An empty array changes
        // nothing.
        for (long k : keys) {
            put(k, value);
        }
    }
}
