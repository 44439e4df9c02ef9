/*
 * Registry of live server objects keyed by numeric id, with new ids drawn from a counter shared
 * across the JVM. Every read and write of the map is synchronized on the map itself, so
 * allocation, release and lookup can come from different threads.
 */
package com.renritor.model.upd.impl;

import com.renritor.jdbc.upd.protocol.UPDException;
import com.renritor.jdbc.upd.protocol.UPDObjectId;

import java.util.concurrent.atomic.AtomicLong;

import org.jkiss.dbeaver.Log;
import org.jkiss.utils.LongKeyMap;

public class UPDObjectManager {
    private static final Log log = Log.getLog(UPDObjectManager.class);

    private final LongKeyMap<UPDServerObject> allObjects = new LongKeyMap<>();

    /**
     * Static, so ids are unique across all manager instances; `incrementAndGet` makes the first id
     * 1.
     */
    private static final AtomicLong objectCounter = new AtomicLong();

    public void allocateObject(UPDServerObject object) {
        synchronized (allObjects) {
            // Registering a second object under an existing id replaces the first.
            allObjects.put(object.getObjectId().getId(), object);
        }
    }

    public void releaseObject(UPDServerObject object) {
        synchronized (allObjects) {
            var removed = allObjects.remove(object.getObjectId().getId());
            // Releasing an id that is not registered only logs a warning and does not throw.
            if (removed == null) {
                log.warn("Double close of object " + object.getObjectId());
            }
        }
    }

    static UPDObjectId newObjectId() {
        long newId = objectCounter.incrementAndGet();
        return new UPDObjectId(newId);
    }

    public <T extends UPDServerObject> T getObject(Class<T> theClass, UPDObjectId id) throws UPDException {
        synchronized (allObjects) {
            UPDServerObject found = allObjects.get(id.getId());
            if (found == null) {
                throw new UPDException("Saved " + theClass.getSimpleName() + " '" + id + "' not found");
            }
            // `cast` throws `ClassCastException` if the stored object is not of the requested
            // type.
            return theClass.cast(found);
        }
    }
}
