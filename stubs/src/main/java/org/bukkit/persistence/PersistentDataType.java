// Paper API stand-in.
package org.bukkit.persistence;

public record PersistentDataType<C>(Class<C> complexType) {
    public static final PersistentDataType<String> STRING = new PersistentDataType<>(String.class);
    public static final PersistentDataType<Integer> INTEGER = new PersistentDataType<>(Integer.class);
}
