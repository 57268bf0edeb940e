/*
 * Stand-in for an internal class of the NIM SDK (NetEase IM SDK, obfuscated name
 * com.netease.nimlib.c.c.g.m): a request packet about one session, carrying its arguments.
 */
package com.netease.nimlib.c.c.g;

import com.netease.nimlib.session.c;

public abstract class m extends q {
    protected final c a;
    protected final String d;
    protected final String e;
    protected final String f;
    protected final boolean g;
    protected final String h;
    protected final Object i;

    public m(c session, String first, String second, String third, boolean flag, String fourth, Object extra) {
        this.a = session;
        this.d = first;
        this.e = second;
        this.f = third;
        this.g = flag;
        this.h = fourth;
        this.i = extra;
    }
}
