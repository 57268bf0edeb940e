/*
 * Stand-in for an internal class of the NIM SDK (NetEase IM SDK, obfuscated name
 * com.netease.nimlib.c.c.g.q): a request packet, named by its service id b() and command id c().
 */
package com.netease.nimlib.c.c.g;

public abstract class q {
    /** service id */
    public abstract byte b();

    /** command id */
    public abstract byte c();
}
