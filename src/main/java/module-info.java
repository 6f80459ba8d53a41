/**
 * Declares the module's dependencies on Bukkit, Adventure and Java logging.
 */
module chestspawn {
    requires org.bukkit;
    requires net.kyori.adventure;
    requires net.kyori.adventure.text.serializer.legacy;
    requires java.logging;
}
