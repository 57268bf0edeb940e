/*
 * Subclass that passes its five arguments plus a trailing null to the parent constructor and
 * overrides b() and c() to return the fixed bytes 21 and 17.
 */
package com.netease.nimlib.superteam.b;

public class o extends com.netease.nimlib.c.c.g.m {
    public o(com.netease.nimlib.session.c teamID, String first, String second, String third, boolean flag, String fourth) {
        super(teamID, first, second, third, flag, fourth, null);
    }

    @Override // com.netease.nimlib.c.c.g.m
    public byte b() {
        return (byte) 21;
    }

    @Override // com.netease.nimlib.c.c.g.m
    public byte c() {
        return (byte) 17;
    }
}
