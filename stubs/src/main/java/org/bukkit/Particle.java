// Stand-in for Paper's Particle: the particles that config.yml names.
package org.bukkit;

public enum Particle {
    /**
     * Only one of Paper's many particles.
     */
    FLAME
}
