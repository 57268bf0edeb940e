/*
 * Stand-in for Flutter's BinaryMessenger (the Flutter engine can't be had here). Messages travel
 * in process as plain Java objects instead of encoded bytes.
 */
package io.flutter.plugin.common;

public interface BinaryMessenger {

    /** Sends a message to the other side's handler of the channel; reply gets its answer. */
    void send(String channel, Object message, BinaryReply callback);

    /** Installs this side's handler of the channel (null removes it). */
    void setMessageHandler(String channel, BinaryMessageHandler handler);

    interface BinaryMessageHandler {
        void onMessage(Object message, BinaryReply reply);
    }

    interface BinaryReply {
        void reply(Object reply);
    }
}
