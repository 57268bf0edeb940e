/*
 * Empty subclass; its only content is the b_2 annotation values 21 and "18", "117".
 */
package com.netease.nimlib.superteam.c;

import com.netease.nimlib.c.d.b_2;

@b_2(a = 21, b = {"18", "117"})
public class l extends com.netease.nimlib.c.d.h.q {
}
