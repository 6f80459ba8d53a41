// Stand-in for Paper's Material: the item types that config.yml names.
package org.bukkit;

public enum Material {
    /**
     * Only three of Paper's many materials.
     */
    DIAMOND, GOLD_INGOT, EMERALD
}
