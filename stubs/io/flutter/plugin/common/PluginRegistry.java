/*
 * Stand-in for Flutter's PluginRegistry of the old embedding (the Flutter engine can't be had
 * here): only the registrar's messenger, which the plugins' registerWith uses.
 */
package io.flutter.plugin.common;

public interface PluginRegistry {

    interface Registrar {
        BinaryMessenger messenger();
    }
}
