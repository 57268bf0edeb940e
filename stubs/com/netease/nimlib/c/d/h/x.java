/*
 * Stand-in for an internal class of the NIM SDK (NetEase IM SDK, obfuscated name
 * com.netease.nimlib.c.d.h.x): a response packet base, registered with the b_2 annotation.
 */
package com.netease.nimlib.c.d.h;

public class x {
}
