/*
 * Empty subclass; its only content is the b_2 annotation values 21 and "19".
 */
package com.netease.nimlib.superteam.c;

import com.netease.nimlib.c.d.b_2;

@b_2(a = 21, b = "19")
public class q extends com.netease.nimlib.c.d.h.x {
}
