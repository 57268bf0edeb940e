/*
 * Overrides b() and c() to return the fixed bytes 21 and 2, and adds nothing else.
 */
package com.netease.nimlib.superteam.b;

public class p extends com.netease.nimlib.c.c.g.q {
    @Override // com.netease.nimlib.c.c.g.q
    public byte b() {
        return (byte) 21;
    }

    @Override // com.netease.nimlib.c.c.g.q
    public byte c() {
        return (byte) 2;
    }
}
