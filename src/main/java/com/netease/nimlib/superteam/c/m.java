/*
 * Empty subclass; its only content is the b_2 annotation values 21 and "17".
 */
package com.netease.nimlib.superteam.c;

import com.netease.nimlib.c.d.b_2;

@b_2(a = 21, b = "17")
public class m extends com.netease.nimlib.c.d.h.r {
}
