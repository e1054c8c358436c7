// Paper API stand-in.
package org.bukkit.persistence;

import java.util.*;
import org.bukkit.NamespacedKey;

public class PersistentDataContainer {
    private final Map<NamespacedKey, Object> values = new HashMap<>();
    public <C> void set(NamespacedKey key, PersistentDataType<C> type, C value) { values.put(key, value); }
    /**
     * Wrong type throws ClassCastException, not IllegalArgumentException.
     */
    public <C> C get(NamespacedKey key, PersistentDataType<C> type) { return type.complexType().cast(values.get(key)); }
}
