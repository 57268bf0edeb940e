/*
 * Stand-in for an internal class of the NIM SDK (NetEase IM SDK, obfuscated name
 * com.netease.nimlib.session.c): the id of a session a request is about.
 */
package com.netease.nimlib.session;

public class c {
    public final String a;

    public c(String id) {
        this.a = id;
    }
}
