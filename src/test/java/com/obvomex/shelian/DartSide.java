package com.obvomex.shelian;

import android.os.Looper;

import io.flutter.embedding.engine.FlutterEngine;
import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.MethodCall;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.function.Consumer;

import static org.robolectric.Shadows.shadowOf;

/**
 * Plays the Dart app over an engine's channels (tests and AppStart): method calls answered with
 * the reply envelope ([result], [code, message, details], or null for notImplemented), and event
 * channels whose events (envelopes too) are collected.
 */
public class DartSide {
    /** A call not answered within this time gets NO_REPLY. */
    public static final long WAIT_MS = 5000;
    public static final Object NO_REPLY = "<no reply>";

    private final BinaryMessenger dart;

    public DartSide(FlutterEngine engine) {
        dart = engine.getDartExecutor().getDartMessenger();
    }

    /** Sends method(args) on channel; waits (running the main looper) for the reply envelope. */
    public Object call(String channel, String method, Object args) {
        return call(channel, method, args, () -> false, envelope -> { });
    }

    /**
     * As call, but the wait also ends (with NO_REPLY) once stopWaiting says so; a reply that comes
     * after the wait has ended goes to late.
     */
    public Object call(String channel, String method, Object args, BooleanSupplier stopWaiting, Consumer<Object> late) {
        final Object[] reply = {NO_REPLY};
        final boolean[] waiting = {true};
        dart.send(channel, new MethodCall(method, args), envelope -> {
            synchronized (reply) {
                if (waiting[0]) {
                    reply[0] = envelope;
                } else {
                    late.accept(envelope);
                }
            }
        });
        long end = System.currentTimeMillis() + WAIT_MS;
        while (true) {
            idle();
            boolean stop = System.currentTimeMillis() >= end || stopWaiting.getAsBoolean();
            synchronized (reply) {
                if (reply[0] != NO_REPLY || stop) {
                    waiting[0] = false;
                    return reply[0];
                }
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                end = 0;
            }
        }
    }

    /** Listens to an event channel; the returned list fills with its event envelopes. */
    public List<Object> listen(String channel, Object args) {
        final List<Object> events = new ArrayList<>();
        dart.setMessageHandler(channel, (message, reply) -> {
            synchronized (events) {
                events.add(message);
            }
            reply.reply(null);
        });
        dart.send(channel, new MethodCall("listen", args), null);
        idle();
        return events;
    }

    /** Handles the native side's method calls on channel (e.g. "onAuthResponse"); they are collected. */
    public List<MethodCall> receive(String channel) {
        final List<MethodCall> calls = new ArrayList<>();
        dart.setMessageHandler(channel, (message, reply) -> {
            synchronized (calls) {
                calls.add((MethodCall) message);
            }
            reply.reply(null);
        });
        return calls;
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }
}
