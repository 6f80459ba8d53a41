// Stand-in for Paper's Sound: the sounds that config.yml names.
package org.bukkit;

public enum Sound {
    /**
     * Only one of Paper's many sounds.
     */
    ENTITY_EXPERIENCE_ORB_PICKUP
}
