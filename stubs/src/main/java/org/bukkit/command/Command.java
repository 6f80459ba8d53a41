// Stand-in for Paper's Command.
package org.bukkit.command;

/**
 * Empty, unlike Paper's, which has a name and permission.
 */
public class Command {
}
